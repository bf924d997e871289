// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of MenuView tabs (its MenuView children and those added later): one menu at most is
 * selected; a tap or setCurrentMenu selects one and tells the listener.
 */
public class MenuBar extends LinearLayout {

    public interface OnMenuListener {
        void onMenuSelected(MenuBar menuBar, MenuView menuView, int menuIndex);

        void onMenuUnSelected(MenuBar menuBar, MenuView menuView, int menuIndex);
    }

    private final List<MenuView> mMenus = new ArrayList<MenuView>();
    private int mCurrent = -1;
    private boolean mAllowRepeatClick;
    private OnMenuListener mListener;

    private final OnClickListener mMenuClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setCurrentMenu(mMenus.indexOf(v));
        }
    };

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuView) {
                register((MenuView) getChildAt(i));
            }
        }
    }

    private void register(MenuView menu) {
        mMenus.add(menu);
        menu.setOnClickListener(mMenuClick);
    }

    public void addMenu(MenuView menu) {
        addView(menu);
        register(menu);
    }

    public MenuView getMenu(int index) {
        return mMenus.get(index);
    }

    public int getMenuCount() {
        return mMenus.size();
    }

    public void removeMenu(int index) {
        if (index == mCurrent) {
            mCurrent = -1;
        } else if (index < mCurrent) {
            mCurrent--;
        }
        removeView(mMenus.remove(index));
    }

    public void removeAllMenus() {
        for (MenuView menu : mMenus) {
            removeView(menu);
        }
        mMenus.clear();
        mCurrent = -1;
    }

    /** With true, choosing the selected menu again tells the listener again. */
    public void setAllowRepeatClickMenu(boolean allow) {
        mAllowRepeatClick = allow;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }

    /** Selects the menu at index; -1 (or an index past the menus) selects none. */
    public void setCurrentMenu(int index) {
        if (index >= mMenus.size()) {
            index = -1;
        }
        if (index == mCurrent && (index < 0 || !mAllowRepeatClick)) {
            return;
        }
        int previous = mCurrent;
        mCurrent = index;
        if (previous >= 0 && previous != index) {
            MenuView menu = mMenus.get(previous);
            menu.setSelected(false);
            if (mListener != null) {
                mListener.onMenuUnSelected(this, menu, previous);
            }
        }
        if (index >= 0) {
            MenuView menu = mMenus.get(index);
            menu.setSelected(true);
            if (mListener != null) {
                mListener.onMenuSelected(this, menu, index);
            }
        }
    }
}
