/*
 * Lists monthly report figures, each row showing the month in Chinese numerals followed by "月" and
 * the paid amount. The first row is a highlighted summary. It also shows the amount under review,
 * formats both amounts with two decimals, and switches its text container between horizontal and
 * vertical by text length. Later rows show the raw paid string in a plain color.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReportTrend;
import com.draralia.log.ChineseNumerals;

import java.text.DecimalFormat;

public class ReportTrendAdapter extends ListDataAdapter<ReportTrend> {

	public ReportTrendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TrendItemHolder holder = null;

		if (convertView == null) {
			holder = new TrendItemHolder();
			convertView = inflater.inflate(R.layout.layout_report_trend_item,
					parent, false);
			holder.leftText = (TextView) convertView
					.findViewById(R.id.lefttext);
			holder.midText = (TextView) convertView.findViewById(R.id.midtext);
			holder.rightText = (TextView) convertView
					.findViewById(R.id.righttext);

			convertView.setTag(holder);
		} else {
			holder = (TrendItemHolder) convertView.getTag();
		}

		ReportTrend item = getItem(position);
		// getMonth must be a numeric string; Integer.valueOf throws NumberFormatException on
		// anything else.
		holder.leftText.setText(ChineseNumerals.toChinese(Integer.valueOf(item.getMonth()).intValue())
				+ "月");
		// Cleared on every bind, since only row 0 writes into it and rows are recycled.
		holder.midText.setText("");
		holder.rightText.setText(item.getPayed());
		if (position == 0) {
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

			if (Double.valueOf(item.getPayed()) > 0) {
				String payed = decimalFormat.format(Double.valueOf(item
						.getPayed()));
				holder.rightText.setText(payed + " 已支付");
			} else {
				holder.rightText.setText("0 已支付");
			}

			if (Double.valueOf(item.getMoney()) > 0) {
				String money = decimalFormat.format(Double.valueOf(item
						.getMoney()));
				holder.midText.setText(money + " 审核中");
			} else {
				holder.midText.setText("0 审核中");
			}
			// Adds the raw string lengths, not the formatted ones: "12345.67" and "890.00" make
			// 14, which is over 10, so the two texts stack vertically.
			int smallchar = item.getMoney().length()
					+ item.getPayed().length();
			if (smallchar > 10) {
				((LinearLayout) holder.rightText.getParent())
						.setOrientation(LinearLayout.VERTICAL);
			} else {
				((LinearLayout) holder.rightText.getParent())
						.setOrientation(LinearLayout.HORIZONTAL);
			}

			holder.leftText.setTextColor(context.getResources().getColor(
					R.color.C_F2CD4B));
			holder.midText.setTextColor(context.getResources().getColor(
					R.color.C_F2CD4B));
			holder.rightText.setTextColor(context.getResources().getColor(
					R.color.C_F5A623));

		} else {
			// Colors are set in both branches so a recycled row that was the highlighted first row
			// loses the highlight.
			holder.leftText.setTextColor(context.getResources().getColor(
					R.color.C_546979));
			holder.midText.setTextColor(context.getResources().getColor(
					R.color.C_546979));
			holder.rightText.setTextColor(context.getResources().getColor(
					R.color.C_546979));
		}

		return convertView;
	}

	public static class TrendItemHolder {
		TextView leftText;
		TextView midText;
		TextView rightText;
	}
}
