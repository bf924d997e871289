/*
 * Shows a fixed "about" page as a vertical list of twelve full-width images, about_01 to about_12,
 * in the fragment's root ListView. Each item creates a plain ImageView and picks its drawable from
 * its list position. A tap on any item leaves the page through onBackPressed.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.ListAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvavo.fitsapp.R;

public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = R.layout.about;
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// The layout's root view is cast straight to ListView, so the about layout must have a
		// ListView as its root.
		ListView listView = (ListView) view;
		ListAdapter<AbsAdapterItem> listAdapter = new ListAdapter<AbsAdapterItem>(listView);
		listView.setAdapter(listAdapter);
		// Twelve items, one per case in onUpdateView's switch; a count above twelve would give
		// positions that match no case and get no image set.
		for(int i=0;i<12;i++){
			listAdapter.addItem(new ListAdapterItem());
		}
		return view;
	}
	private class ListAdapterItem extends AbsAdapterItem {

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			// Each row fills the list's width and wraps its height. FIT_START scales the image to
			// fit and aligns it to the top-left corner.
			ImageView imageView = new ImageView(getAttachedActivity());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			return imageView;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			ImageView imageView = (ImageView) view;
			// Position n maps to drawable about_(n+1) with two digits, e.g. position 9 gives
			// about_10.
			switch (position) {
			case 0:
				imageView.setImageResource(R.drawable.about_01);
				break;
			case 1:
				imageView.setImageResource(R.drawable.about_02);
				break;
			case 2:
				imageView.setImageResource(R.drawable.about_03);
				break;
			case 3:
				imageView.setImageResource(R.drawable.about_04);
				break;
			case 4:
				imageView.setImageResource(R.drawable.about_05);
				break;
			case 5:
				imageView.setImageResource(R.drawable.about_06);
				break;
			case 6:
				imageView.setImageResource(R.drawable.about_07);
				break;
			case 7:
				imageView.setImageResource(R.drawable.about_08);
				break;
			case 8:
				imageView.setImageResource(R.drawable.about_09);
				break;
			case 9:
				imageView.setImageResource(R.drawable.about_10);
				break;
			case 10:
				imageView.setImageResource(R.drawable.about_11);
				break;
			case 11:
				imageView.setImageResource(R.drawable.about_12);
				break;
			}
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
			// Any row closes the page, the same as pressing back.
			getAttachedActivity().onBackPressed();
		}
	}
}
