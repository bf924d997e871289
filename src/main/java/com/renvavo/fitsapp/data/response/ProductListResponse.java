/*
 * Response listing products by id only: goods_list here is a string array, with pageInfo alongside
 * it.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.PageInfo;

public class ProductListResponse extends BaseResponse {
	
	public static class ProductIdsInfo extends BaseData {
		public String[] goods_list;
	}
	
	public ProductIdsInfo datas;
	
	public PageInfo pageInfo;
}
