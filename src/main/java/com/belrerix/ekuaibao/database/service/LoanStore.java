/*
 * Stores loan records (Loan) per user and org, with ismy "1" for the user's own loans and "0" for
 * others' loans written by saveNotMyList. Both batch saves stamp owner and org, delete local rows
 * whose ids appear in the batch, then insertOrReplace the batch in one session transaction.
 * updateJsonData and updateByApprove load one row by id, change fields, and save it through the
 * base save. Every query adds owner and org filters, but only loadByUser restricts ismy.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Loan;
import com.belrerix.ekuaibao.database.dao.LoanDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

/**
 * 借款单本地存储
 */
public class LoanStore extends BaseService<Loan> {

	public LoanStore(Context context) {
		super(context, Loan.class);
		this.context = context;
		TAG = getClass().getSimpleName();
	}

	@Override
	public long save(Loan obj) throws Exception {
		// Empty ids become the "0" placeholder, which the batch saves skip when building delete
		// lists.
		if (StringUtils2.isEmpty(obj.getId())) {
			obj.setId("0");
		}
		obj.setOwer_id(getUserId());
		obj.setOrgid(getOrgId());
		obj.setIsmy("1");
		return super.save(obj);
	}

	@Override
	public void saveAll(final List<Loan> list) throws Exception {
		Logger.debug(TAG, "saveLists-Loans:" + list);
		// The delete and insert run in one transaction; the RuntimeException from the catch rolls
		// both back.
		getDao().getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				StringBuilder ids = new StringBuilder();
				String userId = getUserId();
				String orgId = getOrgId();

				if (list == null || list.size() == 0)
					return;

				for (Loan loan : list) {
					loan.setIsmy("1");
					String id = loan.getId();
					// Unlike ExprptStore, the key is the loan's own id; it is quoted with inner
					// quotes doubled, e.g. 7'x becomes '7''x',.
					if (!StringUtils2.isEmpty(id) && !"0".equals(id)) {
						ids.append("'" + id.replace("'", "''") + "',");
					}
					loan.setOwer_id(userId);
					loan.setOrgid(orgId);
				}
				try {
					de.greenrobot.dao.query.QueryBuilder<Loan> deleteQb = getDao().queryBuilder();
					// The delete runs only when at least one id was collected and matches id list
					// AND owner AND org, without an ismy filter, so an existing row with the same
					// id is replaced whichever list it came from.
					if (!StringUtils2.isEmpty(ids.toString())) {
						deleteQb.where(new de.greenrobot.dao.query.WhereCondition.StringCondition(LoanDao.Properties.Id.columnName
							+ " in (" + ids.substring(0, ids.length() - 1) + ")"));
						deleteQb.where(LoanDao.Properties.Ower_id.eq(getUserId()),
							new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Orgid.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
					}
					getDao().insertOrReplaceInTx(list);
				} catch (Exception e) {
					Logger.error(TAG, "Exception", e);
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Mirrors saveAll but flags rows ismy "0"; since the delete ignores ismy, saving a loan here
	 * moves an own loan with the same id into the not-mine set.
	 */
	public void saveNotMyList(final List<Loan> list) throws Exception {
		getDao().getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				StringBuilder ids = new StringBuilder();
				String userId = getUserId();
				String orgId = getOrgId();

				if (list == null || list.size() == 0)
					return;
				for (Loan loan : list) {
					loan.setIsmy("0");
					String id = loan.getId();
					if (!StringUtils2.isEmpty(id) && !"0".equals(id)) {
						ids.append("'" + id.replace("'", "''") + "',");
					}
					loan.setOwer_id(userId);
					loan.setOrgid(orgId);
				}
				try {
					de.greenrobot.dao.query.QueryBuilder<Loan> deleteQb = getDao().queryBuilder();
					if (!StringUtils2.isEmpty(ids.toString())) {
						deleteQb.where(new de.greenrobot.dao.query.WhereCondition.StringCondition(LoanDao.Properties.Id.columnName
							+ " in (" + ids.substring(0, ids.length() - 1) + ")"));
						deleteQb.where(LoanDao.Properties.Ower_id.eq(getUserId()),
							new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Orgid.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
					}
					getDao().insertOrReplaceInTx(list);
				} catch (Exception e) {
					Logger.error(TAG, "Exception", e);
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * 更新JSON字段
	 */
	public void updateJsonData(String id, String jsonData) throws Exception {
		// A blank id or a missing row makes this a no-op; only jsonData changes, and the base save
		// leaves owner, org and ismy as stored.
		if (!StringUtils2.isEmpty(id)) {
			de.greenrobot.dao.query.QueryBuilder<Loan> where = getDao().queryBuilder();
			where.where(LoanDao.Properties.Id.eq(id), new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Ower_id.eq(getUserId()), LoanDao.Properties.Orgid.eq(getOrgId())});
			Loan loan = where.unique();
			if (loan != null) {
				loan.setJsonData(jsonData);
				super.save(loan);
			}
		}
	}

	/**
	 * 根据ID加载借款单
	 */
	public Loan loadById(String id) throws Exception {
		// No ismy filter, so either an own loan or another's loan can be returned; unique() throws
		// if both exist with the same id.
		de.greenrobot.dao.query.QueryBuilder<Loan> qb = getDao().queryBuilder();
		qb.where(LoanDao.Properties.Id.eq(id), new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Ower_id.eq(getUserId()), LoanDao.Properties.Orgid.eq(getOrgId())});
		return qb.unique();
	}

	/**
	 * 删除某人的借款单(可能是我的，也可能是别人的)
	 */
	public void deleteByUser() throws Exception {
		Logger.debug(TAG, "deleteByUser");
		de.greenrobot.dao.query.QueryBuilder<Loan> qb = getDao().queryBuilder();
		qb.where(LoanDao.Properties.Orgid.eq(getOrgId()), new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Ower_id.eq(getUserId())});
		qb.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 加载本地的借款单(默认为是我的)
	 */
	public List<Loan> loadByUser() throws Exception {
		Logger.debug(TAG, "loadByUser");
		de.greenrobot.dao.query.QueryBuilder<Loan> qb = getDao().queryBuilder();
		// Only the user's own loans, ordered by _id, the order they were saved in.
		qb.where(LoanDao.Properties.Ower_id.eq(getUserId()), new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Orgid.eq(getOrgId())
			,LoanDao.Properties.Ismy.eq("1")})
			.orderAsc(LoanDao.Properties.Key);
		return qb.list();
	}

	/**
	 * 根据ID删除借款单
	 */
	public void deleteById(String id) throws Exception {
		// Deletes by id for this user and org regardless of ismy.
		Logger.debug(TAG, "deleteById-id:" + id);
		de.greenrobot.dao.query.QueryBuilder<Loan> where = getDao().queryBuilder();
		where.where(LoanDao.Properties.Orgid.eq(getOrgId()), new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Ower_id.eq(getUserId()), LoanDao.Properties.Id.eq(id)});
		where.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 根据审批的状态更新借款单
	 */
	public void updateByApprove(String id, String status, String apprId, String apprSug) throws Exception {
		Logger.debug(TAG, "updateExprptByApprove-id:" + id + ",status:" + status + ",nowapprid:" + apprId + ",sug:" + apprSug);
		// Only status, apprid and apprsug change; a blank id or no matching row leaves the table
		// untouched.
		if (!StringUtils2.isEmpty(id)) {
			de.greenrobot.dao.query.QueryBuilder<Loan> where = getDao().queryBuilder();
			where.where(LoanDao.Properties.Id.eq(id), new de.greenrobot.dao.query.WhereCondition[]{LoanDao.Properties.Ower_id.eq(getUserId()), LoanDao.Properties.Orgid.eq(getOrgId())});
			Loan loan = where.unique();
			if (loan != null) {
				loan.setStatus(status);
				loan.setApprid(apprId);
				loan.setApprsug(apprSug);
				super.save(loan);
			}
		}
	}
}
