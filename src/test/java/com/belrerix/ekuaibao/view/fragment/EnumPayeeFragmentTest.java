/*
 * Drives the payee account screens end to end through AppDriver, tapping real views and checking
 * both the screens and the payees records on the test server. fromProfile reaches the account list
 * through the Me tab and the profile screen. pick and choose carry each picker activity, started
 * for a result, back to the add form, so pick must run before choose for each picker. rowOf,
 * listIn and clickText locate rows and views, and find does the underlying depth-first walk of the
 * view tree. The account with id 9001 is the one every test expects to see listed first.
 */
package com.belrerix.ekuaibao.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.operator.AddPayeeOperator;
import com.belrerix.ekuaibao.view.activity.AddPayeeInfoActivity;
import com.belrerix.ekuaibao.view.activity.EnumTypeActivity;
import com.belrerix.ekuaibao.view.widget.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.State;

/** Payee bank accounts (Me → profile → bank card), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EnumPayeeFragmentTest {

    /** 王建国 opens Me → profile → 收款信息, listing his seeded account. */
    private static Activity fromProfile() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.user_info_button));
        AppDriver.advance(300);
        AppDriver.tap(home.findViewById(R.id.user_info));
        Activity info = AppDriver.open(AppDriver.nextStarted());
        AppDriver.tap(info.findViewById(R.id.cardid));
        Activity list = AppDriver.open(AppDriver.nextStarted());
        // Waits for the seeded account so callers start from a loaded list; the 19-digit number
        // 6222020200112233445 is shown grouped in fours as "6222 0202 0011 2233 445".
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("6222 0202 0011 2233 445")));
        return list;
    }

    @Test
    public void addPayeeThroughPickersThenSetDefaultAndDeleteBySwipe() throws Exception {
        Activity list = fromProfile();

        AppDriver.tap(list.findViewById(R.id.ll_addpayee));
        Activity add = AppDriver.open(AppDriver.nextStarted());
        ((TextView) add.findViewById(R.id.cardPersonName)).setText("王建国");
        ((TextView) add.findViewById(R.id.cardId)).setText("6225880112345678");
        AppDriver.tap(add.findViewById(R.id.bank_name_layout));
        // pick waits until the bank picker lists 中国建设银行, which proves the bank list loaded before
        // the search filter is applied.
        Activity banks = pick(add, "中国建设银行");
        ((TextView) banks.findViewById(R.id.search_box)).setText("招商");
        // Typing 招商 must filter the list so that 中国建设银行 drops out; choose then looks for 招商银行
        // among the remaining visible rows.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.describe(banks).contains("中国建设银行")));
        choose(add, banks, "招商银行");
        AppDriver.tap(add.findViewById(R.id.bank_city_layout));
        Activity cities = pick(add, "广东省");
        // Clicking the first province row turns the same picker into a city list; waiting for 广东省
        // to vanish confirms the province rows were replaced before a city is chosen.
        listIn(cities).performItemClick(null, 0, 0);
        assertTrue(AppDriver.waitFor(() -> !AppDriver.describe(cities).contains("广东省")));
        choose(add, cities, "北京市");
        AppDriver.tap(add.findViewById(R.id.bank_lattice_point_layout));
        choose(add, pick(add, "招商银行北京中关村支行"), "招商银行北京中关村支行");
        // The title bar's right button saves; with name, number, bank, city and branch filled, the
        // form posts the payee, toasts 保存成功 and finishes.
        AppDriver.tap(add.findViewById(R.id.imageview_right_left));

        assertTrue(AppDriver.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(add.isFinishing());
        // Checks the record the server stored: the new account is not the default ("0"), and
        // province and city are stored as codes rather than the names picked.
        JSONObject added = AppDriver.server().state.find("payees", "bankacctno", "6225880112345678");
        assertEquals("招商银行", added.getString("bankname"));
        assertEquals("招商银行北京中关村支行", added.getString("branchname"));
        assertEquals("11", added.getString("province"));
        assertEquals("1000", added.getString("city"));
        assertEquals("0", added.getString("isdefault"));
        // The list reloads after the form finishes and shows the new number grouped as "6225 8801
        // 1234 5678".
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("6225 8801 1234 5678")));

        SwipeMenuListView rows = (SwipeMenuListView) list.findViewById(R.id.lv_payeeList);
        // rowOf finds the row by adapter position, so it works even when the row is scrolled out
        // of view.
        int newRow = rowOf(list, "6225880112345678");
        rows.getRowAt(newRow).openMenu();
        // Menu button 0 makes the row's account the default; afterwards the new account reads "1"
        // and account 9001 reads "0".
        AppDriver.tap(rows.getRowAt(newRow).getMenuView().getChildAt(0));
        // Polls the record object found above, not a fresh lookup.
        assertTrue(AppDriver.waitFor(() -> "1".equals(added.getString("isdefault"))));
        State state = AppDriver.server().state;
        assertEquals("0", state.find("payees", "id", "9001").getString("isdefault"));

        int oldRow = rowOf(list, "6222020200112233445");
        rows.getRowAt(oldRow).openMenu();
        // Menu button 1 deletes, but only after the confirmation dialog's button whose text equals
        // R.string.delete is tapped.
        AppDriver.tap(rows.getRowAt(oldRow).getMenuView().getChildAt(1));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.delete));
        // Deletion marks the server record with isDelete "1" instead of removing it, and then the
        // row leaves the list.
        assertTrue(AppDriver.waitFor(() -> "1".equals(state.find("payees", "id", "9001").getString("isDelete"))));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.describe(list).contains("6222 0202 0011 2233 445")));
        // The local database, read through AddPayeeOperator, keeps only the remaining account.
        List<AddPayeeInfo> stored = AddPayeeOperator.loadAll(list);
        assertEquals(1, stored.size());
        assertEquals("6225880112345678", stored.get(0).getBankacctno());
    }

    @Test
    public void formRefusesEmptyNameAndEmptyAccount() throws Exception {
        AppDriver.login("13800000001", "admin123");
        // The form is built directly; setup() runs it through create, start and resume without
        // passing through the list screen.
        AddPayeeInfoActivity add = Robolectric.buildActivity(AddPayeeInfoActivity.class).setup().get();
        // Each save tap checks name, then card number, then bank, and stops at the first empty
        // one, so filling one field per tap brings up the next message.
        AppDriver.tap(add.findViewById(R.id.imageview_right_left));
        assertEquals("收款人姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.cardPersonName)).setText("李小梅");
        AppDriver.tap(add.findViewById(R.id.imageview_right_left));
        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.cardId)).setText("6225880112345678");
        AppDriver.tap(add.findViewById(R.id.imageview_right_left));
        assertEquals("开户行不能为空", ShadowToast.getTextOfLatestToast());
        // After three refusals the form is still open and the server holds only the seeded payee.
        assertFalse(add.isFinishing());
        assertEquals(1, AppDriver.server().state.list("payees").size());
    }

    @Test
    public void accountsOpenedFromTheProfileAreOnlyShown() throws Exception {
        Activity list = fromProfile();
        // Opened from the profile, the list shows no 清空收款信息 entry, and a row click does not finish
        // the screen.
        assertFalse(AppDriver.describe(list).contains("清空收款信息"));
        ((ListView) list.findViewById(R.id.lv_payeeList)).performItemClick(null, 0, 0);
        assertFalse(list.isFinishing());
    }

    @Test
    public void choosingAPayeeHandsItToTheForm() throws Exception {
        AppDriver.login("13800000001", "admin123");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EnumTypeActivity.class);
        // Launched with type 12 instead of from the profile, the same list acts as a chooser: a
        // row click finishes it and returns the payee as a Serializable under "enumPayee".
        open.putExtra("type", 12);
        Activity list = AppDriver.open(open);
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(list).contains("6222 0202 0011 2233 445")));
        ((ListView) list.findViewById(R.id.lv_payeeList)).performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        AddPayeeInfo chosen = (AddPayeeInfo) shadowOf(list).getResultIntent().getSerializableExtra("enumPayee");
        assertEquals("6222020200112233445", chosen.getBankacctno());
    }

    /** Opens the picker the form started and waits until it lists the text. */
    private static Activity pick(Activity form, String shown) throws ClassNotFoundException {
        // Only peeks at the form's started-for-result intent, because choose consumes it later to
        // hand the result back.
        Activity picker = AppDriver.open(shadowOf(form).peekNextStartedActivityForResult().intent);
        // The shown text doubles as the failure message.
        assertTrue(shown, AppDriver.waitFor(() -> AppDriver.describe(picker).contains(shown)));
        return picker;
    }

    /** Taps the picker's row showing the text and hands the picker's result back to the form. */
    private static void choose(Activity form, Activity picker, String row) {
        ListView rows = listIn(picker);
        // Only the picker's laid-out children are searched, so the row must be visible; its
        // adapter position is firstVisiblePosition plus the child index, e.g. child 2 with first
        // visible 5 is position 7. If no row matches, nothing is clicked and the isFinishing
        // assertion fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.texts(rows.getChildAt(i)).contains(row)) {
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // Robolectric maps the request intent, consumed here, to its request code and then
        // delivers the picker's result code and data to the form's onActivityResult.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int rowOf(Activity list, String account) {
        ListView rows = (ListView) list.findViewById(R.id.lv_payeeList);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof AddPayeeInfo && account.equals(((AddPayeeInfo) item).getBankacctno())) {
                return i;
            }
        }
        // A missing account fails the test with the account number as the message.
        throw new AssertionError(account);
    }

    private static ListView listIn(Activity activity) {
        // Returns the first ListView in the window's view tree, or null if there is none.
        return find(activity.getWindow().getDecorView(), ListView.class, null);
    }

    private static void clickText(View root, String text) {
        AppDriver.tap(find(root, TextView.class, text));
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A null text matches any view of the type; a non-null text is compared through a TextView
        // cast, so it only suits TextView types. The root is tested before its children,
        // depth-first, and the first match wins.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
