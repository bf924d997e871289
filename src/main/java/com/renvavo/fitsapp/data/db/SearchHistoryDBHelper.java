/*
 * Records search keywords in a one-column "search" table whose text column, named "json", holds
 * the keyword itself. put inserts a keyword only when hasRecord finds no equal row, and both run
 * under the same synchronized lock, so keywords added through put stay unique. queryAll returns
 * them as plain strings.
 */
package com.renvavo.fitsapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.extend.data.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDBHelper extends BaseDBHelper {

	public static final String NAME_KEYWORD = "json";
	
	private static SearchHistoryDBHelper mInstance = null;

	private static final String TABLE_NAME = "search";
	private static final int VERSION = 1;
	
	public static SearchHistoryDBHelper getInstance(){
		if(mInstance == null)
			mInstance = new SearchHistoryDBHelper();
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
		StringBuffer sb = new StringBuffer();
		sb.append("(_id INTEGER PRIMARY KEY,");
		sb.append(NAME_KEYWORD).append(" TEXT");
		sb.append(')');
		return sb.toString();
	}
	
	/**检测是否已经存在。
	 * @param context
	 * @param keyword
	 * @return
	 */
	public synchronized boolean hasRecord(Context context, String keyword){
		Cursor cursor = null;
		try{
			// The keyword is bound as an argument, so quotes or other SQL characters match
			// literally, and the comparison is exact.
			cursor = query(context, NAME_KEYWORD + "=?", new String[]{keyword}, null);
			if(cursor.getCount() > 0){
				return true;
			}			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		return false;
	}
	
	/**插入。
	 * @param context
	 * @param keyword
	 * @return 记录ID，如果为-1表示插入失败。
	 */
	public synchronized long insert(Context context, String keyword){
		ContentValues values = new ContentValues();
		values.put(NAME_KEYWORD, keyword);
		// Inserts without a duplicate check; put is the path that skips existing keywords.
		return insert(context, values);
	}
	
	/**插入。
	 * @param context
	 * @param keyword
	 */
	public synchronized void put(Context context, final String keyword){
		// Repeating a keyword adds nothing and leaves its existing row untouched.
		if(!hasRecord(context, keyword)){
			insert(context, keyword);
		}
	}
	
	/**删除。
	 * @param context
	 * @param keyword
	 * @return
	 */
	public synchronized int delete(Context context, String keyword){
		return delete(context, NAME_KEYWORD + "=?", new String[]{keyword});
	}
	
	/**删除所有。
	 * @param context
	 */
	public synchronized int deleteAll(Context context){
		return delete(context, null, null);
	}

	/**读取全部。
	 * @param context
	 * @return
	 */
	public synchronized List<String> queryAll(Context context){
		List<String> list = new ArrayList<String>();
		
		Cursor cursor = null;
		
		try {
			// A null order returns keywords in whatever order the base query gives, and an
			// exception partway returns those read so far.
			cursor = query(context, null, null, null);
			if(cursor.getCount() > 0){
				//指向第一行 
				cursor.moveToFirst();
				do{
					int index = cursor.getColumnIndex(NAME_KEYWORD);
					String keyword = cursor.getString(index);
					list.add(keyword);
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
	
}
