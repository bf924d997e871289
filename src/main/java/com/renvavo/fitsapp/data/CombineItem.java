/*
 * Describes a combination entry with its own price, image and description, the publisher who added
 * it, and the goods it bundles. Each goods entry pairs an id with a full ProductItem.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class CombineItem extends BaseData {
    public static class PublisherInfo extends BaseData {
        public String uid;
        public String name;
        public String cat;
    }

    public static class GoodsInfo extends BaseData {
        public String goods_id;
        public ProductItem goods_item;
    }

    public String mc_id;
    public String mc_name;
    public String mc_desc;
    public ImageInfo mc_image;
    public String mc_price;
    public PublisherInfo mc_addname;
    /**
     * mc_add_time is a long and mc_collect an int, while the other mc_ fields are strings or
     * objects.
     */
    public long mc_add_time;
    public int mc_collect;

    public GoodsInfo[] combine_goods;
}
