/*
 * Holds one cart line. Quantity, price and sum are all strings, so totals must be parsed before
 * any arithmetic.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class ShoppingCartItem extends BaseData {
    public String cart_id;
    public String store_id;
    public String store_name;
    public String goods_id;
    public String goods_num;
    public String goods_price;
    public String goods_sum;
    public String buyer_id;
    public String goods_name;
    public ImageInfo imageInfo;
}
