/*
 * Shows three tab pages (base, ERP and senior) whose positions line up with MODULES, the tab
 * titles and createFragment. Once the views are set, it asks the presenter for the org's licences,
 * and every reply comes back through onUpdateUi, where the model type picks the step. Licences
 * mark their tabs opened, and a trial query ends in an alert, an already-opened toast or a confirm
 * dialog. A granted trial reloads the licences. Tapping the right title-bar text starts the query
 * for the tab shown.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.AuthTrialQueryResponseModel;
import com.belrerix.ekuaibao.json.response.AuthTrialResponseModel;
import com.belrerix.ekuaibao.json.response.OrgAuthResponseModel;
import com.belrerix.ekuaibao.model.OrgAuth;
import com.belrerix.ekuaibao.presenter.AddValuePresenter;
import com.belrerix.ekuaibao.util.CommonDialogManager.OnConfirmListener;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.fragment.AddValueBaseFragment;
import com.belrerix.ekuaibao.view.fragment.AddValueERPFragment;
import com.belrerix.ekuaibao.view.fragment.AddValueSeniorFragment;
import com.belrerix.ekuaibao.view.widget.PluginScrollView;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 增值功能：基础版、ERP对接、高级版三个页签。企业已开通的版本在其页签上标为已开通；ERP对接与高级版可申请试用
 * （先查询能否试用，再申请）。
 */
public class AddValueActivity extends BaseTabActivity<AddValuePresenter> {
    /** The module each tab stands for when its licence is asked for, by tab position; the base tier has none. */
    private static final String[] MODULES = {"", "erp", "senior"};
    /**
     * Assigned in onTabViewInflated; onPageChanged uses it to highlight the tab of the current
     * page.
     */
    private PluginScrollView tabScrollView;

    @Override
    public void findView(View view) {
        super.findView(view);
        // every tab's page is kept, so that each can be marked when the org's licences arrive
        ((ViewPager) view.findViewById(R.id.pager)).setOffscreenPageLimit(MODULES.length - 1);
        mTitleBar.setTitle("增值功能");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTextviewRightOnClick(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The trial query is for whichever page is shown when the text is tapped.
                onRightClick(getCurrentPage());
            }
        });
        // Licences are requested only after the views and listeners are set; the reply is handled
        // in onUpdateUi.
        mManager.loadOrgAuth();
    }

    @Override
    protected BaseFragment<?> createFragment(int position) {
        // Position 1 is ERP and 2 is senior, matching MODULES; any other position gets the base
        // page.
        if (position == 1) {
            return new AddValueERPFragment();
        } else if (position == 2) {
            return new AddValueSeniorFragment();
        }
        return new AddValueBaseFragment();
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_thirdpart;
    }

    @Override
    protected void onTabViewInflated(View view) {
        List<String> tabTitles = new ArrayList<String>();
        tabTitles.add("基础版");
        tabTitles.add("ERP对接");
        tabTitles.add("高级版");
        tabScrollView = (PluginScrollView) view.findViewById(R.id.pluginScrollView);
        tabScrollView.setTabList(tabTitles);
        LinearLayout tabLayout = tabScrollView.getLayouts();
        // Each tab view is registered with addTab, and index is a final copy of i, so every
        // listener switches to its own tab.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            addTab(tabLayout.getChildAt(i));
            final int index = i;
            tabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    setCurrentTab(index);
                }
            });
        }
    }

    @Override
    protected void onPageChanged(int position) {
        tabScrollView.selectTab(position);
        // The base tier has no trial, so its page hides the right text, while the other pages show
        // "申请试用".
        if (position == 0) {
            mTitleBar.setRightTextVisible(false);
        } else {
            mTitleBar.setRightText("申请试用");
        }
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightLeftClick() {
    }

    @Override
    protected void onRightMidClick() {
    }

    @Override
    protected void onRightClick(int position) {
        // Position 1 queries "erp" and position 2 queries "senior".
        mManager.queryAuthTrial(MODULES[position]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpartlist;
    }

    @Override
    public AddValuePresenter createManager(EKuaiBaoRequest request) {
        return new AddValuePresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Presenter replies arrive as this serializable extra; a model of any other type, or none,
        // is ignored.
        Object data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
        if (data instanceof OrgAuthResponseModel && ((OrgAuthResponseModel) data).getObject() != null) {
            for (OrgAuth auth : ((OrgAuthResponseModel) data).getObject()) {
                // Only licences with code "100" mark a tab. indexOf maps the module id to its
                // position, so "senior" maps to 2.
                if ("100".equals(auth.getCode())) {
                    setOpened(Arrays.asList(MODULES).indexOf(auth.getModuleid()));
                }
            }
        } else if (data instanceof AuthTrialQueryResponseModel) {
            final AuthTrialQueryResponseModel query = (AuthTrialQueryResponseModel) data;
            // An outer code other than "100" shows the server's title and message as an alert.
            if (!"100".equals(query.getCode())) {
                DialogHelper.showAlert(this, query.getTitle(), query.getMessage());
            } else if ("100".equals(query.getObject().getCode())) {
                // An inner code "100" means the module is already opened, so no trial is
                // requested.
                ToastManager.peekInstance().showToast("已开通", Toast.LENGTH_SHORT);
            } else {
                DialogHelper.showConfirm(this, "申请试用", "确定为企业申请试用该功能吗？", "取消", "申请",
                        new OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog dialog) {
                                dialog.dismiss();
                                // The trial is requested for the module id in the query reply, not
                                // for the current tab.
                                mManager.authTrial(query.getObject().getModuleid());
                            }
                        });
            }
        } else if (data instanceof AuthTrialResponseModel) {
            AuthTrialResponseModel trial = (AuthTrialResponseModel) data;
            if ("100".equals(trial.getCode())) {
                ToastManager.peekInstance().showToast("试用已开通", Toast.LENGTH_SHORT);
                // Reloading brings back an OrgAuthResponseModel, which then marks the tab opened
                // through the first branch.
                mManager.loadOrgAuth();
            } else {
                DialogHelper.showAlert(this, trial.getTitle(), trial.getMessage());
            }
        }
    }

    /** Marks the tab of a module as opened. */
    private void setOpened(int position) {
        // Module id "" maps to position 0, which is created as an AddValueBaseFragment and matches
        // neither branch, so nothing is marked there.
        if (getFragment(position) instanceof AddValueERPFragment) {
            ((AddValueERPFragment) getFragment(position)).setOpened(true);
        } else if (getFragment(position) instanceof AddValueSeniorFragment) {
            ((AddValueSeniorFragment) getFragment(position)).setOpened(true);
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }
}
