/*
 * Builds a maternal-and-infant browsing screen: a pull-to-refresh list whose only item is a header
 * holding a top menu, with nested fragments below it showing tag grids, recommendation grids and
 * category grids. Choosing a top menu entry goes through setMsareaOneSelected. It fetches and
 * caches the product category tree, picks the category for that entry and replaces content with a
 * SubCategoryOneFragment. That fragment builds a second menu from the category's child types
 * through loadProductTypes, and each selection there replaces content with a SubCategoryFragment.
 * Grid cells then open product, combine, tag or detail fragments. The outer class holds the state
 * the inner classes share: the cached category response, the last requested top menu index and
 * both menu bars.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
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
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.adapter.ScrollGridView;
import android.extend.widget.waterfall.BaseWaterfallAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.TagItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.CombineTagResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;
import com.renvavo.fitsapp.data.response.ProductTagResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the pull-scroll base's paging only to supply one header item on page 1; the rest of the
 * screen lives in nested fragments.
 */
public class MaternalandinfantProductsListFragment extends AbsPullScrollListViewFragment {
    /**
     * Emptied when page 1 starts loading, so a refresh begins from an empty adapter before the
     * header item is handed to onPageLoadFinish.
     */
    private BaseWaterfallAdapter<AbsAdapterItem> mWaterfallAdapter = new BaseWaterfallAdapter<>();
    /**
     * Source of getMaxPageNumber; while it is null the list reports a single page.
     */
    private PageInfo mPageInfo;
    /**
     * Second-level menu bar, assigned by SubCategoryOneFragment.onCreateView and read by the
     * runnables that loadProductTypes posts, so it must hold the right bar by the time those run.
     */
    private MenuBar maternalandinfant_menubar;
    /**
     * Top menu bar inside the header item; its selections drive setMsareaOneSelected.
     */
    private MenuBar maternalandinfant_menubar_one;
    /**
     * Last index passed to setMsareaOneSelected, kept so the selection can be replayed once the
     * category request returns.
     */
    private int mMenuIndexone;
    /**
     * Cached category tree. Null means not yet loaded, so each selection starts a new request
     * until one succeeds.
     */
    private ProductCategoryResponse mResponse_one;
    public MaternalandinfantProductsListFragment() {
        super();
    }
    public MaternalandinfantProductsListFragment(int layoutResID) {
        super(layoutResID);
    }

    @Override
    public void onPageLoadStart(int pageNumber) {
        // Page 1 clears the adapter and yields one header item, while any later page finishes at
        // once with an empty list. For example, pageNumber 1 passes a list of size 1 and
        // pageNumber 2 a list of size 0.
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        List<AbsAdapterItem> itemList = new ArrayList<>();
        if (pageNumber == 1) {
            mWaterfallAdapter.clear();
            itemList.add(new MaternalandinfantCategory());
        }
        this.onPageLoadFinish(itemList, true);
    }

    @Override
    public int getMaxPageNumber() {
        // With mPageInfo null this returns 1, so the page count is one.
        return mPageInfo != null ? mPageInfo.totalPage : 1;
    }
    private void setMsareaOneSelected(int index) {
        // Two phases: on the first call the index is saved and the category request starts, and
        // the request's success handler calls back here with the saved index, which then takes the
        // else branch.
        mMenuIndexone = index;
        if (mResponse_one == null) {
            loadProductTypesone();
        } else {
            String categoryOneName = "";
            // Index 0 and 1 map to the two category names; any other index leaves the name empty,
            // and the lookup result then depends on Config.findCategoryItem.
            switch (index) {
                case 0:
                    categoryOneName = "妇婴单品";
                    break;
                case 1:
                    categoryOneName = "妇婴搭配";
                    break;
            }
            // item can be null if no category matches. It is still passed on, and loadProductTypes
            // then adds no second-level menus.
            ProductCategoryInfo.CategoryItem item = Config.findCategoryItem(mResponse_one.datas, categoryOneName);
            if (item != null && item.childTypes != null) {
                item.printData(TAG, 2);
            }
            // The top menu index becomes the fragment's type: 0 drives the product requests in its
            // grids and any other value the combine requests.
            replace(this, new SubCategoryOneFragment(index, item), false);
        }

    }

