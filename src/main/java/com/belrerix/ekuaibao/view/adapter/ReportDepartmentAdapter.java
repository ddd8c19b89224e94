/*
 * Lists report totals per department; each row has a colored dot, the department name, its rate
 * with a percent sign and its formatted amount. getView fills the row, then caps the name's width
 * at the screen width minus a fixed 80dp and the measured widths of the rate and amount texts.
 * This way the name, not the numbers, gives up space on narrow screens. screenWidth is read once,
 * in the constructor.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReportDepartment;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.text.DecimalFormat;

public class ReportDepartmentAdapter extends ListDataAdapter<ReportDepartment> {

	private int screenWidth;

	public ReportDepartmentAdapter(Context context) {
		super(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Read only here, so later changes to the display width, such as rotation, are not seen by
		// this adapter instance.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DepartmentItemHolder holder = null;

		if (convertView == null) {
			holder = new DepartmentItemHolder();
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
			holder = (DepartmentItemHolder) convertView.getTag();
		}

		ReportDepartment item = getItem(position);
		holder.iconView.setImageBitmap(createCircleBitmap(item.getColor(context), holder.iconView));

		String departmentname = "";
		// Rows with an empty type name show "无部门" in its place.
		if(StringUtils2.isEmpty(item.getTypename())){
			departmentname = "无部门";
		} else {
			departmentname = item.getTypename();
		}
		holder.leftText.setText(departmentname);

		holder.midText.setText(item.getRate() + "%");

		// Positive amounts get grouping and two decimals, so 12345.6 becomes "12,345.60"; zero or
		// negative amounts show "0".
		if (Double.valueOf(item.getMoney()) > 0) {
			DecimalFormat df = new DecimalFormat("#,###.00");
			String money = df.format(Double.valueOf(item.getMoney()));
			holder.rightText.setText(money);
		} else {
			holder.rightText.setText("0");
		}
		// Example: on a 1080px screen where dip2px turns 80dp into 240px at density 3, a 100px
		// rate text and a 200px amount text leave 540px for the name.
		int maxwidth = (int) (screenWidth
				- DensityUtils.dip2px(context, 80f)
				- measureTextWidth(holder.midText, holder.midText.getText()
						.toString()) - measureTextWidth(holder.rightText,
						holder.rightText.getText().toString()));
		holder.leftText.setMaxWidth(maxwidth);
		return convertView;
	}

	public static class DepartmentItemHolder {
		ImageView iconView;
		TextView leftText;
		TextView midText;
		TextView rightText;
	}

	/**
	 * Draws a filled circle of the given color on a bitmap sized from the icon's layout params.
	 * Those params must be fixed pixel sizes, because match_parent and wrap_content are negative
	 * and would make createBitmap fail. The radius is the larger half-side, so a 40x20 icon gets
	 * radius 20 and the circle is cut off at the top and bottom.
	 */
	private Bitmap createCircleBitmap(int color, ImageView iconView) {
		Bitmap output = Bitmap.createBitmap(iconView.getLayoutParams().width,
				iconView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, iconView.getLayoutParams().width,
				iconView.getLayoutParams().height);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);

		int x = iconView.getLayoutParams().width / 2;
		int y = iconView.getLayoutParams().height / 2;
		canvas.drawCircle(x, y, x > y ? x : y, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(output, rect, rect, paint);
		return output;
	}

	/**
	 * Width in pixels that str takes when drawn with the view's current paint, which carries the
	 * view's text size and typeface.
	 */
	public float measureTextWidth(TextView textView, String str) {
		Paint paint = textView.getPaint();
		return paint.measureText(str);
	}
}
