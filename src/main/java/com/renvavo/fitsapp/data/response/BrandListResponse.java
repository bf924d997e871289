/*
 * Response listing brands: datas holds the BrandItem array under brand_list, and pageInfo carries
 * the paging details alongside it.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.BrandItem;
import com.renvavo.fitsapp.data.PageInfo;

public class BrandListResponse extends BaseResponse {
	
	public static class BrandListInfo extends BaseData {
		public BrandItem[] brand_list;
	}
	
	public BrandListInfo datas;
	
	public PageInfo pageInfo;
}