    /**
     * Content for one top menu entry: a child-type menu plus two grids whose data source depends
     * on mType.
     */
    private class SubCategoryOneFragment extends BaseFragment {
        private ProductTagResponse mProductTagResponse;
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter1;
        private CombineTagResponse mCombineTagResponse;
        private ProductCategoryInfo.CategoryItem mCategoryItem;
        /**
         * Top menu index; 0 selects the product tag and product recommendation requests, any other
         * value the combine ones.
         */
        private int mType;

        public SubCategoryOneFragment(int type, ProductCategoryInfo.CategoryItem item) {
            super();
            mType = type;
            mCategoryItem = item;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "mmm_category_one");
            View view = View.inflate(getAttachedActivity(), layout, null);


            int id = ResourceUtil.getId(getAttachedActivity(), "mmm_category_menubar");
            // The outer field is written before loadProductTypes is called, so the runnables it
            // posts add menus to this fragment's bar.
            maternalandinfant_menubar = (MenuBar) view.findViewById(id);
            loadProductTypes(mCategoryItem);
            maternalandinfant_menubar.setOnMenuListener(new MenuBar.OnMenuListener() {
                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                    // The menu view's tag is the child CategoryItem set in loadProductTypes.
                    setCurrentMenuSelected(menuIndex, (ProductCategoryInfo.CategoryItem)menuView.getTag());
                }
            });

            // Runs before the posted addMenu calls, so the bar may still be empty here.
            // loadProductTypes also posts a setCurrentMenu(0), and because the main handler runs
            // posts in order, that call comes after the menus are added.
            maternalandinfant_menubar.setCurrentMenu(0);


