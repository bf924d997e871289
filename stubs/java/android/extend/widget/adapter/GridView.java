// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A grid that grows to its content and shows the AbsAdapterItems of its adapter: each item
 * creates its view once and binds it after every data change; the items whose cells are on
 * screen load their resources, the others recycle them. Cells are as wide as a column.
 * The lists (ScrollListView, HorizontalScrollListView) and the waterfall are built on it.
 */
public class GridView extends ViewGroup {
    private BaseAdapter<? extends AbsAdapterItem> mAdapter;
    private final List<AbsAdapterItem> mItems = new ArrayList<AbsAdapterItem>();
    private final Map<AbsAdapterItem, View> mViews = new HashMap<AbsAdapterItem, View>();
    private final Set<View> mLoaded = new HashSet<View>();
    private int mColumns = 1;
    private int mVerticalDivider;
    private int mHorizontalDivider;
    private int mSelection = -1;
    private boolean mRebindPending;
    private int[] mLeft = new int[0];
    private int[] mTop = new int[0];
    private final Rect mVisible = new Rect();
    private final Paint mPaint = new Paint();
    /** Colour of the gaps between rows (set by ScrollListView). */
    int mDividerColor;
    /** One row of cells as wide as their content (HorizontalScrollListView). */
    boolean mHorizontal;
    /** Each cell goes under the shortest column (WaterfallView). */
    protected boolean mWaterfall;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Callers add items one by one: bind once, after the last change of this turn.
            if (!mRebindPending) {
                mRebindPending = true;
                post(mRebind);
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mRebind = new Runnable() {
        @Override
        public void run() {
            if (mRebindPending) {
                rebind();
            }
        }
    };

    private final Runnable mCompute = new Runnable() {
        @Override
        public void run() {
            computeVisibleContent();
        }
    };

    private class Watcher implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onGlobalLayout() {
            computeVisibleContent();
        }

        @Override
        public void onScrollChanged() {
            computeVisibleContent();
        }
    }
    private final Watcher mWatcher = new Watcher();

