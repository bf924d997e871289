/*
 * Shows the registration protocol in a WebView. While its view is created it requests the text
 * through LoginHelper.getRegisterProtocal, loads the returned HTML on the main thread, and
 * connects the cancel view to the activity's back action.
 */
package com.renvavo.fitsapp.app.login;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.RegisterProtocolResponse;

public class ProtocolFragment extends BaseFragment {
    /**
     * Holds the last protocol response. The callback sets it before posting the Runnable that
     * reads it.
     */
    private RegisterProtocolResponse protocaltext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "protocol_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int id = ResourceUtil.getId(getAttachedActivity(), "protocol");
        final WebView protocol = (WebView) view.findViewById(id);
        // Declares UTF-8 as the default encoding, which matches the charset passed to loadData
        // below.
        protocol.getSettings().setDefaultTextEncodingName("UTF-8");
        LoginHelper.getRegisterProtocal(getAttachedActivity(),
                new RequestManager.RequestCallback() {
             @Override
             public void onRequestResult(int requestCode, long taskID, BaseResponse response, BaseParser.DataFrom dataFrom) {
                 protocaltext = (RegisterProtocolResponse) response;
                 // The callback's thread is not fixed here, so the WebView call is posted to the
                 // main handler.
                 AndroidUtils.MainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         protocol.loadData(protocaltext.datas.article_content, "text/html;charset=UTF-8", "UTF-8");
                         LogUtil.w(TAG, "protocaltext:" + protocaltext.datas.article_content + "=============");
                     }
                 });

             }

             @Override
             public void onRequestError(int requestCode, long taskID, ErrorInfo errorInfo) {
                 // Shows only the numeric error code, and the WebView stays empty.
                 showToast("网络异常:" + errorInfo.errorCode);
        }});


        id = ResourceUtil.getId(getAttachedActivity(), "cancel");
        View back_button = view.findViewById(id);
        // The cancel view acts like the system back key and leaves the navigation to the activity.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });
        return view;
    }
}
