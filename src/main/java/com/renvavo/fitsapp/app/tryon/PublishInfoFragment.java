/*
 * Shows a form where the user names and describes a combination, picks a three-level category by
 * drilling down one list, and chooses up to five tags, then publishes it. Two requests start when
 * the view is created: one loads the category tree and one loads hot tags. The category list
 * reuses one adapter for each level and swaps its rows on every click. The shared fields
 * firstArray, secondArray, thirdArray and selected_category hold the drill-down state. Publishing
 * first uploads the chosen image, then sends the publish request with the uploaded file name, then
 * marks the local database record as published.
 */
package com.renvavo.fitsapp.app.tryon;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.AndroidUtils;
import android.extend.util.FileUtils;
import android.extend.util.ResourceUtil;
import android.extend.widget.FlowLayout;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.CombinePublishInfo;
import com.renvavo.fitsapp.data.ProductCategoryInfo;
import com.renvavo.fitsapp.data.TagItem;
import com.renvavo.fitsapp.data.db.CombineDBHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.CombineTagResponse;
import com.renvavo.fitsapp.data.response.ProductCategoryResponse;
import com.renvavo.fitsapp.data.response.UploadFileResponse;

import java.util.ArrayList;
import java.util.List;

public class PublishInfoFragment extends BaseFragment {
	ImageView arrowone;
	ImageView arrowtwo;
	ImageView arrowthree;
	EditText match_title;
	EditText match_introduction;
	TextView first_level;
	TextView second_level;
	TextView third_level;
	/**
	 * Set only when a third-level row is clicked; cleared when the first or second level label is
	 * clicked again, and checked by doPublish before anything is sent.
	 */
	ProductCategoryInfo.CategoryItem selected_category=null;
	/**
	 * Top-level categories from the category request; secondArray and thirdArray hold the
	 * childTypes of the row last clicked at the level above.
	 */
	ProductCategoryInfo.CategoryItem[] firstArray=null;
	ProductCategoryInfo.CategoryItem[] secondArray=null;
	ProductCategoryInfo.CategoryItem[] thirdArray=null;
	FlowLayout hot_label_layout;
	FlowLayout my_label_layout;
	/**
	 * Kept in step with the children of my_label_layout: each chip added or removed there adds or
	 * removes its TagItem here, so the five-child cap also caps this list.
	 */
	List<TagItem> my_tag_list=new ArrayList<TagItem>();

    public static enum From {
        NORMAL,
        POSTER
    }

	/**
	 * Static, so it is shared by every instance; only the two-argument constructor sets it, and it
	 * replaces whatever an earlier instance stored.
	 */
	private static CombinePublishInfo mCombinePublishInfo;
	/**
	 * Preferred over the static value in doPublish, so an instance built with its own info
	 * publishes that info even if another instance later overwrote the static one.
	 */
	private CombinePublishInfo mOwnCombinePublishInfo;
	/**
	 * Null when built with another constructor; doPublish treats null the same as NORMAL and uses
	 * the screenshot image.
	 */
	private From mFrom;

    public static CombinePublishInfo getCombinePublishInfo() {
    	return mCombinePublishInfo;
    }
    public static interface OnShareImagePathCallback {
        public void onDownloadFinished(String path);
    }
    private OnShareImagePathCallback mOnShareImagePathCallback;
    public PublishInfoFragment() {
    }
    public PublishInfoFragment(OnShareImagePathCallback onShareImagePathCallback) {
        mOnShareImagePathCallback = onShareImagePathCallback;
    }
    public PublishInfoFragment(CombinePublishInfo combinePublishInfo, From from) {
		mCombinePublishInfo = combinePublishInfo;
		mOwnCombinePublishInfo = combinePublishInfo;
		mFrom = from;
	}


