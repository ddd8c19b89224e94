/*
 * Records a consumption through the screens: home's create button, the fee type list, then the
 * form. find and tap locate views by exact visible text and tap them as a user would, and openForm
 * chains that navigation; the list test reuses all three. One test fills the form, hands a photo
 * back as if from the album, and waits first for the upload row, then for the saved consumption in
 * server state. The other checks the form's refusals for an empty amount, a zero amount and a
 * missing description.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Record a consumption: home "+" → fee type → the form, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionRecordActivityTest {

    /** The visible view showing exactly this text, or null. */
    static View find(View root, String text) {
        // Only the view's own visibility flag is checked; a hidden view ends the search for its
        // whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly, not just be contained, and the first match in depth-first
        // child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

    /** Taps the text as a user would: on the nearest view that takes clicks, or its list row. */
    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    static void tap(android.app.Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        // Walks up from the text to the first ancestor with a click listener. If an AdapterView
        // parent is met first, the row is clicked through the list's item click with its position
        // and id instead.
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // Fails when the text isn't shown or no ancestor takes clicks, and lists every text on
        // screen to show what was there.
        if (view == null || !view.hasOnClickListeners()) {
            throw new AssertionError("no \"" + text + "\" to tap on\n" + AppDriver.texts(root));
        }
        AppDriver.tap(view);
    }

    /** Logs in, opens "+" → 消费记录, picks 餐饮 and returns the consumption form. */
    static Activity openForm() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        AppDriver.tap(home.findViewById(R.id.create_button));
        // The create menu is given time to show its entries before "消费记录" is looked up by text.
        AppDriver.advance(1500);
        tap(home, "消费记录");
        Activity feeTypes = AppDriver.open(AppDriver.nextStarted());
        tap(feeTypes, "餐饮");
        Activity form = AppDriver.open(AppDriver.nextStarted());
        assertEquals(ConsumptionRecordActivity.class, form.getClass());
        return form;
    }

    @Test
    public void recordsAConsumptionWithAPhoto() throws Exception {
        Activity form = openForm();
        ((TextView) form.findViewById(R.id.money)).setText("128.50");
        ((TextView) form.findViewById(R.id.description)).setText("客户午餐");
        // a photo from the album: the album screen hands back the chosen paths
        AppDriver.tap(form.findViewById(R.id.select_pic));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_pic));
        // The album is started for a result, so the test plays its part: it writes a small JPEG to
        // the cache, adds the path to PhotoManager.selectedPaths and delivers the result with
        // request code 101 and no data.
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = new File(form.getCacheDir(), "receipt.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoManager.selectedPaths.add(photo.getPath());
        shadowOf(form).receiveResult(album, 101, null);
        List<Object> files = AppDriver.server().state.list("qiniufiles");
        // Choosing the photo uploads it and adds a row to qiniufiles; saving comes after that, so
        // the record can refer to the upload's key.
        assertTrue(AppDriver.waitFor(() -> !files.isEmpty()));

        AppDriver.tap(form.findViewById(R.id.save_consumption));
        List<Object> consumes = AppDriver.server().state.list("consumes");
        assertTrue(AppDriver.waitFor(() -> !consumes.isEmpty() && form.isFinishing()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = (JSONObject) consumes.get(0);
        assertEquals("10001", saved.getString("userid"));
        // Picking 餐饮 gives fee type code CY, and the amount is stored as the typed string
        // "128.50".
        assertEquals("CY", saved.getString("feetype"));
        assertEquals("128.50", saved.getString("actlamount"));
        assertEquals("客户午餐", saved.getString("remark"));
        String key = ((JSONObject) files.get(0)).getString("key");
        // The saved record's first image path equals the key of the uploaded file.
        assertEquals(key, saved.getJSONArray("imgList").getJSONObject(0).getString("imgpath"));
    }

    @Test
    public void formRefusesEmptyOrZeroAmountAndMissingDescription() throws Exception {
        Activity form = openForm();
        TextView money = (TextView) form.findViewById(R.id.money);
        money.setText("");
        AppDriver.tap(form.findViewById(R.id.save_consumption));
        // An empty amount gives 金额不能为空 and "0.00" gives 金额必须大于0, each at once. With a valid 35,
        // the description check comes next, and the test advances 300 ms before reading its toast.
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        money.setText("0.00");
        AppDriver.tap(form.findViewById(R.id.save_consumption));
        assertEquals("金额必须大于0", ShadowToast.getTextOfLatestToast());
        money.setText("35");
        AppDriver.tap(form.findViewById(R.id.save_consumption));
        AppDriver.advance(300);
        assertEquals("请添加描述", ShadowToast.getTextOfLatestToast());
        // None of the three attempts wrote a record to the server.
        assertTrue(AppDriver.server().state.list("consumes").isEmpty());
    }
}
