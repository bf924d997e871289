/*
 * Response reporting the is_friend flag as an int inside its datas object.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class IsAttentionedResponse extends BaseResponse {
	
	public static class IsAttentionedInfo extends BaseData{
		public int is_friend;
	}
	
	public IsAttentionedInfo datas;
	
}
