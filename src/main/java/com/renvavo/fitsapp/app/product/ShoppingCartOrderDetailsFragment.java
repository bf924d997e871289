/*
 * Shows the details of the orders whose ids are passed to the constructor and lets the user act on
 * them. OrderList() requests the orders with the user key and fills an outer list with one
 * ShoppingCartOrder row per order group. Each of those rows builds a nested list: an address row,
 * a store header, one row per goods entry, and a summary row with pay_sn, add time and a computed
 * subtotal. The bottom payment button's label and click action come from the state of the first
 * order of the first group. When PaymentActivity returns a success flag for request code 7, the
 * list is cleared and reloaded.
 */
package com.renvavo.fitsapp.app.product;

import android.app.Activity;
import android.content.Intent;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.PaymentActivity;
import com.renvavo.fitsapp.app.WebViewActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.my.UserOrderListFragment;
import com.renvavo.fitsapp.app.my.UserRefundsServiceFragment;
import com.renvavo.fitsapp.data.OrderInfo;
import com.renvavo.fitsapp.data.ProductSpecInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.OrderListResponse;
import com.renvavo.fitsapp.data.response.ProductInfoResponse;
import com.renvavo.fitsapp.data.response.ProductSpecInfoResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose layout, child views and nested adapter rows are all looked up by resource name
 * through ResourceUtil, not through generated R ids.
 */
public class ShoppingCartOrderDetailsFragment extends BaseFragment {

    private ScrollListView checkstand_item;
    private BaseAdapter<AbsAdapterItem> checkstand_item_adapter;
    /**
     * Order ids sent unchanged to loadOrderList each time the list is loaded or reloaded.
     */
    private String[] orderIds;
    String userkey;
    /**
     * Total shown in the "money" view exactly as given to the constructor; it is not recomputed
     * from the loaded orders.
     */
    float allMoney;
    /**
     * Assigned in onCreateView and relabelled by PaymentMoney once the order list arrives; until
     * then it keeps the layout's own text and click behaviour.
     */
    TextView payment;


