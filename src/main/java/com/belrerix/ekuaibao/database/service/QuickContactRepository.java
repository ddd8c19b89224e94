package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.QuickContact;
import com.belrerix.ekuaibao.database.dao.QuickContactDao;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.util.List;

import de.greenrobot.dao.b.g;
import de.greenrobot.dao.b.i;

/**
 * Per-user contact and payment history, used to rank recent contacts.
 */
public class QuickContactRepository extends BaseService<QuickContact> {

	public QuickContactRepository(Context _context) {
		super(_context, QuickContact.class);
		this.TAG = this.getClass().getSimpleName();
	}

	/**
	 * Matches only rows whose Partnerrole has every bit of userRole set.
	 */
	private static i roleCondition(String column, String userRole) {
		return new i.c(" (" + column + " & CAST(? AS INTEGER)) = CAST(? AS INTEGER)", userRole, userRole);
	}

	/**
	 * 近期联系人
	 */
	public List<Orguser> loadRecentContacts() throws Exception {
		g<QuickContact> builder = getDao()
				.h();
		builder.a(QuickContactDao.Properties.Orgid.a((Object) getOrgId()),
				QuickContactDao.Properties.Status.b("300"),
				QuickContactDao.Properties.Ower_id.a((Object) getUserId()),
				QuickContactDao.Properties.Count.b(-1));
		 // 降序排列
		 builder.b(QuickContactDao.Properties.Favtype);
		 builder.b(QuickContactDao.Properties.Count);
		 builder.b(QuickContactDao.Properties.Conacttime);
		 builder.a(3);
		 List<QuickContact> list = builder.d();
		return convertList(Orguser.class, list);
	}

	/**
	 * 记录联系或者支付
	 */
	public void recordContact(Orguser orguser, boolean isPay) throws Exception {
		
		QuickContact model = convert(QuickContact.class, orguser);
		
		/**
		 * 查询已有记录
		 */
		QuickContact tmp = (QuickContact) getDao().h()
				.a(QuickContactDao.Properties.Ower_id.a((Object) getUserId()),
						QuickContactDao.Properties.Orgid.a((Object) getOrgId()),
						QuickContactDao.Properties.Userid.a((Object) model.getUserid()))
				.e();
		if (tmp != null) {
			if (isPay) {
				tmp.setPaycount(tmp.getPaycount() + 1);
				// Times are stored as epoch milliseconds in strings.
				tmp.setPaytime(String.valueOf(System.currentTimeMillis()));
			} else {
				tmp.setCount(tmp.getCount() + 1);
				tmp.setConacttime(String.valueOf(System.currentTimeMillis()));
			}

			super.save(tmp);
		}else{
			if (isPay) {
				model.setPaycount(1);
				// A first record made by a payment gets Count -1 so it is excluded from
				// loadRecentContacts until contacted.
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
		g<QuickContact> user = getDao().h();
		i conditionRole = roleCondition(QuickContactDao.Properties.Partnerrole.e, userRole);
		if (!StringUtils2.isEmpty(userId)) {
			user.a(QuickContactDao.Properties.Userid.b(userId));
		}
		user.a(QuickContactDao.Properties.Orgid.a((Object) getOrgId()),
				QuickContactDao.Properties.Ower_id.a((Object) getUserId()),
				QuickContactDao.Properties.Status.b("300"),
				conditionRole,
				QuickContactDao.Properties.Paycount.b(0));
		user.b(QuickContactDao.Properties.Paycount);
		user.b(QuickContactDao.Properties.Paytime);
		user.a(3);
		List<QuickContact> list = user.d();
		return convertList(Orguser.class, list);
	}
	
}
