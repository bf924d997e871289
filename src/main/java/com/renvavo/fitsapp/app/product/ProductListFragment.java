/*
 * Category product screen: sets a title, wires the back and fitting-room buttons, and embeds a
 * ProductItemListFragment that lists the category's products. The category comes either from a
 * sub-category item or from a raw gc_id and gc_name pair, and the sub-category wins when both are
 * set. setCurrentFragment handles the sort menus. Choosing the same menu again flips its direction
 * and refreshes the current list. Choosing a different menu swaps in a new list fragment with that
 * menu's sort order. Either way, the menu's arrow icon is set to match the list's direction.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.MenuView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.data.ProductCategoryInfo;

public class ProductListFragment extends BaseFragment {
    private ProductItemListFragment mProductListFragment;

    /**
     * -1 means no menu has been chosen yet, so the first setCurrentFragment call always builds a
     * new list fragment.
     */
    private int mMenuIndex = -1;
    /**
     * One direction flag per menu, created on first use with every flag true (descending).
     */
    private boolean[] mDesces;
    private int mType;
    private ProductCategoryInfo.CategoryItem mCategoryItem;
    private ProductCategoryInfo.CategoryItem mSubCategoryItem;
    /**
     * Used only by the constructor that takes a raw category id and name.
     */
    String gcId;
    String gcName;
    
    public ProductListFragment(int pType, ProductCategoryInfo.CategoryItem pCategoryItem, ProductCategoryInfo.CategoryItem pSubCategoryItem) {
        this.mType = pType;
        this.mCategoryItem = pCategoryItem;
        this.mSubCategoryItem = pSubCategoryItem;
    }
    
    public ProductListFragment() {
    }
    
    public ProductListFragment(ProductCategoryInfo.CategoryItem pSubCategoryItem) {
        this.mSubCategoryItem = pSubCategoryItem;
    }
    
    public ProductListFragment(ProductCategoryInfo.CategoryItem pCategoryItem, ProductCategoryInfo.CategoryItem pSubCategoryItem) {
        this.mCategoryItem = pCategoryItem;
        this.mSubCategoryItem = pSubCategoryItem;
    }
    
    /**
     * With this constructor mSubCategoryItem is null, so the title and the list both use gcName
     * and gcId.
     */
    public ProductListFragment(String gc_id,String gc_name) {
        this.gcId =gc_id;
        this.gcName=gc_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout id is assigned before super.onCreateView is called, because that call returns
        // the view searched below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "product_list_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "title");
        android.widget.TextView title = (TextView) view.findViewById(id);

        // A sub-category's name takes priority. Otherwise gcName is shown, which is null when
        // neither was provided.
        if(mSubCategoryItem != null){
            title.setText(mSubCategoryItem.gc_name);
        }else{
            title.setText(gcName);
        }

        
        id = ResourceUtil.getId(getAttachedActivity(), "back_button");
        View back_button = view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });
        
        id = ResourceUtil.getId(getAttachedActivity(), "fittingroom_btn");
        View fittingroom_btn = view.findViewById(id);
        fittingroom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "试衣间 ");
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });
        
        // The category id goes in as the type, with order 1 and descending. The list is placed in
        // this fragment's container by replace.
        if (mSubCategoryItem != null) {
            replace(this, ProductItemListFragment.newInstance(mSubCategoryItem.gc_id, 1, true), false);//商品分类搜索
        } else {
            replace(this, ProductItemListFragment.newInstance(gcId, 1, true), false);
        }

        return view;
    }

    private void setCurrentFragment(int menuIndex, MenuView menuView) {
        if(null == mDesces){
            // Four flags are allocated, all starting true, so each menu's first selection lists
            // descending.
            mDesces = new boolean[4];

            for(int i=0; i<mDesces.length; i++){
                mDesces[i] = true;
            }
        }

        // Re-selecting a menu flips its direction in place. For example, menu 1 set to true
        // becomes false, and the existing list is told to sort ascending and refresh, without
        // creating a new fragment.
        if (mMenuIndex == menuIndex) {
            mDesces[menuIndex] = !mDesces[menuIndex];
            mProductListFragment.setDesc(mDesces[menuIndex]);
            mProductListFragment.doRefresh();
        } else {
            ProductItemListFragment fragment = null;

            // Menu index n maps to sort order n + 1. An index outside 0 to 2 leaves the fragment
            // null.
            switch (menuIndex) {
                case 0:
                	LogUtil.w(TAG, "mSubCategoryItemddddd:"+mSubCategoryItem);
                	LogUtil.w(TAG, "mSubCategoryItem:"+mSubCategoryItem.gc_id);

                    fragment = ProductItemListFragment.newInstance(mSubCategoryItem.gc_id, 1, mDesces[menuIndex]);
                    break;
                case 1:
                    fragment = ProductItemListFragment.newInstance(mSubCategoryItem.gc_id, 2, mDesces[menuIndex]);
                    break;
                case 2:
                    fragment = ProductItemListFragment.newInstance(mSubCategoryItem.gc_id, 3, mDesces[menuIndex]);
                    break;
                default:
                    break;
            }

            // The first list is added. Later lists replace the current one, so only one list
            // fragment is shown at a time.
            if (null != mProductListFragment) {
                replace(this, fragment, false);
            } else {
                add(this, fragment, false);
            }

            // The new fragment and index are remembered so that the next call with the same index
            // flips direction instead of rebuilding.
            mProductListFragment = fragment;
            mMenuIndex = menuIndex;
        }	

        int id = 0;

        // Each menu has its own arrow icon view, named by menu position. An index outside 0 to 2
        // leaves id at 0.
        switch (menuIndex) {
            case 0:
                id = ResourceUtil.getId(getAttachedActivity(), "icon_desc1");
                break;
            case 1:
                id = ResourceUtil.getId(getAttachedActivity(), "icon_desc2");
                break;
            case 2:
                id = ResourceUtil.getId(getAttachedActivity(), "icon_desc3");
                break;
            default:
                break;
        }

        ImageView icon_desc = (ImageView) menuView.findViewById(id);

        // The icon is changed only if the menu view contains it. A descending list shows the
        // "icon_desc" drawable, otherwise "icon_asc".
        if(null != icon_desc) {
            int resId = 0;

            if(mProductListFragment.getDesc()){
                resId = ResourceUtil.getDrawableId(getAttachedActivity(), "icon_desc");
            } else {
                resId = ResourceUtil.getDrawableId(getAttachedActivity(), "icon_asc");
            }

            icon_desc.setImageResource(resId);
        }
    }

}
