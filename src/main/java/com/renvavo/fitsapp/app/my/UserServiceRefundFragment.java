/*
 * Builds a refund-request screen where the user picks a goods state and then a refund reason from
 * two popup drop-downs, and attaches up to three images chosen in the album activity. The state
 * list is fixed when the view is created; choosing a state rebuilds the reason list and its
 * adapter. The reason spinner's click listener is attached only inside showWindow. Images come
 * back through onActivityResult with request code 4 and are shown by SelectedImageItem in a
 * horizontal list. They are tracked in both the adapter and selected_image_list, with index
 * counting them to enforce the limit, and the ok button pushes a UserRefundFragment.
 */
package com.renvavo.fitsapp.app.my;

import android.app.Activity;
import android.content.Intent;
import android.extend.app.fragment.BaseFragment;
import android.extend.loader.BitmapLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.ResourceUtil;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.HorizontalScrollListView;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.renvavo.fitsapp.R;
import com.renvavo.fitsapp.app.album.AlbumActivity;
import com.renvavo.fitsapp.data.ImageInfo;
import com.renvavo.fitsapp.data.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款申请
 */
public class UserServiceRefundFragment extends BaseFragment{

	private FrameLayout state_layout;
	private ListView state_listView;
	private PopupWindow state_popupWindow;
	private MyspinnerAdapter state_adapter;
	private TextView refunds_state;
	private FrameLayout spinner_state;
	private ArrayList<String> state_list;
	
	private boolean flag = true;
	/**
	 * Kept in step with selected_list_adapter: each returned image is added to both, and the
	 * cancel button removes it from both.
	 */
	private List<ImageInfo> selected_image_list = new ArrayList<ImageInfo>();
	/**
	 * Count of attached images; camera_ok opens the album only while it is below 3,
	 * onActivityResult increments it and each cancel decrements it.
	 */
	int index = 0;
	
	private FrameLayout why_layout;
	private ListView why_listView;
	private PopupWindow why_popupWindow;
	private MyspinnerAdapter why_adapter;
	private TextView refunds_why;
	private FrameLayout spinner_why;
	private ArrayList<String> why_list;
	private HorizontalScrollListView selected_list;
	private BaseAdapter<AbsAdapterItem> selected_list_adapter;
	
	/**
	 * Goods being refunded; set only by the one-argument constructor and left null by the
	 * no-argument one.
	 */
	OrderInfo.GoodsInfo mGoodsInfo;
	
	public UserServiceRefundFragment() {
	}
	
