/*
 * Saves and reads a single IdRecord for the home page through a new HomePageInfoStore per call,
 * logging and swallowing any store exception.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.IdRecord;
import com.belrerix.ekuaibao.database.service.HomePageInfoStore;
import com.draralia.log.Logger;

public class HomePageInfoOperator extends BaseOperator {
	
	public static void saveHomePageInfo(Context context, IdRecord idRecord) {
		HomePageInfoStore store = new HomePageInfoStore(context);
		try {
			store.replaceHomePageInfo(idRecord);
		} catch (Exception e) {
			Logger.error("HomePageInfoOperator", "Exception", e);
		}
	}
	
	/**
	 * Gives null when the store throws, so callers must check for null before using the record.
	 */
	public static IdRecord loadHomePageInfo(Context context) {
		IdRecord info = null;
		HomePageInfoStore store = new HomePageInfoStore(context);
		try {
			info = store.loadHomePageInfo();
		} catch (Exception e) {
			Logger.error("HomePageInfoOperator", "Exception", e);
		}
		return info;
	}

}
