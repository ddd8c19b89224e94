/*
 * Base activity that builds a shared shell layout (title bar, content frame, guide container),
 * inflates the subclass's own layout into it, and wires the subclass's manager to a broadcast
 * receiver. onCreate calls the subclass hooks in a fixed order: createManager, then configFilter,
 * then getLayoutId and findView, so views are looked up after mManager exists. Broadcasts matching
 * the manager's update action go to onUpdateUi, and any other action added in configFilter goes to
 * onOtherBroadcast; each one first dismisses the loading window keyed by this activity's token.
 * Lifecycle callbacks pair EventBus and analytics registration with resume and pause and keep a
 * per-class tag in the application. The guide helpers build hint overlays that subclasses attach,
 * place and show themselves.
 */
package com.belrerix.ekuaibao.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.ActivityStack;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.MainActivity2;
import com.belrerix.ekuaibao.view.activity.ReimbursementApprovalAndPayActivity;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.log.ForegroundMonitor;
import com.draralia.log.ForegroundUtil;
import com.draralia.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

import org.simple.eventbus.EventBus;

public abstract class BaseFragmentActivity<T extends BaseManager<EKuaiBaoRequest>> extends FragmentActivity implements LayoutView, BroadcastView<T, EKuaiBaoRequest> {

    private static final String TAG = "BaseFragmentActivity";
    /**
     * Replaced in onCreate with a fresh random UUID, so each activity instance passes its own
     * token to dismissLoading.
     */
    protected String mLoadingWinToken = "";
    protected TitleBar mTitleBar;
    private FrameLayout mLayoutContent;
    protected T mManager;
    /**
     * Set from the manager in onCreate; broadcasts whose action equals it are routed to
     * onUpdateUi.
     */
    private String mUpdateUiAction = "";
    /**
     * Created only when createManager returns a non-null manager; onDestroy hands it back to the
     * manager to unregister.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Each guide overlay and its content row is assigned by the matching guild*View builder and
     * stays null until that builder runs, which is why the Visible and Gone helpers check for
     * null.
     */
    public View include_right;
    public LinearLayout ll_guild_content_right;

    public View include_left;
    public LinearLayout ll_guild_content_left;

    public LinearLayout ll_guild_content_mid;
    public View include_mid;

    public LinearLayout ll_guild_content_addView;
    public View include_addNew;

    public LinearLayout ll_guild_content_batch;
    public View include_batch;
    /**
     * Looked up from the base layout; subclasses reach it through getGuildContainer to host guide
     * overlays.
     */
    private RelativeLayout guildContainer;

