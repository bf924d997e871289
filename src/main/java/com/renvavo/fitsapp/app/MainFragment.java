/*
 * Hosts the main screen: it inflates a layout by resource name, wires a menu bar whose selected
 * index swaps in one of four child fragments, and opens the try-on scene from a separate view. A
 * static instance field points at the live fragment from onCreate to onDestroy so other code can
 * call setCurrentFragment. That method defers the menu change until the fragment is resumed,
 * retrying on the main handler.
 */
package com.renvavo.fitsapp.app;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavo.fitsapp.app.my.MyNavigationFragment;
import com.renvavo.fitsapp.app.product.ItemShoppingFragment;
import com.renvavo.fitsapp.app.product.MainRecommendProductsFragment;
import com.renvavo.fitsapp.app.tryon.FitingtroomFragment;

public class MainFragment extends BaseFragment {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no MainFragment is alive.
	 */
	public static MainFragment instance = null;
	
	private MenuBar mMenuBar;
	/**
	 * Checked by the setCurrentFragment retry loop; once true, pending retries stop reposting.
	 */
	private boolean mDestroyed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		instance = null;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Assigned before super.onCreateView runs; the view that call returns is then searched for
		// the menubar and tryon_scene ids.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "main_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		int menubar = ResourceUtil.getId(getAttachedActivity(), "menubar");
		mMenuBar = (MenuBar) view.findViewById(menubar);
		mMenuBar.setOnMenuListener(new MenuBar.OnMenuListener() {
			
			@Override
			public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
				
			}
			
			@Override
			public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
				LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
				MainFragment.this.setCurrentFragmentImpl(menuIndex);
			}
		});
		// The listener is attached first, so if setCurrentMenu notifies it, the first tab (index
		// 0) loads MainRecommendProductsFragment.
		mMenuBar.setCurrentMenu(0);
		
		// The menubar variable is reused to hold the tryon_scene view id.
		menubar = ResourceUtil.getId(getAttachedActivity(), "tryon_scene");
		View tryon_scene = view.findViewById(menubar);
		tryon_scene.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.launchTryonScene(MainFragment.this.getAttachedActivity());
			}
		});
		return view;
	}
	
	/**
	 * The menu change is posted to the main thread. If the fragment is not resumed, the same
	 * runnable reposts itself every 500 ms until it is, or until the fragment is destroyed. Each call starts its own
	 * retry chain.
	 */
	public void setCurrentFragment(final int index) {
		AndroidUtils.MainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.v(TAG, "setCurrentFragment: " + index + "; " + isResumed());
				if (isResumed()) {
					mMenuBar.setCurrentMenu(index);
				} else if (!mDestroyed) {
					// Retry until the fragment is resumed
					AndroidUtils.MainHandler.postDelayed(this, 500);
				}
			}
		});
	}
	
	/**
	 * Each selection creates a new fragment instance for indexes 0 to 3; any other index matches
	 * no case and leaves the current child in place.
	 */
	private void setCurrentFragmentImpl(int menuIndex) {
		switch (menuIndex) {
		case 0: 
			MainFragment.this.replace(MainFragment.this, new MainRecommendProductsFragment(), false);
			break;
		case 1: 
			MainFragment.this.replace(MainFragment.this, new ItemShoppingFragment(), false);
			break;
		case 2: 
			MainFragment.this.replace(MainFragment.this, new FitingtroomFragment(), false);
			break;
		case 3: 
			MainFragment.this.replace(MainFragment.this, new MyNavigationFragment(), false);
			break;
		}
	}
}
