package com.belrerix.ekuaibao.util;

import android.content.Context;

/**
 * Static front end over the shared CommonDialogManager instance.
 */
public class DialogHelper {

    /**
     * 按照类型显示对话框
     *
     * @param content 内容
     * @param type    类型：1确认模式，2升级提示模式，3客服提示模式
     */
    public static void showDialogByType(final Context context, String type, String title, String content) {
        // Empty or missing type means "1". Any unknown value also falls through to the confirm
        // dialog.
        if (StringUtils2.isEmpty(type)) {
            type = "1";
        }

        if (type.equals("1")) {
            CommonDialogManager.getInstance().showConfirmDialog(context, title, content);
        } else if (type.equals("2")) {
            // In upgrade mode the title argument is ignored and content is shown as the body.
            CommonDialogManager.getInstance().showUpgradeDialog(context, content);
        } else if (type.equals("3")) {
            // The title is ignored here too; the customer service dialog uses a fixed title.
            CommonDialogManager.getInstance().showCustomerServiceDialog(context, content);
        } else {
            CommonDialogManager.getInstance().showConfirmDialog(context, title, content);
        }
    }

    /**
     * 显示弹出框.
     */
    public static void showAlert(Context context, String title, String content) {
        CommonDialogManager.getInstance().showConfirmDialog(context, title, content);
        // Runs after showing, so it relabels the single button that showConfirmDialog just set to
        // "sure".
        CommonDialogManager.getInstance().setCancelText("知道了");
    }

    /**
     * 显示带有确定按钮的提示
     *
     * @param context 上下文对象
     * @param message 信息内容
     */
    public static void showMessage(Context context, String message) {
        CommonDialogManager.getInstance().showMessage(context, message);
    }

    /**
     * 显示默认的确定和取消对话框
     *
     * @param context 上下文对象
     * @param content 对话框内容
     * @param cancel  取消按钮的文字：默认是取消
     * @param confirm 确认按钮的文字：默认是确定
     */
    public static void showConfirm(Context context, String title, String content, String cancel, String confirm, CommonDialogManager.OnConfirmListener onConfirmListener) {
        CommonDialogManager.getInstance().showTwoButtonDialog(context, title, content, cancel, confirm, onConfirmListener);
    }

    /**
     * 显示默认的确定和取消对话框，事件回调
     *
     * @param context         上下文对象
     * @param content         提示内容
     * @param cancel          取消按钮的文字：默认是取消
     * @param confirm         确认按钮的文字：默认是确定
     * @param cancelListener  取消事件
     * @param confirmListener 确定事件
     */
    public static void showConfirmWithCallbacks(Context context, String title, String content, String cancel, String confirm, CommonDialogManager.OnCancelListener cancelListener, CommonDialogManager.OnConfirmListener confirmListener) {
        CommonDialogManager.getInstance().showDialogWithCallbacks(context, title, content, cancel, confirm, cancelListener, confirmListener);
    }

    /**
     * 显示默认的 确认框。
     *
     * @param context       上下文对象
     * @param content       内容
     * @param confirm       确认按钮的文字：默认是确定
     * @param confirmListener 确定事件监听器
     */
    public static void showConfirmDialog(Context context, String title, String content, String confirm, CommonDialogManager.OnConfirmListener confirmListener) {
        // Always replaces a dialog that is already visible.
        showConfirmDialogWithFlag(context, title, content, confirm, confirmListener, true);
    }

    /**
     * 显示默认的 确认框。
     *
     * @param context           上下文对象
     * @param content           内容
     * @param confirm           确认按钮的文字：默认是确定
     * @param confirmListener   确定事件监听器
     * @param shouldBeDismissed 是正在显示时，是否需要隐藏掉旧框，显示新的
     */
    public static void showConfirmDialogWithFlag(Context context, String title, String content, String confirm, CommonDialogManager.OnConfirmListener confirmListener, boolean shouldBeDismissed) {
        CommonDialogManager.getInstance().showOneButtonDialog(context, title, content, confirm, confirmListener, shouldBeDismissed);
    }

    /**
     * 隐藏对话框.
     *
     * @param context 上下文对象
     */
    public static void dismissDialog(Context context) {
        CommonDialogManager.getInstance().dismissDialog(context);
    }
}
