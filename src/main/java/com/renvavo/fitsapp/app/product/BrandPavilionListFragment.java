/*
 * Shows a brand pavilion: a menu bar of brand tags and, under it, a two-column grid of brands for
 * the selected tag. The paged list has a single header item, BrandpaVilionCategory, and its
 * creation triggers the tag request. Each loaded tag becomes a MenuView that carries its TagItem.
 * Selecting a menu calls setBrandPavilionMenuSelected, which attaches a fresh grid adapter and
 * fills it from either the recommended-brands request or the tag's brand request. Tapping a brand
 * adds a BrandProductListFragment for it.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.AbsPullScrollListViewFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.BrandItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.TagItem;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.BrandListResponse;
import com.renvavo.fitsapp.data.response.BrandTagResponse;
import com.renvavo.fitsapp.data.response.TagBrandsResponse;

import java.util.ArrayList;
import java.util.List;

public class BrandPavilionListFragment  extends AbsPullScrollListViewFragment {

	/**
	 * The page count is read from here; totalPage applies once it is set.
	 */
	private PageInfo mPageInfo;
	/**
	 * Assigned when the header item creates its view; loadProductTypes and the menu listener both
	 * need it to be set.
	 */
	private MenuBar brandpavilion_menubar;
    private BaseGridAdapter<AbsAdapterItem> mGridAdapter;

	public BrandPavilionListFragment() {
	}

	public BrandPavilionListFragment(int layoutResId) {
		super(layoutResId);
	}
	
	/**
	 * Page 1 yields exactly one item, the category header; any later page yields an empty list.
	 * Each page is finished synchronously with true.
	 */
	@Override
	public void onPageLoadStart(int pageNumber) {
		LogUtil.v(TAG, "onPageLoadStart: " + pageNumber);
		
		List<AbsAdapterItem> itemList = new ArrayList<AbsAdapterItem>();
		
		if (pageNumber==1) {
			itemList.add(new BrandpaVilionCategory());
		}
		
		onPageLoadFinish(itemList, true);
	}
	
	@Override
	public int getMaxPageNumber() {
		// Returns 1 when mPageInfo is null, so only page 1, the header, is loaded.
		return mPageInfo != null ? mPageInfo.totalPage : 1;
	}
	
	/**
	 * Requests the brand tags and turns each into a menu entry. The views are inflated in the
	 * callback, but each addMenu is posted to AndroidUtils.MainHandler.
	 */
	private void loadProductTypes(){
		
		RequestManager.loadBrandTags(getAttachedActivity(), new RequestManager.RequestCallback() {
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
			}
	
			@Override
			public void onRequestResult(int requestCode, long taskId, BaseResponse result, BaseParser.DataFrom from) {
				if (result.resultCode == 0) {
					
					BrandTagResponse mBrandTagResponse = (BrandTagResponse) result;

					// A null tag list adds no menus, but the setCurrentMenu(0) post below still
					// runs.
					if(mBrandTagResponse!=null&&mBrandTagResponse.datas.brand_tag_list!=null) {
					for (TagItem item : mBrandTagResponse.datas.brand_tag_list) {
					
					int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "brandpavilion_menu");
				    final View view =  View.inflate(getAttachedActivity(), layout, null);
				    int id = ResourceUtil.getId(getAttachedActivity(), "brandpaviliontext");
					 TextView m_brandpaviliontext = (TextView)view.findViewById(id);
					 m_brandpaviliontext.setText(item.tag_name);
					 // The TagItem is stored as the view's tag; onMenuSelected reads it back to
					 // learn which tag was chosen.
					 view.setTag(item);
					 AndroidUtils.MainHandler.post(new Runnable() {
							
							@Override
							public void run() {
								brandpavilion_menubar.addMenu((MenuView)view);
							}
						});
					}
				    }
					
					// Posted after all the addMenu runnables on the same handler, so it runs once
					// every tag menu has been added.
					AndroidUtils.MainHandler.post(new Runnable() {
						@Override
						public void run() {
							brandpavilion_menubar.setCurrentMenu(0);
						}
					});
				} else {
					showToast(result.error);
				}
			}
		});
	}

    /**
     * Builds a new adapter for the grid inside view on every selection, then loads the brands into
     * it. Index 0 always requests recommended brands and ignores item, and any other index
     * requests the brands of item.id.
     */
    private void setBrandPavilionMenuSelected(int index, TagItem item, View view){
    	
     int id = ResourceUtil.getId(getAttachedActivity(), "brandpavilion_recommendtion");
     GridView gridView = (GridView)view.findViewById(id);
     gridView.setNumColumns(2);
     mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
     gridView.setAdapter(mGridAdapter);
     mGridAdapter.clear();
     // The callbacks capture this adapter, not the field. A late response from an earlier
     // selection therefore fills that earlier adapter, which the grid no longer shows.
     final BaseGridAdapter<AbsAdapterItem> adapter = mGridAdapter;
    	
    if(index == 0){

    	// Both branches pass 1 and Integer.MAX_VALUE and append every returned brand to the
    	// captured adapter. Errors are ignored.
    	RequestManager.loadMainRecommendBrands(getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {
			@Override
			public void onRequestResult(int requestCode, long taskId, BaseResponse result, BaseParser.DataFrom from) {

				if (result.resultCode == 0) {
					BrandListResponse blResponse = (BrandListResponse)result;
					if (blResponse.datas != null && blResponse.datas.brand_list != null) {
						for (BrandItem item : blResponse.datas.brand_list) {
							adapter.addItem(new BrandAdapterItem(item));
						}
					}
				} 
				else {
					showToast(result.error);
				}
			}
			
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
				
			}
      });
   }else{
    		
    		RequestManager.loadTagBrandList(getAttachedActivity(),item.id,1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {
        	    @Override
        	    public void onRequestResult(int requestCode, long taskId, BaseResponse result, BaseParser.DataFrom from) {

        	        if (result.resultCode == 0) {
        	        	TagBrandsResponse mTagBrandsResponse = (TagBrandsResponse)result;
        	        	if (mTagBrandsResponse != null && mTagBrandsResponse.datas.brand_tagInfo != null) {
        	        		for (BrandItem item : mTagBrandsResponse.datas.brand_tagInfo) {
        	        			adapter.addItem(new BrandAdapterItem(item));
        	                }
        	            }
        	        }
        	        else {
        	        	showToast(result.error);
        	        }
        	    }

				@Override
				public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
					
				}
       	    });
      }  	
    }
    
    
    /**
     * Grid cell for one brand: its picture, and on tap the brand's product list.
     */
    private class BrandAdapterItem extends AbsAdapterItem{
    	
    	private BrandItem mBrandItem;
    	
    	public BrandAdapterItem(BrandItem item) {
    		mBrandItem = item;
    	}
    	
		@Override
		public View onCreateView(int position, ViewGroup parent) {

			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "brandpavilion_list_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			
		    return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView img = (ExtendImageView)view.findViewById(id);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// Resizes the image from the parent's width with FIT_IN_WIDTH and a factor of 3.0f.
			ViewTools.autoFitViewDimension(img, parent, ViewTools.FitMode.FIT_IN_WIDTH, 3.0f);
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView img = (ExtendImageView)view.findViewById(id);
	
			// Any exception while setting up the load, such as from a missing brand_pic, is
			// logged, and the cell stays without an image.
			try {
				img.setImageDataSource(mBrandItem.brand_pic.url,null,BitmapLoader.DecodeMode.FIT_WIDTH);
				img.startImageLoad();
				
			} catch(Exception e) {
				LogUtil.w(TAG, "", e);
			}			
		}
		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
		}
		
		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
			// Adds the brand's product fragment to the hosting activity with the flag true.
			add(getActivity(), new BrandProductListFragment(mBrandItem), true);
		}	
    }
    
	
	/**
	 * List header holding the tag menu bar and, once a tag is selected, the brand grid.
	 */
	private class BrandpaVilionCategory extends AbsAdapterItem{

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			  
			    int Layout = ResourceUtil.getLayoutId(getAttachedActivity(), "brandpavilion_category_layout");
				final View view =  View.inflate(getAttachedActivity(), Layout, null);
				
				int id = ResourceUtil.getId(getAttachedActivity(), "brandpavilion_category_menubar");
				brandpavilion_menubar = (MenuBar)view.findViewById(id);
				
				// The tag request starts before the listener is set. Its menus and its own
				// setCurrentMenu(0) arrive later through the handler.
				loadProductTypes();
				
				brandpavilion_menubar.setOnMenuListener(new MenuBar.OnMenuListener() {

					@Override
					public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
					}
			
					@Override
					public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex) {
						LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
						
						setBrandPavilionMenuSelected(menuIndex, (TagItem)menuView.getTag(), view);
					}
				});
				
				// This runs before any menus have been added. Selecting the first tag and loading
				// its brands relies on the setCurrentMenu(0) that loadProductTypes posts.
				brandpavilion_menubar.setCurrentMenu(0);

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
