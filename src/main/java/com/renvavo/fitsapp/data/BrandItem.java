/*
 * Describes one brand with its store id and text fields, plus three separate ImageInfo fields for
 * its picture, banner and mobile home picture.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class BrandItem extends BaseData {
    public String brand_id;
    public String store_id;
    public String brand_name;
    public String brand_story;
    public String brand_description;
    public ImageInfo brand_pic;
    public ImageInfo brand_banner_pic;
    public ImageInfo brand_mobile_home_pic;
}
