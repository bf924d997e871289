/*
 * Builds a brand shop screen from layouts and view IDs that are looked up by name at runtime.
 * Header buttons go back, return to the home page, open the fitting room, or open the shopping
 * cart once the user is logged in. The share, private chat and follow buttons log their click and
 * do nothing else. The shop name and introduction views are looked up, a coupon list is filled
 * with three identical rows that carry no data, and a menu bar is set to its first entry, whose
 * selection is only logged.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;

public class BrandShopFragment extends BaseFragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		// mLayoutResID is assigned before the superclass call, and every findViewById below
		// searches the view that call returns. IDs come from ResourceUtil by name rather than from
		// R constants, so renaming a layout or ID in XML breaks these lookups at runtime, not at
		// compile time.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "brand_shop_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		//返回
		int id = ResourceUtil.getId(getAttachedActivity(), "shop_back");
		View shop_back = view.findViewById(id);
		shop_back.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG,"后退");
				getAttachedActivity().onBackPressed();
			}
		});

		//返回主页
		id = ResourceUtil.getId(getAttachedActivity(), "shop_home");
		View shop_home = view.findViewById(id);
		shop_home.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG,"后退");
				// Unlike the back button, which goes one step back through the activity, this
				// returns to MainActivity's home page.
				MainActivity.backToHomepage(getAttachedActivity());
			}
		});

		//购物车
		id = ResourceUtil.getId(getAttachedActivity(), "shop_shopping");
		View shop_shopping = view.findViewById(id);
		shop_shopping.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG,"购物车");
				// A guest is sent to LoginActivity for a result with request code 1 and the cart
				// is not opened. A logged-in user gets a ShoppingCartFragment built with the key
				// from the stored login response.
				if(!LoginHelper.isLogin()){
					// 跳转登录
					LoginActivity.launchMeForResult(BrandShopFragment.this, 1);
				}else {
					// This relies on getLoginResponse() and its datas being non-null whenever
					// isLogin() is true; otherwise this line throws.
					String userKey = LoginHelper.getLoginResponse().datas.key;
					add(getActivity(), new ShoppingCartFragment(userKey), true);
				}
			}
		});

		//试衣间
		id = ResourceUtil.getId(getAttachedActivity(), "shop_fitting");
		View shop_fitting = view.findViewById(id);
		shop_fitting.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"试衣间");
				// 跳转到试衣间
				MainActivity.launchTryonScene(getAttachedActivity());
			}
		});

		//分享
		id = ResourceUtil.getId(getAttachedActivity(), "shop_share");
		View shop_share = view.findViewById(id);
		// Like private chat and follow below, share only writes a log line.
		shop_share.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"分享");
				// TODO: 分享
			}
		});

		//私聊
		id = ResourceUtil.getId(getAttachedActivity(), "shop_private_chat");
		View shop_private_chat = view.findViewById(id);
		shop_private_chat.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "私聊");
				// todo 私聊
			}
		});


		//关注
		id = ResourceUtil.getId(getAttachedActivity(), "shop_goods_focus");
		View shop_goods_focus = view.findViewById(id);
		shop_goods_focus.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"关注");
				// TODO: 关注

			}
		});

		//商店信息

		//店名

		id = ResourceUtil.getId(getAttachedActivity(), "shop_name");
		TextView shop_name = (TextView) view.findViewById(id);

		//简介

		id = ResourceUtil.getId(getAttachedActivity(), "shop_introduction");
		TextView shop_introduction = (TextView) view.findViewById(id);

		//优惠券
		id = ResourceUtil.getId(getAttachedActivity(), "quan_list");
		quan_list = (ScrollListView) view.findViewById(id);
		quan_list_adapter = new BaseAdapter<>();
		quan_list.setAdapter(quan_list_adapter);
		// The adapter was just created, so clear() leaves it empty. The loop then adds three
		// ShopQuanFragment rows, and each one inflates brand_shop_quan with no per-row data.
		quan_list_adapter.clear();
		for (int i = 0; i < 3; i++)
		{
			quan_list_adapter.addItem(new ShopQuanFragment());
		}
		id = ResourceUtil.getId(getAttachedActivity(), "shop_menubar");
		mMenuBar = (MenuBar) view.findViewById(id);
		mMenuBar.setOnMenuListener(new MenuBar.OnMenuListener()
		{
			@Override
			public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
			{

			}
			@Override
			public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
			{
				LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
			}
		});

		// The listener is already set, so selecting entry 0 here logs "onMenuSelected: 0".
		mMenuBar.setCurrentMenu(0);
		return view;
	}

	private ScrollListView quan_list;
	private BaseAdapter<AbsAdapterItem> quan_list_adapter;
	//优惠券

	private class ShopQuanFragment extends AbsAdapterItem
	{
		/**
		 * View.inflate with a null parent returns the layout's root unattached, leaving the list
		 * to attach it. The update, load and recycle hooks below are empty, so every row looks the
		 * same.
		 */
		@Override public View onCreateView(int position, ViewGroup parent)
		{

			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "brand_shop_quan");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}

		@Override public void onUpdateView(View view, int position, ViewGroup parent) {

		}

		@Override public void onLoadViewResource(View view, int position, ViewGroup parent) {

		}

		@Override public void onRecycleViewResource(View view, int position, ViewGroup parent) {

		}
	}

	/**
	 * Package-private and assigned only in onCreateView.
	 */
	MenuBar mMenuBar;
}
