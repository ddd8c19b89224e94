package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.database.dao.BankCitysDao;
import com.belrerix.ekuaibao.util.StringUtil;

import de.greenrobot.dao.b.g;
import de.greenrobot.dao.b.i;

import java.util.List;

public class BankCityService extends BaseService<BankCitys> {

	public BankCityService(Context context) {
		super(context, BankCitys.class);
	}

	/**
	 * Provinces are filtered on the flag alone; cities are filtered on the flag and also limited
	 * to provId.
	 */
	public List<BankCitys> loadCities(boolean isProvince, long provId) throws Exception {
		g<BankCitys> query = getDao().h();
		query.a(BankCitysDao.Properties.IsProvince.a(Boolean.valueOf(isProvince)), new i[0]);
		if (!isProvince) {
			query.a(BankCitysDao.Properties.ProvinceId.a(Long.valueOf(provId)), new i[0]);
		}
		return query.d();
	}

	/**
	 * Removes either all provinces or all cities, depending on the flag.
	 */
	public void deleteByFlag(boolean isProvince) throws Exception {
		g<BankCitys> query = getDao().h();
		query.a(BankCitysDao.Properties.IsProvince.a(Boolean.valueOf(isProvince)), new i[0]);
		query.b().b();
	}

	/**
	 * Only the name column picked by isProvince is matched; "ab" gives the pattern %a%b%.
	 */
	public List<BankCitys> searchCities(String search, boolean isProvince) throws Exception {
		g<BankCitys> query = getDao().h();
		String s = "%";
		if (!StringUtil.isEmpty(search)) {
			char[] words = search.replace("'", "").toCharArray();
			for (char word : words) {
				s = s + word + "%";
			}
		}
		// the condition is built but not added to the query
		BankCitysDao.Properties.IsProvince.a(Boolean.valueOf(isProvince));
		// Provinces are matched on ProvinceName and cities on CityName.
		if (isProvince) {
			query.a(BankCitysDao.Properties.ProvinceName.a(s), new i[0]);
		} else {
			query.a(BankCitysDao.Properties.CityName.a(s), new i[0]);
		}
		return query.d();
	}
}
