/*
 * Builds the wallet menu screen. Back goes to the previous screen. The detail, commission,
 * pay-password and card rows each push a new fragment instance through the inherited add. The home
 * and money views get click listeners whose handlers contain no statements.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class UserWalletFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_wallet_layout");
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		int id = ResourceUtil.getId(getAttachedActivity(), "makesure_back");
		ImageView back_button = (ImageView) view.findViewById(id);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is handled by the activity, so it pops whatever this fragment was added on
				// top of.
				getAttachedActivity().onBackPressed();
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "home");
		ImageView home = (ImageView) view.findViewById(id);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "money");
		FrameLayout money = (FrameLayout) view.findViewById(id);
		money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "money_detail");
		FrameLayout money_detail = (FrameLayout) view.findViewById(id);
		money_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click creates a fresh fragment instance and passes true to add, as every
				// row here does. Repeated taps therefore push separate instances.
				UserWalletFragment.add(getActivity(), new UserMoneydetailFragment(), true);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "my_money");
		FrameLayout my_money = (FrameLayout) view.findViewById(id);
		my_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The my_money row opens the commission screen.
				UserWalletFragment.add(getActivity(), new UserCommissionFragment(), true);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "passward");
		FrameLayout passward = (FrameLayout) view.findViewById(id);
		passward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The passward row opens the pay-password screen.
				UserWalletFragment.add(getActivity(), new UserPayPasswardFragment(), true);
			}
		});
		id = ResourceUtil.getId(getAttachedActivity(), "card");
		FrameLayout card = (FrameLayout) view.findViewById(id);
		card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card row opens the user's card list.
				UserWalletFragment.add(getActivity(), new UserMyCardsFragment(), true);
			}
		});
		return view;
	}
}
