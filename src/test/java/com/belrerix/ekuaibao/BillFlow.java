/*
 * Builds fixtures for the bill tests against the StandInServer. Consumption records are written
 * straight into the server's state, while reports and approvals go to its HTTP API as form POSTs,
 * as another user's app would send them. The approval helpers instead drive this app from login to
 * its approval list. The view helpers walk a screen's tree to find a text, tap the nearest list
 * row or clickable ancestor, or locate the input beside a label.
 */
package com.belrerix.ekuaibao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.StandInServer;

/**
 * What the bill tests share: consumption records a user has kept on the server, a report another
 * seeded user submits from their own phone (a request to the stand-in, as the app sends it), and
 * finding and tapping views by their text.
 */
public final class BillFlow {

    private BillFlow() {
    }

    /** A consumption record of a user as the app keeps it (fee type code, its parent, amount). */
    public static JSONObject consume(String id, String user, String feetype, String name, String amount, long docdate) {
        // The ordered JSONObject keeps keys in insertion order when serialised. The same id fills
        // id and cid, the fee type code doubles as the info code, and docdate doubles as the
        // creation time.
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("cid", id);
        c.put("userid", user);
        c.put("orgid", "2001");
        c.put("feetype", feetype);
        c.put("feetypeinfocode", feetype);
        c.put("feetypeinfo", name);
        c.put("feetypename", name);
        // The fee type needs at least two characters. Example: a code 0103 gives the parent 01.
        c.put("parentfeetypecode", feetype.substring(0, 2));
        c.put("actlamount", amount);
        c.put("invcnt", "0");
        c.put("docdate", String.valueOf(docdate));
        c.put("remark", name + "费");
        c.put("status", "0");
        c.put("isdelete", "0");
        c.put("exprptid", "");
        c.put("created", String.valueOf(docdate));
        // The record goes into the server's state directly, with no HTTP call, so it is there
        // before the app next loads its records.
        AppDriver.server().state.list("consumes").add(c);
        return c;
    }

    /**
     * A report of the user's records submitted to an approver, as the submitter's app sends it
     * (/exprpt/v16/exprpthsave.do, action 200); returns the server's answer.
     */
    public static JSONObject submit(String user, String title, String approver, String... consumeIds) throws Exception {
        JSONObject data = new JSONObject(true);
        data.put("billtype", "B001");
        data.put("templateid", 1001);
        data.put("title", title);
        JSONArray details = new JSONArray();
        for (String id : consumeIds) {
            // Each detail is a freshly parsed copy of the stored record found by id, so the report
            // holds no object from the server's state.
            details.add(JSON.parseObject(AppDriver.server().state.find("consumes", "id", id).toJSONString()));
        }
        data.put("details", details);
        // no approver: saved as a draft
        data.put("status", approver == null ? "100" : "200");
        data.put("action", approver == null ? "100" : "200");
        // For a draft this is null, and fastjson's toJSONString leaves null values out by default,
        // so the key is then absent.
        data.put("nextuserid", approver);
        return post("/exprpt/v16/exprpthsave.do", "orgid=2001&userid=" + user + "&systs=0&withDetails=1&data="
                + URLEncoder.encode(data.toJSONString(), "UTF-8"));
    }

    /** A seeded user (password member123) logs in and opens the approval screen from home's title button. */
    public static com.belrerix.ekuaibao.view.activity.ReimbursementApprovalAndPayActivity approvals(String mobile) throws Exception {
        // Every seeded user logs in with the same password. The 1.5 s of looper time lets home
        // load before its title button is tapped.
        Activity home = AppDriver.login(mobile, "member123");
        AppDriver.advance(1500);
        AppDriver.tap(home.findViewById(R.id.imageview_right));
        com.belrerix.ekuaibao.view.activity.ReimbursementApprovalAndPayActivity list =
                AppDriver.open(AppDriver.started(com.belrerix.ekuaibao.view.activity.ReimbursementApprovalAndPayActivity.class));
        AppDriver.advance(1500);
        return list;
    }

