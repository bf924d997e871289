// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A row of AbsAdapterItems that scrolls sideways; each cell is as wide as its content.
 */
public class HorizontalScrollListView extends HorizontalScrollView {
    private final GridView mList;

    public HorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new GridView(context);
        mList.mHorizontal = true;
        addView(mList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseAdapter<? extends AbsAdapterItem> adapter) {
        mList.setItemAdapter(adapter);
    }

    public void setVerticalDividerWidth(int width) {
        mList.setVerticalDividerWidth(width);
    }
}
