/*
 * Edits a user's permission bitmask through twelve on/off switches in a modal dialog. The caller
 * stores the current mask with setPermissions and a listener with setListener. onCreate then
 * checks each switch whose flag bit is set in that mask. Done rebuilds a mask from the switch
 * states, hands it to the listener and dismisses, while cancel dismisses without a callback. Every
 * dismissal clears the listener, so at most one result reaches each listener that was set.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.rey.material.widget.Switch;

/**
 * 类名 : PermissionDialog <br/>
 * 功能：显示一个编辑用户权限的弹窗<br/>
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {

    /**
     * Each flag is a distinct power of two, so a mask can hold any combination, and summing
     * distinct flags gives the same result as OR-ing them. FLAG_BOOKTICKET_ADMIN is the only one
     * written as a plain literal.
     */
    private static final int FLAG_SYSTEM_ADMIN = Integer.valueOf("1");//位1 与1
    private static final int FLAG_PERSON_ADMIN = Integer.valueOf("2");//位2 与2
    private static final int FLAG_FINANCIAL_ADMIN = Integer.valueOf("16");//位5 与16
    private static final int FLAG_ACCOUNT_ADMIN = Integer.valueOf("8");//位4 与8
    private static final int FLAG_FINAL_PERSON_ADMIN = Integer.valueOf("32");
    private static final int FLAG_DIDI_ADMIN = Integer.valueOf("64");
    private static final int FLAG_BUDGET_ADMIN = Integer.valueOf("128");
    private static final int FLAG_BOOKTICKET_ADMIN = 256;
    private static final int FLAG_PROJECT_ADMIN = Integer.valueOf("512");
    private static final int FLAG_REPORT_ADMIN = Integer.valueOf("1024");
    private static final int FLAG_SURE_INV_ADMIN = Integer.valueOf("2048");
    private static final int FLAG_RETURN_EDIT_ADMIN = Integer.valueOf("4096");

    private PermissionListener2 listener;
    private Switch systemAdminSwitch;
    private Switch personAdminSwitch;
    private Switch financialAdminSwitch;
    private Switch accountAdminSwitch;
    private Switch finalPersonAdminSwitch;
    private Switch didiAdminSwitch;
    private Switch budgetAdminSwitch;
    private Switch projectAdminSwitch;
    private Switch reportAdminSwitch;
    private Switch sureInvAdminSwitch;
    private Switch returnEditAdminSwitch;
    private Switch bookTicketAdminSwitch;
    /**
     * The mask is read only in onCreate. It starts at 0, so without setPermissions every switch
     * starts unchecked.
     */
    private int permissionFlags = 0;


    public PermissionDialog(Activity activity) {
        super(activity, R.style.AppTheme_Dialog_Alert);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_modify_permission_layout);

        systemAdminSwitch = (Switch) findViewById(R.id.switch_system_admin);
        personAdminSwitch = (Switch) findViewById(R.id.switch_person_admin);
        financialAdminSwitch = (Switch) findViewById(R.id.switch_financial_admin);
        accountAdminSwitch = (Switch) findViewById(R.id.switch_account_admin);
        finalPersonAdminSwitch = (Switch) findViewById(R.id.switch_final_persion_admin);
        didiAdminSwitch = (Switch) findViewById(R.id.switch_didi_admin);
        budgetAdminSwitch = (Switch) findViewById(R.id.switch_budget_admin);
        bookTicketAdminSwitch = (Switch) findViewById(R.id.switch_bookticket_admin);
        projectAdminSwitch = (Switch) findViewById(R.id.switch_project_admin);
        reportAdminSwitch = (Switch) findViewById(R.id.switch_report_admin);
        sureInvAdminSwitch = (Switch) findViewById(R.id.switch_sure_inv_admin);
        returnEditAdminSwitch = (Switch) findViewById(R.id.switch_return_edit_admin);

        View didiItem = findViewById(R.id.modify_to_didi_admin_item);
        View budgetItem = findViewById(R.id.modify_to_budget_admin_item);
        // The didi and budget rows are hidden when the application's isDiDiImport or isBudgetOpen
        // returns false. Their switches are still set from the mask below and read again on done,
        // so those bits carry through unchanged while the rows are hidden.
        if (!((EKuaiBaoApplication)getContext().getApplicationContext()).isDiDiImport()){
            didiItem.setVisibility(View.GONE);
        }
        if (!((EKuaiBaoApplication)getContext().getApplicationContext()).isBudgetOpen()){
            budgetItem.setVisibility(View.GONE);
        }

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);

        // Each block tests one bit with (flag & mask) == flag. For example, a mask of 18 (16 + 2)
        // checks only the financial and person switches. onCreate runs when the dialog is first
        // created, so setPermissions must be called before the first show; a later call does not
        // update the switches.
        if ((FLAG_SYSTEM_ADMIN & permissionFlags) == FLAG_SYSTEM_ADMIN) {
            systemAdminSwitch.setChecked(true);
        } else {
            systemAdminSwitch.setChecked(false);
        }

        if ((FLAG_PERSON_ADMIN & permissionFlags) == FLAG_PERSON_ADMIN) {
            personAdminSwitch.setChecked(true);
        } else {
            personAdminSwitch.setChecked(false);
        }

        if ((FLAG_FINANCIAL_ADMIN & permissionFlags) == FLAG_FINANCIAL_ADMIN) {
            financialAdminSwitch.setChecked(true);
        } else {
            financialAdminSwitch.setChecked(false);
        }

        if ((FLAG_ACCOUNT_ADMIN & permissionFlags) == FLAG_ACCOUNT_ADMIN) {
            accountAdminSwitch.setChecked(true);
        } else {
            accountAdminSwitch.setChecked(false);
        }

        if ((FLAG_FINAL_PERSON_ADMIN & permissionFlags) == FLAG_FINAL_PERSON_ADMIN) {
            finalPersonAdminSwitch.setChecked(true);
        } else {
            finalPersonAdminSwitch.setChecked(false);
        }

        if ((FLAG_DIDI_ADMIN & permissionFlags) == FLAG_DIDI_ADMIN) {
            didiAdminSwitch.setChecked(true);
        } else {
            didiAdminSwitch.setChecked(false);
        }

        if ((FLAG_BUDGET_ADMIN & permissionFlags) == FLAG_BUDGET_ADMIN) {
            budgetAdminSwitch.setChecked(true);
        } else {
            budgetAdminSwitch.setChecked(false);
        }

        if ((FLAG_BOOKTICKET_ADMIN & permissionFlags) == FLAG_BOOKTICKET_ADMIN) {
            bookTicketAdminSwitch.setChecked(true);
        } else {
            bookTicketAdminSwitch.setChecked(false);
        }

        if ((FLAG_PROJECT_ADMIN & permissionFlags) == FLAG_PROJECT_ADMIN) {
            projectAdminSwitch.setChecked(true);
        } else {
            projectAdminSwitch.setChecked(false);
        }

        if ((FLAG_REPORT_ADMIN & permissionFlags) == FLAG_REPORT_ADMIN) {
            reportAdminSwitch.setChecked(true);
        } else {
            reportAdminSwitch.setChecked(false);
        }

        if ((FLAG_SURE_INV_ADMIN & permissionFlags) == FLAG_SURE_INV_ADMIN) {
            sureInvAdminSwitch.setChecked(true);
        } else {
            sureInvAdminSwitch.setChecked(false);
        }

        if ((FLAG_RETURN_EDIT_ADMIN & permissionFlags) == FLAG_RETURN_EDIT_ADMIN) {
            returnEditAdminSwitch.setChecked(true);
        } else {
            returnEditAdminSwitch.setChecked(false);
        }

        // Tapping outside does not close the dialog, so it ends only through cancel, done or the
        // back key.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = -25;// 设置y坐标
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Cancel goes to release, and done goes to positionAtBottom, which collects the switch
        // states and reports them.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cancel:
                release();
                break;

            case R.id.done:
                positionAtBottom();
                break;
        }
    }

    public void setPermissions(int permissions) {
        this.permissionFlags = permissions;
    }


    /**
     * Closes without notifying the listener; the dismiss override also clears it.
     */
    protected void release() {
        dismiss();
    }

    protected void positionAtBottom() {
        // Starts from 0 rather than from permissionFlags, so any bit of the incoming mask outside
        // the twelve flags is dropped. Each checked switch adds its own flag once, so the sum
        // equals a bitwise OR: with system and account checked, the result is 1 + 8 = 9.
        int newPermissionFlags = 0;

        if (systemAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_SYSTEM_ADMIN;
        }
        if (personAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_PERSON_ADMIN;
        }
        if (financialAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_FINANCIAL_ADMIN;
        }
        if (accountAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_ACCOUNT_ADMIN;
        }
        if (finalPersonAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_FINAL_PERSON_ADMIN;
        }
        if (didiAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_DIDI_ADMIN;
        }
        if (budgetAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_BUDGET_ADMIN;
        }
        if (bookTicketAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_BOOKTICKET_ADMIN;
        }
        if (projectAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_PROJECT_ADMIN;
        }
        if (reportAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_REPORT_ADMIN;
        }
        if (sureInvAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_SURE_INV_ADMIN;
        }
        if (returnEditAdminSwitch.isChecked()) {
            newPermissionFlags += FLAG_RETURN_EDIT_ADMIN;
        }

        // The listener is called before dismiss because dismiss nulls it. The null check covers a
        // dialog shown without setListener.
        if (listener != null) {
            listener.onPermissionChanged(newPermissionFlags);
        }

        dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing the listener here covers every exit path, including cancel, done and back-key
        // cancellation. After dismissal the dialog cannot call back and no longer holds a
        // reference to the listener.
        listener = null;
        super.dismiss();
    }

    public void setListener(PermissionListener2 listener) {
        this.listener = listener;
    }

    /**
     * Receives the rebuilt mask once, when done is tapped.
     */
    public interface PermissionListener2 {
        void onPermissionChanged(int flag);
    }
}
