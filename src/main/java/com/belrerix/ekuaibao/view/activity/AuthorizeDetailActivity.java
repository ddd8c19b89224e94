/*
 * Shows an authorization request on two pages: page 0 is AuthorizeRNFragment and page 1 is
 * ApprovalHistoryFragment, both built lazily by createFragment through BaseTabActivity's pager.
 * The request either arrives ready-made in the "data" extra or, when only "billId" is given, is
 * fetched through VersionAndActionRequest and delivered to onUpdateUi. The fragments reach the
 * shared approve field through getApprove, so after a fetch onUpdateUi tells whichever fragments
 * already exist to refresh. The save and commit buttons are always hidden on this screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.AuthorizeResponseModel;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.fragment.ApprovalHistoryFragment;
import com.belrerix.ekuaibao.view.fragment.AuthorizeRNFragment;

import java.io.Serializable;

/**
 * 授权申请详情：React Native 的 applyManager 页面（页签0）与审批流程（页签1）。
 * 单据来自 "data"；从通知打开时按 "billId" 查询
 */
public class AuthorizeDetailActivity extends BaseTabActivity<VersionAndActionRequest> {
    private ReqApprove approve;

    @Override
    public void findView(View mainView) {
        // The base findView must run first: it inflates the tab layout, calls onTabViewInflated
        // and builds the pager that setCurrentTab and getFragment rely on.
        super.findView(mainView);
        mTitleBar.setTitle("授权申请");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mainView.findViewById(R.id.save).setVisibility(View.GONE);
        mainView.findViewById(R.id.commit).setVisibility(View.GONE);
        approve = (ReqApprove) getIntent().getSerializableExtra("data");
        String billId = getIntent().getStringExtra("billId");
        // With neither extra, approve stays null and no request starts. With only "billId", a
        // loading indicator is shown and the manager is asked for the record, whose answer arrives
        // in onUpdateUi.
        if (approve == null && billId != null) {
            getEKuaiBaoApplication().showLoading(this, R.string.update_exprpt_detial, mLoadingWinToken);
            mManager.getApproveAuthHistory(billId);
        }
    }

    /**
     * Returns the same value as getApprove, which is null until the request is known.
     */
    public ReqApprove initCursor() {
        return approve;
    }

    public ReqApprove getApprove() {
        return approve;
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightLeftClick() {
    }

    @Override
    protected void onRightMidClick() {
    }

    @Override
    protected void onRightClick(int position) {
    }

    @Override
    public void onClick(View v) {
        // The base handler reports the click and routes title-bar ids, sending the back arrow to
        // onLeftClick. The tab ids it ignores are handled here by paging the pager.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_one:
                setCurrentTab(0);
                break;
            case R.id.tab_two:
                setCurrentTab(1);
                break;
        }
    }

    @Override
    protected BaseFragment<?> createFragment(int position) {
        // Any position other than 0 gets the approval history page. The pager only asks for
        // positions below the two tabs added in onTabViewInflated.
        return position == 0 ? new AuthorizeRNFragment() : new ApprovalHistoryFragment();
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_business_trip;
    }

    @Override
    protected void onTabViewInflated(View view) {
        View tabOne = view.findViewById(R.id.tab_one);
        tabOne.setOnClickListener(this);
        // tab_one is added first so it becomes index 0, which matches setCurrentTab(0) and
        // createFragment(0).
        addTab(tabOne);
        View tabTwo = view.findViewById(R.id.tab_two);
        tabTwo.setOnClickListener(this);
        addTab(tabTwo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_businesstrip;
    }

    @Override
    public VersionAndActionRequest createManager(EKuaiBaoRequest request) {
        return new VersionAndActionRequest(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    /**
     * 从通知打开时的授权单查询结果
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Returns early when the intent is missing or when BaseManager.getStatus2 reports false.
        if (intent == null || !BaseManager.getStatus2(intent)) {
            return;
        }
        Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if (data instanceof AuthorizeResponseModel) {
            AuthorizeResponseModel model = (AuthorizeResponseModel) data;
            // Only code "100" with a body counts as success. Any other code, or a missing body,
            // shows the response's tips, title and message in a dialog instead.
            if ("100".equals(model.getCode()) && model.getObject() != null) {
                // The body is turned back into a JSON string so fastjson can map it onto
                // ReqApprove. Fragments created before this point saw a null request, so each one
                // that exists is told to pick up the new value.
                approve = JSON.parseObject(model.getObject().toJSONString(), ReqApprove.class);
                if (getFragment(0) != null) {
                    ((AuthorizeRNFragment) getFragment(0)).sendTokenWhenReady();
                }
                if (getFragment(1) != null) {
                    ((ApprovalHistoryFragment) getFragment(1)).refreshFlows();
                }
            } else {
                DialogHelper.showDialogByType(context, model.getTips(), model.getTitle(), model.getMessage());
            }
        }
    }
}
