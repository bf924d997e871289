/*
 * Persists TryonPoseData objects as JSON in a "custom_model" table and stamps each write with the
 * current time, so listings can be sorted by last change. put chooses between insert and update
 * from data.recordId. insert writes the new row id back into that field, so a later put of the
 * same object updates its row instead of adding another. getTryonPoseData parses the JSON and
 * restores recordId from _id, and the singleton's synchronized methods run one at a time.
 */
package com.renvavo.fitsapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.extend.data.BaseDBHelper;
import android.extend.util.LogUtil;

import com.renvavo.fitsapp.data.TryonPoseData;

import java.util.ArrayList;
import java.util.List;

public class CustomModelDBHelper extends BaseDBHelper {


	private static final String TABLE_NAME = "custom_model";
	private static final String NAME_UPDATE_TIME = "update_time"; // update time
	private static final String NAME_JSON = "json";
	
	private static CustomModelDBHelper mInstance = null;

	private static final int VERSION = 3;
	
	public static CustomModelDBHelper getInstance(){
		if(mInstance == null)
			mInstance = new CustomModelDBHelper();
		return mInstance;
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
		// Builds "(_id INTEGER PRIMARY KEY,json TEXT,update_time LONG)".
		StringBuffer sb = new StringBuffer();
		sb.append("(_id INTEGER PRIMARY KEY,");
		sb.append(NAME_JSON).append(" TEXT").append(',');
		sb.append(NAME_UPDATE_TIME).append(" LONG");
		sb.append(')');
		return sb.toString();
	}
	
	/**插入。
	 * @param context
	 * @param data
	 * @return 记录ID，如果为-1表示插入失败。
	 */
	public synchronized long insert(Context context, final TryonPoseData data){
		ContentValues values = new ContentValues();
		String json = TryonPoseData.toJson(data);
		values.put(NAME_JSON, json);
		
		// The value is in milliseconds since the epoch, and update refreshes it too, so
		// update_time tracks the last write rather than creation.
		values.put(NAME_UPDATE_TIME, System.currentTimeMillis());
		long id = insert(context, values);
		// The long id is narrowed to int. A failed insert stores -1 here, so the next put tries an
		// insert again.
		data.recordId = (int)id;
		return id;
	}
	
	/**更新。
	 * @param context
	 * @param recordId
	 * @param data
	 * @return
	 */
	public synchronized int update(Context context, int recordId, final TryonPoseData data){
		ContentValues values = new ContentValues();
		String json = TryonPoseData.toJson(data);
		values.put(NAME_JSON, json);
		values.put(NAME_UPDATE_TIME, System.currentTimeMillis());
		return update(context, values, "_id=" + recordId, null);
	}
	
	/**
	 * A recordId of -1 means the object was never stored. The result is either the new row id from
	 * insert or update's affected-row count widened to long.
	 */
	public long put(Context context, final TryonPoseData data){
		return data.recordId == -1 ? 
				insert(context, data) : update(context, data.recordId, data);
	}
	
	private TryonPoseData getTryonPoseData(Cursor cursor){
		int index = cursor.getColumnIndex(NAME_JSON);
		String json = cursor.getString(index);
		TryonPoseData data = TryonPoseData.fromJson(json);
		
		// recordId comes from the row rather than the JSON, so a put on a loaded object targets
		// the row it came from.
		data.recordId = cursor.getInt(cursor.getColumnIndex("_id"));
		return data;
	}
	
	/**读取。
	 * @param context
	 * @param recordId
	 * @return
	 */
	public synchronized TryonPoseData query(Context context, int recordId){
		TryonPoseData data = null;
		Cursor cursor = null;
		try{
			// No match or an exception gives null, and the cursor is closed in finally either way.
			cursor = query(context, "_id=" + recordId, null, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				data = getTryonPoseData(cursor);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		
		return data;
	}

	public synchronized List<TryonPoseData> queryAll(Context context){
		List<TryonPoseData> list = new ArrayList<TryonPoseData>();
		
		Cursor cursor = null;
		
		try {
			cursor = query(context, null, null, null);
			if(cursor.getCount() > 0){
				//指向第一行 
				cursor.moveToFirst();
				do{
					TryonPoseData data = getTryonPoseData(cursor);
					list.add(data);
				}while(cursor.moveToNext());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		
		return list;
	}

	public synchronized List<TryonPoseData> queryAll(Context context, boolean ascOrder){
		List<TryonPoseData> list = new ArrayList<TryonPoseData>();
		
		Cursor cursor = null;
		
		try {
			// True yields "update_time asc" (oldest write first), and false yields "update_time
			// desc" (newest first).
			String orderBy = NAME_UPDATE_TIME + " " + (ascOrder ? "asc" : "desc");
			LogUtil.v(TAG, "queryAll: ascOrder=" + ascOrder + "; orderBy=" + orderBy);
			cursor = query(context, null, null, orderBy);
			// The count check keeps moveToFirst off an empty cursor; an exception partway returns
			// the rows read so far.
			if(cursor.getCount() > 0){
				//指向第一行 
				cursor.moveToFirst();
				do{
					TryonPoseData data = getTryonPoseData(cursor);
					list.add(data);
				}while(cursor.moveToNext());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		
		return list;
	}
	
	/**删除。
	 * @param context
	 * @param recordId
	 * @return
	 */
	public synchronized int delete(Context context, int recordId){
		return delete(context, "_id=" + recordId, null);
	}
	
	/**删除所有。
	 * @param context
	 * @return
	 */
	public synchronized int deleteAll(Context context){
		return delete(context, null, null);
	}
	
}
