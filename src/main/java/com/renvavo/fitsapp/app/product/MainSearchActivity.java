/*
 * Runs a product search screen that shows either a list of saved search words or a waterfall grid
 * of product results, with only one visible at a time. Touching the input brings up the history
 * list. The keyboard's search action saves the word through SearchHistoryDBHelper, rebuilds the
 * list and asks ProductHelper for matching products, and a successful load fills the waterfall and
 * shows it. Both adapters are assigned only in onCreateView, so onFirstStart, search and the list
 * item callbacks depend on it having run first. Tapping a product pushes ProductDetailsFragment,
 * and the clear row at the end of the list deletes all stored words.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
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

import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.db.SearchHistoryDBHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;

import java.util.List;

public class MainSearchActivity extends BaseFragment {

    private EditText mInput;
    private View main_classification;
    private ScrollListView mListView;
    /**
     * Holds one ListAdapterItem per stored word followed by a single ClearHistoryItem, and is
     * rebuilt from scratch by each makeSearchHistoryList call.
     */
    private BaseAdapter<AbsAdapterItem> mListAdapter;
    private ScrollWaterfallView mWaterfallView;
    /**
     * Filled only by a successful product load, and emptied at the start of each success callback.
     */
    private BaseWaterfallAdapter<AbsAdapterItem> mWaterfallAdapter;

    /**
     * Shared by every product item added to the waterfall, so all result taps go through this one
     * listener; a null data argument is ignored.
     */
    private WaterfallAdapterItem.OnItemClickListener mItemClickListener =
        new WaterfallAdapterItem.OnItemClickListener() {
            @Override
            public void onItemClick(View adapterView, ViewGroup parent, View view, int position,
                    WaterfallAdapterItem.WaterfallData data) {
                if (data != null) {
                    // Expects a ProductItem under the "item" key; any other type stored there
                    // makes this cast throw ClassCastException.
                    ProductItem productItem = (ProductItem)data.getData("item");
                    add(getActivity(), new ProductDetailsFragment(productItem), true);
                }
            }
        };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreateView so the base call can use it when building the view
        // returned below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "main_search_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "main_input");
        mInput = (EditText)view.findViewById(id);
        // Only the IME search action starts a search; returning true consumes it, and any other
        // action returns false so default handling still applies.
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MainSearchActivity.this.search(mInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // A touch-down swaps the results out for the history list; returning false lets the
        // EditText still process the touch, so focus and cursor placement behave normally.
        mInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showListView();
                }
                return false;
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "main_home_search");
        View main_home_search = view.findViewById(id);
        main_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add(getActivity(), new SearchFragment(), false);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "main_classification");
        main_classification = view.findViewById(id);
        main_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "list");
        mListView = (ScrollListView)view.findViewById(id);
        mListView.setHorizontalDividerHeight(1);
        mListView.setHorizontalDividerColor(0xFFC7C7C7);
        mListAdapter = new BaseAdapter<AbsAdapterItem>();
        mListView.setAdapter(mListAdapter);

        id = ResourceUtil.getId(getAttachedActivity(), "waterfall");
        mWaterfallView = (ScrollWaterfallView)view.findViewById(id);
        mWaterfallAdapter = new BaseWaterfallAdapter<AbsAdapterItem>();
        mWaterfallView.setAdapter(mWaterfallAdapter);

        // 10dp is converted to pixels once and used for the column gap, the row gap and the left,
        // top and right padding; at a density of 2.0, for example, space is about 20 pixels. The
        // bottom padding is 0.
        int space = AndroidUtils.dp2px(getAttachedActivity(), 10.0f);
        mWaterfallView.setVerticalDividerWidth(space);
        mWaterfallView.setHorizontalDividerHeight(space);
        mWaterfallView.setPadding(space, space, space, 0);

        return view;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        // History is loaded on first start, after onCreateView has created mListAdapter.
        makeSearchHistoryList();
    }

    /**
     * Posting to the main handler lets callers on any thread use it, and both views change in one
     * runnable, so once it runs the list is visible and the waterfall is gone.
     */
    private void showListView() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mWaterfallView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirror of showListView, called from the product-load success callback.
     */
    private void showWaterfallView() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.GONE);
                mWaterfallView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads every stored word and rebuilds the list: clear, one history row per word in the order
     * queryAll returns, then the clear row last. With no stored words the list still holds that
     * single clear row. The database query runs inside the posted runnable, on the main thread.
     */
    private void makeSearchHistoryList() {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<String> words =
                    SearchHistoryDBHelper.getInstance().queryAll(getAttachedActivity());
                mListAdapter.clear();
                for (String w : words) {
                    mListAdapter.addItem(new MainSearchActivity.ListAdapterItem(true, w));
                }
                mListAdapter.addItem(new MainSearchActivity.ClearHistoryItem());
            }
        });
    }

    private void search(String text) {
        LogUtil.d(TAG, "search: " + text);

        // Null or empty text is only logged; nothing is saved or loaded.
        if (!TextUtils.isEmpty(text)) {
            // Saving before the rebuild puts the new word in the list that makeSearchHistoryList
            // produces.
            SearchHistoryDBHelper.getInstance().put(getAttachedActivity(), text);
            makeSearchHistoryList();

            // The dialog shown here is hidden in both the success and failure callbacks.
            showLoadingIndicatorDialog();
            ProductHelper.loadProductList(getAttachedActivity(),
                ProductHelper.ProductFrom.SearchProducts,
                new ProductHelper.OnProductLoadCallback() {
                    @Override
                    public void onProductLoadSucceed(final Context context, PageInfo pageInfo, ProductItem[] productList) {
                        hideLoadingIndicatorDialog();
                        showWaterfallView();

                        // The adapter is cleared first, so a null or empty result leaves no
                        // earlier items in the waterfall.
                        mWaterfallAdapter.clear();
                        if (productList != null && productList.length > 0) {
                            // Resolved once per result set and reused for every product in it.
                            final int layoutResID =
                                ResourceUtil.getLayoutId(context, "product_list_item");

                            for (ProductItem item: productList) {
                                mWaterfallAdapter.addItem(ProductHelper.makeProductWaterfallAdapterItem(context, item, layoutResID, mItemClickListener));
                            }
                        }
                    }

                    @Override
                    public void onProductLoadFailed(Context context, BaseResponse response,
                            ErrorInfo err) {
                        hideLoadingIndicatorDialog();
                        // A toast appears only when a response object came back; with a null
                        // response the dialog just closes.
                        if (response != null) {
                            showToast(response.error);
                        }
                    }
                }, 1, Integer.MAX_VALUE, text);
        }
    }

    /**
     * Row for one word; when mSearchHistory is true the delete button removes the word, otherwise
     * the button is hidden. The only construction shown passes true.
     */
    private class ListAdapterItem extends AbsAdapterItem {

        private String mText;
        private boolean mSearchHistory;

        public ListAdapterItem(boolean searchHistory, String text) {
            mSearchHistory = searchHistory;
            mText = text;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layoutResID =
                ResourceUtil.getLayoutId(getAttachedActivity(), "search_item");
            return View.inflate(getAttachedActivity(), layoutResID, null);
        }

        @Override
        public void onUpdateView(View view, final int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView)view.findViewById(id);
            text.setText(mText);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInput.getText().clear();
                    mInput.getText().append(mText);
                }
            });

            id = ResourceUtil.getId(getAttachedActivity(), "confirm_button");
            View confirm_button = view.findViewById(id);
            confirm_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInput.getText().clear();
                    mInput.getText().append(mText);
                }
            });

            id = ResourceUtil.getId(getAttachedActivity(), "delete_button");
            View delete_button = view.findViewById(id);
            // History rows delete the word from the database and then remove the row at the
            // position captured when this view was bound. Other rows use INVISIBLE, so the button
            // keeps its space in the layout.
            if (mSearchHistory) {
                delete_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchHistoryDBHelper.getInstance()
                            .delete(getAttachedActivity(), mText);
                        mListAdapter.removeItem(position);
                    }
                });
            }
            else {
                delete_button.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

    /**
     * Always the last row of the history list; its view carries no per-row data, so onUpdateView
     * has nothing to set.
     */
    private class ClearHistoryItem extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layoutResID =
                ResourceUtil.getLayoutId(getAttachedActivity(), "search_clearhistory_item");
            return View.inflate(getAttachedActivity(), layoutResID, null);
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

        /**
         * Deletes every stored word and rebuilds the list, which then holds only this clear row.
         */
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            SearchHistoryDBHelper.getInstance().deleteAll(getAttachedActivity());
            makeSearchHistoryList();
        }
    }
}
