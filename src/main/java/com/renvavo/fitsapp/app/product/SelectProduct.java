/*
 * Lets the user pick spec values and quantities for one product, or for each goods item in a
 * combination, and then either buy them or return the chosen goods id to a caller. The constructor
 * used sets the mode: a ProductItem gives single-product mode, and an array of
 * CombineItem.GoodsInfo gives combined mode. onCreateView wires the header buttons, adds one
 * CombineGoodsInfo row per goods item and sets up the confirm button. Each row writes the user's
 * spec choice and quantity into fields of the fragment, and the confirm button reads those fields
 * to build a buy request or a callback.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.FlowLayout;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.MainFragment;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.BuyResponse;
import com.renvavo.fitsapp.data.response.ProductInfoResponse;
import com.renvavo.fitsapp.data.response.ProductStorageResponse;

/**
 * The two modes are told apart throughout by whether nProductItem is null, so exactly one of
 * nProductItem and mGoodsInfo should be set.
 */
public class SelectProduct extends BaseFragment{
	/**
	 * Non-null only in single-product mode; the confirm button and the spec taps branch on this.
	 */
	private ProductItem nProductItem;
	/**
	 * Non-null only in combined mode; its length sizes the combineSelectid, combinenum and
	 * goods_storageids arrays.
	 */
	private CombineItem.GoodsInfo[] mGoodsInfo;
	private ScrollListView cart_list;
	private BaseAdapter<AbsAdapterItem> cart_list_adapter;
	/**
	 * When true the confirm button sends a buy request; when false it hands selectid to callback
	 * and goes back.
	 */
	private boolean select;
	/**
	 * Quantity last set by any row's plus or minus button; one value is shared by all rows, and
	 * the single-product buy sends it directly.
	 */
	private int num = 1;
	private OnSelectCallback callback;
	/**
	 * selectid is the goods id resolved from the chosen specs in single-product mode, and stays
	 * null until a spec value is tapped.
	 */
	private String selectid,userkey;
	/**
	 * Arrays indexed by row index; combineSelectid entries stay null until that row gets a spec
	 * choice or is filled in at confirm time.
	 */
	private String[] combineSelectid,goods_storageids;
	private int[] combinenum;

	/**
	 * Receives the goods id chosen when the fragment is opened in select-only mode.
	 */
	public interface OnSelectCallback {
		public void onSelectCallback (String selectid);
	}

