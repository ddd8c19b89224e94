/*
 * Dialog built on CountdownDialog that shows an order count, an import row and a delete text, with
 * both controls reporting through OnBatchImportListener.onImportClick. createView inflates the
 * layout, keeps the views and fills the count from orderCount. The constructor stores the message
 * and fills the count text again if the view was already built. setActionsHidden hides the delete
 * text and detaches both click handlers, or restores them.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class BatchImportDialog extends CountdownDialog implements View.OnClickListener {
    private OnBatchImportListener listener;
    private LinearLayout importLayout;
    private TextView orderCountText;
    private TextView deleteText;
    private String orderCount;

    public BatchImportDialog(Activity activity, String msg) {
        super(activity);
        orderCount = msg;
        // If the superclass already called createView, that call read orderCount before it was
        // assigned, so the text is set again here once the message is known.
        if (orderCountText != null) {
            orderCountText.setText(msg);
        }
    }

    @Override
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.batch_import_dialog, null);
        importLayout = (LinearLayout) view.findViewById(R.id.batch_import);
        importLayout.setOnClickListener(this);
        deleteText = (TextView) view.findViewById(R.id.tv_batchdelete);
        deleteText.setVisibility(View.VISIBLE);
        deleteText.setOnClickListener(this);
        orderCountText = (TextView) view.findViewById(R.id.tv_orderCount);
        orderCountText.setText(orderCount);
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both ids end in onImportClick. listener is used without a null check, so one must be set
        // before a tap.
        switch (v.getId()) {
            case R.id.batch_import:
                listener.onImportClick(this);
                break;
            case R.id.tv_batchdelete:
                listener.onImportClick(this);
                break;
        }
    }

    public void setListener(OnBatchImportListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the dialog as it is when the superclass reports a timeout.
     */
    @Override
    protected void onTimeout() {
    }

    public interface OnBatchImportListener {
        void onImportClick(BatchImportDialog dialog);
    }

    public void setActionsHidden(boolean hidden) {
        if (hidden) {
            deleteText.setVisibility(View.GONE);
            // The listeners are removed as well, so the import row, which stays visible, also
            // stops reacting to taps.
            deleteText.setOnClickListener(null);
            importLayout.setOnClickListener(null);
        } else {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(this);
            importLayout.setOnClickListener(this);
        }
    }
}
