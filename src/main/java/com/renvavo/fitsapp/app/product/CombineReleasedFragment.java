/*
 * Shows the saved combinations from CombineDBHelper in a grid, lets the user pick one, and passes
 * it on to the publish screen. onCreateView inflates the screen, wires the back, home,
 * poster-factory and publish buttons, attaches an empty adapter and then fills it through
 * getCombineData. Each CombineItem shows the first product's name, the sum of all product prices,
 * and the poster image if there is one, otherwise the screenshot. Selecting an item stores its
 * record in mCombinePublishInfo, which the publish button hands to PublishInfoFragment. The delete
 * icon removes the record's image files, its database row and its grid entry, and clears the
 * selection if that record was selected.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BitmapLoader;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.tryon.PublishInfoFragment;
import com.renvavo.fitsapp.data.CombinePublishInfo;
import com.renvavo.fitsapp.data.ProductItem;
import com.renvavo.fitsapp.data.db.CombineDBHelper;

import java.io.File;
import java.util.List;

public class CombineReleasedFragment extends BaseFragment {
	
	private  GridView mCombineList;
	private BaseGridAdapter<AbsAdapterItem> mGridAdapter;
	/**
	 * The currently selected record. onItemSelected sets it and deleting that same record clears
	 * it; it is null until the user selects something.
	 */
	private CombinePublishInfo mCombinePublishInfo;
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
		// mLayoutResID is assigned before super.onCreateView is called; the view that call returns
		// is the one searched for every control below.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"combine_released_layout");
		
        View view = super.onCreateView(inflater, container,
                                       savedInstanceState);
        //返回键
        int id = ResourceUtil.getId(getAttachedActivity(), "make_top_back");
        View make_top_back = view.findViewById(id);
        make_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getAttachedActivity().onBackPressed();
			}
		});
		
	  	//首页键
        id = ResourceUtil.getId(getAttachedActivity(), "home");
        View home = view.findViewById(id);
        home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.backToHomepage(getAttachedActivity());
			}
		});
        
        //进入海报工厂
        id = ResourceUtil.getId(getAttachedActivity(), "in_factory");
        TextView in_factory = (TextView)view.findViewById(id);
        in_factory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 LogUtil.w(TAG, "进入海报工厂");
				 if(mCombinePublishInfo == null){
					 
					 showToast("至少选择一张图片");
				 }
			}
		});
        
        //进入发布
        id = ResourceUtil.getId(getAttachedActivity(), "in_release");
        TextView in_release = (TextView)view.findViewById(id);
        in_release.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Hands the current selection to the publish screen in NORMAL mode; the value is
				// read at click time, not when the listener is created.
				PublishInfoFragment fragment = new PublishInfoFragment(mCombinePublishInfo,PublishInfoFragment.From.NORMAL);
				add(CombineReleasedFragment.this.getActivity(), fragment, true);
			}
		});
        id = ResourceUtil.getId(getAttachedActivity(), "collocation_released");
        mCombineList = (GridView)view.findViewById(id);
        
        mGridAdapter = new BaseGridAdapter<AbsAdapterItem>();
        mCombineList.setAdapter(mGridAdapter);
        // Items are added only after the adapter is attached to the grid, so setSelection(0)
        // targets the first loaded record.
        getCombineData();
        mCombineList.setSelection(0);
      
        
       
       
        return view;
    }
    /**
     * 获取设定数据
     */
    public void getCombineData(){
		// Each stored record becomes one CombineItem, in the order the query returns them.
		List<CombinePublishInfo> cList =  CombineDBHelper.getInstance().queryAll(getAttachedActivity(), false);
		
		LogUtil.w(TAG,"CombinePublishInfo"+cList);
		for (CombinePublishInfo item : cList) {
			mGridAdapter.addItem(new CombineItem(item));
		}
		
	}
	
	
	/**
	 * Grid item for one saved record. onCreateView inflates the cell, onUpdateView binds the text
	 * and the delete action, onLoadViewResource starts the image load, and selection writes the
	 * record back into the fragment's mCombinePublishInfo.
	 */
	private class CombineItem extends AbsAdapterItem {
		CombinePublishInfo mItem;
		
		public CombineItem(CombinePublishInfo item) {
			mItem = item;
		}
	
		
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_released_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView)view.findViewById(id);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image is sized from the parent's width with factor 1.0F before the text fields
			// are bound.
			ViewTools.autoFitViewDimension(image,
										   parent,
										   ViewTools.FitMode.FIT_IN_WIDTH,
										   1.0F);
			//名称
			id = ResourceUtil.getId(getAttachedActivity(), "name");
			TextView name = (TextView)view.findViewById(id);
			// The displayed name comes from the first product in the combination.
			ProductItem productitem0 = mItem.combineProducts[0];
			name.setText(productitem0.goods_name);
			//总价格
			 float prices = 0;
			 //集合实列
			 ProductItem[] products =  mItem.combineProducts;
			 
			   // Adds up goods_price for every product; for example 99.0 and 150.5 give 249.5,
			   // shown as the float's string form.
			   for (ProductItem productitem : products) 
			   {
				 
				   prices += productitem.goods_price;   
			   }
			id = ResourceUtil.getId(getAttachedActivity(), "price");
			TextView price = (TextView)view.findViewById(id);
			price.setText(prices+"");
			//删除图片
			id = ResourceUtil.getId(getAttachedActivity(), "delect_image");
			ImageView delect_image = (ImageView)view.findViewById(id);
			delect_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					//删除图片
				 File file = new File(mItem.screenshotImagePath);
	             if (file.exists()) {
	                 file.delete();
	             }
	             
	             if (mItem.posterImagePath != null) 
				 {
					 File file1 = new File(mItem.posterImagePath);
	                 if (file1.exists()) 
					 {
						 file1.delete();
	                 }
				 }
	             //删除图片数据
	             CombineDBHelper.getInstance().delete(getAttachedActivity(), mItem.recordId);
	             if (mCombinePublishInfo == mItem) {
	                 mCombinePublishInfo = null;
	             }
	             //删除列表item
	             mGridAdapter.removeItem(CombineItem.this);
				}
			});
		}
	
		 @Override
	    public void onLoadViewResource(View view, int position,
	                                   ViewGroup parent){
			 int id = ResourceUtil.getId(getAttachedActivity(), "image");
		        ExtendImageView image 
		                = (ExtendImageView)view.findViewById(id);
		        
		        try {
		            // A poster path takes priority over the screenshot. Any exception is logged
		            // instead of thrown, so one failed image does not break binding of the grid.
		            if (mItem.posterImagePath != null) {
		                image.setImageDataSource(mItem.posterImagePath,
		                        null,
		                        BitmapLoader.DecodeMode.FIT_WIDTH);
		            } else{
		                image.setImageDataSource(mItem.screenshotImagePath,
		                        null,
		                        BitmapLoader.DecodeMode.FIT_WIDTH);
		            }
		            
		            image.startImageLoad();
		        } catch (Exception e) {
		            LogUtil.w(TAG, "load image failed: " + e);
		        }
	    }
	    
	    /**
	     * No image resources are released when the view is recycled.
	     */
	    @Override
	    public void onRecycleViewResource(View view, int position,
	                                      ViewGroup parent) {
	    }
		 
		@Override
		public  void onItemClick(View adapterView, ViewGroup parent, View view, int position,
                long id){
			
			// A click only moves the grid selection; the stored record changes in onItemSelected.
			mCombineList.setSelection(position);
			
		}
		
		@Override
		public void onItemSelected(View adapterView, ViewGroup parent, View view, int position,
                long id){ 
			
			// This record becomes the one the publish button sends.
			mCombinePublishInfo = mItem;
		    
		}
	}
}
