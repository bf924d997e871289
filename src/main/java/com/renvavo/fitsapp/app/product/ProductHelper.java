/*
 * Loads product and combine lists in chained RequestManager calls and builds waterfall grid items
 * that show them with a collect button. A list request returns only ids: goods ids, combine ids,
 * or the fav_id of favorite entries. Those ids feed an info request. For combines, a further
 * product request loads the goods of every combine and links them into each combine's GoodsInfo
 * entries before the caller is told. Each loader branch ends by calling the caller's success or
 * failure method when a callback is given, and a null array stands for an empty result. The
 * adapter items read the object stored under the "item" key, fill name and price views, and keep a
 * per-item collected flag that decides the collect icon and what a click does.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.loader.BaseParser.DataFrom;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.waterfall.WaterfallAdapterItem;
import android.extend.widget.waterfall.WaterfallAdapterItem.OnItemClickListener;
import android.extend.widget.waterfall.WaterfallAdapterItem.WaterfallData;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.RequestManager.RequestCallback;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.CombineItem.GoodsInfo;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.CollectListResponse;
import com.renvavo.fitsapp.data.response.CombineInfoResponse;
import com.renvavo.fitsapp.data.response.CombineListResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.ProductInfoResponse;
import com.renvavo.fitsapp.data.response.ProductListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no static fields; loaders pass their state through final captured variables, and the only
 * mutable state is the collected flag inside each adapter item instance.
 */
public class ProductHelper
{
	/**
	 * Chooses which RequestManager list call loadProductList makes; its switch has one case for
	 * each of the seven values.
	 */
	public static enum ProductFrom 
	{
		MainRecommendProducts,		// 最新、精品商品列表
		BrandProducts,				// 品牌商品列表
		CategoryProducts,			// 分类商品列表
		CollectProducts,			// 用户收藏的商品列表
		TagProducts,				// 标签(热门)商品列表
		StoreRecommendProducts,		// 店铺推荐商品列表
		SearchProducts,				// 搜索商品列表
	}
	
	/**
	 * Chooses which RequestManager list call loadCombineList makes; its switch has one case for
	 * each of the six values.
	 */
	public static enum CombineFrom
	{
		MainRecommendCombines,		// 最新、精品搭配列表
		PublishCombines,			// 发表的搭配列表
		CategoryCombines,			// 分类搭配列表
		CollectCombines,			// 用户收藏的搭配列表
		TagCombines,				// 标签(热门)搭配列表
		ProductCombines,			// 单品搭配列表
	}
	
	/**
	 * On failure, exactly one of response or error is set by the loaders: response when the server
	 * answered with a non-zero resultCode, error when the request itself failed. On success, a
	 * null array means there were no items.
	 */
	public static interface OnProductLoadCallback
	{
		public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error);
		
