/*
 * Bottom-sheet dialog offering four approval options, each a row in the inflated layout, and
 * forwarding a tap on any of them to one ApproveModeListener. createContentView looks up the four
 * rows and registers the dialog itself as their click listener. onClick maps the tapped view's id
 * to one listener method and passes the dialog along, so the receiver can dismiss or release it.
 * setListener must be called before any row can be tapped, and release drops the listener before
 * handing over to the base class.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class ApproveModeDialog extends BottomDialog implements View.OnClickListener {

    private View modifyToApproveItem;
    private View modifyToPersonApproveItem;
    private View scanCodeApproveItem;
    private View thirdInputApproveItem;

    private ApproveModeListener listener;

    public ApproveModeDialog(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_add_subsidies_layout, null);
        modifyToApproveItem = contentView.findViewById(R.id.modify_to_approve_item);
        modifyToPersonApproveItem = contentView.findViewById(R.id.modify_to_person_approve_item);
        scanCodeApproveItem = contentView.findViewById(R.id.scan_code_approve_item);
        thirdInputApproveItem = contentView.findViewById(R.id.third_input_approve_item);

        modifyToApproveItem.setOnClickListener(this);
        modifyToPersonApproveItem.setOnClickListener(this);
        scanCodeApproveItem.setOnClickListener(this);
        thirdInputApproveItem.setOnClickListener(this);
        return contentView;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click goes to the GrowingIO agent first and is then dispatched by view id; any id
        // other than the four rows falls through with no action.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.modify_to_approve_item:
                listener.onModifyToApprove(this);
                break;

            case R.id.modify_to_person_approve_item:
                listener.onModifyToPersonApprove(this);
                break;

            case R.id.scan_code_approve_item:
                listener.onScanCodeApprove(this);
                break;

            case R.id.third_input_approve_item:
                listener.onThirdInputApprove(this);
                break;
        }
    }

    @Override
    public void release() {
        // Clearing the listener first means a released dialog no longer holds a reference to its
        // receiver.
        listener = null;
        super.release();
    }

    public void setListener(ApproveModeListener listener) {
        this.listener = listener;
    }

    public static interface ApproveModeListener {
        void onModifyToApprove(ApproveModeDialog dialog);

        void onModifyToPersonApprove(ApproveModeDialog dialog);

        void onScanCodeApprove(ApproveModeDialog dialog);

        void onThirdInputApprove(ApproveModeDialog dialog);
    }
}
