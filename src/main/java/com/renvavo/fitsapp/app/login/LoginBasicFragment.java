/*
 * Entry screen with three buttons: register opens RegisterFragment, login opens LoginFragment, and
 * back hands control to the activity's onBackPressed. All views and the layout are found by
 * resource name through ResourceUtil rather than through generated id constants. Nothing else is
 * kept in the fragment, so the screen holds no state of its own between clicks.
 */
package com.renvavo.fitsapp.app.login;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

public class LoginBasicFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "login_basic_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "register_button");
		View register_button = view.findViewById(id);
		register_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				add(getActivity(), new RegisterFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "login_button");
		View login = view.findViewById(id);
		login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				add(getActivity(), new LoginFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "login_back");
		View back_button = view.findViewById(id);
		back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button behaves the same as the system back key, so the activity decides
				// what going back means.
				getAttachedActivity().onBackPressed();
			}
		});
		return view;
	}
	
}