            id = ResourceUtil.getId(getAttachedActivity(), "mmm_recommendtion");
            GridView gridView = (GridView) view.findViewById(id);
            // Zero padding and dividers, three columns of tag cells.
            int space = 0;
            gridView.setPadding(space, space, space, space);
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(space);
            gridView.setHorizontalDividerHeight(space);
            mGridAdapter = new BaseGridAdapter<>();
            gridView.setAdapter(mGridAdapter);
            mGridAdapter.clear();
            // Tag grid: mType 0 loads product tags, and other values load combine tags from page 1
            // with Integer.MAX_VALUE as the page size.
            if (mType == 0) {
                RequestManager.loadProductTags(getAttachedActivity(), new RequestManager.RequestCallback() {

                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        mProductTagResponse = (ProductTagResponse)response;
                        // A null response or missing tag list adds nothing. Request errors are
                        // ignored, leaving the grid empty.
                        if (mProductTagResponse != null && mProductTagResponse.datas.goods_tag_list != null) {
                            for (TagItem item : mProductTagResponse.datas.goods_tag_list) {
                                mGridAdapter.addItem(new TagItemAdapterItem(item,mType));
                            }
                        }

                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                    }
                });

            }
            else {
                RequestManager.loadCombineTags(getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        mCombineTagResponse = (CombineTagResponse)response;
                        if (mCombineTagResponse != null && mCombineTagResponse.datas.goods_tag_list != null) {
                            for (TagItem item : mCombineTagResponse.datas.goods_tag_list) {
                                mGridAdapter.addItem(new TagItemAdapterItem(item,mType));
                            }

                        }

                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                    }
                });
            }



            id = ResourceUtil.getId(getAttachedActivity(), "main_collocation_recommended");
            GridView gridView1 = (GridView) view.findViewById(id);
            int space1 = 0;
            gridView1.setPadding(space1,space1,space1,space1);
            // Two columns of recommendation cells, also without spacing.
            gridView1.setNumColumns(2);
            gridView1.setVerticalDividerWidth(space1);
            gridView1.setHorizontalDividerHeight(space1);
            mGridAdapter1 = new BaseGridAdapter<>();
            gridView1.setAdapter(mGridAdapter1);
            mGridAdapter1.clear();
            // Recommendation grid: mType 0 loads up to 16 main recommended products from page 1,
            // and other values load recommended combines with Integer.MAX_VALUE as the size.
            if (mType == 0) {
                LogUtil.w(TAG,"pcindex == 0");
                ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.MainRecommendProducts,
                        new ProductHelper.OnProductLoadCallback() {
                            @Override
                            public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
                                if (productList != null && productList.length > 0) {
                                    for (ProductItem mproductList : productList) {
                                        mGridAdapter1.addItem(new MainRecommendAdapterItem(mproductList));
                                    }
                                }
                            }

                            @Override
                            public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                                // Only a response object carries a message; a failure that has
                                // just an ErrorInfo shows nothing.
                                if (response != null) {
                                    showToast(response.error);
                                }

                            }
                        }, 1, 16, "", "", 0, false);
            }
            else {
                ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.MainRecommendCombines,
                        new ProductHelper.OnCombineLoadCallback() {
                    @Override
                    public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                        LogUtil.w(TAG,"size:"+(combineList != null ? combineList.length : 0));
                        if (combineList != null && combineList.length > 0) {
                            for (CombineItem mRecommendItem : combineList) {
                                mGridAdapter1.addItem(new MainRecommendAdapterItem(mRecommendItem));
                            }
                        }
                    }

                    @Override
                    public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
                        if (response != null) {
                            showToast(response.error);
                        }


                    }
                },1, Integer.MAX_VALUE, "");

            }

            return view;
        }

        public void setCurrentMenuSelected(int index,ProductCategoryInfo.CategoryItem childItem) {
            // The menu position goes first and mType third. In SubCategoryFragment's constructor
            // the first argument becomes its mType and the third its index.
            replace(this, new SubCategoryFragment(index, childItem, mType), false);
        }


    }

    /**
     * With a null mCategoryItem or no child types no menus are added, but setCurrentMenu(0) is
     * still posted.
     */
    private void loadProductTypes(final ProductCategoryInfo.CategoryItem mCategoryItem) {
        int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "mmm_area_menu");
        // Each child type becomes a menu view inflated from the same layout. It is labelled with
        // gc_name and tagged with the item so onMenuSelected can read the item back.
        if (mCategoryItem != null && mCategoryItem.childTypes != null && mCategoryItem.childTypes.length > 0) {
            for (final ProductCategoryInfo.CategoryItem childItem : mCategoryItem.childTypes) {
                final View view = View.inflate(getAttachedActivity(), layout, null);
                int id = ResourceUtil.getId(getAttachedActivity(), "mstext");
                TextView text = (TextView) view.findViewById(id);
                LogUtil.w(TAG,"childItem.gc_name:"+childItem.gc_name);
                text.setText(childItem.gc_name);
                view.setTag(childItem);
                // Menu changes are posted to the main thread
                AndroidUtils.MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        maternalandinfant_menubar.addMenu((MenuView) view);
                    }
                });

            }

        }
        // Posted after every addMenu runnable, so it selects the first child once the bar is
        // filled.
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                maternalandinfant_menubar.setCurrentMenu(0);
            }
        });

    }

    private void loadProductTypesone() {
        // Requests the whole category tree; the result callback finishes the selection started by
        // setMsareaOneSelected.
        RequestManager.loadProductCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // On success the response is cached and the saved index is replayed. Any other
                // result code only shows the server's error and leaves mResponse_one null, so the
                // next selection requests again. Request errors show a toast the same way.
                if (response.resultCode == 0) {
                    mResponse_one = (ProductCategoryResponse)response;
                    setMsareaOneSelected(mMenuIndexone);
                }
                else {

                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                // A network failure shows the error code and leaves mResponse_one null.
                showToast("网络异常:" + error.errorCode);
            }
        });
    }

    /**
     * Grid for one child category: an all cell followed by one cell per grandchild type.
     */
    private class SubCategoryFragment extends BaseFragment {
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private ProductCategoryInfo.CategoryItem mCategoryItem;
        /**
         * Holds the menu position passed first to the constructor.
         */
        private int mType;
        /**
         * Holds the product or combine kind passed third; CategoryAdapterItem branches on it when
         * clicked.
         */
        private int index;

        public SubCategoryFragment(int type, ProductCategoryInfo.CategoryItem item, int mtype) {
            super();
            mType = type;
            mCategoryItem = item;
            index = mtype;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ScrollGridView gridView = new ScrollGridView(getAttachedActivity());
            int space = 0;
            gridView.setPadding(space, space, space, space);
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(space);
            gridView.setHorizontalDividerHeight(space);
            mGridAdapter = new BaseGridAdapter<>();
            gridView.setAdapter(mGridAdapter);
            return gridView;
        }

        @Override
        public void onFirstStart() {
            super.onFirstStart();
            // makeCategoryItems needs mGridAdapter, which onCreateView creates.
            makeCategoryItems();
        }

        private void makeCategoryItems() {
            // With a null category nothing is added. Otherwise the first cell has a null item and
            // shows the all label, so a category with 3 children yields 4 cells.
            if (mCategoryItem != null) {

                mGridAdapter.clear();


                mGridAdapter.addItem(new CategoryAdapterItem(mType, mCategoryItem, null, index));
                if (mCategoryItem.childTypes != null) {
                    for (ProductCategoryInfo.CategoryItem childItem : mCategoryItem.childTypes) {
                        mGridAdapter.addItem(new CategoryAdapterItem(mType, mCategoryItem, childItem, index));
                    }
                }
            }
        }

    }
    /**
     * A cell whose click opens a list for its child item, or for the parent itself when the cell
     * is the all cell (mItem null).
     */
    private class CategoryAdapterItem extends AbsAdapterItem {
        private int mType;
        private ProductCategoryInfo.CategoryItem mParentItem;
        private ProductCategoryInfo.CategoryItem mItem;
        private int index;

        public CategoryAdapterItem(int type, ProductCategoryInfo.CategoryItem parentItem, ProductCategoryInfo.CategoryItem item, int mtype) {
            super();
            mType = type;
            mParentItem = parentItem;
            mItem = item;
            index = mtype;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_category_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            // The cell's size is fitted to the parent's width, with 1 as the ratio argument.
            ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView) view.findViewById(id);

            // A null mItem marks the all cell.
            if (mItem != null) {
                text.setText(mItem.gc_name);
            }
            else {
                text.setText("全部");
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            super.onItemClick(adapterView, parent, view, position, id);
            // index 0 opens a product list and 1 a combine list; other values do nothing. The all
            // cell passes the parent as both parent and item.
            if (index == 0) {
                if (mItem != null) {
                    add(getActivity(), new ProductListFragment(mType, mParentItem, mItem), true);
                } else if (mParentItem != null) {
                    add(getActivity(), new ProductListFragment(mType, mParentItem, mParentItem), true);
                }
            }
            else if (index == 1) {
                if (mItem != null) {
                    add(getActivity(), new CombineListFragment(mType, mParentItem, mItem), true);
                } else if (mParentItem != null) {
                    add(getActivity(), new CombineListFragment(mType, mParentItem, mParentItem), true);
                }
            }
        }
    }
    /**
     * Tag cell. It shows the tag name, or the all label when the tag is null, and clicking a
     * non-null tag opens its LabelListFragment.
     */
    private class TagItemAdapterItem extends AbsAdapterItem {
        private TagItem mTagItem;
        int index;
        public TagItemAdapterItem(TagItem item, int mtype) {
            super();
            mTagItem = item;
            index = mtype;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_category_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView) view.findViewById(id);
            LogUtil.w(TAG,"mItem66:" + mTagItem);
            if (mTagItem != null) {
                text.setText(mTagItem.tag_name);
            }
            else {

                text.setText("全部");
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            super.onItemClick(adapterView, parent, view, position, id);

            if (mTagItem != null) {
                add(getActivity(),new LabelListFragment(mTagItem), true);
            }

        }
    }
    /**
     * Holds either a combine or a product, depending on the constructor used. Each method checks
     * citem first and otherwise treats the cell as a product, so pitem is read only when citem is
     * null.
     */
    private class MainRecommendAdapterItem extends AbsAdapterItem {
        private CombineItem citem;
        private ProductItem pitem;
        public MainRecommendAdapterItem(CombineItem mRecommendItem) {
            super();
            citem = mRecommendItem;
        }
        public MainRecommendAdapterItem(ProductItem mProductItem) {
            super();
            pitem = mProductItem;
        }


        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_recommended_list_item");
            View view = View.inflate(getAttachedActivity(), layout, null);

            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            // Both branches fill the same four views. The product price, the product collect count
            // and the combine collect count become text by concatenation with an empty string.
            if (citem != null) {
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The image is fitted to the parent's width with ratio argument 1 and scaled with
                // FIT_CENTER inside that size.
                ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1);
                id = ResourceUtil.getId(getAttachedActivity(), "name");
                TextView name = (TextView) view.findViewById(id);
                name.setText(citem.mc_name);
                id = ResourceUtil.getId(getAttachedActivity(), "price");
                TextView price = (TextView) view.findViewById(id);
                price.setText(citem.mc_price);
                id = ResourceUtil.getId(getAttachedActivity(), "collect_count");
                TextView collect_count = (TextView) view.findViewById(id);
                collect_count.setText(citem.mc_collect+"");
            }
            else {
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1);
                id = ResourceUtil.getId(getAttachedActivity(), "name");
                TextView name = (TextView) view.findViewById(id);
                name.setText(pitem.goods_name);
                id = ResourceUtil.getId(getAttachedActivity(), "price");
                TextView price = (TextView) view.findViewById(id);
                price.setText(pitem.goods_price+"");
                id = ResourceUtil.getId(getAttachedActivity(), "collect_count");
                TextView collect_count = (TextView) view.findViewById(id);
                collect_count.setText(pitem.goods_collect+"");
            }

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            if (citem != null) {
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                // Any failure while setting or starting the load, such as a missing image info, is
                // logged and leaves the image unloaded.
                try {
                    image.setImageDataSource(citem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                } catch (Exception e) {
                    LogUtil.w(TAG, "", e);
                }
            }
            else {
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                try {
                    image.setImageDataSource(pitem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                } catch (Exception e) {
                    LogUtil.w(TAG, "", e);
                }
            }

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }


        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            // Opens the details fragment that matches whichever item this cell holds.
            if (citem != null) {
                add(getActivity(), new CombineDetailsFragment(citem), true);
            }
            else {
                add(getActivity(), new ProductDetailsFragment(pitem), true);
            }


        }
    }
    /**
     * The header item added on page 1; creating its view wires the top menu bar to
     * setMsareaOneSelected.
     */
    private class MaternalandinfantCategory extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "maternalandinfant_category_layout");
            View view = View.inflate(getAttachedActivity(), Layout, null);

            int id = ResourceUtil.getId(getAttachedActivity(), "maternalandinfant_menubar");
            // Stored in the outer field, so each new creation of this view replaces the bar the
            // field holds.
            maternalandinfant_menubar_one = (MenuBar) view.findViewById(id);

            maternalandinfant_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {

                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                    setMsareaOneSelected(menuIndex);

                }
            });
            // Selects entry 0 after the listener is set, so if the bar reports this selection to
            // its listener, setMsareaOneSelected(0) runs and starts the category load.
            maternalandinfant_menubar_one.setCurrentMenu(0);


            return view;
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
}
