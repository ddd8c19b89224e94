/*
 * Holds a command string and a list of DataObj report rows, and extends BaseResponseModel
 * directly. It reports itself complete without checking either field. Both fields start non-null,
 * so a fresh instance yields an empty string and an empty list until the setters replace them.
 * ReportPersonResponseModel extends this class without adding members, so it shares these fields
 * and this behaviour. Each DataObj is a flat row of String fields, four double amounts and a boxed
 * Long systs.
 */
package com.belrerix.ekuaibao.json.response;

import com.draralia.interfaces.model.IBaseModel;

import java.util.ArrayList;
import java.util.List;

public class ReportResponseModel extends BaseResponseModel {

    /**
     * Starts as an empty string, not null. Nothing in setCmd stops a null from replacing it.
     */
    private String cmd = "";
    /**
     * Starts as an empty ArrayList, so getData() can be iterated on a fresh instance. setData
     * stores the caller's own list, so later changes to that list show up here, and a null
     * argument is kept as null.
     */
    private List<ReportResponseModel.DataObj> data = new ArrayList<ReportResponseModel.DataObj>();

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public List<ReportResponseModel.DataObj> getData() {
        return data;
    }

    public void setData(List<ReportResponseModel.DataObj> data) {
        this.data = data;
    }

    /**
     * Always true, even when data is empty or null.
     */
    @Override
    public boolean checkDataComplete() {
        return true;
    }

    /**
     * Static and implementing IBaseModel, so rows can be built on their own and passed wherever
     * that interface is expected.
     */
    public static class DataObj implements IBaseModel {

        private String id;
        private String orgid;
        private String userid;
        private String rpttype;
        private String stattype;
        /**
         * The year and period values are Strings, so sorting or comparing them goes by text, not
         * number: "10" sorts before "9".
         */
        private String iyear;
        private String iperiod;
        private String cperiod;
        private String istatperiodunit;
        private String istatdim;
        private String deptname;
        private String feetype;
        private String feetypename;
        private String edate;

        private String sdate;
        private String username;
        /**
         * The 0.00D initialisers equal Java's default for double, so an amount that is never set
         * reads as 0.0 and cannot be told apart from a real zero.
         */
        private double iamt1 = 0.00D;
        private double iamt2 = 0.00D;
        private double iamt3 = 0.00D;
        private double iamt4 = 0.00D;

        /**
         * A boxed Long rather than a long, so it is null when never set, unlike the double
         * amounts. Unboxing it into a long in that case throws NullPointerException.
         */
        private Long systs;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrgid() {
            return orgid;
        }

        public void setOrgid(String orgid) {
            this.orgid = orgid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getRpttype() {
            return rpttype;
        }

        public void setRpttype(String rpttype) {
            this.rpttype = rpttype;
        }

        public String getStattype() {
            return stattype;
        }

        public void setStattype(String stattype) {
            this.stattype = stattype;
        }

        public String getIyear() {
            return iyear;
        }

        public void setIyear(String iyear) {
            this.iyear = iyear;
        }

        public String getIperiod() {
            return iperiod;
        }

        public void setIperiod(String iperiod) {
            this.iperiod = iperiod;
        }

        public String getCperiod() {
            return cperiod;
        }

        public void setCperiod(String cperiod) {
            this.cperiod = cperiod;
        }

        public String getIstatperiodunit() {
            return istatperiodunit;
        }

        public void setIstatperiodunit(String istatperiodunit) {
            this.istatperiodunit = istatperiodunit;
        }

        public String getIstatdim() {
            return istatdim;
        }

        public void setIstatdim(String istatdim) {
            this.istatdim = istatdim;
        }

        public String getDeptname() {
            return deptname;
        }

        public void setDeptname(String deptname) {
            this.deptname = deptname;
        }

        public String getFeetype() {
            return feetype;
        }

        public void setFeetype(String feetype) {
            this.feetype = feetype;
        }

        public String getFeetypename() {
            return feetypename;
        }

        public void setFeetypename(String feetypename) {
            this.feetypename = feetypename;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public double getIamt1() {
            return iamt1;
        }

        public void setIamt1(double iamt1) {
            this.iamt1 = iamt1;
        }

        public double getIamt2() {
            return iamt2;
        }

        public void setIamt2(double iamt2) {
            this.iamt2 = iamt2;
        }

        public double getIamt3() {
            return iamt3;
        }

        public void setIamt3(double iamt3) {
            this.iamt3 = iamt3;
        }

        public double getIamt4() {
            return iamt4;
        }

        public void setIamt4(double iamt4) {
            this.iamt4 = iamt4;
        }

        public String getSdate() {
            return sdate;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }

        public String getEdate() {
            return edate;
        }

        public void setEdate(String edate) {
            this.edate = edate;
        }

        public Long getSysts() {
            return systs;
        }

        public void setSysts(Long systs) {
            this.systs = systs;
        }
    }
}
