/*
 * Holds a store's ids, name and description, plus two member images, avatar and background, as
 * ImageInfo objects.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class MicroStoreInfo extends BaseData {
    public String m_id;
    public String m_member_id;
    public String m_name;
    public String m_desc;
    public ImageInfo member_avatar;
    public ImageInfo member_backgroud;
}
