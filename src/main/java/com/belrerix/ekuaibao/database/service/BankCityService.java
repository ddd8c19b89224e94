/*
 * Reads and deletes bank city rows, where an IsProvince flag separates province rows from city
 * rows and city rows carry a ProvinceId. loadCities and deleteByFlag select rows by that flag.
 * searchCities instead builds a per-character wildcard pattern and matches it against ProvinceName
 * or CityName, depending on its flag.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.database.dao.BankCitysDao;
import com.belrerix.ekuaibao.util.StringUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class BankCityService extends BaseService<BankCitys> {

	public BankCityService(Context context) {
		super(context, BankCitys.class);
	}

	/**
	 * provId is applied only when isProvince is false. For provinces it is ignored, so any value
	 * such as 0 may be passed.
	 */
	public List<BankCitys> loadCities(boolean isProvince, long provId) throws Exception {
		QueryBuilder<BankCitys> query = getDao().queryBuilder();
		query.where(BankCitysDao.Properties.IsProvince.eq(Boolean.valueOf(isProvince)));
		if (!isProvince) {
			query.where(BankCitysDao.Properties.ProvinceId.eq(Long.valueOf(provId)));
		}
		return query.list();
	}

	/**
	 * Removes every province row or every city row in one SQL delete, with no other filter.
	 */
	public void deleteByFlag(boolean isProvince) throws Exception {
		QueryBuilder<BankCitys> query = getDao().queryBuilder();
		query.where(BankCitysDao.Properties.IsProvince.eq(Boolean.valueOf(isProvince)));
		query.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public List<BankCitys> searchCities(String search, boolean isProvince) throws Exception {
		QueryBuilder<BankCitys> query = getDao().queryBuilder();
		String s = "%";
		if (!StringUtil.isEmpty(search)) {
			// Example: "he'b" drops its quote and becomes %h%e%b%, while an empty search keeps "%"
			// and matches every non-null name.
			char[] words = search.replace("'", "").toCharArray();
			for (char word : words) {
				s = s + word + "%";
			}
		}
		// the condition is built but not added to the query
		BankCitysDao.Properties.IsProvince.eq(Boolean.valueOf(isProvince));
		// The flag chooses which name column the pattern is compared against.
		if (isProvince) {
			query.where(BankCitysDao.Properties.ProvinceName.like(s));
		} else {
			query.where(BankCitysDao.Properties.CityName.like(s));
		}
		return query.list();
	}
}
