/*
 * Runs a product search screen with a text field, a grid of past search terms and a waterfall of
 * results. A term entered through the keyboard's search action or the search button goes to
 * search, which saves it with SearchHistoryDBHelper, rebuilds the history grid and loads matching
 * products through ProductHelper. A successful load refills the waterfall and shows it in place of
 * the history panel. Touching the field brings the history panel back, and tapping a result opens
 * its details. The views and both adapters are set in onCreateView, and search, the history
 * refresh and the panel switches all depend on them.
 */
package com.renvavo.fitsapp.app.search;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.waterfall.BaseWaterfallAdapter;
import android.extend.widget.waterfall.ScrollWaterfallView;
import android.extend.widget.waterfall.WaterfallAdapterItem;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.app.product.ProductDetailsFragment;
import com.renvavo.fitsapp.app.product.ProductHelper;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.db.SearchHistoryDBHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;

import java.util.List;

/**
 * Exactly one of the two panels is shown at a time: list_all holds the history grid and
 * mWaterfallView holds results. The two show methods flip both visibilities together.
 */
public class SearchFragment extends BaseFragment {

    protected static final String TGA = null;

    //搜索按钮
    private View mSearchButton;
    private View search_text;
    private View search_no;

    View list_all;

    GridView search_list;
    BaseGridAdapter<AbsAdapterItem> search_list_Adapter;

    private ScrollWaterfallView mWaterfallView;
    private BaseWaterfallAdapter<AbsAdapterItem> mWaterfallAdapter;
    //输入框
    private EditText mInput;
    //清除按钮
    private View mClearButton;


    private String keyword;

