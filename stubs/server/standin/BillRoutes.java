/*
 * Routes handed to the StandInServer read and change bill documents held as JSON objects in the
 * State's "bills" list, where a delete only sets isdelete to "1" and bill() and bills() then skip
 * the row. Saving runs check(), then billToSave() (an owned bill in status 100, 210 or 400, or a
 * new draft), copyDoc() and submit(), which takes the first approver from the request, else the
 * one who returned the bill for edit, else the template's fixed list. Each status change goes
 * through setStatus(), which rewrites both status-name keys and "updated", and through flow(),
 * which appends a history row to "flows" and mirrors it into "bpmApprovalflow"; approvalHistory()
 * later reads those rows. decide() applies one vstatus from approve() or batchApprove() once
 * mayAct() allows it, and paying a loan sets its balance, which writeOff() on a paid report and
 * repay() then reduce, each leaving a row in the loan's "records". Lists come newest first by
 * "updated" and are cut by page().
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Req;

/**
 * Part of the stand-in server (not the real server): the bills — expense reports (B001),
 * request-for-payment bills (B005), loans (B002) and applications (B003) — kept in the state's
 * "bills" collection, and their flow: save and submit to an approver, approve on to the next one
 * or to payment (320), reject (400), return for edit (210), add a signer, withdraw, pay (300) by a
 * cashier (role bit 8), write loans off when a report is paid, budgets from the seed's "budgets".
 */
public class BillRoutes {

    /** Keys of the common parameters every POST carries; they are not bill fields. */
    static final List<String> COMMON = Arrays.asList("platformId", "platform", "platformid", "disId", "dbversion",
            "cliver", "devid", "hw", "os", "osver");
    private static final List<String> EDITABLE = Arrays.asList("100", "210", "400");

    private final State state;

    private BillRoutes(State state) {
        this.state = state;
    }

    public static void register(StandInServer server) {
        BillRoutes r = new BillRoutes(server.state);
        // reports and request-for-payment bills
        server.api("/exprpt/v16/exprpthsave.do", r::saveExprpt);
        server.api("/rule/rulecheck.do", r::ruleCheck);
        server.api("/delexprpt.do", r::deleteExprpt);
        server.api("/getbillinfo.do", r::billInfo);
        server.api("/exprptlistpage.do", r::exprptList);
        server.api("/exprpt/listexpbills.do", r::reqMoneyList);
        server.api("/exprptsetstatus.do", r::setSeen);
        server.api("/exprpt/apphomepageinfo.do", r::homePageInfo);
        server.api("/bill/getcount.do", r::myBillCount);
        server.api("/withdrawbill.do", r::withdraw);
        server.api("/returnEdit.do", r::returnEdit);
        server.api("/shareexprptinfo.do", r::share);
        server.api("/print/printRemindByBillType.do", r::printRemind);
        server.api("/addApprover.do", r::addApprover);
        server.route("/hose-api/bill/getdetailpaystatus.do", r::detailPayStatus);
        // flow decisions
        server.api("/exprptprocessref/decideCustomOrTraditionalProcess.do", r::decideByTemplate);
        server.api("/bill/decideCustomOrTraditionalProcessInBatch.do", r::decideByTemplates);
        server.api("/exprptprocessref/decideCustomOrTraditionalProcess4Auditing.do", r::decideForBill);
        server.api("/bill/decideCustomOrTraditionalProcess4AuditingInBatch.do", r::decideForBills);
        server.api("/loan/decideCustomOrTraditionalProcess4AuditingInBatch.do", r::decideForBills);
        // budgets
        server.api("/budget/getBudgetMessage.do", r::budgetMessage);
        server.api("/budget/getCollectionDetail.do", r::budgetCollection);
        server.api("/budget/getBudgetAlert.do", r::budgetAlert);
        // approvals and payment
        server.api("/listapprovebills.do", r::approveList);
        server.api("/listapprovecount.do", r::approveCount);
        server.api("/applyAuth/listbills.do", r::approveList);
        server.api("/listapprovalflowhis.do", r::approvalHistory);
        server.api("/applyAuth/approveAuthHisList.do", r::approvalHistory);
        server.api("/loan/approve.do", r::approve);
        server.api("/loan/batchapprove.do", r::batchApprove);
        // loans
        server.api("/loan/loanbillsave.do", r::saveLoan);
        server.api("/loan/listbills.do", r::loanList);
        server.api("/loan/delete.do", r::deleteBill);
        server.api("/loan/repaymentapply.do", r::repay);
        // applications
        server.api("/apply/applybillsave.do", r::saveApply);
        server.api("/apply/listbills.do", r::applyList);
        server.api("/apply/setclosestate.do", r::closeApply);
        server.api("/apply/queryRefBill.do", r::refBills);
        server.api("/apply/delete.do", r::deleteBill);
        server.route("/hose-mall/v1/config", req -> StandInServer.ok(server.state.list("mallconfig")));
        // the org's purchase rule (booking days ahead and the like), none when the org has set none
        server.route("/hose-mall/v2/check-rule/get", req -> StandInServer.ok(server.state.find("mallrules", "orgId", req.param("orgId"))));
        // enterprise-paid mall orders per application: the stand-in keeps no mall orders, so none
        server.route("/hose-mall/v1/apply/orgPaymengt/price/*", req -> StandInServer.ok(new JSONObject()));
        server.route("/hose-web/share.html", r::sharePage);
        // the home banners, with an ETag so that an unchanged list answers 304
        server.route("/mall/config/AppIndexBannerRoll.json", req -> {
            JSONObject banners = new JSONObject();
            banners.put("banners", server.state.list("banners"));
            return withETag(req, Integer.toHexString(banners.toJSONString().hashCode()), banners);
        });
        // the React Native bundle (bundle.js beside the seed), with an ETag so that an unchanged one answers 304
        server.route("/mall/react/getBundle.php", req -> {
            byte[] bundle = BillRoutes.class.getResourceAsStream("bundle.js").readAllBytes();
            return withETag(req, Integer.toHexString(Arrays.hashCode(bundle)), bundle);
        });
    }

    /** 304 when the app sends this ETag back (its copy is current), else the body with the ETag. */
    private static Object withETag(Req req, String etag, Object body) {
        if (etag.equals(req.headers.get("if-none-match"))) {
            return 304;
        }
        req.replyHeaders.put("ETag", etag);
        return body;
    }

    // ------------------------------------------------------------------ helpers shared by the routes

    /** The user who sent the request: the one its token belongs to, else its "userid". */
    static String me(State state, Req req) {
        String byToken = req.headers.get("authorization") == null ? null : state.tokens.get(req.headers.get("authorization"));
        return byToken != null ? byToken : req.param("userid", "");
    }

    static JSONObject user(State state, String id) {
        JSONObject user = state.find("users", "id", id);
        return user != null ? user : state.find("orgusers", "userid", id);
    }

    static String userName(State state, String id) {
        JSONObject user = user(state, id);
        return user == null ? "" : user.getString("fullname");
    }