    public static void setBottomLocation(View includeView, int rightMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 50, 0);
        includeView.setLayoutParams(params);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingWinToken = UUID.randomUUID().toString();
        // The activity is registered in both the activity stack and the application's list before
        // any view is built.
        ActivityStack.getInstance().addActivity(this);
        EKuaiBaoApplication.getInstance().pushActivity(this);
        // The base layout must contain layout_title_bar, layout_content and ll_guild_container; a
        // subclass overriding getBaseParentLayout has to keep those ids, since the title bar and
        // content frame are dereferenced below without null checks.
        setContentView(getBaseParentLayout());
        mTitleBar = (TitleBar) findViewById(R.id.layout_title_bar);
        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);
        guildContainer = (RelativeLayout) findViewById(R.id.ll_guild_container);
        // Hiding only sets GONE; mTitleBar stays non-null for later calls and for release in
        // onDestroy.
        if (hideTitleBar()) {
            mTitleBar.setVisibility(View.GONE);
        }

        /** 创建管理模块 */
        mManager = createManager(getEKuaiBaoApplication().getApiService());
        // With no manager no receiver is created, so onUpdateUi and onOtherBroadcast are never
        // called for this activity.
        if (mManager != null) {
            mUpdateUiAction = mManager.getUpdateAction();
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every broadcast reaching this receiver, matched or not, first dismisses the
                    // loading window tied to this activity's token.
                    if (getEKuaiBaoApplication() != null) {
                        getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
                        // An action added in configFilter does not equal the update action and
                        // falls to the else branch.
                        if (mUpdateUiAction.equals(intent.getAction())) {
                            BaseFragmentActivity.this.onUpdateUi(context, intent);
                        } else {
                            onOtherBroadcast(context, intent);
                        }
                    }
                }
            };
            // The filter starts with the update action; configFilter lets the subclass add further
            // actions before the manager registers the receiver, so actions added after
            // registration are not received.
            IntentFilter filter = new IntentFilter(mUpdateUiAction);
            configFilter(filter);
            mManager.registerReceiver(mReceiver, filter);
        }
        // A layout id of 0 means the subclass supplies no content, and findView is then never
        // called.
        int id = getLayoutId();
        if (id != 0) {
            // Inflating with a null parent means the root's layout_ attributes in the XML are not
            // applied; the view takes the FrameLayout's default params when added.
            View layoutView = LayoutInflater.from(this).inflate(id, null);
            mLayoutContent.addView(layoutView);
            findView(layoutView);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy ===== " + getClass().getSimpleName());
        // Removes the per-class tag added in onResume; the same tag is also removed in onPause and
        // onStop.
        EKuaiBaoApplication.removeTag(getClass().getSimpleName());
        // The receiver is unregistered before mManager is nulled; nulling first would leave no
        // manager to unregister through.
        if (mManager != null) {
            mManager.unregisterReceivers(mReceiver);
            mManager = null;
        }
        if (mTitleBar != null) {
            mTitleBar.release();
            mTitleBar = null;
        }
        mLayoutContent = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // EventBus registration lives only between onResume and onPause, so subclass subscriber
        // methods get events only while resumed; registerSticky in onResume also delivers sticky
        // events posted while paused.
        EventBus.getDefault().unregister(this);
        Logger.debug(TAG, "onPause ===== " + getClass().getSimpleName());
        EKuaiBaoApplication.removeTag(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
        Logger.debug(TAG, "onResume ===== " + getClass().getSimpleName());
        // The tag is the concrete subclass's simple name, so two live instances of the same
        // activity share one tag.
        EKuaiBaoApplication.addTag(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop ===== " + getClass().getSimpleName());
        EKuaiBaoApplication.removeTag(getClass().getSimpleName());
        // After stopping, debug mode follows whether ForegroundUtil still reports the app as in
        // the foreground.
        EKuaiBaoApplication.setDebuggable(ForegroundUtil.isAppOnForeground(getApplicationContext()));
        ForegroundMonitor.refresh(getApplicationContext());
    }

    /**
     * Subclasses may swap the shell layout, but it must keep the ids that onCreate looks up.
     */
    protected int getBaseParentLayout() {
        return R.layout.activity_base;
    }

    protected boolean hideTitleBar() {
        return false;
    }

    protected EKuaiBaoApplication getEKuaiBaoApplication() {
        return (EKuaiBaoApplication) getApplication();
    }

    protected final AppPreferences getSp() {
        return AppPreferences.getInstance();
    }
    /**
     * 左侧引导页
     */
    public View guildLefView() {

        // Each call inflates a fresh guide view and overwrites include_left, so guildLeftVisible
        // and guildLeftGone act only on the latest one; the returned view starts GONE and the
        // caller must attach it.
        include_left = View.inflate(this, R.layout.guide, null);
        include_left.setVisibility(View.GONE);
        LinearLayout ll_bottom = (LinearLayout) include_left.findViewById(R.id.ll_guild_bottom);
        ll_bottom.setVisibility(View.GONE);
        ll_guild_content_left = (LinearLayout) include_left.findViewById(R.id.ll_guild_content);
        TextView tv = (TextView) include_left.findViewById(R.id.guild_content);
        tv.setText("点击这里获取帮助");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Tapping the hint stores false under the drawer-guide key, then hides the
                // overlay.
                AppPreferences.getInstance(BaseFragmentActivity.this).putBoolean2(MainActivity2.guildDrawerKey, false);
                guildLeftGone();
            }
        });

        return include_left;
    }

    /**
     * 左侧引导页隐藏
     */
    public void guildLeftGone() {
        if (include_left != null)
            include_left.setVisibility(View.GONE);

    }


    /**
     * 中间引导页
     */
    public View guildMidView() {

        // Same build pattern as the left guide, using the filter-guide key and the guild_main_mid
        // text.
        include_mid = View.inflate(this, R.layout.guide, null);
        include_mid.setVisibility(View.GONE);
        LinearLayout ll_bottom = (LinearLayout) include_mid.findViewById(R.id.ll_guild_bottom);
        ll_bottom.setVisibility(View.GONE);
        ll_guild_content_mid = (LinearLayout) include_mid.findViewById(R.id.ll_guild_content);
        TextView tv = (TextView) include_mid.findViewById(R.id.guild_content);
        tv.setText(R.string.guild_main_mid);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AppPreferences.getInstance(BaseFragmentActivity.this).putBoolean2(MainActivity2.guildFilterKey, false);
                guildMidGone();
            }
        });

        return include_mid;
    }

    /**
     * 中间引导页隐藏
     */
    public void guildMidGone() {
        if (include_mid != null)
            include_mid.setVisibility(View.GONE);

    }

    /**
     * 添加按钮引导页
     */
    public View guildAddNewCorpraView() {

        // Same build pattern again, storing false under the add-new key when tapped.
        include_addNew = View.inflate(this, R.layout.guide, null);
        include_addNew.setVisibility(View.GONE);
        LinearLayout ll_bottom = (LinearLayout) include_addNew.findViewById(R.id.ll_guild_bottom);
        ll_bottom.setVisibility(View.GONE);
        ll_guild_content_addView = (LinearLayout) include_addNew.findViewById(R.id.ll_guild_content);
        TextView tv = (TextView) include_addNew.findViewById(R.id.guild_content);
        tv.setText(R.string.guild_add_new);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AppPreferences.getInstance(BaseFragmentActivity.this).putBoolean2(MainActivity2.guildAddNewKey, false);
                guildAddNewGone();
            }
        });

        return include_addNew;
    }

    /**
     * 添加按钮引导页隐藏
     */
    public void guildAddNewGone() {
        if (include_addNew != null)
            include_addNew.setVisibility(View.GONE);
    }
    /**
     * 右侧引导页
     */
    public View guildRightView() {

        include_right = View.inflate(this, R.layout.guide, null);
        include_right.setVisibility(View.GONE);
        LinearLayout ll_bottom = (LinearLayout) include_right.findViewById(R.id.ll_guild_bottom);
        ll_bottom.setVisibility(View.GONE);
        // The right guide reshapes its divider line to 1dp wide and, by overwriting the
        // WRAP_CONTENT height, 80dp tall, centred in its parent; both sizes pass through
        // DensityUtils.dip2px first.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 1.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = include_right.findViewById(R.id.line);
        param.height = DensityUtils.dip2px(this, 80.0F);
        param.gravity = Gravity.CENTER;
        view.setLayoutParams(param);
        ll_guild_content_right = (LinearLayout) include_right.findViewById(R.id.ll_guild_content);
        TextView tv = (TextView) include_right.findViewById(R.id.guild_content);
        tv.setText(R.string.guild_main_right);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AppPreferences.getInstance(BaseFragmentActivity.this).putBoolean2(MainActivity2.guildDtKey, false);
                guildRightGone();
            }
        });

        return include_right;
    }

    /**
     * 右侧引导页隐藏
     */
    public void guildRightGone() {
        if (include_right != null)
            include_right.setVisibility(View.GONE);
    }
    /**
     * 批量操作引导页
     */
    public View guildBatchView() {

        include_batch = View.inflate(this, R.layout.guide, null);
        include_batch.setVisibility(View.GONE);
        LinearLayout ll_bottom = (LinearLayout) include_batch.findViewById(R.id.ll_guild_bottom);
        ll_bottom.setVisibility(View.GONE);
        ll_guild_content_batch = (LinearLayout) include_batch.findViewById(R.id.ll_guild_content);
        TextView tv = (TextView) include_batch.findViewById(R.id.guild_content);
        tv.setText(R.string.guild_batch);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AppPreferences.getInstance(BaseFragmentActivity.this).putBoolean2(ReimbursementApprovalAndPayActivity.guildBatchKey, false);
                // This guide has no Gone or Visible helper: the click hides include_batch
                // directly, and showing it is up to the caller.
                include_batch.setVisibility(View.GONE);
            }
        });

        return include_batch;
    }

    /**
     * Each Visible helper does nothing until the matching builder has run.
     */
    public void guildLeftVisible() {
        if (include_left != null)
            include_left.setVisibility(View.VISIBLE);
    }

    public void guildMidVisible() {
        if (include_mid != null)
            include_mid.setVisibility(View.VISIBLE);
    }

    public void guildRightVisible() {
        if (include_right != null)
            include_right.setVisibility(View.VISIBLE);
    }

    public void guildAddNewVisible() {
        if (include_addNew != null)
            include_addNew.setVisibility(View.VISIBLE);
    }

    public RelativeLayout getGuildContainer() {
        return guildContainer;
    }

    /**
     * includeView must come from the guide layout, since ll_guild is cast and used without a null
     * check; setMargins takes pixels, so a dp value must be converted by the caller.
     */
    public void setViewsetLocation(View includeView, int rightMargin) {
        LinearLayout guild_content = (LinearLayout) includeView.findViewById(R.id.ll_guild);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.setMargins(0, 0, rightMargin, 0);
        guild_content.setLayoutParams(params);
    }


    public void setMainDrawerLocation() {
        // Needs guildLefView to have run and the title bar to be laid out, because include_left
        // and mTitleBar.leftView are dereferenced directly and getWidth returns 0 before layout.
        LinearLayout guild_content = (LinearLayout) include_left.findViewById(R.id.ll_guild);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin lines the guide up with the centre of the title bar's left view, e.g. a
        // view at screen x 24 with width 96 gives 24 + 48 = 72 pixels.
        params.setMargins(StringUtils2.getScreenX(mTitleBar.leftView) + mTitleBar.leftView.getWidth()/2, 0, 0, 0);
        guild_content.setLayoutParams(params);
    }
}
