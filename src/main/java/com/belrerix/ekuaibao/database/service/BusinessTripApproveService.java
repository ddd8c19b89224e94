/*
 * Keeps the current user's BusinessTripApprove rows in step with a full list from the caller.
 * saveAll deletes every row for the current user and org, then inserts the given list, inside one
 * transaction. save stamps user and org onto a single row; when its id matches a stored BillId, it
 * copies the new JSON onto the stored entity so that row is replaced. loadByBillId finds one row
 * by bill id within the same owner scope.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BusinessTripApprove;
import com.belrerix.ekuaibao.database.dao.BusinessTripApproveDao;
import com.belrerix.ekuaibao.util.StringUtil;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class BusinessTripApproveService extends BaseService<BusinessTripApprove> {

    public BusinessTripApproveService(Context context) {
        super(context, BusinessTripApprove.class);
        // getUserId and getOrgId still reach the Application through getApplicationContext on this
        // context.
        this.context = context;
        TAG = this.getClass().getSimpleName();
    }


    @Override
    public void saveAll(final List<BusinessTripApprove> list) throws Exception {

        // getDao is called before the transaction, so a missing DAO throws to the caller before
        // anything is deleted.
        getDao().getSession().runInTx(
                new Runnable() {

                    @Override
                    public void run() {
                        if (list != null && list.size() != 0) {
                            for (BusinessTripApprove approve : list) {
                                approve.setUserid(getUserId());
                                approve.setOrgid(getOrgId());
                            }
                            try {
                                QueryBuilder<BusinessTripApprove> query = getDao().queryBuilder();
                                // Every row for this user and org is deleted, not only those in
                                // the list, so rows missing from the new list disappear.
                                query.where(BusinessTripApproveDao.Properties.Userid.eq(getUserId()),
                                        new WhereCondition[]{BusinessTripApproveDao.Properties.Orgid.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
                                getDao().insertOrReplaceInTx(list);
                            } catch (Exception e) {
                                Logger.error(BaseService.TAG, "Exception", e);
                                // Rethrowing lets runInTx end without marking success, so the
                                // delete is rolled back and the caller sees the failure.
                                throw new RuntimeException(e);
                            }
                        } else {
                            // A null or empty list only clears the user's rows, and a failure here
                            // is printed and not rethrown.
                            try {
                                QueryBuilder<BusinessTripApprove> query = getDao().queryBuilder();
                                query.where(BusinessTripApproveDao.Properties.Userid.eq(getUserId()),
                                        new WhereCondition[]{BusinessTripApproveDao.Properties.Orgid.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public long save(BusinessTripApprove entity) throws Exception {
        // An empty id becomes "0". Example: a draft with id "" is saved under id "0", and the
        // lookup below is skipped.
        if (StringUtil.isEmpty(entity.getId())) {
            entity.setId("0");
        } else {
            BusinessTripApprove bta = loadByBillId(entity.getId());
            if (bta != null) {
                bta.setJsonData(entity.getJsonData());
                // Only the JSON is copied, and the stored entity with its own key is what gets
                // saved, so insertOrReplace overwrites the existing row and other fields of the
                // argument are dropped.
                entity = bta;
            }
        }

        entity.setUserid(getUserId());
        entity.setOrgid(getOrgId());

        return super.save(entity);
    }

    public BusinessTripApprove loadByBillId(String billid) throws Exception {
        QueryBuilder<BusinessTripApprove> query = getDao().queryBuilder();
        query.where(BusinessTripApproveDao.Properties.BillId.eq(billid),
                new WhereCondition[]{BusinessTripApproveDao.Properties.Userid.eq(getUserId()),
                        BusinessTripApproveDao.Properties.Orgid.eq(getOrgId())});
        // Returns null when no row for this user and org has that bill id.
        return query.unique();
    }
}
