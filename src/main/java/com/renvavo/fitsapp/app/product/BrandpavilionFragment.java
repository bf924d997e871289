/*
 * Builds the brand pavilion screen: a header with back, fitting room and login-gated cart buttons,
 * a tab bar of brand tags, and a three-column grid of brand images. loadProductTypes requests the
 * tags asynchronously and, for each tag, posts a MenuView carrying its TagItem onto the main
 * handler, then posts a selection of tab 0. Selecting a tab calls setBrandPavilionMenuSelected,
 * which attaches a fresh grid adapter and requests either recommended brands (tab 0) or the
 * selected tag's brands. Each callback fills the adapter created for its own request. Each grid
 * cell loads its brand picture, and a click on any cell opens a BrandShopFragment.
 */
package com.renvavo.fitsapp.app.product;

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
import com.renvavo.fitsapp.data.BrandItem;
import com.renvavo.fitsapp.data.TagItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.BrandListResponse;
import com.renvavo.fitsapp.data.response.BrandTagResponse;
import com.renvavo.fitsapp.data.response.TagBrandsResponse;

public class BrandpavilionFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "brand_pavilion_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //设置后退按钮
        int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
        View back_button = view.findViewById(id);
        back_button.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtil.w(TAG,"后退");
                getAttachedActivity().onBackPressed();
            }
        });

