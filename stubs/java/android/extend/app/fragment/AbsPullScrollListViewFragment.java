// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.app.fragment;

import android.extend.widget.PullView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.adapter.BaseAdapter;
import android.extend.widget.adapter.ScrollListView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.extend.R;

import java.util.List;

/**
 * A list fed page by page: page 1 when the fragment first starts and on pull to refresh, the
 * next page when the list is scrolled or pulled past its end, up to getMaxPageNumber(). The
 * subclass loads a page in onPageLoadStart and answers with onPageLoadFinish.
 */
public abstract class AbsPullScrollListViewFragment extends BaseFragment {

    private final BaseAdapter<AbsAdapterItem> mAdapter = new BaseAdapter<AbsAdapterItem>();
    private PullView<ScrollListView> mPullView;
    /** The last page shown, and the page being loaded (0 when none). */
    private int mPageNumber;
    private int mLoadingPage;

    public AbsPullScrollListViewFragment() {
    }

    /**
     * @param layoutResID a layout for the fragment, in whose view "content_container" the list is
     *                    put
     */
    public AbsPullScrollListViewFragment(int layoutResID) {
        mLayoutResID = layoutResID;
    }

    public abstract void onPageLoadStart(int pageNumber);

    public abstract int getMaxPageNumber();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollListView listView = new ScrollListView(getAttachedActivity(), null);
        listView.setAdapter(mAdapter);
        listView.setOnScrollEndListener(new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        });
        mPullView = new PullView<ScrollListView>(getAttachedActivity(), listView);
        mPullView.setOnPullListener(new PullView.OnPullListener() {
            @Override
            public void onPullRefresh() {
                doPullRefresh();
            }

            @Override
            public void onPullLoadMore() {
                loadNextPage();
            }
        });
        if (mLayoutResID == 0) {
            mCreatedView = mPullView;
            return mPullView;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((ViewGroup) view.findViewById(R.id.content_container)).addView(mPullView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        doPullRefresh();
    }

    /** Loads page 1 again; its items replace the list's. */
    public void doPullRefresh() {
        mLoadingPage = 1;
        onPageLoadStart(1);
    }

    private void loadNextPage() {
        if (mLoadingPage != 0) {
            return;
        }
        if (mPageNumber < getMaxPageNumber()) {
            mLoadingPage = mPageNumber + 1;
            onPageLoadStart(mLoadingPage);
        } else {
            mPullView.onRefreshComplete();
        }
    }

    /**
     * The subclass's answer to onPageLoadStart: the items given are shown (those of page 1 in
     * place of the old ones), and only a page that succeeded counts as loaded.
     */
    public void onPageLoadFinish(List<AbsAdapterItem> items, boolean succeed) {
        int page = mLoadingPage;
        mLoadingPage = 0;
        if (items != null) {
            if (page == 1) {
                mAdapter.clear();
            }
            mAdapter.addItems(items);
        }
        if (succeed) {
            mPageNumber = page;
        }
        if (mPullView != null) {
            mPullView.onRefreshComplete();
        }
    }
}
