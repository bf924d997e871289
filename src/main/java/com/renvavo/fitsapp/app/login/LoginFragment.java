/*
 * Runs the login screen, where a user signs in either with a phone number and password or through
 * QQ, WeChat or Sina Weibo. Every button listener is wired in onCreateView, and the ids are
 * resolved by name at runtime through ResourceUtil. Password login checks that both fields are
 * filled and then calls LoginHelper.login. Each third-party login clears the stored ShareSDK
 * authorization, registers a listener and calls showUser. On completion, the platform's user id
 * and token are passed to LoginHelper.thirdLogin. A server resultCode of 0 on either path sets
 * RESULT_OK on the host activity and finishes it.
 */
package com.renvavo.fitsapp.app.login;

import android.app.Activity;
import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser.DataFrom;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvavo.fitsapp.RequestManager.RequestCallback;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.data.response.BaseResponse;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment
{
	private LinearLayout contentLayout;
	
	/**
	 * Touch handler that replays the explosion animation where the finger lands. The view is
	 * hidden and the animation stopped first, so a new touch restarts it rather than continuing
	 * the previous run.
	 */
	class LayoutListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			explosionView.setVisibility(View.INVISIBLE);
			explosionAnimation.stop();
			 
			float x = event.getX();
			float y = event.getY();
			 
			// Offsetting by 20 centres the 40-pixel square on the touch point: a touch at x=100,
			// y=60 gives left 80 and top 40, so the frame spans 80..120 by 40..80.
			explosionView.setLocation((int) y - 20, (int) x - 20);
			explosionView.setVisibility(View.VISIBLE);
			explosionAnimation.start();
			// Returning false leaves the touch unconsumed, so the layout's other touch and click
			// handling still runs.
			return false;
	    }
	 
	}
	 
	class ExplosionView extends ImageView
	{
		public ExplosionView(Context context)
		{
			super(context);
		}
		
		/**
		 * Places the image as a fixed 40 by 40 square whose top-left corner is (left, top); note
		 * the argument order is top first, while setFrame takes left first.
		 */
		public void setLocation(int top, int left)
		{
			setFrame(left, top, left + 40, top + 40);
		}
	}
	
	private ExplosionView explosionView;
	private AnimationDrawable explosionAnimation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The layout id is set before the super call, and the view that call returns is the root
		// searched by every findViewById below.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "login_layout");
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "f1");
		contentLayout = (LinearLayout) view.findViewById(id);
		
		// 点击“注册”按钮，转到注册页面
		id = ResourceUtil.getId(getAttachedActivity(), "register");
		View register_button = view.findViewById(id);
		register_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				add(getActivity(), new RegisterFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "login_back");
		View back_button = view.findViewById(id);
		back_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back button leaves login by returning to the home page, not by popping this
				// fragment.
				MainActivity.backToHomepage(getActivity());
			}
		});
		
		// 获取输入的登录手机号和密码
		id = ResourceUtil.getId(getAttachedActivity(), "login_username");
		final EditText login_username = (EditText) view.findViewById(id);
		// Both fields are emptied each time the view is created, so earlier input does not
		// reappear when the screen is rebuilt.
		login_username.getText().clear();
		
		id = ResourceUtil.getId(getAttachedActivity(), "login_password");
		final EditText login_password = (EditText) view.findViewById(id);
		login_password.getText().clear();
		
		//获取登录按钮
		id = ResourceUtil.getId(getAttachedActivity(), "login_button");
		View login_button = view.findViewById(id);
		login_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String userName = login_username.getText().toString();
				String password = login_password.getText().toString();
				LogUtil.i(TAG, "doLogin: " + "userName=" + userName);
				// The phone number is checked before the password, so with both empty only the
				// phone-number toast appears; neither check trims spaces, so whitespace-only input
				// passes.
				if (TextUtils.isEmpty(userName))
				{
					showToast("手机号不能为空");
					return;
				}
				
				if (TextUtils.isEmpty(password))
				{
					showToast("密码不能为空");
					return;
				}
				
				LoginHelper.login(getAttachedActivity(), userName, password, new RequestCallback()
				{
					@Override
					public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from)
                    {
						// A resultCode of 0 means success; any other value shows the server's
						// error text instead.
						if (response.resultCode == 0)
						{
							Activity activity = getActivity();
							// The response arrives asynchronously and the fragment may have been
							// detached by then, in which case getActivity() is null and the result
							// is dropped.
							if (activity == null)
								return;
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
							showToast("登陆成功");
						}
						else
					    {
						    showToast(response.error);
						}
                    }

					@Override
					public void onRequestError(int requestCode, long taskId, ErrorInfo error)
                    {
						// Transport failures show a generic network message with the numeric error
						// code appended.
						showToast("网络异常:" + error.errorCode);
                    }
				});
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "foget_password");
		TextView fogot_password = (TextView) view.findViewById(id);
		fogot_password.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				add(getActivity(), new ForgetPasswardFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "loginqq");
		View qq_login = view.findViewById(id);
		qq_login.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doQQLogin();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "login_wechat");
		View wechat_login = view.findViewById(id);
		wechat_login.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doWechatLogin();
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "login_sina");
		View sina_login = view.findViewById(id);
		sina_login.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doSinaWeiboLogin();
			}
		});
		return view;
	}
	
	/**
	 * Clears any saved WeChat authorization so the user must authorize again. The listener must be
	 * registered before showUser, because all results arrive through it.
	 */
	private void doWechatLogin()
	{
		LogUtil.w(TAG, "Wechat1");
		Platform mWechat = ShareSDK.getPlatform(Wechat.NAME);
		// 删除授权信息
		mWechat.removeAccount();

		//添加授权的回调
		mWechat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				LogUtil.w(TAG, "onError: " + plat.getName() + "; " + action, t);
				showToast(t.getMessage());
			}
			
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				LogUtil.w(TAG, "canshu: " + plat.getName() + "; " + action);
				// Nothing happens, and no message is shown, unless the platform reports a valid
				// authorization with a non-empty user id.
				if (plat.isValid()) {
					//通过DB获取各种数据
					String userId = plat.getDb().getUserId();
					if (!TextUtils.isEmpty(userId)) {
						String token = plat.getDb().getToken();
						LogUtil.w(TAG, "userId:" + userId);
						// The platform name is sent with the user id and token so the server can
						// tell which provider the id belongs to.
						LoginHelper.thirdLogin(getAttachedActivity(),userId, token,plat.getName(), new RequestCallback()
						{
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from)
							{
								if (response.resultCode == 0)
								{
									// Of the three third-party flows, only the WeChat success
									// branch also shows a success toast.
									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
									showToast("登陆成功");
								}
								else
								{
									showToast(response.error);
								}
							}

							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error)
							{
								showToast("网络异常:" + error.errorCode);
							}
						});
					}
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				LogUtil.w(TAG, "onCancel: " + plat.getName() + "; " + action);
			}
		});
		
		// 启用SSO并获取用户信息
		mWechat.SSOSetting(true);
		// Starts the user-info request; completion, error or cancel is delivered to the listener
		// above.
		mWechat.showUser(null);
	}

	/**
	 * Same flow as the WeChat login but for Sina Weibo: clear the stored authorization, listen,
	 * request user info, then forward the id and token to the server.
	 */
	private void doSinaWeiboLogin()
	{
		Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 删除授权信息
		sinaWeibo.removeAccount();

		//添加授权的回调
		sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				LogUtil.w(TAG, "onError: " + plat.getName() + "; " + action, t);
				showToast(t.getMessage());
			}
			
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

				if (plat.isValid()) {

					String userId = plat.getDb().getUserId();
					LogUtil.w(TAG, "userIdonComplete: " + userId);
					if (!TextUtils.isEmpty(userId)) {

						String token = plat.getDb().getToken();
						LogUtil.w(TAG, "tokenonComplete");

						LoginHelper.thirdLogin(getAttachedActivity(),userId, token,plat.getName(), new RequestCallback()
						{
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from)
							{
								if (response.resultCode == 0)
								{
									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
								}
								else
								{
									showToast(response.error);
								}
							}

							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error)
							{
								showToast("网络异常:" + error.errorCode);
							}
						});
					}

				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				LogUtil.w(TAG, "onCancel: " + plat.getName() + "; " + action);
			}
		});
		
		// 启用SSO并获取用户信息
		sinaWeibo.SSOSetting(true);
		sinaWeibo.showUser(null);
	}

	/**
	 * QQ follows the same flow; here the platform is fetched with the attached activity passed as
	 * context.
	 */
	private void doQQLogin()
	{
		Platform qq = ShareSDK.getPlatform(getAttachedActivity(), QQ.NAME);
		// 删除授权信息
		qq.removeAccount();
		//添加授权的回调
		qq.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				LogUtil.w(TAG, "onError: " + plat.getName() + "; " + action, t);
				showToast(t.getMessage());
			}
			
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

				LogUtil.w(TAG, "onComplete: " + plat.getName() + "; " + action);
				if (plat.isValid()) {
					//通过DB获取各种数据
					String userId = plat.getDb().getUserId();
					if (!TextUtils.isEmpty(userId)) {
						String token = plat.getDb().getToken();
						LogUtil.w(TAG, "onCompleteplat");

						LoginHelper.thirdLogin(getAttachedActivity(),userId, token,plat.getName(), new RequestCallback()
						{
							@Override
							public void onRequestResult(int requestCode, long taskId, BaseResponse response, DataFrom from)
							{
								if (response.resultCode == 0)
								{
									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
								}
								else
								{
									showToast(response.error);
								}
							}

							@Override
							public void onRequestError(int requestCode, long taskId, ErrorInfo error)
							{
								showToast("网络异常:" + error.errorCode);
							}
						});
					}
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				// Cancellation is only logged, leaving the user on the login form with no message.
				LogUtil.w(TAG, "onCancel: " + plat.getName() + "; " + action);
			}
		});
		
		// 启用SSO并获取用户信息
		qq.SSOSetting(true);
		qq.showUser(null);
	}

}
