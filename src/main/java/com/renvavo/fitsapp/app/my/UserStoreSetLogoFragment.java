/*
 * Lets the user replace the store logo by taking a photo or picking one from the album, cropping
 * it, uploading it and then registering it as the store logo. onCreateView makes two fresh JPEG
 * files, shows the current login avatar and wires the buttons. Those buttons start the camera
 * (request 8) or the album (request 4). onActivityResult sends either source into a 150x150 crop
 * with request 9. It then uploads the cropped file and, on success, calls modifyMicroStoreLogo
 * with the uploaded file name. After that succeeds, the cropped file is shown in the image view.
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
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.UploadFileResponse;

import java.io.File;

public class UserStoreSetLogoFragment extends BaseFragment {
	/**
	 * Camera capture target. It is created in onCreateView and is the crop source for request 8.
	 */
	File picture;
    /**
     * Crop output for both the camera and album routes. This one file is what gets uploaded and
     * what is decoded into the image after a successful logo change.
     */
    File outpicture;
    ExtendImageView image;
    /**
     * Crop size in pixels, passed to the crop intent for both sources, so 150 by 150.
     */
    int cropWidth = 150;
	int cropHeight = 150;
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through, so nothing is cropped or uploaded.
        if (resultCode == Activity.RESULT_OK) {
            // 8: camera capture, 4: album pick, otherwise: crop result
            if (requestCode == 8) {
                Intent it = AndroidUtils.getLaunchImageCropIntent(picture, cropWidth, cropHeight, outpicture, Bitmap.CompressFormat.JPEG);
               
                startActivityForResult(it, 9);
            }
            
            else if(requestCode==4)
            {
            	LogUtil.w(TAG, "requestCode"+data);
            	// The album activity returns the chosen image's path in the "path" extra. That
            	// file becomes the crop source, and picture is not used on this route.
            	String picturepath = data.getStringExtra("path");
                File imagefile = new File(picturepath);

                Intent it = AndroidUtils.getLaunchImageCropIntent(
                		imagefile, cropWidth, cropHeight, outpicture,
                        Bitmap.CompressFormat.JPEG);
                startActivityForResult(it, 9);
            }
            
            else {
            	   // Any other code reaching here, such as the crop's 9, means outpicture now
            	   // holds the cropped JPEG and is uploaded under the logged-in user's key.
            	   final String userKey = LoginHelper.getLoginResponse().datas.key; 
            	   RequestManager.uploadUserAvatarImage( getAttachedActivity(),outpicture.getAbsolutePath(),userKey, new RequestManager.RequestCallback() {

					@Override
					public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
						if (response.resultCode==0) {
							showToast("上传成功");
							final String userkey = LoginHelper.getLoginResponse().datas.key;
							LogUtil.w(TAG, "userkey"+userkey);
							
							final UploadFileResponse mUploadFileResponse = (UploadFileResponse)response;
							// Only the file name is taken from the upload response's datas, and
							// that name is what modifyMicroStoreLogo receives.
							final String imageName = FileUtils.getFileName(mUploadFileResponse.datas);//上传的图片文件名
							RequestManager.modifyMicroStoreLogo(getAttachedActivity(), userkey, imageName, new RequestManager.RequestCallback() {
								@Override
								public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
									if(response.resultCode==0)
									{
										// The result is applied through the main handler so the
										// image view is updated on the UI thread.
										AndroidUtils.MainHandler.post(new Runnable() {	
											@Override
											public void run() {
												// Decodes the local cropped file instead of
												// reloading from the server, so the new logo shows
												// without another download.
												Bitmap bm = BitmapFactory.decodeFile(outpicture.getAbsolutePath());  
											    image.setImageBitmap(bm);  
											}
										});
									}
									else
									{
										showToast("修改失败");
									}
									
								}

								@Override
								public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
									showToast("网络加载失败"+error);
								}
							});
						}else {
							showToast("上传失败");
						}
					}

					@Override
					public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
						showToast("网络加载失败"+error);
					}
				});
                }
                 
        }
    }	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_storeset_logo_layout");
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// Both files are created each time the view is built, before any listener can start the
		// camera or the crop that writes to them.
		picture = CameraActivity.newJpegFile(getAttachedActivity());
        outpicture = CameraActivity.newJpegFile(getAttachedActivity());
		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "makesure_true");
		View makesure_true = view.findViewById(id);
		makesure_true.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming opens the store settings screen as a new fragment rather than popping
				// this one.
				add(getActivity(), new UserStroeSetFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "image");
		image = (ExtendImageView) view.findViewById(id);
		// Shows the avatar URL from the login response until a new logo is uploaded.
		String member_avatar_url = LoginHelper.getLoginResponse().datas.avator.url;
		image.setImageDataSource(member_avatar_url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
		image.startImageLoad();
		id = ResourceUtil.getId(getAttachedActivity(), "photograph");
		TextView photograph = (TextView) view.findViewById(id);
		photograph.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = AndroidUtils.getLaunchCameraCaptureIntent(picture);
                startActivityForResult(it, 8);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "photo_album");
		TextView photo_album = (TextView) view.findViewById(id);
		photo_album.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlbumActivity.launchMeForResult(UserStoreSetLogoFragment.this,4);
			}
		});
		
		return view;
	}
}
