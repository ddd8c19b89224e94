/*
 * Lets the user pick loans to write off against a fixed total, tracking the picks in writeOffMap
 * keyed by loan id together with a running written-off sum. updateWriteOffs seeds the map, sum and
 * selection limit from existing write-offs. createItemView binds each row's checked state and
 * balance text from that map. onItemChecked updates the map, sum and canSelectMore flag as rows
 * are toggled. Amounts are held as strings, added through BigDecimal and kept as doubles. After
 * each change, the hosting LoanSelectActivity, if it is the context, receives the sum, the count
 * and the chosen write-offs.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.model.WriteOff;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.LoanDetailActivity;
import com.belrerix.ekuaibao.view.activity.LoanSelectActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.widget.ConsumerCompoundRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoanSelectAdapter extends LoadMoreAdapter<ReqLoan> {
	/**
	 * Holds one write-off per selected loan, keyed by source bill id, so the map size is the
	 * selection count.
	 */
	private HashMap<String, WriteOff> writeOffMap = new HashMap<String, WriteOff>();
	/**
	 * Equals the sum of writtenoffmoney over the map; once it reaches totalAmount, canSelectMore
	 * turns false and rows stop being clickable.
	 */
	private double totalAmount = 0.0;
	private double writtenOffSum = 0.0;
	private boolean canSelectMore = true;

	public LoanSelectAdapter(Context context,
			PullRefreshListener<?> onPageLoadListener) {
		super(context, null);
	}

	public void updateWriteOffs(List<ReqLoan> items, List<WriteOff> data,
			double amount) {
		// The sum restarts at zero and is rebuilt from data alone, while data's entries are added
		// to the map by source bill id. For example, total 1000 with write-offs "300" and "700"
		// gives a sum of 1000, so canSelectMore becomes false. With null or empty data, the flag
		// and the activity are left alone and only the items are set.
		totalAmount = amount;
		writtenOffSum = 0.0;
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				writeOffMap.put(data.get(i).getSourcebillid(), data.get(i));
				writtenOffSum = BigDecimal.valueOf(writtenOffSum)
						.add(new BigDecimal(data.get(i).getWrittenoffmoney()))
						.doubleValue();
			}
			// 金额是否已经核销完
			if (totalAmount <= writtenOffSum) {
				canSelectMore = false;
			} else {
				canSelectMore = true;
			}
			// 更新上层已选择的核销列表
			if (context instanceof LoanSelectActivity) {
				((LoanSelectActivity) context).updateSelection(writtenOffSum,
						writeOffMap.size(), new ArrayList<WriteOff>(writeOffMap
								.values()));
			}
		}
		setItems(items);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		int count = items == null ? 0 : items.size();
		// For example, with ensureItems() returning 0 and 5 items, position 5 gets type 1 and
		// positions 0 to 4 get type 0.
		return position - ensureItems() == count ? 1
				: 0;
	}

	@Override
	public int ensureItems() {
		return super.ensureItems();
	}

	@Override
	public int getViewTypeCount() {
		// Adds two view types on top of the parent's count.
		return super.getViewTypeCount() + 2;
	}

	public static class ViewHolder {
		TextView moneyView;
		TextView infoView;
		ImageView selectIcon;
		ImageButton detailButton;
		ConsumerCompoundRelativeLayout checkLayout;
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.loan_select_item, parent, false);
			holder.moneyView = (TextView) convertView.findViewById(R.id.money);
			holder.infoView = (TextView) convertView.findViewById(R.id.loan_info);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
			holder.detailButton = (ImageButton) convertView
					.findViewById(R.id.show_loan_detial);
			holder.checkLayout = (ConsumerCompoundRelativeLayout) convertView
					.findViewById(R.id.consumerRela);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReqLoan loan = getItem(position);
		holder.infoView.setText(getTitleText(loan));
		holder.checkLayout.setSelectImageView(holder.selectIcon);
		holder.selectIcon.setVisibility(View.VISIBLE);
		// The listener is cleared before setChecked, so rebinding a recycled row does not fire
		// onItemChecked for the old or the new loan.
		holder.checkLayout.setOnCheckedChangeListener(null);
		holder.moneyView.setText(getBalanceText(loan));
		holder.checkLayout.setChecked(isLoanChecked(loan));
		holder.checkLayout.setClickable(canSelectMore);

		holder.checkLayout
				.setOnCheckedChangeListener(new ConsumerCompoundRelativeLayout.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(ConsumerCompoundRelativeLayout group,
							boolean isChecked) {
						onItemChecked(loan, isChecked);
					}

				});

		holder.detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				Intent intent = new Intent();
				intent.setClass(context, LoanDetailActivity.class);
				// The loan travels in the "data" extra to LoanDetailActivity.
				intent.putExtra("data", loan);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * An unselected loan shows its raw balance string. A selected loan shows the amount written
	 * off and the balance left; for example, balance "500" with write-off "200" gives "核销¥" plus
	 * formatAmount(200.0), then ",剩余¥" plus formatAmount(300.0).
	 */
	private String getBalanceText(ReqLoan loan) {
		StringBuilder result = new StringBuilder();
		result.append("剩余¥").append(loan.getLoanbalance());
		if (writeOffMap.containsKey(loan.getId())) {
			result.delete(0, result.length());
			result.append("核销¥")
					.append(StringUtils2
							.formatAmount(new BigDecimal(writeOffMap.get(
									loan.getId()).getWrittenoffmoney())
									.doubleValue()));
			result.append(",");
			result.append("剩余¥").append(
					StringUtils2.formatAmount(new BigDecimal(loan.getLoanbalance())
							.doubleValue()
							- new BigDecimal(writeOffMap.get(loan.getId())
									.getWrittenoffmoney()).doubleValue()));
		}
		return result.toString();
	}

	/**
	 * A null loan gives an empty string; an empty docdate leaves the title followed by a trailing
	 * "・".
	 */
	private String getTitleText(ReqLoan loan) {
		StringBuilder result = new StringBuilder();
		if (loan != null) {
			result.append(loan.getTitle()).append("・")
					.append(StringUtils2.isEmpty(loan.getDocdate()) ? "" : 
						DateUtils.formatDate(Long.valueOf(loan.getDocdate())));
		}
		return result.toString();
	}

	// 当选项改变时，更新多选框的状态，并更新上层已选择的核销列表
	public void onItemChecked(ReqLoan loan, boolean isChecked) {
		// 选择
		if (isChecked) {
			// A new pick takes the whole balance unless that would reach the total; then it takes
			// only the remainder and blocks further picks. For example, total 1000, sum 700 and
			// balance 500 give "300" and a sum of 1000.
			WriteOff writeOff = new WriteOff();
			writeOff.setSourcebillid(loan.getId());
			writeOff.setSourcebilltype("B002");
			writeOff.setWrittenoffmoney(loan.getLoanbalance());
			// 已经达到总金额
			if (BigDecimal.valueOf(this.writtenOffSum)
					.add(new BigDecimal(loan.getLoanbalance()))
					.compareTo(BigDecimal.valueOf(totalAmount)) >= 0) {
				writeOff.setWrittenoffmoney(BigDecimal.valueOf(totalAmount)
						.subtract(BigDecimal.valueOf(this.writtenOffSum))
						.toPlainString());
				canSelectMore = false;
			}
			// put replaces any earlier write-off for the same loan id.
			writeOffMap.put(loan.getId(), writeOff);
			this.writtenOffSum = BigDecimal.valueOf(this.writtenOffSum)
					.add(new BigDecimal(writeOff.getWrittenoffmoney()))
					.doubleValue();
		}// 取消选择
		else if (writeOffMap.get(loan.getId()) != null) {
			// After the loan's amount is subtracted, items are walked in list order and each
			// still-selected, partly covered loan is topped up. For example, total 1000, A at 600
			// and B at 400 of 500: deselecting A leaves a sum of 400, so B rises to 500 and the
			// sum to 500.
			this.writtenOffSum = BigDecimal.valueOf(this.writtenOffSum)
					.subtract(new BigDecimal(writeOffMap.get(loan.getId())
					.getWrittenoffmoney())).doubleValue();
			writeOffMap.remove(loan.getId());
			this.canSelectMore = true;
			// 尝试补充上已使用的总金额
			for (int i = 0; i < getItems().size(); i++) {
				ReqLoan currItem = getItems().get(i);
				// 如果是已选择的项，并且已使用的金额没有超出总金额
				if (writeOffMap.containsKey(currItem.getId())) {
					double lastAmount = BigDecimal.valueOf(this.totalAmount)
							.subtract(BigDecimal.valueOf(this.writtenOffSum)).doubleValue();
					double lastItem = new BigDecimal(currItem
							.getLoanbalance())
							.subtract(new BigDecimal(writeOffMap.get(
									currItem.getId()).getWrittenoffmoney()))
									.doubleValue();
					if (lastAmount <= 0 || lastItem <= 0) {
						continue;
					}
					WriteOff tempWriteOff = writeOffMap.get(currItem.getId());
					// 如果最后一项仅剩一部分金额要申请核销
					if (lastAmount <= lastItem) {
						this.writtenOffSum = this.totalAmount;
						tempWriteOff.setWrittenoffmoney(StringUtils2
								.formatAmount(new BigDecimal(lastAmount)
										.doubleValue()
										+ new BigDecimal(writeOffMap
												.get(currItem.getId())
												.getWrittenoffmoney())
												.doubleValue()));
						this.canSelectMore = false;
						break;
					} else {
						tempWriteOff.setWrittenoffmoney(currItem
								.getLoanbalance());
						this.writtenOffSum = BigDecimal.valueOf(this.writtenOffSum)
								.add(BigDecimal.valueOf(lastItem)).doubleValue();
					}
				}
			}
		}
		// Redraws every row so that balance texts and clickability follow the new sum.
		notifyDataSetChanged();
		if (this.context instanceof LoanSelectActivity) {
			((LoanSelectActivity) this.context).updateSelection(
					writtenOffSum, writeOffMap.size(), new ArrayList<WriteOff>(
							writeOffMap.values()));
		}
	}

	@Override
	protected View createOtherView(int position, View convertView,
			ViewGroup parent) {
		return super.createOtherView(position, convertView, parent);
	}

	/**
	 * A loan counts as checked when its id has an entry in writeOffMap.
	 */
	private boolean isLoanChecked(ReqLoan loan) {
		return (writeOffMap != null || writeOffMap.size() != 0)
				&& writeOffMap.containsKey(loan.getId());
	}

}
