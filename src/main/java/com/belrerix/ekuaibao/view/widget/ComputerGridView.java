/*
 * A two-operand add/subtract keypad that edits the number shown in an attached TextView. Digit
 * keys build currentInput and copy it into the operand being edited. Operator keys first combine a
 * complete pair through Counts.Values, then store the new pendingOperator and set
 * justPressedOperator so that the next digit starts a second operand. The equals key evaluates the
 * pair and relabels itself with the done string, and a press while it carries that label calls the
 * done listener. Buttons are bound in onFinishInflate, and setEditView must run before any key is
 * pressed because every handler writes to editView.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ComputerGridView extends LinearLayout {
	private TextView editView;
	private TextView equalButton;
	/**
	 * Set to ADD or MINUS by the operator keys; null means no operator is pending.
	 */
	public Counts pendingOperator = null;
	private int[] operatorIds = { R.id.txtmin, R.id.txttakesum };
	private View[] operatorViews = new View[operatorIds.length];
	private int[] digitIds = { R.id.txt0, R.id.txt1, R.id.txt2, R.id.txt3,
			R.id.txt4, R.id.txt5, R.id.txt6, R.id.txt7, R.id.txt8, R.id.txt9,
			R.id.txtspl };
	private View[] digitViews = new View[digitIds.length];
	/**
	 * Index 0 holds the first operand, and index 1 holds the second once an operator has been
	 * pressed and a digit typed.
	 */
	private ArrayList<String> operands = new ArrayList<String>();
	public ComputerGridView(Context context) {
		super(context);
	}

	public ComputerGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ComputerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When an operator key is pressed, we should enter the operation in next
	 * mode to know to move the value to the next operand.
	 */
	boolean justPressedOperator = false;
	/**
	 * Static, so every instance of this view reads and writes the same text being typed.
	 */
	private static String currentInput = "0.00";
	/**
	 * Set the edit view value
	 * @param editView
	 */
	public void setEditView(TextView editView) {
		editView.setInputType(InputType.TYPE_NULL);
		this.editView = editView;
		resetState();
		currentInput = this.editView.getText().toString();
		// The field's current text becomes the first operand, so editing continues from the shown
		// value.
		this.operands.add(currentInput);
	}
	
	public TextView getTextView(){
		return this.editView;
	}

	public void resetState() {
		currentInput = "0.00";
		operands.clear();
		pendingOperator = null;
		this.justPressedOperator = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindButtons();
	}

	private void bindButtons() {
		DigitClickListener digitlistener = new DigitClickListener();
		for (int i = 0; i < digitIds.length; i++) {
			digitViews[i] = findViewById(digitIds[i]);
			if (digitViews[i] != null) {
				digitViews[i].setOnClickListener(digitlistener);
			}
		}

		OperatorClickListener operatorListener = new OperatorClickListener();
		for (int i = 0; i < operatorIds.length; i++) {
			operatorViews[i] = findViewById(operatorIds[i]);
			if (operatorViews[i] != null) {
				operatorViews[i].setOnClickListener(operatorListener);
			}
		}
		equalButton = (TextView) findViewById(R.id.txteq);
		if (equalButton != null) {
			equalButton.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// This check runs before the evaluation, so the first press after an operator
					// computes and relabels the key, and the next press reaches onDone.
					if(equalButton.getText().toString().equals(getResources().getString(R.string.done))){
						if(doneListener != null){
							doneListener.onDone();
						}
					}
					// A pending DIVIDE shows a fixed message and computes nothing.
					if(pendingOperator == Counts.DIVIDE){
						editView.setText("0不能为被除数");
					}else if (pendingOperator != null) {
						if(operands.size() == 2){
							String value = pendingOperator.Values(operands.get(0), operands.get(1));
							// Negative results are clamped, e.g. 3 − 12.5 gives -9.5, which is
							// shown as "0.00".
							if(Double.valueOf(value) < 0){
								value = "0.00";
							}
							// resetState also clears pendingOperator, so pressing equals again
							// leaves the result unchanged.
							resetState();
							operands.add(value);
							editView.setText(value);
						}else if(operands.size() == 1){
							editView.setText(operands.get(0));
							currentInput = operands.get(0);
						}
					}
					equalButton.setText(getResources().getString(R.string.done));
				}
			});
		}

		View clearAndGo = findViewById(R.id.cleargo);
		if (clearAndGo != null) {
			clearAndGo.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// A single character or a zero value resets the entry to "0". The first
					// operand is kept when an operator was just pressed.
					if(currentInput.length() <= 1 || Double.valueOf(currentInput) == 0){
						currentInput = "0";
						if(operands.size() == 2){
							operands.set(1, "0.00");
						}else if(operands.size() == 1 && !justPressedOperator){
							operands.set(0, "0.00");
						}
					}else{
						// The trimmed text is also written back to the operand being edited.
						currentInput = currentInput.substring(0,currentInput.length()-1);
						if(operands.size() > 0){
							operands.set(operands.size() - 1, currentInput);
						}
					}
					editView.setText(currentInput);
				}
				
			});
		}

		TextView clear = (TextView) findViewById(R.id.clear);
		if (clear != null) {
			clear.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Only the operand being edited is zeroed. With no operands, the whole state
					// is reset.
					if(operands.size() == 2){
						operands.set(1, "0.00");
						currentInput = "0.00";
					}else if(operands.size() == 1){
						if(!justPressedOperator){
							operands.set(0, "0.00");
						}
						currentInput = "0.00";
					}else{
						resetState();	
					}
					editView.setText("0.00");
					if(clearListener != null){
						clearListener.onClear();
					}
				}
			});
		}

	}

	/**
	 * Limit on the length of input without a decimal point. The default is 11 and can be changed
	 * through setMaxInputLength.
	 */
	private int maxInputLength = 11;
	class DigitClickListener implements OnClickListener {

		@Override
		@Instrumented
        public void onClick(View v) {
			VdsAgent.onClick(this, v);
			String tempCurrentInput = editView.getText().toString();
			// With a decimal point, values of 100000000 or more accept no keys. Without one, at
			// exactly maxInputLength characters only the txtspl key is accepted, and beyond that
			// length every key is refused.
			if(tempCurrentInput.contains(".") && Double.valueOf(tempCurrentInput) >= (100000000)){
				return;
			} else if(!tempCurrentInput.contains(".") && (tempCurrentInput.length() == maxInputLength ? (v.getId() == R.id.txtspl ? false : true) : tempCurrentInput.length() > maxInputLength)){
				return;
			}
			// A zero entry without a point, or exactly "0.00", starts fresh, e.g. after an
			// operator, whose reset leaves "0.00".
			if(currentInput.length()>0 && Double.valueOf(currentInput) == 0 && (currentInput.indexOf(".") < 0 || currentInput.equals("0.00"))){
				editView.setText("");
				currentInput = v.getId() == R.id.txtspl ? "0" : "";
			}
			// Drops a trailing ".00", e.g. a loaded "5.00" followed by 3 becomes "53".
			if(currentInput.endsWith(".00")){
				currentInput = currentInput.substring(0, currentInput.length()-3);
			}
			TextView tv = (TextView) v;
			String input = tv.getText().toString();
			String inputTemp = currentInput + input;
			// The key is appended only if the combined text matches this pattern; otherwise the
			// press leaves the value unchanged.
			boolean inputTempContainer = Pattern.matches("-*(\\d+).?(\\d)*", inputTemp);
			if(inputTempContainer){
				currentInput = currentInput + input;
			}
			if(currentInput != null && currentInput.contains(".")){
				int index = currentInput.indexOf(".");
				// Keeps at most two decimals, e.g. "12.345" (index 2, length 6 > 5) becomes
				// "12.34".
				if(currentInput.length()>index+3){
					currentInput = currentInput.substring(0, index+3);
				}
			}
			editView.setText(currentInput);
			if (!justPressedOperator) {
				if (operands.size() == 0) {
					operands.add(currentInput);
				} else if (operands.size() == 1) {
					operands.set(0, currentInput);
				} else if (operands.size() == 2) {
					operands.set(1, currentInput);
				}
			} else {
				// The first digit after an operator appends the second operand, e.g. ["12.5"],
				// then minus, then 3 gives ["12.5","3"].
				operands.add(currentInput);
			}
			justPressedOperator = false;
		}

	}

	class OperatorClickListener implements OnClickListener {

		@Override
		@Instrumented
        public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Chaining works like this: 12.5 + 3, then pressing minus, folds the pair into
			// ["15.5"] and shows it before MINUS is stored. Unlike equals, this path does not
			// clamp negative results.
			if(pendingOperator != null){
				if (operands.size() == 2) {
					String values = pendingOperator.Values(operands.get(0),operands.get(1));
					resetState();
					operands.add(values);
					editView.setText(values);
					currentInput = values;
				} else if (operands.size() == 1) {
					editView.setText(operands.get(0));
					currentInput = operands.get(0);
				}
			}
			switch (v.getId()) {
			case R.id.txtmin:
				pendingOperator = Counts.MINUS;
				equalButton.setText("=");
				break;
			case R.id.txttakesum:
				pendingOperator = Counts.ADD;
				equalButton.setText("=");
				break;
			}
			// Resetting to "0.00" makes the next digit clear the field through the zero check in
			// the digit listener.
			currentInput = "0.00";
			justPressedOperator = true;
		}
	}
	
	public void setMaxInputLength(int maxInputLength){
		this.maxInputLength = maxInputLength;
	}
	
	private OnDoneClickListener doneListener;
	private OnClearClickListener clearListener;
	/**
	 * 设置完成按钮的监听事件
	 * @param listener
	 */
	public void setOnDoneClickListener(OnDoneClickListener listener){
		this.doneListener = listener;
	}
	/**
	 * 设置清除按钮的事件
	 * @param listener
	 */
	public void setOnClearClickListener(OnClearClickListener listener){
		this.clearListener = listener;
	}
	public interface OnDoneClickListener{
		void onDone();
	}
	public interface OnClearClickListener{
		void onClear();
	}
}
