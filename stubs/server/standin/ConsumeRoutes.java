package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Req;

import static standin.BillRoutes.json;
import static standin.BillRoutes.me;
import static standin.BillRoutes.now;
import static standin.BillRoutes.num;

/**
 * Part of the stand-in server (not the real server): consumption records, kept in
 * the state's "consumes" collection. A record belongs to the user who saved it; saving a report
 * links its records to it (status "100", exprptid), see {@link BillRoutes}. Photos are the keys of
 * files uploaded to the Qiniu stand-in ({@link QiniuRoutes}).
 */
public class ConsumeRoutes {

    private final State state;

    ConsumeRoutes(State state) {
        this.state = state;
    }

    public static void register(StandInServer server) {
        ConsumeRoutes r = new ConsumeRoutes(server.state);
        server.api("/saveconsume.do", r::save);
        server.api("/selectconsume.do", r::select);
        server.api("/deleteconsume.do", r::delete);
        server.api("/batchsaveconsume.do", r::batchSave);
        server.api("/batchdeleteconsume.do", r::batchDelete);
    }

    /** Checks and stores one record from its fields; null when kept, else the refusal. */
    String keep(JSONObject record, String me, String orgid, JSONObject[] kept) {
        if (record.getString("feetype") == null || record.getString("feetype").isEmpty()) {
            return "请选择消费类型";
        }
        String amount = record.getString("actlamount");
        if (amount != null && !amount.isEmpty() && !amount.matches("-?\\d+(\\.\\d{1,2})?")) {
            return "金额格式不正确";
        }
        JSONObject consume;
        String id = record.getString("id");
        if (id != null && !id.isEmpty() && num(id) > 0) {
            consume = state.find("consumes", "id", id);
            if (consume == null || "1".equals(consume.getString("isdelete"))) {
                return "消费记录不存在或已删除";
            }
            if (!me.equals(consume.getString("userid"))) {
                return "只能修改自己的消费记录";
            }
        } else {
            String order = orderKey(record);
            if (order != null) {
                for (Object o : state.list("consumes")) {
                    JSONObject other = (JSONObject) o;
                    if (order.equals(orderKey(other)) && me.equals(other.getString("userid"))
                            && !"1".equals(other.getString("isdelete"))) {
                        return "订单已导入";
                    }
                }
            }
            consume = new JSONObject(true);
            consume.put("id", state.newId());
            consume.put("userid", me);
            consume.put("orgid", orgid);
            consume.put("created", now());
            consume.put("status", "0");
            consume.put("isdelete", "0");
            consume.put("exprptid", "");
            state.list("consumes").add(consume);
        }
        for (Map.Entry<String, Object> e : record.entrySet()) {
            if (!BillRoutes.COMMON.contains(e.getKey()) && !"id".equals(e.getKey()) && !"userid".equals(e.getKey())
                    && !"orgid".equals(e.getKey()) && !"imgs".equals(e.getKey()) && !"status".equals(e.getKey())
                    && !"exprptid".equals(e.getKey()) && !"isdelete".equals(e.getKey())) {
                consume.put("fromPlace".equals(e.getKey()) ? "fromplace" : e.getKey(), e.getValue());
            }
        }
        if (consume.getString("parentfeetypecode") == null || consume.getString("parentfeetypecode").isEmpty()) {
            consume.put("parentfeetypecode", consume.getString("feetype"));
        }
        JSONObject feeType = state.find("feetypes", "code", consume.getString("feetype"));
        if (feeType != null && consume.getString("feetypename") == null) {
            consume.put("feetypename", feeType.getString("name"));
        }
        Object attachments = consume.get("attachments");
        if (attachments instanceof String && json((String) attachments) != null) {
            consume.put("attachments", json((String) attachments));
        }
        if (record.get("imgs") != null) {
            consume.put("imgList", images(consume, String.valueOf(record.get("imgs"))));
        }
        String invoiceId = consume.getString("invoiceid");
        if (invoiceId != null && !invoiceId.isEmpty()) {
            JSONObject invoice = state.find("invoices", "id", invoiceId);
            if (invoice != null) {
                invoice.put("consumeid", consume.getString("id"));
                consume.put("invoice", invoice);
            }
        }
        consume.put("updated", now());
        consume.put("systs", now());
        kept[0] = consume;
        return null;
    }

    /** The third-party order a record was made from: its ekbOrderId, else the order its othercardmsg names; null when none. */
    private static String orderKey(JSONObject record) {
        if (record.getString("ekbOrderId") != null && !record.getString("ekbOrderId").isEmpty()) {
            return record.getString("ekbOrderId");
        }
        Object card = record.get("othercardmsg") instanceof String ? json(record.getString("othercardmsg")) : record.get("othercardmsg");
        JSONObject order = card instanceof JSONObject ? ((JSONObject) card).getJSONObject("order") : null;
        return order == null || order.getString("orderNum") == null ? null : order.getString("source") + "|" + order.getString("orderNum");
    }

