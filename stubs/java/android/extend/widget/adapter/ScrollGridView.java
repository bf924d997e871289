// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A GridView that scrolls (a GridView in a ScrollView).
 */
public class ScrollGridView extends ScrollView {
    private final GridView mGrid;

    public ScrollGridView(Context context) {
        this(context, null);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new GridView(context);
        addView(mGrid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(BaseGridAdapter<? extends AbsAdapterItem> adapter) {
        mGrid.setAdapter(adapter);
    }

    public void setNumColumns(int columns) {
        mGrid.setNumColumns(columns);
    }

    public void setVerticalDividerWidth(int width) {
        mGrid.setVerticalDividerWidth(width);
    }

    public void setHorizontalDividerHeight(int height) {
        mGrid.setHorizontalDividerHeight(height);
    }
}
