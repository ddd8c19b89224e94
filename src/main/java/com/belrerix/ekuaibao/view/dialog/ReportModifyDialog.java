/*
 * Bottom dialog with three report-status choices and a cancel row. It marks the current choice by
 * giving its row the C_E7F5F7 colour and the other rows the white list selector. createContentView
 * inflates the layout, wires all four rows to onClick and starts with the person row marked. A tap
 * on a choice moves the mark and tells the ReportListener, passing this dialog; cancel only
 * dismisses.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

/**
 * 类名 : ReportModifyDialog </br>
 * 功能：显示一个编辑报销单状态的弹窗<br/>
 */
public class ReportModifyDialog extends BottomDialog implements View.OnClickListener {

    /**
     * After createContentView, exactly one of the three choice rows carries the marker colour at a
     * time.
     */
    private View personItem;
    private View approveItem;
    private View personApproveItem;
    private View cancelItem;
    private ReportListener listener;

    public ReportModifyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_report_layout, null);
        personItem = rootView.findViewById(R.id.modify_to_person_item);
        approveItem = rootView.findViewById(R.id.modify_to_approve_item);
        personApproveItem = rootView.findViewById(R.id.modify_to_person_approve_item);
        cancelItem = rootView.findViewById(R.id.modify_to_cancel_item);

        personItem.setOnClickListener(this);
        approveItem.setOnClickListener(this);
        personApproveItem.setOnClickListener(this);
        cancelItem.setOnClickListener(this);

        // The person row starts marked regardless of the report's actual state, because nothing
        // here lets a caller choose the initial row.
        personItem.setBackgroundResource(R.color.C_E7F5F7);
        approveItem.setBackgroundResource(R.drawable.selector_listview_item_white);
        personApproveItem.setBackgroundResource(R.drawable.selector_listview_item_white);
        cancelItem.setBackgroundResource(R.drawable.selector_listview_item_white);
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Each choice repaints all four backgrounds so that only the tapped row carries the marker
        // colour, and then calls the listener. The listener is not null-checked, so setListener
        // must be called before any choice is tapped. Choices leave the dialog open, and cancel
        // dismisses without repainting or calling the listener.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.modify_to_person_item:
                personItem.setBackgroundResource(R.color.C_E7F5F7);
                approveItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                personApproveItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                cancelItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                listener.onPersonSelected(this);
                break;
            case R.id.modify_to_approve_item:
                personItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                approveItem.setBackgroundResource(R.color.C_E7F5F7);
                personApproveItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                cancelItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                listener.onApproveSelected(this);
            break;
            case R.id.modify_to_person_approve_item:
                personItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                approveItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                personApproveItem.setBackgroundResource(R.color.C_E7F5F7);
                cancelItem.setBackgroundResource(R.drawable.selector_listview_item_white);
                listener.onPersonApproveSelected(this);
            break;
            case R.id.modify_to_cancel_item:
                dismiss();
                break;
        }
    }


    @Override
    public void release() {
        // Clears the listener before the base class release so this dialog drops its reference to
        // it.
        listener = null;
        super.release();
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public interface ReportListener{
        public void onPersonSelected(ReportModifyDialog reportModifyDialog);
        public void onApproveSelected(ReportModifyDialog reportModifyDialog);
        public void onPersonApproveSelected(ReportModifyDialog reportModifyDialog);
    }
}
