/*
 * Response holding a PosterCategoryInfo as datas, with pageInfo for the returned page.
 */
package com.renvavo.fitsapp.data.response;

import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.PosterCategoryInfo;

public class PosterCategoryResponse extends BaseResponse {

	public PosterCategoryInfo datas;
	
	public PageInfo pageInfo;
}
