/*
 * Shows a pull-to-load waterfall of products, requested page by page through
 * ProductHelper.loadProductList, with items built on the "item_recommendation_item" layout. The
 * constructor used sets the source: main recommendations, one brand, or a category with a type,
 * sort order and direction. Those query fields are written in onSaveInstanceState and read back in
 * onCreate, so a recreated fragment keeps running the same query. Each successful page stores its
 * PageInfo to bound getMaxPageNumber, and tapping an item opens ProductDetailsFragment for that
 * product.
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

public class ItemRecommendtionItemListFragment extends AbsPullWaterfallFragment {
	/**
	 * Which query ProductHelper runs; set by the constructors or restored from saved state.
	 */
	private ProductHelper.ProductFrom mProductFrom;
	private String mBrandId;
	private String mType;
	private int mOrder;
	/**
	 * Starts true, and a restored state without the key also falls back to true.
	 */
	private boolean mDesc = true ;
	/**
	 * Paging data from the latest successful load; it is not saved, so it is null again after
	 * recreation until a page loads.
	 */
	private PageInfo mPageInfo;
	//商品点击事件
	private WaterfallAdapterItem.OnItemClickListener mItemClickListener = new WaterfallAdapterItem.OnItemClickListener() {
		
		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position,
				WaterfallAdapterItem.WaterfallData data) {
			
			if (data != null) {
				// The product is read from the item data under the key "item"; null data skips
				// navigation.
				ProductItem item = (ProductItem) data.getData("item");
				ProductDetailsFragment detailsFragment = new ProductDetailsFragment(item);
                add(getActivity(), detailsFragment, true);
			}
		}
	};
	/**
	 * Factory Method
	 * @param type  商品种类。
	 * @param order 排序方式。
	 * @param desc 是否降序。
	 * @return 商品列表
	 */
	public static ItemRecommendtionItemListFragment newInstance(String type, int order, boolean desc) {
		ItemRecommendtionItemListFragment instance = new ItemRecommendtionItemListFragment(type, order, desc);
		return instance;
	}
	
	/**
	 * Factory Method
	 * @param brandId 所属品牌ID。
	 * @return 商品列表
	 */
	public static ItemRecommendtionItemListFragment newInstance(String brandId) {
		ItemRecommendtionItemListFragment instance = new ItemRecommendtionItemListFragment(brandId);
		return instance;
	}
	/**
	 * Constructor
	 */
	public ItemRecommendtionItemListFragment() {
		mProductFrom = ProductHelper.ProductFrom.MainRecommendProducts;
	}
	/**
	 * Constructor
	 * @param brandId 所属品牌ID。
	 */
	public ItemRecommendtionItemListFragment(String brandId) {
		mProductFrom = ProductHelper.ProductFrom.BrandProducts;
		mBrandId = brandId;
	}
	/**
	 * Constructor
	 * @param type 类型ID。
     * @param order 排序方式。
     * @param desc 是否降序。
	 */
	public ItemRecommendtionItemListFragment(String type, int order, boolean desc) {
		mProductFrom = ProductHelper.ProductFrom.CategoryProducts;
		setType(type);
		setOrder(order);
		setDesc(desc);
	}
	
	/**
	 * 设置商品种类
	 */
	public void setType(String type) {
		// The setters only store values; they take effect on the next page request.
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
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android recreates fragments through the no-arg constructor, which selects main
		// recommendations. Restoring here, but only when the saved source key exists, brings back
		// the brand or category query.
		if (savedInstanceState != null && savedInstanceState.containsKey("itemList_productFrom")) {
			mProductFrom = (ProductHelper.ProductFrom) savedInstanceState.getSerializable("itemList_productFrom");
			mBrandId = savedInstanceState.getString("itemList_brandId");
			mType = savedInstanceState.getString("itemList_type");
			mOrder = savedInstanceState.getInt("itemList_order");
			mDesc = savedInstanceState.getBoolean("itemList_desc", true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate; the source enum is stored as a
		// Serializable.
		outState.putSerializable("itemList_productFrom", mProductFrom);
		outState.putString("itemList_brandId", mBrandId);
		outState.putString("itemList_type", mType);
		outState.putInt("itemList_order", mOrder);
		outState.putBoolean("itemList_desc", mDesc);
	}
	@Override
    public View onCreateView(LayoutInflater inflater,
    		@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    
	    View view = super.onCreateView(inflater, container, savedInstanceState);
	    
	    // A 10dp value sets the column gap, the row gap and the left, top and right padding, with
	    // 0 at the bottom.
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
		// Sends the page number with a count of 16 and the current query fields, which are read at
		// call time.
		ProductHelper.loadProductList(getAttachedActivity(), 
				mProductFrom, 
				new ProductHelper.OnProductLoadCallback() {

					@Override
                    public void onProductLoadSucceed(Context context, PageInfo pageInfo,
                            ProductItem[] productList) {
						
						// Stored before onPageLoadFinish so that getMaxPageNumber reflects the new
						// total.
						mPageInfo = pageInfo;
						
						List<AbsAdapterItem> itemList = makeAdapterItemList(context, productList);
	        			onPageLoadFinish(itemList, true);
                    }

					@Override
                    public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
						// A failure finishes the page with no items, and shows the response's
						// error text only when a response exists.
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
		// Reports 1 page until a load succeeds; after that it reports the server's totalPage, for
		// example 3.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}

	
	/**
	 * A null product array gives an empty list, not null, and the layout id is looked up once per
	 * batch.
	 */
	private List<AbsAdapterItem> makeAdapterItemList(Context context, ProductItem[] items) {
		
		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		int layoutResID = ResourceUtil.getLayoutId(context, "item_recommendation_item");
		if (items != null) {
			for (ProductItem item : items) {
				itemList.add(ProductHelper.makeProductWaterfallAdapterItem(context, item, layoutResID, mItemClickListener));
			}
			return itemList;
		}
		return itemList;
	}
}
