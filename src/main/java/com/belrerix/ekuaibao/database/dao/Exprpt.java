/*
 * Local record of one expense report: a few indexed fields (row key, ids, status, timestamp, org
 * and user) plus the whole report as a JSON string in jsonData. setData fills these from a
 * ReqExprpt, keeping current values where the incoming ones are empty, and serializes the request
 * into jsonData. pushData and pushDataExprpt send jsonData to saveExprpt after transform reshapes
 * it, and differ only in the boolean they pass. The updateData overloads map an action code to the
 * approve, delete or pay request, and return -1 for codes they do not handle. writtenoff,
 * nowapprid, lastapprsug, withDetails and isSureInv are not filled by setData or by the
 * constructors, so callers set them before pushing or updating.
 */
package com.belrerix.ekuaibao.database.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.IEKuaibaoModel;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.log.Logger;

import java.util.List;

/**
 * 业务数据
 * @see {@link IEKuaibaoModel}
 */
public class Exprpt extends IEKuaibaoModel {

    /** 删除 */
    public final static int ACTION_DELETE = 0;
    /** 审核  */
    public final static int ACTION_APPROVE = 1;
    /** 内部打款  */
    public final static int ACTION_INPAY = 2;
    /**付款*/
    public final static int ACTION_PAY = 3;

    /**
     * Values stored in ismy; they are compared as strings, not as numbers.
     */
    public static final String ISMY_TRUE = "1";
    public static final String ISMY_FALSE = "0";

    /**
     * Status codes are kept as strings, so comparisons must use equals on the text, such as "300",
     * rather than on numbers.
     */
    public static final String STATUS_100 = "100";//未提交
    public static final String STATUS_200 = "200";//申请中 审批中
    public static final String STATUS_210 = "210";//退回中
    public static final String STATUS_300 = "300";//审批通过
    public static final String STATUS_310 = "310";//付款中        （出纳审核）
    public static final String STATUS_320 = "320";//过账中
    public static final String STATUS_340 = "340"; //收款
    public static final String STATUS_350 = "350";//已付款       （出纳付款）
    public static final String STATUS_366 = "366";//已关闭
    public static final String STATUS_399 = "399";//已退回
    public static final String STATUS_400 = "400";//已完成
    public static final String STATUS_410 = "410"; //核销中
    public static final String STATUS_450 = "450";//收款中
    public static final String STATUS_500 = "500";
    public static final String STATUS_610 = "610";//打款中


    /**
     * Local row key; ExprptDao writes the new SQLite row id back here after insert, while id is
     * the value passed to the approve and delete requests.
     */
    private Long _id;
    private String cid;
    private String id;
    private String writtenoff;//是否核销
    private String nowapprid;//当前审批人
    private String lastapprsug;//上个审批人的审批意见
    private String withDetails;//打款精确到明细
    /**
     * Starts at 0L so a new object reports a non-null timestamp; setData keeps the current value
     * whenever the incoming systs is 0.
     */
    private Long systs = 0L;// 时间戳
    private String status;// 状态
    private String ismy;//是否是自己的
    private String exptype;
    private String orgid;//公司id
    private String userid;//提交人id
    private String jsonData;//json数据
    private String ower_id;//OwnershipId
    private String isSureInv;

    public Exprpt() {    }

    public String getIsSureInv() {
        return isSureInv;
    }

    public void setIsSureInv(String isSureInv) {
        this.isSureInv = isSureInv;
    }

    public String getWrittenoff() {
        return writtenoff;
    }

    public void setWrittenoff(String writtenoff) {
        this.writtenoff = writtenoff;
    }

    public void setSysts(Long systs) {
        this.systs = systs;
    }

    @Override
    public Long getSysts() {
        return systs;
    }

    public Exprpt(Long key) {
        this._id = key;
    }

    /**
     * Arguments follow the column order that ExprptDao.readEntity reads; the fields not stored in
     * the table stay null.
     */
    public Exprpt(Long _id, String cid, String id, Long systs, String ower_id,
                  String orgid, String userid, String status, String ismy,
                  String jsonData) {
        this._id = _id;
        this.cid = cid;
        this.id = id;
        this.ower_id = ower_id;
        this.orgid = orgid;
        this.userid = userid;
        this.systs = systs;
        this.status = status;
        this.ismy = ismy;
        this.jsonData = jsonData;
    }

    /**
     * Pins the JSON key to "_id" for both reading and writing, matching the setter below.
     */
    @JSONField(name="_id")
    public Long get_id() {
        return _id;
    }

    @JSONField(name="_id")
    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsmy() {
        return ismy;
    }

