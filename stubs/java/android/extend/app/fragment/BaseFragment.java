// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.app.fragment;

import android.app.Activity;
import android.extend.app.BaseFragmentActivity;
import android.extend.util.AndroidUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.extend.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments. Its view is the layout mLayoutResID. Fragments are shown with
 * the static add/replace: into the activity's view "fragment_container" (the layout
 * default_fragment_layout), or into the view "fragment_container" inside a parent fragment's
 * view. The support library of this app has no child fragments, so a parent's container gets an
 * id of its own, and the parent removes its children when it is removed itself.
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected FragmentActivity mAttachedActivity;
    protected int mLayoutResID;

    View mCreatedView;
    private boolean mStarted;
    private int mContainerId;
    private BaseFragment mParent;
    private final List<BaseFragment> mChildren = new ArrayList<BaseFragment>();

    public BaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = (FragmentActivity) activity;
    }

    /** The activity this fragment was attached to; kept after it is detached. */
    public FragmentActivity getAttachedActivity() {
        return mAttachedActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that names no layout has no view.
        mCreatedView = mLayoutResID == 0 ? null : inflater.inflate(mLayoutResID, container, false);
        return mCreatedView;
    }

    public View getCreatedView() {
        return mCreatedView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mStarted) {
            mStarted = true;
            onFirstStart();
        }
    }

    /** Called once, when the fragment starts for the first time. */
    public void onFirstStart() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The children's container goes with this view.
        if (isRemoving() && !mChildren.isEmpty()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            for (BaseFragment child : mChildren) {
                if (child.isAdded()) {
                    ft.remove(child);
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mParent != null) {
            mParent.mChildren.remove(this);
        }
    }

    public void showToast(String message) {
        AndroidUtils.showToast(getAttachedActivity(), message);
    }

    public void showLoadingIndicatorDialog() {
        ((BaseFragmentActivity) getAttachedActivity()).showLoadingIndicatorDialog();
    }

    public void hideLoadingIndicatorDialog() {
        ((BaseFragmentActivity) getAttachedActivity()).hideLoadingIndicatorDialog();
    }

    public static void add(FragmentActivity activity, BaseFragment fragment, boolean addToBackStack) {
        commit(activity, R.id.fragment_container, fragment, false, addToBackStack);
    }

    public static void replace(FragmentActivity activity, BaseFragment fragment, boolean addToBackStack) {
        commit(activity, R.id.fragment_container, fragment, true, addToBackStack);
    }

    public static void add(BaseFragment parent, BaseFragment child, boolean addToBackStack) {
        commitChild(parent, child, false, addToBackStack);
    }

    public static void replace(BaseFragment parent, BaseFragment child, boolean addToBackStack) {
        commitChild(parent, child, true, addToBackStack);
    }

    private static void commitChild(final BaseFragment parent, final BaseFragment child, final boolean replace,
            final boolean addToBackStack) {
        if (parent.findChildContainer() == null || !parent.isResumed()) {
            // The container is in a list row that is still being built, or the parent is being
            // shown by a transaction that a later one in the same run may undo: commit once it is
            // in place, if the parent is still there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (parent.isAdded() && !parent.isRemoving()) {
                        commitChildNow(parent, child, replace, addToBackStack);
                    }
                }
            });
            return;
        }
        commitChildNow(parent, child, replace, addToBackStack);
    }

    private static void commitChildNow(BaseFragment parent, BaseFragment child, boolean replace,
            boolean addToBackStack) {
        child.mParent = parent;
        parent.mChildren.add(child);
        commit(parent.getAttachedActivity(), parent.getChildContainerId(), child, replace, addToBackStack);
    }

    private static void commit(FragmentActivity activity, int containerId, BaseFragment fragment,
            boolean replace, boolean addToBackStack) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (replace) {
            ft.replace(containerId, fragment);
        } else {
            ft.add(containerId, fragment);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The id of the container in this fragment's view (or in a row of its list): the view
     * "fragment_container", given an id of its own the first time.
     */
    private int getChildContainerId() {
        View container = findChildContainer();
        if (container.getId() == R.id.fragment_container) {
            mContainerId = View.generateViewId();
            container.setId(mContainerId);
        }
        return mContainerId;
    }

    private View findChildContainer() {
        View root = getView() != null ? getView() : mCreatedView;
        View container = mContainerId == 0 ? null : root.findViewById(mContainerId);
        return container != null ? container : root.findViewById(R.id.fragment_container);
    }
}
