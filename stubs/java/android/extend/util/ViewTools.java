// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewTools {

    /**
     * How autoFitViewDimension sizes a view; the ratio is always width / height.
     * FIT_IN_WIDTH keeps the view's own width and sets its height, FIT_IN_PARENT_WIDTH gives it
     * the width of the view passed as parent and sets its height, FIT_IN_HEIGHT keeps its own
     * height and sets its width.
     */
    public enum FitMode {
        FIT_IN_WIDTH, FIT_IN_PARENT_WIDTH, FIT_IN_HEIGHT
    }

    /**
     * Sizes the view by the ratio from the measured side; when that side is not laid out yet, this
     * is done once it is.
     */
    public static void autoFitViewDimension(final View view, View parent, final FitMode mode, final float ratio) {
        View measured = mode == FitMode.FIT_IN_PARENT_WIDTH ? parent : view;
        int size = mode == FitMode.FIT_IN_HEIGHT ? measured.getHeight() : measured.getWidth();
        if (size > 0) {
            fit(view, mode, ratio, size);
            return;
        }
        measured.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int side = mode == FitMode.FIT_IN_HEIGHT ? bottom - top : right - left;
                if (side > 0) {
                    v.removeOnLayoutChangeListener(this);
                    // A new size is asked for after this layout pass, not inside it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            fit(view, mode, ratio, side);
                        }
                    });
                }
            }
        });
    }

    private static void fit(View view, FitMode mode, float ratio, int size) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (mode == FitMode.FIT_IN_HEIGHT) {
            lp.width = (int) (size * ratio);
        } else {
            if (mode == FitMode.FIT_IN_PARENT_WIDTH) {
                lp.width = size;
            }
            lp.height = (int) (size / ratio);
        }
        view.setLayoutParams(lp);
    }

    /** Takes the image off the view and frees its bitmap. */
    public static void recycleImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Sets the named drawable on the image view, on the main thread. */
    public static void setImageViewResourceInMainThread(final Context context, final ImageView imageView, final String name) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(ResourceUtil.getDrawableId(context, name));
            }
        });
    }
}
