/*
 * Password-reset screen: the user requests an SMS verification code for a phone number, then
 * submits that code with a new password typed twice. The shared TimeCount timer locks the code
 * button and shows the seconds left for 60 seconds. It starts when a code is requested and is
 * cancelled on a network error or when the view is destroyed. The confirm button checks the fields
 * in order and calls LoginHelper.resetPassword, opening LoginFragment when resultCode is 0.
 */
package com.renvavo.fitsapp.app.login;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser.DataFrom;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager.RequestCallback;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class ForgetPasswardFragment extends BaseFragment {
	private TextView get_auth_code;
	/**
	 * The same timer is started by the code button and cancelled by the request error callback and
	 * by onDestroyView.
	 */
	private TimeCount time;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "forgot_password");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "back_button");
		View back_button = view.findViewById(id);
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "phonenubmer");
		final EditText phoneNumber = (EditText) view.findViewById(id);
		
		// 60000 ms in total with a tick every 1000 ms; onTick divides by 1000 with integer
		// division, so 59999 ms left shows as "59秒".
		time = new TimeCount(60000,1000);
		
		id = ResourceUtil.getId(getAttachedActivity(), "get_auth_code");
		get_auth_code = (TextView) view.findViewById(id);
		get_auth_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// The button is disabled at once so that repeated taps cannot send several
				// requests, and it is enabled again only if the phone number is empty.
				get_auth_code.setClickable(false);
				LogUtil.w(TAG, "点击");
				final String cellphonenumber = phoneNumber.getText().toString();
				if (TextUtils.isEmpty(cellphonenumber)) {
					showToast("手机号不能为空");
					get_auth_code.setClickable(true);
					return;
				}else{
					// The countdown starts before the request is sent. A network error stops it
					// and re-enables the button.
					time.start();
					LoginHelper.getResetPasswordVerifyCode(getAttachedActivity(), cellphonenumber, new RequestCallback() {
						
						@Override
						public void onRequestResult(int requestCode, long taskId,
								BaseResponse response, DataFrom from) {
							// When the server returns a non-zero resultCode, its error text is
							// shown but the timer keeps running, so the button stays locked until
							// onFinish.
							if (response.resultCode != 0) {
								showToast(response.error);
							}
							LogUtil.w(TAG, "getRegisterVerifyCode" + requestCode);
						}
						
						@Override
						public void onRequestError(int requestCode, long taskId,
								ErrorInfo error) {						
							showToast("网络异常:" + error.errorCode);
							// On a network error the timer is stopped and the button reset by
							// hand, because onFinish does not run after cancel.
							time.cancel();
							get_auth_code.setText("重获验证码");
							get_auth_code.setClickable(true);
						}
					});
				}
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "new_passward");
		final EditText new_passward = (EditText) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "ensure_passward");
		final EditText ensure_password = (EditText) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "auth_code");
		final EditText auth_code = (EditText) view.findViewById(id);
		
		id = ResourceUtil.getId(getAttachedActivity(), "ensure_button");
		View ensure_button = view.findViewById(id);
		ensure_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String cellphonenumber = phoneNumber.getText().toString();
				String authCode = auth_code.getText().toString();
				String password = new_passward.getText().toString();
				String ensurepassward = ensure_password.getText().toString();
				
				// Only the first check that fails is reported, and nothing is sent until all of
				// them pass; passwords are compared only after both are known to be non-empty.
				if (TextUtils.isEmpty(cellphonenumber)) {
					showToast("手机号不能为空");
				}else if(TextUtils.isEmpty(authCode)){
					showToast("验证码不能为空");
				}else if (TextUtils.isEmpty(password)){
					showToast("密码不能为空");
				}else if (TextUtils.isEmpty(ensurepassward)){
					showToast("确认密码不能为空");
				}else if (!password.equals(ensurepassward)){
					showToast("两次输入的密码不同");
				}else{
					LoginHelper.resetPassword(getAttachedActivity(), cellphonenumber, password, authCode, new RequestCallback() {
						
						@Override
						public void onRequestResult(int requestCode, long taskId,
								BaseResponse response, DataFrom from) {
							if (response.resultCode == 0) {
								// Only resultCode 0 leads to the login screen; any other code
								// leaves the form filled in so the user can correct it.
								add(getActivity(), new LoginFragment(), true);
							}else{
								showToast(response.error);
							}
						}
						
						@Override
						public void onRequestError(int requestCode, long taskId,
								ErrorInfo error) {
							showToast("网络异常:" + error.errorCode);
						}
					});
				}
			}
		});
		return view;
	}
	
	/**
	 * Cancelling here stops onTick and onFinish from writing to get_auth_code after its view is
	 * gone.
	 */
	@Override
	public void onDestroyView() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}
	
	/**
	 * Drives the code button's countdown: each tick re-disables it and shows the seconds left, and
	 * onFinish restores the retry text and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer { 
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {//计时完毕时触发
			get_auth_code.setText("重获验证码");
			get_auth_code.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			get_auth_code.setClickable(false);
			get_auth_code.setText(millisUntilFinished / 1000+"秒");
		}
	}
}
