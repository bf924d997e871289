/*
 * Declares a fragment type that adds nothing to BaseFragment.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;

public class MyMessageFragment extends BaseFragment {
}
