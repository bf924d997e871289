/*
 * Empty BaseFragment subclass; all of its behavior comes from BaseFragment.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;

public class UserCenterFragment extends BaseFragment {
}
