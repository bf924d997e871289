/*
 * Builds a three-column grid from the album's photoList, one adapter item per photo, and ties each
 * grid cell's life to its thumbnail. A cell is inflated once, its MediaStore mini thumbnail is
 * decoded on a new thread whenever the adapter loads the cell's resources, and the image is
 * recycled when the adapter releases them. A tap sets RESULT_OK with the photo's path on the
 * hosting activity and finishes it. The album comes only from the constructor, so mAlbum must be
 * non-null before onCreateView runs.
 */
package com.renvavo.fitsapp.app.album;

import android.app.Activity;
import android.content.Intent;
import android.extend.app.fragment.BaseFragment;
import android.extend.util.AndroidUtils;
import android.extend.util.ResourceUtil;
import android.extend.util.ViewTools;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseGridAdapter;
import android.extend.widget.adapter.ScrollGridView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.Serializable;

/**
 * The photos of one album in a grid; tapping one ends the activity with its path in the extra
 * "path".
 */
public class PhotoListFragment extends BaseFragment {

	/**
	 * Serializable because AlbumFragment.AlbumData, which holds these, is.
	 */
	public static class PhotoData implements Serializable {
		/**
		 * Fixed, so serialized PhotoData stays readable as long as its fields stay the same.
		 */
		private static final long serialVersionUID = 1L;

		/** MediaStore image id, used for the thumbnail. */
		public int id;
		public String path;

		public PhotoData(int id, String path) {
			this.id = id;
			this.path = path;
		}
	}

	/**
	 * Set only by the constructor and read once, in onCreateView, which walks its photoList.
	 */
	private AlbumFragment.AlbumData mAlbum;

	public PhotoListFragment(AlbumFragment.AlbumData album) {
		mAlbum = album;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout is chosen before super.onCreateView is called, and the grid is then looked up
		// in the view that call returns.
		mLayoutResID = ResourceUtil.getLayoutId(getAttachedActivity(), "photo_list_layout");
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int id = ResourceUtil.getId(getAttachedActivity(), "grid");
		ScrollGridView photoView = (ScrollGridView) view.findViewById(id);
		BaseGridAdapter<AbsAdapterItem> adapter = new BaseGridAdapter<AbsAdapterItem>();
		photoView.setAdapter(adapter);
		photoView.setNumColumns(3);
		// The same 5 dp gap serves as both dividers and the padding, so the space between cells
		// equals the border around the grid.
		int space = AndroidUtils.dp2px(getAttachedActivity(), 5);
		photoView.setVerticalDividerWidth(space);
		photoView.setHorizontalDividerHeight(space);
		photoView.setPadding(space, space, space, space);

		// Items are added in list order, so grid position i shows photoList element i; an empty
		// album gives an empty grid.
		for (PhotoData photo : mAlbum.photoList) {
			adapter.addItem(new PhotoAdapterItem(photo));
		}
		return view;
	}

	private class PhotoAdapterItem extends AbsAdapterItem {
		private PhotoData mPhoto;

		public PhotoAdapterItem(PhotoData photo) {
			mPhoto = photo;
		}

		@Override
		public View onCreateView(int position, ViewGroup parent) {
			int layout = ResourceUtil.getLayoutId(getAttachedActivity(), "photo_list_item");
			View view = View.inflate(getAttachedActivity(), layout, null);
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			ImageView imageView = (ImageView) view.findViewById(id);
			// CENTER_CROP fills the cell with the thumbnail and crops what overflows, whatever the
			// photo's shape.
			imageView.setScaleType(ScaleType.CENTER_CROP);
			return view;
		}

		/**
		 * Nothing to refresh here: the cell's only content, the thumbnail, is set in
		 * onLoadViewResource.
		 */
		@Override
		public void onUpdateView(View view, int position, ViewGroup parent) {
		}

		@Override
		public void onLoadViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			final ImageView imageView = (ImageView) view.findViewById(id);
			// As in AlbumFragment, the thumbnail is decoded on a worker thread and shown on the
			// main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Any error while decoding is caught below and only logged, so a photo
						// without a thumbnail leaves its cell empty instead of stopping the grid.
						final Bitmap bitmap = Thumbnails.getThumbnail(getAttachedActivity().getContentResolver(),
								mPhoto.id, Thumbnails.MINI_KIND, null);
						AndroidUtils.MainHandler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		@Override
		public void onRecycleViewResource(View view, int position, ViewGroup parent) {
			int id = ResourceUtil.getId(getAttachedActivity(), "image");
			// Frees the thumbnail when the adapter lets go of this cell's resources.
			ViewTools.recycleImageView((ImageView) view.findViewById(id));
		}

		@Override
		public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
			Intent data = new Intent();
			data.putExtra("path", mPhoto.path);
			// The result goes to whoever started the hosting activity for a result, such as the
			// fragment that called AlbumActivity.launchMeForResult.
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}
}
