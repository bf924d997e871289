/*
 * Response listing combines by id only: each CombineListItem carries just an mc_id, and pageInfo
 * describes the returned page.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.PageInfo;

public class CombineListResponse extends BaseResponse {
	
	public static class CombineListItem extends BaseData {
		public String mc_id;
	}
	
	public static class CombineList extends BaseData {
		public CombineListItem[] combine_list;
	}
	
	public CombineList datas;
	
	public PageInfo pageInfo;
}
