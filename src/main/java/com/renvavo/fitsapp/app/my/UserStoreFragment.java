/*
 * Shows the logged-in user's store page: a header filled from a store-info request, a row of
 * navigation buttons, and a two-column grid whose contents change with the selected menu-bar
 * index. onCreateView wires the buttons, sends the store-info request and builds the grid and its
 * adapter, then selects menu 0. Menu selection goes through setMsareaOneSelected, which clears the
 * shared adapter and starts one of three list loads. Each load records the mListRequest value
 * current when it starts, and its success callback drops the result if that counter has since
 * moved, so only the latest choice fills the grid. Two private adapter item classes draw grid
 * cells from the same cell layout and open a details fragment when tapped.
 */
package com.renvavo.fitsapp.app.my;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.ShapeImageView;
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

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.MainFragment;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.CombineDetailsFragment;
import com.renvavo.fitsapp.app.product.ProductDetailsFragment;
import com.renvavo.fitsapp.app.product.ProductHelper;
import com.renvavo.fitsapp.app.product.ShoppingCartFragment;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.MicroStoreInfo;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;

/**
 * Every view and widget ID is looked up by resource name through ResourceUtil, not through
 * generated R constants.
 */
public class UserStoreFragment extends BaseFragment {

    /**
     * Menu bar that picks which list the grid shows; the listener set in onCreateView turns each
     * selection into a reload.
     */
    private MenuBar menarea_menubar_one;

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout ID is assigned before the super call; every widget below is then looked up in
        // the view that call returns.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_store_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //返回
        int id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_my");
        View makesure_back = view.findViewById(id);
        // Back button: the same path as the system back key of the attached activity.
        makesure_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                getAttachedActivity().onBackPressed();
            }
        });
        //回主页
        id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_home");
        View shiyouguest_home = view.findViewById(id);
        // Leaves this page for the app's home page through MainActivity.
        shiyouguest_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                MainActivity.backToHomepage(getAttachedActivity());
            }
        });
        //进入试衣场景
        id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_fitting");
        View shiyouguest_fitting = view.findViewById(id);
        // Opens the try-on scene through MainActivity.
        shiyouguest_fitting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });

        //进入购物车
        id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_shopping");
        View shiyouguest_shopping = view.findViewById(id);
        shiyouguest_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                // The cart needs a user key, so a guest is sent to LoginActivity with request code
                // 1 and the cart is not opened on this tap.
                if (!LoginHelper.isLogin()) {
                    LoginActivity.launchMeForResult(UserStoreFragment.this, 1);
                    return;
                } else {
                    // The session key from the stored login response is handed to the cart
                    // fragment.
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    add(getActivity(), new ShoppingCartFragment(userKey), true);
                }
            }
        });

        //分享
        id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_share");
        View shiyouguest_share = view.findViewById(id);
        shiyouguest_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                // Despite the share ID, the click replaces the current content with a new
                // MainFragment instead of adding it on top.
                replace(getActivity(), new MainFragment(), false);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest_name");
        // The header views are final so the anonymous callback and the Runnable below can reach
        // them.
        final TextView shiyouguest_name = (TextView) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "store_introduction");
        final TextView store_introduction = (TextView) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "head_portrait");
        final ShapeImageView head_portrait = (ShapeImageView) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "title_image");
        final ExtendImageView title_image = (ExtendImageView) view.findViewById(id);



        //商店信息
        String member_id = LoginHelper.getLoginResponse().datas.member_id;
        // The store is looked up by the member_id of the current login, so this page shows the
        // logged-in user's own store.
        RequestManager.loadMicroStoreInfo(getAttachedActivity(), member_id, new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // A resultCode of 0 is treated as success; only then is the response cast to
                // MicroStoreInfoResponse and its shop_info read.
                if (response.resultCode == 0) {
                    MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse) response;
                    final MicroStoreInfo mMicroStoreInfo = mMicroStoreInfoResponse.datas.shop_info;
                    // The view updates are posted to the main handler, so they run on the UI
                    // thread whichever thread delivers the callback.
                    AndroidUtils.MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shiyouguest_name.setText(mMicroStoreInfo.m_name);
                            store_introduction.setText(mMicroStoreInfo.m_desc);
                            LogUtil.w(TAG, "mMicroStoreInfo" + mMicroStoreInfo.member_avatar);

                            // Avatar and background are optional; when either is null its image
                            // view keeps whatever the layout gave it and no load starts.
                            if (mMicroStoreInfo.member_avatar != null) {
                                head_portrait.setImageDataSource(mMicroStoreInfo.member_avatar.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                                head_portrait.startImageLoad();
                            }
                            if (mMicroStoreInfo.member_backgroud != null) {
                                title_image.setImageDataSource(mMicroStoreInfo.member_backgroud.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                                title_image.startImageLoad();
                            }
                        }
                    });
                } else {
                    // A non-zero resultCode gets a generic "failed to get store info" toast; the
                    // response's own error text is not shown.
                    showToast("获取商店信息失败");
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                // Transport-level failure; the ErrorInfo is appended to the toast through its
                // string form.
                showToast("网络加载失败" + error);
            }

        });

        id = ResourceUtil.getId(getAttachedActivity(), "models_grid");
        mProductView = (ScrollGridView) view.findViewById(id);
        // One adapter serves all three lists; setMsareaOneSelected clears it before each load, so
        // items never mix across menus.
        mProductAdapter = new BaseGridAdapter<>();
        mProductView.setAdapter(mProductAdapter);
        mProductView.setNumColumns(2);
        // 5dp converted to pixels for the screen, e.g. 10px at density 2.0, used for both divider
        // sizes and all four paddings.
        int space = AndroidUtils.dp2px(getAttachedActivity(), 5.0f);

        mProductView.setVerticalDividerWidth(space);
        mProductView.setHorizontalDividerHeight(space);
        mProductView.setPadding(space, space, space, space);

        id = ResourceUtil.getId(getAttachedActivity(), "menubar");
        menarea_menubar_one = (MenuBar) view.findViewById(id);
        // The listener is attached before setCurrentMenu(0), so selecting the first menu can route
        // through it into the first list load.
        menarea_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
            @Override
            public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {}

            @Override
            public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                // Unselect events are ignored; every selection, including the first, reloads the
                // grid.
                setMsareaOneSelected(menuIndex);
            }
        });

        menarea_menubar_one.setCurrentMenu(0);

        return view;
    }

    /**
     * Bumps the request counter before clearing, so late results from any earlier load are
     * dropped. Example: with the counter at 5, choosing menu 1 makes it 6 and the product load
     * keeps 6; choosing menu 2 next makes it 7; when the product result then arrives, 6 is not 7
     * and it is ignored.
     */
    protected void setMsareaOneSelected(final int menuIndex) {
        //0：我发布的搭配。1：收藏的单品。其他：收藏的搭配。
        mListRequest++;
        mProductAdapter.clear();
        if (menuIndex == 0) {
            // Index 0 loads the user's published combines, 1 the collected products, and any other
            // index the collected combines.
            loadMyCombineList();
        } else if (menuIndex == 1) {
            loadProductList();
        } else {
            loadCombineList();
        }
    }

    //加载我发布的搭配
    public void loadMyCombineList() {
        String userkey = LoginHelper.getLoginResponse().datas.key;
        // Snapshot of the counter, checked again when the result returns.
        final int request = mListRequest;
        // Asks ProductHelper for PublishCombines with the arguments 1 and Integer.MAX_VALUE plus
        // the user key; the returned PageInfo is not used.
        ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.PublishCombines,
                new ProductHelper.OnCombineLoadCallback() {
                    @Override
                    public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                        // Stale result: another menu was chosen after this load began, so adding
                        // these items would mix them into the newer list.
                        if (request != mListRequest) {
                            return;
                        }
                        // Only a null array triggers the empty-list toast; an empty non-null array
                        // adds nothing and shows no message.
                        if (combineList != null) {
                            for (CombineItem item : combineList) {
                                mProductAdapter.addItem(new CombineAdapterItem(item));
                            }
                        } else {
                            showToast("没有关注搭配哦，赶紧去关注一个！");
                        }
                    }

                    @Override
                    public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                        // Failures are not checked against the counter, so a stale load can still
                        // show its error toast; the text comes straight from response.error.
                        showToast(response.error);
                    }
                }, 1, Integer.MAX_VALUE, userkey);
    }

    /**
     * Same pattern as loadMyCombineList, but fetches the collected products (CollectProducts) and
     * wraps each one in a ProductAdapterItem.
     */
    public void loadProductList() {
        String userkey = LoginHelper.getLoginResponse().datas.key;
        final int request = mListRequest;
        ProductHelper.loadProductList(getAttachedActivity(),
                ProductHelper.ProductFrom.CollectProducts,
                new ProductHelper.OnProductLoadCallback() {
                    @Override
                    public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
                        if (request != mListRequest) {
                            return;
                        }
                        if (productList != null) {
                            for (ProductItem item : productList) {
                                mProductAdapter.addItem(new ProductAdapterItem(item));
                            }
                        } else {
                            showToast("没有关注单品哦，赶紧去关注一个！");
                        }

                    }

                    @Override
                    public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                        showToast(response.error);
                    }
                }, 1, Integer.MAX_VALUE, userkey);

    }

    /**
     * Same pattern for the collected combines (CollectCombines); its empty-list toast is the same
     * text as the published-combine one.
     */
    public void loadCombineList() {
        String userkey = LoginHelper.getLoginResponse().datas.key;
        final int request = mListRequest;
        ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.CollectCombines,
                new ProductHelper.OnCombineLoadCallback() {
                    @Override
                    public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                        if (request != mListRequest) {
                            return;
                        }
                        if (combineList != null) {
                            for (CombineItem item : combineList) {
                                mProductAdapter.addItem(new CombineAdapterItem(item));
                            }
                        } else {
                            showToast("没有关注搭配哦，赶紧去关注一个！");
                        }
                    }

                    @Override
                    public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                        showToast(response.error);
                    }
                }, 1, Integer.MAX_VALUE, userkey);
    }

    /**
     * Grid cell for a CombineItem: onUpdateView fills the texts and sizes the image,
     * onLoadViewResource starts the image download, and a tap opens the combine's details.
     */
    private class CombineAdapterItem extends AbsAdapterItem {
        CombineItem mItem = null;

        public CombineAdapterItem(CombineItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            // The cell is inflated with a null parent; its sizing comes from autoFitViewDimension
            // in onUpdateView.
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_store_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            final ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image size is fitted to the parent grid in FIT_IN_WIDTH mode with a factor of
            // 1.0f, each time the cell is updated.
            ViewTools.autoFitViewDimension(image,
                    parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

            id = ResourceUtil.getId(getAttachedActivity(), "product_name");
            final TextView name = (TextView) view.findViewById(id);
            name.setText(mItem.mc_name);


            id = ResourceUtil.getId(getAttachedActivity(), "price");
            final TextView price = (TextView) view.findViewById(id);
            // The price is shown with a yen sign prefix; string concatenation turns whatever type
            // mc_price has into text.
            price.setText("￥" + mItem.mc_price);


            id = ResourceUtil.getId(getAttachedActivity(), "collect");
            final TextView product_collect = (TextView) view.findViewById(id);
            // The empty-string concatenation turns the collect count into text before it is set.
            product_collect.setText("" + mItem.mc_collect);
        }

        /**
         * The image download starts here, apart from the text binding in onUpdateView; the image
         * view's scale type and size are set there.
         */
        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            final ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // Reads mc_image.url directly, so each combine is expected to carry an image object.
            image.setImageDataSource(mItem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
            LogUtil.w(TAG, "setImageDataSource" + mItem.mc_image.url);
            image.startImageLoad();
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            if (mItem != null) {
                // The details fragment is added on top of this one, and receives the whole
                // CombineItem.
                add(getActivity(), new CombineDetailsFragment(mItem), true);
            }
        }
    }

    /**
     * Grid cell for a ProductItem, built like CombineAdapterItem on the same cell layout, but
     * reading the goods_ fields and imageInfo.
     */
    private class ProductAdapterItem extends AbsAdapterItem {
        ProductItem mItem = null;

        public ProductAdapterItem(ProductItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_store_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(),"image");
            final ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(image,
                    parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

            id = ResourceUtil.getId(getAttachedActivity(),"product_name");
            final TextView name = (TextView) view.findViewById(id);
            name.setText(mItem.goods_name);


            id = ResourceUtil.getId(getAttachedActivity(), "price");
            final TextView price = (TextView) view.findViewById(id);
            price.setText("￥" + mItem.goods_price);


            id = ResourceUtil.getId(getAttachedActivity(), "collect");
            final TextView product_collect = (TextView) view.findViewById(id);
            product_collect.setText("" + mItem.goods_collect);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            final ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // The product's image URL comes from imageInfo, decoded in FIT_WIDTH mode like the
            // combine cells.
            image.setImageDataSource(mItem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
            LogUtil.w(TAG, "setImageDataSource" + mItem.imageInfo.url );
            image.startImageLoad();
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            if (mItem != null) {
                // Opens ProductDetailsFragment for this product on top of the store page.
                add(getActivity(), new ProductDetailsFragment(mItem), true);
            }
        }
    }

    /**
     * Grid that shows whichever list is selected, with two columns set up in onCreateView.
     */
    private ScrollGridView mProductView;
    /**
     * Shared adapter holding combine or product cells, refilled on every menu change.
     */
    private BaseGridAdapter<AbsAdapterItem> mProductAdapter;
    /**
     * Load counter that starts at 0 and is raised once per menu selection; load callbacks compare
     * their snapshot with it to spot stale results.
     */
    private int mListRequest;

}
