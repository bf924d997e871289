/*
 * Shows the product list page of one brand: the brand name as title, a back button that acts as
 * the activity's back press, and a button that starts the try-on scene. The products come from a
 * ProductItemListFragment for the brand's brand_id, which is added as a child when the view is
 * created.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.data.BrandItem;

public class BrandProductListFragment extends BaseFragment {

	private BrandItem mBrandItem;
	
	/**
	 * The brand must be supplied here; the view reads brand_name and brand_id from it.
	 */
	public BrandProductListFragment(BrandItem item){
		mBrandItem = item;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(mBrandItem !=null){
			// Logs the brand's fields at verbose level when a brand was given.
			mBrandItem.printData(TAG,Log.VERBOSE);
		}
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "brand_product_list_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "title");
		TextView title = (TextView)view.findViewById(id);
		title.setText(mBrandItem.brand_name);
		
		id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		View back_button = view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "fittingroom_btn");
		View fittingroom_btn = view.findViewById(id);
		fittingroom_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "试衣间 ");
				MainActivity.launchTryonScene(getAttachedActivity());
			}
		});
		// Runs on every view creation and adds the product fragment for this brand with the flag
		// false.
		add(this, ProductItemListFragment.newInstance(mBrandItem.brand_id), false);
		return view;
	}
}
