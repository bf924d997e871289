/*
 * Shows a pull-to-load waterfall of products, fetched one page at a time through
 * ProductHelper.loadProductList. The constructor used fixes the source: the no-arg one loads main
 * recommendations, the brandId one loads brand products, and the type/order/desc one loads
 * category products. Each page request reads the current query fields, keeps the returned PageInfo
 * so getMaxPageNumber can bound paging, and turns the products into waterfall items on the
 * "collocation_recommended_list_item" layout. Tapping an item opens ProductDetailsFragment for
 * that product.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullWaterfallFragment;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.waterfall.ScrollWaterfallView;
import android.extend.widget.waterfall.WaterfallAdapterItem;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搭配推荐商品列表
 */
public class CombineRecommengItemListFragment extends AbsPullWaterfallFragment {
	/**
	 * Selects which query ProductHelper runs; only the constructors assign it.
	 */
	private ProductHelper.ProductFrom mProductFrom;
	private String mBrandId;
	private String mType;
	private int mOrder;
	/**
	 * Starts true, so brand and main-recommendation loads also send descending order unless
	 * setDesc changes it.
	 */
	private boolean mDesc = true ;
	/**
	 * Paging data from the latest successful load; null until the first page succeeds.
	 */
	private PageInfo mPageInfo;
	/**
	 * One listener shared by every item that makeAdapterItemList builds.
	 */
	private WaterfallAdapterItem.OnItemClickListener mItemClickListener = new WaterfallAdapterItem.OnItemClickListener() {
		
		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position,
				WaterfallAdapterItem.WaterfallData data) {
			
			if (data != null) {
				// The product is read from the item data under the key "item"; a null data object
				// means no navigation happens.
				ProductItem item = (ProductItem) data.getData("item");
				ProductDetailsFragment detailsFragment = new ProductDetailsFragment(item);
                add(getActivity(), detailsFragment, true);
			}
		}
	};
	/**
	 * Factory Method
	 * @param type 类型ID。
	 * @param order 排序方式。
	 * @param desc 是否降序。
	 * @return 商品列表
	 */
	public static CombineRecommengItemListFragment newInstance(String type, int order, boolean desc) {
		CombineRecommengItemListFragment instance = new CombineRecommengItemListFragment(type, order, desc);
		return instance;
	}
	
	/**
	 * Factory Method
	 * @param brandId  所属品牌ID。
	 * @return 商品列表
	 */
	public static CombineRecommengItemListFragment newInstance(String brandId) {
		CombineRecommengItemListFragment instance = new CombineRecommengItemListFragment(brandId);
		return instance;
	}
	
	/**
	 * Constructor
	 */
	public CombineRecommengItemListFragment() {
		mProductFrom = ProductHelper.ProductFrom.MainRecommendProducts;
	}
	
	/**
	 * Constructor
	 * @param brandId  所属品牌ID。
	 */
	public CombineRecommengItemListFragment(String brandId) {
		mProductFrom = ProductHelper.ProductFrom.BrandProducts;
		mBrandId = brandId;
	}
	
	/**
	 * Constructor
	 * @param type 类型ID。
	 * @param order 排序方式。
	 * @param desc 是否降序。
	 * 
	 */
	public CombineRecommengItemListFragment(String type, int order, boolean desc) {
		mProductFrom = ProductHelper.ProductFrom.CategoryProducts;
		setType(type);
		setOrder(order);
		setDesc(desc);
	}
	/**
	 * 设置商品种类
	 */
	public void setType(String type) {
		// The setters only store values; they apply from the next onPageLoadStart, because each
		// request reads the fields at call time.
		mType = type;
	}
	/**
	 * 设置商品顺序。
	 * @param order 排序方式。
	 */
	public void setOrder(int order) {
		mOrder = order;
	}
	/**
	 * 设置是否递减
	 */
	public void setDesc(boolean desc) {
		mDesc = desc;
	}
	/**
	 * 获取是否递减
	 */
	public boolean getDesc(){
		return mDesc;
	}
	@Override
    public View onCreateView(LayoutInflater inflater,
    		@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    
	    View view = super.onCreateView(inflater, container, savedInstanceState);
	    
	    // Runs after the base view is built. A 10dp value becomes the column gap, the row gap and
	    // the left, top and right padding; the bottom padding stays 0.
	    ScrollWaterfallView waterfallView = mPullView.getPullContentView();
	    
	    int space = AndroidUtils.dp2px(getAttachedActivity(), 10.0F);
	    waterfallView.setVerticalDividerWidth(space);
	    waterfallView.setHorizontalDividerHeight(space);
	    waterfallView.setPadding(space, space, space, 0 );
	    
	    
	    return view;
    }
	
	@Override
	public void onPageLoadStart(int pageNumber) {
		LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
		// Sends the requested page number with a count of 16 and the current brand, type, order
		// and desc fields, whichever source is active.
		ProductHelper.loadProductList(getAttachedActivity(), 
				mProductFrom, 
				new ProductHelper.OnProductLoadCallback() {

					@Override
                    public void onProductLoadSucceed(Context context, PageInfo pageInfo,
                            ProductItem[] productList) {
						
						// Stored before onPageLoadFinish so that getMaxPageNumber already sees the
						// new total when paging continues.
						mPageInfo = pageInfo;
						
						List<AbsAdapterItem> itemList = makeAdapterItemList(context, productList);
	        			onPageLoadFinish(itemList, true);
                    }

					@Override
                    public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
						// A failure ends the load with no items, and shows the server's error text
						// only if a response object came back.
						onPageLoadFinish(null, false);
						if (response != null) {
							showToast(response.error);
						}
                    }
				}, 
				pageNumber,  
				16, 
				mBrandId, 
				mType, 
				mOrder, 
				mDesc);
	}
	
	
	@Override
	public int getMaxPageNumber() {
		// Before any success this reports 1 page; after a load that returns totalPage 5, pages up
		// to 5 are allowed.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}

	
	/**
	 * Resolves the layout once per batch; a null product array gives an empty list rather than
	 * null.
	 */
	private List<AbsAdapterItem> makeAdapterItemList(Context context, ProductItem[] items) {
		
		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		int layoutResID = ResourceUtil.getLayoutId(context, "collocation_recommended_list_item");
		if (items != null) {
			for (ProductItem item : items) {
				itemList.add(ProductHelper.makeProductWaterfallAdapterItem(context, item, layoutResID, mItemClickListener));
			}
			return itemList;
		}
		return itemList;
	}
}
