/*
 * A ListView that wraps any adapter in MenuAdapter, so that each row is a SwipeMenuLayout pairing
 * the adapter's view with a SwipeMenuView built from a SwipeMenu the creator has filled.
 * onTouchEvent compares where a gesture went down with where it went up. A mostly horizontal move
 * longer than 40 dp over a row closes every visible row, opens that row's menu if the move went
 * left, and cancels the list's own handling of the gesture. Button clicks pass through MenuAdapter
 * to the listener with the row position and item index, and then close all menus.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.belrerix.ekuaibao.view.adapter.PayeeListAdapter;

/**
 * A list whose rows open a menu of buttons (made by the {@link SwipeMenuCreator}) when swiped to
 * the left; a swipe to the right or a tap elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX;
    private float downY;
    /**
     * The 40 dp threshold is converted to pixels once; on a screen with density 2 it is 80 px.
     */
    private final int swipeDistance;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list only ever sees the wrapper; the original adapter is still reachable through
        // getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * The row at this position of the list, or null when it is not on screen.
     */
    public SwipeMenuLayout getRowAt(int position) {
        // The position becomes a child index by subtracting the first visible position: with
        // position 5 first on screen, position 7 is child 2. An off-screen position yields a null
        // child and therefore null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only the down and up points count and the moves in between are ignored. Example
                // at density 2 (threshold 80): dx −120 with dy 30 opens the menu, while dx −120
                // with dy 150 is treated as vertical and goes to normal list handling.
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > swipeDistance && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // The row is looked up from the down point, so the row the finger started on
                    // is the one that opens; a point outside any row gives no row and normal
                    // handling.
                    SwipeMenuLayout row = getRowAt(pointToPosition((int) downX, (int) downY));
                    if (row != null) {
                        // Closing everything first leaves at most one visible row open, and a
                        // swipe to the right only closes.
                        closeAll();
                        if (dx < 0) {
                            row.openMenu();
                        }
                        // Sending a cancel in place of the up keeps the list from treating the
                        // gesture as a tap on the row; the copied event is recycled, and returning
                        // true consumes the up.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Every other event, including swipes that start outside a row, goes to normal list
        // handling.
        return super.onTouchEvent(ev);
    }

    private void closeAll() {
        // Only rows currently on screen are closed here; a row that is bound again is closed in
        // getView.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) getChildAt(i)).closeMenu();
            }
        }
    }

    private class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnItemClick {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A row layout that is handed back keeps its existing menu and is closed, so an open
            // menu does not carry over to another position; menuCreator runs only when a new row
            // is built.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // The wrapped adapter gets its own earlier view back as convertView, just as it
                // would without the wrapper.
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
                layout.closeMenu();
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent),
                        new SwipeMenuView(getContext(), menu, this));
            }
            // The position is updated on every bind, so a menu click reports the item now shown in
            // the row.
            layout.getMenuView().setPosition(position);
            // After the menu position is set, a PayeeListAdapter is handed each bound row together
            // with its position.
            if (adapter instanceof PayeeListAdapter) {
                ((PayeeListAdapter) adapter).updateSwipeMenu(position, layout);
            }
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            // The position comes from the menu view, which getView updates on every bind.
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            }
            // Menus close after every button click, whether or not a listener is set.
            closeAll();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches
            // the list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE marks every row as one the list's recycler does not keep,
            // whatever view types the wrapped adapter itself uses.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
