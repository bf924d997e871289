/*
 * Response whose datas field holds one VersionInfo object directly.
 */
package com.renvavo.fitsapp.data.response;

import com.renvavo.fitsapp.data.VersionInfo;

public class VersionResponse extends BaseResponse {
	public VersionInfo datas;
}
