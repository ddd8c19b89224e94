package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Company info and edit, invite, leave: Me → 我的企业. */
@RunWith(RobolectricTestRunner.class)
public class CompanyActivityTest {

    /** Logs in and opens 我的企业 from the Me tab of home. */
    static Activity openCompany(String mobile, String password) throws Exception {
        Activity home = AppDriver.login(mobile, password);
        // Home has loaded the members in the background
        assertTrue(AppDriver.waitFor(() -> !OrgUserOperator.loadAllOrgUsers(home).isEmpty()));
        AppDriver.tap(home.findViewById(R.id.user_info_button));
        // The Me tab's content appears only after the tap, so the my_company entry is waited for
        // before it is tapped.
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.my_company) != null));
        AppDriver.tap(home.findViewById(R.id.my_company));
        // The company screen is built from the intent the tap started; callers wait for its data
        // themselves.
        return AppDriver.open(AppDriver.started(CompanyActivity.class));
    }

    /**
     * Organisation 2001 as held in server state, looked up afresh at each check.
     */
    private static JSONObject org() {
        return StandInServer.current().state.find("orgs", "id", "2001");
    }

    @Test
    public void adminSeesAndEditsCompanyInfo() throws Exception {
        Activity company = openCompany("13800000001", "admin123");
        // The office phone appearing on screen is the sign that company details have loaded from
        // the server.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(company).contains("010-88886666")));
        assertTrue(AppDriver.describe(company).contains("星河科技有限公司"));
        AppDriver.tap(company.findViewById(R.id.edit_info));
        CorprationEditActivity edit = AppDriver.open(AppDriver.started(CorprationEditActivity.class));
        ((TextView) edit.findViewById(R.id.phone)).setText("010-12345678");
        ((TextView) edit.findViewById(R.id.address)).setText("北京市朝阳区建国路2号");
        // The header's imageview_right_left saves. The test waits for the editor to finish before
        // checking the toast and the server row.
        AppDriver.tap(edit.findViewById(R.id.imageview_right_left));
        assertTrue(AppDriver.waitFor(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("010-12345678", org().getString("tel"));
        assertEquals("北京市朝阳区建国路2号", org().getString("address"));
        // The company screen shows the new phone only after the editor closes and the details are
        // read again, so this is waited for too.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(company).contains("010-12345678")));
    }

    @Test
    public void emptyCompanyNameIsRefused() throws Exception {
        Activity company = openCompany("13800000001", "admin123");
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(company).contains("010-88886666")));
        AppDriver.tap(company.findViewById(R.id.edit_info));
        CorprationEditActivity edit = AppDriver.open(AppDriver.started(CorprationEditActivity.class));
        ((TextView) edit.findViewById(R.id.company_name)).setText("");
        AppDriver.tap(edit.findViewById(R.id.imageview_right_left));
        // A blank name is refused on the client with a toast, and fullname on the server keeps its
        // old value.
        assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("星河科技有限公司", org().getString("fullname"));
    }

    @Test
    public void memberCannotEditCompanyInfo() throws Exception {
        Activity company = openCompany("13800000002", "member123");
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(company).contains("010-88886666")));
        // For a member, the edit entry is GONE, not just disabled.
        assertEquals(android.view.View.GONE, company.findViewById(R.id.edit_info).getVisibility());
    }

    @Test
    public void adminCreatesShowsAndStopsAnInvite() throws Exception {
        Activity company = openCompany("13800000001", "admin123");
        AppDriver.tap(company.findViewById(R.id.imageview_right_mid));
        // The invite dialog shows only after a server round trip, so the test waits until it both
        // exists and is showing.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog invite = ShadowDialog.getLatestDialog();
        AppDriver.tap(invite.findViewById(R.id.generate_invite_link));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(invite.getWindow().getDecorView()).contains("后失效")));
        // Generating a link stores an invite with status "1". The dialog then shows an expiry
        // countdown, and the copy button confirms with a toast.
        JSONObject stored = StandInServer.current().state.list("invites").getJSONObject(0);
        assertEquals("1", stored.getString("status"));
        assertTrue(AppDriver.texts(invite.getWindow().getDecorView()).contains("链接将在23:59:"));
        AppDriver.tap(invite.findViewById(R.id.layout_copy_link));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The invite is read back from the server when the dialog opens again, and stopped
        AppDriver.tap(company.findViewById(R.id.imageview_right_mid));
        // The same dialog object is shown again, with the invite read back from the server.
        assertTrue(AppDriver.waitFor(() -> invite.isShowing()));
        AppDriver.tap(invite.findViewById(R.id.btn_stop));
        // The wait relies on stored being the row held in server state, so its status turning "0"
        // shows the stop reached the server; the generate option then shows again.
        assertTrue(AppDriver.waitFor(() -> "0".equals(stored.getString("status"))));
        assertTrue(AppDriver.waitFor(() -> invite.findViewById(R.id.generate_invite_link_layout).isShown()));
    }

    @Test
    public void memberLeavesCompanyAndLandsOnNoCompanyScreen() throws Exception {
        Activity company = openCompany("13800000002", "member123");
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(company).contains("010-88886666")));
        AppDriver.tap(company.findViewById(R.id.exit_company));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("退出企业"));
        AppDriver.tap(confirm.findViewById(R.id.done));
        // Confirming the leave dialog starts the no-company screen.
        assertNotNull(AppDriver.started(NoCompanyActivity.class));
        JSONObject me = StandInServer.current().state.find("users", "id", "10002");
        // After leaving, the server user's orgid is "0" and no orgusers row remains for 10002.
        // Locally, the application's org id is "0" and the member store is empty.
        assertEquals("0", me.getString("orgid"));
        assertEquals(null, StandInServer.current().state.find("orgusers", "userid", "10002"));
        assertEquals("0", ((com.belrerix.ekuaibao.EKuaiBaoApplication) company.getApplication()).getOrgId());
        assertTrue(OrgUserOperator.loadAllOrgUsers(company).isEmpty());
    }
}
