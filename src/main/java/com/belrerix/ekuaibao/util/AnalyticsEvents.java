/*
 * Sends named usage events to the MobclickAgent analytics library, with one static method per user
 * action, so callers never spell an event id themselves. Each method passes the caller's Context
 * and a fixed event id to MobclickAgent.onEvent, and a few also pass a caller-supplied string as
 * the event label. One group of methods first asks OrgUserOperator.countOrgUsers for the stored
 * organisation user count and sends nothing when that count is below three. The class holds no
 * state, so methods can be called in any order, and each call reports a separate event.
 */
package com.belrerix.ekuaibao.util;

import android.content.Context;

import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.umeng.analytics.MobclickAgent;

/**
 * All members are static and return nothing. Renaming a method changes nothing that is reported,
 * but changing an id string makes the events arrive under a different event id.
 */
public class AnalyticsEvents {

    public static void logLoginClick(Context context) {
        // The literal id strings are exactly what the analytics side receives. Keep them character
        // for character when moving or renaming methods, including their spelling, underscores and
        // letter case.
        MobclickAgent.onEvent(context, "login_button_click");
    }

    public static void logRegisterClick(Context context) {
        MobclickAgent.onEvent(context, "register_button_click");
    }

    public static void logRegisterEnterView(Context context) {
        MobclickAgent.onEvent(context, "register_enter_view");
    }

    public static void logRegisterIdentifyClick(Context context) {
        MobclickAgent.onEvent(context, "register_identify_button_click");
    }

    /**
     * Registration progress is reported as three distinct events: step one, step two and final
     * success. Each is sent only when its own method is called, and nothing here checks that they
     * arrive in order or that an earlier step was logged.
     */
    public static void logRegisterStepOneSuccess(Context context) {
        MobclickAgent.onEvent(context, "register_step_one_success");
    }

    public static void logRegisterStepTwoSuccess(Context context) {
        MobclickAgent.onEvent(context, "register_step_two_success");
    }

    public static void logRegisterSuccess(Context context) {
        MobclickAgent.onEvent(context, "register_success");
    }

    public static void logHomeAddRecordClick(Context context) {
        MobclickAgent.onEvent(context, "home_add_record_button_click");
    }

    public static void logHomeAddExpenseClick(Context context) {
        MobclickAgent.onEvent(context, "home_add_expense_button_click");
    }

    public static void logHomeAddLoanClick(Context context) {
        MobclickAgent.onEvent(context, "home_add_loan_button_click");
    }

    public static void logHomeThirdPartyClick(Context context) {
        MobclickAgent.onEvent(context, "home_third_party_button_click");
    }

    public static void logRecordTakePhotoClick(Context context) {
        MobclickAgent.onEvent(context, "record_take_photo_button_click");
    }

    public static void logCreateExpenseEnterView(Context context) {
        MobclickAgent.onEvent(context, "creat_expense_enter_view");
    }

    public static void logCreateExpenseSelectBudget(Context context) {
        MobclickAgent.onEvent(context, "creat_expense_select_budget");
    }

    public static void logCreateExpenseChooseApprovalSuccess(Context context) {
        MobclickAgent.onEvent(context, "creat_expense_choose_approval_success");
    }

    public static void logCreateExpenseSearchApproval(Context context) {
        MobclickAgent.onEvent(context, "creat_expense_search_approval");
    }

    public static void logThirdPartyBindAccountSuccess(Context context) {
        MobclickAgent.onEvent(context, "third_party_bind_account_success");
    }

    public static void logThirdPartyImportRecordSuccess(Context context) {
        MobclickAgent.onEvent(context, "third_party_import_record_success");
    }

