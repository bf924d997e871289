/*
 * Holds one goods evaluation, all as strings: ids tying it to an order, order goods, goods, store
 * and member, plus content, time, scores, anonymity and state. Scores and flags must be parsed
 * before numeric use.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class EvaluateItem extends BaseData {
    public String geval_id;
    public String geval_orderid;
    public String geval_orderno;
    public String geval_ordergoodsid;
    public String geval_goodsid;
    public String geval_goodsname;
    public String geval_goodsprice;
    public String geval_addtime;
    public String geval_storeid;
    public String geval_storename;
    public String geval_frommemberid;
    public String geval_frommembername;
    public String geval_content;
    public String geval_isanonymous;
    public String geval_scores;
    public String geval_state;
}
