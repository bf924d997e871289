/*
 * Response whose datas object carries the AdvertisementItem array under adv_list, for
 * advertisement lists.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.AdvertisementItem;

public class AdvertisementResponse extends BaseResponse {
	
	public static class AdvertisementListInfo extends BaseData {
		public AdvertisementItem[] adv_list;
	}
	
	public AdvertisementListInfo datas;
}
