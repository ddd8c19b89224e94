/*
 * Lists report totals by type, each row with a colored dot, the type name, a rate and an amount.
 * getView parses the rate and amount strings and picks their display form by range.
 * createCircleBitmap draws the dot at the icon's fixed layout size.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReportDistribution;

import java.text.DecimalFormat;
import java.text.ParsePosition;

public class ReportDistributionAdapter extends
		ListDataAdapter<ReportDistribution> {
	public ReportDistributionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DistributionItemHolder holder = null;

		if (convertView == null) {
			holder = new DistributionItemHolder();
			convertView = inflater.inflate(
					R.layout.layout_report_distribution_item, parent, false);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.imgtype);
			holder.leftText = (TextView) convertView
					.findViewById(R.id.lefttext);
			holder.midText = (TextView) convertView.findViewById(R.id.midtext);
			holder.rightText = (TextView) convertView
					.findViewById(R.id.righttext);

			convertView.setTag(holder);
		} else {
			holder = (DistributionItemHolder) convertView.getTag();
		}

		ReportDistribution item = getItem(position);

		holder.iconView.setImageBitmap(createCircleBitmap(item.getColor(context), holder.iconView));

		holder.leftText.setText(item.getTypename());

		// Parses the leading number of the rate string from position zero, so "0.4" gives 0.4.
		double rate = new DecimalFormat("#0.0").parse(item.getRate(), new ParsePosition(0)).doubleValue();
		// A rate under 1 with a positive amount shows "<1 %": rate "0.4" with amount "12" shows
		// "<1 %", while rate "0.4" with amount "0" shows "0.4%".
		if (rate < 1
				&& rate >= 0
				&& Double.valueOf(item.getMoney()) > 0) {
			holder.midText.setText("<1 %");
		} else {
			holder.midText.setText(item.getRate() + "%");
		}

		// Money of 1 or more uses the grouped format.
		if (Double.parseDouble(item.getMoney()) >= 1) {
			// Example: 1234.5 becomes "1,234.50". Amounts between 0 and 1 use "0.00" so they keep
			// a leading zero (0.5 shows "0.50"), and zero or negative amounts show "0".
			DecimalFormat df = new DecimalFormat("#,###.00");
			String money = df.format(Double.parseDouble(item.getMoney()));
			holder.rightText.setText(money);
		} else if (Double.parseDouble(item.getMoney()) > 0
				&& Double.parseDouble(item.getMoney()) < 1) {
			DecimalFormat dfs = new DecimalFormat("0.00");
			String moneyfs = dfs.format(Double.parseDouble(item.getMoney()));
			holder.rightText.setText(moneyfs);
		} else {
			holder.rightText.setText("0");
		}
		return convertView;
	}

	public static class DistributionItemHolder {
		ImageView iconView;
		TextView leftText;
		TextView midText;
		TextView rightText;
	}

	/**
	 * Draws a filled circle of the given color on a bitmap sized from img's layout params, which
	 * must be positive pixel values. The radius is the larger half-side, so a 24x24 icon gets
	 * center (12,12) and radius 12.
	 */
	private Bitmap createCircleBitmap(int color, ImageView img) {
		Bitmap output = Bitmap.createBitmap(img.getLayoutParams().width,
				img.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, img.getLayoutParams().width,
				img.getLayoutParams().height);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);

		int x = img.getLayoutParams().width / 2;
		int y = img.getLayoutParams().height / 2;
		canvas.drawCircle(x, y, x > y ? x : y, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(output, rect, rect, paint);
		return output;
	}
}
