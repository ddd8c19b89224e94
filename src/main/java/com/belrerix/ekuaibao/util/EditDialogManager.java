/*
 * Collects a line of text through a shared MessageDialog and passes it to an OnInputListener.
 * showEditDialog fills in the title, hint, starting text and a length cap, wires the done button,
 * shows the dialog and asks for the soft keyboard 200 ms later from a Timer. Cancel and done both
 * hide the keyboard and dismiss; the dismiss listener then clears the view fields through
 * release(), so the next call starts again from initViews.
 */
package com.belrerix.ekuaibao.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Single reusable text-input dialog, rebuilt whenever the caller's Context differs from the last
 * one or the last dialog was dismissed.
 */
public class EditDialogManager {

    private static EditDialogManager instance = null;

    private MessageDialog dialog;

    private View dialogView;

    private TextView titleView;

    private EditText inputView;

    private TextView cancelView;

    private TextView doneView;

    private TextView tipView;

    private Context context;

    /**
     * Not cleared by release(), so the keyboard calls keep using the last manager that was built.
     */
    private InputMethodManager inputMethodManager;

    public static synchronized EditDialogManager getInstance() {
        if (instance == null) {
            instance = new EditDialogManager();
        }
        return instance;
    }

    private EditDialogManager() {

    }

    /**
     * 设置视图
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.dialog_edittext, null);
        titleView = (TextView) dialogView.findViewById(R.id.title);
        inputView = (EditText) dialogView.findViewById(R.id.sug);
        cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        tipView = (TextView) dialogView.findViewById(R.id.tip);
        tipView.setVisibility(View.GONE);
        // The cancel handler needs no call arguments, so it is set once per build; the done
        // handler captures the listener and is set on every call.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideKeyboard(inputView);
                dialog.dismiss();
            }
        });
        doneView = (TextView) dialogView.findViewById(R.id.done);
        doneView.setAlpha(1);
    }

    public void showEditDialog(final Context context, String title, String hint, String content, final OnInputListener listener, final int max) {
        if (context == null) {
            return;
        } else {
            // After release() both dialog and context are null; the short-circuit on dialog ==
            // null keeps the null context from being read.
            if (dialog == null || !this.context.equals(context)) {
                initViews(context);
                inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Only the current dialog is released, and only if it is not showing again
                        // when the callback runs; a dismiss from an older or re-shown dialog
                        // leaves the fields intact.
                        if (d == dialog && !dialog.isShowing()) {
                            release();
                        }
                    }
                });
            } else if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            this.context = context;
            //标题
            titleView.setText(title);
            //输入框选项
            inputView.setHint(hint);
            inputView.setText(content);

            // Caps input at max characters and replaces any filter left on the reused view.
            InputFilter[] filters = {new InputFilter.LengthFilter(max)};
            inputView.setFilters(filters);
            // Places the cursor after the starting text.
            inputView.setSelection(inputView.getText().length());

            doneView.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Hides the keyboard while the view still has its window token, then closes
                    // the dialog, then passes the text on; listener must be non-null because it is
                    // called unchecked.
                    hideKeyboard(inputView);
                    dialog.dismiss();
                    listener.onInput(inputView.getText().toString());
                    inputView.clearFocus();
                }
            });
        }

        dialog.show();
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                showKeyboard(inputView);
            }
        };
        // Shows the keyboard 200 ms after show(), on the Timer's own thread.
        timer.schedule(task, 200);
    }

    private void release() {
        dialog = null;
        dialogView = null;
        titleView = null;
        inputView = null;
        cancelView = null;
        doneView = null;
        tipView = null;
        context = null;
    }

    /**
     * Both keyboard helpers do nothing when the manager or the view is null, for example when
     * inputView was cleared by release().
     */
    public void hideKeyboard(View view) {
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view) {
        if (inputMethodManager != null && view != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * 输入回调
     */
    public interface OnInputListener {
        void onInput(String msg);
    }
}
