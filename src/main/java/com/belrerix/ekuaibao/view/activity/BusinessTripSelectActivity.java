/*
 * Lets the user pick trips from a searchable list and returns them to the caller. findView puts a
 * BusinessTripSelectFragment into list_frame and wires a search box. Every edit reloads trips from
 * BusinessTripOperator into the fragment's adapter. The right title-bar text returns the adapter's
 * selected trips as the "data" extra with RESULT_OK. The apply id, name and old id from the intent
 * are only stored and exposed through getters.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.BusinessTripOperator;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.view.adapter.BusinessTripSelectAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.BusinessTripSelectFragment;
import com.belrerix.ekuaibao.view.widget.ClearEditText;

import java.io.Serializable;
import java.util.List;

/**
 * 选择申请单
 */
public class BusinessTripSelectActivity extends BaseFragmentActivity<BusinessTripTemplateManager> implements TextWatcher, View.OnClickListener {


    /**
     * These "" defaults are overwritten in findView by getStringExtra, which yields null when the
     * caller omits an extra.
     */
    private String applyId = "";//附属申请单id
    private String applyName = "";//附属申请单名称

    private ClearEditText searchBox;
    private BusinessTripSelectFragment fragment;

    private String applyIdOld = "";//保存跳转过来的申请单id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

 
    /**
     * The replace call leaves a single fragment in list_frame. Because commit is asynchronous,
     * fragment.adapter can still be null just afterwards, which is why updateRightText checks it.
     */
    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new BusinessTripSelectFragment();
        transaction.replace(R.id.list_frame, fragment);
        transaction.commit();
    }

    /**
     * The label shows the selected count, for example "确定(3)" with three trips chosen, and falls
     * back to "确定(0)" while the adapter does not exist yet.
     */
    public void updateRightText() {
        if (fragment.adapter == null) {
            mTitleBar.setRightText("确定(0)");
        } else {
            mTitleBar.setRightText("确定(" + ((BusinessTripSelectAdapter) fragment.adapter).getSelectedCount() + ")");
        }
    }

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest request) {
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
    public void findView(View view) {
        // The fragment is created before the text listener and click handlers are attached, so
        // fragment is non-null whenever they run.
        addFragment();

        View searchBoxParent = findViewById(R.id.search_box_parent);
        searchBoxParent.setVisibility(View.VISIBLE);
        // The search box is looked up under the passed view, while its parent is looked up through
        // the activity.
        searchBox = (ClearEditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);
        searchBox.setHint("搜索标题或单号");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);

        mTitleBar.setTitle("选择申请单");
        applyId = getIntent().getStringExtra("applyId");
        applyName = getIntent().getStringExtra("applyName");
        applyIdOld = getIntent().getStringExtra("applyIdOld");
        mTitleBar.setTextviewRightOnClick(this);
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyName() {
        return applyName;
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
                this.onBackPressed();
                break;
            case R.id.textview_right:

                Intent intent = new Intent();
                // The selected list is cast to Serializable for the extra, so the adapter must
                // return a serializable list and must already exist when the user confirms.
                intent.putExtra("data", (Serializable) ((BusinessTripSelectAdapter) fragment.adapter).getSelectedTrips());
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Trims the text, so a query of only spaces reads as "".
     */
    public String getSearchText() {
        return searchBox.getText().toString().trim();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reloads on every edit with the trimmed text; clearing the box passes "" to the loader
        // and replaces the adapter's items with the result.
        List<ReqBusinessTrip> trips = BusinessTripOperator.loadTrips(this, searchBox.getText().toString().trim());
        ((BusinessTripSelectAdapter) fragment.adapter).setItems(trips);
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the focused view's window token is still valid; overriding
        // finish covers the confirm path and any other path that ends here.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.finish();
    }

    public String getApplyIdOld() {
        return applyIdOld;
    }
}
