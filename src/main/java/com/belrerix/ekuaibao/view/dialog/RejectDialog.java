/*
 * Shows a text-input dialog titled for rejection, whose done button is enabled only while the
 * trimmed input is non-empty. It reports done, cancel and attachment taps to an optional Listener.
 * showApprovedState turns the same dialog into an approval form with an optional comment and a
 * visible attachment row. An invoice-confirmation checkbox appears when showSureInv is set and the
 * current user's role has bit 2048 or bit 16. Unchecking that box asks for confirmation first.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

public class RejectDialog extends MessageDialog {

    private TextView titleText2, tipText;

    private TextView doneButton;
    private EditText suggestionInput;

    private View cancelButton;

    private InputMethodManager inputMethodManager;
    private LinearLayout annexLayout;
    private TextView annexCountText;

    private LinearLayout sureInvLayout;

    private CheckBox sureInvCheckBox;

    private boolean showSureInv;

    private String sureInvState;

    public String getSureInvState() {
        return sureInvState;
    }

    public void setSureInvState(String sureInvState) {
        this.sureInvState = sureInvState;
    }

    public interface Listener {
        void onConfirm(String suggestion);

        void onCancel();

        void onAnnexClick();
    }

    /**
     * Example: "  " trims to empty and disables done at 0.4 alpha, while "ok" enables it at full
     * alpha. The watcher stays attached after showApprovedState, so clearing typed text there
     * disables done again.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            Logger.debug("test", "str : " + TextUtils.isEmpty(str));
            if (TextUtils.isEmpty(str)) {
                doneButton.setEnabled(false);
                doneButton.setAlpha(0.4f);
                return;
            }
            doneButton.setEnabled(true);
            doneButton.setAlpha(1f);
        }
    };

    /**
     * Done and cancel hide the keyboard, notify the listener if one is set, and dismiss. The
     * attachment row only notifies and leaves the dialog open. onConfirm receives the untrimmed
     * input text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v.getId() == R.id.done) {
                hideKeyboard(v);
                if (null != listener) {
                    listener.onConfirm(suggestionInput.getText().toString());
                }
                RejectDialog.this.dismiss();
            } else if (v.getId() == R.id.cancel) {
                hideKeyboard(v);
                if (null != listener) {
                    listener.onCancel();
                }
                RejectDialog.this.dismiss();
            } else if (v.getId() == R.id.add_annex_layout) {
                if (listener != null) {
                    listener.onAnnexClick();
                }

            }
        }
    };

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * initView runs once inside the theme constructor and again here, rebuilding every view and
     * replacing the content view the second time.
     */
    public RejectDialog(Context context) {
        this(context, R.style.AppTheme_Dialog_Alert_New);
        initView(context);
    }

    /**
     * initView is called again after these fields are set. The first run, from the theme
     * constructor, saw showSureInv false and sureInvState null and stored "0".
     */
    public RejectDialog(Context context, boolean showSureInv, String sureInvState) {
        this(context, R.style.AppTheme_Dialog_Alert_New);
        this.showSureInv = showSureInv;
        this.sureInvState = sureInvState;
        initView(context);
    }

    public RejectDialog(Context context, int theme) {
        super(context, theme);
        this.initView(context);
    }

    private void initView(final Context context) {
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edittext, null);
        titleText2 = (TextView) view.findViewById(R.id.title);
        titleText2.setText("驳回");
        annexLayout = (LinearLayout) view.findViewById(R.id.add_annex_layout);
        annexLayout.setOnClickListener(clickListener);
        annexCountText = (TextView) view.findViewById(R.id.annex_count_txt);
        suggestionInput = (EditText) view.findViewById(R.id.sug);
        // Input is capped at 140 characters, the limit stated in the approval hint.
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        suggestionInput.setFilters(filters);

        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(clickListener);
        tipText = (TextView) view.findViewById(R.id.tip);
        doneButton = (TextView) view.findViewById(R.id.done);
        doneButton.setText(R.string.dialog_exprpt_reject_done);
        doneButton.setOnClickListener(clickListener);
        suggestionInput.addTextChangedListener(textWatcher);
        // done starts disabled, so empty input cannot be submitted until the watcher sees text.
        doneButton.setEnabled(false);
        annexLayout.setVisibility(View.GONE);

        sureInvLayout = (LinearLayout) view.findViewById(R.id.layout_sure_inv);
        String role2 = EKuaiBaoApplication.getInstance().getCurrentUser().getRole();// 当前人角色
        // The role string is read as a decimal bit mask: empty gives 0, and non-numeric text makes
        // Integer.parseInt throw. Example: role "2048" or "16" shows the invoice row when
        // showSureInv is true.
        int hasRole2 = StringUtils2.isEmpty(role2) ? 0 : Integer.parseInt(role2);
        if (this.showSureInv &&
                (((Integer.parseInt("2048") & hasRole2) == Integer.parseInt("2048"))
                        || ((hasRole2 & Integer.parseInt("16")) == Integer.parseInt("16")))) {// 权限集合中查看是否有确认发票权限
            sureInvLayout.setVisibility(View.VISIBLE);
        } else {
            sureInvLayout.setVisibility(View.GONE);
        }

        sureInvCheckBox = (CheckBox) view.findViewById(R.id.check_sure_inv);
        sureInvCheckBox.setChecked(
                sureInvState != null && sureInvState.equals("1") ? true : false);
        // Normalizes the state to "1" or "0", so null becomes "0".
        setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
        sureInvCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The prompt's cancel button re-checks the box and stores "1"; its confirm button
                // keeps it unchecked and stores "0". Checking the box stores "1" at once.
                if (!sureInvCheckBox.isChecked()) {
                    DialogHelper.showConfirmWithCallbacks(context, "提示", "是否取消发票确认",
                            "取消", "确定", new CommonDialogManager.OnCancelListener() {
                                @Override
                                public void onClick2(MessageDialog dialog) {
                                    dialog.dismiss();
                                    sureInvCheckBox.setChecked(true);
                                    setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
                                }
                            }, new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();
                                    sureInvCheckBox.setChecked(false);
                                    setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
                                }
                            });
                } else {
                    setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
                }
            }
        });
        this.setContentView(view);
    }

    /**
     * Enables done whatever the input holds, since the comment is optional here, and shows the
     * attachment row that initView hides.
     */
    public void showApprovedState() {
        titleText2.setText("审批通过");
        tipText.setVisibility(View.GONE);
        suggestionInput.setHint("审批意见（选填，不超过140个字）");
        doneButton.setEnabled(true);
        doneButton.setText("确定");
        doneButton.setAlpha(1f);
        annexLayout.setVisibility(View.VISIBLE);
    }

    public void setAnnexVisible(boolean show) {
        if (show) {
            annexLayout.setVisibility(View.VISIBLE);
        } else {
            annexLayout.setVisibility(View.GONE);
        }
    }

    public void setAnnexCount(String s) {
        // Any value other than "0" is shown as the badge text; "0" hides the badge.
        if (!"0".equals(s)) {
            annexCountText.setText(s);
            annexCountText.setVisibility(View.VISIBLE);
        } else {
            annexCountText.setVisibility(View.GONE);
        }
    }

    /**
     * tipText is hidden by showApprovedState; this shows it again with a fixed message.
     */
    public void showAutoMatchTip() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("审批人将由固定审批流引擎自动匹配");
    }

    public void hideKeyboard(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
