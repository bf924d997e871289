/*
 * Shows a paged waterfall of products, requesting 16 per page from ProductHelper as tag products
 * for mType or as main recommended products. The overridden onPageLoadStart asks for the given
 * page, converts the returned items into waterfall adapter items and passes them to
 * onPageLoadFinish. The latest PageInfo sets getMaxPageNumber. The source and type are saved in
 * the instance-state bundle and restored in onCreate, and tapping an item opens its
 * ProductDetailsFragment.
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

public class LabelItemListFragment extends AbsPullWaterfallFragment {

    private ProductHelper.ProductFrom mProductFrom;
    private String mType;
    private PageInfo mPageInfo;

    public static LabelItemListFragment newInstance(String type) {
        return new LabelItemListFragment(type);
    }

    /**
     * The framework recreates fragments through the no-argument constructor, which selects
     * recommended products with a null type; onCreate then restores the saved source.
     */
    public LabelItemListFragment() {
        mProductFrom = ProductHelper.ProductFrom.MainRecommendProducts;
    }

    /**
     * Passing a type selects tag products filtered by that type.
     */
    public LabelItemListFragment(String type) {
        mProductFrom = ProductHelper.ProductFrom.TagProducts;
        setType(type);
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * The source is saved as a boolean because this class uses only two values: true means
     * TagProducts, and false leaves the constructor's default.
     */
    private static final String STATE_TAG_PRODUCTS = "label_item_list_tag_products";
    private static final String STATE_TYPE = "label_item_list_type";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The state is restored before super.onCreate, and mType keeps its current value if the
        // bundle has no type.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(STATE_TAG_PRODUCTS)) {
                mProductFrom = ProductHelper.ProductFrom.TagProducts;
            }
            mType = savedInstanceState.getString(STATE_TYPE, mType);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_TAG_PRODUCTS, mProductFrom == ProductHelper.ProductFrom.TagProducts);
        outState.putString(STATE_TYPE, mType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ScrollWaterfallView waterfallView = mPullView.getPullContentView();
        // A spacing of 10 dp is used for both dividers and three sides of the padding, with no
        // bottom padding.
        int space = AndroidUtils.dp2px(getAttachedActivity(), 10);
        waterfallView.setVerticalDividerWidth(space);
        waterfallView.setHorizontalDividerHeight(space);
        waterfallView.setPadding(space, space, space, 0);
        return view;
    }

    @Override
    public void onPageLoadStart(int pageNumber) {
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        // Requests the given page with 16 items and mType, which is null when the default
        // constructor was used.
        ProductHelper.loadProductList(getAttachedActivity(), mProductFrom, new ProductHelper.OnProductLoadCallback() {
            @Override
            public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
                // mPageInfo is replaced on each success, so the page limit follows the most recent
                // response.
                mPageInfo = pageInfo;
                List<AbsAdapterItem> itemList = makeAdapterItemList(context, productList);
                onPageLoadFinish(itemList, true);
            }

            @Override
            public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                // A failure finishes the page with no items; a toast appears only when a response
                // object exists.
                onPageLoadFinish(null, false);
                if (response != null) {
                    showToast(response.error);
                }
            }
        }, pageNumber, 16, mType);
    }

    @Override
    public int getMaxPageNumber() {
        // Until the first successful load the maximum page is 1.
        return mPageInfo != null ? mPageInfo.totalPage : 1;
    }

    private WaterfallAdapterItem.OnItemClickListener mItemClickListener =  new WaterfallAdapterItem.OnItemClickListener() {
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, WaterfallAdapterItem.WaterfallData data) {
            if (data != null) {
                // The product is read under the key "item" and cast to ProductItem before opening
                // its details.
                ProductItem item = (ProductItem) data.getData("item");
                add(getActivity(), new ProductDetailsFragment(item), true);
              }
        }
    };

    /**
     * A null array gives an empty list. Each product is built with the product_list_item layout
     * and shares one click listener.
     */
    private List<AbsAdapterItem> makeAdapterItemList(Context context, ProductItem[] items) {
        List<AbsAdapterItem> itemList = new ArrayList<>();

        int layoutResID = ResourceUtil.getLayoutId(context, "product_list_item");
        if (items != null) {
            for (ProductItem item : items) {
                itemList.add(ProductHelper.makeProductWaterfallAdapterItem(context, item, layoutResID, mItemClickListener));
            }
            return itemList;
        }

        return itemList;
    }


}
