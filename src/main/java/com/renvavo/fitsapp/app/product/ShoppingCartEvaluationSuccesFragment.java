/*
 * Shows the screen that follows a submitted evaluation. Its one button adds the user's order list
 * fragment.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavo.fitsapp.app.my.UserOrderListFragment;

public class ShoppingCartEvaluationSuccesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
                "shopping_cart_evaluation_success_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "succes");
        View succes = (View) view.findViewById(id);
        // Every tap adds a new UserOrderListFragment instance, using the same add(..., true) call
        // that the address screen uses.
        succes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                add(getActivity(), new UserOrderListFragment(), true);
            }

        });

        return view;

    }
}
