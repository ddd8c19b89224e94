/*
 * Repayment amount dialog built on MessageDialog. setupView inflates an edit-text layout, relabels
 * the done button, adds the decimal watcher to the input and sets the content view. Tapping done
 * hides the keyboard and hands the raw input text to ConfirmListener, which decides whether to
 * dismiss. Tapping cancel hides the keyboard and dismisses. addDecimalWatcher is static and takes
 * any EditText, so it does not depend on this dialog's state.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

/**
 * 还款金额专用编辑框
 */

public class RepaymentEditDialog extends MessageDialog {

    public interface ConfirmListener{
        /**
         * Receives the unparsed input text, which may be empty, together with the dialog, so the
         * listener can validate the amount and close the dialog.
         */
        void onConfirm(String amount, RepaymentEditDialog dialog);
    }

    private View cancelButton;
    private TextView doneButton;
    private EditText amountInput;
    private InputMethodManager inputMethodManager;
    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public RepaymentEditDialog(Context context){
        this(context, R.style.AppTheme_Dialog_Alert_New);
        setupView(context);
    }

    public RepaymentEditDialog(Context context, int theme) {
        super(context, theme);
        setupView(context);
    }

    private void setupView(final Context context){

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_repayment, null);
        amountInput = (EditText) contentView.findViewById(R.id.sug);
        cancelButton = contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(clickListener);
        doneButton = (TextView) contentView.findViewById(R.id.done);
        doneButton.setText("还款");
        doneButton.setOnClickListener(clickListener);

        addDecimalWatcher(amountInput);
        setContentView(contentView);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The keyboard is hidden through the clicked button's window token, which is the same
            // dialog window as the input's.
            if (v.getId() == R.id.done) {
                hideKeyboard(v);
                if (listener != null) {
                    listener.onConfirm(amountInput.getText().toString(), RepaymentEditDialog.this);
                }
            } else if (v.getId() == R.id.cancel) {
                hideKeyboard(v);
                RepaymentEditDialog.this.dismiss();
            }
        }
    };

    /**
     * Does nothing if the input service was not obtained or no view is given; flag 0 requests no
     * extra hide options.
     */
    public void hideKeyboard(View view){
        if(inputMethodManager != null && view != null){
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void addDecimalWatcher(final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimal places. For "12.345" the dot is at index 2 and 6 - 1 -
                // 2 = 3 > 2, so the text is cut to indexOf + 3 = 5 characters, "12.34", and the
                // cursor moves to the end.
                if(s.toString().contains(".")){
                    if(s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText runs this watcher again at once with the new text, so the nested
                        // call applies the same checks before the outer call goes on with its
                        // local s.
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after the dot at index 2.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // Stops leading zeros. A "0" followed by anything but "." is cut back to "0":
                // typing 5 after 0 leaves "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if(!s.toString().substring(1, 2).equals(".")){
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
