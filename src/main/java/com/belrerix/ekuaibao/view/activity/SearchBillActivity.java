/*
 * Hosts a search screen for finished bill lists. The "from" intent extra picks one of six list
 * fragments, which is put into the list frame once at creation. Each edit of the search box then
 * sends the trimmed text as the keyword to that same fragment. clearEditText is used for the hint
 * right after super.onCreate, so findView has to have run by then. loadFragment must run before
 * any typing, because afterTextChanged calls methods on the fragment field it sets. A "from" value
 * that matches no branch commits an empty transaction, and typing then does nothing.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.CategoryListPresenter;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.BusinessTripPayList;
import com.belrerix.ekuaibao.view.fragment.FinshedExprptFragment;
import com.belrerix.ekuaibao.view.fragment.FinshedLoanFragment;
import com.belrerix.ekuaibao.view.fragment.FinshedPayReimbursementFragment;
import com.belrerix.ekuaibao.view.fragment.FinshedReimbursementFragment;
import com.belrerix.ekuaibao.view.fragment.FinshedReqMoneyBillListFragment;
import com.belrerix.ekuaibao.view.widget.ClearEditText;

public class SearchBillActivity extends BaseFragmentActivity<CategoryListPresenter> implements View.OnClickListener,
        TextWatcher {

    private ClearEditText clearEditText;
    private LinearLayout filterLayout;
    private FinshedReimbursementFragment finshedReimbursementFragment;
    private String searchText = "";
    private String lastText = "";
    private FinshedPayReimbursementFragment finshedPayReimbursementFragment;
    private FinshedLoanFragment finshedLoanFragment;
    private FinshedExprptFragment finshedExprptFragment;
    private FinshedReqMoneyBillListFragment finshedReqMoneyBillListFragment;
    private BusinessTripPayList businessTripFragment;
    /**
     * Names the calling screen and is compared by exact string in both loadFragment and
     * afterTextChanged, so a new caller has to be added to both chains.
     */
    private String from;
    private String defaultText="";
    /**
     * Bill type extra, passed only to the two reimbursement fragments, both when they are built
     * and on each filter update. It is null when the extra is absent.
     */
    private String sampleBillType = null;
    /**
     * Still null when loadFragment runs at creation, so every fragment starts with a null keyword.
     * It is set to the trimmed box text on each edit.
     */
    private String keyword=null;


    @Override
    public CategoryListPresenter createManager(EKuaiBaoRequest api) {
        // No presenter is created, and nothing in this screen calls mManager.
        return null;
    }

    @Override
    public void findView(View view) {
        // The title bar and filter row are hidden so that the search box row takes their place.
        mTitleBar.setVisibility(View.GONE);
        filterLayout = (LinearLayout) findViewById(R.id.select_filter_layout);
        filterLayout.setVisibility(View.GONE);

        findViewById(R.id.cancel_text).setOnClickListener(this);
        view.findViewById(R.id.search_box_parent).setVisibility(View.VISIBLE);
        clearEditText = (ClearEditText) view.findViewById(R.id.search_box);
        clearEditText.addTextChangedListener(this);
        // Focus is requested so that typing can start straight away.
        clearEditText.requestFocus();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_bills;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            sampleBillType = getIntent().getStringExtra("billtype");
            from = getIntent().getStringExtra("from");
        }
        // These three callers get a hint naming title, bill number and submitter; other callers
        // keep the hint from the layout.
        if (from != null && (from.equals("BuinessTripListFinishedActivity") || from.equals("FinshedExprptActivity") || from.equals("FinshedLoanActivity"))) {
            clearEditText.setHint("搜索标题、单号和提交人");
        }
        loadFragment();
    }

    private void loadFragment() {

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();


        // Each branch keeps its fragment in a field so afterTextChanged can reach it. The business
        // trip list is built with no keyword and only receives one through setKeyword.
        if (from != null && from.equals("FinshedPayReimbursementActivity")) {
            finshedPayReimbursementFragment = new FinshedPayReimbursementFragment(sampleBillType,keyword);
            ft.replace(R.id.list_frame, finshedPayReimbursementFragment);
        } else if (from != null && from.equals("FinshedLoanActivity")) {
            finshedLoanFragment = new FinshedLoanFragment(keyword);
            ft.replace(R.id.list_frame, finshedLoanFragment);

        } else if (from != null && from.equals("FinshedReimbursementActivity")) {
            finshedReimbursementFragment = new FinshedReimbursementFragment(sampleBillType,keyword);
            ft.replace(R.id.list_frame, finshedReimbursementFragment);
        } else if (from != null && from.equals("FinshedExprptActivity")) {
            finshedExprptFragment = new FinshedExprptFragment(keyword);
            ft.replace(R.id.list_frame, finshedExprptFragment);
        } else if (from != null && from.equals("FinshedReqExpActivity")) {
            finshedReqMoneyBillListFragment = new FinshedReqMoneyBillListFragment(keyword);
            ft.replace(R.id.list_frame, finshedReqMoneyBillListFragment);
        } else if (from != null && from.equals("BuinessTripListFinishedActivity")) {
            businessTripFragment = new BusinessTripPayList();
            ft.replace(R.id.list_frame, businessTripFragment);
        }
        // The commit runs even when no branch matched, which leaves the frame empty.
        ft.commit();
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
        switch (v.getId()) {
            case R.id.cancel_text:
                // The keyboard is hidden before finishing. The exit plays a fade-in with a
                // top-to-bottom slide instead of the default transition.
                StringUtils2.toggleSoftInput(false, this, clearEditText);
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.view_up_to_down_translate);
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The text is trimmed, so typing only spaces sends an empty keyword, the same as clearing
        // the box.
        searchText =
                clearEditText.getText().toString().trim();
        keyword = searchText;
        // Both reimbursement fragments get type and keyword together through updateFilter. The
        // others take only the keyword, and the request-money list uses setSearchKey. Every
        // keystroke triggers one call, with no delay or batching.
        if (from != null && from.equals("FinshedPayReimbursementActivity")) {
            finshedPayReimbursementFragment.updateFilter(sampleBillType, keyword);
        } else if (from != null && from.equals("FinshedReimbursementActivity")) {
            finshedReimbursementFragment.updateFilter(sampleBillType, keyword);
        } else if (from != null && from.equals("FinshedLoanActivity")) {
            finshedLoanFragment.setKeyword(keyword);
        } else if (from != null && from.equals("FinshedExprptActivity")) {
            finshedExprptFragment.setKeyword(keyword);
        } else if (from != null && from.equals("BuinessTripListFinishedActivity")) {
            businessTripFragment.setKeyword(keyword);
        } else if (from != null && from.equals("FinshedReqExpActivity")) {
            finshedReqMoneyBillListFragment.setSearchKey(keyword);
        }
    }


}
