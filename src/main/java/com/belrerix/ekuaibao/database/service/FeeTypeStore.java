package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.FeeTypeDao;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

/**
 * Local store for fee types, scoped to the current user and org.
 */
public class FeeTypeStore extends BaseService<EkbFeeType> {
	public FeeTypeStore(Context context) {
		super(context, EkbFeeType.class);
		TAG = getClass().getSimpleName();
	}

	@Override
	public long save(EkbFeeType obj) throws Exception {
		// A missing id is stored as "0".
		if (StringUtils2.isEmpty(obj.getId())) {
			obj.setId("0");
		}
		// Unlike saveAll, single saves set only the owner and leave orgid as passed in.
		obj.setOwer_id(getUserId());
		return super.save(obj);
	}

	@Override
	public void saveAll(List<EkbFeeType> list) throws Exception {
		// A null or empty list writes nothing and leaves existing rows untouched.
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
		de.greenrobot.dao.b.g<EkbFeeType> qb = getDao().h();
		// The name argument filters on the Code column; an empty name lists all visible types.
		if (!StringUtils2.isEmpty(name))
			qb.a(FeeTypeDao.Properties.Code.a(name), new de.greenrobot.dao.b.i[0]);
		// Visible means hidden equals "0"; results are ordered by code.
		qb.a(FeeTypeDao.Properties.Hidden.a("0"), new de.greenrobot.dao.b.i[0]);
		qb.a(FeeTypeDao.Properties.Orgid.a(getOrgId()), new de.greenrobot.dao.b.i[0]);
		qb.a(FeeTypeDao.Properties.Ower_id.a(getUserId()), new de.greenrobot.dao.b.i[0]);
		qb.a(FeeTypeDao.Properties.Code);
		return qb.d();
	}

	public List<EkbFeeType> loadByName(String name) throws Exception {
		de.greenrobot.dao.b.g<EkbFeeType> qb = getDao().h();
		if (!StringUtils2.isEmpty(name))
			qb.a(FeeTypeDao.Properties.Code.a(name), new de.greenrobot.dao.b.i[0]);
		qb.a(FeeTypeDao.Properties.Ower_id.a(getUserId()),
				new de.greenrobot.dao.b.i[]{FeeTypeDao.Properties.Orgid.a(getOrgId())});
		qb.a(FeeTypeDao.Properties.Code);
		return qb.d();
	}

	public List<EkbFeeType> loadByParentId(String pid) throws Exception {
		// A null parent id means top level, stored as pid "0".
		if (pid == null) {
			pid = "0";
		}
		de.greenrobot.dao.b.g<EkbFeeType> qb = getDao().h();
		qb.a(FeeTypeDao.Properties.Pid.a(pid), new de.greenrobot.dao.b.i[0]);
		qb.a(FeeTypeDao.Properties.Ower_id.a(getUserId()),
				new de.greenrobot.dao.b.i[]{FeeTypeDao.Properties.Orgid.a(getOrgId())});
		qb.a(FeeTypeDao.Properties.Hidden.a("0"), new de.greenrobot.dao.b.i[0]);
		// Only types that are neither hidden nor disabled are listed, ordered by sort.
		qb.a(FeeTypeDao.Properties.Disabled.a("0"), new de.greenrobot.dao.b.i[0]);
		qb.a(FeeTypeDao.Properties.Sort);
		return qb.d();
	}

	/**
	 * Unlike loadByParentId, hidden and disabled types are included and the order is by code.
	 */
	public List<EkbFeeType> loadAllByParentId(String pid) throws Exception {
		if (pid == null) {
			pid = "0";
		}
		de.greenrobot.dao.b.g<EkbFeeType> qb = getDao().h();
		qb.a(FeeTypeDao.Properties.Ower_id.a(getUserId()),
				new de.greenrobot.dao.b.i[]{FeeTypeDao.Properties.Orgid.a(getOrgId()),
				FeeTypeDao.Properties.Pid.a(pid)});
		qb.a(FeeTypeDao.Properties.Code);
		return qb.d();
	}

	/**
	 * 根据费用类型编码探索费用类型
	 */
	public EkbFeeType findByCode(String code) throws Exception {
		de.greenrobot.dao.b.g<EkbFeeType> qb = getDao().h();
		// An empty code returns null without querying.
		if (StringUtils2.isEmpty(code)) {
			return null;
		} else {
			qb.a(FeeTypeDao.Properties.Ower_id.a(getUserId()),
					new de.greenrobot.dao.b.i[]{FeeTypeDao.Properties.Orgid.a(getOrgId()),
					FeeTypeDao.Properties.Code.a(code)});
		}
		return qb.e();
	}

	public EkbFeeType findByName(String name) throws Exception {
		if (name == null)
			return null;
		de.greenrobot.dao.b.g<EkbFeeType> qb = getDao().h();
		qb.a(FeeTypeDao.Properties.Ower_id.a(getUserId()),
				new de.greenrobot.dao.b.i[]{FeeTypeDao.Properties.Orgid.a(getOrgId()),
				FeeTypeDao.Properties.Name.a(name)});
		return qb.e();
	}

	public void deleteByUser() throws Exception {
		Logger.debug(TAG, "deleteByUser");
		de.greenrobot.dao.b.g<EkbFeeType> where = getDao()
				.h();
		where.a(FeeTypeDao.Properties.Orgid.a(getOrgId()),
				new de.greenrobot.dao.b.i[]{FeeTypeDao.Properties.Ower_id.a(getUserId())}
		);
		where.b().b();
	}
}
