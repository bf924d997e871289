/*
 * Shows one product's detail page: it records the product in the browsing history, fills an image
 * pager from the album with a matching row of indicator dots, and shows the name, price and
 * collect count. Buttons go back, open a share page or the login screen, start the try-on scene,
 * and open a web page to buy. When a user is logged in, the favorite state is fetched into mlike.
 * updatemlikeStatus then redraws two buttons from mlike and rebinds the toggle click; after each
 * successful add or cancel request it flips mlike and calls itself again. Selecting a pager page
 * drives setSelectdDot, so the highlighted dot follows the image shown.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.app.fragment.ExtendWebViewFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.PixelImageButton;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BasePagerAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.ImageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.db.ProductHistoryDBHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;

public class ProductDetailsFragment extends BaseFragment {
	/**
	 * Favorite flag from the server. Only 1 counts as collected; 0 or any other value shows the
	 * not-collected state in updatemlikeStatus.
	 */
	private int mlike;
	ProductItem mProductItem;
	private ViewPager mViewPager;
	private BasePagerAdapter<AbsAdapterItem> mPagerAdapter;
	private LinearLayout mDotContainer;
	
	/**
	 * Logs the product's fields and keeps the item. Every view built later reads from this item,
	 * so it must not be null.
	 */
	public ProductDetailsFragment(ProductItem productItem){
		productItem.printData(TAG, 0);
		mProductItem = productItem;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Stores the product in the history database each time the view is created, before any
		// layout work.
		ProductHistoryDBHelper.getInstance().put(getAttachedActivity(), mProductItem);
		
		// The layout id is set before super.onCreateView, and every child lookup below runs on the
		// view that call returns.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "product_details_item_new");
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		View details_back = view.findViewById(ResourceUtil.getId(getAttachedActivity(), "details_back"));
		details_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.w(TAG, "后退");
				getAttachedActivity().onBackPressed();
			}
		});
		
		View details_shader = view.findViewById(ResourceUtil.getId(getAttachedActivity(), "details_shader"));
		details_shader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!LoginHelper.isLogin()){
					// When not logged in, the login screen is started for a result with request
					// code 1 instead of the share page.
					LoginActivity.launchMeForResult(ProductDetailsFragment.this, 1);
				}else{
					String member_name = LoginHelper.getLoginResponse().datas.member_name;
					// The share page gets a share URL built from goods_id and the logged-in member
					// name.
					add(getActivity(), new ProductShareFragment(Config.getShareProductDetailUrl(mProductItem.goods_id), member_name), true);
				}
			}
		});
		
		//图片框
		mViewPager = (ViewPager) view.findViewById(ResourceUtil.getId(getAttachedActivity(), "viewpager"));
		// Runs only once, because the listener removes itself on the first layout pass. It then
		// fixes the pager height at 534 dp, converted to pixels for the device density.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
				params.height = AndroidUtils.dp2px(getAttachedActivity(), 534);
				
				mViewPager.setLayoutParams(params);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				LogUtil.v(TAG, "onPageSelected: " + position);
				setSelectdDot(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		//确保滚动条圆点
		mDotContainer = (LinearLayout) view.findViewById(ResourceUtil.getId(getAttachedActivity(), "dot_container"));
		// The pages and the dots are both built from mProductItem.album, so page i matches dot i.
		// A null album leaves both empty.
		ensurePagerImages();
		ensureDots();
		
		//商品名称
		TextView name = (TextView) view.findViewById(ResourceUtil.getId(getAttachedActivity(), "name"));
		name.setText(mProductItem.goods_name);
		//商品价格
		TextView price = (TextView) view.findViewById(ResourceUtil.getId(getAttachedActivity(), "price"));
		price.setText("￥ " + mProductItem.goods_price);
		//商品点赞数
		TextView collection_num = (TextView) view.findViewById(ResourceUtil.getId(getAttachedActivity(), "collection_num"));
		// A count of 0 sets no text, so the view keeps whatever the layout gives it instead of
		// showing 0.
		if(mProductItem.goods_collect != 0){
			collection_num.setText(mProductItem.goods_collect+"");
		}
		
		// When logged out, into_room shows the plain icon and sends clicks to login. When logged
		// in, its image and click are set later by updatemlikeStatus, once the favorite request
		// answers.
		if(!LoginHelper.isLogin()){
			ImageView into_room = (ImageView) view.findViewById(ResourceUtil.getId(getAttachedActivity(), "into_room"));
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), into_room, "product_detail_buy_fitting");
			into_room.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginActivity.launchMeForResult(ProductDetailsFragment.this, 1);
				}
			});
		}
		
		PixelImageButton buy_fitting = (PixelImageButton) view.findViewById(ResourceUtil.getId(getAttachedActivity(), "buy_fitting"));
		buy_fitting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.launchTryonScene(getAttachedActivity());
			}
		});
		
		//大爱图标
		if(LoginHelper.isLogin()){
			String userKey = LoginHelper.getLoginResponse().datas.key;
			// Asks the server whether this goods_id is among the user's favorites. On resultCode 0
			// the response is read as an IsCollectedResponse and its is_favorite value drives the
			// buttons; any other code toasts the server's error text.
			RequestManager.isProductCollected(getAttachedActivity(), mProductItem.goods_id, userKey, new RequestManager.RequestCallback() {
				@Override
				public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
					ProductDetailsFragment.this.showToast("请求失败");
				}
	
				@Override
				public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
					if(response.resultCode == 0){
						IsCollectedResponse resp = (IsCollectedResponse) response;
						mlike = resp.datas.is_favorite;
						updatemlikeStatus(view, mProductItem.goods_id);
						}else{
							ProductDetailsFragment.this.showToast(response.error);
						}
					}
			});
		}
		
		View buy_now = view.findViewById(ResourceUtil.getId(getAttachedActivity(), "buy_now"));
		buy_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "立即购买");
				String url = "http://item.taobao.com/item.htm?id=521188121149";
				// Opens the product's own shop URL in a web view when it is non-empty; otherwise a
				// fixed item URL is opened.
				if(!TextUtils.isEmpty(mProductItem.taobao_url)){
					LogUtil.w(TAG, "mProductItem.taobao_url:"+mProductItem.taobao_url);
					add(getActivity(), new ExtendWebViewFragment(mProductItem.taobao_url), true);
				}else{
					add(getActivity(), new ExtendWebViewFragment(url), true);
				}
			}
		});
		
		return view;
	}
	
	
	
	/**
	 * Posted to the pager's queue, so it runs after any dots added in the same pass. For each
	 * child of the dot row it sets the focused drawable at index and the unfocused drawable
	 * elsewhere; for example, index 1 of 3 dots gives unfocused, focused, unfocused. An index past
	 * the last dot leaves all of them unfocused.
	 */
	private void setSelectdDot (final int index){
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				int dotFocusId = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_container_bg1");
				int dotUnfocusId = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_container_bg");
				
				int count = mDotContainer.getChildCount();
				for(int i = 0; i < count; i++){
					ImageView child = (ImageView) mDotContainer.getChildAt(i);
					if(i == index){
						child.setImageResource(dotFocusId);
					}else{
						child.setImageResource(dotUnfocusId);
					}
				}				
			}
		});
	}
	
	/**
	 * Builds a new adapter on each call and attaches it to the pager, then adds one image page per
	 * album entry, in order. Because the adapter is new, clear leaves it empty before the pages
	 * are added.
	 */
	private void ensurePagerImages(){
		mPagerAdapter = new BasePagerAdapter<AbsAdapterItem>();
		mViewPager.setAdapter(mPagerAdapter);
		
		mPagerAdapter.clear();
		
		if(mProductItem.album == null){
			return;
		}
		for(ImageInfo info : mProductItem.album){
			mPagerAdapter.addItem(new ImagePagerAdapterItem(info));
		}
		
	}
	
	/**
	 * Empties the dot row, then adds one wrap-content dot per album image with 2 dp top and bottom
	 * margins and 5 dp left and right margins; an album of 3 images yields 3 dots. The dots start
	 * with the dot_unfocus drawable, and setSelectdDot(0) then swaps in the focused and unfocused
	 * drawables with the first dot highlighted.
	 */
	private void ensureDots() {
		mDotContainer.removeAllViews();
		if(mProductItem.album == null || mProductItem.album.length == 0 )
			return;
		
		final int count = mProductItem.album.length;
		for(int i = 0; i < count; i++){
			ImageView view = new ImageView(getAttachedActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = AndroidUtils.dp2px(getAttachedActivity(), 2);
			params.bottomMargin = AndroidUtils.dp2px(getAttachedActivity(), 2);
			params.leftMargin = AndroidUtils.dp2px(getAttachedActivity(), 5);
			params.rightMargin = AndroidUtils.dp2px(getAttachedActivity(), 5);
			
			view.setLayoutParams(params);
			int dotUnfocusId = ResourceUtil.getDrawableId(getAttachedActivity(), "dot_unfocus");
			view.setImageResource(dotUnfocusId);
			view.setScaleType(ImageView.ScaleType.CENTER);
			mDotContainer.addView(view);
		}
		setSelectdDot(0);
	}
	
	/**
	 * 显示图像的页面项
	 */		
	private class ImagePagerAdapterItem extends AbsAdapterItem{
		/**
		 * Album entry for this page. When it is null, the page is a blank image view with no
		 * source.
		 */
		private ImageInfo mImageInfo;
		public ImagePagerAdapterItem(ImageInfo imageInfo) {
			mImageInfo = imageInfo;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			// Creates a center-cropped image view and sets its source from the URL and file
			// modification time. Loading waits until onLoadViewResource, and auto recycle is
			// turned on.
			ExtendImageView imageView = new ExtendImageView(getAttachedActivity());
			//默认属性
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			if(mImageInfo != null){
				imageView.setImageDataSource(mImageInfo.url, mImageInfo.filemtime, BitmapLoader.DecodeMode.NONE);
			}
			imageView.setAutoRecyleBitmap(true);
			return imageView;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			
		}
		
		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			// Starts loading from the source set at creation, and makes a tap open the graphic
			// details page for this product's goods_id.
			ExtendImageView imageView = (ExtendImageView) view;
			imageView.startImageLoad();
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "http://shop.example/mobile/index.php?act=goods&op=goods_body&goods_id=" + mProductItem.goods_id;
					add(getActivity(), new PorductGraphicDetailsFragment(url), true);				
				}
			});
		}
		
		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			// Frees the bitmap when the pager recycles the page; the next onLoadViewResource
			// starts the load again from the same source.
			ExtendImageView imageView = (ExtendImageView) view;
			imageView.recyleBitmapImage();
		}
	}
	
	
	/**
	 * A recommended product tile. It inflates a list item layout, loads the product image fitted
	 * to width, fills in the name and price, and on click opens a new details page for that
	 * product.
	 */
	private class ProductRecommend extends AbsAdapterItem {
		private ProductItem mproductList;
		public ProductRecommend(ProductItem productList) {
			mproductList = productList;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_details_list_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			int id = ResourceUtil.getId(getAttachedActivity(), "image");

			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			// Errors while setting the image, such as a null imageInfo, are caught and logged so
			// that the view is still returned.
			try {
				image.setImageDataSource(mproductList.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
				image.startImageLoad();
			} catch (Exception e) {
				LogUtil.w(TAG, "", e);
			}
			return view;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Switches the image to fit-center and sizes it to the parent's width, passing the
			// factor 0.7 to autoFitViewDimension.
			ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);  
			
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
			try {
				// The image is set and loaded here as well as in onCreateView, so a view that is
				// shown again restarts its image.
				image.setImageDataSource(mproductList.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
				image.startImageLoad();
			} catch (Exception e) {
				LogUtil.w(TAG, "", e);
			}
		}
		
		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
		}
		
		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
			if(mproductList != null){
				add(getActivity(), new ProductDetailsFragment(mproductList), true);
			}
		}
	}
	
	/**
	 * Finds into_room and buy_fitting in the given root view and sets their images from mlike. The
	 * user key is read once here and captured by the click listener. In the collected state a tap
	 * sends a cancel request for this one goods id; otherwise a tap sends an add request. On
	 * resultCode 0 either path sets mlike to the new value and calls this method again, which
	 * swaps the images and rebinds the listener. A failed request keeps the current state and
	 * shows a toast.
	 */
	private void updatemlikeStatus(final View view, final String goodId){
		int id = ResourceUtil.getId(getAttachedActivity(), "into_room");
		final PixelImageButton like = (PixelImageButton) view.findViewById(id);
		id = ResourceUtil.getId(getAttachedActivity(), "buy_fitting");
		PixelImageButton buy_fitting = (PixelImageButton) view.findViewById(id);
		final String userkey = LoginHelper.getLoginResponse().datas.key;
		if(mlike == 1){
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "product_detail_buy_fitting_on");
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), buy_fitting, "product_fitting");
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login state is read at the moment of the tap, not when the listener was
					// bound.
					if(!LoginHelper.isLogin()){
						LoginActivity.launchMeForResult(ProductDetailsFragment.this, 1);
					}else{
						LogUtil.v(TAG, "userkey: " + userkey);
						RequestManager.cancelProductCollect(getAttachedActivity(), userkey, new String[]{goodId}, new RequestManager.RequestCallback() {
							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
								ProductDetailsFragment.this.showToast("请求失败");
							}
	
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
								if(response.resultCode == 0){
									mlike = 0;
									updatemlikeStatus(view, goodId);
									ProductDetailsFragment.this.showToast("取消成功！！！");
								}else{
									ProductDetailsFragment.this.showToast(response.error);
								}
							}
						});
					}
				}
			});
		}else{
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "product_detail_buy_fitting");
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), buy_fitting, "product_fitting1");
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.w(TAG, "喜欢");
					if(!LoginHelper.isLogin()){
						LoginActivity.launchMeForResult(ProductDetailsFragment.this, 1);
					}else{
						RequestManager.addProductCollect(getAttachedActivity(), userkey, goodId, new RequestManager.RequestCallback() {
							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
								ProductDetailsFragment.this.showToast("请求失败");
							}
	
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
								if(response.resultCode == 0){
									mlike = 1;
									updatemlikeStatus(view, goodId);
									ProductDetailsFragment.this.showToast("收藏成功！！！");
								}else{
									ProductDetailsFragment.this.showToast(response.error);
								}
							}
						});
					}
				}
			});
		}
	}
}
