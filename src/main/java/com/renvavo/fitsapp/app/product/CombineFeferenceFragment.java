/*
 * Shows a product's combine references as one pull-list entry that holds a nested scrolling list.
 * On page 1, onPageLoadStart adds a single wrapper item. When the wrapper's view is created, it
 * requests every combine for the product's goods_id as page 1 with a page size of
 * Integer.MAX_VALUE, and adds one row item per result. Each row loads the publisher's store avatar
 * and, for a logged-in user, the collected flag, then wires a like button that switches between
 * add and cancel requests. The fragment-wide mCollected field is shared by all rows; each response
 * writes it just before that row redraws its own button.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class CombineFeferenceFragment extends AbsPullScrollListViewFragment {
	private PageInfo mPageInfo;
	/**
	 * Collected flag read by updateCollectStatus, where 1 means collected and any other value
	 * means not collected; the isCombineCollected response and the add/cancel responses write it.
	 */
	private int mCollected;
	private ProductItem mProductItem;
	/**
	 * Stores the product whose goods_id filters the combine request, so it must be non-null by the
	 * time the wrapper's view is created.
	 */
	public  CombineFeferenceFragment(ProductItem productItem) {
		this.mProductItem=productItem;
	}
	
	/**
	 * Passes the layout to the superclass and leaves mProductItem unassigned.
	 */
	public CombineFeferenceFragment(int layoutResID) {
		super(layoutResID);
	}

	@Override
	public void onPageLoadStart(int pageNumber) {
		LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		// Only the first page gets the wrapper item; any later page finishes with an empty list.
		if (pageNumber == 1) {
			itemList.add(new CollocationFeference());
		}

		onPageLoadFinish(itemList, true);
	}

	@Override
	public int getMaxPageNumber() {
		// Without page info this reports a single page, so paging stops after page 1.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}
	/**
	 * Wrapper item whose view is a nested ScrollListView filled from the combine request made
	 * while the view is created.
	 */
	private class CollocationFeference extends AbsAdapterItem {
		private ScrollListView cart_list;
		private BaseAdapter<AbsAdapterItem> cart_list_adapter;
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			final int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_collocation_reference_list");
			View view = View.inflate(getAttachedActivity(), Layout, null);
			final int id = ResourceUtil.getId(getAttachedActivity(), "cart_list");
			cart_list = (ScrollListView) view.findViewById(id);
			// A fresh adapter is made each time the view is created, so rows from a previous
			// creation are not carried over.
			cart_list_adapter = new BaseAdapter<AbsAdapterItem>();
			cart_list.setAdapter(cart_list_adapter);
			cart_list_adapter.clear();
			// Requests page 1 with a page size of Integer.MAX_VALUE, fetching all combines for
			// this product in one call.
			ProductHelper.loadCombineList(getAttachedActivity(),
											ProductHelper.CombineFrom.ProductCombines,
											new ProductHelper.OnCombineLoadCallback() {
												
				@Override
				public void onCombineLoadSucceed(Context context,PageInfo pageInfo,
						CombineItem[] combineList) {
					// A null or empty result leaves the nested list empty, and the failure
					// callback below also leaves it unchanged.
					if(combineList != null && combineList.length > 0) {
						
						for(CombineItem item : combineList) {
							cart_list_adapter.addItem(new Collocationreference(item));
					}
					}
				}
				
												
				@Override
				public void onCombineLoadFailed(Context context,
						BaseResponse response, ErrorInfo error) {
					
				}
			}, 1, Integer.MAX_VALUE,mProductItem.goods_id);
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
		}
	}
	/**
	 * One row per CombineItem, showing the publisher's name and avatar, the collect count, the
	 * description and a like toggle.
	 */
	private class Collocationreference extends AbsAdapterItem {
		private CombineItem mCombineItem;
		Collocationreference(CombineItem mCombineItem){
			this.mCombineItem=mCombineItem;
		}
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			final int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_collocation_reference_layout");
			final View view = View.inflate(getAttachedActivity(), Layout, null);
			// The collected status is requested only while logged in; otherwise
			// updateCollectStatus is never reached, so the like button keeps its layout image and
			// gets no click listener.
			if(LoginHelper.isLogin()) {
				String username = LoginHelper.getLoginResponse().datas.key;
				RequestManager.isCombineCollected(getAttachedActivity(),mCombineItem.mc_id,username, new RequestManager.RequestCallback() {
					
					@Override
					public void onRequestResult(int requestCode, long taskId,
							BaseResponse response, BaseParser.DataFrom from) {
						// The response is cast to IsCollectedResponse only on resultCode 0; other
						// results leave the button untouched.
						if(response.resultCode == 0){
							mCollected=((IsCollectedResponse)response).datas.is_favorite;
							// Called right after the shared mCollected write, so this row's button
							// reads the value from its own response.
							updateCollectStatus(view,mCombineItem.mc_id);
						}
					}
					
					@Override
					public void onRequestError(int requestCode, long taskId,
							ErrorInfo error) {
						
					}
				});
			}
			
			final int id = ResourceUtil.getId(getAttachedActivity(), "portrait");
			final ShapeImageView portrait = (ShapeImageView)view.findViewById(id);
			
			// Looks up the publisher's store by mc_addname.uid to get the avatar URL.
			RequestManager.loadMicroStoreInfo(getAttachedActivity(), mCombineItem.mc_addname.uid, new RequestManager.RequestCallback() {
				
				@Override
				public void onRequestResult(int requestCode, long taskId,
						BaseResponse response, BaseParser.DataFrom from) {
					if (response.resultCode == 0) {
						final MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse) response;
						if(mMicroStoreInfoResponse != null) {
							// The image source is set inside a Runnable posted to the main
							// handler, so the view is touched on the main thread.
							AndroidUtils.MainHandler.post(new Runnable() {
	
								@Override
								public void run() {
									portrait.setImageDataSource(mMicroStoreInfoResponse.datas.shop_info.member_avatar.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
									portrait.startImageLoad();
								}
							});
						}
						
					} else {
						showToast(response.error);
					}
				}
				
				@Override
				public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
					
				}
			});
			return view;
		}

		/**
		 * Binds the texts; the "" + concatenation turns the numeric count, or a null name, into a
		 * string.
		 */
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			final int id = ResourceUtil.getId(getAttachedActivity(), "reference_background");
			ExtendImageView reference_background = (ExtendImageView) view.findViewById(id);
			reference_background.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Sizes the background image to the parent's width with the factor 1.0f.
			ViewTools.autoFitViewDimension(reference_background, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

			final int id1 = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView)view.findViewById(id1);
			name.setText(""+mCombineItem.mc_addname.name);
			
			final int id2 = ResourceUtil.getId(getAttachedActivity(), "collect_number");
			TextView collect_number = (TextView)view.findViewById(id2);
			collect_number.setText(""+mCombineItem.mc_collect);
		
			final int id3=ResourceUtil.getId(getAttachedActivity(), "product_introduction");
			TextView product_introduction = (TextView)view.findViewById(id3);
			product_introduction.setText(mCombineItem.mc_desc);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			final int id = ResourceUtil.getId(getAttachedActivity(), "reference_background");
			ExtendImageView reference_background = (ExtendImageView) view.findViewById(id);
			// Any exception here, such as a missing mc_image, is caught and ignored, leaving the
			// background unloaded.
			try {
				LogUtil.w(TAG, "mCombineItem.mc_image.url:"+mCombineItem.mc_image.url);
				reference_background.setImageDataSource(mCombineItem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
				reference_background.startImageLoad();
			} catch (Exception e) {
			}
			
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			
		}
		
		/**
		 * Picks the icon and click action from mCollected: with 1 it shows combine_feference_like1
		 * and a click cancels, otherwise it shows combine_feference_like and a click adds.
		 */
		private void updateCollectStatus(final View view,final String mcId) {
			final int id = ResourceUtil.getId(getAttachedActivity(), "like");
			final ImageView collected = (ImageView) view.findViewById(id);
			// The user key is read once, when the listener is built, and that same key is reused
			// for every later click.
			final String userkey=LoginHelper.getLoginResponse().datas.key;
			if (mCollected == 1) {
				ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "combine_feference_like1");
				collected.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Login is checked again at click time; when logged out, LoginActivity is
						// launched for a result with request code 1.
						if(!LoginHelper.isLogin()) {
			            	
			                LoginActivity.launchMeForResult(CombineFeferenceFragment.this, 1);
			            } else {
			               // Cancel takes an array of ids; here it holds just this row's mcId.
			               RequestManager.cancelCombineCollect(getAttachedActivity(), userkey, new String[]{mcId}, new RequestManager.RequestCallback() {
								
								@Override
								public void onRequestResult(int requestCode, long taskId,
										BaseResponse response, BaseParser.DataFrom from) {
									if(response.resultCode==0) {
										// On success the flag is flipped and this method runs
										// again, swapping both the icon and the listener, so the
										// next click adds the combine back.
										mCollected = 0;
										updateCollectStatus(view,mcId);
										showToast("取消成功！！！");
									} else {
										showToast(response.error);
										
									}
								}
								
								@Override
								public void onRequestError(int requestCode, long taskId,
										ErrorInfo error) {
									
								}
							});
			            }
					}
				});
			} else {
				ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "combine_feference_like");
				collected.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!LoginHelper.isLogin()) {
			            	
			                LoginActivity.launchMeForResult(CombineFeferenceFragment.this, 1);
			            } else {
			            	// Add takes the single mcId; on success the flag becomes 1 and the
			            	// recursive call installs the cancel listener.
			            	RequestManager.addCombineCollect(getAttachedActivity(), userkey, mcId, new RequestManager.RequestCallback() {
								
								@Override
								public void onRequestResult(int requestCode, long taskId,
										BaseResponse response, BaseParser.DataFrom from) {
									if(response.resultCode==0) {
										mCollected = 1;
										updateCollectStatus(view,mcId);
										showToast("收藏成功！！！");
									} else {
										showToast(response.error);
										
									}
								}
								
								@Override
								public void onRequestError(int requestCode, long taskId,
										ErrorInfo error) {
								}
							});
			            }
					}
				});
			}
		}
	}
}