		public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList);
	}
	
	public static interface OnCombineLoadCallback
	{
		public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error);
		
		public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList);
	}
	
	
	/**
	 * Second stage for products: turns ids into full ProductItem objects. The pageInfo from the
	 * first-stage list request is passed through unchanged, so the caller gets the paging of the
	 * list and not of this request. A null or empty id array skips the network and reports success
	 * with a null list.
	 */
	static void loadProductInfo(final Context context, final OnProductLoadCallback callback, String[] productIds, final PageInfo pageInfo) {
		if (productIds == null || productIds.length == 0) {
			if(callback != null) {
				callback.onProductLoadSucceed(context, pageInfo, null);
			}
			return ;
		}
		
		RequestManager.loadProductInfo(context, productIds, new RequestCallback() {
			@Override
			public void onRequestResult(int requestCode, long requestTime, BaseResponse response, DataFrom dataFrom) {
				// A resultCode of 0 is success; the cast relies on a successful response here
				// being a ProductInfoResponse. Any other code is reported as failure with the
				// response and a null error.
				if(response.resultCode == 0) {
					ProductInfoResponse piResponse = (ProductInfoResponse)response;
					if(piResponse.datas != null) {
						if(callback != null) {
							// goods_list is handed on as returned, with no check of its order or
							// size against the requested ids.
							callback.onProductLoadSucceed(context, pageInfo, piResponse.datas.goods_list);
						}
					}
					else {
						if(callback != null) {
							callback.onProductLoadSucceed(context, pageInfo, null);
						}
					}
				}
				else {
					if(callback != null) {
						callback.onProductLoadFailed(context, response, null);
					}
				}
			}
			
			@Override
			public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
				if(callback != null) {
					callback.onProductLoadFailed(context, null, error);
				}
			}
		});
	}
	
	/**
	 * First stage for products: one callback is shared by every source, then the switch picks the
	 * request. Which arguments matter depends on the source. CategoryProducts uses sort,
	 * keyValueType, desc and paging but not key. MainRecommendProducts uses only paging.
	 * StoreRecommendProducts and SearchProducts use only key and no paging. The remaining sources
	 * use key and paging.
	 */
	public static void loadProductList(final Context context, ProductFrom productFrom, final OnProductLoadCallback callback, 
			int pageNumber, int pageSize, String key, String sort, int keyValueType, boolean desc) {
		
		RequestManager.RequestCallback requestCallback = new RequestManager.RequestCallback()
		{
			@Override
			public void onRequestResult(int requestCode, long requestTime, BaseResponse response, DataFrom dataFrom) {
				if(response.resultCode == 0) {
					PageInfo pageInfo = null;
					String[] productIds = null;
					
					// The response class decides how ids are read. A ProductListResponse carries
					// goods ids directly; a CollectListResponse carries favorite entries whose
					// fav_id is taken as the goods id. Any other type leaves both pageInfo and
					// productIds null, so the caller sees success with null page info and a null
					// list.
					if(response instanceof ProductListResponse) {
						ProductListResponse plResponse = (ProductListResponse)response;
						pageInfo = plResponse.pageInfo;
						if(plResponse.datas != null)
							productIds = plResponse.datas.goods_list;
					}
					else if(response instanceof CollectListResponse) {
						CollectListResponse clResponse = (CollectListResponse)response;
						pageInfo = clResponse.pageInfo;
						if(clResponse.datas != null && clResponse.datas.favorites_list != null && clResponse.datas.favorites_list.length > 0) {
							// The id array has one entry per favorite, in the same order; for
							// example, three favorites give a three-element array.
							productIds = new String[clResponse.datas.favorites_list.length];
							for(int i = 0; i < clResponse.datas.favorites_list.length; i++) {
								productIds[i] = clResponse.datas.favorites_list[i].fav_id;
							}
						}
					}
					
					// An empty result is reported here without a second request. Non-empty ids go
					// on with pageInfo carried along.
					if(productIds != null && productIds.length > 0)
						loadProductInfo(context, callback, productIds, pageInfo);
					else {
						if(callback != null) {
							callback.onProductLoadSucceed(context, pageInfo, null);
						}
					}
				}
				else {
					if(callback != null) {
						callback.onProductLoadFailed(context, response, null);
					}
				}
			}

			@Override
			public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
				if(callback != null) {
					callback.onProductLoadFailed(context, null, error);
				}
			}
		};
		
		// A null productFrom makes this switch throw NullPointerException, and then no request is
		// made and no callback runs.
		switch (productFrom) {
		case BrandProducts:
			RequestManager.loadBrandProductList(context, key, pageNumber, pageSize, requestCallback);
			break;
		case CategoryProducts:
			RequestManager.loadProductList(context, sort, keyValueType, desc, pageNumber, pageSize, requestCallback);
			break;
		case CollectProducts:
			RequestManager.loadProductCollectList(context, key, pageNumber, pageSize, requestCallback);
			break;
		case TagProducts:
			RequestManager.loadTagProductList(context, key, pageNumber, pageSize, requestCallback);
			break;
		case MainRecommendProducts:
			RequestManager.loadMainRecommendProducts(context, pageNumber, pageSize, requestCallback);
			break;
		case StoreRecommendProducts:
			RequestManager.loadProductRecommends(context, key, requestCallback);
			break;
		case SearchProducts:
			RequestManager.searchProducts(context, key, requestCallback);
			break;
		}
	}
	
	/**
	 * Overload for sources that need no sorting. It passes an empty sort, keyValueType 0 and desc
	 * false, which only CategoryProducts reads.
	 */
	public static void loadProductList(Context context, ProductFrom productFrom, OnProductLoadCallback callback, 
			int pageNumber, int pageSize, String key) {
		loadProductList(context, productFrom, callback, pageNumber, pageSize, key, "", 0, false);
	}
	
	
	/**
	 * Appends each goods_id of the combine that is not yet in the list, so first-seen order is
	 * kept without duplicates; contains scans the whole list on each check.
	 */
	private static void putCombineProductId(CombineItem combine, List<String> productIds) {
		for(GoodsInfo ginfo : combine.combine_goods) {
			if(!productIds.contains(ginfo.goods_id))
				productIds.add(ginfo.goods_id);
		}
	}
	
	/**
	 * One list is shared across all combines so a single product request covers all their goods.
	 * For example, combines holding [A,B] and [B,C] give [A,B,C].
	 */
	static void putCombinesProductId(CombineItem[] combines, List<String> productIds) {
		for(CombineItem combine : combines) {
			putCombineProductId(combine, productIds);
		}
	}
	
	/**
	 * Links each GoodsInfo to the first ProductItem with an equal goods_id. A GoodsInfo without a
	 * match keeps whatever goods_item it already had. A null or empty product array changes
	 * nothing. The cost is goods count times product count.
	 */
	private static void ensureCombieProductItem(CombineItem combine, ProductItem[] productList) {
		if(productList == null || productList.length == 0)
			return;
		
		for(GoodsInfo ginfo : combine.combine_goods) {
			for(ProductItem productItem : productList) {
				if(ginfo.goods_id.equals(productItem.goods_id)) {
					ginfo.goods_item = productItem;
					break;
				}
			}
		}
	}
	
	/**
	 * Every combine is matched against the same product array, so a product shared by two combines
	 * is linked into both.
	 */
	static void ensureCombiesProductItem(CombineItem[] combies, ProductItem[] productList) {
		for(CombineItem combie : combies) {
			ensureCombieProductItem(combie, productList);
		}
	}
	
	/**
	 * Later stages for combines: fetch combine details, gather the goods ids of all combines,
	 * fetch those products, link them, then report combine_list. pageInfo goes through
	 * loadProductInfo, which hands it back unchanged to the inner callback. Null or empty ids
	 * report success with a null list and make no request.
	 */
	private static void loadCombineInfo(final Context context, final OnCombineLoadCallback callback, String[] combineIds, final PageInfo pageInfo) {
		if(combineIds == null || combineIds.length == 0) {
			if(callback != null) {
				callback.onCombineLoadSucceed(context, pageInfo, null);
			}
			return ;
		}
		
		RequestManager.loadCombineInfo(context, combineIds, new RequestCallback() {
			@Override
			public void onRequestResult(int requestCode, long requestTime, BaseResponse response, DataFrom dataFrom) {
				if(response.resultCode == 0) {
					// Declared final so the inner product callback can still read combine_list
					// when the product request returns later.
					final CombineInfoResponse ciResponse = (CombineInfoResponse)response;
					if(ciResponse.datas != null && ciResponse.datas.combine_list != null && ciResponse.datas.combine_list.length > 0) {
						List<String> productIdList = new ArrayList<String>();
						putCombinesProductId(ciResponse.datas.combine_list, productIdList);
						String[] productIds = new String[productIdList.size()];
						// The sized array is filled by toArray. If no combine holds goods, it is
						// empty, and loadProductInfo then reports success at once with a null
						// list.
						productIds = productIdList.toArray(productIds);
						
						// Translates product outcomes into combine outcomes. A product failure
						// becomes a combine failure carrying the product request's response or
						// error, so the combines are not delivered in that case.
						loadProductInfo(context, new OnProductLoadCallback()
						{
							@Override
							public void onProductLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
								if(callback != null) {
									callback.onCombineLoadFailed(context, response, error);
								}
							}
							
							@Override
							public void onProductLoadSucceed(Context context, PageInfo pageInfo, ProductItem[] productList) {
								// If no products came back, the combines are still reported, just
								// without goods_item links.
								if(productList != null && productList.length > 0)
									ensureCombiesProductItem(ciResponse.datas.combine_list, productList);
								
								if(callback != null) {
									callback.onCombineLoadSucceed(context, pageInfo, ciResponse.datas.combine_list);
								}
							}
						}, productIds, pageInfo);
					}
					else {
						if(callback != null) {
							callback.onCombineLoadSucceed(context, pageInfo, null);
						}
					}
				}
				else {
					if(callback != null) {
						callback.onCombineLoadFailed(context, response, null);
					}
				}
			}

			@Override
			public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
				if(callback != null) {
					callback.onCombineLoadFailed(context, null, error);
				}
			}
		});
	}
	
	/**
	 * First stage for combines. MainRecommendCombines ignores key; every other source uses key and
	 * paging.
	 */
	public static void loadCombineList(final Context context, CombineFrom combineFrom, final OnCombineLoadCallback callback, 
			int pageNumber, int pageSize, String key) {
		
		RequestManager.RequestCallback requestCallback = new RequestManager.RequestCallback()
		{
			@Override
			public void onRequestResult(int requestCode, long requestTime, BaseResponse response, DataFrom dataFrom) {
				if(response.resultCode == 0) {
					PageInfo pageInfo = null;
					String[] combineIds = null;
					
					// Only the mc_id of each combine entry is used here; the full combine data is
					// fetched again by loadCombineInfo. A CollectListResponse supplies fav_id
					// values instead. Any other type gives success with null page info and a null
					// list.
					if(response instanceof CombineListResponse) {
						CombineListResponse clResponse = (CombineListResponse)response;
						pageInfo = clResponse.pageInfo;
						if(clResponse.datas != null && clResponse.datas.combine_list != null && clResponse.datas.combine_list.length > 0) {
							combineIds = new String[clResponse.datas.combine_list.length];
							for(int i = 0; i < clResponse.datas.combine_list.length; i++) {
								combineIds[i] = clResponse.datas.combine_list[i].mc_id;
							}
						}
					}
					else if(response instanceof CollectListResponse) {
						CollectListResponse clResponse = (CollectListResponse)response;
						pageInfo = clResponse.pageInfo;
						if(clResponse.datas != null && clResponse.datas.favorites_list != null && clResponse.datas.favorites_list.length > 0) {
							combineIds = new String[clResponse.datas.favorites_list.length];
							for(int i = 0; i < clResponse.datas.favorites_list.length; i++) {
								combineIds[i] = clResponse.datas.favorites_list[i].fav_id;
							}
						}
					}
					
					// An empty id set is reported right away; otherwise the ids go on with this
					// list's pageInfo.
					if(combineIds != null && combineIds.length > 0)
						loadCombineInfo(context, callback, combineIds, pageInfo);
					else {
						if(callback != null) {
							callback.onCombineLoadSucceed(context, pageInfo, null);
						}
					}
				}
				else {
					if(callback != null) {
						callback.onCombineLoadFailed(context, response, null);
					}
				}
			}

			@Override
			public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
				if(callback != null) {
					callback.onCombineLoadFailed(context, null, error);
				}
			}
		};
		
		switch (combineFrom) {
		case PublishCombines:
			RequestManager.loadCombinePublishList(context, key, pageNumber, pageSize, requestCallback);
			break;
		case CategoryCombines:
			RequestManager.loadCombineList(context, key, pageNumber, pageSize, requestCallback);
			break;
		case CollectCombines:
			RequestManager.loadCombineCollectList(context, key, pageNumber, pageSize, requestCallback);
			break;
		case TagCombines:
			RequestManager.loadTagCombineList(context, key, pageNumber, pageSize, requestCallback);
			break;
		case MainRecommendCombines:
			RequestManager.loadMainRecommendCombines(context, pageNumber, pageSize, requestCallback);
			break;
		case ProductCombines:
			RequestManager.loadProductCombines(context, key, pageNumber, pageSize, requestCallback);
			break;
		}
	}
	
	/**
	 * Entry point for callers that already hold combine ids. pageInfo is null, so the callback
	 * always receives null page info.
	 */
	public static void loadCombieInfo(final Context context, String[] combineIds, final OnCombineLoadCallback callback) {
		loadCombineInfo(context, callback, combineIds, null);
	}
	
	
	/**
	 * productItem must be non-null. Without imageInfo, the image url, size and mtime keep the
	 * WaterfallData defaults. The item is stored under "item", the key onUpdateView reads back.
	 */
	public static ProductWaterfallAdapterItem makeProductWaterfallAdapterItem(Context context, ProductItem productItem, int layoutResId, OnItemClickListener listener) {
		WaterfallData waterfallData = new WaterfallData();
		if(productItem.imageInfo != null) {
			waterfallData.imageUrl = productItem.imageInfo.url;
			waterfallData.imageWidth = productItem.imageInfo.width;
			waterfallData.imageHeight = productItem.imageInfo.height;
			waterfallData.imageMTime = productItem.imageInfo.filemtime;
		}
		waterfallData.putData("item", productItem);
		return new ProductWaterfallAdapterItem(context, waterfallData, layoutResId, listener);
	}

	
	/**
	 * mlike holds the collected state of this one item. Only the value 1 counts as collected; it
	 * starts at 0 and is set from the server's is_favorite.
	 */
	public static class ProductWaterfallAdapterItem extends WaterfallAdapterItem { 
		int mlike=0;
		
		public ProductWaterfallAdapterItem(Context context, WaterfallData waterfallData, int layoutResID) {
			super(context, waterfallData, layoutResID);
		}

		public ProductWaterfallAdapterItem(Context context, WaterfallData waterfallData, int layoutResID, OnItemClickListener listener) {
			super(context, waterfallData, layoutResID, listener);
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			View view = super.onCreateView(position, parent);
			return view;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			super.onUpdateView(view, position, parent);
			
			final ProductItem pitem = (ProductItem) mData.getData("item");
			LogUtil.w(TAG, "pitem" +pitem);
			if(pitem != null) {
				//商品名称的设置
				int id = ResourceUtil.getId(mContext, "name");
				TextView name = (TextView) view.findViewById(id);
				name.setText(pitem.goods_name);
				
				//商品价格的设置
				id = ResourceUtil.getId(mContext, "price_name");
				TextView price_name = (TextView) view.findViewById(id);
				// The price text is "￥ " followed by goods_price as given; for example, 99.00
				// shows as "￥ 99.00".
				price_name.setText("￥ " + pitem.goods_price);
				
				id = ResourceUtil.getId(mContext, "collect_name");
				final ImageView like = (ImageView) view.findViewById(id);
				

				if(!LoginHelper.isLogin()){
					ViewTools.setImageViewResourceInMainThread(mContext, like, "collection");
					like.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Login is checked again on click because the user may have logged in
							// after the view was bound. A logged-in click then fetches the state
							// instead of toggling directly.
							if(!LoginHelper.isLogin()){
								// Opens login with request code 1 and does not change the button.
								LoginActivity.launchMeForResult(mContext, 1);
							}
							else{
								likeStatus(pitem, view);
							}
						}
					});
				}
				else{
					likeStatus(pitem, view);
				}
			}
			
		}
		/**
		 * Requires a logged-in user, because it reads the key from the login response. On result 0
		 * it stores is_favorite and redraws the button. A non-zero result or a request error
		 * leaves the button as it was.
		 */
		final void likeStatus(final ProductItem pitem, final View view){
			String userKey = LoginHelper.getLoginResponse().datas.key;
			RequestManager.isProductCollected(mContext, pitem.goods_id, userKey, new RequestCallback() {
				
				@Override
				public void onRequestResult(int requestCode, long requestTime, BaseResponse response,
						DataFrom from) {
					if( response.resultCode == 0){
						mlike = ((IsCollectedResponse)response).datas.is_favorite;
						updatemlikeStatus(view, pitem.goods_id);
					}
					
				}
				
				@Override
				public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
					
				}
			});
			
		}
		/**
		 * The button is looked up again from view on each call. When mlike is 1 it shows
		 * "collection1" and a click cancels; otherwise it shows "collection" and a click adds.
		 * Each successful request flips mlike and calls this method again, so the icon and click
		 * handler alternate between the two states.
		 */
		final void updatemlikeStatus(final View view, final String goodId){
			
			int id = ResourceUtil.getId(mContext, "collect_name");
			final ImageView like = (ImageView) view.findViewById(id);
			
			if (mlike == 1){
					ViewTools.setImageViewResourceInMainThread(mContext, like, "collection1");
					like.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!LoginHelper.isLogin()){
								LoginActivity.launchMeForResult(mContext, 1);
								return;
							}
							String userkey = LoginHelper.getLoginResponse().datas.key;
							// The cancel call takes an array of ids, so the single goods id is
							// wrapped in a one-element array.
							RequestManager.cancelProductCollect(mContext, userkey, new String[]{goodId}, new RequestCallback() {
								
								@Override
								public void onRequestResult(int requestCode, long requestTime, BaseResponse response,
										DataFrom from) {
									if(response.resultCode == 0) {
										mlike = 0;
										updatemlikeStatus(view, goodId);
										 Toast.makeText(mContext, "取消成功！！！", Toast.LENGTH_SHORT).show();
									}
									else {
										// On a non-zero result, mlike and the icon stay unchanged
										// and the server's error text is shown.
										Toast.makeText(mContext, response.error, Toast.LENGTH_SHORT).show();
									}
								}
								
								@Override
								public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
									
								}
							});
						}
					});
			}
			else{
				ViewTools.setImageViewResourceInMainThread(mContext, like, "collection");
				like.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!LoginHelper.isLogin()){
							LoginActivity.launchMeForResult(mContext, 1);
							return;
						}
						String userid = LoginHelper.getLoginResponse().datas.key;
						RequestManager.addProductCollect(mContext, userid, goodId, new RequestCallback() {
							
						@Override
						public void onRequestResult(int requestCode, long requestTime, BaseResponse response,
								DataFrom from) {
						if(response.resultCode == 0){
							mlike = 1;
							// In the add path, the redraw and toast are posted to
							// AndroidUtils.MainHandler, so they run from the main thread's message
							// queue.
							AndroidUtils.MainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									updatemlikeStatus(view, goodId);
									Toast.makeText(mContext, "收藏成功！！！", Toast.LENGTH_SHORT).show();
								}
							});
						}
						else{
							AndroidUtils.MainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(mContext, response.error, Toast.LENGTH_SHORT).show();
								}
							});
							
						}
							
						}
						
						@Override
						public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
							
						}
					});
						
						
					}
				});
			}
		}
	}
	
	/**
	 * Builds a ProductfallAdapterItem the same way makeProductWaterfallAdapterItem builds its
	 * item, except that imageMTime is not copied and keeps its default.
	 */
	public static ProductfallAdapterItem ProductWaterfallAdapterItem (Context context, ProductItem productItem, int layoutResId, OnItemClickListener listener) {
		WaterfallData waterfallData = new WaterfallData();
		if(productItem.imageInfo != null) {
			waterfallData.imageUrl = productItem.imageInfo.url;
			waterfallData.imageWidth = productItem.imageInfo.width;
			waterfallData.imageHeight = productItem.imageInfo.height;
		}
		waterfallData.putData("item", productItem);
		return new ProductfallAdapterItem(context, waterfallData, layoutResId, listener);
		
		
		
	}
	
	/**
	 * Shows only the name and price of the product stored under "item"; it has no collect button
	 * and no per-item state.
	 */
	public static class ProductfallAdapterItem extends WaterfallAdapterItem { 
	
		public ProductfallAdapterItem(Context context, WaterfallData waterfallData, int layoutResID, OnItemClickListener listener) {
			super(context, waterfallData, layoutResID, listener);
		}

	
		public ProductfallAdapterItem(Context context, WaterfallData waterfallData, int layoutResID) {
			super(context, waterfallData, layoutResID);
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			View view = super.onCreateView(position, parent);
			return view;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			super.onUpdateView(view, position, parent);
			ProductItem item = (ProductItem) mData.getData("item");
			
			if(item != null) {
				//商品名称的设置
				int id = ResourceUtil.getId(mContext, "name");
				TextView name = (TextView) view.findViewById(id);
				name.setText(item.goods_name);
				
				//商品价格的(名称)设置
				id = ResourceUtil.getId(mContext, "price_name");
				id = ResourceUtil.getId(mContext, "price");
				// The price goes into the view with id "price", so this layout needs ids name and
				// price.
				TextView price = (TextView) view.findViewById(id);
				price.setText("￥ " +  item.goods_price);
				
			}	
		
		}
	}

	/**
	 * Mirrors makeProductWaterfallAdapterItem for combines: the image fields come from mc_image,
	 * and the CombineItem is stored under "item".
	 */
	public static CollocationWaterfallAdapterItem makeCollocationWaterfallAdapterItem(Context context, CombineItem combineItem, int layoutResId, OnItemClickListener listener) {
		WaterfallData waterfallData = new WaterfallData();
		if(combineItem.mc_image != null) {
			waterfallData.imageUrl = combineItem.mc_image.url;
			waterfallData.imageWidth = combineItem.mc_image.width;
			waterfallData.imageHeight = combineItem.mc_image.height;
			waterfallData.imageMTime = combineItem.mc_image.filemtime;
		}
		waterfallData.putData("item", combineItem);
		return new CollocationWaterfallAdapterItem(context, waterfallData, layoutResId, listener);
	}
	
	/**
	 * Same collect flow as ProductWaterfallAdapterItem, but for combines. mCollected holds the
	 * state, where only 1 counts as collected, and the requests are the combine variants keyed by
	 * mc_id.
	 */
	public static class CollocationWaterfallAdapterItem extends WaterfallAdapterItem { 
		int mCollected = 0;

		public CollocationWaterfallAdapterItem(Context context, WaterfallData waterfallData, int layoutResID) {
			super(context, waterfallData, layoutResID);
		}

		public CollocationWaterfallAdapterItem(Context context, WaterfallData waterfallData, int layoutResID, OnItemClickListener listener) {
			super(context, waterfallData, layoutResID, listener);
		}

		@Override 
		public View onCreateView(int position, ViewGroup parent) {
			View view = super.onCreateView(position, parent);
		
			return view;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			super.onUpdateView(view, position, parent);
			// Reads the CombineItem stored by makeCollocationWaterfallAdapterItem. The layout
			// needs views named name, price_name and collect_name, and the price text is "￥ "
			// followed by mc_price.
			final CombineItem citem = (CombineItem) mData.getData("item");
			
			if(citem != null) {
				//搭配名称的设置
				int id = ResourceUtil.getId(mContext, "name");
				TextView name = (TextView) view.findViewById(id);
				name.setText(citem.mc_name);
				
				//搭配价格的设置
				id = ResourceUtil.getId(mContext, "price_name");
				TextView price_name = (TextView) view.findViewById(id);
				price_name.setText("￥ " + citem.mc_price);
				
				id = ResourceUtil.getId(mContext, "collect_name");
				final ImageView collected = (ImageView) view.findViewById(id);
				

				if(!LoginHelper.isLogin()){
					ViewTools.setImageViewResourceInMainThread(mContext, collected, "collection");
					collected.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// As in the product item, login is checked again at click time. A
							// logged-in click first fetches the current state rather than toggling
							// directly.
							if(!LoginHelper.isLogin()){
								LoginActivity.launchMeForResult(mContext, 1);
							}
							else{
								CollectStatus(citem, view);
							}
						}
					});
				}
				else{
					CollectStatus(citem, view);
				}
			}
		}
		/**
		 * Requires a logged-in user. On result 0 it copies is_favorite into mCollected and redraws
		 * the button; a non-zero result or a request error leaves the button unchanged.
		 */
		final void CollectStatus(final CombineItem citem, final View view){
			String userKey = LoginHelper.getLoginResponse().datas.key;
			RequestManager.isCombineCollected(mContext, citem.mc_id, userKey, new RequestCallback() {
				
				@Override
				public void onRequestResult(int requestCode, long requestTime, BaseResponse response,
						DataFrom from) {
					if( response.resultCode == 0){
						mCollected = ((IsCollectedResponse)response).datas.is_favorite;
						updateCollectStatus(view, citem.mc_id);
					}
					
				}
				
				@Override
				public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
					
				}
			});
			
		}
		/**
		 * When mCollected is 1 it shows "collection1" and a click cancels; otherwise it shows
		 * "collection" and a click adds. After each successful request the flag flips and this
		 * method runs again, so the icon and handler alternate.
		 */
		final void updateCollectStatus(final View view, final String mcId){
			
			int id = ResourceUtil.getId(mContext, "collect_name");
			final ImageView collected = (ImageView) view.findViewById(id);
			
			if (mCollected == 1){
					ViewTools.setImageViewResourceInMainThread(mContext, collected, "collection1");
					collected.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!LoginHelper.isLogin()){
								LoginActivity.launchMeForResult(mContext, 1);
								return;
							}
							String userkey = LoginHelper.getLoginResponse().datas.key;
							// The single combine id is wrapped in an array because the cancel call
							// takes several ids.
							RequestManager.cancelCombineCollect(mContext, userkey, new String[]{mcId}, new RequestCallback() {
								
								@Override
								public void onRequestResult(int requestCode, long requestTime, BaseResponse response,
										DataFrom from) {
									if(response.resultCode == 0) {
										mCollected = 0;
										updateCollectStatus(view, mcId);
										 Toast.makeText(mContext, "取消成功！！！", Toast.LENGTH_SHORT).show();
									}
									else {
										Toast.makeText(mContext, response.error, Toast.LENGTH_SHORT).show();
									}
								}
								
								@Override
								public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
									
								}
							});
						}
					});
			}
			else{
				ViewTools.setImageViewResourceInMainThread(mContext, collected, "collection");
				collected.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!LoginHelper.isLogin()){
							LoginActivity.launchMeForResult(mContext, 1);
							return;
						}
						String userkey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.addCombineCollect(mContext, userkey, mcId, new RequestCallback() {
							
						@Override
						public void onRequestResult(int requestCode, long requestTime, BaseResponse response,
								DataFrom from) {
						// On success, the flag is set to 1 before the redraw, so
						// updateCollectStatus picks the cancel branch and the "collection1" icon.
						// A non-zero result shows the server's error text and keeps the old state.
						if(response.resultCode == 0){
							mCollected = 1;
							updateCollectStatus(view, mcId);
							Toast.makeText(mContext, "加入试衣间成功！！！", Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(mContext, response.error, Toast.LENGTH_SHORT).show();
							
						}
							
						}
						
						@Override
						public void onRequestError(int requestCode, long requestTime, ErrorInfo error) {
							
						}
					});
						
						
					}
				});
			}
				
		}
		
	}
}
