/*
 * Shows a single model's poses in a 4-column grid, with the model name as the title. The pose
 * array and title come only through the constructor; SystemModelDownloadFragment passes the poses
 * it has already filtered. Each cell loads the pose's small image. On every bind, the cell checks
 * whether the pose archive still needs downloading and shows or hides its download button
 * accordingly. A tap asks ModelHelper to download and unzip the archive, and the cell is removed
 * only after unzipping succeeds.
 */
package com.renvavo.fitsapp.app.tryon;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollGridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.data.FileInfo;
import com.renvavo.fitsapp.data.response.TryonModelsResponse;

public class SystrmModelClassificationFramgent extends BaseFragment {

	private ScrollGridView mModelView;
    private BaseGridAdapter<AbsAdapterItem> mModelAdapter;
	
    /**
     * These are the poses to display, with the model name shown as the title and also handed to
     * ModelHelper when downloading.
     */
    private TryonModelsResponse.PoseItem[] actList;
    private String title;
    
    public SystrmModelClassificationFramgent(TryonModelsResponse.PoseItem[] act_list , String title){
    	this.actList = act_list;
    	this.title = title;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "system_model_download_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int bek =  ResourceUtil.getId(getAttachedActivity(), "back_button");
		View back_button = view.findViewById(bek);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getAttachedActivity().onBackPressed();	
			}
		});
		bek =  ResourceUtil.getId(getAttachedActivity(), "model_title");
		TextView model_title = (TextView) view.findViewById(bek);
		model_title.setText(title);
		
		


		bek = ResourceUtil.getId(getAttachedActivity(), "models_grid");
		mModelView = (ScrollGridView) view.findViewById(bek);
		mModelAdapter = new BaseGridAdapter<>();
		mModelView.setAdapter(mModelAdapter);
		// The grid geometry matches the background screen: four columns with 5dp padding and
		// dividers.
		mModelView.setNumColumns(4);
		
		int spacePx = AndroidUtils.dp2px(getAttachedActivity(), 5);
		mModelView.setPadding(spacePx, spacePx, spacePx, spacePx);
		mModelView.setHorizontalDividerHeight(spacePx);
		mModelView.setVerticalDividerWidth(spacePx);
		
		mModelAdapter.clear();
		// Every pose passed in gets one cell, in array order. No filtering happens here.
		for (TryonModelsResponse.PoseItem pitem : this.actList){
			mModelAdapter.addItem(new ModelClassficationItem(pitem));
		}
		
		return view;
	}


	


	private class ModelClassficationItem extends AbsAdapterItem {

		
		TryonModelsResponse.PoseItem pitem; 
		
		public ModelClassficationItem(TryonModelsResponse.PoseItem pitem) {
			this.pitem = pitem;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup gridView) {
			int backgrond_download = ResourceUtil.getLayoutId(getAttachedActivity(), "system_model_classification_layout");
			View view = View.inflate(getAttachedActivity(), backgrond_download, null);
			
			return view;
		}
		
		@Override
		public void onUpdateView(View view, int position, ViewGroup gridView) {
			int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(backgrond_download_image);
			// 2 / 3F is a float ratio of about 0.667. The download state is then refreshed on
			// every bind, not just when the view is created.
			ViewTools.autoFitViewDimension(image,view, ViewTools.FitMode.FIT_IN_PARENT_WIDTH, 2 / 3F);
			
			updateDownloadState(view);
		}

		/**
		 * The view is declared final because the posted Runnable reads it later on the main
		 * thread.
		 */
		private void updateDownloadState(final View view){

			// The check and the visibility change run as a later main-thread message, not inside
			// onUpdateView itself.
			AndroidUtils.MainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "download_image");
					final View download_image = view.findViewById(backgrond_download_image);

					// The check is repeated at bind time, so a pose whose archive is already
					// present hides its button even if it was pending when the list was built.
					if (ModelHelper.checkNeedDownload(getAttachedActivity(), pitem.act_zip)){
						download_image.setVisibility(View.VISIBLE);

						// A new listener replaces the old one on each bind, so a tap always acts
						// on this item's pitem.
						download_image.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ModelHelper.checkAndDownloadOrUnZipIfNeed(getAttachedActivity(), pitem, pitem.act_zip, title, new ModelHelper.OnSystemModelCallback() {
									@Override
									public void onUnZipFinished(Object tag, FileInfo fileInfo, String unzipFolderPath) {
										// Finishing the download alone only sets RESULT_OK. The
										// cell is removed only here, after unzipping, so a pose
										// that downloaded but failed to unzip stays listed.
										getActivity().setResult(-1);
										mModelAdapter.removeItem(ModelClassficationItem.this);
									}

									@Override
									public void onUnZipFailed(Object tag, FileInfo fileInfo, String outputFolderPath, Exception ex) {
										// The exception text is shown and the cell stays, so the
										// user can retry.
										showToast("解压失败: "+ ex.toString());
									}

									@Override
									public void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath) {
										getActivity().setResult(-1);
									}

									@Override
									public void onDownloadFailed(Object tag, FileInfo fileInfo, ErrorInfo error) {
										showToast("网络错误: "+ error.errorCode);
									}
								}, true);
							}
						});
					}else {
						// GONE frees the button's space, so a pose that is already present shows
						// just its image.
						download_image.setVisibility(View.GONE);
					}

				}
			});
		}
		
		@Override
		public void onLoadViewResource(View view, int position, ViewGroup gridView) {
			int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(backgrond_download_image);
			// Only the small preview of the pose is loaded. The archive itself is fetched only
			// through the download button.
			image.setImageDataSource(pitem.act_small_src.url, pitem.act_small_src.filemtime, BitmapLoader.DecodeMode.NONE);
			image.startImageLoad();
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup gridView) {

		}
	}
}
