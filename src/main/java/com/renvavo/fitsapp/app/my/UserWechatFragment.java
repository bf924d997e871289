/*
 * Inflates the WeChat screen layout by resource name and wires only its back button, which hands
 * the press to the activity.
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

public class UserWechatFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_wechat_layout");
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// The id is looked up by name at runtime, so the layout must contain a view named
		// makesure_back or the cast and listener setup fail.
		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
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
