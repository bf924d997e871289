// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds AbsAdapterItems; every change notifies the views that show the adapter.
 */
public class BaseAdapter<T extends AbsAdapterItem> extends android.widget.BaseAdapter {
    protected final List<T> mItems = new ArrayList<T>();

    public void addItem(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        if (mItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Used by AdapterViews (ListView): a recycled row is bound again by the item it now shows. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView != null ? convertView : item.onCreateView(position, parent);
        item.onUpdateView(view, position, parent);
        item.onLoadViewResource(view, position, parent);
        return view;
    }
}
