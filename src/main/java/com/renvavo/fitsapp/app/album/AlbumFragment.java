/*
 * Scans the device's external image store, groups images into albums by folder (bucket) id, and
 * shows one album per row in a single-column grid. onCreateView sets up the grid and adapter, then
 * starts the scan off the main thread, and each album found becomes an AlbumAdapterItem. An item
 * shows the album name with its photo count and loads its first photo's mini thumbnail on a worker
 * thread, posting the bitmap back to the main handler. Clicking an item opens a PhotoListFragment
 * for that album.
 */
package com.renvavo.fitsapp.app.album;

import android.database.Cursor;
import android.extend.app.fragment.BaseFragment;
import android.extend.data.BaseData;
import android.extend.util.AndroidUtils;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollGridView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.renvavo.fitsapp.app.album.PhotoListFragment.PhotoData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumFragment extends BaseFragment {
	private ScrollGridView mAlbumView;
	private BaseGridAdapter<AbsAdapterItem> mAlbumAdapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "album_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		int id = ResourceUtil.getId(getAttachedActivity(), "grid");
		mAlbumView = (ScrollGridView) view.findViewById(id);
		mAlbumAdapter = new BaseGridAdapter<AbsAdapterItem>();
		mAlbumView.setAdapter(mAlbumAdapter);
		// One column makes each album fill a whole row; the same 5 dp, converted to pixels, is
		// used for the dividers and the padding.
		mAlbumView.setNumColumns(1);
		int space = AndroidUtils.dp2px(getAttachedActivity(), 5);
		mAlbumView.setVerticalDividerWidth(space);
		mAlbumView.setHorizontalDividerHeight(space);
		mAlbumView.setPadding(space, space, space, space);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				makePhotoAlbumItems();
			}
		}).start();
		
		return view;
	}
	
	/**
	 * Runs the scan on a new thread and appends one AlbumAdapterItem per album, in the order
	 * getPhotoAlbum returns them.
	 */
	private void makePhotoAlbumItems(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<AlbumData> list = getPhotoAlbum();
				for (AlbumData data : list) {
					mAlbumAdapter.addItem(new AlbumAdapterItem(data));
				}
			}
		}).start();
	}
	
	/**
	 * Each album record is created only once per bucket_id, kept in albumMap, and later images of
	 * that bucket are appended to it. For example, three images, two in bucket A and one in B,
	 * give two albums: A with 2 photos and B with 1.
	 */
	private List<AlbumData> getPhotoAlbum(){
		List<AlbumData> albumList = new ArrayList<AlbumData>();
		
		Map<String, AlbumData> albumMap = new HashMap<String, AlbumData>();
		
		// A null projection asks for every column of the external images table; only _ID,
		// BUCKET_ID, BUCKET_DISPLAY_NAME and DATA are read below.
		Cursor cursor = Media.query(
				getAttachedActivity().getContentResolver(),
				Media.EXTERNAL_CONTENT_URI, null);

		// 照片的编号
		String _id;

		// 照片所在的文件夹的编号
		String bucket_id;

		// 照片所在的文件夹的名字
		String bucket_display_name;

		// 照片在SDCard中的路径
		String image_path;

		// 遍历所有的照片
		while (cursor.moveToNext()) {
			// 获取照片的编号
			_id = cursor.getString(cursor.getColumnIndex(Media._ID));
			// 获取这张照片所在的文件夹的编号
			bucket_id = cursor
					.getString(cursor.getColumnIndex(Media.BUCKET_ID));
			// 获取文件夹的名字
			bucket_display_name = cursor.getString(cursor
					.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
			// 获取照片在SDCard中的路径
			image_path = cursor.getString(cursor.getColumnIndex(Media.DATA));

			// 根据文件夹的编号，查找当前文件夹是否已经被遍历过
			if (!albumMap.containsKey(bucket_id)) {
				// The first image seen in a bucket sets the album's name and folder path (the
				// parent directory of that image's file); later images of the bucket do not change
				// them.
				AlbumData pa = new AlbumData();
				pa.id = bucket_id;
				pa.name = bucket_display_name;
				File file = new File(image_path);
				pa.path = file.getParent();// 获取照片所在的文件夹路径

				// 把当前照片添加到文件夹中
				pa.photoList.add(new PhotoData(Integer.valueOf(_id), image_path));
				// 把当前文件夹添加到文件夹HashSet中
				albumMap.put(bucket_id, pa);
			} else {
				// 文件夹已经遍历过，只把当前照片添加到文件夹中
				AlbumData pa = albumMap.get(bucket_id);
				// _ID is parsed as an int so that PhotoData, and later the thumbnail lookup, can
				// use it as a numeric id.
				pa.photoList.add(new PhotoData(Integer.valueOf(_id), image_path));
			}
		}
		cursor.close();
		// Walking the HashMap's key set means albums come out in hash order, not in cursor order
		// or by name.
		Iterable<String> it = albumMap.keySet();
		for (String key : it) {
			albumList.add(albumMap.get(key));
		}
		return albumList;
	}
	
	/**
	 * Every album that getPhotoAlbum builds holds at least one photo, because it is created
	 * together with its first photo; onLoadViewResource relies on this when it reads element 0.
	 */
	public static class AlbumData extends BaseData implements Serializable {
		private static final long serialVersionUID = 2838135570871922734L;

		public String id;
		public String name;
		public String path;
		public List<PhotoData> photoList = new ArrayList<PhotoData>();
	}
	
	/**
	 * Binds one AlbumData to a grid cell: it inflates the cell, sets its text, loads and recycles
	 * its thumbnail, and handles the click.
	 */
	public class AlbumAdapterItem extends AbsAdapterItem {
		private AlbumData mPhotoAlbum;
		public AlbumAdapterItem(AlbumData data) {
			mPhotoAlbum = data;
		}

		@Override
		public View onCreateView(int position,
				ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "album_item");
			View view = View.inflate(getAttachedActivity(),
					layout, null);
			
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ExtendImageView imageView = (ExtendImageView) view.findViewById(id);
			// CENTER_CROP fills the square cell, cropping whatever part of the thumbnail does not
			// fit.
			imageView.setScaleType(ScaleType.CENTER_CROP);
			
			return view;
		}

		@Override
		public void onUpdateView(View view, int position,
				ViewGroup parent) {
			
			int id = ResourceUtil.getId(getAttachedActivity(), "text");
			TextView textView = (TextView) view.findViewById(id);
			// Shows the album name and its photo count, for example "Camera(12)".
			textView.setText(mPhotoAlbum.name + "(" + mPhotoAlbum.photoList.size() + ")");
		}

		@Override
		public void onLoadViewResource(View view, int position,
				ViewGroup parent) {
			final int id = ResourceUtil.getId(getAttachedActivity(), "image");
			final ImageView imageView = (ImageView) view.findViewById(id);
			// The tag, keyed by the view id, records which album this ImageView is showing now;
			// the posted runnable compares it, so a view that has since been rebound to another
			// album ignores a thumbnail that arrives late.
			imageView.setTag(id, mPhotoAlbum);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The album's first photo, in cursor order, is used as its cover.
						int origId = mPhotoAlbum.photoList.get(0).id;
						
						// The thumbnail is fetched on a worker thread because it goes through the
						// content resolver and may be slow.
						final Bitmap bitmap = Thumbnails.getThumbnail(
								getAttachedActivity().getContentResolver(),
								origId, Thumbnails.MINI_KIND, null);
						
						// The bitmap is set through the main handler because views may only be
						// changed on the UI thread.
						AndroidUtils.MainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (imageView.getTag(id) == mPhotoAlbum) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
					} catch (Throwable e) {
						// Any failure is only printed; the cell keeps whatever image it had.
						e.printStackTrace();
					}
				}
			}).start(); 
			
		}

		@Override
		public void onRecycleViewResource(View view, int position,
				ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ImageView imageView = (ImageView) view.findViewById(id);
			// Frees the cell's image when the adapter recycles the view.
			ViewTools.recycleImageView(imageView);
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
			// Opens the photo list for this album on top of the current screen.
			add(getActivity(), new PhotoListFragment(mPhotoAlbum), true);
		}

	}
}
