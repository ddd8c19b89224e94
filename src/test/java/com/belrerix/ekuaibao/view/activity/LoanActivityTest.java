/*
 * Drives the loan request form through its screens under Robolectric. Each test logs in, opens the
 * form from the home screen's add menu, fills its template rows by label, and submits or saves. It
 * then checks the bill record kept in the server state returned by AppDriver.server(). Other tests
 * reuse the static helpers here, so their order of steps matters: the form must be open with its
 * template loaded before fields are set. Because submit and saveDraft destroy the controller, a
 * caller must not touch that form afterwards. Views are found by their visible text rather than by
 * id, so a changed label makes a lookup fail.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Request a loan from the add menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoanActivityTest {

    @Test
    public void loanIsSubmittedToTheChosenApprover() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<LoanActivity> form = openFromAddMenu(home, "借款单", LoanActivity.class);
        assertTrue(AppDriver.describe(form.get()).contains("新建借款单"));
        // The approver reaches the form through a picker result that submit injects, so the bill's
        // nowapprid asserted below must equal the id passed here.
        submit(form, "去上海出差备用金", "1500", "10003");
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // The bill is looked up by its title, so every bill in one test needs a distinct title.
        JSONObject bill = bill("去上海出差备用金");
        assertEquals("B002", bill.getString("billtype"));
        // The amount is typed as 1500 and stored as the string 1500.00, with two decimals. The
        // check therefore compares strings, not numbers.
        assertEquals("1500.00", bill.getString("loanmoney"));
        assertEquals("200", bill.getString("status"));
        assertEquals("10003", bill.getString("nowapprid"));
    }

    @Test
    public void amountMustBeAboveZero() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<LoanActivity> form = openFromAddMenu(home, "借款单", LoanActivity.class);
        // Only the title row is filled and the amount row is left as opened, which is the case the
        // form must refuse.
        setField(form.get(), "借款事由", "零元借款");
        AppDriver.tap(form.get().findViewById(R.id.tv_commit_name));
        // Two seconds of scheduler time let the posted validation run before the toast is read.
        AppDriver.advance(2000);
        assertEquals("金额需要大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(form.get().isFinishing());
        // The refusal happens before any request is sent, so the server holds no bill at all.
        assertTrue(AppDriver.server().state.list("bills").isEmpty());
    }

    /** Opens an entry of the home screen's add menu and the screen it starts. */
    static <T extends Activity> ActivityController<T> openFromAddMenu(Activity home, String entry, Class<T> type) {
        // The create button opens a menu, and 1500 ms of scheduler time lets it appear before its
        // entries are searched.
        AppDriver.tap(home.findViewById(R.id.create_button));
        AppDriver.advance(1500);
        // find returns the entry's label, so the tap goes to that label's parent, the menu item
        // that holds it.
        AppDriver.tap(((View) find(home.getWindow().getDecorView(), entry).getParent()));
        Intent next = AppDriver.nextStarted();
        // The started intent is checked before it is built into an activity, so a wrong menu
        // target fails here rather than later.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, and the following advance lets the template rows
        // load before any field is set.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        AppDriver.advance(2000);
        return controller;
    }

    /** Fills the loan form, submits it and picks the approver from the org list; the form closes. */
    static void submit(ActivityController<LoanActivity> form, String title, String amount, String approverId) {
        LoanActivity loan = form.get();
        setField(loan, "借款事由", title);
        setField(loan, "借款金额", amount);
        AppDriver.tap(loan.findViewById(R.id.tv_commit_name));
        AppDriver.advance(2000);
        // The commit tap shows the send-for-approval dialog, which is the latest dialog at this
        // point.
        Dialog approvers = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(approvers.getWindow().getDecorView()).contains("送审给"));
        AppDriver.tap(approvers.findViewById(R.id.rl_bottom));
        // rl_bottom asks OrgUserListActivity for a result, and only its intent is captured. That
        // picker never runs.
        Intent pick = AppDriver.nextStarted();
        assertEquals(OrgUserListActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer is injected directly: the Orguser for approverId is read from the
        // local database and sent under the same extra key the picker returns.
        shadowOf(loan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_data-orguser", OrgUserOperator.findOrgUserByKey(loan, approverId)));
        AppDriver.tap(approvers.findViewById(R.id.tv_confirm));
        // Confirming sends the bill asynchronously, so the test polls until the form finishes
        // itself.
        assertTrue(AppDriver.waitFor(loan::isFinishing));
        // The finished activity is driven through the rest of its lifecycle so a later
        // openFromAddMenu in the same test starts from a clean state.
        form.pause().stop().destroy();
    }

    /** Fills the loan form and saves it as a draft; the form closes. */
    static void saveDraft(ActivityController<LoanActivity> form, String title, String amount) {
        setField(form.get(), "借款事由", title);
        setField(form.get(), "借款金额", amount);
        AppDriver.tap(form.get().findViewById(R.id.tv_save));
        assertTrue(AppDriver.waitFor(form.get()::isFinishing));
        form.pause().stop().destroy();
    }

    /** The bill the server keeps under a title. */
    static JSONObject bill(String title) {
        JSONObject bill = AppDriver.server().state.find("bills", "title", title);
        // A missing bill fails as an assertion that names the title, instead of a later
        // NullPointerException.
        if (bill == null) {
            throw new AssertionError("no bill " + title);
        }
        return bill;
    }

    /** Types into the row of a template form that has the given label. */
    static void setField(Activity a, String label, String value) {
        // The walk starts at the label and climbs parents until it reaches an ancestor that
        // contains an et_info. With one et_info per row, that ancestor is the label's own row.
        View row = find(a.getWindow().getDecorView(), label);
        // If no ancestor holds an et_info, the walk climbs past the decor view, whose parent is
        // not a View, and the cast fails.
        while (row.findViewById(R.id.et_info) == null) {
            row = (View) row.getParent();
        }
        ((TextView) row.findViewById(R.id.et_info)).setText(value);
    }

    /** The visible text view under a view that shows exactly this text. */
    static View find(View view, String text) {
        View found = findOrNull(view, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        return found;
    }

    /**
     * The search is depth-first, in child order, and the first match wins, so duplicate texts
     * resolve to the one earliest in the tree.
     */
    private static View findOrNull(View view, String text) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match must be exact, with no trimming or partial match, and only TextView and its
        // subclasses are compared.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findOrNull(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row (of an AdapterView) that holds a view. */
    static void tapRow(View inRow) {
        View row = inRow;
        // The walk climbs to the direct child of the AdapterView, because performItemClick and
        // getPositionForView both expect that row view. Outside any AdapterView, the climb ends in
        // a failing cast.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        // The item id is passed as 0, so only the position found for the row identifies the tapped
        // item.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }
}
