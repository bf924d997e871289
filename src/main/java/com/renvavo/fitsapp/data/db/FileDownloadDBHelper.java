/*
 * Keeps the download records in one table through BaseDBHelper: put writes or replaces a url's
 * row, query reads one row back as a FileInfo, queryAll lists every row by update_time, and delete
 * removes a url's rows. One lazily made instance is shared, and its public methods are
 * synchronized on it, so put's update-then-insert cannot interleave with another call on that
 * instance. Rows are matched by the url column alone; the table declares no unique constraint on
 * it.
 */
package com.renvavo.fitsapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.extend.data.BaseDBHelper;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.data.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per downloaded url: its filemtime, the local path and the time of the download, which
 * orders queryAll.
 */
public class FileDownloadDBHelper extends BaseDBHelper {

	private static final String TABLE_NAME = "file_download";
	private static final String NAME_URL = "url";
	private static final String NAME_FILEMTIME = "filemtime";
	private static final String NAME_PATH = "path";
	private static final String NAME_UPDATE_TIME = "update_time";

	private static FileDownloadDBHelper mInstance = null;

	public static FileDownloadDBHelper getInstance() {
		if (mInstance == null)
			mInstance = new FileDownloadDBHelper();
		return mInstance;
	}

	private FileDownloadDBHelper() {
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected int getTableVersion() {
		return Config.FileDownloadDB_Version;
	}

	@Override
	protected String getSQLCreateContent() {
		// Produces "(_id INTEGER PRIMARY KEY,url TEXT,filemtime LONG,path TEXT,update_time LONG)".
		StringBuffer sb = new StringBuffer();
		sb.append("(_id INTEGER PRIMARY KEY,");
		sb.append(NAME_URL).append(" TEXT").append(',');
		sb.append(NAME_FILEMTIME).append(" LONG").append(',');
		sb.append(NAME_PATH).append(" TEXT").append(',');
		sb.append(NAME_UPDATE_TIME).append(" LONG");
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Records fileInfo (url, filemtime, path), replacing an earlier record of the same url.
	 */
	public synchronized void put(Context context, FileInfo fileInfo) {
		ContentValues values = new ContentValues();
		values.put(NAME_URL, fileInfo.url);
		values.put(NAME_FILEMTIME, fileInfo.filemtime);
		values.put(NAME_PATH, fileInfo.path);
		// Stamped on every put, so a url downloaded again moves to the newest end of queryAll.
		values.put(NAME_UPDATE_TIME, System.currentTimeMillis());
		// Update first and insert only when no row matched, so a url keeps one row as long as
		// every write goes through put.
		if (update(context, values, NAME_URL + "=?", new String[] { fileInfo.url }) == 0)
			insert(context, values);
	}

	private FileInfo getFileInfo(Cursor cursor) {
		FileInfo info = new FileInfo();
		// Columns are looked up by name, so their order in the create statement does not matter;
		// update_time is not read back.
		info.url = cursor.getString(cursor.getColumnIndex(NAME_URL));
		info.filemtime = cursor.getLong(cursor.getColumnIndex(NAME_FILEMTIME));
		info.path = cursor.getString(cursor.getColumnIndex(NAME_PATH));
		return info;
	}

	/**
	 * The record of url, or null when there is none or the query fails.
	 */
	public synchronized FileInfo query(Context context, String url) {
		Cursor cursor = null;
		try {
			// Only the first matching row is read; no row, a failed query or a null cursor all end
			// in the null below.
			cursor = query(context, NAME_URL + "=?", new String[] { url }, null);
			if (cursor.moveToFirst())
				return getFileInfo(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Every record, by download time: oldest first when ascOrder, newest first otherwise.
	 */
	public synchronized List<FileInfo> queryAll(Context context, boolean ascOrder) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		Cursor cursor = null;
		try {
			// A null selection matches every row; the order clause reads, for example,
			// "update_time desc".
			cursor = query(context, null, null, NAME_UPDATE_TIME + (ascOrder ? " asc" : " desc"));
			while (cursor.moveToNext())
				list.add(getFileInfo(cursor));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// After a failure part-way, the list holds the rows read up to that point, possibly none.
		return list;
	}

	public synchronized int delete(Context context, String url) {
		// Returns the number of rows removed, 0 when the url has no record.
		return delete(context, NAME_URL + "=?", new String[] { url });
	}
}
