/*
 * Shows the about screen. findView sets the title bar's title and back icon and makes the
 * agreement text clickable, with this activity as the listener for both. onClick reports each
 * click to VdsAgent, then either goes back or opens AgreementActivity. The broadcast hooks are
 * left empty, so this screen reacts to no broadcasts.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AboutUsPresenter;
import com.belrerix.ekuaibao.view.base.BaseActivity;

public class AboutUsActivity extends BaseActivity<AboutUsPresenter> implements View.OnClickListener {
    private TextView agreementLink;

    @Override
    public AboutUsPresenter createManager(EKuaiBaoRequest ekbRequest) {
        return new AboutUsPresenter(this, ekbRequest);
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
        titleBar.setTitle(R.string.about);
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        agreementLink = view.findViewById(R.id.agreement);
        agreementLink.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each click is passed to VdsAgent before the switch, so both the back icon and the
        // agreement link are tracked.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // imageview_left is the title bar's back icon wired in findView; it goes through
            // onBackPressed, so any back handling in the activity chain applies.
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.agreement:
                Intent intent = new Intent();
                intent.setClass(this, AgreementActivity.class);
                startActivity(intent);
                break;
        }
    }
}
