/*
 * Pairs an image with a url and keyword for one advertisement entry.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class AdvertisementItem extends BaseData {
    public ImageInfo imageInfo;
    public String url;
    public String keyword;
}
