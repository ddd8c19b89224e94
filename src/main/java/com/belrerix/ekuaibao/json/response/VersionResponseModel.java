/*
 * Models a version reply whose object is a DataObj holding eleven string fields. These have the
 * same names as the fields of VersionResponseDialogModel.DataObj, but the two are separate types,
 * so values do not move between them without copying each field. checkDataComplete always reports
 * true, and no field is parsed or validated here.
 */
package com.belrerix.ekuaibao.json.response;

import com.draralia.interfaces.model.IBaseModel;

public class VersionResponseModel extends BaseResponseModel {

    /**
     * Null until setObject runs. getObject returns it as a DataObj, so callers need no cast.
     */
    private DataObj object;

    @Override
    public DataObj getObject() {
        return object;
    }

    public void setObject(DataObj object) {
        this.object = object;
    }

    /**
     * Ignores object entirely, so the completeness check never fails for this reply, even when it
     * has no data.
     */
    @Override
    public boolean checkDataComplete() {
        return true;
    }


    /**
     * A static nested class implementing IBaseModel, so it can be built on its own without an
     * enclosing VersionResponseModel.
     */
    public static class DataObj implements IBaseModel {

        private String id;
        private String appid;
        private String appname;
        private String versionname;
        private String platformid;
        private String content;
        /**
         * The package address is kept as given, and nothing here checks its form.
         */
        private String packageurl;
        /**
         * A flag held as text, so callers decide how to read its value.
         */
        private String isforce;
        private String ditchid;
        private String systs;
        /**
         * Stored as text like versionname, so any numeric comparison of the two needs parsing by
         * the caller.
         */
        private String minversion;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }


        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getVersionname() {
            return versionname;
        }

        public void setVersionname(String versionname) {
            this.versionname = versionname;
        }


        public String getPlatformid() {
            return platformid;
        }

        public void setPlatformid(String platformid) {
            this.platformid = platformid;
        }


        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public String getPackageurl() {
            return packageurl;
        }

        public void setPackageurl(String packageurl) {
            this.packageurl = packageurl;
        }


        public String getIsforce() {
            return isforce;
        }

        public void setIsforce(String isforce) {
            this.isforce = isforce;
        }


        public String getDitchid() {
            return ditchid;
        }

        public void setDitchid(String ditchid) {
            this.ditchid = ditchid;
        }


        public String getSysts() {
            return systs;
        }

        public void setSysts(String systs) {
            this.systs = systs;
        }


        public String getMinversion() {
            return minversion;
        }

        public void setMinversion(String minversion) {
            this.minversion = minversion;
        }

    }
}
