/*
 * Shows shipping details for the order id given to the constructor. Building the view wires the
 * back button, creates an empty list adapter, and then requests the delivery information with the
 * login key. When the resultCode is 0, the response is cast to DeliverInfoResponse and a runnable
 * on the main thread fills in the express company and shipping code and adds one list row per
 * deliver_info string. Any other result shows the server error as a toast.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.AndroidUtils;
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
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.DeliverInfoResponse;

public class DeliverInfoFragment extends BaseFragment {
	public BaseAdapter<AbsAdapterItem> makesure_order_adapter;
	private ScrollListView makesure_order;
	String orderIds;
	/**
	 * The order id is kept only in this field and is read when the view is created, so it is sent
	 * again each time onCreateView runs.
	 */
	public DeliverInfoFragment(String order_id){
		this.orderIds=order_id;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),
				"user_deliver_info_layout");

		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		View back_button = view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w(TAG,"后退");
				getAttachedActivity().onBackPressed();
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "express_name");
		final TextView express_name = (TextView) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "shipping_code");
		final TextView shipping_code = (TextView) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "deliver_info");
		TextView view1 = (TextView) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "makesure_order");
		makesure_order=(ScrollListView) view.findViewById(id);
		// A fresh adapter is made for every view creation, so rows appended by the callback start
		// from an empty list.
		makesure_order_adapter=new BaseAdapter<AbsAdapterItem>();
		makesure_order.setAdapter(makesure_order_adapter);
		
		// The request is sent as soon as the view is built; the text views are captured as finals
		// so the callback can fill them later.
		String userkey= LoginHelper.getLoginResponse().datas.key;
		RequestManager.getDeliverInfo(getAttachedActivity(), userkey, orderIds
				, new RequestManager.RequestCallback() {
					
					@Override
					public void onRequestResult(int reqid, long seq,
							BaseResponse response, BaseParser.DataFrom from) {
						if(response.resultCode==0){
							// The cast depends on this request's successful reply being a
							// DeliverInfoResponse; it is done only after resultCode 0 is checked.
							final DeliverInfoResponse mDeliverInfoResponse=(DeliverInfoResponse)response;
							LogUtil.w(TAG,"mDeliverInfoResponse"+mDeliverInfoResponse);
							// All view changes are posted to the main handler, so the callback
							// thread never touches the views directly.
							AndroidUtils.MainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									express_name.setText("物流公司："+mDeliverInfoResponse.datas.express_name);
									shipping_code.setText("订单号："+mDeliverInfoResponse.datas.shipping_code);
									// Each delivery line becomes its own row, in the order the
									// response gives them.
									for (String string : mDeliverInfoResponse.datas.deliver_info) {
										makesure_order_adapter.addItem(new OrderAdapterItem(string));
									}
								}
							});
							
						}else {
							showToast(response.error);
						}
						
					}
					
					@Override
					public void onRequestError(int reqid, long seq, ErrorInfo error) {
						showToast(""+error);
					}
				});
		
		
		
		return view;
	}
	/**
	 * One text row for a single delivery line; it loads no images, so the resource hooks are
	 * empty.
	 */
	private class OrderAdapterItem extends AbsAdapterItem {
		String content;

		public OrderAdapterItem(String string) {
			content=string;

		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {

			int layout = ResourceUtil.getLayoutId(getAttachedActivity(),
					"user_deliver_info_item");

			View view = View.inflate(getAttachedActivity(), layout,null);

			return view;
		}

		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {

			int id = ResourceUtil.getId(getAttachedActivity(), "deliver_info");
			TextView deliver_info = (TextView) view.findViewById(id);
			// The trimmed text is stored back into content, so later updates of this row trim a
			// string that is already trimmed.
			content=content.trim();
			deliver_info.setText(content);

		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {
		}
	} 
	

}
