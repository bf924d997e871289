/*
 * Shows the store header layout and wires its back image to the activity's back handling. The
 * layout id is set before the inherited onCreateView produces the view that is searched for the
 * back button.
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

public class UserStoreHeadFragment extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),"user_store_head_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int id = ResourceUtil.getId(getAttachedActivity(),"makesure_back");
        ImageView back_button = (ImageView) view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity, so the back button behaves like the system back key.
                getAttachedActivity().onBackPressed();
            }
        });
        return view;
    }


}
