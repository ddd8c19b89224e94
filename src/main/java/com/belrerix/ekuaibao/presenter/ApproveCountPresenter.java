/*
 * Keeps the pending approval and payment counters in AppPreferences in step with server replies
 * for bills of type B001. buildRequest resets the page to 1 and runs two local-store operators
 * before asking for the first page of 20. requestPage moves to the next page. List replies and
 * count-only replies arrive in onDataReceived. It saves any bills, totals the counts by status,
 * writes both counters, refreshes the badge and posts two sticky events so listening screens can
 * update their numbers.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.database.operator.ExprptSecondaryOperator;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.json.response.ExprptCountResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

public class ApproveCountPresenter extends PagedManager {

	public ApproveCountPresenter(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	/**
	 * Page of the most recent list request, starting at 1. buildRequest and requestPage write it
	 * and getPage reads it.
	 */
	private int page = 1;

	@Override
	protected void onRefreshResult(int requestCode, IBaseModel base) {

	}

	public int getPage() {
		return page;
	}

	@Override
	protected void onLoadMoreResult(int requestCode, IBaseModel base) {

	}

	@Override
	protected int buildRequest() {
		// Paging restarts here before the local updates for status 200 and B001 and the
		// secondary-report operator run, and before the first-page request.
		page = 1;
		ApproveOperator.updateRaw(context, "200", "B001");
		ExprptSecondaryOperator.clearExprptSecondary(context);
		return api.getApproveListByStatus(this, page, 20, "B001");
	}

	@Override
	protected int requestPage(int requestCode, String managerId) {
		// Increments before the call, so the first load-more after buildRequest asks for page 2,
		// and the counter has already advanced even if that request fails.
		page++;
		return api.getApproveListByStatus(this, page, 20, "B001");
	}

	@Override
	protected boolean isPersistent() {
		return true;
	}

	@Override
	protected void onDataReceived(Intent intent) {
		Object object = BaseManager.getData(intent);
		if (object != null) {
			if (object instanceof ApproveListResponseModel) {
				ApproveListResponseModel model = (ApproveListResponseModel) object;
				// Bills are stored under status 200 only when the reply has an object with at
				// least one bill; a null object skips saving.
				if (model.getObject() != null && model.getObject().getBills().size() > 0) {
					ApproveOperator.saveAll(context, model.getObject().getBills(), "200");
				}
				List<ApproveListResponseModel.ApproveALL.Count> counts = model.getObject() != null
						? model.getObject().getCount() : null;
				// An absent or empty count list zeroes both counters, so the badge does not keep
				// earlier values.
				if (counts == null || counts.size() == 0) {
					AppPreferences.getInstance().setUnCountApprove(0);
					AppPreferences.getInstance().setPayUnCount(0);
					StringUtils2.refreshBadge();
				} else {
					int tobeApprove = 0;
					int tobePay = 0;
					// A status 200 entry sets the approve count, replacing any earlier 200 entry,
					// while 320, 350 and 399 add into the pay count; e.g. entries 200:5, 320:2,
					// 399:3 give approve 5 and pay 5. Other statuses are ignored.
					for (int i = 0; i < counts.size(); i++) {
						ApproveListResponseModel.ApproveALL.Count count = counts.get(i);
						if (count.getStatus().equals("200")) {
							tobeApprove = count.getSum();
						} else if (count.getStatus().equals("320")) {
							tobePay += count.getSum();
						} else if (count.getStatus().equals("350")) {
							tobePay += count.getSum();
						} else if (count.getStatus().equals("399")) {
							tobePay += count.getSum();
						}
					}
					AppPreferences.getInstance().setUnCountApprove(tobeApprove);
					AppPreferences.getInstance().setPayUnCount(tobePay);
					StringUtils2.refreshBadge();
				}

				// Both sticky events are posted whether or not counts were present, so a
				// subscriber that registers later still receives them; the payload is a single
				// NULL object.
				EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new Object[]{new NULL()});
				EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new Object[]{new NULL()});
				return;
			} else if (object instanceof ExprptCountResponseModel) {
				ExprptCountResponseModel model = (ExprptCountResponseModel) object;
				// As in the list branch, a missing object is treated as missing counts.
				List<ExprptCountResponseModel.Sum.Count> counts = model.getObject() != null
						? model.getObject().getCount() : null;
				if (counts == null || counts.size() == 0) {
					AppPreferences.getInstance().setUnCountApprove(0);
					AppPreferences.getInstance().setPayUnCount(0);
					StringUtils2.refreshBadge();
				} else {
					int tobeApprove = 0;
					int tobePay = 0;
					for (int i = 0; i < counts.size(); i++) {
						ExprptCountResponseModel.Sum.Count count = counts.get(i);
						if (count.getStatus().equals("200")) {
							tobeApprove = count.getSum();
						} else if (count.getStatus().equals("320")) {
							tobePay += count.getSum();
						} else if (count.getStatus().equals("350")) {
							tobePay += count.getSum();
						} else if (count.getStatus().equals("399")) {
							tobePay += count.getSum();
						}
					}
					AppPreferences.getInstance().setUnCountApprove(tobeApprove);
					AppPreferences.getInstance().setPayUnCount(tobePay);
					StringUtils2.refreshBadge();
				}
				EventBus.getDefault().postSticky("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", new Object[]{new NULL()});
				EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_NUMBER", new Object[]{new NULL()});
				return;
			}
		}
	}

	/**
	 * Asks only for the B001 counts; the request id is discarded and the reply is handled in
	 * onDataReceived.
	 */
	public void loadCount() {
		api.getApproveCount(this, "B001");
	}
}
