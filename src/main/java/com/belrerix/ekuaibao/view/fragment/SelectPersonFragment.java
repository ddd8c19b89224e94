/*
 * Fills in the paged-list fragment contract without behaviour of its own. Both factory methods
 * return null, so it supplies no presenter and no adapter, and the broadcast, filter, has-more and
 * other-data callbacks are all left empty.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.TypedListPresenter;
import com.belrerix.ekuaibao.view.adapter.LoanSelectAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

public class SelectPersonFragment extends BaseGetMoreListFragment {

    @Override
    public TypedListPresenter createManager(HttpStackWrapper request) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent data) {

    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    LoanSelectAdapter createAdapter(Context context, PullRefreshListener view) {
        return null;
    }

    @Override
    void setHasMore(boolean value) {

    }

    @Override
    void onOtherData(int action, Object data) {

    }

}
