/*
 * Bottom sheet that offers three approval actions and a reminder action for a batch, passing each
 * tap to an OnApprovalClickListener. BottomDialog's constructor inflates the view through
 * createContentView, which wires every row to this dialog's onClick. Only after that does init
 * read the current user's role and hide the first row when the role lacks the flag bit. Callers
 * toggle the reminder row with setRemindVisibility and must register a listener before any row is
 * tapped.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.StringUtils2;

public class BatchApprovalDialog extends BottomDialog implements View.OnClickListener {
    private OnApprovalClickListener listener;
    /**
     * These are assigned inside createContentView, which runs during the superclass constructor
     * before this class's field initializers. Giving them an initializer such as = null would wipe
     * the views found there.
     */
    private View approvalOneLayout, approvalTwoLayout, approvalThreeLayout, approvalRemindLayout;

    public BatchApprovalDialog(Activity activity) {
        super(activity);
        // This runs after super(activity) returns, so the row views already exist when init
        // changes their visibility.
        init(activity);
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_batch_approval, null);
        approvalOneLayout = view.findViewById(R.id.approval_one_layout);
        approvalTwoLayout = view.findViewById(R.id.approval_two_layout);
        approvalThreeLayout = view.findViewById(R.id.approval_three_layout);
        approvalRemindLayout = view.findViewById(R.id.approval_remind_layout);
        approvalOneLayout.setOnClickListener(this);
        approvalTwoLayout.setOnClickListener(this);
        approvalThreeLayout.setOnClickListener(this);
        approvalRemindLayout.setOnClickListener(this);
        return view;
    }

    public void init(Context context){
        EKuaiBaoApplication ekuaibao= (EKuaiBaoApplication) context.getApplicationContext();
        String oneRole=ekuaibao.getCurrentUser().getRole();
        int role=0;
        if(!StringUtils2.isEmpty(oneRole)){
            // A null or empty role stays 0, which hides the first row. A non-numeric role makes
            // parseInt throw NumberFormatException.
            role= Integer.parseInt(oneRole);
        }
        int flag=Integer.parseInt("32");

        // The first approval option is only shown for roles carrying this flag bit
        if((role&flag)==flag){
            // Example: role 48 gives 48 & 32 = 32, so the row shows. Role 16 gives 16 & 32 = 0, so
            // the row is removed from the layout with GONE.
            approvalOneLayout.setVisibility(View.VISIBLE);
        }else {
            approvalOneLayout.setVisibility(View.GONE);
        }
    }
    public void setRemindVisibility(boolean visible) {
        if (visible) {
            approvalRemindLayout.setVisibility(View.VISIBLE);
        } else {
            approvalRemindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // Clears the caller's listener before the base release, so setListener must be called
        // again before the rows can report taps.
        listener = null;
        super.release();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // listener is not null-checked, so setListener must come before any tap. A view id not
        // listed here does nothing.
        switch (view.getId()) {
            case R.id.approval_one_layout:
                listener.onOneClick(this);
                break;

            case R.id.approval_two_layout:
                listener.onTwoClick(this);
                break;
            case R.id.approval_three_layout:
                listener.onThreeClick(this);
                break;
            case R.id.approval_remind_layout:
                listener.onRemindClick(this);
                break;
        }

    }

    public void setListener(OnApprovalClickListener listener) {
        this.listener = listener;
    }

    public interface OnApprovalClickListener {
        void onOneClick(BatchApprovalDialog dialog);

        void onTwoClick(BatchApprovalDialog dialog);

        void onThreeClick(BatchApprovalDialog dialog);

        void onRemindClick(BatchApprovalDialog dialog);
    }
}
