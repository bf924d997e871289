/*
 * Shows the signed-in user's collected products in a three-column grid, filtered by category tabs,
 * and lets the user pick items and cancel their collection. Selecting a menu calls
 * makeCollectList. If mProduct is held, it filters that array into fresh, unselected grid items;
 * if mProduct is null, it loads the collection from the server and calls itself again. The edit,
 * cancel and select-all buttons get new listeners on every local rebuild, so they act on the
 * category shown last. Deleting sends one productCollect request per chosen item, and the shared
 * mDeletesLeft counter and mDeleteFailed flag make the grid reload once, after the last answer.
 */
package com.renvavo.fitsapp.app.tryon;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ExtendImageView;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollGridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.ProductDetailsFragment;
import com.renvavo.fitsapp.app.product.ProductHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;

/**
 * Built either with an array of collected products and a callback that hears of each canceled
 * collection, or empty, in which case the first menu selection fetches the list from the server.
 */
public class FitingtroomFragment extends BaseFragment {

    private MenuBar mMenubar;
    private ScrollGridView mCollectView;
    private BaseGridAdapter<AbsAdapterItem> mCollectAdapter;

    /**
     * The list the grid is filtered from. Null means makeCollectList must fetch it again, which is
     * how deletions force a fresh load.
     */
    private ProductItem[] mProduct;
    private CombineItem[] mCombine;

    /**
     * Told of each product whose cancel request returned resultCode 0. It may be null.
     */
    private OnProductCollectCancelCallback mProductCallback;
    /**
     * Told of each combine whose collection was canceled. combineCollect skips it when it is null.
     */
    private OnCombineCollectCancelCallback mCombineCallback;

    View fittintroon_image;
    /**
     * True while the grid is in edit mode. In edit mode each item shows its select icon, and a tap
     * toggles selection instead of opening details.
     */
    boolean iseditor = false;
    View all_delect;
    View  cancel_button;
    TextView  editor_button;
    TextView  remaining_num;
    TextView  all_num;
    /**
     * The last state applied by the select-all button. It is reset to false on entering edit mode,
     * so the first tap selects every item.
     */
    boolean isallselect = false;
    /**
     * The number of requests in the current delete batch not yet answered. The reload runs when it
     * drops to zero.
     */
    private int mDeletesLeft;
    /**
     * Set by any failed or rejected request in a batch so the success toast is skipped. The reload
     * clears it for the next batch.
     */
    private boolean mDeleteFailed;

    public FitingtroomFragment() {
    }

