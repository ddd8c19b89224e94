/*
 * Bottom sheet that shows a link and password for an exported expense report, with copy, email,
 * SMS and cancel actions. createContentView inflates the layout and keeps the three text views,
 * which showExportInfo fills later. Each tapped action goes to an ExportExpenseListener if one is
 * set; the sheet never dismisses itself here.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class ExportExpenseDialog extends BottomDialog implements View.OnClickListener {
	
	private ExportExpenseListener listener;
	private TextView linkText,passwordText,titleText;
	private Context context;

	public ExportExpenseDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	protected View createContentView(Context context) {
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_export_expense_account_layout, null);
		// showExportInfo reads this field to format the title string.
		this.context = context;
		linkText = (TextView) content.findViewById(R.id.link);
		passwordText = (TextView) content.findViewById(R.id.password);
		titleText = (TextView) content.findViewById(R.id.dialog_title);
		content.findViewById(R.id.layout_copy_link).setOnClickListener(this);
		content.findViewById(R.id.layout_send_email).setOnClickListener(this);
		content.findViewById(R.id.layout_send_sms).setOnClickListener(this);
		content.findViewById(R.id.layout_cancel).setOnClickListener(this);
		return content;
	}

	/**
	 * Must be called after createContentView has run, since it writes into the views found there.
	 * The link and password get fixed labels as prefixes, so a link "abc" shows as 链接：abc. The
	 * title is inserted into the access_link_look_print_expense_account format string.
	 */
	public void showExportInfo(String link, String password, String title) {
		linkText.setText("链接："+link);
		passwordText.setText("密码："+password);
		titleText.setText(context.getString(R.string.access_link_look_print_expense_account,title));
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.layout_cancel:
				onCancel();
				break;
			case R.id.layout_copy_link:
				onCopyLink();
				break;
			case R.id.layout_send_email:
				onSendEmail();
				break;
			case R.id.layout_send_sms:
				onSendSms();
				break;
		}
	}
	
	protected void onCopyLink() {
		if (listener != null) {
			listener.onCopyLink(this);
		}
	}

	protected void onSendEmail() {
		if (listener != null) {
			listener.onSendEmail(this);
		}
	}

	protected void onSendSms() {
		if (listener != null) {
			listener.onSendSms(this);
		}
	}
	
	protected void onCancel() {
		if (listener != null) {
			listener.onCancel(this);
		}
	}

	@Override
	public void release() {
		this.listener = null;
		super.release();
	}

	public void setListener(ExportExpenseListener listener) {
		this.listener = listener;
	}
	
	public interface ExportExpenseListener{
		void onCopyLink(ExportExpenseDialog dialog);
		void onSendEmail(ExportExpenseDialog dialog);
		void onSendSms(ExportExpenseDialog dialog);
		void onCancel(ExportExpenseDialog dialog);
	}
}
