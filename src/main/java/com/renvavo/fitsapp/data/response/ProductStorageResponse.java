/*
 * Response pairing each goods_id with its goods_storage count, listed under goods_list inside the
 * datas object.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class ProductStorageResponse extends BaseResponse {
	
	public static class StorageInfo extends BaseData {
		public int goods_storage;
		public String goods_id;
	}
	
	public static class StorageList extends BaseData {
		public StorageInfo[] goods_list;
	}
	
	public StorageList datas;
}
