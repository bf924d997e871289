/*
 * Response listing try-on models, each holding its images and an act_list of poses, where every
 * pose carries several ImageInfo pictures plus act_zip and act_json as FileInfo entries. pageInfo
 * describes the returned page. ModelItem alone can be turned into a JSON string and back again.
 */
package com.renvavo.fitsapp.data.response;

import android.extend.data.BaseData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvavo.fitsapp.data.FileInfo;
import com.renvavo.fitsapp.data.ImageInfo;
import com.renvavo.fitsapp.data.PageInfo;

public class TryonModelsResponse extends BaseResponse {
	
	public static class PoseItem extends BaseData {
		public String act_id;
		public String model_id;
		public String act_name;
		public String act_title;
		public ImageInfo act_src;
		public ImageInfo act_small_src;
		public ImageInfo act_limbs_pic;
		public ImageInfo act_limbs_small_pic;
		public FileInfo act_zip;
		public FileInfo act_json;
	}
	
	public static class ModelItem extends BaseData {
		public String model_id;
		public String model_name;
		public String model_title;
		public String model_type;
		public ImageInfo model_src;
		public PoseItem[] act_list;

		/**
		 * Builds a fresh default Gson on each call, so no custom type adapters or naming policies
		 * apply in either direction.
		 */
		public static String toJson(ModelItem info) {
			GsonBuilder gb = new GsonBuilder();
			Gson gson = gb.create();
			return gson.toJson(info);
		}
		
		public static ModelItem fromJson(String json) {
			GsonBuilder gb = new GsonBuilder();
			Gson gson = gb.create();
			return gson.fromJson(json, ModelItem.class);
		}
	}
	
	public static class ModelList extends BaseData {
		public ModelItem[] model_list;
	}
	
	public ModelList datas;
	
	public PageInfo pageInfo;
}
