/*
 * Shows a two-column filter: the left list holds bill-type labels, some of them gated by app
 * feature switches, and the right list holds the templates the host activity maps to the
 * highlighted type. Tapping a type only highlights it and swaps the template list. Tapping a
 * template commits the highlighted type and that template's id through applyTypeFilter, and the
 * clear button commits two empty strings. The host context, set in onAttach or setContext, is cast
 * to SearchApproveBillActivity for every read and commit. selectedTemplateId and currentBillType
 * are shared by both inner adapters to decide which row is drawn highlighted.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.activity.SearchApproveBillActivity;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillTypeFilterFragment extends BaseFragment implements View.OnClickListener {

	private BillTypeAdapter billTypeAdapter;
	private TemplateAdapter templateAdapter;
	private Context context;
	private ListView templateList;
	private ListView billTypeList;
	/**
	 * Type last read from the host; the empty string means no type, which hides the template list.
	 */
	private String selectedBillType = "";
	/**
	 * Type highlighted in the left list; it can differ from selectedBillType until a template tap
	 * commits it.
	 */
	private String currentBillType = "";
	/**
	 * Compared as text against String.valueOf(template.getId()) to pick the highlighted template
	 * row.
	 */
	private String selectedTemplateId = "";
	private List<ReqTemplate> templates;

	private TextView clearButton;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Reloads the committed selection from the host, resets the highlight to it and redraws; the
	 * null checks let this run before createView has built the adapters and lists.
	 */
	public void refreshData() {
		selectedBillType = ((SearchApproveBillActivity) context).getSelectedBillType();
		currentBillType = selectedBillType;
		selectedTemplateId = ((SearchApproveBillActivity) context).getSelectedBillStatus();
		if (billTypeAdapter != null) {
			billTypeAdapter.notifyDataSetChanged();
		}
		if (templateAdapter != null) {
			// Guarded by templateAdapter because updateTemplates touches templateList, which
			// exists only once createView has run.
			updateTemplates(selectedBillType);
			templateAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity so the casts in createView and refreshData work without a separate
		// setContext call.
		this.context = activity;
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_bill_type_filter, null);

		clearButton = (TextView) rootView.findViewById(R.id.clear0);

		templateList = (ListView) rootView.findViewById(R.id.template_list);
		billTypeList = (ListView) rootView.findViewById(R.id.billtype_list);
		// The BillTypeAdapter constructor also loads selectedBillType from the host, so it must
		// run before the updateTemplates call below, which would otherwise see the initial empty
		// string.
		billTypeAdapter = new BillTypeAdapter();

		// Starts empty so the template adapter has a list to count before updateTemplates supplies
		// the host's templates.
		templates = new ArrayList<>();
		selectedTemplateId = ((SearchApproveBillActivity) context).getSelectedBillStatus();
		templateAdapter = new TemplateAdapter(getContext(), templates);

		updateTemplates(selectedBillType);

		billTypeList.setAdapter(billTypeAdapter);
		templateList.setAdapter(templateAdapter);

		clearButton.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Sets the highlight; for an empty type it hides the template list and keeps the adapter's old
	 * items, otherwise it shows the list and loads the host map's entry for that type.
	 */
	private void updateTemplates(String billType) {
		currentBillType = billType;
		if (billType.equals("")) {
			templateList.setVisibility(View.GONE);
		} else {
			templateList.setVisibility(View.VISIBLE);
			Map<String, List<ReqTemplate>> map = ((SearchApproveBillActivity) context).getTemplateMap();
			List<ReqTemplate> templates = map.get(billType);
			templateAdapter.setItems(templates);
		}
	}

	@Override
	public BaseManager createManager(HttpStackWrapper httpStackWrapper) {
		return null;
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {

	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.clear0:
				((SearchApproveBillActivity) context).applyTypeFilter("", "");
				break;
		}
	}

	/**
	 * Labels are built once, in a fixed order; one label is always added and four depend on app
	 * switches, so the list holds one to five entries.
	 */
	class BillTypeAdapter extends BaseAdapter {

		private List<String> types;

		public BillTypeAdapter() {
			types = new ArrayList<String>();
			if (getApp().isReqMoneyOpen())
				types.add("请款");
			if (getApp().isApplyBillOpen())
				types.add("申请");
			types.add("报销");
			if (getApp().isLoanBillOpen())
				types.add("借款");
			if (getApp().isApplyAndAuthOpen())
				types.add("授权");
			selectedBillType = ((SearchApproveBillActivity) context).getSelectedBillType();
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return getType(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public String getType(int position) {
			return types.get(position);
		}

		/**
		 * Holder shared across calls but only meaningful within one getView call; each row keeps
		 * its own holder in the view tag.
		 */
		private BillTypeViewHolder holder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new BillTypeViewHolder();
				convertView = View.inflate(BillTypeFilterFragment.this.getContext(), R.layout.filter_listview_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (BillTypeViewHolder) convertView.getTag();
			}
			holder.nameView.setText(getType(position));
			// Reattached on every bind because a recycled row can show a different position than
			// when it was created.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Only changes the highlight and the template list; nothing is sent to the
					// host until a template is tapped.
					updateTemplates(getType(position));
					notifyDataSetChanged();
				}
			});

			// Matching is by label text, so a highlighted type shows the alternate background and
			// title color.
			if (getType(position).equals(currentBillType)) {
				holder.nameView.setBackgroundColor(getResources().getColor(R.color.C_F9F9F9));
				holder.nameView.setTextColor(getResources().getColor(R.color.titlebar_bg));
			} else {
				holder.nameView.setBackgroundColor(getResources().getColor(R.color.white));
				holder.nameView.setTextColor(getResources().getColor(R.color.C_b1b9bd));
			}
			return convertView;
		}

		public class BillTypeViewHolder {
			TextView nameView;
		}
	}

	class TemplateAdapter extends ListDataAdapter {

		private List<ReqTemplate> templates;

		public TemplateAdapter(Context context, List<ReqTemplate> templates) {
			super(context, templates);
			this.templates = templates;
		}

		@Override
		public int getCount() {
			return templates.size();
		}

		@Override
		public Object getItem(int position) {
			return getTemplate(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public ReqTemplate getTemplate(int position) {
			return templates.get(position);
		}

		private TemplateViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new TemplateViewHolder();
				convertView = View.inflate(BillTypeFilterFragment.this.getContext(), R.layout.filter_listview_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (TemplateViewHolder) convertView.getTag();
			}
			final ReqTemplate template = getTemplate(position);
			holder.nameView.setText(template.getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Records the id, redraws so the highlight moves to this row, then commits the
					// highlighted type with this id.
					selectedTemplateId = String.valueOf(template.getId());
					notifyDataSetChanged();
					((SearchApproveBillActivity) context).applyTypeFilter(currentBillType, selectedTemplateId);
				}
			});

			if (selectedTemplateId.equals(String.valueOf(template.getId()))) {
				holder.nameView.setTextColor(getResources().getColor(R.color.titlebar_bg));
			} else {
				holder.nameView.setTextColor(getResources().getColor(R.color.C_b1b9bd));
			}
			return convertView;
		}

		public class TemplateViewHolder {
			TextView nameView;
		}
	}
}
