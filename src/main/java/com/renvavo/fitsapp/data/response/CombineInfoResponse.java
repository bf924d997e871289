/*
 * Response whose datas object holds full CombineItem entries under combine_list.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.CombineItem;

public class CombineInfoResponse extends BaseResponse {
	
	public static class CombineInfo extends BaseData {
		public CombineItem[] combine_list;
	}
	
	public CombineInfo datas;
}
