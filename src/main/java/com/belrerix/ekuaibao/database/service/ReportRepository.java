/*
 * Caches statistics report rows taken from ReportResponseModel responses and reads them back by
 * period. saveReports copies each response item field by field into a Report, tagging it with Cid
 * "0" and the signed-in user as Ower_id. loadReports turns a date range into Cperiod bounds and
 * converts the matching rows back to the response type. deleteByType clears one report type.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;
import android.text.TextUtils;

import com.belrerix.ekuaibao.database.dao.Report;
import com.belrerix.ekuaibao.database.dao.ReportDao;
import com.belrerix.ekuaibao.json.response.ReportResponseModel;
import com.draralia.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.dao.query.QueryBuilder;

public class ReportRepository extends BaseService<Report> {

	public ReportRepository(Context _context) {
		super(_context, Report.class);
		this.TAG = this.getClass().getSimpleName();
	}
	
	/**
	 * A null objs list throws NullPointerException. An empty list still reaches
	 * BaseService.saveAll as an empty list.
	 */
	public void saveReports(List<ReportResponseModel.DataObj> objs) throws Exception {
		List<Report> reports = new ArrayList<Report>();
		
		for (ReportResponseModel.DataObj item : objs) {
			Report report = new Report();
			report.setId(item.getId());
			report.setCid("0");
			report.setOrgid(item.getOrgid());
			report.setUserid(item.getUserid());
			report.setRpttype(item.getRpttype());
			report.setIyear(item.getIyear());
			report.setIperiod(item.getIperiod());
			report.setCperiod(item.getCperiod());
			report.setIstatperiodunit(item.getIstatperiodunit());
			report.setIstatdim(item.getIstatdim());
			report.setDeptname(item.getDeptname());
			report.setFeetype(item.getFeetype());
			report.setFeetypename(item.getFeetypename());
			report.setUsername(item.getUsername());
			report.setIamt1(item.getIamt1());
			report.setIamt2(item.getIamt2());
			report.setIamt3(item.getIamt3());
			report.setIamt4(item.getIamt4());
			report.setSdate(item.getSdate());
			report.setEdate(item.getEdate());
			report.setSysts(item.getSysts());
			report.setStattype(item.getStattype());
			// Ower_id comes from the session rather than from the item, which is what lets the
			// owner filter in loadReports find these rows.
			report.setOwer_id(getUserId());

			reports.add(report);
		}

		super.saveAll(reports);
	}
	
	/**
	 * Returns null, not an empty list, when either date is empty.
	 */
	public List<ReportResponseModel.DataObj> loadReports(String startdate, String enddate,int statdim,int period,int type,int stattype)throws Exception{
		Logger.debug(TAG, "load-startdate:" + startdate+",enddate:"+enddate+",statdim:"+statdim+",period:"+period+",type:"+type+",stattype:"+stattype);
		
		List<ReportResponseModel.DataObj> objs = null;
		if(!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(enddate)){
			QueryBuilder<Report> builder = getDao().queryBuilder();
			// Both dates must begin with yyyy-MM-dd, or parse throws ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM",Locale.CHINA);
			//转换格式
			Date sdate = sdf.parse(startdate);
			Date edate = sdf.parse(enddate);
			// The dash of yyyy-MM is replaced by "0", giving a seven-character yyyy0MM key.
			// Cperiod is compared with ge and le on these strings, so both ends are inclusive.
			String ss = sdf2.format(sdate).replace("-", "0");
			String es = sdf2.format(edate).replace("-", "0");
			builder.where(ReportDao.Properties.Cperiod.ge(ss), 
					ReportDao.Properties.Cperiod.le(es));
			builder.where(ReportDao.Properties.Rpttype.eq(type));
			builder.where(ReportDao.Properties.Stattype.eq(stattype));
			
			// statdim 2 sorts by department name, and any other value sorts by Feetype.
			if(statdim == 2){
				builder.orderAsc(ReportDao.Properties.Deptname);
			} else {
				builder.orderAsc(ReportDao.Properties.Feetype);
			}
			
			builder.where(
					ReportDao.Properties.Ower_id.eq(getUserId()),
					ReportDao.Properties.Orgid.eq(getOrgId()));
			// Every where call is ANDed, so rows must match the period, type, stattype, owner and
			// organisation.
			objs = convertList(ReportResponseModel.DataObj.class, builder.list());
		}
		return objs;
	}
	
	
	
	public void deleteByType(int type) throws Exception{
		Logger.debug(TAG, "deleteByType:" + type);
		QueryBuilder<Report> builder = getDao().queryBuilder();
		// Deletes every row of that type regardless of owner or organisation, unlike the
		// owner-scoped read in loadReports.
		builder.where(ReportDao.Properties.Rpttype.eq(type));
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

}
