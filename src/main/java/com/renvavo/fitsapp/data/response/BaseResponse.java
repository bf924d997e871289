/*
 * Status fields shared by every response; resultCode starts at -1, so it equals RESULT_OK (0) only
 * once it is set.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class BaseResponse extends BaseData {
	
	public static final int RESULT_OK = 0;
	
	public int resultCode = -1;
	public int code;
	public String error;
}
