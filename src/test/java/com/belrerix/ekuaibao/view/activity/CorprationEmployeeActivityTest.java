/*
 * Drives the company screens under Robolectric to check the member directory. A member browses the
 * org tree, opens a colleague's card, stars and unstars them, and searches by spelling. An admin
 * changes a member's role and removes them, and the server refuses a removal once the admin's own
 * role is cleared in its state. The static helpers listWith, row and tapRow find a visible list by
 * the text of one of its rendered rows and click that row, and card chains them to reach a
 * member's card. Each test starts from CompanyActivityTest.openCompany and checks both the screen
 * and the rows held in StandInServer's current state.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.rey.material.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;
import standin.StandInServer;

/** Members, org tree, search, employee card and favourite; roles and removing members. */
@RunWith(RobolectricTestRunner.class)
public class CorprationEmployeeActivityTest {

    /** The shown list whose row has the text, or null. */
    static AdapterView<?> listWith(View root, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so a list inside a
        // hidden tab or panel never matches, even when it holds the text.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view itself is checked before its children, so an AdapterView with a matching row is
        // returned without looking into the row views it currently holds.
        if (root instanceof AdapterView && row((AdapterView<?>) root, text) >= 0) {
            return (AdapterView<?>) root;
        }
        // Depth-first, in child order; the first matching list is returned, so when two visible
        // lists share the text, the one earlier in the view tree wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> found = listWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the index of the first adapter item whose rendered view contains the text, or -1,
     * which listWith treats as no match.
     */
    private static int row(AdapterView<?> list, String text) {
        // A list with no adapter yet, such as one still waiting on its load, counts as having no
        // rows instead of failing.
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is rendered afresh with a null convertView, so every item in the adapter
            // is searched, not only the rows currently laid out on screen.
            View view = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (AppDriver.texts(view).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row of a shown list that has the text. */
    static void tapRow(View root, String text) {
        // Some visible list must show a row with the text; otherwise list is null and the call
        // fails before any click happens.
        AdapterView<?> list = listWith(root, text);
        int position = row(list, text);
        // Passes a freshly rendered row view, its position and the adapter's id, so the list's
        // item-click listener receives the same arguments as it would from a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, list.getAdapter().getItemId(position));
    }

    /** Company → tab 2 (org tree) → switch to the member list → the member's card. */
    private static CorprationEmployeeActivity card(Activity company, String name) throws Exception {
        // Waits until "财务部" appears as proof the org tree has loaded, then switches to the flat
        // member list and waits for its "共3名员工" row before tapping the member.
        AppDriver.tap(company.findViewById(R.id.tab_two));
        assertTrue(AppDriver.waitFor(() -> listWith(company.getWindow().getDecorView(), "财务部") != null));
        AppDriver.tap(company.findViewById(R.id.imageview_right_left));
        assertTrue(AppDriver.waitFor(() -> listWith(company.getWindow().getDecorView(), "共3名员工") != null));
        tapRow(company.getWindow().getDecorView(), name);
        // Opens the CorprationEmployeeActivity that the row tap started and returns it.
        return AppDriver.open(AppDriver.started(CorprationEmployeeActivity.class));
    }

    private static State state() {
        // Reads StandInServer.current() on every call, so assertions see the server's data as it
        // stands at that moment, after the app's requests.
        return StandInServer.current().state;
    }

    @Test
    public void memberBrowsesTreeSearchesAndStarsAColleague() throws Exception {
        Activity company = CompanyActivityTest.openCompany("13800000002", "member123");
        AppDriver.tap(company.findViewById(R.id.tab_two));
        // The tree's members load in an AsyncTask, which may queue behind the home screen's tasks
        assertTrue(AppDriver.waitFor(() -> listWith(company.getWindow().getDecorView(), "王建国") != null)
                || AppDriver.waitFor(() -> listWith(company.getWindow().getDecorView(), "王建国") != null));
        tapRow(company.getWindow().getDecorView(), "财务部");
        CompanySubOrgTreeActivity department = AppDriver.open(AppDriver.started(CompanySubOrgTreeActivity.class));
        // Gives the department screen 300 ms of simulated time to start its load before polling
        // for its rows.
        AppDriver.advance(300);
        assertTrue(AppDriver.waitFor(() -> listWith(department.getWindow().getDecorView(), "张伟") != null));
        // The department screen lists only that department's members, so the other member must be
        // absent.
        assertNull(listWith(department.getWindow().getDecorView(), "王建国"));
        tapRow(department.getWindow().getDecorView(), "张伟");
        CorprationEmployeeActivity card = AppDriver.open(AppDriver.started(CorprationEmployeeActivity.class));
        String shown = AppDriver.describe(card);
        assertTrue(shown, shown.contains("张伟") && shown.contains("财务部") && shown.contains("+86 13800000003"));
        // A member's view of a colleague's card hides both the role and the remove controls.
        assertEquals(View.GONE, card.findViewById(R.id.modify_permission).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.remove_person).getVisibility());

        // The same button toggles the star. The first tap adds one favs row whose favuserid is the
        // colleague's id 10003, and the second removes it, taking the list from 1 back to 0.
        AppDriver.tap(card.findViewById(R.id.first_or_edit));
        assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, state().list("favs").size());
        assertEquals("10003", state().list("favs").getJSONObject(0).getString("favuserid"));
        AppDriver.tap(card.findViewById(R.id.first_or_edit));
        assertTrue(AppDriver.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, state().list("favs").size());

        // Search from the title bar, by name spelling
        AppDriver.tap(company.findViewById(R.id.imageview_right));
        SearchUsersActivity search = AppDriver.open(AppDriver.started(SearchUsersActivity.class));
        ((TextView) search.findViewById(R.id.search)).setText("li");
        assertTrue(AppDriver.waitFor(() -> listWith(search.getWindow().getDecorView(), "李小梅") != null));
        assertNull(listWith(search.getWindow().getDecorView(), "张伟"));
        tapRow(search.getWindow().getDecorView(), "李小梅");
        assertNotNull(AppDriver.started(CorprationEmployeeActivity.class));
    }

    @Test
    public void adminChangesAMembersRoleAndRemovesThem() throws Exception {
        Activity company = CompanyActivityTest.openCompany("13800000001", "admin123");
        // Logs in as the admin and opens the card of member 10002.
        CorprationEmployeeActivity card = card(company, "李小梅");
        AppDriver.tap(card.findViewById(R.id.modify_permission));
        Dialog roles = ShadowDialog.getLatestDialog();
        ((Switch) roles.findViewById(R.id.switch_account_admin)).setChecked(true);
        AppDriver.tap(roles.findViewById(R.id.done));
        assertTrue(AppDriver.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject member = state().find("orgusers", "userid", "10002");
        assertEquals("8", member.getString("role"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.account_admin_layout).getVisibility());
        assertEquals("27", ((EKuaiBaoApplication) card.getApplication()).getCurrentUser().getRole());

        AppDriver.tap(card.findViewById(R.id.remove_person));
        // Removal goes through a confirmation dialog. Its done button sends the request, and on
        // success the card finishes itself.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        assertTrue(AppDriver.waitFor(card::isFinishing));
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertNull(state().find("orgusers", "userid", "10002"));
        // The member's orgusers row is deleted, while their users row stays, with orgid reset to
        // "0".
        assertEquals("0", state().find("users", "id", "10002").getString("orgid"));
    }

    @Test
    public void serverRefusesRemovalByAnAdminWhoseRoleWasTakenAway() throws Exception {
        Activity company = CompanyActivityTest.openCompany("13800000001", "admin123");
        CorprationEmployeeActivity card = card(company, "张伟");
        // The admin's role is cleared only on the server, after the card has opened, so the remove
        // control is still shown and the server's permission check is what refuses the request.
        state().find("users", "id", "10001").put("role", "0");
        AppDriver.tap(card.findViewById(R.id.remove_person));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您没有权限移除成员")));
        // The refusal leaves member 10003 in the org.
        assertNotNull(state().find("orgusers", "userid", "10003"));
    }
}
