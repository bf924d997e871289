/*
 * Holds one address record as public fields, all strings, including both phone numbers and the
 * is_default flag kept as text.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class AddressInfo extends BaseData {
    public String member_id;
    public String true_name;
    public String area_id;
    public String city_id;
    public String area_info;
    public String address;
    public String tel_phone;
    public String mob_phone;
    public String address_id;
    public String is_default;
    public String dlyp_id;
}
