/*
 * Turns manager broadcasts into paged list updates with a pull-to-refresh list and a "load more"
 * adapter. createView builds the list, a PullRefreshListener helper and the subclass adapter, and
 * hooks the helper to pull events only when a presenter exists. onUpdateUi passes each result to
 * that helper first, then branches on the response model class. Each branch sends the list through
 * processList and decides between setHasMore and onUnknownData. A failed result shows a toast
 * instead. addPage sends total counts to the PagedManager on refresh, then hands the rows to the
 * adapter.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.PagedManager;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.BusinessTripListResponseModel;
import com.belrerix.ekuaibao.json.response.GetBankListModel;
import com.belrerix.ekuaibao.json.response.LoanListResponseModel;
import com.belrerix.ekuaibao.json.response.LoanListWriteOffResponseModel;
import com.belrerix.ekuaibao.json.response.PageInfoResponseModel;
import com.belrerix.ekuaibao.json.response.ReqMoneyBillListResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.List;

/**
 * 携带一个更多Item的加载基类
 */

public abstract class BaseGetMoreListFragment<T extends PagedManager, E extends LoadMoreAdapter> extends BaseFragment<T> implements View.OnClickListener {

    /**
     * Assigned in createView; listView is the plain ListView wrapped inside pullListView.
     */
    public PullToRefreshListView pullListView;
    public ListView listView;
    //控制加载更多
    private PullRefreshListener<ListView> loadMoreHelper;
    //数据适配器
    public E adapter;

