/*
 * Stores expense records for the signed-in user and organization, and reads them back as lists,
 * per-fee-type money totals, timestamp ranges and parsed JSON requests. Every query is scoped by
 * getUserId() and, in all of them except loadByDbid, by getOrgId(), both taken from BaseService.
 * Writes fill in missing id and cid values before rows are saved. loadMoneyGroups chains
 * loadConsumes, loadConsumesByCode and the two private summarizers to build one summary row per
 * group.
 */
package com.belrerix.ekuaibao.database.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.Consume;
import com.belrerix.ekuaibao.database.dao.ConsumeDao;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Exprptb;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ConsumeManager extends BaseService<Consume> {

    /**
     * Kept so that EKuaiBaoApplication.generateId can be called when a record arrives without a
     * cid.
     */
    private Context context;

    public ConsumeManager(Context context) {
        super(context, Consume.class);
        this.context = context;
        TAG = getClass().getSimpleName();
    }

    /**
     * Saves a single record: a blank id becomes "0", a blank cid gets a generated id, and the
     * owner becomes the current user. Unlike saveAll, this method does not set orgid, so the
     * entity keeps whatever value it already has.
     */
    public long insert(Consume entity) throws Exception {

        if (StringUtils2.isEmpty(entity.getId())) {
            entity.setId("0");
        }

        if (StringUtils2.isEmpty(entity.getCid())) {
            entity.setCid(EKuaiBaoApplication.generateId(context));
        }

        entity.setOwer_id(getUserId());
        return super.save(entity);
    }

    @Override
    public void saveAll(final List<Consume> consumeList) throws Exception {
        // The whole batch runs in one session transaction. Any exception is logged and swallowed
        // inside the Runnable, so the caller never sees a failure from this method.
        getDao().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty list writes nothing.
                    if (consumeList != null && consumeList.size() > 0) {

                        for (Consume item : consumeList) {
                            if (StringUtils2.isEmpty(item.getId())) {
                                item.setId("0");
                            }

                            if (StringUtils2.isEmpty(item.getCid())) {
                                item.setCid(EKuaiBaoApplication.generateId(context));
                            }

                            // A missing status is stored as "" rather than null.
                            if (StringUtils2.isEmpty(item.getStatus())) {
                                item.setStatus("");
                            }

                            item.setOwer_id(getUserId());
                            item.setOrgid(getOrgId());
                        }
                        // Rows whose key already exists are replaced, so saving the same records
                        // again overwrites them instead of failing.
                        getDao().insertOrReplaceInTx(consumeList);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        });
    }


    /**
     * 根据临时数据ID查询该消费记录的json对象
     */
    public ReqConsume loadByDbid(long dbId) throws Exception {
        QueryBuilder<Consume> qb = getDao().queryBuilder();
        qb.where(ConsumeDao.Properties.Dbid.eq(dbId),
                ConsumeDao.Properties.Ower_id.eq(getUserId()));

        // greenDAO's unique() throws if more than one row matches. The stored JSON text is then
        // parsed into a ReqConsume.
        return JSON.parseObject(qb.unique().getJosnData(), ReqConsume.class);
    }

    /**
     * 按费用类型分组加载消费记录，首项为全部消费记录的汇总
     */
    public List<Exprptb> loadMoneyGroups() throws Exception {
        Logger.debug(TAG, "loadMoneyGroupByFeetype");
        List<Exprptb> exprptbs = new ArrayList<Exprptb>();
        // An empty exprptid means no report filter, so this loads every visible record of the user
        // and organization.
        List<Consume> consumes = loadConsumes("");

        // The first entry always summarizes all records with a null fee type, even when the count
        // is zero.
        exprptbs.add(summarize("", null, consumes));//总为0时,也会显示
        List<EkbFeeType> mEkbFeeTypes = FeeTypeOperator.loadFeeTypeList(context, "0");
        for (int i = 0; i < mEkbFeeTypes.size(); i++) {
            consumes = loadConsumesByCode(mEkbFeeTypes.get(i).getCode());
            // A fee type only gets an entry if it has at least one record, so the list may hold
            // only the overall total.
            if (consumes.size() > 0) {
                exprptbs.add(summarizeWithFeeType("", mEkbFeeTypes.get(i).getCode(), consumes, mEkbFeeTypes.get(i)));
            }
        }


        return exprptbs;
    }

    /**
     * Adds up actlamount over the list and counts the rows. For example, amounts "12.5", "" and
     * "7.5" give money 20.0 and count "3". A blank amount counts as 0, while a non-numeric amount
     * makes Double.valueOf throw. The total is stored in both docamt and actamt.
     */
    private Exprptb summarize(String exprptid, String feetype, List<Consume> consumes) {
        Logger.debug(TAG, "sumConsume-exprptid:" + exprptid + ",feetype:" + feetype + ",list:" + consumes);

        Exprptb object = new Exprptb();
        int count = 0;
        double money = 0;

        for (Consume item : consumes) {
            money += (StringUtils2.isEmpty(item.getActlamount()) ? 0 : Double.valueOf(item.getActlamount()));
            count++;
        }
        object.setFeetype(feetype);

        object.setCount(String.valueOf(count));
        object.setDocamt(StringUtils2.formatAmount(money));
        object.setActamt(StringUtils2.formatAmount(money));
        object.setExprptid(exprptid);
        return object;
    }


    /**
     * 加载消费记录
     *
     * @param exprptid 非必传参数
     */
    public List<Consume> loadConsumes(String exprptid) throws Exception {

        QueryBuilder<Consume> qb = getDao().queryBuilder();

        if (!StringUtils2.isEmpty(exprptid)) {
            qb.where(ConsumeDao.Properties.Exprptid.eq(exprptid));
        }

        // Excludes status "100" and isdelete "1", and orders by docdate, newest first.
        qb.where(ConsumeDao.Properties.Status.notEq("100"),
                ConsumeDao.Properties.Isdelete.notEq("1"),
                ConsumeDao.Properties.Ower_id.eq(getUserId()),
                ConsumeDao.Properties.Orgid.eq(getOrgId())
        ).orderDesc(ConsumeDao.Properties.Docdate);

        return qb.list();
    }


    /**
     * 按费用类型code加载消费记录
     */
    public List<Consume> loadConsumesByCode(String feetypecode) throws Exception {

        QueryBuilder<Consume> qb = getDao().queryBuilder();

        // An empty code adds no fee-type filter, so the result matches loadConsumes("").
        if (!StringUtils2.isEmpty(feetypecode)) {
            qb.where(ConsumeDao.Properties.Feetype.eq(feetypecode));
        }

        qb.where(ConsumeDao.Properties.Status.notEq("100"),
                ConsumeDao.Properties.Isdelete.notEq("1"),
                ConsumeDao.Properties.Ower_id.eq(getUserId()),
                ConsumeDao.Properties.Orgid.eq(getOrgId())
        ).orderDesc(ConsumeDao.Properties.Docdate);

        return qb.list();
    }

    /**
     * 汇总消费记录的数量和金额，并附带费用类型
     */
    private Exprptb summarizeWithFeeType(String exprptid, String feetypecode, List<Consume> consumes,
                                         EkbFeeType feeTypeId) {
        // Totals are computed the same way as in summarize; the only addition is the EkbFeeType
        // attached to the result.
        Exprptb object = new Exprptb();
        int count = 0;
        double money = 0;

        for (Consume item : consumes) {
            money += (StringUtils2.isEmpty(item.getActlamount()) ? 0 : Double.valueOf(item.getActlamount()));
            count++;
        }
        object.setFeetype(feetypecode);
        object.setEkbFeeType(feeTypeId);
        object.setCount(String.valueOf(count));
        object.setDocamt(StringUtils2.formatAmount(money));
        object.setActamt(StringUtils2.formatAmount(money));
        object.setExprptid(exprptid);
        return object;
    }

    /**
     * 获得消费记录总数，以及当前用户消费记录排序后首条和末条的产生时间
     */
    public String[] getSystsRange() throws Exception {
        Logger.debug(TAG, "getMaxAndMinSysts");

        QueryBuilder<Consume> qb = getDao().queryBuilder();

        // Index 0 holds the row count, index 1 the newest systs and index 2 the oldest systs, all
        // as strings.
        String[] range = new String[3];
        // The count is taken before any where clause is added, so it covers every row in the
        // table, not only this user's rows.
        range[0] = String.valueOf(qb.count());

        qb.where(ConsumeDao.Properties.Ower_id.eq(getUserId()),
                ConsumeDao.Properties.Orgid.eq(getOrgId())
        )
                .orderDesc(ConsumeDao.Properties.Systs);

        // Rows are sorted by systs in descending order, so the first row is the largest value and
        // the last is the smallest.
        List<Consume> consumes = qb.list();

        if (consumes != null && consumes.size() > 0) {

            range[1] = String.valueOf(consumes.get(0).getSysts());

            range[2] = String.valueOf(consumes.get(consumes.size() - 1).getSysts());

        } else {
            // With no rows for this user and organization, both bounds are "0".
            range[1] = "0";
            range[2] = "0";
        }
        return range;
    }


    /**
     * 根据临时数据ID删除消费记录
     */
    public void deleteByDbid(long dbId) throws Exception {
        Logger.debug(TAG, "deleteByDbid-dbid:" + dbId);
        QueryBuilder<Consume> qb = getDao().queryBuilder();
        qb.where(ConsumeDao.Properties.Dbid.eq(dbId),
                ConsumeDao.Properties.Ower_id.eq(getUserId()),
                ConsumeDao.Properties.Orgid.eq(getOrgId())
        );
        // The delete runs as SQL. Entity objects already loaded into the session are not detached,
        // so they stay in the session's identity scope.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 按id标记消费记录的删除状态，并清空其状态
     *
     * @param id      消费记录id
     * @param deleted deleted == true 时置为 0，deleted == false 时置为 1
     */
    public void markDeleted(String id, boolean deleted) throws Exception {
        QueryBuilder<Consume> qb = getDao().queryBuilder();


        // unique() returns null when no record with this id exists for the user and organization,
        // and then the method changes nothing.
        Consume item = qb.where(ConsumeDao.Properties.Ower_id.eq(getUserId()),
                ConsumeDao.Properties.Orgid.eq(getOrgId()),
                ConsumeDao.Properties.Id.eq(id)

        ).unique();


        if (item != null) {

            // The status is cleared in the same update that sets the isdelete flag.
            item.setStatus("");
            item.setIsdelete(deleted ? "0" : "1");

            getDao().update(item);
        }
    }

    /**
     * 用户清空临时数据
     */
    public void deleteByUser() throws Exception {
        Logger.debug(TAG, "deleteByUser");
        QueryBuilder<Consume> qb = getDao().queryBuilder();
        qb.where(ConsumeDao.Properties.Orgid.eq(getOrgId()),
                ConsumeDao.Properties.Ower_id.eq(getUserId())
        );
        // Removes every record of the current user in the current organization, whatever its
        // status or isdelete value.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
