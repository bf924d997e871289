/*
 * Response to confirming an order, returning an array of order id strings under order_ids.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class ConfirmOrderResponse extends BaseResponse {
	
	public static class Order extends BaseData {
		public String[] order_ids; 
	}
	
	public Order datas;
}
