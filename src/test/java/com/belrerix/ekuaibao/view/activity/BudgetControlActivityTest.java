/*
 * Both tests start from the detail of the user's own report as
 * WithdrawReportTest.myReportInApproval leaves it, and open the budget by tapping the row whose
 * text is ROW. The first test follows the budget through to its dashboard; the second removes the
 * budget on the server first and expects an error dialog.
 */
package com.belrerix.ekuaibao.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrerix.ekuaibao.AppDriver;
import com.belrerix.ekuaibao.BillFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Budget usage of my report: from its detail to the budgets it falls under, then the dashboard
 * of its department budget, against the stand-in server (budget 9301 of 市场部, 20000.00).
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetControlActivityTest {

    /**
     * Must match the detail row's text exactly, because BillFlow.tap finds the row by its text.
     */
    private static final String ROW = "部门 市场部2026年度费用预算：预算20000.00元，已用35.50元";

    @Test
    public void departmentBudgetShowsWhatMyReportUses() throws Exception {
        Activity detail = WithdrawReportTest.myReportInApproval();
        BillFlow.tap(detail, ROW);
        // The control screen's row is found by its share: 35.50 / 20000.00 = 0.1775%, which is
        // shown rounded as 0.18%.
        Activity control = AppDriver.open(AppDriver.started(BudgetControlActivity.class));
        // the budget's row, 35.50 of 20000.00 used (its list is filled in the background)
        assertTrue(AppDriver.waitFor(() -> BillFlow.tapRow(control.getWindow().getDecorView(), "0.18%")));
        Activity budget = AppDriver.open(AppDriver.started(ProjectAndDepartmentBudgetActivity.class));
        // The dashboard also loads in the background, so the test waits for the used and total
        // amounts before it reads the rest of the screen.
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(budget).contains("已用 ¥35.50/总额 ¥20000.00")));
        String screen = AppDriver.describe(budget);
        assertTrue(screen, screen.contains("部门费用控制") && screen.contains("该报销单占用 ¥35.50, 占总额0.18%"));
    }

    @Test
    public void budgetRemovedMeanwhileIsReported() throws Exception {
        Activity detail = WithdrawReportTest.myReportInApproval();
        // Budget 9301 is removed from the server's state before the tap, so the server's answer is
        // the "预算不存在" dialog instead of a new screen.
        AppDriver.server().state.list("budgets").remove(AppDriver.server().state.find("budgets", "id", "9301"));
        BillFlow.tap(detail, ROW);
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialogTexts().contains("预算不存在")));
    }
}
