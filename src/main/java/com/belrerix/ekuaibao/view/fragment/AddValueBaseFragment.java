/*
 * Information page whose only action is the info button. createView inflates the layout and wires
 * the button. A tap opens MallActivity on a fixed web form address with a TYPE extra of -2. The
 * page reports fragment type 0, adds no broadcast filters, ignores broadcasts, and its
 * createManager returns null.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AddValuePresenter;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;

public class AddValueBaseFragment extends BaseFragment<AddValuePresenter> implements View.OnClickListener{


    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.layout_add_value_base, null);
        View btnInfo = root.findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
        return root;
    }

    @Override
    protected int getFragmentType() {
        // Type 0 sets this page apart from the ERP page (2) and the senior page (1).
        return 0;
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
    public AddValuePresenter createManager(EKuaiBaoRequest request) {
        return null;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_info:
                // MallActivity gets the target page through the WEBURL extra and a TYPE extra of
                // -2. The ERP and senior pages send the same pair with their own form addresses.
                Intent intent = new Intent();
                intent.setClass(getActivity(), MallActivity.class);
                intent.putExtra("WEBURL", "http://form.mikecrm.com/l9fEqt");
                intent.putExtra("TYPE", -2);
                startActivity(intent);
                break;
        }
    }


}
