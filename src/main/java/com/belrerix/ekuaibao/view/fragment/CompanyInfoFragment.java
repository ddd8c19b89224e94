/*
 * Shows the current company's details from the local org-info store and lets the user edit them or
 * leave the company. createView fills the views from the stored Orginfo. When none is stored it
 * shows a loading indicator and waits for onUpdateUi. Org-info replies and edit broadcasts both
 * end in showCompany, which caches the record in orgInfo and refreshes the exit label. Leaving
 * takes two steps: the confirm dialog sets quitting and sends the quit request, and onUpdateUi
 * reads that flag on the reply to decide whether to wipe local company data.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.OrgInfoPresenter;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.ExprptOperator;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.json.response.OrgInfoResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.CorprationEditActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;

import java.io.Serializable;
import java.util.List;

public class CompanyInfoFragment extends BaseFragment<OrgInfoPresenter> implements View.OnClickListener {

    /**
     * Last record passed to showCompany. It is null until one loads and again after a successful
     * quit; the exit dialog and the edit screen both read it.
     */
    private Orginfo orgInfo;
    private TextView companyNameView;
    private TextView companyIdView;
    private TextView phoneView;
    private TextView faxView;
    private TextView addressView;
    private TextView editInfoView;
    private TextView exitCompanyView;
    /**
     * Set when the user confirms leaving and cleared on every SampleResponseModel reply. It tells
     * onUpdateUi that the reply belongs to a quit, and it blocks a second exit tap while the
     * request runs.
     */
    private boolean quitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_company_info, null);
        companyNameView = (TextView) root.findViewById(R.id.company_name);
        companyIdView = (TextView) root.findViewById(R.id.company_id);
        phoneView = (TextView) root.findViewById(R.id.phone);
        faxView = (TextView)root.findViewById(R.id.edtcompfax);
        addressView = (TextView) root.findViewById(R.id.address);
        exitCompanyView = (TextView) root.findViewById(R.id.exit_company);
        exitCompanyView.setOnClickListener(this);
        editInfoView = (TextView) root.findViewById(R.id.edit_info);
        editInfoView.setOnClickListener(this);

        Users user = getApp().getCurrentUser();
        if(user != null){
            if(!StringUtils2.isEmpty(user.getRole())){
                // Integer.valueOf throws NumberFormatException on a non-numeric role. Only the
                // lowest bit is tested: role 3 (binary 11) shows the edit entry and role 2 (binary
                // 10) hides it.
                int uRole = Integer.valueOf(user.getRole());
                if( (uRole & Integer.valueOf("1")) == Integer.valueOf("1")){
                    editInfoView.setVisibility(View.VISIBLE);
                }else{
                    editInfoView.setVisibility(View.GONE);
                }
            }else{
                editInfoView.setVisibility(View.GONE);
            }
        }else{
            editInfoView.setVisibility(View.GONE);
        }

        // The key includes the phone number, so the guide is dismissed separately for each login.
        String guild_key = "guild_company" + getApp().getMobile();
        Orginfo orginfo = OrgInfoOperator.loadOrgInfo(getActivity());
        if (orginfo == null) {
            // With nothing stored, the loading indicator stays up until onUpdateUi gets a reply
            // with code "100" and dismisses it.
            getApp().showLoading(getActivity(), R.string.text_list_footer_loading, sessionId);
        } else {
            showCompany(orginfo);
        }

        // Also called here because showCompany, which normally refreshes the label, is skipped
        // when no record is stored.
        refreshExitButton();

        LinearLayout corporationGuid = (LinearLayout) root.findViewById(R.id.include_company_guild);
        ((LinearLayout) root.findViewById(R.id.ll_guild_bottom)).setVisibility(View.GONE);
        LinearLayout llGuild = (LinearLayout) root.findViewById(R.id.ll_guild);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 1 is Gravity.CENTER_HORIZONTAL.
        params.gravity = 1;
        llGuild.setLayoutParams(params);
        LinearLayout llGuildContent = (LinearLayout) root.findViewById(R.id.ll_guild_content);
        // A null user or an empty role counts as 0 and hides the guide.
        String role = user != null ? user.getRole() : null;
        int addMember;
        if(!StringUtils2.isEmpty(role)) {
            addMember = Integer.valueOf(role).intValue();
        } else {
            addMember = 0;
        }

        // The guide shows only for roles with the lowest bit set, and only until it is tapped
        // once. The preference defaults to true, so a first visit shows it.
        if(((addMember & 1) == 1) && AppPreferences.getInstance(getActivity()).getBoolean(guild_key, true)) {
            TextView corporationGuide = (TextView) corporationGuid.findViewById(R.id.guild_content);
            corporationGuid.setVisibility(View.VISIBLE);
            corporationGuide.setText(R.string.guild_company);
            corporationGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Storing false makes later createView calls skip the guide for this phone
                    // number.
                    AppPreferences.getInstance(CompanyInfoFragment.this.getActivity()).putBoolean2(guild_key, false);
                    corporationGuid.setVisibility(View.GONE);
                }
            });
            BlinkAnimationUtil.startBlink(llGuildContent);
        } else {
            corporationGuid.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public OrgInfoPresenter createManager(EKuaiBaoRequest request) {
        return getApp().orgInfoPresenter;
    }

    @Override
    public void configFilter(IntentFilter filter) {
        // Matches the action that onOtherBroadcast checks, which reloads the stored record after
        // an edit.
        filter.addAction("com.belrerix.ekuaibao.view.activity.CorprationEditActivity");
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // This handler takes two reply types: OrgInfoResponseModel for loading details and
        // SampleResponseModel for the quit request.
        if (BaseManager.getStatus2(intent)) {
            Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (data != null) {
                if (data instanceof OrgInfoResponseModel) {
                    OrgInfoResponseModel model = (OrgInfoResponseModel) data;
                    if (model.getObject() != null) {
                        // Code "100" dismisses loading and re-reads the stored record. Any other
                        // code shows the server's tips, title and message instead.
                        if (model.getCode().equals("100")) {
                            getApp().dismissLoading("1");
                            showCompany(OrgInfoOperator.loadOrgInfo(getActivity()));
                        } else {
                            DialogHelper.showDialogByType(getActivity(), model.getTips(), model.getTitle(), model.getMessage());
                        }
                    }
                } else if (data instanceof SampleResponseModel) {
                    SampleResponseModel model = (SampleResponseModel) data;
                    EKuaiBaoApplication app = getApp();
                    if (model.getCode().equals("100")) {
                        // Only a reply to a confirmed quit clears data. orgInfo is marked quit
                        // before the field is dropped. Then the local expense, consume, member and
                        // org tables are emptied, and the user's org id is zeroed both in the
                        // database and on the in-memory user.
                        if (quitting) {
                            orgInfo.setQuit(1L);
                            orgInfo = null;
                            ExprptOperator.clearExprpts(app);
                            ConsumeOperator.clearConsumes(app);
                            OrgUserOperator.clearOrgUsers(app);
                            OrgInfoOperator.clearOrgInfo(app);
                            UserInfoOperator.updateById(getActivity(), 0L, app.getCurrentUserId());
                            app.getCurrentUser().setOrgid("0");
                            app.notifyUserInfoUpdate();

                            Intent quitIntent = new Intent("com.belrerix.ekuaibao.view.fragment.ACTION_QUIT_ORG");
                            // Tells local receivers that the user has left the organisation.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(quitIntent);
                        }
                    } else {
                        // Reverts the force-logout flag that the confirm dialog set before sending
                        // the request.
                        EKuaiBaoApplication.setForceLogout(false);
                        showError(exitCompanyView.getText().toString(), model.getMessage());
                    }
                    // Runs on both success and failure. showCompany ignores null, so if nothing
                    // loads the views keep their last text.
                    showCompany(OrgInfoOperator.loadOrgInfo(getActivity()));
                    // Cleared last so that a later, unrelated reply is not treated as a quit.
                    quitting = false;
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        if (CorprationEditActivity.class.getName().equals(intent.getAction())) {
            showCompany(OrgInfoOperator.loadOrgInfo(getActivity()));
        }
    }


    /**
     * Null input is ignored, leaving both orgInfo and the views unchanged. Each view is
     * null-checked, so a call made before createView binds them only updates orgInfo.
     */
    private void showCompany(Orginfo info) {
        if (info != null) {
            orgInfo = info;
            if (companyNameView != null) companyNameView.setText(info.getFullname());
            if (companyIdView != null) companyIdView.setText(getString(R.string.company_id, info.getBid()));
            if (phoneView != null) phoneView.setText(info.getTel());
            if (faxView != null) faxView.setText(info.getFax());
            if (addressView != null) addressView.setText(info.getAddress());
            refreshExitButton();
        }
    }

    private void refreshExitButton() {
        // With exactly one stored member, the exit label switches to the dissolve text, and
        // showExitDialog compares against that text to pick its wording. Nothing here switches the
        // label back.
        List<com.belrerix.ekuaibao.database.dao.Orguser> list = OrgUserOperator.loadAllOrgUsers(getActivity());
        if (exitCompanyView != null && list != null && list.size() == 1) {
            exitCompanyView.setText("解散企业");
        }
    }

    private void showError(String action, String message) {
        DialogHelper.showAlert(getContext(), action + "失败", message);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps the guard treats as fast clicks are dropped, so a burst of taps opens one dialog or
        // edit screen.
        if (FastClickGuard.isFastClick()) return;
        switch (v.getId()) {
            case R.id.exit_company:
                // No dialog opens while a quit is in flight or before a record has loaded, because
                // the confirm step calls orgInfo.updateData.
                if (!quitting && orgInfo != null) {
                    showExitDialog(exitCompanyView.getText().toString());
                }
                break;
            case R.id.edit_info:
                Intent intent = new Intent(getActivity(), CorprationEditActivity.class);
                // Passes the cached record, which is null if nothing has loaded yet.
                intent.putExtra("intent_data", getOrgInfo());
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    private void showExitDialog(String type) {
        String content = getString(R.string.exit_company_dialog_content);
        String title = "退出企业";
        String ok = "退出企业";
        // type is the current exit label, so the dissolve wording appears exactly when
        // refreshExitButton found a single member.
        if (type.equals("解散企业")) {
            content = getString(R.string.exit_company_dialog_content1);
            title = "退出并解散企业";
            ok = "继续";
        }

        DialogHelper.showConfirm(getContext(), title, content, "取消", ok, new CommonDialogManager.OnConfirmListener() {
            @Override
            public void onClick3(MessageDialog dialog) {
                // The flag is set before the request so that onUpdateUi recognises the reply as a
                // quit.
                quitting = true;
                EKuaiBaoApplication.setForceLogout(true);
                getApp().showLoading(getActivity(), R.string.loading_save_common, sessionId);
                // Sends Orginfo.ACTION_QUIT through the shared org-info presenter, the same one
                // createManager returns.
                orgInfo.updateData(getApp().getApiService(), getApp().orgInfoPresenter, Orginfo.ACTION_QUIT);
                dialog.dismiss();
            }
        });
    }

    public Orginfo getOrgInfo() {
        return orgInfo;
    }

    /**
     * Public hook to re-read the stored record; a null result leaves the screen as it is.
     */
    public void reloadOrgInfo() {
        Orginfo orginfo = OrgInfoOperator.loadOrgInfo(getActivity());
        if (orginfo != null) {
            showCompany(orginfo);
        }
    }
}
