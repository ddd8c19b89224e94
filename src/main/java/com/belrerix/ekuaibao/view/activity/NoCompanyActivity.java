/*
 * Offers joining a company, a help page and logout. It leaves for MainActivity2 once the app's org
 * id is not "0" and org info is stored locally. It listens for org info updates and a quit-org
 * broadcast to check that condition. Logout runs through a confirm dialog and the presenter's
 * logout call. A LogoutResponseModel reply then clears the stored user and token and returns to
 * EkbProActivity.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.json.response.LogoutResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.ExitLoginDialog;

import java.io.Serializable;

public class NoCompanyActivity extends BaseActivity<BankAccountRequest> implements View.OnClickListener,ExitLoginDialog.ExitLoginListener {

    private TextView joinCompanyTextView;

    /**
     * Created on the first tap of the right title text and reused afterwards; onDestroy releases
     * and clears it.
     */
    private ExitLoginDialog confirmDialog;

    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest request) {
        // Registers this activity as the app's top activity when the presenter is created.
        getApp().setTopActivity(this);
        return new BankAccountRequest(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.view.fragment.ACTION_QUIT_ORG");
        filter.addAction(getApp().orgInfoPresenter.getUpdateAction());
    }

    @Override
    public void onUpdateUi(final Context context, final Intent intent) {
        if (intent != null) {
            boolean rs = BaseManager.getStatus2(intent);
            if (rs) {
                Object model = BaseManager.getData(intent);
                if ((model != null) && (model instanceof LogoutResponseModel)) {
                    logout();
                    finish();
                    return;
                }

            }
        }
    }

    /**
     * Clears the stored user record, the token and the app's current user before the next screen
     * starts.
     */
    public void logout() {
        UserInfoOperator.clear(this);
        AppPreferences.getInstance().clearToken();
        getApp().setCurrentUser(null);
        startActivity(new Intent(this, EkbProActivity.class));
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if ("com.belrerix.ekuaibao.view.fragment.ACTION_QUIT_ORG".equals(action)) {
            // Both branches require a non-"0" org id and stored org info. Otherwise the broadcast
            // is ignored and the screen stays.
            if (!getApp().getOrgId().equals("0") && OrgInfoOperator.loadOrgInfo(this) != null) {
                titleBar.setVisibility(View.VISIBLE);
                startActivity(new Intent(this, MainActivity2.class));
                finish();
            }
        } else if (action != null && action.equals(getApp().orgInfoPresenter.getUpdateAction()) && !getApp().getOrgId().equals("0")) {
            Orginfo mOrg = OrgInfoOperator.loadOrgInfo(this);
            // titleBar is touched only when it exists; both paths start MainActivity2 and finish.
            if (titleBar == null && mOrg != null) {
                startActivity(new Intent(this, MainActivity2.class));
                finish();
            } else if (mOrg != null) {
                titleBar.setVisibility(View.VISIBLE);
                startActivity(new Intent(this, MainActivity2.class));
                finish();
            }

        }
    }

    @Override
    public void findView(View view) {
        // Looked up on the activity itself rather than on the passed view.
        joinCompanyTextView = (TextView) findViewById(R.id.join_company);
        joinCompanyTextView.setOnClickListener(this);
        titleBar.setRightText("登出");
        titleBar.setLeftText("查看帮助");
        // Resource 0 clears the left image. The left and right texts then act as the help and
        // logout buttons.
        titleBar.setImageviewLeftResource(0);
        titleBar.setTextviewLeftOnClick(this);
        titleBar.setTextviewRightOnClick(this);
        titleBar.setTitle("加入企业");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_company;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.join_company:
                Intent intent = new Intent(this, AddFoundCompanyActivity.class);
                intent.putExtra("isFrom","NoCompanyActivity");
                startActivity(intent);
                finish();
                break;
            case R.id.textview_left:
                // Opens the help page in an outside app through ACTION_VIEW; this screen stays
                // open.
                Uri uri = Uri.parse("https://www.helpcenter.example/help.html");
                Intent intent_help = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent_help);
                break;
            case R.id.textview_right:
                // The first tap creates the dialog with this activity as listener. Later taps
                // reuse it and are ignored while it is already showing.
                if (confirmDialog == null) {
                    confirmDialog = new ExitLoginDialog(this);
                    confirmDialog.setListener(this);
                } else {
                    if (confirmDialog.isShowing()) return;
                }
                confirmDialog.show();
                break;
        }

    }

    @Override
    public void onDestroy() {
        if (confirmDialog != null) {
            confirmDialog.release();
            confirmDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfirm(ExitLoginDialog dialog) {
        dialog.dismiss();
        EKuaiBaoApplication app = getApp();
        // Sends the app's stored mobile and current user id; the reply is handled in onUpdateUi.
        presenter.logout(app.getMobile(), app.getCurrentUserId());
    }

    @Override
    public void onCancel(ExitLoginDialog dialog) {
        dialog.dismiss();
    }
}
