/*
 * Shows the store settings screen and fills in the store name, cover and avatar from a store-info
 * request keyed by the logged-in member id. The results are applied to the views on the main
 * handler. The name, cover and logo rows each open their own editing fragment. The back and home
 * buttons return to the homepage. The logout button clears the login and then returns home.
 */
package com.renvavo.fitsapp.app.my;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.MainFragment;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.MicroStoreInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;

public class UserStroeSetFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_store_set_layout");
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back first returns to the homepage and then selects index 3 on
				// MainFragment.instance. That order lets the tab change apply to the homepage that
				// was just reached.
				MainActivity.backToHomepage(getAttachedActivity());
				MainFragment.instance.setCurrentFragment(3);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "makesure_home");
		ImageView home = (ImageView) view.findViewById(id);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.backToHomepage(getAttachedActivity());
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "head_portrait");
		// Declared final, like the name text and cover views, so the Runnable posted from the
		// request callback can fill it in.
		final ShapeImageView store_head_portrait = (ShapeImageView)view.findViewById(id);
		id = ResourceUtil.getId(getAttachedActivity(), "store_name_text");
		final TextView store_name_text = (TextView)view.findViewById(id);
		id = ResourceUtil.getId(getAttachedActivity(), "store_head_portrait");
		FrameLayout store_head  = (FrameLayout)view.findViewById(id);
		store_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logo editor lets the user upload a new store logo, and its confirm button
				// comes back to a new instance of this screen.
				UserStroeSetFragment.add(getActivity(),new UserStoreSetLogoFragment(),true);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "cover_portrait");
		final ShapeImageView cover_portrait = (ShapeImageView)view.findViewById(id);
		id = ResourceUtil.getId(getAttachedActivity(), "store_name");
		FrameLayout store_name =(FrameLayout)view.findViewById(id);
		store_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserStroeSetFragment.add(getActivity(), new UserStoreNameFragment(), true);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "store_cover");
		FrameLayout store_cover = (FrameLayout)view.findViewById(id);
		store_cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserStroeSetFragment.add(getActivity(), new UserStoreCoverFragment(), true);
			}
		});
		// The store info is requested every time the view is created, so returning to this screen
		// reloads it.
		final String member_id = LoginHelper.getLoginResponse().datas.member_id;
		RequestManager.loadMicroStoreInfo(getAttachedActivity(), member_id, new RequestManager.RequestCallback() {	
			@Override
			public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
				if (response.resultCode==0) {
						MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse) response;
						final MicroStoreInfo mMicroStoreInfo = mMicroStoreInfoResponse.datas.shop_info;
						// View updates are posted to the main handler because they come from the
						// request callback.
						AndroidUtils.MainHandler.post(new Runnable() {	
							@Override
							public void run() {
								store_name_text.setText(mMicroStoreInfo.m_name);
								// The cover is only loaded when the server sent a background
								// image. Otherwise the view keeps whatever the layout gives it.
								// The cover loads with DecodeMode.NONE, while both avatar paths
								// load with FIT_WIDTH.
								if (mMicroStoreInfo.member_backgroud!=null) {
									cover_portrait.setImageDataSource(mMicroStoreInfo.member_backgroud.url, mMicroStoreInfo.member_backgroud.filemtime, BitmapLoader.DecodeMode.NONE);
									cover_portrait.startImageLoad();
								}
								// The avatar prefers the store's own member_avatar. If that is
								// missing, it falls back to the login avatar, but only while
								// logged in and when that avatar is non-null. With neither,
								// nothing is loaded.
								if (mMicroStoreInfo.member_avatar!=null) {
									store_head_portrait.setImageDataSource(mMicroStoreInfo.member_avatar.url, mMicroStoreInfo.member_avatar.filemtime, BitmapLoader.DecodeMode.FIT_WIDTH);
									store_head_portrait.startImageLoad(); 
								} else if(LoginHelper.isLogin() && LoginHelper.getLoginResponse().datas.avator != null){
									store_head_portrait.setImageDataSource(LoginHelper.getLoginResponse().datas.avator.url, LoginHelper.getLoginResponse().datas.avator.filemtime, BitmapLoader.DecodeMode.FIT_WIDTH);
									store_head_portrait.startImageLoad(); 
								}
							}
						});
				}else {
					// A non-zero resultCode leaves every view unfilled and only shows a toast.
					showToast("获取商店信息失败");
				}
			}
			
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
				showToast("网络加载失败"+error);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "exit_login");
		View exit_login = view.findViewById(id);
		exit_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "退出当前登陆");
				// The login is cleared before navigating, so the homepage is reached already
				// logged out.
				LoginHelper.logout();
				MainActivity.backToHomepage(getAttachedActivity());
		}
		});	
		
		return view;
	}
	
}
