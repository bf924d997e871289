/*
 * Builds the home screen with a title bar and the recommended products list. It sets the title-bar
 * layout, lets the base class build the view, and makes the search button open a SearchFragment in
 * a new host activity. It then puts a MainRecommendProductsListFragment below the title bar.
 */
package com.renvavo.fitsapp.app.product;

import android.extend.app.fragment.BaseFragment;
import android.extend.util.ResourceUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavo.fitsapp.app.FragmentActivity;
import com.renvavo.fitsapp.app.search.SearchFragment;

public class MainRecommendProductsFragment extends BaseFragment {
	
	@Override
	public View  onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		//创建mainRecommendProductMenu的标题栏layout这是传入给fragment用来构建title view的参数
		mLayoutResID  = ResourceUtil.getLayoutId(getAttachedActivity(), "main_title_layout");
		//调用父类的onCreateView方法
		final View view = super.onCreateView(inflater, container, savedInstanceState);
				
		//给main_title_layout布局文件里的button设置监听该做的操作
		int id = ResourceUtil.getId ( getAttachedActivity(), "search_button" );
		final View main_search = view.findViewById ( id );
		main_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				FragmentActivity.launchMe( getAttachedActivity(), new SearchFragment() );
			}
		});
		
		// This runs on every onCreateView, so each time the view is rebuilt a new list fragment
		// instance is installed.
		this.replace( this, new MainRecommendProductsListFragment(), false );
		return view;
	}
}
