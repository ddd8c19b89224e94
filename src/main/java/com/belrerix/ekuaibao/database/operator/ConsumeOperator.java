/*
 * Moves consume records between the local ConsumeManager store and the ReqConsume model. Stored
 * rows keep a JSON payload that the loads parse with fastjson, then complete with a fee type
 * looked up through FeeTypeOperator. Saving a batch also resets third-party order state for the
 * current organisation and records those orders. Apart from fillConsumeFeeType, each method
 * catches and logs exceptions. On failure, reads fall back to an empty list, null, an empty string
 * or zero, depending on the method.
 */
package com.belrerix.ekuaibao.database.operator;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.Consume;
import com.belrerix.ekuaibao.database.service.ConsumeManager;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Exprptb;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录 数据库 操作
 */
public class ConsumeOperator extends BaseOperator {

    // 标签
    private static final String TAG = "ConsumeOperator";

    /**
     * 保存消费
     */
    public static String getConsumeCid(Context context, Consume consume) {

        ConsumeManager dao = new ConsumeManager(context);
        // Starts from an empty string so a failed insert yields "" rather than null.
        String spCid = "";
        try {
            dao.insert(consume);
            // The cid is read from the entity after insert, which generates it when missing.
            spCid = consume.getCid();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return spCid;
    }

    /**
     * 保存消费
     */
    public static void saveConsumes(Context context, List<Consume> consumes) {
        // The outer catch only guards constructing the manager; the inner one covers saving and
        // the order updates.
        try {
            ConsumeManager dao = new ConsumeManager(context);
            try {
                dao.saveAll(consumes);
                // Runs only after saveAll succeeds. The Context's application object must be an
                // EKuaiBaoApplication, otherwise the cast throws; like any failure here, that is
                // logged and the order steps are skipped.
                ThirdPartUtils.resetOrderState(context, ((EKuaiBaoApplication) context.getApplicationContext()).getOrgId());
                ThirdPartUtils.saveConsumeOrders(context, consumes);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * 读取消费
     */
    public static List<ReqConsume> loadConsumes(Context context, String consumeName) {
        ConsumeManager dao = new ConsumeManager(context);
        if (context == null) {
            return new ArrayList<ReqConsume>();
        }
        List<ReqConsume> list = new ArrayList<ReqConsume>();
        try {
            List<Consume> consumes = dao.loadConsumes(consumeName);
            for (Consume i : consumes) {
                ReqConsume consume = JSON.parseObject(i.getJosnData(), ReqConsume.class);
                if (consume != null) {
                    fillConsumeFeeType(context, consume);
                }
                // The parsed object is added even when it is null, so the result can hold null
                // entries; only non-null ones get a fee type.
                list.add(consume);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            // Any failure, including one in fillConsumeFeeType, drops the items already gathered
            // and returns a new empty list.
            return new ArrayList<ReqConsume>();
        }
        return list;
    }

    /**
     * Same flow as loadConsumes, but rows are selected by loadConsumesByCode with the given cid.
     */
    public static List<ReqConsume> loadConsumesSecondary(Context context, String consumeCid) {
        ConsumeManager dao = new ConsumeManager(context);
        if (context == null) {
            return new ArrayList<ReqConsume>();
        }
        List<ReqConsume> list = new ArrayList<ReqConsume>();
        try {
            List<Consume> consumes = dao.loadConsumesByCode(consumeCid);
            for (Consume i : consumes) {
                ReqConsume consume = JSON.parseObject(i.getJosnData(), ReqConsume.class);
                if (consume != null) {
                    fillConsumeFeeType(context, consume);
                }
                list.add(consume);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            return new ArrayList<ReqConsume>();
        }
        return list;
    }

    /**
     * Sets the fee type to the first match for the consume's fee type code, or to null when
     * nothing matches; two matches give the first, zero give null. There is no catch here, so
     * errors reach the caller.
     */
    public static ReqConsume fillConsumeFeeType(Context context, ReqConsume consume) {

        List<EkbFeeType> feeTypeList = FeeTypeOperator.findFeeTypes(context, consume.getFeetypeCode());
        consume.setEkbFeeType(feeTypeList.size() >= 1 ? feeTypeList.get(0) : null);
        return consume;
    }

    /**
     * 通过id读取消费
     */
    public static ReqConsume loadConsumeById(Context context, long consumeId) {
        ConsumeManager dao = new ConsumeManager(context);
        ReqConsume consume = null;
        try {
            // loadByDbid already returns a ReqConsume, so no JSON parsing or fee type lookup
            // happens here; the result is null on failure.
            consume = dao.loadByDbid(consumeId);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return consume;
    }

    /**
     * 读取费用组
     */
    public static List<Exprptb> loadExprptbs(Context context) {
        if (context == null) {
            return new ArrayList<Exprptb>();
        }
        ConsumeManager dao = new ConsumeManager(context);
        List<Exprptb> list;
        try {
            list = dao.loadMoneyGroups();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            return new ArrayList<Exprptb>();
        }
        return list;
    }

    /**
     * 读取消费名称列表
     */
    public static String[] loadConsumeNames(Context context) {
        ConsumeManager dao = new ConsumeManager(context);
        // Stays null, not an empty array, when getSystsRange throws.
        String[] nameArr = null;
        try {
            nameArr = dao.getSystsRange();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return nameArr;
    }

    public static int countConsumes(Context context) {
        ConsumeManager dao = new ConsumeManager(context);
        int count = 0;
        try {
            // Counts by loading every row matched by an empty name and taking the size; the count
            // is 0 on failure.
            count = dao.loadConsumes("").size();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return count;
    }

    public static void deleteConsume(Context context, long consumeId) {
        ConsumeManager dao = new ConsumeManager(context);
        try {
            dao.deleteByDbid(consumeId);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    public static void setConsumeFlag(Context context, String consumeCid, boolean flag) {
        ConsumeManager dao = new ConsumeManager(context);
        try {
            // Passes the flag through to markDeleted. The row is addressed by cid, unlike
            // deleteConsume, which uses the numeric id.
            dao.markDeleted(consumeCid, flag);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * 清除 消费
     */
    public static void clearConsumes(Context context) {
        ConsumeManager dao = new ConsumeManager(context);
        try {
            dao.deleteByUser();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

}
