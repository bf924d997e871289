/*
 * Builds a screen from a layout looked up by name. It has a back image that forwards to the
 * activity's back handling, a scrolling list of two identical rows, and an add view that gets a
 * click listener. Views are resolved once in onCreateView. Each row's view is inflated by the
 * inner item class, which only attaches a listener to its inner card view after the row itself is
 * clicked.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UserMyCardsFragment extends BaseFragment  {

    private ScrollListView withdrawal_list;
    private BaseAdapter<AbsAdapterItem> withdrawal_list_adapter ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // This must be set before the super call, which returns the view that every lookup below
        // searches.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_mycards_layout");

        View view = super.onCreateView(inflater, container, savedInstanceState);
        int id=0;
        id = ResourceUtil.getId(getAttachedActivity(),"makesure_back");
        ImageView back_button = (ImageView)view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });

        // 我的银行卡 listview

        id = ResourceUtil.getId(getAttachedActivity(),"withdrawal_list");
        withdrawal_list = (ScrollListView)view.findViewById(id);

        // The adapter is rebuilt on every view creation, so rows from a previous view are not
        // carried over.
        withdrawal_list_adapter = new BaseAdapter<AbsAdapterItem>();
        withdrawal_list.setAdapter(withdrawal_list_adapter);

        withdrawal_list_adapter.clear();
        // Two data-less items give two copies of the same row layout.
        for (int mm =0; mm<2; mm++) {
            withdrawal_list_adapter.addItem(new WalletTakenMoneyCard());
        }

        // 添加银行卡 的button
        id = ResourceUtil.getId(getAttachedActivity(),"bank_card_add");
        View bank_card_add = (View)view.findViewById(id);
        bank_card_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return view;
    }


    /**
     *  提币Card
     */

    private class WalletTakenMoneyCard extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            // The row layout is resolved by name on each call and inflated without a parent.
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "wallet_taken_money_card_list" );
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {

            int id2 = 0;

            // The id is looked up inside the clicked row's view, not the fragment's. The card
            // listener is only attached once the row gets an item click, and each later click
            // replaces it with a new one.
            id2 = ResourceUtil.getId(getAttachedActivity(), "card");
            View card = (View) view.findViewById(id2);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }
}
