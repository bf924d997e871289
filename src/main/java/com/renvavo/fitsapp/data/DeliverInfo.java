/*
 * Carries an express name, a shipping code and an array of delivery info strings.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class DeliverInfo extends BaseData {
    public String express_name;
    public String shipping_code;
    public String[] deliver_info;
}