    /** The cashier 张伟's "支付" tab, refreshed. */
    public static Activity payTab() throws Exception {
        // Logs in the cashier, switches to the pay tab by its label, pulls every shown list, then
        // allows 2.5 s of looper time for the refreshed data.
        Activity list = approvals("13800000003");
        tap(list, "支付");
        AppDriver.pull(list.getWindow().getDecorView());
        AppDriver.advance(2500);
        return list;
    }

    /** A form POST to the stand-in's API as another user's app sends it; returns the answer. */
    public static JSONObject post(String path, String body) throws Exception {
        // The URL joins the server's base URL, the API prefix and the path. Example:
        // /loan/approve.do becomes the base URL followed by /hose-api/api/loan/approve.do.
        HttpURLConnection http = (HttpURLConnection) new URL(AppDriver.server().baseUrl()
                + "/hose-api/api" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException for an error status, so a failed call ends the test
        // instead of returning a body. The \A delimiter makes next() return the whole body as one
        // token.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }

    /** 王建国's app approves a report and hands it to the cashier 张伟 ("转出纳"). */
    public static JSONObject toCashier(String id) throws Exception {
        // Every form value except the bill id is fixed, so each call approves as the same user
        // toward the same next approver.
        return post("/loan/approve.do", "orgid=2001&userid=10001&billtype=B001&id=" + id
                + "&vstatus=320&nowapprid=10003&lastapprsug=ok&isSureInv=0");
    }

    /** The stand-in's copy of a bill. */
    public static JSONObject bill(String id) {
        return StandInServer.current().state.find("bills", "id", id);
    }

    /**
     * Searches depth-first for a visible TextView whose whole text equals the given text. Hidden
     * groups are still searched, so a visible child under a hidden group can match.
     */
    public static View byText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the row or clickable view that shows the text. */
    public static void tap(View root, String text) {
        View v = byText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text + ":\n" + AppDriver.texts(root));
        }
        // Walks up from the match. The first AdapterView parent turns the tap into an item click,
        // and otherwise the first clickable view gets a paced tap. If neither is found before the
        // root, the method returns without tapping.
        while (v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // v is the list's direct child here, which getPositionForView needs. Example: text
                // in the row at index 2 clicks position 2 with that row's adapter id.
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                return;
            }
            // Clickability is checked only when the parent is not a list. A clickable view inside
            // a row is therefore tapped directly, while the row itself becomes an item click.
            if (v.isClickable()) {
                AppDriver.tap(v);
                return;
            }
            v = parent;
        }
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the row of a list that shows the text, by the list's adapter (rows of a list laid out
     * with no height under the test host have no views).
     */
    public static boolean tapRow(View root, String text) {
        // Rows are made by calling getView with no view to reuse, so each is a fresh row that the
        // list does not show, and the text is matched in that row.
        if (root instanceof android.widget.ListView && root.isShown()) {
            android.widget.ListView list = (android.widget.ListView) root;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                View hit = byText(row, text);
                if (hit != null) {
                    // a row that handles its own click, else the list's item click
                    for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                        // Climbs from the matched view and taps the first view that has a click
                        // listener.
                        if (v.hasOnClickListeners()) {
                            AppDriver.tap(v);
                            return true;
                        }
                    }
                    // With no listener found, the row goes to the list as an item click at index
                    // i, with the adapter's id for that index.
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapRow(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The input of a form row with this label. */
    public static EditText field(View root, String label) {
        // Climbs from the label and searches each ancestor's subtree for the first EditText, so
        // the input of the nearest enclosing row wins. Example: a label and input sharing one
        // parent are found at the first step.
        View v = byText(root, label);
        while (v != null && v.getParent() instanceof View) {
            v = (View) v.getParent();
            EditText e = edit(v);
            if (e != null) {
                return e;
            }
        }
        throw new AssertionError("no field " + label);
    }

    private static EditText edit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) root).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The next screen the app starts within a few seconds. */
    public static Intent next() {
        Intent[] next = new Intent[1];
        // Waits up to 30 s and returns null, rather than failing, when no screen starts.
        AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null);
        return next[0];
    }
}
