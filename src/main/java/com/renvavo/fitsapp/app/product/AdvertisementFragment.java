/*
 * Shows a horizontally paged strip of advertisement images with a row of indicator dots beneath
 * it, and opens a search for an ad's keyword when its image is tapped. onFirstStart (or doRefresh)
 * fetches the ad list through RequestManager. A successful response fills the pager adapter with
 * one AdvertisementPagerAdapterItem per ad and rebuilds the dots. Page changes then move the
 * highlighted dot. Dot rebuilds and highlighting are posted to AndroidUtils.MainHandler, so
 * highlighting queued after a rebuild sees the new dots.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BasePagerAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.AdvertisementItem;
import com.renvavo.fitsapp.data.response.AdvertisementResponse;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class AdvertisementFragment extends BaseFragment
{
	/**
	 * Holds one ImageView per ad, rebuilt by ensureDots and recoloured by setSelectdDot.
	 */
	private LinearLayout mDotContainer;
	private BasePagerAdapter<AbsAdapterItem> mPagerAdapter;
	private ViewPager mViewPager;

	/**
	 * Last successful response; stays null until a load succeeds, which lets onFirstStart skip a
	 * second fetch.
	 */
	private AdvertisementResponse mAdvertisementResponse;
	
	/**
	 * Only page selection matters here; it keeps the highlighted dot in step with the visible
	 * page.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() 
	{
		@Override
		public void onPageSelected(int position)
		{
			setSelectdDot(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
		
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	};
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable
			ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mLayoutResID is set before super.onCreateView, whose returned view is searched below for
		// the pager and dot container.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "advertisement_layout");
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "viewpager");
		mViewPager = (ViewPager)v.findViewById(id);
		
		mPagerAdapter = new BasePagerAdapter<AbsAdapterItem>();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		// The pager height is set once at first layout to a fixed 205 dp. The listener removes
		// itself first so that setLayoutParams, which triggers another layout, does not re-enter
		// it.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				mViewPager.getWidth();
				int height = AndroidUtils.dp2px(getAttachedActivity(), 205);
				
				ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
				lp.height = height;

				mViewPager.setLayoutParams(lp);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "dot_container");
		mDotContainer = (LinearLayout)v.findViewById(id);

		return v;
	}

	@Override
	public void onFirstStart() {
		super.onFirstStart();
		
		// Only the first start fetches, and only when no load has succeeded yet; callers use
		// doRefresh to force a reload.
		if (mAdvertisementResponse == null)
			doRefresh();
	}

	public void doRefresh() {
		ensureAdvertisements();
	}

	public AdvertisementResponse getAdvertisementResponse() {
		return mAdvertisementResponse;
	}

	private void ensureAdvertisements() {
		// Request errors are ignored, so a failed load leaves the current pages and dots as they
		// were.
		RequestManager.loadMainAdvertisements(getAttachedActivity(), new RequestManager.RequestCallback() {
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
			}

			@Override
			public void onRequestResult(int requestCode, long taskId, BaseResponse result, BaseParser.DataFrom from) {
				// A resultCode of 0 means success; any other code shows result.error as a toast.
				if (result.resultCode == 0) {
					mAdvertisementResponse = (AdvertisementResponse)result;
					
					// Clearing first keeps a refresh from appending a second copy of every ad.
					mPagerAdapter.clear();
					if (mAdvertisementResponse.datas != null && mAdvertisementResponse.datas.adv_list != null) {
						for (AdvertisementItem item : mAdvertisementResponse.datas.adv_list) {
							mPagerAdapter.addItem(new AdvertisementPagerAdapterItem(item));
						}
					}
					
					ensureDots();
				}
				else {
					showToast(result.error);
				}
			}
		});
	}

	/**
	 * Returns early when the response has no ad list; otherwise it posts a rebuild, so the number
	 * of dots matches adv_list.length.
	 */
	private void ensureDots() {
		if (mAdvertisementResponse == null || mAdvertisementResponse.datas == null
				|| mAdvertisementResponse.datas.adv_list == null)
			return;

		AndroidUtils.MainHandler.post(new Runnable() {

			@Override
			public void run() {
				// Old dots are removed so that repeated refreshes do not stack extra indicators.
				mDotContainer.removeAllViews();

				int count = mAdvertisementResponse.datas.adv_list.length;
				for (int index = 0; index < count; ++index) {
					ImageView imageView = new ImageView(getAttachedActivity());

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each dot gets 5 dp on both sides, so two neighbouring dots sit 10 dp apart.
					lp.leftMargin = AndroidUtils.dp2px(getAttachedActivity(), 5);
					lp.rightMargin = AndroidUtils.dp2px(getAttachedActivity(), 5);
					
					imageView.setLayoutParams(lp);
					
					int id = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_unfocus");
					imageView.setImageResource(id);
					imageView.setScaleType(ImageView.ScaleType.CENTER);

					mDotContainer.addView(imageView);
				}

				// Posting from inside the rebuild queues the highlight after it, so dot 0 already
				// exists when it is marked.
				setSelectdDot(0);
			}
		});
	}

	/**
	 * Marks the dot at index with one drawable and every other dot with another. With three dots
	 * and index 1, child 1 gets dot_container_bg1 and children 0 and 2 get dot_container_bg.
	 */
	private void setSelectdDot(final int index) {
		AndroidUtils.MainHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtil.d(TAG, "setSelectdDot: " + index);
				
				int id1 = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_container_bg1");
				int id2 = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_container_bg");
				
				// Uses the container's current child count, so a call made before any dots exist
				// changes nothing.
				int count = mDotContainer.getChildCount();
				for (int i = 0; i < count; ++i) {
					ImageView imageView = (ImageView)mDotContainer.getChildAt(i);
					if (i == index) {
						imageView.setImageResource(id1);
					}
					else {
						imageView.setImageResource(id2);
					}
				}
			}
		});
	}
	
	/**
	 * One pager page per ad: an image that fills the page and opens a search when tapped.
	 */
	private class AdvertisementPagerAdapterItem extends AbsAdapterItem {
		private AdvertisementItem mItem;
		
		public AdvertisementPagerAdapterItem(AdvertisementItem item) {
			mItem = item;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			ExtendImageView img = new ExtendImageView(getAttachedActivity());
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			img.setLayoutParams(lp);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The view recycles its own bitmap automatically, in addition to the explicit recycle
			// in onRecycleViewResource.
			img.setAutoRecyleBitmap(true);
			
			return img;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			ExtendImageView img = (ExtendImageView) view;
			// An ad without imageInfo gets no data source, but startImageLoad is still called on
			// the view.
			if(mItem.imageInfo!=null){
			img.setImageDataSource(mItem.imageInfo.url, null, BitmapLoader.DecodeMode.NONE);
			}
			img.startImageLoad();
			// The click listener is set on each resource load and captures this item's keyword for
			// the SearchFragment.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentActivity.launchMe(getAttachedActivity(), new SearchFragment(mItem.keyword));
				}
			});
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			// Frees the page's bitmap when the adapter recycles its resources; onLoadViewResource
			// sets the source again the next time.
			ExtendImageView img = (ExtendImageView) view;
			img.recyleBitmapImage();
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
			// The adapter's item-click callback only logs; navigation happens through the image's
			// own click listener.
			LogUtil.w(TAG, "position" + position);
		}

	}
}
