/*
 * Holds user_name, avator, point and predepoit, all as strings.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class UserInfo extends BaseData {
    public String user_name;
    public String avator;
    public String point;
    public String predepoit;// 预存款
}
