/*
 * Response wrapping one AddressInfo inside a datas object under the address_info field.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.AddressInfo;

public class AddressInfoResponse extends BaseResponse {
	
	public static class AddressData extends BaseData {
		public AddressInfo address_info;
	}
	
	public AddressData datas;
}
