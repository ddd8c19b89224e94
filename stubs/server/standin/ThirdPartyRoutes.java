/*
 * Plays both the app's own third-party endpoints and the providers' hosts; each provider's
 * accounts are found by their "provider" field in the seed's "thirdaccounts", and a login writes
 * its token onto the account through newToken, so each later call finds its account by that token.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import standin.StandInServer.Req;

import static standin.BillRoutes.json;
import static standin.BillRoutes.me;
import static standin.BillRoutes.now;
import static standin.BillRoutes.num;

/**
 * Part of the stand-in server (not the real server): the third-party side. Our
 * server's part: the bindings a user keeps ("/getuserthirdinfo.do", "/saveuserthirdinfo.do"), the
 * Didi enterprise and Didi H5 calls under "/hose-didi/api", the order collection
 * "/hose-collect/orders", "/3rd/getauthcode.do", the BOPS link under "/hose-3rd". The third-party
 * hosts' part, under their own paths (the app reaches them through the host setting): Didi
 * (pay.xiaojukeji.com, common.diditaxi.com.cn, api.udache.com, api.didialift.com,
 * api.diditaxi.com.cn), Dida (":9010/V3/…"), Baoku (":9999/service/restManager/…") and JD
 * (plogin.m.jd.com login page, home.m.jd.com orders). Each provider's accounts and their orders are
 * the seed's "thirdaccounts", in the provider's own JSON shapes. Ctrip ("/restapi/soa2/…") logs in by a
 * code "sent" to the account's mobile. 12306 ("/otn/…") answers a captcha image made at run time
 * (its answer kept in state.captchas under "12306#" + session), checks the picked positions, logs in
 * and lists the account's orders.
 */
public class ThirdPartyRoutes {

    private final State state;
    private final Random random = new Random();

    private ThirdPartyRoutes(State state) {
        this.state = state;
    }

