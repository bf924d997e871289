/*
 * Response whose datas object holds an AreaInfo array under area_list.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.AreaInfo;

public class AreaListResponse extends BaseResponse {
	
	public static class AreaList extends BaseData {
		public AreaInfo[] area_list;
	}
	
	public AreaList datas;

}
