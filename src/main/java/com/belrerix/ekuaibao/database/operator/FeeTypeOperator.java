/*
 * Static helpers for the local table of fee types, each working through its own new FeeTypeStore
 * built from the given Context. Store exceptions are caught and logged, so callers get a fallback
 * value instead. List readers start from an empty ArrayList, and single-item readers fall back to
 * a fresh EkbFeeType. saveAll posts its write to a BackgroundExecutor and returns before the write
 * is done; every other method runs on the caller's thread. loadFeeTypeWithPath follows parent ids
 * up to the root to build a name path and a code path.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.database.service.FeeTypeStore;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FeeTypeOperator extends BaseOperator {

	/**
	 * The null-or-empty check runs inside the posted task, so an empty list still queues a task
	 * that does nothing. The inner catch covers a failing store write on the background thread.
	 * The outer catch covers only a failure while posting.
	 */
	public static void saveAll(Context context, final List<EkbFeeType> feeTypes) {
		try {
			new BackgroundExecutor().post(new Runnable() {
				@Override
				public void run() {
					if (feeTypes == null || feeTypes.size() == 0) {
						return;
					}
					FeeTypeStore feeTypeStore = new FeeTypeStore(context);
					try {
						feeTypeStore.saveAll(feeTypes);
					} catch (Exception e) {
						Logger.error("FeeTypeOperator", "Exception", e);
					}
				}
			});
		} catch (Exception e) {
			Logger.error("FeeTypeOperator", "Exception", e);
		}
	}
	
	/**
	 * Runs synchronously, unlike saveAll, so an earlier saveAll task may still be pending when
	 * this delete runs.
	 */
	public static void clearFeeTypes(Context context) {
		FeeTypeStore feeTypeStore = new FeeTypeStore(context);
		try {
			feeTypeStore.deleteByUser();
		} catch (Exception e) {
			Logger.error("FeeTypeOperator", "Exception", e);
		}
	}
	
	public static List<EkbFeeType> findFeeTypes(Context context, String isCar) {
		List<EkbFeeType> feeInfos = new ArrayList<EkbFeeType>();
		FeeTypeStore feeTypeStore = new FeeTypeStore(context);
		// A null or empty isCar goes to loadVisibleByName with that same null or empty value. Any
		// other value goes to loadByName, which is the same call queryFeeTypes makes.
		if (isCar == null || isCar.equals("")) {
			try {
				feeInfos = feeTypeStore.loadVisibleByName(isCar);
			} catch (Exception e) {
				Logger.error("FeeTypeOperator", "Exception", e);
			}
		} else {
			try {
				feeInfos = feeTypeStore.loadByName(isCar);
			} catch (Exception e) {
				Logger.error("FeeTypeOperator", "Exception", e);
			}
		}
		return feeInfos;
	}

	public static List<EkbFeeType> searchFeeTypes(Context context, String parentId) {
		List<EkbFeeType> feeTypes = new ArrayList<EkbFeeType>();
		FeeTypeStore feeTypeStore = new FeeTypeStore(context);
		try {
			feeTypes = feeTypeStore.loadByParentId(parentId);
		} catch (Exception e) {
			Logger.error("FeeTypeOperator", "Exception", e);
		}
		return feeTypes;
	}

	public static List<EkbFeeType> queryFeeTypes(Context context, String keyword) {
		List<EkbFeeType> feeTypes = new ArrayList<EkbFeeType>();
		FeeTypeStore feeTypeStore = new FeeTypeStore(context);
		try {
			feeTypes = feeTypeStore.loadByName(keyword);
		} catch (Exception e) {
			Logger.error("FeeTypeOperator", "Exception", e);
		}
		return feeTypes;
	}
	
	public static List<EkbFeeType> loadFeeTypeList(Context context, String flatGuid) {
		List<EkbFeeType> feeTypes = new ArrayList<EkbFeeType>();
		FeeTypeStore feeTypeStore = new FeeTypeStore(context);
		try {
			feeTypes = feeTypeStore.loadAllByParentId(flatGuid);
		} catch (Exception e) {
			Logger.error("FeeTypeOperator", "Exception", e);
		}
		return feeTypes;
	}
	
	/**
	 * Example: C is named Taxi with parent p2; p2 is Transport with code B and parent p1; p1 is
	 * Travel with code A and parent "0". The loop gives path "Transport-Taxi" and pathId "B,C", so
	 * codePath is "A,B,C". The root's name is not added to path. A parent id that findById does
	 * not find makes the next loop check throw, and the catch turns that into an empty EkbFeeType.
	 */
	public static EkbFeeType loadFeeTypeWithPath(Context context, String guid) {
		EkbFeeType feeType = null;
		FeeTypeStore feeTypeStore = new FeeTypeStore(context);
		try {
			// The guid argument is looked up as a code, not as a row id.
			EkbFeeType origFeeType = feeTypeStore.findByCode(guid);
			if (origFeeType != null) {
				String origName = origFeeType.getName();
				String isdelete = origFeeType.getIsdelete();
				feeType = origFeeType;
				String path = "";
				String pathId = "";
				// walk up to the root type, collecting the name and code paths
				while (feeType.getParentid() != null && !feeType.getParentid().equals("0")) {
					path = path.equals("") ? feeType.getName() : feeType.getName() + "-" + path;
					pathId = pathId.equals("") ? feeType.getCode() : feeType.getCode() + "," + pathId;
					feeType = feeTypeStore.findById(feeType.getParentid());
				}
				// The root's code goes first. When the found type is itself a root (parent null or
				// "0"), pathId stays empty, so codePath is just that type's code and path is "".
				String codePath = pathId.equals("") ? feeType.getCode() : feeType.getCode() + "," + pathId;
				
				// The copy is taken from the root, so every field not overwritten below comes from
				// the root rather than from the requested type.
				origFeeType = feeType.clone();
				origFeeType.setCode(guid);
				origFeeType.setIsdelete(isdelete);
				origFeeType.setFeetypeInfoCode(codePath);
				origFeeType.setFeetypeInfoName(path);
				origFeeType.setLastName(origName);
				return origFeeType;
			} else {
				// An unknown guid yields an empty EkbFeeType rather than null.
				feeType = new EkbFeeType();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			feeType = new EkbFeeType();
		}
		return feeType;
	}
	
	/**
	 * Returns whatever findByCode gives, which may be null. Only an exception produces an empty
	 * EkbFeeType.
	 */
	public static EkbFeeType getFeeType(Context context, String id) {
		EkbFeeType feeType = null;
		FeeTypeStore feeTypeStore = new FeeTypeStore(context);
		try {
			feeType = feeTypeStore.findByCode(id);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			feeType = new EkbFeeType();
		}
		return feeType;
	}
}