    public static void register(StandInServer server) {
        ThirdPartyRoutes r = new ThirdPartyRoutes(server.state);
        // our server
        server.api("/getuserthirdinfo.do", r::getUserThirdInfo);
        server.api("/saveuserthirdinfo.do", r::saveUserThirdInfo);
        server.api("/3rd/getauthcode.do", r::authCode);
        server.route("/hose-collect/orders", r::collectOrders);
        server.route("/hose-didi/api/getOrderList.do", r::didiEnterpriseList);
        server.route("/hose-didi/api/getOrderDetail.do", r::didiEnterpriseDetail);
        server.route("/hose-didi/api/getDidiUrlOptions.do", r::didiUrlOptions);
        server.route("/hose-didi/api/getdidiH5OrderList.do", r::didiH5Orders);
        server.route("/mall/config/DiDiErpImportBanner.json", req -> {
            JSONObject banner = server.state.data.getJSONObject("didibanner");
            return banner == null ? new JSONObject() : banner;
        });
        server.route("/scinvoice/ex/index.html", req -> "<html><head><meta charset=\"utf-8\"></head><body><p id=\"state\">登录中</p>"
                + "<script>var q=location.hash.split('?')[1]||'';var x=new XMLHttpRequest();x.open('GET','/scinvoice/ex/login?'+q);"
                + "x.onload=function(){var a=JSON.parse(x.responseText);document.getElementById('state').innerText=a.message;"
                + "if(a.logid&&window.ekbdidi){window.ekbdidi.getLogId(a.logid);}};x.send();</script></body></html>");
        server.route("/scinvoice/ex/login", r::didiH5Login);
        server.route("/hose-3rd/getlogid.do", r::bopsLogId);
        server.route("/hose-3rd/bops.html", r::bopsPage);
        server.route("/hose-3rd/getbillbylogid.do", r::bopsBill);
        server.route("/hose-3rd/unbind.do", r::bopsUnbind);
        // Didi (personal)
        server.route("/api/v2/p_getsmscode", r::didiSmsCode);
        server.route("/api/v2/weixinapi/p_login", r::didiLogin);
        server.route("/comm/api/gethistory", r::didiHistory);
        server.route("/gulfstream/api/v1/passenger/pGetOrderDetail", r::didiDetail);
        server.route("/beatles/api/passenger/order/getinfo", r::didiDetail);
        server.route("/api/v2/p_getorderdetail", r::didiDetail);
        // Dida
        server.route("/V3/User/userLogin", r::didaLogin);
        server.route("/V3/BookingPassenger/getBookingRideList", r::didaRides);
        // Baoku
        server.route("/service/restManager/login", r::baokuLogin);
        server.route("/service/restManager/findAirOrderPojoList", req -> r.baokuOrders(req, "air"));
        server.route("/service/restManager/queryTrainOrderList", req -> r.baokuOrders(req, "train"));
        server.route("/service/restManager/queryHotelOrderList", req -> r.baokuOrders(req, "hotel"));
        // Uber
        server.route("/uber/", r::uberLogin);
        server.route("/uber/trips", r::uberTrips);
        // JD
        server.route("/user/login.action", r::jdLogin);
        server.route("/myJd/home.action", req -> "<html><head><meta charset=\"utf-8\"></head><body>我的京东</body></html>");
        server.route("/newAllOrders/newAllOrders.json", r::jdOrders);
        // Ctrip
        server.route("/restapi/soa2/10290/createclientid", req -> {
            JSONObject answer = new JSONObject(true);
            answer.put("ClientID", r.state.newId());
            return answer;
        });
        server.route("/restapi/soa2/12559/checkLoginRisk", req -> {
            JSONObject answer = new JSONObject(true);
            answer.put("code", "0");
            answer.put("signature", Integer.toHexString(r.random.nextInt()));
            return answer;
        });
        server.route("/restapi/soa2/12559/sendMessageByPhone", r::ctripSendCode);
        server.route("/restapi/soa2/12559/loginByMobile", r::ctripLogin);
        server.route("/restapi/soa2/10098/GetOrderList", r::ctripOrders);
        // 12306
        server.route("/otn/passcodeNew/getPassCodeNew", r::trainCaptcha);
        server.route("/otn/passcodeNew/checkRandCodeAnsyn", req -> {
            JSONObject data = new JSONObject(true);
            data.put("result", r.trainCaptchaRight(req) ? "1" : "0");
            JSONObject answer = new JSONObject(true);
            answer.put("data", data);
            return answer;
        });
        server.route("/otn/login/loginAysnSuggest", r::trainLogin);
        server.route("/otn/queryOrder/queryMyOrder", req -> r.trainOrders(req, "orders"));
        server.route("/otn/queryOrder/queryMyOrderNoComplete", req -> r.trainOrders(req, "unpaid"));
    }

    private JSONObject account(String provider, String field, String value) {
        for (Object o : state.list("thirdaccounts")) {
            JSONObject account = (JSONObject) o;
            if (provider.equals(account.getString("provider")) && value != null && value.equals(account.getString(field))) {
                return account;
            }
        }
        return null;
    }

    private String newToken(JSONObject account) {
        String token = account.getString("provider") + "-" + state.newId() + "-" + Integer.toHexString(random.nextInt());
        account.put("token", token);
        return token;
    }

    // ------------------------------------------------------------------ our server

    Object getUserThirdInfo(Req req) {
        String me = me(state, req);
        JSONObject info = state.find("userthirdinfo", "userid", me);
        if (info == null) {
            info = new JSONObject(true);
            info.put("id", state.newId());
            info.put("userid", me);
            info.put("created", now());
            info.put("updated", now());
            info.put("systs", now());
            info.put("profile", "[]");
            state.list("userthirdinfo").add(info);
        }
        return StandInServer.ok(info);
    }

