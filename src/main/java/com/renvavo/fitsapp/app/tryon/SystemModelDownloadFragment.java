/*
 * Lists the try-on models whose pose archives are not all downloaded yet, in a single-column grid.
 * When the view is created it requests the model list from RequestManager, and the callback fills
 * mModelAdapter. For each model, makeModelList keeps only the poses that ModelHelper reports as
 * needing a download, and it adds a row only when at least one is left. Each row shows the model
 * image and its pending pose count. Tapping a row pushes SystrmModelClassificationFramgent with
 * that filtered pose array and the model name.
 */
package com.renvavo.fitsapp.app.tryon;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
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

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.FileInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.TryonModelsResponse;

import java.util.ArrayList;
import java.util.List;

public class SystemModelDownloadFragment extends BaseFragment {

	private ScrollGridView mModelView;
    private BaseGridAdapter<AbsAdapterItem> mModelAdapter;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		// The layout id is assigned before super.onCreateView, and the view that call returns is
		// then searched for ids that belong to this layout.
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

		bek = ResourceUtil.getId(getAttachedActivity(), "models_grid");
		mModelView = (ScrollGridView) view.findViewById(bek);
		// The adapter must exist before LoadTryonModelData runs, because the request callback adds
		// rows to it.
		mModelAdapter = new BaseGridAdapter<>();
		mModelView.setAdapter(mModelAdapter);
		// Uses one column, so each model gets a full-width row.
		mModelView.setNumColumns(1);

		LoadTryonModelData();
		
		bek = ResourceUtil.getId(getAttachedActivity(), "download_button");
		View download_button = view.findViewById(bek);
		download_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		return view;
	}

	


	
	private void LoadTryonModelData() {

		// The callback keeps no reference to the request, so the rows are whatever the latest
		// result added to the adapter.
		RequestManager.loadTryonModelList(getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {

					@Override
					public void onRequestResult(int requestCode, long taskId,
							BaseResponse response, BaseParser.DataFrom from) {
						// A resultCode of 0 is the only case treated as success, and only then is
						// the response cast to TryonModelsResponse. Any other code shows the
						// server's error text instead.
						if (response.resultCode == 0) {

							TryonModelsResponse mTryonModelsResponse = (TryonModelsResponse) response;						
							makeModelList(mTryonModelsResponse.datas.model_list);

						} else {
							showToast(response.error);
						}
					}

					@Override
					public void onRequestError(int requestCode, long taskId,
							ErrorInfo error) {
						// Network failures show a toast with the error code, and the grid stays
						// empty.
						showToast("网络异常:" + error.errorCode);
					}
				});
	}
	
	// Lists only the models that still have poses waiting to be downloaded
	private void makeModelList(TryonModelsResponse.ModelItem[] model_list){
		// For example, a model with three poses, two of them still needing download, becomes a row
		// built from those two poses. A model with none pending gets no row. If an exception is
		// thrown, the rows added so far stay and the remaining models are skipped.
		try{
			for (TryonModelsResponse.ModelItem model : model_list){
				List<TryonModelsResponse.PoseItem> list = new ArrayList<TryonModelsResponse.PoseItem>();
				for (TryonModelsResponse.PoseItem pose : model.act_list){
					if (ModelHelper.checkNeedDownload(getAttachedActivity(),pose.act_zip)){
						list.add(pose);	
					}
				}
				
				if (!list.isEmpty()){
					// The array is sized to the list before toArray, so toArray fills it in place.
					TryonModelsResponse.PoseItem[] array = new TryonModelsResponse.PoseItem[list.size()];
					array = list.toArray(array);
					mModelAdapter.addItem(new ModelAdapterItem(model,array));				
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public interface OnManageModelCallback {
		void onDownloadFinished(FileInfo fileInfo, String localPath);
		void onDownloadFailed(FileInfo fileInfo, ErrorInfo error);
		void onDownloadCanceled(FileInfo fileInfo);
	}

	
	/**
	 * One grid row; it holds the model and only the poses that still needed downloading when the
	 * list was built.
	 */
	private class ModelAdapterItem extends AbsAdapterItem {

		TryonModelsResponse.ModelItem mItem;
		TryonModelsResponse.PoseItem[] mPoseList;
		public ModelAdapterItem(TryonModelsResponse.ModelItem item, TryonModelsResponse.PoseItem[] pose_list) {
			mItem = item;
			mPoseList = pose_list;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int backgrond_download = ResourceUtil.getLayoutId(getAttachedActivity(), "system_model_download_item");
			View view = View.inflate(getAttachedActivity(), backgrond_download, null);
			
			return view;
		}
		
		@Override
		public void onUpdateView(View parent, int position, ViewGroup gridView) {
			int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) parent.findViewById(backgrond_download_image);
			// The image is sized from the grid's width in onUpdateView, while the bitmap itself is
			// loaded separately in onLoadViewResource.
			ViewTools.autoFitViewDimension(image, gridView, ViewTools.FitMode.FIT_IN_WIDTH, 1);
			backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "model_text");
			TextView model_text = (TextView) parent.findViewById(backgrond_download_image);
			// Shows the name with the pending count, e.g. "ModelA(2)" for two pending poses. The
			// count is fixed at build time and does not shrink as poses are downloaded.
			model_text.setText(mItem.model_name + "("+mPoseList.length + ")");
		}

		@Override
		public void onLoadViewResource(View parent, int position, ViewGroup gridView) {
			int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) parent.findViewById(backgrond_download_image);
			image.setImageDataSource(mItem.model_src.url, mItem.model_src.filemtime, BitmapLoader.DecodeMode.FIT_WIDTH);
			image.startImageLoad();

		}
		
		@Override
		public void onItemClick(View parent, ViewGroup gridView,View view, int position, long id) {
			// Opens the pose grid on top of this screen with this row's filtered poses, using the
			// model name as the title there.
			add(getActivity(),new SystrmModelClassificationFramgent(mPoseList,mItem.model_name), true);
		}

		@Override
		public void onRecycleViewResource(View parent, int position, ViewGroup gridView) {

		}
	}
}
