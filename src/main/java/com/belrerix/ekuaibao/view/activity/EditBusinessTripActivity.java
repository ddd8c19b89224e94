/*
 * Edits one business-trip request in two tabs: the form in BusinessTripFragment at index 0 and the
 * approval history in ApprovalHistoryFragment at index 1. Save, submit and delete are all
 * delegated to the form fragment. The request comes from the "data" extra or, when opened from a
 * notification, from a bill-info fetch. Manager replies arrive through onUpdateUi and are told
 * apart by their response type. Submitting sends the template and company to
 * decideTemplateProcess. A LoanApproveTypeResponse then leads to a confirm dialog, a direct
 * resubmit, or an approver choice in OrgUserSelectDialog.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTripApprove;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.BusinessTripApproveOperator;
import com.belrerix.ekuaibao.json.response.GetTripInfoResponseModel;
import com.belrerix.ekuaibao.json.response.LoanApproveTypeResponse;
import com.belrerix.ekuaibao.json.response.MallConfigResponseModel;
import com.belrerix.ekuaibao.model.MallConfig;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.fragment.ApprovalHistoryFragment;
import com.belrerix.ekuaibao.view.fragment.BusinessTripFragment;

import java.io.Serializable;
import java.util.List;

public class EditBusinessTripActivity extends BaseTabActivity<BusinessTripTemplateManager> implements View.OnClickListener {
    private TextView saveButton;
    private TextView commitButton;
    private ReqBusinessTrip businessTrip;
    /**
     * Template sent with a submit, set from outside through setTemplateId.
     */
    private Long templateId;
    private boolean needApproverCheck = true;
    /**
     * While true, a back press asks for confirmation first. The confirm handler clears it so that
     * the repeated onBackPressed really leaves.
     */
    private boolean canGoBack = true;
    /**
     * Value of the "isBookByCompany" mall setting. It stays false until a successful mall-config
     * reply contains that setting.
     */
    private boolean isBookByCompany = false;
    private final String bookByCompanyKey = "isBookByCompany";

    @Override
    protected void onLeftClick() {
        clearSelection();
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    @Override
    public void findView(View mainView) {
        super.findView(mainView);
        Intent intent = getIntent();
        if (intent != null) {
            // Only this exact source string triggers a fetch. Any other or missing "from" reads
            // the request from "data", which may itself be absent and leave businessTrip null.
            fromSource = intent.getStringExtra("from");
            if ("EkuaiBaoNotificationManager".equals(fromSource)) {
                String billId = intent.getStringExtra("billId");
                int billUser = intent.getIntExtra("billUser", 0);
                // The loading token "update_exprpt_detial" is dismissed in onUpdateUi when a
                // trip-info reply or a failed status arrives.
                getEKuaiBaoApplication().showLoading(this, R.string.update_exprpt_detial, "update_exprpt_detial");
                // On this path businessTrip stays null until a GetTripInfoResponseModel is handled
                // in onUpdateUi. Until then the title is not set and the submit-time template
                // fallback does not apply.
                mManager.getBillInfo(billId, "B003", billUser + "");
            } else {
                businessTrip = (ReqBusinessTrip) intent.getSerializableExtra("data");
            }

        }
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_delete);
        mTitleBar.setImageviewRightLeftOnClick(this);
        saveButton = (TextView) mainView.findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        commitButton = (TextView) mainView.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        // Requested on every open. A MallConfigResponseModel handled in onUpdateUi sets
        // isBookByCompany.
        mManager.getMallConfig();
        // Does nothing while the request has not been loaded.
        updateTitle();
    }

    public ReqBusinessTrip initCursor() {
        // Returns the current request. It is null before a fetch completes or when no "data" extra
        // was given.
        return businessTrip;
    }

    private void updateTitle() {
        if (businessTrip != null) {
            mTitleBar.setTitle("差旅申请" + this.businessTrip.getDoccode());
        }
    }

    public void clearSelection() {
        // Confirming sets canGoBack to false before calling onBackPressed again, so the second
        // call reaches super and the activity closes. Cancelling leaves the user on the screen.
        DialogHelper.showConfirm(this, "放弃修改", "申请单尚未保存，是否返回？", "取消",
                getString(R.string.back), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        canGoBack = false;
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (canGoBack)
            clearSelection();
        else
            super.onBackPressed();
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);

        switch (v.getId()) {
            case R.id.save:
                // The form fragment may not exist yet, so each action checks it first.
                if (((BusinessTripFragment) pagerAdapter.getFragment(0)) == null) {
                    return;
                }
                // A save runs only if collectFormData(false) succeeds. It passes an empty first
                // argument and "100", while the submits further down pass "200" or "210" in that
                // position.
                if (((BusinessTripFragment) pagerAdapter.getFragment(0)).collectFormData(false)) {
                    ((BusinessTripFragment) pagerAdapter.getFragment(0)).submitBusinessTrip("", "100");
                }
                break;
            case R.id.commit:
                if (pagerAdapter.getFragment(0) == null) {
                    return;
                }
                // The approval flow is looked up only after validateTrips passes. The loading
                // shown here uses mLoadingWinToken.
                if (((BusinessTripFragment) pagerAdapter.getFragment(0)).validateTrips()) {
                    getEKuaiBaoApplication().showLoading(this, R.string.loading_approval_type, mLoadingWinToken);
                    JSONArray ja = new JSONArray();
                    JSONObject jo = new JSONObject();
                    // Falls back to the template of the loaded request when no template was set
                    // explicitly and the request has been loaded.
                    if (templateId == null && businessTrip != null) {
                        templateId = businessTrip.getTemplateid();
                    }
                    // Sends a one-element array such as [{"templateId":5,"companycode":"X"}].
                    // companycode is left out when the fragment returns an empty code.
                    jo.put("templateId", templateId);
                    if (!((BusinessTripFragment) pagerAdapter.getFragment(0)).getCompanyCode().equals("")) {
                        jo.put("companycode", ((BusinessTripFragment) pagerAdapter.getFragment(0)).getCompanyCode());
                    }
                    ja.add(jo);
                    mManager.decideTemplateProcess(ja.toJSONString());
                }
                break;
            case R.id.imageview_right_left:
                // Deletion runs only after the user confirms in the dialog.
                if (pagerAdapter.getFragment(0) != null)
                    DialogHelper.showConfirm(this, "删除申请单", "确认删除申请单？", "取消", "确定", new CommonDialogManager.OnConfirmListener() {
                        @Override
                        public void onClick3(MessageDialog dialog) {
                            dialog.dismiss();
                            ((BusinessTripFragment) pagerAdapter.getFragment(0)).deleteBusinessTrip();
                        }
                    });
                break;
            case R.id.tab_one:
                setCurrentTab(0);
                break;
            case R.id.tab_two:
                setCurrentTab(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the user picked in OrgUserListActivity, which startOrgUserList opens with
        // request code 1234. A result without a user clears the dialog's selection, and results
        // that are not RESULT_OK are ignored.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            if (data != null) {
                Orguser user = (Orguser) data.getSerializableExtra("intent_data-orguser");
                if (user != null && orgUserDialog != null) {
                    orgUserDialog.selectUser(user);
                } else if (orgUserDialog != null) {
                    orgUserDialog.clearSelection();
                }
            }
        }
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
    protected BaseFragment<?> createFragment(int position) {
        // Index 0 must stay BusinessTripFragment and index 1 ApprovalHistoryFragment, because the
        // click and reply handlers cast getFragment results to these types. Any other index gets
        // null.
        BaseFragment<?> fg = null;
        if (position == 0) {
            fg = new BusinessTripFragment();
        } else if (position == 1) {
            fg = new ApprovalHistoryFragment();
        }
        return fg;
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_business_trip;
    }

    @Override
    protected void onTabViewInflated(View view) {
        // Tabs are added in index order, which matches setCurrentTab(0) and setCurrentTab(1) in
        // onClick.
        TextView tabOne = (TextView) view.findViewById(R.id.tab_one);
        tabOne.setOnClickListener(this);
        addTab(tabOne);
        TextView tabTwo = (TextView) view.findViewById(R.id.tab_two);
        tabTwo.setOnClickListener(this);
        addTab(tabTwo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_businesstrip;
    }

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest requester) {
        return new BusinessTripTemplateManager(getBaseContext(), requester);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // Dismisses the "mallConfig" loading token on every broadcast, whatever the payload
            // type.
            getEKuaiBaoApplication().dismissLoading("mallConfig");
            // On a failed status only the trip-info loading is dismissed, and the payload is not
            // read.
            boolean result = BaseManager.getStatus2(intent);
            if (result) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null) {
                    if (serializable instanceof LoanApproveTypeResponse) {
                        LoanApproveTypeResponse rm = (LoanApproveTypeResponse) serializable;
                        // With a non-empty firmForTemplateId the user only confirms, and no
                        // approver id is passed. Without one, a request in status "210" is
                        // resubmitted with "210" straight away, and any other request opens the
                        // approver picker.
                        if (rm.getCode().equals("100")) {
                            if (!StringUtils2.isEmpty(rm.getObject().getFirmForTemplateId())) {
                                String message = "审批人将由固定审批流引擎自动匹配";
                                // For status "210" the message says the bill goes back to the
                                // approver who returned it, and the confirmed submit passes "210"
                                // instead of "200".
                                if (businessTrip != null && "210".equals(businessTrip.getStatus())) {
                                    message = "单据将送审给操作返回修改的审批人";
                                }
                                DialogHelper.showConfirm(this, "送审申请单", message, "取消", "送审",
                                        new CommonDialogManager.OnConfirmListener() {
                                            @Override
                                            public void onClick3(MessageDialog dialog) {
                                                dialog.dismiss();
                                                if (pagerAdapter.getFragment(0) == null) {
                                                    return;
                                                }
                                                if (businessTrip != null && "210".equals(businessTrip.getStatus())) {
                                                    ((BusinessTripFragment) pagerAdapter.getFragment(0)).submitBusinessTrip("", "210");
                                                } else {
                                                    ((BusinessTripFragment) pagerAdapter.getFragment(0)).submitBusinessTrip("", "200");
                                                }
                                            }
                                        });
                            } else {
                                if (businessTrip != null && "210".equals(businessTrip.getStatus())) {
                                    ((BusinessTripFragment) pagerAdapter.getFragment(0)).submitBusinessTrip("", "210");
                                } else {
                                    showOrgUserDialog(1234, null);
                                }

                            }
                        } else {
                            // Error replies show the server's title, or a default text when that
                            // title is empty.
                            String result2 = StringUtils2.isEmpty(rm.getTitle()) ? "获取审批流失败" : rm.getTitle();
                            DialogHelper.showDialogByType(this, rm.getTips(), result2, rm.getMessage());
                        }
                    } else if (serializable instanceof MallConfigResponseModel) {
                        MallConfigResponseModel mallConfigResponseModel = (MallConfigResponseModel) serializable;
                        if ("100".equals(mallConfigResponseModel.getCode())) {
                            List<MallConfig> configs = mallConfigResponseModel.getObject();
                            if (configs != null && configs.size() > 0) {
                                // Stops at the first setting named "isBookByCompany". If no
                                // setting matches, the flag keeps its previous value.
                                for (MallConfig config : configs) {
                                    if (bookByCompanyKey.equals(config.getName())) {
                                        boolean value = config.isValue();
                                        isBookByCompany = value;
                                        break;
                                    }
                                }
                            }
                        } else {
                            String result2 = StringUtils2.isEmpty(mallConfigResponseModel.getTitle()) ? "发生错误" : mallConfigResponseModel.getTitle();
                            DialogHelper.showDialogByType(this, mallConfigResponseModel.getTips(), result2, mallConfigResponseModel.getMessage());
                        }

                    } else if (serializable instanceof GetTripInfoResponseModel) {
                        GetTripInfoResponseModel tripInfoResponseModel = (GetTripInfoResponseModel) serializable;
                        if (tripInfoResponseModel.getCode().equals("100")) {
                            BusinessTripApprove businessTripApprove = tripInfoResponseModel.getObject();
                            // A request in status "210" has template switching turned off in the
                            // form.
                            if ("210".equals(businessTripApprove.getStatus())) {
                                ((BusinessTripFragment) pagerAdapter.getFragment(0)).setTemplateChangeEnabled(false);
                            }
                            // The request is rebuilt from the approval record's JSON before the
                            // tabs reload, so the title and later submits use the fetched data.
                            businessTrip = JSONObject.parseObject(businessTripApprove.getJsonData(), ReqBusinessTrip.class);
                            updateTitle();
                            // 获取数据
                            ((BusinessTripFragment) pagerAdapter.getFragment(0)).reload();
                            ((ApprovalHistoryFragment) pagerAdapter.getFragment(1)).refreshFlows();
                            updateTitle();
                            // The fetched approval record is also stored locally through
                            // BusinessTripApproveOperator.
                            BusinessTripApproveOperator.saveBusinessTripApprove(context, businessTripApprove);
                        } else {
                            DialogHelper.showDialogByType(context, tripInfoResponseModel.getTips(), tripInfoResponseModel.getTitle(), tripInfoResponseModel.getMessage());
                        }
                        // Runs for both success and error codes, closing the loading shown in
                        // findView.
                        getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
                    }
                }
            } else {
                getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
            }

        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    private String fromSource = "";

    private OrgUserSelectDialog orgUserDialog;

    private void showOrgUserDialog(final int requestCode, final String userrole) {
        // Only request code 1234 opens the picker, and it is the same code that onActivityResult
        // checks.
        if (requestCode == 1234) {
            List<Orguser> approvers = OrgUserSelectDialog.loadApprovers(this);
            // Any dialog still showing is dismissed before a new one replaces the field, so
            // onActivityResult reaches the newest dialog.
            if (orgUserDialog != null && orgUserDialog.isShowing()) {
                orgUserDialog.dismiss();
            }
            orgUserDialog = new OrgUserSelectDialog(this, approvers, false, false, userrole) {

                @Override
                public void onUserSelected(Orguser orguser) {
                    // Submits with the chosen user's id as the first argument and "200".
                    String organizationCode = orguser.getUserid();
                    if (pagerAdapter.getFragment(0) != null) {
                        ((BusinessTripFragment) pagerAdapter.getFragment(0)).submitBusinessTrip(organizationCode, "200");
                    }
                }

                @Override
                public void onLoanClick() {
                }

                @Override
                public void onCancelClick() {
                }

                @Override
                public void onBottomClick() {
                    // Opens the full user list. Its result comes back through onActivityResult
                    // with the same request code.
                    startOrgUserList(requestCode, userrole);
                }

                @Override
                public void onAnnexClick() {

                }

            };
            // The annex entry is hidden in this picker.
            orgUserDialog.setAnnexVisible(false);
            orgUserDialog.show();
        }
    }

    private void startOrgUserList(int requestCode, String userrole) {
        Intent intent = new Intent(this, OrgUserListActivity.class);
        // The current user's id is sent as "intent_data_userid". A role is added only when one is
        // given, and showOrgUserDialog is called here with none.
        String userid = getEKuaiBaoApplication().getCurrentUserId();
        intent.putExtra("intent_data_userid", userid);

        // The results of these two checks are not used
        if (needApproverCheck && businessTrip != null && getEKuaiBaoApplication().getCurrentUserId().equals(businessTrip.getUserid())) {

        }

        // businessTrip is read here only once it has been loaded.
        if (needApproverCheck && businessTrip != null && businessTrip.getBpmApprovalflow() != null
                && userid.equals(businessTrip.getBpmApprovalflow().getLastapprid())) {
        }

        if (!StringUtils2.isEmpty(userrole))
            intent.putExtra("intent_data_userrole", userrole);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reports the mall setting read in onUpdateUi. It returns false until a matching setting has
     * arrived.
     */
    public boolean isBookByCompanyValue() {
        return isBookByCompany;
    }
}
