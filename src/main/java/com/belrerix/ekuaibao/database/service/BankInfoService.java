/*
 * Returns every stored bank row through the shared BaseService DAO, with no filter or ordering.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.belrerix.ekuaibao.database.dao.BankInfo;

import java.util.List;

public class BankInfoService extends BaseService<BankInfo> {

    public BankInfoService(Context context) {
        super(context, BankInfo.class);
    }

    public List<BankInfo> loadAllBanks() throws Exception {
        return getDao().queryBuilder().list();
    }
}
