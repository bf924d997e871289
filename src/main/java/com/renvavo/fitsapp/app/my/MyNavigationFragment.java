/*
 * Builds the account page: a settings list whose rows open the password, update-check, about and
 * feedback screens or clear the file cache, plus a header that shows the store avatar, name and
 * background from RequestManager.loadMicroStoreInfo. onCreateView wires the rows and fills the
 * header only when a user is already logged in. onFirstStart either calls ensureUserInfo or
 * launches LoginActivity with request code 1. onActivityResult then refills the header on
 * RESULT_OK or reports a cancelled login to the OnLoginListener. The header's view updates are
 * posted to AndroidUtils.MainHandler instead of being applied directly inside the request
 * callback.
 */
package com.renvavo.fitsapp.app.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.cache.FileCacheManager;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ExtendImageView;
import android.extend.widget.ShapeImageView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.login.ForgetPasswardFragment;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.MicroStoreInfoResponse;
import com.renvavo.fitsapp.data.response.UserInfoResponse;

public class MyNavigationFragment extends BaseFragment
{
	public static MyNavigationFragment newInstance(OnLoginListener loginListener)
	{
		return new MyNavigationFragment(loginListener);
	}

	/**
	 * Stores the listener given by newInstance; with the no-arg constructor below, mLoginListener
	 * stays null and a cancelled login is simply not reported.
	 */
	public MyNavigationFragment(OnLoginListener loginListener)
	{
		setOnLoginListener(loginListener);
	}

	public MyNavigationFragment()
	{
	}
	String[] picturename;
	private UserInfoResponse mUserResponse;
	/**
	 * Told onLoginCanceled when the login screen started from onFirstStart returns
	 * RESULT_CANCELED; may be null, so every use is guarded.
	 */
	private OnLoginListener mLoginListener;

