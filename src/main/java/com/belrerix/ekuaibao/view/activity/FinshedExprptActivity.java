/*
 * Shows finished bills in one of two modes chosen by the "isbops" intent extra:
 * request-for-payment bills or, by default, finished expense reports. The mode picks the fragment
 * placed in list_frame, the title, and the "from" tag handed to SearchBillActivity. The back arrow
 * closes the screen with a fade and top-to-bottom slide.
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
import com.belrerix.ekuaibao.presenter.ProcessListPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.FinshedExprptFragment;
import com.belrerix.ekuaibao.view.fragment.FinshedReqMoneyBillListFragment;

public class FinshedExprptActivity extends BaseFragmentActivity<ProcessListPresenter> implements View.OnClickListener {

    /**
     * Read once in findView; false when the extra is missing.
     */
    private boolean isBopsMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                finish();
                // Comes right after finish so the close uses these animations instead of the
                // default transition.
                overridePendingTransition(android.R.anim.fade_in, R.anim.view_up_to_down_translate);
                break;
            case R.id.imageview_right_left:
                Intent i = new Intent();
                // In this mode the search screen is given "FinshedReqExpActivity", a tag that
                // differs from this class's name.
                if (isBopsMode) {
                    i.putExtra("from", "FinshedReqExpActivity");
                } else {
                    i.putExtra("from", "FinshedExprptActivity");
                }
                i.setClass(this, SearchBillActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void findView(View v) {
        isBopsMode = getIntent().getBooleanExtra("isbops", false);

        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_search);
        mTitleBar.setImageviewRightLeftOnClick(this);
        // The fragment is placed once here rather than on every resume, unlike the other
        // finished-bill screens.
        if (isBopsMode) {
            mTitleBar.setTitle("已完成请款单");
            showReqMoneyBillList();
        } else {
            mTitleBar.setTitle(R.string.finshed_exprpt);
            showExprptList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showExprptList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_frame, new FinshedExprptFragment());
        transaction.commit();
    }

    private void showReqMoneyBillList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_frame, new FinshedReqMoneyBillListFragment());
        transaction.commit();
    }

    @Override
    public ProcessListPresenter createManager(EKuaiBaoRequest request) {
        // No presenter is created for this screen.
        return null;
    }
}
