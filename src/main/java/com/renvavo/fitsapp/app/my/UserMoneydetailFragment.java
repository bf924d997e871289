/*
 * Builds a screen from a layout looked up by name. The screen wires a back image to the activity's
 * back handling, a menu bar whose selection shows or hides a time bar, and a scrolling list filled
 * with five identical rows. All views are resolved in onCreateView. setMsareaOneSelected relies on
 * timebar having been found there first. Each row's view is inflated by the inner item class when
 * the adapter asks for it.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class UserMoneydetailFragment extends BaseFragment {

    private MenuBar menarea_menubar_one;
    LinearLayout timebar;

    private ScrollListView withdrawal_list;
    private BaseAdapter<AbsAdapterItem> withdrawal_list_adapter ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout id is resolved from its resource name and stored before the super call, which
        // returns the view that every later lookup searches.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_fund_detail_layout");

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // One id variable is reused for each by-name lookup, and each value is overwritten before
        // it is used.
        int id = 0;

        id = ResourceUtil.getId(getAttachedActivity(),"makesure_back");
        ImageView back_button = (ImageView)view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(),"timebar");
        timebar = (LinearLayout)view.findViewById(id);

        id = ResourceUtil.getId(getAttachedActivity(),"menubar");
        menarea_menubar_one = (MenuBar) view.findViewById(id);
        // The listener is set before setCurrentMenu(0), and timebar is already found. A selection
        // callback from that call can therefore reach setMsareaOneSelected with timebar set.
        menarea_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
            @Override
            public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int positionIndex) {

            }

            @Override
            public void onMenuSelected(MenuBar menuBar, MenuView menuView, int positionIndex) {
                LogUtil.d(TAG, "onMenuSelected: " + positionIndex);
                // Each selected index goes to the visibility rule below. Unselect events are
                // ignored, so the bar only changes when a new menu is chosen.
                setMsareaOneSelected(positionIndex);
            }
        });
        menarea_menubar_one.setCurrentMenu(0);

        id = ResourceUtil.getId(getAttachedActivity(),"withdrawal_list");
        withdrawal_list = (ScrollListView)view.findViewById(id);

        // A new adapter is made on every onCreateView, so the rows are rebuilt from scratch each
        // time the view is created.
        withdrawal_list_adapter = new BaseAdapter<AbsAdapterItem>();
        withdrawal_list.setAdapter(withdrawal_list_adapter);

        withdrawal_list_adapter.clear();
        // The five items carry no data, so the list shows five copies of the same row layout.
        for (int mm = 0; mm<5; mm++) {
            withdrawal_list_adapter.addItem(new UserMoneydetailFragment.WalletTakenMoneyCard());
        }

        return view;
    }

    // Only the menu at index 5 shows the time bar.
    protected void setMsareaOneSelected(int positionIndex) {
        // Example: positionIndex 5 gives VISIBLE, while 0 through 4 give GONE. GONE also removes
        // the bar from layout instead of leaving blank space.
        if ( 5 == positionIndex) {
            timebar.setVisibility(LinearLayout.VISIBLE);
        } else {
            timebar.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * A row item whose view is inflated from a layout found by name. Its update, resource and
     * click hooks do nothing, so a row never changes after it is created.
     */
    private class WalletTakenMoneyCard extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_fund_detail_item" );
            // The view is inflated with a null parent, so the parent argument passed in is not
            // used.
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

        }
    }
}
