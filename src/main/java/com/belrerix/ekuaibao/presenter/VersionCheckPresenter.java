/*
 * Checks the server's newest version and, when the running one is not current, asks the
 * application either to force an update or to announce it. checkVersion sends the request,
 * handleModel passes the version reply to handleVersion, and showUpdateDialog shows the
 * ignore/update dialog. Both handleVersion and showUpdateDialog write downloadUrl, and the
 * dialog's update button reads it when clicked. An ignore click stores a per-version preference
 * flag that handleVersion checks before announcing again.
 */
package com.belrerix.ekuaibao.presenter;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.AppPackage;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.VersionResponseModel;
import com.belrerix.ekuaibao.util.AppMarketUtils;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.log.AppInfoHelper;

/**
 * 版本检测
 *
 */
public class VersionCheckPresenter extends BaseManager<EKuaiBaoRequest> {

    /**
     * Version code of the last dialog shown; because it starts at 0, a first call passing 0 shows
     * nothing.
     */
    private long lastVersionCode = 0;
    private String downloadUrl;

    public VersionCheckPresenter(Context context, EKuaiBaoRequest eKuaiBaoRequest) {
        super(context, eKuaiBaoRequest);
        // Sets the inherited localBroadcaster to null after the base constructor has run.
        localBroadcaster = null;
    }

    @Override
    protected boolean handleModel(int reqId, IBaseModel response) {
        if (response != null && response instanceof VersionResponseModel) {
            VersionResponseModel v = (VersionResponseModel) response;
            handleVersion(v.getObject());
        }
        // Returns true for every response, even null or another type; only a VersionResponseModel
        // is acted on.
        return true;
    }

    public void checkVersion() {
        refreshRequestId = api.checkVersion(this);
    }

    @Override
    protected int requestPage(int requestId, String direction) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        return -1;
    }

    @Override
    protected void onRequestError(int requestId, VolleyError error) {

    }

    @Override
    protected void putRequestType(int requestId, Intent intent) {

    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    private void handleVersion(final VersionResponseModel.DataObj dataObj) {
        if (dataObj != null) {
            String currentVersion = AppInfoHelper.getVersionName(api.getApp());
            String serverVersion = dataObj.getVersionname();
            int version = StringUtils2.compareVersion(currentVersion, serverVersion);
            // A compareVersion result of 1 or 0 ends here without any prompt; any other result
            // continues.
            if (version == 1 || version == 0) return;
            final String descrip = dataObj.getContent();
            downloadUrl = dataObj.getPackageurl();
            String versionMin = dataObj.getMinversion();
            int versionMinVersion = StringUtils2.compareVersion(currentVersion, versionMin);
            // Since the first operand must be true, the second reduces to isScreenUnlocked, so
            // prompts happen only in a debuggable build with the screen unlocked.
            if (EKuaiBaoApplication.isDebuggable() && (!EKuaiBaoApplication.isDebuggable() || isScreenUnlocked(context))) {
                // A result of -1 against the minimum version forces the update; any other result
                // takes the optional path.
                if (versionMinVersion == -1) {//强制升级
                    api.getApp().forceUpdate(descrip, downloadUrl);
                } else {//非强制升级
                    // The key includes the running version name, so an ignore click silences the
                    // announcement only until that name changes.
                    if (!AppPreferences.getInstance().getBoolean("notUpdate" + currentVersion, false)) {//从没不升过级
                        StringBuilder content = new StringBuilder();
                        content.append("最新版本为").append(serverVersion).append("，当前客户端版本为").append(currentVersion);
                        api.getApp().notifyNewVersion(content.toString(), downloadUrl);
                    }
                }
            }
        }
    }

    private boolean isScreenUnlocked(Context context) {
        // A null context counts as locked and returns false.
        if (context != null) {
            //若为true，则表示屏幕“把门”关闭了，也就是锁屏了；
            //若为false，则表示屏幕“把门”没有关闭，也就是没有锁屏。
            KeyguardManager km = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            return !km.inKeyguardRestrictedInputMode();
        }

        return false;
    }

    /**
     * 升级提示框
     */
    public void showUpdateDialog(final Context con, String pContent, String pDownUrl, long pVersionCode) {
        synchronized (this) {
            // Repeated calls with the same version code show the dialog once; a different code
            // replaces lastVersionCode and shows it again. The synchronized block keeps two
            // threads from both passing this check.
            if (lastVersionCode != pVersionCode) {
                lastVersionCode = pVersionCode;
                downloadUrl = pDownUrl;
                DialogHelper.showConfirmWithCallbacks(con, con.getString(R.string.new_version_title), pContent, con.getString(R.string.ignore), con.getString(R.string.update), new CommonDialogManager.OnCancelListener() {
                    @Override
                    public void onClick2(MessageDialog dialog) {
                        String currentVersion = AppInfoHelper.getVersionName(api.getApp());
                        // Sets the flag that handleVersion checks, keyed by the version name at
                        // click time.
                        AppPreferences.getInstance().putBoolean2("notUpdate" + currentVersion, true);
                        dialog.dismiss();
                    }
                }, new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        // Reads the field at click time, so a later assignment to downloadUrl
                        // changes which address opens; an empty address does nothing.
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            AppMarketUtils.openAppMarket(con, AppPackage.packageName, downloadUrl);
                        }
                    }
                });
            }
        }
    }
}
