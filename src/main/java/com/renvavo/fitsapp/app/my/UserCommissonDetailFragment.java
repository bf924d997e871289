/*
 * Shows the commission detail screen. It has a tab bar, a time bar that is visible only for tab 3,
 * and a withdrawal list. onCreateView wires the back button and stores the time bar in a field. It
 * then registers a listener that routes tab changes to setMsareaOneSelected, sets menu 0 as
 * current, and fills the list once with five identical placeholder cards. Changing the tab changes
 * only the time bar's visibility; the list contents stay the same.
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

public class UserCommissonDetailFragment extends BaseFragment {

	private MenuBar menarea_menubar_one;
	/**
	 * This field is read by setMsareaOneSelected, so it must be assigned before any menu selection
	 * is processed.
	 */
	LinearLayout timebar;

	private ScrollListView withdrawal_list;
	private BaseAdapter<AbsAdapterItem> withdrawal_list_adapter;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_commission_detail_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "timebar");
		timebar = (LinearLayout) view.findViewById(id);

		//menubar
		id = ResourceUtil.getId(getAttachedActivity(), "menubar");
		menarea_menubar_one = (MenuBar) view.findViewById(id);
		menarea_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
			@Override
			public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
			}
			@Override
			public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
				LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
				setMsareaOneSelected(menuIndex);
			}
		});
		// This comes after timebar is assigned. If it were moved above that lookup, a selection
		// callback would reach setMsareaOneSelected while timebar is still null.
		menarea_menubar_one.setCurrentMenu(0);

		//提现列表填充
		id = ResourceUtil.getId(getAttachedActivity(), "withdrawal_list");
		withdrawal_list = (ScrollListView) view.findViewById(id);

		// The list is filled once here, independent of the selected tab. It gets five cards that
		// all inflate the same layout.
		withdrawal_list_adapter = new BaseAdapter<>();
		withdrawal_list.setAdapter(withdrawal_list_adapter);
		withdrawal_list_adapter.clear();
		for (int i=0;i<5;i++){
			withdrawal_list_adapter.addItem(new WalletTakenMoneyCard());
		}


		return view;
	}


	protected void setMsareaOneSelected(int menuIndex) {

		// Only index 3 shows the bar. Every other index, including 0 on first display, sets it
		// GONE so it takes no layout space.
		if (menuIndex == 3) {
			timebar.setVisibility(View.VISIBLE);
		} else {
			timebar.setVisibility(View.GONE);
		}

	}

	/**
	 * Each card inflates one fund detail layout and binds nothing. The empty onItemClick means
	 * tapping a card does nothing.
	 */
	private class WalletTakenMoneyCard extends AbsAdapterItem {
		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_fund_detail_item");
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

	}


}
