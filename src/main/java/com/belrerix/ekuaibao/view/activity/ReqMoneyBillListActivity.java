/*
 * Shows the request-money bill list in a fragment, under a title bar with a back icon, a BOPS
 * unbind icon and a create button. All clicks go through onClick. The unbind icon opens a confirm
 * dialog, and only its confirm callback calls unbindBops on the BankAccountRequest that
 * createManager builds, which the base class keeps as mManager. The unbind result comes back later
 * as a broadcast, and onUpdateUi turns it into a toast. The create button opens
 * RequestMoneyBillActivity on top of this screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.BOPSUnBindResponseModel;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.fragment.ReqMoneyBillListFragment;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

public class ReqMoneyBillListActivity extends BaseFragmentActivity<BankAccountRequest> implements View.OnClickListener {

    private LinearLayout createButton;

    private ReqMoneyBillListFragment requestFragment;

    @Override
    public void findView(View view) {
        // The list fragment is put into list_frame with replace, so a fragment already in that
        // container is swapped out rather than stacked.
        addListFragment();
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("我的请款单");
        mTitleBar.setImageviewRightLeftResource(R.drawable.bopsunbind);
        mTitleBar.setImageviewRightLeftOnClick(this);
        createButton = (LinearLayout) view.findViewById(R.id.create_button);
        ((TextView)view.findViewById(R.id.create_text)).setText("创建请款单");
        createButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loan_or_consume_list;
    }

    /**
     * Each call builds a new ReqMoneyBillListFragment and keeps it in requestFragment. commit only
     * schedules the transaction, so the fragment is not yet attached when this method returns.
     */
    private void addListFragment() {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        requestFragment = new ReqMoneyBillListFragment();
        fragmentTransaction.replace(R.id.list_frame, requestFragment);
        fragmentTransaction.commit();
    }

    @Override
    public BankAccountRequest createManager(EKuaiBaoRequest request) {
        // The manager is built with getBaseContext, not the activity itself, together with the
        // request handed in by the base class.
        return new BankAccountRequest(getBaseContext(), request);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // A toast appears only when the broadcast passes getStatus2 and carries a
            // BOPSUnBindResponseModel under the DATA key. A failed status, a missing payload or a
            // payload of another type is ignored without any message.
            if(BaseManager.getStatus2(intent)) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if(serializable != null && serializable instanceof BOPSUnBindResponseModel) {
                    BOPSUnBindResponseModel unBindResponseModel = (BOPSUnBindResponseModel) serializable;
                    // A code of "100" shows the fixed success text. Any other code shows the
                    // response message, or the fixed failure text when that message is empty.
                    if(unBindResponseModel.getCode().equals("100")) {
                        ToastManager.getInstance().showToast("解绑成功", Toast.LENGTH_SHORT);
                    } else {
                        String message = unBindResponseModel.getMessage();
                        ToastManager.getInstance().showToast(StringUtils2.isEmpty(message) ? "解绑失败" : message,
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent.onClick reports the click to the GrowingIO SDK before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                finish();
                break;
            case R.id.imageview_right_left:
                // Unbinding does not start on the icon click itself. mManager.unbindBops runs only
                // inside the confirm callback, after the dialog is dismissed, and its result
                // arrives later through onUpdateUi.
                DialogHelper.showConfirm(this, "确认解绑？", "解绑后使用请款单相关功能需要重新绑定BOPS账号", "取消", "确定", new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        //确定解绑
                        mManager.unbindBops();
                    }
                });
                break;
            case R.id.create_button:
                // This activity is not finished before the create screen opens, so returning from
                // it comes back to this list.
                Intent intent = new Intent(ReqMoneyBillListActivity.this,RequestMoneyBillActivity.class);
                startActivity(intent);
                break;
        }
    }
}
