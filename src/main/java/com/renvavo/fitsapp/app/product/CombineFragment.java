/*
 * Builds a screen with header buttons and two grids that fill from separate asynchronous loads.
 * The header buttons open other fragments, the try-on scene, search, or the cart. A 4-column
 * category grid is fed by RequestManager.loadCombineCategory, and a 2-column recommended grid is
 * fed by ProductHelper.loadCombineList. Each cell is an AbsAdapterItem subclass: the adapter calls
 * its onCreateView, onUpdateView and onLoadViewResource to build the view, bind text and start the
 * image load. Category cells open CombineListFragment, and recommended cells open
 * CombineDetailsFragment. For a logged-in user, recommended cells also fetch and toggle a
 * collected flag kept in each cell's mCollected.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser.DataFrom;
import android.extend.loader.BitmapLoader.DecodeMode;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.util.ViewTools.FitMode;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.RequestManager.RequestCallback;
import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.my.MyNavigationFragment;
import com.renvavo.fitsapp.app.product.ProductHelper.CombineFrom;
import com.renvavo.fitsapp.app.product.ProductHelper.OnCombineLoadCallback;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo.CategoryItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;

public class CombineFragment extends BaseFragment {
    public TextView                                                     swipe_text;
    private GridView                                                    combine_shopping_list;
    /**
     * Category grid adapter; it is only filled from the loadCombineCategory callback, so the grid
     * stays empty until that reply arrives.
     */
    private BaseGridAdapter<AbsAdapterItem>                             combine_shopping_list_Adapter;
    private GridView                                                    combine_shopping_recommended;
    /**
     * Recommended grid adapter; it is only filled from the loadCombineList callback.
     */
    private BaseGridAdapter<AbsAdapterItem>                             combine_shopping_recommended_Adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before calling super.onCreateView, whose returned view is then searched for this
        // layout's ids.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_module_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Ids are resolved by name at runtime through ResourceUtil, and each findViewById result
        // is used without a null check, so every named view must exist in combine_module_layout.
        int id = ResourceUtil.getId(getAttachedActivity(), "collocation_my");
        View search_button = view.findViewById(id);
        search_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "我的 ");
                // Pushes MyNavigationFragment through the inherited static add helper, using the
                // hosting activity.
                add(getActivity(),new MyNavigationFragment(),true);
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "title");
        TextView title = (TextView) view.findViewById(id);
        title.setText("搭配");
        id = ResourceUtil.getId(getAttachedActivity(), "collocation_fitting");
        View collocation_fitting = view.findViewById(id);
        collocation_fitting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "试衣间 ");
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "collocation_shoppingcart");
        View collocation_shoppingcart = view.findViewById(id);
        collocation_shoppingcart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "购物车");
                // The cart fragment is built from the login key. Without a login, the user is sent
                // to LoginActivity for a result with request code 1 instead, the same code the
                // collect buttons use.
                if (!LoginHelper.isLogin()) {
                    LoginActivity.launchMeForResult(CombineFragment.this, 1);
                } else {
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    add(getActivity(),new ShoppingCartFragment(userKey),true);
                }
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "main_search");
        View main_search = view.findViewById(id);
        main_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity.launchMe(getAttachedActivity(), new SearchFragment());
            }
        });
        // brandpavilion runs the same action as collocation_fitting: it opens the try-on scene.
        id = ResourceUtil.getId(getAttachedActivity(), "brandpavilion");
        View brandpavilion = view.findViewById(id);
        brandpavilion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "试衣间 ");
                MainActivity.launchTryonScene(getAttachedActivity());
            }

        });
        id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest");
        View shiyouguest = view.findViewById(id);
        shiyouguest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "自建model ");
                add(getActivity(),new ShiFanGuestFragment(),true);
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "combine_shopping_list");
        combine_shopping_list = (GridView) view.findViewById(id);
        // Spacing here is 2 raw pixels, not dp, and is used for the padding and both divider sizes
        // of the 4-column category grid.
        int space = 2;
        combine_shopping_list.setPadding(space, space, space, space);
        combine_shopping_list.setNumColumns(4);
        combine_shopping_list.setVerticalDividerWidth(space);
        combine_shopping_list.setHorizontalDividerHeight(space);
        combine_shopping_list_Adapter = new BaseGridAdapter<AbsAdapterItem>();
        combine_shopping_list.setAdapter(combine_shopping_list_Adapter);
        combine_shopping_list_Adapter.clear();
        // Only the top-level category whose gc_name equals the literal 女士搭配 contributes cells. It
        // yields one leading cell flagged true, followed by every third-level child of its
        // second-level children; the second-level categories themselves get no cell. Example: two
        // second-level children holding 3 and null children give 1 + 3 = 4 cells, exactly one row.
        RequestManager.loadCombineCategory(getAttachedActivity(), new RequestCallback() {

            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
                // A resultCode of 0 means success; any other code shows the server's error text as
                // a toast and leaves the grid empty.
                if (response.resultCode == 0) {
                    ProductCategoryResponse mProductCategoryResponse = (ProductCategoryResponse) response;
                    if (mProductCategoryResponse != null) {
                        if (mProductCategoryResponse.datas.class_list.length > 0) {
                            for (CategoryItem listOne : mProductCategoryResponse.datas.class_list) {
                                if (listOne.gc_name.equals("女士搭配")) {
                                    combine_shopping_list_Adapter.addItem(new ItemShoppingList(listOne,true));
                                    for (CategoryItem listTwo : listOne.childTypes) {
                                        // Second-level categories without a child array are
                                        // skipped, so they add no cells.
                                        if (listTwo.childTypes != null) {
                                            for (CategoryItem listThere : listTwo.childTypes) {
                                                    combine_shopping_list_Adapter.addItem(new ItemShoppingList(listThere,false));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast(response.error);
                }
            }

            // Transport errors are ignored, so on failure the category grid simply stays empty
            // with no message.
            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
            }
        });
        
        
        id = ResourceUtil.getId(getAttachedActivity(), "combine_shopping_recommended");
        combine_shopping_recommended = (GridView) view.findViewById(id);
        // The recommended grid uses 10 dp converted to pixels for padding and dividers, unlike the
        // category grid's raw 2 pixels.
        int recommendedSpace = AndroidUtils.dp2px(getAttachedActivity(), 10);
        combine_shopping_recommended.setPadding(recommendedSpace, recommendedSpace, recommendedSpace, recommendedSpace);
        combine_shopping_recommended.setNumColumns(2);
        combine_shopping_recommended.setVerticalDividerWidth(recommendedSpace);
        combine_shopping_recommended.setHorizontalDividerHeight(recommendedSpace);
        combine_shopping_recommended_Adapter = new BaseGridAdapter<AbsAdapterItem>();
        combine_shopping_recommended.setAdapter(combine_shopping_recommended_Adapter);
        combine_shopping_recommended_Adapter.clear();
        // Loads MainRecommendCombines with arguments 1 and Integer.MAX_VALUE and an empty string.
        // The callback ignores pageInfo, so this single reply is everything the grid ever shows.
        ProductHelper.loadCombineList(getAttachedActivity(), CombineFrom.MainRecommendCombines, new OnCombineLoadCallback() {

            @Override
            public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                // A null or empty list adds no cells, so the grid stays blank.
                if (combineList != null) {
                    if (combineList.length > 0) {
                        for (CombineItem mcombineList : combineList) {
                            combine_shopping_recommended_Adapter.addItem(new TCombineItem(mcombineList));
                        }
                    }
                }
            }
            // Failures are ignored; no toast or retry happens.
            @Override
            public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
            }
        }, 1, Integer.MAX_VALUE, "");
        return view;
    }

    /**
     * Category cell. A true flag marks the leading cell built from the top-level category: it
     * shows 全部 and gets no image source. A false flag marks a leaf category that shows its gc_name
     * and loads gc_image.url.
     */
    private class ItemShoppingList extends AbsAdapterItem {
        CategoryItem childTypes;
        boolean mfalg;

        public ItemShoppingList(CategoryItem child,boolean falg) {
            this.childTypes = child;
            this.mfalg=falg;
        }

        /**
         * The cell is fitted to the parent's width at ratio 1, and the image load starts here.
         * onLoadViewResource repeats the same source and load steps. Any exception, such as one
         * from a null gc_image, is swallowed, so the cell still appears without an image.
         */
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            ViewTools.autoFitViewDimension(view, parent, FitMode.FIT_IN_WIDTH, 1);
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            try {
                if(mfalg==false){
                image.setImageDataSource(childTypes.gc_image.url, null, DecodeMode.FIT_WIDTH);
                }
                image.startImageLoad();
            } catch (Exception e) {
            }
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView) view.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(image, parent, FitMode.FIT_IN_WIDTH, 1);
            if(mfalg==false){
                text.setText(childTypes.gc_name);
            }else{
                text.setText("全部");
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            try {
                if(mfalg==false){
                image.setImageDataSource(childTypes.gc_image.url, null, DecodeMode.FIT_WIDTH);
                }
                image.startImageLoad();
            } catch (Exception e) {
            }
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            super.onItemClick(adapterView, parent, view, position, id);
            if (childTypes != null) {
                CombineFragment.add(getActivity(),new CombineListFragment(childTypes),true);
            }
        }
    }

    /**
     * Recommended combine cell. mCollected holds the server's is_favorite value; 1 means
     * collected, and any other value is treated as not collected by updateCollectStatus.
     */
    private class TCombineItem extends AbsAdapterItem {
        private CombineItem mcombineList;
        /**
         * Starts at 0. updateCollectStatus runs only after the isCombineCollected reply arrives,
         * so until then the collect icon keeps its layout default and has no click listener. For a
         * user who is not logged in, it never gets a listener.
         */
        private int         mCollected = 0;

        public TCombineItem(CombineItem combineList) {
            this.mcombineList = combineList;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_item_list");
            View view = View.inflate(getAttachedActivity(), layout, null);
            if (LoginHelper.isLogin()) {
                String userKey = LoginHelper.getLoginResponse().datas.key;
                if (mcombineList != null) {
                    RequestManager.isCombineCollected(getAttachedActivity(), mcombineList.mc_id, userKey, new RequestCallback() {

                        @Override
                        public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
                            // Only a zero resultCode updates the state; other codes and transport
                            // errors leave the icon untouched.
                            if (response.resultCode == 0) {
                                mCollected = ((IsCollectedResponse) response).datas.is_favorite;
                                updateCollectStatus(view, mcombineList.mc_id);
                            }
                        }

                        @Override
                        public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                        }
                    });
                }
            }
            return view;
            
            
            
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(image, parent, FitMode.FIT_IN_WIDTH, 0.7f);
            
            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(mcombineList.mc_name);
            id = ResourceUtil.getId(getAttachedActivity(), "price");
            TextView price = (TextView) view.findViewById(id);
            price.setText(mcombineList.mc_price + "");
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);

            try {
                image.setImageDataSource(mcombineList.mc_image.url, null, DecodeMode.FIT_WIDTH);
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
                add(getActivity(),new CombineDetailsFragment(mcombineList),true);
        }

        /**
         * Shows collection1 with a cancel action when mCollected is 1, and otherwise shows
         * collection with an add action. After each server reply, the handler sets mCollected and
         * calls this method again, which swaps the icon and installs the opposite listener. The
         * login key is read now, which assumes a logged-in user, and is captured for later clicks;
         * each click still re-checks isLogin.
         */
        private void updateCollectStatus(final View view, final String mcId) {
            int id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
            final ImageView collected = (ImageView) view.findViewById(id);
            final String userkey = LoginHelper.getLoginResponse().datas.key;
            if (mCollected == 1) {
                ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection1");
                collected.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.isLogin()) {
                            LoginActivity.launchMeForResult(CombineFragment.this, 1);
                        } else {
                            // Cancels only this one combine, passed as a single-element id array.
                            RequestManager.cancelCombineCollect(getAttachedActivity(), userkey, new String[] { mcId }, new RequestCallback() {
                                @Override
                                public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
                                    if (response.resultCode == 0) {
                                        // Both branches leave mCollected at 0 and re-render, so
                                        // after any server reply the icon shows as not collected;
                                        // the failure branch also toasts the server error. A
                                        // transport error changes nothing.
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
                collected.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.isLogin()) {
                            LoginActivity.launchMeForResult(CombineFragment.this, 1);
                        } else {
                            // Adds this combine to the user's collection, using the key captured
                            // when the listener was installed.
                            RequestManager.addCombineCollect(getAttachedActivity(), userkey, mcId, new RequestCallback() {

                                @Override
                                public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
                                    if (response.resultCode == 0) {
                                        // Both branches leave mCollected at 1 and re-render, so
                                        // after any server reply the icon shows as collected; the
                                        // failure branch also toasts the server error. A transport
                                        // error changes nothing.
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
}
