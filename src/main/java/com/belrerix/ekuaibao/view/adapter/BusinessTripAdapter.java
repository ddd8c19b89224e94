/*
 * Renders paged business-trip requests as list rows showing an amount, a status badge, a subtitle
 * line and a title. The status code picks the badge text and background. A print reminder replaces
 * the subtitle while the request's closestate is 0; otherwise the subtitle joins the name of the
 * template found through TemplateOperator with a route built from the trip's detail entries.
 * buildTitle and buildRoute run inside getView, so the template lookup repeats each time a row
 * shows that subtitle.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BusinessTripAdapter extends LoadMoreAdapter<ReqBusinessTrip> {

	/**
	 * Two fixed decimals, at least one integer digit and no grouping: 1234.5 formats as "1234.50"
	 * and 0.5 as "0.50".
	 */
	private final DecimalFormat moneyFormat = new DecimalFormat("#0.00");
	
	public BusinessTripAdapter(Context context,PullRefreshListener<?> listener) {
		super(context,listener);
	}

	@Override
	public void setItems(List<ReqBusinessTrip> trips) {
		super.setItems(trips);
	}
	

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ReqBusinessTrip trip = getItem(position);
		// A recycled view without a tag is treated like a new one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.loan_list_item, parent, false);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
			holder.consumptionInfo = (TextView) convertView.findViewById(R.id.consumption_info);
			holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
			holder.tip = (TextView) convertView.findViewById(R.id.tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For a null item, none of the row's views are bound.
		if (trip != null) {
			// 打印提醒不为空
			boolean printReminduser = false;
			if (!StringUtils2.isEmpty(trip.getPrintreminduser())) {
				printReminduser = true;
			}
			
			// Badge styling is applied in code on every bind: 12sp text, and padding of 10dp
			// horizontally and 2dp vertically, converted to pixels for the device density.
			holder.tip.setTextColor(context.getResources().getColor(R.color.white));
			holder.tip.setTextSize(12);
			holder.tip.setPadding(DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 2), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 2));
			holder.parentLayout.setVisibility(View.VISIBLE);
			holder.tip.setVisibility(View.VISIBLE);
			// formatApplyMoney returns an empty string for a missing, zero or negative amount, and
			// that hides the money view.
			if (StringUtils2.isEmpty(formatApplyMoney(trip))) {
				holder.money.setVisibility(View.GONE);
			}else {
				holder.money.setVisibility(View.VISIBLE);
				holder.money .setText(formatApplyMoney(trip));
			}
			// equals is called on getStatus(), so the status must be non-null.
			String status = trip.getStatus();
			// These three codes always use the same background; a nonzero closestate picks the
			// "已完成" label and zero picks "审批通过".
			if (status.equals("340") || status.equals("300") || status.equals("310")) {
				if (trip.getClosestate() != 0) {
					holder.tip.setText("已完成");
					holder.tip.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
				} else {
					holder.tip.setText("审批通过");
					holder.tip.setBackgroundResource(R.drawable.exprpt_status_pay_xml);
				}
			} else {
				// Other codes show getStatusname(). Codes 400 and 210 share one background, 100
				// uses another, and every remaining code uses a third.
				holder.tip.setText(trip.getStatusname());
				if (trip.getStatus().equals("400")) {
					holder.tip.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
				} else if (trip.getStatus().equals("210")) {
					holder.tip.setBackgroundResource(R.drawable.exprpt_status_rejected_xml);
				} else if (trip.getStatus().equals("100")) {
					holder.tip.setBackgroundResource(R.drawable.exprpt_status_draft_xml);
				} else {
					holder.tip.setBackgroundResource(R.drawable.exprpt_status_approving);
				}
			}
			// The reminder replaces the subtitle only while closestate is 0. With no reminder
			// user, or a nonzero closestate, the subtitle is the template/route text in C_b1b9bd.
			if (printReminduser&&trip.getClosestate() == 0) {
				holder.dateTime.setText(trip.getPrintreminduser() + "提醒您打印申请单");
				holder.dateTime.setTextColor(context.getResources().getColor(R.color.C_f17b7b));
			}else{
				holder.dateTime.setTextColor(context.getResources().getColor(R.color.C_b1b9bd));
				holder.dateTime.setText(buildTitle(trip));
			}
			
			// An empty or null title is shown as the placeholder "[无标题]".
			holder.consumptionInfo.setText(StringUtils2.isEmpty(trip.getTitle()) ?"[无标题]":trip.getTitle());
		}

		return convertView;
	}
	
	public static class ViewHolder {
		TextView money;
		TextView dateTime;
		TextView consumptionInfo;
		LinearLayout parentLayout;
		TextView tip;
	}

	private String buildTitle(ReqBusinessTrip trip) {
		// A null template id becomes 0 before the lookup with the "B003" type code; a null
		// template gives an empty name.
		long templateId = trip.getTemplateid() == null ? 0 : trip.getTemplateid();
		ReqTemplate template = TemplateOperator.loadTemplate(context,templateId, "B003");
		String name;
		if (template != null) {
			name = template.getName();
		} else {
			name = "";
		}
		String route = buildRoute(trip);
		// Joins with a full-width bar: name "T" and route "A－B" give "T｜A－B". An empty name gives
		// just the route, and an empty route leaves just the name.
		if (!name.equals("") && !route.equals("")) {
			name = name + "｜" + route;
		} else if (name.equals("")) {
			name = route;
		}
		return name;
	}
	
	/**
	 * Collapses the trip's detail entries into an ordered list of places, then joins it with a
	 * full-width dash; a null trip or no details gives "".
	 */
	private String buildRoute(ReqBusinessTrip trip) {
		String route = "";

		if (trip == null) return route;
		List<ReqBusinessTrip.DetialBean> details = trip.getDetails();
		
		if (details != null && details.size() > 0) {
			List<String> placeList = new ArrayList<String>();
			for (ReqBusinessTrip.DetialBean travelTicket : details) {
				// After the first entry, a from place is added only when it differs from the last
				// listed place. Legs A→B then B→C give A, B, C, while A→B then B→A give A, B, A,
				// because only adjacent repeats are dropped.
				if (placeList.size() > 0) {
					String lastCity = placeList.get(placeList.size()-1);
					// Type 3 entries add only their from place. Other entries also add the to
					// place unless it equals the from place; getFrom_place() must be non-null,
					// since equals is called on it.
					if (travelTicket.getType() != 3) {
						if (!lastCity.equals(travelTicket.getFrom_place())) {
							placeList.add(travelTicket.getFrom_place());
						}
						if (!travelTicket.getFrom_place().equals(travelTicket.getTo_place())) {
							placeList.add(travelTicket.getTo_place());
						}
					} else {
						if (!lastCity.equals(travelTicket.getFrom_place())) {
							placeList.add(travelTicket.getFrom_place());
						}
					}
					
				} else {
					if (travelTicket.getType() != 3) {
						placeList.add(travelTicket.getFrom_place());
						if (!travelTicket.getFrom_place().equals(travelTicket.getTo_place())) {
							placeList.add(travelTicket.getTo_place());
						}
					} else {
						placeList.add(travelTicket.getFrom_place());
					}
				}
			}
			
			// Builds the string by prefixing the route so far: [A, B, C] becomes "A－B－C", and a
			// single place is returned unchanged.
			for (String place : placeList) {
				if (!route.equals("")) {
					place = route + "－" + place;
				}
				route = place;
			}
		}
		
		return route;
	}
	
	private String formatApplyMoney(ReqBusinessTrip trip) {
		if (StringUtils2.isEmpty(trip.getApplymoney())) {
			return "";
		}
		// Double.valueOf throws NumberFormatException on non-numeric text. "88.5" yields the ¥
		// sign (U+00A5) followed by "88.50", and "0" yields "".
		double applyMoney = Double.valueOf(trip.getApplymoney());
		if (applyMoney > 0) {
			return "\u00A5" + moneyFormat.format(applyMoney);
		} else {
			return "";
		}
	}
}
