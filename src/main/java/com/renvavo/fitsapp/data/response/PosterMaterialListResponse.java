/*
 * Response listing poster materials: datas holds the PosterMaterialItem array under poster_list,
 * and pageInfo describes the page returned.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.PosterMaterialItem;

public class PosterMaterialListResponse extends BaseResponse {
	
	public static class PosterMaterialListInfo extends BaseData {
		public PosterMaterialItem[] poster_list;
	}
	
	public PosterMaterialListInfo datas;
	
	public PageInfo pageInfo;
}