    /**
     * Stores the user key, order ids and precomputed total; nothing is loaded until onCreateView
     * runs.
     */
    public ShoppingCartOrderDetailsFragment(String key, String[] order, float allMoneyList) {
        orderIds = order;
        userkey = key;
        allMoney = allMoneyList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is set before the base onCreateView call, whose returned view is searched
        // for every id below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_order_details_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "money");
        TextView money = (TextView) view.findViewById(id);
        // Float-to-text conversion by concatenation, so 99.9f shows as "99.9" and 100f shows as
        // "100.0", with no currency formatting.
        money.setText("" + allMoney);

        id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
        View makesure_back = view.findViewById(id);
        makesure_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                // The back control ("后退", back) delegates to the hosting activity's back handling
                // instead of closing the fragment directly.
                getAttachedActivity().onBackPressed();
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "my_order");
        View my_order = view.findViewById(id);
        my_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "我的订单");
                // The "我的订单" (my orders) control opens the user's order list as a new fragment on
                // top of this one.
                add(getActivity(), new UserOrderListFragment(), true);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "payment");
        payment = (TextView) view.findViewById(id);

        id = ResourceUtil.getId(getAttachedActivity(), "checkstand_item");
        checkstand_item = (ScrollListView) view.findViewById(id);
        checkstand_item_adapter = new BaseAdapter<AbsAdapterItem>();
        // The adapter is attached before OrderList() runs, so rows added by the response callback
        // go straight into the visible list.
        checkstand_item.setAdapter(checkstand_item_adapter);
        checkstand_item_adapter.clear();

        // The load starts last, so payment and checkstand_item_adapter are already set when the
        // callback uses them.
        OrderList();
        return view;
    }


    /**
     * Requests the orders for userkey and orderIds. On result code 0 it appends one row per order
     * group and then sets the payment button. Any other result code shows the response's error
     * text. onRequestError does nothing, so a failed request leaves the list as it was.
     */
    private void OrderList() {
        RequestManager.loadOrderList(getAttachedActivity(), userkey, orderIds, new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, final long taskId, BaseResponse response, BaseParser.DataFrom from) {
                switch (response.resultCode) {
                    case 0:
                        final OrderListResponse mOrderListResponse = (OrderListResponse) response;
                        if (mOrderListResponse != null
                                && mOrderListResponse.datas.order_group_list.length > 0) {
                            for (OrderInfo order_group_list : mOrderListResponse.datas.order_group_list) {
                                checkstand_item_adapter.addItem(new ShoppingCartOrder(order_group_list));
                            }
                            // Only the payment label change is posted to the main handler; the
                            // adapter items above are added directly inside the callback.
                            AndroidUtils.MainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The state is read from the first order of the first group
                                    // only. 10 maps to "付款" (pay), 20 to "联系商家" (contact
                                    // merchant), 30 to "已发货" (shipped) and 40 to "已收货" (received).
                                    // Any other value leaves the button's label and listener
                                    // untouched.
                                    if (mOrderListResponse.datas.order_group_list[0].order_list[0].order_state == 10) {
                                        PaymentMoney("付款", mOrderListResponse);
                                    } else if (mOrderListResponse.datas.order_group_list[0].order_list[0].order_state == 20) {
                                        PaymentMoney("联系商家", mOrderListResponse);
                                    } else if (mOrderListResponse.datas.order_group_list[0].order_list[0].order_state == 30) {
                                        PaymentMoney("已发货", mOrderListResponse);
                                    } else if (mOrderListResponse.datas.order_group_list[0].order_list[0].order_state == 40) {
                                        PaymentMoney("已收货", mOrderListResponse);
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        showToast(response.error);
                        break;
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

            }
        });
    }

    /**
     * Sets the button text and installs a click listener that branches on that same text with
     * equals(). Each label passed in must match one of the branch strings exactly, or the click
     * does nothing.
     */
    private void PaymentMoney(final String pay, final OrderListResponse mOrderListResponse) {
        payment.setText(pay);
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay.equals("付款")){
                    // Launches payment with the first group's pay_sn and request code 7, which
                    // onActivityResult checks before reloading.
                    PaymentActivity.launchMeForResult(ShoppingCartOrderDetailsFragment.this,mOrderListResponse.datas.order_group_list[0].pay_sn,7);
                }else if (pay.equals("联系商家")){
                    if (!LoginHelper.isLogin()) {
                        // Not logged in: login is started with request code 1, which
                        // onActivityResult here does not act on, so the user must press the button
                        // again after logging in.
                        LoginActivity.launchMeForResult(ShoppingCartOrderDetailsFragment.this, 1);
                    }else {
                        // The chat key comes from the current login response, not from the userkey
                        // passed to the constructor. The store is the first order of the first
                        // group.
                        String userKey = LoginHelper.getLoginResponse().datas.key;
                        WebViewActivity.launchWapChat(ShoppingCartOrderDetailsFragment.this.getAttachedActivity(), userKey, mOrderListResponse.datas.order_group_list[0].order_list[0].store_id);
                    }
                }else if (pay.equals("已发货")){
                    // Shipped and received states only echo their own label as a toast.
                    showToast(""+pay);
                }else if (pay.equals("已收货")){
                    showToast(""+pay);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            if (data.getBooleanExtra("succeed", false)) {
                // The rows are cleared before reloading, because OrderList() only appends and
                // would otherwise duplicate every group.
                checkstand_item_adapter.clear();
                OrderList();
            }
        }
    }


    /**
     * Outer list row for one order group. All of its content is built once in onCreateView as a
     * nested ScrollListView, and the other callbacks are empty.
     */
    private class ShoppingCartOrder extends AbsAdapterItem {

        private ScrollListView order_item;
        private BaseAdapter<AbsAdapterItem> order_item_adapter;
        private OrderInfo orderGroupList;
        /**
         * Running subtotal shared across the loop in onCreateView; it is reset at the start of
         * each order list.
         */
        private float allnomey;

        public ShoppingCartOrder(OrderInfo order_group_list) {
            orderGroupList = order_group_list;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_order_details_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "order_item");
            order_item = (ScrollListView) view.findViewById(id);
            order_item_adapter = new BaseAdapter<AbsAdapterItem>();
            order_item.setAdapter(order_item_adapter);
            order_item_adapter.clear();
            // Each order list adds its entries in a fixed order: address, store header, goods
            // rows, summary. For example, a group with two order lists holding 3 and 1 goods
            // produces 6 + 4 = 10 nested entries.
            for (final OrderInfo.OrderList order_list : orderGroupList.order_list) {
                allnomey = 0;
                // Goods rows are collected first, because the same list is handed to the store
                // header and then appended to the adapter after it.
                List<AbsAdapterItem> list = new ArrayList<AbsAdapterItem>();
                for (final OrderInfo.GoodsInfo extendOrderGoods : order_list.extend_order_goods) {
                    list.add(new ShoppingCartOrderItem(extendOrderGoods));
                    // Adds quantity times the parsed price. For example, 2 × "19.90" then 1 ×
                    // "5.00" gives about 44.8. A price that is not a valid number makes
                    // Float.parseFloat throw a NumberFormatException out of onCreateView.
                    allnomey += extendOrderGoods.goods_num * Float.parseFloat(extendOrderGoods.goods_price);
                }
                order_item_adapter.addItem(new ShoppingorderItemList(order_list));
                order_item_adapter.addItem(new ShoppingCartCheckstand(list, order_list));
                order_item_adapter.addItems(list);
                // The float sum is rounded half-up to two decimals through BigDecimal and then
                // turned back into a float. For example, 39.8f, stored as 39.7999…, rounds to
                // 39.80 and is shown as 39.8. The summary gets the whole group (for pay_sn and
                // time) but only this order list's subtotal.
                order_item_adapter.addItem(new ShoppingCartCheckstandItemList(orderGroupList, new BigDecimal(allnomey).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
            }
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

    /**
     * Address row for one order list. It shows receiver name, mobile, telephone and address from
     * extend_order_common, bound once when the view is created.
     */
    private class ShoppingorderItemList extends AbsAdapterItem {
        OrderInfo.OrderList orderList;

        private ShoppingorderItemList(OrderInfo.OrderList order_list) {
            orderList = order_list;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_order_details_item_list");
            View view = View.inflate(getAttachedActivity(), layout, null);

            int id = ResourceUtil.getId(getAttachedActivity(), "consignee");
            TextView consignee = (TextView) view.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "phone");
            TextView phone = (TextView) view.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "tel_phone");
            TextView tel_phone = (TextView) view.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "address");
            TextView address = (TextView) view.findViewById(id);

            consignee.setText(orderList.extend_order_common.reciver_name);
            phone.setText(orderList.extend_order_common.mob_phone);
            tel_phone.setText(orderList.extend_order_common.tel_phone);
            address.setText(orderList.extend_order_common.address);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

    /**
     * One goods row. Delete is hidden, the spec labels are filled by an asynchronous request, and
     * the text, prices and click handlers are bound in onUpdateView.
     */
    private class ShoppingCartOrderItem extends AbsAdapterItem {
        private OrderInfo.GoodsInfo eOrderGoods;

        public ShoppingCartOrderItem(OrderInfo.GoodsInfo extendOrderGoods) {
            eOrderGoods = extendOrderGoods;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_makesure_order_item_list");
            View view = View.inflate(getAttachedActivity(), layout, null);

            int id = ResourceUtil.getId(getAttachedActivity(), "num");
            TextView num = (TextView) view.findViewById(id);
            num.setText("" + eOrderGoods.goods_num);
            id = ResourceUtil.getId(getAttachedActivity(), "delect");
            View deleco = view.findViewById(id);
            // The delete control from the shared cart item layout is hidden for order rows.
            deleco.setVisibility(View.GONE);

            id = ResourceUtil.getId(getAttachedActivity(), "color_name");
            final TextView color_name = (TextView) view.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "num_name");
            final TextView num_name = (TextView) view.findViewById(id);

            // A spec request is issued every time this row's view is created, for this one goods
            // id. Its results update the captured color_name and num_name views.
            RequestManager.loadProductSpecInfo(getAttachedActivity(), new String[]{eOrderGoods.goods_id}, new RequestManager.RequestCallback() {
                @Override
                public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                    switch (response.resultCode) {
                        case 0:
                            final ProductSpecInfoResponse mProductSpecInfoResponse = (ProductSpecInfoResponse) response;
                            if (mProductSpecInfoResponse != null
                                    && mProductSpecInfoResponse.datas.goods_spec.length > 0) {
                                for (ProductSpecInfo goods_spec : mProductSpecInfoResponse.datas.goods_spec) {
                                    for (final ProductSpecInfo.SpecItem goodsspec : goods_spec.goods_spec) {
                                        // Each spec item posts its own update, and the updates run
                                        // in item order. "颜色" (color) fills color_name, "尺码"
                                        // (size) fills num_name, and any other name hides
                                        // num_name. So specs [size M, then another name] first set
                                        // num_name and then hide it.
                                        AndroidUtils.MainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (goodsspec.name.equals("颜色")) {
                                                    color_name.setText(goodsspec.name + ": " + goodsspec.value + ";");
                                                } else if (goodsspec.name.equals("尺码")) {
                                                    num_name.setText(goodsspec.name + ": " + goodsspec.value + ";");
                                                } else {
                                                    num_name.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            break;


                        // As the last case it needs no break; a non-zero code shows the server's
                        // error text.
                        default:
                            showToast(response.error);
                    }
                }

                @Override
                public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                }
            });
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
            ExtendImageView cart_item_head = (ExtendImageView) view.findViewById(id);
            cart_item_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(cart_item_head, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(eOrderGoods.goods_name);
            id = ResourceUtil.getId(getAttachedActivity(), "item_new_money");
            TextView item_new_money = (TextView) view.findViewById(id);
            item_new_money.setText("￥ " + eOrderGoods.goods_price);
            id = ResourceUtil.getId(getAttachedActivity(), "item_old_money");
            TextView item_old_money = (TextView) view.findViewById(id);
            item_old_money.setText("￥ " + eOrderGoods.goods_pay_price);
            // Strike-through is added to the existing paint flags on this text view.
            item_old_money.getPaint().setFlags(item_old_money.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Passes the row view as both view arguments, so the lookups in onItemClick find this
            // row's own image and refunds controls.
            onItemClick(view, parent, view, position, 0);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
            ExtendImageView cart_item_head = (ExtendImageView) view.findViewById(id);
            // Any exception while setting up the image, such as a null imageInfo, is caught and
            // ignored, so the row still shows without a picture.
            try {
                cart_item_head.setImageDataSource(eOrderGoods.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                cart_item_head.startImageLoad();
            } catch (Exception e) {
            }
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long itemId) {
            int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
            ExtendImageView cart_item_head = (ExtendImageView) view.findViewById(id);
            // These listeners are installed when the row view is updated and again when the row
            // itself is clicked.
            cart_item_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestManager.loadProductInfo(getAttachedActivity(), new String[]{eOrderGoods.goods_id}, new RequestManager.RequestCallback() {
                        @Override
                        public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                            switch (response.resultCode) {
                                case 0:
                                    final ProductInfoResponse mProductInfoResponse = (ProductInfoResponse) response;
                                    if (mProductInfoResponse != null
                                            && mProductInfoResponse.datas.goods_list.length > 0) {
                                        add(getActivity(), new ProductDetailsFragment(mProductInfoResponse.datas.goods_list[0]), true);
                                    }
                                    break;
                                default:
                                    showToast(response.error);
                                    break;
                            }
                        }

                        @Override
                        public void onRequestError(int requestCode, long taskId, ErrorInfo error) {

                        }
                    });
                }
            });
            id = ResourceUtil.getId(getAttachedActivity(), "refunds");
            View refunds = view.findViewById(id);
            // The refunds control opens the refund service screen for this exact goods entry.
            refunds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add(getActivity(), new UserRefundsServiceFragment(eOrderGoods), true);
                }
            });
        }
    }

    /**
     * Store header above an order list's goods rows. It shows the store name and avatar and offers
     * a chat button for that store.
     */
    private class ShoppingCartCheckstand extends AbsAdapterItem {
        private List<AbsAdapterItem> mList;
        OrderInfo.OrderList orderList;

        public ShoppingCartCheckstand(List<AbsAdapterItem> list, OrderInfo.OrderList order_list) {
            mList = list;
            orderList = order_list;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_makesure_order_item");
            View view = View.inflate(getAttachedActivity(), layout, null);

            int id = ResourceUtil.getId(getAttachedActivity(), "cart_private");
            View cart_private = view.findViewById(id);
            cart_private.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login check as the payment button: without login, LoginActivity starts
                    // with code 1; otherwise chat opens for this order list's store_id.
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.launchMeForResult(ShoppingCartOrderDetailsFragment.this, 1);
                    }else {
                        String userKey = LoginHelper.getLoginResponse().datas.key;
                        WebViewActivity.launchWapChat(ShoppingCartOrderDetailsFragment.this.getAttachedActivity(), userKey, orderList.store_id);
                    }
                }
            });
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "photo");
            ShapeImageView photo = (ShapeImageView) view.findViewById(id);
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(photo, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);

            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            // Only the name is bound here; the avatar image is loaded separately in
            // onLoadViewResource.
            name.setText(orderList.store_name);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "photo");
            ShapeImageView photo = (ShapeImageView) view.findViewById(id);
            // Exceptions while setting up the avatar, for example a null store_avatar, are
            // swallowed, and the header keeps its default image.
            try {
                photo.setImageDataSource(orderList.store_avatar.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                photo.startImageLoad();
            } catch (Exception e) {
            }
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }

    /**
     * Summary row for one order list. It shows the group's pay_sn and add_time together with the
     * subtotal computed in ShoppingCartOrder.
     */
    private class ShoppingCartCheckstandItemList extends AbsAdapterItem {
        OrderInfo orderGroupList;
        private float allmoney;

        private ShoppingCartCheckstandItemList(OrderInfo order_groupList, float money) {
            allmoney = money;
            orderGroupList = order_groupList;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shopping_cart_order_item_list");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "number");
            TextView number = (TextView) view.findViewById(id);
            number.setText(orderGroupList.pay_sn);
            id = ResourceUtil.getId(getAttachedActivity(), "time");
            TextView time = (TextView) view.findViewById(id);
            // add_time is converted by concatenation, so it appears in its raw form with no date
            // formatting.
            time.setText("" + orderGroupList.add_time);
            id = ResourceUtil.getId(getAttachedActivity(), "all_money");
            TextView all_money = (TextView) view.findViewById(id);
            // Shows the rounded float as Java formats it, for example 44.8, not a fixed "44.80".
            all_money.setText("" + allmoney);
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {

        }
    }


}
