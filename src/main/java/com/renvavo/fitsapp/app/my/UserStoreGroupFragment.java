/*
 * Shows the store-group page: a menu bar whose first entry fills an advertisement carousel with
 * indicator dots and a list of three placeholder rows. Choosing menu index 0 runs groupad. That
 * method wires the ViewPager, sizes it to half its width, and requests the advertisements. It also
 * fills the list. When the request succeeds, the callback stores the response in
 * mAdvertisementResponse and rebuilds the pager items. It then calls ensureDots, which builds one
 * dot per advertisement. From then on, each page selection goes through mPageChangeListener to
 * setSelectdDot to highlight the matching dot.
 */
package com.renvavo.fitsapp.app.my;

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
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.BasePagerAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.AdvertisementItem;
import com.renvavo.fitsapp.data.response.AdvertisementResponse;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class UserStoreGroupFragment extends BaseFragment {

    /**
     * Holds the menu whose selection decides which content groupad-style setup runs.
     */
    private MenuBar mMenuBar;
    /**
     * Holds the indicator dots; it must contain only ImageViews, because setSelectdDot casts every
     * child.
     */
    private LinearLayout mDotContainer;
    private ViewPager mViewPager;
    private BasePagerAdapter<AbsAdapterItem> mPagerAdapter;
    /**
     * The last successful advertisement response; ensureDots reads its adv_list length to decide
     * how many dots to build.
     */
    private AdvertisementResponse mAdvertisementResponse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is assigned before the inherited onCreateView runs; the view it returns is
        // the root that every lookup in this class searches.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_store_group_layout");
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "group_menubar");
        mMenuBar = (MenuBar) view.findViewById(id);
        // The view is final so this listener can hand the same root to setFragmentgroup.
        mMenuBar.setOnMenuListener(new MenuBar.OnMenuListener() {
            @Override
            public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {

            }

            @Override
            public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
                LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                setFragmentgroup(menuIndex, view);
            }
        });
        // Starts on the first menu, the only index that setFragmentgroup fills.
        mMenuBar.setCurrentMenu(0);

        return view;
    }

    /**
     * Any index other than 0 leaves the page unchanged.
     */
    private void setFragmentgroup(int index, View view) {
        if (index == 0) {
            groupad(view);
        }
    }

    /**
     * Each call builds a new adapter and adds another layout listener. It also sends another
     * advertisement request, so repeated calls replace the pager contents rather than adding to
     * them.
     */
    private void groupad(final View view) {
        int id = ResourceUtil.getId(getAttachedActivity(), "viewpager");
        mViewPager = (ViewPager) view.findViewById(id);
        mPagerAdapter = new BasePagerAdapter<AbsAdapterItem>();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // The listener removes itself on the first layout pass, so the height is fixed once at a
        // 2:1 ratio; for example, a pager 720 px wide becomes 360 px tall.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = mViewPager.getWidth();
                int height = width / 2;
                LogUtil.w(TAG, "height:" + height);
                ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                params.height = height;
                mViewPager.setLayoutParams(params);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "dot_container");
        mDotContainer = (LinearLayout) view.findViewById(id);

        // The adapter is new here, so this clear leaves it empty until the request returns.
        mPagerAdapter.clear();


        RequestManager.loadMainAdvertisements(getAttachedActivity(), new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // Only resultCode 0 counts as success; other codes show the server's error text,
                // and network failures show the error code.
                if (response.resultCode == 0) {
                    mAdvertisementResponse = (AdvertisementResponse) response;
                    // Clearing again before adding drops any earlier items, so the pager holds
                    // exactly one item per entry in adv_list.
                    mPagerAdapter.clear();
                    // A missing datas or adv_list leaves the pager empty; ensureDots then returns
                    // early and leaves the dots untouched.
                    if (mAdvertisementResponse.datas != null && mAdvertisementResponse.datas.adv_list != null) {
                        for (AdvertisementItem item : mAdvertisementResponse.datas.adv_list) {
                            mPagerAdapter.addItem(new AdvertisementPagerAdapterItem(item));
                        }
                    }
                    // Called only after mAdvertisementResponse has been assigned, because
                    // ensureDots counts the dots from it.
                    ensureDots();
                } else {
                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                showToast("网络异常:" + error.errorCode);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "group_list");
        ScrollListView group_list = (ScrollListView) view.findViewById(id);
        BaseAdapter<AbsAdapterItem> group_list_adapter = new BaseAdapter<AbsAdapterItem>();
        group_list.setAdapter(group_list_adapter);
        group_list_adapter.clear();

        // Adds three identical rows with no data bound to them.
        for (int i = 0; i < 3; i++) {
            group_list_adapter.addItem(new GroupFragment());
        }

    }


    /**
     * Reacts only to page selection; scrolling and state changes are ignored.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setSelectdDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Posts to the main handler, so it may be called from any thread. The dot at index gets the
     * focus drawable and every other dot gets the unfocus drawable. An index at or beyond the
     * child count leaves all dots unfocused.
     */
    private void setSelectdDot(final int index) {
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "setSelectdDot: " + index);
                int dotFocusId = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_container_bg1"); //focus
                int dotUnfocusId = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_container_bg"); //unfocus

                int count = mDotContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    ImageView child = (ImageView) mDotContainer.getChildAt(i);
                    if (i == index) {
                        child.setImageResource(dotFocusId);
                    } else {
                        child.setImageResource(dotUnfocusId);
                    }
                }
            }
        });

    }

    /**
     * 确保小圆点个数与图片个数一致.
     */
    private void ensureDots() {
        // Does nothing until a response with an advertisement list exists.
        if (mAdvertisementResponse == null || mAdvertisementResponse.datas == null || mAdvertisementResponse.datas.adv_list == null) {
            return;
        }

        // The rebuild runs on the main handler, since it changes views from a request callback. It
        // removes all old dots first, so the count always matches. For example, 4 advertisements
        // give 4 dots, each with 5 dp side margins, which puts 10 dp between neighbours.
        AndroidUtils.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                mDotContainer.removeAllViews();
                int count = mAdvertisementResponse.datas.adv_list.length;
                for (int i = 0; i < count; i++) {
                    ImageView view = new ImageView(getAttachedActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = AndroidUtils.dp2px(getAttachedActivity(), 5);
                    params.rightMargin = AndroidUtils.dp2px(getAttachedActivity(), 5);
                    view.setLayoutParams(params);
                    int dotUnfocusId = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_unfocus");
                    view.setImageResource(dotUnfocusId);
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    mDotContainer.addView(view);
                }
                // This call posts once more, so the first dot is highlighted on a later
                // main-thread pass, after all the dots exist.
                setSelectdDot(0);
            }
        });

    }

    /**
     * A list row item that inflates the brand_shop_quan layout; its update, load and recycle hooks
     * do nothing.
     */
    private class GroupFragment extends AbsAdapterItem {
        @Override
        public View onCreateView(int index, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "brand_shop_quan");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View itemView, int index, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View itemView, int index, ViewGroup parent) {
        }

        @Override
        public void onRecycleViewResource(View itemView, int index, ViewGroup parent) {

        }
    }

    /**
     * A pager item that shows one advertisement image and opens a search for that advertisement's
     * keyword when the image is tapped.
     */
    private class AdvertisementPagerAdapterItem extends AbsAdapterItem {

        private AdvertisementItem mItem;

        public AdvertisementPagerAdapterItem(AdvertisementItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int index, ViewGroup parent) {
            // The image is center-cropped to fill the pager, whose height groupad sets to half its
            // width; auto-recycle is turned on for its bitmap.
            ExtendImageView view = new ExtendImageView(getAttachedActivity());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setAutoRecyleBitmap(true);
            return view;
        }

        @Override
        public void onUpdateView(View itemView, int index, ViewGroup parent) {
        }

        @Override
        public void onLoadViewResource(View itemView, int index, ViewGroup parent) {
            ExtendImageView imageView = (ExtendImageView) itemView;

            // Without imageInfo, no data source is set, but startImageLoad is still called.
            if (mItem.imageInfo != null) {
                imageView.setImageDataSource(mItem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
            }

            imageView.startImageLoad();

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.w(TAG, "KKK:" + mItem.keyword);
                    // Opens a new SearchFragment seeded with this advertisement's keyword.
                    FragmentActivity.launchMe(getAttachedActivity(), new SearchFragment(mItem.keyword));
                }
            });

        }

        @Override
        public void onRecycleViewResource(View itemView, int index, ViewGroup parent) {
            ExtendImageView imageView = (ExtendImageView) itemView;
            // Releases the bitmap when the pager recycles this page.
            imageView.recyleBitmapImage();
        }


        /**
         * Only logs the position; taps are handled by the image's own click listener.
         */
        @Override
        public void onItemClick(View adapterView, ViewGroup viewGroup, View view, int position, long id) {
            LogUtil.w(TAG, "position" + position);
        }
    }
}
