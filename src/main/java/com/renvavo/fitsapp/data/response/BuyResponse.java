/*
 * Response whose datas field holds one BuyInfo object directly.
 */
package com.renvavo.fitsapp.data.response;

import com.renvavo.fitsapp.data.BuyInfo;

public class BuyResponse extends BaseResponse {
	
	public BuyInfo datas;
}
