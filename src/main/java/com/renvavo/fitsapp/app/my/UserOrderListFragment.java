/*
 * Shows the logged-in user's orders in a tabbed list, with one row per order and a nested list of
 * that order's goods. Selecting a tab clears the outer adapter and requests the full order list,
 * then filters it on the client by order_state. A serial counter drops responses from requests
 * that a later tab selection has replaced. Each OrderAdapterItem sums its goods' prices when its
 * view is created and passes that total to its GoodsInfoAdapterItem children. The state button on
 * each row acts according to the order's state: pay, open the store's wap chat, confirm receipt,
 * or evaluate.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ExtendImageView;
import android.extend.widget.MenuBar;
import android.extend.widget.MenuView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.WebViewActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.ShoppingCartOrderDetailsFragment;
import com.renvavo.fitsapp.app.product.ShoppingCartTransactionDetailsFragment;
import com.renvavo.fitsapp.app.product.ShoppingCartTransactionEvaluationFragment;
import com.renvavo.fitsapp.data.OrderInfo;
import com.renvavo.fitsapp.data.ProductSpecInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.OrderListResponse;
import com.renvavo.fitsapp.data.response.ProductSpecInfoResponse;

import java.math.BigDecimal;

public class UserOrderListFragment extends BaseFragment
{

    /**
     * Outer list of order rows; its adapter is cleared and refilled on every tab change.
     */
    private ScrollListView makesure_order;
    public BaseAdapter<AbsAdapterItem> makesure_order_adapter;
    private MenuBar menarea_menubar_one;
    /**
     * Counts load requests; each callback compares its captured serial against this value, so only
     * the most recent request fills the adapter.
     */
    private int mLoadSerial;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Set before calling super.onCreateView, whose returned view is then searched for every id
        // below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_order_list_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
        View makesure_back = view.findViewById(id);
        makesure_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtil.w(TAG, "后退");
                getAttachedActivity().onBackPressed();
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "home_button");
        ImageView back_button = (ImageView) view.findViewById(id);
        back_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.backToHomepage(getAttachedActivity());
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "makesure_order");
        makesure_order = (ScrollListView) view.findViewById(id);
        makesure_order_adapter = new BaseAdapter<AbsAdapterItem>();
        makesure_order.setAdapter(makesure_order_adapter);

        id = ResourceUtil.getId(getAttachedActivity(), "menubar");
        menarea_menubar_one = (MenuBar) view.findViewById(id);
        menarea_menubar_one.setOnMenuListener(new MenuBar.OnMenuListener()
        {
            @Override
            public void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
            {

            }

            @Override
            public void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex)
            {
                LogUtil.d(TAG, "onMenuSelected: " + menuIndex);
                setMsareaOneSelected(menuIndex);
            }
        });
        // Selects the first tab (all orders); the listener is registered above so that this
        // selection can reach setMsareaOneSelected.
        menarea_menubar_one.setCurrentMenu(0);

        return view;
    }

    // Maps the selected tab to an order state filter; -1 shows all orders
    protected void setMsareaOneSelected(int menuIndex)
    {
        // Cleared first so rows from the previous tab never mix with the new result; an index
        // outside 0–3 leaves the list empty.
        makesure_order_adapter.clear();
        if (menuIndex == 0)
        {
            loadorderlistdata(-1);
        } else if (menuIndex == 1)
        {
            loadorderlistdata(10);
        } else if (menuIndex == 2)
        {
            loadorderlistdata(20);
        } else if (menuIndex == 3)
        {
            loadorderlistdata(40);
        }
    }


    /**
     * The request carries no state, so the server returns every order and filtering happens in the
     * callback: -1 keeps all orders, 10 and 40 keep exact matches, and 20 also keeps 30.
     */
    private void loadorderlistdata(final int orderstate)
    {
        // The login key identifies the user to the order-list request and is read fresh for each
        // load.
        String userkey = LoginHelper.getLoginResponse().datas.key;
        LogUtil.w(TAG, "userkey:" + userkey);
        // Example: tab 1 then tab 2 tapped quickly gives serials 1 and 2; when response 1 arrives,
        // mLoadSerial is 2, so it returns early instead of adding state-10 rows to the tab-2 list.
        final int serial = ++mLoadSerial;
        RequestManager.loadOrderList(getAttachedActivity(), userkey, new RequestManager.RequestCallback()
        {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from)
            {
                if (serial != mLoadSerial)
                {
                    return;
                }
                if (response.resultCode == 0)
                {
                    OrderListResponse mOrderListResponse = (OrderListResponse) response;
                    // Orders arrive grouped; the nested loops flatten every group's order_list
                    // into one row per order.
                    for (OrderInfo item : mOrderListResponse.datas.order_group_list)
                    {
                        for (OrderInfo.OrderList orderItem : item.order_list)
                        {
                            if (orderstate == -1)
                            {
                                makesure_order_adapter.addItem(new OrderAdapterItem(orderItem));
                            } else if (orderstate == 10)
                            {
                                if (orderItem.order_state == orderstate)
                                {
                                    makesure_order_adapter.addItem(new OrderAdapterItem(orderItem));
                                }
                            } else if (orderstate == 20)
                            {
                                // the paid tab also lists orders awaiting receipt
                                if (orderItem.order_state == orderstate || orderItem.order_state == 30)
                                {
                                    makesure_order_adapter.addItem(new OrderAdapterItem(orderItem));
                                }
                            } else if (orderstate == 40)
                            {
                                if (orderItem.order_state == orderstate)
                                {
                                    makesure_order_adapter.addItem(new OrderAdapterItem(orderItem));
                                }
                            }
                        }
                    }
                } else
                {
                    // A nonzero resultCode shows the server's error text and leaves the list
                    // cleared.
                    showToast(response.error);
                }
            }

            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error)
            {
                showToast("网络错误" + error);
            }
        });
    }

    /**
     * Row for one order; it owns a nested list of the order's goods and the order total that the
     * row and its children display and pass on.
     */
    private class OrderAdapterItem extends AbsAdapterItem
    {

        OrderInfo.OrderList mItem;
        /**
         * Order total; filled in onCreateView and read by onUpdateView, the state button handlers
         * and every child goods row.
         */
        float price = 0;
        private ScrollListView single_item;
        public BaseAdapter<AbsAdapterItem> single_item_adapter;

        public OrderAdapterItem(OrderInfo.OrderList item)
        {
            this.mItem = item;
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent)
        {

        }



        @Override
        public View onCreateView(int position, ViewGroup parent)
        {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_order_list_itemone");
            View view = View.inflate(getAttachedActivity(), layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "single_ietm");
            single_item = (ScrollListView) view.findViewById(id);
            single_item_adapter = new BaseAdapter<AbsAdapterItem>();
            single_item.setAdapter(single_item_adapter);

            // Adds up quantity times goods_price as parsed from text; for example 2 x "99.5" and
            // 1 x "20" give 219.0. A null or non-numeric goods_price throws here.
            BigDecimal sum = BigDecimal.ZERO;
            for (OrderInfo.GoodsInfo extend_order_goods : mItem.extend_order_goods)
            {
                sum = sum.add(new BigDecimal(extend_order_goods.goods_price.trim()).multiply(BigDecimal.valueOf(extend_order_goods.goods_num)));
            }
            // Converted to float because the display and the fragments it is passed to take a
            // float.
            price += sum.floatValue();
            for (OrderInfo.GoodsInfo extend_order_goods : mItem.extend_order_goods)
            {
                // Each goods row receives the whole order and the order total, not its own line
                // price.
                single_item_adapter.addItem(new GoodsInfoAdapterItem(extend_order_goods, mItem,price));
            }

            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent)
        {
            int id = ResourceUtil.getId(getAttachedActivity(), "remaintime");
            TextView remaintime = (TextView) view.findViewById(id);
            // Captured as final so the click handlers below can use the key.
            final String userkey = LoginHelper.getLoginResponse().datas.key;

            id = ResourceUtil.getId(getAttachedActivity(), "store_name");
            TextView store_name = (TextView) view.findViewById(id);
            store_name.setText(mItem.store_name);

            id = ResourceUtil.getId(getAttachedActivity(), "state");
            TextView state = (TextView) view.findViewById(id);

            id = ResourceUtil.getId(getAttachedActivity(), "logistics");
            TextView logistics = (TextView) view.findViewById(id);
            logistics.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    add(getActivity(), new DeliverInfoFragment(mItem.order_id), true);
                }
            });
            // Hidden by default; only states 30 and 40 below make it visible again.
            logistics.setVisibility(View.GONE);

            id = ResourceUtil.getId(getAttachedActivity(), "total_price");
            TextView total_price = (TextView) view.findViewById(id);
            // Shown with float's default formatting, e.g. 219.0.
            total_price.setText(price+"");

            id = ResourceUtil.getId(getAttachedActivity(), "state_button");
            final TextView state_button = (TextView) view.findViewById(id);

            // State codes: 10 awaiting payment, 20 paid, 30 awaiting receipt, 40 completed
            // (evaluation_state 0 pending, 1 done, anything else expired); any other code sets
            // only the button text.
            if (mItem.order_state == 10)
            {
                state_button.setText("去付款");
                state.setText("待付款");
            } else if (mItem.order_state == 20)
            {
                state.setText("已付款");
                state_button.setText("等待发货");
            } else if (mItem.order_state == 30)
            {
                state.setText("待收货");
                logistics.setVisibility(View.VISIBLE);
                state_button.setText("确认收货");
            } else if (mItem.order_state == 40)
            {
                logistics.setVisibility(View.VISIBLE);
                if (mItem.evaluation_state == 0)
                {
                    state.setText("待评价");
                    state_button.setText("去评价");
                } else if (mItem.evaluation_state == 1)
                {
                    state.setText("已评价");
                    state_button.setText("已评价");
                } else
                {
                    state.setText("评价过期");
                    state_button.setText("评价过期");
                }

            } else
            {
                state_button.setText("已取消");
            }


            state_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // order_state is read at click time, so after a successful confirm-receipt
                    // sets it to 40, the same button leads to evaluation.
                    if (mItem.order_state == 10)
                    {
                        add(getActivity(), new ShoppingCartOrderDetailsFragment(userkey, new String[]{mItem.order_id},price), true);
                    } else if (mItem.order_state == 20)
                    {
                        // Login is checked again here; when it is missing, LoginActivity is
                        // started for a result with request code 1 instead of opening the chat.
                        if (!LoginHelper.isLogin())
                        {
                            LoginActivity.launchMeForResult(UserOrderListFragment.this, 1);
                        } else
                        {
                            String userKey = LoginHelper.getLoginResponse().datas.key;
                            WebViewActivity.launchWapChat(getAttachedActivity(), userKey, mItem.store_id);
                        }
                    } else if (mItem.order_state == 30)
                    {

                        // On success the follow-up runs through MainHandler because it adds a
                        // fragment and changes a view.
                        RequestManager.confirmOrderOver(getAttachedActivity(), userkey, mItem.order_id, new RequestManager.RequestCallback()
                        {
                            @Override
                            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from)
                            {
                                if (response.resultCode == 0)
                                {
                                    AndroidUtils.MainHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            add(getActivity(), new ShoppingCartTransactionDetailsFragment(userkey, new String[]{mItem.order_id},price), true);
                                            // Updates the local model to completed and not yet
                                            // evaluated, so the next click opens evaluation
                                            // without reloading the list; the state label keeps
                                            // its old text.
                                            mItem.order_state = 40;
                                            mItem.evaluation_state = 0;
                                            state_button.setText("去评价");
                                        }
                                    });
                                } else
                                {
                                    showToast(response.error);
                                }
                            }

                            @Override
                            public void onRequestError(int requestCode, long taskId, ErrorInfo error)
                            {
                                showToast("网络错误" + error);
                            }
                        });
                    } else if (mItem.order_state == 40)
                    {
                        // For evaluation_state 1 or an expired evaluation, the click does nothing.
                        if (mItem.evaluation_state == 0)
                        {
                            add(getActivity(), new ShoppingCartTransactionEvaluationFragment(userkey, new String[]{mItem.order_id}), true);
                        }
                    }
                }
            });

        }
    }

    /**
     * Row for one goods item inside an order; storeprice is the total of the whole order, passed
     * down by OrderAdapterItem.
     */
    private class GoodsInfoAdapterItem extends AbsAdapterItem
    {
        OrderInfo.GoodsInfo mItem;
        OrderInfo.OrderList StoreItem;
        float storeprice;

        public GoodsInfoAdapterItem(OrderInfo.GoodsInfo item, OrderInfo.OrderList Item, float price)
        {
            this.mItem = item;
            this.StoreItem = Item;
            this.storeprice = price;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent)
        {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_order_list_itemtwo");
            View view = View.inflate(getAttachedActivity(), layout, null);
            int id = ResourceUtil.getId(getAttachedActivity(), "color_name");
            final TextView color_name = (TextView) view.findViewById(id);
            id = ResourceUtil.getId(getAttachedActivity(), "num_name");
            final TextView size_name = (TextView) view.findViewById(id);

            // One spec request is made each time this row's view is created; each result is posted
            // to the main thread before it touches the text views.
            RequestManager.loadProductSpecInfo(getAttachedActivity(), new String[]{mItem.goods_id}, new RequestManager.RequestCallback()
            {
                @Override
                public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from)
                {
                    LogUtil.w(TAG, "loadProductSpecInfo" + response);
                    if (response.resultCode == 0)
                    {
                        ProductSpecInfoResponse mProductSpecInfoResponse = (ProductSpecInfoResponse) response;
                        if (mProductSpecInfoResponse != null && mProductSpecInfoResponse.datas.goods_spec.length > 0)
                        {
                            for (final ProductSpecInfo goods_spec : mProductSpecInfoResponse.datas.goods_spec)
                            {
                                for (final ProductSpecInfo.SpecItem goodsspec : goods_spec.goods_spec)
                                {

                                    if (goodsspec != null)
                                    {
                                        AndroidUtils.MainHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Posts run in order, so the last matching spec
                                                // wins; a spec named other than color or size clears
                                                // size_name, e.g. size "L" followed by an unknown
                                                // spec leaves size empty.
                                                if(goodsspec.name.equals("颜色"))
                                                {
                                                    color_name.setText(goodsspec.value);
                                                }
                                                else if(goodsspec.name.equals("尺码"))
                                                {
                                                    size_name.setText(goodsspec.value);
                                                }
                                                else
                                                {
                                                    size_name.setText("");
                                                }
                                            }
                                        });
                                    }

                                }
                            }
                        }
                    } else
                    {
                        showToast(response.error);
                    }
                }

                // Network errors are ignored here, so color and size keep their layout defaults.
                @Override
                public void onRequestError(int requestCode, long taskId, ErrorInfo error)
                {

                }
            });
            id = ResourceUtil.getId(getAttachedActivity(), "refunds");
            View refunds = view.findViewById(id);
            // The refunds view is shown only for completed orders (state 40).
            if (StoreItem.order_state == 40)
            {
                refunds.setVisibility(View.VISIBLE);
                refunds.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
            } else
            {
                refunds.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent)
        {
            int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
            ExtendImageView cart_item_head = (ExtendImageView) view.findViewById(id);

            id = ResourceUtil.getId(getAttachedActivity(), "name");
            TextView name = (TextView) view.findViewById(id);
            name.setText(mItem.goods_name);

            id = ResourceUtil.getId(getAttachedActivity(), "item_new_money");
            TextView item_new_money = (TextView) view.findViewById(id);
            // Both prices are shown as the raw strings from the data, without formatting.
            item_new_money.setText(mItem.goods_pay_price);

            id = ResourceUtil.getId(getAttachedActivity(), "item_old_money");
            TextView item_old_money = (TextView) view.findViewById(id);
            item_old_money.setText(mItem.goods_price);

            id = ResourceUtil.getId(getAttachedActivity(), "num");
            TextView num = (TextView) view.findViewById(id);
            num.setText("数量X" + mItem.goods_num);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent)
        {
            int id = ResourceUtil.getId(getAttachedActivity(), "cart_item_head");
            ExtendImageView cart_item_head = (ExtendImageView) view.findViewById(id);
            // The image load starts here rather than in onUpdateView; FIT_WIDTH decodes the image
            // to fit the view's width.
            cart_item_head.setImageDataSource(mItem.imageInfo.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
            LogUtil.w(TAG, "setImageDataSource" + mItem.imageInfo.url);
            cart_item_head.startImageLoad();
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent)
        {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id)
        {
            // Tapping any goods row opens the details of its whole order, with the order id and
            // order total.
            final String userkey = LoginHelper.getLoginResponse().datas.key;
            if (StoreItem != null)
            {
                LogUtil.w(TAG, "StoreItem.store_id:" + StoreItem.store_id);
                add(UserOrderListFragment.this.getActivity(), new ShoppingCartOrderDetailsFragment(userkey, new String[]{StoreItem.order_id},storeprice), true);
            }
        }
    }

}
