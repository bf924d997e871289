/*
 * Lets the logged-in user replace their store's background image. When the view is created it
 * loads the current background from the server and wires the back, confirm, camera and album
 * buttons. A camera capture (request 8) or an album pick (request 4) leads to a crop activity
 * (request 9) that writes into outpicture. The cropped file is uploaded, then its file name is
 * sent to set the store background, and only after both succeed is the local cropped file shown.
 * The picture and outpicture files are created in onCreateView, so result handling depends on that
 * having run first.
 */
package com.renvavo.fitsapp.app.my;

import android.app.Activity;
import android.content.Intent;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.FileUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ExtendImageView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.album.AlbumActivity;
import com.renvavo.fitsapp.app.camera.CameraActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.MicroStoreInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;
import com.renvavo.fitsapp.data.response.UploadFileResponse;

import java.io.File;

public class UserStoreCoverFragment extends BaseFragment {
	/**
	 * Target crop size in pixels, 1080 by 520; both crop intents use it.
	 */
	int cropWidth =1080;
	int cropHeight = 520;
	
	/**
	 * picture receives the camera capture and outpicture is the crop destination; both stay null
	 * until onCreateView assigns them.
	 */
	File picture;
	File outpicture;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8: camera capture, 4: album pick, anything else: crop result
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 8){
				// The crop reads the captured file and writes outpicture; its result returns with
				// code 9, which reaches the final else branch.
				Intent it = AndroidUtils.getLaunchImageCropIntent(picture, cropWidth, cropHeight, outpicture, Bitmap.CompressFormat.JPEG);
				startActivityForResult(it, 9);
			} else if(requestCode == 4){
				LogUtil.w(TAG, "requestCode" + data);
				// The album activity returns the chosen image's path in the "path" extra of the
				// result intent.
				String picturepath = data.getStringExtra("path");
				File imagefile = new File(picturepath);
				Intent it = AndroidUtils.getLaunchImageCropIntent(imagefile, cropWidth, cropHeight, outpicture, Bitmap.CompressFormat.JPEG);
				startActivityForResult(it, 9);
			} else{
				// Any other request code with RESULT_OK lands here, which in this class is the
				// crop result 9; the image view is looked up again from the created view.
				View view = getCreatedView();
				int id = ResourceUtil.getId(getAttachedActivity(), "image");
				image = (ExtendImageView)view.findViewById(id);

				String member_id = LoginHelper.getLoginResponse().datas.member_id;
				String userKey =LoginHelper.getLoginResponse().datas.key;

				// Upload and background change are chained: modifyMicroStoreBg is only called from
				// inside a successful upload callback.
				RequestManager.uploadUserBgImage(getAttachedActivity(), outpicture.getAbsolutePath(), userKey, new RequestManager.RequestCallback() {

					@Override
					public void onRequestResult(int requestCode, long taskId,
							BaseResponse response, BaseParser.DataFrom from) {
						if(response.resultCode == 0){
							showToast("上传成功");
							final String userkey =LoginHelper.getLoginResponse().datas.key;
							LogUtil.w(TAG, "userkey"+userkey);
							UploadFileResponse mUploadFileResponse = (UploadFileResponse)response;
							// The upload response's datas holds the stored file location, and only
							// its file name part is passed to modifyMicroStoreBg.
							String imageName= FileUtils.getFileName(mUploadFileResponse.datas);

							RequestManager.modifyMicroStoreBg(getAttachedActivity(), userkey, imageName, new RequestManager.RequestCallback() {
								@Override
								public void onRequestResult(int requestCode,long taskId, final BaseResponse response, BaseParser.DataFrom from) {
									if(response.resultCode == 0){
										// The view update is posted to the main handler so the
										// image view is changed on the UI thread.
										AndroidUtils.MainHandler.post(new Runnable() {
											@Override
											public void run() {
												// Shows the local cropped file rather than fetching
												// the uploaded copy back from the server.
												Bitmap bm = BitmapFactory.decodeFile(outpicture.getAbsolutePath());
												image.setImageBitmap(bm);
											}

										});
									} else {
										showToast("修改失败");
									}
								}
								@Override
								public void onRequestError(int requestCode, long taskId,
										ErrorInfo error) {
									showToast("网络加载失败"+error);
								}
							});

						} else {
							showToast("上传失败");
						}
					}

					@Override
					public void onRequestError(int requestCode, long taskId,
							ErrorInfo error) {
						showToast("网络加载失败"+error);
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// mLayoutResID is assigned before super.onCreateView, which returns the view searched
		// below.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_store_cover_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView)view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});

		// Two new JPEG files are created each time the view is built: one for the capture, one for
		// the crop output.
		picture = CameraActivity.newJpegFile(getAttachedActivity());
		outpicture = CameraActivity.newJpegFile(getAttachedActivity());

		id = ResourceUtil.getId(getAttachedActivity(), "image");
		image = (ExtendImageView)view.findViewById(id);

		String member_id = LoginHelper.getLoginResponse().datas.member_id;
		// Fetches the store info for the logged-in member to show its current background.
		RequestManager.loadMicroStoreInfo(getAttachedActivity(), member_id, new RequestManager.RequestCallback() {

			@Override
			public void onRequestResult(int requestCode, long taskId,
					BaseResponse response, BaseParser.DataFrom from) {
				if(response.resultCode == 0){
					MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse)response;
					final MicroStoreInfo mMicroStoreInfo = mMicroStoreInfoResponse.datas.shop_info;

					AndroidUtils.MainHandler.post(new Runnable() {

						@Override
						public void run() {
							// With no background set, the image view is left unchanged.
							if(mMicroStoreInfo.member_backgroud != null){
								image.setImageDataSource(mMicroStoreInfo.member_backgroud.url, null, BitmapLoader.DecodeMode.FIT_SCALE);
								image.startImageLoad();
							}

						}
					});

				} else {
					showToast("获取商店信息失败");
				}

			}

			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
				showToast("网络加载失败"+error);
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "makesure_true");
		View makesure_true = view.findViewById(id);
		makesure_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm opens UserStroeSetFragment through the static add helper.
				UserStoreCoverFragment.add(getActivity(), new UserStroeSetFragment(), true);
			}
		});


		id = ResourceUtil.getId(getAttachedActivity(), "photograph");
		TextView photograph = (TextView)view.findViewById(id);
		photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = AndroidUtils.getLaunchCameraCaptureIntent(picture);
				// The camera writes into picture; request code 8 sends it on to cropping in
				// onActivityResult.
				startActivityForResult(it, 8);
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "photo_album");
		TextView photo_album = (TextView)view.findViewById(id);
		photo_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 4 marks the album result in onActivityResult.
				AlbumActivity.launchMeForResult(UserStoreCoverFragment.this, 4);
			}
		});
		return view;
	}
	/**
	 * Shared by the initial background load and the post-upload update.
	 */
	ExtendImageView image;
}
