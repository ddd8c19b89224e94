/*
 * Shows a screen for a signed-in user whose organization is not yet known, and moves on once one
 * appears. Quit-organization broadcasts and the org presenter's update action are handled in
 * onOtherBroadcast, which opens MainActivity2 when the application's org id is not "0" and org
 * info is stored locally. The join button hands off to AddFoundCompanyActivity. A confirmed
 * ExitLoginDialog asks the manager to log out, and a successful LogoutResponseModel in onUpdateUi
 * wipes local user state and opens EkbProActivity.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.LogoutResponseModel;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.ExitLoginDialog;

public class NoCompanyActivityAfterRegister extends BaseFragmentActivity<BankAccountRequest> implements View.OnClickListener, ExitLoginDialog.ExitLoginListener{
    private TextView mJoinCompanyView;
    private ExitLoginDialog dialog;

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // These two action strings must match the comparisons in onOtherBroadcast, which is where
        // they are handled.
        intentFilter.addAction("com.belrerix.ekuaibao.view.fragment.ACTION_QUIT_ORG");
        intentFilter.addAction(getEKuaiBaoApplication().orgInfoPresenter.getUpdateAction());
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only a successful result carrying a LogoutResponseModel acts; any other payload from the
        // manager is ignored. The login screen is started inside logoutAndRestart before finish
        // removes this screen.
        if(null != intent && BaseManager.getStatus2(intent)){
            Object dataModel = BaseManager.getData(intent);
            if (dataModel instanceof LogoutResponseModel) {
                logoutAndRestart();
                finish();
            }
        }
    }

    /**
     * Runs after the server has confirmed logout (see onUpdateUi). It does not finish this
     * activity itself; the caller does that after it returns.
     */
    public void logoutAndRestart() {
        // 当用户主动在设置界面退出，要把本地数据删除，并且回到登录界面
        UserInfoOperator.clear(this);
        // 清除tokon
        AppPreferences.getInstance().clearToken();
        // 清除全局表示
        getEKuaiBaoApplication().setCurrentUser((Users) null);
        // 启动登录界面
        startActivity(new Intent(this, EkbProActivity.class));
    }

    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest apiRequest) {
        // Records this activity as the application's top activity each time the manager is built,
        // as a side effect of creation.
        getEKuaiBaoApplication().setTopActivity(this);
        return new BankAccountRequest(this,apiRequest);
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Leaving needs both checks to pass: an org id of "0" or no stored org info keeps the user
        // here. For example, an org id still equal to "0" makes this broadcast a no-op.
        if(action != null&&"com.belrerix.ekuaibao.view.fragment.ACTION_QUIT_ORG".equals(action)){
            if (!getEKuaiBaoApplication().getOrgId().equals("0") && OrgInfoOperator.loadOrgInfo(this) != null) {
                mTitleBar.setVisibility(View.VISIBLE);
                Intent intent2 = new Intent(this, MainActivity2.class);
                startActivity(intent2);
                //返回栈中removeActivity 当前activity
                finish();
            }
        }else if(action != null && action.equals(getEKuaiBaoApplication().orgInfoPresenter.getUpdateAction())){
            if (!getEKuaiBaoApplication().getOrgId().equals("0")) {
                Orginfo orginfo = OrgInfoOperator.loadOrgInfo(this);
                if (mTitleBar == null && orginfo != null) {
                    Intent intent2 = new Intent(this, MainActivity2.class);
                    startActivity(intent2);
                    finish();
                } else {
                    if (orginfo != null) {
                        mTitleBar.setVisibility(View.VISIBLE);
                        Intent intent2 = new Intent(this, MainActivity2.class);
                        startActivity(intent2);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void findView(View view) {
        mJoinCompanyView=(TextView) findViewById(R.id.join_company);
        mJoinCompanyView.setOnClickListener(this);
        // The title bar's left image shares this activity's click listener; onClick tells it apart
        // by R.id.imageview_left.
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("注册账号");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_company_after_register;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.join_company:
                // The isFrom extra tells AddFoundCompanyActivity which screen opened it. This
                // screen finishes right after, so it is no longer in the back stack behind that
                // activity.
                Intent intent=new Intent(this, AddFoundCompanyActivity.class);
                intent.putExtra("isFrom","NoCompanyActivity");
                startActivity(intent);
                finish();
                break;
            case R.id.imageview_left: //点击返回键
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if(dialog != null){
            dialog.release();
            dialog = null;
        }
        super.onDestroy();
    }



    @Override
    public void onConfirm(ExitLoginDialog dialog) {
        dialog.dismiss();
        EKuaiBaoApplication eKuaiBaoApplication = getEKuaiBaoApplication();
        mManager.logout(eKuaiBaoApplication.getMobile(), eKuaiBaoApplication.getCurrentUserId());
    }

    @Override
    public void onCancel(ExitLoginDialog dialog) {
        dialog.dismiss();
    }
}
