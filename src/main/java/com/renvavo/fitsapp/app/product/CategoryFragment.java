/*
 * Shows a two-level category browser: a top menu picks a section, and each pick replaces the
 * content with a sub-fragment for that index, where 0 means single products and any other value
 * means combinations. The sub-fragment fills a recommended grid from ProductHelper. When its own
 * menu selects entry 0, it also fills a category grid from RequestManager, keeping a named
 * top-level category and its third-level children. Product and combination cells fetch their
 * collected state when logged in and toggle it through RequestManager. Actions that need a user
 * key send the user to LoginActivity with request code 1 when LoginHelper reports no login.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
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

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;

/**
 * 分类界面
 */
public class CategoryFragment extends BaseFragment {

    /**
     * Top-level section menu. Its selected index becomes the sub-fragment's category index: 0
     * selects product data and any other value selects combination data.
     */
    private MenuBar category_menubar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by resource name at run time and stored before
        // super.onCreateView is called. Every id below is then searched in the view that
        // super.onCreateView returns.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "category_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id;
        // Ids are resolved by name through ResourceUtil, and one int variable is reused for every
        // lookup.
        id = ResourceUtil.getId(getAttachedActivity(), "back_button");
        View back_button = view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the host activity's back handling, so this screen adds no back
                // behaviour of its own.
                getAttachedActivity().onBackPressed();
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "fitting_button");
        View fitting_button = view.findViewById(id);
        fitting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "试衣间");
                // Opens the try-on scene through MainActivity's static launcher. Unlike the cart,
                // this needs no login check.
                MainActivity.launchTryonScene(getAttachedActivity());

            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "shopcart_button");
        View shopcart_button = view.findViewById(id);
        shopcart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "购物车");
                // The cart needs the login key. Without a login the user is sent to LoginActivity
                // with request code 1, the same code every login prompt in this file uses.
                if (!LoginHelper.isLogin()) {
                    LoginActivity.launchMeForResult(CategoryFragment.this, 1);
                }else{
                    // The key is read from the cached login response and handed to the cart
                    // fragment at construction.
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    CategoryFragment.add(CategoryFragment.this.getActivity(), new ShoppingCartFragment(userKey), true);
                }
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "category_menubar");
        category_menubar = (MenuBar) view.findViewById(id);
        // Only selection matters here; unselect events are ignored.
        category_menubar.setOnMenuListener(new MenuBar.OnMenuListener() {
            @Override
            public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
            }

            @Override
            public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                LogUtil.d(TAG, "onMenuSelected: "+menuIndex);
                setMsareaOneSelected(view,menuIndex);
            }
        });
        // Set after the listener is attached so that, if MenuBar reports this initial selection,
        // section 0 is shown at once.
        category_menubar.setCurrentMenu(0);

        return view;
    }

    private void setMsareaOneSelected(View view,int index ){
        // Each selection builds a fresh sub-fragment carrying the menu index, so no grid content
        // or sub-menu choice from the previous section survives the switch.
        replace(this, new CategoryTwoFragmet(index), false);
    }

    /**
     * Sub-fragment for one top-level section. It holds two grids: a recommended one filled once at
     * creation, and a category list rebuilt on every sub-menu selection.
     */
    private class CategoryTwoFragmet extends BaseFragment {

        private MenuBar category_two_menubar;
        private GridView category_recommended;
        /**
         * Created once per view and filled asynchronously by the ProductHelper callbacks below.
         */
        private BaseGridAdapter<AbsAdapterItem> category_recommended_Adapter;
        private GridView category_list;
        /**
         * Replaced by a new adapter on every setMsareaTwoSelected call.
         */
        private BaseGridAdapter<AbsAdapterItem> category_list_Adapter;
        /**
         * Top-level menu index from the constructor. It selects product versus combination data
         * for both the recommended grid and the category list.
         */
        private int categoryIndex;

        CategoryTwoFragmet(int index){
            categoryIndex = index;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "category_two_layout");
            View view = super.onCreateView(inflater, container, savedInstanceState);

            int id;
            id = ResourceUtil.getId(getAttachedActivity(), "category_two_menubar");
            category_two_menubar = (MenuBar) view.findViewById(id);
            category_two_menubar.setOnMenuListener(new MenuBar.OnMenuListener() {
                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    LogUtil.d(TAG, "onMenuSelected: "+menuIndex);
                    // Passes the fixed categoryIndex together with the sub-menu position and the
                    // root view, in which the category grid is looked up.
                    setMsareaTwoSelected(categoryIndex,menuIndex,view);
                }
            });
            // Selects the first sub-menu entry, the only entry that setMsareaTwoSelected maps to
            // data.
            category_two_menubar.setCurrentMenu(0);

            id = ResourceUtil.getId(getAttachedActivity(), "title");
            final TextView title = (TextView) view.findViewById(id);

            id = ResourceUtil.getId(getAttachedActivity(), "category_recommended");
            category_recommended = (GridView) view.findViewById(id);
            category_recommended_Adapter = new BaseGridAdapter<AbsAdapterItem>();
            category_recommended.setAdapter(category_recommended_Adapter);
            // Section 0 fills the grid with product cells and every other section with combination
            // cells. The title text follows the same split.
            if (categoryIndex == 0){
                title.setText("单品推荐");
                // The adapter was just created, so this leaves it empty before the asynchronous
                // load appends to it.
                category_recommended_Adapter.clear();

                // Loads the main recommended products. Each product becomes one
                // ProductItemsAdapterItem, appended in list order.
                ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.MainRecommendProducts,new ProductHelper.OnProductLoadCallback() {
                    @Override
                    public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
                        // A null or empty list adds nothing and leaves the grid empty. A failed
                        // product load is also silent.
                        if (productList != null && productList.length > 0) {
                            for (ProductItem product : productList) {
                                category_recommended_Adapter.addItem(new ProductItemsAdapterItem(product));
                            }
                        }
                    }

                    @Override
                    public void onProductLoadFailed(Context context, BaseResponse respnose, ErrorInfo error) {

                    }
                },1 , Integer.MAX_VALUE , "");


            }else {
                title.setText("搭配推荐");
                category_recommended_Adapter.clear();

                // Loads the main recommended combinations, each appended as one
                // CombineItemAdapterItem.
                ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.MainRecommendCombines, new ProductHelper.OnCombineLoadCallback() {
                    @Override
                    public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                        if (combineList != null && combineList.length > 0) {
                            for (CombineItem mRecommendItem : combineList) {
                                category_recommended_Adapter.addItem(new CombineItemAdapterItem(mRecommendItem));
                            }
                        }
                    }

                    @Override
                    public void onCombineLoadFailed(Context context, BaseResponse respnose, ErrorInfo error) {
                        // Only a failure that carries a response shows its error text; a failure
                        // with a null response shows nothing.
                        if(respnose != null){
                            showToast(respnose.error);
                        }

                    }
                },1 , Integer.MAX_VALUE , "");

            }

            return view;
        }

        /**
         * Grid cell for one product, with a collect toggle whose state is kept in mlike.
         */
        private class ProductItemsAdapterItem extends AbsAdapterItem {

            private ProductItem product;
            /**
             * Copy of the server's is_favorite value. 1 means collected, and any other value is
             * drawn as not collected. It stays 0 until the status query answers.
             */
            int mlike;

            public ProductItemsAdapterItem(ProductItem productList) {
                product = productList;
            }

            @Override
            public View onCreateView(int position, ViewGroup parent) {
                // Uses the combination cell layout for products. Name and price are filled in
                // onUpdateView and the image in onLoadViewResource.
                int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_recommended_list_item");
                final View view = View.inflate(getAttachedActivity(), layout, null);

                int id;
                id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
                final ImageView like = (ImageView) view.findViewById(id);
                // A logged-in user gets the collected state from the server. Otherwise the icon
                // shows not-collected, and a tap either prompts login or, if the user has logged
                // in since, runs the same status query.
                if (LoginHelper.isLogin()){
                    loginlike(view);
                }else {
                    ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection");
                    like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!LoginHelper.isLogin()){
                                LoginActivity.launchMeForResult(CategoryFragment.this, 1);
                            }else{
                                loginlike(view);
                            }
                        }
                    });
                }
                // The view is returned before the status query answers. The icon and its tap
                // action are set later from the callback.
                return view;
            }

            @Override
            public void onUpdateView(View view, int position, ViewGroup parent) {
                int id;
                id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                // Sizes the image against the parent width through ViewTools with factor 0.7f, the
                // same factor the combination cell uses.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);

                id = ResourceUtil.getId(getAttachedActivity(), "name");
                final TextView name = (TextView) view.findViewById(id);
                id = ResourceUtil.getId(getAttachedActivity(), "price_name");
                final TextView price_name = (TextView) view.findViewById(id);
                // A null product leaves both text views unchanged.
                if (product != null){
                    name.setText(product.goods_name);
                    // The price gets a currency-sign-and-space prefix; for example, a goods_price
                    // of 99 displays as "￥ 99".
                    price_name.setText("￥ "+product.goods_price);
                }

            }

            @Override
            public void onLoadViewResource(View view, int position, ViewGroup parent) {
                int id;
                id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);

                // Any exception while starting the load, such as one from a null product or
                // imageInfo, is logged, and the cell stays without an image.
                try {
                    image.setImageDataSource(product.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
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
                if(product != null){
                    // Opens product details with add(..., true), the same call shape every detail
                    // and list screen in this file uses.
                    CategoryTwoFragmet.add(CategoryTwoFragmet.this.getActivity(), new ProductDetailsFragment(product), true);
                }
            }

            /**
             * Asks the server whether this product is collected under the current key. On
             * resultCode 0 it stores is_favorite and redraws the icon; any other code or a request
             * error leaves the icon as it is. Callers must have checked the login first, because
             * the key is read straight from the login response.
             */
            public void loginlike(View view){
                if (product != null) {
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    RequestManager.isProductCollected(getAttachedActivity(), product.goods_id, userKey, new RequestManager.RequestCallback() {
                        @Override
                        public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                            if (response.resultCode == 0) {
                                mlike = ((IsCollectedResponse) response).datas.is_favorite;
                                // Redrawing from the callback also binds the tap action that
                                // matches the fetched state.
                                updatemlikeStatus(view, product.goods_id);
                            }
                        }

                        @Override
                        public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                        }
                    });
                }
            }

            /**
             * Draws the icon for mlike and binds the one tap action that state allows: cancel when
             * collected, add otherwise. A successful request flips mlike and calls this method
             * again, which rebinds the listener. Trace: mlike 0, tap adds, success sets 1, the
             * icon becomes "collection1" and gets a cancel listener.
             */
            private void updatemlikeStatus(final View view, final String goodId) {
                int id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
                final ImageView like = (ImageView) view.findViewById(id);
                // Both the cancel and the add request read the key at click time.
                if (mlike == 1) {
                    ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection1");
                    like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!LoginHelper.isLogin()){
                                LoginActivity.launchMeForResult(CategoryFragment.this, 1);
                            }else {
                                String userkey = LoginHelper.getLoginResponse().datas.key;
                                LogUtil.v(TAG, "cancelProductCollect: " + goodId);
                                // The goods id is wrapped in a one-element array because the
                                // cancel call takes an array of ids.
                                RequestManager.cancelProductCollect(getAttachedActivity(), userkey, new String[]{goodId}, new RequestManager.RequestCallback() {
                                    @Override
                                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                                        if (response.resultCode == 0) {
                                            mlike = 0;
                                            updatemlikeStatus(view, goodId);
                                            showToast("取消成功！！！");
                                        } else {
                                            showToast(response.error);
                                            ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection");
                                            mlike = 0;
                                            updatemlikeStatus(view, goodId);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                                    }
                                });

                            }
                        }
                    });

                } else {
                    ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection");
                    like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.w(TAG, "喜欢");
                            if(!LoginHelper.isLogin()){
                                LoginActivity.launchMeForResult(CategoryFragment.this, 1);
                            }else {
                                String userid = LoginHelper.getLoginResponse().datas.key;
                                RequestManager.addProductCollect(getAttachedActivity(), userid, goodId, new RequestManager.RequestCallback() {
                                    @Override
                                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                                        if (response.resultCode == 0) {
                                            mlike = 1;
                                            updatemlikeStatus(view, goodId);
                                            showToast("收藏成功！！！");
                                        } else {
                                            ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection1");
                                            mlike = 1;
                                            updatemlikeStatus(view, goodId);
                                            showToast(response.error);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        /**
         * Grid cell for one combination. It has the same collect toggle as the product cell, keyed
         * by mc_id and stored in mCollected.
         */
        private class CombineItemAdapterItem extends AbsAdapterItem {

            private CombineItem item;
            /**
             * is_favorite from the combination status query. 1 means collected, and it stays 0
             * until the query answers.
             */
            int mCollected;

            public CombineItemAdapterItem(CombineItem mRecommendItem) {
                item = mRecommendItem;
            }

            @Override
            public View onCreateView(int position, ViewGroup parent) {
                int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_recommended_list_item");
                final View view = View.inflate(getAttachedActivity(), layout, null);

                int id;
                id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
                final ImageView collected = (ImageView) view.findViewById(id);
                if (LoginHelper.isLogin()){
                    loginCollec(view);
                }else {
                    ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection");
                    collected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!LoginHelper.isLogin()){
                                LoginActivity.launchMeForResult(CategoryFragment.this, 1);
                            }else{
                                loginCollec(view);
                            }
                        }
                    });
                }

                // Unlike the product cell, the image load also starts here at creation, and
                // onLoadViewResource starts it again with the same source.
                id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                try {
                    image.setImageDataSource(item.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                } catch (Exception e) {
                    LogUtil.w(TAG, "", e);
                }
                return view;
            }

            @Override
            public void onUpdateView(View view, int position, ViewGroup parent) {
                int id;
                id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);

                id = ResourceUtil.getId(getAttachedActivity(), "name");
                TextView name = (TextView) view.findViewById(id);
                id = ResourceUtil.getId(getAttachedActivity(), "price_name");
                TextView price_name = (TextView) view.findViewById(id);
                if (item != null){
                    name.setText(item.mc_name);
                    // The combination price gets the same currency prefix as product cells.
                    price_name.setText("￥ "+item.mc_price);
                }

            }

            @Override
            public void onLoadViewResource(View view, int position, ViewGroup parent) {
                int id;
                id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);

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
                if (item != null){
                    // Opens combination details for this item when one is present.
                    CategoryTwoFragmet.add(CategoryTwoFragmet.this.getActivity(), new CombineDetailsFragment(item), true);
                }
            }

            /**
             * Same flow as loginlike, but through isCombineCollected with the combination id,
             * storing the result in mCollected.
             */
            public void loginCollec(View view){
                if (item != null) {
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    RequestManager.isCombineCollected(getAttachedActivity(), item.mc_id, userKey, new RequestManager.RequestCallback() {
                        @Override
                        public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                            if (response.resultCode == 0) {
                                mCollected = ((IsCollectedResponse) response).datas.is_favorite;
                                updateCollectStatus(view, item.mc_id);
                            }
                        }

                        @Override
                        public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                        }
                    });
                }
            }

            /**
             * Mirrors updatemlikeStatus for combines. Both the add and the cancel request read the
             * key at click time.
             */
            private void updateCollectStatus(final View view, final String mcId) {
                int id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
                final ImageView collected = (ImageView) view.findViewById(id);
                // "collection1" marks a collected combination and binds cancel; "collection" marks
                // not collected and binds add.
                if (mCollected == 1) {
                    ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection1");
                    collected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!LoginHelper.isLogin()){
                                LoginActivity.launchMeForResult(CategoryFragment.this, 1);
                            }else {
                                String userkey = LoginHelper.getLoginResponse().datas.key;
                                RequestManager.cancelCombineCollect(getAttachedActivity(), userkey, new String[]{mcId}, new RequestManager.RequestCallback() {
                                    @Override
                                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                                        if (response.resultCode == 0) {
                                            mCollected = 0;
                                            updateCollectStatus(view, mcId);
                                            showToast("取消成功！！！");
                                        } else {
                                            showToast(response.error);
                                            ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection");
                                            mCollected = 0;
                                            updateCollectStatus(view, mcId);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection");
                    collected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!LoginHelper.isLogin()){
                                LoginActivity.launchMeForResult(CategoryFragment.this, 1);
                            }else {
                                String userkey = LoginHelper.getLoginResponse().datas.key;
                                RequestManager.addCombineCollect(getAttachedActivity(), userkey, mcId, new RequestManager.RequestCallback() {
                                    @Override
                                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                                        if (response.resultCode == 0) {
                                            mCollected = 1;
                                            updateCollectStatus(view, mcId);
                                            showToast("收藏成功！！！");
                                        } else {
                                            showToast(response.error);
                                            ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection1");
                                            mCollected = 1;
                                            updateCollectStatus(view, mcId);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        
        /**
         * Rebuilds the category grid from the passed root view and attaches a new, empty adapter
         * before any request is sent. Items from an earlier sub-menu selection are therefore
         * dropped.
         */
        private void setMsareaTwoSelected(int categoryIndex , int index , final View view){
            int id;
            id = ResourceUtil.getId(getAttachedActivity(), "category_list");
            category_list = (GridView) view.findViewById(id);
            // Four columns, with padding 2 on every side and dividers of 2 in both directions.
            category_list.setPadding(2, 2, 2, 2);
            category_list.setNumColumns(4);
            category_list.setVerticalDividerWidth(2);
            category_list.setHorizontalDividerHeight(2);
            category_list_Adapter = new BaseGridAdapter<AbsAdapterItem>();
            category_list.setAdapter(category_list_Adapter);
            category_list_Adapter.clear();
            // Only sub-menu entry 0 loads data. The pair (0, 0) loads the product category named
            // "女士单品", and (any other section, 0) loads the combination category named "女士搭配". Any
            // other entry leaves the fresh grid empty.
            if(categoryIndex == 0){
                switch (index){
                    case 0 :
                        ProductCategory(categoryIndex,"女士单品");
                        break;
                    default :
                        break;
                }
            }else {
                switch (index){
                    case 0 :
                        CombineCategory(categoryIndex,"女士搭配");
                        break;
                    default :
                        break;
                }
            }
        }

    /**
     * Fetches the product category tree. Each top-level entry whose gc_name equals name is added
     * as a header cell, followed by every third-level entry beneath it; second-level entries get
     * no cell. For example, a match A with children B (children C, D) and E (no children) yields
     * cells A, C, D.
     */
    private void ProductCategory(final int index, final String name){
        // The adapter is captured when the request is sent. If the sub-menu is selected again
        // meanwhile, the reply fills the replaced adapter, not the newer one made by
        // setMsareaTwoSelected.
        final BaseGridAdapter<AbsAdapterItem> adapter = category_list_Adapter;
        RequestManager.loadProductCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // Only resultCode 0 fills the grid. Any other code leaves it empty with no message;
                // a request error shows a toast.
                if(response.resultCode == 0){
                    ProductCategoryResponse mProductCategoryResponse = (ProductCategoryResponse) response;
                    // An empty class_list adds nothing, and the grid stays empty.
                    if (mProductCategoryResponse != null && mProductCategoryResponse.datas.class_list.length > 0) {
                        for (ProductCategoryInfo.CategoryItem listOne : mProductCategoryResponse.datas.class_list) {
                            // Exact, case-sensitive match on the display name. If several
                            // top-level entries share the name, each adds its own block.
                            if(listOne.gc_name.equals(name)){
                                adapter.addItem(new ItemShoppingList(listOne,index,true));
                                for (ProductCategoryInfo.CategoryItem listTwo : listOne.childTypes){
                                    // Second-level entries without children contribute no cells.
                                    if(listTwo.childTypes != null){
                                        for( ProductCategoryInfo.CategoryItem listThere : listTwo.childTypes){
                                            adapter.addItem(new ItemShoppingList(listThere,index,false));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                // The toast shows only the numeric error code.
                showToast("网络异常:" + error.errorCode);
            }
        });
    }

    /**
     * Same traversal as ProductCategory, over the combination category tree. Its response is read
     * as the same ProductCategoryResponse type, and the adapter is captured at request time in the
     * same way.
     */
    private void CombineCategory(final int index, final String name){
        final BaseGridAdapter<AbsAdapterItem> adapter = category_list_Adapter;
        RequestManager.loadCombineCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                if(response.resultCode == 0){
                    ProductCategoryResponse mProductCategoryResponse = (ProductCategoryResponse) response;
                    if (mProductCategoryResponse != null && mProductCategoryResponse.datas.class_list.length > 0) {
                        for (ProductCategoryInfo.CategoryItem listOne : mProductCategoryResponse.datas.class_list) {
                            if(listOne.gc_name.equals(name)){
                                adapter.addItem(new ItemShoppingList(listOne,index,true));
                                for (ProductCategoryInfo.CategoryItem listTwo : listOne.childTypes){
                                    if(listTwo.childTypes != null){
                                        for( ProductCategoryInfo.CategoryItem listThere : listTwo.childTypes){
                                            adapter.addItem(new ItemShoppingList(listThere,index,false));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                showToast("网络异常:" + error.errorCode);
            }
        });
    }
    }

    /**
     * Category grid cell. The index given at construction decides which list screen a click opens.
     */
    private class ItemShoppingList extends AbsAdapterItem{

        private ProductCategoryInfo.CategoryItem childTypes;
        /**
         * Section index from the sub-fragment: 0 opens a product list, 1 a combination list, and
         * any other value opens nothing.
         */
        private int index;
        // true for the top-level category entry, which shows neither image nor name
        boolean mfalg;

        public ItemShoppingList(ProductCategoryInfo.CategoryItem child , int itemindex , boolean falg){
            childTypes = child;
            index = itemindex;
            mfalg = falg;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            // Sizes the whole cell against the parent width with factor 1.0f.
            ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

            int id;
            id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            try {
                // Header cells skip the image. Exceptions while starting a load are dropped
                // without logging.
                if(!mfalg){
                    image.setImageDataSource(childTypes.gc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                }
            } catch (Exception e) {
            }
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id;
            id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView) view.findViewById(id);
            // Header cells leave the text as the layout provides it.
            if(!mfalg){
                text.setText(childTypes.gc_name);
            }

            id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id;
            id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            try {
                // Same header rule as in onCreateView, so header cells never load an image.
                if(!mfalg){
                    image.setImageDataSource(childTypes.gc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            // The base handling runs first, then navigation.
            super.onItemClick(adapterView, parent, view, position, id);
            if(childTypes != null){
                if(index == 0){
                    // A header cell navigates too, opening the list for the whole top-level
                    // category.
                    CategoryFragment.add(CategoryFragment.this.getActivity(), new ProductListFragment(childTypes), true);
                }else if(index == 1) {
                    CategoryFragment.add(CategoryFragment.this.getActivity(), new CombineListFragment(childTypes), true);
                }
            }
        }
    }
}
