/*
 * Pairs a tag id with its tag name, both strings.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class TagItem extends BaseData {
    public String id;
    public String tag_name;
}
