/*
 * Builds the client page: a top menu bar whose first entry swaps in the nested
 * UserClientItemFragment through replace, while other entries do nothing. The inner fragment has
 * its own menu bar, and each selection rebuilds its client list: index 0 makes 10 rows with the
 * time field shown, any other index makes 5 rows with it hidden. In both fragments the menu
 * listener is registered before setCurrentMenu(0) selects the first entry. Rows show fixed text
 * and a fitted head image rather than loaded client data.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用户 客户 页面类
 * 
 * 
 */
public class UserClientFragment extends BaseFragment {
	/**
	 * Top-level menu bar; only index 0 leads to a page change in setMsareaOneSelected.
	 */
	private MenuBar menarea_menubar_one;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"user_client_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// 标题栏
		// 后退按钮
		int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		View makesure_back = view.findViewById(id);
		makesure_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "后退");
				getAttachedActivity().onBackPressed();
			}
		});
		// 搜索按钮
		id = ResourceUtil.getId(getAttachedActivity(), "search_button");
		View search_button = view.findViewById(id);
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "搜索");
				getAttachedActivity().onBackPressed();
			}
		});

		// 店铺按钮
		id = ResourceUtil.getId(getAttachedActivity(), "order_button");
		View order_button = view.findViewById(id);
		order_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "店铺");
				getAttachedActivity().onBackPressed();
			}
		});

		// 总菜单及当前页
		id = ResourceUtil.getId(getAttachedActivity(), "menubar");
		menarea_menubar_one = (MenuBar) view.findViewById(id);
		menarea_menubar_one
				.setOnMenuListener(new MenuBar.OnMenuListener() {

					@Override
					public void onMenuUnSelected(MenuBar menuBar,
							MenuView menuView, int menuIndex) {

					}

					@Override
					public void onMenuSelected(MenuBar menuBar,
							MenuView menuView, int menuIndex) {
						LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
						setMsareaOneSelected(menuIndex);
					}
				});
		// Called after the listener is registered, so the first entry's selection goes through
		// setMsareaOneSelected.
		menarea_menubar_one.setCurrentMenu(0);

		return view;
	}

	/**
	 * 根据所选，筛选出所对应的功能（跳转至指定页面）
	 * 
	 * @param menuIndex
	 */
	protected void setMsareaOneSelected(int menuIndex) {

		// Any index other than 0 leaves the current page unchanged.
		if (menuIndex == 0) { // 当前客户

			replace(this, new UserClientItemFragment(), false);
		}

	}

	/**
	 * ===============================================================
	 * 
	 * 用户 客户 页面 的内部 子 页面类
	 * 
	 * ===============================================================
	 */
	public static class UserClientItemFragment extends BaseFragment {

		/**
		 * Second-level menu bar whose selection picks which list is built in setMsareaTwoSelected.
		 */
		MenuBar menarea_menubar_two;
		ScrollListView client_list;
		BaseAdapter<AbsAdapterItem> client_list_adapter;

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"user_client_item");
			// Unlike the outer page this inflates the layout directly instead of setting
			// mLayoutResID and calling super.onCreateView.
			View view = View.inflate(getAttachedActivity(), layout, null);

			// 总菜单及当前页
			int id = ResourceUtil.getId(getAttachedActivity(), "menubar");
			menarea_menubar_two = (MenuBar) view.findViewById(id);
			menarea_menubar_two
					.setOnMenuListener(new MenuBar.OnMenuListener() {

						@Override
						public void onMenuUnSelected(MenuBar menuBar,
								MenuView menuView, int menuIndex) {

						}

						@Override
						public void onMenuSelected(MenuBar menuBar,
								MenuView menuView, int menuIndex) {
							LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
							// The local view is captured by the listener, so the variable must
							// stay effectively final; the list is looked up inside it on every
							// selection.
							setMsareaTwoSelected(menuIndex, view);
						}
					});
			menarea_menubar_two.setCurrentMenu(0);

			return view;
		}

		/**
		 * 根据所选，加载所对应的客户列表
		 * 
		 * @param menuIndex
		 */
		private void setMsareaTwoSelected(int menuIndex, View view) {

			// client_list
			int id = ResourceUtil.getId(getAttachedActivity(), "client_list");
			// The adapter is replaced on every selection, so rows from the previous choice are
			// dropped rather than appended to.
			client_list = (ScrollListView) view.findViewById(id);
			client_list_adapter = new BaseAdapter<AbsAdapterItem>();
			client_list.setAdapter(client_list_adapter);

			if (menuIndex == 0) {// 我的客户
				client_list_adapter.clear();
				// Index 0 adds 10 rows with flag true; any other index adds 5 rows with flag
				// false.
				for (int i = 0; i < 10; i++) {
					client_list_adapter.addItem(new UserClientList(true));
				}
			} else {// 潜在客户
				client_list_adapter.clear();
				for (int i = 0; i < 5; i++) {
					client_list_adapter.addItem(new UserClientList(false));
				}
			}

		}

		/**
		 * ===============================================================
		 * 
		 * 用户 客户页面 目录集合类
		 * 
		 * ===============================================================
		 */
		private class UserClientList extends AbsAdapterItem {
			/**
			 * True for rows built under index 0; decides whether the time field is visible.
			 */
			boolean flag;

			private UserClientList(boolean flag) {
				this.flag = flag;
			}

			@Override
			public View onCreateView(int position, ViewGroup parent) {
				// Qualified with UserClientItemFragment.this so the inner page's activity is used.
				int layout = ResourceUtil.getLayoutId(
						UserClientItemFragment.this.getAttachedActivity(),
						"user_client_list");
				View view = View.inflate(
						UserClientItemFragment.this.getAttachedActivity(),
						layout, null);

				int id = ResourceUtil.getId(
						UserClientItemFragment.this.getAttachedActivity(),
						"time");
				TextView time = (TextView) view.findViewById(id);
				// Visibility is set only when the row view is inflated, not in onUpdateView, so it
				// follows the flag of the item that created the view.
				if (flag) {
					time.setVisibility(View.VISIBLE);
				} else {
					time.setVisibility(View.GONE);
				}
				return view;
			}

			@Override
			public void onLoadViewResource(View view, int position,
					ViewGroup parent) {

			}

			@Override
			public void onRecycleViewResource(View view, int position,
					ViewGroup parent) {

			}

			@Override
			public void onUpdateView(View view, int position, ViewGroup parent) {


				int id = ResourceUtil
						.getId(UserClientItemFragment.this
								.getAttachedActivity(), "head");
				ShapeImageView head = (ShapeImageView) view.findViewById(id);
				// The head image is fitted to the parent's width with FIT_IN_WIDTH and ratio 1.0f
				// on every update.
				head.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ViewTools.autoFitViewDimension(head, parent,
						ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

				id = ResourceUtil.getId(UserClientItemFragment.this
						.getAttachedActivity(), "name");
				TextView name = (TextView) view.findViewById(id);
				// The same fixed name is set for every row, whatever the position or flag.
				name.setText("张三");

				id = ResourceUtil.getId(UserClientItemFragment.this
						.getAttachedActivity(), "time");
				TextView time = (TextView) view.findViewById(id);
				// The same fixed text is written even on rows where the time field was hidden at
				// inflation.
				time.setText("2015-5-5");
			}

		}

	}
}
