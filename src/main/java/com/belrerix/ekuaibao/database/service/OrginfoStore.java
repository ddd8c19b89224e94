/*
 * Stores org info rows per user. save and saveAll stamp the owner and reset quit to 0, markQuit
 * sets quit to 1 for the current org, and loadCurrent reads the current org row with a Quit
 * filter. updateOrgid and markQuit go through the base save so the quit value they hold is kept.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.dao.OrginfoDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

public class OrginfoStore extends BaseService<Orginfo> {
	public OrginfoStore(Context context) {
		super(context, Orginfo.class);
		TAG = getClass().getSimpleName();
	}

	@Override
	public long save(Orginfo obj) throws Exception {
		obj.setOwer_id(getUserId());
		obj.setQuit(0L);
		return super.save(obj);
	}

	@Override
	public void saveAll(List<Orginfo> list) throws Exception {
		// Every row is re-marked with quit 0, so saving an org again reverses an earlier markQuit.
		for (Orginfo orginfo : list) {
			orginfo.setOwer_id(getUserId());
			orginfo.setQuit(0L);
		}
		super.saveAll(list);
	}

	/**
	 * 更新数据中的OrgId为真实的ID
	 */
	public void updateOrgid(Orginfo orgInfo) throws Exception {
		Logger.debug(TAG, "updateOrgid-orgInfo:" + orgInfo);
		// A missing id is filled with the current org id; super.save is used so owner and quit are
		// written as the caller set them.
		if (StringUtils2.isEmpty(orgInfo.getId())) {
			orgInfo.setId(getOrgId());
		}
		super.save(orgInfo);
	}

	/**
	 * 返回当前的组织
	 */
	public Orginfo loadCurrent() throws Exception {
		Logger.debug(TAG, "load");
		de.greenrobot.dao.query.QueryBuilder<Orginfo> qb = getDao().queryBuilder();
		// unique() returns null when nothing matches and throws if this user has two rows with the
		// current org id.
		qb.where(OrginfoDao.Properties.Id.eq(getOrgId()),
				new de.greenrobot.dao.query.WhereCondition[]{OrginfoDao.Properties.Ower_id.eq(getUserId()),
				OrginfoDao.Properties.Quit.notEq("1")});
		return qb.unique();
	}

	public void markQuit() throws Exception {
		Logger.debug(TAG, "updateQuit");
		de.greenrobot.dao.query.QueryBuilder<Orginfo> qb = getDao().queryBuilder();
		// The lookup has no Quit filter, so it finds the current org row even if already marked.
		qb.where(OrginfoDao.Properties.Id.eq(getOrgId()), new de.greenrobot.dao.query.WhereCondition[]{OrginfoDao.Properties.Ower_id.eq(getUserId())});
		Orginfo info = qb.unique();
		info.setQuit(1L);
		// super.save is used because this class's save would reset quit back to 0.
		super.save(info);
	}

	public void deleteById(String id) throws Exception {
		Logger.debug(TAG, "deleteById-id:" + id);
		de.greenrobot.dao.query.QueryBuilder<Orginfo> qb = getDao().queryBuilder();
		// Matches id and owner only; no org or quit filter applies.
		qb.where(OrginfoDao.Properties.Id.eq(id), new de.greenrobot.dao.query.WhereCondition[]{OrginfoDao.Properties.Ower_id.eq(getUserId())}).buildDelete().executeDeleteWithoutDetachingEntities();
	}
}