//设置标题
        id = ResourceUtil.getId(getAttachedActivity(), "title");
        TextView title = (TextView) view.findViewById(id);
        // The title text is set in code rather than taken from the layout.
        title.setText("品牌馆");

        //试衣间按钮
        id = ResourceUtil.getId(getAttachedActivity(), "eyebrow_fittingroom_btn");
        View eyebrow_fittingroom_btn = view.findViewById(id);
        eyebrow_fittingroom_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"试衣间");
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });


        //购物车按钮
        id = ResourceUtil.getId(getAttachedActivity(), "eyebrow_shopping_btn");
        View eyebrow_shopping_btn = view.findViewById(id);
        eyebrow_shopping_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"购物车");
                // This follows the same rule as the cart button in BrandShopFragment: a guest goes
                // to LoginActivity with request code 1, and a logged-in user gets a
                // ShoppingCartFragment keyed by the login response's key.
                if(!LoginHelper.isLogin()){
                    // 跳转登录
                    LoginActivity.launchMeForResult(BrandpavilionFragment.this, 1);
                }else {
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    add(getActivity(), new ShoppingCartFragment(userKey), true);
                }
            }
        });


        //品牌馆类型
        id = ResourceUtil.getId(getAttachedActivity(), "brandpavilion_category_menubar");
        brandpavilion_menubar = (MenuBar) view.findViewById(id);
        // The tag request is made before the listener is registered. Because the answer arrives
        // later, the setCurrentMenu(0) call below runs before any tag tab has been added, and the
        // callback selects tab 0 again after the tabs exist.
        loadProductTypes();
        brandpavilion_menubar.setOnMenuListener(new MenuBar.OnMenuListener()
        {
            @Override
            public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
            {

            }
            @Override
            public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
            {
                LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                // menuView's tag is the TagItem stored in loadProductTypes. view is the fragment's
                // root, which setBrandPavilionMenuSelected searches for the grid.
                setBrandPavilionMenuSelected(menuIndex,(TagItem)menuView.getTag(),view);
            }
        });
        brandpavilion_menubar.setCurrentMenu(0);


        return view;
    }

    private MenuBar brandpavilion_menubar;
    private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
    //获取品牌馆类型
    private void loadProductTypes(){
        // Each tag in the response becomes one tab. When the call fails, only a toast with
        // response.error is shown. onRequestError is empty, so a transport error leaves the bar
        // unchanged.
        RequestManager.loadBrandTags(getAttachedActivity(), new RequestManager.RequestCallback()
        {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from)
            {
                // A resultCode of 0 is handled as success. Any other value skips building tabs and
                // shows response.error.
                if (response.resultCode == 0)
                {
                    BrandTagResponse mBrandTagResponse = (BrandTagResponse) response;
                    if (mBrandTagResponse != null && mBrandTagResponse.datas.brand_tag_list != null)
                    {
                        for (TagItem item : mBrandTagResponse.datas.brand_tag_list)
                        {
                            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
                                    "brandpavilion_menu");
                            // The root of brandpavilion_menu must be a MenuView, because it is
                            // cast to one when added to the bar. Its tag carries the TagItem that
                            // later supplies the tag id for the brand request.
                            View view = View.inflate(getAttachedActivity(), layout, null);
                            int id = ResourceUtil.getId(getAttachedActivity(),
                                    "brandpaviliontext");
                            TextView text = (TextView) view.findViewById(id);
                            text.setText(item.tag_name);
                            view.setTag(item);
                            // Tabs are added through AndroidUtils.MainHandler, one post per tag in
                            // list order. The selection posted after the loop is therefore queued
                            // behind every addition.
                            AndroidUtils.MainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    brandpavilion_menubar.addMenu((MenuView) view);
                                }
                            });
                        }
                    }
                    // The first tab is selected through the main handler too, so it runs after
                    // the queued additions.
                    AndroidUtils.MainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            brandpavilion_menubar.setCurrentMenu(0);
                        }
                    });

                } else {
                    showToast(response.error);

                }
            }
            @Override public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

            }
        });
    }

    /**
     * Each call replaces mGridAdapter with a new empty adapter on the grid and then issues one
     * request. Both callbacks add to the local adapter they captured, so a response that arrives
     * after another tab was selected fills an adapter the grid no longer shows, not the current
     * one.
     */
    private void setBrandPavilionMenuSelected(int index, TagItem item, View view){
        int id = ResourceUtil.getId(getAttachedActivity(),
                "brandpavilion_recommendtion");
        GridView gridView = (GridView) view.findViewById(id);
        // The same 3 is passed to ViewTools.autoFitViewDimension in BrandAdapterItem.onUpdateView.
        gridView.setNumColumns(3);
        final BaseGridAdapter<AbsAdapterItem> adapter = new BaseGridAdapter<>();
        mGridAdapter = adapter;
        gridView.setAdapter(this.mGridAdapter);
        mGridAdapter.clear();
        // Tab 0 always loads the main recommended brands and ignores its TagItem. Any other index
        // loads the brands of item.id. For example, selecting tab 2 requests the brand list of the
        // TagItem stored on that tab's view.
        if (index == 0) {
            RequestManager.loadMainRecommendBrands(getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {
                @Override
                public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                    if (response.resultCode == 0) {
                        BrandListResponse blResponse = (BrandListResponse) response;
                        if (blResponse.datas != null && blResponse.datas.brand_list != null) {
                            for(BrandItem item : blResponse.datas.brand_list){
                                BrandAdapterItem brandAdapterItem = new BrandAdapterItem(item);
                                // Items are added one by one to the adapter captured for this
                                // request.
                                adapter.addItem(brandAdapterItem);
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
        }else {
            // Here the tag comes from the selected tab's TagItem. Tab 0 never reaches this branch.
            RequestManager.loadTagBrandList(getAttachedActivity(), item.id, 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {
                @Override
                public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                    if (response.resultCode == 0) {
                        TagBrandsResponse mTagBrandsResponse = (TagBrandsResponse) response;
                        // Brands are added only when brand_tagInfo is present. A failure code
                        // shows response.error, and onRequestError below is empty, so the grid
                        // stays empty.
                        if(mTagBrandsResponse!=null&&mTagBrandsResponse.datas.brand_tagInfo!=null) {
                            for (BrandItem item : mTagBrandsResponse.datas.brand_tagInfo) {
                                BrandAdapterItem brandAdapterItem = new BrandAdapterItem(item);
                                adapter.addItem(brandAdapterItem);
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
        }
    }

    /**
     * One grid cell per BrandItem. The cell is inflated in onCreateView, sized in onUpdateView and
     * filled with the brand picture in onLoadViewResource.
     */
    private class BrandAdapterItem extends AbsAdapterItem
    {

        private BrandItem mBrandItem;
        public BrandAdapterItem(BrandItem item)
        {
            this.mBrandItem = item;
        }
        @Override
        public View onCreateView(int position, ViewGroup parent)
        {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "brandpavilion_list_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent)
        {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image is sized to fit the parent's width using the factor 3.0f, the same 3 that
            // sets the grid's column count.
            ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 3.0f);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent)
        {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // Any exception is caught and logged, so a BrandItem whose brand_pic is null throws a
            // NullPointerException here that is logged, and the cell stays without an image.
            try{
                image.setImageDataSource(this.mBrandItem.brand_pic.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                image.startImageLoad();
            }catch (Exception e){
                LogUtil.w(TAG,"",e);
            }
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id)
        {
            // The shop fragment is created without arguments and without mBrandItem, so every
            // brand cell opens the same BrandShopFragment screen.
            add(getActivity(), new BrandShopFragment(), true);
        }
    }
}
