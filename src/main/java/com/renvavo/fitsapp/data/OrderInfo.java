/*
 * Holds a pay_sn and add time alongside an array of OrderList entries. Each entry nests receiver
 * details in ExtendOrderCommon and its goods in an array of GoodsInfo. Money values are strings,
 * while times, quantities and state codes are ints, so amounts need parsing but states can be
 * compared directly. pay_sn appears both at the top and inside each OrderList.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class OrderInfo extends BaseData {
    public String pay_sn;
    /**
     * add_time is an int and holds values up to 2147483647, so a time in milliseconds would
     * overflow it.
     */
    public int add_time;
    public OrderList[] order_list;

    /**
     * One goods line of an order, with prices and rates as strings and only the quantity as an
     * int.
     */
    public static class GoodsInfo extends BaseData {
        public String rec_id;
        public String order_id;             // 订单id
        public String goods_id;             // 商品id
        public String goods_name;           // 商品名称
        public String goods_price;          // 商品价格
        public int goods_num;               // 商品数量
        public String goods_pay_price;      // 商品实际成交价
        public String store_id;             // 店铺id
        public String buyer_id;             // 买家id
        public String promotions_id;        // 促销id
        public String commis_rate;          // 佣金比例
        public String gc_id;                // 所属分类
        public String goods_type;
        public ImageInfo imageInfo;
    }

    /**
     * Receiver contact details for an order, kept in their own object apart from the order's
     * fields.
     */
    public static class ExtendOrderCommon extends BaseData {
        public String reciver_name;         // 收货人
        public String address;              // 地址
        public String tel_phone;
        public String mob_phone;
    }

    /**
     * One order in the array. An int state field that is never set stays 0, and for
     * evaluation_state and order_state 0 already carries a meaning, so an unset value reads as not
     * evaluated or cancelled.
     */
    public static class OrderList extends BaseData {
        public String order_id;             // 订单id
        public String order_sn;             // 订单编号
        public String pay_sn;               // 支付单号
        public String store_id;             // 店铺id
        public String store_name;           // 店铺名称
        public String buyer_id;             // 买家id
        public String buyer_name;           // 买家姓名
        public String buyer_email;          // 买家邮箱
        public int add_time;                // 订单生成时间
        public String payment_code;         // 支付方式(alipay-支付宝 wxpay-微信支付)
        public int payment_time;            // 支付(付款)时间
        public int finnshed_time;           // 订单完成时间
        public String goods_amount;         // 商品总价格
        public String order_amount;         // 订单总价格
        public String rcb_amount;           // 红包 充值卡支付的金额
        public String pd_amount;            // 预存款支付的金额
        public String shipping_fee;         // 运费
        public int evaluation_state;        // 评价状态(0-未评价，1-已评价)
        public int order_state;             // 订单状态，0-已取消，10-默认未付款，20-已付款，
        public int refund_state;            // 退款状态
        public int lock_state;              // 是否锁定
        public int delete_state;            // 删除状态
        public String refund_amount;        // 退款金额
        public int delay_time;              // 延迟时间
        public String order_from;           // 订单来源(1-网站，2-移动端)，订单来源：mobile、wap
        public String payment_name;         // 支付方式名称，如：支付宝、微信
        public String shipping_code;        // 物流单号
        public String state_desc;           // 订单状态
        /**
         * store_avatar, extend_order_common and extend_order_goods are references and stay null
         * when unset, so check them before use.
         */
        public ImageInfo store_avatar;
        public ExtendOrderCommon extend_order_common;
        public GoodsInfo[] extend_order_goods;
    }
}
