/*
 * Lists the logged-in user's published combines in a two-column grid. onCreateView inflates
 * combine_in_release_layout and wires eyebrow_back and eyebrow_home, whose clicks only log. It
 * then asks ProductHelper.loadCombineList for PublishCombines, and each returned CombineItem
 * becomes a CollocationInRelease cell that the adapter creates, binds and loads an image into. The
 * login key is read unconditionally, so the screen expects a user to be logged in.
 */
package com.renvavo.fitsapp.app.product;

import android.content.Context;
import android.extend.ErrorInfo;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BitmapLoader.DecodeMode;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.util.ViewTools.FitMode;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.GridView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.renvavo.fitsapp.app.login.LoginHelper;
import com.renvavo.fitsapp.app.product.ProductHelper.CombineFrom;
import com.renvavo.fitsapp.app.product.ProductHelper.OnCombineLoadCallback;
import com.renvavo.fitsapp.data.CombineItem;
import com.renvavo.fitsapp.data.PageInfo;
import com.renvavo.fitsapp.data.response.BaseResponse;

public class CombineInReleaseFragment extends BaseFragment{
    /**
     * Filled only from the load callback below; it stays empty if the load fails or returns
     * nothing.
     */
    private BaseGridAdapter<AbsAdapterItem>  mGridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before super.onCreateView, whose returned view is searched for this layout's
        // ids.
        mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_in_release_layout");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Neither header handler navigates; each only writes a log line.
        int id = ResourceUtil.getId(getAttachedActivity(), "eyebrow_back");
        View eyebrow_back = view.findViewById(id);
        eyebrow_back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "后退");
                
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "eyebrow_home");
        View eyebrow_home = view.findViewById(id);
        eyebrow_home.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG, "首页");
                
            }
        });
        id = ResourceUtil.getId(getAttachedActivity(), "collocation_released");
        GridView gridView = (GridView) view.findViewById(id);
        // 10 dp converted to pixels serves as the padding and both divider sizes; the computed
        // value is logged.
        int space  = AndroidUtils.dp2px(getAttachedActivity(), 10);
        LogUtil.w(TAG, "space;"+space);
        gridView.setPadding(space, space, space, space);
        gridView.setNumColumns(2);
        gridView.setVerticalDividerWidth(space);
        gridView.setHorizontalDividerHeight(space);
        mGridAdapter  = new BaseGridAdapter<AbsAdapterItem>();
        gridView.setAdapter(mGridAdapter);
        mGridAdapter.clear();
        // Requires a logged-in user: the key is read without an isLogin check and passed as the
        // last argument of the load.
        String userId = LoginHelper.getLoginResponse().datas.key;
        // PublishCombines with the user key as the last argument and the same 1 and
        // Integer.MAX_VALUE as CombineFragment. pageInfo is ignored, so no further pages are
        // fetched.
        ProductHelper.loadCombineList(getAttachedActivity(), CombineFrom.PublishCombines, new OnCombineLoadCallback() {

            @Override
            public void onCombineLoadSucceed(Context context, PageInfo pageInfo, CombineItem[] combineList) {
                // A null or empty list adds no cells.
                if(combineList!=null){
                    if(combineList.length>0){
                        for(CombineItem item:combineList){
                            mGridAdapter.addItem(new CollocationInRelease(item));
                        }
                    }
                }
            }
            // Failures are ignored, leaving the grid empty with no message.
            @Override
            public void onCombineLoadFailed(Context context, BaseResponse response, ErrorInfo error) {
            }
        }, 1 ,Integer.MAX_VALUE, userId);
        return view;
    }
    
    /**
     * One cell per published combine. It holds the CombineItem, which every bind and image load
     * reads.
     */
    private class CollocationInRelease extends AbsAdapterItem{
        private CombineItem item;
        public CollocationInRelease(CombineItem mCombineItem){
            item  = mCombineItem;
        }
    @Override
    public View onCreateView(int position, ViewGroup parent) {
        int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "combine_in_release_item");
        View view = View.inflate(getAttachedActivity(), layout, null);
        return view;
    }

    @Override
    public void onUpdateView(View view, int position, ViewGroup parent) {
        int id = ResourceUtil.getId(getAttachedActivity(), "image");
        ExtendImageView image = (ExtendImageView) view.findViewById(id);
        image.setScaleType(ScaleType.FIT_CENTER);
        ViewTools.autoFitViewDimension(image, parent, FitMode.FIT_IN_WIDTH,1f);
        
        id = ResourceUtil.getId(getAttachedActivity(), "name");
        TextView name = (TextView)view.findViewById(id);
        name.setText(item.mc_name);
        
        id = ResourceUtil.getId(getAttachedActivity(), "price");
        TextView price = (TextView)view.findViewById(id);
        price.setText(item.mc_price+"");
        
        id = ResourceUtil.getId(getAttachedActivity(), "collect_count");
        TextView collect_count = (TextView)view.findViewById(id);
        collect_count.setText(item.mc_collect+"");
        
        // commission_num and sales_num receive fixed literal text rather than values from the
        // item.
        id = ResourceUtil.getId(getAttachedActivity(), "commission_num");
        TextView commission_num  = (TextView)view.findViewById(id);
        commission_num.setText("+10");
        
        id = ResourceUtil.getId(getAttachedActivity(), "sales_num");
        TextView sales_num  = (TextView)view.findViewById(id);
        sales_num.setText("109");
        
        id = ResourceUtil.getId(getAttachedActivity(), "time_num");
        TextView time_num  = (TextView)view.findViewById(id);
        // mc_add_time is shown as its raw string form, with no date formatting.
        time_num.setText(item.mc_add_time+"");
        
        id = ResourceUtil.getId(getAttachedActivity(), "fittingroom_delect");
        View fittingroom_delect  = view.findViewById(id);
        // The delete view's listener is replaced on each bind and only logs; nothing is removed
        // from the adapter or the server.
        fittingroom_delect.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LogUtil.w(TAG,"删除");
                
            }
        });
    }

    @Override
    public void onLoadViewResource(View view, int position, ViewGroup parent) {
        int id = ResourceUtil.getId(getAttachedActivity(), "image");
        ExtendImageView image = (ExtendImageView) view.findViewById(id);
        try {
            image.setImageDataSource(item.mc_image.url, null, DecodeMode.FIT_WIDTH);
            image.startImageLoad();
        } catch (Exception e) {
            LogUtil.w(TAG, "",e);
        }
    }

    @Override
    public void onRecycleViewResource(View view, int position, ViewGroup parent) {
    }
    }
}
