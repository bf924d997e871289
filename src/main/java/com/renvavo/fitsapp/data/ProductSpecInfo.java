/*
 * Lists a goods id with its spec entries as name and value string pairs.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class ProductSpecInfo extends BaseData {
    public static class SpecItem extends BaseData {
        public String name;
        public String value;
    }

    public String goods_id;
    public SpecItem[] goods_spec;
}
