/*
 * Renders each loan record as a row of a paged list through LoadMoreAdapter's createItemView hook,
 * reusing views through a ViewHolder kept in each row's tag. Rows flagged "FINISH" collapse to a
 * single title line. Other rows take the money text and its colour from the status code, the body
 * from the title, and the date line from either a print-reminder user or the document date plus
 * the loan amount.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.util.List;

public class LoanListAdapter extends LoadMoreAdapter<ReqLoan>{

	public LoanListAdapter(Context context,
			PullRefreshListener<?> onPageLoadListener) {
		super(context, onPageLoadListener);
	}

	@Override
	public void setItems(List<ReqLoan> items) {
		super.setItems(items);
	}
	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		
		// A null item skips all binding below, but the view is still returned.
		final ReqLoan consumption = getItem(position);
		ViewHolder holder;
		View view = convertView;
		// A recycled view without a tag is inflated anew, because the holder is read back from the
		// tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.loan_list_item, parent, false);
			holder.moneyView = (TextView) view.findViewById(R.id.money);
			holder.dateView = (TextView) view.findViewById(R.id.date_time);
			holder.infoView = (TextView) view.findViewById(R.id.consumption_info);
			holder.parentLayout = (LinearLayout)view.findViewById(R.id.parent_layout);
			holder.finishView= ((TextView)view.findViewById(R.id.finish_loan));
			holder.tipView = (TextView)view.findViewById(R.id.tip);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (consumption != null) {
			// Any non-empty print-reminder user makes the date line show the reminder text further
			// down instead of the date.
			boolean isPrintremind = false;
			if (!StringUtils2.isEmpty(consumption.getPrintreminduser())) {
				isPrintremind = true;
			}
			
			// A "FINISH" row hides the whole detail layout and shows only the title in the finish
			// view; the money, info and date views are not touched.
			if(consumption.getFlag()!=null&&consumption.getFlag().equals("FINISH")){
				holder.parentLayout.setVisibility(View.GONE);
				holder.finishView.setVisibility(View.VISIBLE);
				holder.finishView.setText(consumption.getTitle());
			}else{
				holder.parentLayout.setVisibility(View.VISIBLE);
				holder.finishView.setVisibility(View.GONE);
				// getStatus() is read without a null check, so non-finished rows are expected to
				// carry a status. Status "300" shows the formatted loan balance and the tip; for
				// example, balance "1200" shows "¥" followed by StringUtils2.formatAmount("1200"),
				// and an empty balance shows "¥0.00".
				if (consumption.getStatus().equals("300")) {
					holder.moneyView.setTextColor(context.getResources().getColor(R.color.C_3B4D5B));
					holder.tipView.setVisibility(View.VISIBLE);
					if (!StringUtils2.isEmpty(consumption.getLoanbalance())) {
						holder.moneyView.setText("¥" + StringUtils2.formatAmount(consumption.getLoanbalance()));	
					} else {
						holder.moneyView.setText("¥0.00");
					}
				} else {
					// Every other status shows a status label rather than an amount, coloured by
					// status: "400" and "210" share one colour, "100" has another, and all others
					// get a default colour.
					holder.tipView.setVisibility(View.GONE);
					if (consumption.getStatus().equals("400")) {
						holder.moneyView.setTextColor(context.getResources().getColor(R.color.C_FF334D));
					}else if (consumption.getStatus().equals("210")) {
						holder.moneyView.setTextColor(context.getResources().getColor(R.color.C_FF334D));
					} else if (consumption.getStatus().equals("100")) {
						holder.moneyView.setTextColor(context.getResources().getColor(R.color.C_eda85a));
					} else {
						holder.moneyView.setTextColor(context.getResources().getColor(R.color.C_4A90E2));
					}
					// With no status name, only "366", "399" and "350" get fallback text; any
					// other status shows empty text.
					if(StringUtils2.isEmpty(consumption.getStatusname())){
						if("366".equals(consumption.getStatus())){
							holder.moneyView.setText("支付中");
						}else if("399".equals(consumption.getStatus())){
							holder.moneyView.setText("支付失败");
						}else if("350".equals(consumption.getStatus())){
							holder.moneyView.setText("部分支付成功");
						}else{
							holder.moneyView.setText("");
						}
					}else{
						holder.moneyView.setText(consumption.getStatusname());
					}
				}

				// An empty title falls back to a fixed placeholder text.
				if (!StringUtils2.isEmpty(consumption.getTitle())) {
					holder.infoView.setText(consumption.getTitle());
				} else {
					holder.infoView.setText("[无标题]");
				}
				// A print reminder replaces the date line; otherwise the date line is set from
				// docdate, or cleared when docdate is empty.
				if (isPrintremind) {
					holder.dateView.setText(consumption.getPrintreminduser() + "提醒您打印借款单");
					holder.dateView.setTextColor(context.getResources().getColor(R.color.C_f17b7b));
				} else {
					holder.dateView.setTextColor(context.getResources().getColor(R.color.C_b1b9bd));
					// docdate is parsed with Long.valueOf, so non-numeric text throws
					// NumberFormatException. A numeric value is passed to DateUtils.formatDate,
					// followed by "・¥" and the formatted loan money.
					if (StringUtils2.isNotEmpty(consumption.getDocdate()))
						holder.dateView.setText(DateUtils.formatDate(Long.valueOf(consumption.getDocdate())) + "・" + "¥" + StringUtils2.formatAmount(consumption.getLoanmoney()));
					else
						holder.dateView.setText("");
				}
			}
			
		}

		return view;
	}
	/**
	 * Caches the six child views that are looked up once per inflated row.
	 */
	public static class ViewHolder {
		TextView moneyView;
		TextView dateView;
		TextView infoView;
		LinearLayout parentLayout;
		TextView finishView;
		TextView tipView;
	}
}
