/*
 * Runs the settings screen: app version label, change password, third-party settings, about page,
 * update check and logout. The account rows follow whether a current user exists; they are set
 * when the view is created and again on a user-info broadcast. An update check calls the
 * presenter, and the reply reaches onUpdateUi, where checkVersion picks one of three outcomes: an
 * up-to-date message, an optional update dialog, or a forced update. Confirming logout sets a flag
 * and asks the presenter to log out; the next result in onUpdateUi then clears the local session
 * and closes the activity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.AppPackage;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.LogoutResponseModel;
import com.belrerix.ekuaibao.json.response.VersionResponseModel;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppMarketUtils;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.AboutUsActivity;
import com.belrerix.ekuaibao.view.activity.ChangePwdActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartSettingActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.ExitLoginDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.log.AppInfoHelper;

public class SettingsFragment extends BaseFragment<BankAccountRequest>
        implements View.OnClickListener, ExitLoginDialog.ExitLoginListener {

    private ExitLoginDialog logoutDialog;
    private View exitLoginView;
    private View editPasswordView;
    private View thirdPartView;
    /**
     * Set only in onConfirm. Once true, any result reaching onUpdateUi logs out locally, whether
     * or not it carries a LogoutResponseModel.
     */
    private boolean logoutConfirmed = false;
    /**
     * Saved from the last version reply that reported a newer version, and read later by the
     * update button in the dialog.
     */
    private String downloadUrl;
    private TitleBar titleBar;

    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest request) {
        return new BankAccountRequest(getActivity(), request);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // Registers the user-info update action, so onOtherBroadcast can refresh the account rows.
        intentFilter.addAction("com.belrerix.ekuaibao.ACTION_USERINFO_UPDATE");
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // The version reply is acted on only when getStatus2 reports success.
            if (BaseManager.getStatus2(intent)) {
                Object data = BaseManager.getData(intent);
                if (data instanceof VersionResponseModel) {
                    checkVersion(((VersionResponseModel) data).getObject());
                }
            }

            Object data = BaseManager.getData(intent);
            // This check runs whatever the status, so a confirmed logout goes ahead even after a
            // failed request.
            if (logoutConfirmed || data instanceof LogoutResponseModel) {
                getApp().logout(0);
                GrowingIOUtils.clearUserId(getActivity());
                getActivity().finish();
                GrowingIOUtils.clearUserId(getActivity());
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.belrerix.ekuaibao.ACTION_USERINFO_UPDATE".equals(action)) {
            refreshLoginViews();
        }
        if ("com.belrerix.ekuaibao.SettingsFragment.ACTION_UPDATE_PHONE".equals(action)) {
            refreshLoginViews();
        }
    }

    private void refreshLoginViews() {
        // With a user present the third-party row is left as it is, so once hidden here it is not
        // shown again by this method.
        if (getApp().getCurrentUser() != null) {
            editPasswordView.setVisibility(View.VISIBLE);
            exitLoginView.setVisibility(View.VISIBLE);
        } else {
            thirdPartView.setVisibility(View.GONE);
            editPasswordView.setVisibility(View.GONE);
            exitLoginView.setVisibility(View.GONE);
        }
    }

    private void checkVersion(VersionResponseModel.DataObj obj) {
        if (obj != null) {
            //当前版本号
            String currentVersion = AppInfoHelper.getVersionName(getApp());
            String version = obj.getVersionname();
            int versionResult = StringUtils2.compareVersion(currentVersion, version);
            // compareVersion giving 1 or 0 is taken as no newer version; any other value means the
            // server offers one.
            if (versionResult == 1 || versionResult == 0) { // 已经是最新版
                showUpdateDialog("已经是最新版本", false);
            } else { // has new version update
                String content = obj.getContent();
                downloadUrl = obj.getPackageurl();
                int minResult = StringUtils2.compareVersion(currentVersion, obj.getMinversion());
                // Only a result of -1 against the minimum version forces the update, passing the
                // content and download URL. Any other result gives the optional dialog, which
                // shows both version names.
                if (minResult == -1) { //force update
                    getApp().forceUpdate(content, downloadUrl);
                } else {
                    showUpdateDialog("最新版本为" + version + "，当前客户端版本为" + currentVersion, true);
                }
            }
        }
    }

    private void showUpdateDialog(String message, final boolean hasNew) {
        if (hasNew) {
            DialogHelper.showConfirm(getContext(), getString(R.string.new_version_title),
                    message, getString(R.string.ignore), getString(R.string.update), new CommonDialogManager.OnConfirmListener() {
                        @Override
                        public void onClick3(MessageDialog dialog) {
                            dialog.dismiss();
                            // The confirm button opens the app market only when a download URL was
                            // saved; otherwise it just closes the dialog.
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                AppMarketUtils.openAppMarket(getActivity(), AppPackage.packageName, downloadUrl);
                            }
                        }
                    });
        } else {
            DialogHelper.showMessage(getContext(), getString(R.string.new_version_content));
        }
    }

    @Override
    public void onConfirm(ExitLoginDialog exitLoginDialog) {
        exitLoginDialog.dismiss();
        // The flag is set before the request, so the reply broadcast leads to the local logout in
        // onUpdateUi.
        logoutConfirmed = true;
        EKuaiBaoApplication application = getApp();
        presenter.logout(application.getMobile(), application.getCurrentUserId());
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.edit_password:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.exit_login:
                // The dialog is built once on first use and reused, with this fragment as its
                // listener; a click while it is already showing is ignored so it is not shown
                // twice.
                if (logoutDialog == null) {
                    logoutDialog = new ExitLoginDialog(getActivity());
                    logoutDialog.setListener(this);
                } else if (logoutDialog.isShowing()) {
                    return;
                }
                logoutDialog.show();
                break;
            case R.id.edit_thirdpart:
                startActivity(new Intent(getActivity(), ThirdPartSettingActivity.class));
                break;
            case R.id.update_version:
                // The result comes back later through onUpdateUi, not from this call.
                presenter.checkVersion();
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
        }
    }

    @Override
    public void onCancel(ExitLoginDialog exitLoginDialog) {
        exitLoginDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        if (logoutDialog != null) {
            // The dialog is released and dropped so it is not held past the fragment's life.
            logoutDialog.release();
            logoutDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.activity_settings, null);
        contentView.findViewById(R.id.update_version).setOnClickListener(this);
        contentView.findViewById(R.id.about).setOnClickListener(this);

        TextView versionView = (TextView) contentView.findViewById(R.id.appversion);
        String versionName = AppInfoHelper.getVersionName(getApp());
        // The installed version name is shown with a "v" prefix, for example "v2.3.0".
        versionView.setText("v" + versionName);

        exitLoginView = contentView.findViewById(R.id.exit_login);
        exitLoginView.setOnClickListener(this);
        editPasswordView = contentView.findViewById(R.id.edit_password);
        editPasswordView.setOnClickListener(this);
        thirdPartView = contentView.findViewById(R.id.edit_thirdpart);
        thirdPartView.setOnClickListener(this);
        // Must run after the three row fields are assigned above, since refreshLoginViews uses
        // them directly.
        refreshLoginViews();
        return contentView;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        this.titleBar.showBack();
        this.titleBar.setTitle(R.string.settings);
        titleBar.backView.setTag("SettingsFragment");
    }
}
