/*
 * Builds a shopping area screen with a tab bar that switches between single-product and
 * combination recommendations, plus entry buttons for a navigation page, the fitting room, the
 * cart and search. Selecting a tab calls setMsareaOneSelected, which rebuilds two grids: a
 * four-column category grid fed by two category requests, and a two-column recommendation grid fed
 * by a product or combine list load. When a user is logged in, each recommendation cell asks the
 * server whether its item is collected, and updatemlikeStatus or updateCollectStatus then draws
 * the collect icon and wires its click to add or cancel. The fields mlike and mCollected are
 * shared by all cells, and every writer redraws its own cell right after setting them.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser.DataFrom;
import android.extend.loader.BitmapLoader.DecodeMode;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.RequestManager.RequestCallback;
import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.my.MyNavigationFragment;
import com.renvavo.fitsapp.app.search.SearchFragment;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo.CategoryItem;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsCollectedResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;

/**
 * 1. 单品推荐.
 * 2. 搭配推荐.
 */
public class MsAreaFragment extends BaseFragment {

	/**
	 * The tab bar. Tab 0 means single products and tab 1 means combinations, the two indexes that
	 * setMsareaOneSelected and ItemShoppingList branch on.
	 */
	private MenuBar msarea_menubar;
	private GridView shopping_list;
	private GridView shopping_recommended;
	/**
	 * Both adapter fields are replaced by fresh adapters on every tab change, and callbacks keep
	 * their own final copies instead of reading these fields later.
	 */
	private BaseGridAdapter<AbsAdapterItem> shopping_list_Adapter;
	private BaseGridAdapter<AbsAdapterItem> shopping_recommended_Adapter;
	/**
	 * Product collect flag shared by every product cell, where only 1 counts as collected. Each
	 * writer sets it and then at once calls updatemlikeStatus for its own cell, which reads it
	 * back.
	 */
	private int mlike = 0;
	/**
	 * Combination collect flag, with the same sharing rule as mlike and read back by
	 * updateCollectStatus.
	 */
	private int mCollected = 0;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout id is set before the super call, which returns the root view that every later
		// findViewById searches.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "msarea_layout");
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "ms_classification");
		View ms_classification = view.findViewById(id);
		ms_classification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "我的 ");
				MsAreaFragment.add(getActivity(), new MyNavigationFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "ms_fitting");
		View ms_fitting = view.findViewById(id);
		ms_fitting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "试衣间 ");
				MainActivity.launchTryonScene(getAttachedActivity());
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "ms_shopping");
		View ms_shopping = view.findViewById(id);
		ms_shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "购物车 ");
				// The cart needs the login key. Without a login, the login screen opens for result
				// with request code 1, the same code every collect click uses.
				if (!LoginHelper.isLogin()) {
					LoginActivity.launchMeForResult(MsAreaFragment.this, 1);
				} else {
					String userKey = LoginHelper.getLoginResponse().datas.key;
					MsAreaFragment.add(getActivity(), new ShoppingCartFragment(userKey), true);
				}
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "main_input");
		final EditText main_input = (EditText) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "main_search_layout");
		View main_search_layout = view.findViewById(id);
		main_search_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String search = main_input.getText().toString();
				// An empty box still searches, because the text falls back to a fixed default
				// term, so the search page never receives an empty query.
				if (search.equals("")) {
					search = "女装";
				} 
				FragmentActivity.launchMe(getAttachedActivity(), new SearchFragment(search));	
			}
		});
		
		id =  ResourceUtil.getId(getAttachedActivity(), "msarea_menubar");		
		msarea_menubar = (MenuBar) view.findViewById(id);
		// Each tab selection rebuilds both grids from scratch, while unselecting a tab does
		// nothing.
		msarea_menubar.setOnMenuListener(new MenuBar.OnMenuListener() {	
			@Override
			public void onMenuUnSelected(MenuBar menuBar, MenuView menuView,
					int menuIndex) {
				
			}
			@Override
			public void onMenuSelected(MenuBar menuBar, MenuView menuView,
					int menuIndex) {
				LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
				setMsareaOneSelected(view, menuIndex);
			}});
		
		// The listener is registered before this call, so selecting tab 0 here can already reach
		// setMsareaOneSelected and fill the first page.
		msarea_menubar.setCurrentMenu(0);
		
		return view;
	}
	
	/**
	 * Rebuilds the page for one tab: 0 is single-product recommendation and any other index is
	 * combination recommendation. Fresh adapters are created on every call, so switching tabs
	 * drops the items of the previous tab. Each call's replies fill the adapters that call made,
	 * so a late reply of the previous tab only reaches its dropped adapters.
	 */
	private void setMsareaOneSelected(View view, final int index){
		
		int id = ResourceUtil.getId(getAttachedActivity(), "title");
		TextView title = (TextView) view.findViewById(id);
		
		if (index==0) {
			// Only index 0 gets the single-product title; every other index, including values
			// beyond 1, gets the combination title.
			title.setText("单品推荐");
		} else {
			title.setText("搭配推荐");
		}
		
		id = ResourceUtil.getId(getAttachedActivity(), "shopping_list");
		shopping_list = (GridView) view.findViewById(id);
		// The category grid is spaced with 2 raw pixels, while the recommendation grid below
		// converts 10 dp to pixels.
		final int space = 2;
		shopping_list.setPadding(space, space, space, space);
		shopping_list.setNumColumns(4);
		shopping_list.setVerticalDividerWidth(space);
		shopping_list.setHorizontalDividerHeight(space);
		shopping_list_Adapter = new BaseGridAdapter<AbsAdapterItem>();
		shopping_list.setAdapter(shopping_list_Adapter);
		final BaseGridAdapter<AbsAdapterItem> listAdapter = shopping_list_Adapter;
				
		shopping_list_Adapter.clear();
		
		// Both category requests are sent on every tab change. The index check inside each
		// callback decides which one adds items, so tab 0 is filled only from product categories
		// and tab 1 only from combine categories.
		RequestManager.loadProductCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
			@Override
			public void onRequestResult(int requestCode, long taskId,
					BaseResponse response, DataFrom from) {
				// A non-zero result code shows the server's error text. A transport error goes to
				// the empty onRequestError and leaves the grid empty with no message.
				if (response.resultCode == 0) {
					ProductCategoryResponse mProductCategoryResponse = (ProductCategoryResponse)response;
					if (mProductCategoryResponse == null || mProductCategoryResponse.datas.class_list.length <= 0) {
						return;
					}
					
					for (CategoryItem listOne : mProductCategoryResponse.datas.class_list) {
						// The matching top-level category adds a header cell (flag true) and then
						// its third-level categories; the second level itself gets no cell. For
						// example, a top category with two children holding three and two
						// grandchildren yields 1 + 3 + 2 = 6 cells. Second-level entries whose
						// children are null add nothing.
						if (index == 0 && listOne.gc_name.equals("女士单品")) {
							listAdapter.addItem(new ItemShoppingList(listOne, index, true));
							for (CategoryItem listTwo : listOne.childTypes) {
								if (listTwo.childTypes != null) {
									for (CategoryItem listThere : listTwo.childTypes) {
										listAdapter.addItem(new ItemShoppingList(listThere, index, false));
									}
								}
							}
						}
					}
					
				} else {
					showToast(response.error);
				}
			}
			@Override
			public void onRequestError(int requestCode, long taskId,
					ErrorInfo error) {
			}
		});
		
		RequestManager.loadCombineCategory(getAttachedActivity(), new RequestManager.RequestCallback() {
			@Override
			public void onRequestResult(int requestCode, long taskId,
					BaseResponse response, DataFrom from) {
				if (response.resultCode == 0) {
					ProductCategoryResponse mProductCategoryResponse = (ProductCategoryResponse)response;
					if (mProductCategoryResponse == null || mProductCategoryResponse.datas.class_list.length <= 0) {
						return;
					}
					
					for (CategoryItem listOne : mProductCategoryResponse.datas.class_list) {
						// This mirrors the product branch for tab 1, matching the combination
						// category name, and adds its cells to the same four-column adapter.
						if (index == 1 && listOne.gc_name.equals("女士搭配")) {
							listAdapter.addItem(new ItemShoppingList(listOne, index, true));
							for (CategoryItem listTwo : listOne.childTypes) {
								if (listTwo.childTypes != null) {
									for (CategoryItem listThere : listTwo.childTypes) {
										listAdapter.addItem(new ItemShoppingList(listThere, index, false));
									}
								}
							}
						}
					}
					
				} else {
					showToast(response.error);
				}
			}
			@Override
			public void onRequestError(int requestCode, long taskId,
					ErrorInfo error) {
			}
		});
		
		
		id = ResourceUtil.getId(getAttachedActivity(), "shopping_recommended");
		shopping_recommended = (GridView) view.findViewById(id);
		// The recommendation grid has two columns and uses 10 dp spacing converted to pixels for
		// the device.
		final int space1 = AndroidUtils.dp2px(getAttachedActivity(), 10);
		shopping_recommended.setPadding(space1, space1, space1, space1);
		shopping_recommended.setNumColumns(2);
		shopping_recommended.setVerticalDividerWidth(space1);
		shopping_recommended.setHorizontalDividerHeight(space1);
		shopping_recommended_Adapter = new BaseGridAdapter<AbsAdapterItem>();
		shopping_recommended.setAdapter(shopping_recommended_Adapter);
		final BaseGridAdapter<AbsAdapterItem> recommendedAdapter = shopping_recommended_Adapter;
				
		shopping_recommended_Adapter.clear();
		
		// Tab 0 loads products and tab 1 loads combinations, while any other index leaves this
		// grid empty. A null or empty reply adds nothing, and both failure callbacks are empty, so
		// failures show no message.
		if (index == 0) {
			ProductHelper.loadProductList(getAttachedActivity(), ProductHelper.ProductFrom.MainRecommendProducts, new ProductHelper.OnProductLoadCallback() {
				@Override
				public void onProductLoadSucceed(Context context,
						PageInfo pageInfo, ProductItem[] productList) {
					if (productList != null && productList.length > 0) {
						for (ProductItem mproductList : productList){
						recommendedAdapter.addItem(new CombineOrProduct(mproductList));}
						return;
					}
				}
				
				@Override
				public void onProductLoadFailed(Context context,
						BaseResponse response, ErrorInfo error) {
				}
			},1, Integer.MAX_VALUE, "");
		} else if (index == 1) {
			ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.MainRecommendCombines, new ProductHelper.OnCombineLoadCallback() {
				@Override
				public void onCombineLoadSucceed(Context context,
						PageInfo pageInfo, CombineItem[] combineList) {
					if (combineList != null && combineList.length > 0) {
						for (CombineItem mcombineList : combineList){
						recommendedAdapter.addItem(new CombineOrProduct(mcombineList));}
						return;
					}
				}
				
				@Override
				public void onCombineLoadFailed(Context context,
						BaseResponse response, ErrorInfo error) {
				}
			}, 1, Integer.MAX_VALUE, "");
		}
		
	}
	
	/**
	 * 产品列表类.
	 */
	private class CombineOrProduct extends AbsAdapterItem{
		/**
		 * Exactly one of these two fields is set, depending on the constructor used. Every method
		 * branches on mproductList being non-null and otherwise uses mcombineList.
		 */
		private ProductItem mproductList;
		private CombineItem mcombineList;
		
		public CombineOrProduct(ProductItem productList){
			mproductList = productList;
		}
		
		public CombineOrProduct(CombineItem combineList){
			mcombineList = combineList;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_item_list");
			final View view = View.inflate(getAttachedActivity(), layout, null);
			// The collect state is requested only when the view is created and only with a login.
			// Without a login, no request is made and the collect icon keeps its layout image with
			// no click handler.
			if (mproductList != null) {
				if (LoginHelper.isLogin()) {
					if(mproductList != null) {
						final String userKey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.isProductCollected(getAttachedActivity(), mproductList.goods_id, userKey, new RequestManager.RequestCallback(){
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
								if (response.resultCode == 0) {
									// The reply is written to the shared flag and then this cell's
									// own view is redrawn from it, with the product id kept for
									// the next click.
									mlike = ((IsCollectedResponse) response).datas.is_favorite;
									updatemlikeStatus(view, mproductList.goods_id);
								}
							}
							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error) { }
						});
					}
				}
			} else if (mcombineList != null) {
				if (LoginHelper.isLogin()) {
					if(mcombineList != null) {
						final String userKey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.isCombineCollected(getAttachedActivity(), mcombineList.mc_id, userKey, new RequestManager.RequestCallback(){
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
								if (response.resultCode == 0) {
									// This is the same step for a combination, writing mCollected
									// and passing the combination id to updateCollectStatus.
									mCollected = ((IsCollectedResponse) response).datas.is_favorite;
									updateCollectStatus(view,mcombineList.mc_id);
								}
							}
							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error) { }
						});
					}
				}
			}
			
			return view;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 0.7f);
			
			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView) view.findViewById(id);
			
			id = ResourceUtil.getId(getAttachedActivity(), "price");
			TextView price = (TextView) view.findViewById(id);
			
			if (mproductList != null) {
			name.setText(mproductList.goods_name);
			// Prefixing "" turns the price into a String, so a numeric price is shown as text
			// rather than taken as a resource id by setText(int).
			price.setText("" + mproductList.goods_price);
			} else {
				name.setText(mcombineList.mc_name);
				price.setText("" + mcombineList.mc_price);
			}
			
		}
		
		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			// Image errors, including a missing image info, are caught and logged, which leaves
			// this cell without a picture instead of breaking the grid.
			try {
				if (mproductList != null) {
				image.setImageDataSource(mproductList.imageInfo.url, null, DecodeMode.FIT_WIDTH);
				}else {
					image.setImageDataSource(mcombineList.mc_image.url, null, DecodeMode.FIT_WIDTH);	
				}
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
			// A click opens the detail page for whichever item the cell holds, a product or a
			// combination.
			if (mproductList != null) {
				MsAreaFragment.add(getActivity(), new ProductDetailsFragment(mproductList), true);
			} else {
				MsAreaFragment.add(getActivity(), new CombineDetailsFragment(mcombineList), true);
			}
		}
		
	}

	/**
	 * Draws one product cell's collect icon from mlike and swaps its click handler to match. A
	 * value of 1 shows "collection1" and the click cancels; any other value shows "collection" and
	 * the click adds. Each reply sets mlike and calls this method again on the same view, so icon
	 * and handler change together.
	 */
	private void updatemlikeStatus(final View view, final String goodId ) {
		int id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
		final ImageView like = (ImageView) view.findViewById(id);
		// Both the cancel and the add click read the key at click time.
		if (mlike == 1) {
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like,
					"collection1");
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a login, the click opens the login screen with request code 1 and
					// sends no request.
					if (!LoginHelper.isLogin()) {
						LoginActivity.launchMeForResult(MsAreaFragment.this, 1);
					} else {
						String userkey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.cancelProductCollect(getAttachedActivity(), userkey, new String[] { goodId }, new RequestManager.RequestCallback() {
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
								// A non-zero result also ends as not collected: the error is
								// shown, the icon is set to "collection" and mlike is reset to 0
								// before the redraw. A transport error reaches the empty
								// onRequestError and leaves the icon unchanged.
								if (response.resultCode == 0) {
									mlike = 0;
									updatemlikeStatus(view, goodId);
									showToast("取消成功！！！");
								} else {
									showToast(response.error);
									ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like, "collection");
									mlike = 0;
									updatemlikeStatus(view, goodId);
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
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), like,
					"collection");
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.w(TAG, "喜欢");
					if (!LoginHelper.isLogin()) {
						LoginActivity.launchMeForResult(MsAreaFragment.this, 1);
					} else {
						String userid = LoginHelper.getLoginResponse().datas.key;
						RequestManager.addProductCollect(getAttachedActivity(), userid, goodId, new RequestCallback(){
							@Override
							public void onRequestResult(int requestCode, long taskId,
									BaseResponse response, DataFrom from) {
								// An add also ends as collected whether the result code is 0 or
								// not; only the toast text differs.
								if (response.resultCode == 0) {
									mlike = 1;
									updatemlikeStatus(view, goodId);
									showToast("收藏成功！！！");
								} else {
									showToast(response.error);
									mlike = 1;
									updatemlikeStatus(view, goodId);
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
	
	/**
	 * Follows the same pattern for a combination cell, driven by mCollected and the combination
	 * id, and uses the combine collect and cancel requests.
	 */
	private void updateCollectStatus(final View view, final String mcId ) {
		int id = ResourceUtil.getId(getAttachedActivity(), "collect_name");
		final ImageView collected = (ImageView) view.findViewById(id);
		// Both listeners below read the key at click time.
		if (mCollected == 1) {
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected,
					"collection1");
			collected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!LoginHelper.isLogin()) {
						LoginActivity.launchMeForResult(MsAreaFragment.this, 1);
					} else {						
						String userkey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.cancelCombineCollect(getAttachedActivity(), userkey, new String[] { mcId }, new RequestManager.RequestCallback() {
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from) {
								// A cancel reply sets mCollected to 0 on both branches, so the
								// redraw shows the icon as not collected either way.
								if (response.resultCode == 0) {
									mCollected = 0;
									updateCollectStatus(view, mcId);
									showToast("取消成功！！！");
								} else {
									showToast(response.error);
									ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection");
									mCollected = 0;
									updateCollectStatus(view, mcId);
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
			ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected,
					"collection");
			collected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!LoginHelper.isLogin()) {
						LoginActivity.launchMeForResult(MsAreaFragment.this, 1);
					} else {
						String userkey = LoginHelper.getLoginResponse().datas.key;
						RequestManager.addCombineCollect(getAttachedActivity(), userkey, mcId, new RequestCallback(){
							@Override
							public void onRequestResult(int requestCode, long taskId,
									BaseResponse response, DataFrom from) {
								// An add reply sets mCollected to 1 on both branches, so the
								// redraw shows the icon as collected either way.
								if (response.resultCode == 0) {
									mCollected = 1;
									updateCollectStatus(view, mcId);
									showToast("收藏成功！！！");
								} else {
									showToast(response.error);
									ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "collection1");
									mCollected = 1;
									updateCollectStatus(view, mcId);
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
	
	/**
	 * 按钮列表类.
	 */
	private class ItemShoppingList extends AbsAdapterItem{

		/**
		 * The category this cell stands for. For a header cell it is the top-level category, whose
		 * grandchildren fill the cells that follow.
		 */
		private CategoryItem childTypes;
		/**
		 * The tab index captured when the cell was made, which decides the list page a click
		 * opens.
		 */
		private int index;
		/**
		 * True only for the header cell, which loads no image and sets no label of its own.
		 */
		boolean mfalg;
		
		public ItemShoppingList(CategoryItem child, int itemindex, boolean falg){
			childTypes = child;
			index = itemindex;
			mfalg = falg;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "item_shopping_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			ViewTools.autoFitViewDimension(view, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
			
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			
			
			// Image failures here are swallowed silently, unlike in the recommendation cells,
			// which log them.
			try {
				if (!mfalg) {
					LogUtil.w(TAG, "childTypes.gc_image.url:" + childTypes.gc_image.url);
					image.setImageDataSource(childTypes.gc_image.url, null, DecodeMode.FIT_WIDTH);
					image.startImageLoad();
					}
					
			} catch (Exception e) {
				
			}
			
			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			
			int id = ResourceUtil.getId(getAttachedActivity(), "text");
			TextView text = (TextView) view.findViewById(id);
			// A header cell keeps whatever text the layout holds, since only non-header cells set
			// their category name.
			if (!mfalg) {
			text.setText(childTypes.gc_name);
			}
			id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewTools.autoFitViewDimension(image, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
			
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			
			try {
				if (!mfalg) {
				LogUtil.w(TAG, "childTypes.gc_image.url:" + childTypes.gc_image.url);
				image.setImageDataSource(childTypes.gc_image.url, null, DecodeMode.FIT_WIDTH);
				image.startImageLoad();
				}
			} catch (Exception e) {
				
			}
		}
		
		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
			// The base handler runs first. A header cell then opens a list too, for the whole
			// top-level category, because its category is also non-null.
			super.onItemClick(adapterView, parent, view, position, id);
			if (childTypes != null){
				// Index 0 opens the product list page and index 1 the combination list; any other
				// index does nothing.
				if (index == 0) {
					MsAreaFragment.add(getActivity(), new ProductListFragment(childTypes), true);
				} else if (index == 1) {
					MsAreaFragment.add(getActivity(), new CombineListFragment(childTypes), true);
				}
				
			}
		}
		
	}
	
}
