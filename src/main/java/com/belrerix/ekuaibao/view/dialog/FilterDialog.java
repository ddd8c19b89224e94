/*
 * Bottom sheet listing expense categories as a filter, with an "all" row first. FilterAdapter
 * loads the rows from ConsumeOperator when it is created and again on refresh, and draws each row
 * with its icon, count and total amount. Tapping a row dismisses the sheet and highlights that
 * row's fee type on the next redraw. The fee type then goes to the subclass's onFilterSelected,
 * where the empty string stands for the all row.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.model.Exprptb;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.widget.CircleView;

import java.util.List;

public abstract class FilterDialog extends BottomDialog implements OnItemClickListener {

	private ListView listView;
	private FilterAdapter adapter;

	/**
	 * listView is assigned in createContentView, so this code relies on the superclass constructor
	 * having called that method before the adapter is attached.
	 */
	public FilterDialog(Activity activity) {
		super(activity);
		adapter = new FilterAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected View createContentView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_filter, null);
		listView = (ListView) contentView.findViewById(R.id.listview_middle);
		return contentView;
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		dismiss();
		if (adapter != null) {
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
		}
		// Position 0 yields the empty string; any other position yields that row's fee type.
		onFilterSelected(adapter.getFeeType(position));
	}

	protected abstract void onFilterSelected(String feeType);

	@Override
	public void release() {
		// Detaches the item listener and adapter from the list and empties the adapter's data
		// before the base release, then drops both references.
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		super.release();
	}

	public void refresh() {
		if (adapter != null) {
			adapter.reload();
		}
	}

	public class FilterAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Exprptb> expenses;
		private Context context;
		/**
		 * Fee type of the highlighted row. It starts empty, which matches the all row at position
		 * 0, so that row is highlighted until another is chosen.
		 */
		private String selectedType = "";

		public FilterAdapter(Context context) {
			this.context = context;
			loadData();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_filter_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.amountView = (TextView) convertView.findViewById(R.id.money);
				holder.backgroundView = (CircleView) convertView.findViewById(R.id.image_bg);
				holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.pic_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置内容
			boolean selected = selectedType.equals(getFeeType(position));
			// A row is drawn as selected when its fee type equals selectedType, which
			// setSelectedPosition updates on each tap.
			convertView.setBackgroundResource(selected ? R.drawable.filter_item_selected : R.drawable.filter_item_selecter);
			holder.titleView.setSelected(selected);

			Exprptb e = expenses.get(position);
			String feeTypeName;
			// Row 0 is the all-expenses row: it gets a fixed label and no icon. Other rows take
			// their name, icon and background colour from the row's EkbFeeType.
			if (position == 0) {
				feeTypeName = "所有消费";
				holder.picLayout.setVisibility(View.GONE);
			} else {
				if (expenses != null && expenses.get(position) != null) {
					expenses.get(position).getEkbFeeType().setImageAndBGColor(holder.icon, holder.backgroundView);
				}
				feeTypeName = expenses.get(position).getEkbFeeType().getName();
				holder.picLayout.setVisibility(View.VISIBLE);
			}
			// An empty count is shown as 0, and the amount is passed through
			// StringUtils2.formatAmount and prefixed with ¥. A null row shows a count of 0 and
			// ¥0.00.
			if (e != null) {
				String count = e.getCount();
				String docamt = e.getDocamt();
				holder.titleView.setText(feeTypeName + " （" + (StringUtils2.isEmpty(count) ? "0" : count) + "）");
				holder.amountView.setText("¥" + StringUtils2.formatAmount(docamt));
			} else {
				holder.titleView.setText(feeTypeName + " （0）");
				holder.amountView.setText("¥"+"0.00");
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return expenses.size();
		}

		private void loadData() {
			expenses = ConsumeOperator.loadExprptbs(context);
		}

		public void clear() {
			if (expenses != null) {
				expenses.clear();
			}
		}

		/**
		 * Empties the list in place, fetches a fresh list and redraws. selectedType is kept, so
		 * the same fee type stays highlighted if it is still present.
		 */
		public void reload() {
			clear();
			loadData();
			notifyDataSetChanged();
		}

		public void setSelectedPosition(int position) {
			selectedType = getFeeType(position);
		}

		private String getFeeType(int position) {
			return expenses != null ? (position == 0 ? "" : expenses.get(position).getFeetype()) : "";
		}

		private class ViewHolder {
			ImageView icon;
			TextView titleView;
			TextView amountView;
			CircleView backgroundView;
			RelativeLayout picLayout;
		}
	}
}
