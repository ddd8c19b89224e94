/*
 * Reads and records recently used contacts, kept as Orguser rows through QuickContactRepository.
 * Each call builds a new repository from the Context. Read failures give an empty list and write
 * failures are only logged.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.service.QuickContactRepository;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class QuickContactOperator extends BaseOperator {
	
	/**
	 * Gives a new empty list when the repository throws, so the result is non-null unless the
	 * repository itself returns null.
	 */
	public static List<Orguser> loadQuickContacts(Context context) {
		QuickContactRepository quickRepo = new QuickContactRepository(context);
		List<Orguser> orguser = null;
		try {
			orguser = quickRepo.loadRecentContacts();
		} catch (Exception e) {
			Logger.error("QuickContactOperator", "Exception", e);
			orguser = new ArrayList<Orguser>();
		}
		return orguser;
	}
	
	/**
	 * flatGuids and key go to loadContactsByRole in that order; a failed query gives an empty
	 * list.
	 */
	public static List<Orguser> searchQuickContacts(Context context, String flatGuids, String key) {
		QuickContactRepository quickRepo = new QuickContactRepository(context);
		List<Orguser> orguser = null;
		try {
			orguser = quickRepo.loadContactsByRole(flatGuids, key);
		} catch (Exception e) {
			Logger.error("QuickContactOperator", "Exception", e);
			orguser = new ArrayList<Orguser>();
		}
		return orguser;
	}
	
	/**
	 * The cleared flag is passed unchanged to recordContact. A failure is logged and the caller is
	 * not told.
	 */
	public static void saveQuickContact(Context context, Orguser orguser, boolean cleared) {
		QuickContactRepository quickRepo = new QuickContactRepository(context);
		try {
			quickRepo.recordContact(orguser, cleared);
		} catch (Exception e) {
			Logger.error("QuickContactOperator", "Exception", e);
		}
	}

}
