/*
 * Shows a pull-to-refresh list whose first page holds a single header item with a menu bar, and
 * turns a menu choice into navigation through men's product and outfit categories. Choosing menu
 * index 0 or 1 loads the product category tree once, caches it in mResponse_one, finds a top-level
 * category by a fixed name, and hands a SubCategoryOneFragment to replace. That fragment fills its
 * own menu bar with the category's children and fills two grids with tags and recommendations,
 * using product requests when its type is 0 and combine requests otherwise. Choosing a child menu
 * swaps in a SubCategoryFragment grid whose cells open product or combine lists. mMenuIndexone
 * keeps the chosen index while the category request is in flight.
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

public class MenAreaProductsListFragment extends AbsPullScrollListViewFragment {
    /**
     * While this stays null, getMaxPageNumber reports 1, so paging stops after the first page.
     */
    private PageInfo mPageInfo;
    private BaseWaterfallAdapter<AbsAdapterItem> mWaterfallAdapter = new BaseWaterfallAdapter<>();
    /**
     * Cached category tree; null until the first request with resultCode 0. setMsareaOneSelected
     * requests it when null and navigates when present.
     */
    private ProductCategoryResponse mResponse_one;
    private MenuBar menarea_menubar_one;
    /**
     * Last menu index asked for, read back by the request callback so the selection is replayed
     * once the data arrives; if the user picks again before the reply, the newest index is the one
     * replayed.
     */
    private int mMenuIndexone;


    public MenAreaProductsListFragment() {}

    public MenAreaProductsListFragment(int layoutResID) {
        super(layoutResID);
    }

    @Override
    public void onPageLoadStart(int pageNumber) {
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        List<AbsAdapterItem> itemList = new ArrayList<>();
        if (pageNumber == 1) {
            // Clearing before adding the header keeps a refresh from stacking a second header
            // above the first.
            mWaterfallAdapter.clear();
            itemList.add(new MenAreaAreaCategory());

        }
        onPageLoadFinish(itemList, true);
    }

    @Override
    public int getMaxPageNumber() {
        return mPageInfo != null ? mPageInfo.totalPage : 1;
    }

    /**
     * Works in two passes. With no cached response it stores the index and starts the request,
     * whose callback calls back in with that index; with a cached response it picks the category
     * name and navigates. Example: a first tap on index 1 stores 1, loads, then the callback calls
     * setMsareaOneSelected(1), which now takes the else branch.
     */
    private void setMsareaOneSelected(int index) {
        mMenuIndexone = index;
        if (mResponse_one == null) {
            loadProductTypesone();
        } else {
            String categoryOneName = "";
            // Index 0 and 1 each map to a fixed top-level category name; any other index leaves
            // the name empty.
            switch (index) {
                case 0:
                    categoryOneName = "男士单品";
                    break;
                case 1:
                    categoryOneName = "男士搭配";
                    break;
            }
            // item can be null. The null check only guards the debug print, and a null item still
            // reaches SubCategoryOneFragment, where loadProductTypes then adds no child menus.
            ProductCategoryInfo.CategoryItem item = Config.findCategoryItem(mResponse_one.datas, categoryOneName);
            if (item != null && item.childTypes != null) {
                item.printData(TAG, 2);
            }


            // The menu index becomes SubCategoryOneFragment's type: 0 selects product tags and
            // product recommendations, anything else selects combine ones.
            replace(MenAreaProductsListFragment.this, new SubCategoryOneFragment(index, item), false);
        }
    }

    private void loadProductTypesone() {
        // Only resultCode 0 caches the response and replays the selection; a nonzero code shows
        // response.error, and a transport failure shows a toast with the error code, leaving
        // mResponse_one null so the next selection asks again.
        RequestManager.loadProductCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                if (response.resultCode == 0) {
                    mResponse_one = (ProductCategoryResponse) response;
                    setMsareaOneSelected(mMenuIndexone);
                } else {
                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                showToast("网络异常:" + error.errorCode);
            }
        });
    }

    /**
     * Header cell for page 1. Creating its view stores the menu bar in the outer field and selects
     * the first menu.
     */
    private class MenAreaAreaCategory extends AbsAdapterItem {

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "menarea_category_layout");
            View view = View.inflate(getAttachedActivity(), Layout, null);

            int id = ResourceUtil.getId(getAttachedActivity(), "menarea_menubar");
            menarea_menubar_one = (MenuBar) view.findViewById(id);
            // The listener is attached before setCurrentMenu(0), so if that call reports a
            // selection it already goes through setMsareaOneSelected.
            menarea_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                    setMsareaOneSelected(menuIndex);
                }

                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {}
            });
            menarea_menubar_one.setCurrentMenu(0);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {}

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {}
    }

    /**
     * Grid cell for one category. A null mItem is the leading cell of the grid; its click opens
     * the parent category instead.
     */
    private class CategoryAdapterItem extends AbsAdapterItem {
        private ProductCategoryInfo.CategoryItem mParentItem;
        private ProductCategoryInfo.CategoryItem mItem;
        private int mType;
        private int index;

        /**
         * Argument order matters: type is the child menu index and ends up in mType, while mtype
         * is the product-or-combine flag and ends up in index.
         */
        public CategoryAdapterItem(int type, ProductCategoryInfo.CategoryItem parentItem, ProductCategoryInfo.CategoryItem item, int mtype) {
            this.mType = type;
            this.mParentItem = parentItem;
            this.mItem = item;
            this.index = mtype;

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
            // A null item shows a fixed label instead of a category name.
            if (mItem != null) {
                text.setText(mItem.gc_name);
            } else {
                text.setText("全部");
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {}

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {}

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            super.onItemClick(adapterView, parent, view, position, id);
            // index 0 opens product lists, index 1 opens combine lists
            if (index == 0) {
                if (mItem != null) {
                    add(getActivity(), new ProductListFragment(mType, mParentItem, mItem), true);
                } else if (mParentItem != null) {
                    add(getActivity(), new ProductListFragment(mType, mParentItem, mParentItem), true);

                }
            } else if (index == 1) {
                if (mItem != null) {
                    add(getActivity(), new CombineListFragment(mType, mParentItem, mItem), true);
                } else if (mParentItem != null) {
                    add(getActivity(), new CombineListFragment(mType, mParentItem, mParentItem), true);

                }

            }

        }
    }


    /**
     * Recommendation cell holding either a CombineItem or a ProductItem, depending on the
     * constructor used. citem being non-null selects the combine branch in update, image load and
     * click; otherwise pitem is read without a check, so the ProductItem constructor expects a
     * non-null item.
     */
    private class MainRecommendAdapterItem extends AbsAdapterItem {
        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_recommended_list_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            if (citem != null) {
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.00f);
                id = ResourceUtil.getId(getAttachedActivity(), "name");
                TextView name = (TextView) view.findViewById(id);
                name.setText(citem.mc_name);

                id = ResourceUtil.getId(getAttachedActivity(), "price");
                TextView price = (TextView) view.findViewById(id);
                price.setText(citem.mc_price);

                id = ResourceUtil.getId(getAttachedActivity(), "collect_count");
                TextView collect_count = (TextView) view.findViewById(id);
                // Prefixing an empty string turns the collect count into text before it is set.
                collect_count.setText("" + citem.mc_collect);
            } else {
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.00f);
                id = ResourceUtil.getId(getAttachedActivity(), "name");
                TextView name = (TextView) view.findViewById(id);
                name.setText(pitem.goods_name);

                id = ResourceUtil.getId(getAttachedActivity(), "price");
                TextView price = (TextView) view.findViewById(id);
                price.setText(pitem.goods_price + "");

                id = ResourceUtil.getId(getAttachedActivity(), "collect_count");
                TextView collect_count = (TextView) view.findViewById(id);
                collect_count.setText(pitem.goods_collect + "");
            }

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            if (citem != null) {
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView) view.findViewById(id);
                try {
                    image.setImageDataSource(citem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                } catch (Exception e) {
                    LogUtil.w(TAG, "", e);
                }
            } else {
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
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {}
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {

            // Opens the details screen matching whichever item this cell was built with.
            if (citem != null) {
                add(getActivity(), new CombineDetailsFragment(citem), true);
            } else {
                add(getActivity(), new ProductDetailsFragment(pitem), true);
            }

        }

        private CombineItem citem;
        private ProductItem pitem;

        public MainRecommendAdapterItem(CombineItem mRecommendItem) {
            this.citem = mRecommendItem;
        }

        public MainRecommendAdapterItem(ProductItem mProductItem) {
            this.pitem = mProductItem;
        }
    }

    /**
     * Tag cell: a null tag shows a fixed label and ignores clicks, while a real tag opens
     * LabelListFragment for it.
     */
    private class TagItemAdapterItem extends AbsAdapterItem {
        int index;
        private TagItem mTagItem;

        public TagItemAdapterItem(TagItem item, int mtype) {
            this.mTagItem = item;
            this.index = mtype;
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
            LogUtil.w(TAG, "mItem66:" + mTagItem);
            if (mTagItem != null) {
                text.setText(mTagItem.tag_name);
            } else {
                text.setText("全部");
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {}

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {}

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
            super.onItemClick(adapterView, parent, view, position, id);

            if (mTagItem != null) {
                add(getActivity(), new LabelListFragment(mTagItem), true);

            }

        }
    }

    /**
     * Three-column grid of category cells for one child category, shown when a child menu in
     * SubCategoryOneFragment is chosen.
     */
    private class SubCategoryFragment extends BaseFragment {
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private ProductCategoryInfo.CategoryItem mCategoryItem;
        private int mType;
        private int index;

        /**
         * type is the chosen child menu index and mtype is the product-or-combine flag, which both
         * pass unchanged into every CategoryAdapterItem.
         */
        public SubCategoryFragment(int type, ProductCategoryInfo.CategoryItem item, int mtype) {
            this.mType = type;
            this.mCategoryItem = item;
            this.index = mtype;


        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ScrollGridView gridView = new ScrollGridView(getAttachedActivity());
            gridView.setPadding(0, 0, 0, 0);
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(0);
            gridView.setHorizontalDividerHeight(0);

            mGridAdapter = new BaseGridAdapter<>();
            gridView.setAdapter(mGridAdapter);

            return gridView;
        }

        @Override
        public void onFirstStart() {
            super.onFirstStart();
            // makeCategoryItems uses mGridAdapter, which only onCreateView creates, so it relies
            // on onFirstStart coming after the view is built.
            makeCategoryItems();
        }

        /**
         * Builds one leading cell with a null child, then one cell per child. Example: a category
         * with 4 children gives 5 cells. A null category leaves the grid empty, and a null child
         * array leaves only the leading cell.
         */
        private void makeCategoryItems() {
            if (mCategoryItem != null) {
                mGridAdapter.clear();
                mGridAdapter.addItem(new CategoryAdapterItem(mType, mCategoryItem, null, index));
                LogUtil.w(TAG, "loe:" + (mCategoryItem.childTypes != null ? mCategoryItem.childTypes.length : 0));

                if (mCategoryItem.childTypes != null) {
                    for (ProductCategoryInfo.CategoryItem childItem : mCategoryItem.childTypes) {
                        mGridAdapter.addItem(new CategoryAdapterItem(mType, mCategoryItem, childItem, index));
                    }
                }
            }
        }
    }


    /**
     * Second level screen: a menu bar of child categories, a three-column tag grid and a
     * two-column recommendation grid. mType comes from the outer menu index and picks product or
     * combine requests.
     */
    private class SubCategoryOneFragment extends BaseFragment {

        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter1;
        private ProductCategoryInfo.CategoryItem mCategoryItem;
        private MenuBar menarea_menubar;
        private int mType;
        private ProductTagResponse mProductTagResponse;
        private CombineTagResponse mCombineTagResponse;

        public SubCategoryOneFragment(int type, ProductCategoryInfo.CategoryItem item) {
            this.mType = type;
            this.mCategoryItem = item;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "mmm_category_one");
            View view = View.inflate(getAttachedActivity(), layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "mmm_category_menubar");
            menarea_menubar = (MenuBar) view.findViewById(id);
            // Menu views are only queued on the main handler here, so they are added after
            // onCreateView returns; the setCurrentMenu(0) below therefore runs before any menu
            // exists, and the one posted at the end of loadProductTypes runs after them.
            loadProductTypes(mCategoryItem);


            menarea_menubar.setOnMenuListener(new MenuBar.OnMenuListener() {

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                    // The tag read here is the child CategoryItem that loadProductTypes set on
                    // each menu view.
                    setCurrentMenuSelected(menuIndex, (ProductCategoryInfo.CategoryItem) menuView.getTag());


                }

                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {}
            });
            menarea_menubar.setCurrentMenu(0);

            //标签显示页面
            id = ResourceUtil.getId(getAttachedActivity(), "mmm_recommendtion");
            GridView gridView = (GridView) view.findViewById(id);
            int space = 0;
            gridView.setPadding(space, space, space, space);
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(space);
            gridView.setHorizontalDividerHeight(space);
            mGridAdapter = new BaseGridAdapter<>();
            gridView.setAdapter(mGridAdapter);
            // The adapter is cleared just before a single tag request, so the grid holds only that
            // request's tags.
            mGridAdapter.clear();
            if (mType == 0) {
                RequestManager.loadProductTags(getAttachedActivity(), new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        // The response is cast and used without checking resultCode, and
                        // onRequestError is empty, so a failed request just leaves the tag grid
                        // empty.
                        mProductTagResponse = (ProductTagResponse) response;
                        if (mProductTagResponse != null && mProductTagResponse.datas.goods_tag_list != null) {
                            for (TagItem item : mProductTagResponse.datas.goods_tag_list) {
                                mGridAdapter.addItem(new TagItemAdapterItem(item, mType));
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {}
                });
            } else {
                RequestManager.loadCombineTags(getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        mCombineTagResponse = (CombineTagResponse) response;
                        if (mCombineTagResponse != null && mCombineTagResponse.datas.goods_tag_list != null) {
                            for (TagItem item : mCombineTagResponse.datas.goods_tag_list) {
                                mGridAdapter.addItem(new TagItemAdapterItem(item, mType));
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {}
                });
            }

            //推荐页面
            id = ResourceUtil.getId(getAttachedActivity(), "main_collocation_recommended");
            GridView gridView1 = (GridView) view.findViewById(id);
            int space1 = 0;
            gridView1.setPadding(space1, space1, space1, space1);
            gridView1.setNumColumns(2);
            gridView1.setVerticalDividerWidth(space1);
            gridView1.setHorizontalDividerHeight(space1);
            mGridAdapter1 = new BaseGridAdapter<>();
            gridView1.setAdapter(mGridAdapter1);
            // Recommendations follow the same type split: product recommendations when mType is 0,
            // combine recommendations otherwise.
            mGridAdapter1.clear();
            if (mType == 0) {
                LogUtil.w(TAG, "pcindex == 0");
                ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.MainRecommendProducts, new ProductHelper.OnProductLoadCallback() {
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
                        // A failure shows a toast only when a response came back; a failure with
                        // no response is silent.
                        if (response != null) {
                            showToast(response.error);
                        }

                    }
                }, 1, 16, "", "", 0, false);
            } else {
                ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.MainRecommendCombines, new ProductHelper.OnCombineLoadCallback() {
                    @Override
                    public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                        // Logs the number of returned combines, reporting 0 when the list is null.
                        LogUtil.w(TAG, "size:" + (combineList != null ? combineList.length : 0));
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
                }, 1, Integer.MAX_VALUE, "");
            }

            return view;
        }

        /**
         * The child menu index becomes SubCategoryFragment's type, while mType is carried through
         * as the product-or-combine flag for its cells.
         */
        public void setCurrentMenuSelected(int index, ProductCategoryInfo.CategoryItem childItem) {
            replace(SubCategoryOneFragment.this, new SubCategoryFragment(index, childItem, mType), false);

        }

        /**
         * Inflates one menu view per child, labels it with the child's name and tags it with the
         * child item for the selection listener. The cast in the posted runnable expects the
         * layout's root to be a MenuView.
         */
        private void loadProductTypes(ProductCategoryInfo.CategoryItem mCategoryItem) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "mmm_area_menu");
            if (mCategoryItem != null && mCategoryItem.childTypes != null && mCategoryItem.childTypes.length > 0) {
                for (ProductCategoryInfo.CategoryItem childItem : mCategoryItem.childTypes) {
                    View view = View.inflate(getAttachedActivity(), layout, null);
                    int id = ResourceUtil.getId(getAttachedActivity(), "mstext");
                    TextView text = (TextView) view.findViewById(id);
                    text.setText(childItem.gc_name);
                    view.setTag(childItem);
                    // menus are added on the main thread after the view is set up
                    AndroidUtils.MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            menarea_menubar.addMenu((MenuView) view);
                        }
                    });
                }
            }

            // Posted after all addMenu runnables, so the first menu is selected once it exists.
            // With null or empty children this still runs, but no menu has been added.
            AndroidUtils.MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    menarea_menubar.setCurrentMenu(0);
                }
            });
        }
    }

}
