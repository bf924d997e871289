/*
 * Sends a help message through the same feedback request used elsewhere. The back button pops the
 * screen. The submit button rejects empty text with a toast, and otherwise posts the text with the
 * user key. On success it shows a toast and clears the field; on failure or a network error it
 * shows a toast.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.AndroidUtils;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class UserHelpEmailFragment extends BaseFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "usre_help_email_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "content");
		final EditText content = (EditText) view.findViewById(id);

		// The key is captured once when the view is created and kept final so the click listener
		// can use it. A login change after that is not picked up by this screen.
		final String userKey = LoginHelper.getLoginResponse().datas.key;

		id = ResourceUtil.getId(getAttachedActivity(), "ensure_button");
		TextView ensure_button = (TextView) view.findViewById(id);
		ensure_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentStr = content.getText().toString();
				// TextUtils.isEmpty is true for null or zero length only, so text of just spaces
				// passes and is sent.
				if (TextUtils.isEmpty(contentStr)) {
					showToast("建议内容不能为空");
				} else {
					RequestManager.feedback(getAttachedActivity(), userKey, contentStr, new RequestManager.RequestCallback() {

						@Override
						public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
							// On success the field is cleared through the main handler so the next
							// message starts blank. Failure leaves the typed text in place for
							// another attempt.
							if (response.resultCode == 0) {
								showToast("提交成功");

								AndroidUtils.MainHandler.post(new Runnable() {
									@Override
									public void run() {
										content.setText("");
									}
								});
							} else {
								showToast("提交失败");
							}
						}

						@Override
						public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
							// Concatenating the ErrorInfo object puts its toString() result into
							// the toast.
							showToast("网络加载失败" + error);
						}
					});
				}
			}
		});

		return view;
	}


}
