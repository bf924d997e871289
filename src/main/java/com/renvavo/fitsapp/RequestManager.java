/*
 * Builds and starts the app's requests to its shop server, with one static method per server
 * operation. Most methods put a list of name-value pairs together, starting with a reqeustCode
 * pair. They wrap the list in load params and pass it, together with a MyJsonParser, to the shared
 * UrlLoader, returning the task id that startLoad gives back. When the load finishes, MyJsonParser
 * turns the JSON into the requested BaseResponse subclass and hands it to the caller's
 * RequestCallback with the method's fixed request code. Several read methods also consult
 * mResponseCacheMap, an in-memory map keyed by the full GET URL, before starting a load, so a
 * repeated call can be answered at once.
 */
package com.renvavo.fitsapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.extend.ErrorInfo;
import android.extend.loader.BaseJsonParser;
import android.extend.loader.BaseParser;
import android.extend.loader.BasicHttpLoadParams;
import android.extend.loader.HttpFileUploadParams;
import android.extend.loader.HttpLoader;
import android.extend.loader.Loader;
import android.extend.loader.UrlLoader;
import android.extend.util.LogUtil;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvavo.fitsapp.data.AddressInfo;
import com.renvavo.fitsapp.data.response.AddressInfoResponse;
import com.renvavo.fitsapp.data.response.AddressListResponse;
import com.renvavo.fitsapp.data.response.AdvertisementResponse;
import com.renvavo.fitsapp.data.response.AreaListResponse;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.BrandListResponse;
import com.renvavo.fitsapp.data.response.BrandTagResponse;
import com.renvavo.fitsapp.data.response.BuyResponse;
import com.renvavo.fitsapp.data.response.CollectListResponse;
import com.renvavo.fitsapp.data.response.CombineEvaluateResponse;
import com.renvavo.fitsapp.data.response.CombineInfoResponse;
import com.renvavo.fitsapp.data.response.CombineListResponse;
import com.renvavo.fitsapp.data.response.CombineTagResponse;
import com.renvavo.fitsapp.data.response.ConfirmOrderResponse;
import com.renvavo.fitsapp.data.response.DeliverInfoResponse;
import com.renvavo.fitsapp.data.response.IMTokenResponse;
import com.renvavo.fitsapp.data.response.IsAttentionedResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;
import com.renvavo.fitsapp.data.response.OrderListResponse;
import com.renvavo.fitsapp.data.response.PosterCategoryResponse;
import com.renvavo.fitsapp.data.response.PosterMaterialListResponse;
import com.renvavo.fitsapp.data.response.ProductAttributeResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;
import com.renvavo.fitsapp.data.response.ProductEvaluateResponse;
import com.renvavo.fitsapp.data.response.ProductInfoResponse;
import com.renvavo.fitsapp.data.response.ProductListResponse;
import com.renvavo.fitsapp.data.response.ProductSpecInfoResponse;
import com.renvavo.fitsapp.data.response.ProductStorageResponse;
import com.renvavo.fitsapp.data.response.ProductTagResponse;
import com.renvavo.fitsapp.data.response.RefundResponse;
import com.renvavo.fitsapp.data.response.ShoppingCartListResponse;
import com.renvavo.fitsapp.data.response.StoreInfoResponse;
import com.renvavo.fitsapp.data.response.TagBrandsResponse;
import com.renvavo.fitsapp.data.response.TryonBackgroundsResponse;
import com.renvavo.fitsapp.data.response.TryonModelsResponse;
import com.renvavo.fitsapp.data.response.UploadFileResponse;
import com.renvavo.fitsapp.data.response.UserInfoResponse;
import com.renvavo.fitsapp.data.response.VersionResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All members are static and nothing is instantiated, so the class acts as a namespace. Its only
 * mutable state is the shared response map below, which the cache-aware methods read and their
 * parsers write.
 */
public class RequestManager {

	/**
	 * Process-wide memory of parsed responses, keyed by the GET URL that makeGetUrl builds from a
	 * request's URL and pairs, so two calls with equal parameters meet at the same entry. Lookups
	 * happen in the request methods while writes happen in MyJsonParser, which may run on another
	 * thread, hence the synchronizedMap wrapper. Nothing in this class removes or replaces entries
	 * apart from a parser's put, so a stored response is reused for the rest of the process.
	 */
	private static Map<String, BaseResponse> mResponseCacheMap = Collections
			.synchronizedMap(new HashMap<String, BaseResponse>());

	/**
	 * Receives the outcome of requests started here. One callback can serve several requests
	 * because requestCode identifies which method started each one. taskId is the value startLoad
	 * returned, or -1 when the answer came straight from mResponseCacheMap without a load.
	 */
	public interface RequestCallback {
		/**
		 * Called with the parsed response, whatever its resultCode; a reply the server marks as
		 * failed still arrives here, so callers must check resultCode themselves. from is the
		 * loader's DataFrom value, or DataFrom.CACHE for a hit in mResponseCacheMap.
		 */
		public void onRequestResult(int requestCode, long taskId, BaseResponse response,
				BaseParser.DataFrom from);

		/**
		 * Called instead of onRequestResult when the loader reports a failure through
		 * MyJsonParser.onError; no response object exists in that case.
		 */
		public void onRequestError(int requestCode, long taskId, ErrorInfo error);
	}

	/**
	 * Loader callback that deserializes the body into T with Gson and forwards it to a
	 * RequestCallback together with the request code. When it was built with a cache key and map,
	 * it also stores successful responses there before calling back.
	 */
	public static class MyJsonParser<T extends BaseResponse> extends BaseJsonParser {

		/**
		 * Fixed number chosen by the starting method and echoed back unchanged in both callback
		 * paths.
		 */
		private int mRequestCode;
		private RequestCallback mCallback;
		/**
		 * Concrete class Gson instantiates for each body; it has to match T, since the parsed
		 * object is passed on as that response type.
		 */
		private Class<T> mClass;
		/**
		 * Key under which a successful response is stored. It is null for parsers made with the
		 * four-argument constructor, and the empty check in onJsonParse then skips storing.
		 */
		private String mCacheKey;
		/**
		 * Raw Map so that any BaseResponse subclass can be put into it; in this class it is either
		 * null or mResponseCacheMap.
		 */
		private Map mCacheMap;

		/**
		 * Used by the cache-aware request methods, which pass the same key they just looked up
		 * plus mResponseCacheMap, so a later call with equal parameters finds what this parser
		 * stored.
		 */
		public MyJsonParser(Context context, int requestCode, RequestCallback callback,
				Class<T> classz, String cacheKey, Map cacheMap) {
			super(context);
			mRequestCode = requestCode;
			mCallback = callback;
			mClass = classz;
			mCacheKey = cacheKey;
			mCacheMap = cacheMap;
		}

		/**
		 * Non-caching form: both cache fields are null, so onJsonParse never writes to a map for
		 * parsers made this way.
		 */
		public MyJsonParser(Context context, int requestCode, RequestCallback callback,
				Class<T> classz) {
			this(context, requestCode, callback, classz, null, null);
		}

		/**
		 * Parses, optionally stores, logs and then calls back, in that order. Because the map
		 * write comes before the callback, a callback that immediately repeats the same
		 * cache-aware request already gets a hit instead of a second load.
		 */
		@Override
		public void onJsonParse(String json, String url, String cacheKey, Loader.LoadParams params,
				BaseParser.DataFrom from) {
			// The raw body is logged before Gson touches it, so the text is on record even when it
			// does not fit the response class.
			LogUtil.i(TAG, "json: " + json);
			// A fresh Gson with default settings is created for every response. Default Gson maps
			// JSON names to the response class's field names (or their Gson annotations), so
			// renaming a field in a response class changes what gets filled.
			GsonBuilder gb = new GsonBuilder();
			Gson gson = gb.create();
			T response = gson.fromJson(json, mClass);

			// A response is stored only when its resultCode is 0, a map was given and the key is
			// non-empty. Example: loadPosterCategory receives resultCode 0, so the entry is kept
			// and the next call is answered from memory; with any other resultCode the callback
			// still fires, but nothing is stored and the next identical call starts a new load.
			if (response.resultCode == 0 && mCacheMap != null && !TextUtils.isEmpty(mCacheKey)) {
				mCacheMap.put(mCacheKey, response);
			}
			response.printData(TAG, 2);
			// A null callback is allowed: the request still runs, and its result is only logged
			// and, where enabled, cached.
			if (mCallback != null) {
				mCallback.onRequestResult(mRequestCode, mTaskId, response, from);
			}
		}

		@Override
		public void onError(String url, Loader.LoadParams params, ErrorInfo error) {
			if (mCallback != null) {
				mCallback.onRequestError(mRequestCode, mTaskId, error);
			}
		}
	}

