/*
 * Builds a scrolling product detail page from two list rows: a header with an image carousel,
 * name, price and share, favourite and buy buttons, then a row for the store and its recommended
 * products. Each row's onCreateView inflates a layout and starts network requests whose callbacks
 * fill in or restyle that same view later. The favourite, store-follow and reviewer-follow buttons
 * share one pattern: an int state picks the icon and click handler, and a successful request flips
 * the int and calls the same update method again to rebind. The fields mViewPager, mDotContainer
 * and mPagerAdapter are set while the header row is built, and the pager and dot helpers read
 * them.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.app.fragment.ExtendWebViewFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.BasePagerAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.adapter.ScrollListView;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.EvaluateItem;
import com.renvavo.fitsapp.data.ImageInfo;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.StoreItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsAttentionedResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.StoreInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The product given to the constructor is read by the header row, the store row and the favourite
 * and store-follow logic. None of these code paths null-check it.
 */
public class ProductDetailsListFragment extends AbsPullScrollListViewFragment {
	private ProductItem mProductItem;
	private PageInfo mPageInfo;
	private LinearLayout mDotContainer;
	private ViewPager mViewPager;
	private BasePagerAdapter<AbsAdapterItem> mPagerAdapter;
	/**
	 * Set to 1 when the logged-in user follows this product's store, otherwise 0. The
	 * isStoreCollected reply sets it and the store-follow button flips it. updateCollectStatus
	 * reads it to choose the icon and the click action.
	 */
	private int mCollected = 0;
	/**
	 * Product favourite state on the same 0/1 scheme as mCollected. It starts at 0, so the button
	 * shows the not-favourited state until the server replies.
	 */
	private int mlike;
	/**
	 * productItem must be non-null, because onCreateView and storeInfo dereference it directly.
	 */
	public ProductDetailsListFragment(ProductItem productItem) {
		super();
		mProductItem = productItem;
	}

	@Override
	public void onPageLoadStart(int pageNumber) {
		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
	// Only the first page contributes rows. Any later page number ends with an empty list.
	if (pageNumber == 1) {
			itemList.add(new ProductDetailsItmeOne());
			itemList.add(new RelatedHot());
		}
	
		// Rows are built synchronously, so the load finishes in the same call that started it.
		// Their network requests only begin when the rows create their views.
		onPageLoadFinish(itemList, true);
	}

