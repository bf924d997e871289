/*
 * Shows a client order list whose rows depend on which tab of a menu bar is selected. onCreateView
 * inflates the layout by resource name and wires the back and search buttons. It then registers a
 * menu listener that passes the tab index and the root view to setMsareaOneSelected, and sets menu
 * 0 as current. setMsareaOneSelected installs a fresh adapter on the list and fills it with
 * repeated groups of placeholder rows: a name row, a run of goods rows, then a combined total row.
 * The three inner item classes each inflate one fixed layout and bind no data, so every row of a
 * type looks the same.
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

import java.util.ArrayList;
import java.util.List;

public class UserClientOrderFragment extends BaseFragment {

	private MenuBar menubar_one;
	private ScrollListView client_order;
	private BaseAdapter<AbsAdapterItem> client_order_adapter;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is resolved by name at runtime rather than through a compiled resource
		// constant. It is assigned before calling super.onCreateView, whose returned view is the
		// one searched below.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_client_order_list_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Every id here is looked up by name. If the layout lacks it, findViewById yields null and
		// the setOnClickListener call on the next line throws NullPointerException.
		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		View makesure_back = view.findViewById(id);
		makesure_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "后退");
				getAttachedActivity().onBackPressed();
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "search_button");
		View search_button = view.findViewById(id);
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "搜索");
				getAttachedActivity().onBackPressed();
			}
		});

		
		id = ResourceUtil.getId(getAttachedActivity(), "menubar");
		menubar_one = (MenuBar) view.findViewById(id);
		// The root view is handed to the handler so that it can find the list view without storing
		// it in a field first.
		menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
			@Override
			public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
			}
			@Override
			public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
				LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
				setMsareaOneSelected(menuIndex, view);
			}
		});
		// This runs after the listener is registered, so any selection callback it causes reaches
		// setMsareaOneSelected and the list is filled on first display.
		menubar_one.setCurrentMenu(0);
		return view;
	}

	/**
	 * Each call looks the list up again and replaces the adapter field with a new adapter, so rows
	 * from the previously selected tab are dropped rather than merged. Row counts per tab: 0, 2
	 * and 4 give 5 groups of 1+3+1 = 25 rows; 1 gives 6 groups of 1+2+1 = 24; 3 gives 4 groups of
	 * 1+1+1 = 12. Any other index matches no case and leaves the list empty.
	 */
	private void setMsareaOneSelected(int menuIndex, View view) {

		int id = ResourceUtil.getId(getAttachedActivity(), "client_order");
		ScrollListView client_order = (ScrollListView) view.findViewById(id);
		client_order_adapter = new BaseAdapter<>();
		client_order.setAdapter(client_order_adapter);
		switch (menuIndex){
		case 0:
			client_order_adapter.clear();
			for (int i=0;i<5;i++){
				// Goods rows are gathered first and added after the name row, so each group reads
				// name, goods, total in adapter order.
				List<AbsAdapterItem> absAdapterItems=new ArrayList<>();
				for (int j=0;j<3;j++){
					absAdapterItems.add(new ClientOrderFragment());
				}
				client_order_adapter.addItem(new ClienNameFragment());
				client_order_adapter.addItems(absAdapterItems);
				client_order_adapter.addItem(new ClienCombinedFragment());
			}
			break;
		case 1:
			client_order_adapter.clear();
			for (int i=0;i<6;i++){
				List<AbsAdapterItem> absAdapterItems=new ArrayList<>();
				for (int j=0;j<2;j++){
					absAdapterItems.add(new ClientOrderFragment());
				}
				client_order_adapter.addItem(new ClienNameFragment());
				client_order_adapter.addItems(absAdapterItems);
				client_order_adapter.addItem(new ClienCombinedFragment());
			}
			break;
		case 2:
			client_order_adapter.clear();
			for (int i=0;i<5;i++){
				List<AbsAdapterItem> absAdapterItems=new ArrayList<>();
				for (int j=0;j<3;j++){
					absAdapterItems.add(new ClientOrderFragment());
				}
				client_order_adapter.addItem(new ClienNameFragment());
				client_order_adapter.addItems(absAdapterItems);
				client_order_adapter.addItem(new ClienCombinedFragment());
			}
			break;
		case 3:
			client_order_adapter.clear();
			for (int i=0;i<4;i++){
				List<AbsAdapterItem> absAdapterItems=new ArrayList<>();
				for (int j=0;j<1;j++){
					absAdapterItems.add(new ClientOrderFragment());
				}
				client_order_adapter.addItem(new ClienNameFragment());
				client_order_adapter.addItems(absAdapterItems);
				client_order_adapter.addItem(new ClienCombinedFragment());
			}
			break;
		case 4:
			client_order_adapter.clear();
			for (int i=0;i<5;i++){
				List<AbsAdapterItem> absAdapterItems=new ArrayList<>();
				for (int j=0;j<3;j++){
					absAdapterItems.add(new ClientOrderFragment());
				}
				client_order_adapter.addItem(new ClienNameFragment());
				client_order_adapter.addItems(absAdapterItems);
				client_order_adapter.addItem(new ClienCombinedFragment());
			}
			break;
		}
	}

	//店铺名称
	private class ClienNameFragment extends AbsAdapterItem {

		/**
		 * The view is inflated with a null parent, so layout parameters declared on the XML root
		 * are not resolved against the list.
		 */
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_client_order_name");
			View view = View.inflate(getAttachedActivity(), layout, null);

			return view;
		}

		/**
		 * This is left empty, so the position is never used and a recycled view keeps whatever it
		 * showed before.
		 */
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

	//商品详情
	private class ClientOrderFragment extends AbsAdapterItem {
		/**
		 * Inflates the goods row layout in the same way as the name row, with no per-position
		 * content.
		 */
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_client_order_goods");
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

	//合计支付
	private class ClienCombinedFragment extends AbsAdapterItem {
		/**
		 * Inflates the combined total row that closes each group; like the other rows it carries
		 * no data.
		 */
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_client_order_combined");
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
