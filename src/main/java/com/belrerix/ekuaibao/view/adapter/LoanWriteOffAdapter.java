/*
 * Shows how much of each loan was written off against the one bill set through setBillId. For each
 * row it scans the loan's return records and fills money, title and date from the records whose
 * written-off bill id equals billId. setBillId must be called before rows are drawn, because
 * getView calls billId.equals on each record.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Loan_return;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.math.BigDecimal;
import java.util.List;

public class LoanWriteOffAdapter extends ListDataAdapter<ReqLoan> {

	private String billId;
	
	public LoanWriteOffAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.loan_list_item, parent, false);
			holder.moneyView = (TextView) convertView.findViewById(R.id.money);
			holder.dateView = (TextView) convertView.findViewById(R.id.date_time);
			holder.infoView = (TextView) convertView.findViewById(R.id.consumption_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReqLoan consumption = getItem(position);
		// Only records whose written-off bill id matches billId fill the row; with no match the
		// row is left blank.
		holder.moneyView.setText("");
		holder.dateView.setText("");
		holder.infoView.setText("");
		List<Loan_return> records = consumption.getRecords();
		if(records != null){
			// The loop does not stop at a match; with several matching records, the last one with
			// a non-empty amount sets the money text.
			for(int i = 0 ; i < records.size(); i++ ){
				if(billId.equals(records.get(i).getWrittenoffbillid())){
					holder.moneyView.setTextColor(context.getResources().getColor(R.color.hexiao));
					if(!StringUtils2.isEmpty(records.get(i).getWrittenoffmoney())){
						// The absolute value is shown; for example, "-120.5" appears as "核销 ¥"
						// plus formatAmount(120.5).
						double a = Math.abs(new BigDecimal(records.get(i).getWrittenoffmoney()).doubleValue());
						holder.moneyView.setText("核销 "+"¥" + StringUtils2.formatAmount(a));
					}
					holder.infoView.setTextColor(context.getResources().getColor(R.color.C_3B4D5B));
					holder.infoView.setText(consumption.getTitle());
					// docdate is parsed as a long; an empty value leaves the date blank from the
					// reset above.
					if (StringUtils2.isNotEmpty(consumption.getDocdate())){
						holder.dateView.setText(DateUtils.formatDate(Long.valueOf(consumption.getDocdate()))+"・"+"¥" + StringUtils2.formatAmount(consumption.getLoanmoney()));
						}
				}
			}
		}
		return convertView;
	}
	public static class ViewHolder {
		TextView moneyView;
		TextView dateView;
		TextView infoView;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

}
