package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.State;
import standin.StandInServer;

/** Delegates: Me → my delegates (add with the person picker, remove), and whom I may file for. */
@RunWith(RobolectricTestRunner.class)
public class ClientListActivityTest {

    /** Taps the row (a view with its own click listener) of a shown list that has the text. */
    private static void tapOwnRow(View root, String text) {
        // The adapter is asked for a fresh view at every position, rather than reading the
        // laid-out children, so the search isn't limited to rows currently attached to the list.
        AdapterView<?> list = CorprationEmployeeActivityTest.listWith(root, text);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (AppDriver.texts(row).contains(text)) {
                // These rows carry their own click listener, so the row itself is tapped instead
                // of going through the list's item click. If no row shows the text, nothing is
                // tapped.
                AppDriver.tap(row);
                return;
            }
        }
    }

    private static State state() {
        return StandInServer.current().state;
    }

    @Test
    public void memberAddsTwoDelegatesAndRemovesOne() throws Exception {
        Activity home = AppDriver.login("13800000002", "member123");
        // Later screens are opened only after home has stored the organisation's members locally.
        assertTrue(AppDriver.waitFor(() -> !OrgUserOperator.loadAllOrgUsers(home).isEmpty()));
        AppDriver.tap(home.findViewById(R.id.user_info_button));
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.client_layout) != null));
        AppDriver.tap(home.findViewById(R.id.client_layout));
        // The list screen is built from the intent home started. It is kept as a controller so it
        // can be paused and resumed later.
        ActivityController<ClientListActivity> controller =
                Robolectric.buildActivity(ClientListActivity.class, AppDriver.started(ClientListActivity.class)).setup();
        ClientListActivity clients = controller.get();

        AppDriver.tap(clients.findViewById(R.id.add_client));
        SelectPersonActivity picker = AppDriver.open(AppDriver.started(SelectPersonActivity.class));
        assertTrue(AppDriver.describe(picker).contains("选择受托人"));
        tapOwnRow(picker.getWindow().getDecorView(), "王建国");
        tapOwnRow(picker.getWindow().getDecorView(), "张伟");
        // The confirm button's label counts the picks: two taps give 2.
        assertTrue(AppDriver.describe(picker).contains("确定(2)"));
        AppDriver.tap(picker.findViewById(R.id.textview_right));
        assertTrue(AppDriver.waitFor(picker::isFinishing));
        assertEquals(2, state().list("clients").size());
        // The first stored row has clientid 10002, the logged-in member, so the member is the
        // client and the picked people become operators.
        assertEquals("10002", state().list("clients").getJSONObject(0).getString("clientid"));

        // After the picker closes, the list screen is paused and resumed, and the new delegates
        // are waited for rather than expected at once.
        controller.pause().resume();
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(clients).contains("张伟")));
        assertTrue(AppDriver.describe(clients).contains("王建国"));

        ViewGroup rows = (ViewGroup) clients.findViewById(R.id.client_item_layout);
        // The rows are plain children of client_item_layout, not an adapter list, so remove_client
        // is looked up inside whichever row shows the name.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.texts(rows.getChildAt(i)).contains("张伟")) {
                AppDriver.tap(rows.getChildAt(i).findViewById(R.id.remove_client));
            }
        }
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定解除您对张伟的委托关系？"));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.describe(clients).contains("张伟")));
        assertTrue(AppDriver.describe(clients).contains("王建国"));
        assertEquals(1, state().list("clients").size());
        // The row left over has operatorid 10001, which shows the other picked person is the one
        // that stayed.
        assertEquals("10001", state().list("clients").getJSONObject(0).getString("operatorid"));
    }

    @Test
    public void confirmingWithNobodyChosenStoresNothing() throws Exception {
        Activity home = AppDriver.login("13800000002", "member123");
        assertTrue(AppDriver.waitFor(() -> !OrgUserOperator.loadAllOrgUsers(home).isEmpty()));
        // The picker is opened directly with the "from" extra of the delegate flow, skipping the
        // list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPersonActivity.class);
        intent.putExtra("from", "clientListFragment");
        SelectPersonActivity picker = Robolectric.buildActivity(SelectPersonActivity.class, intent).setup().get();
        AppDriver.tap(picker.findViewById(R.id.textview_right));
        // Half a second passes so any server call would have finished; an open picker and an empty
        // list show the empty confirm was refused.
        AppDriver.advance(500);
        assertFalse(picker.isFinishing());
        assertTrue(state().list("clients").isEmpty());
    }

    @Test
    public void fileForListsWhoDelegatedToMeAndReturnsThePick() throws Exception {
        // Two rows are seeded straight into server state, so 10001, who logs in next, is operator
        // for clients 10002 and 10003.
        for (String client : new String[]{"10002", "10003"}) {
            JSONObject row = new JSONObject();
            row.put("orgid", "2001");
            row.put("operatorid", "10001");
            row.put("clientid", client);
            state().list("clients").add(row);
        }
        AppDriver.login("13800000001", "admin123");
        SelectClientActivity select = Robolectric.buildActivity(SelectClientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectClientActivity.class)).setup().get();
        // The select screen fills after a load, so the first name is waited for and the other two
        // are checked once it appears.
        assertTrue(AppDriver.waitFor(() -> CorprationEmployeeActivityTest.listWith(select.getWindow().getDecorView(), "张伟") != null));
        View root = select.getWindow().getDecorView();
        assertTrue(CorprationEmployeeActivityTest.listWith(root, "李小梅") != null);
        assertTrue(CorprationEmployeeActivityTest.listWith(root, "王建国") != null);
        tapOwnRow(root, "李小梅");
        // A single tap finishes the screen at once, with RESULT_OK and the chosen user as a
        // serialized "CLIENT" extra.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("李小梅", ((UserModel) shadowOf(select).getResultIntent().getSerializableExtra("CLIENT")).getFullname());
    }
}
