// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.waterfall;

import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;

/**
 * The adapter of WaterfallView and ScrollWaterfallView.
 */
public class BaseWaterfallAdapter<T extends AbsAdapterItem> extends BaseAdapter<T> {
}
