/*
 * Shows one combination's detail screen. The header loads the creator's store avatar, a toolbar
 * offers back, home, fitting room, cart and message buttons, and the body is a
 * CombineDetailsListFragment placed with replace. The avatar request and the embedded list both
 * run only when mCombineItem is set, so the no-argument constructor yields the toolbar alone.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ShapeImageView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;

public class CombineDetailsFragment extends BaseFragment {
    CombineItem mCombineItem;
    /**
     * item must be non-null, since printData is called on it before it is stored.
     */
    public CombineDetailsFragment(CombineItem item) {
        item.printData(TAG, 0);
        mCombineItem = item;
    }

    /**
     * Used by the system when it re-creates the fragment; mCombineItem stays null then.
     */
    public CombineDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Set before super.onCreateView, so that base call sees this layout id.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),"combine_details_layout");
        View view = super.onCreateView(inflater,container,savedInstanceState);
        int id = ResourceUtil.getId(getAttachedActivity(),"title");
        final ShapeImageView title = (ShapeImageView) view.findViewById(id);
        // The store is looked up by the creator uid held in mc_addname.
        if (mCombineItem != null) RequestManager.loadMicroStoreInfo(getAttachedActivity(), mCombineItem.mc_addname.uid, new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // Only resultCode 0 counts as success; other codes show the response error, and
                // request errors are ignored.
                if(response.resultCode == 0){
                    final MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse) response;
                    if (mMicroStoreInfoResponse != null) {
                        // The image update is posted to the main handler so the view is changed
                        // there. A null avatar leaves the title image unchanged.
                        AndroidUtils.MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMicroStoreInfoResponse.datas.shop_info.member_avatar != null) {
                                    title.setImageDataSource(mMicroStoreInfoResponse.datas.shop_info.member_avatar.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                                    title.startImageLoad();
                                }
                            }
                        });
                    }
                }else{
                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

            }
        });

        id = ResourceUtil.getId(getAttachedActivity(),"back_button");
        View back_button = view.findViewById(id);//返回
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                // Back goes through the activity's own back handling.
                getAttachedActivity().onBackPressed();
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(),"home_button");
        View home_button = view.findViewById(id);//主页
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "主页");
                MainActivity.backToHomepage(getAttachedActivity());
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(),"fitting_button");
        View fitting_button = view.findViewById(id);//试衣间
        fitting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "试衣间");
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shopcart_button");
        View shopcart_button = view.findViewById(id);//购物车
        // The cart button is made visible on this screen.
        shopcart_button.setVisibility(View.VISIBLE);
        shopcart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "购物车");
                // A logged-out user goes to LoginActivity with request code 1. A logged-in user
                // opens the cart with the key from the stored login response.
                if(!LoginHelper.isLogin()) {
                    LoginActivity.launchMeForResult(CombineDetailsFragment.this, 1);
                } else {
                    String userKey=LoginHelper.getLoginResponse().datas.key;
                    add(getActivity(), new ShoppingCartFragment(userKey), true);
                }
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"message_button");
        View message_button = view.findViewById(id);//消息
        message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message button only logs.
                LogUtil.w(TAG, "消息");
            }
        });

        // Embeds the item list with replace(this, ..., false), only when mCombineItem exists.
        if (mCombineItem != null) replace(this, new CombineDetailsListFragment(mCombineItem), false);
        return view;
    }
}
