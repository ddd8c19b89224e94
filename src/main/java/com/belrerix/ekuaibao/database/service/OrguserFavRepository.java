/*
 * Saves favourite contacts as Orguserfav rows for the signed-in user and reports the row count and
 * the Systs range of those rows.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.Orguserfav;
import com.belrerix.ekuaibao.database.dao.OrguserfavDao;
import com.draralia.log.Logger;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class OrguserFavRepository extends BaseService<Orguserfav>{

	public OrguserFavRepository(Context _context) {
		super(_context, Orguserfav.class);
		this.TAG = this.getClass().getSimpleName();
	}
	public String[] getSystsRange() throws Exception{
		Logger.debug(TAG, "getMaxAndMinSysts");
		QueryBuilder<Orguserfav> builder = getDao()
				.queryBuilder();
		String[] arr = new String[3];
		// count() runs before the where clause, so arr[0] counts every row in the table, not only
		// this user's and organisation's. arr[1] and arr[2] are the largest and smallest scoped
		// Systs, and both are "0" when nothing matches.
		long count = builder.count();
		arr[0] = String.valueOf(count);
		builder.where(
				OrguserfavDao.Properties.Ower_id.eq(getUserId()),
				OrguserfavDao.Properties.Orgid.eq(getOrgId())
				);
		builder.orderDesc(OrguserfavDao.Properties.Systs);
		List<Orguserfav> list = builder.list();
		
		if(list != null && list.size() > 0){
			arr[1] = String.valueOf(list.get(0).getSysts());
			arr[2] = String.valueOf(list.get(list.size() - 1).getSysts());
		} else {
			arr[1] = "0";
			arr[2] = "0";
		}
		return arr;
	}
	
	public void saveOrguserFavs(List<Orguser> orgusers) throws Exception{
		Logger.debug(TAG, "saveList-Orgusers:" + orgusers);
		// Each Orguser is stamped with the signed-in user id before conversion, which also changes
		// the caller's objects. A null list throws NullPointerException.
		for(Orguser orguser : orgusers){
			orguser.setOwer_id(getUserId());
		}

		super.saveAll(convertList(Orguserfav.class, orgusers));

	}

}
