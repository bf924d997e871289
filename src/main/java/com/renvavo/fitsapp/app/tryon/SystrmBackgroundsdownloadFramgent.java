/*
 * Shows the system backgrounds that are not stored locally yet, in a 4-column grid. It reuses the
 * model download screen layout and swaps in its own title. On view creation it requests the
 * background list and adds a BackgroundDownload cell only for entries whose src FileDownloadHelper
 * says still needs downloading. Each cell loads the small preview image, and its download button
 * fetches the full src into ModelHelper's background directory. When a download finishes, the
 * activity result is set to -1 and that cell is removed, so the grid only ever holds backgrounds
 * still missing on the device.
 */
package com.renvavo.fitsapp.app.tryon;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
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

import com.renvavo.fitsapp.FileDownloadHelper;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.FileInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.TryonBackgroundsResponse;

public class SystrmBackgroundsdownloadFramgent extends BaseFragment {

	private ScrollGridView mModelView;
    private BaseGridAdapter<AbsAdapterItem> mModelAdapter;

	

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		// This is the same layout the model list uses, so the title view is overwritten below.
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
		
		bek = ResourceUtil.getId(getAttachedActivity(), "model_title");
		TextView model_title = (TextView) view.findViewById(bek);
		model_title.setText("系统背景");


		bek = ResourceUtil.getId(getAttachedActivity(), "models_grid");
		mModelView = (ScrollGridView) view.findViewById(bek);
		mModelAdapter = new BaseGridAdapter<>();
		mModelView.setAdapter(mModelAdapter);
		// Unlike the single-column model list, backgrounds are laid out four per row.
		mModelView.setNumColumns(4);
		
		// One 5dp value, converted to pixels, is used for the padding and both divider sizes, so
		// the gaps at the edges and between cells are equal.
		int spacePx = AndroidUtils.dp2px(getAttachedActivity(), 5);
		mModelView.setPadding(spacePx, spacePx, spacePx, spacePx);
		mModelView.setHorizontalDividerHeight(spacePx);
		mModelView.setVerticalDividerWidth(spacePx);
		
		// The adapter is emptied before the request, so only entries from this response are shown.
		mModelAdapter.clear();
		RequestManager.loadTryonBackgroundList(getAttachedActivity(), 1, Integer.MAX_VALUE, new RequestManager.RequestCallback() {

					@Override
					public void onRequestResult(int requestCode, long taskId,
							BaseResponse response, BaseParser.DataFrom from) {
						
						// A resultCode of 0 is the success case. Any other code shows the server's
						// error text.
						if (response.resultCode == 0) {
							TryonBackgroundsResponse mTryonBackgroundsResponse = (TryonBackgroundsResponse) response;
							for (TryonBackgroundsResponse.Background backgroundList : mTryonBackgroundsResponse.datas.background_list) {
								// Entries that are already stored locally are skipped, so an empty
								// grid means every background is already present.
								if (FileDownloadHelper.checkFileNeedDownload(getAttachedActivity(), backgroundList.src)){
									mModelAdapter.addItem(new BackgroundDownload(backgroundList));
								}
							}

						} else {
							showToast(response.error);
						}
					}

					@Override
					public void onRequestError(int requestCode, long taskId,
							ErrorInfo error) {
						showToast("加载失败: " + error.errorCode);
					}
				});
		

		return view;
	}


	


	private class BackgroundDownload extends AbsAdapterItem {

		TryonBackgroundsResponse.Background mBackground;
		
		/**
		 * Keeps the background entry, whose src is downloaded and whose small_src is used as the
		 * preview.
		 */
		public BackgroundDownload(TryonBackgroundsResponse.Background backgroundList) {
			mBackground = backgroundList;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup gridView) {
			// The cell reuses the pose classification layout, which provides both the image and
			// the download_image button.
			int backgrond_download = ResourceUtil.getLayoutId(getAttachedActivity(), "system_model_classification_layout");
			View view = View.inflate(getAttachedActivity(), backgrond_download, null);
			
			int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "download_image");
			View download_image = view.findViewById(backgrond_download_image);
			// The listener is attached once when the cell view is created, and it captures this
			// item's mBackground.
			download_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The target folder is resolved at click time from ModelHelper's background
					// directory.
					String saveFolder = ModelHelper.getBackgroundDirectory(getAttachedActivity()).getAbsolutePath();
					
					FileDownloadHelper.checkAndDownloadIfNeed(getAttachedActivity(), mBackground, mBackground.src, saveFolder, new FileDownloadHelper.OnFileDownloadCallback() {
						@Override
						public void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath) {
							// -1 equals Activity.RESULT_OK, so the hosting activity can report to
							// its caller that something new was downloaded.
							getActivity().setResult(-1);
							// Removing the cell after a successful download keeps the grid
							// consistent with the filter applied when it was filled.
							mModelAdapter.removeItem(BackgroundDownload.this);
						}

						@Override
						public void onDownloadFailed(Object tag, FileInfo fileInfo, ErrorInfo error) {
							// A failed download leaves the cell in place so the user can tap it
							// again.
							showToast("下载失败: "+ error.errorCode);
						}

						@Override
						public void onDownloadCanceled(Object tag, FileInfo fileInfo) {
						}

						@Override
						public void onMultiDownloadFinished(Object tag, FileInfo[] fileInfos) {

						}
					}, true);
					

				}
			});
			
			return view;
		}
		
		@Override
		public void onUpdateView(View parent, int position, ViewGroup gridView) {
			int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) parent.findViewById(backgrond_download_image);
			// 2 / 3F is float division (about 0.667), not integer division, which would be 0. The
			// image is fitted to the width of its own cell.
			ViewTools.autoFitViewDimension(image,parent, ViewTools.FitMode.FIT_IN_PARENT_WIDTH, 2 / 3F);
		}

		@Override
		public void onLoadViewResource(View parent, int position, ViewGroup gridView) {
			int backgrond_download_image = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) parent.findViewById(backgrond_download_image);
			// Only the small preview image is loaded here. The full-size src is fetched only on a
			// tap.
			image.setImageDataSource(mBackground.small_src.url, mBackground.small_src.filemtime, BitmapLoader.DecodeMode.NONE);
			image.startImageLoad();
		}

		@Override
		public void onRecycleViewResource(View parent, int position, ViewGroup gridView) {

		}
	}
}
