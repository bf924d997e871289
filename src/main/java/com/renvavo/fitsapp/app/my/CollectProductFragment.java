/*
 * Shows the logged-in user's followed products or followed combinations in a one-column grid,
 * switched by a menu bar. Choosing a menu bumps the load sequence, clears the single shared
 * adapter and requests the whole list for that menu with the login key. Callbacks compare the
 * sequence they captured with the current one, so only the latest menu choice fills the adapter.
 * Each row is a ProductAdapterItem or a CombineAdapterItem; both use the same item layout. Tapping
 * a row's focus view sends a cancel request, and a resultCode of 0 removes that row on the main
 * thread.
 */
package com.renvavo.fitsapp.app.my;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.DateUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollGridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.ProductHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class CollectProductFragment extends BaseFragment {

	private BaseGridAdapter<AbsAdapterItem> mProductAdapter;
	private ScrollGridView mProductView;
	private MenuBar menarea_menubar_one;
	// Bumped on each tab selection; responses from an earlier selection are dropped.
	private volatile int mLoadSeq;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The layout is resolved by name at runtime and assigned before super.onCreateView, whose
		// returned view is searched for the buttons, grid and menu bar below.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"user_collect_product_layout");

		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getAttachedActivity().onBackPressed();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "home_button");
		ImageView home_button = (ImageView) view.findViewById(id);
		home_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MainActivity.backToHomepage(getAttachedActivity());
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "models_grid");
		mProductView = (ScrollGridView) view.findViewById(id);
		// One adapter serves both menus, so each menu switch must clear it before reloading;
		// setting a single column makes the grid lay rows out like a list.
		mProductAdapter = new BaseGridAdapter<AbsAdapterItem>();
		mProductView.setAdapter(mProductAdapter);
		mProductView.setNumColumns(1);

		id = ResourceUtil.getId(getAttachedActivity(), "menubar");
		menarea_menubar_one = (MenuBar) view.findViewById(id);
		// Only selection matters here; unselecting a menu does nothing, and setMsareaOneSelected
		// does the clearing for the newly chosen menu.
		menarea_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener() {

			@Override
			public void onMenuUnSelected(MenuBar bar, MenuView menu,
					int menu_index) {
			}

			@Override
			public void onMenuSelected(MenuBar bar, MenuView menu, int menu_index) {

				LogUtil.d(TAG,"onMenuSelected: " + menu_index);
				setMsareaOneSelected(menu_index);
			}
		});
		// The listener is attached before this call, so any selection notification raised by
		// setCurrentMenu(0) reaches setMsareaOneSelected and starts the product load.
		menarea_menubar_one.setCurrentMenu(0);

		return view;
	}
	
	/**
	 * Fetches the followed products and appends one ProductAdapterItem per result, passing 1 and
	 * Integer.MAX_VALUE as the trailing arguments; pageInfo is never used to ask for more.
	 */
	public void loadProductList() {

		String userkey= LoginHelper.getLoginResponse().datas.key;
		// Example: selecting menu 0 makes mLoadSeq 1, and switching to menu 1 before the reply
		// makes it 2; the product reply then sees 1 != 2 and is dropped, so products never mix
		// into the combine list.
		final int seq = mLoadSeq;

		ProductHelper.loadProductList(getAttachedActivity(),
				ProductHelper.ProductFrom.CollectProducts,
				new ProductHelper.OnProductLoadCallback() {
					@Override
					public void onProductLoadSucceed(Context context,
							PageInfo pageInfo, ProductItem[] productList) {

						if (seq != mLoadSeq) {
							return;
						}
						// A null array shows the "nothing followed" toast, but a non-null empty
						// array adds no rows and shows no toast.
						if (productList != null) {

							for (ProductItem item : productList) {

								mProductAdapter.addItem(new ProductAdapterItem(
										item));
							}

							return;
						}

						showToast("没有关注单品哦，赶紧去关注一个！");
					}

					@Override
					public void onProductLoadFailed(Context context,
							BaseResponse response, ErrorInfo errorInfo) {

						// Failure only shows the server's error text; the adapter keeps whatever
						// it held, which after a menu switch is empty.
						showToast(response.error);
					}
				}, 1, Integer.MAX_VALUE, userkey);
	}
	
	/**
	 * Mirrors loadProductList for combinations, using the same sequence check and the same shared
	 * adapter.
	 */
	public void loadCombineList() {

		String userkey= LoginHelper.getLoginResponse().datas.key;
		final int seq = mLoadSeq;

		ProductHelper.loadCombineList(getAttachedActivity(),
				ProductHelper.CombineFrom.CollectCombines,
				new ProductHelper.OnCombineLoadCallback() {
					@Override
					public void onCombineLoadSucceed(Context context,
							PageInfo pageInfo, CombineItem[] combineList) {

						if (seq != mLoadSeq) {
							return;
						}
						if (combineList != null) {

							for (CombineItem item : combineList) {

								mProductAdapter.addItem(new CombineAdapterItem(
										item));
							}

							return;
						}

						showToast("没有关注搭配哦，赶紧去关注一个！");
					}

					@Override
					public void onCombineLoadFailed(Context context,
							BaseResponse response, ErrorInfo errorInfo) {

						showToast(response.error);
					}
				}, 1, Integer.MAX_VALUE, userkey);
	}
	
	/**
	 * The sequence is incremented before the clear and the new request, so any reply still in
	 * flight for the old menu is ignored. Any index other than 0 loads combinations.
	 */
	protected void setMsareaOneSelected(int menuIndex) {
		mLoadSeq++;
		if(menuIndex==0){
			mProductAdapter.clear();
			loadProductList();
		}else {
			mProductAdapter.clear();
			loadCombineList();
		}
	}

	/**
	 * Row for one followed product; the same instance is later passed to removeItem, so removal
	 * goes by this object rather than by position.
	 */
	private class ProductAdapterItem extends AbsAdapterItem {
		ProductItem mItem;

		public ProductAdapterItem(ProductItem item) {

			mItem = item;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {

			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"user_collect_product_item");

			View view = View.inflate(getAttachedActivity(), layout, null);

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

			int id = ResourceUtil.getId(getAttachedActivity(), "main_image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			// The image is fitted to the parent's width each time the row is updated, because
			// recycled views may come from another row.
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewTools.autoFitViewDimension(image, parent,
					ViewTools.FitMode.FIT_IN_WIDTH, 1);

			id = ResourceUtil.getId(getAttachedActivity(), "product_name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(mItem.goods_name);

			id = ResourceUtil.getId(getAttachedActivity(), "product_price");
			TextView price = (TextView) view.findViewById(id);
			// The empty-string concatenation makes setText receive a String, so a numeric field
			// shows as its digits rather than being taken as a resource id.
			price.setText("" + mItem.goods_price);

			id = ResourceUtil.getId(getAttachedActivity(), "product_collect");
			TextView product_collect = (TextView) view.findViewById(id);
			product_collect.setText("" + mItem.goods_collect);
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_sale");
			TextView product_sale = (TextView) view.findViewById(id);
			product_sale.setText("" + mItem.goods_salenum);
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_date");
			TextView product_date = (TextView) view.findViewById(id);
			String dateform = "yyyy-MM-dd";
			// The date shown comes from the image's filemtime, formatted as yyyy-MM-dd.
			String date = DateUtils.getDateFormatString(mItem.imageInfo.filemtime,
					dateform);
			product_date.setText("" + date);
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_focus");
			TextView product_focus = (TextView) view.findViewById(id);
			// The listener is replaced on every update, so a recycled view always cancels the item
			// it currently displays.
			product_focus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String userkey= LoginHelper.getLoginResponse().datas.key;
					// The cancel call takes an array of ids; only this one product is sent.
					String[] good_Ids = {mItem.goods_id};
					RequestManager.cancelProductCollect(
							getAttachedActivity(), userkey, good_Ids
							, new RequestManager.RequestCallback() {
								
								@Override
								public void onRequestResult(int reqid, long seq,
										BaseResponse response, BaseParser.DataFrom from) {
									if(response.resultCode==0){
										// Removal is posted to the main handler so that the
										// adapter is changed on the UI thread, whatever thread the
										// callback runs on.
										AndroidUtils.MainHandler.post(new Runnable() {
											
											@Override
											public void run() {
												LogUtil.w(TAG,"sancsanc");
												mProductAdapter.removeItem(ProductAdapterItem.this);
											}
										});
									}else {
										showToast(response.error);
									}
								}
								
								@Override
								public void onRequestError(int reqid, long seq, ErrorInfo error) {
									showToast("errorerrorerrorerror" + error);
								}
							});
				}
			});
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {

			int id = ResourceUtil.getId(getAttachedActivity(), "main_image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			// The image URL is set and loading started here, separately from the text binding in
			// onUpdateView.
			image.setImageDataSource(mItem.imageInfo.url, null,
					BitmapLoader.DecodeMode.FIT_WIDTH);
			LogUtil.w(TAG,"setImageDataSource"+mItem.imageInfo.url);
			image.startImageLoad();
		}

		/**
		 * Nothing is released when a row's view is recycled.
		 */
		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {
		}
	}
	/**
	 * Row for one followed combination, with the same layout and flow as ProductAdapterItem, but
	 * reading mc_ fields and showing no sales count.
	 */
	private class CombineAdapterItem extends AbsAdapterItem {
		CombineItem mItem;

		public CombineAdapterItem(CombineItem item) {

			mItem = item;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {

			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"user_collect_product_item");

			View view = View.inflate(getAttachedActivity(), layout, null);

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

			int id = ResourceUtil.getId(getAttachedActivity(), "main_image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewTools.autoFitViewDimension(image, parent,
					ViewTools.FitMode.FIT_IN_WIDTH, 1);

			id = ResourceUtil.getId(getAttachedActivity(), "product_name");
			TextView name = (TextView) view.findViewById(id);
			name.setText(mItem.mc_name);

			id = ResourceUtil.getId(getAttachedActivity(), "product_price");
			TextView price = (TextView) view.findViewById(id);
			price.setText("" + mItem.mc_price);

			id = ResourceUtil.getId(getAttachedActivity(), "product_collect");
			TextView product_collect = (TextView) view.findViewById(id);
			product_collect.setText("" + mItem.mc_collect);
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_date");
			TextView product_date = (TextView) view.findViewById(id);
			String dateform = "yyyy-MM-dd";
			// The date comes from the combination's mc_add_time, not from its image.
			String date = DateUtils.getDateFormatString(mItem.mc_add_time,
					dateform);
			product_date.setText("" + date);
			
			id = ResourceUtil.getId(getAttachedActivity(), "product_focus");
			TextView product_focus = (TextView) view.findViewById(id);
			product_focus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String userkey= LoginHelper.getLoginResponse().datas.key;
					// The combination's mc_id is sent as a one-element array to
					// cancelCombineCollect.
					String[] good_Ids = {mItem.mc_id};
					RequestManager.cancelCombineCollect(
							getAttachedActivity(), userkey, good_Ids
							, new RequestManager.RequestCallback() {
								
								@Override
								public void onRequestResult(int reqid, long seq,
										BaseResponse response, BaseParser.DataFrom from) {
									if(response.resultCode==0){
										AndroidUtils.MainHandler.post(new Runnable() {
											
											@Override
											public void run() {
												LogUtil.w(TAG,"sancsanc");
												// The row is removed by identity on the main thread,
												// just as for products.
												mProductAdapter.removeItem(CombineAdapterItem.this);
											}
										});
									}else {
										showToast(response.error);
									}
								}
								
								@Override
								public void onRequestError(int reqid, long seq, ErrorInfo error) {
									showToast("网络错误"+error);
								}
							});
				}
			});
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {

			int id = ResourceUtil.getId(getAttachedActivity(), "main_image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setImageDataSource(mItem.mc_image.url, null,
					BitmapLoader.DecodeMode.FIT_WIDTH);
			LogUtil.w(TAG,"setImageDataSource"+mItem.mc_image.url);

			image.startImageLoad();
		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {
		}
	}
}
