/*
 * Deletes, saves and queries report DataObj entries through ReportRepository. Each method builds a
 * new repository from the Context and logs any exception. A failed query returns an empty list.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.belrerix.ekuaibao.database.service.ReportRepository;
import com.belrerix.ekuaibao.json.response.ReportResponseModel.DataObj;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ReportOperator extends BaseOperator {
	
	/**
	 * The reportId value is passed to deleteByType, so it is used as a report type, not as a
	 * single row id.
	 */
	public static void deleteReport(Context context, int reportId) {
		ReportRepository reportRepo = new ReportRepository(context);
		try {
			reportRepo.deleteByType(reportId);
		} catch (Exception e) {
			Logger.error("ReportOperator", "Exception", e);
		}
	}
	
	public static void saveReports(Context context, List<DataObj> reports) {
		ReportRepository reportRepo = new ReportRepository(context);
		try {
			reportRepo.saveReports(reports);
		} catch (Exception e) {
			Logger.error("ReportOperator", "Exception", e);
		}
	}
	
	/**
	 * All six filters are forwarded in the same order to loadReports. A failed query yields a new
	 * empty list instead of null.
	 */
	public static List<DataObj> loadReports(Context context, String orgId, String userId, int type, int approveStatus, int applyUserType, int fromReport) {
		ReportRepository reportRepo = new ReportRepository(context);
		List<DataObj> reports = null;
		try {
			reports = reportRepo.loadReports(orgId, userId, type, approveStatus, applyUserType, fromReport);
		} catch (Exception e) {
			Logger.error("ReportOperator", "Exception", e);
			reports = new ArrayList<DataObj>();
		}
		return reports;
	}

}
