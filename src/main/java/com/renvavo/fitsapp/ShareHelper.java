/*
 * Uploads a local image and then opens the OnekeyShare panel with the URL the server returns, or
 * shares a product link with no upload. shareImage and shareImagebyplatformname show a loading
 * dialog, call RequestManager.uploadShareImage, and hide the dialog in both callbacks. On
 * resultCode 0 they pass the uploaded URL (datas) to oneKeyShare or oneKeySharetwo; any other
 * outcome shows a toast. The three builder methods set the same notification, title and
 * result-toast callback, and differ in share text, attached image, silent mode and whether a
 * target platform is fixed. The upload methods cast the activity to ActivityProxy.IActivityExtend
 * without a check, so callers must pass one that implements it.
 */
package com.renvavo.fitsapp;

import android.app.Activity;
import android.extend.ErrorInfo;
import android.extend.app.ActivityProxy;
import android.extend.loader.BaseParser;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.UploadFileResponse;

import java.util.HashMap;

public class ShareHelper {
    
    public static final String TAG = "ShareHelper";
    
    public static void shareImage(final Activity activity, final String imagePath) {
		LogUtil.v(TAG, "imageShare: " + imagePath);
		
		// The cast throws ClassCastException if the activity does not implement IActivityExtend;
		// the dialog shown here is hidden again in both callbacks below.
		ActivityProxy.IActivityExtend extend = (ActivityProxy.IActivityExtend) activity;
		extend.showLoadingIndicatorDialog("努力上传中...");
		
		// Upload the image first, then share it using the returned URL
		RequestManager.uploadShareImage(activity, imagePath, new RequestManager.RequestCallback() {
			
			@Override
			public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
			    ActivityProxy.IActivityExtend extend = (ActivityProxy.IActivityExtend) activity;
				extend.hideLoadingIndicatorDialog();
				
				// Only resultCode 0 counts as success; the response is then cast to
				// UploadFileResponse, whose datas string is used as the uploaded image's URL,
				// while other codes show the server's error text.
				if (response.resultCode == 0) {
					UploadFileResponse ufResponse = (UploadFileResponse)response;
					oneKeyShare(activity, imagePath, ufResponse.datas);
				} else {
					AndroidUtils.showToast(activity, response.error);
				}
			}
			
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
			    ActivityProxy.IActivityExtend extend = (ActivityProxy.IActivityExtend) activity;
			    extend.hideLoadingIndicatorDialog();
				// The ErrorInfo is not shown to the user; every transport failure gets the same
				// fixed toast.
				AndroidUtils.showToast(activity, "文件上传失败");
			}
		});
	}

	/**
	 * Builds and shows the share panel; imageUrl is used as title link, image URL and share link
	 * at once, while imagePath is the local file passed alongside it.
	 */
	public static void oneKeyShare(final Activity activity, String imagePath, String imageUrl) {
		OnekeyShare oks = new OnekeyShare();
		
		oks.disableSSOWhenAuthorize();
		
		// Resource ids are looked up by name at runtime, so the notification shows the launcher
		// icon and the app_name string of whichever package the activity belongs to.
		int icon = ResourceUtil.getDrawableId(activity, "ic_launcher");
		int app_name = ResourceUtil.getStringId(activity, "app_name");
		oks.setNotification(icon, activity.getString(app_name));
		
		int share = ResourceUtil.getStringId(activity, "share");
		oks.setTitle(activity.getString(share));
		oks.setTitleUrl(imageUrl);
		oks.setText("在“是范”里分享了一套很酷的产品搭配，你可以在虚拟试衣间里面试试，“是范” 穿出个性你就是范！"); //定制内容
		oks.setImagePath(imagePath);
		oks.setImageUrl(imageUrl);
		oks.setUrl(imageUrl);
		// Silent mode is on here and in oneKeySharetwo, but off in oneKeyShareurl.
		oks.setSilent(true);
		// Errors and completions toast the platform's name, while a cancel is only logged, so the
		// user gets no message when they back out.
		oks.setCallback(new PlatformActionListener() {
            
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtil.v(TAG, "onError: " + platform + "; " + action + "; " + t);
                AndroidUtils.showToast(activity, "分享到" + platform.getName() + "失败!");
            }
            
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                LogUtil.v(TAG, "onComplete: " + platform + "; " + action);
                AndroidUtils.showToast(activity, "分享到" + platform.getName() + "完成!");
            }
            
            @Override
            public void onCancel(Platform platform, int action) {
                LogUtil.v(TAG, "onCancel: " + platform + "; " + action);
                
            }
        });
        oks.show(activity);
    }
	
	/**
	 * Same upload flow as shareImage, but forwards name and sharetoplatform to oneKeySharetwo; a
	 * null sharetoplatform leaves the platform choice to the panel.
	 */
	public static void shareImagebyplatformname(final Activity activity, final String imagePath,final String name,final String sharetoplatform) {
		LogUtil.v(TAG, "imageShare: " + imagePath);
		
		ActivityProxy.IActivityExtend extend = (ActivityProxy.IActivityExtend) activity;
		extend.showLoadingIndicatorDialog("努力上传中...");
		
		RequestManager.uploadShareImage(activity, imagePath, new RequestManager.RequestCallback() {
			
			@Override
			public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
			    ActivityProxy.IActivityExtend extend = (ActivityProxy.IActivityExtend) activity;
				extend.hideLoadingIndicatorDialog();
				
				if (response.resultCode == 0) {
					UploadFileResponse ufResponse = (UploadFileResponse)response;
					oneKeySharetwo(activity, imagePath,name, ufResponse.datas,sharetoplatform);
				} else {
					AndroidUtils.showToast(activity, response.error);
				}
			}
			
			@Override
			public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
			    ActivityProxy.IActivityExtend extend = (ActivityProxy.IActivityExtend) activity;
			    extend.hideLoadingIndicatorDialog();
				AndroidUtils.showToast(activity, "文件上传失败");
			}
		});
	}
	
	
	/**
	 * Like oneKeyShare, except that name is prepended to the share text and an optional platform
	 * is fixed.
	 */
	public static void oneKeySharetwo(final Activity activity, String imagePath, String name, String imageUrl,String platform) {
		OnekeyShare oks = new OnekeyShare();
		
		oks.disableSSOWhenAuthorize();
		
		int icon = ResourceUtil.getDrawableId(activity, "ic_launcher");
		int app_name = ResourceUtil.getStringId(activity, "app_name");
		oks.setNotification(icon, activity.getString(app_name));
		
		int share = ResourceUtil.getStringId(activity, "share");
		oks.setTitle(activity.getString(share));
		oks.setTitleUrl(imageUrl);
		// No separator is added, so name "Amy" gives text starting with "Amy" directly followed by
		// the fixed message, and a null name becomes the word "null" through Java string
		// concatenation.
		oks.setText(name+"在“是范”里分享了一套很酷的产品搭配，你可以在虚拟试衣间里面试试，“是范” 穿出个性你就是范！"); //定制内容
		oks.setImagePath(imagePath);
		oks.setImageUrl(imageUrl);
		oks.setUrl(imageUrl);
		oks.setSilent(true);
		// Only a non-null platform is passed to setPlatform; with null the panel is shown without
		// a preset platform.
		if(platform!=null){
			LogUtil.w(TAG, "platform"+platform);
			oks.setPlatform(platform);
		}
		oks.setCallback(new PlatformActionListener() {
            
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtil.v(TAG, "onError: " + platform + "; " + action + "; " + t);
                AndroidUtils.showToast(activity, "分享到" + platform.getName() + "失败!");
            }
            
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                LogUtil.v(TAG, "onComplete: " + platform + "; " + action);
                AndroidUtils.showToast(activity, "分享到" + platform.getName() + "完成!");
            }
            
            @Override
            public void onCancel(Platform platform, int action) {
                LogUtil.v(TAG, "onCancel: " + platform + "; " + action);
                
            }
        });
        oks.show(activity);
    }
	
	/**
	 * Shares a product link without uploading anything: productPath is the share URL and is also
	 * appended to the text, and no image or title URL is set.
	 */
	public static void oneKeyShareurl(final Activity activity, String productPath, String name,String platform) {
		OnekeyShare oks = new OnekeyShare();
		
		oks.disableSSOWhenAuthorize();
		
		int icon = ResourceUtil.getDrawableId(activity, "ic_launcher");
		int app_name = ResourceUtil.getStringId(activity, "app_name");
		oks.setNotification(icon, activity.getString(app_name));
		
		int share = ResourceUtil.getStringId(activity, "share");
		oks.setTitle(activity.getString(share));
		oks.setUrl(productPath);
		// The text is name, then the fixed message, then productPath, all joined with no
		// separators.
		oks.setText(name+"在“是范”里分享了一件很酷的产品，你可以在虚拟试衣间里面试试！“是范”穿出个性你就是范！"+productPath); //定制内容

		// Unlike the two image-sharing builders, silent mode is off here.
		oks.setSilent(false);
		if(platform!=null){
			LogUtil.w(TAG, "platform"+platform);
			oks.setPlatform(platform);
		}
		oks.setCallback(new PlatformActionListener() {
            
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtil.v(TAG, "onError: " + platform + "; " + action + "; " + t);
                AndroidUtils.showToast(activity, "分享到" + platform.getName() + "失败!");
            }
            
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                LogUtil.v(TAG, "onComplete: " + platform + "; " + action);
                AndroidUtils.showToast(activity, "分享到" + platform.getName() + "完成!");
            }
            
            @Override
            public void onCancel(Platform platform, int action) {
                LogUtil.v(TAG, "onCancel: " + platform + "; " + action);
                
            }
        });
        oks.show(activity);
    }
}
