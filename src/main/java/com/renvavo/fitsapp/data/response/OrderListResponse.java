/*
 * Response whose datas object holds the OrderInfo array under order_group_list.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.OrderInfo;

public class OrderListResponse extends BaseResponse {
	
	public static class OrderGroupList extends BaseData {
		public OrderInfo[] order_group_list;
	}
	
	public OrderGroupList datas;
}
