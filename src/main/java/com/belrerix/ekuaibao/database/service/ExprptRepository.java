/*
 * Reads, updates and deletes Exprpt rows with greenDAO query builders. Each query is limited to
 * rows owned by the current user and organisation from BaseService and to rows whose Cid is "0".
 * updateApprove and loadExprpt find one row by id inside that scope. The two delete methods split
 * the scoped rows by whether Status equals Exprpt.STATUS_320.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.dao.ExprptDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;

public class ExprptRepository extends BaseService<Exprpt> {
	
	public ExprptRepository(Context _context) {
		super(_context, Exprpt.class);
		this.TAG = this.getClass().getSimpleName();
	}
	
	
	/**
	 * Writes the approval status, current approver id and last approval comment onto the matching
	 * row and saves it. An empty id, or no matching row, leaves the database untouched.
	 */
	public void updateApprove(String exprptId, String vstatus,
			String nowapprid, String lastapprsug) throws Exception {

		Logger.debug(TAG, "updateExprptByApprove-exprptId:" + exprptId
				+ ",vstatus:" + vstatus + ",nowapprid:" + nowapprid
				+ ",lastapprsug:" + lastapprsug);
		if (StringUtils2.isEmpty(exprptId)) {
			return;
		}

		QueryBuilder<Exprpt> builder = getDao()
				.queryBuilder();
		builder.where(
				ExprptDao.Properties.Id.eq(exprptId),
				ExprptDao.Properties.OwerId.eq(getUserId()),
				ExprptDao.Properties.OrgId.eq(getOrgId()),
				ExprptDao.Properties.Cid.eq("0"));

		// unique() yields null when nothing matches and throws if more than one row meets all four
		// conditions.
		Exprpt t = builder.unique();

		if (t != null) {
			t.setStatus(vstatus);
			t.setNowapprid(nowapprid);
			t.setLastapprsug(lastapprsug);

			super.save(t);
		}
	}

	/**
	 * 得到报销单详情
	 */
	public Exprpt loadExprpt(String exprptId) throws Exception {

		QueryBuilder<Exprpt> builder = getDao()
				.queryBuilder();
		builder.where(
				ExprptDao.Properties.Id.eq(exprptId),
				ExprptDao.Properties.OwerId.eq(getUserId()),
				ExprptDao.Properties.OrgId.eq(getOrgId()),
				ExprptDao.Properties.Cid.eq("0"));

		// The match, or null when there is none, is handed to BaseService.convert with Exprpt as
		// the target class.
		return convert(Exprpt.class, builder.unique());
	}
	
	
	/**
	 * 删除状态不为 320 的报销单
	 * 
	 */
	public void deleteDrafts() throws Exception{
		
		QueryBuilder<Exprpt> builder = getDao().queryBuilder();
		builder.where(ExprptDao.Properties.OwerId.eq(getUserId()),
				ExprptDao.Properties.OrgId.eq(getOrgId()),
				ExprptDao.Properties.Cid.eq("0"));
		// A second where call is ANDed with the first. Rows with a NULL Status match neither notEq
		// here nor eq in deleteDraftsExact, so neither method deletes them.
		builder.where(ExprptDao.Properties.Status.notEq(Exprpt.STATUS_320));
		//执行删除
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
	
	/**
	 * 删除状态为 320 的报销单
	 * 
	 */
	public void deleteDraftsExact() throws Exception{
		
		QueryBuilder<Exprpt> builder = getDao().queryBuilder();
		builder.where(ExprptDao.Properties.OwerId.eq(getUserId()),
				ExprptDao.Properties.OrgId.eq(getOrgId()),
				ExprptDao.Properties.Cid.eq("0"));
		builder.where(ExprptDao.Properties.Status.eq(Exprpt.STATUS_320));
		//执行删除
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

}