    public void setIsmy(String ismy) {
        this.ismy = ismy;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getNowapprid() {
        return nowapprid;
    }

    public void setNowapprid(String nowapprid) {
        this.nowapprid = nowapprid;
    }

    public String getLastapprsug() {
        return lastapprsug;
    }

    public void setLastapprsug(String lastapprsug) {
        this.lastapprsug = lastapprsug;
    }

    public String getWithDetails() {
        return withDetails;
    }

    public void setWithDetails(String withDetails) {
        this.withDetails = withDetails;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }

    /**
     * Sends transform(jsonData) with a 0L timestamp and the flag false; if transform fails, an
     * empty string is sent as the body.
     */
    public int pushData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback) {
        return request.saveExprpt(requestCallback,
                orgid, userid, 0L,transform(jsonData),withDetails,false,writtenoff);
    }

    /**
     * Same as pushData except that it passes true for the boolean flag of saveExprpt.
     */
    public int pushDataExprpt(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback) {
        return request.saveExprpt(requestCallback,
                orgid, userid, 0L,transform(jsonData),withDetails,true,writtenoff);
    }


    /**
     * 保存至servie前按照标准格式进行转换，失败时返回空字符串
     */
    private String transform(String json) {
        // The result stays "" unless the whole rewrite finishes; any exception, including a null
        // jsonData or a report without a "details" array, is logged and yields "".
        String temp = "";
        try {
            JSONObject object = JSON.parseObject(json);
            //剔除保存servie时不需要的字段
            object.remove("aasUserBanks");
            object.remove("ekbExprptb2");
            object.remove("ekbExprptbs");
            object.remove("user");
            JSONArray array = object.getJSONArray("details");
            for (Object item : array) {
                // Each element of details is taken to be a JSON object; any other element type
                // throws and sends control to the catch.
                JSONObject temp_object = (JSONObject) item;
                temp_object.remove("ekbFeeType");
                temp_object.remove("detail");
                //按照servie格式合并attachments与imgs
                ReqConsume reqConsume = JSON.parseObject(temp_object.toJSONString(), ReqConsume.class);
                temp_object.put("attachments", reqConsume.getAttmentListReq());
                temp_object.put("imgs", reqConsume.getImgs(null, false));
                temp_object.remove("attmentListReq");

            }
            // Serializes the pruned object back to JSON text only after every detail has been
            // rewritten.
            temp = object.toString();
        } catch (Exception e) {
            Logger.warn("Exprpt-transform", "格式变换失败", e);
        }
        return temp;
    }

    public void setData(ReqExprpt data) {
        // An empty or "0" docdate is replaced with the current epoch milliseconds as a string,
        // before serialization, so jsonData carries the filled date; the passed ReqExprpt is
        // changed as well.
        if (StringUtils2.isEmpty(data.getDocdate()) || data.getDocdate().equals("0")) {
            data.setDocdate(System.currentTimeMillis()+"");
        }

        // Merge rule: a non-empty incoming value wins, otherwise the current one stays; for
        // example, an incoming empty id keeps the stored id. cid is the opposite, because an
        // existing cid is kept and data.getCid() is used only when cid is empty.
        id = StringUtils2.isNotEmpty(data.getId()) ? data.getId() : id;
        status = StringUtils2.isNotEmpty(data.getStatus()) ? data.getStatus() : status;
        systs = data.getSysts()!=0L ? data.getSysts() : systs;
        cid = StringUtils2.isNotEmpty(cid) ? cid : data.getCid();
        // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead of
        // "$ref" references, so the stored JSON holds plain values.
        jsonData = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
        orgid = StringUtils2.isNotEmpty(data.getOrgid()) ? data.getOrgid() : orgid;
        userid = StringUtils2.isNotEmpty(data.getUserid()) ? data.getUserid() : userid;
    }

    /**
     * This overload handles only ACTION_INPAY, sending approveExprpt with an empty string in the
     * fourth position; any other code returns -1 without a request.
     */
    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback, int action) {
        if (ACTION_INPAY == action) {
            return request.approveExprpt(requestCallback, id, status, "", nowapprid, lastapprsug, isSureInv);
        }

        return -1;
    }

    /**
     * Issues no request and always returns 0.
     */
    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback, int action, String extraFiled, String... extraData) {
        return 0;
    }



    /**
     * ACTION_APPROVE goes to approveLoanWithPay, ACTION_DELETE to deleteExprpt with the comment as
     * its only extra, and ACTION_PAY to approveExprptWithPay; ACTION_INPAY is not handled here and
     * returns -1.
     */
    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> requestCallback, int action, String comment,
                          List<Img> imgs, String... extraboolean) {
        if (ACTION_APPROVE == action) {
            return request.approveLoanWithPay(requestCallback, id, status, "", nowapprid, lastapprsug, comment, imgs,isSureInv, extraboolean);

        } else if (ACTION_DELETE == action) {
            return request.deleteExprpt(requestCallback, id, comment);


        }else if (ACTION_PAY ==action){
            return request.approveExprptWithPay(requestCallback, id, status, "", nowapprid, lastapprsug, comment, imgs,isSureInv, extraboolean);
        }
        return -1;
    }

}
