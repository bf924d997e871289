/*
 * Shows one member's store page built from a MicroStoreInfo given to the constructor: background
 * and avatar images, name, description, a follow button and a vertical list of combination items.
 * onCreateView wires the toolbar buttons, then, when logged in, asks RequestManager whether the
 * user already follows the member and stores the answer in mfriend. updateFriend reads mfriend to
 * choose the follow button's image and click action, and the follow and unfollow callbacks flip
 * mfriend and call updateFriend again. The list adapter starts empty and is filled from the
 * ProductHelper.loadCombineList callback, one Collocationreference per CombineItem.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BaseParser;
import android.extend.loader.BitmapLoader;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.ShapeImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.MainFragment;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.MicroStoreInfo;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.IsAttentionedResponse;

public class ShiyouguestGoodsFragment extends BaseFragment {

    /**
     * Set only by the one-argument constructor; onCreateView reads its fields directly, so the
     * fragment has to be built with that constructor.
     */
    private MicroStoreInfo shopInfo;
    ShiyouguestGoodsFragment () {
    }

    ShiyouguestGoodsFragment (MicroStoreInfo shop_info) {
        this.shopInfo = shop_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is set before the base onCreateView, whose returned view is the root for
        // every lookup below.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(),"shiyouguest_goods_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int id = ResourceUtil.getId(getAttachedActivity(),"goods_title");
        ExtendImageView goods_title=(ExtendImageView) view.findViewById(id);
        // Only a present background with a non-null url is loaded. The image then loads
        // asynchronously; one that cannot be fetched or decoded leaves the image empty.
        if(shopInfo.member_backgroud!=null&&shopInfo.member_backgroud.url!=null){
            goods_title.setImageDataSource(shopInfo.member_backgroud.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
            goods_title.startImageLoad();
        }
        id = ResourceUtil.getId(getAttachedActivity(),"shiyouguest_back");
        View goods_back = view.findViewById(id);
        goods_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"后退");
                getAttachedActivity().onBackPressed();
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shiyouguest_home");
        View goods_home = view.findViewById(id);
        goods_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"主页");
                // Home replaces the current fragment with a new MainFragment, passing false, where
                // the cart button uses add with true.
                replace(ShiyouguestGoodsFragment.this.getActivity(), new MainFragment(), false);
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shiyouguest_fitting");
        View goods_fitting = view.findViewById(id);
        goods_fitting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"试衣间");
                MainActivity.launchTryonScene(getAttachedActivity());
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shiyouguest_shopping");
        View goods_shopping = view.findViewById(id);
        goods_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"购物车");
                if (!LoginHelper.isLogin()) {
                    // Same login routing as the cart button on the showcase screen: log in with
                    // request code 1, else open the cart with the user key.
                    LoginActivity.launchMeForResult(ShiyouguestGoodsFragment.this, 1);
                } else {
                    String userKey = LoginHelper.getLoginResponse().datas.key;
                    add(ShiyouguestGoodsFragment.this.getActivity(), new ShoppingCartFragment(userKey), true);
                }
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(),"shiyouguest_share");
        View goods_share = view.findViewById(id);
        goods_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share only writes a log line; it starts no action.
                LogUtil.w(TAG,"分享");
            }
        });

        id = ResourceUtil.getId(getAttachedActivity(),"head_portrait");
        ShapeImageView head_portrait = (ShapeImageView) view.findViewById(id);
        // Unlike the background, the avatar url is read without a null check, so member_avatar has
        // to be present in shopInfo.
        head_portrait.setImageDataSource(shopInfo.member_avatar.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
        head_portrait.startImageLoad();
        id = ResourceUtil.getId(getAttachedActivity(),"shiyouguest_name");
        TextView shiyouguest_name =(TextView) view.findViewById(id);
        shiyouguest_name.setText(shopInfo.m_name);
        id = ResourceUtil.getId(getAttachedActivity(),"goods_introduction");
        TextView goods_introduction =(TextView) view.findViewById(id);
        goods_introduction.setText(shopInfo.m_desc);
        // Without login the login screen opens with request code 1 and the follow state is never
        // requested, so updateFriend is not called and goods_focus keeps its layout image with no
        // click listener from this class.
        if (!LoginHelper.isLogin()) {
            LoginActivity.launchMeForResult(ShiyouguestGoodsFragment.this, 1);
        } else {
            String userKey = LoginHelper.getLoginResponse().datas.key;
            RequestManager.isAttentioned(getAttachedActivity(), userKey, shopInfo.m_member_id, new RequestManager.RequestCallback() {
                @Override
                public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                    // resultCode 0 is success: is_friend goes into mfriend and the button is
                    // rebuilt from it; any other code only shows the server's error and leaves the
                    // button unbound.
                    if (baseResponse.resultCode == 0) {
                        mfriend=((IsAttentionedResponse) baseResponse).datas.is_friend;
                        updateFriend(view,shopInfo.m_member_id);
                    } else {
                        ShiyouguestGoodsFragment.this.showToast(baseResponse.error);
                    }
                }

                @Override
                public void onRequestError(int requestCode, long taskId, ErrorInfo errorInfo) {
                    // On a network error the button is still bound from mfriend's current value, 0
                    // unless already changed, so it offers to follow.
                    updateFriend(view, shopInfo.m_member_id);
                    ShiyouguestGoodsFragment.this.showToast("网络错误，请稍后重试");
                }
            });
        }

        id = ResourceUtil.getId(getAttachedActivity(),"cart_list");
        // The adapter is attached and cleared before the load starts, so the items the callback
        // appends land in an empty list.
        cart_list =(ScrollListView) view.findViewById(id);
        cart_list_adapter = new BaseAdapter<AbsAdapterItem>();
        cart_list.setAdapter(cart_list_adapter);
        cart_list_adapter.clear();

        // A null or empty result returns early and a failed load does nothing, so in both cases
        // the list stays empty.
        ProductHelper.loadCombineList(getAttachedActivity(), ProductHelper.CombineFrom.ProductCombines, new ProductHelper.OnCombineLoadCallback() {
                    @Override
                    public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                        if (combineList == null || combineList.length <= 0) {

                            return;
                        }
                        LogUtil.w(TAG, "combineList.length:" + combineList.length);
                        // Each CombineItem becomes one Collocationreference, in the order
                        // received.
                        for (CombineItem mCombineItem: combineList) {
                            cart_list_adapter.addItem(new Collocationreference(mCombineItem));
                        }
                    }

                    @Override
                    public void onCombineLoadFailed(Context context, BaseResponse file, ErrorInfo error) {

                    }
                }, 1, Integer.MAX_VALUE,"315");

        return view;
    }

    private ScrollListView cart_list;
    private BaseAdapter<AbsAdapterItem> cart_list_adapter;

    /**
     * Follow state: updateFriend treats 1 as following and any other value as not following.
     */
    int mfriend=0;
    /**
     * Rebinds goods_focus from mfriend on each call, replacing the earlier click listener.
     * Example: with mfriend 0 the button shows selector_product_detail_with_focus and a tap calls
     * attention; on resultCode 0 mfriend becomes 1 and updateFriend runs again, showing
     * selector_product_detail_ar_with_focus with a listener that calls cancelAttention, whose
     * success sets mfriend back to 0.
     */
    private void updateFriend(View view,final String memberId) {
        int id = ResourceUtil.getId(getAttachedActivity(), "goods_focus");
        ImageView collected = (ImageView) view.findViewById(id);
        if(mfriend==1) {
            ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "selector_product_detail_ar_with_focus");
            collected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked again on every tap instead of relying on the state when the
                    // button was bound.
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.launchMeForResult(ShiyouguestGoodsFragment.this, 1);
                    } else {
                        String userkey = LoginHelper.getLoginResponse().datas.key;
                        RequestManager.cancelAttention(getAttachedActivity(), userkey, memberId, new RequestManager.RequestCallback() {
                            @Override
                            public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                                // On a non-zero result mfriend and the button stay as they were
                                // and only the server's error is shown.
                                if (baseResponse.resultCode == 0) {
                                    mfriend = 0;
                                    updateFriend(view, memberId);
                                    showToast("关注取消！！！");
                                } else {
                                    showToast(baseResponse.error);
                                }
                            }

                            @Override
                            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                                // A network error leaves mfriend and the button unchanged.
                                showToast("网络错误，请稍后重试");
                            }
                        });
                    }
                }
            });
        }else {
            ViewTools.setImageViewResourceInMainThread(getAttachedActivity(), collected, "selector_product_detail_with_focus");
            collected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginHelper.isLogin()) {
                        LoginActivity.launchMeForResult(ShiyouguestGoodsFragment.this, 1);
                    } else {
                        String userkey = LoginHelper.getLoginResponse().datas.key;
                        RequestManager.attention(getAttachedActivity(), userkey, memberId, new RequestManager.RequestCallback() {
                            @Override
                            public void onRequestResult(int requestCode, long taskId, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                                if (baseResponse.resultCode == 0) {
                                    mfriend = 1;
                                    updateFriend(view, memberId);
                                    showToast("关注成功！！！");
                                } else {
                                    showToast(baseResponse.error);
                                }
                            }

                            @Override
                            public void onRequestError(int requestCode, long taskId, ErrorInfo error) {
                                showToast("网络错误，请稍后重试");
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * List item that keeps one CombineItem and draws its image and description.
     */
    private class Collocationreference extends AbsAdapterItem {

        Collocationreference(CombineItem combineItem) {
            mCombineItem = combineItem;
        }
        private CombineItem mCombineItem;
        @Override
        public View onCreateView(int position, ViewGroup parent) {

            int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "shiyouguest_goods_item");
            View view = View.inflate(getAttachedActivity(), layout, null);
            return view;
        }

        /**
         * Image sizing and the description are set on every bind, while the image itself loads in
         * onLoadViewResource; "" + mc_desc turns a null description into the text "null".
         */
        @Override
        public void onUpdateView(View convertView, int position, ViewGroup parent) {


            int id = ResourceUtil.getId(getAttachedActivity(), "reference_background");
            ExtendImageView reference_background = (ExtendImageView) convertView.findViewById(id);
            reference_background.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewTools.autoFitViewDimension(reference_background, parent, ViewTools.FitMode.FIT_IN_WIDTH, 1.0f);
            id = ResourceUtil.getId(getAttachedActivity(), "product_introduction");
            TextView product_introduction = (TextView) convertView.findViewById(id);
            product_introduction.setText("" + mCombineItem.mc_desc);
        }

        @Override
        public void onLoadViewResource(View convertView, int position, ViewGroup parent) {

            int id = ResourceUtil.getId(getAttachedActivity(), "reference_background");
            ExtendImageView reference_background = (ExtendImageView) convertView.findViewById(id);
            // Any exception here, such as from a missing mc_image, is caught and ignored, leaving
            // the image unloaded.
            try {
                reference_background.setImageDataSource(mCombineItem.mc_image.url, null, BitmapLoader.DecodeMode.FIT_WIDTH);
                reference_background.startImageLoad();
            } catch (Exception e) {}


        }

        /**
         * Nothing is released when the item's view is recycled.
         */
        @Override
        public void onRecycleViewResource(View convertView, int position, ViewGroup parent) {

        }

       }

    }
