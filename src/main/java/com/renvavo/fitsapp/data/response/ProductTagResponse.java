/*
 * Response listing product tags as TagItem entries under goods_tag_list, with pageInfo describing
 * the returned page.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.TagItem;

public class ProductTagResponse extends BaseResponse {
	
	public static class ProductTagInfo extends BaseData {
		public TagItem[] goods_tag_list;
	}
	
	public ProductTagInfo datas;
	
	public PageInfo pageInfo;
}
