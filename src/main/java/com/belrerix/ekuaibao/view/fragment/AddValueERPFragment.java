/*
 * ERP page. createView inflates the layout, binds the status label and the info button, and shows
 * a fixed opened label if opened is already true. setOpened can be called before or after the view
 * exists. It always records the flag. If the label is bound, it updates the label at once;
 * otherwise createView applies the flag later. The info button opens MallActivity on a fixed form
 * address, and createManager supplies an AddValuePresenter for the host activity.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.AddValuePresenter;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;

public class AddValueERPFragment extends BaseFragment<AddValuePresenter> implements View.OnClickListener {

    private TextView statusText;
    /**
     * Holds the opened state, so a setOpened call made before createView still takes effect once
     * the view is built.
     */
    private boolean opened = false;

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.layout_add_value_erp, null);
        View btnInfo = root.findViewById(R.id.btn_info);
        statusText = (TextView) root.findViewById(R.id.txt_msg);
        btnInfo.setOnClickListener(this);
        // Applies a state recorded by an earlier setOpened. The label is also made visible here,
        // because its starting visibility comes from the layout.
        if(opened) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("已开通");
        }
        return root;
    }

    @Override
    protected int getFragmentType() {
        return 2;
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

    /**
     * Builds the presenter from the host activity, so the fragment must be attached when this is
     * called.
     */
    @Override
    public AddValuePresenter createManager(EKuaiBaoRequest request) {
        return new AddValuePresenter(getActivity(), request);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_info:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MallActivity.class);
                intent.putExtra("WEBURL", "http://form.mikecrm.com/aRK1WF");
                intent.putExtra("TYPE", -2);
                startActivity(intent);
                break;
        }
    }


    /**
     * Only turns the label on: passing false records the flag but leaves a label that is already
     * shown visible.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        if(statusText != null && opened) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("已开通");
        }
    }
}
