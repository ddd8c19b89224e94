/*
 * Local record of one loan bill: ids, approver fields, status, org and user, with the whole bill
 * as JSON in jsonData. setData fills id, orgid, userid and jsonData from a ReqLoan; it rewrites
 * the JSON so attachments appear in request form, and it leaves status, apprid and apprsug
 * untouched. pushData sends jsonData unchanged together with apprid and status to saveLoanBill.
 * The updateData overloads map an action code to the approve, pay or delete request and return -1
 * for codes they do not handle. getSysts always returns null, so this type carries no timestamp.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.IEKuaibaoModel;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

public class Loan extends IEKuaibaoModel {
    /**
     * Same codes and values as the action constants of Exprpt.
     */
    public static final int ACTION_DELETE = 0;
    public static final int ACTION_APPROVE = 1;
    public static final int ACTION_INPAY = 2;
    public static final int ACTION_PAY = 3;

    public static final String STATUS_100 = "100";
    public static final String STATUS_200 = "200";
    public static final String STATUS_210 = "210";
    public static final String STATUS_300 = "300";
    public static final String STATUS_310 = "310";
    public static final String STATUS_320 = "320";
    public static final String STATUS_330 = "330";
    public static final String STATUS_350 = "350";
    public static final String STATUS_366 = "366";
    public static final String STATUS_399 = "399";
    public static final String STATUS_400 = "400";
    /**
     * Local row key, kept apart from id, which the request calls use; apprid, apprsug and action
     * are not among the constructor arguments.
     */
    private Long _id;
    private String id;
    private String apprid;
    private String apprsug;
    private String status;
    private String ismy;
    private String orgid;
    private String userid;
    private String jsonData;
    private String ower_id;
    private String action;

    public static final String ISMY_TRUE = "1";
    public static final String ISMY_FALSE = "0";

    public Loan() {
    }

    public Loan(Long key) {
        this._id = key;
    }

    /**
     * Unlike Exprpt, there is no cid or systs argument; the remaining values follow the same
     * order: key, id, ower_id, orgid, userid, status, ismy, jsonData.
     */
    public Loan(final Long _id, final String id, final String ower_id, final String orgid, final String userid,
                final String status, final String ismy, final String jsonData) {
        this._id = _id;
        this.id = id;
        this.ower_id = ower_id;
        this.orgid = orgid;
        this.userid = userid;
        this.status = status;
        this.ismy = ismy;
        this.jsonData = jsonData;
    }

    @JSONField(name = "_id")
    public Long get_id() {
        return this._id;
    }

    @JSONField(name = "_id")
    public void set_id(final Long _id) {
        this._id = _id;
    }

    public String getOrgid() {
        return this.orgid;
    }

    public void setOrgid(final String orgid) {
        this.orgid = orgid;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(final String userid) {
        this.userid = userid;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getIsmy() {
        return this.ismy;
    }

    public void setIsmy(final String ismy) {
        this.ismy = ismy;
    }

    public String getJsonData() {
        return this.jsonData;
    }

    public void setJsonData(final String jsonData) {
        this.jsonData = jsonData;
    }

    public String getApprsug() {
        return this.apprsug;
    }

    public void setApprsug(final String apprsug) {
        this.apprsug = apprsug;
    }

    public String getApprid() {
        return this.apprid;
    }

    public void setApprid(final String apprid) {
        this.apprid = apprid;
    }

    public String getOwer_id() {
        return this.ower_id;
    }

    public void setOwer_id(final String ower_id) {
        this.ower_id = ower_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setData(ReqLoan data) {
        // An empty or "0" docdate becomes the current epoch milliseconds as a string, written into
        // the passed ReqLoan before it is serialized below.
        if (StringUtils2.isEmpty(data.getDocdate()) || data.getDocdate().equals("0")) {
            data.setDocdate(System.currentTimeMillis()+"");
        }

        // A non-empty incoming id replaces the current one; an empty one keeps it, and the same
        // rule applies to orgid and userid below.
        this.id = StringUtils2.isNotEmpty(data.getId()) ? data.getId() : this.id;

        // Serializes and reparses the request so it can be edited as a map: "attachments" takes
        // the attachment request list, and the three list fields are removed so jsonData keeps
        // only that request form.
        JSONObject object = JSON.parseObject(JSON.toJSONString(data));
        object.put("attachments", data.getAttachmentRequestList());
        object.remove("attachmentList");
        object.remove("imgList");
        object.remove("attachmentRequestList");
        String aString = object.toJSONString();
        this.jsonData = aString;

        this.orgid = StringUtils2.isNotEmpty(data.getOrgid()) ? data.getOrgid() : this.orgid;
        this.userid = StringUtils2.isNotEmpty(data.getUserid()) ? data.getUserid() : this.userid;
    }

    /**
     * jsonData is sent as stored, with no reshaping and a 0L timestamp, so setData or setJsonData
     * must run first; a null jsonData is passed through as null.
     */
    public int pushData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback) {
        return request.saveLoanBill(requestCallback, this.orgid, this.userid, 0L, this.jsonData, this.apprid, this.status);
    }

    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback, int action) {
        // ACTION_INPAY sends approveLoanSimple and ACTION_DELETE sends deleteLoan with only the
        // id; any other code returns -1 with no request.
        if (ACTION_INPAY == action) {
            return request.approveLoanSimple(requestCallback, this.id, this.status, this.apprid, this.apprsug);
        } else if (ACTION_DELETE == action) {
            return request.deleteLoan(requestCallback, this.id);
        }
        return -1;
    }

    /**
     * Issues no request and always returns 0.
     */
    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback, int action, String extraFiled, String... extraData) {
        return 0;
    }

    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback, int action, String comment,
                          List<Img> imgs, String... extraboolean) {
        // ACTION_APPROVE passes the comment and images, ACTION_PAY passes the comment but not the
        // images, and ACTION_DELETE ignores both; ACTION_INPAY returns -1 in this overload.
        if (ACTION_APPROVE == action) {
            return request.approveLoanWithImgs(requestCallback, this.id, this.status, this.apprid, this.apprsug, comment, imgs, extraboolean);
        } else if (ACTION_PAY == action) {
            return request.approveLoanPay(requestCallback, this.id, this.status, this.apprid, this.apprsug, comment, extraboolean);
        }
        else if (ACTION_DELETE== action) {
            return request.deleteLoan(requestCallback, this.id);
        }
        return -1;
    }

    @Override
    public Long getSysts() {
        return null;
    }

}
