/*
 * Shows the details of one combine, a set of goods sold together, in a pull-to-refresh list whose
 * first page holds two rows: a description with a reference image, and a row holding the goods
 * list, prices, action buttons, a grid of recommended combines and the publishing store's header.
 * Each row is built locally; the second row then fires several RequestManager and ProductHelper
 * requests whose callbacks fill views or rebind buttons afterwards. The collect and follow buttons
 * keep their state in the fields mCollected and mfriend. updateCollectStatus and updateFriend read
 * that state, and rebind both the icon and the click action after every confirmed change. Any
 * action that needs a user key first checks LoginHelper.isLogin() and opens LoginActivity with
 * request code 1 when logged out.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.loader.BaseParser.DataFrom;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.util.ViewTools.FitMode;
import android.extend.widget.ExtendImageView;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.adapter.ScrollListView;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.RequestManager.RequestCallback;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.ProductHelper.CombineFrom;
import com.renvavo.fitsapp.app.product.ProductHelper.OnCombineLoadCallback;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.CombineItem.GoodsInfo;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsAttentionedResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row reads the combine passed to the constructor directly through mcombineItem rather than
 * through its own copy of the fields.
 */
public class CombineDetailsListFragment extends AbsPullScrollListViewFragment{
	
	/**
	 * Read only by getMaxPageNumber; while it is null the list reports a single page.
	 */
	private PageInfo mPageInfo;
	/**
	 * Set once in the constructor and read by both detail rows, which dereference it without null
	 * checks.
	 */
	private CombineItem mcombineItem;
	
	/**
	 * Collect flag for this combine. updateCollectStatus treats only 1 as collected and any other
	 * value as not collected. It starts at 0 and is overwritten by the isCombineCollected answer
	 * and by each successful add or cancel.
	 */
	private int mCollected = 0;

	public CombineDetailsListFragment(CombineItem item){
		this.mcombineItem = item;
		// printData is called on the item at once, so a null item fails here with a
		// NullPointerException before any row is built.
		mcombineItem.printData(TAG, 0);
	}

	@Override
	public void onPageLoadStart(int pageNumber) {
		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		// Only the first page carries content; any later page passes an empty list to
		// onPageLoadFinish.
		if (pageNumber == 1) {
			itemList.add(new CombineDetailsItmeOne());
			itemList.add(new CombineDetailsItmeTwo());
		}
		onPageLoadFinish(itemList, true);
	}

