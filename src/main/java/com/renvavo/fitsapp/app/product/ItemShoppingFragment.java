/*
 * Builds a shopping screen from two asynchronous loads: a vertical list of category rows and a
 * two-column grid of recommended products. The category request keeps only the children of one
 * named top-level category. Each child becomes an ItemShoppingList row with a banner and a
 * four-column grid of its own children. ProductHelper fills the recommended grid with TProductList
 * items, and each one keeps its favourite state in mlike. That state is read from the server when
 * the user is logged in and toggled by add or cancel collect requests. Category taps open
 * ProductListFragment and product taps open ProductDetailsFragment.
 */
package com.renvavo.fitsapp.app.product;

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
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;

public class ItemShoppingFragment extends BaseFragment {

    /**
     * Grid of recommended products; its adapter is filled only from the ProductHelper callback set
     * up in onCreateView.
     */
    private GridView item_shopping_recommended;
    private BaseGridAdapter<AbsAdapterItem> item_shopping_recommended_Adapter;
    /**
     * Outer list holding one ItemShoppingList row per qualifying second-level category.
     */
    ScrollListView shopping_list;
    BaseAdapter<AbsAdapterItem> shopping_list_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is assigned before the super call, and every findViewById below searches
        // the view that call returns.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        /*
         *顶部搜索栏
         */
        int id = ResourceUtil.getId(getAttachedActivity(), "search_button");
        View main_search = view.findViewById(id);
        // The search button opens SearchFragment inside a new FragmentActivity.
        main_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity.launchMe(getAttachedActivity(), new SearchFragment());
            }
        });
        //ShoppingList
        id = ResourceUtil.getId(getAttachedActivity(), "shopping_list");


        shopping_list = (ScrollListView) view.findViewById(id);

        // A fresh adapter is attached and cleared before the request starts, so rows appear only
        // when the callback appends them.
        shopping_list_adapter = new BaseAdapter<AbsAdapterItem>();
        shopping_list.setAdapter(shopping_list_adapter);
        shopping_list_adapter.clear();

        // On resultCode 0 the callback walks class_list and adds rows for the matching category;
        // any other code shows response.error as a toast, and onRequestError does nothing.
        RequestManager.loadProductCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                if (response.resultCode == 0) {
                    ProductCategoryResponse mProductCategoryResponse = (ProductCategoryResponse) response;
                    // An empty class_list adds no rows.
                    if (mProductCategoryResponse != null && mProductCategoryResponse.datas.class_list.length > 0) {
                        for (ProductCategoryInfo.CategoryItem listOne : mProductCategoryResponse.datas.class_list) {
                            // Only top-level entries whose gc_name equals this exact name
                            // contribute rows, so if two entries share the name both sets of
                            // children are added.
                            if(listOne.gc_name.equals("女士单品")){
                                for(ProductCategoryInfo.CategoryItem listTwo :listOne.childTypes){
                                    // Children with null childTypes are skipped because
                                    // ItemShoppingList iterates childTypes without a null check.
                                    if(listTwo.childTypes != null){
                                        shopping_list_adapter.addItem(new ItemShoppingList(listTwo));
                                    }
                                }

                            }

                        }

                    }
                } else {
                    showToast(response.error);
                }


            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

            }
        });


        id = ResourceUtil.getId(getAttachedActivity(), "item_shopping_recommended");

        item_shopping_recommended = (GridView) view.findViewById(id);

        // The vertical padding is AndroidUtils.dp2px of 10, while the horizontal 7 is passed
        // unconverted.
        int space1 = AndroidUtils.dp2px(getAttachedActivity(), 10);
        item_shopping_recommended.setPadding(7, space1, 7, space1);

        // Two columns, with a divider width of 3 and a row gap of 16 passed as raw values.
        item_shopping_recommended.setNumColumns(2);
        item_shopping_recommended.setVerticalDividerWidth(3);
        item_shopping_recommended.setHorizontalDividerHeight(16);

        item_shopping_recommended_Adapter = new BaseGridAdapter<AbsAdapterItem>();
        item_shopping_recommended.setAdapter(item_shopping_recommended_Adapter);
        item_shopping_recommended_Adapter.clear();
        // This uses the argument order seen in LabelItemListFragment (page number, page size,
        // type): page 1, Integer.MAX_VALUE as the size and an empty type, so one request covers
        // the list. A null or empty result adds nothing, and failures are ignored.
        ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.MainRecommendProducts, new ProductHelper.OnProductLoadCallback() {
            @Override
            public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
                if (productList != null && productList.length > 0) {
                    for (ProductItem mproductList : productList) {
                        item_shopping_recommended_Adapter.addItem(new TProductList(mproductList));
                    }
                }

            }

            @Override
            public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {

            }
        }, 1, Integer.MAX_VALUE, "");

        return view;
    }




    /**
     * One row per second-level category, built entirely in onCreateView; the update, load and
     * recycle callbacks are empty, so the row never changes after it is created. The grid fields
     * are overwritten on each onCreateView call and refer to the most recently created view.
     */
    private class ItemShoppingList extends AbsAdapterItem {
        GridView item_shopping_list;
        BaseGridAdapter<AbsAdapterItem> item_shopping_list_Adapter;

        ProductCategoryInfo.CategoryItem childtwo;

        public ItemShoppingList(ProductCategoryInfo.CategoryItem childtwo) {
            this.childtwo = childtwo;

        }


        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_list");
            View view = View.inflate(getAttachedActivity(), layout ,null);

            int id = ResourceUtil.getId(getAttachedActivity(), "two_image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // Casting width first makes the division floating point; for example, a 750 by 300
            // image gives 2.5 rather than the integer 2, and a zero height gives Infinity or NaN.
            float radio = (float) childtwo.gc_image.width / childtwo.gc_image.height;
            ViewTools.autoFitViewDimension(image, view, ViewTools.FitMode.FIT_IN_WIDTH, radio);

            image.setImageDataSource(childtwo.gc_image.url,childtwo.gc_image.filemtime,BitmapLoader.DecodeMode.NONE);
            image.startImageLoad();

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner pushes ProductListFragment for this second-level
                    // category.
                    add(getActivity(), new ProductListFragment(childtwo), true);
                }
            });


            id = ResourceUtil.getId(getAttachedActivity(), "itemshoppinglist");

            item_shopping_list = (GridView) view.findViewById(id);

            // The same raw value of 2 is used for the padding and for both dividers.
            int space = 2;
            item_shopping_list.setPadding(space, space, space, space);

            item_shopping_list.setNumColumns(4);
            item_shopping_list.setVerticalDividerWidth(space);
            item_shopping_list.setHorizontalDividerHeight(space);

            item_shopping_list_Adapter = new BaseGridAdapter<AbsAdapterItem>();
            item_shopping_list.setAdapter(item_shopping_list_Adapter);
            item_shopping_list_Adapter.clear();

            // childTypes is non-null here because the category callback only creates rows for
            // children whose childTypes is set.
            for(ProductCategoryInfo.CategoryItem threechild : childtwo.childTypes){
                item_shopping_list_Adapter.addItem(new ItemShoppingListItem(threechild));
            }



            return  view;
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
    }

    /**
     * One cell of the four-column grid for a third-level category. The image is set in
     * onCreateView and set again in onLoadViewResource, the name is written in onUpdateView, and a
     * tap opens the category's product list.
     */
    private class ItemShoppingListItem extends AbsAdapterItem{

        ProductCategoryInfo.CategoryItem childTypes;
        public ItemShoppingListItem(ProductCategoryInfo.CategoryItem child) {
            childTypes = child;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_item");
            View view = View.inflate(getAttachedActivity(),layout,null);

            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // A ratio of 1.0 makes the image square within its own view; onUpdateView fits it
            // again against the grid parent.
            ViewTools.autoFitViewDimension(image, view, ViewTools.FitMode.FIT_IN_PARENT_WIDTH, 1.0f);
            image.setImageDataSource(childTypes.gc_image.url,childTypes.gc_image.filemtime,BitmapLoader.DecodeMode.NONE);
            image.startImageLoad();

            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView) view.findViewById(id);

            id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

            text.setText(childTypes.gc_name);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // This second load passes null for filemtime and uses FIT_WIDTH decoding, unlike the
            // NONE mode used in onCreateView.
            image.setImageDataSource(childTypes.gc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
            image.startImageLoad();
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            super.onItemClick(adapterView, parent, view, position, id);

            // childTypes is null only if the constructor received null, and in that case the tap
            // does nothing.
            if (childTypes != null) {
                add(getActivity(), new ProductListFragment(childTypes), true);
            }

        }
    }

