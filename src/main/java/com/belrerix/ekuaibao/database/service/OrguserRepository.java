/*
 * Queries and maintains the locally stored Orguser contact directory. Most queries keep only rows
 * of the current organisation whose Ower_id is the signed-in user and whose Status is not "300".
 * Name searches turn the input into a LIKE pattern with a wildcard around every character, and
 * role searches add the bitmask condition from roleCondition. The class extends the raw
 * BaseService, so DAO results are cast to Orguser. Writes stamp Ower_id before saving, and
 * deleteAll only removes rows of the current user and organisation.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.OrguserDao;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

public class OrguserRepository extends BaseService {


	/**
	 * Routes the base lookup through loadByDbId, so a row is found only when its Ower_id is the
	 * signed-in user.
	 */
	@Override
	public Object loadById(long id) throws Exception {
		return loadByDbId(id);
	}

	public OrguserRepository(Context _context) {
		super(_context, Orguser.class);
		this.TAG = this.getClass().getSimpleName();
	}

	private static WhereCondition roleCondition(String column, String userRole) {
		// Bitmask test: a row matches only when every bit of userRole is set in the column, e.g.
		// role 4 matches a role of 6 (6 & 4 = 4) but not 3. The role string is bound twice,
		// once for each placeholder.
		return new WhereCondition.StringCondition(" (" + column + " & CAST(? AS INTEGER)) = CAST(? AS INTEGER)", userRole, userRole);
	}
	
	/**
	 * Every scoped contact whose Status is not "300", minus the signed-in user's own row, sorted
	 * by name.
	 */
	public List<Orguser> loadAll2() throws Exception {
		return (List<Orguser>) getDao().queryBuilder()
				.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
						OrguserDao.Properties.Ower_id.eq(getUserId()),
						OrguserDao.Properties.Status.notEq("300"),
						OrguserDao.Properties.Userid.notEq(getUserId()))
				.orderAsc(OrguserDao.Properties.Name).list();
	}
	
	public List<Orguser> loadByFullName(String fullname, String oid) throws Exception {
		Logger.debug(TAG, "loadByName-fullname:" + fullname);
		// Builds a subsequence pattern: "ab" becomes "%a%b%", so "alb" also matches. An empty or
		// null name leaves "%", which matches every row.
		String qname = "%";
		if (!StringUtils2.isEmpty(fullname)) {

			// Single quotes are stripped from the search text, so "o'n" is searched as "on".
			fullname = fullname.replace("'", "");

			char[] charray = fullname.toCharArray();
			for (char c : charray) {
				qname += c + "%";
			}
		}

		QueryBuilder<Orguser> builder = getDao()
				.queryBuilder();
		builder.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"),
				// 排除自己
				OrguserDao.Properties.Userid.notEq(getUserId()));

		// 任一条件匹配即可
		builder.whereOr(OrguserDao.Properties.Pinyin.like(qname), OrguserDao.Properties.Name.like(qname));
		builder.orderAsc(OrguserDao.Properties.Name);
		return builder.list();
	}

	/**
	 * Returns every scoped contact whose Status is not "300", including the signed-in user's own
	 * row, sorted by name.
	 */
	public List<Orguser> loadByNoUser(String userId) throws Exception {
		Logger.debug(TAG, "loadByNoUser-userid:" + userId);

		QueryBuilder<Orguser> builder = getDao().queryBuilder();
		builder.where(
				OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"));
		
		builder.orderAsc(OrguserDao.Properties.Name);
		return builder.list();
	}
	
	
	public int countActive() throws Exception {

		QueryBuilder<Orguser> builder = getDao().queryBuilder();
		builder.where(
				OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"));
		
		// Uses the same filter as loadByNoUser and counts by loading the full list and taking its
		// size.
		return builder.list().size();
	}
	
	
	/**
	 * 我的收藏
	 */
	public List<Orguser> loadFavorites(String userId) throws Exception {
		Logger.debug(TAG, "loadFavByNoUser-userid:" + userId);
		// Returns null, not an empty list, when userId is empty, so callers must check for null.
		if (StringUtils2.isEmpty(userId)) {
			return null;
		}
		QueryBuilder<Orguser> builder =  getDao().queryBuilder();
		// Only rows for that one Userid with Favtype 1 can match.
		builder.where(
				OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"),
				OrguserDao.Properties.Userid.eq(userId),OrguserDao.Properties.Favtype.eq(1));
		builder.orderAsc(OrguserDao.Properties.Name);
		return builder.list();
	}
	/**
	 * 加载默认列表
	 */
	public List<Orguser> loadDefault() throws Exception {
		return loadRecent();
	}

	/**
	 * 获取收藏的联系人，最多三个
	 */
	public List<Orguser> loadRecent() throws Exception {
		QueryBuilder<Orguser> builder = getDao().queryBuilder();
		// Unlike most queries here there is no Ower_id filter, so favourites stored under any
		// owner in the organisation can appear.
		builder.where(
				OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Status.notEq("300"),
				// 排除自己
				OrguserDao.Properties.Userid.notEq(getUserId()),
				OrguserDao.Properties.Favtype.eq(1));
		// Every row here has Favtype 1, so the name sort decides the order. limit(3) keeps the
		// first three rows.
		builder.orderDesc(OrguserDao.Properties.Favtype);
		builder.orderAsc(OrguserDao.Properties.Name);
		builder.limit(3);
		return builder.list();
	}

	/**
	 * Returns scoped contacts whose Role holds every bit of userRole; for example, userRole "2"
	 * matches Role 2, 3 or 6. When userId is given, that user is left out.
	 */
	public List<Orguser> loadByRole(String userRole, String userId) throws Exception {
		Logger.debug(TAG, "loadByRole-userRole:" + userRole);
		/**
		 * (role & userRole) = userRole
		 */
		WhereCondition condition = roleCondition(OrguserDao.Properties.Role.columnName, userRole);
		
		QueryBuilder<Orguser> user = getDao().queryBuilder();
		// The optional exclusion is its own where call and is ANDed with the scope conditions
		// below.
		if (!StringUtils2.isEmpty(userId)) {
			user.where(OrguserDao.Properties.Userid.notEq(userId));
		}
		
		user.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"),
				condition);
		user.orderAsc(OrguserDao.Properties.Name);
		return user.list();
	}
	
	
	/**
	 * Builds the same query, with the same ordering, as loadByRole.
	 */
	public List<Orguser> loadByRoleFiltered(String userRole, String userId) throws Exception {
		Logger.debug(TAG, "loadByRole-userRole:" + userRole);
		/**
		 * (role & userRole) = userRole
		 */
		WhereCondition condition = roleCondition(OrguserDao.Properties.Role.columnName, userRole);
		
		QueryBuilder<Orguser> user = getDao().queryBuilder();
		if (!StringUtils2.isEmpty(userId)) {
			user.where(OrguserDao.Properties.Userid.notEq(userId));
		}
		
		user.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"),
				condition);

		user.orderAsc(OrguserDao.Properties.Name);
		return user.list();
	}
	

	/**
	 * 按姓名和角色查询通讯录
	 */
	public List<Orguser> loadByNameAndRole(String fullname,
			String userRole) throws Exception {
		Logger.debug(TAG, "loadByName-fullname:" + fullname);
		// Uses the same subsequence pattern as loadByFullName, but single quotes are kept.
		String qname = "%";
		if (!StringUtils2.isEmpty(fullname)) {
			char[] charray = fullname.toCharArray();
			for (char c : charray) {
				qname += c + "%";
			}
		}

		QueryBuilder<Orguser> builder = getDao()
				.queryBuilder();
		// An empty userRole drops the role filter entirely instead of binding an empty string into
		// the CAST.
		if (!StringUtils2.isEmpty(userRole)) {
			WhereCondition conditionRole = roleCondition(OrguserDao.Properties.Role.columnName, userRole);
			builder.where(conditionRole);
		}

		// These scope conditions are ANDed with the role filter and with the OR group below, which
		// matches on Pinyin, Name or Enname. The Enname condition is passed in the varargs array.
		builder.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"));

		// 任一条件匹配即可
		builder.whereOr(OrguserDao.Properties.Pinyin.like(qname), OrguserDao.Properties.Name.like(qname),
				new WhereCondition[]{OrguserDao.Properties.Enname.like(qname)});
		// Favourites (Favtype descending) come first, then rows are ordered by name.
		builder.orderDesc(OrguserDao.Properties.Favtype);
		builder.orderAsc(OrguserDao.Properties.Name);
		return builder.list();
	}
	
	/**
	 * 加载单个
	 */
	public Orguser loadByDbId(long id) throws Exception {
		Logger.debug(TAG, "load-dbid:" + id);
		// Filters by primary key and Ower_id only, not by organisation or Status. Returns null
		// when no row matches.
		return (Orguser) getDao().queryBuilder()
				.where(OrguserDao.Properties.Id.eq(id),
						OrguserDao.Properties.Ower_id.eq(getUserId())).unique();
	}

	/**
	 * 保存列表
	 */
	@Override
	public void saveAll(List list) throws Exception {
		// Null or empty lists return without touching the database. Otherwise every row gets the
		// signed-in user as Ower_id before BaseService.saveAll.
		if (list == null || list.size() == 0) {
			return;
		}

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
		// Overrides the base delete so only rows of the current user and organisation are removed,
		// whatever their Status.
		Logger.debug(TAG, "deleteAll");

		QueryBuilder<Orguser> builder = getDao().queryBuilder();
		builder.where(
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Orgid.eq(getOrgId()));

		// Deletes in SQL without detaching entities, so objects already loaded into greenDAO's
		// identity scope can stay stale.
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * Matches on Userid and Ower_id only, so rows of any organisation or Status qualify. unique()
	 * throws if more than one row matches.
	 */
	public Orguser loadOneByUserId(String user_id) throws Exception{
		Logger.debug(TAG, "loadByUserid-userid:" + user_id);
		
		return (Orguser) getDao().queryBuilder()
				.where(OrguserDao.Properties.Userid.eq(user_id),OrguserDao.Properties.Ower_id.eq(getUserId())).unique();
	}
	
	
	/**
	 * Uses the same layout as OrguserFavRepository.getSystsRange: arr[0] counts the whole table
	 * because count() precedes the where clause, arr[1] is the largest and arr[2] the smallest
	 * scoped Systs, and both are "0" when nothing matches.
	 */
	public String[] getSystsRange() throws Exception{
		Logger.debug(TAG, "getMaxAndMinSysts");
		QueryBuilder<Orguser> builder = getDao()
				.queryBuilder();
		String[] arr = new String[3];
		long count = builder.count();
		arr[0] = String.valueOf(count);
		builder.where(
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Orgid.eq(getOrgId())
				);
		builder.orderDesc(OrguserDao.Properties.Systs);
		List<Orguser> list = builder.list();
		
		if(list != null && list.size() > 0){
			arr[1] = String.valueOf(list.get(0).getSysts());
			arr[2] = String.valueOf(list.get(list.size() - 1).getSysts());
		} else {
			arr[1] = "0";
			arr[2] = "0";
		}
		return arr;
	}
	
	
	/**
	 * Sets Favtype to 1 when starred and 0 otherwise on the scoped row for that Userid, then saves
	 * it.
	 */
	public void updateStarred(String userid, boolean starred) throws Exception {
		Logger.debug(TAG, "updateStarredById-id:" + userid + ",starred:" + starred);
		Orguser t = (Orguser) getDao().queryBuilder()
				.where(OrguserDao.Properties.Userid.eq(userid), OrguserDao.Properties.Ower_id.eq(getUserId()), OrguserDao.Properties.Orgid.eq(getOrgId()))
				.unique();
		if (t != null) {
			t.setFavtype(starred ? 1 : 0);
		}

		super.save(t);
	}
	/**
	 * Runs the same query and update as updateStarred. id is matched against Userid, not the
	 * primary key.
	 */
	public void updateStarredById(String id,boolean starred) throws Exception{
		Logger.debug(TAG, "updateStarredById-id:" + id + ",starred:" + starred);
		Orguser t = (Orguser) getDao().queryBuilder()
				.where(OrguserDao.Properties.Userid.eq(id), OrguserDao.Properties.Ower_id.eq(getUserId()), OrguserDao.Properties.Orgid.eq(getOrgId()))
				.unique();
		if (t != null) {
			t.setFavtype(starred ? 1 : 0);
		}

		super.save(t);
	}
	
	public Orguser loadOneByUserIdAndRole(String user_id,String userRole) throws Exception{
		// Combines the role bitmask with the active-scope filters for a single Userid, and returns
		// null when no row qualifies.
		WhereCondition conditionRole = roleCondition(OrguserDao.Properties.Role.columnName, userRole);
		
		return (Orguser) getDao().queryBuilder()
				.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
						OrguserDao.Properties.Ower_id.eq(getUserId()),
						OrguserDao.Properties.Status.notEq("300"),
						conditionRole,
						OrguserDao.Properties.Userid.eq(user_id)).unique();
	}
	
	public Orguser loadOneByUserIdActive(String user_id) throws Exception{
		
		return (Orguser) getDao().queryBuilder()
				.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
						OrguserDao.Properties.Ower_id.eq(getUserId()),
						OrguserDao.Properties.Status.notEq("300"),
						OrguserDao.Properties.Userid.eq(user_id)).unique();
	}
	
	
	/**
	 * The members of a department (by its name) in the current organisation.
	 */
	public List<Orguser> loadByDepartment(String department) throws Exception {
		QueryBuilder<Orguser> builder = getDao().queryBuilder();
		builder.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()),
				OrguserDao.Properties.Status.notEq("300"),
				OrguserDao.Properties.Department.eq(department));
		builder.orderAsc(OrguserDao.Properties.Name);
		return builder.list();
	}

	public List<Orguser> loadByIds(String idsString)throws Exception{
		// A string without commas becomes a one-element array, and "a,b" becomes {"a","b"}. Parts
		// are not trimmed, so "a, b" looks up " b". A null idsString throws.
		String[] idlist = idsString.contains(",") ? idsString.split(",") : new String[]{idsString};
		
		QueryBuilder<Orguser> builder = getDao().queryBuilder();
		builder.where(OrguserDao.Properties.Orgid.eq(getOrgId()),
				OrguserDao.Properties.Ower_id.eq(getUserId()), 
				OrguserDao.Properties.Userid.in((Object[]) idlist));
		return builder.list();
		
	}



}
