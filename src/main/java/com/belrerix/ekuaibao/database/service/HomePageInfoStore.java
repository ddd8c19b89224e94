/*
 * Keeps a single home-page record (IdRecord) per user and org. replaceHomePageInfo clears the
 * existing record and writes the new one inside one transaction, and loadHomePageInfo reads it
 * back with unique().
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.HomePageInfoDao;
import com.belrerix.ekuaibao.database.dao.IdRecord;
import com.draralia.log.Logger;

public class HomePageInfoStore extends BaseService<IdRecord> {

	public HomePageInfoStore(Context context) {
		super(context, IdRecord.class);
	}

	/**
	 * 更新首页信息
	 */
	public void replaceHomePageInfo(final IdRecord idRecord) throws Exception {
		getDao().getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				// Label and description carry the user id and org id for the record being written.
				if (idRecord != null) {
					idRecord.setLabel(getUserId());
					idRecord.setDescription(getOrgId());
				}
				try {
					// Deleting first keeps at most one record per user and org, which unique() in
					// loadHomePageInfo depends on; a null argument just clears the record.
					getDao().queryBuilder().where(HomePageInfoDao.Properties.UserId.eq(getUserId()),
							new de.greenrobot.dao.query.WhereCondition[]{HomePageInfoDao.Properties.OrgId.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
					if (idRecord != null) {
						getDao().insertOrReplaceInTx(new IdRecord[]{idRecord});
					}
				} catch (Exception e) {
					// The exception is wrapped so it escapes runInTx and the transaction is rolled
					// back.
					Logger.error(TAG, "Exception", e);
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * 获取首页信息
	 */
	public IdRecord loadHomePageInfo() throws Exception {
		de.greenrobot.dao.query.QueryBuilder<IdRecord> qb = getDao().queryBuilder();
		qb.where(HomePageInfoDao.Properties.UserId.eq(getUserId()),
				new de.greenrobot.dao.query.WhereCondition[]{HomePageInfoDao.Properties.OrgId.eq(getOrgId())});
		// Returns null when no record has been stored for this user and org.
		return qb.unique();
	}
}
