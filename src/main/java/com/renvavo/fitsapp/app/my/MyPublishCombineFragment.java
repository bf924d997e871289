/*
 * Shows the logged-in user's published combines in a two-column grid with back and home buttons.
 * onCreateView inflates the layout, sets up the ScrollGridView with its BaseGridAdapter and 5 dp
 * spacing, then calls loadCombineList. That method asks ProductHelper for the PublishCombines list
 * and appends one CombineAdapterItem per result. Each item inflates its own cell, binds name,
 * price, collect count and date, starts its image load separately, and opens
 * CombineDetailsFragment when clicked.
 */
package com.renvavo.fitsapp.app.my;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.DateUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollGridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.CombineDetailsFragment;
import com.renvavo.fitsapp.app.product.ProductHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class MyPublishCombineFragment extends BaseFragment
{
	private ScrollGridView mProductView;
	/**
	 * Only grows through addItem in loadCombineList; nothing here clears it, so every further call
	 * appends another copy of the results.
	 */
	private BaseGridAdapter<AbsAdapterItem> mProductAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_publish_combine_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getAttachedActivity().onBackPressed();
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "home_button");
		ImageView home_button = (ImageView) view.findViewById(id);
		home_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainActivity.backToHomepage(getAttachedActivity());
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "models_grid");
		mProductView = (ScrollGridView) view.findViewById(id);
		mProductAdapter = new BaseGridAdapter<AbsAdapterItem>();
		mProductView.setAdapter(mProductAdapter);
		mProductView.setNumColumns(2);

		// 5 dp converted to pixels for the screen density (10 px at density 2.0), used for both
		// divider sizes and for padding on all four sides.
		int space = AndroidUtils.dp2px(getAttachedActivity(), 5);
		mProductView.setVerticalDividerWidth(space);
		mProductView.setHorizontalDividerHeight(space);
		mProductView.setPadding(space, space, space, space);
		
		// Called after the adapter is set, because the load callback adds items into
		// mProductAdapter.
		loadCombineList();
		return view;
	}
	
	public void loadCombineList()
	{
		// Requires a logged-in user; the login key from the login response is passed along as the
		// user key.
		String userkey = LoginHelper.getLoginResponse().datas.key;
		ProductHelper.loadCombineList(getAttachedActivity(),ProductHelper.CombineFrom.PublishCombines, new ProductHelper.OnCombineLoadCallback()
		{
			
			@Override
			public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList)
			{
				// A null list is reported with a toast; an empty array adds nothing and shows no
				// message.
				if (combineList != null)
				{
					for (CombineItem item : combineList)
					{
						mProductAdapter.addItem(new CombineAdapterItem(item));
					}
				} else
				{
					showToast("没有关注搭配哦，赶紧去关注一个！");
				}
			}
			@Override
			public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error)
			{
				// Shows the error text carried by response.
				showToast(response.error);
			}
		}, 1, Integer.MAX_VALUE,userkey);
	}
	
	/**
	 * Grid cell for one CombineItem; inflation, text binding, image loading, recycling and click
	 * handling are split across the AbsAdapterItem callbacks below.
	 */
	private class CombineAdapterItem extends AbsAdapterItem
	{
		CombineItem mItem;

		public CombineAdapterItem(CombineItem item)
		{
			mItem = item;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent)
		{
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_publish_combine_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent)
		{
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Fits the image to the parent's width with factor 1f before any text is bound.
			ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1f);

			id = ResourceUtil.getId(getAttachedActivity(), "product_name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(mItem.mc_name);
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_price");
			TextView price = (TextView) view.findViewById(id);
			// Concatenating with an empty string turns the value into its string form for setText;
			// the collect count and the date below use the same trick.
			price.setText(""+mItem.mc_price);
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_collect");
			TextView product_collect = (TextView) view.findViewById(id);
			product_collect.setText(""+mItem.mc_collect);
			
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_date");
			TextView product_date = (TextView) view.findViewById(id);
			// Pattern for a four-digit year, two-digit month and two-digit day joined by hyphens,
			// applied to mc_add_time.
			String dateform="yyyy-MM-dd";
			String date = DateUtils.getDateFormatString(mItem.mc_add_time,dateform);
			product_date.setText(""+date);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent)
		{
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			// Unlike the header images on the account page, no modification time is passed here,
			// only null; mc_image must be non-null.
			image.setImageDataSource(mItem.mc_image.url,null, BitmapLoader.DecodeMode.FIT_WIDTH);
			LogUtil.w(TAG, "setImageDataSource"+mItem.mc_image.url);
			image.startImageLoad();
		}

		/**
		 * Nothing is released when the cell is recycled.
		 */
		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent)
		{
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id)
		{
			// Opens the detail screen for this cell's combine, passing the same CombineItem.
			add(getActivity(), new CombineDetailsFragment(mItem), true);
		}
		
		
	};
}
