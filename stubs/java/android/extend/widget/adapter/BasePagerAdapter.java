// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager adapter: each page is an AbsAdapterItem, created, bound and loaded when the pager
 * shows it and recycled when the pager drops it.
 */
public class BasePagerAdapter<T extends AbsAdapterItem> extends PagerAdapter {
    private final List<T> mItems = new ArrayList<T>();
    private final Map<Object, View> mViews = new HashMap<Object, View>();

    public void addItem(T item) {
        mItems.add(item);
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
    public Object instantiateItem(ViewGroup container, int position) {
        T item = mItems.get(position);
        View view = item.onCreateView(position, container);
        item.onUpdateView(view, position, container);
        container.addView(view);
        mViews.put(item, view);
        item.onLoadViewResource(view, position, container);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = mViews.remove(object);
        container.removeView(view);
        ((AbsAdapterItem) object).onRecycleViewResource(view, position, container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mViews.get(object) == view;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mItems.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
