/*
 * Wraps an array of poster categories under class_list, each an id and name pair.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class PosterCategoryInfo extends BaseData {
    public static class CategoryItem extends BaseData {
        public String p_class_id;
        public String p_class_name;
    }

    public CategoryItem[] class_list;
}
