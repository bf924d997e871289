// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.app.fragment;

import android.extend.widget.PullView;
import android.extend.widget.adapter.AbsAdapterItem;
import android.extend.widget.waterfall.BaseWaterfallAdapter;
import android.extend.widget.waterfall.ScrollWaterfallView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A waterfall fed page by page: page 1 when the fragment first starts and on pull to refresh, the
 * next page when it is scrolled or pulled past its end, up to getMaxPageNumber(). The
 * subclass loads a page in onPageLoadStart and answers with onPageLoadFinish.
 */
public abstract class AbsPullWaterfallFragment extends BaseFragment {

    private final BaseWaterfallAdapter<AbsAdapterItem> mAdapter = new BaseWaterfallAdapter<AbsAdapterItem>();
    /** Holds the ScrollWaterfallView; made in onCreateView. */
    protected PullView<ScrollWaterfallView> mPullView;
    /** The last page shown, and the page being loaded (0 when none). */
    private int mPageNumber;
    private int mLoadingPage;

    public AbsPullWaterfallFragment() {
    }

    public abstract void onPageLoadStart(int pageNumber);

    public abstract int getMaxPageNumber();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollWaterfallView waterfallView = new ScrollWaterfallView(getAttachedActivity(), null);
        waterfallView.setAdapter(mAdapter);
        waterfallView.setOnScrollEndListener(new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        });
        mPullView = new PullView<ScrollWaterfallView>(getAttachedActivity(), waterfallView);
        mPullView.setOnPullListener(new PullView.OnPullListener() {
            @Override
            public void onPullRefresh() {
                doRefresh();
            }

            @Override
            public void onPullLoadMore() {
                loadNextPage();
            }
        });
        mCreatedView = mPullView;
        return mPullView;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        doRefresh();
    }

    /** Loads page 1 again; its items replace the list's. */
    public void doRefresh() {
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
            for (AbsAdapterItem item : items) {
                mAdapter.addItem(item);
            }
        }
        if (succeed) {
            mPageNumber = page;
        }
        if (mPullView != null) {
            mPullView.onRefreshComplete();
        }
    }
}
