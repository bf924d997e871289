/*
 * Describes a version to offer. versionCode is an int, while isMust is a string, so compare it as
 * text, not as a number.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class VersionInfo extends BaseData {
    public int versionCode;
    public String versionName;
    public String update_content;
    public String isMust;   // "0":可选升级；"1"：强制升级
    public String channel;
    public String Url;
    public String platform;

}
