/*
 * Shows the save-and-share screen for a CombinePublishInfo. Two controls go back, one returns to
 * the home page, and four share buttons send the screenshot image and the member name to
 * ShareHelper, each with a ShareSDK platform: QQ, WeChat, Sina Weibo or WeChat Moments.
 */
package com.renvavo.fitsapp.app.tryon;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renvavo.fitsapp.ShareHelper;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.data.CombinePublishInfo;

public class SaveCombineFragment extends BaseFragment{
    private CombinePublishInfo mCombinePublishInfo;
    /**
     * The constructor always overwrites this default with member_name; the value is passed to
     * ShareHelper on every share.
     */
    private String name="";

    /**
     * Both values are kept only in fields and read when a share button is clicked.
     */
    public SaveCombineFragment(CombinePublishInfo combine,String member_name) {
        mCombinePublishInfo = combine;
        name=member_name;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The layout ID is set in the inherited mLayoutResID before super.onCreateView runs, and
        // every control below is looked up in the view that call returns. All seven IDs must be
        // present, or setOnClickListener throws NullPointerException.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "save_and_share_layout");
        View view= super.onCreateView(inflater, container, savedInstanceState);
        int id=ResourceUtil.getId(getAttachedActivity(), "user_button");
        View user_button=view.findViewById(id);
        user_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });
        // This control behaves exactly like user_button and goes back through the activity.
        id=ResourceUtil.getId(getAttachedActivity(), "too");
        View too=view.findViewById(id);
        too.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAttachedActivity().onBackPressed();
            }
        });
        id=ResourceUtil.getId(getAttachedActivity(), "home_button");
        View home_button=view.findViewById(id);
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through MainActivity.backToHomepage instead of going back one step.
                MainActivity.backToHomepage(getAttachedActivity());
            }
        });
        id=ResourceUtil.getId(getAttachedActivity(), "share_to_qq");
        View share_to_qq=view.findViewById(id);
        share_to_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screenshotImagePath is read at click time, not when the view is built. The four
                // share buttons differ only in the platform NAME constant they pass.
                ShareHelper.shareImagebyplatformname(getAttachedActivity(),mCombinePublishInfo.screenshotImagePath,name,QQ.NAME);
            }
        });
        id=ResourceUtil.getId(getAttachedActivity(), "share_to_wechat");
        View share_to_wechat=view.findViewById(id);
        share_to_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImagebyplatformname(getAttachedActivity(), mCombinePublishInfo.screenshotImagePath, name, Wechat.NAME);
            }
        });
        id=ResourceUtil.getId(getAttachedActivity(), "share_to_sina");
        View share_to_sina=view.findViewById(id);
        share_to_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImagebyplatformname(getAttachedActivity(), mCombinePublishInfo.screenshotImagePath, name, SinaWeibo.NAME);
            }
        });
        id=ResourceUtil.getId(getAttachedActivity(), "share_to_friends");
        View share_to_friends=view.findViewById(id);
        share_to_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImagebyplatformname(getAttachedActivity(), mCombinePublishInfo.screenshotImagePath, name, WechatMoments.NAME);
            }
        });
        return view;
    }
}