	/**
	 * Single-product mode with a callback; only this constructor sets callback, so select false
	 * only reports a choice when built through it.
	 */
	public SelectProduct(ProductItem productItem, boolean mselect,OnSelectCallback callback,String key) {
		nProductItem = productItem;
		select = mselect;
		this.callback = callback;
		userkey = key;
	}
	/**
	 * Single-product mode with no callback, so with select false the confirm button does nothing.
	 */
	public SelectProduct(ProductItem productItem, boolean mselect,String key) {
		nProductItem = productItem;
		select = mselect;
		userkey = key;
	}
	/**
	 * Combined mode; nProductItem stays null, so confirm takes the combined buy path.
	 */
	public SelectProduct(CombineItem.GoodsInfo[] goodsInfo, boolean mselect,String key) {
		mGoodsInfo = goodsInfo;
		select = mselect;
		userkey = key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "product_details_select_product");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		View back_button = view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "后退");
				getAttachedActivity().onBackPressed();
			}
		});
		//主页
		id = ResourceUtil.getId(getAttachedActivity(), "home_button");
		View home_button = view.findViewById(id);
		home_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "主页");
				MainFragment mainFragment = new MainFragment();
				SelectProduct.replace(getActivity(), mainFragment, false);
			}
		});
		//头像
		id = ResourceUtil.getId(getAttachedActivity(), "title");
		final ShapeImageView title = (ShapeImageView) view.findViewById(id);
		// Posted to the main handler; a logged-out user is sent to login with request code 1,
		// otherwise the avatar URL from the login response is loaded into title.
		AndroidUtils.MainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!LoginHelper.isLogin()) {
					LoginActivity.launchMeForResult(SelectProduct.this, 1);	
				}else{
					String userurl = LoginHelper.getLoginResponse().datas.avator.url;
					LogUtil.w(TAG, "LoginHelper.getLoginResponse().datas.member_avatar.url"+LoginHelper.getLoginResponse().datas.avator.url);
					try {
						title.setImageDataSource(
								userurl,
								null,
								BitmapLoader.DecodeMode.FIT_WIDTH);
						title.startImageLoad();
					} catch (Exception e) {
					}
				}

			}
		});
		//试衣间
		id = ResourceUtil.getId(getAttachedActivity(), "fitting_button");
		View fitting_button = view.findViewById(id);
		fitting_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "试衣间 ");
				MainActivity.launchTryonScene(getAttachedActivity());
			}
		});
		//购物车
		id = ResourceUtil.getId(getAttachedActivity(), "shopcart_button");
		View shopcart_button = view.findViewById(id);
		shopcart_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "购物车");
				if (!LoginHelper.isLogin()) {
					LoginActivity.launchMeForResult(SelectProduct.this, 1);	
				}else{
					String userKey = LoginHelper.getLoginResponse().datas.key;
					ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment(userKey);
					add(getActivity(), shoppingCartFragment, true);
				}

			}
		});
		//消息
		id = ResourceUtil.getId(getAttachedActivity(), "message_button");
		View message_button = view.findViewById(id);
		message_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "消息");
			}
		});
		//选择商品
		id = ResourceUtil.getId(getAttachedActivity(), "select_list");
		cart_list = (ScrollListView) view.findViewById(id);
		cart_list_adapter = new BaseAdapter<AbsAdapterItem>();
		cart_list.setAdapter(cart_list_adapter);
		// The adapter is cleared, and then one row is added for each goods item in combined mode
		// or a single row for the product.
		cart_list_adapter.clear();
		if (mGoodsInfo != null) {
			combineSelectid = new String[mGoodsInfo.length];
			combinenum = new int[mGoodsInfo.length];
			goods_storageids = new String[mGoodsInfo.length];
			// Each quantity starts at 1, matching the initial count shown in a row, and each goods
			// id is queued for the storage lookup.
			for (int i = 0; i < mGoodsInfo.length; i++) {
				cart_list_adapter.addItem(new CombineGoodsInfo(mGoodsInfo[i],i));
				combinenum[i] = 1;
				goods_storageids[i] =  mGoodsInfo[i].goods_id;
			}
		}else{
			// In single-product mode the row keeps index 0, so the one-element storage array lines
			// up with it.
			goods_storageids = new String[1];
			cart_list_adapter.addItem(new CombineGoodsInfo(nProductItem));
			goods_storageids[0] =  nProductItem.goods_id;
		}

		//select_product_true
		id = ResourceUtil.getId(getAttachedActivity(), "select_product_true");
		View select_product_true = view.findViewById(id);
		// Checks that every item with specs has a chosen goods id, falling back to the plain goods
		// id for items without specs, before buying or reporting.
		select_product_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "确定");
				if (select) {
					if (nProductItem != null) {
						if (selectid == null) {
							// A product with specs needs a tapped value before it can be bought; a
							// product without specs is bought under its own goods id.
							if (nProductItem.spec_info != null && nProductItem.spec_info.length > 0) {
								showToast("请选择颜色和尺码！！");
								return;
							}
							selectid = nProductItem.goods_id;
						}
						// Both buy paths treat a non-zero resultCode as a server error to show,
						// and on success open the order confirmation page with the BuyResponse and
						// user key.
						RequestManager.buy(getAttachedActivity(), userkey, new String[]{selectid}, new int[]{num}, new RequestManager.RequestCallback() {

							@Override
							public void onRequestResult(int requestCode,
									long taskId, BaseResponse response,
									BaseParser.DataFrom from) {
								if (response.resultCode != 0) {
									showToast(response.error);
								}else {
									BuyResponse mSubmitOrderResponse = (BuyResponse)response;
									ShoppingCartMakesureOrderFragment shoppingCartMakesureOrderFragment = new ShoppingCartMakesureOrderFragment(mSubmitOrderResponse,userkey);
									add(getActivity(), shoppingCartMakesureOrderFragment, true);
								}
							}

							@Override
							public void onRequestError(int requestCode,
									long taskId, ErrorInfo error) {
								showToast("网络错误，请重试！");
							}

						});
					}else{
						// With two goods where the first has no specs and the second had a size
						// tapped, combineSelectid becomes [first goods_id, resolved id] and
						// combinenum stays [1, 1] unless a row's count changed.
						LogUtil.w(TAG, "combineSelectid"+combineSelectid);
						LogUtil.w(TAG, "combinenum"+combinenum);
						// A goods without spec choices is bought as itself.
						for (int i = 0; i < combineSelectid.length; i++) {
							if (combineSelectid[i] == null) {
								ProductItem.SpecInfo[] specs = mGoodsInfo[i].goods_item.spec_info;
								if (specs != null && specs.length > 0) {
									showToast("请选择颜色和尺码！！");
									return;
								}
								combineSelectid[i] = mGoodsInfo[i].goods_id;
							}
						}
						RequestManager.buy(getAttachedActivity(), userkey, combineSelectid, combinenum, new RequestManager.RequestCallback() {

							@Override
							public void onRequestResult(int requestCode,
									long taskId, BaseResponse response,
									BaseParser.DataFrom from) {
								if (response.resultCode != 0) {
									showToast(response.error);
								}else {
									BuyResponse mSubmitOrderResponse = (BuyResponse)response;
									ShoppingCartMakesureOrderFragment shoppingCartMakesureOrderFragment = new ShoppingCartMakesureOrderFragment(mSubmitOrderResponse,userkey);
									add(getActivity(), shoppingCartMakesureOrderFragment, true);
								}
							}

							@Override
							public void onRequestError(int requestCode,
									long taskId, ErrorInfo error) {
								showToast("网络错误，请重试！");
							}

						});	
					}
				}else {
					// The choice is reported only once a spec value has been tapped; afterwards
					// the fragment goes back to the caller.
					if (callback != null) {
						if (selectid != null) {
							callback.onSelectCallback(selectid);
							getActivity().onBackPressed();
						}else {
							showToast("请选择颜色和尺码！！");
						}
					}
				}
			}
		});
		return view;
	}

	/**
	 * One list row, for one goods item, with a spec picker, a quantity counter and an image that
	 * is refreshed when a combined spec choice resolves to a different goods id.
	 */
	public class CombineGoodsInfo extends AbsAdapterItem {
		/**
		 * Storage counts from the last successful lookup, read at this row's index; the plus
		 * button refuses every increase until it is loaded.
		 */
		int[] goods_storage;
		ProductItem mProductItem;
		ExtendImageView image;
		TextView select_product_name;
		/**
		 * Position in the combined arrays; the single-product constructor leaves it 0.
		 */
		private int index;
		/**
		 * mSelectedSpecView holds the selected value of the spec named "颜色" (colour), and
		 * nSelectedSpecView holds the selected value of any other spec, so each slot has at most
		 * one selected view.
		 */
		private View mSelectedSpecView,nSelectedSpecView;
		public CombineGoodsInfo(CombineItem.GoodsInfo goodsinfo, int size) {
			mProductItem = goodsinfo.goods_item;
			index = size;
		}
		public CombineGoodsInfo(ProductItem productItem) {
			mProductItem = productItem;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_details_select_product_list");
			View view = View.inflate(getAttachedActivity(), layout, null);
			int id = ResourceUtil.getId(getAttachedActivity(), "spec_layouts");
			ViewGroup spec_layouts = (ViewGroup) view.findViewById(id);
			spec_layouts.setVisibility(View.VISIBLE);
			// Rows whose product has no spec info hide the spec area entirely.
			if (mProductItem.spec_info != null && mProductItem.spec_info.length > 0) {
				ensureSpecLayouts(spec_layouts, mProductItem.spec_info);
			}else {
				spec_layouts.setVisibility(View.GONE);
			}
			LogUtil.w(TAG, "goods_storageids;"+goods_storageids);
			RequestManager.loadProductStorage(getAttachedActivity(),userkey, goods_storageids , new RequestManager.RequestCallback() {
				@Override
				public void onRequestResult(int requestCode,long taskId, BaseResponse response,
						BaseParser.DataFrom from) {
					// On success the counts are copied in response order into goods_storage,
					// replacing any earlier array.
					if (response.resultCode == 0) {
						ProductStorageResponse mProductStorageResponse = (ProductStorageResponse)response;
						goods_storage = new int[mProductStorageResponse.datas.goods_list.length];
						if (mProductStorageResponse !=null) {
							if (mProductStorageResponse.datas.goods_list.length > 0) {
								for (int i = 0; i < mProductStorageResponse.datas.goods_list.length; i++) {
									goods_storage[i] = mProductStorageResponse.datas.goods_list[i].goods_storage;
								}
							}
						}
					}else {
						showToast(response.error);
					}
				}
				@Override
				public void onRequestError(int requestCode, long taskId,
						ErrorInfo error) {
				}
			});
			id = ResourceUtil.getId(getAttachedActivity(), "num_num");
			TextView num_num = (TextView) view.findViewById(id);
			id = ResourceUtil.getId(getAttachedActivity(), "num_reduction");
			View num_reduction = view.findViewById(id);
			// Reads the shown count rather than num, because num is shared with other rows. From a
			// display of 3, num becomes 2 and is shown; from a display of 1, num becomes 0, a
			// toast appears and num is reset to 1.
			num_reduction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int a = Integer.parseInt(num_num.getText().toString());
					num = a-1;
					if (num < 1) {
						showToast("至少1个");
						num = 1;
					}else {
						num_num.setText(""+num);
					}
					// combinenum is null in single-product mode, where num itself is what gets
					// bought.
					if (combinenum != null) {
						combinenum[index] = num;
					}
				}
			});
			id = ResourceUtil.getId(getAttachedActivity(), "num_add");
			View num_add = view.findViewById(id);
			num_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int a = Integer.parseInt(num_num.getText().toString());
					num = a+1;
					// An increase is kept while the new count does not pass this row's storage.
					// For example, with storage 5, a display of 4 goes to 5, but a display of 5 is
					// refused and num drops back to 5.
					if (goods_storage != null && num <= goods_storage[index]) {
						if (combinenum != null) {
							combinenum[index] = num;
						}
						num_num.setText(""+num);
					}else {
						showToast("库存不足！！");
						num = num-1;
					}
				}
			});
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewTools.autoFitViewDimension(image, parent,ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
			id = ResourceUtil.getId(getAttachedActivity(), "select_product_name");
			select_product_name = (TextView)view.findViewById(id);
			select_product_name.setText(mProductItem.goods_name);
			id = ResourceUtil.getId(getAttachedActivity(), "select_product_money");
			TextView select_product_money = (TextView)view.findViewById(id);
			select_product_money.setText(""+mProductItem.goods_price);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			image = (ExtendImageView) view.findViewById(id);

			try {
				image.setImageDataSource(
						mProductItem.imageInfo.url,
						null,
						BitmapLoader.DecodeMode.FIT_WIDTH);
				image.startImageLoad();
			} catch (Exception e) {
			}
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {

		}
		private void ensureSpecLayouts(final ViewGroup spec_layouts,
				final ProductItem.SpecInfo[] specInfos) {
			// The spec layouts are added on the main handler one second after the row is created,
			// so spec buttons appear with that delay.
			AndroidUtils.MainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					for (ProductItem.SpecInfo specInfo : specInfos) {
						View specLayout = makeSpecLayout(specInfo);
						spec_layouts.addView(specLayout);
					}
				}
			}, 1000);
		}

		/**
		 * One block per spec: a "name:" label followed by a flow of tappable values, and with no
		 * values only the label is shown.
		 */
		private View makeSpecLayout(ProductItem.SpecInfo specInfo) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_spec_layout");
			View view = View.inflate(getAttachedActivity(), layout, null);
			// Layout params are supplied only when inflation gave none, so the block fills the
			// width and wraps its height.
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			int id = ResourceUtil.getId(getAttachedActivity(), "spec_name");
			TextView spec_name = (TextView)view.findViewById(id);
			spec_name.setText(specInfo.spec_name+":");
			id = ResourceUtil.getId(getAttachedActivity(), "spec_items");
			FlowLayout spec_items = (FlowLayout)view.findViewById(id);

			if (specInfo.spec_values != null && specInfo.spec_values.length > 0) {
				for (ProductItem.SpecValue specValue : specInfo.spec_values) {
					View specView = makeSpecView(specInfo,specValue);
					spec_items.addView(specView);
				}
			}

			return view;
		}

		/**
		 * The SpecValue is stored as the view's tag so a later tap on the other spec slot can read
		 * it back when resolving the goods id.
		 */
		private View makeSpecView(final ProductItem.SpecInfo specInfo,final ProductItem.SpecValue specValue) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "product_spec_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			view.setTag(specValue);
			if (view.getLayoutParams() == null) {
				ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(
						ViewGroup.MarginLayoutParams.WRAP_CONTENT,
						ViewGroup.MarginLayoutParams.WRAP_CONTENT);
				// 10dp left and bottom margins space the values inside the flow layout.
				int space = AndroidUtils.dp2px(getAttachedActivity(), 10.0F);
				p.setMargins(space, 0, 0, space);
				view.setLayoutParams(p);
			}
			int id = ResourceUtil.getId(getAttachedActivity(), "text");
			TextView text = (TextView)view.findViewById(id);
			text.setText(specValue.spec_value);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a value deselects the previous one in the same slot, giving single
					// choice per slot with two slots in total.
					if (specInfo.spec_name.equals("颜色")) {
						if (mSelectedSpecView != null) {
							mSelectedSpecView.setSelected(false);
						}
						mSelectedSpecView = v;
						mSelectedSpecView.setSelected(true);
					}else {
						if (nSelectedSpecView != null) {
							nSelectedSpecView.setSelected(false);
						}
						nSelectedSpecView = v;
						nSelectedSpecView.setSelected(true);
					}
					// The goods id comes from the tapped value together with the value selected in
					// the other slot, if any. In combined mode it is stored at this row's index,
					// and product info is then reloaded to refresh this row's name and image.
					View otherView = specInfo.spec_name.equals("颜色") ? nSelectedSpecView : mSelectedSpecView;
					ProductItem.SpecValue other = otherView == null ? null : (ProductItem.SpecValue)otherView.getTag();
					if (nProductItem != null) {
						selectid = nProductItem.findSpecGoods(specValue, other).goods_id;
					}else{
						combineSelectid[index] = mProductItem.findSpecGoods(specValue, other).goods_id;
						// The info request is made for the newly resolved goods id alone; an error
						// is shown as a toast, and a network error is ignored.
						RequestManager.loadProductInfo(getAttachedActivity(), new String[]{combineSelectid[index]}, new RequestManager.RequestCallback() {

							@Override
							public void onRequestResult(int requestCode,
									long taskId, BaseResponse response,
									BaseParser.DataFrom from) {
								if (response.resultCode == 0) {
									ProductInfoResponse mProductInfoResponse = (ProductInfoResponse)response;
									if (mProductInfoResponse !=null) {
										if (mProductInfoResponse.datas.goods_list.length > 0) {
											for (final ProductItem goods_list :mProductInfoResponse.datas.goods_list) {
												// Each returned goods posts its own update, so with
												// several results the last one posted sets the name
												// and image.
												AndroidUtils.MainHandler.post(new Runnable() {														
													@Override
													public void run() {
														select_product_name.setText(goods_list.goods_name);
														image.setImageDataSource(
																goods_list.imageInfo.url,
																null,
																BitmapLoader.DecodeMode.FIT_WIDTH);
														image.startImageLoad();
													}
												});
											}
										}
									}
								}else {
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
			return view;
		}

	}
}
