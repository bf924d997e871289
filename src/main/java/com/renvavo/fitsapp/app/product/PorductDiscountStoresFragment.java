/*
 * Shows a list of discount stores: it inflates its layout by resource name, ties a back button to
 * the host activity's back handling and fills a scrolling list with five identical rows. The rows
 * carry no data; each one only inflates the store item layout when the list asks for its view.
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

public class PorductDiscountStoresFragment extends BaseFragment {

	private ScrollListView discount_list;
	private BaseAdapter<AbsAdapterItem> discount_list_adapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"product_discount_stores_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		View graphic_back =  view.findViewById(id);
		// Clicking the back button acts like the system back key by forwarding to the attached
		// activity's onBackPressed.
		graphic_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "discount_list");
		discount_list = (ScrollListView) view.findViewById(id);
		discount_list_adapter = new BaseAdapter<AbsAdapterItem>();
		discount_list.setAdapter(discount_list_adapter);
		// Clearing right after the adapter is attached makes the list start empty before the five
		// rows are added.
		discount_list_adapter.clear();

		for (int i = 0; i < 5; i++) {
			discount_list_adapter.addItem(new DiscounStores());
		}

		return view;
	}

	/* 优惠商铺适配器 */
	public class DiscounStores extends AbsAdapterItem {

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			// The item layout is looked up by name each time a row view is created and inflated
			// without a parent, so the list supplies the row's layout parameters.
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"product_discount_stores_item");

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
