/*
 * Backs the list for picking linked trip requests, keeping picked rows in a map keyed by request
 * id so that checks survive row recycling. restoreSelection builds that map from comma-separated
 * ids and titles and must run before any row is drawn or clicked, because isSelected and the row
 * click handler read the map without a null check. Each bound row shows the title, the template
 * name with the route, the amount and a checkbox. Tapping a row flips its entry in the map, capped
 * at 50, and calls updateRightText on the host activity. getSelectedTrips and getSelectedCount
 * read the map back.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.BusinessTripSelectActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.toast.ToastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 供选择关联申请单的listview使用
 * 
 */
public class BusinessTripSelectAdapter extends LoadMoreAdapter<ReqBusinessTrip> {

	/**
	 * Must be a BusinessTripSelectActivity, since restoreSelection and the row click handler cast
	 * it to that type to call updateRightText; it also starts the detail screen.
	 */
	private Context context;

	/**
	 * Null until restoreSelection runs. Keyed by id, so a re-bound or reloaded row with the same
	 * id still shows as checked.
	 */
	private HashMap<String, ReqBusinessTrip> selectedTrips;

	public BusinessTripSelectAdapter(Context context,
			PullRefreshListener<?> listview) {
		super(context, null);
		this.context = context;

	}
	/**
	 * Pairs ids and titles by index: with ids "a,b,c" and titles "x,y", a→x and b→y are kept and c
	 * is dropped for lack of a title. A repeated id keeps the later title. If either string is
	 * empty the selection becomes an empty map, and the activity is told to refresh either way.
	 */
	public void restoreSelection(String ids, String titles) {
	    if(StringUtils2.isEmpty(ids)||StringUtils2.isEmpty(titles))selectedTrips=new HashMap<>();
        else {
            selectedTrips = new HashMap<>();
            String[] aids = ids.split(",");
            String[] atitles = titles.split(",");
            for (int i = 0; i < aids.length; i++)
                if (i < atitles.length) {
                    ReqBusinessTrip trip = new ReqBusinessTrip();
                    trip.setId(aids[i]);
                    trip.setTitle(atitles[i]);
                    selectedTrips.put(aids[i], trip);
                }
        }
        ((BusinessTripSelectActivity)context).updateRightText();
	}

