/*
 * Response listing product evaluations as EvaluateItem entries under evaluate_goods, with pageInfo
 * describing the returned page.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.EvaluateItem;
import com.renvavo.fitsapp.data.PageInfo;

public class ProductEvaluateResponse extends BaseResponse {
	
	public static class ProductEvaluateInfo extends BaseData {
		public EvaluateItem[] evaluate_goods;
	}
	
	public ProductEvaluateInfo datas;
	
	public PageInfo pageInfo;
}
