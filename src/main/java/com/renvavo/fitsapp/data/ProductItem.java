/*
 * Holds one product with its prices, pictures, specs and model and template data, and converts it
 * to and from JSON with Gson. Spec selection uses two arrays: spec_info lists spec groups and
 * their values, and spec_goods maps each goods id to the spec keys it carries. The findSpecGoods
 * overloads search spec_goods for a value's key. The two-argument form first tries to match both
 * keys, then falls back to the single-key search.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;

public class ProductItem extends BaseData {
    public static class SpecValue extends BaseData {
        public String spec_key;
        public String spec_value;
    }

    public static class SpecInfo extends BaseData {
        public String spec_id;
        public String spec_name;
        public SpecValue[] spec_values;
    }

    /**
     * Ties one goods id to the spec keys that describe it; both findSpecGoods overloads match
     * against spec_keys.
     */
    public static class SpecGoods extends BaseData {
        public String goods_id;
        public String[] spec_keys;
    }

    public static class ModelType extends BaseData {
        public String model_class_id;
        public String model_class_name;
        public String model_position_id;
    }

    public static class TempInfo extends BaseData {
        public String temp_id;
        public String temp_title;
        public ImageInfo temp_image;
        public FileInfo temp_file;
    }

    public String goods_id;
    public String goods_name;
    public String goods_jingle;
    public String gc_id;
    public String gc_name;
    public String store_id;
    public String brand_id;
    public String type_id;
    public String member_id;
    public String type_name;                    // 类型名称

    /**
     * Prices here are floats, unlike the string prices in cart and order data.
     */
    public float goods_price;                   // 销售价格, 取最低值
    public float goods_marketprice;             // 市场价格
    public ModelType model_class;
    public SpecGoods[] spec_goods;            // 存放商品规格
    public SpecInfo[] spec_info;              // 存放规格、规格属性信息
    public ProductAttributeInfo.AttrItem[] goods_attr; // 商品参数
    public ImageInfo imageInfo;
    public ImageInfo[] album;                 // 图片集
    public String description;                  // 描述
    public String taobao_url;                   // 淘宝商品链接
    public int goods_salenum;                   // 销售数量
    public int goods_collect;

    public String fav_id;                       // 收藏id
    public TempInfo temp_class;
    public TextureInfo[] modelInfo;
    public int collected;                       // 是否已收藏

    public String detailUrl;

    // 通过规格key取到一个goodsItem
    public SpecGoods findSpecGoods(SpecValue value) {
        // Returns null when there are no goods to search or no value to search for.
        if (spec_goods == null || value == null) {
            return null;
        }

        // Scans in array order and returns the first goods that holds the key. For example, with
        // goods A keys [k1,k2] and B keys [k1,k3], key k1 returns A.
        for (SpecGoods specGoods : spec_goods) {
            for (String key : specGoods.spec_keys) {
                // The stored key's equals is called with the searched key, so a null spec_key in
                // value never matches.
                if (key.equals(value.spec_key) == true) {
                    return specGoods;
                }
            }
        }

        return null;
    }

    // 通过两个规格key取到同时含有二者的goodsItem
    public SpecGoods findSpecGoods(SpecValue value, SpecValue other) {
        // Returns the first SpecGoods holding both keys. Without other, or when no goods holds
        // both, it falls back to the goods for value alone.
        if (spec_goods != null && value != null && other != null) {
            // Example: value k1 and other k3 against A [k1,k2] and B [k1,k3] return B, even though
            // A comes first.
            for (SpecGoods specGoods : spec_goods) {
                // contains compares with equals, so the order of keys within spec_keys does not
                // matter.
                if (Arrays.asList(specGoods.spec_keys).contains(value.spec_key)
                        && Arrays.asList(specGoods.spec_keys).contains(other.spec_key)) {
                    return specGoods;
                }
            }
        }

        return findSpecGoods(value);
    }

    /**
     * Uses a default Gson, so null fields are left out and nested objects and arrays are written
     * recursively.
     */
    public static String toJson(ProductItem entityInfo) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.toJson(entityInfo);
    }

    /**
     * Uses a default Gson. JSON keys must match the field names exactly, unknown keys are ignored,
     * and missing ones leave fields at their defaults.
     */
    public static ProductItem fromJson(String json) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.fromJson(json, ProductItem.class);
    }
}