    /**
     * Keeps the given array itself, not a copy, so filtering reads whatever the caller's array
     * holds.
     */
    public FitingtroomFragment(final ProductItem[] collectList, final OnProductCollectCancelCallback callback) {
        this.mProduct = collectList;
        this.mProductCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView, whose returned view is searched for every widget below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "fittingroom_skucontrol_layout");

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "menubar");
        mMenubar = (MenuBar) view.findViewById(id);
        ensureCategoryMenus();

        id = ResourceUtil.getId(getAttachedActivity(), "fitting_grid");
        mCollectView = (ScrollGridView) view.findViewById(id);
        mCollectAdapter = new BaseGridAdapter<AbsAdapterItem>();
        mCollectView.setAdapter(mCollectAdapter);
        mCollectView.setNumColumns(3);
        // Only the top and bottom padding is converted from dp. The divider sizes and the side
        // padding of 10 are passed as given.
        int nOuter = AndroidUtils.dp2px(getAttachedActivity(), 5.0f);
        mCollectView.setVerticalDividerWidth(5);
        mCollectView.setHorizontalDividerHeight(17);
        mCollectView.setPadding(10, nOuter, 10, nOuter);

        id = ResourceUtil.getId(getAttachedActivity(), "all_delect");
        all_delect = view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "fittintroon_image");
        fittintroon_image = view.findViewById(id);
        fittintroon_image.setVisibility(View.GONE);
        id = ResourceUtil.getId(getAttachedActivity(), "cancel_button");
        cancel_button = view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "editor_button");
        editor_button = (TextView) view.findViewById(id);

        mMenubar.setOnMenuListener(new MenuBar.OnMenuListener() {
            @Override
            public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int i) {
            }

            @Override
            public void onMenuSelected(MenuBar menuBar, MenuView menuView, int i) {
                // The tag is the boxed category type set by makeCategoryMenu. i is the menu's
                // position, passed on so that rebuilt listeners keep it.
                final int type = (Integer) menuView.getTag();
                makeCollectList(type, view, i);
            }
        });
        // Selects the first menu, the -1 entry that makeCollectList treats as every category.
        mMenubar.setCurrentMenu(0);

        return view;
    }

    /**
     * Menus are added in this order, so position 0 is the unfiltered -1 entry and the rest follow
     * the categories as listed.
     */
    private void ensureCategoryMenus() {
        mMenubar.addMenu(makeCategoryMenu(-1));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Tops));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Coat));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Dress));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Skirt));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Trousers));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Necklace));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Bag));
        mMenubar.addMenu(makeCategoryMenu(Config.Type_Ornament));
    }

    /**
     * Inflates one tab, labels it with the text Config gives for the type, and tags it with the
     * type for the menu listener.
     */
    private MenuView makeCategoryMenu(final int type) {
        final int resId = ResourceUtil.getLayoutId(getAttachedActivity(), "fittingroom_skucontrol_menuview");
        final MenuView view = (MenuView) View.inflate(getAttachedActivity(), resId, null);

        final int id = ResourceUtil.getId(getAttachedActivity(), "text");
        final TextView tv = (TextView) view.findViewById(id);
        tv.setText(Config.getTryonTypeText(type));

        view.setTag(type);

        return view;
    }

    ListAdapterItem mmListAdapterItem[];

    //全选 删除 编辑

    private void makeCollectList(final int type, final View view, final int index) {
        // Cleared first, so the grid stays empty while signed out or while the list loads.
        mCollectAdapter.clear();
        if (!LoginHelper.isLogin()) {
            // Opens login with request code 1. The grid stays empty and no request is made.
            LoginActivity.launchMeForResult(this, 1);
        } else {
            final String accountId = LoginHelper.getLoginResponse().datas.key;
            // A held array is filtered locally; a null one is fetched from the server in the else
            // branch.
            if (null != mProduct) {
                mmListAdapterItem = new ListAdapterItem[mProduct.length];
                for (final ProductItem item : mProduct) {

                    // -1 keeps every product. Every new item starts unselected, so each rebuild
                    // drops earlier choices.
                    if (type == -1) {
                        mCollectAdapter.addItem(new ListAdapterItem(item, false));
                    } else {
                        final int tryonType = Config.getTryonType(item.model_class);
                        // A product is kept when its type equals the menu type, or when the menu
                        // type is the main type that Config.getMainType returns for the product's
                        // type. This way a parent tab also lists its sub-types.
                        if (tryonType == type) {
                            mCollectAdapter.addItem(new ListAdapterItem(item, false));
                        } else if (type == Config.getMainType(tryonType)) {

                            if (item !=  null) {
                                mCollectAdapter.addItem(new ListAdapterItem(item, false));
                            } else {
                                LogUtil.w(TAG, "===========");
                                mMenubar.removeMenu(type);
                            }
                        }
                    }
                }




                  //全选

                all_delect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the shared flag and copies it to every item in the adapter, so
                        // items picked one by one all end up in the same state.
                        isallselect = !isallselect;
                        for(int i = 0; i < mCollectAdapter.getCount(); i ++ ) {
                            ((ListAdapterItem)mCollectAdapter.getItem(i)).ischooes = isallselect;
                        }
                        mCollectAdapter.notifyDataSetChanged();
                    }
                });

                // 取消按钮

                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips edit mode before the rebuild, so the new items are drawn in the
                        // mode just chosen, with their selections dropped.
                        iseditor = !iseditor ;
                        makeCollectList(type, view, index);
                        all_delect.setVisibility(View.GONE);
                        cancel_button.setVisibility(View.GONE);
                        editor_button.setText("编辑");
                    }
                });


                        // 编辑按钮


                editor_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving edit mode sends one cancel-collect request for each chosen item;
                        // the grid and the toast wait until the last one has answered.
                        // Entering edit mode only changes the buttons.
                        iseditor = !iseditor ;
                        if (!iseditor) {
                            editor_button.setText("编辑");
                            all_delect.setVisibility(View.GONE);
                            cancel_button.setVisibility(View.GONE);
                            final Runnable reload = new Runnable() {
                                @Override
                                public void run() {
                                    // mDeleteFailed was set by any failed request in the batch.
                                    if (!mDeleteFailed) {
                                        showToast("删除产品成功");
                                    }
                                    // Cleared here so the next batch starts fresh.
                                    mDeleteFailed = false;
                                    makeCollectList(type, view, index);
                                }
                            };
                            // Example: with three items chosen, mDeletesLeft rises to 3 as the
                            // requests are sent, and whichever answer comes third runs reload
                            // once.
                            for (int i = 0; i < mCollectAdapter.getCount(); i++) {
                                if (((ListAdapterItem) mCollectAdapter.getItem(i)).ischooes) {
                                    // Clearing the list makes makeCollectList fetch the collection from
                                    // the server again rather than reuse the local array.
                                    mProduct = null;
                                    // Incremented before each request, so the counter covers every
                                    // chosen item by the time answers are counted.
                                    mDeletesLeft++;
                                    productCollect(i, (((ListAdapterItem) mCollectAdapter.getItem(i)).pItem), reload);
                                }
                            }
                            // With requests pending, the rebuild waits for the last answer. With
                            // none chosen, the code falls through and rebuilds from the held
                            // array.
                            if (mDeletesLeft > 0) {
                                return;
                            }
                        } else {
                            editor_button.setText("删除");
                            // Reset so the first select-all tap in this edit session selects every
                            // item.
                            isallselect = false;
                            all_delect.setVisibility(View.VISIBLE);
                            cancel_button.setVisibility(View.VISIBLE);
                        }
                        // Rebuilds the grid so that items show or hide their select icons for the
                        // new mode.
                        makeCollectList(type, view, index);
                        mCollectAdapter.notifyDataSetChanged();

                    }
                });
            } else {

                // Stays up until one of the two callbacks below runs.
                showLoadingIndicatorDialog();
                // Loads the collection for the account key, passing the arguments 1 and
                // Integer.MAX_VALUE.
                ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.CollectProducts, new ProductHelper.OnProductLoadCallback() {
                    @Override
                    public void onProductLoadSucceed(final Context context, final PageInfo pageInfo, final ProductItem[] productList) {
                        hideLoadingIndicatorDialog();
                        if (null != productList) {
                            // Stored before calling makeCollectList again, so the recursive call
                            // filters locally instead of fetching again.
                            mProduct = productList;
                            makeCollectList(type, view, index);
                            fittintroon_image.setVisibility(View.GONE);
                        } else {
                            // A null list shows the empty-state image. mProduct stays null, so the
                            // next selection fetches again.
                            AndroidUtils.MainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fittintroon_image.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    }

                    @Override
                    public void onProductLoadFailed(final Context context, final BaseResponse response, final ErrorInfo error) {
                        hideLoadingIndicatorDialog();
                        // Without a response, only the dialog is hidden and no message is shown.
                        if (null != response) {
                            showToast(response.error);
                        }
                    }
                }, 1, Integer.MAX_VALUE, accountId);
            }
        }
    }

    /**
     * Cancels one combine's collection. On resultCode 0 it removes the grid entry at the position
     * passed in and notifies mCombineCallback; otherwise it shows the server's error text.
     */
    private void combineCollect(final int index, final CombineItem item) {
        showLoadingIndicatorDialog();
        final String accountId = LoginHelper.getLoginResponse().datas.key;
        final String[] ids = new String[]{item.mc_id};
        RequestManager.cancelCombineCollect(getActivity(), accountId, ids, new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(final int requestId, final long taskId, final BaseResponse response, final BaseParser.DataFrom from) {
                hideLoadingIndicatorDialog();
                if (0 == response.resultCode) {
                    mCollectAdapter.removeItem(index);
                    if (null != mCombineCallback) {
                        mCombineCallback.onCombineCollectCancelCallback(item);
                    }
                } else {
                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(final int requestId, final long taskId, final ErrorInfo error) {
                hideLoadingIndicatorDialog();
                showToast("网络错误:" + error.errorCode);
            }
        });
    }

    /**
     * Cancels one product's collection as part of the batch started by the edit button, sending a
     * single goods_id per request.
     */
    private void productCollect(final int index, final ProductItem item, final Runnable reload) {
        showLoadingIndicatorDialog();
        final String accountId = LoginHelper.getLoginResponse().datas.key;
        final String[] ids = new String[]{item.goods_id};
        RequestManager.cancelProductCollect(getActivity(), accountId, ids, new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(final int requestId, final long taskId, final BaseResponse response, final BaseParser.DataFrom from) {
                hideLoadingIndicatorDialog();
                // A resultCode of 0 counts as success. The grid is reloaded from the server once
                // the last request has answered, and the owner is told through mProductCallback
                // if one was given.
                if (0 != response.resultCode) {
                    // Any rejection in the batch suppresses the success toast.
                    mDeleteFailed = true;
                }
                // Runs before this answer's callback or toast, so the reload of the last answer
                // starts first.
                if (--mDeletesLeft == 0) {
                    reload.run();
                }
                if (0 == response.resultCode) {
                    if (null != mProductCallback) {
                        mProductCallback.onProductCollectCanceled(item);
                    }
                } else {
                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(final int requestId, final long taskId, final ErrorInfo error) {
                hideLoadingIndicatorDialog();
                mDeleteFailed = true;
                // Network errors count as answers too, so the batch still reloads exactly once.
                if (--mDeletesLeft == 0) {
                    reload.run();
                }
                showToast("网络错误:" + error.errorCode);
            }
        });
    }

    /**
     * Implemented by the owner to hear of each product removed from the collection.
     */
    public static interface OnProductCollectCancelCallback {
        void onProductCollectCanceled(final ProductItem item);
    }

    public static interface OnCombineCollectCancelCallback {
        void onCombineCollectCancelCallback(final CombineItem item);
    }

    /**
     * A grid cell for either a product or a combine. pItem is checked first everywhere, so a cell
     * built from a product never reads cItem. ischooes is the cell's selection flag in edit mode.
     */
    private class ListAdapterItem extends AbsAdapterItem {

        private ProductItem pItem;
        private CombineItem cItem;
        boolean ischooes;

        public ListAdapterItem(ProductItem item, boolean chooes) {
            pItem = item;
            ischooes = chooes;
        }

        public ListAdapterItem(CombineItem item, boolean chooes) {
            this.cItem = item;
            ischooes = chooes;
        }


        /**
         * Inflates the cell and starts its image, decoding a product image with DecodeMode NONE
         * but a combine image with FIT_RECT.
         */
        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int resId = ResourceUtil.getLayoutId(getAttachedActivity(), "fittingroom_skucontrol_item_layout");
            final View view = View.inflate(getAttachedActivity(), resId, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            final ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setAutoRecyleBitmap(true);
            if (null != pItem) {
                image.setImageDataSource(pItem.imageInfo.url, null, BitmapLoader.DecodeMode.NONE);
            } else {
                image.setImageDataSource(cItem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_RECT);
            }
            image.startImageLoad();
            id = ResourceUtil.getId(getAttachedActivity(), "delect_button");
            ImageView view1 = (ImageView) view.findViewById(id);
            return view;
        }

        /**
         * Fills the title and price with a ￥ prefix. It shows the select icon only in edit mode
         * and picks the chosen or unchosen drawable from ischooes.
         */
        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "title");
            final TextView name = (TextView) view.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "price");
            final TextView price = (TextView) view.findViewById(id);
            if (null != pItem) {
                name.setText(pItem.goods_name);
                price.setText("￥ " + pItem.goods_price);
            } else {
                name.setText(cItem.mc_name);
                price.setText("￥ " + cItem.mc_price);
            }

            id = ResourceUtil.getId(getAttachedActivity(), "delect_button");
            final View delect_button = (ImageView) view.findViewById(id);

            LogUtil.w(TAG, "setOnClickListener = "+ischooes);

              //判断是否进入编辑状态
            if (iseditor) {
                delect_button.setVisibility(View.VISIBLE);
            } else {
                delect_button.setVisibility(View.GONE);
            }


            //判断是否选择
            if (ischooes) {
                ((ImageView) delect_button).setImageDrawable(getResources().getDrawable(R.drawable.fittingroom_delect_choose));

            } else {
                ((ImageView) delect_button).setImageDrawable(getResources().getDrawable(R.drawable.fittingroom_delect_unchoose));
            }

        }

        /**
         * Pairs with onRecycleViewResource and loads again the image released there, this time
         * with FIT_RECT for products as well.
         */
        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            final ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setAutoRecyleBitmap(true);
            if (null != pItem) {
                image.setImageDataSource(pItem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_RECT);
            } else {
                image.setImageDataSource(cItem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_RECT);
            }
            image.startImageLoad();

        }

        /**
         * Frees the cell's bitmap; onLoadViewResource loads it again.
         */
        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            final ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.recyleBitmapImage();
        }

        /**
         * In edit mode a tap flips this item's selection and swaps its icon directly. Outside edit
         * mode a product cell opens its details, and a combine cell does nothing.
         */
        @Override
        public void onItemClick(final View adapterView, final ViewGroup parent, final View view, final int position, final long id) {
            LogUtil.v(TAG, "onItemClick: " + view + "; " + position);
            int iid = ResourceUtil.getId(getAttachedActivity(), "delect_button");
            final View delect_button = (ImageView) view.findViewById(iid);

            if (iseditor) {
                // Only this item changes. isallselect is left as it was, so the next select-all
                // tap still flips from the last select-all state.
                ischooes = ischooes ? false : true;
                if (ischooes) {
                    ((ImageView) delect_button).setImageDrawable(getResources().getDrawable(R.drawable.fittingroom_delect_choose));
                } else {
                    ((ImageView) delect_button).setImageDrawable(getResources().getDrawable(R.drawable.fittingroom_delect_unchoose));
                }
            } else if (null != pItem) {
                add(getActivity(),  new ProductDetailsFragment(pItem), true);
            }
        }
    }
}
