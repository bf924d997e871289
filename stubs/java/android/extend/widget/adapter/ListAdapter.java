// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Adapter for a plain ListView: taps on a row go to the row's item.
 */
public class ListAdapter<T extends AbsAdapterItem> extends BaseAdapter<T> {

    public ListAdapter(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getItem(position).onItemClick(parent, parent, view, position, id);
            }
        });
    }

    public void addItem(int index, T item) {
        mItems.add(index, item);
        notifyDataSetChanged();
    }
}
