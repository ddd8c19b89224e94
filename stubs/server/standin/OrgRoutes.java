/*
 * Binds each company route to handlers that read and change the shared State lists (orgs,
 * orgusers, users, enums, favs, invites, clients, orgauths); most routes go through ofMember,
 * which wraps AccountRoutes.signedIn and answers 505 when the request names another existing
 * company. A membership is kept in two places: join writes the user row and a new orgusers row,
 * role and profile edits copy to both, and leave removes the member row, clears the user's company
 * fields and deletes the company once no member is left. Issuing an invite first stops every
 * earlier invite of the company, then adds a six-digit code valid for one day. regorg.do either
 * joins through an active invite with role 0 or creates a company with role 27 (bits 1+2+8+16). A
 * new company copies the settings of the first company in orgs. The department tree is built
 * recursively from SYS002 enum rows linked by superid, and each node counts the members of the
 * departments below it.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Part of the stand-in server (not the real server): company, members, org tree, favourites,
 * roles, invites, licences and delegates, and the page regorg.html that creates or
 * joins a company for the session user. Role bits: 1 system admin, 2 member admin,
 * 8 cashier, 16 finance; changing roles or removing members needs bit 1 or 2.
 */
final class OrgRoutes {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private OrgRoutes() {
    }

    static void register(final StandInServer s) {
        final State st = s.state;

        s.api("/getorginfo.do", ofMember(st, (req, user) ->
                StandInServer.ok(st.find("orgs", "id", user.getString("orgid")))));
        s.api("/getOrgList.do", AccountRoutes.signedIn(st, (req, user) -> {
            JSONArray orgs = new JSONArray();
            for (Object row : st.list("orgusers")) {
                if (user.getString("id").equals(((JSONObject) row).getString("userid"))) {
                    JSONObject org = st.find("orgs", "id", ((JSONObject) row).getString("orgid"));
                    if (org != null) {
                        orgs.add(org);
                    }
                }
            }
            return StandInServer.ok(orgs);
        }));
        s.api("/updateorginfo.do", ofMember(st, (req, user) -> {
            JSONObject org = st.find("orgs", "id", user.getString("orgid"));
            if (org == null || (role(user) & 1) == 0) {
                return StandInServer.fail("106", "您没有权限修改企业信息");
            }
            for (String field : new String[]{"bid", "address", "fax", "fullname", "name", "tel"}) {
                if (req.params.containsKey(field)) {
                    org.put(field, req.param(field));
                }
            }
            for (Object row : st.list("users")) {
                if (org.getString("id").equals(((JSONObject) row).getString("orgid"))) {
                    ((JSONObject) row).put("orgname", org.getString("fullname"));
                }
            }
            return StandInServer.ok(org);
        }));
        s.api("/getuserdepartlink.do", AccountRoutes.signedIn(st, (req, user) -> {
            // The user's department and the ones above it
            JSONArray link = new JSONArray();
            JSONObject dept = department(st, user.getString("orgid"), user.getString("departmentid"));
            while (dept != null && !link.contains(dept.getString("id"))) {
                link.add(dept.getString("id"));
                dept = department(st, user.getString("orgid"), dept.getString("superid"));
            }
            return StandInServer.ok(link);
        }));
        s.api("/orgusers.do", ofMember(st, (req, user) -> {
            JSONArray members = members(st, user);
            int size = Integer.parseInt(req.param("size", "9999"));
            while (members.size() > size) {
                members.remove(members.size() - 1);
            }
            return paged(members);
        }));
        s.api("/orgtree/getDepartUser.do", ofMember(st, (req, user) -> {
            String orgid = user.getString("orgid");
            JSONArray members = members(st, user);
            JSONArray roots = new JSONArray();
            for (Object item : AccountRoutes.ofOrg(st, "enums", orgid)) {
                JSONObject value = (JSONObject) item;
                if ("SYS002".equals(value.getString("enumtypecode")) && "0".equals(value.getString("superid"))) {
                    roots.add(tree(st, orgid, value, members));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("orgtree", roots.isEmpty() ? null : roots.get(0));
            answer.put("users", members);
            return StandInServer.ok(answer);
        }));
        s.api("/userfav.do", ofMember(st, (req, user) -> {
            String favuserid = req.param("favuserid");
            if (member(st, user.getString("orgid"), favuserid) == null) {
                return StandInServer.fail("107", "该成员不在企业中");
            }
            if (favourite(st, user, favuserid) == null) {
                JSONObject fav = new JSONObject(true);
                fav.put("orgid", user.getString("orgid"));
                fav.put("userid", user.getString("id"));
                fav.put("favuserid", favuserid);
                st.list("favs").add(fav);
            }
            return paged(favourites(st, user));
        }));
        s.api("/deluserfav.do", ofMember(st, (req, user) -> {
            st.list("favs").remove(favourite(st, user, req.param("favuserid")));
            return paged(favourites(st, user));
        }));
        s.api("/updaorguserinfo.do", ofMember(st, (req, user) -> {
            String orgid = user.getString("orgid");
            if (req.params.containsKey("role")) {
                // A role change: "userid" is the one who changes it, "targetuserid" the member
                if ((role(user) & 3) == 0) {
                    return StandInServer.fail("106", "您没有权限修改成员角色");
                }
                JSONObject member = member(st, orgid, req.param("targetuserid"));
                if (member == null) {
                    return StandInServer.fail("107", "该成员不在企业中");
                }
                member.put("role", req.param("role"));
                JSONObject target = st.find("users", "id", member.getString("userid"));
                if (target != null && orgid.equals(target.getString("orgid"))) {
                    target.put("role", req.param("role"));
                }
                return StandInServer.ok(member);
            }
            // A member's own data: by the member or an admin
            JSONObject member = member(st, orgid, req.param("userid"));
            if (member == null) {
                member = st.find("orgusers", "id", req.param("id"));
            }
            if (member == null || !orgid.equals(member.getString("orgid"))) {
                return StandInServer.fail("107", "该成员不在企业中");
            }
            if (!member.getString("userid").equals(user.getString("id")) && (role(user) & 3) == 0) {
                return StandInServer.fail("106", "您没有权限修改成员信息");
            }
            JSONObject target = st.find("users", "id", member.getString("userid"));
            for (String field : new String[]{"fullname", "nickname", "namespell", "department", "email"}) {
                if (req.params.containsKey(field)) {
                    member.put(field, req.param(field));
                    if (target != null) {
                        target.put(field, req.param(field));
                    }
                }
            }
            return StandInServer.ok(member);
        }));
        s.api("/quitOrg.do", ofMember(st, (req, user) -> {
            String targetId = req.param("targetuserid", user.getString("id"));
            if (!targetId.equals(user.getString("id")) && (role(user) & 3) == 0) {
                return StandInServer.fail("106", "您没有权限移除成员");
            }
            JSONObject target = st.find("users", "id", targetId);
            if (target == null || member(st, user.getString("orgid"), targetId) == null) {
                return StandInServer.fail("107", "该成员不在企业中");
            }
            leave(st, target, user.getString("orgid"));
            return StandInServer.ok(null);
        }));

        s.api("/bringinvite.do", ofMember(st, (req, user) -> {
            if ((role(user) & 3) == 0) {
                return StandInServer.fail("106", "您没有邀请成员的权限");
            }
            String orgid = user.getString("orgid");
            for (Object row : AccountRoutes.ofOrg(st, "invites", orgid)) {
                ((JSONObject) row).put("status", "0");
            }
            JSONObject invite = new JSONObject(true);
            invite.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            invite.put("orgid", orgid);
            invite.put("userid", user.getString("id"));
            invite.put("expire", System.currentTimeMillis() + DAY);
            invite.put("status", "1");
            st.list("invites").add(invite);
            JSONObject answer = StandInServer.ok(null);
            answer.put("message", invite.getString("code"));
            answer.put("token", inviteLink(s, invite));
            return answer;
        }));
        s.api("/queryinvite.do", ofMember(st, (req, user) -> {
            for (Object row : AccountRoutes.ofOrg(st, "invites", user.getString("orgid"))) {
                JSONObject invite = activeInvite(st, ((JSONObject) row).getString("code"));
                if (invite != null) {
                    JSONObject value = new JSONObject(true);
                    value.put("code", invite.getString("code"));
                    value.put("expire", invite.getLongValue("expire"));
                    JSONObject answer = StandInServer.ok(value);
                    answer.put("message", inviteLink(s, invite));
                    return answer;
                }
            }
            return StandInServer.ok(null);
        }));
        s.api("/stopinvite.do", ofMember(st, (req, user) -> {
            if ((role(user) & 3) == 0) {
                return StandInServer.fail("106", "您没有邀请成员的权限");
            }
            JSONObject invite = st.find("invites", "code", req.param("invitecode"));
            if (invite == null || !user.getString("orgid").equals(invite.getString("orgid"))) {
                return StandInServer.fail("108", "邀请码不存在");
            }
            invite.put("status", "0");
            return StandInServer.ok(null);
        }));

        s.api("/get-auth-by-orgbid.do", AccountRoutes.signedIn(st, (req, user) -> {
            JSONArray auths = new JSONArray();
            for (Object row : st.list("orgauths")) {
                if (((JSONObject) row).getString("orgbid").equals(req.param("orgbid")) && !expired((JSONObject) row)) {
                    auths.add(row);
                }
            }
            return StandInServer.ok(auths);
        }));
        s.api("/authTrialQuery.do", AccountRoutes.signedIn(st, (req, user) -> {
            JSONObject auth = licence(st, req.param("orgbid"), req.param("moduleid"));
            if (auth == null || expired(auth)) {
                auth = new JSONObject(true);
                auth.put("moduleid", req.param("moduleid"));
                auth.put("code", "0");
            }
            return StandInServer.ok(auth);
        }));
        // a stand-in for the vendor's licence server: it grants no trial, whatever its state holds
        s.api("/authTrial.do", AccountRoutes.signedIn(st, (req, user) -> StandInServer.fail("109", "该功能无法在此开通试用，请联系我们开通")));

        // Delegates: a "clients" row lets operatorid file bills for clientid
        s.api("/getoperator.do", ofMember(st, (req, user) -> delegates(st, user, "clientid", "operatorid")));
        s.api("/getclient.do", ofMember(st, (req, user) -> delegates(st, user, "operatorid", "clientid")));
        s.api("/saveclient.do", ofMember(st, (req, user) -> {
            String orgid = user.getString("orgid");
            List<String> ids = Arrays.asList(req.param("operatorids", "").split(","));
            for (String id : ids) {
                if (member(st, orgid, id) == null || id.equals(user.getString("id"))) {
                    return StandInServer.fail("107", "该成员不在企业中");
                }
            }
            for (String id : ids) {
                if (delegate(st, orgid, id, user.getString("id")) == null) {
                    JSONObject row = new JSONObject(true);
                    row.put("orgid", orgid);
                    row.put("operatorid", id);
                    row.put("clientid", user.getString("id"));
                    st.list("clients").add(row);
                }
            }
            return StandInServer.ok(null);
        }));
        s.api("/breakclient.do", ofMember(st, (req, user) -> {
            JSONObject row = delegate(st, user.getString("orgid"), req.param("operatorid"), user.getString("id"));
            if (row == null) {
                return StandInServer.fail("107", "该成员不是您的代理人");
            }
            st.list("clients").remove(row);
            return StandInServer.ok(null);
        }));

        s.route("/hose-web/regorg.html", req -> page(req.param("invitecode", ""), ""));
        s.route("/hose-web/regorg.do", req -> {
            String id = st.tokens.get(req.param("auth", ""));
            JSONObject user = id == null ? null : st.find("users", "id", id);
            if (user == null) {
                return page("", "请先登录");
            }
            if (!"0".equals(user.getString("orgid"))) {
                return page("", "您已加入企业：" + user.getString("orgname"));
            }
            if ("join".equals(req.param("action"))) {
                JSONObject invite = activeInvite(st, req.param("invitecode"));
                if (invite == null) {
                    return page(req.param("invitecode", ""), "邀请码无效或已过期");
                }
                join(st, user, st.find("orgs", "id", invite.getString("orgid")), "0");
            } else {
                String name = req.param("name", "").trim();
                if (name.isEmpty()) {
                    return page("", "请输入企业名称");
                }
                join(st, user, createOrg(st, name), "27");
            }
            return page("", "已加入企业：" + user.getString("orgname") + "，请返回");
        });
    }

    /** A route for members of a company: a request naming a company the user has left is answered 505. */
    static StandInServer.Route ofMember(final State st, final AccountRoutes.UserRoute route) {
        return AccountRoutes.signedIn(st, (req, user) -> {
            String orgid = req.param("orgid", "0");
            if (!"0".equals(orgid) && !orgid.equals(user.getString("orgid")) && st.find("orgs", "id", orgid) != null) {
                return StandInServer.fail("505", "您已不在该企业");
            }
            return route.handle(req, user);
        });
    }

    static int role(JSONObject user) {
        try {
            return Integer.parseInt(user.getString("role"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The member row of a user in a company, or null. */
    static JSONObject member(State st, String orgid, String userid) {
        for (Object row : AccountRoutes.ofOrg(st, "orgusers", orgid)) {
            if (((JSONObject) row).getString("userid").equals(userid)) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** An invite that is not stopped and not expired, or null. */
    static JSONObject activeInvite(State st, String code) {
        JSONObject invite = st.find("invites", "code", code);
        return invite != null && "1".equals(invite.getString("status"))
                && invite.getLongValue("expire") > System.currentTimeMillis() ? invite : null;
    }

    /** Puts a user into a company, in its top department, with a role. */
    static void join(State st, JSONObject user, JSONObject org, String role) {
        JSONObject dept = null;
        for (Object item : AccountRoutes.ofOrg(st, "enums", org.getString("id"))) {
            JSONObject value = (JSONObject) item;
            if (dept == null && "SYS002".equals(value.getString("enumtypecode")) && "0".equals(value.getString("superid"))) {
                dept = value;
            }
        }
        user.put("orgid", org.getString("id"));
        user.put("orgname", org.getString("fullname"));
        user.put("role", role);
        user.put("department", dept == null ? "" : dept.getString("label"));
        user.put("departmentid", dept == null ? "" : dept.getString("id"));
        user.put("departmentcode", dept == null ? "" : dept.getString("code"));
        JSONObject member = new JSONObject(true);
        member.put("id", st.newId());
        member.put("userid", user.getString("id"));
        member.put("orgid", org.getString("id"));
        for (String field : new String[]{"fullname", "nickname", "namespell", "mobile", "areacode", "email",
                "department", "departmentid", "role"}) {
            member.put(field, user.getString(field));
        }
        member.put("status", "100");
        member.put("favtype", 0);
        String spell = user.getString("namespell");
        member.put("sort", spell == null || spell.isEmpty() ? "#" : spell.substring(0, 1).toUpperCase());
        member.put("systs", System.currentTimeMillis());
        st.list("orgusers").add(member);
    }

    /** Takes a user out of a company; a company left with no member is dissolved. */
    static void leave(State st, JSONObject user, String orgid) {
        st.list("orgusers").remove(member(st, orgid, user.getString("id")));
        if (orgid.equals(user.getString("orgid"))) {
            for (String field : new String[]{"orgname", "department", "departmentid", "departmentcode"}) {
                user.put(field, "");
            }
            user.put("orgid", "0");
            user.put("role", "0");
        }
        if (AccountRoutes.ofOrg(st, "orgusers", orgid).isEmpty()) {
            st.list("orgs").remove(st.find("orgs", "id", orgid));
        }
    }

    /**
     * A new company: its top department, and the settings of the first company of the seed
     * (templates, enum types, fee types, pay methods, feature flags) as its starting set.
     */
    private static JSONObject createOrg(State st, String name) {
        String orgid = st.newId();
        JSONObject org = new JSONObject(true);
        org.put("id", orgid);
        org.put("bid", "E" + orgid);
        org.put("name", name);
        org.put("fullname", name);
        org.put("tel", "");
        org.put("fax", "");
        org.put("address", "");
        org.put("quit", 0);
        String model = st.list("orgs").isEmpty() ? null : st.list("orgs").getJSONObject(0).getString("id");
        st.list("orgs").add(org);
        JSONObject dept = new JSONObject(true);
        dept.put("id", Long.parseLong(st.newId()));
        dept.put("code", "D01");
        dept.put("label", name);
        dept.put("enumtypecode", "SYS002");
        dept.put("superid", "0");
        dept.put("disabled", "0");
        dept.put("isdelete", "0");
        dept.put("isactive", "1");
        dept.put("sindex", "1");
        dept.put("created", System.currentTimeMillis());
        dept.put("orgid", orgid);
        dept.put("systs", System.currentTimeMillis());
        st.list("enums").add(dept);
        for (String name2 : new String[]{"templates", "enumtypes", "feetypes", "paymethods", "appconfig"}) {
            for (Object item : AccountRoutes.ofOrg(st, name2, model)) {
                JSONObject copy = ((JSONObject) item).clone();
                copy.put("orgid", orgid);
                if ("templates".equals(name2)) {
                    copy.put("visibleRange", "[" + dept.getString("id") + "]");
                    copy.put("displayDepart", "[\"" + dept.getString("id") + "\"]");
                }
                st.list(name2).add(copy);
            }
        }
        return org;
    }

    /** The members of the user's company, marked favourite (favtype 1) as the user chose. */
    private static JSONArray members(State st, JSONObject user) {
        JSONArray members = new JSONArray();
        for (Object row : AccountRoutes.ofOrg(st, "orgusers", user.getString("orgid"))) {
            JSONObject member = ((JSONObject) row).clone();
            member.put("favtype", favourite(st, user, member.getString("userid")) == null ? 0 : 1);
            members.add(member);
        }
        return members;
    }

    private static JSONObject favourite(State st, JSONObject user, String favuserid) {
        for (Object row : AccountRoutes.ofOrg(st, "favs", user.getString("orgid"))) {
            JSONObject fav = (JSONObject) row;
            if (fav.getString("userid").equals(user.getString("id")) && fav.getString("favuserid").equals(favuserid)) {
                return fav;
            }
        }
        return null;
    }

    private static JSONArray favourites(State st, JSONObject user) {
        JSONArray favourites = new JSONArray();
        for (Object item : members(st, user)) {
            if (((JSONObject) item).getIntValue("favtype") == 1) {
                favourites.add(item);
            }
        }
        return favourites;
    }

    /** A paged answer: the items and their number. */
    static JSONObject paged(JSONArray items) {
        JSONObject answer = StandInServer.ok(items);
        answer.put("dataSize", items.size());
        return answer;
    }

    private static JSONObject department(State st, String orgid, String id) {
        for (Object item : AccountRoutes.ofOrg(st, "enums", orgid)) {
            JSONObject value = (JSONObject) item;
            if ("SYS002".equals(value.getString("enumtypecode")) && value.getString("id").equals(id)) {
                return value;
            }
        }
        return null;
    }

    /** A department with the ones under it (son) and its number of members, those below included. */
    private static JSONObject tree(State st, String orgid, JSONObject dept, JSONArray members) {
        JSONArray sons = new JSONArray();
        int count = 0;
        for (Object item : members) {
            if (dept.getString("id").equals(((JSONObject) item).getString("departmentid"))) {
                count++;
            }
        }
        for (Object item : AccountRoutes.ofOrg(st, "enums", orgid)) {
            JSONObject value = (JSONObject) item;
            if ("SYS002".equals(value.getString("enumtypecode")) && dept.getString("id").equals(value.getString("superid"))) {
                JSONObject son = tree(st, orgid, value, members);
                count += son.getIntValue("member");
                sons.add(son);
            }
        }
        JSONObject node = new JSONObject(true);
        node.put("father", dept);
        node.put("son", sons);
        node.put("member", count);
        return node;
    }

    /** A trial whose time is over. */
    private static boolean expired(JSONObject auth) {
        return auth.getLongValue("expire") > 0 && auth.getLongValue("expire") < System.currentTimeMillis();
    }

    private static JSONObject licence(State st, String orgbid, String moduleid) {
        for (Object row : st.list("orgauths")) {
            JSONObject auth = (JSONObject) row;
            if (auth.getString("orgbid").equals(orgbid) && auth.getString("moduleid").equals(moduleid)) {
                return auth;
            }
        }
        return null;
    }

    private static JSONObject delegate(State st, String orgid, String operatorid, String clientid) {
        for (Object row : AccountRoutes.ofOrg(st, "clients", orgid)) {
            JSONObject client = (JSONObject) row;
            if (client.getString("operatorid").equals(operatorid) && client.getString("clientid").equals(clientid)) {
                return client;
            }
        }
        return null;
    }

    /** The users on the other side of the user's delegate rows, as UserModel items. */
    private static JSONObject delegates(State st, JSONObject user, String mine, String theirs) {
        JSONArray users = new JSONArray();
        for (Object row : AccountRoutes.ofOrg(st, "clients", user.getString("orgid"))) {
            JSONObject client = (JSONObject) row;
            JSONObject other = st.find("users", "id", client.getString(theirs));
            if (client.getString(mine).equals(user.getString("id")) && other != null) {
                JSONObject model = new JSONObject(true);
                model.put("id", other.getString("id"));
                model.put("userid", Long.parseLong(other.getString("id")));
                model.put("fullname", other.getString("fullname"));
                model.put("namespell", other.getString("namespell"));
                model.put("department", other.getString("department"));
                String deptid = other.getString("departmentid");
                model.put("departmentid", deptid == null || deptid.isEmpty() ? null : Long.parseLong(deptid));
                model.put("departmentcode", other.getString("departmentcode"));
                users.add(model);
            }
        }
        return StandInServer.ok(users);
    }

    private static String inviteLink(StandInServer s, JSONObject invite) {
        return s.baseUrl() + "/hose-web/regorg.html?invitecode=" + invite.getString("code");
    }

    /** The page regorg.html: create a company or join one by invite code; the page reads the session through ekb.getSession(). */
    private static String page(String invitecode, String notice) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>创建或加入企业</title></head><body>"
                + (notice.isEmpty() ? "" : "<p id=\"notice\">" + escape(notice) + "</p>")
                + "<h3>创建企业</h3><form method=\"post\" action=\"/hose-web/regorg.do\">"
                + "<input type=\"hidden\" name=\"auth\"><input type=\"hidden\" name=\"action\" value=\"create\">"
                + "企业名称 <input name=\"name\"> <button type=\"submit\">创建</button></form>"
                + "<h3>加入企业</h3><form method=\"post\" action=\"/hose-web/regorg.do\">"
                + "<input type=\"hidden\" name=\"auth\"><input type=\"hidden\" name=\"action\" value=\"join\">"
                + "邀请码 <input name=\"invitecode\" value=\"" + escape(invitecode) + "\"> <button type=\"submit\">加入</button></form>"
                + "<script>var s = window.ekb ? JSON.parse(ekb.getSession() || '{}') : {};"
                + "var a = document.getElementsByName('auth'); for (var i = 0; i < a.length; i++) a[i].value = s.auth || '';</script>"
                + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
