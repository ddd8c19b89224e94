/*
 * Saves a list of favourite users through OrguserFavRepository and reads their ids back as a
 * String array. Each call builds a new repository from the Context, and store exceptions are
 * logged and dropped.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.service.OrguserFavRepository;
import com.draralia.log.Logger;

import java.util.List;

public class OrguserFavOperator extends BaseOperator {
	
	public static void saveFavUsers(Context context, List<Orguser> favUsers) {
		OrguserFavRepository favStore = new OrguserFavRepository(context);
    	try {
    		favStore.saveOrguserFavs(favUsers);
        } catch (Exception e) {
        	Logger.error("OrguserFavOperator", "Exception",
                    e);
        }
	}
	
	/**
	 * Returns the array from getSystsRange, or null if the repository throws.
	 */
	public static String[] loadFavUserIds(Context context) {
		OrguserFavRepository favStore = new OrguserFavRepository(context);
		String[] userIds = null;
    	try {
            userIds = favStore.getSystsRange();
        } catch (Exception e) {
            Logger.error("OrguserFavOperator", "Exception",
                    e);
        }
        return userIds;
	}

}
