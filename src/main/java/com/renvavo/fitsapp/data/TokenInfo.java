/*
 * Holds the login key with the member id, name, nickname, an avatar image and an int identity
 * code.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class TokenInfo extends BaseData {
    public String key;
    public String member_id;
    public String member_name;
    public String nickname;
    public ImageInfo avator;
    public int identity;    // 身份，0是普通用户，1是供货商，2是渠道
}
