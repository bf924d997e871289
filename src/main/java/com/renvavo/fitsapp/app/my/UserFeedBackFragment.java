/*
 * Runs a two-state feedback form. Initially the text field and submit button are visible and the
 * success panel is hidden. Submitting sends the text and the logged-in user's key through
 * RequestManager.feedback. A zero resultCode swaps to the success state on the main thread;
 * otherwise a toast is shown. In the success state the confirm button returns to the homepage.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.AndroidUtils;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class UserFeedBackFragment extends BaseFragment {

	EditText edit_feedback;
	View feedback_ok;
	View makesure_ok;
	View makesure_true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_feedback_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		View makesure_back = view.findViewById(id);
		makesure_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "edit_feedback");
		edit_feedback = (EditText) view.findViewById(id);

		id = ResourceUtil.getId(getAttachedActivity(), "feedback_ok");
		feedback_ok = view.findViewById(id);
		// The success panel starts hidden, while the edit field and submit button are forced
		// visible below. This puts the screen in the input state whatever the layout defaults are.
		feedback_ok.setVisibility(View.GONE);

		id = ResourceUtil.getId(getAttachedActivity(), "makesure_ok");
		makesure_ok = view.findViewById(id);

		id = ResourceUtil.getId(getAttachedActivity(), "makesure_true");
		makesure_true = view.findViewById(id);
		edit_feedback.setVisibility(View.VISIBLE);
		makesure_true.setVisibility(View.VISIBLE);

		//确定所提建议
		makesure_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user key is read on each click, so it reflects the login state at submit
				// time rather than at view creation.
				String userKey = LoginHelper.getLoginResponse().datas.key;
				String content = edit_feedback.getText().toString();
				RequestManager.feedback(getAttachedActivity(), userKey,content, new RequestManager.RequestCallback() {
					@Override
					public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
						if (response.resultCode == 0) {
							// The view swap is posted to the main handler, so the visibility
							// changes run on the main thread whichever thread delivers the
							// callback.
							AndroidUtils.MainHandler.post(new Runnable() {
								@Override
								public void run() {
									feedback_ok.setVisibility(View.VISIBLE);
									makesure_ok.setVisibility(View.VISIBLE);
									edit_feedback.setVisibility(View.GONE);
									makesure_true.setVisibility(View.GONE);
								}
							});
						}else {
							// Any non-zero resultCode keeps the form in its input state and shows
							// the server's error text.
							showToast(response.error);
						}
					}

					@Override
					public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
						// Transport failures show a toast that includes the numeric error code,
						// and the form stays as it was.
						showToast("网络异常:" + error.errorCode);
					}
				});
			}
		});

		makesure_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only reachable after a successful submit, since this button is shown only in the
				// success state.
				MainActivity.backToHomepage(getAttachedActivity());
			}
		});

		return view;
	}

}
