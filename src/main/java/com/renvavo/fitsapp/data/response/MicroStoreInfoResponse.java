/*
 * Response wrapping one MicroStoreInfo inside its datas object under the shop_info field.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.MicroStoreInfo;

public class MicroStoreInfoResponse extends BaseResponse {
	
	public static class MicroStoreData extends BaseData {
		public MicroStoreInfo shop_info;
	}
	
	public MicroStoreData datas;
}