    private ScrollListView mModelView;
    private BaseGridAdapter<AbsAdapterItem> mModelAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView so the returned root view contains the ids looked up
        // below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "match_information_layout");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        //返回按钮
        View back_button = rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "back_button"));
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        //发布按钮
        View save_button = rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "save_button"));
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPublish();
            }
        });

        final EditText title_number = (EditText) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "title_number"));
        match_title = (EditText) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "match_title"));
        match_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The hint shows the current length over the limit, e.g. five characters give
				// "5/12"; nothing here stops longer input.
				int text_num=s.length();
				title_number.setHint(text_num+"/12");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        final EditText introduction_number = (EditText) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "introduction_number"));
        match_introduction = (EditText) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "match_introduction"));
        match_introduction.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int text_num=s.length();
				// Same counter for the introduction, e.g. 23 characters give "23/50".
				introduction_number.setHint(text_num+"/50");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        
        arrowone = (ImageView) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "arrowone"));
        arrowtwo = (ImageView) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "arrowtwo"));
        arrowthree = (ImageView) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "arrowthree"));
        
        first_level = (TextView) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "first_level"));
        first_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back to the first level clears both deeper levels and the final choice, so
				// a stale second or third pick cannot be published.
				second_level.setText(null);
				secondArray=null;
				third_level.setText(null);
				thirdArray=null;
				selected_category=null;
				mModelAdapter.clear();
				if(firstArray!=null){
					for(ProductCategoryInfo.CategoryItem item : firstArray){
						mModelAdapter.addItem(new FirstAdapterItem(item));
					}
					// The arrow set to icon_asc marks the level whose rows are listed; the other
					// two get icon_desc.
					arrowone.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc));
					arrowtwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
					arrowthree.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
				}
				
			}
		});
        
        second_level = (TextView) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "second_level"));
        second_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back to the second level keeps the first-level choice but drops the third
				// and the final selection.
				third_level.setText(null);
				thirdArray=null;
				selected_category=null;
				mModelAdapter.clear();
				if(secondArray!=null){
					for(ProductCategoryInfo.CategoryItem item : secondArray){
						mModelAdapter.addItem(new SecondAdapterItem(item));
					}
					arrowone.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
					arrowtwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc));
					arrowthree.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
				}
			}
		});
        
        third_level = (TextView) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "third_level"));
        third_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other two labels, this re-lists the third level without clearing
				// selected_category, so an earlier third-level pick stays valid for publishing.
				if(thirdArray!=null){
					mModelAdapter.clear();
					for(ProductCategoryInfo.CategoryItem item : thirdArray){
						mModelAdapter.addItem(new ThirdAdapterItem(item));
					}
					arrowone.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
					arrowtwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
					arrowthree.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc));
				}
				
			}
		});
        
        mModelView = (ScrollListView) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "class_item"));
        mModelAdapter = new BaseGridAdapter<AbsAdapterItem>();
        mModelView.setAdapter(mModelAdapter);
        // The adapter starts empty; the category request fills it with first-level rows when it
        // returns.
        mModelAdapter.clear();
        downloadclassdata();
        
        hot_label_layout = (FlowLayout) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "hot_label_layout"));
        my_label_layout = (FlowLayout) rootView.findViewById(ResourceUtil.getId(getAttachedActivity(), "label_layout"));
        
        downloadhotlabeldata();
        return rootView;
    }

	/**
	 * Fills the hot-tag area from the tag request; tapping a hot tag copies it into the user's own
	 * tag area.
	 */
	private void downloadhotlabeldata() {
		RequestManager.loadCombineTags(this.getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {
			
			@Override
			public void onRequestResult(int requestCode, long taskId,
					BaseResponse response, BaseParser.DataFrom from) {
				if (response.resultCode != 0) {
					showToast(response.error);
				} else {
					CombineTagResponse mCombineTagResponse = (CombineTagResponse) response;
					if( mCombineTagResponse.datas!=null &&  mCombineTagResponse.datas.goods_tag_list!=null){
						// Each hot-tag view carries its TagItem as the view tag, so the click
						// handler reads the item from the clicked view.
						for(final TagItem item : mCombineTagResponse.datas.goods_tag_list){
	        				int layout;
							final View view = View.inflate(getAttachedActivity(),
									layout = ResourceUtil.getLayoutId(getAttachedActivity(), "match_information_label_item"), null);
							view.setTag(item);
							int id = ResourceUtil.getId(getAttachedActivity(), "label");
							final TextView label = (TextView) view.findViewById(id);
							label.setText(item.tag_name);
									// Adding to the layout and attaching the click handler are
									// posted to the main thread handler.
									AndroidUtils.MainHandler.post(new Runnable() {

										@Override
										public void run() {
											hot_label_layout.addView(view);
												view.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(final View v) {
														// Refuses a sixth tag: once five chips are in
														// my_label_layout, taps on hot tags do nothing.
														if(my_label_layout.getChildCount()>=5){
		                									return;
		               									 }
														final TagItem item = (TagItem) v.getTag();
                										// Refuses a duplicate by the list's contains check,
                										// so the same TagItem cannot be chosen twice.
                										if(my_tag_list.contains(item)){
                											return;
                										}
														int layout;
														final View view = View.inflate(getAttachedActivity(),
																layout = ResourceUtil.getLayoutId(getAttachedActivity(), "match_information_label_item"), null);
														
														int id = ResourceUtil.getId(getAttachedActivity(), "label");
														TextView label = (TextView) view.findViewById(id);
														
														// The chosen chip is a new view styled differently
														// from the hot-tag view, which stays where it is.
														label.setBackgroundColor(getResources().getColor(R.color.blackgreen));
														label.setTextColor(getResources().getColor(R.color.white));
														label.setText(item.tag_name);
														my_label_layout.addView(view);
														my_tag_list.add(item);
														view.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																// Tapping a chosen chip removes both the view and
																// its item, keeping the layout and my_tag_list in
																// step.
																my_label_layout.removeView(view);
																my_tag_list.remove(item);
															}
														});
													}
												});
										}
									});
						}
					}
				
				}
			}
			
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
				showToast("网络异常:" + error.errorCode);
			}
		});
		
	}
	
    /**
     * Loads the category tree and lists its top level as FirstAdapterItem rows.
     */
    private void downloadclassdata() {
		RequestManager.loadCombineBeCategory(this.getAttachedActivity(),new RequestManager.RequestCallback() {
			
			@Override
			public void onRequestResult(int requestCode, long taskId,
					BaseResponse response, BaseParser.DataFrom from) {
				if (response.resultCode != 0) {
					showToast(response.error);
				} else {
					// Dumps the response with this fragment's TAG before parsing.
					response.printData(TAG, 0);
					
					ProductCategoryResponse mProductCategoryResponse = (ProductCategoryResponse) response;
					// Only the categories that Config.findCategoryItems picks out of class_list
					// for this name literal become the first level.
					firstArray=Config.findCategoryItems(mProductCategoryResponse.datas.class_list, "搭配");
					for(ProductCategoryInfo.CategoryItem item : firstArray){
						mModelAdapter.addItem(new FirstAdapterItem(item));
					}
				}
				
			}
			
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
				showToast("网络异常:" + error.errorCode);
				
			}
		}, "1");
		
	}


	/**
	 * First-level row; clicking it records its name in first_level and swaps the list to its
	 * children.
	 */
	private class FirstAdapterItem extends AbsAdapterItem {
        ProductCategoryInfo.CategoryItem mItem;

        public FirstAdapterItem(ProductCategoryInfo.CategoryItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout;
            View view = View.inflate(getAttachedActivity(), layout = ResourceUtil.getLayoutId(getAttachedActivity(), "match_information_class_item"), null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(mItem.gc_name);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        /**
         * Moves the asc arrow to the second level, clears the list and fills it with this item's
         * childTypes, which become secondArray.
         */
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
        	arrowone.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
        	arrowtwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc));
			arrowthree.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
        	first_level.setText(mItem.gc_name);
			mModelAdapter.clear();
			secondArray=mItem.childTypes;
			for(ProductCategoryInfo.CategoryItem item : secondArray){
				mModelAdapter.addItem(new SecondAdapterItem(item));
			}
        }
    }
    
	/**
	 * Second-level row; clicking it records its name in second_level and swaps the list to its
	 * children.
	 */
	private class SecondAdapterItem extends AbsAdapterItem {
        ProductCategoryInfo.CategoryItem mItem;

        public SecondAdapterItem(ProductCategoryInfo.CategoryItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout;
            View view = View.inflate(getAttachedActivity(), layout = ResourceUtil.getLayoutId(getAttachedActivity(), "match_information_class_item"), null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(mItem.gc_name);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        /**
         * Moves the asc arrow to the third level and fills the list with this item's childTypes,
         * which become thirdArray.
         */
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
        	arrowone.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
        	arrowtwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
			arrowthree.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc));
			second_level.setText(mItem.gc_name);
			mModelAdapter.clear();
			thirdArray=mItem.childTypes;
			for(ProductCategoryInfo.CategoryItem item : thirdArray){
				mModelAdapter.addItem(new ThirdAdapterItem(item));
			}
        }
    }
	
	/**
	 * Last-level row; clicking it is the only way selected_category gets set.
	 */
	private class ThirdAdapterItem extends AbsAdapterItem {
        ProductCategoryInfo.CategoryItem mItem;

        public ThirdAdapterItem(ProductCategoryInfo.CategoryItem item) {
            mItem = item;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout;
            View view = View.inflate(getAttachedActivity(), layout = ResourceUtil.getLayoutId(getAttachedActivity(), "match_information_class_item"), null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(mItem.gc_name);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }

        /**
         * Records the final choice and empties the list; tapping third_level lists thirdArray
         * again.
         */
        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
        	arrowone.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
        	arrowtwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc));
			arrowthree.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc));
			third_level.setText(mItem.gc_name);
			mModelAdapter.clear();
			selected_category=mItem;
        }
    }
	
    /**
     * 执行发布
     * */
    private void doPublish() {
    	// When not logged in, this only opens the login screen with request code 1; nothing is
    	// validated or sent, and the user must tap save again.
    	if(!LoginHelper.isLogin()){
    		LoginActivity.launchMeForResult(this,1);
    	}else{
    		
    		// Uses this instance's own info if the constructor gave one, otherwise the static
    		// shared one.
    		final CombinePublishInfo mCombinePublishInfo = mOwnCombinePublishInfo != null ? mOwnCombinePublishInfo : getCombinePublishInfo();
    		final String key=LoginHelper.getLoginResponse().datas.key;
			final String combineName = match_title.getEditableText().toString();
			
			if (TextUtils.isEmpty(combineName)) {
				showToast("请输入搭配名称");
				return;
            } 
			// The title is written into the info before the category check, so it is kept even
			// when that check stops the publish.
			mCombinePublishInfo.combineName=combineName;
			
			if(selected_category==null){
				showToast("请选择分类");
				return;
			}
			// Shown only after both checks pass; every later failure path and the final result
			// hide it again.
			showLoadingIndicatorDialog();
			final String introduction = match_introduction.getEditableText().toString();
			mCombinePublishInfo.combineIntroduction = introduction;
			mCombinePublishInfo.combineCategory=selected_category;
			
			// Product ids keep the order of combineProducts, e.g. three products give a
			// three-element array of their goods_id values.
			final String[] productIds = new String[mCombinePublishInfo.combineProducts.length];				
			for (int i = 0; i < productIds.length; i++) {
				productIds[i] = mCombinePublishInfo.combineProducts[i].goods_id;
			}

            // The array is sized to the list, so toArray fills and returns it; the chosen tags are
            // stored in the info and their ids are sent.
            final TagItem[] tags = new TagItem[my_tag_list.size()];
            TagItem[] tags2 =my_tag_list.toArray(tags);
            mCombinePublishInfo.combineTags = tags2;
            
            final String[] tagIds = new String[tags2.length];
            for (int i2 = 0; i2 < tagIds.length; i2++) {
            	tagIds[i2] = tags2[i2].id;
            }
			final String imagePath;
            // POSTER uploads posterImagePath; null or NORMAL uploads screenshotImagePath.
            if (mFrom == null || mFrom != From.POSTER) {
                imagePath = mCombinePublishInfo.screenshotImagePath;
            } else {
                imagePath = mCombinePublishInfo.posterImagePath;
            }
            // Two requests chained: the publish request is sent only from the upload's success
            // branch, because it needs the uploaded file name.
            RequestManager.uploadCombineImage(getAttachedActivity(), imagePath, new RequestManager.RequestCallback() {
				
				@Override
				public void onRequestResult(int requestCode, long taskId,
						BaseResponse response, BaseParser.DataFrom from) {
					if (response.resultCode != 0) {
						hideLoadingIndicatorDialog();
						showToast(response.error);
					} else {
						UploadFileResponse ufResponse = (UploadFileResponse) response;
						mCombinePublishInfo.combineImageUrl = ufResponse.datas;
						// The URL returned by the upload is kept in the info, and only its file
						// name part is sent to the publish request.
						String imageName = FileUtils.getFileName(mCombinePublishInfo.combineImageUrl);
						// The category is read from the fragment field when the upload returns,
						// not when the save button was tapped, so a change to the selection in
						// between is what gets sent.
						RequestManager.publishCombine(getActivity(), key, combineName, introduction, imageName
								, productIds,tagIds, PublishInfoFragment.this.selected_category.gc_id, PublishInfoFragment.this.selected_category.gc_name
								,new RequestManager.RequestCallback() {
                        
							@Override
							public void onRequestResult(int requestCode,
									long taskId, BaseResponse response, BaseParser.DataFrom from) {
								hideLoadingIndicatorDialog();
								if (response.resultCode != 0) {
									showToast(response.error);
								} else {

				        	        // 更新发布状态到 db
				        	        mCombinePublishInfo.published = true;
				        	        // The record is updated by recordId with published set to
				        	        // true, so the database reflects the state only after the
				        	        // server accepted the publish.
				        	        CombineDBHelper.getInstance().update(
				        	                getActivity(), mCombinePublishInfo.recordId, mCombinePublishInfo);
				        	        showToast("发布成功");
								}
							}
		
							@Override
							public void onRequestError(int requestCode,
									long taskId, ErrorInfo error) {
								hideLoadingIndicatorDialog();
								showToast("网络异常:" + error.errorCode);
								
							}
						});  
					}
				}
				
				@Override
				public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
					hideLoadingIndicatorDialog();
					showToast("网络异常:" + error.errorCode);
					
				}
			});
    	}
		
    }
}