	@Override
	public void setItems(List<ReqBusinessTrip> items) {
		super.setItems(items);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 only for the position one past the last item after the offset from ensureItems
		// is taken off; with offset 0 and 10 items, position 10 is type 1 and positions 0–9 are
		// type 0. getViewTypeCount reports two more types than the super class.
		int itemsSize = (items == null ? 0 : items.size());
		if (position - super.ensureItems() == itemsSize) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int ensureItems() {
		return super.ensureItems();
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 2;
	}

	@Override
	public View createItemView(final int position, View convertView,
			ViewGroup parent) {
		// Listeners are set again on every bind because a recycled row may now show a different
		// trip, and both click closures capture this trip.
		BusinessTripViewHolder vh = null;
		if (convertView == null) {
			vh = new BusinessTripViewHolder();
			convertView = inflater.inflate(
					R.layout.business_trip_select_item, parent, false);
			vh.titleView = (TextView) convertView.findViewById(R.id.title);
			vh.infoView = (TextView) convertView.findViewById(R.id.info);
			vh.loanButton = (ImageButton) convertView
					.findViewById(R.id.show_loan_detial);
			vh.amountView = (TextView) convertView.findViewById(R.id.money);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(vh);
		} else {
			vh = (BusinessTripViewHolder) convertView.getTag();
		}
		final ReqBusinessTrip trip = getItem(position);
		vh.titleView.setText(trip.getTitle());
		// 模板名与行程路线
		vh.infoView.setText(buildTitle(trip));
		// Check state comes from the map, not from the recycled view, so a reused row never keeps
		// the previous trip's check.
		vh.checkBox.setChecked(isSelected(trip));
		vh.loanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(context, BusinessTripDetailActivity.class);
				// Passes the whole trip as an extra, so ReqBusinessTrip must be Parcelable or
				// Serializable for this call to compile; the "from" extra names the screen that
				// opened the detail view.
				intent.putExtra("data", trip);
				intent.putExtra("from", "BusinessTripSelectAdapter");
				context.startActivity(intent);
			}
		});
		vh.amountView.setText(formatAmount(trip));
		final BusinessTripViewHolder clickHolder = vh;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (selectedTrips.size()<50||clickHolder.checkBox.isChecked()) {//未满50条，或当前已勾选（即取消选择）时才可切换
					// The box still shows the old state here, so checked means this tap removes
					// the trip; the box is flipped afterwards to match the map.
					if (clickHolder.checkBox.isChecked()) {
						selectedTrips.remove(trip.getId());
					} else {
						selectedTrips.put(trip.getId(), trip);
					}
					clickHolder.checkBox.setChecked(!clickHolder.checkBox.isChecked());
					((BusinessTripSelectActivity)context).updateRightText();
				}else ToastManager.peekInstance().showToast("最多只能关联50张申请单", 0);
			}
		});

		return convertView;
	}

	private boolean isSelected(ReqBusinessTrip trip) {
		return selectedTrips.containsKey(trip.getId());
	}

	/**
	 * 构造申请单标题
	 * 
	 */
	private String buildTitle(ReqBusinessTrip trip) {
		// Joins template name and route with a full-width bar when both are present, e.g. "Travel"
		// and "Beijing－Shanghai" give "Travel｜Beijing－Shanghai"; otherwise the template name
		// alone, or the route, which is "" when there are no details.
		String rtl = trip.getTemplatename();
		String route = buildRouteText(trip);

		if (StringUtils2.isNotEmpty(rtl) && !(route.equals(""))) {
			rtl = rtl + "｜" + route;
		} else if (!StringUtils2.isEmpty(rtl)) {
			rtl = rtl;
		} else if (StringUtils2.isEmpty(rtl)) {
			rtl = route;
		}

		return rtl;
	}

	/**
	 * 构造路线描述
	 */
	private String buildRouteText(ReqBusinessTrip trip) {
		if (null == trip) {
			return "";
		}
		// Walks the legs in order and builds a place list with no two equal neighbours. A type-3
		// leg adds only its from place, and only when it differs from the last kept place; any
		// other leg adds its from place under the same test, then its to place when that differs
		// from its own from place. Beijing→Shanghai, Shanghai→Hangzhou, then a type-3 leg from
		// Hangzhou gives Beijing, Shanghai, Hangzhou. Only neighbours are compared, so a return
		// trip gives Beijing－Shanghai－Beijing.
		List<ReqBusinessTrip.DetialBean> details = trip.getDetails();

		if (details == null || details.size() <= 0) {
			return "";
		}

		// 地点依次以－连接，如A－B－C
		List<String> places = new ArrayList<>();
		String placeString = "";

		for (ReqBusinessTrip.DetialBean detail : details) {
			if (places.size() > 0) {
				String lastPlace = places.get(places.size() - 1);
				// type不为3时才添加前往地点
				if (detail.getType() != 3) {
					if (!lastPlace.equals(detail.getFrom_place())) {
						places.add(detail.getFrom_place());
					}
					if (!detail.getFrom_place().equals(detail.getTo_place())) {
						places.add(detail.getTo_place());
					}
				} else {
					if (!lastPlace.equals(detail.getFrom_place())) {
						places.add(detail.getFrom_place());
					}
				}
			} else {
				// type不为3时才添加前往地点
				if (detail.getType() != 3) {
					places.add(detail.getFrom_place());
					if (!detail.getFrom_place().equals(detail.getTo_place())) {
						places.add(detail.getTo_place());
					}
				} else {
					places.add(detail.getFrom_place());
				}
			}

		}
		// The separator goes between places only, never before the first one.
		for (String place : places) {
			if (!placeString.equals("")) {
				placeString = placeString + "－" + place;
			} else {
				placeString = placeString + place;
			}

		}

		return placeString;
	}

	public List<ReqBusinessTrip> getSelectedTrips() {
		// A new list, so the caller can change it without touching the selection; its order
		// follows the HashMap, not the tap order.
		return new ArrayList<ReqBusinessTrip>(selectedTrips.values());
	}

	/**
	 * 格式化显示借款金额
	 */
	private String formatAmount(ReqBusinessTrip trip) {
		// The amount arrives as a string, and a value that does not parse throws
		// NumberFormatException. Positive values print with two decimals, e.g. "1234.5" →
		// "¥1234.50"; zero or negative amounts show nothing.
		double amount = Double.valueOf(trip.getApplymoney());
		if (amount > 0) {
			DecimalFormat df = new DecimalFormat("#0.00");
			return "¥" + df.format(amount);
		} else {
			return "";
		}
	}

	@Override
	protected View createOtherView(int position, View convertView,
			ViewGroup parent) {
		return super.createOtherView(position, convertView, parent);
	}

	public int getSelectedCount() {
		// Null-safe, so it gives 0 when called before restoreSelection.
		return selectedTrips == null ? 0 : selectedTrips.size();
	}

	/**
	 * Holds the row's subviews, looked up once at inflation and kept as the view tag so recycled
	 * rows skip findViewById.
	 */
	public static class BusinessTripViewHolder {
		TextView titleView; // 标题
		TextView infoView; // 模板名与路线
		CheckBox checkBox; // 选择
		TextView amountView; // 借款金额
		ImageButton loanButton; // 查看详情按钮
	}
}
