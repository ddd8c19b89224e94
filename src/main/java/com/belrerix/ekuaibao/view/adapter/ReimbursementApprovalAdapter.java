/*
 * Binds approval requests (ReqApprove) into list rows and tracks which rows are selected in a
 * multi-select mode. createItemView inflates or reuses a row and applies the check state through
 * bindCheckState. It then sets the amount, the title, a bill-type icon or badge, an extra block
 * for type B009, and a status line built from the request's BpmApprovalflow. Selection state lives
 * in checkMode, selectionReset, pendingCount and checkedPositions. Callers change it through the
 * setters and toggleChecked, and rows pick up a change only the next time they are bound.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.model.BpmApprovalflow;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TimeFormatUtils;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.math.BigDecimal;
import java.util.HashSet;

public class ReimbursementApprovalAdapter extends LoadMoreAdapter<ReqApprove> {

	/** 是否处于选择模式 */
	private boolean checkMode = false;
	/**
	 * When true, the next pendingCount bound rows show the unchecked icon whatever
	 * checkedPositions holds; bindCheckState turns it off once the count runs out.
	 */
	private boolean selectionReset = false;
	/**
	 * Number of row binds still to be forced unchecked while selectionReset is on; it drops by one
	 * per bind.
	 */
	private int pendingCount = 0;
	/**
	 * Selected rows by adapter index, which is the position passed to toggleChecked minus one.
	 */
	private HashSet<Integer> checkedPositions = new HashSet<Integer>();

	public ReimbursementApprovalAdapter(Context context,
			PullRefreshListener<?> refreshListener) {
		super(context, refreshListener);
	}

	@Override
	@SuppressLint("StringFormatMatches")
	public View createItemView(int position, View convertView, ViewGroup parent) {
		ApprovalItemHolder holder = null;
		// Views are inflated and cached only for a fresh row; a recycled row already carries its
		// ApprovalItemHolder in the tag.
		if (convertView == null) {
			holder = new ApprovalItemHolder();
			convertView = inflater.inflate(
					R.layout.reimbursement_approval_list_item, parent, false);
			// Setting the tag before the fields are filled works because the tag holds the same
			// holder object that the lines below fill.
			convertView.setTag(holder);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.expense_name);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.expense_info);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money);
			holder.departmentText = (TextView) convertView
					.findViewById(R.id.department);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.checkstatus);
			holder.printFlagText = (TextView) convertView
					.findViewById(R.id.print_flag);
			holder.requestMoneyText = (TextView) convertView
					.findViewById(R.id.reqestmoney);

			holder.authorLayout = (RelativeLayout) convertView.findViewById(R.id.num_layout_author);
			holder.remindInfoText = (TextView) convertView.findViewById(R.id.remind_authorize_info);
			holder.remindTimeText = (TextView) convertView.findViewById(R.id.remind_authorize_time);
			holder.nameDeptText = (TextView) convertView.findViewById(R.id.name_and_department);
			holder.strokeTimeText = (TextView) convertView.findViewById(R.id.stroke_and_time);
			holder.strokeMoneyText = (TextView) convertView.findViewById(R.id.stroke_money);
			holder.violationIcon = (ImageView) convertView.findViewById(R.id.isViolation);

		} else {
			holder = (ApprovalItemHolder) convertView.getTag();
		}

		// Positions at or past items.size() are returned as the bare inflated or recycled view
		// with nothing bound; only data rows get the binding below.
		if (position < items.size()) {
			bindCheckState(holder, position);

			ReqApprove reqApprove = getItem(position);
			// The amount is shown as-is after the currency sign, and rows whose amount is zero or
			// negative hide it entirely.
			holder.moneyText.setText("¥" + reqApprove.getAmount());
			double ammount = new Double(reqApprove.getAmount());
			if(ammount > 0){
				holder.moneyText.setVisibility(View.VISIBLE);
			}else{
				holder.moneyText.setVisibility(View.GONE);
			}
			holder.nameText.setText(reqApprove.getTitle());
			// A recycled row may have shown the B005 badge or the B009 block, so both are hidden
			// first and only the matching branch below shows them again.
			holder.requestMoneyText.setVisibility(View.GONE);
			//授权页面的控件，统一在下面设置
			holder.authorLayout.setVisibility(View.GONE);
			//设置左侧图标
			if(reqApprove.getBilltype().equals("B002")){
				//借款
				Drawable loanDrawable = context.getResources().getDrawable(R.drawable.loan_icon);
				// setCompoundDrawables draws nothing unless bounds are set, so each icon is first
				// given its minimum width and height.
				loanDrawable.setBounds(0, 0, loanDrawable.getMinimumWidth(), loanDrawable.getMinimumHeight());
				holder.nameText.setCompoundDrawables(loanDrawable, null, null, null);
			}else if(reqApprove.getBilltype().equals("B003")){
				Drawable applyDrawable = context.getResources().getDrawable(R.drawable.apply_icon);
				applyDrawable.setBounds(0, 0, applyDrawable.getMinimumWidth(), applyDrawable.getMinimumHeight());
				holder.nameText.setCompoundDrawables(applyDrawable, null, null, null);
			}else if(reqApprove.getBilltype().equals("B001")){
				Drawable exprptDrawable = context.getResources().getDrawable(R.drawable.exprpt_icon);
				exprptDrawable.setBounds(0,0,exprptDrawable.getMinimumWidth(),exprptDrawable.getMinimumHeight());
				holder.nameText.setCompoundDrawables(exprptDrawable,null,null,null);
			}else if(reqApprove.getBilltype().equals("B005")){

				Drawable reqMoneyDrawable = context.getResources().getDrawable(
						R.drawable.reqmoney_icon);
				reqMoneyDrawable.setBounds(0, 0, reqMoneyDrawable.getMinimumWidth(),
						reqMoneyDrawable.getMinimumHeight());
				// For this type the title gets no left icon; instead requestMoneyText shows up to
				// two characters of the template name as a badge.
				holder.nameText.setCompoundDrawables(null, null, null, null);

				String templateName = reqApprove.getTemplatename();

				// An empty template name falls back to "请款" before the trimming below.
				if (StringUtils2.isEmpty(templateName)) {
					templateName = "请款";
				}

				// Trims by char count: a template named "差旅报销" becomes "差旅", while a name of two
				// or fewer chars is kept whole.
				if (templateName.toCharArray().length > 2) {
					templateName = templateName.substring(0, 2);
				}
				holder.requestMoneyText.setText(templateName);
				holder.requestMoneyText.setVisibility(View.VISIBLE);
			}else if(reqApprove.getBilltype().equals("B009")){
				//授权申请
				holder.authorLayout.setVisibility(View.VISIBLE);
				// A status of "410" or a non-positive end time takes the expired text in the else
				// branch. Otherwise only status "200" writes the remaining-time label and
				// duration, and any other status leaves these views as they were. After the
				// reminder, the block shows the title as trip text and the user with the
				// department. It also shows the amount rounded half up to whole units (1234.5
				// gives ￥1235) and a violation icon when isIsviolated is true.
				if(!reqApprove.getStatus().equals("410") && reqApprove.getEnd_time() > 0){
					if(reqApprove.getStatus().equals("200")){
						holder.remindInfoText.setText("剩余审批时间");
						holder.remindInfoText.setTextColor(ContextCompat.getColor(context, R.color.C_FFA11F));
						holder.remindTimeText.setText(TimeFormatUtils.formatDuration(reqApprove.getEnd_time()));
						holder.remindTimeText.setVisibility(View.VISIBLE);
						holder.remindTimeText.setTextColor(ContextCompat.getColor(context, R.color.C_FFA11F));
					}
				}else {
					// formatElapsedTime gets the same end time that the countdown branch passes to
					// formatDuration.
					holder.remindInfoText.setText("已过期"+TimeFormatUtils.formatElapsedTime(reqApprove.getEnd_time())+",自动驳回");
					holder.remindInfoText.setTextColor(ContextCompat.getColor(context, R.color.C_C5C5C5));
					holder.remindTimeText.setVisibility(View.GONE);
				}

				//行程
				holder.strokeTimeText.setText(reqApprove.getTitle());
				//花费
				holder.strokeMoneyText.setText("￥"+new BigDecimal(ammount).setScale(0, BigDecimal.ROUND_HALF_UP));
				//申请人+部门
				holder.nameDeptText.setText(reqApprove.getUsername()+" | "+reqApprove.getDeptname());
				//违规行为
				holder.violationIcon.setVisibility(reqApprove.isIsviolated()?View.VISIBLE:View.GONE);

			}


			// These stay empty when the request has no approval flow, which sends the status chain
			// below to its final else, so the info line ends up empty.
			String apprStatus = "";
			String apprDate = "";
			String lastApprname = "";
			String nowApprname = "";
			String apprTime = "";
			String prestatus = "";

			// The budget-tip icon sits left of the amount only when getMessageVisible is true; the
			// other branch clears it so a recycled row loses it.
			if (!reqApprove.getMessageVisible()) {
				holder.moneyText.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable smsDrawable = context.getResources().getDrawable(
						R.drawable.budget_tip);
				smsDrawable.setBounds(0, 0, smsDrawable.getMinimumWidth(),
						smsDrawable.getMinimumHeight());
				holder.moneyText.setCompoundDrawables(smsDrawable, null, null,
						null);
			}

			// The print flag shows whenever a print-reminder user is set.
			if (StringUtils2.isEmpty(reqApprove.getPrintreminduser())) {
				holder.printFlagText.setVisibility(View.GONE);
			} else {
				holder.printFlagText.setVisibility(View.VISIBLE);
			}

			BpmApprovalflow apprFlow = null;
			if (reqApprove.getBpmApprovalflow() != null) {
				apprFlow = reqApprove.getBpmApprovalflow();
				apprStatus = apprFlow.getStatus();
				prestatus = StringUtils2.nullToEmpty(apprFlow.getPrestatus());
				// The last approval date is a numeric string parsed with Long.valueOf and passed
				// to DateUtils.formatDate; an empty value yields no date, and a non-numeric one
				// throws NumberFormatException.
				apprDate = StringUtils2.isEmpty(apprFlow.getLastapprdate()) ? ""
						: DateUtils.formatDate(Long.valueOf(apprFlow.getLastapprdate())
								.longValue());
				lastApprname = apprFlow.getLastapprname();

				nowApprname = apprFlow.getNowapprname();

				apprTime = apprFlow.getLastapprname();
			}
			String apprInfo;
			// Picks the status sentence from apprStatus, with several branches also checking
			// prestatus; any status not listed gives an empty sentence.
			if ("100".equals(apprStatus)) {
				apprInfo = context.getString(R.string.normal_exprpt_100);
			} else if ("200".equals(apprStatus) && (prestatus.equals("100") || prestatus.equals("") || prestatus.equals("400"))) {
				apprInfo = context.getString(R.string.normal_exprpt_200_a,
						lastApprname, nowApprname);
			} else if ("200".equals(apprStatus)) {
				// An approvetype of 1 selects the add-approver wording; other types use the plain
				// template.
				if (null != apprFlow && apprFlow.getApprovetype() == 1) {
					apprInfo = context.getString(R.string.normal_exprpt_200_add_approver,
							apprTime, nowApprname);
				} else {
					apprInfo = context.getString(R.string.normal_exprpt_200_c,
							apprTime, nowApprname);
				}
			} else if ("400".equals(apprStatus)) {
				apprInfo = context.getString(R.string.normal_exprpt_400,
						apprTime);
			} else if ("410".equals(apprStatus)) {
				// Reuses the "400" template with "系统" as its argument in place of a name.
				apprInfo = context.getString(R.string.normal_exprpt_400, "系统");
			} else if ("300".equals(apprStatus)) {
				// The pay method name appears only when loadPayMethod returns a record with a
				// non-empty name; otherwise the shorter template is used, and "310" below repeats
				// this exactly.
				PayMethod pay = PayMethodOperator.loadPayMethod(context,
						reqApprove.getPaymethod());
				if (pay != null && !StringUtils2.isEmpty(pay.getName())) {
					apprInfo = context.getString(
							R.string.normal_exprpt_300_b_1, apprTime,
							pay.getName());
				} else {
					apprInfo = context.getString(R.string.normal_exprpt_300_a,
							apprTime);
				}

			} else if ("310".equals(apprStatus)) {
				PayMethod pay = PayMethodOperator.loadPayMethod(context,
						reqApprove.getPaymethod());
				if (pay != null && !StringUtils2.isEmpty(pay.getName())) {
					apprInfo = context.getString(
							R.string.normal_exprpt_300_b_1, apprTime,
							pay.getName());
				} else {
					apprInfo = context.getString(R.string.normal_exprpt_300_a,
							apprTime);
				}

			} else if ("320".equals(apprStatus)) {

				// Only previous statuses "320" and "200" have wording here; any other previous
				// status leaves the sentence empty.
				if (prestatus.equals("320")) {
					apprInfo = context.getString(
							R.string.normal_exprpt_320_b, apprTime,
							nowApprname);
				} else if (prestatus.equals("200")) {
					apprInfo = context.getString(
							R.string.normal_exprpt_320_a, apprTime,
							nowApprname);
				} else {
					apprInfo = "";
				}
			} else if ("500".equals(apprStatus)) {
				apprInfo = context.getString(R.string.normal_exprpt_200_c,
						lastApprname);
			} else if ("450".equals(apprStatus)) {
				apprInfo = context.getString(R.string.normal_exprpt_450,
						apprTime);
			} else {
				apprInfo = "";
			}

			// Joining with a space and then trimming drops the gap when either part is empty: a
			// date of "" and a sentence "X" give " X", which is shown as "X".
			String appr = apprDate + " " + apprInfo;
			holder.infoText.setText(appr.trim());
			// The second line pairs the user name with the full, untrimmed template name for B005
			// and with the department name otherwise, falling back to the name alone when the
			// second part is empty.
			if (reqApprove.getBilltype().equals("B005")) {
				if (StringUtils2.isEmpty(reqApprove.getTemplatename())) {
					holder.departmentText.setText(reqApprove.getUsername());
				} else {
					String info = reqApprove.getUsername() + " | "
							+ reqApprove.getTemplatename();
					holder.departmentText.setText(info);
				}
			} else {
				if (StringUtils2.isEmpty(reqApprove.getDeptname())) {
					holder.departmentText.setText(reqApprove.getUsername());
				} else {
					String info = reqApprove.getUsername() + " | "
							+ reqApprove.getDeptname();
					holder.departmentText.setText(info);
				}
			}
		}
		return convertView;
	}

	/**
	 * Sets the check icon and the title and amount colors for one row from checkMode and
	 * checkedPositions. Outside check mode the icon is hidden. In check mode it shows checked or
	 * unchecked, and unchecked rows get a different text color.
	 */
	private void bindCheckState(ApprovalItemHolder holder, int position) {
		Resources resources = context.getResources();
		if (!checkMode) {
			holder.checkIcon.setVisibility(View.GONE);
			holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
			holder.nameText.setTextColor(resources.getColor(R.color.C_54595b));
			holder.moneyText.setTextColor(resources.getColor(R.color.C_54595b));
		} else {
			if (checkedPositions.contains(position)) {
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.checkIcon.setImageResource(R.drawable.list_item_checked);
				holder.nameText.setTextColor(resources
						.getColor(R.color.C_54595b));
				holder.moneyText.setTextColor(resources
						.getColor(R.color.C_54595b));
			} else {
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.checkIcon
						.setImageResource(R.drawable.list_item_uncheck);
				holder.nameText.setTextColor(resources
						.getColor(R.color.C_b1b9bd));
				holder.moneyText.setTextColor(resources
						.getColor(R.color.C_b1b9bd));
			}
		}

		// Runs after the normal state, so it overrides only the icon; with pendingCount 3 the next
		// three binds show unchecked, and the third one clears selectionReset.
		if (selectionReset) {
			holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
			pendingCount--;

			if (pendingCount <= 0) {
				selectionReset = false;
			}
		}
	}

	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
	}

	/**
	 * Also drops every stored selection, so rows still bind as unchecked after the flag turns off.
	 */
	public void setSelectionReset(boolean selectionReset) {
		this.selectionReset = selectionReset;
		checkedPositions.clear();
	}

	/**
	 * Sets how many binds the reset lasts; the count is read only while selectionReset is true.
	 */
	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	/**
	 * Stores position minus one: toggleChecked(3) adds or removes index 2, which is the adapter
	 * position bindCheckState looks up, and a second call restores the earlier state.
	 */
	public void toggleChecked(int position) {
		if (!checkedPositions.contains(position - 1)) {
			checkedPositions.add(position - 1);
		} else {
			checkedPositions.remove(position - 1);
		}
	}

	/**
	 * Applies the same minus-one offset as toggleChecked.
	 */
	public boolean isChecked(int position) {
		return checkedPositions.contains(position - 1);
	}

	/**
	 * View cache for one row, built on inflation and kept in the row's tag.
	 */
	public static class ApprovalItemHolder {
		public TextView nameText;
		public TextView infoText;
		public TextView moneyText;
		public TextView departmentText;
		public ImageView checkIcon;
		TextView printFlagText;
		TextView requestMoneyText;

		public RelativeLayout authorLayout;
		public TextView remindInfoText;
		public TextView remindTimeText;
		public TextView strokeTimeText;
		public TextView nameDeptText;
		public TextView strokeMoneyText;
		public ImageView violationIcon;

	}
}