    public static void logAddRecordOrSupply(Context context) {
        // Gate shared by the following methods: the event is sent only when countOrgUsers returns
        // 3 or more. For example, 2 stored users sends nothing and 3 sends the event. The count is
        // fetched again on every call, so each gated log costs one OrgUserOperator lookup.
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "add_record_or_supply");
        }
    }

    public static void logActionSheetCreateRecord(Context context) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "action_sheet_creat_record");
        }
    }

    public static void logActionSheetAddRecord(Context context) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "action_sheet_add_record");
        }
    }

    public static void logActionSheetQrRecord(Context context) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "action_sheet_qr_record");
        }
    }

    /**
     * The time argument is forwarded unchanged as the label in MobclickAgent.onEvent(context, id,
     * label), so calls with different time strings are tallied as different label values. The same
     * three-user gate applies.
     */
    public static void logCreateExpenseRecordSum(Context context, String time) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "creat_expense_record_sum", time);
        }
    }

    public static void logCreateExpensePictureSum(Context context, String time) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "creat_expense_picture_sum", time);
        }
    }

    public static void logCreateExpenseInvoiceSum(Context context, String time) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "creat_expense_invoice_sum", time);
        }
    }

    /**
     * The rejected-expense events use the same three-user gate and carry no label.
     */
    public static void logRejectExpenseSum(Context context) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "reject_expense_sum");
        }
    }

    public static void logRejectExpenseAddRecord(Context context) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "reject_expense_add_record");
        }
    }

    public static void logRejectExpenseEditRecord(Context context) {
        if (OrgUserOperator.countOrgUsers(context) >= 3) {
            MobclickAgent.onEvent(context, "reject_expense_edit_record");
        }
    }

    /**
     * From this method to the end of the class, no method consults the user count, so these events
     * are sent on every call.
     */
    public static void logSilentNotificationJpush(Context context) {
        MobclickAgent.onEvent(context, "get_silent_notification_Jpush");
    }

    public static void logHomeBannerClicked(Context context) {
        MobclickAgent.onEvent(context, "home_banner_clicked");
    }

    public static void logHomeBannerCloseButton(Context context) {
        MobclickAgent.onEvent(context, "home_banner_close_button");
    }

    //跳转到开通商城的页面
    public static void logMallOpenShop(Context context) {
        MobclickAgent.onEvent(context, "mall_open_shop");
    }

    //商城订单成功页面
    public static void logMallOrderSuccessPage(Context context) {
        MobclickAgent.onEvent(context, "mall_order_success_page");
    }

    //系统自动弹出一键导入对话框
    public static void logMallOrderSuccessPageShowDialog(Context context) {
        MobclickAgent.onEvent(context, "mall_order_success_page_showDialog");
    }

    //取消导入
    public static void logMallOrderSuccessPageDialogCancel(Context context) {
        MobclickAgent.onEvent(context, "mall_order_success_page_dialog_cancel");
    }

    //确认导入
    public static void logMallOrderSuccessPageDialogImport(Context context) {
        MobclickAgent.onEvent(context, "mall_order_success_page_dialog_import");
    }

    //一键导入按钮点击
    public static void logMallOrderSuccessPageBottomImport(Context context) {
        MobclickAgent.onEvent(context, "mall_order_success_page_bottom_import");
    }

    //一键导入成功
    public static void logMallOrderSuccessPageImportSuccess(Context context) {
        MobclickAgent.onEvent(context, "mall_order_success_page_import_success");
    }

    //滴滴绑定页面
    public static void logDidiBindPage(Context context) {
        // Each bind-page method reports one event per partner page. The methods differ only in
        // their id string.
        MobclickAgent.onEvent(context, "didi_bind_page");
    }

    //Uber绑定页面
    public static void logUberBindPage(Context context) {
        MobclickAgent.onEvent(context, "uber_bind_page");
    }

    //携程绑定页面
    public static void logCtripBindPage(Context context) {
        MobclickAgent.onEvent(context, "ctrip_bind_page");
    }

    //baoku绑定页面
    public static void logBaokuBindPage(Context context) {
        MobclickAgent.onEvent(context, "baoku_bind_page");
    }
    //12306绑定页面
    public static void log12306BindPage(Context context) {
        MobclickAgent.onEvent(context, "12306_bind_page");
    }

    //确认绑定按钮
    public static void logJdBind(Context context) {
        MobclickAgent.onEvent(context, "jd_bind");
    }

    //绑定列表页面
    public static void logThirdBindList(Context context) {
        MobclickAgent.onEvent(context, "third_bind_list");
    }

    //滴滴账号列表点击列表item一键导入
    public static void logDidiList(Context context) {
        // The "_list" ids here and the "_list_item" ids further down are separate events for the
        // same account lists. Which one is recorded depends only on which method the caller
        // invokes.
        MobclickAgent.onEvent(context, "didi_list");
    }
    //Uber账号列表点击列表item一键导入
    public static void logUberList(Context context) {
        MobclickAgent.onEvent(context, "uber_list");
    }
    //京东账号列表点击列表item一键导入
    public static void logJdList(Context context) {
        MobclickAgent.onEvent(context, "jd_list");
    }
    //携程账号列表点击列表item一键导入
    public static void logCtripList(Context context) {
        MobclickAgent.onEvent(context, "ctrip_list");
    }
    //baoku账号列表点击列表item一键导入
    public static void logBaokuList(Context context) {
        MobclickAgent.onEvent(context, "baoku_list");
    }
    //12306账号列表点击列表item一键导入
    public static void log12306List(Context context) {
        MobclickAgent.onEvent(context, "12306_list");
    }

    //滴滴账号列表点击列表item导入全部
    public static void logDidiListItem(Context context) {
        MobclickAgent.onEvent(context, "didi_list_item");
    }
    //Uber账号列表点击列表item导入全部
    public static void logUberListItem(Context context) {
        MobclickAgent.onEvent(context, "uber_list_item");
    }
    //京东账号列表点击列表item导入全部
    public static void logJdListItem(Context context) {
        MobclickAgent.onEvent(context, "jd_list_item");
    }
    //携程账号列表点击列表item导入全部
    public static void logCtripListItem(Context context) {
        MobclickAgent.onEvent(context, "ctrip_list_item");
    }
    //baoku账号列表点击列表item导入全部
    public static void logBaokuListItem(Context context) {
        MobclickAgent.onEvent(context, "baoku_list_item");
    }
    //12306账号列表点击列表item导入全部
    public static void log12306ListItem(Context context) {
        MobclickAgent.onEvent(context, "12306_list_item");
    }

    //失败数量
    public static void logBatchApproveFailedNum(Context context, String time) {
        // Unlike the create-expense sum events, this one is not gated by the user count. The time
        // argument is again sent as the event label.
        MobclickAgent.onEvent(context, "batchapprove_expense_failedNum", time);
    }
}
