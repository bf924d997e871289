/*
 * Builds an order-status screen from two scrolling lists filled with fixed content when the view
 * is created. The layout id is set before calling the base onCreateView, and the view it returns
 * is searched for both lists. The first list gets two StatusFragment rows, which show an item
 * layout with no data bound. The second gets five StatusTextFragment rows, whose stored index
 * picks a fixed status text. Every item does its work in onCreateView; its update, load and
 * recycle hooks are empty.
 */
package com.renvavo.fitsapp.app.product;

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
import android.widget.TextView;

import com.renvavo.fitsapp.R;

/**
 * 用户界面-订单状态界面
 */
public class ShoppingCartOrderStatusFragment extends BaseFragment {
    private ScrollListView status_list;
    private BaseAdapter<AbsAdapterItem> status_list_adapter;
    private ScrollListView status_text_list;
    private BaseAdapter<AbsAdapterItem> status_text_list_adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The id is assigned before super.onCreateView, and every findViewById below searches the
        // view that call returns, so this layout must contain status_list and status_text_list.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_order_status_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "status_list");
        status_list = (ScrollListView) view.findViewById(id);
        status_list_adapter = new BaseAdapter<AbsAdapterItem>();
        status_list.setAdapter(status_list_adapter);
        // Clearing the adapter that was just created leaves it empty, so the loop alone sets the
        // contents: two rows.
        status_list_adapter.clear();
        for (int i = 0; i < 2; i++) {
            status_list_adapter.addItem(new StatusFragment());
        }

        id = ResourceUtil.getId(getAttachedActivity(), "status_text_list");
        status_text_list = (ScrollListView) view.findViewById(id);
        status_text_list_adapter = new BaseAdapter<AbsAdapterItem>();
        status_text_list.setAdapter(status_text_list_adapter);
        status_text_list_adapter.clear();
        // Each item keeps its own index from 0 to 4, which selects its text in onCreateView
        // whatever position argument the adapter passes.
        for (int i = 0; i < 5; i++) {
            status_text_list_adapter.addItem(new StatusTextFragment(i));
        }
        return view;
    }

    /**
     * A row that only inflates the order item layout; with empty hooks it shows whatever that
     * layout holds.
     */
    private class StatusFragment extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int id = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_makesure_order_item_list");
            // Inflating with a null parent means the root's layout_* attributes are not applied
            // against the list.
            View view = View.inflate(getAttachedActivity(), id, null);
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
    }

    private class StatusTextFragment extends AbsAdapterItem {

        /**
         * Fixed at construction and read only in the switch below.
         */
        int index;

        StatusTextFragment(int index) {
            this.index = index;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int id = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_order_status_item");
            View view = View.inflate(getAttachedActivity(), id, null);

            id = ResourceUtil.getId(getAttachedActivity(), "statue_image");
            ImageView statue_image = (ImageView) view.findViewById(id);

            id = ResourceUtil.getId(getAttachedActivity(), "statue_text");
            TextView statue_text = (TextView) view.findViewById(id);

            // Index 0 keeps the layout's text but gets the order_status1 drawable and the
            // pink_hong color; indexes 1 to 4 only replace the text, so index 3 shows its own
            // message with the default image; any other index leaves the layout unchanged.
            switch (index) {
                case 0:
                    statue_image.setImageDrawable(getResources().getDrawable(R.drawable.order_status1));
                    statue_text.setTextColor(getResources().getColor(R.color.pink_hong));
                    break;
                case 1:
                    statue_text.setText("您的快件以到达 上海分拨中心");
                    break;
                case 2:
                    statue_text.setText("您的快件以出库");
                    break;
                case 3:
                    statue_text.setText("您的订单待配货");
                    break;
                case 4:
                    statue_text.setText("您的订单待处理");
                    break;
            }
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
    }
}
