/*
 * Response holding evaluation entries for a combine under evaluate_list, wrapped in datas, with
 * pageInfo giving the paging details.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.EvaluateItem;
import com.renvavo.fitsapp.data.PageInfo;

public class CombineEvaluateResponse extends BaseResponse {
	
	public static class EvaluateList extends BaseData {
		public EvaluateItem[] evaluate_list;
	}
	
	public EvaluateList datas;
	
	public PageInfo pageInfo;
}
