/*
 * Provides a pull-to-load product list from the category-products source, shown as a waterfall
 * grid. Every loaded product goes into one shared waterfall adapter. Page 1 also puts a single
 * MainRecommendProductsItem into the list, which hosts a WaterfallView over that adapter; later
 * pages add only to the adapter. The page info from each response bounds further loading, and
 * tapping a product opens its details page.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.waterfall.BaseWaterfallAdapter;
import android.extend.widget.waterfall.WaterfallAdapterItem;
import android.extend.widget.waterfall.WaterfallView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductItemFragmet extends AbsPullScrollListViewFragment {
	/**
	 * Shared by every page load and by the WaterfallView; page 1 clears it and later pages append
	 * to it.
	 */
	private BaseWaterfallAdapter<AbsAdapterItem> mWaterfallAdapter = new BaseWaterfallAdapter<>();
	private PageInfo mPageInfo;
	
	@Override
	public int getMaxPageNumber() {
		// Before the first successful response there is no page info, so exactly one page is
		// allowed.
		return (mPageInfo != null) ? mPageInfo.totalPage : 1;
	}
	
	@Override
	public void onPageLoadStart(final int pageNumber) {
		LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
		final List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		
		// Only page 1 adds the host item. Later pages pass an empty list to onPageLoadFinish and
		// show their products by growing mWaterfallAdapter.
		if(pageNumber == 1){
			itemList.add(new MainRecommendProductsItem());
		}
		
		ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.CategoryProducts, new ProductHelper.OnProductLoadCallback() {
			@Override
			public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
				mPageInfo = pageInfo;
				if(pageNumber == 1){
					// Cleared only when the response arrives, so a reload keeps the old items
					// until the new ones replace them.
					mWaterfallAdapter.clear();
				}
				if(productList != null && productList.length > 0){
					final int layoutResID = ResourceUtil.getLayoutId(context, "product_list_item");
					for(ProductItem item : productList){
						mWaterfallAdapter.addItem(ProductHelper.makeProductWaterfallAdapterItem(context, item, layoutResID, mItemClickListener));
					}
				}
				onPageLoadFinish(itemList, true);
			}
			@Override
			public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
				// On failure the adapter is left unchanged, and the server's error text is toasted
				// only when a response exists.
				onPageLoadFinish(itemList, false);
				if(response != null){
					showToast(response.error);
				}
			}
		}, pageNumber, 16, "", "", 0, false);
	}
	
	private class MainRecommendProductsItem extends AbsAdapterItem {
		private WaterfallView mWaterfallView;
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			mWaterfallView = new WaterfallView(getAttachedActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mWaterfallView.setLayoutParams(params);
			mWaterfallView.setAdapter(mWaterfallAdapter);
			
			// 10 dp, in pixels, is used for the column gap, the row gap, and the left, top and
			// right padding; bottom padding is 0.
			final int space = AndroidUtils.dp2px(getAttachedActivity(), 10);
			mWaterfallView.setVerticalDividerWidth(space);// 横向间隔
			mWaterfallView.setHorizontalDividerHeight(space);// 纵向间隔
			mWaterfallView.setPadding(space, space, space, 0);// 据直接上下的全局间隔
			return mWaterfallView;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			// Each adapter callback asks the waterfall view to recompute its visible content, so
			// its children follow this item's own view lifecycle.
			mWaterfallView.notifyComputeVisibleContent(false);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			mWaterfallView.notifyComputeVisibleContent(false);
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			mWaterfallView.notifyComputeVisibleContent(false);
		}
	}
	
	private WaterfallAdapterItem.OnItemClickListener mItemClickListener = new WaterfallAdapterItem.OnItemClickListener() {
		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, WaterfallAdapterItem.WaterfallData data) {
			// A null data does nothing; otherwise the ProductItem stored under the key item opens
			// in a new details page.
			if(data != null){
				ProductItem item = (ProductItem) data.getData("item");
				add(getActivity(), new ProductDetailsFragment(item), true);
			}
		}
		
	};
}