//商品详情列表
    private class TProductList extends AbsAdapterItem {

        /**
         * Favourite flag: 1 means collected and draws collection1, and any other value draws
         * collection. It starts at 0 and is replaced by the server's is_favorite.
         */
        private int mlike = 0;
        private ProductItem mproductList;
        public TProductList(ProductItem productList) {

            mproductList = productList;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_recommended_list_item");
            final View view = View.inflate(getAttachedActivity(),layout,null);

            // The collect-state request runs only when the user is logged in and the product
            // exists. Otherwise updatemlikeStatus is never called from here, so collect_name keeps
            // its layout image and gets no listener from this class.
            if (LoginHelper.isLogin() && mproductList != null) {
                String userKey = LoginHelper.getLoginResponse().datas.key;
                RequestManager.isProductCollected(getAttachedActivity(), mproductList.goods_id, userKey, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        if (response.resultCode == 0) {
                            // The response is cast to IsCollectedResponse, and the favourite value
                            // is stored before the heart is redrawn.
                            mlike = ((IsCollectedResponse) response).datas.is_favorite;
                            updatemlikeStatus(view, mproductList.goods_id);

                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                    }
                });
            }

            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image is fitted to the parent's width with a ratio of 0.7 and centred with
            // FIT_CENTER.
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);

            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(mproductList.goods_name);

            id = ResourceUtil.getId(getAttachedActivity(), "price_name");
            TextView price = (TextView) view.findViewById(id);
            // The price gets a yuan sign and a space, and goods_price is concatenated as is.
            price.setText("￥ " + mproductList.goods_price);


        }
        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // Any exception from setting the source, such as a null imageInfo, is logged as a
            // warning, so the item shows without an image instead of crashing.
            try {
                image.setImageDataSource(mproductList.imageInfo.url,mproductList.imageInfo.filemtime,BitmapLoader.DecodeMode.NONE);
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
            // A tap pushes ProductDetailsFragment for this product onto the activity.
            add(getActivity(), new ProductDetailsFragment(mproductList), true);
        }

        /**
         * Redraws the heart and rebinds its click listener according to mlike. Both result
         * branches of each request set mlike and call this method again, so the icon and listener
         * are rebuilt after every reply; onRequestError leaves them unchanged.
         */
        private void updatemlikeStatus(final View view, final String goodId) {
            int id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
            final ImageView like = (ImageView) view.findViewById(id);
            // Both the cancel and the add request read the key at click time.
            if (mlike == 1) {
                // In the collected state a tap cancels the collection, and a logged-out user is
                // sent to LoginActivity with request code 1.
                ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection1");
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginHelper.isLogin()) {
                            LoginActivity.launchMeForResult(ItemShoppingFragment.this, 1);
                        } else {
                            final String userkey = LoginHelper.getLoginResponse().datas.key;
                            LogUtil.v(TAG, "userkey: " + userkey);
                            // The cancel request takes an array of goods ids; here it holds only
                            // this product.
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
                // In every other state of mlike a tap adds the product to the collection, with the
                // same login redirect.
                ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection");
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.w(TAG, "喜欢");
                        if (!LoginHelper.isLogin()) {
                            LoginActivity.launchMeForResult(ItemShoppingFragment.this, 1);
                        } else {
                            String userid = LoginHelper.getLoginResponse().datas.key;
                            RequestManager.addProductCollect(getAttachedActivity(), userid, goodId, new RequestManager.RequestCallback() {
                                @Override
                                public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                                    if (response.resultCode == 0) {
                                        mlike = 1;
                                        updatemlikeStatus(view, goodId);
                                        showToast("收藏成功！！！");

                                    } else {
                                        showToast(response.error);
                                        mlike = 1;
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
            }


        }
    }

}
