/*
 * Dialog for editing an amount on a calculator-style keypad instead of the system keyboard.
 * onCreate builds the views, hands the EditText to ComputerGridView and blocks normal typing.
 * Cancel only dismisses. A confirmed value is copied into targetView and, when the seven-argument
 * constructor supplied a bean, also stored in that bean's extend map under key.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;

/**
 * 用计算机键盘修正报销单金额
 */
public class EditComputerDialog extends Dialog implements OnClickListener {

	private EditText editText;
	private TextView cancelButton;
	private TextView doneButton;

	private String initialText;
	private TextView targetView;
	private ComputerGridView keyboard;
	private String title;
	private String hint;

	private String key;

	private ReqBusinessTrip.DetialBean bean;

	public EditComputerDialog(Context context, String title, String hint, String initialText, TextView targetView) {
		super(context, R.style.ConsumptionDialog);

		this.initialText = initialText;
		this.targetView = targetView;
		this.title = title;
		this.hint = hint;
	}

	/**
	 * Works like the shorter constructor, but also records a second place to write the confirmed
	 * value: the bean's extend map, under this key.
	 */
	public EditComputerDialog(Context context, String title, String hint, String initialText, TextView targetView,
			ReqBusinessTrip.DetialBean detialBean, String key) {
		super(context, R.style.ConsumptionDialog);

		this.initialText = initialText;
		this.targetView = targetView;
		this.title = title;
		this.hint = hint;
		this.bean = detialBean;
		this.key = key;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.done:
			dismiss();
			targetView.setText(editText.getText().toString());
			// bean stays null when the five-argument constructor was used, so in that case only
			// targetView receives the text.
			if (bean!= null) {
				bean.getExtend().put(key,editText.getText().toString());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edittext_computer);

		((TextView) findViewById(R.id.title)).setText(title); // 标题
		editText = (EditText) findViewById(R.id.sug);
		// The initial text fills the field; the hint shows only while the field is empty.
		editText.setText(initialText);
		editText.setHint(hint);

		cancelButton = (TextView) findViewById(R.id.cancel);
		doneButton = (TextView) findViewById(R.id.done);

		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		keyboard = (ComputerGridView) findViewById(R.id.computer);
		// The keyboard's own done key updates the target view and the bean, like the done button.
		keyboard.setOnDoneClickListener(new ComputerGridView.OnDoneClickListener() {
			@Override
			public void onDone() {
				dismiss();
				targetView.setText(editText.getText().toString());
				if (bean != null) {
					bean.getExtend().put(key, editText.getText().toString());
				}
			}
		});

		keyboard.setEditView(editText);
		// TYPE_NULL stops the system soft keyboard from opening for this field, so input arrives
		// only through the keypad wired up just above.
		editText.setInputType(InputType.TYPE_NULL);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
