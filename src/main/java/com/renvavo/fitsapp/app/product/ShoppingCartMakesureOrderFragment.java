/*
 * Builds a checkout screen from a BuyResponse: the user's addresses are loaded into one list,
 * where tapping a row picks the delivery address, and a second list shows, for each store, a
 * header row, one row per goods item and a footer with the store subtotal and a message box.
 * onCreateView fills the parallel arrays ids and nums with one slot per goods item in store order,
 * and sizes tv, storeIds and messages with one slot per store. Rows created later write into those
 * shared arrays and into addressId and allMoneyList. The payment click reads all of them at submit
 * time, sends them to confirmOrder, and opens the order details when order ids come back.
 */
package com.renvavo.fitsapp.app.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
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
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.AddressInfo;
import com.renvavo.fitsapp.data.BuyInfo;
import com.renvavo.fitsapp.data.ProductSpecInfo;
import com.renvavo.fitsapp.data.response.AddressListResponse;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.BuyResponse;
import com.renvavo.fitsapp.data.response.ConfirmOrderResponse;
import com.renvavo.fitsapp.data.response.ProductInfoResponse;
import com.renvavo.fitsapp.data.response.ProductSpecInfoResponse;
import com.renvavo.fitsapp.data.response.ProductStorageResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartMakesureOrderFragment extends BaseFragment {
	/**
	 * Checkout data passed in by the caller; its datas.store_cart_list drives the goods rows, the
	 * order arrays and the starting total.
	 */
	private BuyResponse mSubmitOrderResponse;
	private String userkey;
	private ScrollListView makesure_order;
	public BaseAdapter<AbsAdapterItem> checkstand_adapter;
	private ScrollListView checkstand;
	private TextView money;
	/**
	 * ids and nums are parallel and indexed by a running counter across all stores: two stores
	 * with 2 and 3 goods use indices 0–1 and 2–4.
	 */
	private String[] ids;
	/**
	 * Stays null until an address row is checked; the payment click refuses to submit while it is
	 * null.
	 */
	private String addressId;
	private int[] nums;
	/**
	 * Order total: summed from price times quantity in onCreateView, overwritten by the quantity
	 * dialog, and handed to the order details fragment.
	 */
	private float allMoneyList;
	/**
	 * messages and storeIds are indexed by store position and filled only when that store footer's
	 * message button is tapped; other slots stay null.
	 */
	private String[] messages;
	private String[] storeIds;
	/**
	 * One subtotal TextView per store, registered by each footer row when it is created, so the
	 * quantity dialog can read and rewrite that store's subtotal.
	 */
	private TextView[] tv;

	/**
	 * The key is passed unchanged to every RequestManager call and to the fragments opened from
	 * here.
	 */
	public ShoppingCartMakesureOrderFragment(BuyResponse submitOrderResponse,
			String key) {
		mSubmitOrderResponse = submitOrderResponse;
		userkey = key;
	}

	public BaseAdapter<AbsAdapterItem> makesure_order_adapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout id is looked up by name and stored in mLayoutResID before the base
		// onCreateView runs; every child view below is found in the view that call returns.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"shopping_cart_makesure_order_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		final int id = ResourceUtil.getId(getAttachedActivity(),
				"makesure_back");
		View makesure_back = view.findViewById(id);
		makesure_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "\u540e\u9000");
				getAttachedActivity().onBackPressed();
			}
		});

		int id2 = ResourceUtil.getId(getAttachedActivity(), "address");
		View address = view.findViewById(id2);
		address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "\u65b0\u5efa\u5730\u5740");
				// Opens the address edit fragment with the same checkout response and key, so that
				// fragment can rebuild this screen afterwards.
				add(getActivity(),
						new ShoppingCartEditAddressFragment(
								mSubmitOrderResponse, userkey, true),
						true);
			}
		});

		id2 = ResourceUtil.getId(getAttachedActivity(), "makesure_order");
		makesure_order = (ScrollListView) view.findViewById(id2);
		// The address list starts empty; rows are added only when loadAddressList answers.
		makesure_order_adapter = new BaseAdapter<>();
		makesure_order.setAdapter(makesure_order_adapter);
		makesure_order_adapter.clear();

		// Request errors are ignored here. On success each AddressInfo becomes one row; an empty
		// address_list adds nothing, so the user can only add an address.
		RequestManager.loadAddressList(getAttachedActivity(), userkey,
				new RequestManager.RequestCallback() {

					@Override
					public void onRequestError(int requestCode, long taskId,
							ErrorInfo error) {

					}

					@Override
					public void onRequestResult(int requestCode, long taskId,
							BaseResponse response, BaseParser.DataFrom from) {
						// A resultCode of 0 is treated as success; any other code shows the
						// response's error text.
						if (response.resultCode == 0) {
							AddressListResponse mAddressListResponse = (AddressListResponse) response;
							if (mAddressListResponse != null
									&& mAddressListResponse.datas.address_list.length > 0) {
								for (AddressInfo addressList : mAddressListResponse.datas.address_list) {
									makesure_order_adapter
											.addItem(new ShoppingCartMakesureOrder(
													addressList));
								}
							}
						} else {
							showToast(response.error);
						}
					}
				});

		id2 = ResourceUtil.getId(getAttachedActivity(), "money");
		money = (TextView) view.findViewById(id2);

		id2 = ResourceUtil.getId(getAttachedActivity(), "checkstand");
		checkstand = (ScrollListView) view.findViewById(id2);
		checkstand_adapter = new BaseAdapter<>();
		checkstand.setAdapter(checkstand_adapter);
		checkstand_adapter.clear();

		// count all goods across stores to size the order arrays
		int idsSize = 0;
		for (BuyInfo.StoreOrderInfo store_cart_list : mSubmitOrderResponse.datas.store_cart_list) {
			for (int j = 0; j < store_cart_list.goods_list.length; j++) {
				idsSize++;
			}
		}
		ids = new String[idsSize];
		nums = new int[idsSize];
		int leg = 0;
		List<AbsAdapterItem> list;
		BuyInfo.StoreOrderInfo store_cart_list;
		// Each store adds its rows in a fixed order: header, its goods rows, then the footer.
		// Adapter positions therefore run header, goods…, footer for every store.
		for (int i = 0; i < mSubmitOrderResponse.datas.store_cart_list.length; i++) {
			list = new ArrayList<AbsAdapterItem>();
			// tv, storeIds and messages get one slot per store, indexed by i; footer rows and
			// their message buttons fill them later.
			tv = new TextView[mSubmitOrderResponse.datas.store_cart_list.length];
			storeIds = new String[mSubmitOrderResponse.datas.store_cart_list.length];
			messages = new String[mSubmitOrderResponse.datas.store_cart_list.length];
			// Per-store subtotal as a float: prices "12.50" ×2 and "3.00" ×1 give 28.0.
			float moneyList = 0;
			for (int j = 0; j < mSubmitOrderResponse.datas.store_cart_list[i].goods_list.length; j++) {
				store_cart_list = mSubmitOrderResponse.datas.store_cart_list[i];
				if (nums[leg] == 0)
					nums[leg] = store_cart_list.goods_list[j].goods_num;
				// goods_price is a string parsed with Float.parseFloat; a non-numeric price throws
				// NumberFormatException out of onCreateView.
				moneyList += Float
						.parseFloat(store_cart_list.goods_list[j].goods_price)
						* store_cart_list.goods_list[j].goods_num;
				ids[leg] = store_cart_list.goods_list[j].goods_id;
				nums[leg] = store_cart_list.goods_list[j].goods_num;
				// Each goods row gets its store's goods array, its index j within that array, its
				// global slot leg in nums, and its store index i into tv.
				list.add(new ShoppingCartCheckstandItem(
						store_cart_list.goods_list, j, leg, i));
				leg++;
			}
			checkstand_adapter
					.addItem(new ShoppingCartCheckstand(list,
							mSubmitOrderResponse.datas.store_cart_list[i]));
			checkstand_adapter.addItems(list);
			// The footer computes its own subtotal from the same goods list rather than reusing
			// moneyList.
			checkstand_adapter
					.addItem(new ShoppingCartCheckstandItemList(
							mSubmitOrderResponse.datas.store_cart_list[i], i));
			allMoneyList += moneyList;
		}
		// The total is shown as the raw float string, e.g. 28.0 displays "28.0".
		money.setText(allMoneyList + "");

		id2 = ResourceUtil.getId(getAttachedActivity(), "payment");
		View payment = view.findViewById(id2);
		payment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "\u7acb\u5373\u4e0b\u5355");
				if (addressId != null) {
					// Both arrays are allocated only inside the per-store loop, so they are null
					// here only when store_cart_list was empty; one empty-string entry is then
					// sent instead.
					if (messages == null && storeIds == null) {
						messages = new String[] { "" };
						storeIds = new String[] { "" };
					}
					// nums holds any quantities changed through the dialog, so the order is placed
					// with the edited counts. Request errors are ignored.
					RequestManager.confirmOrder(getAttachedActivity(), userkey,
							ids, nums, addressId, storeIds, messages,
							new RequestManager.RequestCallback() {

								@Override
								public void onRequestError(int requestCode,
										long taskId, ErrorInfo error) {

								}

								@Override
								public void onRequestResult(int requestCode,
										long taskId, BaseResponse response,
										BaseParser.DataFrom from) {
									if (response.resultCode == 0) {
										ConfirmOrderResponse mConfirmOrderResponse = (ConfirmOrderResponse) response;
										if (mConfirmOrderResponse != null
												&& mConfirmOrderResponse.datas.order_ids.length > 0) {
											// Opens the order details with the returned order ids
											// and the total as it stands at submit time.
											add(getActivity(),
													new ShoppingCartOrderDetailsFragment(
															userkey,
															mConfirmOrderResponse.datas.order_ids,
															allMoneyList), true);
										}
									} else {
										showToast(response.error);
									}

								}
							});
				} else {
					// Shown when no address row is checked, including when the checked address was
					// deleted.
					showToast("\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01\uff01");
				}
			}
		});

		return view;
	}

	/**
	 * One row in the address list, bound to a single AddressInfo for display, deletion and
	 * selection.
	 */
	private class ShoppingCartMakesureOrder extends AbsAdapterItem {
		private AddressInfo addressList;

		public ShoppingCartMakesureOrder(AddressInfo address) {
			addressList = address;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"shopping_cart_makesure_order_list");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			// The delete button removes the address on the server. On success it drops this row
			// from the adapter and clears addressId if this row was the selected one, so payment
			// cannot submit a deleted address.
			int id = ResourceUtil.getId(getAttachedActivity(), "makesure_del");
			View makesure_del = view.findViewById(id);
			makesure_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RequestManager.deleteAddress(getAttachedActivity(),
							userkey, addressList.address_id,
							new RequestManager.RequestCallback() {

								@Override
								public void onRequestError(int requestCode,
										long taskId, ErrorInfo error) {

								}

								@Override
								public void onRequestResult(int requestCode,
										long taskId, BaseResponse response,
										BaseParser.DataFrom from) {
									if (response.resultCode == 0) {
										makesure_order_adapter
												.removeItem(ShoppingCartMakesureOrder.this);
										if (addressId != null
												&& addressId.equals(addressList.address_id)) {
											addressId = null;
										}
										showToast("\u5df2\u5220\u9664!!!");
									} else {
										showToast(response.error);
									}
								}
							});
				}
			});

			id = ResourceUtil.getId(getAttachedActivity(), "consignee");
			TextView consignee = (TextView) view.findViewById(id);
			consignee.setText(addressList.true_name);

			id = ResourceUtil.getId(getAttachedActivity(), "mob_phone");
			TextView mob_phone = (TextView) view.findViewById(id);
			mob_phone.setText(addressList.mob_phone);

			id = ResourceUtil.getId(getAttachedActivity(), "tel_phone");
			TextView tel_phone = (TextView) view.findViewById(id);
			tel_phone.setText(addressList.tel_phone);

			id = ResourceUtil.getId(getAttachedActivity(), "address");
			TextView address = (TextView) view.findViewById(id);
			// area_info and address are joined with no separator between them.
			address.setText(addressList.area_info + addressList.address);

		}

		/**
		 * Address rows load no images, so both resource hooks do nothing.
		 */
		@Override
		public void onLoadViewResource(View innerView, int position,
				ViewGroup parent) {
		}

		@Override
		public void onRecycleViewResource(View innerView, int position,
				ViewGroup parent) {
		}

		/**
		 * Each row keeps its own check state. addressId is set when a row becomes checked, so it
		 * holds the address of the last row checked, and is cleared when that row is unchecked.
		 */
		boolean mChecked;

		/**
		 * Each click flips mChecked and restyles the cart_true image. Unchecked uses the product_c
		 * background and choose drawable; checked uses red and the true drawable. Checking another
		 * row leaves earlier rows looking checked, while addressId follows the latest one.
		 */
		@Override
		public void onItemClick(View adapterView, ViewGroup parent,
				View view, int position, long id) {
			mChecked = !mChecked;
			int viewId = ResourceUtil.getId(getAttachedActivity(), "cart_true");
			ImageView cart_true = (ImageView) view.findViewById(viewId);
			if (!mChecked) {
				cart_true.setBackgroundColor(getResources().getColor(
						R.color.product_c));
				cart_true.setImageDrawable(getResources().getDrawable(
						R.drawable.shopping_cart_choose));
				if (addressId != null
						&& addressId.equals(addressList.address_id)) {
					addressId = null;
				}
			} else {
				cart_true
						.setBackgroundColor(getResources().getColor(R.color.red));
				cart_true.setImageDrawable(getResources().getDrawable(
						R.drawable.shopping_cart_true));
				addressId = addressList.address_id;
			}

		}
	}

	/**
	 * Store header row showing the store photo and name.
	 */
	private class ShoppingCartCheckstand extends AbsAdapterItem {
		private BuyInfo.StoreOrderInfo storeCartList;
		private List<AbsAdapterItem> mList;

		public ShoppingCartCheckstand(List<AbsAdapterItem> list,
				BuyInfo.StoreOrderInfo store_cart_list) {
			mList = list;
			storeCartList = store_cart_list;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"shopping_cart_makesure_order_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "photo");
			ShapeImageView photo = (ShapeImageView) view.findViewById(id);
			photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The photo is sized to the parent's width at a 1:1 ratio.
			ViewTools.autoFitViewDimension(photo, parent,
					ViewTools.FitMode.FIT_IN_WIDTH, 1f);

			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(storeCartList.store_info.store_name);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "photo");
			ShapeImageView photo = (ShapeImageView) view.findViewById(id);
			// Any exception from setting up the image load, such as a null imageInfo, is swallowed
			// and the photo stays empty.
			try {
				photo.setImageDataSource(
						storeCartList.store_info.imageInfo.url, null,
						BitmapLoader.DecodeMode.FIT_WIDTH);
				photo.startImageLoad();
			} catch (Exception e) {
			}
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {

		}
	}

	/**
	 * One goods row. index is the position in goodsList, leg is the slot in nums, and indexi is
	 * the store's slot in tv.
	 */
	private class ShoppingCartCheckstandItem extends AbsAdapterItem {
		private BuyInfo.GoodsInfo[] goodsList;
		int index;
		ShoppingCartCheckstandItemList scci;
		int leg;
		int indexi;

		public ShoppingCartCheckstandItem(BuyInfo.GoodsInfo[] goods_list,
				int j, int legsize, int i) {
			goodsList = goods_list;
			index = j;
			leg = legsize;
			indexi = i;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"shopping_cart_makesure_order_item_list");
			View view = View.inflate(getAttachedActivity(), layout, null);
			// The quantity text is set once from goods_num when the view is created; afterwards
			// only the quantity dialog changes it.
			int id = ResourceUtil.getId(getAttachedActivity(), "num");
			TextView num = (TextView) view.findViewById(id);
			num.setText(goodsList[index].goods_num + "");
			
			int id2 = ResourceUtil.getId(getAttachedActivity(), "delect");
			View delect = view.findViewById(id2);
			// Tapping this view fetches the stock for this goods_id. It then shows a dialog where
			// a new quantity can be typed, bounded by that stock.
			delect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RequestManager.loadProductStorage(getAttachedActivity(), userkey,
							new String[] { goodsList[index].goods_id }, new RequestManager.RequestCallback() {

								@Override
								public void onRequestError(int requestCode, long taskId,
										ErrorInfo error) {
									
								}

								@Override
								public void onRequestResult(int requestCode, long taskId,
										final BaseResponse response, BaseParser.DataFrom from) {
									if (response.resultCode == 0) {
										final ProductStorageResponse mProductStorageResponse = (ProductStorageResponse) response;
										if (mProductStorageResponse != null
												&& mProductStorageResponse.datas.goods_list.length > 0) {
											// The dialog and the views it touches are built in a
											// Runnable posted to AndroidUtils.MainHandler, so they
											// run on the main thread.
											AndroidUtils.MainHandler.post(new Runnable() {

												@Override
												public void run() {
													// The stock is taken from the first entry of the
													// response.
													goods_storage = mProductStorageResponse.datas.goods_list[0].goods_storage;
													AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
													EditText et = new EditText(getActivity());
													// numm is the quantity shown before the edit, parsed
													// as a float and truncated: "2" gives 2.
													final int numm = (int)Float.parseFloat(num.getText().toString());
													ad.setTitle("\u8bf7\u8f93\u5165\u8d2d\u4e70\u6570\u91cf,\u8fd8\u6709\u5e93\u5b58\uff1a"+goods_storage).setIcon(android.R.drawable.ic_dialog_info)  
												    .setView(et)  
												    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {  
												                  
												                public void onClick(DialogInterface dialog, int which) {  
												                	
												                	// Reads the displayed total and this store's
												                	// subtotal. allm keeps the old subtotal, so alln −
												                	// allm later gives the change.
												                	float moneyall = Float.parseFloat(money.getText().toString());
																	float alln = Float.parseFloat(tv[indexi].getText().toString());
																	float allm = Float.parseFloat(tv[indexi].getText().toString());
																	final int numn;
																	// Input that is not a number, or is below 1, closes
																	// the dialog with nothing changed. A fractional
																	// entry such as "2.7" is truncated to 2 for the
																	// maths, but the raw text is shown in num.
																	try {
																		numn = (int)Float.parseFloat(et.getText().toString());
																	} catch (NumberFormatException e) {
																		return;
																	}
																	if (numn < 1) {
																		return;
																	}
																	num.setText(et.getText().toString());
																	// Within stock, the subtotal grows by price × (new −
																	// old) and is rounded half-up to 2 decimals.
																	// Example: price 10.00, quantity 2→5, subtotal 20.0
																	// becomes 50.0 and a total of 50.0 becomes 80.0.
																	// nums[leg] is also updated so confirmOrder sends 5.
																	if(numn<=goods_storage){
																		alln += Float.parseFloat(goodsList[index].goods_price)*
																				(numn-numm);
																		alln = new BigDecimal(alln).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
																		tv[indexi].setText(alln+"");
																		moneyall += alln-allm;
																		moneyall = new BigDecimal(moneyall).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
																		money.setText(moneyall+"");
																		allMoneyList = moneyall;
																		nums[leg] = numn;
																	}else{
																		// Over stock, a toast reports the remaining stock
																		// and num is put back to numm; nums and both totals
																		// are unchanged.
																		showToast("\u5e93\u5b58\u4e0d\u8db3\uff0c\u53ea\u5269\u4e0b"+goods_storage+"\u4ef6");
																		num.setText(numm+"");
																	}
												                }  
												            }).setNegativeButton("\u53d6\u6d88", null);  
												    ad.show();// show the dialog
												}

											});
										}
									} else {
										showToast(response.error);
									}
								}
							});
				}
				
			});

			// Spec details are fetched per goods row when its view is created. Each spec item is
			// handled on the main thread: one fixed name writes color_name, a second writes
			// num_name, and any other name hides num_name.
			id = ResourceUtil.getId(getAttachedActivity(), "color_name");
			TextView color_name = (TextView) view.findViewById(id);
			
			id = ResourceUtil.getId(getAttachedActivity(), "num_name");
			TextView num_name = (TextView) view.findViewById(id);
			
			RequestManager.loadProductSpecInfo(getAttachedActivity(), new String[] {
				goodsList[index].goods_id }, new RequestManager.RequestCallback() {

					@Override
					public void onRequestError(int requestCode, long taskId,
							ErrorInfo error) {
						
					}

					@Override
					public void onRequestResult(int requestCode, long taskId,
							final BaseResponse response, BaseParser.DataFrom from) {
						if (response.resultCode == 0) {
							final ProductSpecInfoResponse mProductSpecInfoResponse = (ProductSpecInfoResponse) response;
							if (mProductSpecInfoResponse != null
									&& mProductSpecInfoResponse.datas.goods_spec.length > 0) {
								for (final ProductSpecInfo goods_spec : mProductSpecInfoResponse.datas.goods_spec) {
									for (final ProductSpecInfo.SpecItem goodsspec : goods_spec.goods_spec) {
										AndroidUtils.MainHandler.post(new Runnable() {

											@Override
											public void run() {
												if (goodsspec.name.equals("\u989c\u8272")) {
													color_name.setText(goodsspec.name+": "+goodsspec.value+";");
												}else if (goodsspec.name.equals("\u5c3a\u7801")) {
													num_name.setText(goodsspec.name+": "+goodsspec.value+";");
												}else{
													num_name.setVisibility(View.GONE);
												}
												
											}

										});
									}
								}
							}
						} else {
							showToast(response.error);
						}
					}

			});
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			// The image is fitted to the parent width at 1:1, and the name and price are shown as
			// given in the goods data.
			int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
			ExtendImageView cart_item_head = (ExtendImageView) view
					.findViewById(id);
			cart_item_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewTools.autoFitViewDimension(cart_item_head, parent,
					ViewTools.FitMode.FIT_IN_WIDTH, 1f);

			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(goodsList[index].goods_name);
			
			id = ResourceUtil.getId(getAttachedActivity(), "item_new_money");
			TextView item_new_money = (TextView) view.findViewById(id);
			item_new_money.setText(goodsList[index].goods_price);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
			ExtendImageView cart_item_head = (ExtendImageView) view
					.findViewById(id);
			// Image setup exceptions are swallowed, as in the store header.
			try {
				cart_item_head.setImageDataSource(
						goodsList[index].imageInfo.url, null,
						BitmapLoader.DecodeMode.FIT_WIDTH);
				cart_item_head.startImageLoad();
			} catch (Exception e) {
			}
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {

		}

		/**
		 * The image's click listener is installed only here, so the picture opens product details
		 * only after the row has been clicked once. The image tap loads the product info and opens
		 * ProductDetailsFragment with the first goods entry returned.
		 */
		@Override
		public void onItemClick(View adapterView, ViewGroup parent,
				View view, int position, long id2) {
			int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
			ExtendImageView cart_item_head = (ExtendImageView) view
					.findViewById(id);
			cart_item_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RequestManager.loadProductInfo(getAttachedActivity(),
							new String[] { goodsList[index].goods_id },
							new RequestManager.RequestCallback() {

								@Override
								public void onRequestError(int requestCode,
										long taskId, ErrorInfo error) {
									
								}

								@Override
								public void onRequestResult(int requestCode,
										long taskId, BaseResponse response,
										BaseParser.DataFrom from) {
									if (response.resultCode == 0) {
										ProductInfoResponse mProductInfoResponse = (ProductInfoResponse) response;
										if (mProductInfoResponse != null
												&& mProductInfoResponse.datas.goods_list.length > 0) {
											add(getActivity(),
													new ProductDetailsFragment(
															mProductInfoResponse.datas.goods_list[0]),
													true);
										}
									} else {
										showToast(response.error);
									}
								}
							});
					
				}
			});
		}
		/**
		 * Stock from the latest storage request made by this row; the quantity dialog compares the
		 * entered number against it.
		 */
		int goods_storage;
	}

	/**
	 * Store footer row; index is the store's position, used for tv, storeIds and messages.
	 */
	private class ShoppingCartCheckstandItemList extends AbsAdapterItem {
		private BuyInfo.StoreOrderInfo goodsList;
		int index;

		private ShoppingCartCheckstandItemList(
				BuyInfo.StoreOrderInfo goods_list, int i) {
			goodsList = goods_list;
			index = i;
		}

		/**
		 * Accumulates price × quantity in onCreateView; it starts at 0 and is not reset inside
		 * that method.
		 */
		private float allMoney = 0;

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"shopping_cart_makesure_order_item2");
			View view = View.inflate(getAttachedActivity(), layout, null);
			int id = ResourceUtil.getId(getAttachedActivity(), "all_money");
			TextView all_money = (TextView) view.findViewById(id);
			for (BuyInfo.GoodsInfo gl : goodsList.goods_list) {
				allMoney += gl.goods_num
						* Float.parseFloat(gl.goods_price);
			}
			all_money.setText(allMoney + "");
			// Registers this subtotal view in the fragment's tv array so the quantity dialog of
			// this store's goods rows reads and rewrites it.
			ShoppingCartMakesureOrderFragment.this.tv[index] = all_money;

			id = ResourceUtil.getId(getAttachedActivity(), "leave_message");
			final EditText leave_message = (EditText) view.findViewById(id);

			id = ResourceUtil.getId(getAttachedActivity(), "message_btn");
			TextView message_btn = (TextView) view.findViewById(id);
			message_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a tap on this button stores the store id and current message text;
					// editing the field without tapping leaves the slot as it was.
					storeIds[index] = goodsList.store_info.store_id;
					messages[index] = leave_message.getText().toString();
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
}
