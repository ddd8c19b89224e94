/*
 * Renders ReqApprove rows for a load-more list. Each row shows a title with a bill-type icon or a
 * short template tag, the amount with an optional budget tip icon, a print flag, an approval
 * status line and the user with their department. Check state is a set of zero-based item indices:
 * toggleChecked and isChecked take list positions that count a header row and subtract one, while
 * bindCheckState looks up adapter positions directly. setClearing and setPendingClearCount start a
 * clearing pass that forces the unchecked icon on the next N rows bound and then switches itself
 * off.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.model.BpmApprovalflow;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.util.HashSet;

public class ReimbursementListAdapter extends LoadMoreAdapter<ReqApprove> {

	/**
	 * Cached from the constructor's context and used for the row text colors.
	 */
	private Resources resources;

	public static class ViewHolder {
		public TextView title;
		public TextView expenseInfo;
		public TextView amount;
		public TextView department;
		public ImageView checkIcon;
		TextView printFlag;
		TextView requestMoney;
	}

	private boolean selectable = false;
	private boolean clearing = false;
	/**
	 * Counts down once per row bound while clearing is on.
	 */
	private int pendingClearCount = 0;
	/**
	 * Holds item indices with the header offset already removed.
	 */
	private HashSet<Integer> checkedPositions = new HashSet<Integer>();

	public ReimbursementListAdapter(Context context, PullRefreshListener<?> callback) {
		super(context, callback);
		resources = context.getResources();
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pay_reimbursement_list_item, parent, false);
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.expense_name);
			holder.expenseInfo = (TextView) convertView.findViewById(R.id.expense_info);
			holder.amount = (TextView) convertView.findViewById(R.id.money);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.checkstatus);
			holder.printFlag = (TextView) convertView.findViewById(R.id.print_flag);
			holder.requestMoney = (TextView) convertView.findViewById(R.id.reqestmoney);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions at or past items.size() are returned without binding any item data.
		if (position < items.size()) {
			bindCheckState(holder, position);
			final ReqApprove ra = getItem(position);
			holder.title.setText(ra.getTitle());
			holder.requestMoney.setVisibility(View.GONE);
			// Each bill-type branch sets or clears the title's left icon, so a recycled row never
			// keeps the previous row's icon.
			if (ra.getBilltype().equals("B002")) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.loan_icon);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
						.getMinimumHeight());
				holder.title.setCompoundDrawables(drawable, null, null, null);
			} else if (ra.getBilltype().equals("B005")) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.reqmoney_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.title.setCompoundDrawables(null, null, null, null);
				String name = ra.getTemplatename();
				if(!StringUtils2.isEmpty(name)){
					
					char[]ns = name.toCharArray();
					
					// Example: a four-character template name is cut to its first two characters;
					// an empty or null name falls back to 请款.
					if(ns.length>2)
					name = name.substring(0, 2);
				}
				else{
					name = "请款";
				}
				holder.requestMoney.setText(name);
				holder.requestMoney.setVisibility(View.VISIBLE);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.exprpt_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
						.getMinimumHeight());
				holder.title.setCompoundDrawables(drawable, null, null, null);
			}
			holder.amount.setText("¥" + ra.getAmount());
			String time = "";
			String note = "";
			String latest = "";
			String status = "";
			// A null pay method becomes a single space in the 350 and 399 status strings.
			PayMethod method = PayMethodOperator.loadPayMethod(context, ra.getPaymethod());
			if(!ra.getMessageVisible()){
				holder.amount.setCompoundDrawables(null,null,null,null);
			}else{
				Drawable drawable = context.getResources().getDrawable(R.drawable.budget_tip);
				drawable.setBounds(0, 0, drawable
						.getMinimumWidth(), drawable.getMinimumHeight());
				holder.amount.setCompoundDrawables(drawable,null,null,null);
			}
			if(StringUtils2.isEmpty(ra.getPrintreminduser())){
				holder.printFlag.setVisibility(View.GONE);
			}else{
				holder.printFlag.setVisibility(View.VISIBLE);
				
			}
			if (ra.getBpmApprovalflow() != null) {
				BpmApprovalflow flow = ra.getBpmApprovalflow();
				status = StringUtils2.nullToEmpty(flow.getStatus());
				// The date string is parsed as a long and formatted by DateUtils; an empty value
				// leaves latest empty.
				latest = StringUtils2.isEmpty(flow.getLastapprdate()) ? ""
						: DateUtils.formatDate(Long.valueOf(flow.getLastapprdate())
								.longValue());
				// The current approver name (time) and the last approver name (note) are passed as
				// format arguments to the status strings.
				time = flow.getNowapprname();
				note = flow.getLastapprname();
			}
			String info;
			// Example: with request status 320 and flow status 200, info is normal_exprpt_320_a
			// filled with the last and current approver names; any other flow status under 320
			// gives an empty info.
			if (ra.getStatus().equals("320")) {
				if (status.equals("320")) {
					info = context.getString(R.string.normal_exprpt_320_b,
							note, time);
				} else if (status.equals("200")) {
					info = context.getString(R.string.normal_exprpt_320_a,
							note, time);
				} else {
					info = "";
				}
			} else if (ra.getStatus().equals("350")) {
				info = context
						.getString(R.string.normal_exprpt_350, note, method == null ? " " : method
                                .getName());
			} else if (ra.getStatus().equals("399")) {
				info = context
						.getString(R.string.normal_exprpt_399, note, method == null ? " " : method
                                .getName());
			} else {
				info = "";
			}
			// trim drops the separating space when either latest or info is empty.
			holder.expenseInfo.setText((latest + " " + info).trim());
			// A null or empty Deptname shows the user name alone.
			if (StringUtils2.isEmpty(ra.getDeptname())) {
				// Otherwise the else branch below appends " | " and the department name.
				holder.department.setText(ra.getUsername());
			} else
				holder.department.setText(ra.getUsername()
						+ (StringUtils2.isEmpty(ra.getDeptname()) ? ""
								: " | " + ra.getDeptname()));
		}

		return convertView;
	}

	/**
	 * 绑定checkIcon显示
	 */
	private void bindCheckState(ViewHolder holder, int position) {
		// When not selectable the icon is hidden and the text is dark; when selectable, checked
		// rows get dark text and unchecked rows get the lighter color.
		if (!selectable) {
			// 不可选
			holder.checkIcon.setVisibility(View.GONE);
			holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);

			holder.title.setTextColor(resources.getColor(R.color.C_54595b));
			holder.amount.setTextColor(resources.getColor(R.color.C_54595b));
		} else {
			// 可选
			if (checkedPositions.contains(position)) {
				// 已选中
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.checkIcon.setImageResource(R.drawable.list_item_checked);

				holder.title.setTextColor(resources.getColor(R.color.C_54595b));
				holder.amount.setTextColor(resources.getColor(R.color.C_54595b));

			} else {
				// 未选中
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);

				holder.title.setTextColor(resources.getColor(R.color.C_b1b9bd));
				holder.amount.setTextColor(resources.getColor(R.color.C_b1b9bd));
			}
		}

		// Applied after the branches above, so clearing overrides only the icon and not the text
		// colors. Example: with pendingClearCount 5, clearing turns off after five rows are bound.
		if (clearing) {
			// 清除
			holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
			pendingClearCount--;
			if (pendingClearCount <= 0) {
				clearing = false;
			}
		}
	}

	/**
	 * 设置取消全选全选状态
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * 是否进入清除选项状态
	 */
	public void setClearing(boolean clearing) {
		this.clearing = clearing;
		// The checked set is emptied whether clearing is being turned on or off.
		this.checkedPositions.clear();
	}

	/**
	 * 设置清除选中的个数
	 */
	public void setPendingClearCount(int count) {
		this.pendingClearCount = count;
	}

	public void toggleChecked(int position) {// position是headerView之后的Item
		// Example: list position 3 is stored as index 2, which is the adapter position
		// bindCheckState checks for that row.
		if (!checkedPositions.contains(position - 1)) {
			checkedPositions.add(position - 1);
		} else {
			checkedPositions.remove(position - 1);
		}
	}

	public boolean isChecked(int position) {
		return checkedPositions.contains(position - 1);
	}
}
