/*
 * Answers a member's company reference lists from the state: templates filtered by bill type, enum
 * values picked by type code or id, and fee types with deleted ones left out unless asked for. The
 * city list, with hot cities looked up by id, is sent as JSON text.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in server (not the real server): the reference data of a company — templates,
 * enum types and values, fee types, pay methods — and the city list, all listed
 * from the state. (The image-upload token is QiniuRoutes' part.)
 */
final class ReferenceRoutes {

    private ReferenceRoutes() {
    }

    static void register(final StandInServer s) {
        final State st = s.state;

        s.api("/template/gettemplates.do", OrgRoutes.ofMember(st, (req, user) -> {
            String billtype = req.param("billtype", "all");
            JSONArray templates = new JSONArray();
            for (Object item : AccountRoutes.ofOrg(st, "templates", user.getString("orgid"))) {
                if ("all".equals(billtype) || billtype.equals(((JSONObject) item).getString("billtype1"))) {
                    templates.add(item);
                }
            }
            return StandInServer.ok(templates);
        }));
        s.api("/enum/gettypes.do", OrgRoutes.ofMember(st, (req, user) ->
                StandInServer.ok(AccountRoutes.ofOrg(st, "enumtypes", user.getString("orgid")))));
        s.api("/enum/getvalues.do", OrgRoutes.ofMember(st, (req, user) -> {
            // The types are named by code (or by id)
            List<String> types = Arrays.asList(req.param("enumtypes", "").split(","));
            String orgid = user.getString("orgid");
            JSONArray values = new JSONArray();
            for (Object item : AccountRoutes.ofOrg(st, "enumtypes", orgid)) {
                JSONObject type = (JSONObject) item;
                if (types.contains(type.getString("code")) || types.contains(type.getString("id"))) {
                    for (Object value : AccountRoutes.ofOrg(st, "enums", orgid)) {
                        if (type.getString("code").equals(((JSONObject) value).getString("enumtypecode"))) {
                            values.add(value);
                        }
                    }
                }
            }
            return StandInServer.ok(values);
        }));
        s.api("/consrds/getfeetypelist.do", OrgRoutes.ofMember(st, (req, user) -> {
            boolean withDeleted = "1".equals(req.param("havedelete"));
            JSONArray feetypes = new JSONArray();
            for (Object item : AccountRoutes.ofOrg(st, "feetypes", user.getString("orgid"))) {
                if (withDeleted || !"1".equals(((JSONObject) item).getString("isdelete"))) {
                    feetypes.add(item);
                }
            }
            return StandInServer.ok(feetypes);
        }));
        s.api("/pay/selectmethod.do", OrgRoutes.ofMember(st, (req, user) ->
                StandInServer.ok(AccountRoutes.ofOrg(st, "paymethods", user.getString("orgid")))));
        s.api("/getcitys.do", req -> {
            // The object is the text {"citys":[ChinaCity], "hotCitys":[ChinaCity]}
            JSONArray hot = new JSONArray();
            for (Object id : st.list("hotcitys")) {
                JSONObject city = st.find("chinacitys", "id", id);
                if (city != null) {
                    hot.add(city);
                }
            }
            JSONObject cities = new JSONObject(true);
            cities.put("citys", st.list("chinacitys"));
            cities.put("hotCitys", hot);
            return StandInServer.ok(cities.toJSONString());
        });
    }
}
