/*
 * Holds a store's id, name and image, plus a CreditList of three ratings. Each rating pairs
 * display text with a float credit value.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class StoreItem extends BaseData {
    public static class CreditInfo extends BaseData {
        public String text;
        public float credit;
    }

    public static class CreditList extends BaseData {
        public CreditInfo store_desccredit;         // 描述相符
        public CreditInfo store_servicecredit;      // 服务态度
        public CreditInfo store_deliverycredit;     // 物流服务
    }

    public String store_id;
    public String store_name;
    public ImageInfo imageInfo;
    public CreditList store_credit;
}
