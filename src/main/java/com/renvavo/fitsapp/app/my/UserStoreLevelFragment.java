/*
 * Inflates the store-level layout by setting its resource id before the inherited onCreateView
 * builds the view; it adds no behaviour of its own.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UserStoreLevelFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),"user_store_level_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
