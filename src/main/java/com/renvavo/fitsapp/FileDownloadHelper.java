package com.renvavo.fitsapp;

import android.app.Activity;
import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.BaseFragmentActivity;
import android.extend.util.AndroidUtils;
import android.extend.util.FileUtils;
import android.extend.util.LogUtil;
import android.net.Uri;
import android.text.TextUtils;

import com.renvavo.fitsapp.data.FileInfo;
import com.renvavo.fitsapp.data.db.FileDownloadDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads server files (FileInfo.url) on a worker thread and records each one in
 * FileDownloadDBHelper, so a file whose url and filemtime are unchanged is not fetched again.
 * Every callback runs on the main thread and gets back the caller's tag. A download stops as
 * canceled when the activity that started it is finishing.
 */
public class FileDownloadHelper {
	public static final String TAG = "FileDownloadHelper";

	/** Folder of the files of startMultiDownload, which is given none. */
	public static final String DownloadDirectoryName = "downloads";

	public interface OnFileDownloadCallback {
		void onDownloadFinished(Object tag, FileInfo fileInfo, String localPath);
		void onDownloadFailed(Object tag, FileInfo fileInfo, ErrorInfo error);
		void onDownloadCanceled(Object tag, FileInfo fileInfo);
		/** Only startMultiDownload calls this, after every file has finished. */
		void onMultiDownloadFinished(Object tag, FileInfo[] fileInfos);
	}

	/**
	 * True when the url has no record, its filemtime changed or its local file is gone. Otherwise
	 * fileInfo.path is set to the local file.
	 */
	public static boolean checkFileNeedDownload(Activity activity, FileInfo fileInfo) {
		FileInfo record = FileDownloadDBHelper.getInstance().query(activity.getApplicationContext(), fileInfo.url);
		if (record == null || record.filemtime != fileInfo.filemtime
				|| record.path == null || !new File(record.path).isFile()) {
			return true;
		}
		fileInfo.path = record.path;
		return false;
	}