    /** The record's photos from the keys sent: each an Img pointing at the stored file. */
    private JSONArray images(JSONObject consume, String keys) {
        JSONArray imgs = new JSONArray();
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            JSONObject file = state.find("qiniufiles", "key", key.trim());
            JSONObject img = new JSONObject(true);
            img.put("id", state.newId());
            img.put("consid", consume.getString("id"));
            img.put("orgid", consume.getString("orgid"));
            img.put("userid", consume.getString("userid"));
            img.put("imgpath", key.trim());
            img.put("imgurl", file == null ? "" : file.getString("url"));
            img.put("imgurl2", img.getString("imgurl"));
            img.put("size", file == null ? "0" : file.getString("size"));
            img.put("type", "0");
            img.put("isdelete", "0");
            img.put("created", now());
            imgs.add(img);
        }
        return imgs;
    }

    Object save(Req req) {
        JSONObject record = new JSONObject(true);
        record.putAll(req.params);
        String me = me(state, req);
        if (req.param("userid") != null && !req.param("userid").equals(me)) {
            return StandInServer.fail("201", "只能保存自己的消费记录");
        }
        JSONObject[] kept = new JSONObject[1];
        String refused = keep(record, me, req.param("orgid"), kept);
        if (refused != null) {
            return StandInServer.fail("201", refused);
        }
        JSONObject answer = StandInServer.ok(kept[0]);
        answer.put("token", QiniuRoutes.uploadToken(state, me));
        answer.put("message", "保存成功");
        return answer;
    }

    Object select(Req req) {
        String me = me(state, req);
        boolean freeOnly = "true".equals(req.param("noexprpt"));
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : state.list("consumes")) {
            JSONObject consume = (JSONObject) o;
            if (me.equals(consume.getString("userid")) && !"1".equals(consume.getString("isdelete"))
                    && (!freeOnly || !"100".equals(consume.getString("status")))
                    && (!"1".equals(req.param("iscontainInvoice")) || consume.get("invoice") != null)) {
                mine.add(consume);
            }
        }
        Collections.sort(mine, (a, b) -> Double.compare(num(b.get("docdate")), num(a.get("docdate"))));
        JSONArray out = new JSONArray();
        out.addAll(BillRoutes.page(mine, req));
        JSONObject answer = StandInServer.ok(out);
        answer.put("dataSize", out.size());
        return answer;
    }

    /** Null when deleted, else the refusal. */
    private String remove(String id, String me) {
        JSONObject consume = state.find("consumes", "id", id);
        if (consume == null || "1".equals(consume.getString("isdelete"))) {
            return "消费记录不存在或已删除";
        }
        if (!me.equals(consume.getString("userid"))) {
            return "只能删除自己的消费记录";
        }
        if ("100".equals(consume.getString("status"))) {
            return "消费记录已在报销单中，不能删除";
        }
        consume.put("isdelete", "1");
        consume.put("updated", now());
        JSONObject invoice = consume.getString("invoiceid") == null ? null : state.find("invoices", "id", consume.getString("invoiceid"));
        if (invoice != null && id.equals(invoice.getString("consumeid"))) {
            invoice.remove("consumeid");
        }
        return null;
    }

    Object delete(Req req) {
        String refused = remove(req.param("id"), me(state, req));
        if (refused != null) {
            return StandInServer.fail("202", refused);
        }
        JSONObject answer = StandInServer.ok(null);
        answer.put("message", "删除成功");
        return answer;
    }

    Object batchSave(Req req) {
        Object data = json(req.param("data"));
        if (!(data instanceof JSONArray)) {
            return StandInServer.fail("201", "没有要保存的消费记录");
        }
        String me = me(state, req);
        List<String> ids = new ArrayList<>();
        int skipped = 0;
        for (Object o : (JSONArray) data) {
            JSONObject record = (JSONObject) o;
            JSONObject[] kept = new JSONObject[1];
            if (keep(record, me, req.param("orgid"), kept) != null) {
                skipped++;
            } else {
                ids.add(kept[0].getString("id"));
            }
        }
        if (ids.isEmpty() && skipped > 0) {
            return StandInServer.fail("201", "没有可导入的记录，跳过" + skipped + "条");
        }
        JSONObject answer = StandInServer.ok(String.join(",", ids));
        answer.put("message", "导入" + ids.size() + "条，跳过" + skipped + "条");
        return answer;
    }

    Object batchDelete(Req req) {
        Object data = json(req.param("data"));
        List<String> ids = new ArrayList<>();
        if (data instanceof JSONArray) {
            for (Object o : (JSONArray) data) {
                ids.add(o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o));
            }
        } else if (data instanceof JSONObject && ((JSONObject) data).get("ids") != null) {
            for (String id : ((JSONObject) data).getString("ids").replaceAll("[\\[\\]\"]", "").split(",")) {
                ids.add(id.trim());
            }
        } else {
            for (String id : req.param("data", "").split(",")) {
                ids.add(id.trim());
            }
        }
        String me = me(state, req);
        int done = 0;
        for (String id : ids) {
            if (!id.isEmpty() && remove(id, me) == null) {
                done++;
            }
        }
        if (done == 0) {
            return StandInServer.fail("201", "没有可撤销的消费记录");
        }
        JSONObject answer = StandInServer.ok(String.valueOf(done));
        answer.put("message", "撤销成功");
        return answer;
    }
}
