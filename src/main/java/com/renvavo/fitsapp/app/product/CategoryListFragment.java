/*
 * Builds a category browser: a pull-to-load list whose first page holds a search row and a
 * category row, with a chain of nested fragments under that row. Choosing a top-level menu fetches
 * the category tree once, then shows SubCategoryOneFragment, which lists the chosen category's
 * children in the shared category_menubar above a tag grid. Choosing a child swaps in
 * SubCategoryFragment, a three-column grid with an "all" entry plus one entry per grandchild.
 * Tapping an entry opens a product or combination list, depending on whether the top-level index
 * is even or odd, and tag cells open LabelListFragment.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.adapter.ScrollGridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo;
import com.renvavo.fitsapp.data.TagItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.CombineTagResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;
import com.renvavo.fitsapp.data.response.ProductTagResponse;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends AbsPullScrollListViewFragment {

    /**
     * Supplies totalPage for getMaxPageNumber; while it is null the list has exactly one page.
     */
    private PageInfo mPageInfo;
    /**
     * Menu bar of the current SubCategoryOneFragment, assigned in its onCreateView and filled by
     * loadProductTypes, so the outer class can reach it from both places.
     */
    private MenuBar category_menubar;

    public CategoryListFragment() {
    }

    public CategoryListFragment(int layoutResID) {
        super(layoutResID);
    }

    @Override
    public void onPageLoadStart(int pageNumber) {
        // Only page 1 gets rows: the search row, then the category row. Any later page finishes
        // with an empty list. The list is handed to onPageLoadFinish at once, with no request
        // involved.
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
        if(pageNumber == 1) {
            itemList.add(new CategorySearch());
            itemList.add(new CategoryCategory());
        }
        onPageLoadFinish(itemList, true);
    }

    @Override
    public int getMaxPageNumber() {
        // Defaults to 1, so a missing mPageInfo still allows the first page that holds both fixed
        // rows.
        int maxPageNumber = 1;
        if(mPageInfo != null) {
            maxPageNumber = mPageInfo.totalPage;
        }
        return maxPageNumber;
    }


    /**
     * Fixed first row. Tapping its layout opens SearchFragment in a new FragmentActivity. It has
     * no per-position data, so the update and resource hooks are empty.
     */
    private class CategorySearch extends AbsAdapterItem {
        @Override
        public View onCreateView(final int position, ViewGroup parent) {
            int Layout = ResourceUtil.getLayoutId(getAttachedActivity(),"category_search_layout");
            View view = View.inflate(getAttachedActivity(), Layout, null);
            // The clickable view is looked up by the same resource name as the layout, so the
            // layout must contain a view with that id.
            int id = ResourceUtil.getId(getAttachedActivity(),"category_search_layout");
            View main_search_layout = view.findViewById(id);
            main_search_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.w(TAG,"get:"+getAttachedActivity());
                    FragmentActivity.launchMe(getAttachedActivity(), new SearchFragment());
                }
            });
            return view;
        }
        @Override
        public void onUpdateView(final View view, final int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

    /**
     * Second fixed row, holding the top-level category menu bar; its selection drives
     * setMsareaOneSelected.
     */
    private class CategoryCategory extends AbsAdapterItem {
        @Override
        public View onCreateView(final int position, ViewGroup parent) {
            int Layout = ResourceUtil.getLayoutId(getAttachedActivity(),"category_category_layout");
            View view = View.inflate(getAttachedActivity(), Layout, null);

            int id = ResourceUtil.getId(getAttachedActivity(),"category_menubar");
            // Stored in the outer field. The listener is set before setCurrentMenu(0) so that the
            // initial selection reaches setMsareaOneSelected.
            category_menubar_one = (MenuBar) view.findViewById(id);
            category_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {

                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                    setMsareaOneSelected(menuIndex);
                }
            });
            // Selecting index 0 here starts the first category, and its network load, as soon as
            // the row is created.
            category_menubar_one.setCurrentMenu(0);
            return view;
        }
        @Override
        public void onUpdateView(final View view, final int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

    /**
     * State for the top-level menu: the bar, the category tree fetched once, and the last selected
     * index to re-apply when that fetch returns.
     */
    private MenuBar category_menubar_one;
    private ProductCategoryResponse mResponse_one;
    private int mMenuIndexone;
    /**
     * With no tree yet, this only records the index and starts loadProductTypesone. Its success
     * callback calls back here with mMenuIndexone, so the latest selection made while loading is
     * the one shown. Once mResponse_one is set, the index maps to a fixed category name that is
     * looked up in the tree.
     */
    private void setMsareaOneSelected(int index) {
        mMenuIndexone = index;
        if(mResponse_one == null) {
            loadProductTypesone();
        } else {
            String categoryOneName="";
            // Indexes 0 to 5 form three audience pairs. The even index of each pair is the
            // single-item category and the odd index is the combination category, a parity that
            // later code relies on.
            switch (index) {
                case 0:
                    categoryOneName = "女士单品";
                    break;
                case 1:
                    categoryOneName = "女士搭配";
                    break;
                case 2:
                    categoryOneName = "男士单品";
                    break;
                case 3:
                    categoryOneName = "男士搭配";
                    break;
                case 4:
                    categoryOneName = "妇婴单品";
                    break;
                case 5:
                    categoryOneName = "妇婴搭配";
                    break;
            }

            // item is null when no category matches the name; loadProductTypes then adds no child
            // menus.
            ProductCategoryInfo.CategoryItem item = Config.findCategoryItem(mResponse_one.datas,categoryOneName);
            if (item != null && item.childTypes != null) {
                item.printData(TAG, 2);
            }
            // Each selection replaces this fragment's content with a new SubCategoryOneFragment
            // and passes index, so the new fragment can choose product or combination tags by
            // parity.
            replace(this, new SubCategoryOneFragment(index,item), false);
        }
    }
    private void loadProductTypesone() {
        // Fetches the whole category tree; this callback is the only place mResponse_one is set.
        RequestManager.loadProductCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // Only resultCode 0 counts as success, and the cast expects a
                // ProductCategoryResponse. Request errors only show a toast, so mResponse_one stays
                // null and the next selection requests again.
                if(response.resultCode == 0) {
                    mResponse_one = (ProductCategoryResponse)response;
                    setMsareaOneSelected(mMenuIndexone);
                } else {
                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                // A network failure only shows the error code; mResponse_one stays null, so
                // selecting again retries the request.
                showToast("网络异常:" + error.errorCode);
            }
        });
    }
    /**
     * Fills the shared category_menubar with one menu per child of mCategoryItem. Nothing is added
     * when mCategoryItem or its childTypes is null. The menu views are built at once but added
     * through the main handler.
     */
    private void loadProductTypes(ProductCategoryInfo.CategoryItem mCategoryItem) {
        if (mCategoryItem == null || mCategoryItem.childTypes == null) {
            return;
        }
        // Each child gets a menu view tagged with its CategoryItem, and SubCategoryOneFragment
        // reads that tag back on selection. The inflated layout must be a MenuView because of the
        // cast in the posted runnable.
        for (final ProductCategoryInfo.CategoryItem childItem : mCategoryItem.childTypes) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "mmm_area_menu");
            final View view = View.inflate(getAttachedActivity(), layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "mstext");
            TextView text = (TextView) view.findViewById(id);
            LogUtil.w(TAG, "childItem.gc_name:" + childItem.gc_name);
            text.setText(childItem.gc_name);
            view.setTag(childItem);
            AndroidUtils.MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    category_menubar.addMenu((MenuView)view);
                }
            });

        }

        // Posted after all the addMenu runnables. The main handler runs posts in order, so the
        // first child menu exists when this selection fires the listener.
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                category_menubar.setCurrentMenu(0);
            }
        });
    }
    /**
     * Middle level: the child menus of one top-level category plus a three-column tag grid. mType
     * is the top-level index; even values pick product tags and odd values pick combination tags.
     */
    private class SubCategoryOneFragment extends BaseFragment {

        private int mType;
        private ProductCategoryInfo.CategoryItem mCategoryItem;
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private CombineTagResponse mCombineTagResponse;
        private ProductTagResponse mProductTagResponse;
        public SubCategoryOneFragment(int type,ProductCategoryInfo.CategoryItem item) {
            mType = type;
            mCategoryItem = item;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),"mmm_category_one");
            View view = View.inflate(getAttachedActivity(), layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(),"mmm_category_menubar");
            // Assigns the shared outer field before loadProductTypes, which adds menus to it
            // through posted runnables.
            category_menubar = (MenuBar) view.findViewById(id);
            loadProductTypes(mCategoryItem);
            category_menubar.setOnMenuListener(new MenuBar.OnMenuListener() {
                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {

                }
                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                    LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                    // The tag set in loadProductTypes supplies the child category for this menu.
                    setCurrentMenuSelected(menuIndex,(ProductCategoryInfo.CategoryItem)menuView.getTag());
                }
            });
            // Runs before the posted menus are added. The later posted setCurrentMenu(0) in
            // loadProductTypes is the call that can reach the first child.
            category_menubar.setCurrentMenu(0);

            id = ResourceUtil.getId(getAttachedActivity(),"mmm_recommendtion");
            GridView gridView = (GridView)view.findViewById(id);
            int space =0;
            gridView.setPadding(space,space,space,space);
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(space);
            gridView.setHorizontalDividerHeight(space);
            mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
            gridView.setAdapter(mGridAdapter);
            // Cleared before the async request, so only that response's tags fill the grid.
            mGridAdapter.clear();
            if(mType%2 == 0){
                RequestManager.loadProductTags(getAttachedActivity(), new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        // The cast and the datas access expect a ProductTagResponse with non-null
                        // datas. resultCode is not checked here, and a request error leaves the
                        // grid empty.
                        mProductTagResponse = (ProductTagResponse)response;
                        if(mProductTagResponse != null && mProductTagResponse.datas.goods_tag_list !=null) {
                            for (TagItem item: mProductTagResponse.datas.goods_tag_list){
                                mGridAdapter.addItem(new TagItemAdapterItem(item,mType));
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                    }
                });
            }else if(mType%2 == 1){
                // Combination tags are requested with 1 and Integer.MAX_VALUE as the two numeric
                // arguments. The callback fills the grid the same way as the product branch.
                RequestManager.loadCombineTags(getAttachedActivity(),1,Integer.MAX_VALUE, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        mCombineTagResponse = (CombineTagResponse)response;
                        if(mCombineTagResponse != null && mCombineTagResponse.datas.goods_tag_list !=null) {
                            for (TagItem item: mCombineTagResponse.datas.goods_tag_list){
                                mGridAdapter.addItem(new TagItemAdapterItem(item,mType));
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                    }
                });
            }

            id = ResourceUtil.getId(getAttachedActivity(),"collocation_recommend_list");
            FrameLayout collocation_recommend_list = (FrameLayout) view.findViewById(id);
            // Both recommendation views in this layout are hidden on this screen.
            collocation_recommend_list.setVisibility(View.GONE);
            id = ResourceUtil.getId(getAttachedActivity(),"main_collocation_recommended");
            GridView main_collocation_recommended = (GridView) view.findViewById(id);
            main_collocation_recommended.setVisibility(View.GONE);

            return view;
        }
        /**
         * Replaces this fragment with the grandchild grid; index is the child menu index and mType
         * is the top-level index.
         */
        public void setCurrentMenuSelected(int index, final ProductCategoryInfo.CategoryItem mChildCategoryItem) {
            replace(this, new SubCategoryFragment(index,mChildCategoryItem,mType), false);
        }
    }
    /**
     * Bottom level: a three-column grid for one child category. The constructor stores its first
     * argument (the child menu index) in mType and its third (the top-level index) in index, and
     * passes them on the same way to CategoryAdapterItem.
     */
    private class SubCategoryFragment extends BaseFragment {

        private int mType;
        private ProductCategoryInfo.CategoryItem mCategoryItem;
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private int index;
        public SubCategoryFragment(int type,ProductCategoryInfo.CategoryItem item,int mtype) {
            mType = type;
            mCategoryItem = item;
            index = mtype;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ScrollGridView gridView = new ScrollGridView(getAttachedActivity());
            int space =0;
            gridView.setPadding(space,space,space,space);
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(space);
            gridView.setHorizontalDividerHeight(space);
            mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
            gridView.setAdapter(mGridAdapter);

            return gridView;
        }

        @Override
        public void onFirstStart() {
            super.onFirstStart();

            makeCategoryItems();
        }

        private void makeCategoryItems() {
            if(mCategoryItem != null) {
                mGridAdapter.clear();
                // The first item has a null child and serves as the "all" entry; the rest wrap
                // each child type, all with mCategoryItem as parent. For example, three child
                // types give four cells.
                mGridAdapter.addItem(new CategoryAdapterItem(mType,mCategoryItem,null,index));
                if(mCategoryItem.childTypes != null) {
                    for(ProductCategoryInfo.CategoryItem item : mCategoryItem.childTypes) {
                        mGridAdapter.addItem(new CategoryAdapterItem(mType,mCategoryItem,item,index));
                    }
                }
            }
        }
    }

    /**
     * Grid cell for one category, where a null mItem means the whole parent category. index
     * carries the top-level index and decides the list type on click.
     */
    private class CategoryAdapterItem extends AbsAdapterItem {
        private int mType;
        private int index;
        private ProductCategoryInfo.CategoryItem mItem;
        private ProductCategoryInfo.CategoryItem mParentItem;
        public CategoryAdapterItem(int type,ProductCategoryInfo.CategoryItem parentItem, ProductCategoryInfo.CategoryItem item,int mtype) {
            mType = type;
            mParentItem = parentItem;
            mItem = item;
            index = mtype;
        }

        @Override
        public View onCreateView(final int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),"product_category_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            // Sizes the cell to fit the width of the parent grid, which has three columns.
            ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1);
            return view;
        }

        @Override
        public void onUpdateView(final View view, final int position, ViewGroup parent) {

            int id = ResourceUtil.getId(getAttachedActivity(),"text");
            TextView text = (TextView) view.findViewById(id);
            LogUtil.w(TAG,"mItem66:"+mItem);

            // A null mItem shows the fixed label used for the "all" entry.
            if(mItem != null){
                text.setText(mItem.gc_name);
            }else{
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

            // An even top-level index (single-item categories) opens ProductListFragment and an
            // odd one opens CombineListFragment. The "all" cell passes the parent as both parent
            // and child: with index 2 and a null mItem it opens ProductListFragment(mType, parent,
            // parent). Nothing opens when both are null.
            if(index%2 == 0){
                if(mItem != null) {
                    add(getActivity(),new ProductListFragment(mType,mParentItem, mItem), true);
                }else{
                    if(mParentItem != null) {
                        add(getActivity(), new ProductListFragment(mType, mParentItem, mParentItem), true);
                    }
                }
            } else if (index%2 == 1) {
                if(mItem != null) {
                    add(getActivity(),new CombineListFragment(mType,mParentItem, mItem), true);
                }else{
                    if(mParentItem != null) {
                        add(getActivity(), new CombineListFragment(mType, mParentItem, mParentItem), true);
                    }
                }
            }
        }
    }
    /**
     * Tag grid cell that shows tag_name; index holds the top-level index passed in by
     * SubCategoryOneFragment.
     */
    private class TagItemAdapterItem extends AbsAdapterItem {
        private TagItem mTagItem;
        int index ;

        public TagItemAdapterItem(TagItem item,int mtype) {
            mTagItem = item;
            index = mtype;
        }

        @Override
        public View onCreateView(final int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),"product_category_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1);
            return view;
        }

        @Override
        public void onUpdateView(final View view, final int position, ViewGroup parent) {

            int id = ResourceUtil.getId(getAttachedActivity(),"text");
            TextView text = (TextView) view.findViewById(id);
            LogUtil.w(TAG,"mItem66:"+mTagItem);

            if(mTagItem != null){
                text.setText(mTagItem.tag_name);
            }else{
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

            // Adds the tag's list fragment over the current screen; a null tag does nothing.
            if(mTagItem != null) {
                add(getActivity(), new LabelListFragment(mTagItem), true);
            }

        }
    }

}
