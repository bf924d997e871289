/*
 * Builds a refund-request screen for one goods line of an order. On view creation it calls
 * RequestManager.startRefund and fills the reason list from the returned reason_list. The user
 * then picks a reason from a drop-down popup, enters an amount, a count and a message, and
 * attaches up to three photos picked through AlbumActivity. The OK button checks the entered
 * amount and count against the goods limits in the loaded response, then calls
 * RequestManager.submitRefund and opens UserRefundsFragment on success. The load callback, the
 * popup and the submit handler share mRefundResponse, mReasonInfo, list and reasonId, while
 * selected_image_list and index track photos across onActivityResult and the remove buttons.
 */
package com.renvavo.fitsapp.app.my;

import android.app.Activity;
import android.content.Intent;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.HorizontalScrollListView;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.album.AlbumActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.ImageInfo;
import com.renvavo.fitsapp.data.OrderInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.RefundResponse;

import java.util.ArrayList;
import java.util.List;

public class UserServiceRefundsFragment extends BaseFragment {
    OrderInfo.GoodsInfo mGoodsInfo;
    FrameLayout layout;
    TextView refunds_why;
    FrameLayout spinnerid;
    /**
     * Set only by a startRefund result with resultCode 0; the OK handler checks it, and its
     * results, for null before reading the goods limits.
     */
    RefundResponse mRefundResponse;
    /**
     * Reason texts in reason_list order; the drop-down adapter is built over this same object, so
     * row N in the popup is always list.get(N).
     */
    private ArrayList<String> list;
    private ListView listView;
    private MyspinnerAdapter adapter;
    private PopupWindow popupWindow;
    public TextView swipe_text;
    RefundResponse.ReasonInfo[] mReasonInfo;
    /**
     * reason_id of the last reason picked in the popup; stays null if nothing was picked and is
     * sent as it stands.
     */
    private String reasonId;
    private int goodsNum;
    private String refundAmount;
    private String buyerMessage;
    /**
     * Sent unchanged with every submit; nothing in this class assigns it again.
     */
    private int refundType = 2;
    private HorizontalScrollListView selected_list;
    private BaseAdapter<AbsAdapterItem> selected_list_adapter;
    /**
     * Photos in the order they were picked; index counts them in step, rising in onActivityResult
     * and falling on each remove, and the camera button uses it to cap picks at three.
     */
    private List<ImageInfo> selected_image_list = new ArrayList<>();
    int index = 0;
    /**
     * The goods line passed in here supplies order_id and goods_id for both requests.
     */
    UserServiceRefundsFragment(OrderInfo.GoodsInfo GoodsInfo) {
        mGoodsInfo = GoodsInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id must be set before super.onCreateView, which inflates it.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_service_refunds_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "refunds_back");
        View refunds_back = view.findViewById(id);
        refunds_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                getAttachedActivity().onBackPressed();
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "refunds_amount");
        final EditText refunds_amount = (EditText) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "refunds_numbe");
        final EditText refunds_numbe = (EditText) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "refunds_instructions");
        EditText text = (EditText) view.findViewById(id);

        id = ResourceUtil.getId(getAttachedActivity(), "refunds_why");
        refunds_why = (TextView) view.findViewById(id);
        id = ResourceUtil.getId(getAttachedActivity(), "spinnerid");
        spinnerid = (FrameLayout) view.findViewById(id);
        list = new ArrayList<>();

        // Assumes a logged-in user; the key read here is reused for the submit request.
        final String userkey = LoginHelper.getLoginResponse().datas.key;
        // The callback fills mRefundResponse, mReasonInfo and list after the view is returned, so
        // reasons added to list show up the next time the popup is opened.
        RequestManager.startRefund(getAttachedActivity(), userkey, mGoodsInfo.order_id, mGoodsInfo.goods_id, new RequestManager.RequestCallback() {
            @Override
            public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                // A non-zero resultCode leaves every shared field unset and shows the server's
                // error text instead.
                if (response.resultCode == 0) {
                    mRefundResponse = (RefundResponse) response;
                    if (mRefundResponse.datas.results != null) {
                        mReasonInfo = new RefundResponse.ReasonInfo[mRefundResponse.datas.results.reason_list.length];
                        mReasonInfo = mRefundResponse.datas.results.reason_list;
                        for (RefundResponse.ReasonInfo i : mReasonInfo){
                            list.add(i.reason_info);
                        }
                    }
                } else {
                    showToast(response.error);
                }
            }

            // A request error changes nothing but shows a message.
            @Override
            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                showToast("退款信息加载失败");

            }
        });
        adapter = new MyspinnerAdapter(getActivity(), list);

        refunds_why.setText((CharSequence) adapter.getItem(0));
        spinnerid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click builds a fresh popup over the shared adapter, matched to the width of
                // spinnerid.
                showWindow(spinnerid, refunds_why);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "ok");
        View ok = view.findViewById(id);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a tap that comes before the load returned, or after it returned no
                // results, because the limits below come from that response.
                if (mRefundResponse == null || mRefundResponse.datas.results == null) {
                    showToast("退款信息尚未加载，请稍后再试");
                    return;
                }
                // The amount is read from the refunds_numbe field and the count from
                // refunds_amount.
                refundAmount = refunds_numbe.getText().toString();
                // Empty or non-numeric text makes parseFloat or parseInt throw
                // NumberFormatException, which is caught and shown as a toast.
                float frefund;
                String goodnum = refunds_amount.getText().toString();
                try {
                    frefund = Float.parseFloat(refundAmount);
                    goodsNum = Integer.parseInt(goodnum);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的退款金额和数量");
                    return;
                }
                buyerMessage = text.getText().toString();
                // Example: with goods_pay_price 50 and goods_num 2, an amount of 60 or a count of
                // 3 stops here with a toast, while equal values such as 50 and 2 pass.
                if (frefund > mRefundResponse.datas.results.goods.goods_pay_price) {
                    showToast("退款金额不能超过可退金额" + mRefundResponse.datas.results.goods.goods_pay_price + "元");
                    return;
                } else if (goodsNum > mRefundResponse.datas.results.goods.goods_num) {
                    showToast("退货数量不能超过可退数量" + mRefundResponse.datas.results.goods.goods_num);
                    return;
                }

                // The chosen photos go as the three picture slots, in the order they were added.
                String[] paths = new String[3];
                // With two photos picked, paths becomes {p0, p1, null}, so unused picture slots
                // are sent as null.
                for (int i = 0; i < paths.length && i < selected_image_list.size(); i++) {
                    paths[i] = selected_image_list.get(i).path;
                }
                RequestManager.submitRefund(getAttachedActivity(), userkey, mGoodsInfo.order_id, mGoodsInfo.goods_id, refundAmount, goodsNum, reasonId, refundType, buyerMessage, paths[0], paths[1], paths[2], new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        if (response.resultCode == 0) {
                            // On success the refund list fragment is added on top of this one.
                            add(getActivity(), new UserRefundsFragment(), true);
                        } else {
                            showToast(response.error);
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                        showToast("提交失败，请稍后重试");

                    }
                });
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "selected_list");
        selected_list = (HorizontalScrollListView) view.findViewById(id);
        AndroidUtils.dp2px(getAttachedActivity(), 10.0F);
        selected_list_adapter = new BaseAdapter<AbsAdapterItem>();
        selected_list.setAdapter(selected_list_adapter);
        // Sets a 5 dp gap between the photo thumbnails.
        int space = AndroidUtils.dp2px(getAttachedActivity(), 5.0F);
        selected_list.setVerticalDividerWidth(space);

        id = ResourceUtil.getId(getAttachedActivity(), "camera_ok");
        View camera_ok = view.findViewById(id);
        camera_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While index is below 3 another pick is allowed; the album's answer arrives in
                // onActivityResult under request code 4.
                if (index < 3)
                    AlbumActivity.launchMeForResult(UserServiceRefundsFragment.this, 4);
                else
                    showToast("最多只能选择三张");
            }
        });

        return view;
    }


    /**
     * Shows the reason list as a drop-down under position. Clicking row N writes list.get(N) into
     * txt, then scans mReasonInfo for entries whose reason_info equals that text and stores the
     * reason_id; if two reasons share a text, the later one wins. After a pick the popup is
     * dismissed and the field cleared.
     */
    public void showWindow(View position, final TextView txt) {
        layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mypinner_dropdown, null);
        listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(position);
        popupWindow.setWidth(spinnerid.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(position, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                txt.setText(list.get(position));


                // list gains entries only in the same branch that sets mReasonInfo, so a row can
                // be clicked only once mReasonInfo is non-null.
                for (RefundResponse.ReasonInfo i : mReasonInfo) {
                    if (txt.getText().toString().equals(i.reason_info)) {
                        reasonId = i.reason_id;
                        LogUtil.w(TAG,"reasonId:"+reasonId);
                    }


                }

                popupWindow.dismiss();
                popupWindow = null;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the code 4 launch adds a photo; the same path string
        // serves as url for the thumbnail and as path for the upload.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            ImageInfo mImage = new ImageInfo();
            mImage.url = data.getStringExtra("path");
            mImage.path = data.getStringExtra("path");
            // Adapter row, list entry and index are updated together so that the strip, the upload
            // slots and the pick cap agree.
            selected_list_adapter.addItem(new SelectedImageItem(mImage));
            selected_image_list.add(mImage);
            index++;
        }
    }



    /**
     * One thumbnail in the horizontal photo strip, with a cancel button that takes it back out.
     */
    private class SelectedImageItem extends AbsAdapterItem {
        private ImageInfo mImage;

        public SelectedImageItem(ImageInfo mImage) {
            this.mImage = mImage;
        }

        @Override
        public View onCreateView(int position, ViewGroup parent) {
            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_service_refunds_image");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        @Override
        public void onUpdateView(View view, final int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image_cancel");
            View image_cancel = view.findViewById(id);
            image_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the adapter row by the position captured at bind time and the list
                    // entry by object identity, then lowers index so another photo can be picked.
                    selected_list_adapter.removeItem(position);
                    selected_image_list.remove(mImage);
                    index--;
                }
            });
        }


        @Override
        public void onLoadViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // Loads the picked file into the thumbnail, scaled to fit the view's bounds.
            image.setImageDataSource(mImage.url, null, BitmapLoader.DecodeMode.FIT_RECT);
            image.startImageLoad();
        }

        @Override
        public void onRecycleViewResource(View view, int position, ViewGroup parent) {
            int id = ResourceUtil.getId(getAttachedActivity(), "image");
            ExtendImageView image = (ExtendImageView) view.findViewById(id);
            // Frees the bitmap when the row's view is recycled by the strip.
            image.recyleBitmapImage();
        }
    }

}
