// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.waterfall;

import android.content.Context;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.GridView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two columns of cells of different heights: each cell goes under the shorter column.
 */
public class WaterfallView extends GridView {

    public WaterfallView(Context context) {
        this(context, null);
    }

    public WaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWaterfall = true;
        setNumColumns(2);
    }

    public void setAdapter(BaseWaterfallAdapter<? extends AbsAdapterItem> adapter) {
        setItemAdapter(adapter);
    }

    /** Loads the items that are on screen and recycles the others, now or after the pending layout. */
    public void notifyComputeVisibleContent(boolean immediately) {
        notifyVisibleContent(immediately);
    }

    @Override
    protected void onMeasureItem(AbsAdapterItem item, View view, int columnWidth) {
        if (item instanceof WaterfallAdapterItem) {
            ((WaterfallAdapterItem) item).fitImage(view, columnWidth);
        }
    }
}
