// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

/**
 * The adapter of GridView and ScrollGridView; ScrollListView takes it too.
 */
public class BaseGridAdapter<T extends AbsAdapterItem> extends BaseAdapter<T> {
}
