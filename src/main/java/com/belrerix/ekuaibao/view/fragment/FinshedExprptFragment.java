/*
 * Lists finished expense reports in a pull-to-refresh list that loads more pages, with rows
 * fetched by a ProcessListPresenter built with an optional keyword. processList receives each raw
 * page of Exprpt rows and converts them to ReqExprpt with ExprptUtils.parseExprpt. It drops rows
 * marked deleted, sorts the page, and then replaces or extends the FinishedExprptAdapter contents
 * depending on the presenter's page number. Tapping a row opens ExpenseAccountDetailActivity with
 * the tapped ReqExprpt. setKeyword changes the filter on a presenter that already exists.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ProcessListPresenter;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.adapter.FinishedExprptAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FinshedExprptFragment extends BaseGetMoreListFragment {
    /**
     * Search keyword handed to the presenter when createRequest runs. It is null when the empty
     * constructor is used, and Android uses that constructor when it re-creates the fragment.
     */
    private String keyword = null;

    public FinshedExprptFragment() {

    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes an argument. The
     * keyword is not put into fragment arguments, so it exists only on instances built through
     * this constructor.
     */
    @SuppressLint("ValidFragment")
    public FinshedExprptFragment(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return newExprptAdapter(context, listener);
    }

    @Override
    void onOtherData(int apiId, Object data) {

    }

    @Override
    void setHasMore(boolean canGetMore) {

    }

    @Override
    public BaseManager createManager(HttpStackWrapper request) {
        return createRequest((EKuaiBaoRequest) request);
    }

    @Override
    protected void configurePullView(PullToRefreshListView view) {
        super.configurePullView(view);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // VdsAgent records the click before the fragment handles it.
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent();
                // getItemAtPosition returns the adapter's own item, so this cast relies on the
                // adapter holding the ReqExprpt objects that processList builds.
                ReqExprpt reqExprpt = (ReqExprpt) parent.getItemAtPosition(position);
                intent.putExtra("data", reqExprpt);
                intent.putExtra("from", "7");
                intent.setClass(getActivity(), ExpenseAccountDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    public ProcessListPresenter createRequest(EKuaiBaoRequest request) {
        return new ProcessListPresenter(getActivity(), request, keyword);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    FinishedExprptAdapter newExprptAdapter(Context context, PullRefreshListener<?> listener) {
        return new FinishedExprptAdapter(context, listener);
    }

    @Override
    protected BaseList processList(BaseList list) {
        List<ReqExprpt> reqExprptsList = new ArrayList<>();
        if (list != null && list.size() > 0){
            // Walks the raw page from its last row to its first. That order is not kept, because
            // the sort below reorders the result.
            for (int i = list.size() - 1; i >= 0; i--)
            {
                ReqExprpt reqExprpt = ExprptUtils.parseExprpt(getActivity(),(Exprpt) list.get(i));
                // Rows whose isdelete flag equals "1" are left out, so the adapter can receive
                // fewer items than the server page held.
                if (!reqExprpt.getIsdelete().equals("1")){
                    reqExprptsList.add(reqExprpt);
                }
            }
        }
        // Load more is judged on the raw page size, before deleted rows are removed. For example,
        // a page of 20 rows with 2 deleted still enables it, while currentSize below is 18.
        if(list != null && list.size() >= 20)
           ((FinishedExprptAdapter)adapter).setLoadMoreEnabled(true);
        else
            ((FinishedExprptAdapter)adapter).setLoadMoreEnabled(false);

        // Sorts only this page, in descending string order of getSysts, so the larger value comes
        // first. A page appended later is sorted on its own.
        Collections.sort(reqExprptsList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareBySysts((ReqExprpt)lhs,(ReqExprpt)rhs);
            }

            public int compareBySysts(ReqExprpt lhs,ReqExprpt rhs) {
                return rhs.getSysts().compareTo(lhs.getSysts());
            }
        });
        int currentSize = reqExprptsList.size();
        // Page 1 replaces the adapter contents, as on a refresh; any other page is appended.
        if(((ProcessListPresenter) presenter).getPage() == 1)
            ((FinishedExprptAdapter)adapter).setItems(reqExprptsList);
        else
            ((FinishedExprptAdapter)adapter).addItems(reqExprptsList);
        ((FinishedExprptAdapter)adapter).notifyDataSetChanged();
        // The presenter gets the count left after filtering, not the raw page size.
        if (presenter != null) {
            ((ProcessListPresenter) presenter).updateCanGetMore(currentSize);
        }
        // The base class still receives the unfiltered list.
        return super.processList(list);
    }

    /**
     * Stores the keyword for any presenter created later and calls setFilter on the current one,
     * so a presenter must already be set.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        ((ProcessListPresenter) presenter).setFilter(keyword);
    }
}
