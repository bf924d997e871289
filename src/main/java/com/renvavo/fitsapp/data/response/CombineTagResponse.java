/*
 * Response listing combine tags as TagItem entries, stored under goods_tag_list, with pageInfo for
 * the returned page.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.TagItem;

public class CombineTagResponse extends BaseResponse {
	
	public static class CombineTagInfo extends BaseData {
		public TagItem[] goods_tag_list;
	}
	
	public CombineTagInfo datas;
	
	public PageInfo pageInfo;
}
