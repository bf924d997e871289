/*
 * Shows the pay-password screen from the user_paypassward_layout layout and wires only its back
 * button, which hands control to the host activity's back handling.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UserPayPasswardFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Set before super.onCreateView, whose returned view must contain the makesure_back
        // ImageView or the cast and listener setup fail.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_paypassward_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
        ImageView back_button = (ImageView) view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAttachedActivity().onBackPressed();
            }
        });

        return view;
    }
}
