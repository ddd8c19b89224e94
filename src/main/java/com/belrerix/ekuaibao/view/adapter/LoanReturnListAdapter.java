/*
 * Binds Loan_return records to rows of a plain list, showing the written-off amount with its sign,
 * the remark and the created date. Types "1", "3" and "5" hide the right button. At position 0
 * these types also hide the date and tint the amount. A non-negative amount hides the button for
 * any type.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Loan_return;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;

public class LoanReturnListAdapter extends ListDataAdapter<Loan_return>{

	public LoanReturnListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Any non-null convertView is assumed to carry a ViewHolder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.loan_return_list_item, parent, false);
			holder.moneyView = (TextView) convertView.findViewById(R.id.money);
			holder.dateView = (TextView) convertView.findViewById(R.id.date_time);
			holder.infoView = (TextView) convertView.findViewById(R.id.consumption_info);
			holder.rightButton = (ImageView) convertView.findViewById(R.id.right_button);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Loan_return consumption = getItem(position);
		double money = 0.0;
		// The null check comes before the comparisons; any other type, including null, shows the
		// right button.
		if(consumption.getType() != null && (consumption.getType().equals("1") || consumption.getType().equals("3") || consumption.getType().equals("5"))){
			holder.rightButton.setVisibility(View.INVISIBLE);
			if(position == 0){
				holder.dateView.setVisibility(View.GONE);
				holder.moneyView.setTextColor(Color.parseColor("#ff9600"));
			}
		}else{
			holder.rightButton.setVisibility(View.VISIBLE);
		}
		if (!StringUtils2.isEmpty(consumption.getWrittenoffmoney())) {
			
			// Double.valueOf throws on non-numeric text. For example, "-50" gives -50.0, shown as
			// "-¥" plus formatAmount(50.0), and the button keeps the visibility set above. "50"
			// shows "¥" plus formatAmount(50.0) and hides the button.
			money = Double.valueOf(consumption.getWrittenoffmoney());
			if (money >= 0) {
				holder.moneyView.setText("¥" + StringUtils2.formatAmount(money));
				holder.rightButton.setVisibility(View.INVISIBLE);
			} else {
				holder.moneyView.setText("-¥" + StringUtils2.formatAmount(Math.abs(money)));
			}	
		} else {
			holder.moneyView.setText("¥0.00");
		}
		
		holder.infoView.setText(consumption.getRemark());
		// created is parsed as a long and formatted; an empty value leaves the date text as it
		// was.
		if(consumption.getCreated() != null && StringUtils2.isNotEmpty(consumption.getCreated())){
			holder.dateView.setText(DateUtils.formatDate(Long.valueOf(consumption.getCreated())));
		
		}
		return convertView;
	}
	public static class ViewHolder {
		TextView moneyView;
		TextView dateView;
		TextView infoView;
		ImageView rightButton;
		LinearLayout itemLayout;
	}
}
