/*
 * Lets the user pick an organization member and returns the choice to the caller. It uses either a
 * switchable tree/list pair or a flat user list. onCreate picks the layout from whether the role
 * extra is empty. findView sets up the title bar and loads the org tree on a background thread
 * through the application's OrgTreePresenter, whose successful reply is reposted as a sticky
 * EventBus event under a CompanySubOrgTreeFragment key. The search button opens
 * SearchUsersActivity for a result, and a chosen Orguser is passed back through
 * returnSelectedUser. Back first asks the tree fragment whether to refresh instead of leaving.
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
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.json.response.OrgTreeResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.OrgTreePresenter;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.BaseSwitchFragment;
import com.belrerix.ekuaibao.view.fragment.CompanySubOrgTreeFragment;
import com.belrerix.ekuaibao.view.fragment.OrgUserFragment;
import com.draralia.log.Logger;

import java.io.Serializable;

import org.simple.eventbus.EventBus;

public class OrgUserListActivity extends BaseFragmentActivity<OrgTreePresenter> implements View.OnClickListener {
    /**
     * Role extra from the launching intent, kept so it can be forwarded to SearchUsersActivity;
     * when empty it is not forwarded.
     */
    private String userRole;
    /**
     * Either a BaseSwitchFragment (tree layout) or an OrgUserFragment (flat list); onClick and
     * onBackPressed branch on which one it is.
     */
    BaseFragment<?> contentFragment;
    /**
     * Whether this screen shows the tree (true) or the flat list; the initial mode comes from the
     * intent.
     */
    private boolean isTreeMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String role = getIntent().getStringExtra("intent_data_userrole");
        // An absent or empty role selects the tree layout. For example, no extra makes isEmpty
        // true and gives BaseSwitchFragment, while any role gives the flat OrgUserFragment. The
        // value goes to showContentFragment's parameter, not to the isTreeMode field.
        showContentFragment(getIntent(), StringUtils2.isEmpty(role));
    }

    private void showContentFragment(Intent intent, boolean isTreeMode) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With a null intent nothing is added, and the empty transaction is still committed.
        if (intent != null) {
            userRole = intent.getStringExtra("intent_data_userrole");
            if (isTreeMode) {
                contentFragment = new BaseSwitchFragment();
                // Index order matters: onClick switches to 0 for the tree and 1 for the user list,
                // and onBackPressed casts index 0 to CompanySubOrgTreeFragment.
                BaseFragment<?>[] fragments = {
                        new CompanySubOrgTreeFragment(),
                        new OrgUserFragment()
                };
                ((BaseSwitchFragment) contentFragment).setFragments(fragments);
                transaction.replace(R.id.list_frame, contentFragment);
            } else {
                contentFragment = new OrgUserFragment();
                ((OrgUserFragment) contentFragment).setKeyword(intent.getStringExtra("intent_data_userid"));
                if (!StringUtils2.isEmpty(userRole)) {
                    mTitleBar.setTitle(R.string.org_account_user_choose);
                    ((OrgUserFragment) contentFragment).setOrgId(intent.getStringExtra("intent_data_userrole"));
                }
                transaction.replace(R.id.list_frame, contentFragment);
            }
        }
        transaction.commit();
    }

    @Override
    public OrgTreePresenter createManager(EKuaiBaoRequest apiRequest) {
        EKuaiBaoApplication application = getEKuaiBaoApplication();
        // Returns the presenter the application already holds instead of building one from
        // apiRequest, so this screen uses that same instance.
        return application.orgTreePresenter;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (BaseManager.getStatus2(intent)) {
            Serializable serializableExtra = intent
                    .getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializableExtra != null && serializableExtra instanceof OrgTreeResponseModel) {
                OrgTreeResponseModel model = (OrgTreeResponseModel) serializableExtra;

                if (model.getObject() != null && model.getObject().getOrgtree() != null) {
                    // Only code "100" updates the tree, and the tree is posted sticky so a
                    // subscriber that registers later still receives it. Any other code shows the
                    // server's tips, title and message, but only when the tree itself is present
                    // in the model.
                    if (model.getCode().equals("100")) {
                        //更新树
                        EventBus.getDefault().postSticky("CompanySubOrgTreeFragment.ACTION_UPDATE_ORGTREE", new Object[]{model.getObject().getOrgtree()});
                    } else {
                        DialogHelper.showDialogByType(this, model.getTips(), model.getTitle(), model.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View contentView) {
        mTitleBar.setImageviewRightResource(R.drawable.title_bar_search);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewRightOnClick(this);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle(R.string.org_user_choose);
        mTitleBar.setBackground(R.color.titlebar_bg);
        mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_change);
        mTitleBar.setImageviewRightLeftOnClick(this);
        // loadOrgTree runs off the main thread and its reply is handled in onUpdateUi. Any
        // exception is only logged, leaving the tree unloaded.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                try {
                    mManager.loadOrgTree();
                } catch (Exception e) {
                    Logger.error("initData", e.getMessage(), e);
                }
            }
        });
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
            case R.id.imageview_left: //点击返回键
                onBackPressed();
                break;
            case R.id.imageview_right://点击搜索键
                AnalyticsEvents.logCreateExpenseSearchApproval(this);
                Intent intent = new Intent(this, SearchUsersActivity.class);
                intent.putExtra("SearchUsersActivity.Orguser.param", "SearchUsersActivity.Orguser");
                // The role is forwarded only when non-empty, so the search is opened with the same
                // role extra this screen received.
                if (!StringUtils2.isEmpty(userRole)) {
                    intent.putExtra("intent_data_userrole", userRole);
                }
                // Launched for a result so the picked user can come back through onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_ORGUSER);
                break;
            case R.id.imageview_right_left:
                // Flipping is ignored visually in list mode because there contentFragment is not a
                // BaseSwitchFragment, but the flag still changes.
                isTreeMode = !isTreeMode;
                // Example: starting at true, one tap sets false and shows fragment 1, the user
                // list; a second tap returns to fragment 0, the tree.
                if (contentFragment instanceof BaseSwitchFragment) {
                    ((BaseSwitchFragment) contentFragment).switchTo(isTreeMode ? 0 : 1);
                }
                break;
        }
    }

    /**
     * Request code matched in onActivityResult to recognise the search screen's reply.
     */
    private final int REQUEST_CODE_ORGUSER = 1232;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code combined with result code 12345 is handled; every other result
        // goes straight to super. A null user extra ends handling without finishing.
        if (requestCode == REQUEST_CODE_ORGUSER && resultCode == 12345) {
            // 处理搜索选择的结果
            Orguser orguser = (Orguser) data.getSerializableExtra("SearchUsersActivity.Orguser");
            if (orguser == null) {
                return;
            }

            // Returning the search pick finishes this screen, so the caller receives it just as if
            // the user had been chosen here.
            returnSelectedUser(orguser);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps the member in a Bundle under "intent_data-orguser", sets RESULT_OK and finishes.
     */
    public void returnSelectedUser(Orguser org) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_data-orguser", org);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In tree mode with the switch fragment shown, back refreshes the tree while its
        // isSameCode() returns false, and leaves only once it returns true. In list mode, or with
        // another fragment, back behaves normally. Each else binds to the nearest unmatched if.
        if (contentFragment != null && contentFragment instanceof BaseSwitchFragment && isTreeMode)
            if (!((CompanySubOrgTreeFragment) ((BaseSwitchFragment) contentFragment).getFragment(0)).isSameCode())
                ((CompanySubOrgTreeFragment) ((BaseSwitchFragment) contentFragment).getFragment(0)).refreshTree();
            else
                super.onBackPressed();
        else
            super.onBackPressed();
    }
}
