/*
 * Shows product details in a web view fragment that closes on a tap. A touch listener records
 * where the finger went down and, if it lifts at exactly the same coordinates, triggers back
 * navigation on the activity.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.ExtendWebViewFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.apache.http.NameValuePair;

public class PorductGraphicDetailsFragment extends ExtendWebViewFragment {

	private int index;
	private String goodid;
	public PorductGraphicDetailsFragment(String firstUrl,
			List<NameValuePair> firstRequestPairs,
			List<NameValuePair> baseRequestPairs) {
		super(firstUrl, firstRequestPairs, baseRequestPairs);
	}

	public PorductGraphicDetailsFragment(String firstUrl) {
		super(firstUrl);
	}
	
	// 按下时的触点坐标，用于判断是否为单击
	float x;
	float y;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					y = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					// The coordinates must match exactly, so a press at (10.0, 20.0) released at
					// (10.0, 20.5) counts as movement and is left to the view; returning true
					// consumes the tap.
					if(x == event.getX() && y == event.getY()){
						getActivity().onBackPressed();
						return true;
					}
					break;
				}
				return false;
			}
		});

		return view;
	}
	
}
