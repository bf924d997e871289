/*
 * Keeps a history of ProductItem objects in a "history" table, one row per goods_id in the id
 * column next to the item's JSON. put acts as an upsert: hasRecord checks for that id, then update
 * rewrites the JSON of matching rows or insert adds a new one. Reads parse the JSON back with
 * ProductItem.fromJson and log it. queryAll(type) filters the whole table in memory by try-on type
 * through Config. Every public method but getInstance is synchronized, so put's check and write
 * share one lock.
 */
package com.renvavo.fitsapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.extend.data.BaseDBHelper;
import android.extend.util.LogUtil;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.data.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class ProductHistoryDBHelper extends BaseDBHelper {

	public static final String NAME_ID = "id";
	public static final String NAME_JSON = "json";
	
	private static ProductHistoryDBHelper mInstance = null;

	private static final String TABLE_NAME = "history";
	private static final int VERSION = 2;
	
	public static ProductHistoryDBHelper getInstance(){
		if(mInstance == null)
			mInstance = new ProductHistoryDBHelper();
		return mInstance;
	}
	
	private ProductHistoryDBHelper(){}
	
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
		// The id column is TEXT with no uniqueness constraint, so one row per goods_id holds only
		// while rows are added through put.
		sb.append("(_id INTEGER PRIMARY KEY,");
		sb.append(NAME_ID).append(" TEXT").append(',');
		sb.append(NAME_JSON).append(" TEXT");
		sb.append(')');
		return sb.toString();
	}
	
	/**检测是否已经存在。
	 * @param context
	 * @param productId
	 * @return
	 */
	public synchronized boolean hasRecord(Context context, String productId){
		Cursor cursor = null;
		try{
			// productId is bound as a selection argument rather than concatenated, so any string
			// matches literally; only whether a row exists matters here.
			cursor = query(context, "id=?", new String[]{productId}, null);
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
	 * @param productId
	 * @param json
	 * @return 记录ID，如果为-1表示插入失败。
	 */
	public synchronized long insert(Context context, String productId, String json){
		ContentValues values = new ContentValues();
		values.put(NAME_ID, productId);
		values.put(NAME_JSON, json);
		return insert(context, values);
	}
	
	/**插入。
	 * @param context
	 * @param productItem
	 * @return
	 */
	public synchronized long insert(Context context, final ProductItem productItem){
		ContentValues values = new ContentValues();
		values.put(NAME_ID, productItem.goods_id);
		String json = ProductItem.toJson(productItem);
		values.put(NAME_JSON, json);
		return insert(context, values);
	}
	
	/**更新。
	 * @param context
	 * @param productId
	 * @param json
	 * @return
	 */
	public synchronized int update(Context context, String productId, String json){
		ContentValues values = new ContentValues();
		values.put(NAME_JSON, json);
		// Only the json column changes, and every row whose id equals productId is rewritten.
		return update(context, values, "id=?", new String[]{productId});
	}
	
	/**更新。
	 * @param context
	 * @param productItem
	 * @return
	 */
	public synchronized int update(Context context, final ProductItem productItem){
		return update(context, productItem.goods_id, ProductItem.toJson(productItem));
	}
	
	/**插入或更新。
	 * @param context
	 * @param productItem
	 * @return
	 */
	public synchronized long put(Context context, final ProductItem productItem){
		// Java monitors are reentrant, so the nested synchronized calls run under the lock already
		// held here. The result is update's row count or insert's new row id, both as long.
		return hasRecord(context, productItem.goods_id) ? 
				update(context, productItem) : insert(context, productItem);
	}
	
	/**
	 * Nothing is read from _id; entries are looked up and changed by goods_id instead.
	 */
	private ProductItem getProductItem(Cursor cursor){
		int index = cursor.getColumnIndex(NAME_JSON);
		String json = cursor.getString(index);
		ProductItem productItem = ProductItem.fromJson(json);
		LogUtil.v(TAG, "getProductItem: " + json);
		return productItem;
	}
	
	/**读取。
	 * @param context
	 * @param productId
	 * @return
	 */
	public synchronized ProductItem query(Context context, String productId){
		ProductItem productItem = null;
		Cursor cursor = null;
		try{
			// If several rows share an id, only the first row the cursor returns is parsed.
			cursor = query(context, "id=?", new String[]{productId}, null);
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				productItem = getProductItem(cursor);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		return productItem;
	}
	

	public synchronized List<ProductItem> queryAll(Context context, int type){
		List<ProductItem> items = new ArrayList<ProductItem>();
		
		Cursor cursor = null;
		
		try {
			cursor = query(context, null, null, null);
			if(cursor.getCount() > 0){
				//指向第一行 
				cursor.moveToFirst();
				do{
					ProductItem productItem = getProductItem(cursor);
					// Every row is parsed before filtering, so the cost grows with the whole
					// table. Only items whose model_class Config.getTryonType maps to type are
					// kept.
					if(Config.getTryonType(productItem.model_class) == type){
						items.add(productItem);
					}
				}while(cursor.moveToNext());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		
		return items;
	}

	/**读取全部。
	 * @param context
	 * @return
	 */
	public synchronized List<ProductItem> queryAll(Context context){
		List<ProductItem> items = new ArrayList<ProductItem>();
		
		Cursor cursor = null;
		
		try {
			// With no selection and no order, the list follows whatever order the base query
			// yields.
			cursor = query(context, null, null, null);
			if(cursor.getCount() > 0){
				//指向第一行 
				cursor.moveToFirst();
				do{
					ProductItem productItem = getProductItem(cursor);
					items.add(productItem);
				}while(cursor.moveToNext());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)	
				cursor.close();
		}
		
		return items;
	}
	
	/**删除。
	 * @param context
	 * @param productId
	 * @return
	 */
	public synchronized int delete(Context context, String productId){
		// Removes every row carrying that id.
		return delete(context, "id=?", new String[]{productId});
	}
	
	/**删除所有。
	 * @param context
	 */
	public synchronized int deleteAll(Context context){
		// A null selection clears the whole history.
		return delete(context, null, null);
	}
}
