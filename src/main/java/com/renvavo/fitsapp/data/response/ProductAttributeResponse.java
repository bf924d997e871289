/*
 * Response wrapping one ProductAttributeInfo inside datas under the goods_info field, as a nested
 * object.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.ProductAttributeInfo;

public class ProductAttributeResponse extends BaseResponse {

	public static class ProductAttributeData extends BaseData {
		public ProductAttributeInfo goods_info; 
	}
	
	public ProductAttributeData datas;
}
