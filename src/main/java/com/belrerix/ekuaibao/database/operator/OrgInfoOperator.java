/*
 * Wraps OrginfoStore for organisation records: saving one or many, updating, reading the current
 * one, marking a quit and deleting by row id. Each method builds a new store from the Context,
 * forwards one call, and logs and swallows any exception.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.service.OrginfoStore;
import com.draralia.log.Logger;

import java.util.List;

public class OrgInfoOperator extends BaseOperator {

	public static void saveOrgInfo(Context context, Orginfo orginfo) {
		OrginfoStore store = new OrginfoStore(context);
		try {
			store.save(orginfo);
		} catch (Exception e) {
			Logger.error("OrgInfoOperator", "Exception", e);
		}
	}
	
	public static void saveOrgInfos(Context context, List<Orginfo> orginfos) {
		OrginfoStore store = new OrginfoStore(context);
		try {
			store.saveAll(orginfos);
		} catch (Exception e) {
			Logger.error("OrgInfoOperator", "Exception", e);
		}
	}
	
	public static void updateOrgInfo(Context context, Orginfo orginfo) {
		OrginfoStore store = new OrginfoStore(context);
		try {
			store.updateOrgid(orginfo);
		} catch (Exception e) {
			Logger.error("OrgInfoOperator", "Exception", e);
		}
	}
	
	/**
	 * Returns null both when the store finds nothing and when it throws.
	 */
	public static Orginfo loadOrgInfo(Context context) {
		Orginfo orgInfo = null;
		OrginfoStore store = new OrginfoStore(context);
		try {
			orgInfo = store.loadCurrent();
		} catch (Exception e) {
			Logger.error("OrgInfoOperator", "Exception", e);
		}
		return orgInfo;
	}
	
	/**
	 * Calls markQuit on the store rather than deleting rows; deleteOrgInfo is the method that
	 * removes a row.
	 */
	public static void clearOrgInfo(Context context) {
		OrginfoStore store = new OrginfoStore(context);
		try {
			store.markQuit();
		} catch (Exception e) {
			Logger.error("OrgInfoOperator", "Exception", e);
		}
	}
	
	public static void deleteOrgInfo(Context context, long dbId) {
		OrginfoStore store = new OrginfoStore(context);
		try {
			// The numeric row id is converted to text because deleteById takes a String.
			store.deleteById(String.valueOf(dbId));
		} catch (Exception e) {
			Logger.error("OrgInfoOperator", "Exception", e);
		}
	}

}