	public UserServiceRefundFragment(OrderInfo.GoodsInfo goodsInfo) {
		this.mGoodsInfo = goodsInfo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		this.mLayoutResID = ResourceUtil.getLayoutId(this.getAttachedActivity(), "user_service_refund_layout");
		// The view returned here is the one every widget lookup below searches, so mLayoutResID is
		// assigned just before this call.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(this.getAttachedActivity(), "refunds_back");
		View refunds_back = view.findViewById(id);
		refunds_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				LogUtil.w(TAG, "后退");
			    getAttachedActivity().onBackPressed();
			}
			
		});
		
		id = ResourceUtil.getId(this.getAttachedActivity(), "refunds_state");
		this.refunds_state = (TextView) view.findViewById(id);
		
		id = ResourceUtil.getId(this.getAttachedActivity(), "spinner_state");
		this.spinner_state = (FrameLayout) view.findViewById(id);
		
		this.state_list = new ArrayList<String>();
		String statename[] = {"未收到货","已收到货"};
		for (int i = 0; i < statename.length; i++) {
			state_list.add(statename[i]);
		}
		
		state_adapter = new MyspinnerAdapter(getActivity(), state_list);
		// Shows the first state by default, the first of the two entries added above.
		refunds_state.setText((String) state_adapter.getItem(0));
		
		spinner_state.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showWindow(spinner_state, refunds_state);
				
			}
			
		});
		
		id = ResourceUtil.getId(this.getAttachedActivity(), "ok");
		View ok = view.findViewById(id);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				UserRefundFragment mUserRefundFragment = new UserRefundFragment();
				add(getActivity(), mUserRefundFragment, true);
			}
			
		});
		
		id = ResourceUtil.getId(this.getAttachedActivity(), "refunds_why");
		this.refunds_why = (TextView) view.findViewById(id);
		
		id = ResourceUtil.getId(this.getAttachedActivity(), "spinner_why");
		this.spinner_why = (FrameLayout) view.findViewById(id);
        
		this.why_list = new ArrayList<String>();
		
	
		id = ResourceUtil.getId(this.getAttachedActivity(), "selected_list");
		this.selected_list = (HorizontalScrollListView) view.findViewById(id);
		AndroidUtils.dp2px(this.getAttachedActivity(), 10);
		this.selected_list_adapter = new BaseAdapter<AbsAdapterItem>();
		this.selected_list.setAdapter(selected_list_adapter);
		// 5 dp spacing between thumbnails, converted to pixels for the current display.
		int space = AndroidUtils.dp2px(this.getAttachedActivity(), 5);
		selected_list.setVerticalDividerWidth(space);
		
		id = ResourceUtil.getId(this.getAttachedActivity(), "camera_ok");
	    View camera_ok = view.findViewById(id);
	    camera_ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Example: with two images attached index is 2, so the album opens; after a third
				// returns index is 3 and further taps only show the toast.
				if(index < 3){
					// Request code 4 must match the check in onActivityResult, or returned images
					// are ignored.
					AlbumActivity.launchMeForResult(UserServiceRefundFragment.this, 4);
				}else{
					showToast("最多只能选择三张");
				}
			}
			
		});
		
		return view;
	}
	
	/**
	 * Reason names for the state last picked; replaced on each state selection and copied into
	 * why_list.
	 */
	String whyname[];
	public void showWindow(View position, final TextView txt){
		
        // A fresh content view, list and PopupWindow are built on every call rather than reused.
        state_layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mypinner_dropdown, null);
        state_listView = (ListView) state_layout.findViewById(R.id.listView);
        state_listView.setAdapter(state_adapter);
      
		
		state_popupWindow = new PopupWindow(position);
		// Width matches the state spinner so the drop-down lines up under it.
		state_popupWindow.setWidth(spinner_state.getWidth());
		state_popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		
		
		// A background together with outside-touchable and focusable lets a tap outside or the
		// back key dismiss the popup.
		state_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		state_popupWindow.setOutsideTouchable(true);
		state_popupWindow.setFocusable(true);
		
		state_popupWindow.setContentView(state_layout);
		
		state_popupWindow.showAsDropDown(position, 0, 0);
		
		
		state_popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
			}
		});
		
	    state_listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // position indexes state_list: 0 selects the not-received reason set, any other row
               // the received set. After why_list is rebuilt a new adapter wraps it, and the
               // reason text resets to its first entry.
               txt.setText(state_list.get(position));
               if(position == 0){
            	   whyname = new String[]{"快递无跟踪记录","未能按约定时间发货","虚假发货/少货","快递一直未送到","不想要了","其他"};
               }else{
            	   whyname = new String[]{"商品破损/有污渍","拍错/不喜欢/效果不好","保质期描述不符","卖家发错货","认为是假货","其他"};
               }
        		why_list.clear();
        		for (int i = 0; i < whyname.length; i++) {
        			why_list.add(whyname[i]);
        		}
               why_adapter = new MyspinnerAdapter(getActivity(), why_list);
               refunds_why.setText((String) why_adapter.getItem(0));
               state_popupWindow.dismiss();
               // Cleared after dismiss; the next showWindow call creates a new one.
               state_popupWindow = null;
			}
			
		});
		// The reason spinner gets its click listener only here, the first time the state drop-down
		// is opened; each later call replaces it with an equivalent one.
		spinner_why.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showwhyWindow(spinner_why, refunds_why);
				
			}
			
		});
	}
	
	public void showwhyWindow(View position, final TextView txt){

        why_layout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mypinner_dropdown, null);
        why_listView = (ListView) why_layout.findViewById(R.id.listView);
        // Uses why_adapter as last built by a state selection in showWindow.
        why_listView.setAdapter(why_adapter);
		
        why_popupWindow = new PopupWindow(position);
		// Width matches the reason spinner, as the state popup does for its own spinner.
		why_popupWindow.setWidth(spinner_why.getWidth());
		why_popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		why_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		why_popupWindow.setOutsideTouchable(true);
		why_popupWindow.setFocusable(true);
		
		why_popupWindow.setContentView(why_layout);
		
		why_popupWindow.showAsDropDown(position, 0, 0);
		
		
		why_popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		
	    why_listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // position indexes why_list, which holds the reasons for the currently chosen
               // state.
               txt.setText(why_list.get(position));
               why_popupWindow.dismiss();
               why_popupWindow = null;
			}
			
		});
	}
	
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
        
        // Only album results for request code 4 that came back OK are handled; the returned path
        // is stored both as url, which the thumbnail loads, and as path.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK)
        {
            ImageInfo mImage = new ImageInfo();
            mImage.url = data.getStringExtra("path");
            mImage.path = data.getStringExtra("path");
            // Added to the adapter and the parallel list before index is counted, keeping all
            // three in step.
            selected_list_adapter.addItem(new SelectedImageItem(mImage));
            selected_image_list.add(mImage);
            index++;
        }
    }
    
	/**
	 * One thumbnail in the horizontal selected list, holding the image it shows and offering a
	 * cancel button that removes it.
	 */
	private class SelectedImageItem extends AbsAdapterItem {
		
		private ImageInfo mImage;
		
		public SelectedImageItem(ImageInfo image) {
			this.mImage = image;
		}
		
		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "user_service_refunds_image");
			View view = View.inflate(getAttachedActivity(), layout, null);
			return view;
		}

		@Override
		public void onUpdateView(View view, final int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image_cancel");
			View image_cancel = view.findViewById(id);
			image_cancel.setOnClickListener(new OnClickListener()
			{
                @Override
                public void onClick(View v)
                {
                    selected_list_adapter.removeItem(position);
                    selected_image_list.remove(mImage);
                    index--;
                }
			});
		}
		
		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			// Loads from mImage.url, which onActivityResult set to the album path, decoded to fit
			// the view's rectangle.
			image.setImageDataSource(mImage.url, null, BitmapLoader.DecodeMode.FIT_RECT);
			image.startImageLoad();
		}
		
		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView image = (ExtendImageView) view.findViewById(id);
			// Releases the bitmap when the view's resources are recycled, pairing with the load in
			// onLoadViewResource.
			image.recyleBitmapImage();
		}
	}
}