    Object saveUserThirdInfo(Req req) {
        String profile = req.param("profile");
        if (!(json(profile) instanceof JSONArray)) {
            return StandInServer.fail("201", "绑定信息格式不正确");
        }
        JSONObject info = (JSONObject) ((JSONObject) getUserThirdInfo(req)).get("object");
        info.put("profile", profile);
        info.put("updated", now());
        info.put("systs", now());
        return StandInServer.ok(null);
    }

    Object authCode(Req req) {
        JSONObject code = new JSONObject(true);
        code.put("authCode", "ac" + state.newId() + Integer.toHexString(random.nextInt()));
        code.put("userid", me(state, req));
        code.put("clienttype", req.param("clienttype"));
        state.list("authcodes").add(code);
        JSONObject object = new JSONObject();
        object.put("authCode", code.getString("authCode"));
        return StandInServer.ok(object);
    }

    /**
     * The order collection: for each order id sent, the order the providers hold (the seed's
     * "collectorders"), as a card; "NODATA" when no provider knows it. The caller is the token in
     * the Authorization header ("…{token}").
     */
    Object collectOrders(Req req) {
        String auth = req.headers.getOrDefault("authorization", "");
        String token = auth.contains("{") && auth.endsWith("}") ? auth.substring(auth.indexOf('{') + 1, auth.length() - 1) : auth;
        String userId = state.tokens.get(token);
        if (userId == null) {
            JSONObject refused = new JSONObject();
            refused.put("message", "UNAUTHORIZED");
            refused.put("total", 0);
            refused.put("object", new JSONArray());
            return refused;
        }
        JSONObject body = JSON.parseObject(req.text());
        JSONArray out = new JSONArray();
        JSONArray ids = body == null ? null : body.getJSONArray("object");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            String orderId = ids.getJSONObject(i).getString("OrderID");
            JSONObject order = state.find("collectorders", "orderID", orderId);
            JSONObject item = new JSONObject(true);
            item.put("orderID", orderId);
            item.put("userid", userId);
            JSONObject user = BillRoutes.user(state, userId);
            item.put("orgid", user == null ? "" : user.getString("orgid"));
            item.put("isdelete", "0");
            if (order == null) {
                item.put("ekbOrderId", "");
                item.put("order", "NODATA");
            } else {
                item.put("ekbOrderId", order.getString("source") + "|" + order.getString("type") + "|" + orderId);
                JSONObject card = new JSONObject();
                card.put("card", order.getJSONObject("card"));
                item.put("order", card.toJSONString());
            }
            out.add(item);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("message", "SUCCESS");
        answer.put("total", out.size());
        answer.put("title", "");
        answer.put("object", out);
        return answer;
    }

    /** The Didi enterprise account of the caller's mobile. */
    private JSONObject didiEnterprise(Req req) {
        JSONObject user = BillRoutes.user(state, me(state, req));
        return user == null ? null : account("didienterprise", "mobile", user.getString("mobile"));
    }

