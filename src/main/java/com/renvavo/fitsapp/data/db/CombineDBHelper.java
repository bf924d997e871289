/*
 * Stores CombinePublishInfo objects in a SQLite table named "combine" through BaseDBHelper. Each
 * row holds the object as a JSON string plus a separate published column, so rows can be filtered
 * by that flag without parsing the JSON. Writes serialize with CombinePublishInfo.toJson, and
 * reads go through getCombinePublishInfo, which parses the JSON and then overlays the row's _id
 * and published columns. Callers use the lazily created getInstance singleton, whose public data
 * methods are synchronized on that one instance.
 */
package com.renvavo.fitsapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.extend.data.BaseDBHelper;

import com.renvavo.fitsapp.data.CombinePublishInfo;

import java.util.ArrayList;
import java.util.List;

public class CombineDBHelper extends BaseDBHelper {

	private static final String TABLE_NAME = "combine";
	private static final String NAME_PUBLISHED = "published";
	private static final String NAME_JSON = "json";
	
	private static CombineDBHelper mInstance = null;

	private static final int VERSION = 4;
	
	public static CombineDBHelper getInstance(){
		if(mInstance == null)
			mInstance = new CombineDBHelper();
		return mInstance;
	}
	private CombineDBHelper(){ }
	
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
		// Builds "(_id INTEGER PRIMARY KEY,published INTEGER,json TEXT)"; _id is the key that
		// every recordId argument and CombinePublishInfo.recordId refer to.
		StringBuffer sb = new StringBuffer();
		sb.append("(_id INTEGER PRIMARY KEY,");
		sb.append(NAME_PUBLISHED).append(" INTEGER").append(',');
		sb.append(NAME_JSON).append(" TEXT");
		sb.append(')');
		return sb.toString();
	}
	
	/**插入。
	 * @param context
	 * @param combine
	 * @return 记录ID，如果为-1表示插入失败。
	 */
	public synchronized long insert(Context context, final CombinePublishInfo combine){
		ContentValues values = new ContentValues();
		// On read, the column value replaces whatever fromJson set for published, so this column
		// decides the flag.
		values.put(NAME_PUBLISHED, combine.published);
		String json = CombinePublishInfo.toJson(combine);
		values.put(NAME_JSON, json);
		
		long id = insert(context, values);
		return id;
	}

	/**更新。
	 * @param context
	 * @param recordId
	 * @param combine
	 * @return
	 */
	public synchronized int update(Context context, int recordId, final CombinePublishInfo combine){
		ContentValues values = new ContentValues();
		values.put(NAME_PUBLISHED, combine.published);
		String json = CombinePublishInfo.toJson(combine);
		values.put(NAME_JSON, json);
		
		return update(context, values, "_id=" + recordId, null);
	}

	/**
	 * Rewrites only the JSON, so a flag set through updatePublished is not touched by this call.
	 */
	public synchronized int update(Context context, int recordId, final String json){
		ContentValues values = new ContentValues();
		values.put(NAME_JSON, json);
		return update(context, values, "_id=" + recordId, null);
	}

	public synchronized int updatePublished(Context context, int recordId, boolean published){
		ContentValues values = new ContentValues();
		values.put(NAME_PUBLISHED, published);
		return update(context, values, "_id=" + recordId, null);
	}

	private CombinePublishInfo getCombinePublishInfo(Cursor cursor){
		int index = cursor.getColumnIndex(NAME_JSON);
		String json = cursor.getString(index);
		CombinePublishInfo combineInfo = CombinePublishInfo.fromJson(json);
		
		combineInfo.recordId = cursor.getInt(cursor.getColumnIndex("_id"));
		index = cursor.getColumnIndex(NAME_PUBLISHED);
		// Only an integer 1 reads back as true; 0 or any other value gives false.
		combineInfo.published = 1 == cursor.getInt(index);
		return combineInfo;
	}
	
	/**读取。
	 * @param context
	 * @param recordId
	 * @return
	 */
	public synchronized CombinePublishInfo query(Context context, int recordId){
		CombinePublishInfo combineInfo = null;
		
		Cursor cursor = null;
		try{
			// If no row matches, the result is null, and an exception while querying or parsing is
			// printed and also yields null.
			cursor = query(context, "_id=" + recordId, null, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				combineInfo = getCombinePublishInfo(cursor);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		
		
		return combineInfo;
	}
	

	public synchronized List<CombinePublishInfo> queryAll(Context context, boolean published){
		List<CombinePublishInfo> list = new ArrayList<CombinePublishInfo>();
		
		Cursor cursor = null;
		try{
			// Uses the same 1/0 encoding that getCombinePublishInfo decodes, e.g. true builds the
			// selection "published=1".
			int value = published ? 1 : 0;
			cursor = query(context, NAME_PUBLISHED + "=" + value, null, null);
			// moveToFirst is reached only when there are rows, so the do-while reads each row
			// once; if parsing throws partway, the rows read so far are still returned.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					CombinePublishInfo item = getCombinePublishInfo(cursor);
					list.add(item);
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

	public synchronized List<CombinePublishInfo> queryAll(Context context){
		List<CombinePublishInfo> list = new ArrayList<CombinePublishInfo>();
		
		Cursor cursor = null;
		try {
			// A null selection reads every row, whatever its published value.
			cursor = query(context, null, null, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					CombinePublishInfo item = getCombinePublishInfo(cursor);
					list.add(item);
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
		// A null selection removes every row in the table.
		return delete(context, null, null);
	}
	
}
