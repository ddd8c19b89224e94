package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.fragment.AddValueBaseFragment;
import com.belrerix.ekuaibao.view.fragment.AddValueERPFragment;
import com.belrerix.ekuaibao.view.fragment.AddValueSeniorFragment;
import com.belrerix.ekuaibao.view.widget.PluginScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 增值功能：基础版、ERP对接、高级版三个页签
 */
public class AddValueActivity extends BaseTabActivity<EmptyPresenter> {
    private PluginScrollView tabScrollView;

    @Override
    public void findView(View view) {
        super.findView(view);
        mTitleBar.setTitle("增值功能");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
    }

    @Override
    protected BaseFragment<?> createFragment(int position) {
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
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdpartlist;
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
}
