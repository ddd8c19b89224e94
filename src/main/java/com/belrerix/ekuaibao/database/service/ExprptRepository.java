package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.dao.ExprptDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import de.greenrobot.dao.b.g;

public class ExprptRepository extends BaseService<Exprpt> {
	
	private Context context10;
	
	public ExprptRepository(Context _context) {
		super(_context, Exprpt.class);
		this.context10 = _context;
		this.TAG = this.getClass().getSimpleName();
	}
	
	
	public void updateApprove(String exprptId, String vstatus,
			String nowapprid, String lastapprsug) throws Exception {

		Logger.debug(TAG, "updateExprptByApprove-exprptId:" + exprptId
				+ ",vstatus:" + vstatus + ",nowapprid:" + nowapprid
				+ ",lastapprsug:" + lastapprsug);
		// An empty id is ignored and nothing is written.
		if (StringUtils2.isEmpty(exprptId)) {
			return;
		}

		g<Exprpt> builder = getDao()
				.h();
		// Only the copy with Cid "0" for the current user and organisation is changed.
		builder.a(
				ExprptDao.Properties.Exprptid.a((Object) exprptId),
				ExprptDao.Properties.Ower_id.a((Object) getUserId()),
				ExprptDao.Properties.Orgid.a((Object) getOrgId()),
				ExprptDao.Properties.Cid.a((Object) "0"));

		Exprpt t = builder.e();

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

		g<Exprpt> builder = getDao()
				.h();
		builder.a(
				ExprptDao.Properties.Exprptid.a((Object) exprptId),
				ExprptDao.Properties.Ower_id.a((Object) getUserId()),
				ExprptDao.Properties.Orgid.a((Object) getOrgId()),
				ExprptDao.Properties.Cid.a((Object) "0"));

		// The found row is passed to convert, which also gets null when no row matches.
		return convert(Exprpt.class, builder.e());
	}
	
	
	/**
	 * 删除状态不为 320 的报销单
	 * 
	 */
	public void deleteDrafts() throws Exception{
		
		g<Exprpt> builder = getDao().h();
		builder.a(ExprptDao.Properties.Ower_id.a((Object) getUserId()),
				ExprptDao.Properties.Orgid.a((Object) getOrgId()),
				ExprptDao.Properties.Cid.a((Object) "0"));
		// Removes every report with Cid "0" for this user and organisation except those with
		// status "320".
		builder.a(ExprptDao.Properties.Status.b("320"));
		//执行删除
		builder.b().b();
	}
	
	
	/**
	 * 删除状态为 320 的报销单
	 * 
	 */
	public void deleteDraftsExact() throws Exception{
		
		g<Exprpt> builder = getDao().h();
		builder.a(ExprptDao.Properties.Ower_id.a((Object) getUserId()),
				ExprptDao.Properties.Orgid.a((Object) getOrgId()),
				ExprptDao.Properties.Cid.a((Object) "0"));
		// Removes only the reports with status "320", which deleteDrafts keeps.
		builder.a(ExprptDao.Properties.Status.a((Object) "320"));
		//执行删除
		builder.b().b();
	}

}
