/*
 * Acts as a commission hub screen. The back button pops the current screen, and two tappable
 * panels each push a new fragment on top: one for the detail list and one for the rules.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class UserCommissionFragment extends BaseFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_commission_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		// The cast requires the view with this id to be an ImageView in the layout; any other
		// widget type throws ClassCastException here.
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "money_detail");
		FrameLayout money_detail = (FrameLayout) view.findViewById(id);
		money_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new detail fragment instance, so repeated taps do not reuse an
				// earlier one.
				add(getActivity(), new UserCommissonDetailFragment(), true);
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "rule");
		FrameLayout rule = (FrameLayout) view.findViewById(id);
		rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add(getActivity(), new UserCommissionRuleFragment(), true);
			}
		});
		return view;
	}

}