    /**
     * Final, so subclasses react through the hooks it calls (processList, setHasMore,
     * onUnknownData, onOtherData) rather than by overriding the dispatch.
     */
    @Override
    public final void onUpdateUi(Context context, Intent intent) {
        // A null intent returns before the helper is told anything, so any running pull indicator
        // is left as it is.
        if (intent == null)
            return;
        // A missing type extra gives -1, and that value still reaches the helper and onOtherData.
        boolean status = BaseManager.getStatus2(intent);
        int type = intent.getIntExtra("com.belrerix.ekuaibao.manager.intent.TYPE", -1);
        // The helper hears about every non-null result, success or failure, before the payload is
        // checked, so the early returns below do not skip it.
        loadMoreHelper.handleRequestResult(status, type, adapter);
        if (status) {
            Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            // A success with no data extra stops here, without a toast and without any hasMore
            // change.
            if (data == null)
                return;
            // Only this branch dismisses the "consume_dialog" loading. An empty processed list
            // calls onUnknownData and redraws the adapter.
            if (data instanceof PageInfoResponseModel) {
                EKuaiBaoApplication.getInstance().dismissLoading("consume_dialog");
                BaseList<? extends IBaseModel> model = processList(((PageInfoResponseModel) data).getObject());
                if (model == null || model.size() <= 0) {
                    onUnknownData(data);
                    adapter.notifyDataSetChanged();
                } else {
                    // true only when the adapter exists and still has no rows, e.g. processList
                    // returns 5 items but the adapter count is 0 → setHasMore(true); adapter
                    // already holding 5 rows → false.
                    setHasMore(adapter == null ? false : adapter.getCount() == 0);
                }
            } else if (data instanceof LoanListWriteOffResponseModel) {
                LoanListWriteOffResponseModel listModel = (LoanListWriteOffResponseModel) data;
                if (listModel.getObject() != null) {
                    // The loan bills are wrapped in a BaseList first; a non-empty result changes
                    // nothing more here, unlike the LoanListResponseModel branch.
                    BaseList<? extends IBaseModel> model = processList(new BaseList<>(listModel.getObject().getLoanbills()));
                    if (model == null || model.size() == 0) {
                        onUnknownData(data);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    onUnknownData(data);
                    adapter.notifyDataSetChanged();
                }
            } else if (data instanceof LoanListResponseModel) {
                //借款列表接口
                LoanListResponseModel listModel = (LoanListResponseModel) data;
                // A null object means setHasMore(false), not onUnknownData.
                if (listModel.getObject() != null) {
                    BaseList<? extends IBaseModel> model = processList(new BaseList<>(listModel.getObject().getLoanbills()));
                    if (model == null || model.size() <= 0) {
                        setHasMore(false);
                    } else {
                        setHasMore(adapter != null && adapter.getCount() == 0);
                    }
                } else {
                    setHasMore(false);
                }
            }else if (data instanceof GetBankListModel) {
                //可用银行列表
                GetBankListModel listModel = (GetBankListModel) data;
                // The value processList returns is ignored here; only a null object leads to
                // onUnknownData, with no adapter refresh.
                if (listModel.getObject() != null) {
                    processList(new BaseList<>(listModel.getObject()));
                } else {
                    onUnknownData(data);
                }
            } else if (data instanceof ReqMoneyBillListResponseModel) {
                //付款单列表
                ReqMoneyBillListResponseModel listModel = (ReqMoneyBillListResponseModel) data;
                if (listModel.getObject() != null) {
                    processList(new BaseList<>(listModel.getObject()));
                } else {
                    onUnknownData(data);
                }
            } else if (data instanceof BusinessTripListResponseModel) {
                //出差申请单
                BusinessTripListResponseModel listModel = (BusinessTripListResponseModel) data;
                // Same hasMore rule as the loan list branch: empty or null gives false, non-empty
                // gives true only for an empty adapter.
                if (listModel.getObject() != null) {
                    BaseList<? extends IBaseModel> model = processList(new BaseList<>(listModel.getObject().getApplybills()));
                    if (model == null || model.size() <= 0) {
                        setHasMore(false);
                    } else {
                        setHasMore(adapter != null && adapter.getCount() == 0);
                    }
                } else {

                    setHasMore(false);
                }
            } else if (data instanceof ApproveListResponseModel) {
                ApproveListResponseModel listModel = (ApproveListResponseModel) data;
                // Any result, empty or not, goes to processList without a hasMore change; only a
                // null object sets it false.
                if (listModel.getObject() != null) {
                    processList(new BaseList<>(listModel.getObject().getBills()));
                } else {
                    setHasMore(false);
                }
            } else {
                // Any payload class not matched above goes to onOtherData with the broadcast type.
                onOtherData(type, data);
            }
        } else {
            // The failure path dismisses the "loading_approval_type" loading.
            getApp().dismissLoading("loading_approval_type");
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null) {
                // The cast requires a failure payload to be a BaseResponseModel. Its message is
                // shown if present; otherwise the network timeout string is shown.
                BaseResponseModel resmodel = (BaseResponseModel) serializable;
                if (resmodel.getMessage() != null) {
                    ToastManager.peekInstance().showToast(resmodel.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
                }
            } else {
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    //业务结果
    abstract void onOtherData(int type, Object data);

    /**
     * Order matters: the list view must exist before the helper and adapter, and the adapter must
     * exist before setHasMore and attachPullView.
     */
    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(getLayoutId(), null);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView = pullListView.getRefreshableView();
        onListViewCreated(listView);
        // This helper's loadMore only resets the adapter's load-more footer; its refresh start and
        // end hooks do nothing.
        loadMoreHelper = new PullRefreshListener<ListView>(presenter, getActivity(),
                pullListView) {
            @Override
            public void loadMore() {
                if (adapter != null)
                    adapter.resetLoadMoreFooter();
            }

            @Override
            public void onRefreshStart() {

            }

            @Override
            public void onRefreshEnd() {

            }
        };
        pullListView.setShowIndicator(false);
        //创建一个适配器
        adapter = createAdapter(getActivity(), loadMoreHelper);
        //设置pulltolistview相关属性
        configurePullView(pullListView);
        //设置刷新FooterView和数据适配器
        pullListView.setAdapter(adapter);
        // The list starts out assuming more pages exist, before any result arrives.
        setHasMore(true);
        // Without a presenter no pull listeners are installed and pulling is turned off.
        if (presenter != null) {
            //如果是分页刷新
            pullListView.setOnRefreshListener(loadMoreHelper);
            pullListView.setOnLastItemVisibleListener(loadMoreHelper);
            if (adapter != null) {
                // attachPullView is skipped when createAdapter returned null.
                loadMoreHelper.attachPullView(pullListView);
            }
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        return view;
    }

    //创建是否有更多标志
    abstract void setHasMore(boolean hasMore);

    //创建适配器
    abstract E createAdapter(Context context, PullRefreshListener<?> loadMoreHelper);

    //重写此方法，设置PullToRefreshViewListView的相关属性
    protected void configurePullView(PullToRefreshListView pullToRefreshLV) {

    }

    //返回布局Id
    protected int getLayoutId() {
        // Any replacement layout must hold a PullToRefreshListView with id list_view, since
        // createView casts it.
        return R.layout.layout_listview_in_viewpager;
    }

    //处理列表
    protected BaseList<? extends IBaseModel> processList(BaseList<? extends IBaseModel> data) {
        // Returns its input by default. The size of the returned list decides the empty handling
        // in onUpdateUi.
        return data;
    }

    //设置view创建完毕
    public void onListViewCreated(ListView listView) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    //响应中没有列表数据时调用
    protected void onUnknownData(Object data) {
    }

    /**
     * Description 添加数据源
     */
    protected void addItems(List<? extends IBaseModel> items) {
        // With no adapter the items are dropped.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Description 添加数据源，并传入是否为刷新数据，处理分页使用
     * @param isRefresh 是否为刷新数据
     */
    protected void addPage(List<? extends IBaseModel> items, boolean isRefresh) {
        // By default this is 0 unless a subclass overrides getTotalCount.
        int totalCount = getTotalCount(items);
        // Only a refresh with a presenter updates the can-get-more state; the cast relies on T
        // being a PagedManager.
        if (isRefresh && presenter != null) {
            ((PagedManager) presenter).updateCanGetMore(totalCount);
        }
        addItems(items);
    }


    protected int getTotalCount(List<? extends IBaseModel> itemList) {
        // Subclasses override this to give the total from the response; the default 0 is what
        // reaches updateCanGetMore otherwise.
        return 0;
    }
}
