/*
 * Response whose datas field holds one ProductCategoryInfo directly.
 */
package com.renvavo.fitsapp.data.response;

import com.renvavo.fitsapp.data.ProductCategoryInfo;

public class ProductCategoryResponse extends BaseResponse {
	
	public ProductCategoryInfo datas;
}
