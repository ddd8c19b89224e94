/*
 * Hosts InvoiceTListFragment in the list_frame container under a title bar and forwards a tap on
 * the ll_invoice layout to the fragment's importSelected. The activity makes no requests of its
 * own: createManager returns null and the broadcast hooks are empty. Its static key names are
 * shared with InvoiceTLoginActiviy, which saves the login callback's phone, authorize code, state
 * and redirect address under them in AppPreferences.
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
import com.belrerix.ekuaibao.view.fragment.InvoiceTListFragment;

public class InvoiceTListActivity extends BaseFragmentActivity<SubmitPresenter> implements View.OnClickListener {
    private LinearLayout invoiceLayout;
    public TextView saveText;
    private InvoiceTListFragment listFragment;
    public static String phoneKey = "Tphone",
            authorizeCodeKey = "Tauthorize_code",
            redirectUrlKey = "Tredirect_url",
            stateKey = "Tstate";

    @Override
    public void findView(View view) {
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.invoice_list);
        invoiceLayout = (LinearLayout) view.findViewById(R.id.ll_invoice);
        saveText = (TextView) view.findViewById(R.id.save);
        invoiceLayout.setOnClickListener(this);
        addListFragment();
    }

    /**
     * Uses replace, not add, so a repeat call swaps in a fresh fragment in list_frame and
     * listFragment points at the newest one.
     */
    private void addListFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        listFragment = new InvoiceTListFragment();
        ft.replace(R.id.list_frame, listFragment);
        ft.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoicelist;
    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest ekbRequest) {
        return null;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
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
            // The tap on the invoice layout is only forwarded; importing is done by the fragment.
            case R.id.ll_invoice:
                if (listFragment != null) {
                    listFragment.importSelected();
                }
                break;
            case R.id.imageview_left:
                // The back icon finishes directly, without posting any result event.
                finish();
                break;
            default:
                break;
        }
    }
}
