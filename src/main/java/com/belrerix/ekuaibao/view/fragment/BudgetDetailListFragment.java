/*
 * Lists budget entries for one of two host activities, choosing the data source in buildAdapter by
 * the host's class. Under BudgetControlActivity the rows are computed in a background task by
 * BudgetUtil: person details when budgetType is "buget_persion", budget groups otherwise. Under
 * ProjectAndDepartmentBudgetActivity the host's ready-made detail list is used directly. Either
 * way the host is told to show or hide its detail area depending on whether any rows exist.
 * budgetType, read from the host, also decides whether rows are clickable and whether a footer is
 * added.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.BudgetCollectionDetailResponseModel;
import com.belrerix.ekuaibao.model.BudgetDetail;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.budgetUtil.BudgetGroup;
import com.belrerix.ekuaibao.util.budgetUtil.BudgetUtil;
import com.belrerix.ekuaibao.view.activity.BudgetControlActivity;
import com.belrerix.ekuaibao.view.activity.ProjectAndDepartmentBudgetActivity;
import com.belrerix.ekuaibao.view.adapter.BudgetAdapter;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.List;

public class BudgetDetailListFragment extends BaseListFragment {

	/**
	 * Single adapter instance that both background tasks fill when they finish.
	 */
	private BudgetAdapter adapter2;
	private String budgetType;
	private List<BudgetDetail> budgetDetails;

	@Override
	public BaseManager createManager(HttpStackWrapper httpStackWrapper) {
		return createRequestPresenter((EKuaiBaoRequest) httpStackWrapper);
	}

	@Override
	ListDataAdapter createAdapter(Context context) {
		return buildAdapter(context);
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	BudgetAdapter buildAdapter(Context context) {
		adapter2 = new BudgetAdapter(context);
		// budgetType must be read before loadBudgetData, which branches on it.
		if (getActivity() != null && getActivity() instanceof BudgetControlActivity) {
			budgetType = ((BudgetControlActivity) getActivity()).getBudgetType();
			loadBudgetData(((BudgetControlActivity) getActivity()).getBudget());
		} else if (getActivity() != null && getActivity() instanceof ProjectAndDepartmentBudgetActivity) {
			budgetType = ((ProjectAndDepartmentBudgetActivity) getActivity()).getBudgetType();
			budgetDetails = ((ProjectAndDepartmentBudgetActivity) getActivity()).getBudgetDetails();
			// A null or empty list leaves the adapter empty and hides the host's detail area.
			if (budgetDetails != null && budgetDetails.size() > 0) {
				adapter2.setItems(budgetDetails);
				((ProjectAndDepartmentBudgetActivity) getActivity()).showDetail();
			} else {
				((ProjectAndDepartmentBudgetActivity) getActivity()).hideDetail();
			}
		}
		// Set in every case; budgetType stays null if the host is neither known activity.
		adapter2.setBudgetType(budgetType);
		return adapter2;
	}

	@Override
	protected void onListViewCreated(ListView listView) {
		super.onListViewCreated(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Only this mode opens a drill-down; the cast expects the tapped row to be a
				// BudgetGroup, which it passes to the new activity as the "budget_data" extra.
				if ("budget_project_dep".equals(budgetType)) {
					BudgetGroup budgetItem = (BudgetGroup) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), ProjectAndDepartmentBudgetActivity.class);
					intent.putExtra("budget_data", budgetItem);
					getActivity().startActivity(intent);
				}
			}
		});
		// The footer is added only in the project/department mode, matching the rows that are
		// clickable.
		if (listView != null && "budget_project_dep".equals(budgetType)) {
			listView.addFooterView(View.inflate(getActivity(), R.layout.budget_bottom, null));
		}
	}

	public BaseManager<EKuaiBaoRequest> createRequestPresenter(EKuaiBaoRequest request) {
		return null;
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {

	}

	/**
	 * The list is built off the main thread in doInBackground and applied on the main thread in
	 * onPostExecute; any budgetType other than "buget_persion", including null, takes the group
	 * branch.
	 */
	public void loadBudgetData(final BudgetCollectionDetailResponseModel.Budget budget) {
		if ("buget_persion".equals(budgetType)) {
			new AsyncTask<Void, Void, List<BudgetDetail>>() {

				@Override
				protected List<BudgetDetail> doInBackground(Void... arg0) {
					return loadBudgetDetails(arg0);
				}

				@Override
				protected void onPostExecute(List<BudgetDetail> budgetDetails) {
					showDetails(budgetDetails);
				}

				protected List<BudgetDetail> loadBudgetDetails(Void... arg0) {
					return BudgetUtil.buildPersonDetails(getActivity(), budget);
				}

				protected void showDetails(List<BudgetDetail> budgetDetails) {
					super.onPostExecute(budgetDetails);
					// The fragment may be detached when the task finishes; returning here avoids
					// casting a null activity.
					if (getActivity() == null) {
						return;
					}
					if (budgetDetails != null && budgetDetails.size() > 0) {
						adapter2.setItems(budgetDetails);
						adapter2.notifyDataSetChanged();
						((BudgetControlActivity) getActivity()).showDetail();
					} else {
						((BudgetControlActivity) getActivity()).hideDetail();
					}
					((BudgetControlActivity) getActivity()).showAccumulatedUsed(BudgetUtil.formatMoney(budget.getPersionUsedBudgetMoney()));
				}
			}.execute();
		} else {
			new AsyncTask<Void, Void, List<BudgetGroup>>() {

				@Override
				protected List<BudgetGroup> doInBackground(Void... arg0) {
					return loadBudgetGroups(arg0);
				}

				@Override
				protected void onPostExecute(List<BudgetGroup> budgetGroups) {
					showGroups(budgetGroups);
				}

				protected List<BudgetGroup> loadBudgetGroups(Void... arg0) {
					return BudgetUtil.buildBudgetGroups(getActivity(), budget);
				}

				protected void showGroups(List<BudgetGroup> budgetGroups) {
					super.onPostExecute(budgetGroups);
					// Same detach check as the person branch, before casting the host to
					// BudgetControlActivity.
					if (getActivity() == null) {
						return;
					}
					if (budgetGroups != null && budgetGroups.size() > 0) {
						adapter2.setItems(budgetGroups);
						adapter2.notifyDataSetChanged();
						((BudgetControlActivity) getActivity()).showDetail();
					} else {
						((BudgetControlActivity) getActivity()).hideDetail();
					}
				}
			}.execute();
		}
	}
}
