package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16 record a consumption, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionRecordActivityTest {

    static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View clickable(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        android.support.v4.content.LocalBroadcastManager.getInstance(home).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context c, Intent i) {
                Object d = i.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                System.out.println("BCAST " + i.getBooleanExtra("com.belrerix.ekuaibao.manager.intent.STATUS", false) + " " + (d == null ? null : d.getClass().getSimpleName() + " " + com.alibaba.fastjson.JSON.toJSONString(d)));
            }
        }, new android.content.IntentFilter("com.belrerix.ekuaibao.manager.action.UPDATE_UI_ConsumeTypeManager"));
        final Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
        home.findViewById(R.id.create_button).performClick();
        AppDriver.advance(1500);
        System.out.println(AppDriver.describe(home));
        clickable(find(home.getWindow().getDecorView(), "消费记录")).performClick();
        Intent next = AppDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity feeTypes = AppDriver.open(next);
        AppDriver.advance(500);
        System.out.println(AppDriver.describe(feeTypes));
        clickable(find(feeTypes.getWindow().getDecorView(), "餐饮")).performClick();
        next = AppDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity form = AppDriver.open(next);
        AppDriver.advance(500);
        System.out.println(AppDriver.describe(form));
        ((TextView) form.findViewById(R.id.money)).setText("128.50");
        ((TextView) form.findViewById(R.id.description)).setText("客户午餐");
        form.findViewById(R.id.select_pic).performClick();
        AppDriver.advance(300);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : AppDriver.texts(d.getWindow().getDecorView())));
        d.findViewById(R.id.layout_pic).performClick();
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        System.out.println("ALBUM " + album);
        java.io.File photo = new java.io.File(form.getCacheDir(), "receipt.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.belrerix.ekuaibao.camera.PhotoManager.selectedPaths.add(photo.getPath());
        shadowOf(form).receiveResult(album, 101, null);
        AppDriver.advance(3000);
        System.out.println(AppDriver.describe(form));
        form.findViewById(R.id.save_consumption).performClick();
        AppDriver.waitFor(() -> !AppDriver.server().state.list("consumes").isEmpty());
        AppDriver.advance(1000);
        for (android.widget.Toast t : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " / " + (t.getView() == null ? "" : AppDriver.texts(t.getView())));
        }
        System.out.println("CONSUMES " + AppDriver.server().state.list("consumes"));
        java.io.File[] crashes = new java.io.File(form.getFilesDir(), "crash").listFiles();
        if (crashes != null) for (java.io.File f : crashes) System.out.println("CRASH " + new String(java.nio.file.Files.readAllBytes(f.toPath())));
        System.out.println("FILES " + AppDriver.server().state.list("qiniufiles").size());
    }
}
