// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.waterfall;

import android.content.Context;
import android.extend.loader.BitmapLoader;
import android.extend.widget.ExtendImageView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.extend.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A waterfall cell inflated from a layout whose ExtendImageView "image" shows
 * WaterfallData.imageUrl at the image's aspect ratio; a tap hands the data to the listener.
 */
public abstract class WaterfallAdapterItem extends AbsAdapterItem {

    public interface OnItemClickListener {
        void onItemClick(View adapterView, ViewGroup parent, View view, int position, WaterfallData data);
    }

    public static class WaterfallData {
        public String imageUrl;
        public int imageWidth;
        public int imageHeight;
        public long imageMTime;
        private final Map<String, Object> mData = new HashMap<String, Object>();

        public void putData(String key, Object value) {
            mData.put(key, value);
        }

        public Object getData(String key) {
            return mData.get(key);
        }
    }

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected WaterfallData mData;
    private final int mLayoutResID;
    private final OnItemClickListener mListener;

    public WaterfallAdapterItem(Context context, WaterfallData data, int layoutResID) {
        this(context, data, layoutResID, null);
    }

    public WaterfallAdapterItem(Context context, WaterfallData data, int layoutResID, OnItemClickListener listener) {
        mContext = context;
        mData = data;
        mLayoutResID = layoutResID;
        mListener = listener;
    }

    @Override
    public View onCreateView(int position, ViewGroup parent) {
        return View.inflate(mContext, mLayoutResID, null);
    }

    @Override
    public void onUpdateView(View view, int position, ViewGroup parent) {
        View image = view.findViewById(R.id.image);
        if (image instanceof ExtendImageView) {
            ((ExtendImageView) image).setImageDataSource(mData.imageUrl, mData.imageMTime, BitmapLoader.DecodeMode.FIT_WIDTH);
        }
    }

    @Override
    public void onLoadViewResource(View view, int position, ViewGroup parent) {
        View image = view.findViewById(R.id.image);
        if (image instanceof ExtendImageView) {
            ((ExtendImageView) image).startImageLoad();
        }
    }

    @Override
    public void onRecycleViewResource(View view, int position, ViewGroup parent) {
        View image = view.findViewById(R.id.image);
        if (image instanceof ExtendImageView) {
            ((ExtendImageView) image).recyleBitmapImage();
        }
    }

    @Override
    public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemClick(adapterView, parent, view, position, mData);
        }
    }

    /** Gives the image the height that keeps its aspect ratio in a column of that width. */
    void fitImage(View view, int columnWidth) {
        View image = view.findViewById(R.id.image);
        if (image != null && mData.imageWidth > 0 && mData.imageHeight > 0) {
            image.getLayoutParams().height = columnWidth * mData.imageHeight / mData.imageWidth;
        }
    }
}
