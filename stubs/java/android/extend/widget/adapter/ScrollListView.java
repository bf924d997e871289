// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A vertical list of AbsAdapterItems that scrolls (a one-column GridView in a ScrollView).
 */
public class ScrollListView extends ScrollView {
    private final GridView mList;
    private Runnable mOnScrollEndListener;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new GridView(context);
        addView(mList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(BaseAdapter<? extends AbsAdapterItem> adapter) {
        mList.setItemAdapter(adapter);
    }

    public void setHorizontalDividerHeight(int height) {
        mList.setHorizontalDividerHeight(height);
    }

    public void setHorizontalDividerColor(int color) {
        mList.mDividerColor = color;
        mList.invalidate();
    }

    /** Runs when the user scrolls down to the end of the list. */
    public void setOnScrollEndListener(Runnable listener) {
        mOnScrollEndListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollEndListener != null && t > oldt && !canScrollVertically(1)) {
            mOnScrollEndListener.run();
        }
    }
}
