/*
 * Stores the current user's payment methods as PayMethod rows and looks one up by its numeric pay
 * id within the user and organisation scope.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.dao.PayMethodDao;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class PayMethodRepository extends BaseService<PayMethod>{

	public PayMethodRepository(Context _context) {
		super(_context, PayMethod.class);
	}
	
	public PayMethod loadByPayId(String id) throws Exception{
		QueryBuilder<PayMethod> pm = getDao().queryBuilder();
		// Integer.valueOf throws NumberFormatException when id is null or not a number.
		pm.where(PayMethodDao.Properties.payId.eq(Integer.valueOf(id)), 
				PayMethodDao.Properties.orgId.eq(getOrgId()),
				PayMethodDao.Properties.userId.eq(getUserId()));
				
		return pm.unique();
	}
	
	@Override
	public void saveAll(List<PayMethod> models) throws Exception {
		// Setting orgid and userid on each item changes the caller's objects. deleteAll then runs
		// before the insert, so the new list replaces the stored rows.
		for(PayMethod item : models){
			item.setOrgid(getOrgId());
			item.setUserid(getUserId());
		}
		
		deleteAll();
		super.saveAll(models);
	}
	
	

}
