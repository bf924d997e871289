/*
 * Share panel for a product: wires buttons in the share layout that each pass the same URL and
 * name to ShareHelper.oneKeyShareurl, along with the platform name for QQ, WeChat, WeChat Moments
 * or Sina Weibo. The exit button and the shaded background both close the panel through the
 * activity's back press.
 */
package com.renvavo.fitsapp.app.product;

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

public class ProductShareFragment extends BaseFragment {
	/**
	 * Both fields are set only by the constructor and are read on every share click.
	 */
	String pathUrl;
	String name;

	/**
	 * Package-private, and the only constructor, so the path and name must be provided when the
	 * panel is created.
	 */
	ProductShareFragment(String path, String member_name) {
		pathUrl = path;
		name = member_name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout id is assigned before super.onCreateView, because that call returns the view
		// searched below.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "product_share_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "exit");
		View exit = view.findViewById(id);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});
		// The four share buttons differ only in the platform constant passed to ShareHelper.
		id = ResourceUtil.getId(getAttachedActivity(), "share_to_qq");
		View share_to_qq = view.findViewById(id);
		share_to_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.oneKeyShareurl(getAttachedActivity(), pathUrl, name, QQ.NAME);
			}
		});

		id = ResourceUtil.getId(getAttachedActivity(), "share_to_wechat");
		View share_to_wechat = view.findViewById(id);
		share_to_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.oneKeyShareurl(getAttachedActivity(), pathUrl, name, Wechat.NAME);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "share_to_friends");
		View share_to_friends = view.findViewById(id);
		share_to_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.oneKeyShareurl(getAttachedActivity(), pathUrl, name, WechatMoments.NAME);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "share_to_sina");
		View share_to_sina = view.findViewById(id);
		share_to_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.oneKeyShareurl(getAttachedActivity(), pathUrl, name, SinaWeibo.NAME);
			}
		});
		// Tapping the shaded area around the panel closes it the same way the exit button does.
		id = ResourceUtil.getId(getAttachedActivity(), "shader_backgrouind");
		View shader_backgrouind = view.findViewById(id);
		shader_backgrouind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAttachedActivity().onBackPressed();
			}
		});

		return view;
	}
}
