/*
 * Builds a screen for browsing outfit combinations as a pull-to-scroll list whose first page holds
 * a search row and a category row, and whose later pages hold no rows. Selecting a top-level menu
 * in the category row fetches the product category tree once, caches it in mResponse_one, and then
 * replaces the view with a SubCategoryOneFragment for the matching top-level category. That
 * fragment fills a second menu bar with the category's children, plus a three-column tag grid and
 * a two-column recommended-combination grid. Each child menu selection swaps in a
 * SubCategoryFragment whose grid lists an "All" cell plus the chosen child's own children.
 * collocation_category_menubar is written by SubCategoryOneFragment and read by tasks that
 * loadProductTypes posts to the main handler.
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
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.TagItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.CombineTagResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;

import java.util.ArrayList;
import java.util.List;

public class CombineModuleListFragment extends AbsPullScrollListViewFragment
{
    /**
     * Page info for the list; getMaxPageNumber falls back to a single page while it is null.
     */
    private PageInfo mPageInfo;
    /**
     * Top-level menu bar inside the CombineModuleCategory row, assigned when that row's view is
     * created.
     */
    private MenuBar collocation_category_menubar_one;
    /**
     * Cached category tree from loadProductTypesone; while it is null, setMsareaOneSelected
     * requests the tree instead of navigating.
     */
    private ProductCategoryResponse mResponse_one;
    /**
     * Last requested top-level menu index, kept so the request callback can replay a selection
     * made while the tree was still loading.
     */
    private int mMenuIndexone;
    /**
     * Child-category menu bar of the current SubCategoryOneFragment; tasks posted by
     * loadProductTypes read this field when they run, so they use whichever bar was assigned most
     * recently.
     */
    private MenuBar collocation_category_menubar;

    public CombineModuleListFragment()
    {
    }

    /**
     * Passes the layout resource to the base list fragment; the no-argument form leaves the base
     * default in place.
     */
    public CombineModuleListFragment(int layoutResID)
    {
        super(layoutResID);
    }

    /**
     * Only page 1 gets rows: the search row, then the category row, in that order. Any other page
     * number produces an empty list, and both cases are passed with true to onPageLoadFinish.
     */
    @Override
    public void onPageLoadStart(int pageNumber)
    {
        LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
        List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();

        if(1 == pageNumber) {
            itemList.add(new CombineModuleSearch());
            itemList.add(new CombineModuleCategory());
        }
        onPageLoadFinish(itemList, true);
    }

    /**
     * Reports the page count from mPageInfo. For example, a totalPage of 3 allows pages 1 to 3,
     * and a null mPageInfo gives 1, the single page that onPageLoadStart fills.
     */
    @Override
    public int getMaxPageNumber() {
        return mPageInfo != null ? mPageInfo.totalPage : 1;
    }

    /**
     * Turns each child of the given category into a menu view and adds it to
     * collocation_category_menubar through the main handler, then posts a task that selects the
     * first menu. Because a handler runs posts in order, that selection runs after every addMenu
     * task from this call. A null category, null childTypes or an empty array adds no menus, but
     * the selection of index 0 is still posted.
     */
    private void loadProductTypes(ProductCategoryInfo.CategoryItem mCategoryItem) {
        int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "mmm_area_menu");
        if(mCategoryItem != null && mCategoryItem.childTypes != null) {
            if(mCategoryItem.childTypes != null && mCategoryItem.childTypes.length > 0) {
                for(final ProductCategoryInfo.CategoryItem childItem : mCategoryItem.childTypes)
                {
                    // The inflated root is later cast to MenuView, so the mmm_area_menu layout
                    // must have a MenuView as its root.
                    final View view = View.inflate(getAttachedActivity(), layout, null);
                    int id = ResourceUtil.getId(getAttachedActivity(), "mstext");
                    TextView text = (TextView) view.findViewById(id);
                    LogUtil.w(TAG, "childItem.gc_name:"+childItem.gc_name);
                    text.setText(childItem.gc_name);
                    // The tag carries the child category into onMenuSelected, which reads it back
                    // with getTag.
                    view.setTag(childItem);
                    // view is final so the posted task can capture it; the bar field, by contrast,
                    // is read only when the task runs.
                    AndroidUtils.MainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            collocation_category_menubar.addMenu((MenuView)view);
                        }
                    });
                }
            }
        }
        AndroidUtils.MainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                collocation_category_menubar.setCurrentMenu(0);
            }
        });
    }

    /**
     * Grid cell for a recommended entry that holds either a CombineItem or a ProductItem. Each
     * constructor sets only one of the two, and every method branches on whether citem is
     * non-null.
     */
    private class MainRecommendAdapterItem extends AbsAdapterItem
    {


        private CombineItem citem;
        private ProductItem pitem;

        public MainRecommendAdapterItem(CombineItem mRecommendItem) {
            citem=mRecommendItem;
        }

        /**
         * With this constructor citem stays null, so the else branches use pitem. Either
         * constructor expects a non-null argument, since the else branches dereference pitem
         * whenever citem is null.
         */
        public MainRecommendAdapterItem(ProductItem mProductItem) {
            pitem = mProductItem;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent)
        {
             int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_recommended_list_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent)
        {
            // Fills image sizing, name, price and collect count from the combination; the image
            // itself is loaded later in onLoadViewResource.
            if(citem!=null){
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView)view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Sizes the image from the parent's width with a 1.0f factor in FIT_IN_WIDTH mode, the
            // same as the product branch does.
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);


            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView)view.findViewById(id);
            name.setText(citem.mc_name);

            id = ResourceUtil.getId(getAttachedActivity(), "price");
            TextView price = (TextView)view.findViewById(id);
            price.setText(citem.mc_price);


            id = ResourceUtil.getId(getAttachedActivity(), "collect_count");
            TextView collect_count = (TextView)view.findViewById(id);
            // The empty-string prefix turns the value into a String, so setText treats it as text
            // and not as a numeric overload such as a resource id.
            collect_count.setText(""+citem.mc_collect);
            }else{
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView)view.findViewById(id);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);


                id = ResourceUtil.getId(getAttachedActivity(), "name");
                TextView name = (TextView)view.findViewById(id);
                name.setText(pitem.goods_name);

                id = ResourceUtil.getId(getAttachedActivity(), "price");
                TextView price = (TextView)view.findViewById(id);
                // Same conversion as for the count: goods_price becomes text before it reaches
                // setText.
                price.setText(""+pitem.goods_price);


                id = ResourceUtil.getId(getAttachedActivity(), "collect_count");
                TextView collect_count = (TextView)view.findViewById(id);
                collect_count.setText(""+pitem.goods_collect);
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent)
        {
            if(citem!=null){
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView)view.findViewById(id);

                // Any exception while setting or starting the load, including a missing image
                // object, is logged and the cell keeps no image. The view lookup above sits
                // outside the try.
                try {
                    image.setImageDataSource(citem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                } catch(Exception e) {
                    LogUtil.w(TAG, "", e);
                }
            }else{
                int id = ResourceUtil.getId(getAttachedActivity(), "image");
                ExtendImageView image = (ExtendImageView)view.findViewById(id);

                try {
                    image.setImageDataSource(pitem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                    image.startImageLoad();
                } catch(Exception e) {
                    LogUtil.w(TAG, "", e);
                }
            }

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent)
        {
        }


        /**
         * Opens the detail fragment that matches the held item, combination or product, by calling
         * add with true.
         */
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id)
        {
            if(citem!=null){
                add(getActivity(),new CombineDetailsFragment(citem),true);
            }else{
                add(getActivity(),new ProductDetailsFragment(pitem),true);
            }
        }

    }

    /**
     * First-page row with three entry points. Its content is static, so click handlers are bound
     * once in onCreateView and the update and resource callbacks do nothing.
     */
    private class CombineModuleSearch extends AbsAdapterItem
    {
        @Override
        public View onCreateView(int position, ViewGroup parent)
        {
            int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_module_search");
            View view = View.inflate(getAttachedActivity(), Layout, null);

            int id = ResourceUtil.getId(getAttachedActivity(), "collocation_search_layout");
            View collocation_search_layout = view.findViewById(id);
            // The search target opens SearchFragment, and the brand-pavilion target below opens
            // BrandpavilionFragment.
            collocation_search_layout .setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LogUtil.w(TAG, "搜索 ");
                      add(getActivity(),new SearchFragment(),true);

                }
            });

            id = ResourceUtil.getId(getAttachedActivity(), "brandpavilion");
            View brandpavilion = view.findViewById(id);
            brandpavilion.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                     LogUtil.w(TAG, "品牌馆");
                    add(getActivity(),new BrandpavilionFragment(),true);
                }
            });

            id = ResourceUtil.getId(getAttachedActivity(), "shiyouguest");
            View shiyouguest = view.findViewById(id);
            // This third target only writes a log entry and opens nothing.
            shiyouguest.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LogUtil.w(TAG, "适优客");
                }
            });
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent)
        {

        }
    }

    /**
     * Row holding the top-level menu bar whose selection drives setMsareaOneSelected.
     */
    private class CombineModuleCategory extends AbsAdapterItem{
        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_module_category_layout");
            View view = View.inflate(getAttachedActivity(), Layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "collocation_module_menubar");
            collocation_category_menubar_one = (MenuBar)view.findViewById(id);
            // The listener is attached before setCurrentMenu(0), so any selection callback fired
            // by that call reaches setMsareaOneSelected.
            collocation_category_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener()
            {
                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
                {

                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
                {
                    LogUtil.d(TAG, "onMenuSelected: "+menuIndex);
                    setMsareaOneSelected(menuIndex);
                }
            });
            collocation_category_menubar_one.setCurrentMenu(0);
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



    /**
     * Records the index first, then either requests the category tree or navigates. Without a
     * cached tree it only calls loadProductTypesone, whose success replays mMenuIndexone; for
     * example, choosing index 1 while the tree is loading and then index 2 ends with the replay
     * for 2. With a tree, index 0, 1 or 2 picks one fixed top-level category name, and any other
     * index keeps the empty name.
     */
    private void setMsareaOneSelected(int index) {
        mMenuIndexone = index;
        if(mResponse_one == null) {
            loadProductTypesone();
        } else {
            String categoryOneName = "";
            switch(index)
            {
                case 0: categoryOneName = "女士搭配"; break;
                case 1: categoryOneName = "男士搭配"; break;
                case 2: categoryOneName = "妇婴搭配"; break;
            }
            // The lookup may return null, and the sub fragment is still created with that null
            // item; its menu bar then gets no child menus.
            ProductCategoryInfo.CategoryItem item = Config.findCategoryItem(mResponse_one.datas, categoryOneName);
            if(item != null) {
                if(item.childTypes != null) {
                    // Debug print with a depth argument of 2, made only when the item has
                    // children.
                    item.printData(TAG, 2);
                }
            }
             // Passes this fragment and a new SubCategoryOneFragment to replace with false, for
             // every selection that reaches this branch, whether or not an item was found.
             replace(this, new SubCategoryOneFragment(index, item), false);

        }
    }

    /**
     * On success it caches the response and replays the stored selection. A non-zero result code
     * or a request error only shows a toast. In both cases mResponse_one stays null,
     * so the next selection requests again.
     */
    private void loadProductTypesone() {
        RequestManager.loadProductCategory(getAttachedActivity(), new RequestManager.RequestCallback()
        {
            @Override
            public void onRequestResult(int requestCode, long taskId,
                                        BaseResponse response, BaseParser.DataFrom from)
            {
                // Storing the response before the replay makes the nested setMsareaOneSelected
                // take the navigation branch, so the recursion stops after one step.
                if(response.resultCode == 0) {
                    mResponse_one = (ProductCategoryResponse)response;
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
     * Page for one top-level category, showing a menu bar of its children, a tag grid and a
     * recommended-combination grid. mType is the top-level index and is passed into every tag
     * cell.
     */
    private class SubCategoryOneFragment extends BaseFragment
    {
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter1;
        private int mType;
        private ProductCategoryInfo.CategoryItem mCategoryItem;
        private CombineTagResponse mCombineTagResponse;
        public SubCategoryOneFragment(int type, ProductCategoryInfo.CategoryItem item)
        {

            mType = type;
            mCategoryItem = item;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {

            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "mmm_category_one");
            View view =  View.inflate(getAttachedActivity(), layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "mmm_category_menubar");
            // Writes the shared outer field before loadProductTypes reads it in its posted tasks.
            // Reversing these two statements would leave those tasks using the previous bar, or
            // null.
            collocation_category_menubar = (MenuBar)view.findViewById(id);
            loadProductTypes(mCategoryItem);
            collocation_category_menubar.setOnMenuListener(new MenuBar.OnMenuListener()
            {
                @Override
                public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
                {

                }

                @Override
                public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
                {
                    LogUtil.d(TAG, "onMenuSelected: "+menuIndex);
                    setCurrentMenuSelected(menuIndex, (ProductCategoryInfo.CategoryItem)menuView.getTag());
                }
            });
            // This selection runs before any posted addMenu task, because onCreateView runs on the
            // main thread. The child menus arrive afterwards, and the setCurrentMenu(0) posted by
            // loadProductTypes selects the first of them once they exist.
            collocation_category_menubar.setCurrentMenu(0);
          //标签
            id = ResourceUtil.getId(getAttachedActivity(), "mmm_recommendtion");
            GridView gridView = (GridView)view.findViewById(id);
            int space = 0;
            gridView.setPadding(space, space, space, space);
            // Three columns with zero padding and zero dividers for the tags.
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(space);
            gridView.setHorizontalDividerHeight(space);
                mGridAdapter = new BaseGridAdapter();
            gridView.setAdapter(mGridAdapter);
            mGridAdapter.clear();
            // Requests tags with 1 and Integer.MAX_VALUE as its numeric arguments, then adds one
            // TagItemAdapterItem per tag, each carrying this page's mType. A null response or a
            // null tag list adds nothing, datas itself is dereferenced, and request errors leave
            // the grid empty.
            RequestManager.loadCombineTags(getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback()
            {
                @Override
                public void onRequestResult(int requestCode, long taskId,
                                            BaseResponse response, BaseParser.DataFrom from) {
                    mCombineTagResponse = (CombineTagResponse) response;
                    if(mCombineTagResponse != null&&mCombineTagResponse.datas.goods_tag_list!=null) {
                        for(TagItem item : mCombineTagResponse.datas.goods_tag_list)
                        {
                            mGridAdapter.addItem(new TagItemAdapterItem(item, mType));
                        }
                    }
                }

                @Override
                public void onRequestError(int requestCode, long taskId, ErrorInfo error){
                }
            });
            //推荐
            id = ResourceUtil.getId(getAttachedActivity(), "main_collocation_recommended");
            GridView gridView1=(GridView) view.findViewById(id);
            int space1 = 0;
            gridView1.setPadding(space1, space1, space1, space1);
            // Two columns for recommended combinations, with the same zero spacing.
            gridView1.setNumColumns(2);
            gridView1.setVerticalDividerWidth(space1);
            gridView1.setHorizontalDividerHeight(space1);
            mGridAdapter1 =  new BaseGridAdapter();
            gridView1.setAdapter(mGridAdapter1);
            mGridAdapter1.clear();

            // Loads the main recommended combinations and adds one MainRecommendAdapterItem per
            // entry; a null or empty array adds nothing. On failure a toast appears only when a
            // response exists, so a request error with no response stays silent.
            ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.MainRecommendCombines, new ProductHelper.OnCombineLoadCallback()
            {
                @Override
                public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList)
                {
                    LogUtil.w(TAG, "size:" + (combineList != null ? combineList.length : 0));
                    if(combineList != null && combineList.length > 0)
                    {
                        for(CombineItem mRecommendItem :combineList) {
                            mGridAdapter1.addItem(new MainRecommendAdapterItem(mRecommendItem));
                        }
                    }
                }

                @Override
                public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error)
                {
                    if(response != null)
                        showToast(response.error);
                }
            }, 1, Integer.MAX_VALUE, "");




            return view;
        }

        /**
         * Called from the child menu listener; replaces this page with a grid for the chosen child
         * category and this page's type.
         */
        public void setCurrentMenuSelected(int index,
                                           ProductCategoryInfo.CategoryItem childItem) {
            replace(this, new SubCategoryFragment(index, childItem), false);
        }
    }



    /**
     * Grid page listing the chosen category as an All cell followed by one cell per child. Cells
     * are built in onFirstStart, after onCreateView has created the adapter.
     */
    private class SubCategoryFragment extends BaseFragment
    {
        private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
        private int mType;
        private ProductCategoryInfo.CategoryItem mCategoryItem;

        public SubCategoryFragment(int type, ProductCategoryInfo.CategoryItem item)
        {
            mType = type;
            mCategoryItem = item;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            // The grid is built in code rather than inflated, with three columns and zero spacing.
            ScrollGridView gridView = new ScrollGridView(getAttachedActivity());
            int space = 0;
            gridView.setPadding(space, space, space, space);
            gridView.setNumColumns(3);
            gridView.setVerticalDividerWidth(space);
            gridView.setHorizontalDividerHeight(space);

            mGridAdapter = new BaseGridAdapter();
            gridView.setAdapter(mGridAdapter);
            return gridView;
        }

        @Override
        public void onFirstStart()
        {
            super.onFirstStart();
            makeCategoryItems();

        }

        /**
         * Clears the adapter, then adds the All cell (null child) first so it sits at position 0.
         * A category with three children yields four cells, a null category leaves the grid empty,
         * and null childTypes gives only the All cell.
         */
        private void makeCategoryItems()
        {
            if(mCategoryItem != null)
            {
                mGridAdapter.clear();
                mGridAdapter.addItem(new CategoryAdapterItem(mType, mCategoryItem, null));

                if(mCategoryItem.childTypes != null)
                {
                    for(ProductCategoryInfo.CategoryItem childItem : mCategoryItem.childTypes)
                    {
                        // Each cell keeps the same parent, so its click can pass both the parent
                        // and the child.
                        mGridAdapter.addItem(new CategoryAdapterItem(mType, mCategoryItem, childItem));
                    }
                }}
        }
    }

    /**
     * Tag cell that shares the product_category_item layout with CategoryAdapterItem; index holds
     * the type passed in by SubCategoryOneFragment.
     */
    private class TagItemAdapterItem extends AbsAdapterItem
    {
        private TagItem mTagItem;
        int index;
        public TagItemAdapterItem(TagItem item, int mtype)
        {
            mTagItem = item;
            index = mtype;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent)
        {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_category_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            // Sizes the cell from the parent width with a factor of 1.0f.
            ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent)
        {
            int id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView)view.findViewById(id);
            LogUtil.w(TAG, "mItem66:"+mTagItem);
            // A null tag shows the All label instead of a name.
            if(mTagItem != null) {
                text.setText(mTagItem.tag_name);
            } else {
                text.setText("全部");
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id)
        {
            super.onItemClick(adapterView, parent, view, position, id);
            // Only a real tag opens LabelListFragment; a null tag does nothing beyond the base
            // click handling.
            if(mTagItem!=null){
                add(getActivity(),new LabelListFragment(mTagItem),true);
            }
        }
    }

    /**
     * Category cell in which mItem is the child to show and mParentItem the category it belongs
     * to; a null mItem marks the All cell.
     */
    private class CategoryAdapterItem extends AbsAdapterItem
    {
        private int mType;
        private ProductCategoryInfo.CategoryItem mParentItem;
        private ProductCategoryInfo.CategoryItem mItem;

        public CategoryAdapterItem(int type, ProductCategoryInfo.CategoryItem parentItem, ProductCategoryInfo.CategoryItem item)
        {
            mType = type;
            mParentItem = parentItem;
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent)
        {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_category_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent)
        {
            int id = ResourceUtil.getId(getAttachedActivity(), "text");
            TextView text = (TextView)view.findViewById(id);
            LogUtil.w(TAG, "mItem66:"+mItem);
            if(mItem != null) {
                text.setText(mItem.gc_name);
            } else {
                text.setText("全部");
            }
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id)
        {
            super.onItemClick(adapterView, parent, view, position, id);
            // A child cell opens the combination list with the type, the parent and that child.
            if(mItem != null) {
                add(getActivity(), new CombineListFragment(mType, mParentItem, mItem), true);
            } else {
                // "All" entry opens the parent category itself
                if(mParentItem != null) {

                    add(getActivity(), new CombineListFragment(mType, mParentItem, mParentItem), true);
                }
            }
        }
    }
}
