/*
 * Response wrapping one UserInfo inside its datas object under the member_info field.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.UserInfo;

public class UserInfoResponse extends BaseResponse {
	
	public static class UserData extends BaseData {
		public UserInfo member_info;
	}
	
	public UserData datas;
}
