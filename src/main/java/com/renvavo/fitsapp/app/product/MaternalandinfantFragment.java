/*
 * Inflates the maternalandinfant_layout screen, wires four header buttons and nests a
 * MaternalandinfantProductsListFragment for its products. The buttons open MyNavigationFragment,
 * launch the try-on scene, open the shopping cart or open SearchFragment. The cart button checks
 * login first: without a login it starts LoginActivity for a result, and with one it hands the
 * logged-in user's key to ShoppingCartFragment.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.MenuBar;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.my.MyNavigationFragment;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.ProductItem;

/**
 * 母婴 Fragment
 */
public class MaternalandinfantFragment extends BaseFragment {
	private MenuBar mMenuBar;
	private View mSelectedSpecView;
	static ProductItem mProductItem;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "maternalandinfant_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id;

		// 我的
		id = ResourceUtil.getId(getAttachedActivity(), "maternalandinfant_classification");
		View maternalandinfant_classification = view.findViewById(id);
		maternalandinfant_classification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"我的 ");
				// Called through the class name, which reaches the same static add helper that the
				// other buttons call unqualified.
				MaternalandinfantFragment.add(getActivity(), new MyNavigationFragment(), true);
			}
		});
		// 试衣间
		id = ResourceUtil.getId(getAttachedActivity(), "maternalandinfant_fitting");
		View maternalandinfant_fitting = view.findViewById(id);
		maternalandinfant_fitting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"试衣间 ");
				MainActivity.launchTryonScene(getAttachedActivity());
			}
		});
		// 购物车
		id = ResourceUtil.getId(getAttachedActivity(), "maternalandinfant_shopping");
		View maternalandinfant_shopping = view.findViewById(id);
		maternalandinfant_shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"购物车 ");
				if (!LoginHelper.isLogin()) {
					// Request code 1 is the value the login result carries back to this fragment.
					LoginActivity.launchMeForResult(MaternalandinfantFragment.this, 1);
				}else{
					// Read only after isLogin returns true, and expects the stored login response
					// and its datas to be non-null in that state.
					String userKey = LoginHelper.getLoginResponse().datas.key;
					add(getActivity(), new ShoppingCartFragment(userKey), true);

				}
			}
		});
		// 搜索
		id = ResourceUtil.getId(getAttachedActivity(), "search_button");
		View search_button = view.findViewById(id);
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"搜索 ");

				add(getActivity(), new SearchFragment(), true);
			}
		});
		// Passing this fragment rather than the activity nests the product list inside this
		// screen; it runs on every onCreateView call.
		add(this, new MaternalandinfantProductsListFragment(), false);
		return view;
	}
}
