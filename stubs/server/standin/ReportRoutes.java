/*
 * Builds report rows for cmd A191001 from B001 bills in the state that are not deleted, have one
 * of a fixed set of statuses, and have a submit date (or creation time) within the requested day
 * range. Each view sums bill amounts into one row per month, split into slots by status. It also
 * sums detail amounts into one row per month and fee type, keyed by department as well in the
 * company view. Rows are appended view by view in first-seen order. The caller's id falls back to
 * the request's userid when the session gives an empty one.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Req;

import static standin.BillRoutes.in;
import static standin.BillRoutes.json;
import static standin.BillRoutes.me;
import static standin.BillRoutes.num;
import static standin.BillRoutes.role;
import static standin.BillRoutes.user;

/**
 * Part of the stand-in server (not the real server): the report service (
 * "/hose-rptsvr/api/v1/a/js.do", cmd A191001), computed from the expense reports in the state for
 * the period asked. Personal requests (rpttype 3) answer three views: 1 my reports, 2 the reports
 * I approved, 3 both; the company request (rpttype 4, role bit 16) answers all reports of the org.
 * Rows of stattype 1 are months (iamt1 total, iamt2 in approval, iamt3 paid, iamt4 waiting for
 * payment); rows of stattype 2 are a month's amount (iamt1) by fee type, and for the company also
 * by department.
 */
public class ReportRoutes {

    public static void register(StandInServer server) {
        server.route("/hose-rptsvr/api/v1/a/js.do", req -> report(server.state, req));
    }

    private static long day(String text, boolean end) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        return date.getTime() + (end ? 86400000L - 1 : 0);
    }

    private static boolean approvedBy(JSONObject bill, String me) {
        JSONArray flows = bill.getJSONArray("flows");
        for (int i = 0; flows != null && i < flows.size(); i++) {
            JSONObject his = flows.getJSONObject(i);
            if (me.equals(his.getString("apprid")) && !"100".equals(his.getString("prestatus"))
                    && !"210".equals(his.getString("prestatus")) && !"400".equals(his.getString("prestatus"))) {
                return true;
            }
        }
        return false;
    }

    static Object report(State state, Req req) throws Exception {
        if (!"A191001".equals(req.param("cmd"))) {
            return StandInServer.fail("201", "不支持的报表命令");
        }
        Object request = json(req.param("request"));
        JSONObject data = request instanceof JSONObject ? ((JSONObject) request).getJSONObject("data") : null;
        if (data == null || data.getString("sdate") == null || data.getString("edate") == null) {
            return StandInServer.fail("201", "报表参数不全");
        }
        String me = me(state, req).isEmpty() && ((JSONObject) request).getString("userid") != null
                ? ((JSONObject) request).getString("userid") : me(state, req);
        String orgid = ((JSONObject) request).getString("orgid");
        data.put("orgid", orgid);
        long from = day(data.getString("sdate"), false);
        long to = day(data.getString("edate"), true);
        String type = data.getString("rpttype");
        String[] views;
        if ("4".equals(type)) {
            if ((role(state, me) & 16) == 0) {
                return StandInServer.fail("201", "只有财务管理员可以查看公司报表");
            }
            views = new String[]{"4"};
        } else {
            views = new String[]{"1", "2", "3"};
        }
        JSONArray rows = new JSONArray();
        for (String view : views) {
            Map<String, JSONObject> months = new LinkedHashMap<>();
            Map<String, JSONObject> fees = new LinkedHashMap<>();
            for (Object o : state.list("bills")) {
                JSONObject bill = (JSONObject) o;
                if (!"B001".equals(bill.getString("billtype")) || "1".equals(bill.getString("isdelete"))
                        || !in(bill.getString("status"), "200,320,350,399,300,310")
                        || orgid != null && bill.getString("orgid") != null && !orgid.equals(bill.getString("orgid"))) {
                    continue;
                }
                boolean mine = me.equals(bill.getString("userid"));
                boolean approved = approvedBy(bill, me);
                if ("1".equals(view) && !mine || "2".equals(view) && !approved || "3".equals(view) && !mine && !approved) {
                    continue;
                }
                long when = (long) num(bill.get("submitdate") != null ? bill.get("submitdate") : bill.get("created"));
                if (when < from || when > to) {
                    continue;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(when);
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                int month = calendar.get(Calendar.MONTH) + 1;
                String cperiod = year + "0" + String.format(Locale.US, "%02d", month);
                JSONObject owner = user(state, bill.getString("userid"));
                String dept = bill.getString("deptname") != null && !bill.getString("deptname").isEmpty() ? bill.getString("deptname")
                        : owner == null ? "" : owner.getString("department");
                String status = bill.getString("status");
                double amount = num(bill.get("docamt"));
                JSONObject m = months.computeIfAbsent(cperiod, k -> row(state, view, "1", year, month, cperiod, data, me));
                m.put("iamt1", m.getDoubleValue("iamt1") + amount);
                String slot = "200".equals(status) ? "iamt2" : in(status, "300,310") ? "iamt3" : "iamt4";
                m.put(slot, m.getDoubleValue(slot) + amount);
                JSONArray details = bill.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject detail = details.getJSONObject(i);
                    JSONObject consume = state.find("consumes", "id", detail.getString("id"));
                    JSONObject record = consume != null ? consume : detail;
                    String fee = record.getString("feetype");
                    String key = cperiod + "|" + ("4".equals(view) ? dept : "") + "|" + fee;
                    JSONObject f = fees.computeIfAbsent(key, k -> {
                        JSONObject r = row(state, view, "2", year, month, cperiod, data, me);
                        r.put("feetype", fee);
                        JSONObject feeType = state.find("feetypes", "code", fee);
                        r.put("feetypename", record.getString("feetypename") != null ? record.getString("feetypename")
                                : feeType == null ? fee : feeType.getString("name"));
                        r.put("deptname", dept);
                        return r;
                    });
                    f.put("iamt1", f.getDoubleValue("iamt1") + num(record.get("actlamount")));
                }
            }
            rows.addAll(months.values());
            rows.addAll(fees.values());
        }
        JSONObject answer = StandInServer.ok(null);
        answer.put("cmd", "A191001");
        answer.put("data", rows);
        return answer;
    }

    private static JSONObject row(State state, String view, String stattype, String year, int month, String cperiod,
                                  JSONObject data, String me) {
        JSONObject row = new JSONObject(true);
        row.put("id", state.newId());
        row.put("orgid", data.getString("orgid"));
        row.put("userid", me);
        row.put("rpttype", view);
        row.put("stattype", stattype);
        row.put("iyear", year);
        row.put("iperiod", String.valueOf(month));
        row.put("cperiod", cperiod);
        row.put("istatperiodunit", data.getString("statperiodunit"));
        row.put("istatdim", "4".equals(view) && "2".equals(stattype) ? "2" : data.getString("statdim"));
        row.put("deptname", "");
        row.put("feetype", "");
        row.put("feetypename", "");
        row.put("sdate", data.getString("sdate"));
        row.put("edate", data.getString("edate"));
        row.put("username", BillRoutes.userName(state, me));
        row.put("iamt1", 0d);
        row.put("iamt2", 0d);
        row.put("iamt3", 0d);
        row.put("iamt4", 0d);
        row.put("systs", System.currentTimeMillis());
        return row;
    }
}
