package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A saved outfit waiting to be published: its screenshot and poster, the name, introduction,
 * category and tags given to it, and its products. recordId is the combine row id, -1 until the
 * outfit is inserted.
 */
public class CombinePublishInfo extends BaseData {
    public int recordId = -1;
    public boolean published;
    public String screenshotImagePath;
    public String posterImagePath;
    public String combineImageUrl;
    public String combineName;
    public String combineIntroduction;
    public ProductCategoryInfo.CategoryItem combineCategory;
    public TagItem[] combineTags;
    public ProductItem[] combineProducts;

    public CombinePublishInfo() {
    }

    public static String toJson(CombinePublishInfo info) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.toJson(info);
    }

    public static CombinePublishInfo fromJson(String json) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.fromJson(json, CombinePublishInfo.class);
    }
}
