// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row or cell of the library's lists: it creates its view once, binds it on every data
 * change, loads its resources while the view is visible and frees them when it is not.
 */
public abstract class AbsAdapterItem {

    public abstract View onCreateView(int position, ViewGroup parent);

    public abstract void onUpdateView(View view, int position, ViewGroup parent);

    public abstract void onLoadViewResource(View view, int position, ViewGroup parent);

    public abstract void onRecycleViewResource(View view, int position, ViewGroup parent);

    public void onItemClick(View adapterView, ViewGroup parent, View view, int position, long id) {
    }

    public void onItemSelected(View adapterView, ViewGroup parent, View view, int position, long id) {
    }
}
