/*
 * Shows combine items in a pull-to-refresh waterfall grid and loads them page by page through
 * ProductHelper.loadCombineList. The base class calls onPageLoadStart with a page number. Its
 * callback stores the returned PageInfo, turns the items into waterfall adapter items and hands
 * them back through onPageLoadFinish. getMaxPageNumber reads the page count from that stored
 * PageInfo. Tapping a cell opens a details fragment for its combine.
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

import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CombineItemListFragment extends AbsPullWaterfallFragment {

    /**
     * Chooses which list source is asked for. The no-argument constructor keeps the main
     * recommendation source, and only the type constructor switches to category combines.
     */
    private ProductHelper.CombineFrom mCombineFrom = ProductHelper.CombineFrom.MainRecommendCombines;
    /**
     * Set by the latest successful load and null until one succeeds.
     */
    private PageInfo mPageInfo;

    public static CombineItemListFragment newInstance(String type){
        return new CombineItemListFragment(type);
    }

    public CombineItemListFragment() {
        super();
    }
    /**
     * Builds a type-specific list: the type goes into every page request, and the source becomes
     * category combines.
     */
    public CombineItemListFragment(String type) {
        super();
        mCombineFrom = ProductHelper.CombineFrom.CategoryCombines;
        setType(type);
    }
    public void setType(String type) {
        this.mType = type;
    }
    private String mType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ScrollWaterfallView waterfallView = mPullView.getPullContentView();
        // One 10dp value serves as the gap between cells and as the left, top and right padding;
        // the bottom padding stays 0.
        int space = AndroidUtils.dp2px(getAttachedActivity(), 10);

        waterfallView.setVerticalDividerWidth(space);
        waterfallView.setHorizontalDividerHeight(space);
        waterfallView.setPadding(space, space, space, 0);

        return view;
    }

    @Override
    public void onPageLoadStart(int pageNumber) {
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        // Each request asks for 16 items of the given page, filtered by mType, which is null when
        // the no-argument constructor was used.
        ProductHelper.loadCombineList(getAttachedActivity(), mCombineFrom, new ProductHelper.OnCombineLoadCallback() {
            @Override
            public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineItems) {
                mPageInfo = pageInfo;
                List<AbsAdapterItem> adapterItemList = makeAdapterItemList(context, combineItems);
                onPageLoadFinish(adapterItemList, true);
            }

            @Override
            public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo errorInfo) {
                // Calling onPageLoadFinish with null and false ends the load even on failure. The
                // server's error text is shown only when a response came back.
                onPageLoadFinish(null, false);
                if (response != null) {
                    showToast(response.error);
                }
            }
        }, pageNumber, 16, mType);
    }

    @Override
    public int getMaxPageNumber() {
        // Reports one page before any page has loaded. For example, after a success with totalPage
        // 5 it reports 5.
        return (mPageInfo != null ? mPageInfo.totalPage : 1);
    }

    private List<AbsAdapterItem> makeAdapterItemList(Context context, CombineItem[] combineItems) {
        List<AbsAdapterItem> adapterItemList = new ArrayList<AbsAdapterItem>();
        int layoutResID = ResourceUtil.getLayoutId(context, "combine_recommended_list_item");
        // A null array gives an empty list rather than null, so a successful load always passes a
        // list to onPageLoadFinish.
        if (combineItems != null) {
            for (CombineItem item : combineItems) {
                adapterItemList.add(ProductHelper.makeCollocationWaterfallAdapterItem(context, item, layoutResID, mItemClickListener));
            }
        }
        return adapterItemList;
    }

    private WaterfallAdapterItem.OnItemClickListener mItemClickListener = new WaterfallAdapterItem.OnItemClickListener() {
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, WaterfallAdapterItem.WaterfallData data) {
            if (data != null) {
                // The cast expects each cell's data to hold a CombineItem under the key "item".
                CombineItem item = (CombineItem) data.getData("item");
                add(getActivity(), new CombineDetailsFragment(item), true);
            }
        }
    };
}
