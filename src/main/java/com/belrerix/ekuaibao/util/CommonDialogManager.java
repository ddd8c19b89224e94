/*
 * Shows modal message dialogs through one shared instance that holds a single MessageDialog and
 * the title, content, cancel, confirm and image views inflated for it. Each show method returns on
 * a null Context. It rebuilds the views and dialog when none exists or the Context differs from
 * the stored one; otherwise it dismisses the showing dialog and refills the same views.
 * showMessageDialog and showOneButtonDialog can instead keep the showing dialog and return.
 * Because the views are reused, every show method sets the visibility of all five views and
 * replaces the click listeners it uses. setCancelText and dismissDialog then act on whichever
 * dialog was built last.
 */
package com.belrerix.ekuaibao.util;

import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.view.activity.SuggestActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;

public class CommonDialogManager {

    /**
     * Created lazily by getInstance; all callers share it, and with it one dialog at a time.
     */
    private static CommonDialogManager instance = null;

    /**
     * Null until the first show call; replaced each time a show call arrives with a different
     * Context.
     */
    private MessageDialog dialog;

    private View dialogView;

    private TextView titleView;

    private TextView contentView;

    private TextView cancelView;

    private TextView confirmView;

    private ImageView imageView;

    /**
     * The Context the current dialog was built with; it is set after every build, so it is
     * non-null whenever dialog is, and the equals checks never read a null field.
     */
    private Context context;

    /**
     * Synchronized so that two threads making the first call still get the same instance.
     */
    public static synchronized CommonDialogManager getInstance() {
        if (instance == null) {
            instance = new CommonDialogManager();
        }
        return instance;
    }

    private CommonDialogManager() {

    }

    /**
     * 设置视图
     */
    private void initViews(Context context) {
        // The views are rebuilt for a new dialog, so a dialog still showing from another Context is
        // dismissed first; its buttons would otherwise act on the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the MessageDialog builder attaches it through setView.
        dialogView = inflater.inflate(R.layout.dialog_normal_new, null);
        titleView = (TextView) dialogView.findViewById(R.id.title);
        contentView = (TextView) dialogView.findViewById(R.id.content);
        // Lets long content text scroll inside its TextView instead of growing the dialog.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        confirmView = (TextView) dialogView.findViewById(R.id.done);
        imageView = (ImageView) dialogView.findViewById(R.id.dialog_image);
    }

