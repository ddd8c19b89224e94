/*
 * Fetches all business-trip apply bills in one request and stores them, then records the count
 * reported for status "400" in AppPreferences; paging is off because requestPage returns 0.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.belrerix.ekuaibao.database.operator.BusinessTripOperator2;
import com.belrerix.ekuaibao.json.response.BusinessTripListResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

public class BusinessTripManager extends PagedManager {

    public BusinessTripManager(Context context, EKuaiBaoRequest api) {
		super(context, api);
	}

	@Override
	protected void onDataReceived(Intent data) {
        // Stays 0 when no count entry matches, so the stored trip count is reset rather than kept.
        int counts = 0;
		Object obj = getData(data);
		if (obj != null && obj instanceof BusinessTripListResponseModel) {
			List<BusinessTrip> list = ((BusinessTripListResponseModel) obj)
					.getObject().getApplybills();
            BusinessTripOperator2.saveBusinessTrips(context, list);

            List<BusinessTripListResponseModel.BussTrip.Count> countList =
                    ((BusinessTripListResponseModel) obj).getObject().getCount();
            if (countList != null) {
                // There is no break, so the last entry with status "400" wins; entries ("100", 3)
                // and ("400", 5) give 5.
                for (int i = 0; i < countList.size(); i++) {
                    if (countList.get(i).getStatus().equals("400")) {
                        counts = countList.get(i).getSum();
                    }
                }
            }
            AppPreferences ap = AppPreferences.getInstance();
            ap.setTripCount(counts);
		}
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected int requestPage(int page, String queryParams) {
		return 0;
	}

	@Override
	protected int buildRequest() {
		// The same single 9999-row request as ApplyReferenceManager, but with false and empty
		// strings in place of the reference arguments.
		nextPage = 1;
        return api.getApplyRefList(this, 9999, (nextPage - 1) * 9999, false, "", "");
    }

	public int getNextPage() {
		return nextPage;
	}

    @Override
    protected void onRefreshResult(int requestId, IBaseModel model) {

    }

    @Override
    protected void onLoadMoreResult(int requestId, IBaseModel model) {

    }
}