    /**
     * The keyword is stored here and used in onCreateView, where it pre-fills the field and starts
     * a search as soon as the view is built.
     */
    public SearchFragment(String keyword) {
        this.keyword = keyword;
    }

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mLayoutResID must be set before the super call, which inflates the view that every
        // lookup below searches.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "search_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //后退按钮
        int resID = ResourceUtil.getId(getAttachedActivity(), "back_button");
        View back_button = view.findViewById(resID);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });
        //搜索按钮
        resID = ResourceUtil.getId(getAttachedActivity(), "search_button");
        mSearchButton = view.findViewById(resID);
        //搜索框
        resID = ResourceUtil.getId(getAttachedActivity(), "search_text");
        search_text = view.findViewById(resID);
        //无搜索结果提示
        resID = ResourceUtil.getId(getAttachedActivity(), "search_no");
        search_no = view.findViewById(resID);
        search_no.setVisibility(View.GONE);

        //输入框
        resID = ResourceUtil.getId(getAttachedActivity(), "main_input");
        mInput = (EditText) view.findViewById(resID);
        // mSearchButton has already been found above, and search relies on it even for an empty
        // keyword, since it makes the button clickable in that case.
        if(keyword != null){
            mInput.getText().append(keyword);
            search(keyword);
        }
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it.
                // Any other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //处理事件
                    search(mInput.getText().toString());
                    mSearchButton.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }

        });
        mInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN switches to the history panel, so one touch switches it once
                // even though move and up events follow. Returning false lets the EditText still
                // take focus and place the cursor.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    showListView();
                }
                mSearchButton.setVisibility(View.VISIBLE);
                return false;
            }

        });
        //监听输入状态
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //搜索按钮
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mInput.getText().toString());
                // The button hides after a click, and the touch and editor listeners make it
                // visible again.
                mSearchButton.setVisibility(View.GONE);
                search_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_background));
            }
        });
        resID = ResourceUtil.getId(getAttachedActivity(), "list_all");
        list_all = view.findViewById(resID);


        resID = ResourceUtil.getId(getAttachedActivity(), "list");
        search_list = (GridView) view.findViewById(resID);
        // These paddings and dividers are raw pixel values. The waterfall below instead converts
        // 10 dp to pixels for the device's density.
        search_list.setPadding(20, 10, 20, 10);
        search_list.setNumColumns(4);
        search_list.setVerticalDividerWidth(20);
        search_list.setHorizontalDividerHeight(10);
        search_list_Adapter = new BaseGridAdapter<AbsAdapterItem>();
        search_list.setAdapter(search_list_Adapter);

        resID = ResourceUtil.getId(getAttachedActivity(), "waterfall");
        mWaterfallView = (ScrollWaterfallView) view.findViewById(resID);
        mWaterfallAdapter = new BaseWaterfallAdapter<AbsAdapterItem>();
        mWaterfallView.setAdapter(mWaterfallAdapter);
        int padding = AndroidUtils.dp2px(getAttachedActivity(), 10);
        mWaterfallView.setVerticalDividerWidth(padding);
        mWaterfallView.setHorizontalDividerHeight(padding);
        mWaterfallView.setPadding(padding, padding, padding, 0);

        resID = ResourceUtil.getId(getAttachedActivity(), "search_clena");
        View search_clena = view.findViewById(resID);
        // Deletes every stored term and then rebuilds the grid from the now-emptied store, so the
        // grid empties as well.
        search_clena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryDBHelper.getInstance().deleteAll(getAttachedActivity());
                makeSearchHistoryList();
            }
        });

        return view;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        // The history grid is filled once, on the fragment's first start. After that it is
        // refreshed on each search and on clearing.
        makeSearchHistoryList();
    }

    /**
     * Shows the history panel and hides the results. The change is posted to
     * AndroidUtils.MainHandler rather than applied directly.
     */
    public void showListView(){
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                list_all.setVisibility(View.VISIBLE);
                mWaterfallView.setVisibility(View.GONE);
            }
        });
    }

    private void showWaterfallView(){
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                list_all.setVisibility(View.GONE);
                mWaterfallView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the grid from scratch by clearing the adapter and adding one entry per term
     * returned by queryAll, in the order returned. Because the old items are cleared first,
     * repeated calls do not stack copies of the history.
     */
    private void makeSearchHistoryList() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<String> list = SearchHistoryDBHelper.getInstance().queryAll(getAttachedActivity());
                search_list_Adapter.clear();
                for (String text : list) {
                    search_list_Adapter.addItem(new ListAdapterItem(true, text));
                }
            }
        });
    }

    private class ClearHistoryItem extends AbsAdapterItem {
        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int resID = ResourceUtil.getLayoutId(getAttachedActivity(), "search_clearhistory_item");
            return View.inflate(getAttachedActivity(), resID, null);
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

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            SearchHistoryDBHelper.getInstance().deleteAll(getAttachedActivity());
            makeSearchHistoryList();
        }
    }

    /**
     * Each instance shows one history term. mText is fixed at construction and rendered whenever
     * the grid updates the row.
     */
    private class ListAdapterItem extends AbsAdapterItem {
        private boolean mSearchHistory;
        private String mText;

        public ListAdapterItem(boolean isSearchHistory, String text) {
            mSearchHistory = isSearchHistory;
            mText = text;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int resID = ResourceUtil.getLayoutId(getAttachedActivity(), "search_item");
            return View.inflate(getAttachedActivity(), resID, null);
        }

        /**
         * A new click listener is set on every update, so a recycled row always carries the term
         * of its current position.
         */
        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int resID = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView) view.findViewById(resID);

            text.setText(mText);

            // Tapping a term replaces the field's contents with that term but does not search. The
            // user still has to use the search action or button.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInput.getText().clear();
                    mInput.getText().append(mText);
                }
            });
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
        }
    }

    /**
     * Empty or null text returns early and only makes the button clickable, so nothing is saved or
     * loaded. Otherwise the term is saved to history before the request is made, so failed
     * searches are recorded too.
     */
    public void search(String text) {
        LogUtil.d(TAG, "search: " + text);
        if(TextUtils.isEmpty(text)){
            mSearchButton.setClickable(true);
            return;
        }
        SearchHistoryDBHelper.getInstance().put(getAttachedActivity(),text);
        makeSearchHistoryList();
        // The loading dialog is hidden in both the success and the failure callback.
        showLoadingIndicatorDialog();
        ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.SearchProducts, new ProductHelper.OnProductLoadCallback(){

            @Override
            public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] result) {
                // A null or zero-length result still switches to the waterfall panel, but shows
                // only the no-result hint. For example, if three products come back, three
                // waterfall items are built from the combine_recommended_list_item layout and the
                // hint is hidden.
                hideLoadingIndicatorDialog();
                showWaterfallView();
                mSearchButton.setClickable(true);
                // Cleared first, so new results replace the earlier ones instead of being
                // appended, and a null or empty result shows only the no-result hint.
                mWaterfallAdapter.clear();
                if (result != null && result.length > 0) {
                    int resID = ResourceUtil.getLayoutId(context, "combine_recommended_list_item");
                    for (ProductItem item : result) {
                        // Every result item gets the shared mItemClickListener, so a tap on any
                        // product is handled in one place.
                        WaterfallAdapterItem adapter = ProductHelper.makeProductWaterfallAdapterItem(context,item,resID,mItemClickListener);
                        mWaterfallAdapter.addItem(adapter);
                    }
                    search_no.setVisibility(View.GONE);
                } else {
                    search_no.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                // On failure the earlier results stay as they were. A toast appears only when a
                // response object came back, so an error with a null response passes silently
                // apart from hiding the dialog.
                mSearchButton.setClickable(true);
                hideLoadingIndicatorDialog();
                if (response != null) {
                    showToast(response.error);
                }
            }
        },1,Integer.MAX_VALUE,text);
    }

    /**
     * Opens the details screen for a tapped product. Taps whose data is null are ignored.
     */
    private WaterfallAdapterItem.OnItemClickListener mItemClickListener = new WaterfallAdapterItem.OnItemClickListener() {

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, WaterfallAdapterItem.WaterfallData itemData) {
            if (itemData == null) {
                return;
            }
            // The value stored under the key "item" is cast to ProductItem. Any other stored type
            // would throw ClassCastException here.
            ProductItem item = (ProductItem) itemData.getData("item");
            add(getActivity(), new ProductDetailsFragment(item), true);
        }
    };


}