    /**
     * 显示升级对话框
     *
     * @param context   上下文
     * @param totalSize 升级内容
     */
    public void showUpgradeDialog(final Context context, String totalSize) {
        if (context == null) {
            return;
        }

        // The || short-circuits on a null dialog, so this.context is only compared once a dialog
        // exists. A different Context gets fresh views and a fresh dialog, while the same Context
        // reuses them after closing any dialog still showing; every show method below opens with
        // this check.
        if (dialog == null || !this.context.equals(context)) {
            initViews(context);
            dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.context = context;
        //标题
        titleView.setText(R.string.upgrade_dialog_title);
        titleView.setVisibility(View.VISIBLE);
        //内容
        contentView.setText(totalSize);
        contentView.setVisibility(View.VISIBLE);
        //取消按钮
        cancelView.setText(R.string.cancel);
        cancelView.setVisibility(View.VISIBLE);
        // Listeners are set on every call because the views are shared; the handler dismisses
        // whatever the dialog field holds when the click happens.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                // Passes the click to the GrowingIO agent before the dialog's own handling; every
                // listener here starts this way.
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        //确定按钮
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(R.string.go_updata);
        // Runs the application's version check with the dialog's Context, then closes the dialog;
        // the application object must be an EKuaiBaoApplication or the cast fails.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((EKuaiBaoApplication) context.getApplicationContext()).versionAndActionRequest.checkVersionDialog(context);
                dialog.dismiss();
            }
        });

        //隐藏图片
        imageView.setVisibility(View.GONE);
        //显示对话框
        dialog.show();
    }

    public void showConfirmDialog(final Context context, String title, String description) {
        if (context == null) {
            return;
        }
        // An empty or null title falls back to the default title string before any view is filled.
        if (StringUtils2.isEmpty(title)) {
            title = context.getResources().getString(R.string.dialog_title_default);
        }
        if (dialog == null || !this.context.equals(context)) {
            initViews(context);
            dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.context = context;
        //是否有描述内容
        if (StringUtils2.isEmpty(description)) {
            //去除描述内容
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(description);
        }
        if (StringUtils2.isEmpty(title)) {
            titleView.setText(R.string.dialog_title_default);
        } else {
            titleView.setText(title);
        }
        //标题
        titleView.setVisibility(View.VISIBLE);
        //取消按钮
        cancelView.setText(R.string.sure);
        // The only visible button is the cancel view labelled with the "sure" string, and it just
        // dismisses.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        cancelView.setVisibility(View.VISIBLE);
        //确定按钮,不显示
        confirmView.setVisibility(View.GONE);
        //隐藏图片
        imageView.setVisibility(View.GONE);
        //显示对话框
        dialog.show();
    }

    /**
     * Needs a prior show call, since cancelView is created by initViews. It relabels the current
     * dialog in place, as DialogHelper.showAlert does right after showConfirmDialog, and the next
     * show call sets the label again.
     */
    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void showMessage(final Context context, String message) {
        // Passes isCancel as true, so a dialog already showing for the same Context is replaced by
        // this message.
        showMessageDialog(context, message, true);
    }

    public void showMessageDialog(final Context context, String message, boolean isCancel) {
        if (context == null) {
            return;
        }
        if (dialog == null || !this.context.equals(context)) {
            initViews(context);
            dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
        } else if (dialog != null && dialog.isShowing()) {
            // With isCancel false, a dialog already showing for the same Context stays up and this
            // message is dropped; a different Context still rebuilds, which dismisses the old
            // dialog.
            if (isCancel) {
                dialog.dismiss();
            } else {
                return;
            }
        }
        this.context = context;
        //是否有描述内容
        if (StringUtils2.isEmpty(message)) {
            //去除描述内容
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(message);
        }
        //标题
        titleView.setVisibility(View.GONE);

        //取消按钮
        cancelView.setText(R.string.sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }

        });
        cancelView.setVisibility(View.VISIBLE);
        //确定按钮,不显示
        confirmView.setVisibility(View.GONE);
        //隐藏图片
        imageView.setVisibility(View.GONE);
        //显示对话框
        dialog.show();
    }
    /**
     * 显示双按钮提示对话框
     *
     * @param context    上下文对象
     * @param title      标题
     * @param content    内容
     * @param cancelHint 取消按钮中的文字，默认：取消
     * @param doneHint   完成按钮中的文字，默认：确定
     */
    public void showTwoButtonDialog(final Context context, String title, String content, String cancelHint, String doneHint, final OnConfirmListener onConfirmListener) {
        if (context == null) {
            return;
        }
        if (dialog == null || !this.context.equals(context)) {
            initViews(context);
            dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.context = context;
        //标题
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        //内容
        if (StringUtils2.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        //取消按钮
        if (!StringUtils2.isEmpty(cancelHint)) {
            cancelView.setText(cancelHint);
        } else {
            cancelView.setText(R.string.cancel);
        }
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        //确定按钮
        if (!StringUtils2.isEmpty(doneHint)) {
            confirmView.setText(doneHint);
        } else {
            confirmView.setText(R.string.sure);
        }
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Confirm does not dismiss by itself: the listener receives the dialog and decides
                // whether to close it, and with a null listener the click leaves the dialog open.
                if (onConfirmListener != null) {
                    onConfirmListener.onClick3(dialog);
                }


            }
        });
        //隐藏图片
        imageView.setVisibility(View.GONE);
        //显示对话框
        dialog.show();
    }

    /**
     * 显示只有一个确认按钮的对话框
     */
    public void showOneButtonDialog(final Context context, String title, String content, String doneHint, final OnConfirmListener onConfirmListener, boolean needCancel) {
        if (context == null) {
            return;
        }
        if (dialog == null || !this.context.equals(context)) {
            initViews(context);
            dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
        } else if (dialog != null && dialog.isShowing()) {
            // Same rule as isCancel in showMessageDialog: false keeps a same-Context dialog that
            // is showing and drops this request.
            if (needCancel) {
                dialog.dismiss();
            } else {
                return;
            }
        }
        this.context = context;
        //标题
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        //内容
        if (StringUtils2.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        //确定按钮
        if (!StringUtils2.isEmpty(doneHint)) {
            confirmView.setText(doneHint);
        } else {
            confirmView.setText(R.string.sure);
        }
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (onConfirmListener != null) {
                    onConfirmListener.onClick3(dialog);
                }


            }
        });
        // Cancel is hidden, so confirm is the only button left, and whether it closes the dialog
        // depends on onConfirmListener.
        cancelView.setVisibility(View.GONE);
        //隐藏图片
        imageView.setVisibility(View.GONE);
        //显示对话框
        dialog.show();
    }

    /**
     * 显示双按钮提示对话框，事件回调
     *
     * @param cancelListener  取消事件
     * @param confirmListener 确定事件
     */
    public void showDialogWithCallbacks(final Context context, String title, String content, String cancelHint, String doneHint, final OnCancelListener cancelListener, final OnConfirmListener confirmListener) {
        if (context == null) {
            return;
        }
        if (dialog == null || !this.context.equals(context)) {
            initViews(context);
            dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.context = context;
        //标题
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        //内容
        if (StringUtils2.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        //取消按钮
        if (!StringUtils2.isEmpty(cancelHint)) {
            cancelView.setText(cancelHint);
        } else {
            cancelView.setText(R.string.cancel);
        }
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Neither button dismisses here; each listener gets the dialog and must close it,
                // and a null listener makes its button do nothing beyond the click report.
                if (cancelListener != null) {
                    cancelListener.onClick2(dialog);
                }
            }
        });
        //确定按钮
        if (!StringUtils2.isEmpty(doneHint)) {
            confirmView.setText(doneHint);
        } else {
            confirmView.setText(R.string.sure);
        }
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (confirmListener != null) {
                    confirmListener.onClick3(dialog);
                }
            }
        });
        //隐藏图片
        imageView.setVisibility(View.GONE);
        //显示对话框
        dialog.show();
    }

    /**
     * 显示客服提示对话框
     *
     * @param context 上下文对象
     * @param content 内容
     */
    public void showCustomerServiceDialog(final Context context, String content) {
        if (context == null) {
            return;
        }

        if (dialog == null || !this.context.equals(context)) {
            initViews(context);
            dialog = new MessageDialog.Builder(context).setView(dialogView).createNewStyleAlt();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.context = context;
        //标题
        titleView.setText(R.string.dialog_customer_service_title);
        titleView.setVisibility(View.VISIBLE);
        //内容
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
        //取消按钮
        cancelView.setText(R.string.cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        //确定按钮
        confirmView.setText(R.string.dialog_customer_service_rightbutton);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens SuggestActivity from the dialog's Context, then closes the dialog.
                Intent intent = new Intent();
                intent.setClass(context, SuggestActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        //隐藏图片
        imageView.setVisibility(View.GONE);
        //显示对话框
        dialog.show();
    }

    /**
     * 对话框确定按钮事件
     */
    public interface OnConfirmListener {
        /**
         * Called with the dialog field's value at click time, which is the dialog showing the
         * button.
         */
        void onClick3(MessageDialog dialog);
    }

    /**
     * 取消按钮事件
     */
    public interface OnCancelListener {
        /**
         * Receives the dialog the same way as OnConfirmListener.onClick3.
         */
        void onClick2(MessageDialog dialog);
    }

    /**
     * 隐藏对话框.
     */
    public void dismissDialog(Context context) {
        if (context == null) {
            return;
        }

        // Closes only a dialog built for an equal Context: if screen A opened the dialog,
        // dismissDialog(B) leaves it showing and dismissDialog(A) closes it.
        if (dialog != null && this.context.equals(context) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
