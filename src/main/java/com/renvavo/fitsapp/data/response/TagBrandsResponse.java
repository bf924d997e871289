/*
 * Response listing the BrandItem entries for a tag under brand_tagInfo, with pageInfo describing
 * the returned page.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.BrandItem;
import com.renvavo.fitsapp.data.PageInfo;

public class TagBrandsResponse extends BaseResponse {
	
	public static class TagBrandsInfo extends BaseData {
		public BrandItem[] brand_tagInfo;
	}
	
	public TagBrandsInfo datas;
	
	public PageInfo pageInfo;
}
