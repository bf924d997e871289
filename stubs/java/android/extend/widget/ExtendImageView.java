// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget;

import android.content.Context;
import android.extend.loader.BitmapLoader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a remote URL or a local file: setImageDataSource names the image,
 * startImageLoad has BitmapLoader fetch, decode and set it, recyleBitmapImage lets it go.
 */
public class ExtendImageView extends ImageView {
    private String mUrl;
    private Long mMTime;
    private BitmapLoader.DecodeMode mDecodeMode;
    private String mLoadedUrl;
    private boolean mAutoRecycleBitmap;

    public ExtendImageView(Context context) {
        super(context);
    }

    public ExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDataSource(String url, Long mtime, BitmapLoader.DecodeMode mode) {
        mUrl = url;
        mMTime = mtime;
        mDecodeMode = mode;
    }

    public void startImageLoad() {
        startImageLoad(true);
    }

    /** With reload false, an image already loaded from the same source is kept. */
    public void startImageLoad(boolean reload) {
        if (TextUtils.isEmpty(mUrl) || (!reload && mUrl.equals(mLoadedUrl))) {
            return;
        }
        mLoadedUrl = mUrl;
        BitmapLoader.getInstance().loadBitmap(getContext(), mUrl, mMTime, mDecodeMode, this);
    }

    /**
     * Drops the shown bitmap. It is not recycled here: BitmapLoader may still hold it in its
     * cache, and it is freed once nothing refers to it.
     */
    public void recyleBitmapImage() {
        mLoadedUrl = null;
        setImageDrawable(null);
    }

    /** With true, the bitmap is dropped when the view leaves the window. */
    public void setAutoRecyleBitmap(boolean autoRecycle) {
        mAutoRecycleBitmap = autoRecycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAutoRecycleBitmap) {
            recyleBitmapImage();
        }
    }
}
