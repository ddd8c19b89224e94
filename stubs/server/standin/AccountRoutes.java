package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in server (not the real server): account, session and app-config endpoints,
 * and the session rules the other route classes share. The user of a request is
 * the one its Authorization token names; without a token, the one its "userid" parameter names.
 * A token that is not (or no longer) known is refused with 501, which logs the app out.
 */
final class AccountRoutes {

    /** A route that needs the session user. */
    interface UserRoute {
        Object handle(StandInServer.Req req, JSONObject user) throws Exception;
    }

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(final StandInServer s) {
        final State st = s.state;

        s.api("/user/login.do", req -> {
            JSONObject user = st.find("users", "mobile", req.param("mobile"));
            if (user == null || !user.getString("password").equals(req.param("password"))) {
                return StandInServer.fail("101", "用户名或密码错误");
            }
            return loggedIn(st, user);
        });
        s.api("/user/logout.do", req -> {
            String token = req.headers.get("authorization");
            if (token != null && !token.isEmpty()) {
                st.tokens.remove(token);
            } else {
                st.tokens.values().removeIf(id -> id.equals(req.param("userid")));
            }
            return StandInServer.ok(null);
        });

        s.api("/user/getCaptcha.do", req -> {
            String mobile = req.param("mobile", "");
            String msgtype = req.param("msgtype", "");
            JSONObject owner = st.find("users", "mobile", mobile);
            if (mobile.isEmpty()) {
                return StandInServer.fail("101", "请输入手机号");
            }
            if ("1".equals(msgtype) && owner != null) {
                return StandInServer.fail("102", "该手机号已注册");
            }
            if ("2".equals(msgtype) && owner == null) {
                return StandInServer.fail("103", "该手机号未注册");
            }
            if ("3".equals(msgtype) && owner != null) {
                JSONObject me = user(st, req);
                if (me == null || !me.getString("id").equals(owner.getString("id"))) {
                    return StandInServer.fail("102", "该手机号已注册");
                }
            }
            st.captchas.put(mobile + "#" + msgtype, String.format("%06d", RANDOM.nextInt(1000000)));
            return StandInServer.ok(null);
        });
        s.api("/user/checkCaptcha.do", req -> {
            String key = req.param("mobile", "") + "#" + req.param("msgtype", "");
            String sent = st.captchas.get(key);
            if (sent == null || !sent.equals(req.param("capt"))) {
                return StandInServer.fail("104", "验证码错误");
            }
            String token = UUID.randomUUID().toString();
            st.captchaTokens.put(token, key);
            JSONObject answer = StandInServer.ok(null);
            answer.put("token", token);
            return answer;
        });
        s.api("/user/register.do", req -> {
            String mobile = req.param("mobile", "");
            if (!(mobile + "#1").equals(st.captchaTokens.get(req.param("token", "")))) {
                return StandInServer.fail("104", "验证码已失效，请重新获取");
            }
            if (st.find("users", "mobile", mobile) != null) {
                return StandInServer.fail("102", "该手机号已注册");
            }
            if (req.param("password", "").isEmpty()) {
                return StandInServer.fail("101", "请输入密码");
            }
            // A registration code is an invite code: the new user joins its company
            JSONObject invite = OrgRoutes.activeInvite(st, req.param("regcode"));
            if (invite == null && !req.param("regcode", "").isEmpty()) {
                return StandInServer.fail("108", "邀请码无效或已过期");
            }
            st.captchaTokens.remove(req.param("token"));
            String id = st.newId();
            JSONObject user = new JSONObject(true);
            user.put("id", id);
            user.put("userid", id);
            user.put("orgid", "0");
            user.put("orgname", "");
            user.put("mobile", mobile);
            user.put("areacode", req.param("areacode", "86"));
            user.put("bid", mobile);
            user.put("fullname", req.param("fullname", ""));
            user.put("nickname", "");
            user.put("namespell", "");
            user.put("department", "");
            user.put("departmentid", "");
            user.put("departmentcode", "");
            user.put("email", "");
            user.put("role", "0");
            user.put("password", req.param("password"));
            st.list("users").add(user);
            if (invite != null) {
                OrgRoutes.join(st, user, st.find("orgs", "id", invite.getString("orgid")), "0");
            }
            // No token: the app logs in with the new password itself
            return StandInServer.ok(publicUser(user));
        });
        s.api("/user/findpassword.do", req -> {
            String mobile = req.param("mobile", "");
            JSONObject user = st.find("users", "mobile", mobile);
            if (user == null) {
                return StandInServer.fail("103", "该手机号未注册");
            }
            if (!(mobile + "#2").equals(st.captchaTokens.get(req.param("token", "")))
                    || !req.param("capt", "").equals(st.captchas.get(mobile + "#2"))) {
                return StandInServer.fail("104", "验证码已失效，请重新获取");
            }
            if (req.param("password", "").isEmpty()) {
                return StandInServer.fail("101", "请输入新密码");
            }
            st.captchaTokens.remove(req.param("token"));
            user.put("password", req.param("password"));
            return StandInServer.ok(null);
        });
        s.api("/user/setpassword.do", signedIn(st, (req, user) -> {
            if (!user.getString("password").equals(req.param("password"))) {
                return StandInServer.fail("105", "原密码错误");
            }
            if (req.param("newpassword", "").isEmpty()) {
                return StandInServer.fail("101", "请输入新密码");
            }
            user.put("password", req.param("newpassword"));
            JSONObject answer = StandInServer.ok(null);
            answer.put("message", "密码修改成功");
            return answer;
        }));
        s.api("/updatel.do", signedIn(st, (req, user) -> {
            String mobile = req.param("mobile", "");
            if (!(user.getString("mobile") + "#3").equals(st.captchaTokens.get(req.param("token", "")))) {
                return StandInServer.fail("104", "请先验证原手机号");
            }
            if (!req.param("capt", "").equals(st.captchas.get(mobile + "#3"))) {
                return StandInServer.fail("104", "验证码错误");
            }
            JSONObject owner = st.find("users", "mobile", mobile);
            if (owner != null && owner != user) {
                return StandInServer.fail("102", "该手机号已注册");
            }
            st.captchaTokens.remove(req.param("token"));
            user.put("mobile", mobile);
            user.put("bid", mobile);
            for (Object row : st.list("orgusers")) {
                if (user.getString("id").equals(((JSONObject) row).getString("userid"))) {
                    ((JSONObject) row).put("mobile", mobile);
                }
            }
            return StandInServer.ok(null);
        }));
        s.api("/user/saveuserinfo.do", signedIn(st, (req, user) -> {
            String[][] fields = {{"fullname", "fullname"}, {"nickname", "nickname"}, {"namespell", "namespell"},
                    {"dept", "department"}, {"email", "email"}, {"deptid", "departmentid"}, {"deptcode", "departmentcode"}};
            for (String[] field : fields) {
                if (req.params.containsKey(field[0])) {
                    user.put(field[1], req.param(field[0]));
                }
            }
            JSONObject member = OrgRoutes.member(st, user.getString("orgid"), user.getString("id"));
            if (member != null) {
                for (String field : new String[]{"fullname", "nickname", "namespell", "department", "departmentid", "email"}) {
                    member.put(field, user.get(field));
                }
            }
            return StandInServer.ok(publicUser(user));
        }));
        s.api("/getuserinfo.do", signedIn(st, (req, user) -> StandInServer.ok(publicUser(user))));
        s.api("/user/updatepushtoken.do", signedIn(st, (req, user) -> {
            JSONObject row = st.find("pushtokens", "userid", user.getString("id"));
            if (row == null) {
                row = new JSONObject(true);
                row.put("userid", user.getString("id"));
                st.list("pushtokens").add(row);
            }
            row.put("devid", req.param("devid"));
            row.put("pushtoken", req.param("pushtoken"));
            return StandInServer.ok(null);
        }));

        s.api("/gradeversion.do", req -> {
            JSONArray versions = st.list("versions");
            return StandInServer.ok(versions.isEmpty() ? null : versions.get(versions.size() - 1));
        });
        s.api("/appOptions.do", req -> {
            // Also asked right after a registration, before the login: then by the orgid sent
            JSONObject user = user(st, req);
            return StandInServer.ok(ofOrg(st, "appconfig", user != null ? user.getString("orgid") : req.param("orgid")));
        });
        s.api("/appAndroidOptions.do", req -> StandInServer.ok(null));
        s.api("/getpartnerid.do", signedIn(st, (req, user) -> {
            JSONObject answer = StandInServer.ok(null);
            answer.put("token", partnerId(user));
            return answer;
        }));
        s.api("/getDefdocFieldDefault.do", signedIn(st, (req, user) -> {
            // The defaults of the bill forms, by enum type: the first company, the user's department
            JSONObject defaults = new JSONObject(true);
            for (Object item : ofOrg(st, "enums", user.getString("orgid"))) {
                JSONObject value = (JSONObject) item;
                if ("SYS001".equals(value.getString("enumtypecode")) && !defaults.containsKey("SYS001")) {
                    defaults.put("SYS001", idName(value));
                }
                if ("SYS002".equals(value.getString("enumtypecode"))
                        && value.getString("id").equals(user.getString("departmentid"))) {
                    defaults.put("SYS002", idName(value));
                }
            }
            return StandInServer.ok(defaults.toJSONString());
        }));
    }

