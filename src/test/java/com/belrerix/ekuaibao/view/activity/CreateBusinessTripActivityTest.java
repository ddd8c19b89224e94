/*
 * Covers the application form (CreateBusinessTripActivity) opened from home's add menu under
 * "申请单". Saving stores it with status "100"; submitting goes through the approver dialog and the
 * org picker to status "200" with nowapprid set. A two-leg itinerary and companions reach the
 * bill's details and extend, and leaving a half-filled itinerary asks first and returns
 * RESULT_CANCELED. Each child screen (trip detail, city, date, people, org list) is opened from
 * the intent its host recorded, driven, and its result is handed back with
 * shadowOf(host).receiveResult, so the host's onActivityResult runs as it would on a device. The
 * private helpers at the end find the leg list, pick cities and tap calendar days.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create an application from the add menu, save it and submit one, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CreateBusinessTripActivityTest {

    @Test
    public void applicationIsSavedOrSubmittedToTheChosenApprover() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<CreateBusinessTripActivity> form =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        LoanActivityTest.setField(form.get(), "申请事由", "上海客户拜访");
        LoanActivityTest.setField(form.get(), "预计金额", "3000");
        // Saving needs no approver: the form finishes and shows its toast without any dialog.
        AppDriver.tap(form.get().findViewById(R.id.save));
        assertTrue(AppDriver.waitFor(form.get()::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Takes the first form through pause, stop and destroy before a second form is opened from
        // the same home screen.
        form.pause().stop().destroy();
        JSONObject draft = LoanActivityTest.bill("上海客户拜访");
        // The saved bill has billtype "B003" and status "100", and the expected amount is kept as
        // the string "3000" under extend.applymoney.
        assertEquals("B003", draft.getString("billtype"));
        assertEquals("100", draft.getString("status"));
        assertEquals("3000", draft.getJSONObject("extend").getString("applymoney"));

        form = LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        Activity trip = form.get();
        LoanActivityTest.setField(trip, "申请事由", "北京培训");
        LoanActivityTest.setField(trip, "预计金额", "2000");
        AppDriver.tap(trip.findViewById(R.id.commit));
        // Two seconds of simulated time let the submit request answer and the approver dialog with
        // "送审给" appear.
        AppDriver.advance(2000);
        Dialog approvers = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(approvers.getWindow().getDecorView()).contains("送审给"));
        // rl_bottom opens the org member picker, and the next assertion checks that this is the
        // activity it started.
        AppDriver.tap(approvers.findViewById(R.id.rl_bottom));
        Intent pick = AppDriver.nextStarted();
        assertEquals(OrgUserListActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds back member 10003 as read from the local database, under the "intent_data-orguser"
        // extra the form reads.
        shadowOf(trip).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(trip, "10003")));
        AppDriver.tap(approvers.findViewById(R.id.tv_confirm));
        assertTrue(AppDriver.waitFor(trip::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = LoanActivityTest.bill("北京培训");
        assertEquals("200", sent.getString("status"));
        // Submitting sets status "200" and makes the chosen member the current approver.
        assertEquals("10003", sent.getString("nowapprid"));
    }

    @Test
    public void itineraryOfTwoTripsAndCompanionsAreSubmitted() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<CreateBusinessTripActivity> form =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        Activity create = form.get();
        LoanActivityTest.setField(create, "申请事由", "华东客户巡访");
        LoanActivityTest.setField(create, "预计金额", "5000");

        // next month, so the trip lies ahead
        java.util.Calendar next = java.util.Calendar.getInstance();
        // Calendar.add rolls the year when the current month is December, so the label and mm
        // always name the coming month. For example, month 3 gives a label ending "3月", with no
        // padding, and mm "03"; day 11 exists in every month.
        next.add(java.util.Calendar.MONTH, 1);
        String month = next.get(java.util.Calendar.YEAR) + "年" + (next.get(java.util.Calendar.MONTH) + 1) + "月";
        String mm = String.format("%02d", next.get(java.util.Calendar.MONTH) + 1);
        AppDriver.tap(create.findViewById(R.id.city_parent));
        Intent open = AppDriver.started(TripDetailActivity.class);
        Activity trip = AppDriver.open(open);
        AppDriver.advance(500);
        // the location stand-in has no fix: the first leg waits for its departure city
        assertTrue(AppDriver.describe(trip).contains("出发地\n  目的地"));
        // The leg list belongs to the trip screen, and its rows are re-rendered by leg on every
        // call, so each lookup reflects the adapter's current data.
        ListView legs = list(trip);
        AppDriver.tap(leg(legs, 0).findViewById(R.id.tv_from_place));
        pickCity(trip, "北京");
        AppDriver.tap(leg(legs, 0).findViewById(R.id.tv_to_place));
        pickCity(trip, "上海");
        AppDriver.tap(leg(legs, 0).findViewById(R.id.ll_sdate));
        // The first leg becomes 北京 to 上海, dated the 11th of next month.
        pickDay(trip, month, "11");

        // "添加行程" asks for the kind of leg, and ll_hotel makes the second leg a stay, which has a
        // city and a date range instead of two places.
        BillFlow.tap(trip, "添加行程");
        AppDriver.advance(500);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_hotel));
        AppDriver.tap(leg(legs, 1).findViewById(R.id.tv_from_place));
        pickCity(trip, "上海");
        AppDriver.tap(leg(legs, 1).findViewById(R.id.rl_hotel));
        // A stay from the 11th to the 13th.
        pickRange(trip, month, "11", "13");
        // The back button returns the filled itinerary to the form instead of asking, because
        // every leg is complete.
        AppDriver.tap(trip.findViewById(R.id.imageview_left));
        assertTrue(trip.isFinishing());
        shadowOf(create).receiveResult(open, shadowOf(trip).getResultCode(), shadowOf(trip).getResultIntent());
        String shown = AppDriver.describe(create);
        // The summary counts both ends of the stay: the 11th to the 13th is shown as "3天2晚", three
        // days and two nights, after the route "北京－上海".
        assertTrue(shown, shown.contains("北京－上海") && shown.contains(mm + ".11 - " + mm + ".13  3天2晚"));

        BillFlow.tap(create, "同行人");
        open = AppDriver.started(SelectPersonActivity.class);
        Activity people = AppDriver.open(open);
        // Each tapped row joins the selection, and the form shows the chosen names joined by a
        // comma in the order tapped.
        assertTrue(BillFlow.tapRow(people.getWindow().getDecorView(), "李小梅"));
        assertTrue(BillFlow.tapRow(people.getWindow().getDecorView(), "张伟"));
        AppDriver.tap(people.findViewById(R.id.textview_right));
        shadowOf(create).receiveResult(open, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertTrue(AppDriver.describe(create).contains("李小梅,张伟"));

        AppDriver.tap(create.findViewById(R.id.commit));
        // As for the first application, two seconds let the approver dialog appear after commit.
        AppDriver.advance(2000);
        Dialog approvers = ShadowDialog.getLatestDialog();
        AppDriver.tap(approvers.findViewById(R.id.rl_bottom));
        Intent pick = AppDriver.started(OrgUserListActivity.class);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(create, "10003")));
        AppDriver.tap(approvers.findViewById(R.id.tv_confirm));
        assertTrue(AppDriver.waitFor(create::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = LoanActivityTest.bill("华东客户巡访");
        com.alibaba.fastjson.JSONArray stored = sent.getJSONArray("details");
        // The itinerary is stored as two details entries: the trip as type "1" with both places,
        // and the stay as type "3" with only its city.
        assertEquals(2, stored.size());
        assertEquals("1 北京 上海", stored.getJSONObject(0).getString("type") + " " + stored.getJSONObject(0).getString("from_place")
                + " " + stored.getJSONObject(0).getString("to_place"));
        assertEquals("3 上海", stored.getJSONObject(1).getString("type") + " " + stored.getJSONObject(1).getString("to_place"));
        // Stay times are stored in milliseconds: two days from the 11th to the 13th gives 2 ×
        // 86,400,000 = 172,800,000.
        assertEquals(2 * 86400000L, stored.getJSONObject(1).getLongValue("to_time") - stored.getJSONObject(1).getLongValue("from_time"));
        String together = sent.getJSONObject("extend").getString("together");
        // Companions are sent by user id, 10002 and 10003, in extend.together.
        assertTrue(together, together.contains("10002") && together.contains("10003"));
    }

    @Test
    public void leavingAnUnfinishedItineraryAsksAndKeepsNoTrip() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<CreateBusinessTripActivity> form =
                LoanActivityTest.openFromAddMenu(home, "申请单", CreateBusinessTripActivity.class);
        Activity create = form.get();
        AppDriver.tap(create.findViewById(R.id.city_parent));
        Intent open = AppDriver.started(TripDetailActivity.class);
        Activity trip = AppDriver.open(open);
        // Only the first leg's destination is filled in, which leaves the itinerary incomplete.
        AppDriver.tap(leg(list(trip), 0).findViewById(R.id.tv_to_place));
        pickCity(trip, "上海");
        AppDriver.tap(trip.findViewById(R.id.imageview_left));
        String asked = AppDriver.dialogTexts();
        // Backing out of an incomplete itinerary asks before leaving, and warns that the legs
        // filled in so far will be cleared.
        assertTrue(asked, asked.contains("行程尚未填写完整，离开将清空已经填写的行程"));
        BillFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "离开");
        assertTrue(trip.isFinishing());
        // After "离开" the trip screen finishes with RESULT_CANCELED, so the form receives no
        // itinerary and never shows the city picked.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trip).getResultCode());
        assertFalse(AppDriver.describe(create).contains("上海"));
    }

    /** The list of a screen that shows legs or people. */
    private static ListView list(Activity screen) {
        View frame = screen.findViewById(R.id.list_frame);
        // Descends through first children from list_frame until it reaches a ListView; the layout
        // must have one on that first-child path, or the cast fails.
        while (!(frame instanceof ListView)) {
            frame = ((android.view.ViewGroup) frame).getChildAt(0);
        }
        return (ListView) frame;
    }

    private static View leg(ListView legs, int at) {
        // Renders the leg row at that index afresh from the adapter, so taps reach views holding
        // the row's current listeners.
        return legs.getAdapter().getView(at, null, legs);
    }

    /** Picks a city in the city screen the host just started, and hands its answer back. */
    private static void pickCity(Activity host, String city) throws Exception {
        Intent open = AppDriver.started(CityActivity.class);
        Activity cities = AppDriver.open(open);
        ((TextView) cities.findViewById(R.id.search_box)).setText(city);
        // the one city found, below the list's header
        ListView found = (ListView) cities.findViewById(R.id.city_list);
        // Position 0 is the list's header, so the single match for the searched name sits at
        // position 1; the id passed is 0.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 0);
        assertTrue(cities.isFinishing());
        // Choosing a city finishes the city screen at once, and its result intent is passed to the
        // host as the answer to the recorded intent.
        shadowOf(host).receiveResult(open, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    /** Taps a day of a month in the date screen the host just started, and hands its answer back. */
    private static void pickDay(Activity host, String month, String day) throws Exception {
        Intent open = AppDriver.started(DateSelectActivity.class);
        Activity dates = AppDriver.open(open);
        // A single-day pick finishes the date screen without a confirm tap.
        tapDay(dates, month, day);
        assertTrue(dates.isFinishing());
        shadowOf(host).receiveResult(open, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
    }

    /** Taps the first and last day of a stay in the date screen, confirms, and hands its answer back. */
    private static void pickRange(Activity host, String month, String first, String last) throws Exception {
        Intent open = AppDriver.started(DateSelectActivity.class);
        Activity dates = AppDriver.open(open);
        tapDay(dates, month, first);
        tapDay(dates, month, last);
        // A range needs two taps and then the sure button before the date screen finishes.
        AppDriver.tap(dates.findViewById(R.id.sure));
        assertTrue(dates.isFinishing());
        shadowOf(host).receiveResult(open, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
    }

    private static void tapDay(Activity dates, String month, String day) {
        ListView months = (ListView) dates.findViewById(R.id.listView);
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            View shown = months.getAdapter().getView(i, null, months);
            // Finds the month by its exact "年…月" label, then looks through that month's grid for a
            // cell whose text equals the day number.
            if (month.equals(((TextView) shown.findViewById(R.id.tvYearMonth)).getText().toString())) {
                android.widget.GridView grid = (android.widget.GridView) shown.findViewById(R.id.gv_calendar);
                for (int d = 0; d < grid.getAdapter().getCount(); d++) {
                    View cell = grid.getAdapter().getView(d, null, grid);
                    if (day.equals(((TextView) cell.findViewById(R.id.tv_calendar_day)).getText().toString())) {
                        // Taps the first matching cell and stops, so later months are never
                        // searched.
                        AppDriver.tap(cell);
                        return;
                    }
                }
            }
        }
        // Fails the test when no month label or day cell matches, naming both in the message.
        throw new AssertionError("no day " + month + day);
    }
}
