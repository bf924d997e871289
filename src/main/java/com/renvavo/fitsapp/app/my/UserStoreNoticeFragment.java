/*
 * Lets the user edit the store description. The back image calls the activity's back handling. The
 * ensure button sends the text field's current contents with the logged-in user's key to
 * modifyMicroStoreDesc. A success or failure toast follows, and this page stays open either way.
 * The content field is final so the click listener reads it at tap time.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class UserStoreNoticeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_store_notice_layout");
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
        final TextView content = (TextView) view.findViewById(id);

        id = ResourceUtil.getId(getAttachedActivity(), "ensure_button");
        TextView ensure_button = (TextView) view.findViewById(id);
        ensure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The key is read from the stored login response on each tap, which requires a
               // completed login.
               String userkey = LoginHelper.getLoginResponse().datas.key;
                // The text is sent as typed, so an empty field is submitted as an empty
                // description.
                String StoreDesc = content.getText().toString();

                RequestManager.modifyMicroStoreDesc(getAttachedActivity(), userkey, StoreDesc, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskId, BaseResponse response, BaseParser.DataFrom from) {
                        // resultCode 0 means success; unlike the name page, no other fragment is
                        // opened afterwards.
                        if (response.resultCode == 0) {
                            showToast("修改成功");
                        } else {
                            showToast("修改失败");
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                        showToast("网络加载失败" + error);
                    }
                });


            }
        });

        return view;
    }
}
