/*
 * Shows the transaction details screen for a set of orders and a recommendation grid beneath it.
 * The constructor stores a user key, order ids and a total amount, which two buttons pass on to
 * the order-details and evaluation fragments. A third button hands control to the activity's back
 * handling. The grid starts empty and is filled through a callback of
 * ProductHelper.loadCombineList. Each loaded combine becomes a TransactionRecommendedItem, which
 * sets name and price in onUpdateView, loads its image in onLoadViewResource and opens the
 * combine's details when clicked.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BitmapLoader;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;

/**
 * 用户界面-交易详情界面
 */
public class ShoppingCartTransactionDetailsFragment extends BaseFragment {

    /**
     * Empty until the load callback appends items; nothing else adds to it.
     */
    private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
    private GridView transaction_recommended;
    /**
     * Along with orderIds and allMoney, this is only read by the click listeners, which forward it
     * unchanged.
     */
    String userkey;
    String[] orderIds;
    private float allMoney;

    public ShoppingCartTransactionDetailsFragment(String key, String[] order, float allMoney) {
        this.orderIds = order;
        this.userkey = key;
        this.allMoney = allMoney;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Must be set before super.onCreateView, whose returned view is searched for every id
        // below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
                "shopping_cart_transaction_details_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "checkstand_back");
        View checkstand_back = view.findViewById(id);
        checkstand_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                // Delegates to the activity, so going back follows its own back-stack handling.
                getAttachedActivity().onBackPressed();
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "look_makesure");
        View look_makesure = view.findViewById(id);
        look_makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "查看订单详情");
                // The details fragment gets the same key, order ids and total that this fragment
                // was built with.
                add(getActivity(), new ShoppingCartOrderDetailsFragment(userkey, orderIds, allMoney), true);

            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "immediate_evaluation");
        View immediate_evaluation = view.findViewById(id);
        immediate_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "立即评价");
                // The evaluation fragment receives the key and order ids but not the total.
                add(getActivity(), new ShoppingCartTransactionEvaluationFragment(userkey, orderIds), true);

            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "transaction_recommended");
        transaction_recommended = (GridView) view.findViewById(id);
        mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
        transaction_recommended.setAdapter(mGridAdapter);
        mGridAdapter.clear();

        // Items are appended only in the success callback, so the grid stays empty until results
        // arrive and stays empty after a failure.
        ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.MainRecommendCombines,
                new ProductHelper.OnCombineLoadCallback() {
                    @Override
                    public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                        // A null or empty list adds nothing; otherwise combines are appended in
                        // the order given.
                        if (combineList != null && combineList.length > 0) {
                            for (CombineItem mRecommendItem : combineList) {
                                mGridAdapter.addItem(new TransactionRecommendedItem(mRecommendItem));
                            }
                        }
                    }

                    @Override
                    public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                        // A failure with a null response shows no message; otherwise the
                        // response's error text is shown as a toast.
                        if (response != null) {
                            showToast(response.error);
                        }
                    }
                }, 1, Integer.MAX_VALUE, "");

        return view;
    }

    private class TransactionRecommendedItem extends AbsAdapterItem {
        /**
         * The combine this cell displays and opens on click.
         */
        private CombineItem item;

        public TransactionRecommendedItem(CombineItem mRecommendItem) {
            this.item = mRecommendItem;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int id = ResourceUtil.getLayoutId(getAttachedActivity(), "product_details_list_item");
            View view = View.inflate(getAttachedActivity(), id, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Sizes the image against the grid parent in onUpdateView; the picture itself is
            // fetched separately in onLoadViewResource.
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);

            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(item.mc_name);

            id = ResourceUtil.getId(getAttachedActivity(), "price");
            TextView price = (TextView) view.findViewById(id);
            // String concatenation turns the price into text with no formatting, so a float price
            // of 199 shows as "199.0".
            price.setText("" + item.mc_price);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // Any exception, such as a null mc_image, is caught and logged, and the cell keeps its
            // current image.
            try {
                image.setImageDataSource(item.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                image.startImageLoad();
            } catch (Exception e) {
                LogUtil.w(TAG, "", e);
            }
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            // Opens the details of this cell's own combine, not one looked up by position.
            add(getActivity(), new CombineDetailsFragment(item), true);
        }

    }
}
