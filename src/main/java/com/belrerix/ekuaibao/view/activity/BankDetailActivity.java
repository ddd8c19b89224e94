/*
 * Lets the user pick a bank branch. When both a "bankcode" and a "BankCitys" extra are present,
 * findView asks the manager to load branches for that bank, province and city. updateBranchList,
 * run by an UPDATE_BRANCH_LIST_ACTION event, then shows all stored branches, and the search box
 * narrows them by name from the database. If either extra is missing, the list holds only the
 * fixed "其他网点" entry and searching does nothing. Tapping a row returns it as "BankBranches".
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BankBranches;
import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.database.operator.BankBranchesOperator;
import com.belrerix.ekuaibao.presenter.BankLocationManager;
import com.belrerix.ekuaibao.view.adapter.BankBranchAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

/**
 * 选择开户网点：按开户行与城市查询支行，可按名称过滤，返回 "BankBranches"；手填开户行时只有“其他网点”一项
 */
public class BankDetailActivity extends BaseFragmentActivity<BankLocationManager> implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    private static final String UPDATE_BRANCH_LIST_ACTION = "BankDetailActivity.UPDATE_BRANCH_LIST_ACTION";
    private ListView listView;
    private List<BankBranches> branches = new ArrayList<BankBranches>();
    private BankBranches branch;
    private EditText searchBox;

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("选择开户网点");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        // The caller's earlier choice, exposed unchanged through getBranch. It may be null.
        branch = (BankBranches) getIntent().getSerializableExtra("BankBranches");
        view.findViewById(R.id.search_box_parent).setVisibility(View.VISIBLE);
        searchBox = (EditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);
        listView = new ListView(this);
        ((FrameLayout) view.findViewById(R.id.list_frame)).addView(listView);
        listView.setAdapter(new BankBranchAdapter(this, branches));
        listView.setOnItemClickListener(this);
        String bankCode = getIntent().getStringExtra("bankcode");
        BankCitys city = (BankCitys) getIntent().getSerializableExtra("BankCitys");
        // Both extras are needed. The province id is sent as a string and the city id as stored in
        // the passed city. Otherwise one row with code "QTZH" is the only choice.
        if (bankCode != null && city != null) {
            mManager.loadBranches(bankCode, String.valueOf(city.getProvId()), city.getCityId());
        } else {
            branches.add(new BankBranches("QTZH", "其他网点", ""));
        }
    }

    public BankBranches getBranch() {
        return branch;
    }

    @Subscriber(tag = UPDATE_BRANCH_LIST_ACTION)
    private void updateBranchList() {
        // Removes the sticky event under this tag so it is not delivered again.
        EventBus.getDefault().removeStickyEvent(UPDATE_BRANCH_LIST_ACTION, NULL.class);
        // This always loads the full table, so text already typed in the search box is not
        // reapplied to the refreshed list.
        showBranches(BankBranchesOperator.loadAll(this));
    }

    private void showBranches(List<BankBranches> list) {
        // The adapter holds this very list, so it is cleared and refilled rather than replaced. A
        // null result shows an empty list.
        branches.clear();
        if (list != null) {
            branches.addAll(list);
        }
        ((BankBranchAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without both extras the list holds only the "QTZH" row, and this early return keeps
        // typing from replacing it with database rows.
        if (getIntent().getStringExtra("bankcode") == null || getIntent().getSerializableExtra("BankCitys") == null) {
            return;
        }
        String text = s.toString().trim();
        // The text is trimmed first. Blank or whitespace-only input shows every stored branch, and
        // anything else shows only the rows loadFiltered returns.
        showBranches(text.length() == 0 ? BankBranchesOperator.loadAll(this) : BankBranchesOperator.loadFiltered(this, text));
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Intent data = new Intent();
        // The row at the tapped position is returned as is, including the "QTZH" row in the case
        // without extras.
        data.putExtra("BankBranches", branches.get(position));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public BankLocationManager createManager(EKuaiBaoRequest request) {
        return new BankLocationManager(this, request);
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
        // Back closes without setting a result.
        finish();
    }
}
