// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around a scrolling view: dragging down while the content is at its top (or
 * up while it is at its end) moves the content with the finger; letting go past the threshold
 * asks the listener to refresh (or to load more). Further pulls wait for onRefreshComplete.
 */
public class PullView<V extends View> extends FrameLayout {

    public interface OnPullListener {
        void onPullRefresh();

        void onPullLoadMore();
    }

    private final V mContent;
    private final int mTouchSlop;
    private final float mThreshold;
    private OnPullListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullView(Context context, V content) {
        super(context);
        mContent = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * getResources().getDisplayMetrics().density;
    }

    public V getPullContentView() {
        return mContent;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mContent.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            return false;
        }
        if (mRefreshing || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = event.getY() - mDownY;
        return (dy > mTouchSlop && !mContent.canScrollVertically(-1))
                || (dy < -mTouchSlop && !mContent.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    mContent.setTranslationY(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                mContent.setTranslationY(0);
                if (!mRefreshing && mListener != null && Math.abs(dy) > mThreshold) {
                    mRefreshing = true;
                    if (dy > 0) {
                        mListener.onPullRefresh();
                    } else {
                        mListener.onPullLoadMore();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mContent.setTranslationY(0);
                break;
        }
        return true;
    }
}
