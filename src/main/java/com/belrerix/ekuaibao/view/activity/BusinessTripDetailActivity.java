/*
 * Shows one travel request on two tabs, with tab 0 as BusinessTripDetailFragment and tab 1 as
 * ApprovalHistoryFragment, and keeps the request in the shared trip field that getTrip and
 * initCursor hand out. The trip comes straight from the "data" extra, or, when opened from a
 * notification, from a getBillInfo request. That request's GetTripInfoResponseModel reaches
 * onUpdateUi, is parsed from JSON, and refreshes the title and any created tabs. The close-bill
 * button stays hidden until updateCloseBillVisibility is called. Confirming the close sends
 * closeApplyBill, and its reply in onOtherBroadcast marks trip closed and reloads tab 0.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTripApprove;
import com.belrerix.ekuaibao.json.response.CloseApplyBillResponseModel;
import com.belrerix.ekuaibao.json.response.GetTripInfoResponseModel;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.fragment.ApprovalHistoryFragment;
import com.belrerix.ekuaibao.view.fragment.BusinessTripDetailFragment;

import com.draralia.toast.ToastManager;

import java.io.Serializable;

/**
 * 差旅申请单详情：申请单（页签0）与审批流程（页签1）；申请人可手动关闭申请单
 */
public class BusinessTripDetailActivity extends BaseTabActivity<BusinessTripTemplateManager> {
    /**
     * Stays null until the "data" extra or a bill-info reply fills it, and each successful reply
     * replaces the whole object, so a reference kept elsewhere goes stale.
     */
    private ReqBusinessTrip trip;
    private TextView closeBillButton;

    @Override
    public void findView(View mainView) {
        super.findView(mainView);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        // The layout's save button is hidden and its commit button is reused as the close-bill
        // button.
        mainView.findViewById(R.id.save).setVisibility(View.GONE);
        closeBillButton = (TextView) mainView.findViewById(R.id.commit);
        closeBillButton.setText("关闭申请单");
        closeBillButton.setOnClickListener(this);
        closeBillButton.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Putting the constant first makes a missing "from" extra give false instead of throwing;
        // on this path trip stays null until the reply, so updateTitle below leaves the title
        // alone.
        if ("EkuaiBaoNotificationManager".equals(intent.getStringExtra("from"))) {
            getEKuaiBaoApplication().showLoading(this, R.string.update_exprpt_detial, mLoadingWinToken);
            // billUser defaults to 0 when absent and is sent as text, so 0 becomes "0".
            mManager.getBillInfo(intent.getStringExtra("billId"), "B003", intent.getIntExtra("billUser", 0) + "");
        } else {
            trip = (ReqBusinessTrip) intent.getSerializableExtra("data");
        }
        updateTitle();
    }

    private void updateTitle() {
        // A null trip leaves the title unchanged rather than showing a bare prefix.
        if (trip != null) {
            mTitleBar.setTitle("差旅申请" + trip.getDoccode());
        }
    }

    /**
     * Returns the same field as getTrip.
     */
    public ReqBusinessTrip initCursor() {
        return trip;
    }

    public ReqBusinessTrip getTrip() {
        return trip;
    }

    public void showTitle(String title) {
        mTitleBar.setTitle(title);
    }

    public void updateCloseBillVisibility(boolean visible) {
        closeBillButton.setVisibility(visible ? View.VISIBLE : View.GONE);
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
        // The base class sees every click before the tab switch and close-bill cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_one:
                setCurrentTab(0);
                break;
            case R.id.tab_two:
                setCurrentTab(1);
                break;
            case R.id.commit:
                // Only the confirm path is handled here: it dismisses the dialog, shows the
                // loading window under mLoadingWinToken, and then sends the close request for
                // trip's id.
                DialogHelper.showConfirm(this, "关闭申请单", "关闭后该申请单将不能再被关联，确认关闭？", "取消", "确定",
                        new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog dialog) {
                                dialog.dismiss();
                                getEKuaiBaoApplication().showLoading(BusinessTripDetailActivity.this, R.string.loading, mLoadingWinToken);
                                // The CloseApplyBillResponseModel reply is not read here; it is
                                // handled in onOtherBroadcast.
                                getEKuaiBaoApplication().versionAndActionRequest.closeApplyBill(trip.getId());
                            }
                        });
                break;
        }
    }

    @Override
    protected BaseFragment<?> createFragment(int position) {
        // Any position other than 0 yields the approval fragment, so exactly two tabs are
        // expected.
        return position == 0 ? new BusinessTripDetailFragment() : new ApprovalHistoryFragment();
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_business_trip;
    }

    @Override
    protected void onTabViewInflated(View view) {
        View tabOne = view.findViewById(R.id.tab_one);
        tabOne.setOnClickListener(this);
        // The order of addTab sets the indices, with tab_one as 0 and tab_two as 1, matching
        // createFragment and the setCurrentTab calls in onClick.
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
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest request) {
        return new BusinessTripTemplateManager(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        // Subscribes to the versionAndActionRequest update action so its replies are delivered to
        // this activity.
        filter.addAction(getEKuaiBaoApplication().versionAndActionRequest.getUpdateAction());
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Ignores a null intent or one that BaseManager.getStatus2 rejects.
        if (intent == null || !BaseManager.getStatus2(intent)) {
            return;
        }
        Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if (data instanceof GetTripInfoResponseModel) {
            GetTripInfoResponseModel model = (GetTripInfoResponseModel) data;
            // Any code other than "100" shows a dialog built from the model's tips, title and
            // message.
            if ("100".equals(model.getCode())) {
                BusinessTripApprove approve = model.getObject();
                // The trip is rebuilt from the JSON string stored in the approve record, and then
                // each tab is refreshed only if getFragment returns it.
                trip = JSONObject.parseObject(approve.getJsonData(), ReqBusinessTrip.class);
                updateTitle();
                if (getFragment(0) != null) {
                    ((BusinessTripDetailFragment) getFragment(0)).loadTripData();
                }
                if (getFragment(1) != null) {
                    ((ApprovalHistoryFragment) getFragment(1)).refreshFlows();
                }
            } else {
                DialogHelper.showDialogByType(context, model.getTips(), model.getTitle(), model.getMessage());
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        if (intent == null || !BaseManager.getStatus2(intent)) {
            return;
        }
        Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if (data instanceof CloseApplyBillResponseModel) {
            CloseApplyBillResponseModel model = (CloseApplyBillResponseModel) data;
            if ("100".equals(model.getCode())) {
                ToastManager.peekInstance().showToast("申请单已关闭", 0);
                // Sets closestate to 2 locally instead of fetching the bill again, then reloads
                // tab 0 so it shows the closed state; tab 1 is not refreshed.
                trip.setClosestate(2);
                if (getFragment(0) != null) {
                    ((BusinessTripDetailFragment) getFragment(0)).loadTripData();
                }
            } else {
                DialogHelper.showDialogByType(context, model.getTips(), model.getTitle(), model.getMessage());
            }
        }
    }
}
