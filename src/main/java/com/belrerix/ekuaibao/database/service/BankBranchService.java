/*
 * Reads stored bank branch rows: either all of them, or those whose branch name matches a fuzzy
 * pattern built from a search string.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankBranches;
import com.belrerix.ekuaibao.database.dao.BankBranchesDao;
import com.belrerix.ekuaibao.util.StringUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class BankBranchService extends BaseService<BankBranches> {

    public BankBranchService(Context context) {
        super(context, BankBranches.class);
    }

    public List<BankBranches> loadAllBranches() throws Exception {
        return getDao().queryBuilder().list();
    }

    public List<BankBranches> searchByName(String search) throws Exception {
        QueryBuilder<BankBranches> query = getDao().queryBuilder();
        // fuzzy pattern: every character separated by wildcards
        String s = "%";
        if (!StringUtil.isEmpty(search)) {
            // Example: "g'h" loses its quote and becomes %g%h%, which matches any name with g
            // followed later by h. An empty or null search leaves "%", which matches every
            // non-null name.
            char[] words = search.replace("'", "").toCharArray();
            for (char word : words) {
                s = s + word + "%";
            }
        }
        query.where(BankBranchesDao.Properties.BranchName.like(s));
        return query.list();
    }
}
