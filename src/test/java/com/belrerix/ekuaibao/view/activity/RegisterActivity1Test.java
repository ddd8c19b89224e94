/*
 * Tests registration, starting from the login screen and going through RegisterActivity1 and
 * RegisterActivity2. The checks read the server state from AppDriver.server(): captchas keyed by
 * mobile plus #1, the users list, and the token map. The main path picks a country code through a
 * picker that returns a result, requests a code and types back the stored one, fills in step two,
 * and lands logged in on NoCompanyActivityAfterRegister. The refusal test goes in order through an
 * already registered mobile, a wrong code and an unticked agreement, and no account may exist
 * afterwards.
 */
package com.belrerix.ekuaibao.view.activity;

import static com.belrerix.ekuaibao.view.activity.Screens.dialogText;
import static com.belrerix.ekuaibao.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register: the captcha by SMS, the two steps, the login that follows; and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity1Test {

    /**
     * Registration is reached through the register button on LoginActivity; Screens.tap returns
     * the RegisterActivity1 that this tap starts.
     */
    private static Activity registerScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return Screens.tap(login, R.id.register, RegisterActivity1.class);
    }

    @Test
    public void newMobileRegistersAndIsLoggedIn() throws Exception {
        StandInServer server = AppDriver.server();
        Activity register = registerScreen();

        // The country code comes from its list
        AppDriver.tap(register.findViewById(R.id.tv_edit_phone));
        // The country list is started for a result, so the picker is built from the recorded
        // intent and its chosen row is passed back by hand.
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        Activity picker = AppDriver.open(pick);
        ListView countries = (ListView) picker.findViewById(R.id.city_list);
        // More than one entry shows the list really loaded; choosing the first must set the field
        // to +86.
        assertTrue(countries.getCount() > 1);
        shadowOf(countries).performItemClick(0);
        // RESULT_OK is given explicitly, and only the data intent is taken from the picker.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+86", ((TextView) register.findViewById(R.id.tv_edit_phone)).getText().toString());

        type(register, R.id.edit_phone, "13900000009");
        AppDriver.tap(register.findViewById(R.id.get_code));
        // The code is sent in the background, and the server files it under the mobile followed by
        // #1, so the key appearing shows the request reached it.
        assertTrue(AppDriver.waitFor(() -> server.state.captchas.containsKey("13900000009#1")));
        TextView getCode = (TextView) register.findViewById(R.id.get_code);
        // Right after sending, the button is disabled and shows a countdown ending in 秒后重新获取.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        // The code typed is the one the server stored, read back from its captcha map.
        type(register, R.id.edit_code, server.state.captchas.get("13900000009#1"));
        Activity step2 = Screens.tap(register, R.id.next_step, RegisterActivity2.class);
        type(step2, R.id.edit_username, "赵敏");
        type(step2, R.id.edit_password, "zhao1234");
        type(step2, R.id.edit_password_confirm, "zhao1234");
        // each box shows its own field
        AppDriver.tap(step2.findViewById(R.id.password_checkbox));
        assertFalse(((TextView) step2.findViewById(R.id.edit_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(((TextView) step2.findViewById(R.id.edit_password_confirm)).getTransformationMethod() instanceof PasswordTransformationMethod);
        AppDriver.tap(step2.findViewById(R.id.confirm_password_checkbox));
        assertFalse(((TextView) step2.findViewById(R.id.edit_password_confirm)).getTransformationMethod() instanceof PasswordTransformationMethod);
        Screens.tap(step2, R.id.login, NoCompanyActivityAfterRegister.class);
        assertTrue(ShadowToast.showedToast("注册成功"));
        JSONObject user = server.state.find("users", "mobile", "13900000009");
        assertEquals("赵敏", user.getString("fullname"));
        assertEquals("zhao1234", user.getString("password"));
        // The token saved in AppPreferences must map on the server to the new user's id, which
        // shows that the login after registering used this account.
        assertEquals(user.getString("id"), server.state.tokens.get(AppPreferences.getInstance().getToken()));
    }

    @Test
    public void registeredMobileWrongCaptchaAndUncheckedAgreementAreRefused() throws Exception {
        StandInServer server = AppDriver.server();
        Activity register = registerScreen();

        // 13800000002 already belongs to a user, so asking for a code is refused with a dialog and
        // the button becomes enabled again.
        type(register, R.id.edit_phone, "13800000002");
        AppDriver.tap(register.findViewById(R.id.get_code));
        assertTrue(dialogText().contains("该手机号已注册"));
        assertTrue(AppDriver.waitFor(() -> register.findViewById(R.id.get_code).isEnabled()));
        ShadowDialog.getLatestDialog().dismiss();

        type(register, R.id.edit_phone, "13900000008");
        AppDriver.tap(register.findViewById(R.id.get_code));
        assertTrue(AppDriver.waitFor(() -> server.state.captchas.containsKey("13900000008#1")));
        // Picks a code that is sure to differ from the stored one: 111111 if the server sent
        // 000000, otherwise 000000.
        String wrong = "000000".equals(server.state.captchas.get("13900000008#1")) ? "111111" : "000000";
        type(register, R.id.edit_code, wrong);
        AppDriver.tap(register.findViewById(R.id.next_step));
        assertTrue(dialogText().contains("验证码错误"));
        // A wrong code must not start step two; nextStarted returns null when nothing was started.
        assertNull(AppDriver.nextStarted());

        ((CheckBox) register.findViewById(R.id.agreement_checkbox)).setChecked(false);
        // With the agreement unticked, the next step is refused with a toast, and no user exists
        // for the mobile even though a code was issued.
        AppDriver.tap(register.findViewById(R.id.next_step));
        assertTrue(ShadowToast.showedToast("需要同意用户注册服务协议"));
        assertNull(server.state.find("users", "mobile", "13900000008"));
    }
}
