/*
 * Lets the user enter a shipping address and pick its province, city and district, then saves it
 * as a new address or as a change to an existing one. The picker is a single list whose adapter is
 * cleared and refilled one level at a time. Provinces load when the view is built, and each
 * province or city tap requests the next level. The three header labels step back to an earlier
 * level and clear the deeper picks. The picked names fill mprovince/mCity/mArea for the summary
 * label, and cityId/areaId are copied into the saved address. After a successful save, the
 * fragment added next depends on myororder, newaddress and the stored order response.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.my.MyShoppingAddressFragment;
import com.renvavo.fitsapp.data.AddressInfo;
import com.renvavo.fitsapp.data.AreaInfo;
import com.renvavo.fitsapp.data.response.AreaListResponse;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.BuyResponse;

public class ShoppingCartEditAddressFragment extends BaseFragment {

    private EditText alladdress, mob_phone, tel_phone, consignee;

    private TextView first_level, second_level, third_level;

    /**
     * Raw names of the picked province, city and district. The confirm button writes the summary
     * only when all three are non-null.
     */
    private String mprovince, mCity, mArea;

    private ScrollListView mProvince;

    /**
     * Ids copied into the saved AddressInfo. cityId is set by a province tap and areaId by a city
     * tap, so both stay null until the user picks something.
     */
    private String cityId, areaId;

    /**
     * One adapter serves all three levels. Each refill clears it first, so the list never mixes
     * provinces, cities and districts.
     */
    private BaseGridAdapter<AbsAdapterItem> mProvinceAdapter;

    /**
     * Set to the district the user picked, and reset to null whenever the user steps back to the
     * province or city level.
     */
    private AreaInfo selectedcategory = null;

    /**
     * Last loaded list for each level, kept so a header tap can refill the list without a new
     * request. Each is null until its load succeeds, and the deeper ones are reset to null when
     * the user steps back.
     */
    private AreaInfo[] firstArray = null;

    private AreaInfo[] secondArray = null;

    private AreaInfo[] thirdArray = null;

    /**
     * Existing address used to prefill the form. The modify path takes address_id from it, and
     * area_id/city_id when nothing was picked. Only the first constructor sets it.
     */
    private AddressInfo addressList;

    private String userkey;

    private AddressInfo address;

    boolean myororder;

    /**
     * Chooses the screen added after a successful add: "shoppingcart" opens the cart, "newaddress"
     * opens the address list, and null opens the order confirmation. Only the second constructor
     * sets it.
     */
    private String newaddress;

    /**
     * Used to edit an existing address. newaddress and mSubmitOrderResponse stay null here.
     */
    public ShoppingCartEditAddressFragment(AddressInfo maddressList,
                                           String key, boolean myor) {
        addressList = maddressList;
        userkey = key;
        myororder = myor;
    }

    /**
     * Used to add an address from a screen identified by newadd. addressList stays null.
     */
    public ShoppingCartEditAddressFragment(String key, boolean myor,
                                           String newadd) {
        userkey = key;
        myororder = myor;
        newaddress = newadd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // mLayoutResID is assigned before super.onCreateView is called, and every later
        // findViewById searches the view that call returns.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
                "shopping_cart_edit_address_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "first_level");
        first_level = (TextView) view.findViewById(id);
        first_level.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Province header tap: clears the city and district labels and caches and refills
                // the list with the cached provinces. mprovince is kept, and cityId/areaId are
                // left unchanged.
                second_level.setText(null);
                secondArray = null;
                third_level.setText(null);
                thirdArray = null;
                selectedcategory = null;
                mProvinceAdapter.clear();
                if (firstArray != null) {
                    for (AreaInfo item : firstArray) {
                        mProvinceAdapter
                                .addItem(new ProvinceAdapterItem(item));
                    }
                    // mCity and mArea are reset only when provinces have been loaded, so a tap
                    // before the first load leaves them unchanged.
                    mCity = null;
                    mArea = null;
                }
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "second_level");
        second_level = (TextView) view.findViewById(id);
        second_level.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // City header tap: drops the district level and shows the cached cities again.
                // mArea is cleared only when cities are cached.
                third_level.setText(null);
                thirdArray = null;
                selectedcategory = null;
                mProvinceAdapter.clear();
                if (secondArray != null) {
                    for (AreaInfo item : secondArray) {
                        mProvinceAdapter.addItem(new CityAdapterItem(item));
                    }
                    mArea = null;
                }
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "third_level");
        third_level = (TextView) view.findViewById(id);
        third_level.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refills the list with the loaded districts; nothing happens before a city has
                // been picked.
                if (thirdArray != null) {
                    mProvinceAdapter.clear();
                    for (AreaInfo item : thirdArray) {
                        mProvinceAdapter.addItem(new AreaAdapterItem(item));
                    }
                }
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "address_name");
        mProvince = (ScrollListView) view.findViewById(id);
        // The adapter is created and attached before downloadclassdata runs, so the province
        // callback has a list to add into.
        mProvinceAdapter = new BaseGridAdapter<AbsAdapterItem>();
        mProvince.setAdapter(mProvinceAdapter);
        mProvinceAdapter.clear();
        // Only starts the request. Provinces are added later in its callback, after the rest of
        // this method has already run.
        downloadclassdata();

        id = ResourceUtil.getId(getAttachedActivity(), "consignee");
        consignee = (EditText) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "tel_phone");
        tel_phone = (EditText) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "mob_phone");
        mob_phone = (EditText) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "alladdress");
        alladdress = (EditText) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "provinces");
        // Declared final because the confirm and save listeners read it. It shows either the
        // stored area_info or the picked names joined together.
        final TextView provinces = (TextView) view.findViewById(id);

        id = ResourceUtil.getId(getAttachedActivity(), "address_true");
        View address_true = (View) view.findViewById(id);
        address_true.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mprovince != null && mCity != null && mArea != null) {
                    // The names are joined with no separator. For example, province "A", city "B"
                    // and district "C" give "ABC", without the suffix that the province label
                    // shows.
                    provinces.setText(mprovince + mCity + mArea);
                } else {
                    showToast("请选择省市区！！！");
                }
            }
        });

        // Prefills the form only when an existing address was passed in. Otherwise every field
        // starts empty.
        if (addressList != null) {
            consignee.setText(addressList.true_name);
            tel_phone.setText(addressList.tel_phone);
            mob_phone.setText(addressList.mob_phone);
            alladdress.setText(addressList.address);
            provinces.setText(addressList.area_info);
        }

        id = ResourceUtil.getId(getAttachedActivity(), "ok");
        View ok = (View) view.findViewById(id);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "完成");
                // A fresh AddressInfo is built on each tap from the current field text. area_info
                // is whatever the summary label shows, so it can differ from the picked ids if the
                // user never pressed confirm.
                address = new AddressInfo();
                address.true_name = consignee.getText().toString();
                address.area_id = areaId;
                address.city_id = cityId;
                address.area_info = provinces.getText().toString();
                address.address = alladdress.getText().toString();
                address.tel_phone = tel_phone.getText().toString();
                address.mob_phone = mob_phone.getText().toString();
                // myororder: add a new address, otherwise modify the existing one
                if (myororder) {
                    RequestManager.addAddress(getAttachedActivity(), userkey,
                            address, new RequestManager.RequestCallback() {

                                // Request errors show a failure message. A non-zero resultCode
                                // reaches the user through response.error.
                                @Override
                                public void onRequestError(int requestCode,
                                                           long taskId, ErrorInfo error) {
                                    showToast("添加地址失败");
                                }

                                @Override
                                public void onRequestResult(int requestCode,
                                                            long taskId, BaseResponse response,
                                                            BaseParser.DataFrom from) {
                                    if (response.resultCode == 0) {
                                        showToast("添加地址成功");
                                        // Routes by the caller tag from the second constructor. An
                                        // unrecognised non-null tag shows the success message but
                                        // adds no fragment.
                                        if (newaddress != null) {
                                            if (newaddress
                                                    .equals("shoppingcart")) {
                                                add(getActivity(),
                                                        new ShoppingCartFragment(
                                                                userkey), true);
                                            } else if (newaddress
                                                    .equals("newaddress")) {
                                                add(getActivity(),
                                                        new MyShoppingAddressFragment(
                                                                userkey), true);
                                            }
                                        } else {
                                            // Returns to order confirmation with the stored order
                                            // response. That response is set only by the
                                            // BuyResponse constructor.
                                            add(getActivity(),
                                                    new ShoppingCartMakesureOrderFragment(
                                                            mSubmitOrderResponse,
                                                            userkey), true);
                                        }
                                    } else {
                                        showToast(response.error);
                                    }
                                }

                            });

                } else {
                    // address_id tells the server which stored address to change.
                    address.address_id = addressList.address_id;
                    // keep the stored area and city when none was picked
                    if (areaId == null && cityId == null) {
                        address.area_id = addressList.area_id;
                        address.city_id = addressList.city_id;
                    }
                    RequestManager.modifyAddress(getAttachedActivity(),
                            userkey, address, new RequestManager.RequestCallback() {

                                @Override
                                public void onRequestError(int requestCode,
                                                           long taskId, ErrorInfo error) {
                                    showToast("修改地址失败");
                                }

                                @Override
                                public void onRequestResult(int requestCode,
                                                            long taskId, BaseResponse response,
                                                            BaseParser.DataFrom from) {
                                    if (response.resultCode == 0) {
                                        showToast("修改地址成功");
                                        // After any successful modify, the address list is added,
                                        // whatever newaddress holds.
                                        add(getActivity(),
                                                new MyShoppingAddressFragment(
                                                        userkey), true);
                                    } else {
                                        showToast(response.error);
                                    }
                                }
                            });

                }
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "address_or");
        final View address_or = (View) view.findViewById(id);

        id = ResourceUtil.getId(getAttachedActivity(), "address_provinces");
        View address_provinces = (View) view.findViewById(id);
        address_provinces.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the area picker panel. No code here hides it again.
                address_or.setVisibility(View.VISIBLE);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "cart_back");
        View cart_back = (View) view.findViewById(id);
        cart_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                // Back is handed to the activity's own back handling.
                getAttachedActivity().onBackPressed();
            }
        });

        return view;

    }

    /**
     * Loads the top-level areas, caches them in firstArray and adds one ProvinceAdapterItem per
     * entry. It does not clear the adapter, because onCreateView clears it just before the call.
     */
    private void downloadclassdata() {

        RequestManager.loadProvinceList(mAttachedActivity, userkey,
                new RequestManager.RequestCallback() {

                    @Override
                    public void onRequestError(int requestCode, long taskId,
                                               ErrorInfo error) {
                        // On failure only a message is shown. firstArray stays null, so the
                        // province header tap refills nothing.
                        showToast("加载地区失败");
                    }

                    @Override
                    public void onRequestResult(int requestCode, long taskId,
                                                BaseResponse response, BaseParser.DataFrom from) {
                        if (response.resultCode == 0) {
                            // Logs the parsed response under TAG before it is used.
                            response.printData(TAG, 0);

                            AreaListResponse mAreaListResponse = (AreaListResponse) response;

                            // An empty array is still cached. The loop below then adds nothing,
                            // and the list stays empty.
                            firstArray = mAreaListResponse.datas.area_list;
                            if (mAreaListResponse != null
                                    && mAreaListResponse.datas.area_list.length > 0) {
                                for (AreaInfo item : firstArray) {
                                    mProvinceAdapter.addItem(new ProvinceAdapterItem(
                                            item));
                                }
                            }
                        } else {
                            showToast(response.error);
                        }
                    }

                });

    }

    /**
     * One province row. Tapping it records the province and replaces the list with that province's
     * cities.
     */
    private class ProvinceAdapterItem extends AbsAdapterItem {

        private AreaInfo areaList;

        public ProvinceAdapterItem(AreaInfo area_list) {
            areaList = area_list;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {

            // All three item classes inflate the same row layout and write the name into its
            // address_name view.
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
                    "shopping_cart_edit_address_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;

        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

            int id = ResourceUtil.getId(getAttachedActivity(), "address_name");
            TextView address_name = (TextView) view.findViewById(id);

            address_name.setText(areaList.area_name);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position,
                                          ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view,
                                int position, long id) {
            // The label adds a suffix, but mprovince keeps the raw name that the confirm button
            // joins.
            first_level.setText(areaList.area_name + "省");
            mprovince = areaList.area_name;
            // cityId takes the picked province's area_id, and the save handler sends it as the
            // address city_id. The previous city's id is dropped until a city is picked again.
            cityId = areaList.area_id;
            // Clears the city id from any earlier pick, so a save made before choosing a new city
            // does not send it.
            areaId = null;
            // Asynchronous. The list keeps showing provinces until the result arrives, and on
            // error only a message appears.
            RequestManager.loadCityList(mAttachedActivity, userkey,
                    areaList.area_id, new RequestManager.RequestCallback() {

                        @Override
                        public void onRequestError(int requestCode, long taskId,
                                                   ErrorInfo error) {
                            showToast("加载地区失败");
                        }

                        @Override
                        public void onRequestResult(int requestCode,
                                                    long taskId, BaseResponse response, BaseParser.DataFrom from) {
                            // A non-zero resultCode shows nothing here, and the province list
                            // stays on screen.
                            if (response.resultCode == 0) {
                                AreaListResponse mAreaListResponse = (AreaListResponse) response;
                                // Clears the provinces before the cities are added, so the list
                                // shows one level at a time.
                                mProvinceAdapter.clear();
                                secondArray = mAreaListResponse.datas.area_list;

                                if (mAreaListResponse != null
                                        && mAreaListResponse.datas.area_list.length > 0) {
                                    for (AreaInfo item : secondArray) {
                                        mProvinceAdapter
                                                .addItem(new CityAdapterItem(
                                                        item));
                                    }
                                }
                            }
                        }

                    });
        }

    }

    /**
     * One city row. Tapping it records the city and replaces the list with that city's districts.
     */
    private class CityAdapterItem extends AbsAdapterItem {

        private AreaInfo areaList;

        public CityAdapterItem(AreaInfo area_list) {
            areaList = area_list;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {

            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
                    "shopping_cart_edit_address_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {

            int id = ResourceUtil.getId(getAttachedActivity(), "address_name");
            TextView address_name = (TextView) view.findViewById(id);
            address_name.setText(areaList.area_name);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position,
                                          ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view,
                                int position, long id) {
            second_level.setText(areaList.area_name);
            mCity = areaList.area_name;
            // The city's id becomes areaId, which the save handler sends as the address area_id.
            areaId = areaList.area_id;

            // Districts load asynchronously and replace the city list only on a zero resultCode.
            // Errors only show a message.
            RequestManager.loadDistrictList(mAttachedActivity, userkey,
                    areaList.area_id, new RequestManager.RequestCallback() {

                        @Override
                        public void onRequestError(int requestCode, long taskId,
                                                   ErrorInfo error) {
                            showToast("加载地区失败");
                        }

                        @Override
                        public void onRequestResult(int requestCode,
                                                    long taskId, BaseResponse response, BaseParser.DataFrom from) {
                            if (response.resultCode == 0) {
                                AreaListResponse mAreaListResponse = (AreaListResponse) response;
                                mProvinceAdapter.clear();
                                thirdArray = mAreaListResponse.datas.area_list;
                                if (mAreaListResponse != null
                                        && mAreaListResponse.datas.area_list.length > 0) {
                                    for (AreaInfo item : thirdArray) {
                                        mProvinceAdapter.addItem(new AreaAdapterItem(
                                                item));
                                    }
                                }
                            }
                        }

                    });
        }

    }

    /**
     * One district row. Tapping it completes the selection without any further request.
     */
    private class AreaAdapterItem extends AbsAdapterItem {

        AreaInfo areaList;

        public AreaAdapterItem(AreaInfo area_list) {
            areaList = area_list;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
                    "shopping_cart_edit_address_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "address_name");
            TextView address_name = (TextView) view.findViewById(id);
            address_name.setText(areaList.area_name);

        }

        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {

        }

        @Override
        public void onRecycleViewResource(View view, int position,
                                          ViewGroup parent) {

        }

        @Override
        public void onItemClick(View adapterView, ViewGroup parent, View view,
                                int position, long id) {
            third_level.setText(areaList.area_name);
            mArea = areaList.area_name;

            // The list is emptied once a district is picked. A district header tap refills it from
            // thirdArray.
            mProvinceAdapter.clear();
            selectedcategory = areaList;

        }

    }

    /**
     * Order data handed back to the confirmation screen after a successful add when newaddress is
     * null. Only the last constructor sets it.
     */
    BuyResponse mSubmitOrderResponse;

    /**
     * Used from the order flow. addressList and newaddress stay null, so a successful add returns
     * to order confirmation.
     */
    public ShoppingCartEditAddressFragment(BuyResponse submitOrderResponse,
                                           String key, boolean myor) {
        mSubmitOrderResponse = submitOrderResponse;
        userkey = key;
        myororder = myor;
    }

}
