/*
 * Response listing brand tags as TagItem entries under brand_tag_list, with pageInfo describing
 * the returned page.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.TagItem;

public class BrandTagResponse extends BaseResponse {
	
	public static class BrandTagInfo extends BaseData {
		public TagItem[] brand_tag_list;
	}
	
	public BrandTagInfo datas;
	
	public PageInfo pageInfo;
}
