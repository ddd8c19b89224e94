/*
 * Connects a pull-to-refresh list to a manager: a pull runs prepareRequest in the background,
 * reaching the last item asks the manager for the next page, and subclasses implement loadMore.
 * The refreshing flag blocks overlapping refreshes in onRefresh until handleRequestResult clears
 * it. Results arrive through the public handleRequestResult or through refreshData's failure path,
 * and list updates go through messageHandler so they run on the thread that created this listener.
 */
package com.belrerix.ekuaibao.view.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.draralia.toast.ToastManager;

public abstract class PullRefreshListener<T extends AbsListView> implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<T> {

    private BaseManager<?> presenter;
    private PullToRefreshAdapterViewBase<T> listView;
    private boolean refreshing;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so this listener
     * must be created on the main thread for the list calls here to run there.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 ends the refresh animation and fires onRefreshEnd; what 1 restarts the
                // refreshing indicator when a manager exists, otherwise it just ends it.
                case 0:
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                    onRefreshEnd();
                    break;
                case 1:
                    if (listView != null) {
                        if (presenter == null) {
                            listView.onRefreshComplete();
                        } else {
                            listView.setRefreshing();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * listView may be null here and supplied later through attachPullView; messageHandler checks
     * for null before touching it.
     */
    public PullRefreshListener(BaseManager<?> presenter, Activity activity,
                               PullToRefreshAdapterViewBase<T> listView) {
        this.presenter = presenter;
        this.listView = listView;
    }

    @Override
    public void onRefresh(PullToRefreshBase<T> refreshView) {
        // A missing or detached manager, or a refresh still in progress, makes the pull a no-op;
        // refreshing is set only after onRefreshStart returns.
        if (presenter == null || presenter.isDetached() || refreshing) {
            return;
        }
        onRefreshStart();
        refreshing = true;
        refreshData();
    }

    @Override
    public void onLastItemVisible() {
        // isDone means no further pages; loadMore runs only when loadNextPage returns true.
        if (presenter == null || presenter.isDone()) {
            return;
        }
        if (presenter.loadNextPage()) {
            loadMore();
        }
    }

    public void attachPullView(PullToRefreshAdapterViewBase<T> listView) {
        this.listView = listView;
    }

    public void onRefreshStart() {
    }

    public void onRefreshEnd() {
    }

    public void handleRequestResult(boolean result, int pageIndex, LoadMoreAdapter<?> adapter) {
        // Cleared first, so a new pull is accepted after a failure too.
        refreshing = false;
        if (result) {
            messageHandler.sendEmptyMessage(0);
        } else {
            ToastManager.peekInstance().showToast(R.string.request_fail, Toast.LENGTH_SHORT);
            // A failure on page 2 only updates the adapter and leaves the list's refresh state
            // alone; any other page ends the refresh after 500 ms, e.g. a failed page 1 shows the
            // toast, then half a second later calls onRefreshComplete and onRefreshEnd.
            if (pageIndex == 2) {
                if (adapter != null) {
                    adapter.setLoadFailed(false);
                }
            } else {
                messageHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    private void refreshData() {
        if (presenter != null) {
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread; an exception is reported as a failed result
                    // on the main thread, so handleRequestResult clears the refreshing state.
                    try {
                        presenter.prepareRequest();
                    } catch (Exception e) {
                        // 报告失败
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 with no adapter takes the delayed-completion branch of
                                // handleRequestResult.
                                handleRequestResult(false, 1, null);
                            }
                        });
                    }
                }
            });
        }
    }

    public abstract void loadMore();
}
