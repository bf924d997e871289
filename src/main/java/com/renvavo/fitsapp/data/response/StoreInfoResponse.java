package com.renvavo.fitsapp.data.response;

import com.renvavo.fitsapp.data.StoreItem;

/*
 * The response data is an array.
 */
public class StoreInfoResponse extends BaseResponse {
	
	/**
	 * Here datas is the array itself, not a wrapper object.
	 */
	public StoreItem[] datas;
}
