/*
 * Keeps the current user's BusinessTrip rows in step with the caller. saveAll deletes every row
 * for the current user and org, then inserts the given list, inside one transaction. save stamps
 * user and org onto a single row; when its id matches a stored row, it copies the new JSON onto
 * that stored entity before saving. findByBillId and deleteById find or remove one row by its id
 * within the same user and org scope.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.belrerix.ekuaibao.database.dao.BusinessTripDao;
import com.belrerix.ekuaibao.util.StringUtil;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class BusinessTripService extends BaseService<BusinessTrip> {

    public BusinessTripService(Context context) {
        super(context, BusinessTrip.class);
        // Replaces the application context that BaseService stored; getUserId and getOrgId still
        // reach the Application through getApplicationContext.
        this.context = context;
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void saveAll(final List<BusinessTrip> list) throws Exception {

        // getDao runs before runInTx, so a missing DAO throws to the caller before any delete.
        getDao().getSession().runInTx(
                new Runnable() {

                    @Override
                    public void run() {
                        if (list != null && list.size() != 0) {
                            for (BusinessTrip trip : list) {
                                trip.setUserid(getUserId());
                                trip.setOrgid(getOrgId());
                            }
                            try {
                                QueryBuilder<BusinessTrip> query = getDao().queryBuilder();
                                // The delete covers all of this user's rows in this org, so trips
                                // absent from the new list are removed.
                                query.where(BusinessTripDao.Properties.userid.eq(getUserId()),
                                        new WhereCondition[]{BusinessTripDao.Properties.orgid.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
                                getDao().insertOrReplaceInTx(list);
                            } catch (Exception e) {
                                Logger.error(BaseService.TAG, "Exception", e);
                                // Rethrowing makes runInTx roll back the delete and passes the
                                // failure on to the caller.
                                throw new RuntimeException(e);
                            }
                        } else {
                            // A null or empty list clears the user's rows, and a failure here is
                            // printed and not rethrown.
                            try {
                                QueryBuilder<BusinessTrip> query = getDao().queryBuilder();
                                query.where(BusinessTripDao.Properties.userid.eq(getUserId()),
                                        new WhereCondition[]{BusinessTripDao.Properties.orgid.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }


    @Override
    public long save(BusinessTrip entity) throws Exception {
        // An empty id becomes "0", and no stored row is looked up for it.
        if (StringUtil.isEmpty(entity.getId())) {
            entity.setId("0");
        } else {
            // findByBillId matches on the id column, so the entity's own id is what is looked up.
            BusinessTrip dbEntity = findByBillId(entity.getId());
            if (dbEntity != null) {
                dbEntity.setJsonData(entity.getJsonData());
                // The stored entity keeps its key and other fields and takes only the new JSON, so
                // super.save overwrites that row.
                entity = dbEntity;
            }
        }
        entity.setUserid(getUserId());
        entity.setOrgid(getOrgId());
        return super.save(entity);
    }

    /**
     * Only a row owned by the current user and org is deleted, and an id with no match deletes
     * nothing.
     */
    public void deleteById(String id) throws Exception {
        getDao().queryBuilder().where(BusinessTripDao.Properties.id.eq(id),
                new WhereCondition[]{BusinessTripDao.Properties.userid.eq(getUserId()),
                        BusinessTripDao.Properties.orgid.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public BusinessTrip findByBillId(String billid) throws Exception {
        QueryBuilder<BusinessTrip> query = getDao().queryBuilder();
        query.where(BusinessTripDao.Properties.id.eq(billid),
                new WhereCondition[]{BusinessTripDao.Properties.userid.eq(getUserId()),
                        BusinessTripDao.Properties.orgid.eq(getOrgId())});
        // Returns null when this user and org have no row with that id.
        return query.unique();
    }
}
