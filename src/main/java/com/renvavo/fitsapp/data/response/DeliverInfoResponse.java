/*
 * Response whose datas field holds one DeliverInfo object directly.
 */
package com.renvavo.fitsapp.data.response;

import com.renvavo.fitsapp.data.DeliverInfo;

public class DeliverInfoResponse extends BaseResponse {

	public DeliverInfo datas;
}
