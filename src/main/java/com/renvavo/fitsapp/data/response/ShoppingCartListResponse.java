/*
 * Response listing cart entries under cart_list, with the sum kept as a string beside them in
 * datas.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.ShoppingCartItem;

public class ShoppingCartListResponse extends BaseResponse {
	
	public static class ShoppingCartList extends BaseData {
		public String sum;
		public ShoppingCartItem[] cart_list;
	}
	
	public ShoppingCartList datas;
}
