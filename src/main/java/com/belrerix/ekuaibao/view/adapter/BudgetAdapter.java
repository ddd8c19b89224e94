/*
 * Renders budget rows in one of three layouts chosen by the string set through setBudgetType:
 * fee-type rows with an icon and an amount line built from getExprptMoney, project rows with a
 * label and the same amount line, and group rows showing a percentage coloured by whether it
 * exceeds 100. Items come from the ListDataAdapter base through getItem. Their class must match
 * the mode: BudgetDetail for the first two modes and BudgetGroup for the third. With budgetType
 * null or any other value, getView returns convertView untouched.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.BudgetDetail;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.budgetUtil.BudgetGroup;
import com.belrerix.ekuaibao.util.budgetUtil.BudgetUtil;
import com.belrerix.ekuaibao.view.widget.CircleView;

public class BudgetAdapter extends ListDataAdapter {
	
	private String budgetType;
	private Context activityContext;
	/**
	 * One holder class serves all three layouts; each mode fills only the fields its layout
	 * contains and leaves the rest null.
	 */
	private class ViewHolder {
		ImageView icon;
		CircleView iconBg;
		TextView typeText;
		TextView detailText;
		TextView usageText;
		TextView titleText;
		TextView percentageText;
	}
	
	public BudgetAdapter(Context context) {
		super(context);
		activityContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each mode check calls equals on the literal, so a null budgetType matches no branch
		// instead of throwing.
		if ("buget_persion".equals(budgetType)) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.persion_budget_item,parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.iconBg = (CircleView) convertView.findViewById(R.id.image_bg);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.usageText = (TextView) convertView.findViewById(R.id.tv_use);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BudgetDetail detail = (BudgetDetail) getItem(position);
			// The background circle is made visible again first, because the all-fees branch hides
			// it and this row may be recycled from such a row.
			holder.iconBg.setVisibility(View.VISIBLE);
			if (detail.getEkbFeeType() != null) {
				detail.getEkbFeeType().setImageAndBGColor(holder.icon, holder.iconBg);
				// With a non-empty fee-type info name, typeText gets the type name and detailText
				// gets the info name. Without one, detailText is hidden and the "(已删除)" suffix
				// goes onto typeText instead.
				if (!StringUtils2.isEmpty(detail.getEkbFeeType().getFeetypeInfoName())) {
					holder.typeText.setText(detail.getEkbFeeType().getName());
					// isdelete is compared by calling equals on the getter's result, so it must be
					// non-null whenever a fee type is present; only "1" adds the suffix.
					if (detail.getEkbFeeType().getIsdelete().equals("1")) {
						holder.detailText.setText(detail.getEkbFeeType().getFeetypeInfoName() +" (已删除)");
					}else {
						holder.detailText.setText(detail.getEkbFeeType().getFeetypeInfoName());
					}
					holder.detailText.setVisibility(View.VISIBLE);
				} else {
					holder.detailText.setVisibility(View.GONE);
					if (detail.getEkbFeeType().getIsdelete().equals("1")) {
						holder.typeText.setText(detail.getEkbFeeType().getName() +" (已删除)");
					}else {
						holder.typeText.setText(detail.getEkbFeeType().getName());
					}
				}
			}else if (detail.getTitle() != null && detail.getTitle().equals("所有费用")) {
				// The all-fees summary row uses a fixed icon and hides both the detail line and
				// the coloured circle.
				holder.typeText.setText(detail.getTitle());
				holder.icon.setImageResource(R.drawable.budget_all_feetype);
				holder.detailText.setVisibility(View.GONE);
				holder.iconBg.setVisibility(View.GONE);
			}
			// Runs for every fee-type-mode row, whichever branch above was taken.
			holder.usageText.setText("其中该报销单占用 ¥"+BudgetUtil.formatMoney(detail.getExprptMoney()));
		} else if ("buget_project".equals(budgetType)) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.project_budget_item,parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.percentageText = (TextView) convertView.findViewById(R.id.tv_percentage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BudgetDetail detail = (BudgetDetail) getItem(position);
			// The label is only set when the detail has a project, with the suffix added when
			// isdelete is "1".
			if (detail != null && detail.getProject() != null) {
				if (detail.getProject().getIsdelete().equals("1")) {
					holder.titleText.setText(detail.getProject().getLabel()+ "    (已删除)");
				}else {
					holder.titleText.setText(detail.getProject().getLabel());
				}
				
			}
			holder.percentageText.setText("其中该报销单占用 ¥"+BudgetUtil.formatMoney(detail.getExprptMoney()));
		} else if ("budget_project_dep".equals(budgetType)) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.budget_control_list_item,parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.percentageText = (TextView) convertView.findViewById(R.id.tv_percentage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The third mode expects BudgetGroup items; their percentage is a string, so it is
			// shown with "%" appended and parsed for the colour threshold.
			BudgetGroup group = (BudgetGroup) getItem(position);
			holder.titleText.setText(group.getTitle());
			holder.percentageText.setText(group.getPercentage() + "%");
			// Float.parseFloat throws on null or non-numeric text. For example, "120.5" is over
			// 100 and gets C_f17b7b, while "100" is not over 100 and gets C_A1DC63.
			if (Float.parseFloat(group.getPercentage())>100) {
				holder.percentageText.setTextColor(activityContext.getResources().getColor(R.color.C_f17b7b));
			}else{
				holder.percentageText.setTextColor(activityContext.getResources().getColor(R.color.C_A1DC63));
			}
		}
		return convertView;
	}

	public void setBudgetType(String budgetType) {
		this.budgetType = budgetType;
	}

}
