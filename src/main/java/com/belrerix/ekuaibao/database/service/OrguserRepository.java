package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.OrguserDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

import de.greenrobot.dao.b.g;
import de.greenrobot.dao.b.i;

/**
 * Contact-list rows scoped per signed-in user (Ower_id) and organisation; most queries also drop
 * rows whose Status is "300".
 */
public class OrguserRepository extends BaseService {


	@Override
	public Object loadById(long id) throws Exception {
		return loadByDbId(id);
	}

	public OrguserRepository(Context _context) {
		super(_context, Orguser.class);
		this.TAG = this.getClass().getSimpleName();
	}

	private static i roleCondition(String column, String userRole) {
		// Bitmask test: a row matches only when every bit of userRole is set in the column, e.g.
		// role 4 matches a partnerrole of 6 (6 & 4 = 4) but not 3. The role string is bound twice,
		// once for each placeholder.
		return new i.c(" (" + column + " & CAST(? AS INTEGER)) = CAST(? AS INTEGER)", userRole, userRole);
	}
	
	/**
	 * Same filters as loadByFullName without the name match: everyone in the organisation except
	 * the current user, sorted by name.
	 */
	public List<Orguser> loadAll2() throws Exception {
		return (List<Orguser>) getDao().h()
				.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
						OrguserDao.Properties.Ower_id.a((Object) getUserId()),
						OrguserDao.Properties.Status.b("300"),
						OrguserDao.Properties.Userid.b(getUserId()))
				.a(OrguserDao.Properties.Name).d();
	}
	
	public List<Orguser> loadByFullName(String fullname, String oid) throws Exception {
		Logger.debug(TAG, "loadByName-fullname:" + fullname);
		// Builds a LIKE pattern with a wildcard between every character, so "zs" becomes "%z%s%"
		// and matches "zhangsan". An empty or null name leaves "%", which matches every row.
		String qname = "%";
		if (!StringUtils2.isEmpty(fullname)) {

			// Single quotes are stripped before the pattern is built, so a name containing them is
			// matched as if they were absent.
			fullname = fullname.replace("'", "");

			char[] charray = fullname.toCharArray();
			for (char c : charray) {
				qname += c + "%";
			}
		}

		g<Orguser> builder = getDao()
				.h();
		builder.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Status.b("300"),
				// 排除自己
				OrguserDao.Properties.Userid.b(getUserId()));

		// 任一条件匹配即可
		builder.a(OrguserDao.Properties.Pinyin.a(qname), OrguserDao.Properties.Name.a(qname), new i[0]);
		builder.a(OrguserDao.Properties.Name);
		return builder.d();
	}

	/**
	 * The userId argument is only logged; the current user is not excluded here, unlike loadAll2.
	 */
	public List<Orguser> loadByNoUser(String userId) throws Exception {
		Logger.debug(TAG, "loadByNoUser-userid:" + userId);

		g<Orguser> builder = getDao().h();
		builder.a(
				OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Status.b("300"));
		
		builder.a(OrguserDao.Properties.Name);
		return builder.d();
	}
	
	
	public int countActive() throws Exception {

		g<Orguser> builder = getDao().h();
		builder.a(
				OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Status.b("300"));
		
		// Counts by loading every matching row and taking the list size.
		return builder.d().size();
	}
	
	
	/**
	 * 我的收藏
	 */
	public List<Orguser> loadFavorites(String userId) throws Exception {
		Logger.debug(TAG, "loadFavByNoUser-userid:" + userId);
		// Returns null, not an empty list, when userId is empty.
		if (StringUtils2.isEmpty(userId)) {
			return null;
		}
		g<Orguser> builder =  getDao().h();
		builder.a(
				OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Status.b("300"),
				OrguserDao.Properties.Userid.a((Object) userId),OrguserDao.Properties.Favtype.a(1));
		builder.a(OrguserDao.Properties.Name);
		return builder.d();
	}
	/**
	 * 加载默认列表
	 */
	public List<Orguser> loadDefault() throws Exception {
		// Same as loadRecent: up to three starred contacts.
		return loadRecent();
	}

	/**
	 * 获取收藏的联系人，最多三个
	 */
	public List<Orguser> loadRecent() throws Exception {
		g<Orguser> builder = getDao().h();
		// Not filtered by Ower_id, so starred rows saved under another signed-in user on this
		// device can also match.
		builder.a(
				OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Status.b("300"),
				// 排除自己
				OrguserDao.Properties.Userid.b(getUserId()),
				OrguserDao.Properties.Favtype.a(1));
		builder.b(OrguserDao.Properties.Favtype);
		builder.a(OrguserDao.Properties.Name);
		// Caps the result at three rows.
		builder.a(3);
		return builder.d();
	}

	public List<Orguser> loadByRole(String userRole, String userId) throws Exception {
		Logger.debug(TAG, "loadByRole-userRole:" + userRole);
		/**
		 * (partnerrole & userRole) = userRole
		 */
		i condition = roleCondition(OrguserDao.Properties.Partnerrole.e, userRole);
		
		g<Orguser> user = getDao().h();
		// A non-empty userId is excluded from the results; an empty one excludes nobody.
		if (!StringUtils2.isEmpty(userId)) {
			user.a(OrguserDao.Properties.Userid.b(userId));
		}
		
		user.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Status.b("300"),
				condition);
		user.a(OrguserDao.Properties.Name);
		return user.d();
	}
	
	
	public List<Orguser> loadByRoleFiltered(String userRole, String userId) throws Exception {
		Logger.debug(TAG, "loadByRole-userRole:" + userRole);
		/**
		 * (partnerrole & userRole) = userRole
		 */
		i condition = roleCondition(OrguserDao.Properties.Partnerrole.e, userRole);
		
		g<Orguser> user = getDao().h();
		if (!StringUtils2.isEmpty(userId)) {
			user.a(OrguserDao.Properties.Userid.b(userId));
		}
		
		user.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Status.b("300"),
				condition);

		user.a(OrguserDao.Properties.Name);
		return user.d();
	}
	

	/**
	 * 按姓名和角色查询通讯录
	 */
	public List<Orguser> loadByNameAndRole(String fullname,
			String userRole) throws Exception {
		Logger.debug(TAG, "loadByName-fullname:" + fullname);
		String qname = "%";
		if (!StringUtils2.isEmpty(fullname)) {
			char[] charray = fullname.toCharArray();
			for (char c : charray) {
				qname += c + "%";
			}
		}

		g<Orguser> builder = getDao()
				.h();
		// With an empty role no role filter is applied and all roles match.
		if (!StringUtils2.isEmpty(userRole)) {
			i conditionRole = roleCondition(OrguserDao.Properties.Partnerrole.e, userRole);
			builder.a(conditionRole);
		}

		builder.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Status.b("300"));

		// 任一条件匹配即可
		builder.a(OrguserDao.Properties.Pinyin.a(qname), OrguserDao.Properties.Name.a(qname),
				new i[]{OrguserDao.Properties.Enname.a(qname)});
		// Starred contacts sort first, then by name.
		builder.b(OrguserDao.Properties.Favtype);
		builder.a(OrguserDao.Properties.Name);
		return builder.d();
	}
	
	/**
	 * 加载单个
	 */
	public Orguser loadByDbId(long id) throws Exception {
		Logger.debug(TAG, "load-dbid:" + id);
		// Returns null when the id is not found or the row belongs to another user.
		return (Orguser) getDao().h()
				.a(OrguserDao.Properties.Id.a(id),
						OrguserDao.Properties.Ower_id.a((Object) getUserId())).e();
	}

	/**
	 * 保存列表
	 */
	@Override
	public void saveAll(List list) throws Exception {
		if (list == null || list.size() == 0) {
			return;
		}

		// Stamps every row with the current user before saving so later queries filtered by
		// Ower_id find them.
		for (Orguser u : (List<Orguser>) list) {
			u.setOwer_id(getUserId());
		}

		super.saveAll(list);
	}

	/**
	 * 执行删除
	 */
	@Override
	public void deleteAll() throws Exception {
		Logger.debug(TAG, "deleteAll");

		// Deletes only the current user's rows in the current organisation.
		g<Orguser> builder = getDao().h();
		builder.a(
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Orgid.a((Object) getOrgId()));

		builder.b().b();
	}
	
	public Orguser loadOneByUserId(String user_id) throws Exception{
		Logger.debug(TAG, "loadByUserid-userid:" + user_id);
		
		return (Orguser) getDao().h()
				.a(OrguserDao.Properties.Userid.a((Object) user_id),OrguserDao.Properties.Ower_id.a((Object) getUserId())).e();
	}
	
	
	public String[] getSystsRange() throws Exception{
		Logger.debug(TAG, "getMaxAndMinSysts");
		g<Orguser> builder = getDao()
				.h();
		// Result holds [row count, first Systs, last Systs] as strings; both Systs entries are "0"
		// when no rows match.
		String[] arr = new String[3];
		// The count is taken before the user and organisation filters are added, so it covers all
		// rows in the table.
		long count = builder.f();
		arr[0] = String.valueOf(count);
		builder.a(
				OrguserDao.Properties.Ower_id.a((Object) getUserId()),
				OrguserDao.Properties.Orgid.a((Object) getOrgId())
				);
		// Descending by Systs, so index 1 holds the largest value and index 2 the smallest.
		builder.b(OrguserDao.Properties.Systs);
		List<Orguser> list = builder.d();
		
		if(list != null && list.size() > 0){
			arr[1] = String.valueOf(list.get(0).getSysts());
			arr[2] = String.valueOf(list.get(list.size() - 1).getSysts());
		} else {
			arr[1] = "0";
			arr[2] = "0";
		}
		return arr;
	}
	
	
	public void updateStarred(String userid, boolean starred) throws Exception {
		Logger.debug(TAG, "updateStarredById-id:" + userid + ",starred:" + starred);
		Orguser t = (Orguser) getDao().h()
				.a(OrguserDao.Properties.Userid.a((Object) userid), OrguserDao.Properties.Ower_id.a((Object) getUserId()), OrguserDao.Properties.Orgid.a((Object) getOrgId()))
				.e();
		if (t != null) {
			t.setFavtype(starred ? 1 : 0);
		}

		// save is reached even when no row was found, and is then called with null.
		super.save(t);
	}
	public void updateStarredById(String id,boolean starred) throws Exception{
		Logger.debug(TAG, "updateStarredById-id:" + id + ",starred:" + starred);
		Orguser t = (Orguser) getDao().h()
				.a(OrguserDao.Properties.Userid.a((Object) id), OrguserDao.Properties.Ower_id.a((Object) getUserId()), OrguserDao.Properties.Orgid.a((Object) getOrgId()))
				.e();
		if (t != null) {
			t.setFavtype(starred ? 1 : 0);
		}

		super.save(t);
	}
	
	public Orguser loadOneByUserIdAndRole(String user_id,String userRole) throws Exception{
		i conditionRole = roleCondition(OrguserDao.Properties.Partnerrole.e, userRole);
		
		return (Orguser) getDao().h()
				.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
						OrguserDao.Properties.Ower_id.a((Object) getUserId()),
						OrguserDao.Properties.Status.b("300"),
						conditionRole,
						OrguserDao.Properties.Userid.a((Object) user_id)).e();
	}
	
	public Orguser loadOneByUserIdActive(String user_id) throws Exception{
		
		return (Orguser) getDao().h()
				.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
						OrguserDao.Properties.Ower_id.a((Object) getUserId()),
						OrguserDao.Properties.Status.b("300"),
						OrguserDao.Properties.Userid.a((Object) user_id)).e();
	}
	
	
	public List<Orguser> loadByIds(String idsString)throws Exception{
		// A string without commas is treated as a single id.
		String[] idlist = idsString.contains(",") ? idsString.split(",") : new String[]{idsString};
		
		g<Orguser> builder = getDao().h();
		builder.a(OrguserDao.Properties.Orgid.a((Object) getOrgId()),
				OrguserDao.Properties.Ower_id.a((Object) getUserId()), 
				OrguserDao.Properties.User_id.a(idlist));
		return builder.d();
		
	}



}
