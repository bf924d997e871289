/*
 * Shows a pull-to-scroll list whose first page has three fixed rows: an advertisement banner, a
 * row of category shortcuts, and a two-column grid of recommended products loaded through
 * ProductHelper. Each grid cell shows an image, a name, a price and a collect icon. When the user
 * is logged in, the cell asks the server whether its product is collected, stores the answer in
 * the fragment-wide mlike field and calls updatemlikeStatus. updatemlikeStatus draws the icon and
 * installs a click listener that adds or cancels the collect request; on a result it sets mlike
 * and calls itself to redraw the icon. updateCollectStatus does the same for combine ids with
 * mCollected. A click while logged out starts LoginActivity for a result with request code 1.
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
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.extend.widget.adapter.ScrollListView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;

import java.util.ArrayList;
import java.util.List;

public class MainRecommendProductsListFragment extends AbsPullScrollListViewFragment{
	/**
	 * Created on first use by MainAdvertisementAdapterItem and reused after that; its onAttach,
	 * onCreateView and doRefresh are called by hand, not through a fragment transaction.
	 */
	private AdvertisementFragment mAdvertisementFragment;
	private PageInfo mPageInfo;
	private ScrollListView scrollView;
	private View contentView;
	static ProductItem mProductItem;
	
	/**
	 * A value of 1 means collected and 0 means not collected. There is one value for the whole
	 * fragment: each cell's isProductCollected response overwrites it and it is read at once to
	 * redraw that cell.
	 */
	private int mlike = 0; //是否点击赞
	/**
	 * The same flag for combine ids; only updateCollectStatus and its callbacks read and write it.
	 */
	private int mCollected = 0;//是否收藏

	public MainRecommendProductsListFragment(){
		super();
	}
	
	public MainRecommendProductsListFragment( int layoutResId ){
		super( layoutResId );
	}
	
	@Override
	public void onPageLoadStart(int pageNumber) {
		LogUtil.v(TAG, "onPageLoadStart: " + pageNumber );
		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		
		// Only page 1 gets rows; any other page finishes with an empty list, so loading more pages
		// adds nothing.
		if( pageNumber == 1 ){
			// The order of the adds is the display order: banner, category row, then the product
			// grid.
			itemList.add(new MainAdvertisementAdapterItem());
			itemList.add(new MainFashionModule());
			itemList.add(new ItemRecommedtion());
		}
		onPageLoadFinish( itemList, true );
	}

	@Override
	public int getMaxPageNumber() {
		// With no page info the list stops at one page; otherwise totalPage bounds the paging.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}
	
		
	//喜欢布局的更新逻辑
	private void updatemlikeStatus( final View view, final String goodId ){
		// Works on the collect_name icon of a combine_recommended_list_item row, so view must be
		// such a row.
		final int id = ResourceUtil.getId( getAttachedActivity(), "collect_name" );
		final ImageView like  = (ImageView) view.findViewById( id );
		// This is read when the icon is drawn, before any click. The shown calls reach this method
		// only from an isProductCollected response or from its own callbacks, both of which follow
		// a logged-in check.
		final String  userkey =  LoginHelper.getLoginResponse().datas.key; //获取全局key

		// When collected, the icon shows "collection1" and a click cancels; otherwise it shows
		// "collection" and a click adds.
		if( mlike == 1 )
	    {
			ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), like, "collection1" );
			 like.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
						if( !LoginHelper.isLogin() ) {
							LoginActivity.launchMeForResult(MainRecommendProductsListFragment.this, 1);
						} else {
							 LogUtil.v( TAG, "userkey: " + userkey );
							 // Cancel takes an array of ids; the one-element array cancels only
							 // this product.
							 RequestManager.cancelProductCollect(getAttachedActivity(), userkey, new String[]{goodId}, new RequestManager.RequestCallback() {
									
									@Override
									public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom from) {
										// A resultCode of 0 is success. Setting mlike to 0 and
										// calling the method again redraws the icon and replaces
										// this listener, so the next click adds instead.
										if( baseResponse.resultCode == 0 ){
											mlike = 0; 	
											updatemlikeStatus(  view, goodId );
											showToast( "取消成功！！！" );
										} else {
											// For a non-zero result the server's error text is
											// shown, and the icon is redrawn in the not-collected
											// state through the same call to itself.
											showToast( baseResponse.error );
											ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), like, "collection" );
											mlike = 0;
											updatemlikeStatus( view, goodId );
										}									
									}
									
									@Override
									public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
										
									}
								});	
						}
				 	}
			 });	
	    	
	    } else {
	    	ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), like, "collection" );
	    		like.setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				LogUtil.w( TAG, "喜欢" );
	    				if( !LoginHelper.isLogin() ) {
	    					LoginActivity.launchMeForResult(MainRecommendProductsListFragment.this, 1);		
	    				} else{
	    					//添加收藏
	    					final String  userid =  LoginHelper.getLoginResponse().datas.key; //获取全局key
	    					RequestManager.addProductCollect( getAttachedActivity(), userid, goodId, new RequestManager.RequestCallback() {
								
								@Override  
								public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom from) {
									if( baseResponse.resultCode == 0 ){
										// On success the cell switches to the collected state
										// first, and then the image-only toast is shown.
										mlike = 1;		
										updatemlikeStatus(  view, goodId );
										// The toast text is left empty and its view is a layout
										// that holds only the image.
										Toast toast = Toast.makeText( MainRecommendProductsListFragment.this.getActivity(),
													"", Toast.LENGTH_LONG );
										// The toast is centered with no offset, and its view is
										// replaced by a layout holding only the on_like image.
										toast.setGravity( Gravity.CENTER, 0, 0 );
										LinearLayout toastView = new LinearLayout( MainRecommendProductsListFragment.this.getActivity() );
										ImageView  imageCodeProject = new ImageView( MainRecommendProductsListFragment.this.getActivity() );
										imageCodeProject.setImageResource(R.drawable.on_like);
										toastView.addView(imageCodeProject, 0);
										toast.setView( toastView );
										toast.show();
									} else {
										// For a non-zero result the icon is redrawn in the
										// collected state and the server's error text is shown.
										ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), like, "collection1" );
										mlike = 1;		
										updatemlikeStatus(  view, goodId );
										showToast( baseResponse.error );
									}									
								}
								
								@Override
								public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
									
								}
							});	
	    				}
	    				
	    		}
	    	});
	    }
	}
	
	
	//收藏布局的更新逻辑
	private void updateCollectStatus( final View view, final String mcId ){
		// Has the same structure as updatemlikeStatus, but sends mcId through the combine collect
		// requests and keeps its state in mCollected.
		final int id = ResourceUtil.getId( getAttachedActivity(), "collect_name" );
		final ImageView collecttview  = (ImageView) view.findViewById( id );
		final String  userkey =  LoginHelper.getLoginResponse().datas.key; //获取全局key

		if( mCollected == 1 )
	    {
			ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), collecttview, "collection1" );
			collecttview.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
						if( !LoginHelper.isLogin() ) {
							LoginActivity.launchMeForResult(MainRecommendProductsListFragment.this, 1);
						} else {
							// The one-element array cancels only this combine id.
							RequestManager.cancelCombineCollect( getAttachedActivity(), userkey, new String[]{mcId}, new RequestManager.RequestCallback() {
									
									@Override
									public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom from) {
										if( baseResponse.resultCode == 0 ){
											mCollected = 0; 	
											updateCollectStatus( view, mcId );
											showToast( "取消成功！！！" );
										} else {
											showToast( baseResponse.error );
											ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), collecttview, "collection" );
											mCollected = 0;												
											updateCollectStatus( view, mcId );
										}									
									}
									
									@Override
									public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
										
									}
								});	
						}
				 	}
			 });	
	    	
	    } else {
	    	ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), collecttview, "collection" );
	    	collecttview.setOnClickListener(new View.OnClickListener() {
		
				
				public void onClick(View v) {
					if( !LoginHelper.isLogin() ) {
						LoginActivity.launchMeForResult(MainRecommendProductsListFragment.this, 1);		
					} else{
						//添加收藏
						RequestManager.addCombineCollect( getAttachedActivity(), userkey, mcId, new RequestManager.RequestCallback() {
							
							@Override  
							public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom from) {
								if( baseResponse.resultCode == 0 ){
									// On success the icon switches to the collected state; unlike
									// the product path, no toast is shown.
									mCollected = 1;		
									updateCollectStatus( view, mcId );
								} else {
									showToast( baseResponse.error );	
									ViewTools.setImageViewResourceInMainThread( getAttachedActivity(), collecttview, "collection1" );
									mCollected = 1;	
									updateCollectStatus( view, mcId );
								}									
							}
							
							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
								
							}
						});	
					}
					
				}
			});
	    }
	}
	
	 /**
	  * A category row built once from fashion_module_layout. Its update, load and recycle hooks
	  * are empty because nothing in the row changes after it is created.
	  */
	 private class MainFashionModule extends AbsAdapterItem {
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			final int Layout  = ResourceUtil.getLayoutId( getAttachedActivity(), "fashion_module_layout" );
			final View view   = View.inflate     ( getAttachedActivity(), Layout, null );
			View back_button;
			int id = ResourceUtil.getId 	 ( getAttachedActivity(), "home_coat" );
			   // back_button is reused for all three lookups, and each lookup is followed by its
			   // own listener.
			   back_button = view.findViewById( id );
			   
			   back_button.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// Each button passes its own id string and label to a new
						// ProductListFragment and adds it through the static add with true as the
						// third argument.
						MainRecommendProductsListFragment.add( getActivity(),  new ProductListFragment("5","外套"), true  );
				    }
			    });
			   
			   id = ResourceUtil.getId 	      ( getAttachedActivity(), "home_fleece" );
			   back_button = view.findViewById( id );
			   back_button.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
					MainRecommendProductsListFragment.add( getActivity(),  new ProductListFragment( "1150", "卫衣" ), true  );
				    }
			    });

			   id = ResourceUtil.getId 	      ( getAttachedActivity(), "home_shirt" );
			   back_button = view.findViewById( id );
			   back_button.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
					MainRecommendProductsListFragment.add( getActivity(),  new ProductListFragment( "1145", "连衣裙"), true );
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
	}
	
	/**
	 * The banner row. Each time the adapter creates this row, the same AdvertisementFragment
	 * builds a new view for the given parent and is refreshed, so the banner content reloads.
	 */
	private class MainAdvertisementAdapterItem extends AbsAdapterItem {

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			if( mAdvertisementFragment == null ){
				mAdvertisementFragment = new AdvertisementFragment();
				// onAttach is called by hand, and only once, when the fragment is first created,
				// because it is never added through the fragment manager.
				mAdvertisementFragment.onAttach(getAttachedActivity());
			}
			View view = mAdvertisementFragment.onCreateView( LayoutInflater.from( getAttachedActivity() ), parent, null);
			mAdvertisementFragment.doRefresh();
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
	 * The recommendation row: a two-column grid filled with one ProductItemsAdapterItem per
	 * recommended product.
	 */
	private class ItemRecommedtion extends AbsAdapterItem {
		private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
	
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int Layout = ResourceUtil.getLayoutId( getAttachedActivity(), "item_recommendation_layout" );
			View view  = View.inflate ( getAttachedActivity(), Layout, null );
			int  id    = ResourceUtil.getId( getAttachedActivity(), "main_product_recommended" );
			
			GridView gridView = (GridView) view.findViewById( id );
			// Only the top and bottom padding is converted from dp; for example, on a screen with
			// density 2.0, 10dp becomes 20px. The side padding of 7 and the divider of 17 are raw
			// pixels.
			int space = AndroidUtils.dp2px( getAttachedActivity(), 10f );
			gridView.setPadding( 7, space, 7, space );
			gridView.setNumColumns( 2 );
			gridView.setVerticalDividerWidth( 0 ); 
			gridView.setHorizontalDividerHeight( 17 );
			
	    	// A new adapter is made on each onCreateView, so a rebuilt row starts empty and loads
	    	// its products again.
	    	mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
	    	gridView.setAdapter( mGridAdapter );
	    	mGridAdapter.clear();
			
			ProductHelper.loadProductList(getAttachedActivity(),ProductHelper.ProductFrom.MainRecommendProducts, 
					new ProductHelper.OnProductLoadCallback() {
				@Override
				public void onProductLoadSucceed( Context context, PageInfo pageInfo, ProductItem[] productList) {
					// A null or empty product list leaves the grid empty.
					if(productList!=null&&productList.length>0)
					for (ProductItem iterable_element : productList) {
						mGridAdapter.addItem(new ProductItemsAdapterItem( iterable_element ));
					}
				}
				
				@Override
				public void onProductLoadFailed( Context context, BaseResponse baseResponse, ErrorInfo error ) {
					
				}
			}, 1, Integer.MAX_VALUE, "");
					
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
	 * One grid cell bound to one ProductItem, which is given at construction and never replaced.
	 */
	private class ProductItemsAdapterItem extends AbsAdapterItem{	
		private  ProductItem product;
		public ProductItemsAdapterItem( final ProductItem productList ){
			product = productList;
		}
		
		@Override
		public View onCreateView( int position, ViewGroup parent ){
			final int layout = ResourceUtil.getLayoutId( getAttachedActivity(), "combine_recommended_list_item" );
			final View view  = View.inflate( getAttachedActivity(), layout, null );
				int id     = ResourceUtil.getId( getAttachedActivity(), "collect_name" );
			 final ImageView  like = (ImageView) view.findViewById( id );
			 
			 // A logged-in user gets the server's collect state right away. A logged-out user sees
			 // the not-collected icon; its click opens login, or, if the user has logged in since,
			 // fetches the state, whose response installs the real listener.
			 if( LoginHelper.isLogin() ) {
				 loginlike ( view );
			 } else {
					ViewTools.setImageViewResourceInMainThread( getAttachedActivity(),like, "collection" );
		    		
		    		like.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						if( !LoginHelper.isLogin() ) {
							LoginActivity.launchMeForResult(MainRecommendProductsListFragment.this, 1);
						}else {
							loginlike ( view );
						}
									
					}
				});
			}

			id  = ResourceUtil.getId 	     ( getAttachedActivity(), "image" );  
			ExtendImageView image  = 
			 (ExtendImageView) view.findViewById ( id );
			
			try {
				// A missing product or imageInfo throws here; the exception is logged and the cell
				// is left without a picture.
				image.setImageDataSource    (  product.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH );
				image.startImageLoad();
			} catch (Exception e) {
				LogUtil.w( TAG, "", e );
			}
			
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int             id     = ResourceUtil.getId       ( getAttachedActivity(), "image" );
		    ExtendImageView image  = (ExtendImageView) view.findViewById ( id );
		    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		   
		    ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);
     
			id             		   = ResourceUtil.getId       ( getAttachedActivity(), "name" );
		    final TextView name    = (TextView) view.findViewById ( id );
		    
			id             		   = ResourceUtil.getId       ( getAttachedActivity(), "price_name" );
		    final TextView price_name    = (TextView) view.findViewById ( id );
		    
			// A null product leaves the name and price as inflated; otherwise a goods_price of
			// "99.00" is shown as "￥ 99.00".
			if(product!=null)
			{
				name      .setText (  product.goods_name   );
				price_name.setText (  "￥ "+ product.goods_price );		
			}
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId ( getAttachedActivity(), "image" );
			ExtendImageView image = 
			(ExtendImageView) view.findViewById ( id );
			try {
				// On reload, the image source is given the file's filemtime and DecodeMode.NONE,
				// while onCreateView passes null and FIT_WIDTH.
				image.setImageDataSource(  product.imageInfo.url ,  product.imageInfo.filemtime, BitmapLoader.DecodeMode.NONE);
				image.startImageLoad();
			} catch (final Exception e) {
				LogUtil.w( TAG, "", e );
			}
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
		}
		
		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) 
		{
			// A click opens the product's detail screen on top via add.
			if( product!=null ){
				MainRecommendProductsListFragment.add( getActivity(),  new ProductDetailsFragment( product), true  );
			}
		}
		
		/**
		 * 是否喜欢/收藏
		 * @param view
		 */
		public void loginlike( final View view ){   
			 // Sends the product's goods_id and the user key. On resultCode 0 the response is cast
			 // to IsCollectedResponse and its is_favorite is written to mlike, so an is_favorite
			 // of 1 draws "collection1" and makes the next click cancel. Other results and request
			 // errors leave the icon as it was drawn.
			 if( product!=null ){
				 final String  userKey =  LoginHelper.getLoginResponse().datas.key; //获取全局key
				 RequestManager.isProductCollected( getAttachedActivity(),  product.goods_id, userKey, new RequestManager.RequestCallback() {
						
						@Override
						public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom from) {
							if( baseResponse.resultCode == 0 ){
								mlike =( (IsCollectedResponse) baseResponse ).datas.is_favorite;
    							updatemlikeStatus( view, product.goods_id);
							}		
						}
						
						@Override
						public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
							
						}
					});

			 }
		}
	}

	
}
