/*
 * Tracks recent contacts and payees as QuickContact rows and returns them as Orguser objects.
 * recordContact either increments the counters of the existing row for a Userid or inserts a new
 * row. The two load methods read those counters back, three rows at most each: contacts are
 * ordered by favourite flag, contact count and time, and payees by pay count and time. A Count of
 * -1 marks a row created by a payment, which keeps it out of loadRecentContacts until a contact is
 * recorded and raises Count to 0.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.QuickContact;
import com.belrerix.ekuaibao.database.dao.QuickContactDao;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

public class QuickContactRepository extends BaseService<QuickContact> {

	public QuickContactRepository(Context _context) {
		super(_context, QuickContact.class);
		this.TAG = this.getClass().getSimpleName();
	}

	/**
	 * Matches only rows whose Role has every bit of userRole set.
	 */
	private static WhereCondition roleCondition(String column, String userRole) {
		return new WhereCondition.StringCondition(" (" + column + " & CAST(? AS INTEGER)) = CAST(? AS INTEGER)", userRole, userRole);
	}

	/**
	 * 近期联系人
	 */
	public List<Orguser> loadRecentContacts() throws Exception {
		QueryBuilder<QuickContact> builder = getDao()
				.queryBuilder();
		// Rows first created by a payment carry Count -1 and are excluded by the last condition.
		builder.where(QuickContactDao.Properties.Orgid.eq(getOrgId()),
				QuickContactDao.Properties.Status.notEq(QuickContact.STATUS_300),
				QuickContactDao.Properties.Ower_id.eq(getUserId()),
				QuickContactDao.Properties.Count.notEq(-1));
		 // 降序排列
		 builder.orderDesc(QuickContactDao.Properties.Favtype);
		 // Ties on Favtype are broken by contact count, then by the latest contact time; the times
		 // are stored as millisecond strings, so they compare as text.
		 builder.orderDesc(QuickContactDao.Properties.Count);
		 builder.orderDesc(QuickContactDao.Properties.Conacttime);
		 builder.limit(3);
		 List<QuickContact> list = builder.list();
		return convertList(Orguser.class, list);
	}

	/**
	 * 记录联系或者支付
	 */
	public void recordContact(Orguser orguser, boolean isPay) throws Exception {
		
		// The Orguser is converted first so its Userid can drive the lookup. The same object is
		// also inserted when no row exists yet.
		QuickContact model = convert(QuickContact.class, orguser);
		
		/**
		 * 查询已有记录
		 */
		QuickContact tmp = (QuickContact) getDao().queryBuilder()
				.where(QuickContactDao.Properties.Ower_id.eq(getUserId()),
						QuickContactDao.Properties.Orgid.eq(getOrgId()),
						QuickContactDao.Properties.Userid.eq(model.getUserid()))
				.unique();
		// An existing row only has its pay counter and time bumped, or its contact counter and
		// time, depending on isPay.
		if (tmp != null) {
			if (isPay) {
				tmp.setPaycount(tmp.getPaycount() + 1);
				tmp.setPaytime(String.valueOf(System.currentTimeMillis()));
			} else {
				tmp.setCount(tmp.getCount() + 1);
				tmp.setConacttime(String.valueOf(System.currentTimeMillis()));
			}

			super.save(tmp);
		}else{
			// A new payment row starts with Paycount 1 and Count -1. A new contact row only gets
			// Conacttime, and its counters stay as convert produced them.
			if (isPay) {
				model.setPaycount(1);
				model.setCount(-1);
				model.setPaytime(String.valueOf(System.currentTimeMillis()));
			} else {
				model.setConacttime(String.valueOf(System.currentTimeMillis()));
			}

			super.save(model);
		}
	}
	
	/**
	 * 通讯录，按角色查找
	 */
	public List<Orguser> loadContactsByRole(String userRole,String userId) throws Exception{
		QueryBuilder<QuickContact> user = getDao().queryBuilder();
		WhereCondition conditionRole = roleCondition(QuickContactDao.Properties.Role.columnName, userRole);
		// When userId is given, that user is left out of the payee list.
		if (!StringUtils2.isEmpty(userId)) {
			user.where(QuickContactDao.Properties.Userid.notEq(userId));
		}
		// Only rows with a nonzero Paycount qualify, so contacts that were never paid are left
		// out.
		user.where(QuickContactDao.Properties.Orgid.eq(getOrgId()),
				QuickContactDao.Properties.Ower_id.eq(getUserId()),
				QuickContactDao.Properties.Status.notEq(QuickContact.STATUS_300),
				conditionRole,
				QuickContactDao.Properties.Paycount.notEq(0));
		// The most-paid contacts come first, and ties go to the latest payment time; limit(3)
		// keeps three.
		user.orderDesc(QuickContactDao.Properties.Paycount);
		user.orderDesc(QuickContactDao.Properties.Paytime);
		user.limit(3);
		List<QuickContact> list = user.list();
		return convertList(Orguser.class, list);
	}
	
}
