/*
 * Builds the settings screen, with a back button, a row that opens the password reset fragment
 * through FragmentActivity, a version label, a cache-clearing row and a logout button; the share
 * and update rows only write a log line. The version label comes from the package manager for this
 * app's own package. Clearing the cache runs on a new thread so the file deletion stays off the UI
 * thread. Logout drops the stored login through LoginHelper and then returns to the home page.
 */
package com.renvavo.fitsapp.app.my;

import android.content.pm.PackageInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.cache.FileCacheManager;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.ForgetPasswardFragment;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.response.UserInfoResponse;

public class UserSetFragment extends BaseFragment {

	/**
	 * Only ever cleared, at logout; nothing in this class reads it.
	 */
	private UserInfoResponse mUserResponse;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id must be set before super.onCreateView, which inflates it.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_set_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
        int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
        View makesure_back = view.findViewById(id);
        makesure_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                getAttachedActivity().onBackPressed();
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "forget_passward");
        FrameLayout forget_passward = (FrameLayout) view.findViewById(id);
        forget_passward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				FragmentActivity.launchMe(getActivity(), new ForgetPasswardFragment());
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "share_to_friands");
        FrameLayout share_to_friands = (FrameLayout) view.findViewById(id);
        share_to_friands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "分享给朋友");
            }
        });


		// Any failure reading the package info is printed and leaves the version label as the
		// layout set it.
		try {
            id = ResourceUtil.getId(getAttachedActivity(), "version_name");
			TextView version_name = (TextView) view.findViewById(id);

			PackageInfo pi = getAttachedActivity().getPackageManager().getPackageInfo(getAttachedActivity().getPackageName(), 0);
			// A versionName of 1.2 is shown as v1.2.
			version_name.setText("v" + pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
        id = ResourceUtil.getId(getAttachedActivity(), "update");
        FrameLayout update = (FrameLayout) view.findViewById(id);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "更新");
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "clear");
        FrameLayout clear = (FrameLayout) view.findViewById(id);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClearCache();
            }
        });
    	id = ResourceUtil.getId(getAttachedActivity(), "logout_button");
		TextView login = (TextView) view.findViewById(id);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "logout...");
				// Local state is cleared first, then the stored login, and only then does the
				// screen navigate home.
				mUserResponse = null;
				LoginHelper.logout();
				MainActivity.backToHomepage(getAttachedActivity());
			} 
		});
		return view;
	}

	private void doClearCache() {
		// The toast is shown from this worker thread once clearAllCaches returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG, "start clear cache...");
				long time = System.currentTimeMillis();
				FileCacheManager.clearAllCaches(getAttachedActivity());
				// time now holds the elapsed milliseconds, written only to the log.
				time = System.currentTimeMillis() - time;
				LogUtil.v(TAG, "clear cache finished, time = " + time);
				showToast("清理缓存已完成.");
			}
		}).start();
	}
}
