/*
 * Registers handlers that keep the requesting user's payee bank accounts in the shared State's
 * "payees" list and answer province, city, bank and branch look-ups from seeded lists. Saving
 * updates a payee the user owns or appends a new one, and marking one default first clears the
 * flag on all of the user's live payees. Deleting only sets isDelete to "1", so payees() filters
 * such rows out. Bank search pages the name matches by pageStart and pageSize.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in server (not the real server): the user's payee bank accounts, kept per
 * user, and the bank, province/city and branch look-ups.
 */
final class BankRoutes {

    private BankRoutes() {
    }

    static void register(final StandInServer s) {
        final State st = s.state;

        s.api("/user/querybanklist.do", AccountRoutes.signedIn(st, (req, user) -> StandInServer.ok(payees(st, user))));
        s.api("/user/savebank.do", AccountRoutes.signedIn(st, (req, user) -> {
            if (req.param("bankacctname", "").trim().isEmpty()) {
                return StandInServer.fail("110", "收款人姓名不能为空");
            }
            if (req.param("bankacctno", "").trim().isEmpty()) {
                return StandInServer.fail("110", "银行账号不能为空");
            }
            String id = req.param("id", "0");
            JSONObject payee = null;
            if (id.matches("\\d+") && !"0".equals(id)) {
                payee = st.find("payees", "id", id);
                if (payee == null || !user.getString("id").equals(payee.getString("userid"))) {
                    return StandInServer.fail("111", "该账户不存在");
                }
            }
            if (payee == null) {
                payee = new JSONObject(true);
                payee.put("id", Long.parseLong(st.newId()));
                payee.put("userid", user.getString("id"));
                payee.put("isDelete", "0");
                st.list("payees").add(payee);
            }
            payee.put("orgid", user.getString("orgid"));
            for (String field : new String[]{"bankacctname", "bankacctno", "bankname", "branchname", "accounttype",
                    "province", "provincename", "city", "cityname", "token"}) {
                payee.put(field, req.param(field, ""));
            }
            payee.put("cid", req.param("cid", "").matches("\\d+") ? Long.valueOf(req.param("cid")) : payee.get("id"));
            boolean isDefault = "1".equals(req.param("isdefault"));
            if (isDefault) {
                for (Object other : payees(st, user)) {
                    ((JSONObject) other).put("isdefault", "0");
                }
            }
            payee.put("isdefault", isDefault ? "1" : "0");
            return StandInServer.ok(payee);
        }));
        s.api("/user/deluserbank.do", AccountRoutes.signedIn(st, (req, user) -> {
            JSONObject payee = st.find("payees", "id", req.param("id"));
            if (payee == null || !user.getString("id").equals(payee.getString("userid"))) {
                return StandInServer.fail("111", "该账户不存在");
            }
            payee.put("isDelete", "1");
            return StandInServer.ok(null);
        }));

        s.api("/pay/provQuery.do", req -> {
            JSONArray provinces = new JSONArray();
            for (Object item : st.list("bankcitys")) {
                if (((JSONObject) item).getBooleanValue("isProvince")) {
                    provinces.add(item);
                }
            }
            return StandInServer.ok(provinces);
        });
        s.api("/pay/cityQuery.do", req -> {
            JSONArray cities = new JSONArray();
            for (Object item : st.list("bankcitys")) {
                JSONObject city = (JSONObject) item;
                if (!city.getBooleanValue("isProvince") && city.getString("provId").equals(req.param("provid"))) {
                    cities.add(city);
                }
            }
            return StandInServer.ok(cities);
        });
        s.api("/pay/bankQuery.do", req -> {
            // data = {"bankname": part of the name}; one page from pageStart, pageSize long
            JSONObject data = JSON.parseObject(req.param("data", "{}"));
            String name = data == null || data.getString("bankname") == null ? "" : data.getString("bankname");
            int start = Integer.parseInt(req.param("pageStart", "0"));
            int size = Integer.parseInt(req.param("pageSize", "20"));
            JSONArray banks = new JSONArray();
            int index = 0;
            for (Object item : st.list("banks")) {
                if (((JSONObject) item).getString("bankName").contains(name)) {
                    if (index >= start && banks.size() < size) {
                        banks.add(item);
                    }
                    index++;
                }
            }
            return OrgRoutes.paged(banks);
        });
        s.api("/pay/bankDetailQuery.do", req -> {
            JSONArray branches = new JSONArray();
            for (Object item : st.list("bankbranches")) {
                JSONObject branch = (JSONObject) item;
                if (branch.getString("bankCode").equals(req.param("bankcode"))
                        && branch.getString("provId").equals(req.param("provid"))
                        && branch.getString("cityId").equals(req.param("cityid"))) {
                    branches.add(branch);
                }
            }
            JSONObject head = new JSONObject(true);
            head.put("total", branches.size());
            JSONObject answer = new JSONObject(true);
            answer.put("head", head);
            answer.put("content", branches);
            return StandInServer.ok(answer);
        });
    }

    /** The user's accounts that are not deleted. */
    private static JSONArray payees(State st, JSONObject user) {
        JSONArray payees = new JSONArray();
        for (Object item : st.list("payees")) {
            JSONObject payee = (JSONObject) item;
            if (user.getString("id").equals(payee.getString("userid")) && !"1".equals(payee.getString("isDelete"))) {
                payees.add(payee);
            }
        }
        return payees;
    }
}
