/*
 * Stores one JSON-serialized FileInfo per wardrobe id in the system_model table, through a single
 * shared helper built on BaseDBHelper, which is given the table name, version and column
 * definition. Callers get the helper from getInstance and pass a Context to every call. Writes
 * serialize the FileInfo with FileInfo.toJson, and reads rebuild it with FileInfo.fromJson. The
 * public data methods are synchronized on the one instance, so put's check-then-write cannot
 * interleave with other calls on this helper.
 */
package com.renvavo.fitsapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.extend.data.BaseDBHelper;

import com.renvavo.fitsapp.data.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemModelDBHelper extends BaseDBHelper {
	
	/**
	 * Created on the first getInstance call and reused afterwards; the private constructor leaves
	 * getInstance as the only way to obtain it.
	 */
	private static SystemModelDBHelper mInstance = null;
	
	private final static String TABLE_NAME = "system_model";
	private static final int VERSION = 2;
	
	private final static String NAME_ID = "id";
	private final static String NAME_JSON = "json";
	
	public static SystemModelDBHelper getInstance() {
		if(mInstance==null) {
			mInstance = new SystemModelDBHelper();
		}
		return mInstance;
	}
	
	private SystemModelDBHelper() {
	}
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	protected int getTableVersion() {
		return VERSION;
	}

	@Override
	protected String getSQLCreateContent() {
		StringBuffer sb = new StringBuffer();
		sb.append("(_id INTEGER PRIMARY KEY,");
		// The lookup key is plain TEXT with no unique constraint; put keeps one row per id by
		// checking for a row before it writes.
		sb.append(NAME_ID).append(" TEXT").append(',');
		sb.append(NAME_JSON).append(" TEXT");
		sb.append(')');
		return sb.toString();
	}
	
	private static String idSelection(String wardrobe_id) {
		// A null id becomes IS NULL because "= NULL" never matches in SQL; otherwise the id is
		// quoted and escaped, so a'b becomes 'a''b'.
		return wardrobe_id == null ? NAME_ID + " IS NULL" : NAME_ID + '=' + DatabaseUtils.sqlEscapeString(wardrobe_id);
	}
	
	/**
	 * Also returns false when the query throws, so an error looks the same as a missing row.
	 */
	public synchronized boolean hasRecord(Context context, String wardrobe_id) {
		Cursor cursor = null;
		try {
			cursor = query(context, idSelection(wardrobe_id), null, null);
			if(cursor.getCount()>0) {
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null) {
				cursor.close();
			}
		}
		return false;
	}

	public synchronized long put(Context context, String wardrobe_id, FileInfo root) {
		if(hasRecord(context, wardrobe_id)) {
			return update(context, wardrobe_id, root);
		} else {
			return insert(context, wardrobe_id, root);
		}
	}
	
	public synchronized long insert(Context context, String wardrobe_id, FileInfo root) {
		ContentValues values = new ContentValues();
		values.put(NAME_ID, wardrobe_id);
		values.put(NAME_JSON, FileInfo.toJson(root));
		return insert(context, values);
	}
	
	public synchronized int update(Context context, String wardrobe_id, FileInfo root) {
		ContentValues values = new ContentValues();
		values.put(NAME_ID, wardrobe_id);
		values.put(NAME_JSON, FileInfo.toJson(root));
		return update(context, values, idSelection(wardrobe_id), null);
	}
	
	private FileInfo getFileInfo(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex(NAME_JSON));
		return FileInfo.fromJson(json);
	}
	
	/**
	 * Only the first matching row is decoded; null means either no matching row or a failure.
	 */
	public synchronized FileInfo query(Context context, String wardrobe_id) {
		Cursor cursor = null;
		try {
			cursor = query(context, idSelection(wardrobe_id), null, null);
			if(cursor.getCount()>0) {
				cursor.moveToFirst();
				return getFileInfo(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns an empty list when the table is empty or the query fails; a failure partway through
	 * keeps the rows added before it.
	 */
	public synchronized List<FileInfo> queryAll(Context context) {
		List<FileInfo> roots = new ArrayList<FileInfo>();
		Cursor cursor = null;
		try {
			cursor = query(context, null, null, null);
			if(cursor.getCount()>0) {
				cursor.moveToFirst();
				do {
					FileInfo root = getFileInfo(cursor);
					roots.add(root);
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null) {
				cursor.close();
			}
		}
		return roots;
	}
	
	public synchronized int delete(Context context, String wardrobe_id) {
		return this.delete(context, idSelection(wardrobe_id), null);
	}
	
	public synchronized int deleteAll(Context context) {
		return this.delete(context, null, null);
	}
}
