/*
 * Each test logs in and then delivers a push by broadcasting the receiver's action to the app's
 * own package with the JSON as an extra. It advances the clock and reads back the notification
 * posted under PushNotifier.notificationId. tap opens the notification's saved intent and returns
 * the first started screen other than home, which lets a test check what the push opens.
 */
package com.belrerix.ekuaibao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.view.activity.ExpenseAccountDetailActivity;
import com.belrerix.ekuaibao.view.activity.ReimbursementApprovalAndPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message delivered as the push SDK would, shown as a notification and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Returns null when nothing was posted under that id, which is how silent and empty messages
     * are checked.
     */
    private static Notification deliver(String json) {
        Intent push = new Intent(PushReceiver.ACTION_MESSAGE_RECEIVED);
        push.putExtra(PushReceiver.EXTRA_MESSAGE, json);
        // Setting the package limits the broadcast to this app's receivers.
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Gives the receiver 300 ms of clock time to parse the message and post the notification.
        AppDriver.advance(300);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(PushNotifier.notificationId);
    }

    /** Taps the notification and returns the first screen other than home that it opens. */
    private static Intent tap(Notification shown) throws ClassNotFoundException {
        // Draining first discards the screens started by login, so the loop below sees only what
        // the tap started.
        drain();
        AppDriver.open(shadowOf(shown.contentIntent).getSavedIntent());
        AppDriver.advance(300);
        Intent next;
        // Skips every MainActivity2 start. Returns null if nothing else was started.
        while ((next = AppDriver.nextStarted()) != null && next.getComponent().getClassName().endsWith(".MainActivity2")) {
        }
        return next;
    }

    private static void drain() {
        while (AppDriver.nextStarted() != null) {
        }
    }

    @Test
    public void tappingABillPushOpensTheBill() throws Exception {
        AppDriver.login("13800000001", "admin123");
        // With billcount 1 and an id, the push opens that one bill. The userid 10002 reaches the
        // detail as the int extra billUser.
        Notification shown = deliver("{\"msg\":\"李小梅提交了报销单\",\"action\":\"1001\",\"id\":\"880\",\"billtype\":\"B001\","
                + "\"billcount\":1,\"status\":\"200\",\"userid\":10002,\"apprid\":\"10001\"}");
        assertEquals("李小梅提交了报销单", shadowOf(shown).getContentText());
        // One delivered push raises the stored badge count to 1.
        assertEquals(1, AppPreferences.getInstance().getBadgeNumber());
        Intent opened = tap(shown);
        assertEquals(ExpenseAccountDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("880", opened.getStringExtra("billId"));
        assertEquals(10002, opened.getIntExtra("billUser", 0));
    }

    @Test
    public void severalBillsOpenTheApprovalListAndSilentOrEmptyMessagesShowNothing() throws Exception {
        AppDriver.login("13800000001", "admin123");
        // With billcount 3 and no id, the push opens the approval list filtered by its billtype.
        Notification shown = deliver("{\"msg\":\"你有3张报销单待审批\",\"action\":\"1001\",\"billtype\":\"B001\",\"billcount\":3,\"status\":\"200\"}");
        Intent opened = tap(shown);
        assertEquals(ReimbursementApprovalAndPayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("B001", opened.getStringExtra("billtype"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the first notification makes sure a non-null result below could only come from
        // the new message.
        manager.cancelAll();
        // The key "slient" is used as spelled. With value 1 nothing is posted, and a message
        // without msg posts nothing either.
        assertNull(deliver("{\"msg\":\"静默\",\"action\":\"1001\",\"slient\":1}"));
        assertNull(deliver("{\"action\":\"1001\"}"));
    }

    @Test
    public void logoutPushEndsTheSession() throws Exception {
        AppDriver.login("13800000001", "admin123");
        String token = AppPreferences.getInstance().getToken();
        assertTrue(token.length() > 0);
        // The 3001 action is silent. The extra 500 ms lets the session end, after which the stored
        // token is the empty string.
        deliver("{\"action\":\"3001\",\"slient\":1}");
        AppDriver.advance(500);
        assertEquals("", AppPreferences.getInstance().getToken());
    }
}
