/*
 * Replacement of the Android-PullToRefresh library (com.handmark.pulltorefresh.library), not the
 * real library: the pull-to-refresh view around a ListView. Like the library it gives the list
 * an empty header and footer frame (so item positions start at 1) and the layout's attributes
 * (divider, background) apply to the list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    private static class InternalListView extends ListView {

        private boolean footerAdded;

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            if (!footerAdded) {
                addFooterView(new FrameLayout(getContext()), null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }
    }
}
