/*
 * Runs the shopping cart screen. It loads the user's delivery addresses and cart lines through
 * RequestManager into two scrolling lists, and groups the cart lines under one header row per
 * store. It keeps a running total in allMoney, shown in all_money: row checks, store checks,
 * quantity changes and deletes adjust it, and select-all recomputes it. Goods rows write their
 * cart id and quantity into the shared ids and nums arrays, indexed by the line's position in the
 * server's cart list. Checkout sends those arrays with the chosen addressId. Select-all, store
 * toggles and checkout depend on the cart list response having arrived, since that response sizes
 * the row and id arrays.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser.DataFrom;
import android.extend.loader.BitmapLoader.DecodeMode;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.util.ViewTools.FitMode;
import android.extend.widget.ExtendImageView;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.RequestManager.RequestCallback;
import com.renvavo.fitsapp.app.WebViewActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.my.UserStoreFragment;
import com.renvavo.fitsapp.data.AddressInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.ShoppingCartItem;
import com.renvavo.fitsapp.data.StoreItem;
import com.renvavo.fitsapp.data.response.AddressListResponse;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.ConfirmOrderResponse;
import com.renvavo.fitsapp.data.response.ProductInfoResponse;
import com.renvavo.fitsapp.data.response.ShoppingCartListResponse;
import com.renvavo.fitsapp.data.response.StoreInfoResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment{

	/**
	 * List of store header rows and goods rows, fed by cart_list_adapter in the order built when
	 * the cart list loads.
	 */
	private ScrollListView cart_list;
	/**
	 * List of address rows; a checked row supplies addressId for checkout.
	 */
	private ScrollListView makesure_order;
	private BaseAdapter<AbsAdapterItem> cart_list_adapter;
	private BaseAdapter<AbsAdapterItem> makesure_order_adapter;
	private TextView all_money;
	/**
	 * Total of price times quantity over checked lines, kept as a float and rounded to two
	 * decimals through bd after every change; select-all recomputes it, other actions add or
	 * subtract one line's share.
	 */
	private float allMoney ;
	/**
	 * Scratch value reused by every rounding step; it carries nothing between them.
	 */
	private BigDecimal   bd;
	/**
	 * One header per distinct store, in order of first appearance; null until a non-empty cart
	 * list has loaded.
	 */
	private ShoppingStoreFragment[] mssFragmet;
	/**
	 * Goods rows indexed by each line's position in the server's cart list, so msgFragmet[j]
	 * matches ids[j] and nums[j].
	 */
	private ShoppingGoodsFragment[] msgFragmet;
	/**
	 * Current state of the select-all button; store and row clicks do not change it.
	 */
	private boolean checkAll = false;
	/**
	 * Loop bounds for select-all; they stay 0 until a non-empty cart list loads, which keeps its
	 * loops from touching the still-null arrays.
	 */
	private int checkAllStore = 0;
	private int checkAllGoods = 0;
	/**
	 * Account key passed with every request this screen sends.
	 */
	private String userkey ;
	
	/**
	 * Checkout payload parallel to msgFragmet: a checked line holds its cart id and quantity, an
	 * unchecked or deleted one holds null and 0. Both arrays go to confirmShoppingCartOrder whole,
	 * null slots included.
	 */
	private String[] ids ;
	private int[] nums;

	/**
	 * Last quantity set by a plus or minus callback; it is one field shared by every goods row,
	 * not one per row.
	 */
	private int num = 1;
	
	/**
	 * This is set whenever an address row becomes checked, and cleared when the row holding it is
	 * unchecked or deleted. Checkout is refused while it is null.
	 */
	private String addressId;

	/**
	 * Reads the key from the current login response, so a login response must exist when this
	 * fragment is built.
	 */
	public ShoppingCartFragment(){
		userkey = LoginHelper.getLoginResponse().datas.key;
	}
	
	/**
	 * Uses the caller's key instead of reading it from LoginHelper.
	 */
	public ShoppingCartFragment(String key) {
		super();
		userkey = key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "cart_back");
		View cart_back = (View) view.findViewById(id);
		cart_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "后退");
				getAttachedActivity().onBackPressed();
			}
			
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "address");
		View address = (View) view.findViewById(id);
		address.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "新建地址");
				// Pushes the address editor over this screen with the same key.
				add(getActivity(),new ShoppingCartEditAddressFragment(userkey,true,"shoppingcart"),true);
			}
			
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "makesure_order");
		this.makesure_order = (ScrollListView) view.findViewById(id);
		makesure_order_adapter = new BaseAdapter<AbsAdapterItem>();
        makesure_order.setAdapter(makesure_order_adapter);
        makesure_order_adapter.clear();
	    // Each returned address becomes one unchecked row; a non-zero resultCode shows the
	    // server's error text, and a request error is dropped without feedback.
	    RequestManager.loadAddressList(getAttachedActivity(), userkey,
	    		new RequestCallback() {

	    			@Override
	    			public void onRequestResult(int requestCode,long taskId, BaseResponse response, DataFrom from) {
	    				// resultCode 0 is treated as success by every callback in this class; any
	    				// other code shows response.error.
	    				if(response.resultCode == 0){
	    					AddressListResponse mAddressListResponse = (AddressListResponse)response;
	    					// The null check runs after the cast; datas and address_list are read
	    					// without one, and an empty list leaves the address rows empty.
	    					if(mAddressListResponse!=null&&mAddressListResponse.datas.address_list.length>0){
	    						for(AddressInfo addressList : mAddressListResponse.datas.address_list){
	    							makesure_order_adapter.addItem(new ShoppingCartMakesureOrder(addressList));
	    						}
	    					}
	    				}else {
	    	                showToast(response.error);
	    	            }
	    			}

	    			@Override
	    			public void onRequestError(int requestCode, long taskId,ErrorInfo error) {
	    			}
	    		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "all_money");
		all_money = (TextView) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "cart_list");
		cart_list = (ScrollListView) view.findViewById(id);
		cart_list_adapter = new BaseAdapter<AbsAdapterItem>();
        cart_list.setAdapter(cart_list_adapter);
        cart_list_adapter.clear();
        
	    RequestManager.loadShoppingCartList(getAttachedActivity(), userkey,
	    		new RequestCallback() {

	    			@Override
	    			public void onRequestResult(int requestCode,long taskId, BaseResponse response, DataFrom from) {
	    				if(response.resultCode == 0){
	    					ShoppingCartListResponse mSCR = (ShoppingCartListResponse)response;
	    					if(mSCR!=null&&mSCR.datas.cart_list.length>0){
	    						int count = 0;
	    						String[] storeIds = new String[mSCR.datas.cart_list.length];
	    						int[] firsts = new int[mSCR.datas.cart_list.length];
	    						
	    						// collect distinct store ids in order of first appearance
	    						for(int i=0;i< mSCR.datas.cart_list.length ;i++){
	    							// t counts earlier lines with the same store id; zero means
	    							// line i is that store's first, so the store is recorded with
	    							// i. The nested loop costs quadratic time in the number of
	    							// lines.
	    							int t=0;
	    							for(int j=i-1;j>=0;j--){
	    								if(mSCR.datas.cart_list[i].store_id.equals(mSCR.datas.cart_list[j].store_id)){
	    									++t;
	    								}
	    							}
	    							if(t==0){
	    								storeIds[count] = mSCR.datas.cart_list[i].store_id;
	    								firsts[count] = i;
	    								++count;
	    							}
	    						}

	    						// All arrays are sized here, after grouping; ids starts all null
	    						// and nums all 0, matching every row starting unchecked.
	    						checkAllStore = count;
	    						checkAllGoods = mSCR.datas.cart_list.length;
	    						mssFragmet = new ShoppingStoreFragment[checkAllStore];
	    						msgFragmet = new ShoppingGoodsFragment[checkAllGoods];
	    						ids = new String[checkAllGoods];
	    						nums = new int[checkAllGoods];
	    						
	    						for(int i=0;i<count;i++){
	    							List<AbsAdapterItem> mList = new ArrayList<AbsAdapterItem>();
	    							// The header is built from its store's first line and gets
	    							// mList before it is filled, so it sees every line added below
	    							// through the same list object.
	    							ShoppingStoreFragment mSSF = new ShoppingStoreFragment(mSCR.datas.cart_list[firsts[i]],mList,false);
	    							mssFragmet[i] = mSSF;
	    							for(int j=0;j<mSCR.datas.cart_list.length;j++){
	    								if(storeIds[i].equals(mSCR.datas.cart_list[j].store_id)){
	    									ShoppingGoodsFragment msfg = new ShoppingGoodsFragment(mSSF,mSCR.datas.cart_list[j],false,j);
	    									mList.add(msfg);
	    									msgFragmet[j] = msfg;
	    								}
	    							}
	    							// Header first, then its lines, which gives each store's block
	    							// the order shown in the example above.
	    							cart_list_adapter.addItem(mSSF);
	    							cart_list_adapter.addItems(mList);
	    						}

	    					}
	    				}else {
	    	                showToast(response.error);
	    	            }
	    			}

	    			@Override
	    			public void onRequestError(int requestCode, long taskId,ErrorInfo error) {
	    			}
	    		});
		
		
		id = ResourceUtil.getId(getAttachedActivity(), "all");
		View all = view.findViewById(id);
		id = ResourceUtil.getId(getAttachedActivity(), "all_test");
		View all_test = view.findViewById(id);
		// Flips select-all, sets every store and goods flag to the new state and recomputes the
		// total from scratch rather than adjusting it. For lines at 12.50 times 2 and 3.00 times
		// 1, checking gives 25.0 plus 3.0, so 28.0; unchecking gives 0.
		all.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				checkAll = !checkAll;
				if(!checkAll){
					all.setBackgroundColor(getResources().getColor(R.color.product_c));
					all_test.setBackgroundColor(getResources().getColor(R.color.product_c));
				}else{
					all.setBackgroundColor(getResources().getColor(R.color.red));
					all_test.setBackgroundColor(getResources().getColor(R.color.red));
				}
				
				// Only the flags change here; notifyDataSetChanged at the end redraws the rows,
				// and each goods row's onUpdateView then writes its ids and nums slot from the new
				// flag.
				for(int i=0;i<checkAllStore;i++){
					mssFragmet[i].storeChecked = checkAll;
				}
				
				allMoney = 0 ;
				for(int i=0;i<checkAllGoods;i++){
					msgFragmet[i].goodsChecked = checkAll;
					if(checkAll){
						// A deleted row stays in msgFragmet but has left its store's mList.
						if(msgFragmet[i].mParent.mList.contains(msgFragmet[i]))
							allMoney += msgFragmet[i].max * Float.parseFloat(msgFragmet[i].cartList.goods_price);
					}else {
						// When unchecking, the total is simply 0, set again on each pass.
						allMoney = 0 ; 
					}
				}
				// BigDecimal of the float takes its exact binary value, rounds HALF_UP to two
				// places, then returns to float; the text shows the float's own form, so 28 prints
				// as 28.0.
				bd=new BigDecimal(allMoney);
				allMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				all_money.setText(allMoney+"");
				cart_list_adapter.notifyDataSetChanged();
				
				
			}
			
		});
		id = ResourceUtil.getId(getAttachedActivity(), "money");
		LinearLayout money = (LinearLayout) view.findViewById(id);
		// Checkout needs addressId and a loaded cart list; ids turns non-null when a non-empty
		// cart list arrives, and which lines are checked shows only in its non-null slots.
		money.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "结账");
				if(addressId!=null){
					if(ids!=null){
						 // Sends the full ids and nums arrays with addressId; on success the
						 // returned order ids and the current total go to the order details
						 // screen.
						 RequestManager.confirmShoppingCartOrder(getAttachedActivity(), userkey, ids, nums, addressId, new String[]{""}, new String[]{""}, new RequestCallback() {
							
							@Override
							public void onRequestResult(int requestCode, long taskId,
									BaseResponse response, DataFrom from) {
								if(response.resultCode == 0){
									ConfirmOrderResponse  mConfirmOrderResponse = (ConfirmOrderResponse)response;
									if(mConfirmOrderResponse!=null&&mConfirmOrderResponse.datas.order_ids.length>0){
										cart_list_adapter.notifyDataSetChanged();
										// allMoney is read when the response arrives, so the
										// details screen gets the total shown at that moment.
										add(getActivity(), new ShoppingCartOrderDetailsFragment(userkey, mConfirmOrderResponse.datas.order_ids,allMoney), true);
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
					}else{
						showToast("请选择产品！！！");
					}
				}else{
					showToast("地址不能为空！！！");
				}
			}
			
		});
		
		
		return view;
	}
	
	
	

	/**
	 * One delivery address row. It draws its text in onUpdateView and keeps its checked state in
	 * mChecked, which feeds addressId.
	 */
	private class ShoppingCartMakesureOrder extends AbsAdapterItem{

		private AddressInfo addressList;
		/**
		 * Starts false for every row; only onItemClick changes it.
		 */
		boolean mChecked;
		public ShoppingCartMakesureOrder(AddressInfo address){
			addressList = address;
		}	
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = 0;
				layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_makesure_order_list");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
		
				int id = ResourceUtil.getId(getAttachedActivity(), "makesure_del");
				View makesure_del = (View) view.findViewById(id);
				makesure_del.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {

						// The row is removed only after the server reports success; a failure
						// shows the server's error and leaves the row in place.
						RequestManager.deleteAddress(getAttachedActivity(), userkey, addressList.address_id,new RequestCallback() {

							@Override
							public void onRequestResult(int requestCode,long taskId, BaseResponse response,DataFrom from) {
								if(response.resultCode == 0){
									// This row is removed from the list, and addressId is cleared
									// if it holds this row's address.
									makesure_order_adapter.removeItem(ShoppingCartMakesureOrder.this);
									if(addressList.address_id.equals(addressId))
										addressId = null;
									showToast("已删除!!!");
								}else {
					                showToast(response.error);
					            }
							}

							@Override
							public void onRequestError(int requestCode,long taskId, ErrorInfo error) {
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
				address.setText(addressList.area_info+addressList.address);
			
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent,View view, int position, long id) {
				// Each address row keeps its own mChecked, so several rows can show as checked.
				// addressId holds the last one checked, until that row is unchecked.
				mChecked = !mChecked;
				// The check mark is drawn on the clicked view only; onUpdateView does not draw it
				// from mChecked.
				ImageView cart_true;
				int viewId = ResourceUtil.getId(getAttachedActivity(), "cart_true");
				cart_true = (ImageView) view.findViewById(viewId);
				if(!mChecked){
					cart_true.setBackgroundColor(getResources().getColor(R.color.product_c));
					cart_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_choose));
					// Unchecking clears addressId only when it still names this row, so unchecking
					// an earlier row leaves the last checked address in place.
					if(addressList.address_id.equals(addressId))
						addressId = null;
				}else{
					cart_true.setBackgroundColor(getResources().getColor(R.color.red));
					cart_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_true));
					addressId = addressList.address_id;
				}
		}
		
	}
	
	/**
	 * One cart line. index is its position in the server's cart list and ties it to ids, nums and
	 * msgFragmet; max holds its current quantity, which feeds the total and nums.
	 */
	private class ShoppingGoodsFragment extends AbsAdapterItem{

		private ShoppingCartItem cartList;
		public boolean goodsChecked;
		/**
		 * The store header whose mList holds this row; delete removes the row from it.
		 */
		private ShoppingStoreFragment mParent;
		private int index;
		public int max = 1;
		
		public ShoppingGoodsFragment(ShoppingStoreFragment parent,ShoppingCartItem cart_list,boolean checked,int j){
			mParent = parent;
			cartList = cart_list;
			goodsChecked = checked;
			index = j;
			// goods_num is turned into text and parsed; a value that is not a plain integer throws
			// NumberFormatException while the cart list is being built.
			max = Integer.parseInt(cart_list.goods_num.toString());
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_list_item");

			View view = View.inflate(getAttachedActivity(), layout, null);
			
				int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
				ExtendImageView cart_item_head = (ExtendImageView)view.findViewById(id);
				try {
					cart_item_head.setImageDataSource(cartList.imageInfo.url, null,
		                    DecodeMode.FIT_WIDTH);
					cart_item_head.startImageLoad();
				} catch (Exception e) {
				}
				
				id = ResourceUtil.getId(getAttachedActivity(), "name");
				TextView name = (TextView) view.findViewById(id);
				name.setText(cartList.goods_name);

				id = ResourceUtil.getId(getAttachedActivity(), "item_new_money");
				TextView item_new_money = (TextView) view.findViewById(id);
				item_new_money.setText(cartList.goods_price);
				
				id = ResourceUtil.getId(getAttachedActivity(), "num_num");
				TextView num_num = (TextView) view.findViewById(id);
				num_num.setText(cartList.goods_num+"");

				id = ResourceUtil.getId(getAttachedActivity(), "item_old_money");
				final TextView item_old_money = (TextView) view.findViewById(id);
				
			    // The market price arrives later and is posted to AndroidUtils.MainHandler; with
			    // several items in the response each one posts, and the last to run sets the shown
			    // text.
			    RequestManager.loadProductInfo(getAttachedActivity(), new String[]{cartList.goods_id},
			    		new RequestCallback() {

			    			@Override
			    			public void onRequestResult(int requestCode,long taskId, BaseResponse response, DataFrom from) {
			    				if(response.resultCode == 0){
			    					ProductInfoResponse mProductInfoResponse = (ProductInfoResponse)response;
			    					if(mProductInfoResponse!=null&&mProductInfoResponse.datas.goods_list.length>0){
			    						for(final ProductItem goodsList : mProductInfoResponse.datas.goods_list){
				    						AndroidUtils.MainHandler.post(new Runnable() {
												
												@Override
												public void run() {
													item_old_money.setText(goodsList.goods_marketprice+"");
													// Strike-through is added to the existing paint flags.
													item_old_money.getPaint().setFlags(item_old_money.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
												}
											});
			    							
			    						}
			    					}
			    				}else {
			    	                showToast(response.error);
			    	            }
			    			}

			    			@Override
			    			public void onRequestError(int requestCode, long taskId,ErrorInfo error) {
			    			}
			    		});
			
			
			return view;
		}

		/**
		 * Quantity read from num_num just before a plus or minus request.
		 */
		private int goosnum_i;
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
		
			int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_true");
			ImageView cart_item_true = (ImageView) view.findViewById(id);
			if(!goodsChecked){
				cart_item_true.setBackgroundColor(getResources().getColor(R.color.product_c));
				cart_item_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_choose));
				ids[index] = null;
				nums[index] = 0;
			}else{
				cart_item_true.setBackgroundColor(getResources().getColor(R.color.red));
				cart_item_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_true));
				ids[index] =  cartList.cart_id;
				nums[index] = max;
			}
			
			id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
			ExtendImageView cart_item_head = (ExtendImageView)view.findViewById(id);
			cart_item_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(cart_item_head, parent,
    				FitMode.FIT_IN_WIDTH, 1f);
		
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent,final View view, int position, long itemId) {

				goodsChecked = !goodsChecked;

				int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_true");
				ImageView cart_item_true = (ImageView) view.findViewById(id);
				id = ResourceUtil.getId(getAttachedActivity(), "num_num");
				final TextView num_num = (TextView) view.findViewById(id);
				id = ResourceUtil.getId(getAttachedActivity(), "num_reduction");
				View num_reduction = (View) view.findViewById(id);
				id = ResourceUtil.getId(getAttachedActivity(), "num_add");
				View num_add = (View) view.findViewById(id);

				
				if(!goodsChecked){
					cart_item_true.setBackgroundColor(getResources().getColor(R.color.product_c));
					cart_item_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_choose));
					
					allMoney -= max * Float.parseFloat(cartList.goods_price);
					ids[index] = null;
					nums[index] = 0;
					bd=new BigDecimal(allMoney);
					allMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					all_money.setText(allMoney+"");
				}else{
					cart_item_true.setBackgroundColor(getResources().getColor(R.color.red));
					cart_item_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_true));
					allMoney += max * Float.parseFloat(cartList.goods_price);
					ids[index] =  cartList.cart_id;
					nums[index] = max;
					bd=new BigDecimal(allMoney);
					allMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					all_money.setText(allMoney+"");
				}

				
				num_reduction.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
					
						// Minus works only on a checked line. It reads the shown quantity, refuses
						// values under 1 and asks the server for one less; local state changes
						// only after success.
						if(goodsChecked){
							final int goodsnum = Integer.parseInt(num_num.getText().toString());
							goosnum_i = goodsnum;
							if(goosnum_i < 1){
								showToast("产品数量不能小于1");
							}else{
								 RequestManager.modifyShoppingCartNum(getAttachedActivity(), userkey, cartList.cart_id, goodsnum-1,
					    		    		new RequestCallback() {

					    		    			@Override
					    		    			public void onRequestResult(int requestCode,long taskId, BaseResponse response, DataFrom from) {
					    		    				if(response.resultCode == 0){
					    		    					  AndroidUtils.MainHandler.post(new Runnable() {
														
														@Override
														public void run() {
															// On success with 3 shown, num becomes 2; since it
															// differs from max of 3, max and nums drop to 2 and
															// the total loses one unit price.
															num = goodsnum-1;
										    		    			if(num!=max){
										    		    				
										    		    				max = num;
										    		    				nums[index] = max;
										    		    				allMoney -= Float.parseFloat(cartList.goods_price);
										    		    				bd=new BigDecimal(allMoney);
										    		    				allMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
											    		    			all_money.setText(allMoney+"");
												    					num_num.setText(""+num);
										    		    			}
														}
							    		    					  });
					    		    				}else {
					    		    					showToast("产品数量不能小于1！");
					    		    	                // A refused change resets the shared num to 1; max
					    		    	                // and the shown count stay as they were.
					    		    	                num = 1;
					    		    	            }
					    		    			}

					    		    			@Override
					    		    			public void onRequestError(int requestCode, long taskId,ErrorInfo error) {
					    		    			}
					    		    		});
							}
						}else{
							showToast("请选择产品！");
						}
						
					}
					
				});
				
				num_add.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Plus mirrors minus without the lower check: it asks for one more, and on
						// success with 2 shown sets max and nums to 3 and adds one unit price. A
						// refused request is reported as low stock.
						if(goodsChecked){
							final int goodsnum = Integer.parseInt(num_num.getText().toString());
							goosnum_i = goodsnum;
							 RequestManager.modifyShoppingCartNum(getAttachedActivity(), userkey, cartList.cart_id, goosnum_i+1,new RequestCallback() {
					    		    			@Override
					    		    			public void onRequestResult(int requestCode,long taskId, BaseResponse response, DataFrom from) {
					    		    				if(response.resultCode == 0){
					    		    					
					    		    					  AndroidUtils.MainHandler.post(new Runnable() {
														
														@Override
														public void run() {

															num = goodsnum+1;
										    		    			if(num!=max){
										    		    				
											    		    			max = num;
											    		    			nums[index] = max;
											    		    			allMoney += Float.parseFloat(cartList.goods_price);
											    		    			bd=new BigDecimal(allMoney);
											    		    			allMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
											    		    			all_money.setText(allMoney+"");
												    					num_num.setText(""+num);
										    		    			}
														
														}
														
					    		    					  });
					    		    				}else {
					    		    					showToast("库存不足！！");
					    		    	            }
					    		    			}

					    		    			@Override
					    		    			public void onRequestError(int requestCode, long taskId,ErrorInfo error) {
					    		    			}
					    		    		});
					   
						
						}else{
						showToast("请选择产品！");
							}
					}
					
				});

				id = ResourceUtil.getId(getAttachedActivity(), "delect");
				View delect = (View) view.findViewById(id);
				// Deletes the line on the server, then locally: the row leaves its store's mList,
				// its ids slot becomes null with quantity 0, and the row leaves the adapter. A
				// store with no lines left loses its header too.
				delect.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						
						 RequestManager.deleteShoppingCart(getAttachedActivity(), userkey, cartList.cart_id,
				    		    		new RequestCallback() {

				    		    			@Override
				    		    			public void onRequestResult(int requestCode,long taskId, BaseResponse response, DataFrom from) {
				    		    				if(response.resultCode == 0){
				    		    					AndroidUtils.MainHandler.post(new Runnable() {
														
														@Override
														public void run() {
															// The line's share comes off only if the line is
															// checked when the delete succeeds, since only
															// checked lines are counted in the total.
															if(goodsChecked){
								    		    				allMoney -= max * Float.parseFloat(cartList.goods_price);
								    		    				bd=new BigDecimal(allMoney);
								    		    				allMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
								    		    				all_money.setText(allMoney+"");
							    		    				}
								    		    				mParent.mList.remove(ShoppingGoodsFragment.this);
								    		    				ids[index] = null;
								    		    				nums[index] = 0;
								    		    				cart_list_adapter.removeItem(ShoppingGoodsFragment.this);
								    		    				if(mParent.mList.isEmpty()){
								    		    					cart_list_adapter.removeItem(mParent);
								    		    				}
														}
					    		    				});
				    		    			}else {
								                showToast(response.error);
								            }
				    		    			}
				    		    			@Override
				    		    			public void onRequestError(int requestCode, long taskId,ErrorInfo error) {
				    		    			}
				    		    		});
					}
				});
				
	        id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
			ExtendImageView cart_item_head = (ExtendImageView)view.findViewById(id);
			// Fetches the product by goods id and opens the details screen for the first returned
			// item; an empty list opens nothing.
			cart_item_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					final String id = cartList.goods_id;
					RequestManager.loadProductInfo(getAttachedActivity(), new String[]{id},
							new RequestCallback() {
								
								@Override
								public void onRequestResult(int requestCode, long taskId,
										BaseResponse response, DataFrom from) {
									if(response.resultCode == 0){
										ProductInfoResponse mProductInfoResponse = (ProductInfoResponse)response;
										if(mProductInfoResponse!=null&&mProductInfoResponse.datas.goods_list.length>0){
											add(getActivity(), new ProductDetailsFragment(mProductInfoResponse.datas.goods_list[0]), true);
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
				}
			});
			
		}
		
	}
	
	/**
	 * Header row for one store. mList is the same list the grouping loop filled, so it holds this
	 * store's remaining goods rows; storeChecked drives the check mark and, on click, every row
	 * under it.
	 */
	private class ShoppingStoreFragment extends AbsAdapterItem{

		private ShoppingCartItem cartList;
		private boolean storeChecked;
		public List<AbsAdapterItem> mList ;
		public ShoppingStoreFragment(ShoppingCartItem cart_list,List<AbsAdapterItem> list,boolean checked) {
			cartList = cart_list;
			storeChecked = checked;
			mList = list;
		}
			
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_list");

			View view = View.inflate(getAttachedActivity(), layout, null);
			
			int id = ResourceUtil.getId(getAttachedActivity(), "cart_head");
			final ShapeImageView cart_head = (ShapeImageView) view.findViewById(id);

			id = ResourceUtil.getId(getAttachedActivity(), "name");
			final TextView name = (TextView) view.findViewById(id);
			
		    RequestManager.loadStoreInfo(getAttachedActivity(), cartList.store_id,
		    		new RequestCallback() {

		    			@Override
		    			public void onRequestResult(int requestCode,long taskId, BaseResponse response, DataFrom from) {
		    				if(response.resultCode == 0){
		    					StoreInfoResponse mSIFR = (StoreInfoResponse)response;
		    					if(mSIFR!=null&&mSIFR.datas.length>0){
		    						for(final StoreItem mSI : mSIFR.datas){
		    							AndroidUtils.MainHandler.post(new Runnable() {
											
											@Override
											public void run() {
				    							name.setText(mSI.store_name);
				    							try {
													cart_head.setImageDataSource(mSI.imageInfo.url, null,
														    DecodeMode.FIT_WIDTH);
													cart_head.startImageLoad();
												} catch (Exception e) {
												}
											}
				    								});
		    						}
		    				}}else {
					                showToast(response.error);
					            }
		    			}

		    			@Override
		    			public void onRequestError(int requestCode, long taskId,ErrorInfo error) {
		    			}
		    		});
			id = ResourceUtil.getId(getAttachedActivity(), "cart_private");
			View cart_private = (View) view.findViewById(id);
			cart_private.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a login this starts LoginActivity for a result with request code 1;
					// with one it opens the store chat using the current login key, which can
					// differ from a key given to the constructor.
					if(!LoginHelper.isLogin()){
						LoginActivity.launchMeForResult(ShoppingCartFragment.this, 1);
					}else{
						String userKey = LoginHelper.getLoginResponse().datas.key;
						WebViewActivity.launchWapChat(getAttachedActivity(), userKey, cartList.store_id);
					}
				}
			});
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

			int id = ResourceUtil.getId(getAttachedActivity(), "cart_true");
			ImageView cart_true = (ImageView) view.findViewById(id);
			if(!storeChecked){
				cart_true.setBackgroundColor(getResources().getColor(R.color.product_c));
				cart_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_choose));
			}else{
				cart_true.setBackgroundColor(getResources().getColor(R.color.red));
				cart_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_true));
			}

			id = ResourceUtil.getId(getAttachedActivity(), "cart_head");
			ShapeImageView cart_head = (ShapeImageView) view.findViewById(id);
			cart_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(cart_head, parent,
    				FitMode.FIT_IN_WIDTH, 1f);

		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent,View view, int position, long itemId) {
				storeChecked = !storeChecked;
				
				ImageView cart_true;
				
				int  id = ResourceUtil.getId(getAttachedActivity(), "cart_true");
				cart_true = (ImageView) view.findViewById(id);
				if(!storeChecked){
					cart_true.setBackgroundColor(getResources().getColor(R.color.product_c));
					cart_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_choose));
				}else{
					cart_true.setBackgroundColor(getResources().getColor(R.color.red));
					cart_true.setImageDrawable(getResources().getDrawable(R.drawable.shopping_cart_true));
				}

				// mList holds only goods rows, so each cast succeeds.
				for(int i=0;i<mList.size();i++){
					if(storeChecked){
						if(!((ShoppingGoodsFragment)mList.get(i)).goodsChecked){
							allMoney += ((ShoppingGoodsFragment)mList.get(i)).max * Float.parseFloat(((ShoppingGoodsFragment)mList.get(i)).cartList.goods_price);
						}
					}else {
						if(((ShoppingGoodsFragment)mList.get(i)).goodsChecked){
							allMoney -=  ((ShoppingGoodsFragment)mList.get(i)).max * Float.parseFloat(((ShoppingGoodsFragment)mList.get(i)).cartList.goods_price);
						}
					}
					((ShoppingGoodsFragment)mList.get(i)).goodsChecked = storeChecked;
				}
				bd=new BigDecimal(allMoney);
				allMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				all_money.setText(allMoney+"");
				cart_list_adapter.notifyDataSetChanged();
				
			// The logo listener is attached only here, so the logo opens UserStoreFragment only
			// after the header has been clicked; no store id is passed to it.
			id = ResourceUtil.getId(getAttachedActivity(), "cart_head");
		    View cart_head = (View) view.findViewById(id);
		    cart_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add(getActivity(), new UserStoreFragment(), true);
			}
				});
		}

	}
	}
