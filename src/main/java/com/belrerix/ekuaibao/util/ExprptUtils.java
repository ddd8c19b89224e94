/*
 * Builds and edits expense report requests: it parses a stored report's JSON into a ReqExprpt,
 * merges ReqConsume details into its list, and keeps the working report on the
 * EKuaiBaoApplication. New details always go to the front of the list. A detail without extend
 * data takes a clone of the current first detail's extend.
 */
package com.belrerix.ekuaibao.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;

import java.util.ArrayList;
import java.util.List;

public class ExprptUtils {

    public static ReqExprpt parseExprpt(Context context, Exprpt exprpt){
        if (exprpt==null){
            return null;
        }
        // Parses with fastjson from the stored JSON string; a null exprpt gives null.
        return JSON.parseObject(exprpt.getJsonData(), ReqExprpt.class);
    }


    public static void addDetails(ReqExprpt mReqExprpt, List<ReqConsume> details){
        if (mReqExprpt==null ||details==null){
            return;
        }

        if (mReqExprpt.getDetails()==null){
            mReqExprpt.setDetails(new ArrayList<ReqConsume>());
        }
        //没有扩展信息的费用默认携带第一条费用的扩展信息
        for (ReqConsume detail : details) {
            if (detail != null) {
                // The first element changes as details are inserted, so for details [a, b] added
                // onto [x], a copies x's extend and b copies a's, leaving [b, a, x].
                if (mReqExprpt.getDetails()!=null&& mReqExprpt.getDetails().size()>0&&(detail.getExtend()==null||detail.getExtend().size()==0)){
                    ReqConsume reqConsume = mReqExprpt.getDetails().get(0);
                    if (reqConsume.getExtend()!=null)
                        detail.setExtend((JSONObject)reqConsume.getExtend().clone());
                }
                mReqExprpt.getDetails().add(0, detail);

            }
        }
    }



    /**
     * 将expense添加到报销单中或者将已经存在的expense更新
     */
    public static void addOrReplaceDetail(ReqExprpt mReqExprpt, ReqConsume detail){
        if (mReqExprpt==null||detail==null){
            return;
        }

        if (mReqExprpt.getDetails() != null && detail != null) {
            for (int i = 0; i < mReqExprpt.getDetails().size(); i++) {
                ReqConsume item = mReqExprpt.getDetails().get(i);

                // Matches by id or by cid, and each side must be non-empty and not "0". Example:
                // item id "0", cid "c7" and detail id "0", cid "c7" match by cid, so the detail
                // replaces the item at the same index and no extend is copied.
                if ((StringUtils2.isNotEmpty(item.getId()) && !item.getId().equals("0")
                        && StringUtils2.isNotEmpty(detail.getId()) && !detail.getId().equals("0")
                        && item.getId().equals(detail.getId()))
                        || (StringUtils2.isNotEmpty(item.getCid()) && !item.getCid().equals("0")
                        && StringUtils2.isNotEmpty(detail.getCid()) && !detail.getCid().equals("0")
                        && item.getCid().equals(detail.getCid()))) {
                    mReqExprpt.getDetails().set(i, detail);
                    return;
                }
            }
        }

        //没有扩展信息的费用默认携带第一条费用的扩展信息
        if (mReqExprpt.getDetails()!=null&& mReqExprpt.getDetails().size()>0&&(detail.getExtend()==null||detail.getExtend().size()==0)){
            ReqConsume reqConsume = mReqExprpt.getDetails().get(0);
            if (reqConsume.getExtend()!=null)
                detail.setExtend((JSONObject) reqConsume.getExtend().clone());
        }

        if (mReqExprpt.getDetails()==null){
            mReqExprpt.setDetails(new ArrayList<ReqConsume>());
        }
        mReqExprpt.getDetails().add(0, detail);
    }

    /**
     * Saving and reading both go through ReqExprpt.clone(); the application object must be an
     * EKuaiBaoApplication.
     */
    public static void saveExprpt(Context context,ReqExprpt mExprpt) {
        if (mExprpt==null|| context==null|| context.getApplicationContext()==null){
            return;
        }
        ((EKuaiBaoApplication)context.getApplicationContext()).setExprptRequest(mExprpt.clone());
    }

    public static ReqExprpt getExprpt(Context context) {
        // Returns null for a null Context or when no report is stored.
        return context==null|| context.getApplicationContext()==null||((EKuaiBaoApplication)context.getApplicationContext()).getExprptRequest()==null?null:((EKuaiBaoApplication)context.getApplicationContext()).getExprptRequest().clone();
    }

    public static void clearExprpt(Context context) {
        // Sets the stored report to null, so getExprpt returns null afterwards.
        if ( context==null|| context.getApplicationContext()==null){
            return;
        }
        ((EKuaiBaoApplication)context.getApplicationContext()).setExprptRequest((ReqExprpt) null);
    }
}
