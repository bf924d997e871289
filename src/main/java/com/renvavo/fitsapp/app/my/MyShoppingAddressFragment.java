/*
 * Shows the user's shipping addresses in a scrolling list fetched from the server with usetkey,
 * and lets each row be deleted, edited or checked. onCreateView inflates the page, recovers
 * usetkey from saved state when the constructor gave none, wires the title bar and new-address
 * buttons, then fills the adapter when RequestManager.loadAddressList answers. Each row is a
 * ShoppingCartMakesureOrder holding one AddressInfo. Its delete request removes the row from the
 * shared adapter on success, and its edit button opens ShoppingCartEditAddressFragment with that
 * address. The same usetkey goes to the list request, every delete request and both ways of
 * opening the edit page.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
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

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.product.ShoppingCartEditAddressFragment;
import com.renvavo.fitsapp.data.AddressInfo;
import com.renvavo.fitsapp.data.response.AddressListResponse;
import com.renvavo.fitsapp.data.response.BaseResponse;

/**
 * 我的地址 Note:新建地址与编辑地址为同一页面。
 *
 */
public class MyShoppingAddressFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; it hosts the address rows through makesure_order_adapter.
     */
    private ScrollListView makesure_order;
    /**
     * Shared by the fragment, which adds rows after the list request, and by each row, which
     * removes itself after a successful delete.
     */
    public BaseAdapter<AbsAdapterItem> makesure_order_adapter;
    /**
     * Passed unchanged to loadAddressList, deleteAddress and ShoppingCartEditAddressFragment;
     * written to and read from the saved state under the key "usetkey".
     */
    private String usetkey;

    /**
     * Used when the caller already has the key; it takes priority over any saved value in
     * onCreateView.
     */
    public MyShoppingAddressFragment(String key) {
        usetkey = key;
    }

    /**
     * Android recreates fragments through the no-argument constructor, so in that case usetkey
     * stays null until onCreateView reads it back from savedInstanceState.
     */
    public MyShoppingAddressFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this a fragment recreated through the no-argument constructor would send a null
        // key to every request.
        outState.putString("usetkey", usetkey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreateView is called; every widget below is looked up in the
        // view that call returns.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
                "shipping_address_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Saved state is read only when usetkey is still null, so a key from the constructor is
        // never overwritten.
        if (usetkey == null && savedInstanceState != null) {
            usetkey = savedInstanceState.getString("usetkey");
        }

        // 标题栏
        int id = ResourceUtil.getId(getAttachedActivity(), "cart_back");
        View cart_back = view.findViewById(id);
        cart_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                getAttachedActivity().onBackPressed();
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "home_back");
        View home_back = view.findViewById(id);
        home_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "主页");
                MainActivity.backToHomepage(getAttachedActivity());
            }
        });

        // 新建地址
        id = ResourceUtil.getId(getAttachedActivity(), "address");
        View address = view.findViewById(id);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "新建地址");
                // Opens the edit page with usetkey, true and "newaddress" and no AddressInfo,
                // while a row's edit button passes its address and false, so one page covers both
                // cases.
                add(getActivity(), new ShoppingCartEditAddressFragment(
                        usetkey, true, "newaddress"), true);
            }
        });

        // 我的地址信息
        id = ResourceUtil.getId(getAttachedActivity(), "makesure_order");
        makesure_order = (ScrollListView) view.findViewById(id);
        // A new adapter is made each time the view is created, so rows from an earlier view are
        // not carried over; the list stays empty until the request below adds rows.
        makesure_order_adapter = new BaseAdapter<AbsAdapterItem>();
        makesure_order.setAdapter(makesure_order_adapter);
        makesure_order_adapter.clear();

        // Rows appear only after the address list request returns. A failed request leaves the
        // list blank and shows a message.
        RequestManager.loadAddressList(getAttachedActivity(), usetkey,
                new RequestManager.RequestCallback() {

                    @Override
                    public void onRequestResult(int requestCode, long taskId,
                                                BaseResponse response, BaseParser.DataFrom from) {
                        // Only resultCode 0 is treated as success; any other code shows the
                        // server's error text and adds no rows.
                        if (response.resultCode == 0) { // 获取信息成功
                            // The cast relies on loadAddressList delivering an AddressListResponse
                            // for this request.
                            AddressListResponse mAddressListResponse = (AddressListResponse) response;
                            // An empty address_list adds nothing and shows no message, so the page
                            // stays blank just as on failure but silently.
                            if (mAddressListResponse != null
                                    && mAddressListResponse.datas.address_list.length > 0) {
                                // One row per AddressInfo, appended in the order the server
                                // returned them.
                                for (AddressInfo addressList :mAddressListResponse.datas.address_list) {
                                    makesure_order_adapter
                                            .addItem(new ShoppingCartMakesureOrder(
                                                    addressList));
                                }
                            }
                        } else {
                            showToast(response.error);
                        }

                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId,
                                               ErrorInfo error) {
                        // Only the numeric errorCode is shown, after a fixed prefix.
                        showToast("网络异常:" + error.errorCode);
                    }
                });

        return view;
    }

    /**
     * =========================================================================
     * 购物车确认订单项目 shopping_cart_makesure_order_list
     * =========================================================================
     */
    private class ShoppingCartMakesureOrder extends AbsAdapterItem {
        int index;
        /**
         * Starts false for every row; onItemClick flips it and onUpdateView reads it, so the check
         * icon survives the row being rebuilt.
         */
        boolean mChecked;
        /**
         * The address whose fields are shown and whose address_id and object are passed to the
         * delete and edit calls.
         */
        private AddressInfo addressList;

        public ShoppingCartMakesureOrder(AddressInfo address) {
            addressList = address;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
                    "shopping_cart_makesure_order_list");
            // Inflated without a parent; texts, buttons and the check icon are filled later in
            // onUpdateView.
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position,
                                          ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent,
                                View view, int position, long id) {
            // The flag is flipped before the icon is set, so the icon shows the new state: a first
            // tap turns false into true and shows the red background with shopping_cart_true.
            mChecked = !mChecked;
            int viewId = ResourceUtil.getId(getAttachedActivity(), "cart_true");
            ImageView cart_true = (ImageView) view.findViewById(viewId);

            // Unchecked uses the product_c background with shopping_cart_choose. Checked uses the
            // red background with shopping_cart_true, the same pairs applied below from mChecked.
            if (!mChecked) {
                cart_true.setBackgroundColor(getResources().getColor(
                        R.color.product_c));
                cart_true.setImageDrawable(getResources().getDrawable(
                        R.drawable.shopping_cart_choose));
            } else {
                cart_true.setBackgroundColor(getResources().getColor(
                        R.color.red));
                cart_true.setImageDrawable(getResources().getDrawable(
                        R.drawable.shopping_cart_true));
            }

        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            // 删除地址
            int id = ResourceUtil.getId(getAttachedActivity(), "makesure_del");
            View makesure_del = view.findViewById(id);
            // The listener is set again on every update, replacing the old one, and captures this
            // row's addressList so the right address_id is deleted.
            makesure_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The address is deleted by address_id using the same usetkey as the list
                    // request. The row is removed only when resultCode is 0. On a failed request
                    // the row stays and a message is shown.
                    RequestManager.deleteAddress(getAttachedActivity(),
                            usetkey, addressList.address_id,
                            new RequestManager.RequestCallback() {

                                @Override
                                public void onRequestResult(int requestCode,
                                                            long taskId, BaseResponse response,
                                                            BaseParser.DataFrom from) {
                                    if (response.resultCode == 0) { // 删除收件地址成功
                                        // Removes this exact row object, so other rows with the
                                        // same address data are left in place.
                                        makesure_order_adapter
                                                .removeItem(ShoppingCartMakesureOrder.this);
                                        showToast("已删除!!!");
                                    } else {
                                        showToast(response.error);
                                    }
                                }

                                @Override
                                public void onRequestError(int requestCode,
                                                           long taskId, ErrorInfo error) {
                                    showToast("网络异常:" + error.errorCode);
                                }
                            });
                }
            });

            // 编辑地址
            id = ResourceUtil.getId(getAttachedActivity(), "makesure_amend");
            View makesure_amend = view.findViewById(id);
            // Set visible on every update, whatever the layout's default is.
            makesure_amend.setVisibility(View.VISIBLE);
            makesure_amend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Edit form: the AddressInfo comes first, then usetkey and false, unlike the
                    // new-address call which passes usetkey, true and a name.
                    add(getActivity(), new ShoppingCartEditAddressFragment(
                            addressList, usetkey, false), true);

                }
            });

            // 收货人
            id = ResourceUtil.getId(getAttachedActivity(), "consignee");
            TextView consignee = (TextView) view.findViewById(id);
            consignee.setText(addressList.true_name);

            // 电话
            id = ResourceUtil.getId(getAttachedActivity(), "tel_phone");
            TextView tel_phone = (TextView) view.findViewById(id);
            tel_phone.setText(addressList.tel_phone);

            // 移动电话
            id = ResourceUtil.getId(getAttachedActivity(), "mob_phone");
            TextView mob_phone = (TextView) view.findViewById(id);
            mob_phone.setText(addressList.mob_phone);

            // 收货地址
            id = ResourceUtil.getId(getAttachedActivity(), "address");
            TextView address = (TextView) view.findViewById(id);
            // The two parts are joined with no separator, e.g. area_info "AB" and address "12"
            // show as "AB12".
            address.setText(addressList.area_info + addressList.address);

            int viewId = ResourceUtil.getId(getAttachedActivity(), "cart_true");
            ImageView cart_true = (ImageView) view.findViewById(viewId);

            // The icon is reapplied from mChecked on each update because a rebuilt view would
            // otherwise show the layout's default icon.
            if (mChecked) {
                cart_true.setBackgroundColor(getResources().getColor(
                        R.color.red));
                cart_true.setImageDrawable(getResources().getDrawable(
                        R.drawable.shopping_cart_true));
            } else {
                cart_true.setBackgroundColor(getResources().getColor(
                        R.color.product_c));
                cart_true.setImageDrawable(getResources().getDrawable(
                        R.drawable.shopping_cart_choose));
            }


        }

    }

}
