/*
 * Response reporting the is_favorite flag as an int inside its datas object.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class IsCollectedResponse extends BaseResponse {

	public static class IsCollectedInfo extends BaseData {
		public int is_favorite;
	}

	public IsCollectedInfo datas;
}
