/*
 * Lists finished approved reimbursements of one bill type in a FinshedReimbursementFragment. The
 * bill type is read from the "billtype" intent extra in onCreate and exposed through getBillType.
 * It is forwarded to SearchBillActivity along with this class's name, so the search screen
 * receives the same type. The fragment is placed again on every onResume.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.CategoryListPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.FinshedReimbursementFragment;

public class FinshedReimbursementActivity extends BaseFragmentActivity<CategoryListPresenter> implements View.OnClickListener {

    /**
     * The "B003" default lasts only until onCreate. getStringExtra returns null when the extra is
     * absent, so a launch without it leaves billType null.
     */
    private String billType = "B003";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so anything the superclass does during creation still sees
        // the default value.
        billType = getIntent().getStringExtra("billtype");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume installs a new fragment instance in list_frame.
        showReimbursementList();
    }

    public String getBillType() {
        return billType;
    }

    private void showReimbursementList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_frame, new FinshedReimbursementFragment());
        transaction.commit();
    }

    @Override
    public CategoryListPresenter createManager(EKuaiBaoRequest request) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter mFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }


    @Override
    public void findView(View v) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.finshed_approve_exprpt_title);

        mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_search);
        mTitleBar.setImageviewRightLeftOnClick(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.view_up_to_down_translate);
                break;
            case R.id.imageview_right_left:
                Intent i = new Intent();
                // Forwards the current bill type, which is null when the launching intent carried
                // none.
                i.putExtra("billtype", billType);
                i.putExtra("from", "FinshedReimbursementActivity");
                i.setClass(this, SearchBillActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

}
