package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36 request-for-payment bills: the form, its amount check, the BOPS link and unbind; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestMoneyBillActivityTest {

    @Test
    public void billWithoutRecordsIsRefusedAndBopsIsLinkedAndUnbound() throws Exception {
        Activity home = AppDriver.login("13800000001", "admin123");
        ActivityController<RequestMoneyBillActivity> form =
                LoanActivityTest.openFromAddMenu(home, "请款单", RequestMoneyBillActivity.class);
        Activity bill = form.get();
        assertTrue(AppDriver.describe(bill).contains("新建请款单"));
        LoanActivityTest.setField(bill, "请款事由", "供应商货款");
        bill.findViewById(R.id.tv_commit_name).performClick();
        AppDriver.advance(1000);
        assertEquals("请款单金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(bill.isFinishing());
        assertTrue(AppDriver.server().state.list("bills").isEmpty());

        LoanActivityTest.find(bill.getWindow().getDecorView(), "点击开始申请").performClick();
        Intent next = null;
        for (int i = 0; i < 50 && (next == null || !next.getComponent().getClassName().endsWith("BOPSWebActivity")); i++) {
            AppDriver.advance(50);
            next = AppDriver.nextStarted();
        }
        assertEquals(BOPSWebActivity.class.getName(), next.getComponent().getClassName());
        form.pause().stop().destroy();

        // the BOPS account the link bound is unbound from the list screen
        Activity list = AppDriver.open(new Intent(home, ReqMoneyBillListActivity.class));
        AppDriver.advance(1000);
        assertTrue(AppDriver.describe(list).contains("我的请款单"));
        list.findViewById(R.id.imageview_right_left).performClick();
        LoanActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppDriver.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
