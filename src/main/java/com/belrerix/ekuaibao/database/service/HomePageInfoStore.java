package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.HomePageInfoDao;
import com.belrerix.ekuaibao.database.dao.IdRecord;
import com.draralia.log.Logger;

/**
 * Keeps a single home page record per user and org; label holds the user id and description holds
 * the org id.
 */
public class HomePageInfoStore extends BaseService<IdRecord> {

	public HomePageInfoStore(Context context) {
		super(context, IdRecord.class);
	}

	/**
	 * 更新首页信息
	 */
	public void replaceHomePageInfo(final IdRecord idRecord) throws Exception {
		// Delete and insert run as one task, so the previous record for this user and org is
		// replaced.
		getDao().b().a(new Runnable() {
			@Override
			public void run() {
				if (idRecord != null) {
					idRecord.setLabel(getUserId());
					idRecord.setDescription(getOrgId());
				}
				try {
					// The delete runs even for a null record, which clears the stored home page
					// info.
					getDao().h().a(HomePageInfoDao.Properties.Ower_id.a(getUserId()),
							new de.greenrobot.dao.b.i[]{HomePageInfoDao.Properties.Orgid.a(getOrgId())}).b().b();
					if (idRecord != null) {
						getDao().a(new IdRecord[]{idRecord});
					}
				} catch (Exception e) {
					Logger.error(TAG, "Exception", e);
				}
			}
		});
	}

	/**
	 * 获取首页信息
	 */
	public IdRecord loadHomePageInfo() throws Exception {
		de.greenrobot.dao.b.g<IdRecord> qb = getDao().h();
		qb.a(HomePageInfoDao.Properties.Ower_id.a(getUserId()),
				new de.greenrobot.dao.b.i[]{HomePageInfoDao.Properties.Orgid.a(getOrgId())});
		return qb.e();
	}
}
