/*
 * Response listing try-on backgrounds, each with an id, a title and two images, small_src and src,
 * inside background_list; pageInfo describes the page returned.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.renvavo.fitsapp.data.ImageInfo;
import com.renvavo.fitsapp.data.PageInfo;

public class TryonBackgroundsResponse extends BaseResponse {
	
	public static class Background extends BaseData {
		public String id;
		public String title;
		public ImageInfo small_src;
		public ImageInfo src;
	}
	
	public static class BackgroundList extends BaseData {
		public Background[] background_list;
	}
	
	public BackgroundList datas;
	
	public PageInfo pageInfo;
}