    Object didiEnterpriseList(Req req) {
        JSONObject account = didiEnterprise(req);
        JSONObject answer = StandInServer.ok(null);
        if (account == null) {
            answer.put("errno", 1);
            answer.put("errmsg", "未开通滴滴企业版");
            return answer;
        }
        JSONArray records = account.getJSONArray("records");
        int offset = (int) num(req.param("offset", "0"));
        JSONArray page = new JSONArray();
        for (int i = offset; records != null && i < records.size() && i < offset + 20; i++) {
            page.add(records.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("total", records == null ? 0 : records.size());
        data.put("records", page);
        answer.put("errno", 0);
        answer.put("errmsg", "");
        answer.put("data", data);
        return answer;
    }

    Object didiEnterpriseDetail(Req req) {
        JSONObject account = didiEnterprise(req);
        JSONObject details = account == null ? null : account.getJSONObject("details");
        if (details == null || details.getJSONObject(req.param("orderid", "")) == null) {
            return StandInServer.fail("201", "订单不存在");
        }
        JSONObject answer = StandInServer.ok(null);
        answer.put("data", details.getJSONObject(req.param("orderid")));
        return answer;
    }

    Object didiUrlOptions(Req req) {
        JSONObject account = didiEnterprise(req);
        if (account == null) {
            return StandInServer.fail("201", "未开通滴滴企业版");
        }
        if ("true".equals(req.param("renewcid")) || account.getString("cid") == null) {
            account.put("cid", "cid" + state.newId());
        }
        JSONObject options = new JSONObject(true);
        options.put("tuid", account.getString("tuid"));
        options.put("cid", account.getString("cid"));
        options.put("appId", account.getString("appId"));
        return StandInServer.ok(options);
    }

    /** The Didi invoice site's login, by the cid our server handed out (getDidiUrlOptions): a log id for the order list. */
    Object didiH5Login(Req req) {
        JSONObject account = account("didienterprise", "cid", req.param("cid"));
        JSONObject answer = new JSONObject();
        if (account == null) {
            answer.put("message", "登录失败，请重试");
            return answer;
        }
        JSONArray logids = account.getJSONArray("logids");
        if (logids == null) {
            logids = new JSONArray();
            account.put("logids", logids);
        }
        String logid = "didilog" + state.newId();
        logids.add(logid);
        answer.put("logid", logid);
        answer.put("message", "已登录");
        return answer;
    }

    Object didiH5Orders(Req req) {
        JSONObject account = null;
        for (Object o : state.list("thirdaccounts")) {
            JSONObject a = (JSONObject) o;
            if ("didienterprise".equals(a.getString("provider")) && a.getJSONArray("logids") != null
                    && a.getJSONArray("logids").contains(req.param("logid"))) {
                account = a;
            }
        }
        if (account == null) {
            return StandInServer.fail("201", "登录已失效，请重新登录滴滴");
        }
        JSONObject answer = StandInServer.ok(null);
        answer.put("object", req.param("logid"));
        answer.put("data", account.getJSONArray("h5orders"));
        return answer;
    }

    // ------------------------------------------------------------------ BOPS (request for payment)

    Object bopsLogId(Req req) {
        JSONObject log = new JSONObject(true);
        log.put("logid", "log" + state.newId());
        log.put("userid", me(state, req));
        log.put("bound", true);
        log.put("created", now());
        // the app opens what it gets as the BOPS page and sends it back to fetch the bill made there
        log.put("uri", "http://" + req.headers.get("host") + "/hose-3rd/bops.html?logid=" + log.getString("logid"));
        state.list("bopslogs").add(log);
        return StandInServer.ok(log.getString("uri"));
    }

    /** The BOPS page: a bill made there (title, its records: one "fee type code amount" a line) is kept under its log id. */
    Object bopsPage(Req req) {
        JSONObject log = state.find("bopslogs", "logid", req.param("logid"));
        if (log == null) {
            return "<html><body>无效的链接</body></html>";
        }
        if (req.param("templateid") != null) {
            log.put("templateid", req.param("templateid"));
        }
        JSONArray details = new JSONArray();
        double amount = 0;
        for (String line : req.param("items", "").split("\n")) {
            String[] item = line.trim().split("\\s+");
            JSONObject feeType = state.find("feetypes", "code", item[0]);
            if (item.length == 2 && feeType != null && num(item[1]) > 0) {
                JSONObject detail = new JSONObject(true);
                detail.put("cid", "bops" + state.newId());
                detail.put("feetype", item[0]);
                detail.put("feetypename", feeType.getString("name"));
                detail.put("actlamount", BillRoutes.money(num(item[1])));
                detail.put("docdate", now());
                details.add(detail);
                amount += num(item[1]);
            }
        }
        if (req.param("title") != null && amount > 0) {
            log.put("thrbillid", "bops" + state.newId());
            log.put("title", req.param("title"));
            log.put("amount", BillRoutes.money(amount));
            log.put("details", details);
            log.put("remark", req.param("remark", ""));
            return "<html><body><p id=\"done\">已生成请款单</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><form><input type=\"hidden\" name=\"logid\" value=\""
                + req.param("logid") + "\"><input name=\"title\" placeholder=\"标题\"><textarea name=\"items\" placeholder=\"明细：费用类型 金额，一行一条\"></textarea>"
                + "<input name=\"remark\" placeholder=\"备注\"><button type=\"submit\">生成</button></form></body></html>";
    }

    Object bopsBill(Req req) {
        JSONObject log = state.find("bopslogs", "uri", req.param("logid"));
        if (log == null || !me(state, req).equals(log.getString("userid"))) {
            return StandInServer.fail("201", "无效的请款链接");
        }
        if (log.getString("thrbillid") == null) {
            return StandInServer.fail("201", "尚未在业务系统中生成单据");
        }
        JSONObject bill = new JSONObject(true);
        bill.put("billtype", "B005");
        bill.put("thrbillid", log.getString("thrbillid"));
        bill.put("title", log.getString("title"));
        bill.put("docamt", log.getString("amount"));
        bill.put("remark", log.getString("remark"));
        bill.put("templateid", log.getString("templateid"));
        // the template's fields show what the bill's "extend" holds
        JSONObject extend = new JSONObject(true);
        extend.put("title", log.getString("title"));
        extend.put("remark", log.getString("remark"));
        bill.put("extend", extend);
        bill.put("details", log.getJSONArray("details"));
        return StandInServer.ok(bill);
    }

    Object bopsUnbind(Req req) {
        String me = me(state, req);
        int n = 0;
        for (Object o : state.list("bopslogs")) {
            JSONObject log = (JSONObject) o;
            if (me.equals(log.getString("userid")) && log.getBooleanValue("bound")) {
                log.put("bound", false);
                n++;
            }
        }
        if (n == 0) {
            return StandInServer.fail("201", "尚未绑定业务系统");
        }
        JSONObject answer = StandInServer.ok(null);
        answer.put("message", "解绑成功");
        return answer;
    }

    // ------------------------------------------------------------------ Didi (personal)

    Object didiSmsCode(Req req) {
        JSONObject answer = new JSONObject();
        JSONObject account = account("didi", "phone", req.param("phone"));
        if (account == null) {
            answer.put("errno", "1");
            answer.put("errmsg", "该手机号未注册滴滴出行");
            return answer;
        }
        // Unlike a real SMS login, no message goes out: the four-digit code only lands in
        // state.captchas, where didiLogin compares it, so a caller must take it from there.
        state.captchas.put("didi#" + req.param("phone"), String.format("%04d", random.nextInt(10000)));
        answer.put("errno", "0");
        answer.put("errmsg", "");
        return answer;
    }

    Object didiLogin(Req req) {
        JSONObject answer = new JSONObject();
        String code = state.captchas.get("didi#" + req.param("phone"));
        JSONObject account = account("didi", "phone", req.param("phone"));
        if (account == null || code == null || !code.equals(req.param("code"))) {
            answer.put("errno", "1");
            answer.put("errmsg", "验证码错误");
            return answer;
        }
        state.captchas.remove("didi#" + req.param("phone"));
        answer.put("errno", "0");
        answer.put("errmsg", "");
        answer.put("token", newToken(account));
        answer.put("phone", account.getString("phone"));
        return answer;
    }

    Object didiHistory(Req req) {
        JSONObject answer = new JSONObject(true);
        JSONObject account = account("didi", "token", req.param("token"));
        if (account == null) {
            answer.put("errno", "101");
            answer.put("errmsg", "登录已失效，请重新登录");
            return answer;
        }
        JSONArray orders = account.getJSONArray("orders");
        int page = Math.max(1, (int) num(req.param("page", "1")));
        JSONArray done = new JSONArray();
        for (int i = (page - 1) * 10; orders != null && i < orders.size() && i < page * 10; i++) {
            done.add(orders.get(i));
        }
        answer.put("errno", "0");
        answer.put("errmsg", "");
        answer.put("havenext", orders != null && orders.size() > page * 10 ? "1" : "0");
        answer.put("order_done", done);
        return answer;
    }

    Object didiDetail(Req req) {
        JSONObject account = account("didi", "token", req.param("token"));
        JSONObject details = account == null ? null : account.getJSONObject("details");
        if (details == null || details.getJSONObject(req.param("oid", "")) == null) {
            JSONObject answer = new JSONObject();
            answer.put("errno", "1");
            answer.put("errmsg", account == null ? "登录已失效，请重新登录" : "订单不存在");
            return answer;
        }
        return details.getJSONObject(req.param("oid"));
    }

    // ------------------------------------------------------------------ Dida

    Object didaLogin(Req req) {
        JSONObject answer = new JSONObject(true);
        JSONObject account = account("dida", "phone", req.param("phone"));
        if (account == null || !account.getString("password").equals(req.param("password"))) {
            answer.put("code", "1");
            answer.put("message", "手机号或密码错误");
            return answer;
        }
        JSONObject userinfo = new JSONObject();
        userinfo.put("token", newToken(account));
        userinfo.put("cid", account.getString("cid"));
        account.put("lastlogin", now());
        answer.put("code", "0");
        answer.put("message", "");
        answer.put("userinfo", userinfo);
        return answer;
    }

    /** The app sends no account with the list (only a fixed "ddcinfo"), so it is the account last logged in. */
    Object didaRides(Req req) {
        JSONObject account = null;
        for (Object o : state.list("thirdaccounts")) {
            JSONObject a = (JSONObject) o;
            if ("dida".equals(a.getString("provider")) && a.get("lastlogin") != null
                    && (account == null || num(a.get("lastlogin")) > num(account.get("lastlogin")))) {
                account = a;
            }
        }
        JSONObject answer = new JSONObject(true);
        if (account == null) {
            answer.put("code", "401");
            answer.put("message", "请先登录嘀嗒拼车");
            return answer;
        }
        JSONArray rides = account.getJSONArray("rides");
        int page = Math.max(1, (int) num(req.param("page", "1")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; rides != null && i < rides.size() && i < page * 10; i++) {
            list.add(rides.get(i));
        }
        answer.put("code", "0");
        answer.put("message", "");
        answer.put("total_count", String.valueOf(rides == null ? 0 : rides.size()));
        answer.put("list", list);
        return answer;
    }

    // ------------------------------------------------------------------ Baoku

    Object baokuLogin(Req req) {
        JSONObject account = account("baoku", "username", req.param("username"));
        JSONObject answer = new JSONObject(true);
        if (account == null || !account.getString("password").equals(req.param("password"))
                || req.param("cid") != null && !req.param("cid").isEmpty() && !req.param("cid").equals(account.getString("cid"))) {
            answer.put("code", "Fail");
            answer.put("message", "用户名或密码错误");
            return answer;
        }
        JSONObject result = new JSONObject(true);
        result.put("username", account.getString("username"));
        result.put("cnamecn", account.getString("cnamecn"));
        result.put("cid", account.getString("cid"));
        result.put("pcid", account.getString("pcid"));
        result.put("accountId", account.getString("accountId"));
        result.put("accid", account.getString("accid"));
        result.put("token", newToken(account));
        answer.put("code", "Success");
        answer.put("message", "");
        answer.put("resultInfo", result.toJSONString());
        return answer;
    }

    Object baokuOrders(Req req, String kind) {
        JSONObject account = account("baoku", "token", req.param("token"));
        JSONObject answer = new JSONObject(true);
        if (account == null) {
            answer.put("code", "Fail");
            answer.put("message", "登录已失效，请重新登录");
            return answer;
        }
        JSONArray orders = account.getJSONObject("orders") == null ? null : account.getJSONObject("orders").getJSONArray(kind);
        answer.put("code", "Success");
        answer.put("message", "");
        answer.put("resultInfo", (orders == null ? new JSONArray() : orders).toJSONString());
        return answer;
    }

    // ------------------------------------------------------------------ Ctrip

    /** "Sends" a login code to the mobile of a Ctrip account (kept in state.captchas under "ctrip#" + mobile). */
    Object ctripSendCode(Req req) {
        JSONObject account = account("ctrip", "mobile", req.param("phone"));
        JSONObject answer = new JSONObject(true);
        if (account == null) {
            answer.put("ReturnCode", 1);
            answer.put("message", "该手机号未注册携程");
            return answer;
        }
        // As with Didi, nothing is texted: the six-digit code is only kept in state.captchas for
        // ctripLogin to compare against.
        state.captchas.put("ctrip#" + req.param("phone"), String.format("%06d", random.nextInt(1000000)));
        answer.put("ReturnCode", 0);
        return answer;
    }

    Object ctripLogin(Req req) {
        JSONObject account = account("ctrip", "mobile", req.param("phone"));
        JSONObject answer = new JSONObject(true);
        if (account == null || req.param("code") == null || !req.param("code").equals(state.captchas.get("ctrip#" + req.param("phone")))) {
            answer.put("RetCode", "1");
            answer.put("RetMsg", "验证码错误");
            return answer;
        }
        JSONObject data = new JSONObject(true);
        data.put("loginName", account.getString("loginName"));
        data.put("mobile", account.getString("mobile"));
        data.put("auth", newToken(account));
        answer.put("RetCode", "0");
        answer.put("Data", data);
        return answer;
    }

    Object ctripOrders(Req req) {
        JSONObject account = account("ctrip", "token", req.param("auth"));
        JSONObject answer = new JSONObject(true);
        JSONObject status = new JSONObject(true);
        status.put("Ack", account == null ? "Failure" : "Success");
        answer.put("ResponseStatus", status);
        JSONArray orders = account == null ? new JSONArray() : account.getJSONArray("orders");
        answer.put("TotalCount", orders.size());
        answer.put("OrderEnities", orders);
        return answer;
    }

    // ------------------------------------------------------------------ 12306

    /** A PNG of 8 pictures (2 rows of 4, 72 px apart, under a 30 px prompt strip); the 2 red ones are the answer. */
    Object trainCaptcha(Req req) throws IOException {
        int first = random.nextInt(8);
        int second = (first + 1 + random.nextInt(7)) % 8;
        String session = state.newId();
        state.captchas.put("12306#" + session, Math.min(first, second) + "," + Math.max(first, second));
        // Unlike 12306's real captcha of photographs under a text prompt, the tiles drawn here are
        // plain squares, and the answer is simply the two red ones.
        BufferedImage image = new BufferedImage(293, 190, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < 8; i++) {
            g.setColor(i == first || i == second ? Color.RED : Color.GRAY);
            g.fillRect(5 + i % 4 * 72, 35 + i / 4 * 72, 68, 68);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        req.replyHeaders.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/otn");
        return out.toByteArray();
    }

    /** Whether the positions picked ("x1,y1,x2,y2", below the prompt strip) hit exactly the answer's pictures. */
    boolean trainCaptchaRight(Req req) {
        String cookie = req.headers.getOrDefault("cookie", "");
        String session = cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
        String[] xy = req.param("randCode", "").split(",");
        TreeSet<Integer> picked = new TreeSet<>();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            picked.add((Integer.parseInt(xy[i].trim()) - 5) / 72 + (Integer.parseInt(xy[i + 1].trim()) - 5) / 72 * 4);
        }
        String answer = state.captchas.get("12306#" + session);
        return answer != null && picked.size() == 2 && answer.equals(picked.first() + "," + picked.last());
    }

    Object trainLogin(Req req) {
        JSONObject account = account("12306", "username", req.param("loginUserDTO.user_name"));
        JSONObject answer = new JSONObject(true);
        JSONObject data = new JSONObject(true);
        if (!trainCaptchaRight(req)) {
            data.put("loginCheck", "N");
            answer.put("messages", new JSONArray().fluentAdd("验证码错误"));
        } else if (account == null || !account.getString("password").equals(req.param("userDTO.password"))) {
            data.put("loginCheck", "N");
            answer.put("messages", new JSONArray().fluentAdd("密码输入错误。如果输错次数超过4次，用户将被锁定。"));
        } else {
            account.put("loggedin", true);
            data.put("loginCheck", "Y");
            answer.put("messages", new JSONArray());
        }
        answer.put("data", data);
        return answer;
    }

    Object trainOrders(Req req, String kind) {
        JSONObject account = account("12306", "username", req.param("username"));
        JSONObject answer = new JSONObject(true);
        if (account == null || !account.getBooleanValue("loggedin")) {
            answer.put("messages", new JSONArray().fluentAdd("用户未登录"));
            return answer;
        }
        JSONObject data = new JSONObject(true);
        data.put("OrderDTODataList", account.getJSONArray(kind) == null ? new JSONArray() : account.getJSONArray(kind));
        answer.put("data", data);
        answer.put("messages", new JSONArray());
        return answer;
    }

    // ------------------------------------------------------------------ Uber

    /** The client login: a JSON body {messageType: "Login", username, password}. */
    Object uberLogin(Req req) {
        JSONObject body = JSON.parseObject(req.text());
        JSONObject account = body == null ? null : account("uber", "email", body.getString("username"));
        JSONObject answer = new JSONObject(true);
        if (account == null || !account.getString("password").equals(body.getString("password"))) {
            answer.put("messageType", "Error");
            answer.put("description", "Invalid username or password");
            return answer;
        }
        JSONObject client = new JSONObject(true);
        client.put("token", newToken(account));
        client.put("uuid", account.getString("uuid"));
        answer.put("messageType", "OK");
        answer.put("client", client);
        return answer;
    }

    /** The trips of the account whose token and uuid come in the x-uber-token / x-uber-secret headers, 20 from the offset. */
    Object uberTrips(Req req) {
        JSONObject account = account("uber", "token", req.headers.get("x-uber-token"));
        if (account == null || !account.getString("uuid").equals(req.headers.get("x-uber-secret"))) {
            JSONObject refused = new JSONObject();
            refused.put("messageType", "Error");
            refused.put("description", "Unauthorized");
            return refused;
        }
        JSONArray trips = account.getJSONArray("trips");
        int offset = (int) num(req.param("offset", "0"));
        JSONArray page = new JSONArray();
        for (int i = offset; i < trips.size() && i < offset + 20; i++) {
            page.add(trips.get(i));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("count", trips.size());
        answer.put("trips", page);
        return answer;
    }

    // ------------------------------------------------------------------ JD

    /** The login page; a right login sets the "sid" cookie and lands on the account's home page. */
    Object jdLogin(Req req) {
        if (req.param("username") == null) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><form method=\"get\">"
                    + "<input name=\"username\" placeholder=\"用户名\"><input name=\"password\" type=\"password\" placeholder=\"密码\">"
                    + "<button type=\"submit\">登录</button></form></body></html>";
        }
        JSONObject account = account("jd", "username", req.param("username"));
        if (account == null || !account.getString("password").equals(req.param("password"))) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p id=\"error\">账户名或密码不正确</p></body></html>";
        }
        String sid = newToken(account);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><script>document.cookie='sid=" + sid
                + "; path=/';location.href='/myJd/home.action?sid=" + sid + "';</script></body></html>";
    }

    Object jdOrders(Req req) {
        String sid = null;
        for (String part : req.headers.getOrDefault("cookie", "").split(";")) {
            if (part.trim().startsWith("sid=")) {
                sid = part.trim().substring(4);
            }
        }
        JSONObject account = account("jd", "token", sid);
        if (account == null) {
            return "<!DOCTYPE html><html><body>请登录</body></html>";
        }
        JSONObject answer = new JSONObject(true);
        answer.put("sid", sid);
        answer.put("orderList", account.getJSONArray("orders"));
        return answer;
    }
}