	@Override
	public int getMaxPageNumber() {
		// mPageInfo is not assigned in this class, so the list reports a single page.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}

	/**
	 * Header row of the detail page. Everything is bound once in onCreateView, and the update,
	 * load and recycle hooks are left empty.
	 */
	private class ProductDetailsItmeOne extends AbsAdapterItem {
		BaseGridAdapter<AbsAdapterItem> mGridAdapter;
		ScrollListView sListView;

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			// Layouts and view ids are looked up by resource name at runtime through ResourceUtil,
			// not through R constants.
			int Layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"product_details_item_new");
			View view = View.inflate(getAttachedActivity(), Layout, null);
			int id;

			id = ResourceUtil.getId(getAttachedActivity(), "viewpager");
			// This writes the fragment-level mViewPager. ensurePagerImages and setSelectdDot both
			// read it, so it must be set before those calls below.
			mViewPager = (ViewPager) view.findViewById(id);
			
			mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				// Make the pager as tall as it is wide once it has been laid out
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// Unregistering first stops the height change, which triggers another layout
					// pass, from running this callback again.
					mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
					// For example, a pager laid out 720 px wide becomes 720 px tall.
					params.height = mViewPager.getWidth();
					mViewPager.setLayoutParams(params);
					
				}
			});
			
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int state, float position,
						int positionOffsetPixes) {

				}

				@Override
				public void onPageSelected(int position) {
					LogUtil.v(TAG, "onPageSelected: " + position);
					// Keeps the highlighted dot in step with the page the user swiped to.
					setSelectdDot(position);
				}

			});
			id = ResourceUtil.getId(getAttachedActivity(), "dot_container");
			// mDotContainer must be found before ensureDots, which fills it, and before any
			// setSelectdDot call.
			mDotContainer = (LinearLayout) view.findViewById(id);

			// Pages and dots are both built from the same album array, so dot i matches page i.
			// ensureDots also posts its first highlight through mViewPager, which is already
			// attached here.
			ensurePagerImages();
			ensureDots();

			

			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(mProductItem.goods_name);

			id = ResourceUtil.getId(getAttachedActivity(), "price");
			final TextView price = (TextView) view.findViewById(id);
			price.setText("￥ " + mProductItem.goods_price);

			 id = ResourceUtil.getId(getAttachedActivity(), "collection_num");
			TextView collection_num = (TextView) view.findViewById(id);
			 // A zero count leaves the text the layout defines, so nothing is shown for "no
			 // favourites".
			 if (mProductItem.goods_collect != 0) {
			 collection_num.setText("" + mProductItem.goods_collect);
			 }

			id = ResourceUtil.getId(getAttachedActivity(), "share");
			View share = (View) view.findViewById(id);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.w(TAG, "分享");
					// Sharing needs a login. A logged-out user is sent to LoginActivity with
					// request code 1. A logged-in user gets a share fragment built from the
					// product's share URL and their member name.
					if (!LoginHelper.isLogin()) {
						LoginActivity.launchMeForResult(
								ProductDetailsListFragment.this, 1);
					} else {
						String name = LoginHelper.getLoginResponse().datas.member_name;
						add(getActivity(), new ProductShareFragment(
								Config.getShareProductDetailUrl(mProductItem.goods_id),
								name), true);
					}

				}
			});

			// Logged out, the favourite button shows the not-favourited icon. Tapping it launches
			// login and at once asks the list for a pull refresh.
			if (!LoginHelper.isLogin()) {
				id = ResourceUtil.getId(getAttachedActivity(), "into_room");
				ImageView like = (ImageView) view.findViewById(id);
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), like, "product_detail_buy_fitting");
				like.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoginActivity.launchMeForResult(
								ProductDetailsListFragment.this, 1);
                      doPullRefresh();
					}
				});
			    }
			
			// Logged in, this branch sets no listener. The button gets its icon and handler from
			// updatemlikeStatus once the favourite check replies.
			if (LoginHelper.isLogin()) {
			   String userKey = LoginHelper.getLoginResponse().datas.key;
		                RequestManager.isProductCollected(getAttachedActivity(),
				       mProductItem.goods_id, userKey,
				       new RequestManager.RequestCallback() {
					    @Override
					    public void onRequestResult(int requestCode,
							long taskId, BaseResponse response,
							BaseParser.DataFrom from) {
					    	// A resultCode of 0 counts as success here. Other codes and request
					    	// errors leave mlike and the button unchanged.
					    	if (response.resultCode == 0) {

						    	mlike = ((IsCollectedResponse) response).datas.is_favorite;
						    	// view is the header row's root, captured by the closure, so a
						    	// late reply still updates this row's button.
						    	updatemlikeStatus(view,mProductItem.goods_id);
					    	}
				    }

					@Override
					public void onRequestError(int requestCode, long taskId,
							ErrorInfo error) {

					}
				});
			}
			
			id = ResourceUtil.getId(getAttachedActivity(), "buy_now");
			final View buy_now = (View) view.findViewById(id);
			buy_now.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.w(TAG, "立即购买");
					String url = "http://item.taobao.com/item.htm?id=521188121149";
					// The product's own URL is used when it is non-empty. Otherwise a fixed
					// fallback URL opens. Either way a web view fragment is pushed through add.
					if (!TextUtils.isEmpty(mProductItem.taobao_url)) {
					LogUtil.w(TAG,"mProductItem.taobao_url:"+mProductItem.taobao_url);
					add(getActivity(), new ExtendWebViewFragment(mProductItem.taobao_url), true);
				} else {
					add(getActivity(), new ExtendWebViewFragment(url), true);
				}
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
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {

		}

	}

	/**
	 * Posting to the pager's queue runs the update on the UI thread after pending layout work. Dot
	 * index gets the focus drawable and every other child gets the unfocus drawable. With 4 dots
	 * and index 2, the third dot is focused and the rest are not. An index outside 0..count-1
	 * leaves every dot unfocused.
	 */
	private void setSelectdDot(final int index) {
		mViewPager.post(new Runnable()

		{

			@Override
			public void run() {
				int dotFocusId = ResourceUtil.getDrawableId(
						getAttachedActivity(), "dot_container_bg1");
				int dotUnfocusId = ResourceUtil.getDrawableId(
						getAttachedActivity(), "dot_container_bg");

				int count = mDotContainer.getChildCount();
				for (int i = 0; i < count; i++) {

					// The cast relies on ensureDots adding only ImageViews to the container.
					ImageView child = (ImageView) mDotContainer.getChildAt(i);
					if (i == index) {
						child.setImageResource(dotFocusId);
					} else {
						child.setImageResource(dotUnfocusId);
					}
				}

			}
		});

	}

	/**
	 * A new adapter is attached on each call, so rebuilding the header discards earlier pages. A
	 * null album leaves the pager with no pages.
	 */
	private void ensurePagerImages() {
		mPagerAdapter = new BasePagerAdapter<AbsAdapterItem>();
		mViewPager.setAdapter(mPagerAdapter);
		mPagerAdapter.clear();

		if (mProductItem.album != null) {
			for (ImageInfo info : mProductItem.album) {
				mPagerAdapter.addItem(new ImagePagerAdapterItem(info));
			}
		}

	}

	/**
	 * Rebuilds one dot per album image, each wrapping its drawable with 2 dp vertical and 5 dp
	 * horizontal margins. It clears first, so repeated calls don't stack dots. A null or empty
	 * album returns with no dots and no highlight.
	 */
	private void ensureDots() {

		mDotContainer.removeAllViews();

		if (mProductItem.album == null || mProductItem.album.length == 0) {
			return;
		}
		final int count = mProductItem.album.length;
		for (int i = 0; i < count; i++) {

			ImageView view = new ImageView(getAttachedActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = AndroidUtils
					.dp2px(getAttachedActivity(), 2);
			params.bottomMargin = AndroidUtils.dp2px(getAttachedActivity(),
					2);
			params.leftMargin = AndroidUtils.dp2px(getAttachedActivity(),
					5);
			params.rightMargin = AndroidUtils.dp2px(getAttachedActivity(),
					5);
			view.setLayoutParams(params);
			int dotUnfocusId = ResourceUtil.getDrawableId(
					getAttachedActivity(), "dot_unfocus");
			view.setImageResource(dotUnfocusId);
			view.setScaleType(ImageView.ScaleType.CENTER);
			mDotContainer.addView(view);
		}
		// The pager starts on page 0. This call swaps the initial dot drawables for the focus and
		// unfocus pair that setSelectdDot uses.
		setSelectdDot(0);

	}

	/**
	 * One carousel page showing one album image. The image source is set at creation, loading
	 * starts in onLoadViewResource, and the bitmap is released in onRecycleViewResource.
	 */
	private class ImagePagerAdapterItem extends AbsAdapterItem {

		

		private ImageInfo mImageInfo;

		public ImagePagerAdapterItem(ImageInfo imageInfo) {
			mImageInfo = imageInfo;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			ExtendImageView imageView = new ExtendImageView(
					getAttachedActivity());
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A null ImageInfo gives a page with no image source, and it stays blank.
			if(mImageInfo!=null){
				imageView.setImageDataSource(mImageInfo.url,null,
						BitmapLoader.DecodeMode.FIT_WIDTH);
			}
			imageView.setAutoRecyleBitmap(true);

			return imageView;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			ExtendImageView imageView = (ExtendImageView) view;
			// Loading is deferred until the adapter signals the view is in use, which pairs with
			// the recycle call below that frees the bitmap.
			imageView.startImageLoad();
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {
			ExtendImageView imageView = (ExtendImageView) view;
			imageView.recyleBitmapImage();
		}

	}

	/**
	 * Grid cell for one recommended product. It shows image, name and price, and tapping it opens
	 * a ProductDetailsFragment for that product.
	 */
	private class ProductRecommend extends AbsAdapterItem {

		private ProductItem mproductList;

		public ProductRecommend(ProductItem productList) {
			super();
			mproductList = productList;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {

			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"product_details_list_item");
			View view = View.inflate(getAttachedActivity(), layout, null);

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			// Text and sizing are rebound on every update. The image source is only set in
			// onLoadViewResource.
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			ViewTools.autoFitViewDimension(image, parent,ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);
			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(mproductList.goods_name);

			id = ResourceUtil.getId(getAttachedActivity(), "price");
			TextView price = (TextView) view.findViewById(id);
			price.setText("￥ " + mproductList.goods_price);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);

			// A missing imageInfo, or any other failure while setting or starting the load, is
			// logged and leaves the cell without a picture.
			try {
				image.setImageDataSource(mproductList.imageInfo.url,null,
						BitmapLoader.DecodeMode.FIT_WIDTH);
				image.startImageLoad();
			} catch (Exception e) {
				LogUtil.w(TAG, "", e);
			}

		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {

		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent,
				View view, int position, long id) {

			// A null product makes the tap do nothing.
			if (mproductList != null) {
				add(getActivity(), new ProductDetailsFragment(mproductList),
						true);
			}

		}

	}

	/**
	 * This is the product's store section and the recommended-products block, a 3-column grid
	 * with 10 dp padding and 10 dp dividers. Products are fetched each time the view is created
	 * and appended in the callback. A failed load leaves the grid empty.
	 */
	private class RelatedHot extends AbsAdapterItem {
		private GridView product_recommended;
		private BaseGridAdapter<AbsAdapterItem> product_recommended_Adapter;

		public RelatedHot() {

		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {

			int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_details_list");
			final View view = View.inflate(getAttachedActivity(), Layout, null);
			// The store request and the recommendation request below run independently. Either
			// reply may arrive first, and each fills only its own part of this view.
			RequestManager.loadStoreInfo(getAttachedActivity(), mProductItem.store_id, new RequestManager.RequestCallback() {
				@Override
				public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
					if (response.resultCode == 0) {
						// Only the first store in the reply's array is shown.
						storeInfo(view, ((StoreInfoResponse) response).datas[0]);
					}
				}

				@Override
				public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
				}
			});
			int id;
			id = ResourceUtil.getId(getAttachedActivity(), "product_recommended");
			product_recommended = (GridView) view.findViewById(id);
			final int space = AndroidUtils.dp2px(getAttachedActivity(),10);
			product_recommended.setPadding(space, space, space, space);
			product_recommended.setNumColumns(3);
			product_recommended.setVerticalDividerWidth(space);
			product_recommended.setHorizontalDividerHeight(space);

			product_recommended_Adapter = new BaseGridAdapter<AbsAdapterItem>();
			product_recommended.setAdapter(product_recommended_Adapter);
			product_recommended_Adapter.clear();

			ProductHelper.loadProductList(getAttachedActivity(),
					ProductHelper.ProductFrom.StoreRecommendProducts,
					new ProductHelper.OnProductLoadCallback() {

						@Override
						public void onProductLoadFailed(Context context,
								BaseResponse baseResponse, ErrorInfo errorInfo) {
						}

						@Override
						public void onProductLoadSucceed(Context context,
								PageInfo pageInfo, ProductItem[] productList) {
							// A null or empty product array adds no cells.
							if (productList != null && productList.length > 0) {
								for (ProductItem item : productList) {
									product_recommended_Adapter
											.addItem(new ProductRecommend(item));

								}
							}

						}
					}, 1, Integer.MAX_VALUE, mProductItem.store_id);

			return view;

		}

		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {

		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {

		}

	}
	/**
	 * With mlike 1 the button shows the "on" icon and a tap cancels the favourite. Otherwise it
	 * shows the plain icon and a tap adds one. On success the state flips and this method runs
	 * again to swap icon and handler. For example, mlike 0, a tap, and a successful add give mlike
	 * 1, the "on" icon and a cancel handler. A failed result shows the server's error text, and
	 * request errors change nothing.
	 */
	private void updatemlikeStatus (final View view, final String goodId) {
		int id = ResourceUtil.getId(getAttachedActivity(), "into_room");
		   ImageView like = (ImageView) view.findViewById(id);
		   
			// Both handlers read the key when clicked, after the login check.
			   if (mlike == 1) {
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), like, "product_detail_buy_fitting_on");
				like.setOnClickListener(new View.OnClickListener() {
					 @Override
					   public void onClick(View v) {
					    if (!LoginHelper.isLogin()) {
						    LoginActivity.launchMeForResult(
								ProductDetailsListFragment.this, 1);
					    } else {
					   String userkey = LoginHelper.getLoginResponse().datas.key;
					   LogUtil.v(TAG, "userkey: " + userkey);
					    // The cancel call takes an array of ids. Here it holds just this product.
					    RequestManager.cancelProductCollect(getAttachedActivity(), userkey,
					       new String[] { goodId },
					       new RequestManager.RequestCallback() {

							@Override
							public void onRequestResult(int requestCode,
									long taskId, BaseResponse response,
									BaseParser.DataFrom from) {
								if (response.resultCode == 0) {
									// The state changes only after the server confirms, so the
									// icon never runs ahead of the server.
									mlike = 0;
									updatemlikeStatus(view, goodId);
									showToast("取消成功！！！");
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
				});
			 
			  } else {
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), like, "product_detail_buy_fitting");
				like.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View v) {
						    LogUtil.w(TAG, "喜欢");
						    if (!LoginHelper.isLogin()) {
							    LoginActivity.launchMeForResult(
									ProductDetailsListFragment.this, 1);
						    } else {
							    String userkey = LoginHelper.getLoginResponse().datas.key;
							    RequestManager.addProductCollect(getAttachedActivity(), userkey,
							    goodId,
							       new RequestManager.RequestCallback() {
									
									@Override
									public void onRequestResult(int requestCode,
											long taskId, BaseResponse response,
											BaseParser.DataFrom from) {
										if (response.resultCode == 0) {
											mlike = 1;
											updatemlikeStatus(view, goodId);
											showToast("收藏成功！！！");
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
				});
			 }
			   
	}
	/**
	 * Same toggle pattern as updatemlikeStatus, but for following the store, driven by mCollected
	 * on the store_focus button. The view passed in must be the store row's root, where that id
	 * lives.
	 */
	private void updateCollectStatus(final View view, final String store_id) {
		int id = ResourceUtil.getId(getAttachedActivity(), "store_focus");
		ImageView collected = (ImageView) view.findViewById(id);
		if (mCollected == 1) {
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(),
					collected, "selector_product_detail_ar_with_focus");
			collected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!LoginHelper.isLogin()) {
						LoginActivity.launchMeForResult(
								ProductDetailsListFragment.this, 1);
					} else {
						String userkey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.cancelStoreCollect(getAttachedActivity(),
								userkey, new String[] { store_id },
								new RequestManager.RequestCallback() {

									@Override
									public void onRequestResult(
											int requestCode,
											long taskId,
											BaseResponse response,
											BaseParser.DataFrom from) {
										if (response.resultCode == 0) {
											// The recursive call replaces the click listener, so
											// the next tap runs the opposite request.
											mCollected = 0;
											updateCollectStatus(view, store_id);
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
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(),
					collected, "selector_product_detail_with_focus");
			collected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!LoginHelper.isLogin()) {
						LoginActivity.launchMeForResult(
								ProductDetailsListFragment.this, 1);
					} else {
						String userkey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.addStoreCollect(getAttachedActivity(), userkey,
								store_id, new RequestManager.RequestCallback() {

									@Override
									public void onRequestResult(
											int requestCode,
											long taskId,
											BaseResponse response,
											BaseParser.DataFrom from) {
										if (response.resultCode == 0) {
											mCollected = 1;
											updateCollectStatus(view, store_id);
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

	/**
	 * Fills the store section of the given row view from one StoreItem. store_credit and its three
	 * entries (description, delivery and service) are dereferenced without checks, so all must be
	 * present. Each entry supplies a text label and a numeric credit.
	 */
	public void storeInfo(final View view, final StoreItem datas) {
		int id = ResourceUtil.getId(getAttachedActivity(), "shop_name");
		TextView shop_name = (TextView) view.findViewById(id);
		shop_name.setText(datas.store_name);
		id = ResourceUtil.getId(getAttachedActivity(), "total_sales_count");
		TextView total_sales_count = (TextView) view.findViewById(id);
		total_sales_count.setText("100");
		id = ResourceUtil.getId(getAttachedActivity(), "number_fans_count");
		TextView number_fans_count = (TextView) view.findViewById(id);
		number_fans_count.setText("5000");
		// The follow state is only fetched when logged in. Otherwise store_focus keeps its layout
		// state, and this code sets no listener on it.
		if(LoginHelper.isLogin()){
		String userKey = LoginHelper.getLoginResponse().datas.key;
		RequestManager.isStoreCollected(getAttachedActivity(),
				datas.store_id, userKey, new RequestManager.RequestCallback() {

					@Override
					public void onRequestResult(int requestCode,
							long taskId, BaseResponse response,
							BaseParser.DataFrom from) {
						if (response.resultCode == 0) {

							// The reply is read as an IsCollectedResponse, the same type the
							// product favourite check uses. is_favorite becomes the 0/1 follow
							// state.
							mCollected = ((IsCollectedResponse) response).datas.is_favorite;
							updateCollectStatus(view,
									datas.store_id);
						}
					}

					@Override
					public void onRequestError(int requestCode,
							long taskId, ErrorInfo error) {

					}
				});
		}
		id = ResourceUtil.getId(getAttachedActivity(), "product_ad");
		TextView product_ad = (TextView) view.findViewById(id);
		product_ad.setText("广告语");
		id = ResourceUtil.getId(getAttachedActivity(), "description_consistent");
		TextView description_consistent = (TextView) view
				.findViewById(id);
		description_consistent
				.setText(datas.store_credit.store_desccredit.text);
		id = ResourceUtil.getId(getAttachedActivity(), "description_consistent_num");
		TextView description_consistent_num = (TextView) view
				.findViewById(id);
		// Concatenating with "" turns the numeric credit into text, since setText with an int
		// would be taken as a resource id.
		description_consistent_num
				.setText(""
						+ datas.store_credit.store_desccredit.credit);
		id = ResourceUtil.getId(getAttachedActivity(), "satisfied_quality");
		TextView satisfied_quality = (TextView) view.findViewById(id);
		satisfied_quality
				.setText(datas.store_credit.store_deliverycredit.text);
		id = ResourceUtil.getId(getAttachedActivity(), "satisfied_quality_num");
		TextView satisfied_quality_num = (TextView) view.findViewById(id);
		satisfied_quality_num
				.setText(""
						+ datas.store_credit.store_deliverycredit.credit);
		id = ResourceUtil.getId(getAttachedActivity(), "price_reasonable");
		TextView price_reasonable = (TextView) view.findViewById(id);
		price_reasonable
				.setText(datas.store_credit.store_servicecredit.text);
		id = ResourceUtil.getId(getAttachedActivity(), "price_reasonable_num");
		TextView price_reasonable_num = (TextView) view.findViewById(id);
		price_reasonable_num
				.setText(""
						+ datas.store_credit.store_servicecredit.credit);
	}

	/**
	 * Review row with a star rating, review text and a button to follow the reviewer. Unlike mlike
	 * and mCollected, the follow state mfriend belongs to each row instance.
	 */
	private class ProductCumulativeAssessmentItem extends AbsAdapterItem {

		private EvaluateItem mEvaluateItem;
		int[] star;
		ImageView[] starImage;
		int mfriend = 0;

		public ProductCumulativeAssessmentItem(EvaluateItem item) {
			mEvaluateItem = item;

		}

		@Override
		public View onCreateView(int position, final ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"product_cumulative_assessment_list");
			final View view = View.inflate(getAttachedActivity(), layout, null);
			star = new int[5];
			starImage = new ImageView[5];
			// The score is parsed as a float and truncated, so "4.7" fills 4 stars. A non-numeric
			// score throws NumberFormatException, and a null score throws NullPointerException.
			float stateF = Float.parseFloat(mEvaluateItem.geval_scores);
			int state = (int) stateF;

			star[0] = ResourceUtil.getId(getAttachedActivity(), "star1");
			star[1] = ResourceUtil.getId(getAttachedActivity(), "star2");
			star[2] = ResourceUtil.getId(getAttachedActivity(), "star3");
			star[3] = ResourceUtil.getId(getAttachedActivity(), "star4");
			star[4] = ResourceUtil.getId(getAttachedActivity(), "star5");

			for (int i = 0; i < 5; i++) {

				starImage[i] = (ImageView) view.findViewById(star[i]);
				// Stars past the score keep the layout's drawable. A score of 5 or more fills all
				// five.
				if (i < state) {
					starImage[i].setImageDrawable(getResources().getDrawable(
							R.drawable.star_true));
				}
			}

			// Creating this row while logged out launches login at once. The reviewer-follow state
			// is only fetched when logged in.
			if (!LoginHelper.isLogin()) {
				LoginActivity.launchMeForResult(
						ProductDetailsListFragment.this, 1);
			} else {
				String userKey = LoginHelper.getLoginResponse().datas.key;
				RequestManager.isAttentioned(getAttachedActivity(),userKey,
						mEvaluateItem.geval_frommemberid, new RequestManager.RequestCallback() {

							@Override
							public void onRequestResult(int requestCode,
									long taskId, BaseResponse response,
									BaseParser.DataFrom from) {
								if (response.resultCode == 0) {
									// A failed result shows the server error, and request errors
									// are ignored.
									mfriend = ((IsAttentionedResponse) response).datas.is_friend;
									updateFriend(view,
											mEvaluateItem.geval_frommemberid);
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

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			// Reviewer-independent text is rebound on every update. The stars and the follow
			// button are set only when the view is created.
			int id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(mEvaluateItem.geval_goodsname);
			id = ResourceUtil.getId(getAttachedActivity(), "comments");
			TextView comments = (TextView) view.findViewById(id);
			comments.setText(mEvaluateItem.geval_content);
			id = ResourceUtil.getId(getAttachedActivity(), "time");
			TextView time = (TextView) view.findViewById(id);
			time.setText(mEvaluateItem.geval_addtime);

		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {
		}

		/**
		 * Same toggle pattern as updateCollectStatus, applied to following the reviewer through
		 * the evaluation_focus button. It calls cancelAttention when mfriend is 1 and attention
		 * otherwise. Success flips this row's mfriend and rebinds, and a failed result shows the
		 * server error.
		 */
		private void updateFriend(final View view,
				final String geval_frommemberid) {
			int id = ResourceUtil.getId(getAttachedActivity(),
					"evaluation_focus");
			ImageView collected = (ImageView) view.findViewById(id);
			LogUtil.w(TAG, "mfriendfff:" + mfriend);
			if (mfriend == 1) {
				ViewTools.setImageViewResourceInMainThread(
						getAttachedActivity(), collected,
						"selector_product_detail_ar_with_focus");
				collected.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									ProductDetailsListFragment.this, 1);
						} else {
							String userkey = LoginHelper.getLoginResponse().datas.key;
							RequestManager.cancelAttention(
									getAttachedActivity(), userkey,
									geval_frommemberid, new RequestManager.RequestCallback() {

										@Override
										public void onRequestResult(
												int requestCode, long taskId,
												BaseResponse response,
												BaseParser.DataFrom from) {
											if (response.resultCode == 0) {
												mfriend = 0;
												updateFriend(view,
														geval_frommemberid);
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
				collected.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!LoginHelper.isLogin()) {
							LoginActivity.launchMeForResult(
									ProductDetailsListFragment.this, 1);
						} else {
							String userkey = LoginHelper.getLoginResponse().datas.key;
							RequestManager.attention(
									getAttachedActivity(), userkey,
									geval_frommemberid, new RequestManager.RequestCallback() {

										@Override
										public void onRequestResult(
												int requestCode, long taskId,
												BaseResponse response,
												BaseParser.DataFrom from) {
											if (response.resultCode == 0) {
												mfriend = 1;
												updateFriend(view,
														geval_frommemberid);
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
	
}
