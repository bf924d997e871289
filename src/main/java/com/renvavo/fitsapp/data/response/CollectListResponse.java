/*
 * Response listing favorites: datas holds CollectItem entries that each carry only a fav_id, and
 * pageInfo describes the page returned.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.PageInfo;

public class CollectListResponse extends BaseResponse {
	
	public static class CollectItem extends BaseData {
		public String fav_id;
	}
	
	public static class CollectList extends BaseData {
		public CollectItem[] favorites_list;
	}

	public CollectList datas;
	
	public PageInfo pageInfo;
}
