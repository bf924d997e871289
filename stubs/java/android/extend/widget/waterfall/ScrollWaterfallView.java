// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.waterfall;

import android.content.Context;
import android.extend.widget.adapter.AbsAdapterItem;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A WaterfallView that scrolls (a WaterfallView in a ScrollView).
 */
public class ScrollWaterfallView extends ScrollView {
    private final WaterfallView mWaterfall;
    private Runnable mOnScrollEndListener;

    public ScrollWaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWaterfall = new WaterfallView(context);
        addView(mWaterfall, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(BaseWaterfallAdapter<? extends AbsAdapterItem> adapter) {
        mWaterfall.setAdapter(adapter);
    }

    public void setVerticalDividerWidth(int width) {
        mWaterfall.setVerticalDividerWidth(width);
    }

    public void setHorizontalDividerHeight(int height) {
        mWaterfall.setHorizontalDividerHeight(height);
    }

    /** Runs when the user scrolls down to the end of the waterfall. */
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
