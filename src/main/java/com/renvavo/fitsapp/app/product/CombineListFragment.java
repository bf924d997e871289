/*
 * Builds a category screen for combines. It uses its own layout, sets the title from the
 * sub-category name and wires the back, fitting-room and shopping-cart buttons. It then places a
 * CombineItemListFragment for the sub-category id inside itself. onCreateView reads the
 * sub-category's name and id, so every constructor's sub-category must be non-null when the view
 * is created.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.ProductCategoryInfo;

public class CombineListFragment extends BaseFragment {
    private ProductCategoryInfo.CategoryItem mCategoryItem;
    private ProductCategoryInfo.CategoryItem mSubCategoryItem;
    private ProductItemListFragment mProductListFragment;
    private boolean mDesces[];
    private int mMenuIndex = -1;
    private int mType = 0;

    public CombineListFragment(int type, ProductCategoryInfo.CategoryItem categoryItem, ProductCategoryInfo.CategoryItem subCategoryItem) {
        mType = type;
        this.mCategoryItem = categoryItem;
        this.mSubCategoryItem = subCategoryItem;
    }

    /**
     * Leaves the parent category null and the type at 0. Only the sub-category is read when the
     * screen is built.
     */
    public CombineListFragment(ProductCategoryInfo.CategoryItem subCategoryItem) {
        this.mSubCategoryItem = subCategoryItem;
    }

    public CombineListFragment(ProductCategoryInfo.CategoryItem categoryItem, ProductCategoryInfo.CategoryItem subCategoryItem) {
        this.mCategoryItem = categoryItem;
        this.mSubCategoryItem = subCategoryItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is assigned before super.onCreateView runs, so it is already set when the
        // base call builds the view.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_list_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "title");
        TextView title = (TextView) view.findViewById(id);
        title.setText(mSubCategoryItem.gc_name);
        id = ResourceUtil.getId(getAttachedActivity(), "back_button");
        View back_button = view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's own back handling rather than removing this
                // fragment directly.
                getAttachedActivity().onBackPressed();
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "fittingroom_btn");
        View fittingroom_btn = view.findViewById(id);
        fittingroom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"试衣间 ");
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "eyebrow_shopping_btn");
        View eyebrow_shopping_btn = view.findViewById(id);
        eyebrow_shopping_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the cart is not opened. The login screen is launched for a
                // result with request code 1 instead.
                if (!LoginHelper.isLogin()) {
                    // 未登录状态
                    LoginActivity.launchMeForResult(CombineListFragment.this, 1);
                }else{

                    // The cart fragment takes the logged-in user's key from the stored login
                    // response.
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    add(CombineListFragment.this.getActivity(), new ShoppingCartFragment(userKey), true);

                }
            }
        });

        setCurrentFragment();
        return view;
    }


    private void setCurrentFragment() {
        // Passing gc_id goes through the type constructor, so the child loads category combines
        // filtered by this sub-category.
        CombineItemListFragment fragment = CombineItemListFragment.newInstance(mSubCategoryItem.gc_id);
        // Replaces when mProductListFragment is set and adds otherwise. Both calls pass this
        // fragment as host and false as the last argument.
        if (mProductListFragment != null) {
            replace(this, fragment, false);
        } else {
            add(this, fragment, false);
        }
    }

}
