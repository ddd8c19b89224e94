/*
 * Static facade over OrguserRepository for organisation users: saving, loading, searching,
 * counting and setting a starred flag. Each call ends up building a fresh repository from the
 * Context and forwarding a single query. Fallbacks on error differ by method: most list lookups
 * return a new empty list, but loadOrgUsers and findOrgUsersWithKey return null. Single-user
 * lookups and loadOrgUserKeys return null, counts return 0, and saveOrgUserWithId returns -1.
 * Three lookups print the stack trace instead of logging through Logger.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.service.OrguserRepository;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrgUserOperator extends BaseOperator {

	public static void saveOrgUsers(Context context, List<Orguser> orgUsers) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		try {
			orgUserStore.saveAll(orgUsers);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
	}

	/**
	 * Same as findOrgUsers with an empty key, so it returns whatever loadByNoUser gives for "".
	 */
	public static List<Orguser> loadAllOrgUsers(Context context) {
		return findOrgUsers(context, "");
	}
	
	/**
	 * Unlike findOrgUsers, a failure here returns null rather than an empty list.
	 */
	public static List<Orguser> loadOrgUsers(Context context) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadAll2();
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
		return orgUsers;
	}

	public static List<Orguser> findOrgUsers(Context context, String key) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadByNoUser(key);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			orgUsers = new ArrayList<Orguser>();
		}
		return orgUsers;
	}

	/**
	 * A count of 0 is returned both for no active users and for a failed query.
	 */
	public static int countOrgUsers(Context context) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		int userCount = 0;
		try {
			userCount = orgUserStore.countActive();
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
		return userCount;
	}

	public static List<Orguser> searchOrgUsers(Context context, String key) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadFavorites(key);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			orgUsers = new ArrayList<Orguser>();
		}
		return orgUsers;
	}
	
	public static List<Orguser> loadPendingOrgUsers(Context context) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadDefault();
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			orgUsers = new ArrayList<Orguser>();
		}
		return orgUsers;
	}
	
	/**
	 * Counts by loading the whole list from loadByRole(key, null) and taking its size. This is the
	 * same query findOrgUsersByPair runs with a null second argument. 0 is returned on error.
	 */
	public static int countOrgUsersByKey(Context context, String key) {
		int userCount = 0;
		OrguserRepository orgUserStore = new OrguserRepository(context);
		try {
			userCount = orgUserStore.loadByRole(key, null).size();
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
		return userCount;
	}
	
	public static List<Orguser> findOrgUsersByPair(Context context, String name, String flatGuids) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadByRole(name, flatGuids);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			orgUsers = new ArrayList<Orguser>();
		}
		return orgUsers;
	}
	
	/**
	 * Arguments are passed in the order flatGuids then key. The same order is used by
	 * filterOrgUsers.
	 */
	public static List<Orguser> searchOrgUsersByPair(Context context, String flatGuids, String key) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadByRoleFiltered(flatGuids, key);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			orgUsers = new ArrayList<Orguser>();
		}
		return orgUsers;
	}
	
	public static List<Orguser> filterOrgUsers(Context context, String flatGuids, String key) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadByNameAndRole(flatGuids, key);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			orgUsers = new ArrayList<Orguser>();
		}
		return orgUsers;
	}
	
	/**
	 * The parent ids go in as the first argument of loadByFullName, with null for the second.
	 */
	public static List<Orguser> findOrgUsersByParent(Context context, String parentGuids) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadByFullName(parentGuids, null);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			orgUsers = new ArrayList<Orguser>();
		}
		return orgUsers;
	}
	
	public static Orguser getOrgUserById(Context context, long id) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		Orguser orgUser = null;
		try {
			orgUser = orgUserStore.loadByDbId(id);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
		return orgUser;
	}

	public static Orguser findOrgUserByCode(Context context, String userId) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		Orguser orgUser = null;
		try {
			orgUser = orgUserStore.loadOneByUserId(userId);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
		return orgUser;
	}

	public static void clearOrgUsers(Context context) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		try {
			orgUserStore.deleteAll();
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
	}

	public static String[] loadOrgUserKeys(Context context) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		String[] userIds = null;
		try {
			userIds = orgUserStore.getSystsRange();
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
		return userIds;
	}

	/**
	 * Matches the user by user id; updateOrgUserFlag below matches by the id column instead.
	 */
	public static void setOrgUserFlag(Context context, String userId, boolean isStarred) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		try {
			orgUserStore.updateStarred(userId, isStarred);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
	}
	
	public static void updateOrgUserFlag(Context context, String id, boolean isStarred) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		try {
			orgUserStore.updateStarredById(id, isStarred);
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
		}
	}
	
	/**
	 * The id is written into the caller's object before saving, so the object stays changed even
	 * if the save fails. Example: a save result of 3 gives 1, a result of 0 or less gives 0, and
	 * an exception gives -1.
	 */
	public static int saveOrgUserWithId(Context context, long id, Orguser orgUser) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		try {
			orgUser.set_id(id);
			long lines = orgUserStore.save(orgUser);
			return lines > 0L ? 1 : 0;
		} catch (Exception e) {
			Logger.error("OrgUserOperator", "Exception", e);
			return -1;
		}
	}
	
	/**
	 * Errors are printed with ThrowableExtension rather than Logger, and null is returned.
	 */
	public static Orguser findOrgUserByPair(Context context, String usercode, String orgcode) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		Orguser orgUser = null;
		try {
			orgUser = orgUserStore.loadOneByUserIdAndRole(usercode, orgcode);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return orgUser;
	}
	
	public static Orguser findOrgUserByKey(Context context, String userId) {
		OrguserRepository orgUserStore = new OrguserRepository(context);
		Orguser orgUser = null;
		try {
			orgUser = orgUserStore.loadOneByUserIdActive(userId);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return orgUser;
	}
	
	/**
	 * The members of a department, found by its name.
	 */
	public static List<Orguser> findOrgUsersWithKey(Context context, String department) {
		// A failure leaves the result null, not an empty list, so callers must check for null.
		OrguserRepository orgUserStore = new OrguserRepository(context);
		List<Orguser> orgUsers = null;
		try {
			orgUsers = orgUserStore.loadByDepartment(department);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return orgUsers;
	}

}
