/*
 * Lists a goods' brand, common id and serial with name and value attribute pairs. ProductItem
 * reuses AttrItem for its own goods_attr.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class ProductAttributeInfo extends BaseData {
    public static class AttrItem extends BaseData {
        public String name;
        public String value;
    }

    public String brand_name;
    public String goods_commonid;
    public String goods_serial;
    public AttrItem[] goods_attr;
}
