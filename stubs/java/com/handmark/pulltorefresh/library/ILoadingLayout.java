/*
 * Replacement of the Android-PullToRefresh library (com.handmark.pulltorefresh.library), not the
 * real library: the labels a loading layout shows while pulled, ready to release and refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
