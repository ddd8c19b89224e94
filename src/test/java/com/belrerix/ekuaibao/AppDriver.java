/*
 * Drives the app inside a Robolectric test by alternating idle runs of the main looper with short
 * real sleeps, so replies from the StandInServer on network threads can reach the app. Activity
 * starts the app records are taken from the application's queue and turned into live screens, the
 * way the system would. Taps and pulls are spaced in real time through the one shared field,
 * lastTap. Screens are read back as visible text lines or drawn at a fixed 1080×1920 size.
 */
package com.belrerix.ekuaibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Drives the app under Robolectric for the start and the tests: starts the stand-in server, runs
 * the main looper while the app's requests go over the network, and follows the screens the
 * app opens.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The stand-in server the app of this test talks to (started with the app). */
    public static StandInServer server() {
        return StandInServer.current();
    }

    /**
     * Opens paid functions for the seeded org, as its admin would buy them: the flags of
     * /appOptions.do the app gates them on (IsQR, IsEshuike, …). Call before the login loads them.
     */
    public static void openPaid(String... keys) {
        // Each key becomes one appconfig row added straight to the server's state, with a fresh id
        // reused as cid and value 1. A key passed twice adds two rows.
        for (String key : keys) {
            com.alibaba.fastjson.JSONObject flag = new com.alibaba.fastjson.JSONObject();
            flag.put("id", server().state.newId());
            flag.put("cid", flag.getString("id"));
            flag.put("orgid", "2001");
            flag.put("ckey", key);
            flag.put("cvalue", "1");
            flag.put("ctype", "1");
            server().state.list("appconfig").add(flag);
        }
    }

    /** Runs the main looper (and waits for other threads) until the condition holds or 30 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time. Each round idles the main looper,
        // tests the condition, then sleeps 20 ms, so a condition that turns true after about 300
        // ms of server work takes roughly 15 rounds.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested after idling, so anything the app posted in reaction to a
            // reply has already run.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The real time of the last tap, as the app's FastClickGuard counts it. */
    private static long lastTap;

    /**
     * Taps a view as a user does: at least 500 ms after the last tap, as the app's FastClickGuard
     * drops a tap within 500 ms (of real time) after the last one it let through.
     */
    public static boolean tap(View view) {
        pace();
        return view.performClick();
    }

    private static void pace() {
        try {
            // 550 ms leaves 50 ms over the guard's 500 ms window. Example: with the last tap at t
            // = 1000 and now t = 1200, it sleeps 350 ms; the first tap, with lastTap 0, gives a
            // negative value, so max yields 0 and there is no sleep.
            Thread.sleep(Math.max(0, lastTap + 550 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The time is taken after the sleep, so the next tap is measured from when this one
        // actually happens.
        lastTap = System.currentTimeMillis();
    }

    /** Lets posted and delayed work of the main looper run for the given time. */
    public static void advance(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 50 ms, running delayed messages due in that span,
            // then sleeps 10 ms of real time. Looper time therefore runs ahead of real time, up to
            // about 5 s for advance(1000).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Robolectric removes the returned intent from the queue, so each start is handed out
        // once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits until the app starts a screen of the given class and returns its intent. Under
     * Robolectric a finished screen is not destroyed, so its receivers stay registered and may
     * start their next screen again; other starts are passed over.
     */
    public static Intent started(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        // Each waitFor round drains the whole queue. Starts of other classes are consumed and
        // lost, the first match ends the wait, and after 30 s the assertion fails.
        org.junit.Assert.assertTrue("no " + expected.getSimpleName() + " started", waitFor(() -> {
            Intent intent;
            while ((intent = nextStarted()) != null) {
                if (intent.getComponent().getClassName().equals(expected.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }));
        return next[0];
    }

    /** Creates and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so the intent must be explicit. setup
        // runs the activity through create, start, resume and becoming visible.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * Logs a seeded user in through the app's own login screen and returns the screen it opens
     * (home, or the no-company screen).
     */
    public static Activity login(String mobile, String password) throws ClassNotFoundException {
        // The login screen is built directly rather than from an intent. Its controller is kept so
        // the screen can be destroyed after it opens the next one.
        ActivityController<com.belrerix.ekuaibao.view.activity.LoginActivity> controller =
                Robolectric.buildActivity(com.belrerix.ekuaibao.view.activity.LoginActivity.class).setup();
        com.belrerix.ekuaibao.view.activity.LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((TextView) login.findViewById(R.id.edit_code)).setText(password);
        tap(login.findViewById(R.id.login));
        Intent[] next = new Intent[1];
        // Waits up to 30 s for any start and fails the test if none comes.
        if (!waitFor(() -> (next[0] = nextStarted()) != null)) {
            throw new AssertionError("login opened no screen");
        }
        Activity screen = open(next[0]);
        // the login screen finished itself: the system destroys it
        controller.pause().stop().destroy();
        return screen;
    }

    /** Pulls down every pull-to-refresh list shown under a view, as a user refreshes it. */
    public static void pull(View view) {
        // Only shown lists are pulled, each one paced like a tap. The search still descends into
        // children, so nested lists are pulled too.
        if (view instanceof com.handmark.pulltorefresh.library.PullToRefreshBase && view.isShown()) {
            pace();
            ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) view).setRefreshing();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pull(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first pull-to-refresh list under a view. */
    public static com.handmark.pulltorefresh.library.PullToRefreshListView pullView(View view) {
        // Searches depth-first with children in index order, so the earliest list in layout order
        // wins; returns null if there is none.
        if (view instanceof com.handmark.pulltorefresh.library.PullToRefreshListView) {
            return (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.handmark.pulltorefresh.library.PullToRefreshListView found = pullView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a screen, one per line. */
    public static String describe(Activity activity) {
        // The first line is the activity's simple class name, followed by each non-empty visible
        // text indented by two spaces. Example: a LoginActivity showing only a title gives two
        // lines.
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The texts of the dialogs showing now. */
    public static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        // Robolectric records every dialog that was shown, including ones since dismissed, so each
        // is checked before its texts are read. The texts of several dialogs run together in
        // recorded order.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    /** The visible texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields count as well, since they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Lays the screen out and draws it as a 1080×1920 display does (a page scrolled to settles
     * while it is drawn) and returns its root.
     */
    public static View drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The first pass can start a scroll or layout change that the second measure, layout and
        // draw then apply. The bitmaps are discarded; only the side effects of drawing matter.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        }
        return root;
    }

    /** Whether a view shows on the drawn screen: some of it, with a width and a height, lies inside each parent. */
    public static boolean seen(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        // Starts in the view's own coordinates. Each step up adds the child's offset, subtracts
        // the parent's scroll and clips to the parent's box.
        android.graphics.Rect shown = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            shown.offset(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
            // Example: a row 100 high at top 950 in a parent 1000 high with no scroll spans
            // 950..1050 and is clipped to 950..1000, so it is still seen. At top 1000 the
            // intersection is empty and the view is not seen.
            if (shown.isEmpty() || !shown.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
        }
        return true;
    }

    /** Draws the screen into a PNG file. */
    public static File savePng(Activity activity, String name) throws IOException {
        // drawn lays the screen out at 1080 by 1920 first, so the bitmap gets that size. The file
        // goes under target relative to the working directory, and that directory must already
        // exist.
        View root = drawn(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