	public void setOnLoginListener(OnLoginListener loginListener)
	{
		mLoginListener = loginListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The layout id is resolved by name and set before super.onCreateView, so the base class
		// has it when building the view returned from this method.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "my_navigation_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Every row is looked up by a resource name resolved at runtime through ResourceUtil; if a
		// name is absent from the layout, findViewById returns null and the following
		// setOnClickListener throws.
		int id = ResourceUtil.getId(getAttachedActivity(), "my_system_message");
		View my_system_message = (View) view.findViewById(id);
		my_system_message.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG, "系统消息");
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "my_change_password");
		View my_change_password = (View) view.findViewById(id);
		my_change_password.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG, "修改密码");
				// Opens the password screen in a separate FragmentActivity instead of adding it to
				// this activity as the other rows do.
				FragmentActivity.launchMe(getActivity(), new ForgetPasswardFragment());
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "my_check_update");
		View my_check_update = (View) view.findViewById(id);
		my_check_update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG, "检查更新");
				add(getActivity(), new CheckUpadte(),true);
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "version_name");
		TextView version_name = (TextView) view.findViewById(id);
		// Any failure reading the package info is only printed, leaving the label with its layout
		// text; otherwise versionName 1.2 is shown as "v1.2".
		try
		{
			PackageInfo pi = getAttachedActivity().getPackageManager().getPackageInfo(getAttachedActivity().getPackageName(), 0);
			version_name.setText("v" + pi.versionName);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		id = ResourceUtil.getId(getAttachedActivity(), "my_clear_cache");
		View my_clear_cache = (View) view.findViewById(id);
		my_clear_cache.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG, "清除缓存");
				// The clearing runs on a worker thread; see doClearCache.
				doClearCache();
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "my_about_us");
		View my_about_us = (View) view.findViewById(id);
		my_about_us.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LogUtil.w(TAG, "关于我们");
				add(getActivity(), new AboutFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "my_feedback");
		View my_feedback = (View) view.findViewById(id);
		my_feedback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				add(getActivity(), new UserFeedBackFragment(), true);
			}
		});
		
		id = ResourceUtil.getId(getAttachedActivity(), "user");
		View user = (View) view.findViewById(id);
		// The header is filled and made clickable here only if already logged in; ensureUserInfo
		// repeats the same steps from onFirstStart or after a successful login.
		if (LoginHelper.isLogin())
		{
			id = ResourceUtil.getId(getAttachedActivity(), "head_portrait");
			final ShapeImageView head_portrait = (ShapeImageView) view.findViewById(id);

			id = ResourceUtil.getId(getAttachedActivity(), "store_name");
			final TextView store_name = (TextView) view.findViewById(id);

			id = ResourceUtil.getId(getAttachedActivity(), "user_background");
			final ExtendImageView user_background = (ExtendImageView) view.findViewById(id);
			// The logged-in member_id selects which store's info is requested.
			String member_id = LoginHelper.getLoginResponse().datas.member_id;
			RequestManager.loadMicroStoreInfo(getAttachedActivity(), member_id, new RequestManager.RequestCallback()
			{
				@Override
				public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from)
				{
					// resultCode 0 counts as success; any other code shows response.error as a
					// toast, while failures delivered to onRequestError give no feedback at all.
					if (response.resultCode == 0)
					{
						final MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse) response;
						// When shop_info is missing, the header keeps whatever it already shows.
						if (mMicroStoreInfoResponse != null && mMicroStoreInfoResponse.datas.shop_info != null)
						{
							// All view changes are posted to the main handler so they run on the
							// UI thread, whichever thread delivers the callback.
							AndroidUtils.MainHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// Avatar precedence: the store's member_avatar first, else the
									// avator from the login response if still logged in, else the
									// image is left unchanged.
									if (mMicroStoreInfoResponse.datas.shop_info.member_avatar != null)
									{
										head_portrait.setImageDataSource(
												mMicroStoreInfoResponse.datas.shop_info.member_avatar.url,
												mMicroStoreInfoResponse.datas.shop_info.member_avatar.filemtime, BitmapLoader.DecodeMode.FIT_WIDTH);
										head_portrait.startImageLoad();
									} else if (LoginHelper.isLogin() && LoginHelper.getLoginResponse().datas.avator != null)
									{
										head_portrait.setImageDataSource(LoginHelper.getLoginResponse().datas.avator.url, LoginHelper
												.getLoginResponse().datas.avator.filemtime, BitmapLoader.DecodeMode.FIT_WIDTH);
										head_portrait.startImageLoad();
									}
									// The store name is set whenever shop_info is present, and the
									// background only when member_backgroud is present.
									if (mMicroStoreInfoResponse.datas.shop_info.member_backgroud != null)
									{
										user_background
												.setImageDataSource(mMicroStoreInfoResponse.datas.shop_info.member_backgroud.url,
														mMicroStoreInfoResponse.datas.shop_info.member_backgroud.filemtime,
														BitmapLoader.DecodeMode.FIT_HEIGHT);
										user_background.startImageLoad();
									}
									store_name.setText(mMicroStoreInfoResponse.datas.shop_info.m_name);
								}
							});
						}
					} else
					{
						showToast(response.error);
					}
				}
				@Override
				public void onRequestError(int requestCode, long taskId, ErrorInfo error)
				{
				}
			});
			
			// Tapping the header opens the store settings screen; without a login this listener is
			// never attached in onCreateView.
			user.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					add(getActivity(), new UserStroeSetFragment(), true);
				}
			});
		}
		
		return view;
	}

	/**
	 * Clears every file cache through FileCacheManager on a new thread so the UI thread is not
	 * blocked, logs the elapsed milliseconds, then shows a completion toast.
	 */
	private void doClearCache()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				LogUtil.d(TAG, "start clear cache...");
				long time = System.currentTimeMillis();
				FileCacheManager.clearAllCaches(getAttachedActivity());
				time = System.currentTimeMillis() - time;
				LogUtil.v(TAG, "clear cache finished, time = " + time);
				showToast("清理缓存已完成.");
			}
		}).start();
	}

	@Override
	public void onFirstStart()
	{
		super.onFirstStart();
		// needRegister chooses between loading the header right away and asking the user to log in
		// first; request code 1 is what onActivityResult matches.
		if (!LoginHelper.needRegister())
		{
			ensureUserInfo();
		} else
		{
			LoginActivity.launchMeForResult(this, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the login launched from onFirstStart, is handled; other result
		// codes for it are ignored.
		if (requestCode == 1)
		{
			switch (resultCode)
			{
				case Activity.RESULT_OK:
				{
					ensureUserInfo();
				}
					break;
				case Activity.RESULT_CANCELED:
				{
					if (mLoginListener != null)
					{
						mLoginListener.onLoginCanceled();
					}
				}
			}
		}
	}

	/**
	 * Reloads the header for the current login, posted to the main handler so it runs after
	 * pending UI work. It needs getCreatedView to return the inflated view and
	 * LoginHelper.getLoginResponse to be non-null for member_id.
	 */
	private void ensureUserInfo()
	{
		AndroidUtils.MainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				View view = MyNavigationFragment.this.getCreatedView();
				int id = ResourceUtil.getId(getAttachedActivity(), "user");
				View user = (View) view.findViewById(id);

					id = ResourceUtil.getId(getAttachedActivity(), "head_portrait");
					final ShapeImageView head_portrait = (ShapeImageView) view.findViewById(id);

					id = ResourceUtil.getId(getAttachedActivity(), "store_name");
					final TextView store_name = (TextView) view.findViewById(id);

					id = ResourceUtil.getId(getAttachedActivity(), "user_background");
					final ExtendImageView user_background = (ExtendImageView) view.findViewById(id);
					String member_id = LoginHelper.getLoginResponse().datas.member_id;
					RequestManager.loadMicroStoreInfo(getAttachedActivity(), member_id, new RequestManager.RequestCallback()
					{
						@Override
						public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from)
						{
							if (response.resultCode == 0)
							{
								final MicroStoreInfoResponse mMicroStoreInfoResponse = (MicroStoreInfoResponse) response;
								if (mMicroStoreInfoResponse != null && mMicroStoreInfoResponse.datas.shop_info != null)
								{
									AndroidUtils.MainHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											if (mMicroStoreInfoResponse.datas.shop_info.member_avatar != null)
											{
												head_portrait.setImageDataSource(
														mMicroStoreInfoResponse.datas.shop_info.member_avatar.url,
														mMicroStoreInfoResponse.datas.shop_info.member_avatar.filemtime, BitmapLoader.DecodeMode.FIT_WIDTH);
												head_portrait.startImageLoad();
											} else if (LoginHelper.isLogin() && LoginHelper.getLoginResponse().datas.avator != null)
											{
												head_portrait.setImageDataSource(LoginHelper.getLoginResponse().datas.avator.url, LoginHelper
														.getLoginResponse().datas.avator.filemtime, BitmapLoader.DecodeMode.FIT_WIDTH);
												head_portrait.startImageLoad();
											}
											if (mMicroStoreInfoResponse.datas.shop_info.member_backgroud != null)
											{
												user_background
														.setImageDataSource(mMicroStoreInfoResponse.datas.shop_info.member_backgroud.url,
																mMicroStoreInfoResponse.datas.shop_info.member_backgroud.filemtime,
																BitmapLoader.DecodeMode.FIT_HEIGHT);
												user_background.startImageLoad();
											}
											store_name.setText(mMicroStoreInfoResponse.datas.shop_info.m_name);
										}
									});
								}
							} else
							{
								showToast(response.error);
							}
						}
						@Override
						public void onRequestError(int requestCode, long taskId, ErrorInfo error)
						{
						}
					});
				user.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						add(getActivity(), new UserStroeSetFragment(), true);
					}
				});
			}
		});
	}
	
	/**
	 * Callbacks for the owner of this fragment; only onLoginCanceled is invoked in this class.
	 */
	public static interface OnLoginListener
	{
		void onLoginCanceled();

		void onLogouted();
	}

}
