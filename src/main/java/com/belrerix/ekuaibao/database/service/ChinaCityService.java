package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.ChinaCity;
import com.belrerix.ekuaibao.database.dao.ChinaCityDao;
import com.belrerix.ekuaibao.util.StringUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ChinaCityService extends BaseService<ChinaCity> {

	public ChinaCityService(Context context) {
		super(context, ChinaCity.class);
	}

	/**
	 * Deletes through a query that has no conditions, which removes every city.
	 */
	@Override
	public void deleteAll() throws Exception {
		getDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * An empty search returns all cities ordered by number; otherwise "bj" gives %b%j% and matches
	 * name or pinyin.
	 */
	public List<ChinaCity> searchCities(String search) throws Exception {
		QueryBuilder<ChinaCity> query = getDao().queryBuilder();
		if (!StringUtil.isEmpty(search)) {
			char[] words = search.replace("'", "").toCharArray();
			String s = "%";
			for (char word : words) {
				s = s + word + "%";
			}
			// either column may match the pattern
			query.whereOr(ChinaCityDao.Properties.city.like(s), ChinaCityDao.Properties.allpy.like(s));
			query.orderAsc(ChinaCityDao.Properties.number);
			return query.list();
		} else {
			query.orderAsc(ChinaCityDao.Properties.number);
			return query.list();
		}
	}
}
