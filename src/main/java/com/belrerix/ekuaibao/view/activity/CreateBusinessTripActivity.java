/*
 * Hosts the screen for creating or editing a business trip request. The form itself lives in a
 * BusinessTripFragment, and this activity handles the title bar and the save, submit, delete and
 * back actions. On creation the presenter requests the mall configuration, and its reply sets the
 * book-by-company flag. Submitting is a chain driven by broadcasts into onUpdateUi: a fee-period
 * rule check runs first, a passing reply triggers the approval-process query, and that reply
 * either confirms submission under a fixed approval flow or opens an approver picker. Saving
 * passes type "100" to the fragment and each submit path passes "200", while the picker and
 * OrgUserListActivity exchange results through request code 1234.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.json.response.CheckFeePeriodResponseModel;
import com.belrerix.ekuaibao.json.response.LoanApproveTypeResponse;
import com.belrerix.ekuaibao.json.response.MallConfigResponseModel;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.CheckFeePeriod;
import com.belrerix.ekuaibao.model.MallConfig;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.RequestModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.fragment.BusinessTripFragment;

import java.io.Serializable;
import java.util.List;

public class CreateBusinessTripActivity extends BaseActivity<BusinessTripTemplateManager> implements View.OnClickListener {
    /**
     * Set when the picked approver's favtype is null or not 1, and reset each time the picker
     * opens.
     */
    private boolean userChanged;
    private TextView saveButton, commitButton;
    private OrgUserSelectDialog orgUserDialog;
    private BusinessTripFragment tripFragment;


    /**
     * Non-null only when the caller passed a "data" extra, and that alone switches the screen into
     * edit mode.
     */
    private ReqBusinessTrip businessTrip;
    private boolean isEditMode = false;
    /**
     * While true, leaving the screen asks for confirmation first. It is cleared only after the
     * user confirms, so the repeated onBackPressed call goes through.
     */
    private boolean confirmOnBack = true;
    /**
     * Name of the mall config entry whose boolean value sets bookByCompany.
     */
    private final String bookByCompanyKey = "isBookByCompany";
    private boolean bookByCompany = false;

    /**
     * Set by checkFeePeriod and cleared on the first passing reply, so each check starts the
     * approval query at most once.
     */
    private boolean checkPending = false;


    @Override
    public void findView(View rootView) {
        Intent intent = getIntent();
        if (intent != null) {
            businessTrip = (ReqBusinessTrip) intent.getSerializableExtra("data");
        }
        if (businessTrip != null) {
            isEditMode = true;
        }

        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setTitle("新建申请单");
        if (isEditMode) {
            // The delete icon and its handler are added only in edit mode, so the
            // imageview_right_left case in onClick can fire only for an existing request.
            titleBar.setImageviewRightLeftResource(R.drawable.title_bar_delete);
            titleBar.setImageviewRightLeftOnClick(this);
            titleBar.setTitle("编辑申请单");
        }
        saveButton = (TextView) rootView.findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        commitButton = (TextView) rootView.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);

        initFragment();
        
    }

    private void initFragment(){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        tripFragment = new BusinessTripFragment();
        // replace puts a fresh fragment into the container. tripFragment keeps the reference that
        // the button handlers and onActivityResult use.
        transaction.replace(R.id.fragment_layout, tripFragment);
        transaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the code used when opening OrgUserListActivity from the approver picker, and its
        // result updates that dialog. Every other request code is forwarded to the fragment.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK && data != null) {
                Orguser orgUser = (Orguser) data.getSerializableExtra("intent_data-orguser");
                if (orgUser != null && orgUserDialog != null) {
                    orgUserDialog.selectUser(orgUser);
                } else if (orgUserDialog != null) {
                    orgUserDialog.clearSelection();
                }
            }
        }else {
            tripFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Returns null in create mode.
     */
    public ReqBusinessTrip getBusinessTrip() {
        return businessTrip;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_businesstrip;
    }

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest request) {
        BusinessTripTemplateManager presenter = new BusinessTripTemplateManager(this, request);
        // The tag "mallConfig" must match the dismissLoading call in onUpdateUi, which closes the
        // spinner.
        this.getApp().showLoading(CreateBusinessTripActivity.this, R.string.loading, "mallConfig");
        presenter.getMallConfig();
        return presenter;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // The "mallConfig" spinner is dismissed on every non-null update, whichever reply it
            // carries.
            this.getApp().dismissLoading("mallConfig");
            // Only replies whose status check passes reach the type dispatch below; others are
            // ignored here.
            boolean status = BaseManager.getStatus2(intent);
            if (status) {
                Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (data != null) {
                    if (data instanceof MallConfigResponseModel) {
                        MallConfigResponseModel model = (MallConfigResponseModel) data;
                        // Code "100" means success for each reply type handled here. Other codes
                        // show the reply's tips and message, with a fallback title when the reply
                        // gives none.
                        if ("100".equals(model.getCode())) {
                            List<MallConfig> configs = model.getObject();
                            if (configs != null && configs.size() > 0) {
                                for (MallConfig config : configs) {
                                    // Only the first entry with the matching name is used. If none
                                    // matches, bookByCompany keeps its earlier value.
                                    if (bookByCompanyKey.equals(config.getName())) {
                                        this.bookByCompany = config.isValue();
                                        break;
                                    }
                                }
                            }
                        } else {
                            String pageTitle;
                            if (StringUtils2.isEmpty(model.getTitle())) {
                                pageTitle = "发生错误";
                            } else {
                                pageTitle = model.getTitle();
                            }
                            DialogHelper.showDialogByType(this, model.getTips(), pageTitle, model.getMessage());
                        }
                    } else if (data instanceof LoanApproveTypeResponse) {
                        LoanApproveTypeResponse loanApproveType = ((LoanApproveTypeResponse) data);
                        if (loanApproveType.getCode().equals("100")) {
                            // A non-empty firmForTemplateId means the approver comes from a fixed
                            // flow, so the user only confirms and the fragment submits with an
                            // empty approver id. Otherwise the user must pick an approver.
                            if (!StringUtils2.isEmpty(loanApproveType.getObject().getFirmForTemplateId())) {
                                DialogHelper.showConfirm(this, "送审申请单", "审批人将由固定审批流引擎自动匹配",
                                        "取消", "送审",
                                        new CommonDialogManager.OnConfirmListener() {
                                            @Override
                                            public void onClick3(MessageDialog dialog) {
                                                dialog.dismiss();
                                                if (tripFragment != null) {
                                                    tripFragment.submitBusinessTrip("", "200");
                                                }
                                            }
                                        });
                            } else {
                                showOrgUserDialog(1234, null);
                            }
                        } else {
                            String pageTitle;
                            if (StringUtils2.isEmpty(loanApproveType.getTitle())) {
                                pageTitle = "获取审批流失败";
                            } else {
                                pageTitle = loanApproveType.getTitle();
                            }
                            DialogHelper.showDialogByType(this, loanApproveType.getTips(), pageTitle, loanApproveType.getMessage());
                        }

                    } else if (data instanceof CheckFeePeriodResponseModel) {
                        CheckFeePeriodResponseModel requestModels = ((CheckFeePeriodResponseModel) data);
                        if (requestModels.getCode().equals("100")) {
                            // Without a pending check, a passing reply does nothing, so a repeated
                            // reply cannot start the approval query again.
                            if (checkPending) {
                                checkPending = false;
                                getApp().showLoading(this, R.string.loading_approval_type, sessionId);

                                // The request body is a one-element JSON array holding the
                                // fragment's templateId and, when it is not empty, its
                                // companycode.
                                JSONArray requestArray = new JSONArray();
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("templateId", tripFragment.getTemplateId());
                                if (!tripFragment.getCompanyCode().equals("")) {
                                    jsonObject1.put("companycode", tripFragment.getCompanyCode());
                                }

                                requestArray.add(jsonObject1);

                                presenter.decideTemplateProcess(requestArray.toJSONString());
                            }
                        } else if (requestModels.getCode().equals("400")) {
                            // The payload is serialized back to JSON and parsed again to turn it
                            // into typed CheckFeePeriod items.
                            List<CheckFeePeriod> checkFeePeriodList = JSON.parseArray(JSON.toJSONString(requestModels.getObject()), CheckFeePeriod.class);

                            StringBuffer stringBuffer = new StringBuffer();
                            for (CheckFeePeriod period : checkFeePeriodList
                                    ) {
                                stringBuffer = stringBuffer.append(period.getMessage() + "\n");
                            }
                            String pageTitle;
                            if (StringUtils2.isEmpty(requestModels.getTitle())) {
                                pageTitle = "提示";
                            } else {
                                pageTitle = requestModels.getTitle();
                            }


                            DialogHelper.showDialogByType(this, requestModels.getTips(), pageTitle, stringBuffer.toString());

                        }
                    }

                }

            }

        }

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * Used by the title-bar back icon, and by the hardware back key while confirmOnBack is true.
     */
    public void confirmExit() {
        DialogHelper.showConfirm(this, "保存申请单", "申请单还没有保存，是否返回？",
                "取消", getString(R.string.back),
                new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        // Cleared before onBackPressed is called again, so that call reaches super
                        // and closes the screen instead of reopening this dialog.
                        confirmOnBack = false;
                        onBackPressed();
                    }
                });
    }

    /*返回键*/
    @Override
    public void onBackPressed() {
        if (confirmOnBack) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.save:
                // Taps for which FastClickGuard reports a fast click are ignored.
                if (!FastClickGuard.isFastClick()) {
                    if (tripFragment != null) {
                        // Saving sends no approver and type "100", and skips the fee-period and
                        // approver steps that submitting goes through.
                        tripFragment.submitBusinessTrip("", "100");
                    }
                   
                }
                break;
            case R.id.commit:
                if(!FastClickGuard.isFastClick() && tripFragment != null){
                    // Submission stops if the fragment reports the submitter among the fellow
                    // travellers; the break leaves the switch before validation.
                    if (tripFragment.isSelfInTogether()) {
                        DialogHelper.showAlert(this, "提示", "同行人中不可以包含提交人");
                        break;
                    }
                    // Only a valid form starts the chain. checkFeePeriod arms checkPending, and
                    // the rest continues in onUpdateUi.
                    if(tripFragment.validateTrips()){
                        checkFeePeriod("","");
                    }
                }

                break;
            case R.id.imageview_left:
                confirmExit();
                break;
            case R.id.imageview_right_left:
                if (tripFragment != null) {
                    DialogHelper.showConfirm(this, "删除申请单", "确认删除申请单？",
                            "取消", "确定",
                            new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();
                                    // Deletion itself is left to the fragment once the user
                                    // confirms.
                                    tripFragment.deleteBusinessTrip();
                                }
                            });

                }
                break;
            default:
                break;
        }
    }

    /**
     * Only request code 1234 builds the dialog; any other code only resets userChanged. An open
     * picker is dismissed before a new one replaces it.
     */
    private void showOrgUserDialog(final int requestCode, final String userRole) {
        userChanged = false;
        if (requestCode == 1234) {
            List<Orguser> orgUsers = OrgUserSelectDialog.loadApprovers(this);
            if (orgUserDialog != null && orgUserDialog.isShowing()) {
                orgUserDialog.dismiss();
            }
            orgUserDialog = new OrgUserSelectDialog(this, orgUsers, false, false, userRole) {
                @Override
                public void onUserSelected(Orguser orgUser) {
                    // Choosing a user submits at once with that user id and type "200".
                    String submitUserId = orgUser.getUserid();
                    if (orgUser.getFavtype() == null || orgUser.getFavtype().intValue() != 1) {
                        userChanged = true;
                    }
                    if (tripFragment != null) {
                        tripFragment.submitBusinessTrip(submitUserId, "200");
                    }
                }

                @Override
                public void onAnnexClick() {

                }

                @Override
                public void onBottomClick() {
                    // The bottom action opens the full user list with the same request code, and
                    // its result comes back through onActivityResult into this dialog.
                    startOrgUserListActivity(requestCode, userRole);
                }

                @Override
                public void onLoanClick() {

                }

                @Override
                public void onCancelClick() {

                }
            };
            orgUserDialog.setAnnexVisible(false);
            orgUserDialog.show();
        }
    }

    /**
     * Passes the current user id and, when one is given, the role filter. onUpdateUi calls
     * showOrgUserDialog with a null role, so no role extra is added on that path.
     */
    private void startOrgUserListActivity(int requestCode, String userRole) {
        Intent intent = new Intent(this, OrgUserListActivity.class);
        intent.putExtra("intent_data_userid", getApp().getCurrentUserId());
        if (!StringUtils2.isEmpty(userRole)) {
            intent.putExtra("intent_data_userrole", userRole);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * False until a successful mall config reply contains the matching entry with a true value.
     */
    public boolean isBookByCompany() {
        return bookByCompany;
    }

    /**
     * The rule check sends the JSON of a newly created BusinessTripBean as its key, with rule code
     * "B003" and type 1, for the current org and user. The reply arrives in onUpdateUi as a
     * CheckFeePeriodResponseModel.
     */
    public void checkFeePeriod(String submitUserId, String commitType) {
        BusinessTripBean businessTripBean = new BusinessTripBean();

        RequestModel requestModel = new RequestModel();
        requestModel.setName(submitUserId);
        requestModel.setValue(commitType);
        requestModel.setKey(JSONObject.toJSONString(businessTripBean));

        // Arms the one-shot continuation handled in onUpdateUi when the "100" reply arrives.
        checkPending = true;
        presenter.checkRule(EKuaiBaoApplication.getInstance().getOrgId(), EKuaiBaoApplication.getInstance().getCurrentUserId(), Long.valueOf(1), requestModel.getKey(),"B003", CheckFeePeriodResponseModel.class);
    }

}
