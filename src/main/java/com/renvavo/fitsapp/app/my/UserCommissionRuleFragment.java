/*
 * Shows the commission rules as a static layout, and its only behaviour is a back button that pops
 * the screen.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UserCommissionRuleFragment extends BaseFragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_commission_rule_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		// As on the other screens, the view is found by resource name and must be an ImageView, or
		// the cast fails.
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});

		return view;
	}


}
