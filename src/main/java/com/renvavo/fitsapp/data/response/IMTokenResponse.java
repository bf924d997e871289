/*
 * Response carrying a token together with the member's name and avatar inside datas.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class IMTokenResponse extends BaseResponse {
	
	public static class IMToken extends BaseData {
		public String member_avatar;
		public String member_name;
		public String token;
	}

	public IMToken datas;
}
