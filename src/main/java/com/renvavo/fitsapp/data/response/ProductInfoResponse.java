/*
 * Response whose datas object holds full ProductItem entries under goods_list.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.ProductItem;

public class ProductInfoResponse extends BaseResponse {

	public static class ProductItemsInfo extends BaseData {
		public ProductItem[] goods_list;
	}
	
	public ProductItemsInfo datas;
}
