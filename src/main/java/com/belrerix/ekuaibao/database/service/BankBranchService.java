package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankBranches;
import com.belrerix.ekuaibao.database.dao.BankBranchesDao;
import com.belrerix.ekuaibao.util.StringUtil;

import de.greenrobot.dao.b.g;
import de.greenrobot.dao.b.i;

import java.util.List;

public class BankBranchService extends BaseService<BankBranches> {

    public BankBranchService(Context context) {
        super(context, BankBranches.class);
    }

    public List<BankBranches> loadAllBranches() throws Exception {
        return getDao().h().d();
    }

    public List<BankBranches> searchByName(String search) throws Exception {
        g<BankBranches> query = getDao().h();
        // fuzzy pattern: every character separated by wildcards
        String s = "%";
        if (!StringUtil.isEmpty(search)) {
            // Quotes are stripped from the search before the pattern is built.
            char[] words = search.replace("'", "").toCharArray();
            for (char word : words) {
                s = s + word + "%";
            }
        }
        query.a(BankBranchesDao.Properties.Name.a(s), new i[0]);
        return query.d();
    }
}
