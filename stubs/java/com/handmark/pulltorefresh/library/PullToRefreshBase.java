/*
 * Replacement of the Android-PullToRefresh library (com.handmark.pulltorefresh.library), not the
 * real library: a vertical layout holding the refreshable view with a loading layout above and
 * below it. Dragging the view down past its start (or up past its end), as far as the mode
 * allows, and letting go beyond the threshold calls the refresh listener; so does
 * setRefreshing(). The view stays refreshing until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final int releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private boolean beingDragged;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is a fixed 60 dp. The library uses the loading layout's own height
        // instead, and moves the content with the finger, which this layout never does.
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart,
                                                      final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    headerLayout.setPullLabel(pullLabel);
                }
                if (includeEnd) {
                    footerLayout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    headerLayout.setRefreshingLabel(refreshingLabel);
                }
                if (includeEnd) {
                    footerLayout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    headerLayout.setReleaseLabel(releaseLabel);
                }
                if (includeEnd) {
                    footerLayout.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    /**
     * Shows the refreshing state and calls the refresh listener, as a completed pull does.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private void setState(State state) {
        this.state = state;
        headerLayout.show(currentMode == Mode.PULL_FROM_END ? State.RESET : state);
        footerLayout.show(currentMode == Mode.PULL_FROM_END ? state : State.RESET);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, this returns false, so the list keeps scrolling. The library by
        // default takes the touch instead, blocking scrolling while a refresh runs.
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    private boolean canPull() {
        return !isRefreshing() && (mode.allowsStart() || mode.allowsEnd());
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - initialY;
        if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
            beingDragged = true;
        } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
            beingDragged = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also reached when no child took the touch (an empty part of the list).
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            beingDragged = false;
            return canPull();
        }
        if (!beingDragged && event.getActionMasked() == MotionEvent.ACTION_MOVE && canPull()) {
            startDragIfPulled(event);
        }
        if (!beingDragged) {
            return false;
        }
        float distance = event.getY() - initialY;
        if (currentMode == Mode.PULL_FROM_END) {
            distance = -distance;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setState(distance >= releaseDistance ? State.RELEASE_TO_REFRESH
                        : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Here a cancel always resets, and a release past the threshold starts a refresh
                // even when no refresh listener is set, leaving the view refreshing until
                // onRefreshComplete(). The library starts a refresh on cancel as well as on
                // release, and only when a listener is set.
                if (state == State.RELEASE_TO_REFRESH
                        && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(State.REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    setState(State.RESET);
                }
                return true;
            default:
                return true;
        }
    }
}
