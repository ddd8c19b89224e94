/*
 * Shows a member search screen. findView reads a user role extra and puts a SearchMembersFragment
 * into the user list container, with that role as its first keyword. Each later edit of the search
 * box sends the trimmed text to the fragment's searchMembers. Cancel hides the keyboard and goes
 * back.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.SearchMembersFragment;

public class SearchUsersActivity extends BaseFragmentActivity<AboutUsPresenter> implements View.OnClickListener, TextWatcher {

    private View cancelButton;
    private EditText keywordsInput;
    private SearchMembersFragment membersFragment;
    /**
     * Role taken from the intent. It may be null, and it is given to setKeyword before the
     * fragment is attached.
     */
    private String userRole;
    private FragmentManager fragmentManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_searchusers;
    }

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest api) {
        return new AboutUsPresenter(this, api);
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    public void findView(View view) {
        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            userRole = intent.getStringExtra("intent_data_userrole");
        }

        keywordsInput = (EditText) view.findViewById(R.id.search);
        keywordsInput.addTextChangedListener(this);

        // The manager is kept in a field and fetched only on first use.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // Each findView call creates a new fragment and replaces whatever the container held.
        membersFragment = new SearchMembersFragment();
        membersFragment.setKeyword(userRole);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.userlist, membersFragment);
        // Commits allowing state loss here, whereas the other screens use commit() for the same step.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            BaseManager.getStatus2(intent);
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cancel:
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                StringUtils2.toggleSoftInput(false, this, keywordsInput);
                onBackPressed();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input that is empty after trimming is skipped. Deleting all the text therefore leaves
        // the last results in place instead of clearing them.
        if (StringUtils2.isNotEmpty(keywordsInput.getText().toString().trim())) {
            membersFragment.searchMembers(keywordsInput.getText().toString().trim());
        }
    }
}
