/*
 * Backs the business-trip list: refresh and page requests fetch apply bills 20 at a time, and a
 * filtered reload uses getApplyBills instead. Several pass-through calls fetch templates, tokens,
 * configuration, bill details and rule checks with this manager as the callback. onDataReceived
 * saves trip bills and templates to the database; every other reply type is only broadcast.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.belrerix.ekuaibao.database.dao.Template;
import com.belrerix.ekuaibao.database.operator.BusinessTripOperator2;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.json.response.BusinessTripListResponseModel;
import com.belrerix.ekuaibao.json.response.TemplateResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.draralia.interfaces.callback.NetworkResponseCallback;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

public class BusinessTripTemplateManager extends PagedManager {

	/**
	 * Sent only by reloadWithFilter; the second constructor presets it.
	 */
	private String filter = null;

	public BusinessTripTemplateManager(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

    public BusinessTripTemplateManager(Context context, EKuaiBaoRequest api, String type) {
        super(context, api);
        this.filter = type;
    }

    @Override
    protected void onDataReceived(Intent data) {
        Object obj = getData(data);
        if (obj != null && obj instanceof BusinessTripListResponseModel) {
            List<BusinessTrip> list = ((BusinessTripListResponseModel) obj)
                    .getObject().getApplybills();
            BusinessTripOperator2.saveBusinessTrips(context, list);
        } else if (obj != null && obj instanceof TemplateResponseModel) {
            BaseList<Template> list = ((TemplateResponseModel) obj).getObject();
            // A null or empty template list leaves the stored templates untouched.
            if (list != null && list.size() > 0) {
                TemplateOperator.updateAsync(context, list);
            }
        }
    }

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int page, String queryParams) {
		// The offset is (page - 1) * 20, so page 3 starts at 40.
		return api.getApplyRefList(this, 20, (page - 1) * 20, true, "", "");
	}

	@Override
	protected int buildRequest() {
		nextPage = 1;
		return api.getApplyRefList(this, 20, (nextPage - 1) * 20, true, "", "");
	}

	public int getNextPage() {
		return nextPage;
	}

	public void getImageToken() {
		api.getImageToken(this);
	}

	public void checkVersion() {
		// The cast requires this manager to implement NetworkResponseCallback; otherwise it throws
		// ClassCastException.
		api.checkVersion((NetworkResponseCallback) this);
	}

	public void getTemplates() {
		api.getTemplates(this, "", "0", "B003");
	}

	public void getBillInfo(String billId, String partnerId, String userId) {
		api.getBillInfo(this, billId, partnerId, userId);
	}

	public void getMallConfig() {
		api.getMallConfig(this);
	}

	public void deleteBusinessTrip(String billId) {
		api.deleteBusinessTrip(this, billId);
	}

	public void decideTemplateProcess(String tplIdsModel) {
		api.decideTemplateProcess(this, tplIdsModel);
	}

	public void checkRule(String orgId, String userId, Long systs,
			String data, String billtype, Class<?> clazz) {
		api.checkRule(this, orgId, userId, systs, data, billtype, clazz);
	}

	public void getUserDepartLink() {
		api.getUserDepartLink(this);
	}

    /**
     * This filtered reload does not set refreshRequestId, so its reply is not handled as a refresh.
     */
    public void reloadWithFilter(String type) {
        this.filter = type;

        nextPage = 1;
        // The offset is 0 here; only this call passes filter, because requestPage and buildRequest
        // call getApplyRefList without it.
        api.getApplyBills(this, 20, (nextPage - 1) * 20, true, "", "", filter);
    }

    @Override
    protected void onRefreshResult(int requestId, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel model) {

    }
}