    /** The answer of a login: a new session token, the partner id and the user. */
    private static JSONObject loggedIn(State st, JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, user.getString("id"));
        JSONObject answer = StandInServer.ok(publicUser(user));
        answer.put("token", token);
        answer.put("message", partnerId(user));
        return answer;
    }

    private static String partnerId(JSONObject user) {
        return "P" + user.getString("id");
    }

    private static JSONObject idName(JSONObject value) {
        JSONObject idName = new JSONObject(true);
        idName.put("id", value.get("id"));
        idName.put("code", value.get("code"));
        idName.put("name", value.get("label"));
        return idName;
    }

    /** The user of a request (see the class comment), or null. */
    static JSONObject user(State st, StandInServer.Req req) {
        String token = req.headers.get("authorization");
        if (token != null && !token.isEmpty()) {
            String id = st.tokens.get(token);
            return id == null ? null : st.find("users", "id", id);
        }
        return st.find("users", "id", req.param("userid"));
    }

    /** A route answered for the session user only; 501 (logged in elsewhere / ended) otherwise. */
    static StandInServer.Route signedIn(final State st, final UserRoute route) {
        return req -> {
            JSONObject user = user(st, req);
            if (user == null) {
                return StandInServer.fail("501", "您的登录已失效，请重新登录");
            }
            return route.handle(req, user);
        };
    }

    /** The user as the app reads it: without the password. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = user.clone();
        copy.remove("password");
        return copy;
    }

    /** The rows of a collection that belong to an org. */
    static JSONArray ofOrg(State st, String name, String orgid) {
        JSONArray rows = new JSONArray();
        for (Object item : st.list(name)) {
            if (orgid != null && orgid.equals(((JSONObject) item).getString("orgid"))) {
                rows.add(item);
            }
        }
        return rows;
    }
}
