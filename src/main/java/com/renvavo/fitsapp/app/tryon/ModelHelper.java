/*
 * Manages the zip packages of try-on models kept under the app's systemmodels directory, plus
 * background files and the user's saved model choice. A package goes from FileDownloadHelper into
 * the model directory. An UpZipProcess thread then extracts it into a folder beside the zip, named
 * by the file-name prefix, and reports each stage through OnSystemModelCallback. Downloaded models
 * and backgrounds are listed from FileDownloadDBHelper records, filtered by directory name and by
 * whether the file still exists. All extractions share one static progress dialog, pose data is
 * loaded from a URL as JSON, and the selected type, pose and avatar URL are kept in one
 * SharedPreferences file.
 */
package com.renvavo.fitsapp.app.tryon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.extend.ErrorInfo;
import android.extend.loader.BaseJsonParser;
import android.extend.loader.BaseParser;
import android.extend.loader.Loader;
import android.extend.loader.UrlLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.FileUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ZipUtil;
import android.extend.widget.ProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvavo.fitsapp.FileDownloadHelper;
import com.renvavo.fitsapp.data.FileInfo;
import com.renvavo.fitsapp.data.TryonPoseData;
import com.renvavo.fitsapp.data.db.FileDownloadDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelHelper {
	public static final String TAG = "SystemModelHelper";

	public static final String ModelDirectoryName = "systemmodels";
	public static final String BackgroundDirectoryName = "systembackgrounds";

	public static File getModelDirectory(Context context) {
		return FileUtils.getDirectory(context, ModelDirectoryName);
	}

	public static File getBackgroundDirectory(Context context) {
		return FileUtils.getDirectory(context, BackgroundDirectoryName);
	}
	
	public static boolean checkNeedDownload(Activity activity, FileInfo fileInfo) {
		return FileDownloadHelper.checkFileNeedDownload(activity, fileInfo);
	}

	/**
	 * Returns true when ZipUtil does not report the zip as already extracted into the folder
	 * beside it named by the file's prefix, which is the same output folder UpZipProcess writes
	 * to.
	 */
	public static boolean checkNeedUnZip(Activity activity, String zipFilePath) {
		FileUtils.FileNameInfo fileNameInfo = FileUtils.parseFileName(zipFilePath);
		String outputFolderPath = fileNameInfo.dirPath + File.separatorChar + fileNameInfo.prefix;
		return !ZipUtil.checkFileUnZiped(zipFilePath, outputFolderPath);
	}

	/**
	 * Implemented by callers of the download and unzip methods; after a successful download
	 * onDownloadFinished comes first and one of the two unzip methods follows, while a failed
	 * download ends with onDownloadFailed alone.
	 */
	public static interface OnSystemModelCallback {
		void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath);
		void onDownloadFailed(final Object tag, final FileInfo fileInfo, final ErrorInfo error);
		void onUnZipFinished(Object tag, FileInfo fileInfo, String outputFolderPath);
		void onUnZipFailed(Object tag, FileInfo fileInfo, String outputFolderPath, Exception e);
	}
	/**
	 * The target path is the model directory plus localFileName, so the stored path contains
	 * systemmodels, which is what getDownloadedModelList later filters on.
	 */
	public static void startDownloadAndUpZip(final Activity activity, final Object tag, FileInfo fileInfo, String localFileName
			, final OnSystemModelCallback callback, final boolean showProgressDialog) {
		String directoryPath = getModelDirectory(activity).getAbsolutePath() + File.separatorChar + localFileName;
		FileDownloadHelper.startDownload(activity, tag, fileInfo, directoryPath, new FileDownloadHelper.OnFileDownloadCallback(){

			@Override
			public void onMultiDownloadFinished(Object tag, FileInfo[] fileList) {
			}

			@Override
			public void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath) {
				// The path must be stored before UpZipProcess starts, because that thread derives
				// both the zip location and the output folder from fileInfo.path.
				fileInfo.path = localPath;
				if (callback != null) {
					callback.onDownloadFinished(tag, fileInfo, localPath);
				}
				// Extraction starts on a new thread only after the caller's onDownloadFinished has
				// returned.
				new UpZipProcess(activity, tag, fileInfo, callback, showProgressDialog).start();
			}

			@Override
			public void onDownloadFailed(Object tag, FileInfo fileInfo, ErrorInfo error) {
				if (callback != null) {
					callback.onDownloadFailed(tag, fileInfo, error);
				}
			}

			// Cancellation and multi-file completion are not forwarded, so a canceled download
			// reaches none of the OnSystemModelCallback methods.
			@Override
			public void onDownloadCanceled(Object tag, FileInfo fileInfo) {
			}
			
		}, showProgressDialog);
	}
	/**
	 * Takes one of three paths: download then extract; extract only, when the local zip needs no
	 * download but its folder is not ready; or call onUnZipFinished at once with the existing
	 * folder. Only the third path calls back synchronously on the caller's thread.
	 */
	public static void checkAndDownloadOrUnZipIfNeed(Activity activity, Object tag, FileInfo fileInfo, String localFileName
			, OnSystemModelCallback callback, boolean showProgressDialog) {
		if (checkNeedDownload(activity, fileInfo)) {
			startDownloadAndUpZip(activity, tag, fileInfo, localFileName, callback, showProgressDialog);
		} else if (checkNeedUnZip(activity, fileInfo.path)) {
			startUpZip(activity, tag, fileInfo, callback, showProgressDialog);
		}
		else {
			if (callback != null) {
				FileUtils.FileNameInfo fileNameInfo = FileUtils.parseFileName(fileInfo.path);
				String outputFolderPath = fileNameInfo.dirPath + File.separatorChar + fileNameInfo.prefix;
				callback.onUnZipFinished(tag, fileInfo, outputFolderPath);
			}
		}
	}

	/**
	 * Returns immediately; results arrive through callback from the UpZipProcess thread.
	 */
	public static void startUpZip(Activity activity, final Object tag, FileInfo fileInfo, final OnSystemModelCallback callback
			, final boolean showProgressDialog) {
		new UpZipProcess(activity, tag, fileInfo, callback, showProgressDialog).start();
	}
	/**
	 * Same as the last two branches of checkAndDownloadOrUnZipIfNeed, without checking whether the
	 * zip needs downloading first.
	 */
	public static void checkAndUnZipIfNeed(Activity activity, final Object tag, FileInfo fileInfo, final OnSystemModelCallback callback
			, final boolean showProgressDialog) {
		if (checkNeedUnZip(activity, fileInfo.path))
		{
			startUpZip(activity, tag, fileInfo, callback, showProgressDialog);
		}
		else {
			if (callback != null) {
				FileUtils.FileNameInfo fileNameInfo = FileUtils.parseFileName(fileInfo.path);
				String outputFolderPath = fileNameInfo.dirPath + File.separatorChar + fileNameInfo.prefix;
				callback.onUnZipFinished(tag, fileInfo, outputFolderPath);
			}
		}
	}
	/**
	 * Looks up the download record by URL; if one exists, removes the extracted folder beside the
	 * zip and then lets FileDownloadHelper delete the downloaded file. An unknown URL does
	 * nothing.
	 */
	public static void deleteDownloadedModel(final Context context, String url)
	{
		FileInfo fileInfo = FileDownloadDBHelper.getInstance().query(context, url);
		if (fileInfo != null)
		{
			FileUtils.FileNameInfo fileNameInfo = FileUtils.parseFileName(fileInfo.path);
			String outputFolderPath = fileNameInfo.dirPath + File.separatorChar + fileNameInfo.prefix;
			FileUtils.deleteDirectory(new File (outputFolderPath));
			FileDownloadHelper.deleteDownloadFile(context, url);
		}
	}
	public static List<FileInfo> getDownloadedModelList(final Context context)
	{
		List<FileInfo> fileList = FileDownloadDBHelper.getInstance().queryAll(context, false);
		
		List<FileInfo> result = new ArrayList<FileInfo>();
		for (FileInfo info : fileList)
		{
			// A substring test, so any recorded path containing systemmodels anywhere counts;
			// records whose file no longer exists on disk are dropped.
			if (info.path.contains(ModelHelper.ModelDirectoryName))
			{
				File file = new File(info.path);
				if (file.exists())
				{
					result.add(info);
				}
			}
		}
		return result;
	}
	/**
	 * Groups downloaded model zips by the name of the directory holding each one, e.g. two zips
	 * under .../systemmodels/anna/ end up in one list under key "anna".
	 */
	public static Map<String, List<FileInfo>> getDownloadedModelMap(final Context context)
	{
		Map<String, List<FileInfo>> result = new HashMap<String, List<FileInfo>>();
		List<FileInfo> fileList = getDownloadedModelList(context);
		for (FileInfo info : fileList)
		{
			String modelName = parseModelName(info.path);
			List<FileInfo> modelActList = result.get(modelName);
			if (modelActList == null) {
				modelActList = new ArrayList<FileInfo>();
				result.put(modelName, modelActList);
			}
			modelActList.add(info);
		}
		return result;
	}
	private static String parseModelName(String path)
	{
		// For "/a/systemmodels/anna/pose1.zip", idx is the last '/', tmp is "/a/systemmodels/anna"
		// and name is "anna". The path needs at least one '/', since lastIndexOf returning -1
		// makes substring(0, -1) throw.
		int idx = path.lastIndexOf('/');
		String tmp = path.substring(0, idx);
		String name = tmp.substring(tmp.lastIndexOf('/') + 1);
		LogUtil.v(ModelHelper.TAG, "parseModelName: path="+path+"; name="+name);
		return name;
	}
	/**
	 * Matches on a substring of the whole path, so a modelName that also occurs in another
	 * directory or file name picks up those entries too.
	 */
	public static List<FileInfo> findModelActList(List<FileInfo> list, String modelName)
	{
		List<FileInfo> result = new ArrayList<FileInfo>();
		for (FileInfo ite : list)
		{
			if (ite.path.contains(modelName))
			{
				result.add(ite);
			}
		}
		return result;
	}
	/**
	 * Same filter as getDownloadedModelList, but on the systembackgrounds directory name.
	 */
	public static List<FileInfo> getBackgroundList(final Context context)
	{
		List<FileInfo> fileList = FileDownloadDBHelper.getInstance().queryAll(context, false);

		List<FileInfo> result = new ArrayList<FileInfo>();
		for (FileInfo info : fileList)
		{
			if (info.path.contains(ModelHelper.BackgroundDirectoryName))
			{
				File file = new File(info.path);
				if (file.exists())
				{
					result.add(info);
				}
			}
		}
		return result;
	}
	
	/**
	 * Extracts mFileInfo.path into the folder beside it and drives the shared progress dialog when
	 * mShowProgressDialog is set. Outcomes reach mCallback straight from ZipUtil's callback
	 * methods, without being posted to the main thread.
	 */
	static class UpZipProcess extends Thread {
		Activity mActivity;
		FileInfo mFileInfo;
		OnSystemModelCallback mCallback;
		Object mTag;
		boolean mShowProgressDialog;
		
		public UpZipProcess(Activity activity, Object tag, FileInfo fileInfo, OnSystemModelCallback callback
				, boolean showProgressDialog) {
			mActivity = activity;
			mTag = tag;
			mFileInfo = fileInfo;
			mCallback = callback;
			mShowProgressDialog = showProgressDialog;
		}

		@Override
		public void run() {
			FileUtils.FileNameInfo fileNameInfo = FileUtils.parseFileName(mFileInfo.path);
			final String outputFolderPath = fileNameInfo.dirPath + File.separatorChar + fileNameInfo.prefix;

			ZipUtil.unZipFile(mFileInfo.path, outputFolderPath, new ZipUtil.OnUnZipCallback() {

				@Override
				public void onUnZipStarted(String zipFilePath, String unZipPath) {
					if (mShowProgressDialog) {
						showProgressDialog(mActivity);
					}
				}

				@Override
				public void onUnZipProgress(String zipFilePath,
						String unZipPath, int num, int count) {
					if (mShowProgressDialog) {
						updateProgressBar(num, count);
					}
				}
				
				@Override
				public void onUnZipFinished(String zipFilePath,
						String unZipPath) {
					if (mShowProgressDialog) {
						hideProgressBar();
					}
					
					if (mCallback != null) {
						mCallback.onUnZipFinished(mTag, mFileInfo, unZipPath);
					}
				}

				@Override
				public void onUnZipFailed(String zipFilePath,
						String unZipPath, final Exception e) {
					if (mShowProgressDialog) {
						hideProgressBar();
					}
					
					if (mCallback != null) {
						mCallback.onUnZipFailed(mTag, mFileInfo, unZipPath, e);
					}
				}
				
			});
		}
		
	}
	
	/**
	 * One dialog for all extractions: if a second extraction shows while one is visible, creation
	 * is skipped, and whichever finishes first hides it, after which the other's updates are
	 * ignored.
	 */
	private static Dialog mUnzipProgressDialog;
	private static View mUnzipProgressView;
	/**
	 * Dialog work is posted through AndroidUtils.MainHandler instead of running on the unzip
	 * thread. The unzip_progress_dialog layout must contain a progressBar view of the library's
	 * ProgressBar type, which starts at 0.
	 */
	static void showProgressDialog(final Activity activity) {
		AndroidUtils.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mUnzipProgressDialog == null) {
					int layout = ResourceUtil.getLayoutId(activity, "unzip_progress_dialog");
					mUnzipProgressView = View.inflate(activity, layout, null);

					int id = ResourceUtil.getId(activity, "progressBar");
					final ProgressBar progressBar = (ProgressBar) mUnzipProgressView.findViewById(id);
					progressBar.setProgress(0);
					progressBar.setChangeProgressMode(ProgressBar.ChangeProgressMode.NONE);
					progressBar.setSliderVisible(false);

					mUnzipProgressDialog = AndroidUtils.createDialog(activity, mUnzipProgressView, false, false);
					mUnzipProgressDialog.show();
				}
			}
		});
	}
	/**
	 * Clearing both fields lets the next showProgressDialog build a fresh dialog and makes later
	 * updateProgressBar runnables skip the dismissed view.
	 */
	static void hideProgressBar() {
		AndroidUtils.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mUnzipProgressDialog != null) {
					mUnzipProgressDialog.dismiss();
					mUnzipProgressDialog = null;
					mUnzipProgressView = null;
				}
			}
		});
	}
	static void updateProgressBar(final long num, final long count) {
		AndroidUtils.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mUnzipProgressView != null) {
					int id = ResourceUtil.getId(mUnzipProgressView.getContext(), "progressBar");
					final ProgressBar progressBar = (ProgressBar) mUnzipProgressView.findViewById(id);
					// Division happens on longs before the cast, so the percentage is truncated:
					// num 3 and count 8 give 300 / 8 = 37, shown as "37%". count must be non-zero
					// or the long division throws ArithmeticException.
					float progress = (float) (num * 100 / count);
					progressBar.setProgress(progress);
					
					id = ResourceUtil.getId(mUnzipProgressView.getContext(), "percent");
					final TextView percentView = (TextView) mUnzipProgressView.findViewById(id);
					percentView.setText(String.valueOf((int)progress) + "%");

				}
			}
		});
	}

	public static interface OnReadPoseDataCallback {
		void onReadFinished(String url, TryonPoseData poseData);
		void onReadFailed(String url, ErrorInfo error);
	}

	/**
	 * The JSON body is converted with TryonPoseData.fromJson and passed to onReadFinished, and
	 * load errors go to onReadFailed. With a null callback the result is discarded.
	 */
	public static void readTryonPoseData(Context context, String url, final OnReadPoseDataCallback callback) {
		UrlLoader.getDefault().startLoad(context, url, null, new BaseJsonParser(context) {
			@Override
			public void onError(String url, Loader.LoadParams params, ErrorInfo error) {
				if (callback != null) {
					callback.onReadFailed(url, error);
				}
			}

			@Override
			public void onJsonParse(String json, String url, String cacheKey, Loader.LoadParams params, BaseParser.DataFrom from) {
				TryonPoseData data = TryonPoseData.fromJson(json);
				if (callback != null) {
					callback.onReadFinished(url, data);
				}
			}
		}, false);
	}


	/**
	 * Every model-selection setting below lives in this one private preferences file.
	 */
	private static final String Pref_Name = "model_manager";
	private static final String Key_SelectedType = "selected_type";
	/**
	 * Values for saveSelectedType; readSelectedType returns Type_SystemModel when nothing has been
	 * saved.
	 */
	public static final int Type_SystemModel = 0;
	public static final int Type_CustomModel = 1;
	public static void saveSelectedType(final Context context, int type) {
		SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(Key_SelectedType, type);
		// commit writes synchronously on the calling thread.
		edit.commit();
	}
	public static int readSelectedType(final Context context) {
		SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
		return pref.getInt(Key_SelectedType, Type_SystemModel);
	}

	private static final String Key_SelectedPoseJson = "selected_model_json";
	private static final String Key_SelectedAvatarUrl = "selected_avater_url";
	private static final String Key_SavedVersion = "saved_version";
	/**
	 * A null poseData stores a null string, which SharedPreferences treats as removing the key, so
	 * readSelectedPoseData then returns null. The app's versionCode is saved with the JSON; if the
	 * package lookup fails, the JSON is still committed without it.
	 */
	public static void saveSelectedPoseData(final Context context, TryonPoseData poseData) {
		String json = null;
		if (poseData != null) {
			json = TryonPoseData.toJson(poseData);
		}
		SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(Key_SelectedPoseJson, json);
		try {
			int ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			edit.putInt(Key_SavedVersion, ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		edit.commit();
	}
	public static TryonPoseData readSelectedPoseData(final Context context) {
		SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
		String json = pref.getString(Key_SelectedPoseJson, null);

		TryonPoseData poseData = null;
		// A missing or empty string yields null without calling fromJson.
		if (!TextUtils.isEmpty(json)) {
			poseData = TryonPoseData.fromJson(json);
		}
		return poseData;
	}
	public static void saveSelectedAvatarUrl(final Context context, String url) {
		SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(Key_SelectedAvatarUrl, url);
		edit.commit();
	}
	/**
	 * Returns null when no URL has been saved.
	 */
	public static String readSelectedAvatarUrl(final Context context) {
		SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
		String url = pref.getString(Key_SelectedAvatarUrl, null);
		return url;
	}
}
