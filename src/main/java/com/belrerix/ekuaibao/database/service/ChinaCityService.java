package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.ChinaCity;
import com.belrerix.ekuaibao.database.dao.ChinaCityDao;
import com.belrerix.ekuaibao.util.StringUtil;

import de.greenrobot.dao.b.g;
import de.greenrobot.dao.b.i;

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
		getDao().h().b().b();
	}

	/**
	 * An empty search returns all cities ordered by Sort; otherwise "bj" gives %b%j% and matches
	 * name or pinyin.
	 */
	public List<ChinaCity> searchCities(String search) throws Exception {
		g<ChinaCity> query = getDao().h();
		if (!StringUtil.isEmpty(search)) {
			char[] words = search.replace("'", "").toCharArray();
			String s = "%";
			for (char word : words) {
				s = s + word + "%";
			}
			// either column may match the pattern
			query.a(ChinaCityDao.Properties.Name.a(s), ChinaCityDao.Properties.Pinyin.a(s), new i[0]);
			query.a(ChinaCityDao.Properties.Sort);
			return query.d();
		} else {
			query.a(ChinaCityDao.Properties.Sort);
			return query.d();
		}
	}
}
