/*
 * Holds a category tree. class_list holds the top items, and each CategoryItem can nest more items
 * in childTypes, to any depth, along with an int totalNum.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class ProductCategoryInfo extends BaseData {
    public static class CategoryItem extends BaseData {
        public String gc_id;
        public String gc_name;
        public String stc_id;
        public String stc_name;
        public ImageInfo gc_image;
        public CategoryItem[] childTypes;
        public int totalNum;
    }

    public CategoryItem[] class_list;
}
