/*
 * Shows a help menu where each tab triggers an action instead of switching content. Tab 0 opens a
 * chat web page keyed by the logged-in user. Tab 1 starts a phone call to a fixed number, and any
 * other tab pushes the email help form. No menu is set current here, so nothing runs until the
 * user picks a tab.
 */
package com.renvavo.fitsapp.app.my;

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
import android.widget.ImageView;

import com.renvavo.fitsapp.app.WebViewActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;

public class UserHelpFragment extends BaseFragment {

	private MenuBar menarea_menubar_one;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_help_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});


		//menubar
		id = ResourceUtil.getId(getAttachedActivity(), "menubar");
		// The listener forwards only the index; the unselect callback is ignored.
		menarea_menubar_one = (MenuBar) view.findViewById(id);
		menarea_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {
			@Override
			public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
			}

			@Override
			public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
				LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
				setMsareaOneSelected(menuIndex);
			}
		});


		return view;
	}

	/**
	 * Index 0 reads the user key at selection time and passes it to the web chat launcher. Index 1
	 * hands a fixed number to AndroidUtils.callPhone. Every other index, such as 2 or any value
	 * beyond the known tabs, opens the email form.
	 */
	protected void setMsareaOneSelected(int menuIndex) {
		if (menuIndex == 0) {
			String userKey = LoginHelper.getLoginResponse().datas.key;
			WebViewActivity.launchWapChat(getAttachedActivity(), userKey);
		} else if (menuIndex ==1) {
			AndroidUtils.callPhone(getAttachedActivity(), "4001234567");
		} else {
			// add is called through the class name; it is the same inherited static helper the
			// other screens use to push a fragment.
			UserHelpFragment.add(getActivity(), new UserHelpEmailFragment(), true);
		}
	}


}
