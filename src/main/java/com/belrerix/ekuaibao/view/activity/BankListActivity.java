/*
 * Lets the user pick a bank. onCreate puts a BankListFragment into list_frame and starts its first
 * search, and every edit in the search box is passed on to that same fragment. The passed-in
 * "BankInfo" is kept for getBankInfo. This class sets no result itself, and the back arrow simply
 * closes the screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BankInfo;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.BankListFragment;

/**
 * 选择开户行：BankListFragment 打开即分页列出银行，搜索框按关键字查询，选中后返回 "BankInfo"
 */
public class BankListActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener, TextWatcher {
    private BankInfo bankInfo;
    private BankListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = new BankListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.list_frame, listFragment).commit();
        // Runs the commit at once so the fragment is attached before searchBanks is called on it.
        // A plain commit would still be queued at that point.
        getSupportFragmentManager().executePendingTransactions();
        // The empty keyword is the same value afterTextChanged sends when the box is emptied, so
        // clearing the search returns to the opening list.
        listFragment.searchBanks("");
    }

    @Override
    public void findView(View view) {
        bankInfo = (BankInfo) getIntent().getSerializableExtra("BankInfo");
        mTitleBar.setTitle("选择开户行");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        view.findViewById(R.id.search_box_parent).setVisibility(View.VISIBLE);
        EditText searchBox = (EditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so spaces alone count as the empty keyword. Every edit starts a new
        // search on listFragment, which onCreate has already set.
        listFragment.searchBanks(s.toString().trim());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public EmptyPresenter createManager(EKuaiBaoRequest request) {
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
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
    }
}