	/**
	 * Downloads into directoryPath only if checkFileNeedDownload says so; otherwise reports the
	 * local file as finished.
	 */
	public static void checkAndDownloadIfNeed(Activity activity, final Object tag, final FileInfo fileInfo, String directoryPath,
			final OnFileDownloadCallback callback, boolean showProgressDialog) {
		if (checkFileNeedDownload(activity, fileInfo)) {
			startDownload(activity, tag, fileInfo, directoryPath, callback, showProgressDialog);
		} else {
			AndroidUtils.MainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onDownloadFinished(tag, fileInfo, fileInfo.path);
				}
			});
		}
	}

	/**
	 * Downloads fileInfo into directoryPath under the url's file name, replacing a file there.
	 */
	public static void startDownload(Activity activity, Object tag, FileInfo fileInfo, String directoryPath,
			OnFileDownloadCallback callback, boolean showProgressDialog) {
		new DownloadThread(activity, tag, new FileInfo[] { fileInfo }, directoryPath, callback, showProgressDialog).start();
	}

	/**
	 * Downloads the files one after another into the download folder, skipping those already
	 * there; each one is reported, then all of them. The first failure or cancel ends the run.
	 */
	public static void startMultiDownload(Object tag, Activity activity, FileInfo[] fileInfos,
			OnFileDownloadCallback callback, boolean showProgressDialog) {
		new DownloadThread(activity, tag, fileInfos, null, callback, showProgressDialog).start();
	}

	/**
	 * Deletes the local file of url and its record.
	 */
	public static void deleteDownloadFile(Context context, String url) {
		FileInfo record = FileDownloadDBHelper.getInstance().query(context, url);
		if (record != null) {
			if (record.path != null) {
				new File(record.path).delete();
			}
			FileDownloadDBHelper.getInstance().delete(context, url);
		}
	}

	private static String getFileName(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		return TextUtils.isEmpty(name) ? "download" : name;
	}

	private static class DownloadThread extends Thread {
		private final Activity mActivity;
		private final Object mTag;
		private final FileInfo[] mFileInfos;
		/** null for a multi download. */
		private final String mDirectoryPath;
		private final OnFileDownloadCallback mCallback;
		private final boolean mShowProgressDialog;
		private int mShownPercent = -1;

		DownloadThread(Activity activity, Object tag, FileInfo[] fileInfos, String directoryPath,
				OnFileDownloadCallback callback, boolean showProgressDialog) {
			mActivity = activity;
			mTag = tag;
			mFileInfos = fileInfos;
			mDirectoryPath = directoryPath;
			mCallback = callback;
			mShowProgressDialog = showProgressDialog && activity instanceof BaseFragmentActivity;
		}

		@Override
		public void run() {
			boolean multi = mDirectoryPath == null;
			showProgress(0);
			for (final FileInfo info : mFileInfos) {
				final String localPath;
				if (multi && !checkFileNeedDownload(mActivity, info)) {
					localPath = info.path;
				} else {
					try {
						localPath = download(info, multi);
					} catch (Exception e) {
						LogUtil.w(TAG, "download failed: " + info.url, e);
						final ErrorInfo error = new ErrorInfo(
								e instanceof HttpStatusException ? ((HttpStatusException) e).status : -1,
								e.getMessage() != null ? e.getMessage() : e.toString());
						finish(new Runnable() {
							@Override
							public void run() {
								mCallback.onDownloadFailed(mTag, info, error);
							}
						});
						return;
					}
				}
				if (localPath == null) {
					finish(new Runnable() {
						@Override
						public void run() {
							mCallback.onDownloadCanceled(mTag, info);
						}
					});
					return;
				}
				AndroidUtils.MainHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.onDownloadFinished(mTag, info, localPath);
					}
				});
			}
			finish(multi ? new Runnable() {
				@Override
				public void run() {
					mCallback.onMultiDownloadFinished(mTag, mFileInfos);
				}
			} : null);
		}

		/**
		 * Fetches info.url and records it; returns the local path, or null when canceled.
		 */
		private String download(FileInfo info, boolean multi) throws IOException {
			File target;
			if (multi) {
				// One folder for every url, so the name also carries the url's hash.
				File directory = FileUtils.getDirectory(mActivity.getApplicationContext(), DownloadDirectoryName);
				target = new File(directory, Integer.toHexString(info.url.hashCode()) + '_' + getFileName(info.url));
			} else {
				target = new File(mDirectoryPath, getFileName(info.url));
			}
			File temp = new File(target.getPath() + ".part");
			HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
			try {
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					throw new HttpStatusException(status, "HTTP " + status + ": " + info.url);
				}
				long total = connection.getContentLength();
				target.getParentFile().mkdirs();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int count;
					while ((count = in.read(buffer)) != -1) {
						if (mActivity.isFinishing()) {
							return null;
						}
						out.write(buffer, 0, count);
						done += count;
						if (total > 0) {
							showProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
				}
				target.delete();
				if (!temp.renameTo(target)) {
					throw new IOException("cannot write " + target);
				}
			} finally {
				temp.delete();
				connection.disconnect();
			}
			FileInfo record = new FileInfo();
			record.url = info.url;
			record.filemtime = info.filemtime;
			record.path = target.getAbsolutePath();
			FileDownloadDBHelper.getInstance().put(mActivity.getApplicationContext(), record);
			return record.path;
		}

		private void showProgress(final int percent) {
			if (!mShowProgressDialog || percent == mShownPercent)
				return;
			mShownPercent = percent;
			AndroidUtils.MainHandler.post(new Runnable() {
				@Override
				public void run() {
					((BaseFragmentActivity) mActivity).showLoadingindicatorDialog(percent);
				}
			});
		}

		/** Hides the progress dialog, then runs the last callback (if any) on the main thread. */
		private void finish(final Runnable lastCallback) {
			AndroidUtils.MainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mShowProgressDialog) {
						((BaseFragmentActivity) mActivity).hideLoadingIndicatorDialog();
					}
					if (lastCallback != null) {
						lastCallback.run();
					}
				}
			});
		}
	}

	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
