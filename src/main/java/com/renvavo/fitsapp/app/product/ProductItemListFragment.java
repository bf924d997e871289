/*
 * Shows a paged waterfall grid of products from one of three sources: main recommendations, one
 * brand, or one category with a sort order and direction. The constructor used decides the source.
 * onCreate restores the source and filters from the Bundle written by onSaveInstanceState, so a
 * recreated fragment repeats the same query. Each page request from onPageLoadStart goes through
 * ProductHelper.loadProductList at 16 items per page. On success the callback stores the page info
 * that getMaxPageNumber reads and turns the products into waterfall items; on failure it ends the
 * page load and toasts the server message. Tapping an item opens its details fragment.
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

public class ProductItemListFragment extends AbsPullWaterfallFragment {

    public static ProductItemListFragment newInstance(String type, int order, boolean desc) {
    	return new ProductItemListFragment(type, order, desc);
    }
    
    public static ProductItemListFragment newInstance(String  brandId) {
		return new ProductItemListFragment(brandId);
	}
    
    /**
     * The no-argument constructor keeps this default source; other constructors or saved state
     * replace it.
     */
    private ProductHelper.ProductFrom mProductFrom = ProductHelper.ProductFrom.MainRecommendProducts;
    private String mBrandId;
    private String mType;
    private int mOrder;
    /**
     * Starts true, so lists are descending unless setDesc or saved state says otherwise.
     */
    private boolean mDesc = true;

    /**
     * Stays null until the first successful load.
     */
    private PageInfo mPageInfo;
    
    /**
     * Android recreates fragments through a no-argument constructor. The real source and filters
     * then come back from the saved Bundle in onCreate.
     */
    public ProductItemListFragment() {
    }
    
    public ProductItemListFragment(String brandId) {
    	mProductFrom = ProductHelper.ProductFrom.BrandProducts;
		this.mBrandId = brandId;
	}

    /**
     * 分类商品构造函数
     *
     * @param type
     * @param order
     * @param desc
     */
    public ProductItemListFragment(String type, int order, boolean desc) {
    	// Brand id stays null here. Only type, order and direction filter the request.
    	mProductFrom = ProductHelper.ProductFrom.CategoryProducts;
    	setType(type);
        setOrder(order);
        setDesc(desc);
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setDesc(boolean desc){
        this.mDesc = desc;
    }

    public boolean getDesc(){
        return mDesc;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is null on first creation, so the constructor values are kept. Each getter is
        // given the current field as its default, so a missing key leaves that field unchanged.
        if (null != savedInstanceState) {
            ProductHelper.ProductFrom from = (ProductHelper.ProductFrom) savedInstanceState.getSerializable("product_from");
            // A missing or null source key keeps whatever the constructor set.
            if (null != from) {
                mProductFrom = from;
            }
            mBrandId = savedInstanceState.getString("brand_id", mBrandId);
            mType = savedInstanceState.getString("type", mType);
            mOrder = savedInstanceState.getInt("order", mOrder);
            mDesc = savedInstanceState.getBoolean("desc", mDesc);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate, or the values are lost on
        // recreation.
        outState.putSerializable("product_from", mProductFrom);
        outState.putString("brand_id", mBrandId);
        outState.putString("type", mType);
        outState.putInt("order", mOrder);
        outState.putBoolean("desc", mDesc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ScrollWaterfallView waterfallView = mPullView.getPullContentView();
        // A 10 dp gap, converted to pixels, is used for the column gap, the row gap and the outer
        // padding.
        int space = AndroidUtils.dp2px(getAttachedActivity(), 10.0F);

        waterfallView.setVerticalDividerWidth(space);
        waterfallView.setHorizontalDividerHeight(space);
        // The bottom padding is zero, so the last row runs to the edge while scrolling.
        waterfallView.setPadding(space, space, space, 0);

        return view;
    }

    @Override
    public void onPageLoadStart(int pageNumber) {
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        // The request passes the page number, a page size of 16, and then brand id, type, order
        // and direction. Fields that do not apply to the current source go along at their defaults
        // (null, 0 or true).
        ProductHelper.loadProductList(getAttachedActivity(),
        		mProductFrom,
                new ProductHelper.OnProductLoadCallback() {
                    @Override
                    public void onProductLoadSucceed(Context context,PageInfo pageInfo, ProductItem[] productList) {
                        // The latest page info is kept so getMaxPageNumber can report the server's
                        // total page count.
                        mPageInfo = pageInfo;

                        // Items are built with the callback's context, not the fragment's
                        // activity.
                        List<AbsAdapterItem> itemList = makeAdapterItemList(context, productList);
                        onPageLoadFinish(itemList, true);
                    }

                    @Override
                    public void onProductLoadFailed(Context context,final BaseResponse response, ErrorInfo error) {
                        // Reports the failure with no items, so the pull view ends its loading
                        // state.
                        onPageLoadFinish(null, false);

                        // The response can be null, for example when only an ErrorInfo is
                        // available. A toast is shown only when there is a response to read the
                        // message from.
                        if(null != response) {
                            showToast(response.error);
                        }
                    }
                },
                pageNumber, 16,
                mBrandId,mType, mOrder, mDesc);
    }

    @Override
    public int getMaxPageNumber() {
        // Before any page has loaded, exactly one page is assumed.
        return mPageInfo != null ? mPageInfo.totalPage : 1;
    }

    private WaterfallAdapterItem.OnItemClickListener mItemClickListener = new WaterfallAdapterItem.OnItemClickListener() {
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, WaterfallAdapterItem.WaterfallData data) {
            // Taps with no attached data are ignored. The product is read from the waterfall data
            // under the key "item".
            if (null != data) {
                ProductItem item = (ProductItem) data.getData("item");
                add(getActivity(), new ProductDetailsFragment(item),  true);
            }
        }
    };

    /**
     * Resolves the shared item layout once and wraps each product in a waterfall item that uses
     * this fragment's click listener. A null array gives an empty list rather than null, so the
     * success path never passes null items.
     */
    private List<AbsAdapterItem> makeAdapterItemList(Context context, ProductItem[] items) {
        List<AbsAdapterItem> itemList = new ArrayList<>();

        int layoutResID = ResourceUtil.getLayoutId(context, "combine_recommended_list_item");

        if (null != items) {
            for (ProductItem item : items) {
            	itemList.add(ProductHelper.makeProductWaterfallAdapterItem(context, item, layoutResID, mItemClickListener));
            }
        }

        return itemList;
    }
}
