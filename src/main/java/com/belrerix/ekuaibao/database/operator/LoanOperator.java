/*
 * Wraps LoanStore, where each Loan row keeps a request as JSON text in jsonData. The readers turn
 * that text into ReqLoan objects with fastjson. Every method builds its own store from the Context
 * and logs and swallows exceptions, so writes give no sign of failure to the caller.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.database.dao.Loan;
import com.belrerix.ekuaibao.database.service.LoanStore;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoanOperator extends BaseOperator {
	
	public static void saveLoans(Context context, List<Loan> loans) {
		LoanStore store = new LoanStore(context);
		try {
			store.saveAll(loans);
		} catch (Exception e) {
			Logger.error("LoanOperator", "Exception", e);
		}
	}
	
	public static void updateLoans(Context context, List<Loan> loans) {
		LoanStore store = new LoanStore(context);
		try {
			store.saveNotMyList(loans);
		} catch (Exception e) {
			Logger.error("LoanOperator", "Exception", e);
		}
	}
	
	public static void clearLoans(Context context) {
		LoanStore store = new LoanStore(context);
		try {
			store.deleteByUser();
		} catch (Exception e) {
			Logger.error("LoanOperator", "Exception", e);
		}
	}
	
	/**
	 * The store is built before the null-context check, and a null context returns an empty list
	 * without querying.
	 */
	public static List<ReqLoan> loadLoanRequests(Context context) {
		List<ReqLoan> reqs = null;
		LoanStore store = new LoanStore(context);
		if (context == null) {
			reqs = new ArrayList<ReqLoan>();
		} else {
			reqs = new ArrayList<ReqLoan>();
			try {
				// Handling is all-or-nothing: one failing parse anywhere in the loop drops the
				// rows already parsed and returns an empty list.
				List<Loan> loans = store.loadByUser();
				for (Loan loan : loans) {
					ReqLoan reqLoan = JSON.parseObject(loan.getJsonData(), ReqLoan.class);
					reqs.add(reqLoan);
				}
			} catch (Exception e) {
				Logger.error("LoanOperator", "Exception", e);
				reqs = new ArrayList<ReqLoan>();
			}
		}
		return reqs;
	}
	
	public static ReqLoan loadLoan(Context context, String id) {
		ReqLoan reqLoan = null;
		LoanStore store = new LoanStore(context);
		try {
			Loan loan = store.loadById(id);
			// A missing row or empty JSON text leaves the result null, the same value returned
			// after an exception.
			if (loan != null && !StringUtils2.isEmpty(loan.getJsonData())) {
				reqLoan = JSONObject.parseObject(loan.getJsonData(), ReqLoan.class);
			}
		} catch (Exception e) {
			Logger.error("LoanOperator", "Exception", e);
		}
		return reqLoan;
	}
	
	public static void updateLoanJson(Context context, String id, String jsonData) {
		LoanStore store = new LoanStore(context);
		try {
			store.updateJsonData(id, jsonData);
		} catch (Exception e) {
			Logger.error("LoanOperator", "Exception", e);
		}
	}
	
	public static void deleteLoan(Context context, String id) {
		LoanStore store = new LoanStore(context);
		try {
			store.deleteById(id);
		} catch (Exception e) {
			Logger.error("LoanOperator", "Exception", e);
		}
	}
	
	/**
	 * The name, corp and JSON are all forwarded to updateByApprove for the row with this id.
	 */
	public static void saveLoanFields(Context context, String id, String name, String corp, String jsonData) {
		LoanStore store = new LoanStore(context);
		try {
			store.updateByApprove(id, name, corp, jsonData);
		} catch (Exception e) {
			Logger.error("LoanOperator", "Exception", e);
		}
	}
}
