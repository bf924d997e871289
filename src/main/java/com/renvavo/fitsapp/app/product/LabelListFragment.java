/*
 * Shows the product list for one tag: the title is the tag's name, the header buttons go back,
 * open the try-on scene or open the shopping cart, and a LabelItemListFragment for the tag's id is
 * embedded. The cart needs a login: a logged-out user is sent to LoginActivity with request code
 * 1, and a logged-in user gets ShoppingCartFragment with their key.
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
import com.renvavo.fitsapp.data.TagItem;

public class LabelListFragment extends BaseFragment {

    private TagItem mTagItem;
    private ProductItemListFragment mProductListFragment;

    /**
     * The tag supplies both the title and the id passed on to the embedded list.
     */
    public LabelListFragment(TagItem subItem) {
        mTagItem = subItem;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_list_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "title");
        TextView title = (TextView) view.findViewById(id);
        title.setText(mTagItem.tag_name);


        //返回
        id = ResourceUtil.getId(getAttachedActivity(), "back_button");
        View back_button = view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled by the activity's onBackPressed.
                getAttachedActivity().onBackPressed();
            }
        });

        //试衣间
        id = ResourceUtil.getId(getAttachedActivity(), "fittingroom_btn");
        View fittingroom_btn = view.findViewById(id);
        fittingroom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "试衣间 ");
                MainActivity.launchTryonScene(getAttachedActivity());

            }
        });
        //购物车
        id = ResourceUtil.getId(getAttachedActivity(), "eyebrow_shopping_btn");
        View eyebrow_shopping_btn = view.findViewById(id);
        eyebrow_shopping_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.isLogin()) {
                    LoginActivity.launchMeForResult(LabelListFragment.this, 1);
                } else {
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    add(getActivity(), new ShoppingCartFragment(userKey), true);

                }
            }
        });


        setCurrentFragment();
        return view;
    }

    /**
     * The tag id becomes the type of a LabelItemListFragment, which then loads tag products. The
     * child is put in with replace when mProductListFragment is set and with add otherwise.
     */
    private void setCurrentFragment() {
        LogUtil.w(TAG, "mTagItem.id:" + mTagItem.id);
        LabelItemListFragment fragment = LabelItemListFragment.newInstance(mTagItem.id);
        if (mProductListFragment != null) {
            replace(this, fragment, false);
        } else {
            add(this, fragment, false);
        }

    }


}
