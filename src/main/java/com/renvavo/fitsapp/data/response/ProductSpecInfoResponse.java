/*
 * Response whose datas object holds the ProductSpecInfo array under goods_spec.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.ProductSpecInfo;

public class ProductSpecInfoResponse extends BaseResponse {
	
	public static class SpecData extends BaseData {
		public ProductSpecInfo[] goods_spec;
	}
	
	public SpecData datas;
}
