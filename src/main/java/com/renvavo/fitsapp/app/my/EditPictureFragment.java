/*
 * Shows a picture-editing screen whose layout is looked up by name. Both the back image and the
 * confirm image only call the activity's onBackPressed, so closing the screen either way has the
 * same effect. The fragment keeps no edit state and saves nothing.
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

public class EditPictureFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"user_edit_picture_layout");
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "ensure_button");
		ImageView ensure_button = (ImageView) view.findViewById(id);
		// Confirming does not apply or store anything; it leaves the screen exactly as the back
		// button does.
		ensure_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		
		return view;
	}
}
