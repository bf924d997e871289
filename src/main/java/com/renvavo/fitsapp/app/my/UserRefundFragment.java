/*
 * Builds the refund screen from user_refund_layout through the base fragment and returns it
 * without binding any views or listeners.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UserRefundFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout id must be set before super.onCreateView builds the returned view.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_refund_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);


        return view;
    }
}
