/*
 * Adds an optional load-more footer row after a list's data rows. The footer is counted only when
 * load more is enabled and the list is not empty, and it has its own view type. Its text carries a
 * string-resource id as tag, recording whether it shows loading or failure. setLoadFailed marks a
 * failed load; a tap on the footer in that state switches back to loading and asks the
 * PullRefreshListener for the next page, while subclasses supply data rows through createItemView.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public abstract class LoadMoreAdapter<T> extends ListDataAdapter<T> implements View.OnClickListener {

    private PullRefreshListener<?> listener;

    private boolean loadMoreEnabled = false;

    private TextView loadMoreText;

    public LoadMoreAdapter(Context context, PullRefreshListener<?> listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }

        // With 10 items and load more enabled the count is 11 and position 10 is the footer; an
        // empty list never shows a footer.
        return isLoadMoreEnabled() && count != 0 ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // ensureItems is an offset for rows placed before the data, zero here; a position past the
        // footer gets -1, which ListView treats as ITEM_VIEW_TYPE_IGNORE and does not recycle.
        if (position - ensureItems() == items.size()) {
            return 1;
        } else if (position - ensureItems() < items.size()) {
            return 0;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, data and footer, so ListView never hands a footer view to createItemView as
        // convertView.
        if (hasLoadMoreFooter()) {
            return 2;
        }
        return super.getViewTypeCount();
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean hasLoadMoreFooter() {
        return true;
    }

    public int ensureItems() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case 0:
                view = createItemView(position, convertView, parent);
                break;
            case 1:
                // A convertView of the footer type is already a footer and is returned untouched.
                view = convertView != null ? convertView : createLoadMoreFooter();
                break;
            default:
                view = createOtherView(position, convertView, parent);
                break;
        }
        return view;
    }

    protected View createOtherView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    protected View createLoadMoreFooter() {
        // Only the most recently created footer's text is kept in loadMoreText, and its tag starts
        // at the loading id.
        View loadMoreFooter = inflater.inflate(R.layout.layout_load_more_foot, null);
        loadMoreText = (TextView) loadMoreFooter.findViewById(R.id.load_more_text);
        loadMoreText.setTag(R.string.text_list_footer_loading);
        loadMoreText.setOnClickListener(this);
        return loadMoreFooter;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.load_more_text:
                // Retries only when the tag holds the failure id; a tap while loading does
                // nothing.
                if (loadMoreText != null && ((Integer) loadMoreText.getTag()) == R.string.text_list_footer_load_fail) {
                    loadMoreText.setText(R.string.text_list_footer_loading);
                    onLoadMore();
                }
                break;
            default:
                break;
        }
    }

    public void resetLoadMoreFooter() {
        if (loadMoreText != null) {
            // Only the tag goes back to loading; the shown text is left as it is.
            loadMoreText.setTag(R.string.text_list_footer_loading);
        }
    }

    public void setLoadFailed(boolean noMore) {
        // With noMore true the footer is left unchanged; otherwise text and tag both switch to the
        // failure id, which enables the retry tap.
        if (!noMore && loadMoreText != null) {
            loadMoreText.setText(R.string.text_list_footer_load_fail);
            loadMoreText.setTag(R.string.text_list_footer_load_fail);
        }
    }

    public void onLoadMore() {
        if (listener != null) {
            listener.loadMore();
        }
    }

}
