/*
 * Response to a login, holding a TokenInfo directly as datas.
 */
package com.renvavo.fitsapp.data.response;

import com.renvavo.fitsapp.data.TokenInfo;

public class LoginResponse extends BaseResponse {
	public TokenInfo datas;
}
