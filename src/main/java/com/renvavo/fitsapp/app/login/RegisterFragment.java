/*
 * Registration screen: it looks up its layout and widgets by resource name and runs a two-step
 * flow. First, the verify-code button sends the phone number through
 * LoginHelper.getRegisterVerifyCode and starts a 60-second countdown. Second, the register button
 * checks all four fields and calls LoginHelper.register, closing the activity with a result on
 * success. The TimeCount timer is state shared by three places: the code button starts it, a
 * network error cancels it, and onDestroyView cancels it. The protocol text adds ProtocolFragment
 * over this screen.
 */
package com.renvavo.fitsapp.app.login;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class RegisterFragment extends BaseFragment {
	/**
	 * Built in onCreateView and started when a verify code is requested. It is cancelled on a
	 * request error and in onDestroyView, and it drives the text and clickability of
	 * get_auth_code.
	 */
	private TimeCount time;
	private TextView get_auth_code;
	private View registerLayout;
	private View protocolLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout id is resolved by name at run time and assigned before super.onCreateView,
		// whose returned view is searched for every widget below.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "register_layout");
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		int id = ResourceUtil.getId(getAttachedActivity(), "cancel");
		View login_button=view.findViewById(id);
		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		// Runs for 60000 ms with a tick every 1000 ms, so the button counts down from about 59
		// seconds before onFinish re-enables it.
		time = new TimeCount(60000, 1000);
		id = ResourceUtil.getId(getActivity(), "register_content_layout");
		registerLayout = view.findViewById(id);
		id = ResourceUtil.getId(getActivity(), "protocol_layout");
		protocolLayout = view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "register_back");
		View back_button=view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		
		
		
		id = ResourceUtil.getId(getAttachedActivity(), "phonenubmer");
		final EditText phoneNumber = (EditText) view.findViewById(id);
		
		
		/*
		 * 获取验证码
		 */
		id = ResourceUtil.getId(getAttachedActivity(), "get_auth_code");
		get_auth_code = (TextView) view.findViewById(id);
		get_auth_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps cannot send several requests. It becomes
				// clickable again only on an empty number, a request error, or the timer's
				// onFinish.
				get_auth_code.setClickable(false);
				String cellphonenumber = phoneNumber.getText().toString();
				if (TextUtils.isEmpty(cellphonenumber)) {
					showToast("手机号不能为空");
					get_auth_code.setClickable(true);
				} else {
					// The countdown starts before any reply arrives. A reply with a nonzero
					// resultCode only shows the server's error text, so the button stays locked
					// until the timer ends.
					time.start();
					LoginHelper.getRegisterVerifyCode(getAttachedActivity(), cellphonenumber, new RequestManager.RequestCallback() {

						@Override
						public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
							if (response.resultCode != 0) {
								showToast(response.error);
							}
							LogUtil.w(TAG, "getRegisterVerifyCode" + requestCode);
						}

						@Override
						public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
							showToast("网络异常:" + error.errorCode);
							// CountDownTimer.cancel does not call onFinish, so the label and
							// clickability that onFinish would restore are reset here by hand.
							time.cancel();
							get_auth_code.setText("重获验证码");
							get_auth_code.setClickable(true);
							LogUtil.w(TAG, "getRegisterVerifyCode  error" + requestCode + "ErrorInfo" + error);
						}
					});
				}
			}
		});
		
		
		
		id = ResourceUtil.getId(getAttachedActivity(), "register_passward");
		final EditText register_passward = (EditText) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "ensure_passward");
		final EditText ensure_passward = (EditText) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "auth_code");
		final EditText auth_code = (EditText) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "register_button");
		View register_button=view.findViewById(id);
		register_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failing one shows a toast. The
				// passwords are compared with equals, so any difference in case or spacing counts
				// as a mismatch.
				String cellphonenumber = phoneNumber.getText().toString();
				String authCode = auth_code.getText().toString();
				String password = register_passward.getText().toString();
				String ensurepassward = ensure_passward.getText().toString();
				LogUtil.i(TAG, "doRegister: cellphonenumber=" + cellphonenumber + "; authCode=" + authCode);
				if (TextUtils.isEmpty(cellphonenumber)) {
					showToast("手机号不能为空");
				} else if (TextUtils.isEmpty(authCode)) {
					showToast("验证码不能为空");
				} else if (TextUtils.isEmpty(password)) {
					showToast("密码不能为空");
				} else if (TextUtils.isEmpty(ensurepassward)) {
					showToast("确认密码不能为空");
				} else if (!password.equals(ensurepassward)) {
					showToast("两次输入的密码不同");
				} else {
					LoginHelper.register(getAttachedActivity(), cellphonenumber, password, authCode, new RequestManager.RequestCallback() {

						@Override
						public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
							if (response.resultCode == 0) {
								// -1 is Activity.RESULT_OK, so the caller that started this
								// activity sees a successful registration as the activity
								// finishes.
								getActivity().setResult(-1);
								getActivity().finish();
							} else {
								showToast(response.error);
							}
						}

						@Override
						public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
							showToast("网络异常:" + error.errorCode);
						}
					});
				}
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "protocol_text");
		View protocol_text=view.findViewById(id);
		protocol_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add(getActivity(), new ProtocolFragment(), true);
			}
		});
		
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Stops a running countdown so that no later onTick or onFinish writes to get_auth_code
		// after the view is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}
	/* ********************以下为次要事件********************* */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total time and the second is the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_auth_code.setText("重获验证码");
			get_auth_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-disables the button on every tick. The seconds come from integer division, e.g.
			// 30500 ms left gives 30500 / 1000 = 30 and shows "30秒".
			get_auth_code.setClickable(false);
			get_auth_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
