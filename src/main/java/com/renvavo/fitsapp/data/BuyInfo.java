/*
 * Nests in three levels: one address plus an array of per-store groups, and each group holds its
 * store, its goods and a store total as a string.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class BuyInfo extends BaseData {
    public AddressInfo address_info;
    public StoreOrderInfo[] store_cart_list;

    public static class StoreInfo extends BaseData {
        public ImageInfo imageInfo;
        public String store_id;
        public String store_name;
    }

    public static class StoreOrderInfo extends BaseData {
        public StoreInfo store_info;
        public GoodsInfo[] goods_list;
        public String store_goods_total;
    }

    public static class GoodsInfo extends BaseData {
        public String goods_id;
        public String gc_id;
        public String goods_name;
        public String goods_price;
        public String goods_total;
        /**
         * goods_num is the only int here; prices and totals stay strings, so money arithmetic
         * needs parsing first.
         */
        public int goods_num;
        public ImageInfo imageInfo;
    }
}