	/**
	 * 获取版本信息
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long checkVersion(Context context, RequestCallback callback) {
		// Sends the installed app's versionCode and versionName along with fixed channel and
		// platform values, and parses the reply as VersionResponse under request code 1005. The
		// final startLoad argument is false here, unlike the catalogue reads that pass
		// Config.UseCache.
		int requestCode = 1005;
		String url = "http://api.shop.example/mobile/index.php?act=mb_version&op=version_info";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Each pairs list in this class starts with this same pair name, so a rename has to cover
		// all methods at once to keep the requests alike.
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));

		try {
			// Looks up this app's own package; flag 0 requests no extra package details.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pairs.add(new BasicNameValuePair("versionCode", pi.versionCode + ""));
			pairs.add(new BasicNameValuePair("versionName", pi.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		pairs.add(new BasicNameValuePair("channel", "1"));
		pairs.add(new BasicNameValuePair("platform", "1"));

		// Every BasicHttpLoadParams in this class is built with false as its first argument,
		// except the second params objects in orderEvaluate and feedback, which pass true.
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<VersionResponse>(context, requestCode, callback,
						VersionResponse.class), false);
	}

	/**
	 * 获取品牌标签列表
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadBrandTags(Context context, RequestCallback callback) {
		// Fetches the whole brand tag list in one request. curpage is fixed at 1, and page, which
		// the paged methods fill with the caller's maxNum, is Integer.MAX_VALUE (2147483647), so
		// no later page is ever requested.
		int requestCode = 2005;
		String url = "http://api.shop.example/mobile/index.php?act=brand&op=brand_tagList";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", "1"));
		pairs.add(new BasicNameValuePair("page", "" + Integer.MAX_VALUE));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BrandTagResponse>(context, requestCode, callback,
						BrandTagResponse.class), Config.UseCache);
	}

	/**
	 * 获取商品标签列表
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadProductTags(Context context, RequestCallback callback) {
		// Same whole-list pattern as loadBrandTags (curpage 1, page Integer.MAX_VALUE), against
		// the goods tag endpoint, parsed as ProductTagResponse under request code 3006.
		int requestCode = 3006;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_tagList";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", "1"));
		pairs.add(new BasicNameValuePair("page", "" + Integer.MAX_VALUE));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductTagResponse>(context, requestCode, callback,
						ProductTagResponse.class), Config.UseCache);
	}

	/**
	 * 获取标签对应的品牌列表
	 * 
	 * @param context
	 * @param tagId
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadTagBrandList(Context context, String tagId, int pageNum, int maxNum,
			RequestCallback callback) {
		// Paged brands for one tag. pageNum goes out as curpage and maxNum as page, the mapping
		// the paged methods here share. Example: pageNum 2 and maxNum 20 send curpage "2" and page
		// "20".
		int requestCode = 2006;
		String url = "http://api.shop.example/mobile/index.php?act=brand&op=brand_tagInfo";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("tag_id", tagId));
		pairs.add(new BasicNameValuePair("curpage", "" + pageNum));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<TagBrandsResponse>(context, requestCode, callback,
						TagBrandsResponse.class), Config.UseCache);
	}

	/**
	 * 获取标签对应的商品列表
	 * 
	 * @param context
	 * @param tagId
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 */
	public static long loadTagProductList(Context context, String tagId, int pageNum, int maxNum,
			RequestCallback callback) {
		// Paged goods for one tag, with the same curpage/page mapping as loadTagBrandList. The
		// reply is parsed as ProductListResponse, the type the other product-list methods here
		// also use.
		int requestCode = 3007;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_tagInfo";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("tag_id", tagId));
		pairs.add(new BasicNameValuePair("curpage", "" + pageNum));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductListResponse>(context, requestCode, callback,
						ProductListResponse.class), Config.UseCache);
	}

	/**
	 * 加载品牌列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 */
	public static long loadBrandList(Context context, int pageNum, int maxNum,
			RequestCallback callback) {
		// Unfiltered paged brand list; only the request code and paging values are sent.
		int requestCode = 2001;
		String url = "http://api.shop.example/mobile/index.php?act=brand&op=brand_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BrandListResponse>(context, requestCode, callback,
						BrandListResponse.class), Config.UseCache);
	}

	/**
	 * 加载某个品牌的商品列表
	 * 
	 * @param context
	 * @param brandId
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 */
	public static long loadBrandProductList(Context context, String brandId, int pageNum,
			int maxNum, RequestCallback callback) {
		// Uses the same goods_list endpoint as loadProductList and searchProducts. The brand_id
		// pair narrows it to one brand, and request code 2003 is what tells a shared callback that
		// this method asked.
		int requestCode = 2003;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("brand_id", brandId));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductListResponse>(context, requestCode, callback,
						ProductListResponse.class), Config.UseCache);
	}

	/**
	 * 获取商品列表
	 * 
	 * @param context
	 * @param type
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 */
	public static long loadProductList(Context context, String type, int order, boolean desc,
			int pageNum, int maxNum, RequestCallback callback) {
		// type is sent as gc_id, the int order as key, and desc picks the order text. Example:
		// order 2 with desc true sends key "2" and order "desc"; with desc false it sends "asc".
		// The order numbers are not checked here and go out as given.
		int requestCode = 3001;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("gc_id", type));
		pairs.add(new BasicNameValuePair("key", order + ""));
		if (desc) {
			pairs.add(new BasicNameValuePair("order", "desc"));
		} else {
			pairs.add(new BasicNameValuePair("order", "asc"));
		}
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductListResponse>(context, requestCode, callback,
						ProductListResponse.class), Config.UseCache);
	}

	/**
	 * 获取商品详情
	 * 
	 * @param context
	 * @param ids
	 * @param callback
	 * @return
	 */
	public static long loadProductInfo(Context context, String[] ids, RequestCallback callback) {
		// Fetches details for several goods in one request by joining their ids into goods_ids;
		// parsed as ProductInfoResponse under request code 3002.
		int requestCode = 3002;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_details";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));

		// Joins the ids with commas and no trailing comma: {"12","34","56"} becomes "12,34,56", a
		// single id stays as it is, and an empty array sends an empty string. ids must not be
		// null.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}

		pairs.add(new BasicNameValuePair("goods_ids", sb.toString()));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductInfoResponse>(context, requestCode, callback,
						ProductInfoResponse.class), Config.UseCache);
	}

	/**
	 * 获取商品规格详情
	 * 
	 * @param context
	 * @param callback
	 * @param ids
	 * @return
	 */
	public static long loadProductSpecInfo(Context context, String[] ids, RequestCallback callback) {
		// Same comma-joined goods_ids as loadProductInfo, but sent to the specs endpoint and
		// parsed as ProductSpecInfoResponse under request code 3011.
		int requestCode = 3011;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_specs";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));

		// Same joining rule as in loadProductInfo: commas between ids only, empty array gives an
		// empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}

		pairs.add(new BasicNameValuePair("goods_ids", sb.toString()));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault()
				.startLoad(
						context,
						url,
						params,
						new MyJsonParser<ProductSpecInfoResponse>(context, requestCode, callback,
								ProductSpecInfoResponse.class), Config.UseCache);
	}

	/**
	 * 获取商品详情属性参数
	 * 
	 * @param context
	 * @param productId
	 * @param callback
	 * @return
	 */
	public static long loadProductAttribute(Context context, String productId,
			RequestCallback callback) {
		// Attribute details for one product. The + "" on productId turns a null id into the
		// four-letter string "null" instead of a null value.
		int requestCode = 3008;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_att";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("goods_id", productId + ""));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductAttributeResponse>(context, requestCode, callback,
						ProductAttributeResponse.class), Config.UseCache);
	}

	/**
	 * 获取商品评价信息
	 * 
	 * @param context
	 * @param productId
	 * @param callback
	 * @return
	 */
	public static long loadProductEvaluate(Context context, String productId, int pageNum,
			int maxNum, RequestCallback callback) {
		// Paged evaluations for one product, keyed by goods_id, with the usual curpage/page
		// mapping.
		int requestCode = 3009;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=evaluate_goods";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("goods_id", productId));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductEvaluateResponse>(context, requestCode, callback,
						ProductEvaluateResponse.class), Config.UseCache);
	}

	/**
	 * 校验商品库存
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param callback
	 * @return
	 */
	public static long loadProductStorage(Context context, String userKey, String[] ids,
			RequestCallback callback) {
		// Checks stock for several goods on behalf of the user identified by userKey. It passes
		// false as the final startLoad argument rather than Config.UseCache.
		int requestCode = 3012;
		String url = "http://api.shop.example/mobile/index.php?act=member_buy&op=check_storage";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));

		// Same comma joining as the other id lists; the result goes out as goods_ids.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}

		pairs.add(new BasicNameValuePair("goods_ids", sb.toString()));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<ProductStorageResponse>(context, requestCode, callback,
						ProductStorageResponse.class), false);
	}

	/**
	 * 获取商品全部分类及推荐商品分类
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadProductCategory(Context context, RequestCallback callback) {
		// Cache-aware read: answers from mResponseCacheMap when an entry exists, and otherwise
		// starts a load whose parser stores a successful reply under the same key.
		int requestCode = 3003;
		String url = "http://api.shop.example/mobile/index.php?act=index&op=index_cat";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		// Stays -1 when no load is started, the same value passed as taskId to the cache-hit
		// callback, so a caller can tell a memory answer from a running task.
		long taskId = -1;
		// The key is the complete GET URL built from url and pairs, so any change in a parameter
		// gives a different entry. Here the pairs are constant, so the whole process shares one
		// entry.
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		// On a hit the callback runs synchronously on the calling thread, before this method
		// returns, with DataFrom.CACHE; with a null callback a hit does nothing at all.
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			// On a miss the parser receives key and mResponseCacheMap, so only a reply with
			// resultCode 0 is saved. Two calls made before the first reply arrives both start
			// loads, since the entry is written only when a reply is parsed.
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<ProductCategoryResponse>(context, requestCode, callback,
							ProductCategoryResponse.class, key, mResponseCacheMap), Config.UseCache);
		}
		return taskId;
	}

	/**
	 * 获取商品收藏列表
	 * 
	 * @param context
	 * @param userKey
	 * @param pageNum
	 * @param callback
	 * @return
	 */
	public static long loadProductCollectList(Context context, String userKey, int pageNum,
			int maxNum, RequestCallback callback) {
		// Paged list of the user's favourite goods. fav_type is fixed inside the URL, while the
		// user key and paging travel in pairs; parsed as CollectListResponse.
		int requestCode = 5001;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=favorites_list&fav_type=goods";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CollectListResponse>(context, requestCode, callback,
						CollectListResponse.class), Config.UseCache);
	}

	/**
	 * 添加商品收藏
	 * 
	 * @param context
	 * @param userKey
	 * @param goodsId
	 * @param callback
	 * @return
	 */
	public static long addProductCollect(Context context, String userKey, String goodsId,
			RequestCallback callback) {
		// Adds one product to the user's favourites. The reply is parsed only as BaseResponse, so
		// the callback receives just the common fields, such as resultCode.
		int requestCode = 5002;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=goods_favorites_add";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("goods_id", goodsId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 取消商品收藏
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param callback
	 * @return
	 */
	public static long cancelProductCollect(Context context, String userKey, String[] ids,
			RequestCallback callback) {
		// Removes several favourites at once; ids go out comma-joined as fav_ids, with the goods
		// fav_type in the URL.
		int requestCode = 5003;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=favorites_del&fav_type=goods";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}
		// An empty ids array sends fav_ids as an empty string rather than leaving the pair out.
		pairs.add(new BasicNameValuePair("fav_ids", sb.toString()));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 判断商品是否已收藏
	 * 
	 * @param context
	 * @param goodsId
	 * @param callback
	 * @return
	 */
	public static long isProductCollected(Context context, String goodsId, String userKey,
			RequestCallback callback) {
		// The argument order is goodsId before userKey here, the reverse of addProductCollect; the
		// goods id goes out as fav_id and the answer is parsed as IsCollectedResponse.
		int requestCode = 5004;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=is_favorite&fav_type=goods";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("fav_id", goodsId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<IsCollectedResponse>(context, requestCode, callback,
						IsCollectedResponse.class), false);
	}

	/**
	 * 加载首页推荐品牌列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadMainRecommendBrands(Context context, int pageNum, int maxNum,
			RequestCallback callback) {
		// Paged recommended brands, parsed as BrandListResponse like loadBrandList; request code
		// 2004 separates the two in a shared callback.
		int requestCode = 2004;
		String url = "http://api.shop.example/mobile/index.php?act=index&op=index_brand_recommend";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BrandListResponse>(context, requestCode, callback,
						BrandListResponse.class), Config.UseCache);
	}

	/**
	 * 加载主推商品列表
	 * 
	 * @param context
	 * @param storeId
	 * @param callback
	 * @return
	 */
	public static long loadProductRecommends(Context context, String storeId,
			RequestCallback callback) {
		// Featured goods for one store, selected by store_id; no paging pairs are sent.
		int requestCode = 3004;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_commend";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("store_id", storeId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductListResponse>(context, requestCode, callback,
						ProductListResponse.class), Config.UseCache);
	}

	/**
	 * 加载首页推荐商品列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadMainRecommendProducts(Context context, int pageNum, int maxNum,
			RequestCallback callback) {
		// Paged recommended goods, parsed as ProductListResponse under request code 3005.
		int requestCode = 3005;
		String url = "http://api.shop.example/mobile/index.php?act=index&op=mb_commend";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		// Prints the GET URL this request maps to, the same form the cache-aware methods use as
		// their key; this method does not itself read or write mResponseCacheMap.
		System.out.println("key:" + params.makeGetUrl(url));
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductListResponse>(context, requestCode, callback,
						ProductListResponse.class), Config.UseCache);
	}

	/**
	 * 获取首页广告信息
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadMainAdvertisements(Context context, RequestCallback callback) {
		// Sends nothing but the request code; the reply is parsed as AdvertisementResponse.
		int requestCode = 8001;
		String url = "http://api.shop.example/mobile/index.php?act=index&op=mb_ad";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<AdvertisementResponse>(context, requestCode, callback,
						AdvertisementResponse.class), Config.UseCache);
	}

	/**
	 * 获取组合推荐分类列表
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadCombineCategory(Context context, RequestCallback callback) {
		// Cache-aware in the same way as loadProductCategory, and the parser class passed is also
		// ProductCategoryResponse, under request code 4001.
		int requestCode = 4001;
		String url = "http://api.shop.example/mobile/index.php?act=index&op=index_mcat";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		long taskId = -1;
		// The URL differs from loadProductCategory's, so the two methods never share a cache entry
		// even though they use the same response class.
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<ProductCategoryResponse>(context, requestCode, callback,
							ProductCategoryResponse.class, key, mResponseCacheMap), Config.UseCache);
		}
		return taskId;
	}

	/**
	 * 获取组合推荐分类列表
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadCombineBeCategory(Context context, RequestCallback callback, String tag) {
		// Differs from loadCombineCategory in the extra m_tag value written into the URL, which
		// makes its cache key distinct. Both send request code 4001, so a shared callback cannot
		// tell their results apart by code alone.
		int requestCode = 4001;
		String url = "http://api.shop.example/mobile/index.php?act=index&op=index_mcat&m_tag=1";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		long taskId = -1;
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<ProductCategoryResponse>(context, requestCode, callback,
							ProductCategoryResponse.class, key, mResponseCacheMap), Config.UseCache);
		}
		return taskId;
	}

	/**
	 * 获取组合推荐分类下的数据列表
	 * 
	 * @param context
	 * @param categoryId
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadCombineList(Context context, String categoryId, int pageNum,
			int maxNum, RequestCallback callback) {
		// Paged combinations within one category, whose id is sent as gc_id; parsed as
		// CombineListResponse.
		int requestCode = 4002;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=combine_cat_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("gc_id", categoryId));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineListResponse>(context, requestCode, callback,
						CombineListResponse.class), Config.UseCache);
	}

	/**
	 * 发布搭配
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long publishCombine(Context context, String key, String combineName,
			String combineDesc, String imageName, String[] productIds, String[] tagIds,
			String gc_id, String gc_name, RequestCallback callback) {
		// Creates a combination from its name, description, image name, product ids, optional tag
		// ids and category. mc_image carries imageName as a plain string; this method attaches no
		// file.
		int requestCode = 4006;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_combine_add";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("mc_name", combineName));
		pairs.add(new BasicNameValuePair("mc_desc", combineDesc));
		pairs.add(new BasicNameValuePair("mc_image", imageName));

		// productIds must not be null; it is comma-joined into goods_items, and an empty array
		// sends an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < productIds.length; i++) {
			sb.append(productIds[i]);
			if (i < productIds.length - 1) {
				sb.append(',');
			}
		}
		pairs.add(new BasicNameValuePair("goods_items", sb.toString()));

		// tag_items is optional: it is left out entirely when tagIds is null or empty rather than
		// sent empty. Example: {"3","8"} gives tag_items "3,8".
		if (tagIds != null && tagIds.length > 0) {
			// A new buffer is needed here; appending to the old one would put the product ids in
			// front of the tag list.
			sb = new StringBuffer();
			for (int i = 0; i < tagIds.length; i++) {
				sb.append(tagIds[i]);
				if (i < tagIds.length - 1) {
					sb.append(',');
				}
			}
			pairs.add(new BasicNameValuePair("tag_items", sb.toString()));
		}

		pairs.add(new BasicNameValuePair("gc_id", gc_id));
		pairs.add(new BasicNameValuePair("gc_name", gc_name));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 获取已发布搭配的列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadCombinePublishList(Context context, String key, int pageNum,
			int maxNum, RequestCallback callback) {
		// Paged combinations published by the user identified by key, parsed as
		// CombineListResponse like the other combination lists.
		int requestCode = 4007;
		String url = "http://api.shop.example/mobile/index.php?act=member_index&op=member_combine_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineListResponse>(context, requestCode, callback,
						CombineListResponse.class), Config.UseCache);
	}

	/**
	 * 获取搭配详情
	 * 
	 * @param context
	 * @param ids
	 * @param callback
	 * @return
	 */
	public static long loadCombineInfo(Context context, String[] ids, RequestCallback callback) {
		// Details for several combinations in one request; the ids are comma-joined into mc_ids.
		int requestCode = 4003;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_combine_detail";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}

		pairs.add(new BasicNameValuePair("mc_ids", sb.toString()));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineInfoResponse>(context, requestCode, callback,
						CombineInfoResponse.class), Config.UseCache);
	}

	/**
	 * 获取商品下的搭配列表
	 * 
	 * @param context
	 * @param productId
	 * @param callback
	 * @return
	 */
	public static long loadProductCombines(Context context, String productId, int pageNum,
			int maxNum, RequestCallback callback) {
		// Paged combinations linked to one product, selected by goods_id; request code 3010.
		int requestCode = 3010;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=relation_goods_combine";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("goods_id", productId));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineListResponse>(context, requestCode, callback,
						CombineListResponse.class), Config.UseCache);
	}

	/**
	 * 获取搭配评论
	 * 
	 * @param context
	 * @param combineId
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadCombineEvaluate(Context context, String combineId, int pageNum,
			int maxNum, RequestCallback callback) {
		// Paged comments on one combination; its id goes out under the name combid.
		int requestCode = 4004;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=combine_comments";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("combid", combineId));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineEvaluateResponse>(context, requestCode, callback,
						CombineEvaluateResponse.class), Config.UseCache);
	}

	/**
	 * 获取首页推荐搭配列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadMainRecommendCombines(Context context, int pageNum, int maxNum,
			RequestCallback callback) {
		// Paged recommended combinations; request code 4005 separates them from the other
		// CombineListResponse readers.
		int requestCode = 4005;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=recommend_combine_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineListResponse>(context, requestCode, callback,
						CombineListResponse.class), Config.UseCache);
	}

	/**
	 * 添加搭配收藏
	 * 
	 * @param context
	 * @param userKey
	 * @param combineId
	 * @param callback
	 * @return
	 */
	public static long addCombineCollect(Context context, String userKey, String combineId,
			RequestCallback callback) {
		// Adds a combination to the user's favourites. combineId + "" sends "null" for a null id
		// instead of a null value.
		int requestCode = 4008;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=combine_favorites_add";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("mc_id", combineId + ""));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 获取搭配收藏列表
	 * 
	 * @param context
	 * @param userKey
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadCombineCollectList(Context context, String userKey, int pageNum,
			int maxNum, RequestCallback callback) {
		// Same favourites endpoint as loadProductCollectList, switched to combinations by fav_type
		// in the URL. Both parse into CollectListResponse, so callers tell them apart by request
		// code 4009 versus 5001.
		int requestCode = 4009;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=favorites_list&fav_type=combine_goods";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CollectListResponse>(context, requestCode, callback,
						CollectListResponse.class), Config.UseCache);
	}

	/**
	 * 取消搭配收藏
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param callback
	 * @return
	 */
	public static long cancelCombineCollect(Context context, String userKey, String[] ids,
			RequestCallback callback) {
		// Removes several combination favourites; ids are comma-joined into fav_ids as in
		// cancelProductCollect.
		int requestCode = 4011;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=favorites_del&fav_type=combine_goods";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}
		pairs.add(new BasicNameValuePair("fav_ids", sb.toString()));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 判断搭配是否已收藏
	 * 
	 * @param context
	 * @param combineId
	 * @param callback
	 * @return
	 */
	public static long isCombineCollected(Context context, String combineId, String userKey,
			RequestCallback callback) {
		// combineId comes before userKey, as in isProductCollected; the id goes out as fav_id
		// under request code 4010.
		int requestCode = 4010;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=is_favorite&fav_type=combine_goods";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("fav_id", combineId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<IsCollectedResponse>(context, requestCode, callback,
						IsCollectedResponse.class), false);
	}

	/**
	 * 获取组合推荐标签列表
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadCombineTags(Context context, int pageNum, int maxNum,
			RequestCallback callback) {
		// Requests the tag list with curpage fixed at 1 and page at Integer.MAX_VALUE, as
		// loadBrandTags does.
		int requestCode = 4012;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=combine_tagList";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", "1"));
		pairs.add(new BasicNameValuePair("page", "" + Integer.MAX_VALUE));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineTagResponse>(context, requestCode, callback,
						CombineTagResponse.class), Config.UseCache);
	}

	/**
	 * 获取标签对应的搭配列表
	 * 
	 * @param context
	 * @param tagId
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadTagCombineList(Context context, String tagId, int pageNum, int maxNum,
			RequestCallback callback) {
		// Paged combinations for one tag, with the usual curpage/page mapping, parsed as
		// CombineListResponse.
		int requestCode = 4013;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=combine_tagInfo";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("tag_id", tagId));
		pairs.add(new BasicNameValuePair("curpage", "" + pageNum));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CombineListResponse>(context, requestCode, callback,
						CombineListResponse.class), Config.UseCache);
	}

	/**
	 * 获取店铺详情
	 * 
	 * @param context
	 * @param storeId
	 * @param callback
	 * @return
	 */
	public static long loadStoreInfo(Context context, String storeId, RequestCallback callback) {
		// Wraps the single id in an array so both overloads share the multi-id path; the result
		// arrives under request code 6005 either way.
		return loadStoreInfo(context, new String[] { storeId }, callback);
	}

	/**
	 * 获取店铺详情
	 * 
	 * @param context
	 * @param ids
	 * @param callback
	 * @return
	 */
	public static long loadStoreInfo(Context context, String[] ids, RequestCallback callback) {
		// Details for one or more stores; passes false as the final startLoad argument.
		int requestCode = 6005;
		String url = "http://api.shop.example/mobile/index.php?act=store&op=store_detail";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}

		// store_ids holds the comma-joined ids; a single id is sent without any comma.
		pairs.add(new BasicNameValuePair("store_ids", sb.toString()));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<StoreInfoResponse>(context, requestCode, callback,
						StoreInfoResponse.class), false);
	}

	/**
	 * 获取店铺收藏列表
	 * 
	 * @param context
	 * @param userKey
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadStoreCollectList(Context context, String userKey, int pageNum,
			int maxNum, RequestCallback callback) {
		// Paged favourite stores, with the store fav_type fixed in the URL; parsed as
		// CollectListResponse under request code 6001.
		int requestCode = 6001;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=favorites_list&fav_type=store";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<CollectListResponse>(context, requestCode, callback,
						CollectListResponse.class), Config.UseCache);
	}

	/**
	 * 添加店铺收藏
	 * 
	 * @param context
	 * @param userKey
	 * @param storeId
	 * @param callback
	 * @return
	 */
	public static long addStoreCollect(Context context, String userKey, String storeId,
			RequestCallback callback) {
		// Adds one store to the user's favourites by store_id; the reply is a plain BaseResponse.
		int requestCode = 6002;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=store_favorites_add";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("store_id", storeId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 取消店铺收藏
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param callback
	 * @return
	 */
	public static long cancelStoreCollect(Context context, String userKey, String[] ids,
			RequestCallback callback) {
		// Removes several store favourites; ids are comma-joined into fav_ids.
		int requestCode = 6003;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=favorites_del&fav_type=store";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}
		pairs.add(new BasicNameValuePair("fav_ids", sb.toString()));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 判断店铺是否已收藏
	 * 
	 * @param context
	 * @param storeId
	 * @param callback
	 * @return
	 */
	public static long isStoreCollected(Context context, String storeId, String userKey,
			RequestCallback callback) {
		// storeId comes before userKey, as in the other is-collected checks; the id goes out as
		// fav_id.
		int requestCode = 6004;
		String url = "http://api.shop.example/mobile/index.php?act=member_favorites&op=is_favorite&fav_type=store";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("fav_id", storeId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<IsCollectedResponse>(context, requestCode, callback,
						IsCollectedResponse.class), false);
	}

	/**
	 * 关注用户
	 * 
	 * @param context
	 * @param key
	 * @param otherId
	 * @param callback
	 * @return
	 */
	public static long attention(Context context, String key, String otherId,
			RequestCallback callback) {
		// Makes the user identified by key follow otherId, sent as friend_tomid; the reply is a
		// plain BaseResponse.
		int requestCode = 1011;
		String url = "http://api.shop.example/mobile/index.php?act=sns_friend&op=friend";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("friend_tomid", otherId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 取消关注用户
	 * 
	 * @param context
	 * @param key
	 * @param otherId
	 * @param callback
	 * @return
	 */
	public static long cancelAttention(Context context, String key, String otherId,
			RequestCallback callback) {
		// Reverses attention with the same key and friend_tomid pairs, against the delete endpoint
		// and under request code 1012.
		int requestCode = 1012;
		String url = "http://api.shop.example/mobile/index.php?act=sns_friend&op=del_friend";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("friend_tomid", otherId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 判断用户是否已关注
	 * 
	 * @param context
	 * @param key
	 * @param otherId
	 * @param callback
	 * @return
	 */
	public static long isAttentioned(Context context, String key, String otherId,
			RequestCallback callback) {
		// Asks whether key's user follows otherId; the answer is parsed as IsAttentionedResponse.
		int requestCode = 1013;
		String url = "http://api.shop.example/mobile/index.php?act=sns_friend&op=is_friend";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("friend_tomid", otherId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<IsAttentionedResponse>(context, requestCode, callback,
						IsAttentionedResponse.class), false);
	}

	/**
	 * 获取海报分类信息
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long loadPosterCategory(Context context, RequestCallback callback) {
		// Cache-aware full poster category list: fixed curpage 1 and page Integer.MAX_VALUE, so
		// the whole list sits in one entry of mResponseCacheMap.
		int requestCode = 7001;
		String url = "http://api.shop.example/mobile/index.php?act=poster&op=poster_class";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", "1"));
		pairs.add(new BasicNameValuePair("page", Integer.MAX_VALUE + ""));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		long taskId = -1;
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<PosterCategoryResponse>(context, requestCode, callback,
							PosterCategoryResponse.class, key, mResponseCacheMap), Config.UseCache);
		}
		return taskId;
	}

	/**
	 * 获取海报素材列表
	 * 
	 * @param context
	 * @param categoryId
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadPosterMaterialList(Context context, String categoryId, int pageNum,
			int maxNum, RequestCallback callback) {
		// Cache-aware and paged: categoryId, pageNum and maxNum all enter the key, so each page of
		// each category gets its own entry. Example: pages 1 and 2 of one category are stored
		// separately, and a page that once loaded with resultCode 0 is answered from memory on
		// later calls.
		int requestCode = 7002;
		String url = "http://api.shop.example/mobile/index.php?act=poster&op=poster";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("p_class_id", categoryId));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		long taskId = -1;
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<PosterMaterialListResponse>(context, requestCode, callback,
							PosterMaterialListResponse.class, key, mResponseCacheMap),
					Config.UseCache);
		}
		return taskId;
	}

	/**
	 * 获取试衣背景列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadTryonBackgroundList(Context context, int pageNum, int maxNum,
			RequestCallback callback) {
		// Cache-aware paged list of try-on backgrounds; each pageNum/maxNum pair is a separate
		// entry, as in loadPosterMaterialList.
		int requestCode = 7003;
		String url = "http://api.shop.example/mobile/index.php?act=try_manage&op=try_background";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		long taskId = -1;
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<TryonBackgroundsResponse>(context, requestCode, callback,
							TryonBackgroundsResponse.class, key, mResponseCacheMap),
					Config.UseCache);
		}
		return taskId;
	}

	/**
	 * 获取试衣模特图列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param maxNum
	 * @param callback
	 * @return
	 */
	public static long loadTryonModelList(Context context, int pageNum, int maxNum,
			RequestCallback callback) {
		// Cache-aware paged list of try-on models, following the same pattern as
		// loadTryonBackgroundList.
		int requestCode = 7004;
		String url = "http://api.shop.example/mobile/index.php?act=try_manage&op=try_model";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("curpage", pageNum + ""));
		pairs.add(new BasicNameValuePair("page", "" + maxNum));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		long taskId = -1;
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<TryonModelsResponse>(context, requestCode, callback,
							TryonModelsResponse.class, key, mResponseCacheMap), Config.UseCache);
		}
		return taskId;
	}

	/**
	 * 商品购买
	 * 
	 * @param context
	 * @param userKey
	 * @param id
	 * @param num
	 * @param callback
	 * @return
	 */
	public static long buy(Context context, String userKey, String id, int num,
			RequestCallback callback) {
		// Wraps the single id and quantity in one-element arrays, so both overloads build cart_id
		// the same way.
		return buy(context, userKey, new String[] { id }, new int[] { num }, callback);
	}

	/**
	 * 商品购买
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param nums
	 * @param callback
	 * @return
	 */
	public static long buy(Context context, String userKey, String[] ids, int[] nums,
			RequestCallback callback) {
		// First step of buying goods directly. Each item is encoded as id|quantity in a single
		// cart_id value, and the reply is parsed as BuyResponse.
		int requestCode = 10001;
		String url = "http://api.shop.example/mobile/index.php?act=member_buy&op=buy_step1";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		// Writes a comma before every entry after the first, giving "id|num" entries separated by
		// commas. Example: ids {"7","9"} and nums {2,1} give "7|2,9|1". nums must have at least as
		// many elements as ids.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]).append('|').append(nums[i]);
		}
		// Uri.encode escapes both separators, so the example above goes into the pair as
		// "7%7C2%2C9%7C1".
		pairs.add(new BasicNameValuePair("cart_id", Uri.encode(sb.toString())));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BuyResponse>(context, requestCode, callback, BuyResponse.class),
				false);
	}

	/**
	 * 商品购买确认下单
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param nums
	 * @param addressId
	 * @param storeIds
	 * @param messages
	 * @param callback
	 * @return
	 */
	public static long confirmOrder(Context context, String userKey, String[] ids, int[] nums,
			String addressId, String[] storeIds, String[] messages, RequestCallback callback) {
		// Second step of a direct purchase: resends the same id|num list as buy, together with the
		// chosen address and per-store buyer messages, and parses the reply as
		// ConfirmOrderResponse.
		int requestCode = 10007;
		String url = "http://api.shop.example/mobile/index.php?act=member_buy&op=buy_step2";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]).append('|').append(nums[i]);
		}
		pairs.add(new BasicNameValuePair("cart_id", Uri.encode(sb.toString())));
		pairs.add(new BasicNameValuePair("address_id", addressId));
		// Adds one pay_message[storeId] field per store, matching messages to storeIds by index,
		// so messages must be at least as long. Example: storeIds {"5"} with messages {"call
		// first"} adds pay_message[5] = "call first". When storeIds is null, no message fields are
		// sent.
		if (storeIds != null) {
			for (int i = 0; i < storeIds.length; i++) {
				pairs.add(new BasicNameValuePair("pay_message[" + storeIds[i] + "]", messages[i]));
			}
		}

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ConfirmOrderResponse>(context, requestCode, callback,
						ConfirmOrderResponse.class), false);
	}

	/**
	 * 购物车购买
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param nums
	 * @param callback
	 * @return
	 */
	public static long shoppingcartBuy(Context context, String userKey, String[] ids, int[] nums,
			RequestCallback callback) {
		// Same as buy except for the ifcart flag in the URL and request code 10002; cart_id is
		// built and escaped exactly as in buy.
		int requestCode = 10002;
		String url = "http://api.shop.example/mobile/index.php?act=member_buy&op=buy_step1&ifcart=1";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]).append('|').append(nums[i]);
		}
		pairs.add(new BasicNameValuePair("cart_id", Uri.encode(sb.toString())));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BuyResponse>(context, requestCode, callback, BuyResponse.class),
				false);
	}

	/**
	 * 购物车购买确认下单
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param nums
	 * @param addressId
	 * @param storeIds
	 * @param messages
	 * @param callback
	 * @return
	 */
	public static long confirmShoppingCartOrder(Context context, String userKey, String[] ids,
			int[] nums, String addressId, String[] storeIds, String[] messages,
			RequestCallback callback) {
		// Same as confirmOrder apart from the ifcart flag in the URL and request code 10008.
		int requestCode = 10008;
		String url = "http://api.shop.example/mobile/index.php?act=member_buy&op=buy_step2&ifcart=1";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]).append('|').append(nums[i]);
		}
		pairs.add(new BasicNameValuePair("cart_id", Uri.encode(sb.toString())));
		pairs.add(new BasicNameValuePair("address_id", addressId));
		if (storeIds != null) {
			for (int i = 0; i < storeIds.length; i++) {
				pairs.add(new BasicNameValuePair("pay_message[" + storeIds[i] + "]", messages[i]));
			}
		}

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ConfirmOrderResponse>(context, requestCode, callback,
						ConfirmOrderResponse.class), false);
	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param context
	 * @param userKey
	 * @param id
	 * @param num
	 * @param callback
	 * @return
	 */
	public static long addShoppingCart(Context context, String userKey, String id, int num,
			RequestCallback callback) {
		// Wraps one id and quantity in arrays and delegates to the array overload.
		return addShoppingCart(context, userKey, new String[] { id }, new int[] { num }, callback);
	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param context
	 * @param userKey
	 * @param ids
	 * @param nums
	 * @param callback
	 * @return
	 */
	public static long addShoppingCart(Context context, String userKey, String[] ids, int[] nums,
			RequestCallback callback) {
		// Adds goods to the user's cart, sending id|quantity entries under goods_items; the reply
		// is a plain BaseResponse.
		int requestCode = 10003;
		String url = "http://api.shop.example/mobile/index.php?act=member_cart&op=cart_add";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// nums may be null, and every id is then added with quantity 1: ids {"4","6"} give
			// "4|1,6|1". When nums is given, it must be at least as long as ids.
			if (nums != null) {
				sb.append(ids[i]).append('|').append(nums[i]);
			} else {
				sb.append(ids[i]).append('|').append(1);
			}

		}
		// Escaped with Uri.encode as in buy, but sent under goods_items rather than cart_id.
		pairs.add(new BasicNameValuePair("goods_items", Uri.encode(sb.toString())));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 加载购物车列表
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long loadShoppingCartList(Context context, String userKey, RequestCallback callback) {
		// Lists the cart of the user identified by userKey, parsed as ShoppingCartListResponse.
		int requestCode = 10004;
		String url = "http://api.shop.example/mobile/index.php?act=member_cart&op=cart_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<ShoppingCartListResponse>(context, requestCode, callback,
						ShoppingCartListResponse.class), false);
	}

	/**
	 * 修改购物车商品数量
	 * 
	 * @param context
	 * @param userKey
	 * @param cartId
	 * @param num
	 * @param callback
	 * @return
	 */
	public static long modifyShoppingCartNum(Context context, String userKey, String cartId,
			int num, RequestCallback callback) {
		// Sets the quantity of one cart entry. cartId is not run through Uri.encode, and num goes
		// out as a decimal string.
		int requestCode = 10005;
		String url = "http://api.shop.example/mobile/index.php?act=member_cart&op=cart_edit_quantity";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("cart_id", cartId));
		pairs.add(new BasicNameValuePair("quantity", num + ""));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 删除购物车商品
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static long deleteShoppingCart(Context context, String userKey, String cartId,
			RequestCallback callback) {
		// Removes one cart entry by cart_id under request code 10006.
		int requestCode = 10006;
		String url = "http://api.shop.example/mobile/index.php?act=member_cart&op=cart_del";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("cart_id", cartId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long loadOrderList(Context context, String userKey, RequestCallback callback) {
		// Both loadOrderList overloads use request code 10010 and the same endpoint; this one
		// sends no order_ids and so is not limited to particular orders.
		int requestCode = 10010;
		String url = "http://api.shop.example/mobile/index.php?act=member_order&op=order_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<OrderListResponse>(context, requestCode, callback,
						OrderListResponse.class), false);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long loadOrderList(Context context, String userKey, String[] ids,
			RequestCallback callback) {
		// Limits the list to the given orders, comma-joined into order_ids.
		int requestCode = 10010;
		String url = "http://api.shop.example/mobile/index.php?act=member_order&op=order_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(',');
			}
		}

		pairs.add(new BasicNameValuePair("order_ids", sb.toString()));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<OrderListResponse>(context, requestCode, callback,
						OrderListResponse.class), false);
	}

	/**
	 * 订单取消申请
	 * 
	 * @param context
	 * @param userKey
	 * @param orderId
	 * @param callback
	 * @return
	 */
	public static long cancelOrder(Context context, String userKey, String orderId,
			RequestCallback callback) {
		// Asks to cancel one order, identified by order_id, for the user behind userKey.
		int requestCode = 10011;
		String url = "http://api.shop.example/mobile/index.php?act=member_order&op=order_cancel";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("order_id", orderId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 获取已发货的订单的物流信息
	 * 
	 * @param context
	 * @param userKey
	 * @param orderId
	 * @param callback
	 * @return
	 */
	public static long getDeliverInfo(Context context, String userKey, String orderId,
			RequestCallback callback) {
		// Logistics details for one shipped order, parsed as DeliverInfoResponse.
		int requestCode = 10012;
		String url = "http://api.shop.example/mobile/index.php?act=member_order&op=search_deliver";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("order_id", orderId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<DeliverInfoResponse>(context, requestCode, callback,
						DeliverInfoResponse.class), false);
	}

	/**
	 * 确认订单完成
	 * 
	 * @param context
	 * @param userKey
	 * @param orderId
	 * @param callback
	 * @return
	 */
	public static long confirmOrderOver(Context context, String userKey, String orderId,
			RequestCallback callback) {
		// Confirms receipt of one order; the reply is a plain BaseResponse.
		int requestCode = 10013;
		String url = "http://api.shop.example/mobile/index.php?act=member_order&op=order_receive";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("order_id", orderId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 订单评价
	 * 
	 * @param context
	 * @param userKey
	 * @param orderId
	 * @param descScore
	 * @param serviceScore
	 * @param deliveryScore
	 * @param productIds
	 * @param productScore
	 * @param productComment
	 * @param anonymous
	 * @param callback
	 * @return
	 */
	public static long orderEvaluate(Context context, String userKey, String orderId, int descScore,
			int serviceScore, int deliveryScore, String[] productIds, int[] productScore,
			String[] productComment, boolean anonymous, RequestCallback callback) {
		// Submits store ratings plus per-product scores and comments for one order. The
		// identifying pairs are placed in the URL and the full set is then sent through separate
		// params.
		int requestCode = 10014;
		String url = "http://api.shop.example/mobile/index.php?act=member_evaluation&op=evaluate";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("order_id", orderId));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		// makeGetUrl runs while pairs hold only reqeustCode, key and order_id, so the URL's query
		// carries just those three. Moving the later adds above this line would put the scores and
		// comments into the URL as well.
		url = params.makeGetUrl(url);

		// The three store scores go out as decimal strings, with no range check here.
		pairs.add(new BasicNameValuePair("store_desccredit", "" + descScore));
		pairs.add(new BasicNameValuePair("store_servicecredit", "" + serviceScore));
		pairs.add(new BasicNameValuePair("store_deliverycredit", "" + deliveryScore));

		// Each product gets two fields, goods[id][score] and goods[id][comment], with productScore
		// and productComment matched by index. Example: id "31", score 5 and comment "fits" add
		// goods[31][score] = "5" and goods[31][comment] = "fits". A null productIds sends only the
		// store scores.
		if (productIds != null) {
			for (int i = 0; i < productIds.length; i++) {
				pairs.add(new BasicNameValuePair("goods[" + productIds[i] + "][score]", ""
						+ productScore[i]));
				pairs.add(new BasicNameValuePair("goods[" + productIds[i] + "][comment]",
						productComment[i]));
			}
		}

		pairs.add(new BasicNameValuePair("anony", anonymous ? 0 + "" : 1 + ""));

		// The second params object, built with true, gets the same pairs list, which by now holds
		// every field including the three already in the URL.
		HttpLoader.HttpLoadParams postParams = new BasicHttpLoadParams(true, pairs);
		return UrlLoader.getDefault().startLoad(context, url, postParams,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 退款处理
	 * 
	 * @param context
	 * @param userKey
	 * @param orderId
	 * @param goodsId
	 * @param callback
	 * @return
	 */
	public static long startRefund(Context context, String userKey, String orderId,
			String goodsId, RequestCallback callback) {
		// Uses the same add_refund endpoint as submitRefund but sends only the order and goods
		// ids, and parses the reply as RefundResponse.
		int requestCode = 10015;
		String url = "http://api.shop.example/mobile/index.php?act=member_refund&op=add_refund";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("order_id", orderId));
		pairs.add(new BasicNameValuePair("goods_id", goodsId));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<RefundResponse>(context, requestCode, callback,
						RefundResponse.class), false);
	}

	/**
	 * 退货申请提交
	 * 
	 * @param context
	 * @param userKey
	 * @param orderId
	 * @param goodsId
	 * @param refundAmount
	 * @param goodsNum
	 * @param reasonId
	 * @param refundType
	 * @param message
	 * @param imagePath1
	 * @param imagePath2
	 * @param imagePath3
	 * @param callback
	 * @return
	 */
	public static long submitRefund(Context context, String userKey, String orderId,
			String goodsId, String refundAmount, int goodsNum, String reasonId, int refundType,
			String message, String imagePath1, String imagePath2, String imagePath3,
			RequestCallback callback) {
		// Submits a refund request with text fields and up to three images through
		// HttpFileUploadParams.
		int requestCode = 10016;
		String url = "http://api.shop.example/mobile/index.php?act=member_refund&op=add_refund";

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("order_id", orderId));
		pairs.add(new BasicNameValuePair("goods_id", goodsId));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		// As in orderEvaluate, the URL is fixed while the pairs hold only the identifying four, so
		// the refund details added below stay out of the query.
		url = params.makeGetUrl(url);

		pairs.add(new BasicNameValuePair("refund_amount", refundAmount));
		// goods_num is sent only when refundType is not 1; for refundType 1, goodsNum is ignored
		// and the pair is left out.
		if (refundType != 1) {
			pairs.add(new BasicNameValuePair("goods_num", goodsNum + ""));
		}
		pairs.add(new BasicNameValuePair("reason_id", reasonId));
		pairs.add(new BasicNameValuePair("refund_type", refundType + ""));
		pairs.add(new BasicNameValuePair("buyer_message", message));

		// The upload params receive the whole pairs list, so all the text fields travel together
		// with the attached images.
		HttpFileUploadParams mParams = new HttpFileUploadParams(pairs);
		// Each of the three image slots is attached only when its path is neither null nor empty,
		// so anywhere from 0 to 3 files are sent.
		if (!TextUtils.isEmpty(imagePath1)) {
			mParams.addUploadFile("refund_pic1", imagePath1);
		}
		if (!TextUtils.isEmpty(imagePath2)) {
			mParams.addUploadFile("refund_pic2", imagePath2);
		}
		if (!TextUtils.isEmpty(imagePath3)) {
			mParams.addUploadFile("refund_pic3", imagePath3);
		}
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				mParams,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 加载地区列表
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long loadAreaList(Context context, String userKey, String areaId,
			RequestCallback callback) {
		// Cache-aware area lookup used for every level of the area picker through the three
		// wrappers below; its final startLoad argument is false.
		int requestCode = 9003;
		String url = "http://api.shop.example/mobile/index.php?act=member_address&op=area_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		// area_id is left out when areaId is null or empty, which loadProvinceList relies on.
		// Because areaId and userKey both enter the key, each level and each parent is cached
		// separately: a city list for province "11" never collides with the province list.
		if (!TextUtils.isEmpty(areaId)) {
			pairs.add(new BasicNameValuePair("area_id", areaId));
		}
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);

		long taskId = -1;
		String key = params.makeGetUrl(url);
		BaseResponse cacheResult = mResponseCacheMap.get(key);
		if (cacheResult != null) {
			if (callback != null) {
				callback.onRequestResult(requestCode, -1, cacheResult, BaseParser.DataFrom.CACHE);
			}
		} else {
			taskId = UrlLoader.getDefault().startLoad(
					context,
					url,
					params,
					new MyJsonParser<AreaListResponse>(context, requestCode, callback,
							AreaListResponse.class, key, mResponseCacheMap), false);
		}
		return taskId;
	}

	/**
	 * 加载省份列表
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long loadProvinceList(Context context, String userKey, RequestCallback callback) {
		// Passes null, so the request carries no area_id.
		return loadAreaList(context, userKey, null, callback);
	}

	/**
	 * 加载城市列表
	 * 
	 * @param context
	 * @param userKey
	 * @param provinceId
	 * @param callback
	 * @return
	 */
	public static long loadCityList(Context context, String userKey, String provinceId,
			RequestCallback callback) {
		// Sends provinceId as area_id; it differs from loadDistrictList only in name.
		return loadAreaList(context, userKey, provinceId, callback);
	}

	/**
	 * 加载地区列表
	 * 
	 * @param context
	 * @param userKey
	 * @param cityId
	 * @param callback
	 * @return
	 */
	public static long loadDistrictList(Context context, String userKey, String cityId,
			RequestCallback callback) {
		// Sends cityId as area_id, through the same cached path as the other two levels.
		return loadAreaList(context, userKey, cityId, callback);
	}

	/**
	 * 获取收货地址列表
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long loadAddressList(Context context, String userKey, RequestCallback callback) {
		// Lists all delivery addresses under request code 9004; the four-argument overload fetches
		// a single address instead.
		int requestCode = 9004;
		String url = "http://api.shop.example/mobile/index.php?act=member_address&op=address_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<AddressListResponse>(context, requestCode, callback,
						AddressListResponse.class), false);
	}

	/**
	 * 获取收货地址
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long loadAddressList(Context context, String userKey, String addressId,
			RequestCallback callback) {
		// Fetches one address by address_id, parsed as AddressInfoResponse under request code
		// 9005.
		int requestCode = 9005;
		String url = "http://api.shop.example/mobile/index.php?act=member_address&op=address_info";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("address_id", addressId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault()
				.startLoad(context, url, params,
						new MyJsonParser<AddressInfoResponse>(context, requestCode, callback,
								AddressInfoResponse.class), false);
	}

	/**
	 * 删除收货地址
	 * 
	 * @param context
	 * @param userKey
	 * @param addressId
	 * @param callback
	 * @return
	 */
	public static long deleteAddress(Context context, String userKey, String addressId,
			RequestCallback callback) {
		// Deletes one address by address_id; the reply is a plain BaseResponse.
		int requestCode = 9005;
		String url = "http://api.shop.example/mobile/index.php?act=member_address&op=address_del";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("address_id", addressId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 添加收货地址
	 * 
	 * @param context
	 * @param userKey
	 * @param address
	 * @param callback
	 * @return
	 */
	public static long addAddress(Context context, String userKey, AddressInfo address,
			RequestCallback callback) {
		// Copies each AddressInfo field into a pair of the same name. address must not be null,
		// and address_id is not sent, unlike in modifyAddress.
		int requestCode = 9007;
		String url = "http://api.shop.example/mobile/index.php?act=member_address&op=address_add";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("true_name", address.true_name));
		pairs.add(new BasicNameValuePair("area_id", address.area_id));
		pairs.add(new BasicNameValuePair("city_id", address.city_id));
		pairs.add(new BasicNameValuePair("area_info", address.area_info));
		pairs.add(new BasicNameValuePair("address", address.address));
		pairs.add(new BasicNameValuePair("tel_phone", address.tel_phone));
		pairs.add(new BasicNameValuePair("mob_phone", address.mob_phone));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 修改收货地址
	 * 
	 * @param context
	 * @param userKey
	 * @param address
	 * @param callback
	 * @return
	 */
	public static long modifyAddress(Context context, String userKey, AddressInfo address,
			RequestCallback callback) {
		// Sends the same fields as addAddress plus address_id, which selects the address to
		// overwrite.
		int requestCode = 9008;
		String url = "http://api.shop.example/mobile/index.php?act=member_address&op=address_edit";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("address_id", address.address_id));
		pairs.add(new BasicNameValuePair("true_name", address.true_name));
		pairs.add(new BasicNameValuePair("area_id", address.area_id));
		pairs.add(new BasicNameValuePair("city_id", address.city_id));
		pairs.add(new BasicNameValuePair("area_info", address.area_info));
		pairs.add(new BasicNameValuePair("address", address.address));
		pairs.add(new BasicNameValuePair("tel_phone", address.tel_phone));
		pairs.add(new BasicNameValuePair("mob_phone", address.mob_phone));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 设置默认收货地址
	 * 
	 * @param context
	 * @param userKey
	 * @param addressId
	 * @param callback
	 * @return
	 */
	public static long setDefaultAddress(Context context, String userKey, String addressId,
			RequestCallback callback) {
		// Marks one address as the default by address_id under request code 9009.
		int requestCode = 9009;
		String url = "http://api.shop.example/mobile/index.php?act=member_address&op=address_default";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("address_id", addressId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 加载微店详情
	 * 
	 * @param context
	 * @param userId
	 * @param callback
	 * @return
	 */
	public static long loadMicroStoreInfo(Context context, String userId, RequestCallback callback) {
		// Looks up by member_id, with no user key sent, and parses the reply as
		// MicroStoreInfoResponse.
		int requestCode = 11001;
		String url = "http://api.shop.example/mobile/index.php?act=member_mshop&op=shopinfo";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("member_id", userId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<MicroStoreInfoResponse>(context, requestCode, callback,
						MicroStoreInfoResponse.class), false);
	}

	/**
	 * 修改微店名称
	 * 
	 * @param context
	 * @param userKey
	 * @param storeName
	 * @param callback
	 * @return
	 */
	public static long modifyMicroStoreName(Context context, String userKey, String storeName,
			RequestCallback callback) {
		// The four micro-store edits post to the same endpoint with the same request code 11002,
		// each sending only the one field it changes, so a shared callback tells them apart only
		// by task id.
		int requestCode = 11002;
		String url = "http://api.shop.example/mobile/index.php?act=member_index&op=mshop_edit";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("m_name", storeName));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 修改微店简介
	 * 
	 * @param context
	 * @param userKey
	 * @param storeDesc
	 * @param callback
	 * @return
	 */
	public static long modifyMicroStoreDesc(Context context, String userKey, String storeDesc,
			RequestCallback callback) {
		// Sends only m_desc along with the key, leaving the other store fields out of the request.
		int requestCode = 11002;
		String url = "http://api.shop.example/mobile/index.php?act=member_index&op=mshop_edit";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("m_desc", storeDesc));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 修改微店Logo
	 * 
	 * @param context
	 * @param userKey
	 * @param logoImageName
	 * @param callback
	 * @return
	 */
	public static long modifyMicroStoreLogo(Context context, String userKey, String logoImageName,
			RequestCallback callback) {
		// Sends the logo image name as a string under mshop_logo; no file is attached by this
		// call.
		int requestCode = 11002;
		String url = "http://api.shop.example/mobile/index.php?act=member_index&op=mshop_edit";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("mshop_logo", logoImageName));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 修改微店背景
	 * 
	 * @param context
	 * @param userKey
	 * @param bgImageName
	 * @param callback
	 * @return
	 */
	public static long modifyMicroStoreBg(Context context, String userKey, String bgImageName,
			RequestCallback callback) {
		// Sends the background image name under mshop_bdimg; like the logo edit, it carries no
		// file.
		int requestCode = 11002;
		String url = "http://api.shop.example/mobile/index.php?act=member_index&op=mshop_edit";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		pairs.add(new BasicNameValuePair("mshop_bdimg", bgImageName));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				false);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long getUserInfo(Context context, String userKey, RequestCallback callback) {
		// Its URL names only an act with no op, unlike the other calls; the reply is parsed as
		// UserInfoResponse under request code 1006.
		int requestCode = 1006;
		String url = "http://api.shop.example/dress/index.php?act=member_index";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<UserInfoResponse>(context, requestCode, callback,
						UserInfoResponse.class), false);
	}

	/**
	 * 获取用户IM令牌
	 * 
	 * @param context
	 * @param userId
	 * @param callback
	 * @return
	 */
	public static long getUserIMToken(Context context, String userId, RequestCallback callback) {
		// Requests the IM token for a user id sent under id rather than a user key; parsed as
		// IMTokenResponse.
		int requestCode = 1014;
		String url = "http://api.shop.example/mobile/index.php?act=index&op=get_imtoken";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("id", userId));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<IMTokenResponse>(context, requestCode, callback,
						IMTokenResponse.class), false);
	}

	/**
	 * 搜索商品
	 * 
	 * @param context
	 * @param keyWord
	 * @param callback
	 * @return
	 */
	public static long searchProducts(Context context, String keyWord, RequestCallback callback) {
		// Searches goods_list with only a keyword and no paging pairs; request code 9002 separates
		// its results from the other goods_list callers.
		int requestCode = 9002;
		String url = "http://api.shop.example/mobile/index.php?act=goods&op=goods_list";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("keyword", keyWord));
		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		return UrlLoader.getDefault().startLoad(context, url, params,
				new MyJsonParser<ProductListResponse>(context, requestCode, callback,
						ProductListResponse.class), Config.UseCache);
	}

	/**
	 * 意见反馈
	 * 
	 * @param context
	 * @param userKey
	 * @param content
	 * @param callback
	 * @return
	 */
	public static long feedback(Context context, String userKey, String content,
			RequestCallback callback) {
		// Uses the same URL-then-params split as orderEvaluate; the feedback text is added after
		// makeGetUrl, so it stays out of the URL. It passes Config.UseCache as the final startLoad
		// argument.
		int requestCode = 1007;
		String url = "http://api.shop.example/mobile/index.php?act=member_feedback&op=feedback_add";

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("reqeustCode", requestCode + ""));
		pairs.add(new BasicNameValuePair("key", userKey));

		HttpLoader.HttpLoadParams params = new BasicHttpLoadParams(false, pairs);
		url = params.makeGetUrl(url);

		pairs.add(new BasicNameValuePair("feedback", content));

		HttpLoader.HttpLoadParams postParams = new BasicHttpLoadParams(true, pairs);
		return UrlLoader.getDefault().startLoad(context, url, postParams,
				new MyJsonParser<BaseResponse>(context, requestCode, callback, BaseResponse.class),
				Config.UseCache);
	}

	/**
	 * 分享图片上传
	 * 
	 * @param context
	 * @param imagePath
	 * @param callback
	 * @return
	 */
	public static long uploadShareImage(Context context, String imagePath, RequestCallback callback) {
		int requestCode = 20001;
		String url = "http://files.shop.example/mobile/index.php?act=upload_file&op=up_share_img";
		// File-only upload: the params get null instead of a pairs list, plus the field name
		// share_img and the local path, so no reqeustCode pair is sent.
		HttpFileUploadParams params = new HttpFileUploadParams(null, "share_img", imagePath);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<UploadFileResponse>(context, requestCode, callback,
						UploadFileResponse.class), false);
	}

	/**
	 * 搭配图片上传
	 * 
	 * @param context
	 * @param imagePath
	 * @param callback
	 * @return
	 */
	public static long uploadCombineImage(Context context, String imagePath,
			RequestCallback callback) {
		int requestCode = 20002;
		String url = "http://api.shop.example/mobile/index.php?act=upload_file&op=up_combine_img";
		// Same file-only pattern as uploadShareImage, with field name combine_img; parsed as
		// UploadFileResponse under request code 20002.
		HttpFileUploadParams params = new HttpFileUploadParams(null, "combine_img", imagePath);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<UploadFileResponse>(context, requestCode, callback,
						UploadFileResponse.class), false);
	}

	/**
	 * 微店Logo图片上传
	 * 
	 * @param context
	 * @param imagePath
	 * @param callback
	 * @return
	 */
	public static long uploadMStoreLogoImage(Context context, String imagePath,
			RequestCallback callback) {
		int requestCode = 20003;
		String url = "http://api.shop.example/mobile/index.php?act=upload_file&op=up_mshop_logo";
		// File-only upload under the field name mshop_logo, the same name modifyMicroStoreLogo
		// uses for its string value.
		HttpFileUploadParams params = new HttpFileUploadParams(null, "mshop_logo", imagePath);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<UploadFileResponse>(context, requestCode, callback,
						UploadFileResponse.class), false);
	}

	/**
	 * 微店背景图片上传
	 * 
	 * @param context
	 * @param imagePath
	 * @param callback
	 * @return
	 */
	public static long uploadMStoreBgImage(Context context, String imagePath,
			RequestCallback callback) {
		int requestCode = 20004;
		String url = "http://api.shop.example/mobile/index.php?act=upload_file&op=up_mshop_bdimg";
		// File-only upload under the field name mshop_bdimg, the same name modifyMicroStoreBg
		// sends as a string.
		HttpFileUploadParams params = new HttpFileUploadParams(null, "mshop_bdimg", imagePath);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<UploadFileResponse>(context, requestCode, callback,
						UploadFileResponse.class), false);
	}

	/**
	 * 用户头像上传
	 * 
	 * @param context
	 * @param imagePath
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long uploadUserAvatarImage(Context context, String imagePath, String userKey,
			RequestCallback callback) {
		int requestCode = 20003;
		// The upload params carry no pairs, so the user key is appended directly onto the URL
		// string rather than passed as a pair.
		String url = "http://api.shop.example/mobile/index.php?act=member_index&op=up_avatar&key=" + userKey;
		HttpFileUploadParams params = new HttpFileUploadParams(null, "avatar_img", imagePath);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<UploadFileResponse>(context, requestCode, callback,
						UploadFileResponse.class), false);
	}

	/**
	 * 用户背景上传
	 * 
	 * @param context
	 * @param imagePath
	 * @param userKey
	 * @param callback
	 * @return
	 */
	public static long uploadUserBgImage(Context context, String imagePath, String userKey,
			RequestCallback callback) {
		int requestCode = 20004;
		String url = "http://api.shop.example/mobile/index.php?act=member_index&op=up_background&key=" + userKey;
		// Same as uploadUserAvatarImage, with the key appended to the URL and the file sent under
		// background_img.
		HttpFileUploadParams params = new HttpFileUploadParams(null, "background_img", imagePath);
		return UrlLoader.getDefault().startLoad(
				context,
				url,
				params,
				new MyJsonParser<UploadFileResponse>(context, requestCode, callback,
						UploadFileResponse.class), false);
	}

}
