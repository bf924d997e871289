/*
 * Response for a refund, nested three levels deep: datas holds results, which in turn holds the
 * goods being refunded and an array of reasons, each with an id, text, sort value and update time.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

public class RefundResponse extends BaseResponse {
	
	public static class ReasonInfo extends BaseData {
		public String reason_id;
		public String reason_info;
		public String sort;
		public long update_time;
	}
	
	public static class GoodsInfo extends BaseData {
		public String goods_id;
		public String gc_id;
		public String order_id;
		public String rec_id;
		public String buyer_id;
		public String promotions_id;
		public String commis_rate;
		public String goods_name;
		/**
		 * Prices are floats and the quantity an int, while the ids and commis_rate are kept as
		 * strings.
		 */
		public float goods_price;
		public int goods_num;
		public float goods_pay_price;
		public String store_id;
		public String goods_type;
	}
	
	public static class RefundInfo extends BaseData {
		public GoodsInfo goods;
		public ReasonInfo[] reason_list;
	}
	
	public static class RefundResult extends BaseData {
		public RefundInfo results;
	}

	public RefundResult datas;
}
