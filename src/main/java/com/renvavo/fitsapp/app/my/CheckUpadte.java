/*
 * Shows the installed app's version name on a screen with a back button. It also has a button that
 * asks LoginHelper.checkVersion to check for a newer version. Widgets are found by resource name
 * after super.onCreateView returns the inflated layout.
 */
package com.renvavo.fitsapp.app.my;

import android.content.pm.PackageInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.app.login.LoginHelper;

public class CheckUpadte extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "check_upadte_layout");
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");

		View back_button=view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "check_text");
		TextView check_text = (TextView) view.findViewById(id);
		// Reads this app's own package info with no extra flags. If the lookup throws, the stack
		// trace is printed and check_text keeps whatever text the layout gave it.
		try {
			PackageInfo pi=getAttachedActivity().getPackageManager().getPackageInfo(getAttachedActivity().getPackageName(), 0);
			check_text.setText("当前版本v"+pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Despite its id, this view starts a version check rather than a logout.
		id = ResourceUtil.getId(getAttachedActivity(), "exit_login");
		View exit_login = view.findViewById(id);
		exit_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHelper.checkVersion(getAttachedActivity(), false);
			}
		});
		
		return view;
	}
}
