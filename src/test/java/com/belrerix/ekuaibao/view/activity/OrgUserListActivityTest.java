/*
 * Opens the org-user picker directly, with the extras a bill screen passes, after logging in and
 * waiting until org users are stored locally. It then checks which person the picker returns. A
 * pick finishes the picker with RESULT_OK and an Orguser under intent_data-orguser, and picked
 * reads that back. Rows are found and tapped through CorprationEmployeeActivityTest's listWith and
 * tapRow, which match visible text. The search screen's result is relayed to the picker by hand
 * with receiveResult.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choose an approver or cashier: the picker a bill screen opens for a result (as
 * DailyReimbursementActivity.startOrgUserList builds it), with its tree, pinyin list and search.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgUserListActivityTest {

    private static OrgUserListActivity openPicker(String role) throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        // The picker reads users from the local database, which login fills asynchronously, so the
        // test waits until that list is not empty.
        assertTrue(AppDriver.waitFor(() -> !OrgUserOperator.loadAllOrgUsers(home).isEmpty()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgUserListActivity.class);
        // 10001 is the current user id this login produces, as LoginActivityTest asserts.
        intent.putExtra("intent_data_userid", "10001");
        // The role extra is added only when one is given. With null, the picker is opened without
        // a role.
        if (role != null) {
            intent.putExtra("intent_data_userrole", role);
        }
        return Robolectric.buildActivity(OrgUserListActivity.class, intent).setup().get();
    }

    private static String picked(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The extra is cast to Orguser, so a result intent without it fails here with a
        // NullPointerException.
        return ((Orguser) shadowOf(picker).getResultIntent().getSerializableExtra("intent_data-orguser")).getFullname();
    }

    @Test
    public void approverIsPickedFromTheTreeOrThePinyinList() throws Exception {
        OrgUserListActivity picker = openPicker(null);
        // In the tree view a department row must be tapped before its members are listed, so each
        // step waits for the next row to appear.
        assertTrue(AppDriver.waitFor(() -> CorprationEmployeeActivityTest.listWith(picker.getWindow().getDecorView(), "财务部") != null));
        CorprationEmployeeActivityTest.tapRow(picker.getWindow().getDecorView(), "财务部");
        assertTrue(AppDriver.waitFor(() -> CorprationEmployeeActivityTest.listWith(picker.getWindow().getDecorView(), "张伟") != null));
        CorprationEmployeeActivityTest.tapRow(picker.getWindow().getDecorView(), "张伟");
        assertEquals("张伟", picked(picker));

        OrgUserListActivity again = openPicker(null);
        // The same button the loan form uses for its right-hand action switches this picker to its
        // second listing, which the test's name calls the pinyin list.
        AppDriver.tap(again.findViewById(R.id.imageview_right_left));
        assertTrue(AppDriver.waitFor(() -> CorprationEmployeeActivityTest.listWith(again.getWindow().getDecorView(), "李小梅") != null));
        CorprationEmployeeActivityTest.tapRow(again.getWindow().getDecorView(), "李小梅");
        assertEquals("李小梅", picked(again));
    }

    @Test
    public void cashierPickerListsOnlyCashiersAndSearchReturnsThePick() throws Exception {
        // With role 8, the list offers a person from the unrestricted picker, and the next
        // assertion shows another person is left out.
        OrgUserListActivity picker = openPicker("8");
        assertTrue(AppDriver.waitFor(() -> CorprationEmployeeActivityTest.listWith(picker.getWindow().getDecorView(), "张伟") != null));
        assertNull(CorprationEmployeeActivityTest.listWith(picker.getWindow().getDecorView(), "李小梅"));

        AppDriver.tap(picker.findViewById(R.id.imageview_right));
        Intent searchIntent = AppDriver.started(SearchUsersActivity.class);
        SearchUsersActivity search = AppDriver.open(searchIntent);
        ((TextView) search.findViewById(R.id.search)).setText("zh");
        assertTrue(AppDriver.waitFor(() -> CorprationEmployeeActivityTest.listWith(search.getWindow().getDecorView(), "张伟") != null));
        CorprationEmployeeActivityTest.tapRow(search.getWindow().getDecorView(), "张伟");
        // The search screen finishes itself with the pick, and that result is then handed to the
        // picker, which finishes with the same user.
        assertTrue(search.isFinishing());
        shadowOf(picker).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("张伟", picked(picker));
    }
}
