// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.extend.R;

/**
 * A slider from 0 to 100: a track, the filled part and a thumb, drawn under its child views.
 * Horizontal. Layout attribute: changeProgressMode none or slide (default: a drag moves the thumb).
 * A touch only starts the drag here: the owner told by onTouchEventActionStart receives the
 * gesture and hands it on through setTouchPointF, onTouchEventActionMove and
 * onTouchEventActionFinish, so a scrolling parent does not take it over.
 */
public class ProgressBar extends FrameLayout {

    public enum ChangeProgressMode {
        NONE, SLIDE
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(ProgressBar progressBar, float progress);
    }

    public interface OnTouchEventActionListener {
        void onTouchEventActionStart(ProgressBar progressBar);

        void onTouchEventActionMove(ProgressBar progressBar);

        void onTouchEventActionFinish(ProgressBar progressBar);
    }

    private ChangeProgressMode mChangeProgressMode;
    private float mProgress;
    private boolean mSliderVisible = true;
    private final PointF mTouchPoint = new PointF();
    private final Drawable mBackground;
    private final Drawable mProgressDrawable;
    private final Drawable mThumb;
    private OnProgressChangedListener mOnProgressChangedListener;
    private OnTouchEventActionListener mOnTouchEventActionListener;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
        mChangeProgressMode = ChangeProgressMode.values()[a.getInt(R.styleable.ProgressBar_changeProgressMode, 1)];
        a.recycle();
        mBackground = context.getDrawable(R.drawable.default_progress_bg);
        mProgressDrawable = context.getDrawable(R.drawable.default_progress);
        mThumb = context.getDrawable(R.drawable.default_progress_thumb);
        setWillNotDraw(false);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setChangeProgressMode(ChangeProgressMode mode) {
        mChangeProgressMode = mode;
    }

    public void setSliderVisible(boolean visible) {
        mSliderVisible = visible;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mOnProgressChangedListener = listener;
    }

    public void setOnTouchEventActionListener(OnTouchEventActionListener listener) {
        mOnTouchEventActionListener = listener;
    }

    /** The point that the next move is measured from, in the coordinates of the moves. */
    public void setTouchPointF(float x, float y) {
        mTouchPoint.set(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChangeProgressMode == ChangeProgressMode.NONE || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        setTouchPointF(event.getX(), event.getY());
        if (mOnTouchEventActionListener != null) {
            mOnTouchEventActionListener.onTouchEventActionStart(this);
        }
        return false;
    }

    /** Moves the progress by the distance from the last touch point. */
    public void onTouchEventActionMove(MotionEvent event) {
        float distance = event.getX() - mTouchPoint.x;
        setTouchPointF(event.getX(), event.getY());
        if (mChangeProgressMode != ChangeProgressMode.NONE) {
            changeProgress(mProgress + distance * 100 / trackLength());
        }
        if (mOnTouchEventActionListener != null) {
            mOnTouchEventActionListener.onTouchEventActionMove(this);
        }
    }

    public void onTouchEventActionFinish() {
        if (mOnTouchEventActionListener != null) {
            mOnTouchEventActionListener.onTouchEventActionFinish(this);
        }
    }

    private float trackLength() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private void changeProgress(float progress) {
        setProgress(progress);
        if (mOnProgressChangedListener != null) {
            mOnProgressChangedListener.onProgressChanged(this, mProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        int thickness = mBackground.getIntrinsicHeight() > 0 ? mBackground.getIntrinsicHeight() : bottom - top;
        top = (top + bottom - thickness) / 2;
        bottom = top + thickness;
        mBackground.setBounds(left, top, right, bottom);
        mBackground.draw(canvas);
        int x = left + (int) ((right - left) * mProgress / 100);
        int y = (top + bottom) / 2;
        mProgressDrawable.setBounds(left, top, x, bottom);
        mProgressDrawable.draw(canvas);
        if (mSliderVisible) {
            int w = mThumb.getIntrinsicWidth() > 0 ? mThumb.getIntrinsicWidth() : thickness * 2;
            int h = mThumb.getIntrinsicHeight() > 0 ? mThumb.getIntrinsicHeight() : thickness * 2;
            mThumb.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
            mThumb.draw(canvas);
        }
    }
}
