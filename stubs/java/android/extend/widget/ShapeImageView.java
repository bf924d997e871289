// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.extend.R;

/**
 * An ExtendImageView clipped to a shape (layout attributes): imageShape circle (default), oval
 * or roundRect with radiusX/radiusY; clipType start, center (default) or end places the circle
 * along the longer side of the view.
 */
public class ShapeImageView extends ExtendImageView {
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_OVAL = 1;
    private static final int CLIP_START = 0;
    private static final int CLIP_CENTER = 1;

    private final int mShape;
    private final int mClipType;
    private final float mRadiusX;
    private final float mRadiusY;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        mShape = a.getInt(R.styleable.ShapeImageView_imageShape, SHAPE_CIRCLE);
        mClipType = a.getInt(R.styleable.ShapeImageView_clipType, CLIP_CENTER);
        mRadiusX = a.getDimension(R.styleable.ShapeImageView_radiusX, 0);
        mRadiusY = a.getDimension(R.styleable.ShapeImageView_radiusY, mRadiusX);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        if (mShape == SHAPE_CIRCLE) {
            float d = Math.min(w, h);
            float offset = mClipType == CLIP_START ? 0 : mClipType == CLIP_CENTER ? (Math.max(w, h) - d) / 2 : Math.max(w, h) - d;
            if (w > h) {
                mRect.set(offset, 0, offset + d, d);
            } else {
                mRect.set(0, offset, d, offset + d);
            }
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            mRect.set(0, 0, w, h);
            if (mShape == SHAPE_OVAL) {
                mPath.addOval(mRect, Path.Direction.CW);
            } else {
                mPath.addRoundRect(mRect, mRadiusX, mRadiusY, Path.Direction.CW);
            }
        }
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
