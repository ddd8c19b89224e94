/*
 * Stores expense fee types (EkbFeeType) per user and org. Saves stamp org and owner, and every
 * lookup by code, id, name or parent id adds owner and org filters. The list queries differ in
 * which rows they keep and how they sort them. loadVisibleByName drops deleted rows, and
 * loadByParentId drops both deleted and disabled ones. loadByName and loadAllByParentId return
 * every row of the user in the org.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.FeeTypeDao;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

public class FeeTypeStore extends BaseService<EkbFeeType> {
	public FeeTypeStore(Context context) {
		super(context, EkbFeeType.class);
		TAG = getClass().getSimpleName();
	}

	@Override
	public long save(EkbFeeType obj) throws Exception {
		// Empty ids are stored as the "0" placeholder before the base save.
		if (StringUtils2.isEmpty(obj.getId())) {
			obj.setId("0");
		}
		// Like saveAll, the row is stamped with the current org and owner.
		obj.setOrgid(getOrgId());
		obj.setOwer_id(getUserId());
		return super.save(obj);
	}

	@Override
	public void saveAll(List<EkbFeeType> list) throws Exception {
		// A null or empty list skips the base saveAll entirely; otherwise every element is stamped
		// before the single base call.
		if (list != null && list.size() != 0) {
			for (EkbFeeType ekbFeeType : list) {
				ekbFeeType.setOrgid(getOrgId());
				ekbFeeType.setOwer_id(getUserId());
			}
			super.saveAll(list);
		}
	}

	/**
	 * 当前组织成员可见的费用类型
	 */
	public List<EkbFeeType> loadVisibleByName(String name) throws Exception {
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> qb = getDao().queryBuilder();
		// The name argument is compared with the Code column, and a blank name applies no code
		// filter, so all visible types are returned.
		if (!StringUtils2.isEmpty(name))
			qb.where(FeeTypeDao.Properties.Code.eq(name));
		// Visible means isdelete equals "0"; results are ordered by code.
		qb.where(FeeTypeDao.Properties.Isdelete.eq("0"));
		qb.where(FeeTypeDao.Properties.Orgid.eq(getOrgId()));
		qb.where(FeeTypeDao.Properties.Ower_id.eq(getUserId()));
		qb.orderAsc(FeeTypeDao.Properties.Code);
		return qb.list();
	}

	public List<EkbFeeType> loadByName(String name) throws Exception {
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> qb = getDao().queryBuilder();
		if (!StringUtils2.isEmpty(name))
			qb.where(FeeTypeDao.Properties.Code.eq(name));
		// Owner and org are ANDed with the optional code filter; deleted and disabled rows are
		// kept.
		qb.where(FeeTypeDao.Properties.Ower_id.eq(getUserId()),
				new de.greenrobot.dao.query.WhereCondition[]{FeeTypeDao.Properties.Orgid.eq(getOrgId())});
		qb.orderAsc(FeeTypeDao.Properties.Code);
		return qb.list();
	}

	public List<EkbFeeType> loadByParentId(String pid) throws Exception {
		// A null parent id is treated as "0", so loadByParentId(null) lists rows whose Pid is "0".
		if (pid == null) {
			pid = "0";
		}
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> qb = getDao().queryBuilder();
		qb.where(FeeTypeDao.Properties.Pid.eq(pid));
		qb.where(FeeTypeDao.Properties.Ower_id.eq(getUserId()),
				new de.greenrobot.dao.query.WhereCondition[]{FeeTypeDao.Properties.Orgid.eq(getOrgId())});
		qb.where(FeeTypeDao.Properties.Isdelete.eq("0"));
		// Only types that are neither deleted nor disabled are listed, ordered by sort.
		qb.where(FeeTypeDao.Properties.Disabled.eq("0"));
		qb.orderAsc(FeeTypeDao.Properties.Sort);
		return qb.list();
	}

	/**
	 * Unlike loadByParentId, deleted and disabled types are included and the order is by code.
	 */
	public List<EkbFeeType> loadAllByParentId(String pid) throws Exception {
		if (pid == null) {
			pid = "0";
		}
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> qb = getDao().queryBuilder();
		qb.where(FeeTypeDao.Properties.Ower_id.eq(getUserId()),
				new de.greenrobot.dao.query.WhereCondition[]{FeeTypeDao.Properties.Orgid.eq(getOrgId()),
				FeeTypeDao.Properties.Pid.eq(pid)});
		qb.orderAsc(FeeTypeDao.Properties.Code);
		return qb.list();
	}

	/**
	 * 根据费用类型编码探索费用类型
	 */
	public EkbFeeType findByCode(String code) throws Exception {
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> qb = getDao().queryBuilder();
		// A blank code returns null without touching the database.
		if (StringUtils2.isEmpty(code)) {
			return null;
		} else {
			qb.where(FeeTypeDao.Properties.Ower_id.eq(getUserId()),
					new de.greenrobot.dao.query.WhereCondition[]{FeeTypeDao.Properties.Orgid.eq(getOrgId()),
					FeeTypeDao.Properties.Code.eq(code)});
		}
		return qb.unique();
	}

	/**
	 * There is no null guard; unique() returns null on no match and throws if several rows share
	 * the id for this user and org.
	 */
	public EkbFeeType findById(String id) throws Exception {
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> qb = getDao().queryBuilder();
		qb.where(FeeTypeDao.Properties.Ower_id.eq(getUserId()),
				new de.greenrobot.dao.query.WhereCondition[]{FeeTypeDao.Properties.Orgid.eq(getOrgId()),
				FeeTypeDao.Properties.Id.eq(id)});
		return qb.unique();
	}

	public EkbFeeType findByName(String name) throws Exception {
		// Only null is short-circuited here; an empty name still queries, unlike findByCode.
		if (name == null)
			return null;
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> qb = getDao().queryBuilder();
		qb.where(FeeTypeDao.Properties.Ower_id.eq(getUserId()),
				new de.greenrobot.dao.query.WhereCondition[]{FeeTypeDao.Properties.Orgid.eq(getOrgId()),
				FeeTypeDao.Properties.Name.eq(name)});
		return qb.unique();
	}

	/**
	 * Removes every fee type of this user and org, deleted and disabled ones included.
	 */
	public void deleteByUser() throws Exception {
		Logger.debug(TAG, "deleteByUser");
		de.greenrobot.dao.query.QueryBuilder<EkbFeeType> where = getDao()
				.queryBuilder();
		where.where(FeeTypeDao.Properties.Orgid.eq(getOrgId()),
				new de.greenrobot.dao.query.WhereCondition[]{FeeTypeDao.Properties.Ower_id.eq(getUserId())}
		);
		where.buildDelete().executeDeleteWithoutDetachingEntities();
	}
}
