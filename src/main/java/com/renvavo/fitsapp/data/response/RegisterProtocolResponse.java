/*
 * Response carrying the registration protocol text as article_content inside its datas object.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class RegisterProtocolResponse extends BaseResponse {

	public static class RegisterProtocolInfo extends BaseData {
		public String article_content;
	}
	
	public RegisterProtocolInfo datas;
}
