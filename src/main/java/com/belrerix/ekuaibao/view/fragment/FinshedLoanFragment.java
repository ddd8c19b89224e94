/*
 * Lists finished loans in a pull-to-refresh list that loads more pages, with rows fetched by a
 * PagedFilterPresenter built with an optional keyword. processList receives each raw page of Loan
 * rows and decodes each row's JSON payload into a ReqLoan with fastjson. It drops rows marked
 * deleted, sorts the page by document date, and then replaces or extends the LoanAdapter contents
 * depending on the presenter's page number. Tapping a row opens LoanDetailActivity with the tapped
 * ReqLoan. setKeyword changes the filter on a presenter that already exists.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Loan;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.PagedFilterPresenter;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.adapter.LoanAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FinshedLoanFragment extends BaseGetMoreListFragment {
    /**
     * Search keyword handed to PagedFilterPresenter by createRequest. It is null when the empty
     * constructor is used, which is also the constructor Android calls on re-creation.
     */
    private String keyword;

    public FinshedLoanFragment() {

    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes an argument. The
     * keyword is kept only in the field, not in fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public FinshedLoanFragment(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getFragmentType() {
        return 0;

    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return newLoanAdapter(context, listener);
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
                // The cast relies on the adapter holding the ReqLoan objects that processList
                // builds.
                ReqLoan reqLoan = (ReqLoan) parent.getItemAtPosition(position);
                intent.putExtra("data", reqLoan);
                intent.putExtra("from", "FinshedLoanFragment");
                intent.setClass(getActivity(), LoanDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    public PagedFilterPresenter createRequest(EKuaiBaoRequest request) {
        return new PagedFilterPresenter(getActivity(), request, keyword);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    LoanAdapter newLoanAdapter(Context context, PullRefreshListener<?> listener) {
        return new LoanAdapter(context, listener);
    }

    @Override
    protected BaseList processList(BaseList list) {
        List<ReqLoan> reqLoanList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // Walks the raw page backwards. The resulting order does not matter, because the sort
            // below reorders it.
            for (int i = list.size() - 1; i >= 0; i--) {
                Loan loan = (Loan) list.get(i);
                // Each Loan row carries its full record as JSON text, and fastjson builds the
                // ReqLoan from that text.
                ReqLoan reqLoan = JSON.parseObject(loan.getJsonData(), ReqLoan.class);
                // Loans whose isdelete flag equals "1" are skipped, so fewer items than raw rows
                // can reach the adapter.
                if (!reqLoan.getIsdelete().equals("1")) {
                    reqLoanList.add(reqLoan);
                }
            }
        }
        // The threshold uses the raw row count before deleted loans are removed. For example, 20
        // rows with 3 deleted still enable load more, while currentSize becomes 17.
        if (list != null && list.size() >= 20)
            ((LoanAdapter) adapter).setLoadMoreEnabled(true);
        else
            ((LoanAdapter) adapter).setLoadMoreEnabled(false);
        // Sorts this page only, in descending string order of getDocdate, so the larger value
        // comes first.
        Collections.sort(reqLoanList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDocdate((ReqLoan) lhs, (ReqLoan) rhs);
            }

            public int compareByDocdate(ReqLoan lhs, ReqLoan rhs) {
                return rhs.getDocdate().compareTo(lhs.getDocdate());
            }
        });
        int currentSize = reqLoanList.size();
        // Page 1 replaces the list, as on a refresh; later pages are appended after the rows
        // already shown.
        if (((PagedFilterPresenter) presenter).getPage() == 1)
            ((LoanAdapter) adapter).setItems(reqLoanList);
        else
            ((LoanAdapter) adapter).addItems(reqLoanList);
        ((LoanAdapter) adapter).notifyDataSetChanged();
        // updateCanGetMore gets the filtered count, not the raw page size.
        if (presenter != null) {
            ((PagedFilterPresenter) presenter).updateCanGetMore(currentSize);

        }
        // The base class still receives the unfiltered list.
        return super.processList(list);
    }

    /**
     * Stores the keyword for any presenter created later and calls setFilter on the current one,
     * which must already be set.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        ((PagedFilterPresenter) presenter).setFilter(keyword);
    }
}
