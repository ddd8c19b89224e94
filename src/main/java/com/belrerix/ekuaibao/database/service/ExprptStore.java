/*
 * Stores expense-report rows (Exprpt) through the BaseService DAO, and every query and delete is
 * scoped to the current getUserId and getOrgId. A single save fills in defaults: an empty id
 * becomes "0" and a missing cid is generated. It then stamps owner and org and marks the row as
 * the user's own (ismy "1"). saveAll parses each row's jsonData into a ReqExprpt and links its
 * consume details to the report. It then deletes local rows sharing an id or cid with the batch
 * and inserts the batch, all in one session transaction. Loads and deletes match Id together with
 * owner, org and ismy "1".
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.dao.ExprptDao;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

public class ExprptStore extends BaseService<Exprpt> {

    /**
     * Kept for EKuaiBaoApplication.generateId in save and for ConsumeOperator.fillConsumeFeeType
     * in saveAll.
     */
    private Context mContext;

    public ExprptStore(Context context) {
        super(context, Exprpt.class);
        this.mContext = context;
        TAG = getClass().getSimpleName();
    }

    @Override
    public long save(Exprpt obj) throws Exception {
        // "0" is the placeholder id; saveAll treats "0" like an empty id and never puts it in a
        // delete list.
        if (StringUtils2.isEmpty(obj.getId())) {
            obj.setId("0");
        }
        if (StringUtils2.isEmpty(obj.getCid())) {
            obj.setCid(EKuaiBaoApplication.generateId(mContext));
        }
        // Owner and org are overwritten whatever the caller set, so a saved row always belongs to
        // the current session's user and org.
        obj.setOwer_id(getUserId());
        obj.setOrgid(getOrgId());
        obj.setIsmy("1");
        return super.save(obj);
    }

    /**
     * 保存报销单列表
     */
    @Override
    public void saveAll(final List<Exprpt> list) throws Exception {
        Logger.debug(TAG, "saveLists-exprpts:" + list);
        // Parsing, the delete and the insert share one transaction, so a RuntimeException thrown
        // inside leaves the table as it was.
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                StringBuilder ids = new StringBuilder();
                StringBuilder cids = new StringBuilder();
                String userId = getUserId();
                String orgId = getOrgId();

                // A null or empty list returns before any delete is built, so nothing local is
                // removed.
                if (list == null || list.size() == 0) {
                    return;
                }

                for (Exprpt exprpt : list) {
                    String id;
                    String cid;
                    exprpt.setIsmy("1");
                    // The delete keys come from the parsed jsonData, not from the entity's own id
                    // and cid fields.
                    ReqExprpt reqExprpt = JSON.parseObject(exprpt.getJsonData(), ReqExprpt.class);
                    id = reqExprpt.getId();
                    cid = reqExprpt.getCid();
                    // Each key is wrapped in single quotes with inner quotes doubled and a
                    // trailing comma, e.g. id a'b appends 'a''b', to the list.
                    if (!StringUtils2.isEmpty(id) && !"0".equals(id)) {
                        ids.append("'" + id.replace("'", "''") + "',");
                    }
                    if (!StringUtils2.isEmpty(cid) && !"0".equals(cid)) {
                        cids.append("'" + cid.replace("'", "''") + "',");
                    }
                    JSONObject o2;
                    if (reqExprpt.getDetails() != null) {
                        List<ReqConsume> details = reqExprpt.getDetails();
                        // Index i pairs each typed detail with the same position in the raw
                        // "details" array, so setDetail receives that entry's original JSON text;
                        // the report's id, cid, owner and org are copied onto every detail.
                        for (int i = 0; i < details.size(); i++) {
                            ReqConsume detail = ConsumeOperator
                                    .fillConsumeFeeType(mContext, details.get(i));
                            detail.setExprptcid(cid);
                            detail.setExprptid(id);
                            detail.setOwer_id(userId);
                            detail.setOrgid(orgId);
                            o2 = JSON.parseObject(exprpt.getJsonData());
                            if (o2.getJSONArray("details") != null
                                    && o2.getJSONArray("details").get(i) != null) {
                                detail.setDetail(JSON.toJSONString(o2.getJSONArray(
                                        "details").get(i)));
                            }
                        }
                    }
                    exprpt.setOwer_id(userId);
                    exprpt.setOrgid(orgId);
                    // The parsed request object is attached to the entity before the batch insert
                    // below.
                    exprpt.setData(reqExprpt);
                }
                try {
                    // 先删除本地已有的同ID或同CID的报销单，再写入新数据
                    de.greenrobot.dao.query.QueryBuilder<Exprpt> deleteQb = getDao()
                            .queryBuilder();
                    // With both lists present, rows matching an id OR a cid from the batch are deleted.
                    if (!StringUtils2.isEmpty(ids.toString()) && !StringUtils2.isEmpty(cids.toString())) {
                        // substring drops the trailing comma, e.g. ids "'12','34'," yields the
                        // clause Id column in ('12','34').
                        deleteQb.whereOr(
                                new de.greenrobot.dao.query.WhereCondition.StringCondition(ExprptDao.Properties.Id.columnName + " in ("
                                        + ids.substring(0, ids.length() - 1) + ")"),
                                new de.greenrobot.dao.query.WhereCondition.StringCondition(ExprptDao.Properties.Cid.columnName + " in ("
                                        + cids.substring(0, cids.length() - 1) + ")")
                        );
                    } else if (!StringUtils2.isEmpty(ids.toString())) {
                        deleteQb.where(new de.greenrobot.dao.query.WhereCondition.StringCondition(ExprptDao.Properties.Id.columnName + " in ("
                                + ids.substring(0, ids.length() - 1) + ")"));
                    } else if (!StringUtils2.isEmpty(cids.toString())) {
                        deleteQb.where(new de.greenrobot.dao.query.WhereCondition.StringCondition(ExprptDao.Properties.Cid.columnName + " in ("
                                + cids.substring(0, cids.length() - 1) + ")"));
                    }
                    // This only runs when an id or cid was collected, and then it is limited to
                    // this user and org.
                    if (ids.length() > 0 || cids.length() > 0) {
                        // greenDAO ANDs where conditions, so with both lists the delete becomes
                        // (id in ... OR cid in ...) AND owner AND org.
                        deleteQb.where(ExprptDao.Properties.OwerId.eq(getUserId()),
                                new de.greenrobot.dao.query.WhereCondition[]{ExprptDao.Properties.OrgId.eq(getOrgId())}).buildDelete().executeDeleteWithoutDetachingEntities();
                    }

                    // Exceptions are logged and rethrown, so a failed delete or insert rolls back
                    // the transaction and reaches the caller.
                    getDao().insertOrReplaceInTx(list);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 根据ID加载报销单
     */
    public Exprpt loadById(String cid) throws Exception {
        // Only null is short-circuited; an empty string still runs the query.
        if (cid == null) {
            return null;
        }
        // The argument is compared with the Id column, not Cid; unique() returns null when no row
        // matches and throws if more than one does.
        de.greenrobot.dao.query.QueryBuilder<Exprpt> where = getDao()
                .queryBuilder();
        where.where(ExprptDao.Properties.Id.eq(cid),
                new de.greenrobot.dao.query.WhereCondition[]{ExprptDao.Properties.OwerId.eq(getUserId()),
                ExprptDao.Properties.OrgId.eq(getOrgId()),
                ExprptDao.Properties.Ismy.eq("1")});
        return where.unique();
    }

    /**
     * 根据ID删除报销单
     */
    public void deleteById(long ekbid) throws Exception {
        // The long argument is matched against Id, and only rows flagged ismy "1" for this org and
        // owner are removed.
        de.greenrobot.dao.query.QueryBuilder<Exprpt> where = getDao()
                .queryBuilder();
        where.where(ExprptDao.Properties.Id.eq(ekbid),
                new de.greenrobot.dao.query.WhereCondition[]{ExprptDao.Properties.OrgId.eq(getOrgId()),
                ExprptDao.Properties.OwerId.eq(getUserId()),
                ExprptDao.Properties.Ismy.eq("1")});
        where.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除报销单
     */
    public void deleteByUser() throws Exception {
        // Removes all own reports of this user in this org; rows with any other ismy value remain.
        Logger.debug(TAG, "deleteByUser");
        de.greenrobot.dao.query.QueryBuilder<Exprpt> where = getDao()
                .queryBuilder();
        where.where(ExprptDao.Properties.OrgId.eq(getOrgId()),
                new de.greenrobot.dao.query.WhereCondition[]{ExprptDao.Properties.OwerId.eq(getUserId()),
                ExprptDao.Properties.Ismy.eq("1")});
        where.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据ID加载报销单
     */
    public Exprpt loadByIdAsEntity(String ekbid) throws Exception {
        de.greenrobot.dao.query.QueryBuilder<Exprpt> where = getDao()
                .queryBuilder();
        where.where(ExprptDao.Properties.Id.eq(ekbid),
                new de.greenrobot.dao.query.WhereCondition[]{ExprptDao.Properties.OwerId.eq(getUserId()),
                ExprptDao.Properties.OrgId.eq(getOrgId()),
                ExprptDao.Properties.Ismy.eq("1")});
        // Same filter as loadById but without the null guard; the matched row, or null, goes
        // through convert before it is returned.
        return convert(Exprpt.class, where.unique());
    }
}
