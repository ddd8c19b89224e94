/*
 * Replacement of the Android-PullToRefresh library (com.handmark.pulltorefresh.library), not the
 * real library: the header or footer of a pull-to-refresh view, a line of text that tells what
 * a pull does; hidden while nothing is pulled or refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence pullLabel;
    private CharSequence refreshingLabel = "正在载入...";
    private CharSequence releaseLabel = "放开以刷新...";

    LoadingLayout(Context context, boolean start) {
        super(context);
        pullLabel = start ? "下拉刷新..." : "上拉加载更多...";
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setVisibility(GONE);
    }

    void show(PullToRefreshBase.State state) {
        switch (state) {
            case PULL_TO_REFRESH:
                setText(pullLabel);
                setVisibility(VISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                setText(releaseLabel);
                setVisibility(VISIBLE);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                setText(refreshingLabel);
                setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
