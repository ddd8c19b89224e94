/*
 * Holds a list of Info records, each a flat set of nine String fields, returned by getObject with
 * a narrowed list type. Completeness is inherited from SampleResponseModel as true, and the list
 * is never inspected.
 */
package com.belrerix.ekuaibao.json.response;

import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

public class RemindPrintExprptListResponseModel extends SampleResponseModel {

    private List<Info> object;

    @Override
    public List<Info> getObject() {
        return object;
    }

    public void setObject(List<Info> object) {
        this.object = object;
    }


    /**
     * Static, so Info objects can be created without an enclosing response. It implements
     * IBaseModel, so they can be handled wherever that interface is expected.
     */
    public static class Info implements IBaseModel {
        private String appruser;
        private String apprid;
        private String created;
        private String expid;
        private String id;
        /**
         * Held as a String rather than a boolean, so callers compare its text instead of testing
         * it directly.
         */
        private String isdelete;
        private String orgid;
        private String updated;
        /**
         * Every field, ids included, stays null until its setter runs; the class sets no defaults
         * and validates nothing.
         */
        private String userid;

        public String getAppruser() {
            return appruser;
        }

        public void setAppruser(String appruser) {
            this.appruser = appruser;
        }

        public String getApprid() {
            return apprid;
        }

        public void setApprid(String apprid) {
            this.apprid = apprid;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getExpid() {
            return expid;
        }

        public void setExpid(String expid) {
            this.expid = expid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsdelete() {
            return isdelete;
        }

        public void setIsdelete(String isdelete) {
            this.isdelete = isdelete;
        }

        public String getOrgid() {
            return orgid;
        }

        public void setOrgid(String orgid) {
            this.orgid = orgid;
        }

        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
