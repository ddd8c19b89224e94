/*
 * Stores and queries payee account rows, each scoped to the current user and org ids read through
 * getUserId and getOrgId. Bulk and single saves stamp those ids and reset IsDelete and IsChecked
 * to "0" before handing off to the base save. saveAll also wipes the user's rows in that org
 * first, so the given list replaces them. Deletion is soft: rows are flagged through IsDelete, and
 * the active and default lookups skip those flagged "1". setDefault clears every existing default
 * before flagging the chosen row.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfoDao;
import com.draralia.log.Logger;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Description:添加收款账号的dao类
 */
public class AddPayeeInfoService extends BaseService<AddPayeeInfo> {

    public AddPayeeInfoService(Context context) {
        super(context, AddPayeeInfo.class);
    }

    /**
     * Conditions passed together to where are ANDed. Rows with a null IsDelete are also left out,
     * because a SQL <> comparison with NULL is not true.
     */
    public List<AddPayeeInfo> loadActivePayees() throws Exception {
        QueryBuilder<AddPayeeInfo> qb = getDao().queryBuilder();
        qb.where(
                AddPayeeInfoDao.Properties.OwerId.eq(getUserId()),
                AddPayeeInfoDao.Properties.Orgid.eq(getOrgId()),
                AddPayeeInfoDao.Properties.IsDelete.notEq("1"));
        return qb.list();
    }

    @Override
    public void saveAll(final List<AddPayeeInfo> list) throws Exception {
        // Only the stamping and the delete run inside this transaction. The delete is committed
        // before super.saveAll writes the list.
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                String userId = getUserId();
                String orgId = getOrgId();
                // A null list skips both stamping and the delete, but it is still passed to
                // super.saveAll.
                if (list != null) {
                    for (AddPayeeInfo entity : list) {
                        entity.setOwer_id(userId);
                        entity.setOrgid(orgId);
                        entity.setIsDelete("0");
                        entity.setIsChecked("0");
                    }
                    try {
                        // This delete clears the current user's payee rows in the current org
                        // before the new list is saved.
                        getDao().queryBuilder().where(
                                AddPayeeInfoDao.Properties.OwerId.eq(userId),
                                AddPayeeInfoDao.Properties.Orgid.eq(orgId))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    } catch (Exception e) {
                        // A failed delete is logged and swallowed, so the transaction commits and
                        // super.saveAll still runs.
                        Logger.error(TAG, "Exception", e);
                    }
                }
            }
        });
        super.saveAll(list);
    }

    @Override
    public long save(final AddPayeeInfo payee) throws Exception {
        // Stamping inside runInTx changes only the object in memory; super.save writes the row
        // afterwards. A null payee skips stamping and goes to super.save as is.
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (payee != null) {
                    payee.setOwer_id(getUserId());
                    payee.setOrgid(getOrgId());
                    payee.setIsChecked("0");
                    payee.setIsDelete("0");
                }
            }
        });
        return super.save(payee);
    }

    /**
     * Marks the matching payee as default; the current user's other payees in the current org
     * have their Isdefault value cleared to "0".
     */
    public void setDefault(String addpayeeid) throws Exception {
        QueryBuilder<AddPayeeInfo> qb = getDao().queryBuilder();
        qb.where(
                AddPayeeInfoDao.Properties.OwerId.eq(getUserId()),
                AddPayeeInfoDao.Properties.Orgid.eq(getOrgId()),
                AddPayeeInfoDao.Properties.Addpayeeid.eq(addpayeeid));
        // unique returns null when nothing matches and throws if several rows share this user, org
        // and addpayeeid.
        AddPayeeInfo entity = qb.unique();
        if (entity != null) {
            QueryBuilder<AddPayeeInfo> oldQb = getDao().queryBuilder();
            oldQb.where(
                    AddPayeeInfoDao.Properties.OwerId.eq(getUserId()),
                    AddPayeeInfoDao.Properties.Orgid.eq(getOrgId()),
                    AddPayeeInfoDao.Properties.Isdefault.eq("1"));
            // Every row currently flagged is reset first, which includes the chosen row if it was
            // already default; it is set back to "1" below.
            for (AddPayeeInfo old : oldQb.list()) {
                old.setIsdefault("0");
                getDao().update(old);
            }
            entity.setIsdefault("1");
            getDao().update(entity);
        }
    }

    /**
     * Writes the caller's IsDelete value onto the single payee matching addpayeeid for the current
     * user and org; passing "1" hides it from loadActivePayees and findDefault.
     */
    public void markDeleted(String addpayeeid, String IsDelete) throws Exception {
        QueryBuilder<AddPayeeInfo> qb = getDao().queryBuilder();
        qb.where(
                AddPayeeInfoDao.Properties.OwerId.eq(getUserId()),
                AddPayeeInfoDao.Properties.Orgid.eq(getOrgId()),
                AddPayeeInfoDao.Properties.Addpayeeid.eq(addpayeeid));
        AddPayeeInfo e = qb.unique();
        if (e != null) {
            e.setIsDelete(IsDelete);
        }
        getDao().update(e);
    }

    public AddPayeeInfo findDefault() throws Exception {
        QueryBuilder<AddPayeeInfo> qb = getDao().queryBuilder();
        qb.where(
                AddPayeeInfoDao.Properties.OwerId.eq(getUserId()),
                AddPayeeInfoDao.Properties.Orgid.eq(getOrgId()),
                AddPayeeInfoDao.Properties.Isdefault.eq("1"),
                AddPayeeInfoDao.Properties.IsDelete.notEq("1"));
        // Deleted rows are excluded even if they still carry Isdefault "1"; unique throws if
        // several non-deleted rows are flagged default.
        return qb.unique();
    }
}
