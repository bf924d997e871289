/*
 * Response whose datas object holds the array of AddressInfo entries under address_list.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.AddressInfo;

public class AddressListResponse extends BaseResponse {
	
	public static class AddressList extends BaseData {
		public AddressInfo[] address_list;
	}
	
	public AddressList datas;
}
