/*
 * Lets the user pick a refund type for one goods item. The screen offers back and home buttons
 * plus two choices, each of which opens a further fragment carrying the same GoodsInfo. The goods
 * item arrives through the constructor and is only forwarded here, never read.
 */
package com.renvavo.fitsapp.app.my;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.data.OrderInfo;

public class UserRefundsServiceFragment extends BaseFragment
{
    /**
     * Null when the no-argument constructor is used; it is forwarded unchanged to both refund
     * fragments.
     */
    private OrderInfo.GoodsInfo mGoodsInfo;


    public  UserRefundsServiceFragment(OrderInfo.GoodsInfo item)
    {
        mGoodsInfo = item;
    }

    /**
     * Leaves mGoodsInfo null; both refund choices then pass null on.
     */
    public UserRefundsServiceFragment()
    {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "user_refunds_service_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int id = ResourceUtil.getId(getAttachedActivity(), "refunds_back");
        View refunds_back = view.findViewById(id);
        refunds_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtil.w(TAG, "后退");
                getAttachedActivity().onBackPressed();
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "refunds_home");
        View refunds_home = view.findViewById(id);
        refunds_home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.backToHomepage(getAttachedActivity());
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "refunds");
        View refunds = view.findViewById(id);
        refunds.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtil.w(TAG, "退货退款");
                // The return-and-refund choice opens UserServiceRefundsFragment; the refund-only
                // choice below opens UserServiceRefundFragment, whose name differs by one letter.
                add(UserRefundsServiceFragment.this.getActivity(), new UserServiceRefundsFragment(mGoodsInfo), true);
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(), "refund");
        View refund = view.findViewById(id);
        refund.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtil.w(TAG, "仅退款");
                add(UserRefundsServiceFragment.this.getActivity(), new UserServiceRefundFragment(mGoodsInfo), true);
            }
        });
        return view;
    }
}
