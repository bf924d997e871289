/*
 * Pairs an area id with its name, both kept as strings.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class AreaInfo extends BaseData {
    public String area_id;
    public String area_name;
}
