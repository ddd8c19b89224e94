/*
 * Bottom sheet for picking an invoice type, where "1" is the normal type and "2" the special type.
 * The chosen type is highlighted by colouring its label C_32B5C5. Tapping either option reports
 * its code to the subclass's onTypeSelected and then dismisses the sheet.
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
import com.belrerix.ekuaibao.util.StringUtils2;

public abstract class InvoiceTypeDialog extends BottomDialog implements View.OnClickListener{

	private String invoiceType;
	private TextView normalText;
	private TextView specialText;

	public InvoiceTypeDialog(Activity context) {
		super(context);

	}

	public void setInvoiceType(String invoiceType) {
		// Can be called before or after the views exist. Before, it only stores the type for
		// createContentView to apply; after, it recolours both labels at once. An empty value, or
		// any value other than "1" or "2", leaves the colours unchanged.
		this.invoiceType = invoiceType;
		if (null != normalText && null != specialText) {
			if (!StringUtils2.isEmpty(invoiceType)) {
				if (invoiceType.equals("1")) {
					normalText.setTextColor(getContext().getResources().getColor(R.color.C_32B5C5));
					specialText.setTextColor(getContext().getResources().getColor(R.color.C_54595b));
				}
				if (invoiceType.equals("2")) {
					normalText.setTextColor(getContext().getResources().getColor(R.color.C_54595b));
					specialText.setTextColor(getContext().getResources().getColor(R.color.C_32B5C5));
				}
			}
		}
	}

	@Override
	protected View createContentView(Context context) {
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_invoice_type_layout, null);
		((LinearLayout)content.findViewById(R.id.invoice_normal)).setOnClickListener(this);
		((LinearLayout)content.findViewById(R.id.invoice_special)).setOnClickListener(this);
		normalText = (TextView) content.findViewById(R.id.tv_invoice_normal);
		specialText = (TextView) content.findViewById(R.id.tv_invoice_special);
		// Only the chosen label is coloured here; the other keeps the colour set by the layout.
		if (!StringUtils2.isEmpty(invoiceType)) {
			if (invoiceType.equals("1")) {
				normalText.setTextColor(getContext().getResources().getColor(R.color.C_32B5C5));
			}
			if (invoiceType.equals("2")) {
				specialText.setTextColor(getContext().getResources().getColor(R.color.C_32B5C5));
			}
		}
		return content;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.invoice_normal:
				onTypeSelected("1");
				dismiss();
				break;
			case R.id.invoice_special:
				onTypeSelected("2");
				dismiss();
				break;
		}
	}

	protected abstract void onTypeSelected(String type);
}
