/*
 * Hosts InvoiceYListFragment in list_frame and lets the ll_invoice bar trigger the fragment's
 * importSelected. No presenter is created and no broadcasts are handled here, so the list work is
 * left to the fragment. The two static keys name the preference entries under which
 * InvoiceYLoginActiviy stores the authorization code and the redirect URL before it opens this
 * page.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.InvoiceYListFragment;

public class InvoiceYListActivity extends BaseFragmentActivity<SubmitPresenter> implements View.OnClickListener {
    private LinearLayout invoiceLayout;
    public TextView saveButton;
    private InvoiceYListFragment listFragment;
    /**
     * Preference key under which InvoiceYLoginActiviy saves the code parsed from the redirect URL;
     * redirectUrlKey likewise holds that redirect URL.
     */
    public static String authorizeCodeKey = "Yauthorize_code";
    public static String redirectUrlKey = "Yredirect_url";

    @Override
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.invoice_list);

        invoiceLayout = (LinearLayout) view.findViewById(R.id.ll_invoice);
        saveButton = (TextView) view.findViewById(R.id.save);
        invoiceLayout.setOnClickListener(this);
        // The fragment is created in findView, so listFragment is set before a click on ll_invoice
        // can reach onClick.
        showListFragment();
    }

    private void showListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        listFragment = new InvoiceYListFragment();
        transaction.replace(R.id.list_frame, listFragment);
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoicelist;
    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        // Returning null means this activity has no presenter and sends no requests of its own.
        return null;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.imageview_left:
                finish();
                break;
            case R.id.ll_invoice:
                // Guards against a click before the fragment exists; importSelected does the
                // actual import.
                if (listFragment != null) {
                    listFragment.importSelected();
                }
                break;
        }
    }

}
