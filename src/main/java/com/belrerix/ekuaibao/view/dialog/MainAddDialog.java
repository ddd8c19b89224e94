/*
 * Full-screen add menu laid over an activity: a grid of create buttons springs out from the bottom
 * centre, and each button opens a bill, record or invoice screen. show rebuilds the buttons from
 * the application's feature switches, sizes the grid, attaches SpringStateListener and drives one
 * rebound spring from 0 to 1. The listener turns the spring value into each button's offset and
 * alpha and the close button's rotation. The menu counts as open only once the spring rests at 1.
 * It closes either with animation (closeMenu, finished in onSpringAtRest) or at once (hideMenu),
 * and subclasses supply the onMenuShown and onMenuHidden hooks.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.CreateBusinessTripActivity;
import com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.FeeTypeSelectActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceQRActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceSettingActivity;
import com.belrerix.ekuaibao.view.activity.LoanActivity;
import com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartSettingActivity;
import com.belrerix.ekuaibao.view.widget.FilterImageView;
import com.belrerix.ekuaibao.view.widget.GuildView;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

public abstract class MainAddDialog extends LinearLayout implements
        View.OnClickListener {
    /**
     * One spring drives the whole open and close animation. At 0 the menu is closed, with the
     * buttons stacked at the bottom centre; at 1 it is open, with the buttons in their grid cells.
     */
    private final com.facebook.rebound.SpringSystem springSystem = com.facebook.rebound.SpringSystem
            .create();
    /**
     * Attached in show and detached when the menu finishes hiding, so spring updates move the
     * buttons only while the menu is in use.
     */
    private final SpringStateListener springListener = new SpringStateListener();
    private Context context;
    private View rootView;
    private RelativeLayout buttonContainer;
    private ImageView closeButton;
    private GuildView guildView;
    /**
     * Number of buttons added before the validate button, so child buttonCount - 1 is the invoice
     * button that the guide view is placed beside.
     */
    private int buttonCount;
    /**
     * Set true only when the spring comes to rest at 1, so menu buttons and the close button
     * ignore taps while the opening animation is still running.
     */
    private boolean isOpen = false;
    private Resources resources;
    /**
     * Horizontal distance in pixels between neighbouring columns, set in rebuildButtons from the
     * screen width.
     */
    private int itemSpacing = 0;
    /**
     * SpringStateListener reads the grid shape from these fields. rebuildButtons recomputes
     * columns, rows and itemCount on every show, so these initial values hold only before the
     * first show.
     */
    private int columns = 3;
    private int rows = 2;
    private int itemCount = 3;
    private Activity activity;
    private com.facebook.rebound.Spring spring;
    private com.facebook.rebound.SpringConfig springConfig;

    public MainAddDialog(Activity activity) {
        super(activity);
        context = activity;
        this.activity = activity;
        resources = getResources();
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.layout_dialog_add, null);
        rootView.setOnClickListener(this);
        buttonContainer = (RelativeLayout) rootView
                .findViewById(R.id.parent_layout);
        buttonContainer.setOnClickListener(this);
        closeButton = (ImageView) rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        guildView = (GuildView) rootView.findViewById(R.id.guild_view_add);
        guildView.setGuildBackground(R.drawable.guild_bg_3);
        guildView.setGuildText(getContext().getString(R.string.guild_two));
        guildView.setGuildTextSize(13.0f);
        guildView.setOnClickListener(this);
        spring = springSystem.createSpring();
        // Bounciness 9 makes the spring overshoot its end value, which is why the listener clamps
        // its mapped alpha values at 0.
        springConfig = com.facebook.rebound.SpringConfig.fromBouncinessAndSpeed(9.0, 50.0);
        spring.setSpringConfig(springConfig);
        // The overlay is added over the whole activity content at construction; after that this
        // class only shows or hides it through its visibility.
        activity.addContentView(rootView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // 创建条目
    private void addMenuButton(final String type) {
        // Every button is anchored at the bottom centre of the container, so with the spring at 0
        // they all sit on the same spot; the translations in SpringStateListener spread them into
        // the grid.
        LinearLayout button = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.main_add_dialog_button, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(layoutParams);

        FilterImageView buttonImageView = (FilterImageView) button
                .findViewById(R.id.button_imageview);
        TextView textView = (TextView) button.findViewById(R.id.button_text);

        // The type string picks the icon and the label. A type not listed here keeps the inflated
        // layout's defaults but is still added to the container.
        if ("apply".equals(type)) {

            buttonImageView.setImageResource(R.drawable.main_dialog_create_apply);

            textView.setText("申请单");

        } else if ("consume".equals(type)) {


            buttonImageView.setImageResource(R.drawable.main_dialog_create_consume);

            textView.setText("消费记录");

        } else if ("exprpt".equals(type)) {


            buttonImageView.setImageResource(R.drawable.main_dialog_create_exprpt);

            textView.setText("报销单");

        } else if ("loan".equals(type)) {


            buttonImageView.setImageResource(R.drawable.main_dialog_create_loan);

            textView.setText("借款单");

        } else if ("thirdpart".equals(type)) {


            buttonImageView.setImageResource(R.drawable.main_dialog_create_thirdpart);

            textView.setText("导入第三方");

        } else if ("invoice".equals(type)) {


            buttonImageView.setImageResource(R.drawable.main_dialog_create_invoice);

            textView.setText("导入发票");

        } else if ("validate".equals(type)) {


            buttonImageView.setImageResource(R.drawable.main_dialog_qr);

            textView.setText("验证发票");

        } else if ("payroll".equals(type)) {


            buttonImageView.setImageResource(R.drawable.main_dialog_request_money);

            textView.setText("请款单");

        }
        button.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps are ignored until the menu is fully open. The menu is then hidden at once,
                // without animation, before the target screen opens.
                if(isOpen){
                    hideMenu();
                    if ("apply".equals(type)) {

                        openBusinessTrip();

                    } else if ("consume".equals(type)) {

                        openFeeTypeSelect();



                    } else if ("exprpt".equals(type)) {

                        openDailyReimbursement();



                    } else if ("loan".equals(type)) {

                        openLoan();



                    } else if ("thirdpart".equals(type)) {

                        openThirdPartSetting();



                    } else if ("invoice".equals(type)) {

                        openInvoiceSetting();
                        // Opening invoice import also clears the guide flag, so the guide bubble
                        // beside this button is not shown again.
                        AppPreferences.getInstance().putBoolean2("guild_two", false);
                        guildView.setVisibility(View.GONE);

                    } else if ("validate".equals(type)) {

                        openInvoiceQr();

                    } else if ("payroll".equals(type)) {

                        openRequestMoney();
                    }
                }
            }
        });
        buttonContainer.addView(button);
    }

    /**
     * Reports rootView's visibility, which stays VISIBLE during a closing animation until the
     * spring rests at 0.
     */
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.close_button:
                // The close button closes only an open menu. A tap on the container background
                // closes the menu either way, and a tap on the guide view dismisses it for good by
                // storing false under guild_two.
                if (isOpen) {
                    closeMenu();
                }
                break;
            case R.id.parent_layout:
                closeMenu();
                break;
            case R.id.guild_view_add:
                AppPreferences.getInstance().putBoolean2("guild_two", false);
                guildView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Immediate hide: the listener is removed before the end value is set, so the spring winds
     * back to 0 without moving the buttons or reaching onSpringAtRest. That is why onMenuHidden is
     * called here directly.
     */
    public void hideMenu() {
        isOpen = false;
        spring.removeListener(springListener);
        spring.setEndValue(0);
        rootView.setVisibility(View.GONE);
        onMenuHidden();

    }

    /**
     * Animated close: the listener stays attached, so the buttons fly back as the spring falls to
     * 0. onSpringAtRest then hides rootView, detaches the listener and calls onMenuHidden. Button
     * labels and the guide view disappear at once.
     */
    public void closeMenu() {
        isOpen = false;
        guildView.setVisibility(View.GONE);
        spring.setEndValue(0);
        hideButtonTexts();
    }

    private void openDailyReimbursement() {
        if (activity != null) {
            // B001 is the template code checked for a reimbursement report. The application's
            // report request, consume cache and consume draft are all reset before the form is
            // launched.
            if (hasAvailableTemplate("B001")) {
                ((EKuaiBaoApplication) context.getApplicationContext())
                        .setExprptRequest(null);
                ((EKuaiBaoApplication) context.getApplicationContext())
                        .clearConsumeCache();
                ((EKuaiBaoApplication) context.getApplicationContext())
                        .clearConsumeDraft();
                Intent intent = new Intent(activity,
                        DailyReimbursementActivity.class);
                activity.startActivity(intent);
                AnalyticsEvents.logHomeAddExpenseClick(activity);
            } else {
                ToastManager.peekInstance().showToast(
                        "没有可用的报销单模板", Toast.LENGTH_SHORT);
            }
        }
    }

    private void openFeeTypeSelect() {
        if (activity != null) {
            EKuaiBaoApplication.setDebugOn(false);
            EKuaiBaoApplication.getInstance().setTemplateRequest(null);
            Intent intent = new Intent(activity, FeeTypeSelectActivity.class);
            activity.startActivity(intent);
            AnalyticsEvents.logHomeAddRecordClick(activity);
        }
    }

    private void openThirdPartSetting() {
        if (activity != null) {
            EKuaiBaoApplication.setDebugOn(false);
            AnalyticsEvents.logThirdBindList(context);
            activity.startActivity(new Intent(activity, ThirdPartSettingActivity.class));
            AnalyticsEvents.logHomeThirdPartyClick(activity);
        }
    }

    private void openLoan() {
        if (activity != null) {
            // Needs at least one B002 template visible to the user; otherwise a short toast is
            // shown and nothing is launched.
            if (hasAvailableTemplate("B002")) {
                activity.startActivity(new Intent(activity,
                        LoanActivity.class));
                AnalyticsEvents.logHomeAddLoanClick(activity);
            } else {
                ToastManager.peekInstance().showToast(
                        "没有可用的借款单模板", Toast.LENGTH_SHORT);
            }
        }
    }

    private void openBusinessTrip() {
        if (activity != null) {
            // Needs a visible B003 template; the trip screen also receives the extra from=main.
            if (hasAvailableTemplate("B003")) {
                Intent intent = new Intent();
                intent.putExtra("from", "main");
                intent.setClass(activity, CreateBusinessTripActivity.class);

                activity.startActivity(intent);
                AnalyticsEvents.logHomeAddLoanClick(activity);
            } else {
                ToastManager.peekInstance().showToast(
                        "没有可用的申请单模板", Toast.LENGTH_SHORT);
            }
        }
    }

    private void openInvoiceSetting() {
        if (activity != null) {
            // Invoice import opens only when at least one of these four application flags is set;
            // otherwise the string resource is shown as a toast.
            if (EKuaiBaoApplication.getInstance().isEshuike() || EKuaiBaoApplication.getInstance().isFPImport() || EKuaiBaoApplication.getInstance().isFPT() || EKuaiBaoApplication.getInstance().isYOY()) {
                Intent intent = new Intent(activity, InvoiceSettingActivity.class);
                activity.startActivity(intent);
            } else {
                ToastManager.peekInstance().showToast(getContext().getString(R.string.is_charge_function), Toast.LENGTH_SHORT);
            }
        }
    }

    private void openInvoiceQr() {
        if (activity != null) {
            // Invoice validation depends only on isQR and opens the QR screen with isImport set to
            // false.
            if (EKuaiBaoApplication.getInstance().isQR()) {
                Intent intent = new Intent(activity,
                        InvoiceQRActivity.class);
                intent.putExtra("isImport", false);
                activity.startActivity(intent);
            } else {
                ToastManager.peekInstance().showToast(getContext().getString(R.string.is_charge_function), Toast.LENGTH_SHORT);
            }
        }
    }

    private void openRequestMoney() {
        if (activity != null) {
            // A request-money bill needs a visible B005 template.
            if (hasAvailableTemplate("B005")) {
                Intent intent = new Intent(activity,
                        RequestMoneyBillActivity.class);
                activity.startActivity(intent);
            } else {
                ToastManager.peekInstance().showToast(
                        "没有可用的请款单模板", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Assumes every child of buttonContainer was inflated from main_add_dialog_button and so has a
     * button_text view.
     */
    private void hideButtonTexts() {
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View button = buttonContainer.getChildAt(i);
            TextView textView = (TextView) button
                    .findViewById(R.id.button_text);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. The buttons are rebuilt and the grid sized before the listener is
     * attached and the end value set, so the first spring update already sees the new columns,
     * rows and spacing.
     */
    public void show() {
        onMenuShown();
        showButtonTexts();
        rebuildButtons();
        spring.addListener((com.facebook.rebound.SimpleSpringListener) springListener);
        rootView.setVisibility(View.VISIBLE);
        spring.setEndValue(1.0);

    }

    private void showButtonTexts() {
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View button = buttonContainer.getChildAt(i);
            TextView textView = (TextView) button
                    .findViewById(R.id.button_text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes and recreates all buttons on each show, in the fixed order payroll, apply, exprpt,
     * loan, consume, thirdpart, invoice, validate, skipping any of the three optional ones whose
     * switch is off.
     */
    private void rebuildButtons() {
        if (activity != null) {
            buttonContainer.removeAllViews();
            EKuaiBaoApplication application = (EKuaiBaoApplication) activity.getApplication();
            // itemCount starts at 3 for the exprpt, consume and thirdpart buttons, which are
            // always added. It then gains one for each optional button and one each for invoice
            // and validate, so it ends between 5 and 8.
            itemCount = 3;
            if (application.isReqMoneyOpen()) {
                itemCount++;
                addMenuButton("payroll");
            }
            if (application.isApplyBillOpen()) {
                itemCount++;
                addMenuButton("apply");
            }
            addMenuButton("exprpt");
            if (application.isLoanBillOpen()) {
                itemCount++;
                addMenuButton("loan");
            }
            addMenuButton("consume");
            addMenuButton("thirdpart");
            itemCount++;
            addMenuButton("invoice");
            // Taken after invoice is added and before validate, so buttonCount - 1 is the invoice
            // button's index.
            buttonCount = buttonContainer.getChildCount();
            itemCount++;
            addMenuButton("validate");
            // Two columns are used only when itemCount is 4; otherwise there are three columns
            // with rows rounded up. For example, 8 buttons give 8 / 3 = 2 with remainder 2, so
            // rows = 3, and 5 buttons give rows = 2.
            if (itemCount == 4) {
                columns = 2;
                rows = 2;
                itemSpacing = StringUtils2.getScreenWidth(activity) / 3;
            } else {
                columns = 3;
                if (itemCount % columns > 0) {
                    rows = itemCount / columns + 1;
                } else {
                    rows = itemCount / columns;
                }
                itemSpacing = StringUtils2.getScreenWidth(activity) / 4;
            }
        }
    }

    // 是否存在当前用户可见的模板
    private boolean hasAvailableTemplate(String templateCode) {
        // A template counts as available in three cases: its visible range is empty, its display
        // departments share an entry with the user's department link, or the current user's id is
        // in its visible range.
        boolean hasAvailableTemplate = false;
        List<ReqTemplate> templates = TemplateOperator.loadTemplates(
                context, templateCode);
        List<ReqTemplate> availableTemplate = new ArrayList<ReqTemplate>();
        // When the code has no templates at all, a toast is shown here and false is returned, so
        // the caller then shows its own toast as well.
        if (templates != null && templates.size() > 0) {
            for (ReqTemplate template : templates) {

                if (StringUtils2.isEmpty(template.getVisibleRange())) {
                    availableTemplate.add(template);
                } else {
                    // visibleRange is parsed as a JSON array of user ids; displayDepart and the
                    // stored department link are parsed as JSON arrays of strings.
                    List<Long> list = JSON.parseArray(
                            template.getVisibleRange(), Long.class);
                    List<String> depart = JSON.parseArray(
                            template.getDisplayDepart(), String.class);
                    List<String> departLink = JSON
                            .parseArray(
                                    AppPreferences.getInstance()
                                            .getUserDepartLink(),
                                    String.class);
                    if (depart != null) {
                        // retainAll narrows the freshly parsed department list, in place, to the
                        // entries that also appear in the user's department link.
                        depart.retainAll(departLink);
                    }
                    String userId = EKuaiBaoApplication.getInstance()
                            .getCurrentUserId();
                    boolean flag1 = depart != null && depart.size() > 0;
                    // The user-id check runs only when no department matched. It then needs the
                    // current user id to parse as a long.
                    if (flag1 || list.contains(Long.parseLong(userId))) {
                        availableTemplate.add(template);
                    }
                }
            }
            hasAvailableTemplate = availableTemplate.size() > 0;
        } else {
            ToastManager.peekInstance().showToast("模板为空", Toast.LENGTH_SHORT);
        }
        return hasAvailableTemplate;
    }

    /**
     * Called when the menu finishes hiding, either from hideMenu directly or from onSpringAtRest
     * after an animated close.
     */
    protected abstract void onMenuHidden();

    /**
     * Called at the start of show, before the buttons are rebuilt.
     */
    protected abstract void onMenuShown();

    /**
     * On each frame, maps the spring value onto every button, the close button and the container,
     * and finishes opening or closing once the spring rests.
     */
    private class SpringStateListener extends com.facebook.rebound.SimpleSpringListener {



        @Override
        public void onSpringUpdate(com.facebook.rebound.Spring spring) {

            for (int i = 0; i < buttonContainer.getChildCount(); i++) {

                // Column offset: with 3 columns, column 0 moves left by itemSpacing, column 1
                // stays centred and column 2 moves right; with 2 columns, each button moves half a
                // spacing to its side.
                int translationX = 0;

                if (columns == 2) {
                    if ((i % columns) == 0) {
                        translationX = -itemSpacing / 2;
                    } else {
                        translationX = itemSpacing / 2;
                    }
                } else if (columns == 3) {
                    if ((i % columns) == 0) {
                        translationX = -itemSpacing;
                    } else if ((i % columns) == 1) {
                        translationX = 0;
                    } else {
                        translationX = itemSpacing;
                    }
                } else {
                    translationX = itemSpacing;
                }

                // The vertical target is -(130dp × (rows - row)) + 40dp, where row = i / columns,
                // so earlier rows rise higher. With rows = 3, child 0 ends at -350dp and children
                // 6 and 7 end at -90dp.
                float mappedValue = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, 0, -(com.facebook.rebound.ui.Util
                                .dpToPx(130, resources) * (rows - (i / columns))) + com.facebook.rebound.ui.Util
                                .dpToPx(40, resources));
                float mappedValueX = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, 0, translationX);
                float alpha = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(
                        spring.getCurrentValue(), 0, 1, 0, 1);
                // The bouncy spring can dip below 0, which would give a negative alpha, so the
                // value is clamped.
                if (alpha < 0){
                    alpha = 0;
                }
                buttonContainer.getChildAt(i).setTranslationY(mappedValue);
                buttonContainer.getChildAt(i).setTranslationX(mappedValueX);
                buttonContainer.getChildAt(i).setAlpha(alpha);
            }
            // 关闭按钮旋转
            float buttonAngle = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(),
                    0, 1, 0, 45);
            // The close button turns up to 45 degrees when the menu is open, and the container
            // fades along the same 0 to 1 curve as the buttons.
            closeButton.setRotation(buttonAngle);
            float textAlpha = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(),
                    0, 1, 0, 1);
            if (textAlpha < 0){
                textAlpha = 0;
            }
            buttonContainer.setAlpha(textAlpha);
        }

        @Override
        public void onSpringAtRest(com.facebook.rebound.Spring spring) {
            super.onSpringAtRest(spring);
            // A value of exactly 0 means an animated close has finished; exactly 1 means opening
            // has finished and taps are now accepted.
            if (spring.getCurrentValue() == 0) {
                rootView.setVisibility(View.GONE);
                MainAddDialog.this.spring.removeListener(springListener);
                onMenuHidden();
            } else if (spring.getCurrentValue() == 1) {
                isOpen = true;
                // Only under these three flags is the guide bubble placed beside the invoice
                // button, based on that button's window position: left = x - guide width / 3 + 10,
                // top = y + guide height / 2 + button height / 2.
                if (EKuaiBaoApplication.getInstance().isEshuike() || EKuaiBaoApplication.getInstance().isFPImport() || EKuaiBaoApplication.getInstance().isFPT()) {
                    int[] location = new int[2];
                    buttonContainer.getChildAt(buttonCount - 1).getLocationInWindow(location);

                    int orientation = location[0] - guildView.getWidth() / 3 + 10;
                    int top = location[1] + guildView.getHeight() / 2 + buttonContainer.getChildAt(buttonCount - 1).getHeight() / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(orientation, top, 0, 0);
                    guildView.setLayoutParams(params);
                    // guild_two defaults to true. It is cleared once the user taps the guide or
                    // opens invoice import, and after that the bubble stays hidden.
                    if (AppPreferences.getInstance().getBoolean("guild_two", true)) {
                        guildView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
