/*
 * Shows fee types read from the local database and filtered against the host activity's request
 * template, and refreshes that list when an EventBus event arrives. createAdapter builds the
 * adapter through newFeeTypeAdapter. That method loads rows with FeeTypeOperator.searchFeeTypes
 * using the argument "0", stores the template and passes the rows through
 * FeeTypeSelectActivity.filterFeeTypes. reloadLocalData repeats the query with the stored
 * template, and updateFeeTypes lets the host push a ready list together with the selected type id.
 * Every data path casts the host to FeeTypeSelectActivity and the adapter to FeeTypeSelectAdapter,
 * so the fragment works only inside that activity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.ApplyReferenceManager;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.activity.FeeTypeSelectActivity;
import com.belrerix.ekuaibao.view.adapter.FeeTypeSelectAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

/**
 * 费用类型列表Fragment
 */
public class FeeTypeSelectFragment extends BaseGetMoreListFragment {

    /**
     * Template taken from the host activity while the adapter is built. reloadLocalData reuses it,
     * so it stays null until newFeeTypeAdapter has run.
     */
    private ReqTemplate template;

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener listener) {
        return newFeeTypeAdapter(context, listener);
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
    protected int getTotalCount(List list) {
        return super.getTotalCount(list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 更新费用类型列表
     *
     * @param expenseTypes 更新数据
     * @param typeId 选中的类型ID
     */
    public void updateFeeTypes(List<EkbFeeType> expenseTypes, String typeId) {
        ((FeeTypeSelectAdapter) adapter).setSelectedCode(typeId);
        ((FeeTypeSelectAdapter) adapter).setItems(expenseTypes);
    }


    /**
     * 重新加载本地数据
     */
    public void reloadLocalData() {
        // The reload happens only while the activity's type-id stack is null or empty. When the
        // stack holds entries, the adapter keeps the list it already shows.
        if (((FeeTypeSelectActivity)getActivity()).getTypeIdStack() == null || ((FeeTypeSelectActivity)getActivity()).getTypeIdStack().size() ==0){
            // "0" is the same query argument used when the adapter is first built. As in
            // newFeeTypeAdapter, this reload runs filterFeeTypes against the template.
            List<EkbFeeType> feeTypeList = FeeTypeOperator.searchFeeTypes(getContext(), "0");
            feeTypeList = ((FeeTypeSelectActivity)getActivity()).filterFeeTypes(feeTypeList, template, false);
            ((FeeTypeSelectAdapter) adapter).setItems(feeTypeList);
        }
    }

    /**
     * Invoked when an event with this tag is posted on the default EventBus, as long as this
     * fragment is registered with it.
     */
    @Subscriber(tag = "FeeTypeSelectFragment.ACTION_UPDATE_FEETYPELIST")
    public void updateLocalData(){
        reloadLocalData();
        // The sticky event for this tag is removed after the reload, so it is not delivered again
        // when a subscriber registers later.
        EventBus.getDefault().removeStickyEvent("FeeTypeSelectFragment.ACTION_UPDATE_FEETYPELIST", NULL.class);
    }

    public ApplyReferenceManager createRequest(EKuaiBaoRequest request) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the adapter synchronously from the database and records the template as a side effect.
     * reloadLocalData depends on that template, so it must run after this.
     */
    FeeTypeSelectAdapter newFeeTypeAdapter(Context context, PullRefreshListener<?> listener) {
        FeeTypeSelectAdapter adapter = new FeeTypeSelectAdapter(getActivity(), listener);
        List<EkbFeeType> feeTypeList = FeeTypeOperator.searchFeeTypes(getContext(), "0");
        template = ((FeeTypeSelectActivity)getActivity()).getTemplate();
        // Filtering happens here rather than in the database query, so every caller gets the same
        // rows for the same template.
        feeTypeList = ((FeeTypeSelectActivity)getActivity()).filterFeeTypes(feeTypeList, template, false);
        adapter.setItems(feeTypeList);
        return adapter;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }
}
