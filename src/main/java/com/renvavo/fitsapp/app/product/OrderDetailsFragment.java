/*
 * Shows an order summary: it inflates its layout by resource name, fills a scrolling list with two
 * placeholder rows and prints the total amount given to the constructor. The amount is stored once
 * at construction and read only when the view is built, so it has to be supplied before the
 * fragment is shown.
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
import android.widget.TextView;

public class OrderDetailsFragment extends BaseFragment {

	private ScrollListView checkstand_item;
	private BaseAdapter<AbsAdapterItem> checkstand_item_adapter;
	private float allmoney;

	public OrderDetailsFragment(float money) {
		allmoney = money;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mLayoutResID is set before the base onCreateView call so that call can use it; the views
		// below are looked up in the view it returns.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"shopping_cart_order_details_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "checkstand_item");
		checkstand_item = (ScrollListView) view.findViewById(id);
		checkstand_item_adapter = new BaseAdapter<AbsAdapterItem>();
		checkstand_item.setAdapter(checkstand_item_adapter);
		checkstand_item_adapter.clear();

		// Always adds exactly two rows, and each one inflates the same item layout with no data
		// bound to it.
		for (int i = 0; i < 2; i++) {
			checkstand_item_adapter
					.addItem(new ShoppingCartCheckstandItem());
		}

		id = ResourceUtil.getId(getAttachedActivity(), "money");
		TextView money = (TextView) view.findViewById(id);

		// Joining with an empty string uses Java's default float formatting, so 120.5f shows as
		// 120.5 and 100f shows as 100.0.
		money.setText("" + allmoney);

		return view;
	}

	/* 单个商品适配器 */
	private class ShoppingCartCheckstandItem extends AbsAdapterItem {

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"shopping_cart_makesure_order_item_list");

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
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {

		}

	}

}