    public GridView(Context context) {
        super(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseGridAdapter<? extends AbsAdapterItem> adapter) {
        setItemAdapter(adapter);
    }

    protected void setItemAdapter(BaseAdapter<? extends AbsAdapterItem> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebind();
    }

    public void setNumColumns(int columns) {
        mColumns = Math.max(1, columns);
        requestLayout();
    }

    public void setVerticalDividerWidth(int width) {
        mVerticalDivider = width;
        requestLayout();
    }

    public void setHorizontalDividerHeight(int height) {
        mHorizontalDivider = height;
        requestLayout();
    }

    /** Marks the cell at position selected and tells its item. */
    public void setSelection(int position) {
        if (mRebindPending) {
            rebind();
        }
        mSelection = position;
        for (int i = 0; i < mItems.size(); i++) {
            mViews.get(mItems.get(i)).setSelected(i == position);
        }
        if (position >= 0 && position < mItems.size()) {
            AbsAdapterItem item = mItems.get(position);
            item.onItemSelected(this, this, mViews.get(item), position, position);
        }
    }

    /** Loads now, or after the pending layout, the items whose cells are on screen. */
    protected void notifyVisibleContent(boolean immediately) {
        if (immediately) {
            computeVisibleContent();
        } else {
            removeCallbacks(mCompute);
            post(mCompute);
        }
    }

    /** Lets a subclass fit a cell to the column width before it is measured. */
    protected void onMeasureItem(AbsAdapterItem item, View view, int columnWidth) {
    }

    private void rebind() {
        mRebindPending = false;
        List<AbsAdapterItem> items = new ArrayList<AbsAdapterItem>();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            items.add(mAdapter.getItem(i));
        }
        Set<AbsAdapterItem> kept = new HashSet<AbsAdapterItem>(items);
        for (int i = 0; i < mItems.size(); i++) {
            AbsAdapterItem item = mItems.get(i);
            if (!kept.contains(item)) {
                View view = mViews.remove(item);
                if (mLoaded.remove(view)) {
                    item.onRecycleViewResource(view, i, this);
                }
                removeView(view);
            }
        }
        mItems.clear();
        mItems.addAll(items);
        for (int i = 0; i < count; i++) {
            final AbsAdapterItem item = items.get(i);
            View view = mViews.get(item);
            if (view == null) {
                view = item.onCreateView(i, this);
                mViews.put(item, view);
                addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = mItems.indexOf(item);
                        item.onItemClick(GridView.this, GridView.this, v, position, position);
                    }
                });
            }
            item.onUpdateView(view, i, this);
            view.setSelected(i == mSelection);
        }
        requestLayout();
        invalidate();
    }

    private void computeVisibleContent() {
        updateLoaded(isShown() && getLocalVisibleRect(mVisible));
    }

    /** Loads the items whose cells lie in mVisible (none unless shown) and recycles the others. */
    private void updateLoaded(boolean shown) {
        for (int i = 0; i < mItems.size(); i++) {
            AbsAdapterItem item = mItems.get(i);
            View v = mViews.get(item);
            boolean visible = shown && v.getVisibility() == VISIBLE
                    && v.getLeft() <= mVisible.right && v.getRight() >= mVisible.left
                    && v.getTop() <= mVisible.bottom && v.getBottom() >= mVisible.top;
            if (visible && mLoaded.add(v)) {
                item.onLoadViewResource(v, i, this);
            } else if (!visible && mLoaded.remove(v)) {
                item.onRecycleViewResource(v, i, this);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mWatcher);
        getViewTreeObserver().addOnScrollChangedListener(mWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mWatcher);
        getViewTreeObserver().removeOnScrollChangedListener(mWatcher);
        updateLoaded(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = mItems.size();
        if (mLeft.length < n) {
            mLeft = new int[n];
            mTop = new int[n];
        }
        int width;
        int height;
        if (mHorizontal) {
            int x = getPaddingLeft();
            int maxHeight = 0;
            for (int i = 0; i < n; i++) {
                View v = mViews.get(mItems.get(i));
                if (v.getVisibility() == GONE) {
                    continue;
                }
                measureChild(v, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                mLeft[i] = x;
                mTop[i] = getPaddingTop();
                x += v.getMeasuredWidth() + mVerticalDivider;
                maxHeight = Math.max(maxHeight, v.getMeasuredHeight());
            }
            width = (x > getPaddingLeft() ? x - mVerticalDivider : x) + getPaddingRight();
            height = maxHeight + getPaddingTop() + getPaddingBottom();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            int columnWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()
                    - (mColumns - 1) * mVerticalDivider) / mColumns);
            int[] columnTop = new int[mColumns];
            Arrays.fill(columnTop, getPaddingTop());
            int rowTop = getPaddingTop();
            int bottom = getPaddingTop();
            int k = 0;
            for (int i = 0; i < n; i++) {
                AbsAdapterItem item = mItems.get(i);
                View v = mViews.get(item);
                if (v.getVisibility() == GONE) {
                    continue;
                }
                onMeasureItem(item, v, columnWidth);
                int h = v.getLayoutParams().height;
                v.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int column;
                if (mWaterfall) {
                    column = 0;
                    for (int c = 1; c < mColumns; c++) {
                        if (columnTop[c] < columnTop[column]) {
                            column = c;
                        }
                    }
                    mTop[i] = columnTop[column];
                } else {
                    column = k % mColumns;
                    if (column == 0 && k > 0) {
                        rowTop = bottom + mHorizontalDivider;
                    }
                    mTop[i] = rowTop;
                }
                mLeft[i] = getPaddingLeft() + column * (columnWidth + mVerticalDivider);
                columnTop[column] = mTop[i] + v.getMeasuredHeight() + mHorizontalDivider;
                bottom = Math.max(bottom, mTop[i] + v.getMeasuredHeight());
                k++;
            }
            height = bottom + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = Math.min(mItems.size(), mLeft.length);
        for (int i = 0; i < n; i++) {
            View v = mViews.get(mItems.get(i));
            if (v.getVisibility() != GONE) {
                v.layout(mLeft[i], mTop[i], mLeft[i] + v.getMeasuredWidth(), mTop[i] + v.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDividerColor != 0 && mHorizontalDivider > 0 && mColumns == 1 && !mHorizontal) {
            mPaint.setColor(mDividerColor);
            for (int i = 1; i < mItems.size(); i++) {
                View v = mViews.get(mItems.get(i));
                if (v.getVisibility() != GONE) {
                    canvas.drawRect(getPaddingLeft(), v.getTop() - mHorizontalDivider,
                            getWidth() - getPaddingRight(), v.getTop(), mPaint);
                }
            }
        }
    }
}
