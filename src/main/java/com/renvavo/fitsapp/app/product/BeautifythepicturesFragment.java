package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;

/**
 * 美美的图片
 */
public class BeautifythepicturesFragment  extends BaseFragment {

}
