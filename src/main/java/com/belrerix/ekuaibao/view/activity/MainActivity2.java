/*
 * Runs the app's main screen: a bottom bar of four tabs that swaps cached fragments into one
 * container, a create button that opens an add menu, and guide overlays placed beside title bar
 * buttons. onCreate binds the views, shows the first tab and routes the launch intent, and
 * onNewIntent sends later intents through the same handlePushIntent dispatcher. Tab clicks and
 * broadcasts both go through switchFragment, which keeps currentFragment and the cached instances
 * in step, and through updateTabSelection, which recolours the bar. Adding a favourite spans two
 * methods: onFavUserAdded asks the user, stores favUserId and sends the request, and onUpdateUi
 * applies the reply to that stored user. Back needs two presses within two seconds, and the second
 * sets a flag that onDestroy reads to finish every stacked activity.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUsersFavResponseModel;
import com.belrerix.ekuaibao.presenter.ActivityStack;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SimplePresenter;
import com.belrerix.ekuaibao.push.PushData;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.MainAddDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.fragment.MallHomePageFragment;
import com.belrerix.ekuaibao.view.fragment.ReimbursementFragment;
import com.belrerix.ekuaibao.view.fragment.ReportFragment;
import com.belrerix.ekuaibao.view.fragment.UserInfoFragment;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.belrerix.ekuaibao.view.widget.PermissionView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class MainActivity2 extends BaseFragmentActivity<SimplePresenter> implements View.OnClickListener, DefaultHardwareBackBtnHandler, ReimbursementFragment.OnFavUserAddListener {
    /**
     * Broadcast action that opens MallActivity, but only if the mall tab is showing when it
     * arrives.
     */
    public static final String ACTIONMALLHOMEPAGE = "com.belrerix.ekuaibao.view.activity.MainActivity2.ACTIONMALLHOMEPAGE";
    /**
     * Broadcast action that moves the screen to the mall tab and highlights it.
     */
    public static final String ACTION_UPDATE_UI = "com.belrerix.ekuaibao.view.activity.MainActivity2.ACTION_UPDATE_UI";


    /**
     * Fragment now shown in layout_content. It is null until the first switchFragment, and
     * switchFragment compares its class to skip a switch to the tab already shown.
     */
    public BaseFragment<?> currentFragment;
    public TextView reportButton;
    public TextView mallButton;
    public View createButton;
    /**
     * Fragment picked by the latest switchFragment call. Once a switch completes it is the same
     * object as currentFragment.
     */
    public BaseFragment<?> targetFragment;
    public TextView userInfoButton;
    /**
     * Built on the first create-button tap and reused after that, so the menu keeps its state
     * between openings.
     */
    private MainAddDialog addDialog;
    /**
     * One cached instance per tab. Each is made the first time its tab opens and then hidden or
     * shown, so returning to a tab brings back the same fragment with its state.
     */
    private BaseFragment reimbursementFragment;
    private BaseFragment reportFragment;
    private BaseFragment mallFragment;
    private BaseFragment userInfoFragment;
    private TextView homeButton;
    /**
     * Set only by the second of two quick back presses. onDestroy reads it to decide whether to
     * close every activity.
     */
    private boolean exitRequested;
    /**
     * elapsedRealtime of the last back press that showed the exit toast. It starts at -1, so a
     * first press almost always falls outside the two-second window.
     */
    private long lastBackPressTime = -1;

    /**
     * Preference keys built in createManager, one set per signed-in mobile number. They are public
     * and static, so every instance and other classes share the latest values.
     */
    public static String guildAddNewKey;
    public static String guildDrawerKey;
    public static String guildDtKey;
    public static String guildFilterKey;
    public static String guildAddConsumeKey;

    /**
     * Pixel width of the default display, read in onCreate. The guide positions in
     * onWindowFocusChanged count from the right edge using it.
     */
    private int screenWidth;
    private AppPreferences preferences;
    /**
     * Permission overlay. Once built it is never set back to null, so the overlay is created at
     * most once per activity instance.
     */
    private View permissionView = null;

    @Override
    protected final int getBaseParentLayout() {
        return R.layout.drawer_main_layout;
    }

    @Override
    public SimplePresenter createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        // Adding the mobile number makes each account's guide flags separate. For a mobile "M" the
        // drawer key becomes "main_guild_drawerM".
        guildDrawerKey = "main_guild_drawer" + getEKuaiBaoApplication().getMobile();
        guildDtKey = "main_guild_dt" + getEKuaiBaoApplication().getMobile();
        guildFilterKey = "main_guild_filter" + getEKuaiBaoApplication().getMobile();
        guildAddNewKey = "guild_add_new" + getEKuaiBaoApplication().getMobile();
        guildAddConsumeKey = "guild_add_consume" + getEKuaiBaoApplication().getMobile();
        return new SimplePresenter(this, eKuaiBaoRequest);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        // Registers both actions so onOtherBroadcast receives them.
        filter.addAction(ACTIONMALLHOMEPAGE);
        filter.addAction(ACTION_UPDATE_UI);

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // The answer to a favourite added from the report's approver picker, as the approval
        // screen handles it.
        Object data = BaseManager.getData(intent);
        // Acts only on a successful status that carries the favourite reply model. Any other data
        // reaching this callback is ignored.
        if (BaseManager.getStatus2(intent) && data instanceof OrgUsersFavResponseModel) {
            BaseResponseModel model = (OrgUsersFavResponseModel) data;
            // Code "100" shows a toast and flags the user stored in favUserId by onFavUserAdded.
            // Any other code opens a dialog built from the server's tips, title and message.
            if (model.getCode().equals("100")) {
                ToastManager.peekInstance().showToast("收藏成功", Toast.LENGTH_SHORT);
                OrgUserOperator.updateOrgUserFlag(getApplicationContext(), favUserId, true);
            } else {
                // Uses the fixed fallback title when the server sends no title.
                String title = StringUtils2.isEmpty(model.getTitle()) ? "收藏失败" : model.getTitle();
                DialogHelper.showDialogByType(this, model.getTips(), title, model.getMessage());
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTIONMALLHOMEPAGE.equals(action)) {
            // The broadcast is dropped unless the mall tab is the current one.
            if (currentFragment instanceof MallHomePageFragment) {
                AnalyticsEvents.logMallOpenShop(this);
                //打开商城采购
                String webUrl = intent.getStringExtra("WEBURL");
                // TYPE defaults to 4 when the sender leaves it out. Both WEBURL and TYPE are
                // forwarded unchanged.
                int type = intent.getIntExtra("TYPE",4);
                Intent intent1 = new Intent();
                intent1.setClass(this,MallActivity.class);
                intent1.putExtra("WEBURL", webUrl);
                intent1.putExtra("TYPE",type);

                startActivity(intent1);
            }
        }else if (action.equals(ACTION_UPDATE_UI)){
            // switchFragment does nothing if the mall is already current, but the tab bar is still
            // recoloured to the mall.
            switchFragment(MallHomePageFragment.class);
            updateTabSelection(2);
        }
    }

    @Override
    public void findView(View v) {
        // With no signed-in user this starts EkbProActivity in a new task and finishes this
        // screen. finish() does not return from the method, so the rest of the setup below still
        // runs.
        if (getEKuaiBaoApplication().getCurrentUser() == null) {
            Intent intent1 = new Intent(this, EkbProActivity.class);
            intent1.putExtra("intent_data_push", true);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
            finish();
        }
        // Records this activity as the application's current context.
        getEKuaiBaoApplication().setCurrentContext(this);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_service);
        initViews();
        // preferences is assigned only here, and onWindowFocusChanged reads it, so findView must
        // run before the window first gains focus. onCreate makes sure of that.
        preferences = AppPreferences.getInstance(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain and loss, so the steps below repeat each time. The
        // permissionView check and the clearing of the share file keep those two steps from
        // running twice.
        super.onWindowFocusChanged(hasFocus);
        if (getApplication() != null) {
            if (((EKuaiBaoApplication) getApplication()).getCurrentUser() != null) {
                String role = ((EKuaiBaoApplication) getApplication()).getCurrentUser().getRole();

                // All three conditions must hold. The role string is parsed as an integer and bit
                // value 4 is tested, so role "6" (binary 110) passes and role "3" (binary 011)
                // fails.
                if (preferences.isPermissionChanged() && permissionView == null && (Integer.parseInt(role) & 4) == 4) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    permissionView = getLayoutInflater().inflate(R.layout.permission_change_view, null);
                    permissionView.setFocusableInTouchMode(true);
                    permissionView.setFocusable(true);
                    permissionView.setClickable(true);
                    PermissionView view1 = (PermissionView) permissionView.findViewById(R.id.per_view);
                    ImageView image1 = (ImageView) permissionView.findViewById(R.id.image1);
                    ImageView image2 = (ImageView) permissionView.findViewById(R.id.image2);
                    // An UNSPECIFIED spec lets each image report its natural size before any
                    // layout pass. setWH needs those sizes right away.
                    int widthSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    image1.measure(widthSize, heightSize);
                    image2.measure(widthSize, heightSize);
                    // Passes image1's height and image2's width and height to the drawing view.
                    view1.setWH(image1.getMeasuredHeight(), image2.getMeasuredWidth(), image2.getMeasuredHeight());
                    CircleView circleView2 = (CircleView) permissionView.findViewById(R.id.circle2);
                    CircleView circle1 = (CircleView) permissionView.findViewById(R.id.circle1);
                    circle1.setColor(0xff85bdff);
                    circleView2.setColor(0xffffca74);
                    TextView textView = (TextView) permissionView.findViewById(R.id.know);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the overlay instead of removing it. permissionView stays
                            // non-null, so the check above stays false for the rest of this
                            // activity's life. Resetting the preference stops the overlay on later
                            // launches.
                            permissionView.setVisibility(View.GONE);
                            preferences.resetPermissionChange();
                        }
                    });
                    // Adds the overlay over the whole window, on top of the existing content.
                    getWindow().addContentView(permissionView, params);
                }


                // Converts 10dp to pixels. At density 3 this is 30px.
                int padding = DensityUtils.dip2px(this, 10.0F);
                if (mTitleBar.midButton.getVisibility() == View.VISIBLE) {
                    // Gives the distance from the button's centre to the right screen edge, minus
                    // the padding. With a width of 1080, the button at x=900, a width of 80 and
                    // padding 30, the result is 1080-900-40-30 = 110. These two guides are placed
                    // only while the mid button is visible.
                    setViewsetLocation(include_mid, screenWidth - StringUtils2.getScreenX(mTitleBar.midButton) - mTitleBar.midButton.getWidth() / 2 - padding);
                    setViewsetLocation(include_addNew, screenWidth - StringUtils2.getScreenX(mTitleBar.midButton) - mTitleBar.addNewButton.getWidth() / 2 - padding);
                }
                // The right guide is placed on every focus change, using the same formula with the
                // right button.
                setViewsetLocation(include_right, screenWidth - StringUtils2.getScreenX(mTitleBar.rightButton) - mTitleBar.rightButton.getWidth() / 2 - padding);

                setBottomLocation(ll_guild_content_addView, 0);
                setMainDrawerLocation();
                // A pending shared file is opened once. It is then cleared, so the next focus
                // change does not open it again.
                String shareFile = preferences.getShareFile();
                if (StringUtils2.isNotEmpty(shareFile)) {
                    Intent intent = new Intent(this, ReadInvoiceFileActivity.class);
                    intent.setData(Uri.parse(shareFile));
                    startActivity(intent);
                    preferences.setShareFile(null);
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is true only after a double back press. In that case every activity tracked by
        // ActivityStack is closed as well.
        if (exitRequested) {
            ActivityStack.getInstance().finishAll();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // An open add menu takes the back press and closes. That press does not count toward the
        // two-press exit.
        if (addDialog != null && addDialog.isVisible()) {
            addDialog.closeMenu();
            return;
        }
        long curTime = SystemClock.elapsedRealtime();
        // Two presses at 10,000 ms and 11,500 ms are 1,500 ms apart, which is under 2,000, so the
        // app exits. If the second press is 2,500 ms later, it shows the toast again and restarts
        // the window.
        if (curTime - lastBackPressTime < 2000) {
            exitRequested = true;
            super.onBackPressed();
        } else {
            lastBackPressTime = curTime;
            ToastManager toast = ToastManager.peekInstance();
            toast.showToast(R.string.app_exit_str, Toast.LENGTH_SHORT);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    private void updateTabSelection(int index) {
        // Sets all four tabs to the grey unselected icon first, then highlights only the one at
        // index. An index outside 0 to 3 leaves every tab grey.
        Drawable topDrawable_0 = getResources().getDrawable(R.drawable.home_icon_unselect);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so each icon
        // gets its natural size here.
        topDrawable_0.setBounds(0, 0, topDrawable_0.getMinimumWidth(), topDrawable_0.getMinimumHeight());
        homeButton.setCompoundDrawables(null, topDrawable_0, null, null);
        homeButton.setTextColor(Color.parseColor("#c2c4c9"));
        Drawable topDrawable_1 = getResources().getDrawable(R.drawable.statistic_icon_unselect);
        topDrawable_1.setBounds(0, 0, topDrawable_1.getMinimumWidth(), topDrawable_1.getMinimumHeight());
        reportButton.setCompoundDrawables(null, topDrawable_1, null, null);
        reportButton.setTextColor(Color.parseColor("#c2c4c9"));

        Drawable topDrawable_2 = getResources().getDrawable(R.drawable.mall_icon_unselect);
        topDrawable_2.setBounds(0, 0, topDrawable_2.getMinimumWidth(), topDrawable_2.getMinimumHeight());
        mallButton.setCompoundDrawables(null, topDrawable_2, null, null);
        mallButton.setTextColor(Color.parseColor("#c2c4c9"));

        Drawable topDrawable_3 = getResources().getDrawable(R.drawable.self_icon_unselect);
        topDrawable_3.setBounds(0, 0, topDrawable_3.getMinimumWidth(), topDrawable_3.getMinimumHeight());
        userInfoButton.setCompoundDrawables(null, topDrawable_3, null, null);
        userInfoButton.setTextColor(Color.parseColor("#c2c4c9"));
        // Index mapping: 0 home, 1 report, 2 mall, 3 user info. onClick and onOtherBroadcast use
        // the same numbers.
        switch (index) {
            case 0:
                Drawable topDrawable_00 = getResources().getDrawable(R.drawable.home_icon_select);
                topDrawable_00.setBounds(0, 0, topDrawable_00.getMinimumWidth(), topDrawable_00.getMinimumHeight());
                homeButton.setCompoundDrawables(null, topDrawable_00, null, null);
                homeButton.setTextColor(Color.parseColor("#32B5C5"));

                break;
            case 1:

                Drawable topDrawable_11 = getResources().getDrawable(R.drawable.statistic_icon_select);
                topDrawable_11.setBounds(0, 0, topDrawable_11.getMinimumWidth(), topDrawable_11.getMinimumHeight());
                reportButton.setCompoundDrawables(null, topDrawable_11, null, null);
                reportButton.setTextColor(Color.parseColor("#32B5C5"));

                break;
            case 2:

                Drawable topDrawable_22 = getResources().getDrawable(R.drawable.mall_icon_select);
                topDrawable_22.setBounds(0, 0, topDrawable_22.getMinimumWidth(), topDrawable_22.getMinimumHeight());
                mallButton.setCompoundDrawables(null, topDrawable_22, null, null);
                mallButton.setTextColor(Color.parseColor("#32B5C5"));

                break;

            case 3:
                Drawable topDrawable_33 = getResources().getDrawable(R.drawable.self_icon_select);
                topDrawable_33.setBounds(0, 0, topDrawable_33.getMinimumWidth(), topDrawable_33.getMinimumHeight());
                userInfoButton.setCompoundDrawables(null, topDrawable_33, null, null);
                userInfoButton.setTextColor(Color.parseColor("#32B5C5"));

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the five views set in setTabClickListeners and the title bar's left
        // image. The guide container is visible only on the home tab, and a create tap hides it
        // before the menu opens.
        switch (v.getId()) {
            case R.id.create_button:
                getGuildContainer().setVisibility(View.GONE);
                showAddDialog(v);
                break;
            case R.id.imageview_left:
                // The left title image was given this listener in findView.
                startActivity(new Intent(MainActivity2.this, SuggestActivity.class));
                break;
            case R.id.home_button:
                openFragment(ReimbursementFragment.class);
                updateTabSelection(0);
                getGuildContainer().setVisibility(View.VISIBLE);
                break;
            case R.id.report_button:
                updateTabSelection(1);
                getGuildContainer().setVisibility(View.GONE);
                openFragment(ReportFragment.class);
                break;
            case R.id.mall_button:
                updateTabSelection(2);
                getGuildContainer().setVisibility(View.GONE);
                openFragment(MallHomePageFragment.class);
                break;
            case R.id.user_info_button:
                updateTabSelection(3);
                getGuildContainer().setVisibility(View.GONE);
                openFragment(UserInfoFragment.class);
                break;
        }
    }

    protected void showAddDialog(View v) {
        if (addDialog == null) {
            // Both menu hooks are left empty. The menu is built once and kept in addDialog.
            addDialog = new MainAddDialog(this) {
                @Override
                protected void onMenuHidden() {
                }

                @Override
                protected void onMenuShown() {

                }
            };
        } else if (addDialog.isVisible()) {
            // A menu that is already showing is not shown again.
            return;
        }
        addDialog.show();
    }

    private void initViews() {
        homeButton = (TextView) findViewById(R.id.home_button);
        reportButton = (TextView) findViewById(R.id.report_button);
        mallButton = (TextView) findViewById(R.id.mall_button);
        // The mall tab is always visible. isSupported decides whether it is enabled with its
        // working label or disabled with the other label.
        mallButton.setVisibility(View.VISIBLE);
        createButton = findViewById(R.id.create_button);

        userInfoButton = (TextView) findViewById(R.id.user_info_button);
        if (getEKuaiBaoApplication().isSupported()) {
            mallButton.setText("采购");
            mallButton.setEnabled(true);
        } else {
            mallButton.setEnabled(false);
            mallButton.setText("即将上线");
        }
        // Every tab and the create button report to this activity's onClick, which branches on the
        // view id.
        setTabClickListeners(this);
    }

    private void openFragment(Class fragment) {
        // A null class is ignored, so switchFragment always gets a class to compare.
        if (fragment != null) {
            switchFragment(fragment);
        }
    }

    private void setTabClickListeners(View.OnClickListener clickListener) {
        homeButton.setOnClickListener(clickListener);
        reportButton.setOnClickListener(clickListener);
        mallButton.setOnClickListener(clickListener);
        userInfoButton.setOnClickListener(clickListener);
        createButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must come first, because switchFragment and updateTabSelection below use the
        // title bar and tab views it binds.
        findView(null);
        switchFragment(ReimbursementFragment.class);
        updateTabSelection(0);
        // Stores 0 under "currentTime" each time this screen is created.
        AppPreferences.getInstance().putLong2("currentTime", 0L);
        // Stored once for the guide positioning done on focus changes.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The guides are added to the same container in this order. In a RelativeLayout, later
        // children draw above earlier ones.
        addMidGuildView();
        addRightGuildView();
        addAddNewGuildView();
        addLeftGuildView();
        // A missing key counts as true, so the blinking drawer guide shows until false is stored
        // under guildDrawerKey.
        if (AppPreferences.getInstance(this).getBoolean(guildDrawerKey, true)) {

            guildLeftVisible();
            BlinkAnimationUtil.startBlink(ll_guild_content_left);
        } else {
            guildLeftGone();
        }
        GrowingIOUtils.setUserId(this);
        // The launch intent goes through the same routing as later notification intents.
        handlePushIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called here, so getIntent() still returns the launch intent and not
        // this one.
        handlePushIntent(intent);

    }

    private void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only intents tagged with this "from" value and carrying a PushData are routed. All other
        // intents are ignored.
        if ("EkuaiBaoNotificationManager".equals(intent.getStringExtra("from"))) {
            PushData pushData = (PushData) intent.getSerializableExtra("pushData");
            if (pushData != null) {
                // Within each action, billType picks the screen family. A billCount of 0 or 1
                // opens a single bill by id, and a larger count opens a screen without a bill id.
                if ("1001".equals(pushData.getAction())) {
                    String billId = pushData.getId();
                    String billStatus = pushData.getStatus();
                    int billUser = pushData.getUserid();
                    String billType = pushData.getBilltype();
                    int billCount = pushData.getBillcount();
                    if ("B003".equals(billType)) {
                        if (billCount == 0 || billCount == 1) {
                            // Status "400" or "210" opens the editor. Any other status, null
                            // included, opens the read-only detail screen.
                            if ("400".equals(billStatus) || "210".equals(billStatus)) {
                                Intent intent2 = new Intent();
                                intent2.setClass(this, EditBusinessTripActivity.class);
                                intent2.putExtra("billId", billId);
                                intent2.putExtra("billUser", billUser);
                                intent2.putExtra("from", "EkuaiBaoNotificationManager");
                                startActivity(intent2);
                            } else {

                                Intent intent2 = new Intent();
                                intent2.setClass(this, BusinessTripDetailActivity.class);
                                intent2.putExtra("billId", billId);
                                intent2.putExtra("from", "EkuaiBaoNotificationManager");
                                intent2.putExtra("billUser", billUser);
                                intent2.putExtra("billStatus", billStatus);
                                startActivity(intent2);


                            }
                        }
                        else {
                            // This is a substring test, not a match against a list. A null status
                            // counts as not listed, and a status that is part of the text, such as
                            // "30" or "0,3", also counts as listed and opens nothing.
                            if (billStatus == null || !"340,300,310".contains(billStatus)) {
                                Intent intent2 = new Intent();
                                intent2.setClass(this, ReimbursementApprovalAndPayActivity.class);
                                intent2.putExtra("billStatus", billStatus);
                                // Keys are case-sensitive. This target gets "billtype" in lower
                                // case, while ExpenseAccountDetailActivity gets "billType", so
                                // keep each spelling as it is.
                                intent2.putExtra("billtype", billType);
                                intent2.putExtra("from", "EkuaiBaoNotificationManager");
                                startActivity(intent2);
                            }
                        }
                    }
                    else if ("B001".equals(billType) || "B005".equals(billType)) {
                        if (billCount == 0 || billCount == 1) {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, ExpenseAccountDetailActivity.class);
                            intent2.putExtra("billId", billId);
                            intent2.putExtra("from", "EkuaiBaoNotificationManager");
                            intent2.putExtra("billUser", billUser);
                            intent2.putExtra("billStatus", billStatus);
                            intent2.putExtra("billType", billType);


                            startActivity(intent2);

                        } else {
                            // Status "300" starts nothing. Every other status, null included,
                            // opens the screen.
                            if (!"300".equals(billStatus)) {
                                Intent intent2 = new Intent();
                                intent2.putExtra("billStatus", billStatus);
                                intent2.putExtra("billtype", billType);
                                intent2.setClass(this, ReimbursementApprovalAndPayActivity.class);
                                intent2.putExtra("from", "EkuaiBaoNotificationManager");
                                startActivity(intent2);
                            }
                        }
                    } else if ("B002".equals(billType)) {
                        if (billCount == 0 || billCount == 1) {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, LoanDetailActivity.class);
                            intent2.putExtra("billId", billId);
                            intent2.putExtra("from", "EkuaiBaoNotificationManager");
                            intent2.putExtra("billUser", billUser);
                            intent2.putExtra("billStatus", billStatus);
                            startActivity(intent2);


                        } else {
                            if (!"300".equals(billStatus)) {
                                Intent intent2 = new Intent();
                                intent2.putExtra("billStatus", billStatus);
                                intent2.putExtra("billtype", billType);
                                intent2.setClass(this, ReimbursementApprovalAndPayActivity.class);
                                intent2.putExtra("from", "EkuaiBaoNotificationManager");
                                startActivity(intent2);
                            }
                        }
                    } else if ("B009".equals(billType)) {
                        if (billCount == 0 || billCount == 1) {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, AuthorizeDetailActivity.class);
                            intent2.putExtra("billId", billId);
                            intent2.putExtra("from", "EkuaiBaoNotificationManager");
                            intent2.putExtra("billUser", billUser);
                            startActivity(intent2);


                        } else {
                            // Unlike B001, B002 and B005, a B009 count above 1 opens the screen
                            // whatever the status.
                            Intent intent2 = new Intent();
                            intent2.putExtra("billStatus", billStatus);
                            intent2.putExtra("billtype", billType);
                            intent2.setClass(this, ReimbursementApprovalAndPayActivity.class);
                            intent2.putExtra("from", "EkuaiBaoNotificationManager");
                            startActivity(intent2);

                        }
                    }
                } else if ("5003".equals(pushData.getAction())) {

                } else if ("5005".equals(pushData.getAction())) {

                } else if ("5006".equals(pushData.getAction())) {
                    // Opens the trip list with no extras.
                    Intent intent2 = new Intent();
                    intent2.setClass(this, BuinessTripListActivity.class);
                    startActivity(intent2);
                } else if ("100101".equals(pushData.getAction())) {
                    // Reads the same fields as action "1001". Single bills open their detail
                    // screens with type "view", and larger counts open list screens.
                    String billId = pushData.getId();
                    String billStatus = pushData.getStatus();
                    int billUser = pushData.getUserid();
                    String billType = pushData.getBilltype();
                    int billCount = pushData.getBillcount();

                    if ("B003".equals(billType)) {
                        if (billCount == 0 || billCount == 1) {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, BusinessTripDetailActivity.class);
                            intent2.putExtra("billId", billId);
                            intent2.putExtra("type", "view");
                            intent2.putExtra("from", "EkuaiBaoNotificationManager");
                            intent2.putExtra("billUser", billUser);
                            intent2.putExtra("billStatus", billStatus);

                            startActivity(intent2);


                        }
                        else {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, ApplyBillListActivity.class);
                            startActivity(intent2);

                        }
                    }
                    else if ("B001".equals(billType) || "B005".equals(billType)) {
                        if (billCount == 0 || billCount == 1) {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, ExpenseAccountDetailActivity.class);
                            intent2.putExtra("billId", billId);
                            intent2.putExtra("from", "EkuaiBaoNotificationManager");
                            intent2.putExtra("billUser", billUser);
                            intent2.putExtra("type", "view");
                            intent2.putExtra("billStatus", billStatus);
                            intent2.putExtra("billType", billType);

                            startActivity(intent2);


                        } else {
                            // With a count above 1, only B005 opens RequestMoneyBillActivity. B001
                            // starts nothing in that case.
                            if ("B005".equals(billType)) {


                                Intent intent2 = new Intent();
                                intent2.setClass(this, RequestMoneyBillActivity.class);
                                startActivity(intent2);

                            }
                        }
                    } else if ("B002".equals(billType)) {
                        if (billCount == 0 || billCount == 1) {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, LoanDetailActivity.class);
                            intent2.putExtra("billId", billId);
                            intent2.putExtra("from", "EkuaiBaoNotificationManager");
                            intent2.putExtra("type", "view");
                            intent2.putExtra("billUser", billUser);
                            intent2.putExtra("billStatus", billStatus);
                            startActivity(intent2);

                        } else {
                            Intent intent2 = new Intent();
                            intent2.setClass(this, LoanListActivity.class);
                            startActivity(intent2);

                        }
                    }
                }
            }
        }
    }

    public void addLeftGuildView() {
        // The drawer guide spans the full width, aligned to the left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        getGuildContainer().addView(guildLefView(), params);

    }

    public void addRightGuildView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // setMargins takes pixels, so this is 10px, not 10dp. The right, mid and add-new guides
        // all start at the right edge, and onWindowFocusChanged then moves them under their
        // buttons.
        params.setMargins(0, 0, 10, 0);
        getGuildContainer().addView(guildRightView(), params);
    }

    public void addMidGuildView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, 10, 0);
        getGuildContainer().addView(guildMidView(), params);

    }

    public void addAddNewGuildView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, 10, 0);
        getGuildContainer().addView(guildAddNewCorpraView(), params);

    }

    public void switchFragment(Class fragment) {
        try {
            // A switch to the class already shown does nothing, which avoids an empty transaction.
            // Any exception inside is caught and logged, and currentFragment keeps its old value.
            if (currentFragment == null || !fragment.equals(currentFragment.getClass())) {
                // The mall tab hides the whole title bar. Every other tab shows it.
                if (fragment.equals(MallHomePageFragment.class)) {
                    mTitleBar.setVisibility(View.GONE);

                } else {
                    mTitleBar.setVisibility(View.VISIBLE);

                }

                if (fragment.equals(ReimbursementFragment.class)) {
                    //如果数目大于0显示提示
                    int badgeCount = StringUtils2.getUnreadCount();
                    if (badgeCount > 0) {
                        mTitleBar.setUnreadCount(badgeCount);
                    } else {
                        mTitleBar.getUnreadTextView().setVisibility(View.GONE);
                    }
                    // The app badge adds the unread count to the homepage number. With 3 unread
                    // and a homepage number of 2, the badge is 5.
                    AppPreferences.getInstance().setBadgeNumber(badgeCount + AppPreferences.getInstance().getHomepageNumber());
                    StringUtils2.updateBadge(getBaseContext(), AppPreferences.getInstance().getBadgeNumber());
                } else {
                    mTitleBar.getUnreadTextView().setVisibility(View.GONE);
                }
                if (fragment.equals(ReimbursementFragment.class)) {
                    // The add-new button is visible on home and report and hidden on user info.
                    // The mall branch leaves it unchanged because the title bar is hidden there.
                    mTitleBar.addNewButton.setVisibility(View.VISIBLE);
                    if (reimbursementFragment == null) {
                        // The favourite listener is attached once, when the home fragment is
                        // created.
                        reimbursementFragment = new ReimbursementFragment();
                        ((ReimbursementFragment) reimbursementFragment).setFavUserListener(this);
                    }
                    targetFragment = reimbursementFragment;
                } else if (fragment.equals(ReportFragment.class)) {
                    mTitleBar.addNewButton.setVisibility(View.VISIBLE);
                    if (reportFragment == null) {
                        reportFragment = new ReportFragment();
                    }
                    targetFragment = reportFragment;
                } else if (fragment.equals(MallHomePageFragment.class)) {
                    if (mallFragment == null) {
                        mallFragment = new MallHomePageFragment();
                    }
                    targetFragment = mallFragment;
                } else if (fragment.equals(UserInfoFragment.class)) {
                    mTitleBar.addNewButton.setVisibility(View.GONE);
                    if (userInfoFragment == null) {
                        userInfoFragment = new UserInfoFragment();
                    }
                    targetFragment = userInfoFragment;
                }
                // The target fragment sets up the title bar before the transaction shows it.
                targetFragment.initTitleBar(mTitleBar);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // A fragment is added to layout_content the first time it opens and only shown
                // after that. The previous fragment is hidden rather than removed, so it keeps its
                // state.
                if (!targetFragment.isAdded()) {
                    if (currentFragment != null) {
                        transaction.hide(currentFragment).add(R.id.layout_content, targetFragment).commit();
                    } else {
                        transaction.add(R.id.layout_content, targetFragment).commit();
                    }
                } else {
                    transaction.hide(currentFragment).show(targetFragment).commit();
                }
                // Updated right after commit. The transaction itself is applied later by the
                // fragment manager.
                currentFragment = targetFragment;
            }
        } catch (Exception e) {
            Logger.error("MainActivity", "Exception", e);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React's back handler comes here and skips the two-press exit check.
        super.onBackPressed();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Subscriber(tag = "SHOW_THIRD_IMPORT_FINISH_DIALOG")
    public void showdialog() {
        // Both counts were stored in preferences by the import.
        int jumpCount = AppPreferences.getInstance().getJumpCount();
        int saveCount = AppPreferences.getInstance().getSaveCount();
        String info = getResources().getString(R.string.import_suc_info, saveCount);
        // With saveCount 5 and jumpCount 0, the message is import_suc_info filled with 5. With
        // jumpCount 2 it becomes import_result filled with 5 and 2.
        if (jumpCount > 0) {
            info = getResources().getString(R.string.import_result, saveCount, jumpCount);
        }
        if (saveCount > 0) {
            // Posted as sticky so the home list gets the refresh even if its subscriber registers
            // later. It is only posted when something was saved.
            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new Object[]{new NULL()});
        }
        DialogHelper.showConfirmDialog(this, getResources().getString(R.string.import_finished), info, "确定", new CommonDialogManager.OnConfirmListener() {

            @Override
            public void onClick3(MessageDialog dialog) {
                dialog.dismiss();
                // The counts are cleared only when the user confirms the dialog.
                AppPreferences.getInstance().setJumpCount(0);
                AppPreferences.getInstance().setSaveCount(0);
            }
        });
        // Cancels the jumped records away from the main thread, then clears the stored ids so the
        // same records are not cancelled twice.
        new BackgroundExecutor().post(new Runnable() {

            @Override
            public void run() {
                String uuids = AppPreferences.getInstance().getJumpIds();
                if (!StringUtils2.isEmpty(uuids)) {
                    mManager.cancelRecord(uuids);
                    AppPreferences.getInstance().setJumpIds("");
                }
            }
        });
        // Removes the sticky event so a later registration does not show this dialog again.
        EventBus.getDefault().removeStickyEvent("SHOW_THIRD_IMPORT_FINISH_DIALOG", NULL.class);
    }

    /** The user whose favourite request is on its way. */
    private String favUserId;

    /**
     * After a submit from home, asks whether the chosen approver becomes a favourite, as the
     * approval screen does.
     */
    @Override
    public void onFavUserAdded(String userId) {
        // A user id of "0" asks nothing.
        if (!userId.equals("0")) {
            final Orguser user = OrgUserOperator.findOrgUserByCode(this, userId);
            DialogHelper.showConfirm(this,
                    getString(R.string.dialog_add_fav_title, user.getFullname()),
                    getString(R.string.dialog_add_fav_message, user.getFullname()),
                    "取消", getString(R.string.addfav),
                    new CommonDialogManager.OnConfirmListener() {
                        @Override
                        public void onClick3(MessageDialog b) {
                            b.dismiss();
                            // Stored before the request goes out so onUpdateUi can flag this user
                            // when the reply arrives. A second confirm before that reply
                            // overwrites the stored id.
                            favUserId = user.getUserid();
                            // The request is sent through the favouriteUser API with mManager
                            // passed in, and the reply is handled in onUpdateUi.
                            getEKuaiBaoApplication().getApiService().favoriteUser(mManager, user.getUserid(), false);
                        }
                    });
        }
    }

}