    static int role(State state, String id) {
        JSONObject user = user(state, id);
        try {
            return user == null ? 0 : Integer.parseInt(user.getString("role"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    static double num(Object value) {
        try {
            return value == null || String.valueOf(value).trim().isEmpty() ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static boolean in(String value, String list) {
        return value != null && list != null && Arrays.asList(list.split(",")).contains(value);
    }

    /** One page of a list, by "offset" (rows) or "pageno" (1-based) and "size". */
    static <T> List<T> page(List<T> all, Req req) {
        int size = (int) num(req.param("size", "20"));
        int offset = (int) num(req.param("offset", "0"));
        if (req.param("pageno") != null) {
            offset = ((int) num(req.param("pageno")) - 1) * size;
        }
        offset = Math.max(0, Math.min(offset, all.size()));
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + Math.max(size, 0))));
    }

    /** A JSON parameter (object or array), or null when absent or not JSON. */
    static Object json(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : JSON.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JSONObject bill(String id) {
        JSONObject bill = state.find("bills", "id", id);
        return bill == null || "1".equals(bill.getString("isdelete")) ? null : bill;
    }

    private static String statusName(String billtype, String status) {
        switch (status == null ? "" : status) {
            case "100": return "草稿";
            case "200": return "审批中";
            case "210": return "待修改";
            case "300": return "B003".equals(billtype) ? "已通过" : "已支付";
            case "310": return "已完成";
            case "320": return "待支付";
            case "340": return "已关闭";
            case "400": return "已驳回";
            default: return "";
        }
    }

    private void setStatus(JSONObject bill, String status) {
        bill.put("status", status);
        bill.put("statusName", statusName(bill.getString("billtype"), status));
        bill.put("statusname", bill.getString("statusName"));
        bill.put("updated", now());
    }

    /** The approval flow of a bill: a history row, and the current state in bpmApprovalflow. */
    private void flow(JSONObject bill, String actor, String prestatus, String status, String sug, String next, String imglist) {
        JSONArray flows = bill.getJSONArray("flows");
        if (flows == null) {
            flows = new JSONArray();
            bill.put("flows", flows);
        }
        String now = now();
        JSONObject his = new JSONObject(true);
        his.put("id", state.newId());
        his.put("docid", bill.getString("id"));
        his.put("doctype", bill.getString("billtype"));
        his.put("billtype", bill.getString("billtype"));
        his.put("doccode", bill.getString("doccode"));
        his.put("title", bill.getString("title"));
        his.put("docamt", amount(bill));
        his.put("orgid", bill.getString("orgid"));
        his.put("userid", bill.getString("userid"));
        his.put("username", userName(state, bill.getString("userid")));
        his.put("prestatus", prestatus);
        his.put("status", status);
        his.put("apprid", actor);
        his.put("apprname", userName(state, actor));
        his.put("fullname", userName(state, actor));
        his.put("apprdate", now);
        his.put("apprsug", sug == null ? "" : sug);
        his.put("submitdate", bill.getString("submitdate"));
        his.put("nextapprid", next == null ? "" : next);
        his.put("nextapprname", next == null ? "" : userName(state, next));
        his.put("nextfullname", his.getString("nextapprname"));
        JSONObject user = user(state, actor);
        his.put("department", user == null ? "" : user.getString("department"));
        Object imgs = json(imglist);
        his.put("imglist", imgs == null ? "" : imglist);
        his.put("attachmentcount", imgs instanceof JSONArray ? ((JSONArray) imgs).size() : 0);
        flows.add(his);

        JSONObject bpm = bill.getJSONObject("bpmApprovalflow");
        if (bpm == null) {
            bpm = new JSONObject(true);
            bpm.put("id", state.newId());
            bill.put("bpmApprovalflow", bpm);
        }
        bpm.put("docid", bill.getString("id"));
        bpm.put("doctype", bill.getString("billtype"));
        bpm.put("billtype", bill.getString("billtype"));
        bpm.put("doccode", bill.getString("doccode"));
        bpm.put("orgid", bill.getString("orgid"));
        bpm.put("userid", bill.getString("userid"));
        bpm.put("username", userName(state, bill.getString("userid")));
        bpm.put("prestatus", prestatus);
        bpm.put("status", status);
        bpm.put("nowapprid", bill.getString("nowapprid"));
        bpm.put("nowapprname", userName(state, bill.getString("nowapprid")));
        bpm.put("lastapprid", actor);
        bpm.put("lastapprname", userName(state, actor));
        bpm.put("lastapprdate", now);
        bpm.put("lastapprsug", sug == null ? "" : sug);
        bpm.put("submitdate", bill.getString("submitdate"));
        bpm.put("lasthisid", his.getString("id"));
        bpm.put("isread", "0");
        bill.put("lastapprsug", sug == null ? "" : sug);
    }

    /** The bill's amount by type: a report's total, a loan's money, an application's money. */
    private static String amount(JSONObject bill) {
        String type = bill.getString("billtype");
        if ("B002".equals(type)) {
            return money(num(bill.get("loanmoney")));
        }
        if ("B003".equals(type)) {
            return money(num(bill.get("applymoney")));
        }
        return money(num(bill.get("docamt")));
    }

    private JSONObject template(Object id) {
        return id == null ? null : state.find("templates", "id", id);
    }

    /** The fixed approvers a template names ("approvers"), or none when its flow is free. */
    private List<String> fixedApprovers(Object templateId) {
        JSONObject template = template(templateId);
        List<String> ids = new ArrayList<>();
        if (template != null && template.get("approvers") instanceof JSONArray) {
            for (Object id : template.getJSONArray("approvers")) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    /** The next approver of a fixed flow after this one, "" at the end (then to payment). */
    private String nextFixed(JSONObject bill, String current) {
        List<String> ids = fixedApprovers(bill.get("templateid"));
        int at = ids.indexOf(current);
        return at >= 0 && at + 1 < ids.size() ? ids.get(at + 1) : "";
    }

    /** A summary row as the approval and home lists read it, over the full document. */
    private JSONObject listItem(JSONObject bill) {
        JSONObject item = new JSONObject(true);
        item.putAll(bill);
        item.put("billid", bill.getString("id"));
        item.put("amount", amount(bill));
        JSONObject template = template(bill.get("templateid"));
        item.put("templatename", template == null ? "" : template.getString("name"));
        item.put("username", userName(state, bill.getString("userid")));
        JSONObject user = user(state, bill.getString("userid"));
        item.put("deptname", user == null ? "" : user.getString("department"));
        item.put("end_time", num(bill.getString("updated")));
        item.put("isviolated", bill.getBooleanValue("isviolated"));
        item.put("messageVisible", bill.getBooleanValue("messageVisible"));
        return item;
    }

    private static boolean matches(JSONObject bill, String search) {
        if (search == null || search.isEmpty()) {
            return true;
        }
        for (String field : new String[]{"title", "doccode", "remark", "username"}) {
            String value = bill.getString(field);
            if (value != null && value.contains(search)) {
                return true;
            }
        }
        return false;
    }

    /** Bills of a filter, newest first. */
    private List<JSONObject> bills(java.util.function.Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : state.list("bills")) {
            JSONObject bill = (JSONObject) o;
            if (!"1".equals(bill.getString("isdelete")) && filter.test(bill)) {
                out.add(bill);
            }
        }
        Collections.sort(out, (a, b) -> Double.compare(num(b.get("updated")), num(a.get("updated"))));
        return out;
    }

    private static JSONObject withCount(JSONObject answer, int count) {
        answer.put("dataSize", count);
        return answer;
    }

    /** Copies the sent document over a bill, leaving out what only the app keeps. */
    private static void copyDoc(JSONObject bill, JSONObject data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (!Arrays.asList("aasUserBanks", "ekbExprptb2", "ekbExprptbs", "user", "flows", "bpmApprovalflow",
                    "status", "statusName", "statusname", "nowapprid", "orgid", "userid", "id", "doccode", "created",
                    "loanbalance", "records", "closestate").contains(e.getKey())) {
                bill.put(e.getKey(), e.getValue());
            }
        }
    }

    /** A new bill or the owner's editable one; null (with the refusal in out[0]) otherwise. */
    private JSONObject billToSave(String id, String type, String owner, String orgid, JSONObject[] out) {
        if (id != null && !id.isEmpty() && !"0".equals(id) && bill(id) != null) {
            JSONObject bill = bill(id);
            if (!owner.equals(bill.getString("userid"))) {
                out[0] = StandInServer.fail("201", "只能修改自己的单据");
                return null;
            }
            if (!EDITABLE.contains(bill.getString("status"))) {
                out[0] = StandInServer.fail("201", "单据" + statusName(type, bill.getString("status")) + "，不能修改");
                return null;
            }
            return bill;
        }
        JSONObject bill = new JSONObject(true);
        String newId = state.newId();
        bill.put("id", newId);
        bill.put("billtype", type);
        bill.put("userid", owner);
        bill.put("orgid", orgid);
        bill.put("created", now());
        bill.put("isdelete", "0");
        bill.put("flows", new JSONArray());
        bill.put("doccode", type + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + newId);
        bill.put("status", "100");
        bill.put("nowapprid", "0");
        bill.put("isSureInv", "0");
        state.list("bills").add(bill);
        return bill;
    }

    /** Draft (100) or submit (200): on submit the first approver is the one sent or the fixed flow's first. */
    private JSONObject submit(JSONObject bill, String action, String nextUser, String me) {
        String before = bill.getString("status");
        if (!"200".equals(action)) {
            setStatus(bill, "100");
            bill.put("nowapprid", "0");
            return null;
        }
        List<String> fixed = fixedApprovers(bill.get("templateid"));
        String next = nextUser;
        if ((next == null || next.isEmpty() || "0".equals(next)) && "210".equals(before)) {
            next = bill.getString("returnedby");
        }
        if ((next == null || next.isEmpty() || "0".equals(next)) && !fixed.isEmpty()) {
            next = fixed.get(0);
        }
        if (next == null || next.isEmpty() || "0".equals(next)) {
            return StandInServer.fail("201", "请选择审批人");
        }
        if (user(state, next) == null) {
            return StandInServer.fail("201", "审批人不存在");
        }
        bill.put("flowtype", fixed.isEmpty() ? 1 : 0);
        bill.put("isAddSign", true);
        bill.put("nowapprid", next);
        bill.put("submitdate", now());
        bill.put("docdate", bill.getString("docdate") == null ? now() : bill.getString("docdate"));
        setStatus(bill, "200");
        flow(bill, me, before, "200", "提交", next, null);
        return null;
    }

    // ------------------------------------------------------------------ checks of a report

    /**
     * The server's checks of a report before it is kept: the template still offered (600), the
     * records its own and free (301), the fee period (400), the budgets (302 unless forced).
     */
    private JSONObject check(JSONObject data, String type, String owner, boolean force) {
        if (data.getString("userid") == null || data.getString("userid").isEmpty()) {
            data.put("userid", owner);
        }
        if (!state.list("templates").isEmpty() && data.get("templateid") != null) {
            JSONObject template = template(data.get("templateid"));
            if (template == null || "1".equals(template.getString("disabled")) || "1".equals(template.getString("isdelete"))
                    || "0".equals(template.getString("isactive"))) {
                return StandInServer.fail("600", "单据模板已变更，请重新选择模板");
            }
        }
        if ("B002".equals(type)) {
            return null;
        }
        if ("B003".equals(type)) {
            return null;
        }
        JSONArray details = data.getJSONArray("details");
        JSONArray periodMessages = new JSONArray();
        JSONObject rules = state.data.getJSONObject("billrules");
        long days = rules == null ? 0 : rules.getLongValue("feeperioddays");
        if (details != null) {
            for (Object o : details) {
                JSONObject detail = (JSONObject) o;
                if (isNew(detail)) {
                    continue;
                }
                JSONObject consume = state.find("consumes", "id", detail.getString("id"));
                if (consume == null || "1".equals(consume.getString("isdelete"))) {
                    return StandInServer.fail("301", "消费记录不存在或已删除：" + detail.getString("feetypename"));
                }
                if (!owner.equals(consume.getString("userid"))) {
                    return StandInServer.fail("301", "只能报销自己的消费记录");
                }
                String on = consume.getString("exprptid");
                if (on != null && !on.isEmpty() && !on.equals(data.getString("id")) && bill(on) != null) {
                    return StandInServer.fail("301", "消费记录已在其他单据中：" + bill(on).getString("title"));
                }
                if (days > 0 && num(consume.get("docdate")) > 0
                        && System.currentTimeMillis() - num(consume.get("docdate")) > days * 86400000L) {
                    JSONObject message = new JSONObject();
                    message.put("message", "消费日期 " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            .format(new Date((long) num(consume.get("docdate")))) + " 的" + consume.getString("feetypename")
                            + "已超过" + days + "天报销期限");
                    periodMessages.add(message);
                }
            }
        }
        if (!periodMessages.isEmpty()) {
            JSONObject answer = StandInServer.fail("400", "超过报销期限");
            answer.put("object", periodMessages);
            return answer;
        }
        if (!force) {
            for (JSONObject budget : budgetsOf(data)) {
                double used = budgetUsed(budget, data.getString("id"));
                double total = used + totalOf(data);
                if (total > num(budget.get("money"))) {
                    JSONObject answer = StandInServer.fail("302", budget.getString("title") + "预算" + money(num(budget.get("money")))
                            + "元，已用" + money(used) + "元，本单" + money(totalOf(data)) + "元，超出预算，是否继续提交？");
                    answer.put("tips", "1");
                    return answer;
                }
            }
        }
        return null;
    }

    /** A detail the app made inside the report and never saved on its own (no id yet). */
    private static boolean isNew(JSONObject detail) {
        String id = detail.getString("id");
        return id == null || id.isEmpty() || "0".equals(id);
    }

    private double totalOf(JSONObject data) {
        JSONArray details = data.getJSONArray("details");
        if (details == null || details.isEmpty()) {
            return num(data.get("docamt"));
        }
        double sum = 0;
        for (Object o : details) {
            JSONObject detail = (JSONObject) o;
            JSONObject consume = state.find("consumes", "id", detail.getString("id"));
            sum += num((consume != null ? consume : detail).get("actlamount"));
        }
        return sum;
    }

    /** The seeded budgets that a report falls under: by its department or its project. */
    private List<JSONObject> budgetsOf(JSONObject data) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : state.list("budgets")) {
            JSONObject budget = (JSONObject) o;
            String content = budget.getString("dimentionContent");
            String dim = budget.getString("dimentionCode");
            JSONObject owner = user(state, data.getString("userid"));
            List<String> values = "project".equals(dim) ? Arrays.asList(data.getString("project"))
                    : Arrays.asList(data.getString("userdeptid"), data.getString("userdeptcode"),
                    owner == null ? null : owner.getString("departmentid"), owner == null ? null : owner.getString("departmentcode"));
            if (content != null && values.contains(content) || values.contains(budget.getString("dimentionContentCode"))
                    && budget.getString("dimentionContentCode") != null) {
                out.add(budget);
            }
        }
        return out;
    }

    private double budgetUsed(JSONObject budget, String exceptId) {
        double used = 0;
        for (JSONObject bill : bills(b -> in(b.getString("billtype"), "B001,B005")
                && in(b.getString("status"), "200,320,350,399,300,310"))) {
            if (!bill.getString("id").equals(exceptId) && budgetsOf(bill).contains(budget)) {
                used += num(bill.get("docamt"));
            }
        }
        return used;
    }

    // ------------------------------------------------------------------ reports (B001/B005)

    Object saveExprpt(Req req) {
        JSONObject data = (JSONObject) json(req.param("data"));
        if (data == null) {
            return StandInServer.fail("201", "单据内容为空");
        }
        String me = me(state, req);
        String sender = req.param("userid", me);
        String owner = sender;
        // a bill filed for another is theirs (the form's submitter field), the sender its operator
        Object submitter = data.getJSONObject("extend") == null ? null : json(data.getJSONObject("extend").getString("submitter"));
        if (submitter instanceof JSONObject && user(state, ((JSONObject) submitter).getString("userid")) != null) {
            owner = ((JSONObject) submitter).getString("userid");
        }
        String type = data.getString("billtype") == null ? "B001" : data.getString("billtype");
        if (data.getString("id") != null && bill(data.getString("id")) != null
                && !owner.equals(bill(data.getString("id")).getString("userid"))) {
            return StandInServer.fail("201", "只能修改自己的单据");
        }
        // the records are the sender's
        JSONObject refused = check(data, type, sender, "true".equals(req.param("isBudgetForce")));
        if (refused != null) {
            return refused;
        }
        JSONArray writtenoff = json(req.param("writtenoff")) instanceof JSONArray ? (JSONArray) json(req.param("writtenoff")) : new JSONArray();
        double writeOffSum = 0;
        JSONArray loanbills = new JSONArray();
        for (Object o : writtenoff) {
            JSONObject w = (JSONObject) o;
            JSONObject loan = bill(w.getString("sourcebillid"));
            double m = num(w.get("writtenoffmoney"));
            if (loan == null || !"B002".equals(loan.getString("billtype")) || !owner.equals(loan.getString("userid"))) {
                return StandInServer.fail("201", "核销的借款单不存在");
            }
            if (!in(loan.getString("status"), "300,310") || m <= 0 || m > num(loan.get("loanbalance")) + 0.001) {
                return StandInServer.fail("201", "借款单" + loan.getString("title") + "可核销余额为" + money(num(loan.get("loanbalance"))) + "元");
            }
            writeOffSum += m;
            loanbills.add(loan);
        }
        String action = data.getString("action") != null ? data.getString("action") : data.getString("status");
        JSONObject[] out = new JSONObject[1];
        JSONObject bill = billToSave(data.getString("id"), type, owner, req.param("orgid"), out);
        if (bill == null) {
            return out[0];
        }
        String before = bill.getString("status");
        if (data.getJSONArray("details") != null) {
            ConsumeRoutes consumes = new ConsumeRoutes(state);
            for (Object o : data.getJSONArray("details")) {
                JSONObject detail = (JSONObject) o;
                if (isNew(detail)) {
                    JSONObject record = new JSONObject(true);
                    record.putAll(detail);
                    record.remove("detail");
                    record.remove("ekbFeeType");
                    JSONObject[] kept = new JSONObject[1];
                    String notKept = consumes.keep(record, owner, req.param("orgid"), kept);
                    if (notKept != null) {
                        return StandInServer.fail("301", notKept);
                    }
                    detail.put("id", kept[0].getString("id"));
                }
            }
        }
        copyDoc(bill, data);
        bill.put("billtype", type);
        if (bill.getString("operatorid") == null || bill.getString("operatorid").isEmpty()) {
            // the user who filed the report (it may be filed for another)
            bill.put("operatorid", me);
        }
        // the records: linked to the report, the ones left out set free
        JSONArray details = new JSONArray();
        List<String> ids = new ArrayList<>();
        if (data.getJSONArray("details") != null) {
            for (Object o : data.getJSONArray("details")) {
                ids.add(((JSONObject) o).getString("id"));
            }
        }
        for (Object o : state.list("consumes")) {
            JSONObject consume = (JSONObject) o;
            if (ids.contains(consume.getString("id"))) {
                consume.put("exprptid", bill.getString("id"));
                consume.put("status", "100");
                consume.put("updated", now());
            } else if (bill.getString("id").equals(consume.getString("exprptid"))) {
                consume.put("exprptid", "");
                consume.put("status", "0");
                consume.put("updated", now());
            }
        }
        for (String id : ids) {
            details.add(state.find("consumes", "id", id));
        }
        bill.put("details", details);
        bill.put("docamt", money(totalOf(data)));
        bill.put("writtenoff", writtenoff);
        bill.put("writtenoffmoney", money(writeOffSum));
        bill.put("loanbills", loanbills);
        bill.put("actamt", money(Math.max(0, totalOf(data) - writeOffSum)));
        bill.put("isBudgetForce", "true".equals(req.param("isBudgetForce")));
        JSONObject refusedSubmit = submit(bill, action, data.getString("nextuserid"), me);
        if (refusedSubmit != null) {
            setStatus(bill, "100");
            return refusedSubmit;
        }
        if (!"200".equals(action) && "400".equals(before) && "400".equals(data.getString("status"))) {
            // a rejected report saved as a draft stays rejected
            setStatus(bill, "400");
        }
        return StandInServer.ok(bill);
    }

    Object ruleCheck(Req req) {
        JSONObject data = (JSONObject) json(req.param("data"));
        if (data == null) {
            return StandInServer.fail("201", "单据内容为空");
        }
        String owner = req.param("userid", me(state, req));
        String type = req.param("billtype", data.getString("billtype") == null ? "B001" : data.getString("billtype"));
        JSONObject refused = check(data, type, owner, true);
        return refused != null ? refused : StandInServer.ok(new JSONObject());
    }

    Object deleteExprpt(Req req) {
        JSONObject bill = bill(req.param("id"));
        String me = me(state, req);
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        if (!me.equals(bill.getString("userid"))) {
            return StandInServer.fail("201", "只能删除自己的单据");
        }
        if (!EDITABLE.contains(bill.getString("status"))) {
            return StandInServer.fail("201", "单据" + statusName(bill.getString("billtype"), bill.getString("status")) + "，不能删除");
        }
        bill.put("isdelete", "1");
        bill.put("updated", now());
        for (Object o : state.list("consumes")) {
            JSONObject consume = (JSONObject) o;
            if (bill.getString("id").equals(consume.getString("exprptid"))) {
                consume.put("exprptid", "");
                consume.put("status", "0");
                consume.put("updated", now());
                if ("1".equals(req.param("isdele"))) {
                    consume.put("isdelete", "1");
                }
            }
        }
        return StandInServer.ok(null);
    }

    /** A bill with its records as they are now. */
    private JSONObject fresh(JSONObject bill) {
        JSONArray details = bill.getJSONArray("details");
        if (details != null) {
            JSONArray now = new JSONArray();
            for (Object o : details) {
                JSONObject consume = state.find("consumes", "id", ((JSONObject) o).getString("id"));
                now.add(consume != null ? consume : o);
            }
            bill.put("details", now);
        }
        JSONArray loans = bill.getJSONArray("loanbills");
        if (loans != null) {
            JSONArray now = new JSONArray();
            for (Object o : loans) {
                JSONObject loan = state.find("bills", "id", ((JSONObject) o).getString("id"));
                now.add(loan != null ? loan : o);
            }
            bill.put("loanbills", now);
        }
        bill.put("username", userName(state, bill.getString("userid")));
        bill.put("userName", bill.getString("username"));
        bill.put("isRevoke", "200".equals(bill.getString("status")));
        // copying is allowed by the report's template
        JSONObject template = template(bill.get("templateid"));
        bill.put("isCanCopy", template != null && template.getBooleanValue("isCanCopy"));
        return bill;
    }

    Object billInfo(Req req) {
        JSONObject bill = bill(req.param("billid"));
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在或已删除");
        }
        String orgid = req.param("orgid");
        if (orgid != null && bill.getString("orgid") != null && !orgid.equals(bill.getString("orgid"))) {
            return StandInServer.fail("201", "无权查看该单据");
        }
        return StandInServer.ok(fresh(bill));
    }

    Object exprptList(Req req) {
        String me = me(state, req);
        String status = req.param("status", "310");
        List<JSONObject> all = bills(b -> me.equals(b.getString("userid")) && "B001".equals(b.getString("billtype"))
                && in(b.getString("status"), status) && matches(b, req.param("search")));
        JSONArray out = new JSONArray();
        for (JSONObject bill : page(all, req)) {
            out.add(fresh(bill));
        }
        return withCount(StandInServer.ok(out), out.size());
    }

    Object reqMoneyList(Req req) {
        String me = me(state, req);
        String status = req.param("status", "100,200,300,320,366,350,399,400");
        String type = req.param("billtype", "B005");
        List<JSONObject> all = bills(b -> me.equals(b.getString("userid")) && type.equals(b.getString("billtype"))
                && in(b.getString("status"), status) && matches(b, req.param("search")));
        JSONArray out = new JSONArray();
        for (JSONObject bill : page(all, req)) {
            out.add(listItem(fresh(bill)));
        }
        return withCount(StandInServer.ok(out), out.size());
    }

    /** A paid bill seen by its owner moves to the finished ones (310). */
    Object setSeen(Req req) {
        JSONObject bill = bill(req.param("id"));
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        if (me(state, req).equals(bill.getString("userid")) && "300".equals(bill.getString("status"))) {
            setStatus(bill, "310");
        }
        return StandInServer.ok(bill);
    }

    Object homePageInfo(Req req) {
        String me = me(state, req);
        String status = req.param("status", "100,200,210,300,320,366,350,399,400");
        JSONObject info = new JSONObject(true);
        JSONArray rows = new JSONArray();
        for (JSONObject bill : page(bills(b -> me.equals(b.getString("userid")) && "B001".equals(b.getString("billtype"))
                && in(b.getString("status"), status)), req)) {
            rows.add(listItem(fresh(bill)));
        }
        info.put("bills", rows);
        int count = 0;
        double sum = 0;
        for (Object o : state.list("consumes")) {
            JSONObject consume = (JSONObject) o;
            if (me.equals(consume.getString("userid")) && !"1".equals(consume.getString("isdelete"))
                    && !"100".equals(consume.getString("status"))) {
                count++;
                sum += num(consume.get("actlamount"));
            }
        }
        info.put("consrdcount", String.valueOf(count));
        info.put("consrdmount", money(sum));
        double balance = 0;
        for (JSONObject loan : bills(b -> me.equals(b.getString("userid")) && "B002".equals(b.getString("billtype"))
                && in(b.getString("status"), "300,310"))) {
            balance += num(loan.get("loanbalance"));
        }
        info.put("loanbalance", money(balance));
        info.put("applyrejectcount", bills(b -> me.equals(b.getString("userid")) && "B003".equals(b.getString("billtype"))
                && in(b.getString("status"), "400,210")).size());
        info.put("loanrejectcount", bills(b -> me.equals(b.getString("userid")) && "B002".equals(b.getString("billtype"))
                && in(b.getString("status"), "400,210")).size());
        info.put("qkdrejectcount", bills(b -> me.equals(b.getString("userid")) && "B005".equals(b.getString("billtype"))
                && in(b.getString("status"), "400,210")).size());
        info.put("expcompletecount", String.valueOf(bills(b -> me.equals(b.getString("userid"))
                && "B001".equals(b.getString("billtype")) && "310".equals(b.getString("status"))).size()));
        List<JSONObject> open = bills(b -> me.equals(b.getString("userid")) && "B003".equals(b.getString("billtype"))
                && in(b.getString("status"), "300,310") && !"2".equals(b.getString("closestate")));
        info.put("applyremark", open.isEmpty() ? "" : open.size() + "张申请单可用");
        return StandInServer.ok(info);
    }

    Object myBillCount(Req req) {
        String me = me(state, req);
        String type = req.param("billtype", "B001");
        boolean hideClosed = "0".equals(req.param("isclosed"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject bill : bills(b -> me.equals(b.getString("userid")) && type.equals(b.getString("billtype"))
                && !(hideClosed && "2".equals(b.getString("closestate"))))) {
            counts.merge(bill.getString("status"), 1, Integer::sum);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject count = new JSONObject();
            count.put("status", e.getKey());
            count.put("count", e.getValue());
            out.add(count);
        }
        return StandInServer.ok(out);
    }

    Object withdraw(Req req) {
        JSONObject bill = bill(req.param("billid"));
        String me = me(state, req);
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        if (!me.equals(bill.getString("userid"))) {
            return StandInServer.fail("201", "只能撤回自己的单据");
        }
        if (!"200".equals(bill.getString("status"))) {
            return StandInServer.fail("201", "单据" + statusName(bill.getString("billtype"), bill.getString("status")) + "，不能撤回");
        }
        bill.put("nowapprid", "0");
        setStatus(bill, "100");
        flow(bill, me, "200", "100", "撤回", null, null);
        return StandInServer.ok(fresh(bill));
    }

    Object returnEdit(Req req) {
        JSONObject bill = bill(req.param("billid"));
        String me = me(state, req);
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        String refused = mayAct(bill, me, false);
        if (refused != null) {
            return StandInServer.fail("201", refused);
        }
        String before = bill.getString("status");
        bill.put("nowapprid", "0");
        bill.put("returnedby", me);
        setStatus(bill, "210");
        flow(bill, me, before, "210", "返回修改", null, null);
        return StandInServer.ok(null);
    }

    Object share(Req req) {
        JSONObject bill = bill(req.param("exprptid"));
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        String code = String.format(Locale.US, "%04d", (long) (num(bill.getString("id")) * 7919 + System.nanoTime() % 10000) % 10000);
        JSONObject share = new JSONObject();
        share.put("code", code);
        share.put("by", me(state, req));
        share.put("created", now());
        bill.put("share", share);
        JSONObject answer = StandInServer.ok(null);
        answer.put("token", "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/hose-web/share.html?id=" + bill.getString("id"));
        answer.put("message", code);
        return answer;
    }

    /** The shared bill's page: with the password of the share, its title, amount, status and records. */
    Object sharePage(Req req) {
        JSONObject bill = bill(req.param("id"));
        JSONObject share = bill == null ? null : bill.getJSONObject("share");
        if (share == null) {
            return "<html><head><meta charset=\"utf-8\"></head><body><p id=\"error\">分享已失效</p></body></html>";
        }
        if (!share.getString("code").equals(req.param("code"))) {
            return "<html><head><meta charset=\"utf-8\"></head><body><form><input type=\"hidden\" name=\"id\" value=\""
                    + bill.getString("id") + "\"><input name=\"code\" placeholder=\"提取密码\"><button type=\"submit\">查看</button>"
                    + (req.param("code") == null ? "" : "<p id=\"error\">密码错误</p>") + "</form></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(bill.getString("title"))
                .append("</h3><p>").append(userName(state, bill.getString("userid"))).append(" ").append(amount(bill)).append("元 ")
                .append(statusName(bill.getString("billtype"), bill.getString("status"))).append("</p><ul>");
        JSONArray details = fresh(bill).getJSONArray("details");
        for (int i = 0; details != null && i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            html.append("<li>").append(detail.getString("feetypename")).append(" ").append(detail.getString("actlamount")).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    Object printRemind(Req req) {
        Object list = json(req.param("billinfo"));
        if (!(list instanceof JSONArray) || ((JSONArray) list).isEmpty()) {
            return StandInServer.fail("201", "请选择单据");
        }
        String name = userName(state, me(state, req));
        for (Object o : (JSONArray) list) {
            JSONObject bill = bill(((JSONObject) o).getString("id"));
            if (bill == null) {
                return StandInServer.fail("201", "单据不存在");
            }
            bill.put("printreminduser", name);
            bill.put("updated", now());
        }
        JSONObject answer = StandInServer.ok(null);
        answer.put("message", "提醒成功");
        return answer;
    }

    Object addApprover(Req req) {
        JSONObject bill = bill(req.param("billid"));
        String me = me(state, req);
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        if (!"200".equals(bill.getString("status")) || !me.equals(bill.getString("nowapprid"))) {
            return StandInServer.fail("201", "您不是该单据的当前审批人");
        }
        String signer = req.param("apprid");
        if (signer == null || user(state, signer) == null) {
            return StandInServer.fail("201", "请选择加签人");
        }
        if (signer.equals(me)) {
            return StandInServer.fail("201", "不能加签给自己");
        }
        bill.put("nowapprid", signer);
        // the added signer decides on it; he may not add another (the app shows 加签 by this flag)
        bill.put("isAddSign", false);
        if (req.param("isSureInv") != null) {
            bill.put("isSureInv", req.param("isSureInv"));
        }
        flow(bill, me, "200", "200", "加签：" + req.param("apprsug", ""), signer, req.param("imglist"));
        bill.getJSONObject("bpmApprovalflow").put("approvetype", 2);
        JSONObject answer = StandInServer.ok(null);
        answer.put("message", "加签成功");
        return answer;
    }

    Object detailPayStatus(Req req) {
        JSONArray out = new JSONArray();
        for (String id : req.param("detailids", "").split(",")) {
            JSONObject consume = state.find("consumes", "id", id.trim());
            JSONObject bill = consume == null ? null : bill(consume.getString("exprptid"));
            // the app's codes: 300 paid, 366 paying; no row for a record with no payment yet
            if (bill != null && in(bill.getString("status"), "300,310,350,366")) {
                JSONObject row = new JSONObject();
                row.put("detailid", id.trim());
                row.put("status", in(bill.getString("status"), "300,310") ? "300" : "366");
                out.add(row);
            }
        }
        return StandInServer.ok(out);
    }

    // ------------------------------------------------------------------ flow decisions

    private String customOrFirm(Object templateId) {
        return fixedApprovers(templateId).isEmpty() ? "true" : "false";
    }

    Object decideByTemplate(Req req) {
        JSONObject object = new JSONObject();
        object.put("customOrFirm", customOrFirm(req.param("exprptTemplateId")));
        return StandInServer.ok(object);
    }

    Object decideByTemplates(Req req) {
        List<String> custom = new ArrayList<>();
        List<String> firm = new ArrayList<>();
        Object ids = json(req.param("data"));
        List<Object> list = ids instanceof JSONArray ? (JSONArray) ids : Arrays.asList((Object[]) req.param("data", "").split(","));
        for (Object id : list) {
            String templateId = id instanceof JSONObject ? ((JSONObject) id).getString("templateid") : String.valueOf(id);
            ("true".equals(customOrFirm(templateId)) ? custom : firm).add(templateId);
        }
        JSONObject object = new JSONObject();
        object.put("customForTemplateId", String.join(",", custom));
        object.put("firmForTemplateId", String.join(",", firm));
        return StandInServer.ok(object);
    }

    Object decideForBill(Req req) {
        JSONObject bill = bill(req.param("formId"));
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        JSONObject object = new JSONObject();
        // the approver's choice: "0" a free flow (pick the next approver), "1" a fixed one
        object.put("customOrFirm4Auditing", "true".equals(customOrFirm(bill.get("templateid"))) ? "0" : "1");
        return StandInServer.ok(object);
    }

    Object decideForBills(Req req) {
        List<String> custom = new ArrayList<>();
        List<String> firm = new ArrayList<>();
        List<String> firmFinished = new ArrayList<>();
        Object ids = json(req.param("formIdList"));
        List<Object> list = ids instanceof JSONArray ? (JSONArray) ids : Arrays.asList((Object[]) req.param("formIdList", "").split("[,|]"));
        for (Object o : list) {
            String id = o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o).trim();
            JSONObject bill = bill(id);
            if (bill == null) {
                continue;
            }
            if ("true".equals(customOrFirm(bill.get("templateid")))) {
                custom.add(id);
            } else if (nextFixed(bill, bill.getString("nowapprid")).isEmpty()) {
                firmFinished.add(id);
            } else {
                firm.add(id);
            }
        }
        JSONObject object = new JSONObject();
        object.put("customForFormId", String.join(",", custom));
        object.put("firmForFormId", String.join(",", firm));
        object.put("firmForFormIdFinished", String.join(",", firmFinished));
        return StandInServer.ok(object);
    }

    // ------------------------------------------------------------------ budgets

    Object budgetMessage(Req req) {
        JSONObject bill = bill(req.param("expid"));
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        JSONArray out = new JSONArray();
        for (JSONObject budget : budgetsOf(bill)) {
            double used = budgetUsed(budget, bill.getString("id")) + num(bill.get("docamt"));
            double total = num(budget.get("money"));
            JSONObject info = new JSONObject(true);
            info.put("budgetid", budget.getString("id"));
            info.put("budgetcode", budget.getString("budgetCode"));
            // code: the budget's dimension; type "1" near its limit, "2" over it
            info.put("code", budget.getString("dimentionCode"));
            info.put("type", used > total ? "2" : used > total * 0.8 ? "1" : "0");
            info.put("tag", info.getString("type"));
            info.put("msg", budget.getString("title") + "：预算" + money(total) + "元，已用" + money(used) + "元");
            out.add(info);
        }
        return StandInServer.ok(out);
    }

    Object budgetCollection(Req req) {
        JSONObject budget = state.find("budgets", "id", req.param("budgetid"));
        if (budget == null) {
            budget = state.find("budgets", "budgetCode", req.param("budgetcode"));
        }
        if (budget == null) {
            return StandInServer.fail("201", "预算不存在");
        }
        // as the app's BudgetUtil reads them: a row of status "0" holds the budget's amount and
        // period, the other rows the money used; the dimension content is the enum's code
        JSONArray collections = new JSONArray();
        for (String status : new String[]{"0", "1"}) {
            JSONObject row = new JSONObject(true);
            row.put("id", budget.getString("id"));
            row.put("budgetid", budget.getString("id"));
            row.put("title", budget.getString("title"));
            row.put("dimentionCode", budget.getString("dimentionCode"));
            row.put("dimentionContent", budget.getString("dimentionContentCode"));
            row.put("dimentionContentsub", budget.getString("dimentionContentsub"));
            row.put("period", budget.getString("period"));
            row.put("annual", budget.getString("annual"));
            row.put("alert_level", budget.getString("alert_level"));
            row.put("budgetStatus", status);
            row.put("money", "0".equals(status) ? num(budget.get("money")) : budgetUsed(budget, null));
            collections.add(row);
        }
        // the report's own share, by dimension content
        JSONArray exprpt = new JSONArray();
        JSONObject report = bill(req.param("expid"));
        if (report != null && budgetsOf(report).contains(budget)) {
            JSONObject row = new JSONObject();
            row.put("key", budget.getString("dimentionContentCode"));
            row.put("value", num(report.get("docamt")));
            exprpt.add(row);
        }
        double mine = 0;
        String me = me(state, req);
        for (JSONObject bill : bills(b -> in(b.getString("billtype"), "B001,B005")
                && in(b.getString("status"), "200,320,350,399,300,310"))) {
            if (budgetsOf(bill).contains(budget) && me.equals(bill.getString("userid"))) {
                mine += num(bill.get("docamt"));
            }
        }
        JSONObject object = new JSONObject(true);
        object.put("collections", collections);
        object.put("exprpt", exprpt);
        object.put("dodate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        object.put("budgetCode", budget.getString("budgetCode"));
        object.put("persionUsedBudgetMoney", mine);
        return StandInServer.ok(object);
    }

    Object budgetAlert(Req req) {
        JSONObject budget = state.find("budgets", "budgetCode", req.param("code"));
        if (budget == null) {
            return StandInServer.fail("201", "预算不存在");
        }
        JSONObject alert = new JSONObject(true);
        alert.put("budgetCode", budget.getString("budgetCode"));
        alert.put("rate1", budget.getString("rate1"));
        alert.put("rate2", budget.getString("rate2"));
        alert.put("rate3", budget.getString("rate3"));
        alert.put("type", budget.getString("dimentionCode"));
        return StandInServer.ok(alert);
    }

    // ------------------------------------------------------------------ approvals and payment

    /** Whether a user may pay a bill waiting for payment: a cashier, and the one it was handed to if any. */
    private boolean mayPay(JSONObject bill, String me) {
        String to = bill.getString("nowapprid");
        return (role(state, me) & 8) != 0 && (to == null || to.isEmpty() || "0".equals(to) || to.equals(me));
    }

    /** Null when the user may decide on the bill now, else why not. */
    private String mayAct(JSONObject bill, String me, boolean pay) {
        String status = bill.getString("status");
        if (pay) {
            if (!in(status, "320,350,399")) {
                return "单据" + statusName(bill.getString("billtype"), status) + "，不能支付";
            }
            return mayPay(bill, me) ? null : "您不是出纳，不能支付该单据";
        }
        if ("200".equals(status)) {
            return me.equals(bill.getString("nowapprid")) ? null : "您不是该单据的当前审批人";
        }
        if (in(status, "320,350,399")) {
            return mayPay(bill, me) ? null : "您不是该单据的出纳";
        }
        return "单据" + statusName(bill.getString("billtype"), status) + "，不能审批";
    }

    private boolean pending(JSONObject bill, String me, String statuses) {
        String status = bill.getString("status");
        if (!in(status, statuses)) {
            return false;
        }
        if ("200".equals(status)) {
            return me.equals(bill.getString("nowapprid"));
        }
        return in(status, "320,350,399") && mayPay(bill, me);
    }

    Object approveList(Req req) {
        String me = me(state, req);
        String statuses = req.param("status", "200");
        String type = req.param("billtype");
        Object fliter = json(req.param("fliter"));
        String templateId = fliter instanceof JSONObject ? ((JSONObject) fliter).getString("templateid") : null;
        List<JSONObject> all = bills(b -> pending(b, me, statuses) && (type == null || type.equals(b.getString("billtype")))
                && (templateId == null || templateId.equals(b.getString("templateid"))) && matches(listItem(b), req.param("search")));
        JSONArray items = new JSONArray();
        for (JSONObject bill : page(all, req)) {
            items.add(listItem(fresh(bill)));
        }
        JSONObject object = new JSONObject(true);
        object.put("bills", items);
        object.put("count", counts(me, statuses, type));
        return withCount(StandInServer.ok(object), items.size());
    }

    private JSONArray counts(String me, String statuses, String type) {
        JSONArray counts = new JSONArray();
        for (String status : statuses.split(",")) {
            JSONObject count = new JSONObject();
            count.put("status", status);
            count.put("sum", bills(b -> pending(b, me, status) && (type == null || type.equals(b.getString("billtype")))).size());
            counts.add(count);
        }
        return counts;
    }

    Object approveCount(Req req) {
        JSONObject object = new JSONObject();
        object.put("count", counts(me(state, req), "200,320,350,399", req.param("billtype")));
        return StandInServer.ok(object);
    }

    /** The bills the user has acted on, by the statuses of those acts (300 = paid by them). */
    Object approvalHistory(Req req) {
        String me = me(state, req);
        String statuses = req.param("status", "200,400,410,320,340");
        String type = req.param("billtype");
        List<JSONObject> all = bills(b -> {
            if (type != null && !type.equals(b.getString("billtype")) || !matches(listItem(b), req.param("search"))) {
                return false;
            }
            JSONArray flows = b.getJSONArray("flows");
            for (int i = 0; flows != null && i < flows.size(); i++) {
                JSONObject his = flows.getJSONObject(i);
                if (me.equals(his.getString("apprid")) && !"提交".equals(his.getString("apprsug"))
                        && in(his.getString("status"), statuses) && !"100".equals(his.getString("prestatus"))
                        && !"210".equals(his.getString("prestatus")) && !"400".equals(his.getString("prestatus"))) {
                    return true;
                }
            }
            return false;
        });
        JSONArray items = new JSONArray();
        for (JSONObject bill : page(all, req)) {
            items.add(listItem(fresh(bill)));
        }
        JSONObject object = new JSONObject();
        object.put("bills", items);
        return withCount(StandInServer.ok(object), items.size());
    }

    /** One decision on one bill; null when done, else the refusal. */
    private String decide(JSONObject bill, String me, Req req) {
        String vstatus = req.param("vstatus");
        String sug = req.param("lastapprsug", "");
        String type = bill.getString("billtype");
        boolean pay = "300".equals(vstatus) && !"B003".equals(type);
        String refused = mayAct(bill, me, pay);
        if (refused != null) {
            return refused;
        }
        String before = bill.getString("status");
        if (req.param("isSureInv") != null) {
            bill.put("isSureInv", req.param("isSureInv"));
        }
        if (req.param("exprtBuget") != null) {
            bill.put("exprtBuget", req.param("exprtBuget"));
        }
        String next = req.param("nowapprid");
        switch (vstatus == null ? "" : vstatus) {
            case "200":
                if (!"200".equals(before)) {
                    return "单据" + statusName(type, before) + "，不能审批";
                }
                if (next == null || next.isEmpty() || "0".equals(next)) {
                    next = nextFixed(bill, me);
                }
                if (next.isEmpty() || user(state, next) == null) {
                    return "请选择下一审批人";
                }
                bill.put("nowapprid", next);
                bill.put("isAddSign", true);
                flow(bill, me, before, "200", sug, next, req.param("imglist"));
                return null;
            case "320":
                // an approver hands it to a cashier, or a cashier hands it on to another
                if (!in(before, "200,320,399")) {
                    return "单据" + statusName(type, before) + "，不能审批";
                }
                if (next != null && !next.isEmpty() && !"0".equals(next) && (role(state, next) & 8) == 0) {
                    return "所选人员不是出纳";
                }
                bill.put("nowapprid", next == null || next.isEmpty() ? "0" : next);
                setStatus(bill, "320");
                flow(bill, me, before, "320", sug, bill.getString("nowapprid"), req.param("imglist"));
                return null;
            case "400":
                if (in(before, "350")) {
                    return "单据已部分支付，不能驳回";
                }
                bill.put("nowapprid", "0");
                setStatus(bill, "400");
                flow(bill, me, before, "400", sug, null, req.param("imglist"));
                return null;
            case "340":
                if (!"B003".equals(type)) {
                    return "只有申请单可以关闭";
                }
                bill.put("nowapprid", "0");
                setStatus(bill, "340");
                flow(bill, me, before, "340", sug, null, req.param("imglist"));
                return null;
            case "300":
                bill.put("nowapprid", "0");
                if (pay) {
                    bill.put("paymethod", req.param("paymethod", bill.getString("paymethod")));
                    bill.put("paytime", req.param("paytime", now()));
                    bill.put("paydate", bill.getString("paytime"));
                    bill.put("payamt", "B002".equals(type) ? amount(bill) : bill.getString("actamt"));
                    if ("B002".equals(type)) {
                        bill.put("loanbalance", money(num(bill.get("loanmoney"))));
                    } else {
                        writeOff(bill);
                    }
                }
                setStatus(bill, "300");
                flow(bill, me, before, "300", pay ? (sug.isEmpty() ? "支付" : sug) : sug, null, req.param("imglist"));
                return null;
            default:
                return "不支持的审批操作";
        }
    }

    /** When a report is paid, the loans it writes off lose that much balance. */
    private void writeOff(JSONObject bill) {
        JSONArray writtenoff = bill.getJSONArray("writtenoff");
        for (int i = 0; writtenoff != null && i < writtenoff.size(); i++) {
            JSONObject w = writtenoff.getJSONObject(i);
            JSONObject loan = bill(w.getString("sourcebillid"));
            if (loan == null) {
                continue;
            }
            double m = Math.min(num(w.get("writtenoffmoney")), num(loan.get("loanbalance")));
            loan.put("loanbalance", money(num(loan.get("loanbalance")) - m));
            record(loan, "2", "报销核销", m, bill);
        }
    }

    private void record(JSONObject loan, String type, String remark, double amount, JSONObject by) {
        JSONArray records = loan.getJSONArray("records");
        if (records == null) {
            records = new JSONArray();
            loan.put("records", records);
        }
        JSONObject row = new JSONObject(true);
        row.put("type", type);
        row.put("remark", remark);
        row.put("created", now());
        row.put("isactive", "1");
        row.put("writtenoffbillid", by == null ? "" : by.getString("id"));
        row.put("writtenoffbilltype", by == null ? "" : by.getString("billtype"));
        row.put("writtenoffmoney", money(amount));
        records.add(row);
        loan.put("updated", now());
    }

    Object approve(Req req) {
        JSONObject bill = bill(req.param("id"));
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在或已删除");
        }
        String refused = decide(bill, me(state, req), req);
        if (refused != null) {
            return StandInServer.fail("201", refused);
        }
        JSONObject answer = StandInServer.ok(fresh(bill));
        answer.put("message", "300".equals(req.param("vstatus")) && !"B003".equals(bill.getString("billtype")) ? "支付成功" : "审批成功");
        return answer;
    }

    Object batchApprove(Req req) {
        Object data = json(req.param("data"));
        if (!(data instanceof JSONArray) || ((JSONArray) data).isEmpty()) {
            return StandInServer.fail("201", "请选择单据");
        }
        String me = me(state, req);
        JSONArray errids = new JSONArray();
        for (Object o : (JSONArray) data) {
            String id = o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o);
            JSONObject bill = bill(id);
            String refused = bill == null ? "单据不存在" : decide(bill, me, req);
            if (refused != null) {
                JSONObject err = new JSONObject();
                err.put("errid", id);
                err.put("errmsg", refused);
                errids.add(err);
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("errorSum", String.valueOf(errids.size()));
        info.put("errids", errids);
        if (errids.isEmpty()) {
            return StandInServer.ok(info);
        }
        JSONObject answer = StandInServer.fail("201", "失败" + errids.size() + "条");
        answer.put("object", info);
        return answer;
    }

    // ------------------------------------------------------------------ loans (B002)

    Object saveLoan(Req req) {
        JSONObject data = (JSONObject) json(req.param("data"));
        if (data == null) {
            return StandInServer.fail("201", "单据内容为空");
        }
        String me = me(state, req);
        String owner = req.param("userid", me);
        JSONObject refused = check(data, "B002", owner, true);
        if (refused != null) {
            return refused;
        }
        if (!"100".equals(req.param("action", "100")) && num(data.get("loanmoney")) <= 0) {
            return StandInServer.fail("301", "借款金额必须大于0");
        }
        JSONObject[] out = new JSONObject[1];
        JSONObject bill = billToSave(data.getString("id"), "B002", owner, req.param("orgid"), out);
        if (bill == null) {
            return out[0];
        }
        copyDoc(bill, data);
        bill.put("billtype", "B002");
        bill.put("loanmoney", money(num(data.get("loanmoney"))));
        bill.put("loanbalance", money(0));
        if (bill.getJSONArray("records") == null) {
            bill.put("records", new JSONArray());
        }
        bill.put("username", userName(state, owner));
        JSONObject refusedSubmit = submit(bill, req.param("action", "100"), req.param("nowapprid"), me);
        if (refusedSubmit != null) {
            return refusedSubmit;
        }
        return StandInServer.ok(bill);
    }

    Object loanList(Req req) {
        String me = me(state, req);
        String statuses = req.param("status", "100,200,210,300,320,310,366,350,399,400");
        boolean writeOff = "true".equals(req.param("canwrittenoff"));
        String owner = writeOff && req.param("clientid") != null && !req.param("clientid").isEmpty()
                && !"null".equals(req.param("clientid")) ? req.param("clientid") : me;
        List<JSONObject> all = bills(b -> {
            if (!owner.equals(b.getString("userid")) || !"B002".equals(b.getString("billtype")) || !matches(b, req.param("search"))) {
                return false;
            }
            boolean paid = in(b.getString("status"), "300,310");
            if (writeOff) {
                return paid && in(b.getString("status"), statuses) && num(b.get("loanbalance")) > 0;
            }
            if ("330".equals(statuses)) {
                return paid && num(b.get("loanbalance")) <= 0;
            }
            return in(b.getString("status"), statuses);
        });
        JSONArray items = new JSONArray();
        for (JSONObject bill : page(all, req)) {
            items.add(fresh(bill));
        }
        JSONObject object = new JSONObject();
        object.put("loanbills", items);
        return withCount(StandInServer.ok(object), items.size());
    }

    Object deleteBill(Req req) {
        JSONObject bill = bill(req.param("billid"));
        String me = me(state, req);
        if (bill == null) {
            return StandInServer.fail("201", "单据不存在");
        }
        if (!me.equals(bill.getString("userid"))) {
            return StandInServer.fail("201", "只能删除自己的单据");
        }
        if (!EDITABLE.contains(bill.getString("status"))) {
            return StandInServer.fail("201", "单据" + statusName(bill.getString("billtype"), bill.getString("status")) + "，不能删除");
        }
        bill.put("isdelete", "1");
        bill.put("updated", now());
        JSONObject answer = StandInServer.ok(null);
        answer.put("message", "删除成功");
        return answer;
    }

    Object repay(Req req) {
        JSONObject loan = bill(req.param("billid"));
        String me = me(state, req);
        if (loan == null || !"B002".equals(loan.getString("billtype"))) {
            return StandInServer.fail("201", "借款单不存在");
        }
        if (!me.equals(loan.getString("userid"))) {
            return StandInServer.fail("201", "只能归还自己的借款");
        }
        if (!in(loan.getString("status"), "300,310")) {
            return StandInServer.fail("201", "借款单尚未支付，不能还款");
        }
        double amount = num(req.param("writtenoffmoney"));
        double balance = num(loan.get("loanbalance"));
        if (amount <= 0) {
            return StandInServer.fail("201", "还款金额必须大于0");
        }
        if (amount > balance + 0.001) {
            return StandInServer.fail("201", "还款金额不能大于借款余额" + money(balance) + "元");
        }
        loan.put("loanbalance", money(balance - amount));
        record(loan, "1", "还款", amount, null);
        return StandInServer.ok(fresh(loan));
    }

    // ------------------------------------------------------------------ applications (B003)

    Object saveApply(Req req) {
        JSONObject data = (JSONObject) json(req.param("data"));
        if (data == null) {
            return StandInServer.fail("201", "单据内容为空");
        }
        String me = me(state, req);
        JSONObject refused = check(data, "B003", me, true);
        if (refused != null) {
            return refused;
        }
        JSONObject[] out = new JSONObject[1];
        JSONObject bill = billToSave(data.getString("id"), "B003", me, req.param("orgid"), out);
        if (bill == null) {
            return out[0];
        }
        copyDoc(bill, data);
        bill.put("billtype", "B003");
        bill.put("creator", me);
        bill.put("username", userName(state, me));
        bill.put("closestate", "0");
        // the amount is a template field: it comes inside "extend" when the bill has no own value
        JSONObject extend = data.getJSONObject("extend");
        bill.put("applymoney", money(num(data.get("applymoney") != null || extend == null ? data.get("applymoney") : extend.get("applymoney"))));
        bill.put("docdate", num(bill.get("docdate")) > 0 ? bill.get("docdate") : now());
        Object imgs = data.get("attachments");
        if (imgs instanceof JSONArray && bill.get("attachmentList") == null) {
            bill.put("attachmentList", imgs);
        }
        JSONObject refusedSubmit = submit(bill, req.param("action", "100"), req.param("nowapprid"), me);
        if (refusedSubmit != null) {
            return refusedSubmit;
        }
        return StandInServer.ok(bill);
    }

    Object applyList(Req req) {
        String me = me(state, req);
        String statuses = req.param("status");
        boolean reference = req.param("isshowclosed") == null || statuses != null && "0".equals(req.param("isshowclosed"));
        boolean showClosed = "1".equals(req.param("isshowclosed"));
        String applyBillId = req.param("applybillid");
        List<JSONObject> all = bills(b -> me.equals(b.getString("userid")) && "B003".equals(b.getString("billtype"))
                && (statuses == null || in(b.getString("status"), statuses))
                && (showClosed || !"2".equals(b.getString("closestate")))
                && (applyBillId == null || applyBillId.equals(b.getString("id")))
                && matches(b, req.param("search")));
        JSONArray items = new JSONArray();
        for (JSONObject bill : page(all, req)) {
            items.add(fresh(bill));
        }
        JSONObject object = new JSONObject(true);
        object.put("applybills", items);
        if (!reference) {
            JSONArray counts = new JSONArray();
            Map<String, Integer> byStatus = new LinkedHashMap<>();
            for (JSONObject bill : bills(b -> me.equals(b.getString("userid")) && "B003".equals(b.getString("billtype")))) {
                byStatus.merge(bill.getString("status"), 1, Integer::sum);
            }
            for (Map.Entry<String, Integer> e : byStatus.entrySet()) {
                JSONObject count = new JSONObject();
                count.put("status", e.getKey());
                count.put("sum", e.getValue());
                counts.add(count);
            }
            object.put("count", counts);
        }
        return withCount(StandInServer.ok(object), items.size());
    }

    Object closeApply(Req req) {
        JSONObject bill = bill(req.param("billid"));
        if (bill == null || !"B003".equals(bill.getString("billtype"))) {
            return StandInServer.fail("201", "申请单不存在");
        }
        if (!me(state, req).equals(bill.getString("userid"))) {
            return StandInServer.fail("201", "只能关闭自己的申请单");
        }
        if (!in(bill.getString("status"), "300,310")) {
            return StandInServer.fail("201", "只有审批通过的申请单可以关闭");
        }
        bill.put("closestate", req.param("closestate", "2"));
        bill.put("updated", now());
        return StandInServer.ok(null);
    }

    Object refBills(Req req) {
        String id = req.param("billid");
        if (bill(id) == null) {
            return StandInServer.fail("201", "申请单不存在");
        }
        JSONArray out = new JSONArray();
        for (JSONObject bill : bills(b -> id.equals(b.getString("applybillid")))) {
            JSONObject item = listItem(bill);
            JSONObject ref = new JSONObject(true);
            for (String key : new String[]{"id", "billtype", "status", "title", "amount", "templatename"}) {
                ref.put(key, item.get(key));
            }
            out.add(ref);
        }
        return StandInServer.ok(out);
    }
}