	@Override
	public int getMaxPageNumber() {
		// Example: with mPageInfo null this returns 1, so paging stops after the page holding the
		// two rows; a PageInfo with totalPage 3 would let pages 2 and 3 load, each adding an empty
		// list.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}
	
	/**
	 * First row: the combine's description text above its reference image. Sizing is done in
	 * onUpdateView and the bitmap load in onLoadViewResource.
	 */
	private class CombineDetailsItmeOne extends AbsAdapterItem{
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			// Layout and view ids are resolved from string names at runtime, so renaming a
			// resource breaks these lookups without any compile error.
			int Layout = ResourceUtil.getLayoutId(getAttachedActivity(),"combine_details_item_one");
			View view = View.inflate(getAttachedActivity(), Layout, null);
			
			int id = ResourceUtil.getId(getAttachedActivity(),"introduction");
			TextView introduction = (TextView) view.findViewById(id);
			// A null description leaves whatever text the layout defines.
			if(mcombineItem.mc_desc != null){
				introduction.setText(mcombineItem.mc_desc);
			}

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(),"reference_image");
			ExtendImageView reference_image = (ExtendImageView) view.findViewById(id);
			reference_image.setScaleType(ScaleType.FIT_CENTER);
			// The image is sized to the parent's width on every update, before the bitmap arrives,
			// so the row keeps its height while the bitmap loads.
			ViewTools.autoFitViewDimension(reference_image, parent, FitMode.FIT_IN_WIDTH, 1F);
		}
		
		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(),"reference_image");
			ExtendImageView reference_image = (ExtendImageView) view.findViewById(id);
			try{
				// Any exception here, for example from a null mc_image, is caught and ignored; the
				// row still renders, only without its picture.
				reference_image.setImageDataSource(mcombineItem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
				reference_image.startImageLoad();
			}catch(Exception e){
				
			}
		}
		
		@Override 
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
	
		}
	}

	
	/**
	 * Second row: all of its wiring happens once in onCreateView, and its three other callbacks
	 * are empty, so nothing is rebound when the view is updated.
	 */
	private class CombineDetailsItmeTwo extends AbsAdapterItem{
		
		/**
		 * Follow state for the store owner, where 1 means followed. It is set by the isAttentioned
		 * answer and by follow or unfollow success, and read by updateFriend.
		 */
		int mfriend = 0;
		/**
		 * Parallel arrays handed together to addShoppingCart: index i holds the goods id of
		 * combine_goods[i] and, in num, its quantity 1. An entry whose goods_item is null stays
		 * null and 0, and both arrays stay null when the combine has no goods.
		 */
		private String[] goodID;
		private int[] num;
		/**
		 * Adapter for the goods list inside this row, holding one CombineAdapterItemone per
		 * GoodsInfo.
		 */
		private BaseGridAdapter<AbsAdapterItem> mGridAdapterone;
		/**
		 * Adapter for the recommended grid; it stays empty until loadCombineList calls back.
		 */
		private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
		private ScrollListView sListView;

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int Layout = ResourceUtil.getLayoutId(getAttachedActivity(),"combine_details_item_two");
			final View view = View.inflate(getAttachedActivity(), Layout, null);
			
			int id = ResourceUtil.getId(getAttachedActivity(),"match_item_link");
			sListView = (ScrollListView)view.findViewById(id);
			// A fresh adapter is attached before any goods are added, and clear() makes sure it
			// starts empty.
			mGridAdapterone = new BaseGridAdapter<AbsAdapterItem>();
			sListView.setAdapter(mGridAdapterone);
			mGridAdapterone.clear();
					
						// Example: 3 goods give 3 list items, a goodID array of length 3 and num
						// {1,1,1} when every goods_item is present.
						if(mcombineItem.combine_goods != null && mcombineItem.combine_goods.length > 0){
							for(GoodsInfo mGoodsInfo : mcombineItem.combine_goods){
								// goods_item is passed as is and may be null;
								// CombineAdapterItemone checks it before setting the image, name
								// or price.
								mGridAdapterone.addItem(new CombineAdapterItemone(mGoodsInfo.goods_item));
								
							}
							
							goodID = new String[mcombineItem.combine_goods.length];
							num = new int[mcombineItem.combine_goods.length];
							for(int i = 0; i < mcombineItem.combine_goods.length;i++){
								if(mcombineItem.combine_goods[i].goods_item != null){
									goodID[i]  = mcombineItem.combine_goods[i].goods_item.goods_id;
									num[i] = 1;
								}
							}
							
						}
					
					id = ResourceUtil.getId(getAttachedActivity(),"price");
					TextView price = (TextView) view.findViewById(id);
					price.setText("\uffe5 " + mcombineItem.mc_price);
					price.setVisibility(View.VISIBLE);
					
					id = ResourceUtil.getId(getAttachedActivity(),"price_old");
					TextView price_old = (TextView) view.findViewById(id);
					price_old.setText("\uffe5 " + mcombineItem.mc_price);
					// Strike-through is added to the paint's existing flags.
					price_old.getPaint().setFlags(price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				id = ResourceUtil.getId(getAttachedActivity(),"collection_num");
				TextView collection_num = (TextView) view.findViewById(id);
				// A collect count of 0 leaves the layout's default text rather than showing 0.
				if(mcombineItem.mc_collect != 0){
					collection_num.setText(mcombineItem.mc_collect+"");			
				}
				
				id = ResourceUtil.getId(getAttachedActivity(),"product_private");
				View product_private = view.findViewById(id);
				product_private.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtil.w(TAG, "私聊");

					}
				});
				
				id = ResourceUtil.getId(getAttachedActivity(),"share");
				View share = view.findViewById(id);
				share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtil.w(TAG, "分享");
						// Logged out, this opens login with request code 1. Logged in, it opens
						// ProductShareFragment with this combine's share URL and the member name.
						if(!LoginHelper.isLogin()){
								LoginActivity.launchMeForResult(CombineDetailsListFragment.this, 1);
						}else{
								String member_name = LoginHelper.getLoginResponse().datas.member_name;
								add(getActivity(), new ProductShareFragment(Config
										.getShareCombineDetailUrl(mcombineItem.mc_id), member_name), true);
						}
					}
				});
				
				id =ResourceUtil.getId(getAttachedActivity(),"add_cart");
				View add_cart = view.findViewById(id);
				add_cart.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtil.w(TAG, "加入购物车");
						if(!LoginHelper.isLogin()){
							LoginActivity.launchMeForResult(CombineDetailsListFragment.this, 1);
						}else{
							// The user key is read at click time, and the request sends the whole
							// goodID and num arrays built above, one unit per goods.
							String userKey = LoginHelper.getLoginResponse().datas.key;
							RequestManager.addShoppingCart(getAttachedActivity(), userKey,goodID, num, 
									new RequestCallback() {
										
										@Override
										public void onRequestResult(int requestCode, long taskId,
												BaseResponse response, DataFrom from) {
											// A resultCode of 0 means success; any other code
											// toasts the server's error text.
											if(response.resultCode == 0){
												showToast("加入购物车成功!!!");
											}else{
												showToast(response.error);
											}
										}
										
										@Override
										public void onRequestError(int requestCode, long taskId,
												ErrorInfo error) {
											showToast("加入购物车失败");
										}
									});
						}
					}
				});
				
				// The into_room view acts as the collect button. Logged out, it gets the default
				// icon and a click leads to login. Logged in, it is bound later by
				// updateCollectStatus once the collect status is known.
				if(!LoginHelper.isLogin()){
					id = ResourceUtil.getId(getAttachedActivity(), "into_room");
					ImageView like = (ImageView) view.findViewById(id);
					ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like,
							"product_detail_buy_fitting");
					like.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
								LoginActivity.launchMeForResult(
										CombineDetailsListFragment.this, 1);
								doPullRefresh();
						}
					});
				}
				if(LoginHelper.isLogin()){
					String userKey = LoginHelper.getLoginResponse().datas.key;
					// The callback captures the final row view, so updateCollectStatus rebinds
					// this same into_room button when the answer arrives. A failure keeps the icon
					// from the layout, with no listener attached.
					RequestManager.isCombineCollected(getAttachedActivity(),
							mcombineItem.mc_id, userKey, new RequestCallback() {
								
								@Override
								public void onRequestResult(int requestCode, long taskId,
										BaseResponse response, DataFrom from) {
									if (response.resultCode == 0) {
									IsCollectedResponse mIsCollectedResponse = (IsCollectedResponse) response;
										// is_favorite is stored unchanged; updateCollectStatus
										// treats only 1 as collected.
										mCollected = mIsCollectedResponse.datas.is_favorite;
										updateCollectStatus(view,mcombineItem.mc_id);
									}
								}
								
								@Override
								public void onRequestError(int requestCode, long taskId,
										ErrorInfo error) {

								}
							});
				}
				
				id = ResourceUtil.getId(getAttachedActivity(),"buy_now");
				View buy_now = view.findViewById(id);
				buy_now.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtil.w(TAG, "立即购买");
						if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(CombineDetailsListFragment.this, 1);
						} else {
							String userKey = LoginHelper.getLoginResponse().datas.key;
							// The cart button sends goodID and num, but this passes the raw
							// combine_goods array to SelectProduct together with true and the user
							// key.
							add(getActivity(), new SelectProduct(mcombineItem.combine_goods,true,userKey), true);
						}
					}
				});

				id = ResourceUtil.getId(getAttachedActivity(),
						"main_collocation_recommended");
				GridView gridView = (GridView) view.findViewById(id);

				// Example: 10dp becomes 30px on a density 3.0 screen. That value is used for the
				// padding and both divider sizes of the two-column grid.
				int space = AndroidUtils.dp2px(getAttachedActivity(), 10F);
				gridView.setPadding(space, space, space, space);
				gridView.setNumColumns(2);
				gridView.setVerticalDividerWidth(space);
				gridView.setHorizontalDividerHeight(space);

				mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
				gridView.setAdapter(mGridAdapter);
				mGridAdapter.clear();

				// Loads the recommended combines, passing 1, Integer.MAX_VALUE and an empty string
				// as the trailing arguments, and adds one MainRecommendAdapterItem per result. A
				// null or empty list leaves the grid blank.
				ProductHelper.loadCombineList(getAttachedActivity(),
						CombineFrom.MainRecommendCombines, new OnCombineLoadCallback() {

							@Override
							public void onCombineLoadSucceed(Context context,
									PageInfo pageInfo, CombineItem[] combineList) {
								if (combineList != null
										&& combineList.length > 0) {
									for (CombineItem mRecommendItem : combineList) {
										mGridAdapter
												.addItem(new MainRecommendAdapterItem(
														mRecommendItem));
									}

								}
							}

							@Override
							public void onCombineLoadFailed(Context context,
									BaseResponse response, ErrorInfo error) {
								// Only a non-null response shows its error as a toast; a null
								// response shows nothing.
								if (response != null) {
									showToast(response.error);
								}
							}

						}, 1, Integer.MAX_VALUE, "");
				
				id =ResourceUtil.getId(getAttachedActivity(),"head_portrait");
				// The avatar and shop name views are captured as finals before the request, so the
				// asynchronous callback below can fill them.
				final ShapeImageView head_portrait = (ShapeImageView) view.findViewById(id);
				id =ResourceUtil.getId(getAttachedActivity(),"shop_name");
				final TextView shop_name = (TextView)view.findViewById(id);
				
				// Loads the store of the member who published the combine, looked up by
				// mc_addname.uid.
				RequestManager.loadMicroStoreInfo(getAttachedActivity(),mcombineItem.mc_addname.uid,
						new RequestCallback() {
							
							@Override
							public void onRequestResult(int requestCode, long taskId,
									BaseResponse response, DataFrom from) {
								if(response.resultCode == 0){
									final MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse) response;
									if(mMicroStoreInfoResponse != null){
										// Unlike the other callbacks in this row, which touch
										// views directly, this one runs its view updates through
										// AndroidUtils.MainHandler.post.
										AndroidUtils.MainHandler.post(new Runnable() {
											
											@Override
											public void run() {
												head_portrait.setImageDataSource(mMicroStoreInfoResponse.datas.shop_info.member_avatar.url, null,BitmapLoader.DecodeMode.FIT_WIDTH);
												head_portrait.startImageLoad();
												shop_name.setText(mMicroStoreInfoResponse.datas.shop_info.m_name);
												// The follow check is chained onto the store answer,
												// using the store's member id, so the follow button
												// is bound only after this response arrives.
												storeInfo(view,mMicroStoreInfoResponse.datas.shop_info.m_member_id);
												
												// Tapping the avatar opens ShiyouguestGoodsFragment
												// with this store's shop_info.
												head_portrait.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														add(getActivity(), new ShiyouguestGoodsFragment(
																mMicroStoreInfoResponse.datas.shop_info), true);
													}
												});
											}
										});
										
									}
								}else{
									// A non-zero resultCode toasts the server's error, and the
									// avatar and name keep their layout defaults.
									showToast(response.error);
								}
							}
							
							@Override
							public void onRequestError(int requestCode, long taskId,
									ErrorInfo error) {

							}
						});
			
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
		
		/**
		 * Queries whether the user follows memberId and binds the with_focus button from the
		 * answer. When logged out it binds the button so that a click leads to login.
		 */
		public void storeInfo(final View view, final String memberId){
			
			// Logged out, no request is made; updateFriend binds the button from the current
			// mfriend, which starts at 0.
			if (!LoginHelper.isLogin()) {
				updateFriend(view, memberId);
			} else {
				String userKey = LoginHelper.getLoginResponse().datas.key;
				RequestManager.isAttentioned(getAttachedActivity(), userKey,
						memberId, new RequestCallback() {

							@Override
							public void onRequestResult(int requestCode,
									long taskId, BaseResponse response,
									DataFrom from) {
							// mfriend is replaced only on success. An error status shows a toast,
							// and onRequestError returns without binding with_focus.
							if (response.resultCode == 0) {
									IsAttentionedResponse mIsAttentionedResponse = (IsAttentionedResponse) response;
									// is_friend is copied unchanged; updateFriend treats only 1 as
									// followed.
									mfriend = mIsAttentionedResponse.datas.is_friend;
									updateFriend(view,memberId);
								} else {
									showToast(response.error);
								}
							}

							@Override
							public void onRequestError(int requestCode,
									long taskId, ErrorInfo error) {

							}
						});
			}
			
			
		}
		
		/**
		 * Each call replaces both the icon and the click listener of with_focus, so a tap always
		 * asks for the opposite of the state shown.
		 */
		private void updateFriend(final View view,final String memberId) {
			int id = ResourceUtil.getId(getAttachedActivity(),
					"with_focus");
			ImageView collected = (ImageView) view.findViewById(id);
			// Example: mfriend 1 shows the followed icon and a tap sends cancelAttention. On
			// success mfriend becomes 0 and the method calls itself, which shows the follow icon
			// wired to attention.
			if (mfriend == 1) {
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), collected,
						"selector_product_detail_ar_with_focus");

				collected.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Login is checked again at click time, because the listener may outlive
						// the login state it was bound under.
						if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									CombineDetailsListFragment.this, 1);
						} else {
							String userkey = LoginHelper.getLoginResponse().datas.key;
							RequestManager.cancelAttention(getAttachedActivity(), userkey, memberId,
									new RequestCallback() {

										@Override
										public void onRequestResult(
												int requestCode, long taskId,
												BaseResponse response,
												DataFrom from) {
											if (response.resultCode == 0) {
												// The state flips only after the server confirms. A
												// failed request leaves both icon and listener as
												// they were.
												mfriend = 0;
												updateFriend(view,memberId);
												showToast("关注取消！！！");
											} else {
												showToast(response.error);
											}
										}

										@Override
										public void onRequestError(
												int requestCode, long taskId,
												ErrorInfo error) {
										}
									});
						}
					}
				});
			} else {
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), collected,
						"selector_product_detail_with_focus");
				collected.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									CombineDetailsListFragment.this, 1);
						} else {
							String userkey = LoginHelper.getLoginResponse().datas.key;
							RequestManager.attention(getAttachedActivity(), userkey, memberId,
									new RequestCallback() {

										@Override
										public void onRequestResult(
												int requestCode, long taskId,
												BaseResponse response,
												DataFrom from) {
											if (response.resultCode == 0) {
												// Mirrors the cancel branch: success sets mfriend to
												// 1 and rebinds the button to its unfollow action.
												mfriend = 1;
												updateFriend(view,memberId);
												showToast("关注成功！！！");
											} else {
												showToast(response.error);
											}
										}

										@Override
										public void onRequestError(
												int requestCode, long taskId,
												ErrorInfo error) {
										}
									});
						}
					}
				});
			}
		}

	}
	
	/**
	 * List item for one goods in the combine. Its image is loaded both in onCreateView and in
	 * onLoadViewResource, and a tap opens the product's details.
	 */
	private class CombineAdapterItemone extends AbsAdapterItem{
		
		private ProductItem mProductItem;
		
		public CombineAdapterItemone(ProductItem productItem){
			this.mProductItem = productItem;

		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_ablums_adapter_item");
			View view = View.inflate(getAttachedActivity(), layout ,null);
			
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			
			try{
				// A null product or image skips setting the data source but still calls
				// startImageLoad. Any exception is logged and not rethrown.
				if(mProductItem != null && mProductItem.imageInfo != null){
				image.setImageDataSource(mProductItem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
				}
				image.startImageLoad();
			}catch(Exception e){
				LogUtil.w(TAG, "", e);
			}
			
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ScaleType.FIT_CENTER);
			ViewTools.autoFitViewDimension(image, parent, FitMode.FIT_IN_WIDTH, 1F);
			
			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			// Like onCreateView, a missing mProductItem leaves the layout's default text.
			if(mProductItem != null && mProductItem.goods_name != null){
				name.setText(mProductItem.goods_name);
			}
			
			id = ResourceUtil.getId(getAttachedActivity(), "mc_price");
			TextView mc_price = (TextView) view.findViewById(id);
			// A price of exactly 0 keeps the layout's default text, so a zero-priced goods shows
			// no amount.
			if(mProductItem != null && mProductItem.goods_price != 0.00F){
				mc_price.setText("\uffe5 " + mProductItem.goods_price);
			}
			
			id = ResourceUtil.getId(getAttachedActivity(), "mc_price_mone");
			TextView mc_price_mone = (TextView) view.findViewById(id);
			mc_price_mone.getPaint().setFlags(mc_price_mone.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			try{
			// There is no null check here, so a null mProductItem or imageInfo throws; the catch
			// logs it and leaves the image empty.
			image.setImageDataSource(mProductItem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
			image.startImageLoad();
			}catch(Exception e){
				LogUtil.w(TAG, "", e);
			}
		}
		
		@Override 
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
	
		}
		

		@Override
		public void onItemClick(View adapterView, ViewGroup parent,
				View view, int position, long id) {
			// Passes the same mProductItem this row was built from, which may be null.
			add(getActivity(),new ProductDetailsFragment(mProductItem), true);
		}
		
	}
	
	/**
	 * Grid cell for one recommended combine. onCreateView only inflates the layout; all binding
	 * lives in onUpdateView and onLoadViewResource.
	 */
	private class MainRecommendAdapterItem extends AbsAdapterItem{
		
		private CombineItem item;
		
		public MainRecommendAdapterItem(CombineItem mRecommendItem){
			this.item = mRecommendItem;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_recommended_list_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view
					.findViewById(id);
			image.setScaleType(ScaleType.FIT_CENTER);
			// The ratio passed here is 0.7F, while the other images in this file use 1F.
			ViewTools.autoFitViewDimension(image, parent, FitMode.FIT_IN_WIDTH,
					0.7F);

			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(item.mc_name);

			id = ResourceUtil.getId(getAttachedActivity(), "price_name");
			TextView price_name = (TextView) view.findViewById(id);
			price_name.setText(item.mc_price);

			
		} 

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view
					.findViewById(id);
			try {
				// Any exception, such as from a null mc_image, is logged and the cell keeps an
				// empty image.
				image.setImageDataSource(item.mc_image.url, null,
						BitmapLoader.DecodeMode.FIT_WIDTH);
				image.startImageLoad();
			} catch (Exception e) {
				LogUtil.w(TAG, "", e);
			}
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			
		}
		
		@Override 
		public void onItemClick(View adapterView, ViewGroup parent,
				View view, int position, long id) {
			// A tap opens CombineDetailsFragment for the recommended combine, added the same way
			// as the other detail screens here.
			add(getActivity(), new CombineDetailsFragment(item), true);
		}
	}
	
	/**
	 * Binds the collect button from mCollected and toggles it the same way updateFriend does.
	 * Callers only reach this after a logged-in request succeeds.
	 */
	private void updateCollectStatus(final View view,final String mcId) {
		// This is the same into_room view that the logged-out branch in CombineDetailsItmeTwo
		// wires to login; here its icon and listener are replaced.
		int id = ResourceUtil.getId(getAttachedActivity(), "into_room");
		ImageView collected = (ImageView) view.findViewById(id);
		// Both listeners below read the key at click time.
		if (mCollected == 1) {
			// Example: mCollected 1 shows the _on icon and a tap cancels the collect. On success
			// mCollected becomes 0 and the method rebinds itself to the add action.
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(),
					collected, "product_detail_buy_fitting_on");

			collected.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									CombineDetailsListFragment.this, 1);
					} else {
						String userkey = LoginHelper.getLoginResponse().datas.key;
						// Cancelling takes an array of ids, here with a single element, while
						// addCombineCollect takes the id alone.
						RequestManager.cancelCombineCollect(
								getAttachedActivity(), userkey, new String[]{mcId}, new RequestCallback() {
									
									@Override
									public void onRequestResult(int requestCode, long taskId,
											BaseResponse response, DataFrom from) {
										if(response.resultCode == 0){
											// Flipping only on success keeps mCollected in step
											// with the server. An error toast or a silent
											// onRequestError keeps the old binding.
											mCollected = 0;
											updateCollectStatus(view,mcId);
											showToast("取消成功！！！");
										}else{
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
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(),
					collected, "product_detail_buy_fitting");

			collected.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									CombineDetailsListFragment.this, 1);
					} else {
						String userkey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.addCombineCollect(
								getAttachedActivity(), userkey, mcId, new RequestCallback() {
									
									@Override
									public void onRequestResult(int requestCode, long taskId,
											BaseResponse response, DataFrom from) {
										if(response.resultCode == 0){
											// Mirrors the cancel path: success sets mCollected to
											// 1 and rebinds the button to its cancel action.
											mCollected = 1;
											updateCollectStatus(view,mcId);
											showToast("收藏成功！！！");
										}else{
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
