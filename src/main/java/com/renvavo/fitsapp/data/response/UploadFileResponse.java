/*
 * Response to a file upload, carrying its datas value as a plain string.
 */
package com.renvavo.fitsapp.data.response;

public class UploadFileResponse extends BaseResponse {
	public String datas;
}
