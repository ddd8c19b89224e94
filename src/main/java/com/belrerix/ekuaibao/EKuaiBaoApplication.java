/*
 * Boots the app's shared services and acts as the process-wide store that screens and presenters
 * reach through the single instance. onCreate installs the crash handler, reads the channel,
 * builds one request client and hands it to every presenter in initServices, then restores the
 * saved user in loadUserSession. refreshData and refreshIfStale later drive those presenters on
 * background threads and so depend on initServices having run. Per-user third-party credentials
 * are kept in AppPreferences under keys suffixed with the user's mobile number, and feature flags
 * come from configMap, which is filled from the AppConfig table. The class also owns the single
 * loading dialog, in-memory expense drafts as JSON strings, and a static activity list.
 */
package com.belrerix.ekuaibao;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.soloader.SoLoader;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AppConfig;
import com.belrerix.ekuaibao.database.dao.DaoMaster;
import com.belrerix.ekuaibao.database.dao.DaoSession;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.ActivityStack;
import com.belrerix.ekuaibao.presenter.AppConfigPresenter;
import com.belrerix.ekuaibao.presenter.ApprovalPresenter;
import com.belrerix.ekuaibao.presenter.ApproveCountPresenter;
import com.belrerix.ekuaibao.presenter.ApprovePresenter;
import com.belrerix.ekuaibao.presenter.ApproveListPresenter;
import com.belrerix.ekuaibao.presenter.BankAccountRequest;
import com.belrerix.ekuaibao.presenter.BillCountPresenter;
import com.belrerix.ekuaibao.presenter.ConsumeListPresenter;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.presenter.DidiBannerPresenter;
import com.belrerix.ekuaibao.presenter.EnumRequest;
import com.belrerix.ekuaibao.presenter.LoanListPresenter;
import com.belrerix.ekuaibao.presenter.OrgInfoPresenter;
import com.belrerix.ekuaibao.presenter.OrgTreePresenter;
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.presenter.PayMethodPresenter;
import com.belrerix.ekuaibao.presenter.ThirdImportPresenter;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.presenter.VersionCheckPresenter;
import com.belrerix.ekuaibao.approve.EmptyApproveListPresenter;
import com.belrerix.ekuaibao.push.PushClientHelper;
import com.belrerix.ekuaibao.push.PushNotifier;
import com.belrerix.ekuaibao.reactnative.ReactBundleUpdater;
import com.belrerix.ekuaibao.ctrip.CtripApi;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.util.AppConstants;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.EkbProActivity;
import com.belrerix.ekuaibao.view.activity.LoginActivity;
import com.belrerix.ekuaibao.view.activity.MainActivity2;
import com.belrerix.ekuaibao.view.activity.NoCompanyActivity;
import com.belrerix.ekuaibao.view.activity.SplashActivity;
import com.belrerix.ekuaibao.view.activity.UpdateActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.core.http.RequestManager;
import com.draralia.log.CrashHandler;
import com.draralia.log.DeviceUtils;
import com.draralia.log.LogConfig;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

public class EKuaiBaoApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate only after the crash handler is installed, so getInstance returns null
     * to anything that runs before that point.
     */
    public static EKuaiBaoApplication instance;
    private static DaoMaster database;
    private static DaoSession daoSession;
    private Users currentUser;
    private AlertDialog loadingDialog;
    /**
     * Tag passed to the most recent showLoading, showLoadingDialog or showLoadingLayout call;
     * dismissLoading closes the dialog only when its argument equals this value.
     */
    private String loadingTag = "";

    /**********渠道号**********/
    public static String channel = "12345";

    /**
     * Shared counter that generateId mixes into its ids so that calls within the same millisecond
     * still differ; it is static and has no locking.
     */
    private static int sequence = 0;
    private String externalCachePath = "";

    /**
     * Starts as true; it gates the crash-time restart, the navigation after logout and which
     * branch forceUpdate takes.
     */
    private static boolean debuggable = true;//是否是调试模式
    /**
     * Set by screens through setCurrentContext; the exit dialogs show on it and cast it to
     * Activity, so it must hold an Activity when they are used.
     */
    private Context currentContext;//当前活动页面Context
    /**
     * Set of strings managed through addTag and removeTag; a repeated add keeps a single entry.
     */
    private static HashSet<String> tagSet = new HashSet<String>();
    private static boolean forceLogout = false;//是否强制注销
    private static boolean restricted = false;//受限用户
    private ImageLoader imageLoader;

    private CtripApi httpService;
    private EKuaiBaoRequest apiService;

    /**
     * Only showJoinOtherDialog reads this; it starts MainActivity2 from here and finishes it, and
     * it is skipped while the field is null.
     */
    private Context topActivity;
    private ReqTemplate templateRequest;
    private ReqExprpt exprptRequest;

    public ReqTemplate getTemplateRequest() {
        return templateRequest;
    }

    public void setTemplateRequest(ReqTemplate templateRequest) {
        this.templateRequest = templateRequest;
    }

    public ReqConsume getConsumeRequest() {
        return consumeRequest;
    }

    public void setConsumeRequest(ReqConsume consumeRequest) {
        this.consumeRequest = consumeRequest;
    }

    public ReqConsume consumeRequest;

    /**
     * Built in initServices, all on the same EKuaiBaoRequest, and nulled again by releaseServices,
     * so each field is null before startup has finished and after a crash-time release.
     */
    public ConsumeTypeManager consumeTypeManager;
    public VersionAndActionRequest versionAndActionRequest;
    public OrgInfoPresenter orgInfoPresenter;
    public ApproveCountPresenter approveCountPresenter;
    public ApproveListPresenter approveListPresenter;
    public ApprovalPresenter approvalPresenter;
    public ApprovePresenter approveService;
    public VersionCheckPresenter versionCheckPresenter;
    public com.belrerix.ekuaibao.approve.ApproveListPresenter dataCache;
    public EmptyApproveListPresenter emptyApproveListPresenter;
    public BillCountPresenter billCountPresenter;
    public ConsumeListPresenter consumeListPresenter;
    public OrgUsersPresenter orgUsersPresenter;
    public OrgTreePresenter orgTreePresenter;
    public AppConfigPresenter appConfigPresenter;
    public ThirdPartLoginRequest sessionService;
    public BankAccountRequest bankAccountRequest;
    public EnumRequest enumRequest;
    public LoanListPresenter loanListPresenter;
    public PayMethodPresenter payMethodPresenter;
    public ThirdImportPresenter thirdImportPresenter;
    public DidiBannerPresenter didiBannerPresenter;
    public boolean loaded = false;
    public boolean ready = false;

    public Map<String, ReqApprove> approveMap = new HashMap<String, ReqApprove>();

    /**
     * Falls back to "1" when no user is loaded or the id is empty, so per-user preference keys and
     * generateId still receive a numeric id.
     */
    public String getCurrentUserId() {
        return currentUser == null ? "1" : (StringUtils2.isEmpty(currentUser.getId()) ? "1" : currentUser.getId());
    }

    /**
     * In-memory token, filled lazily from AppPreferences.getPartnerId by getCachedToken whenever
     * it is empty.
     */
    private String cachedToken = "";
    /**
     * Number of minutes that must pass after the saved "currentTime" before refreshIfStale runs
     * another refresh.
     */
    private int refreshMinutes = 2;
    /**
     * Set once by forceUpdate so a second call during the same shutdown does nothing.
     */
    private boolean exiting = false;
    /**
     * Held as JSON strings rather than objects, so each getConsumeCache call parses fresh copies
     * and changes to the returned objects do not reach the cache.
     */
    private List<String> consumeCache = new ArrayList<String>();
    /**
     * Drafts kept as JSON strings; removeDuplicateDetails parses each entry again whenever it
     * compares.
     */
    private List<String> consumeDraft = new ArrayList<String>();
    public boolean testMode = false;

    public static boolean debugOn = false;


    public static boolean isDebugOn() {
        return debugOn;
    }

    public static void setDebugOn(boolean debugOn) {
        EKuaiBaoApplication.debugOn = debugOn;
    }

    /**
     * 设置调试模式
     *
     * @param boo
     */
    public static void setDebuggable(boolean boo) {
        debuggable = boo;
    }

    /**
     * The contains check adds nothing to HashSet semantics: add on a member that is already there
     * leaves the set unchanged.
     */
    public static void addTag(String tag) {
        if (!tagSet.contains(tag))
            tagSet.add(tag);
    }

    public static void removeTag(String tag) {
        if (tagSet.contains(tag))
            tagSet.remove(tag);
    }

    public static boolean isForceLogout() {
        return forceLogout;
    }

    public static void setForceLogout(boolean forceLogout) {
        EKuaiBaoApplication.forceLogout = forceLogout;
    }

    public static boolean isRestrictedMode() {
        return restricted;
    }

    public static void setRestricted(boolean restricted) {
        EKuaiBaoApplication.restricted = restricted;
    }

    /**
     * Builds the database on first use and then caches one session in a static field, so every
     * caller shares the same DaoSession for the life of the process.
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (database == null) {
                database = getDatabase(context);
            }
            daoSession = database.newSession();
        }
        return daoSession;
    }

    public static DaoMaster getDatabase(Context context) {
        if (database == null) {
            // getWritableDatabase opens the "ekuaibao.db" file, creating it if it does not exist;
            // the result is cached so this runs at most once per process.
            DaoMaster.BaseOpenHelper helper = new DaoMaster.DevOpenHelper(context, "ekuaibao.db", null);
            database = new DaoMaster(helper.getWritableDatabase());
        }
        return database;
    }

    /**
     * Packs the current time, the numeric user id and the sequence counter into a single long and
     * returns it as a decimal string.
     */
    public static String generateId(Context context) {
        String uid = ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUserId();
        long l = System.currentTimeMillis();
        String str = null;
        try {
            // Time shifted left 22 bits, user id left 7, sequence left 2, plus 2. Example: time
            // 1000, uid "1", sequence 0 gives 2 + 4194304000 + 128 + 0 = 4194304130. If the user
            // id is not numeric, Long.valueOf throws, the catch swallows it and the method returns
            // null.
            l = 2l + (l << 22) + (Long.valueOf(uid) << 7) + (sequence << 2);
            // The counter climbs to 5000 and then resets to 0 on the next call, so it runs through
            // values 0 to 5000 before repeating.
            if (sequence < 5000) {
                sequence = (sequence + 1);
            } else {
                sequence = 0;
            }
            str = String.valueOf(l);
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * Registers the share platform credentials with PlatformConfig during construction, before
     * onCreate runs.
     */
    public EKuaiBaoApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is initialized first, and the crash handler is installed right after it, so
        // failures in the rest of startup reach the handler.
        GrowingIOUtils.initGrowingIO(this);

        installCrashHandler();//初始化异常捕获器
        com.rey.material.app.ThemeManager.init(this, 2, 0, null);
        instance = this;

        // Everything in this block shares one catch. If reading the channel throws, for example
        // because the app has no meta-data bundle, initServices is skipped, channel keeps its
        // default and every presenter field stays null.
        try {
            AppPreferences.getInstance(this);
            ToastManager.getInstance(this);
            // String.valueOf turns a missing UMENG_CHANNEL key into the text "null" rather than
            // throwing.
            channel = String.valueOf(getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL"));
            initServices();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // SoLoader.init runs outside the try block, so it runs even when service setup failed; the
        // false argument turns off native exopackage loading.
        SoLoader.init(this, /* native exopackage */ false);
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        Config.DEBUG = false;
    }

    public static EKuaiBaoApplication getInstance() {
        return instance;
    }

    /**
     * 安装异常处理器
     */
    private void installCrashHandler() {
        // Replaces the process-wide uncaught exception handler, so every thread's uncaught crash
        // ends up in handleCrash.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "20150417_1630", DeviceUtils.getDeviceId(this)) {

            @Override
            public void handleCrash(Thread thread, Throwable ex) {

                // A restart is tried only in debuggable mode and only while the screen is
                // unlocked, so a crash behind the lock screen ends the process without reopening
                // the app.
                if (isDebuggable()) {

                    boolean flag = true;
                    if (isDebuggable()) {

                        if (!isScreenUnlocked(EKuaiBaoApplication.this)) {
                            flag = false;
                        }
                    }
                    if (flag) {

                        AppPreferences appPreferences = null;
                        boolean restart = true;
                        Logger.error("exception", ex.getMessage(), ex);
                        // 判断两次异常之间的间隔是否太短
                        try {
                            appPreferences = AppPreferences.getInstance(EKuaiBaoApplication.this);
                            // The default of -1 makes diff very large, so the first recorded crash
                            // always qualifies for a restart.
                            long lastTime = appPreferences.getLongValue("lastTime", -1);
                            long diff = System.currentTimeMillis() - lastTime;

                            // Two crashes less than 10 seconds apart skip the restart. For
                            // example, a crash 4000 ms after the last one gives diff 4000 < 10000,
                            // so the process is cleaned up and killed without reopening, which
                            // stops a crash loop at startup.
                            if (diff < 10 * 1000) {
                                restart = false;
                            }
                            Logger.info("EKuaiBaoApplication", lastTime + " - diff == " + diff + " - restart = " + restart);
                        } catch (Exception e) {
                            Logger.error("EKuaiBaoApplication", "Exception", e);
                        }
                        if (restart) {
                            if (null != appPreferences) {
                                try {
                                    // The time is stored only when a restart happens, so the
                                    // 10-second window is measured from the last crash that
                                    // triggered a relaunch.
                                    appPreferences.putLong2("lastTime", System.currentTimeMillis());
                                } catch (Exception e) {
                                    Logger.error("EKuaiBaoApplication", "Exception", e);
                                }
                            }

                            Intent intent = new Intent(EKuaiBaoApplication.this, SplashActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity
                            // from the Application context rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            EKuaiBaoApplication.this.startActivity(intent);
                        }
                    }
                }

                // Cleanup and the process kill run on every path, whether or not a restart was
                // scheduled.
                releaseResources();

                int myPid = android.os.Process.myPid();
                Logger.error("EKuaiBaoApplication", "handleException exit.myPid = " + myPid);
                android.os.Process.killProcess(myPid);
            }
        });
    }

    private void initServices() {
        // One RequestManager backs both the main API client and the CtripApi client built from it.
        RequestManager requestManager = new RequestManager(this);
        apiService = new EKuaiBaoRequest(requestManager);
        httpService = new CtripApi(requestManager);
        //初始化推送服务
        PushClientHelper.getInstance().init(this, getApiService());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // loadUserSession needs apiService to be assigned and AppPreferences initialized, both
        // done above. It runs before the presenters below exist, so the user-update broadcast it
        // sends happens before any presenter is built.
        loadUserSession();
        initFeedback();
        // Every presenter gets the application context and the same EKuaiBaoRequest instance, so
        // they share one request client.
        consumeTypeManager = new ConsumeTypeManager(getApplicationContext(), getApiService());
        versionAndActionRequest = new VersionAndActionRequest(getApplicationContext(), getApiService());
        orgInfoPresenter = new OrgInfoPresenter(getApplicationContext(), getApiService());
        approveCountPresenter = new ApproveCountPresenter(getApplicationContext(), getApiService());
        approveListPresenter = new ApproveListPresenter(getApplicationContext(), getApiService());
        approvalPresenter = new ApprovalPresenter(getApplicationContext(), getApiService());
        approveService = new ApprovePresenter(getApplicationContext(), getApiService());
        dataCache = new com.belrerix.ekuaibao.approve.ApproveListPresenter(getApplicationContext(), getApiService());
        emptyApproveListPresenter = new EmptyApproveListPresenter(getApplicationContext(), getApiService());
        billCountPresenter = new BillCountPresenter(getApplicationContext(), getApiService());
        versionCheckPresenter = new VersionCheckPresenter(getApplicationContext(), getApiService());
        consumeListPresenter = new ConsumeListPresenter(getApplicationContext(), getApiService());
        orgUsersPresenter = new OrgUsersPresenter(getApplicationContext(), getApiService());
        orgTreePresenter = new OrgTreePresenter(getApplicationContext(), getApiService());
        appConfigPresenter = new AppConfigPresenter(getApplicationContext(), getApiService());
        enumRequest = new EnumRequest(getApplicationContext(), getApiService());
        loanListPresenter = new LoanListPresenter(getApplicationContext(), getApiService());
        sessionService = new ThirdPartLoginRequest(getApplicationContext(), getApiService());
        payMethodPresenter = new PayMethodPresenter(getApplicationContext(), getApiService());
        bankAccountRequest = new BankAccountRequest(getApplicationContext(), getApiService());
        didiBannerPresenter = new DidiBannerPresenter(getApplicationContext(), getApiService());
        thirdImportPresenter = new ThirdImportPresenter(getApplicationContext(), getApiService());
        // After 500 ms the scan runs only if both storage permissions are already granted;
        // otherwise it is not attempted again during this launch.
        new BackgroundExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(EKuaiBaoApplication.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(EKuaiBaoApplication.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    scanStorage();
                }
            }
        }, 500); // scan storage after 500ms
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    // 判断手机是否解锁
    private boolean isScreenUnlocked(Context mContext) {
        // inKeyguardRestrictedInputMode is true while the lock screen is showing, so the negation
        // reports an unlocked screen.
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // 参数是我们应用当前使用的Context
        return !km.inKeyguardRestrictedInputMode();
    }

    /**
     * All steps share one try block, so an exception in any step, such as imageLoader being null,
     * skips every step after it. That includes stopping the request clients and the push and
     * analytics kill hooks.
     */
    public void releaseResources() {
        try {
            releaseServices();
            // Both image caches are wiped before the loader is destroyed, so the next process
            // starts with empty caches.
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            imageLoader.destroy();
            apiService.stop();
            // Nulling the clients lets getApiService and getHttpService rebuild them with a new
            // RequestManager if they are asked for again.
            apiService = null;
            httpService.stop();
            httpService = null;
            //释放消息提示服务
            ToastManager.destroy();
            AppPreferences.clearInstance();
            MobclickAgent.onKillProcess(this);
            JPushInterface.onKillProcess(this);
        } catch (Exception err) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(err);
        }

    }

    public void loadUserSession() {
        // The saved user is read as JSON with fastjson. An empty or missing value yields null, and
        // then nothing else in this method runs.
        currentUser = JSONObject.parseObject(AppPreferences.getInstance().getMyUserInfoXml(), Users.class);
        if (currentUser != null) {
            // The authorization is refreshed before setCurrentUser broadcasts, so screens reacting
            // to the update see a client that already has credentials.
            getApiService().refreshAuthorization();
            setCurrentUser(currentUser);
            loadAppConfigs();
            // Both the alias and the push helper's client id use the JPush registration id, which
            // may still be empty this early in startup.
            setPushAlias(JPushInterface.getRegistrationID(getApplicationContext()));
            PushClientHelper.getInstance().onCidChange(JPushInterface.getRegistrationID(getApplicationContext()));
        }
    }

    /**
     * Rebuilds the client with a fresh RequestManager when it is null, for example after
     * releaseResources; the rebuilt client does not share its manager with httpService.
     */
    public EKuaiBaoRequest getApiService() {
        if (apiService == null) {
            RequestManager requestManager = new RequestManager(this);
            apiService = new EKuaiBaoRequest(requestManager);
        }
        return apiService;
    }


    /**
     * Scans the storage on a background thread
     */
    private void scanStorage() {
        // Runs on a BackgroundExecutor, so the file scan never blocks the thread that called
        // scanStorage.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(AppConstants.DOWNLOAD_PATH);
                StringUtils2.scanFiles(EKuaiBaoApplication.this, file);
                // Once the scan finishes, every later LogConfig message gets false from this
                // interceptor whatever its level, tag or text.
                LogConfig.setInterceptor(new LogConfig.LogInterceptor() {
                    @Override
                    public boolean isLoggable(String level, String tag, String msg) {
                        return false;
                    }
                });
            }
        });
    }

    /**
     * 反馈信息
     */
    private void initFeedback() {
        // Besides the feedback push setup, this is where the image loader is first initialized
        // during startup.
        FeedbackPush.getInstance(this).init(false);
        initImageLoader();
    }

    /**
     * Registers the JPush alias asynchronously; the callback decides whether a retry is scheduled.
     */
    private void setPushAlias(String alias) {
        try {
            if (getApplicationContext() != null) {
                JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {

                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        String logs;
                        // 0 is success, 6002 is a timeout that gets a retry, and any other code is
                        // only logged.
                        switch (code) {
                            case 0:
                                logs = "Set tag and alias success";
                                break;

                            case 6002:
                                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";

                                // Posts message 1001 carrying the same alias 60 seconds later.
                                // aliasHandler calls setPushAlias again, so the retries keep
                                // repeating while JPush keeps answering 6002.
                                aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(1001, alias), 60 * 1000);
                                break;

                            default:
                                logs = "Failed with errorCode = " + code;
                        }

                        Logger.debug("EKuaiBaoApplication", logs);
                    }
                });
            }
        } catch (Exception e) {

            Logger.debug("EKuaiBaoApplication", "setAlias", e);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the Application, normally the main thread.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    Logger.debug("EKuaiBaoApplication", "Set alias in handler.");
                    if (getApplicationContext() == null)
                        return;
                    if (getApplicationContext() == null)
                        return;

                    // Retries with the alias carried in msg.obj, which is the value JPush reported
                    // in the timed-out callback.
                    setPushAlias((String) msg.obj);
                    break;

                default:
                    Logger.info("EKuaiBaoApplication", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Only billCountPresenter and dataCache are released with true. Some presenters, such as
     * orgInfoPresenter, versionAndActionRequest, emptyApproveListPresenter, bankAccountRequest and thirdImportPresenter, are not released
     * here at all.
     */
    private void releaseServices() {
        // Each presenter is released and its field nulled, so a second call skips it. After this
        // runs, refreshData and refreshIfStale would reach null fields, so they must not be called
        // again until initServices has run.
        if (consumeTypeManager != null) {
            consumeTypeManager.release(false);
            consumeTypeManager = null;
        }
        if (consumeListPresenter != null) {
            consumeListPresenter.release(false);
            consumeListPresenter = null;
        }
        if (approveCountPresenter != null) {
            approveCountPresenter.release(false);
            approveCountPresenter = null;
        }
        if (approvalPresenter != null) {
            approvalPresenter.release(false);
            approvalPresenter = null;
        }
        if (approveListPresenter != null) {
            approveListPresenter.release(false);
            approveListPresenter = null;
        }
        if (approveService != null) {
            approveService.release(false);
            approveService = null;
        }
        if (billCountPresenter != null) {
            billCountPresenter.release(true);
            billCountPresenter = null;
        }
        if (dataCache != null) {
            dataCache.release(true);
            dataCache = null;
        }
        if (versionCheckPresenter != null) {
            versionCheckPresenter.release(false);
            versionCheckPresenter = null;
        }
        if (orgUsersPresenter != null) {
            orgUsersPresenter.release(false);
            orgUsersPresenter = null;
        }
        if (orgTreePresenter != null) {
            orgTreePresenter.release(false);
            orgTreePresenter = null;
        }
        if (appConfigPresenter != null) {
            appConfigPresenter.release(false);
            appConfigPresenter = null;
        }
        if (sessionService != null) {
            sessionService.release(false);
            sessionService = null;
        }
        if (didiBannerPresenter != null) {
            didiBannerPresenter.release(false);
            didiBannerPresenter = null;
        }
        if (loanListPresenter != null) {
            loanListPresenter.release(false);
            loanListPresenter = null;
        }
        if (payMethodPresenter != null) {
            payMethodPresenter.release(false);
            payMethodPresenter = null;
        }
        if (enumRequest != null) {
            enumRequest.release(false);
            enumRequest = null;
        }
    }


    /******************业务相关的配置信息****************/
    private HashMap<String, String> configMap = new HashMap<String, String>();

    /**
     * Replaces every flag in configMap with the rows currently in the AppConfig table.
     */
    public void loadAppConfigs() {
        List<AppConfig> list = AppConfigOperator.loadAll(this);
        setAppConfigs(list);
    }

    /**
     * 初始化图片加载组件
     */
    private void initImageLoader() {
        // Configures the shared Universal Image Loader singleton: 3 loader threads at priority 5
        // and MD5-hashed cache file names.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.threadPriority(5);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 5 MB of memory cache and 50 MB of disk cache.
        config.memoryCacheSize(5 * 1024 * 1024);
        config.diskCacheSize(50 * 1024 * 1024);
        /*****
         * 设置图片的显示顺序
          */
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config.build());
        // The default listener applies to every display call that does not pass its own listener.
        imageLoader.setDefaultLoadingListener(new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Each named failure type shows the same short toast; any other type falls to
                // default and shows nothing.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        ToastManager.peekInstance().showToast("图片加载失败", 0);
                        break;
                    case DECODING_ERROR:
                        ToastManager.peekInstance().showToast("图片加载失败", 0);
                        break;
                    case NETWORK_DENIED:
                        ToastManager.peekInstance().showToast("图片加载失败", 0);
                        break;
                    case OUT_OF_MEMORY:
                        ToastManager.peekInstance().showToast("图片加载失败", 0);
                        break;
                    case UNKNOWN:
                        ToastManager.peekInstance().showToast("图片加载失败", 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });
    }

    /**
     * Clears first, so the map holds only the given list. Null entries are skipped, a duplicate
     * key keeps the value seen last, and an empty list turns every feature flag off. A null list
     * throws.
     */
    public void setAppConfigs(List<AppConfig> list) {
        configMap.clear();
        for (AppConfig config : list) {
            if (config != null)
                configMap.put(config.getCkey(), config.getCvalue());
        }
    }

    /**
     * 刷新缓存
     */
    public void refreshData() {
        // All calls run on a background thread inside one try block, so the first exception stops
        // the remaining loads and is logged under "initData".
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                try {
                    //刷新应用配置
                    appConfigPresenter.loadAppOptions();
                    appConfigPresenter.loadAndroidOptions();
                    orgInfoPresenter.getUserInfo();
                    orgInfoPresenter.getUserDepartLink();
                    sessionService.getUserThirdInfo();
                    bankAccountRequest.queryBankInfo();
                    appConfigPresenter.loadPartnerId();
                    appConfigPresenter.loadDefDocField();
                    appConfigPresenter.loadCheckMall();
                    loanListPresenter.prepareRequest();
                    payMethodPresenter.loadPayMethods();
                    billCountPresenter.loadBillCount();
                    // dataCache is only asked to cancel here; its prepareRequest runs in
                    // refreshIfStale.
                    dataCache.cancelRequest();
                    approvalPresenter.loadMyBillCount();
                    consumeTypeManager.prepareRequest();
                    didiBannerPresenter.getDidiUrlOptions("false");
                    // Cities are loaded only when no "CityEtag" value has been saved yet.
                    if (AppPreferences.getInstance().getString("CityEtag", "").equals("")) {
                        StringUtils2.loadCities(getBaseContext());
                    }
                } catch (Exception e) {
                    Logger.error("initData", e.getMessage(), e);
                }
            }
        });
    }

    /******************数据的刷新*******************/
    public void refreshIfStale() {
        long current = System.currentTimeMillis();//当下时间
        // A default of 0 stands for the epoch, so the first call after install always refreshes.
        long old = AppPreferences.getInstance().getLongValue("currentTime", 0);//保存的老时间
        Calendar dCurrent = Calendar.getInstance();
        dCurrent.setTime(new Date(current));
        Calendar dOld = Calendar.getInstance();
        dOld.setTime(new Date(old));
        // The refresh runs once the current time is later than the saved time plus refreshMinutes.
        // Example: saved 10:00:00, so the deadline is 10:02:00; a call at 10:01:30 does nothing
        // and a call at 10:02:01 refreshes.
        dOld.add(Calendar.MINUTE, refreshMinutes);
        Logger.debug("EKuaiBaoApplication", "刷新操作：current:" + current + ",old:" + old);//打印出不同的时间
        if (dCurrent.after(dOld)) {//每过两分钟刷新一次
            // The new time is saved before the work is posted, so a second call within two minutes
            // is skipped even while the first refresh is still running.
            AppPreferences.getInstance().putLong2("currentTime", current);
            // Unlike refreshData, this runnable has no catch, so an exception from any load leaves
            // the background thread without reaching the later loads.
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("EKuaiBaoApplication", "刷新开始");
                    versionCheckPresenter.checkVersion();
                    enumRequest.getTemplates("","0","B001");
                    enumRequest.getEnumTypes();
                    consumeTypeManager.loadConsumeTypes();//加载支出类型
                    approveCountPresenter.loadCount();//自动刷新流程条数
                    approvalPresenter.loadApproveCount();//刷新申请单条数
                    dataCache.prepareRequest();
                    approveListPresenter.loadApproveCount();
                    orgUsersPresenter.prepareRequest();
                    orgTreePresenter.loadOrgTree();//自动刷新组织机构
                    orgInfoPresenter.prepareRequest();
                    payMethodPresenter.loadPayMethods();//刷新支付方式
                    ReactBundleUpdater.downloadBundle(getApplicationContext());//刷新RN界面
                    Logger.debug("EKuaiBaoApplication", "刷新终了");
                }
            });
        }
    }

    /**
     * Lazily rebuilt with its own RequestManager once releaseResources has nulled it.
     */
    public CtripApi getHttpService() {
        if(httpService == null) {
            RequestManager requestManager = new RequestManager(this);
            httpService = new CtripApi(requestManager);
        }
        return httpService;
    }

    public String getMachineId() {
        // Concatenating with an empty string turns whatever getMachineId returns into text, so
        // null becomes "null".
        return DeviceUtils.getMachineId(this) + "";
    }

    /******************第三方平台登录*******************/
    public String getDidiToken() {
        // Every third-party entry is keyed by a prefix plus getMobile(). With no user loaded, the
        // getters read the bare prefix key, which the guarded savers never write.
        return AppPreferences.getInstance().getString("TP_key_didi" + getMobile(), "");
    }

    public String getDidiAccount() {
        return AppPreferences.getInstance().getString("TP_key_didi_account" + getMobile(), "");
    }

    public String getMobile() {
        // Returns "" when there is no user or no mobile; the savers test this length to refuse
        // writes without a user.
        return currentUser != null && currentUser.getMobile() != null ? currentUser.getMobile() : "";
    }

    /**
     * Writes locally only; unlike saveUber and the other syncing methods it does not push the
     * account summary through sessionService.
     */
    public void saveDidi(String json, String account) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_didi" + getMobile(), json);
            AppPreferences.getInstance().putString("TP_key_didi_account" + getMobile(), account);
        }
    }

    public String getUberEmail() {
        return AppPreferences.getInstance().getString("TP_email_uber" + getMobile(), "");
    }

    public void setUberEmail(String email) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_email_uber" + getMobile(), email);
        }
    }

    public String getUberKey() {
        return AppPreferences.getInstance().getString("TP_key_uber" + getMobile(), "");
    }

    /**
     * Writes both entries first, so the accounts JSON built on the next line is produced after
     * these values are stored.
     */
    public void saveUber(String phone, String json) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_uber" + getMobile(), json);
            AppPreferences.getInstance().putString("TP_key_uber_account" + getMobile(), phone);
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    /**
     * Same keys as saveUber plus the email, but local only, with no sessionService sync.
     */
    public void saveUberAccount(String json, String phone, String email) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_uber_account" + getMobile(), phone);
            AppPreferences.getInstance().putString("TP_key_uber" + getMobile(), json);
            setUberEmail(email);
        }
    }

    public String getUberAccount() {
        return AppPreferences.getInstance().getString("TP_key_uber_account" + getMobile(), "");
    }

    public String getJingdongSid() {
        return AppPreferences.getInstance().getString("jingdongsid" + getMobile(), "");
    }

    public String getJdCookie() {
        return AppPreferences.getInstance().getString("JdCookieStr" + getMobile(), "");
    }

    /**
     * Delegates the local writes to saveJdCookie, then syncs; both steps require a mobile number.
     */
    public void saveJingdong(String json, String cookie) {
        if (getMobile().length() > 0) {
            saveJdCookie(json, cookie);
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    public void saveJdCookie(String json, String cookie) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("JdCookieStr" + getMobile(), cookie);
            AppPreferences.getInstance().putString("jingdongsid" + getMobile(), json);
        }
    }

    public String getJdType() {
        // Defaults to a single space rather than an empty string, so callers that test for "" see
        // the default as a stored value.
        return AppPreferences.getInstance().getString("jdType" + getMobile(), " ");
    }

    public void setJdType(String json) {
        // Unlike the other savers there is no mobile check, so with no user this writes to the
        // bare "jdType" key.
        AppPreferences.getInstance().putString("jdType" + getMobile(), json);
    }

    public void onPlatformStub(String uniqueId, String meta, String regId) {
    }

    public void handlePlatformStub(String regId) {
    }

    public String getEmptyKey() {
        return "";
    }

    public String getEmptyValue() {
        return "";
    }

    public String getCtripKey() {
        return AppPreferences.getInstance().getString("TP_key_ctrip" + getMobile(), "");
    }

    public String getRnCtripKey() {
        return AppPreferences.getInstance().getString("TP_key_RNctrip" + getMobile(), "");
    }

    public String getRnCtripCid() {
        return AppPreferences.getInstance().getString("TP_key_RNctrip" + getMobile() + "cid", "");
    }

    public String getRnCtripAuth() {
        return AppPreferences.getInstance().getString("TP_key_RNctrip" + getMobile() + "auth", "");
    }

    public String getRnLoginCtripKey() {
        return AppPreferences.getInstance().getString("TP_key_RNLoginCtrip" + getMobile(), "");
    }

    public String getRnLoginCtripCid() {
        return AppPreferences.getInstance().getString("TP_key_RNLoginCtrip" + getMobile() + "cid", "");
    }

    public String getRnLoginCtripAuth() {
        return AppPreferences.getInstance().getString("TP_key_RNLoginCtrip" + getMobile() + "auth", "");
    }

    public String getTcKey() {
        return AppPreferences.getInstance().getString("TP_key_TC" + getMobile(), "");
    }

    /**
     * saveCtripAccount performs the local writes; the sync follows only when a mobile number
     * exists.
     */
    public void saveCtrip(String name, String id, String json) {
        if (getMobile().length() > 0) {
            saveCtripAccount(name, id, json);
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    public void saveCtripAccount(String name, String id, String json) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_ctrip" + getMobile(), json);
            // Name and id are stored as one "name_id" string, which getCtripAccountName and
            // getCtripAccountId split on the underscore.
            AppPreferences.getInstance().putString("TP_key_ctrip_account" + getMobile(), name + "_" + id);
        }
    }

    /**
     * Local only; saveRnCtripAndSync writes the same three keys and then syncs.
     */
    public void saveRnCtrip(String json, String cid, String member) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_RNctrip" + getMobile(), json);
            AppPreferences.getInstance().putString("TP_key_RNctrip" + getMobile() + "cid", cid);
            AppPreferences.getInstance().putString("TP_key_RNctrip" + getMobile() + "auth", member);
        }
    }

    public void saveRnCtripAndSync(String json, String cid, String member) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_RNctrip" + getMobile(), json);
            AppPreferences.getInstance().putString("TP_key_RNctrip" + getMobile() + "cid", cid);
            AppPreferences.getInstance().putString("TP_key_RNctrip" + getMobile() + "auth", member);
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    public void saveRnLoginCtrip(String json, String cid, String member) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_RNLoginCtrip" + getMobile(), json);
            AppPreferences.getInstance().putString("TP_key_RNLoginCtrip" + getMobile() + "cid", cid);
            AppPreferences.getInstance().putString("TP_key_RNLoginCtrip" + getMobile() + "auth", member);
        }
    }

    /**
     * saveTcLocal writes the same key without the sync.
     */
    public void saveTc(String json) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_TC" + getMobile(), json);
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    public void saveTcLocal(String json) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_TC" + getMobile(), json);
        }
    }

    public void saveElong(String json) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_ELong" + getMobile(), json);
        }
    }

    public String getElongKey() {
        return AppPreferences.getInstance().getString("TP_ELong" + getMobile(), "");
    }

    public void saveElongAndSync(String json) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_ELong" + getMobile(), json);
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    public String getCtripAccountName() {
        // String.split drops trailing empty parts, so the default "_" or a stored "_" gives an
        // empty array and an empty name. Example: "abc_42" gives "abc"; "a_b_42" gives "a", since
        // only the first part is taken.
        String info = AppPreferences.getInstance().getString("TP_key_ctrip_account" + getMobile(), "_");
        return (!StringUtils2.isEmpty(info) && info.split("_").length > 0) ? info.split("_")[0] : "";
    }

    public String getCtripAccountId() {
        String info = AppPreferences.getInstance().getString("TP_key_ctrip_account" + getMobile(), "_");
        // Takes the second part after splitting. "abc_42" gives "42", while "_" or a value without
        // an underscore gives "".
        return (!StringUtils2.isEmpty(info) && info.split("_").length > 1) ? info.split("_")[1] : "";
    }

    public void setCtripAccount(String name, String id) {
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_ctrip_account" + getMobile(), name + "_" + id);
        }
    }

    public String getBaokuKey() {
        return AppPreferences.getInstance().getString("TP_key_baoku" + getMobile(), "");
    }

    /**
     * The account JSON is written first, then read back through getBaokuAccountJson and written
     * again with the token, and only then synced.
     */
    public void saveBaoku(String json, String cnamecn, String username, String accountid, String cid, String pcid, String aid) {
        if (getMobile().length() > 0) {
            saveBaokuAccount(cnamecn, username, accountid, cid, pcid, aid);
            saveBaokuJson(getBaokuAccountJson(), json);
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    public void saveBaokuAccount(String cnamecn, String username, String accountid, String cid, String pcid, String aid) {
        if (getMobile().length() > 0) {
            // In org.json, putting a null value removes the key, so null arguments leave those
            // fields out of the stored object.
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("username", username);
                obj.put("accountid", accountid);
                obj.put("pcid", pcid);
                obj.put("cnamecn", cnamecn);
                obj.put("cid", cid);
                obj.put("aid", aid);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            AppPreferences.getInstance().putString("TP_key_baoku_account" + getMobile(), obj.toString());
        }
    }

    public void saveBaokuJson(org.json.JSONObject obj, String json) {
        if (getMobile().length() > 0) {
            // A null object stores an empty string, which getBaokuAccountJson then reads back as
            // an empty JSONObject.
            AppPreferences.getInstance().putString("TP_key_baoku_account" + getMobile(), obj == null ? "" : obj.toString());
            AppPreferences.getInstance().putString("TP_key_baoku" + getMobile(), json);
        }
    }

    /**
     * Never returns null: an empty value or unparseable text yields an empty JSONObject.
     */
    public org.json.JSONObject getBaokuAccountJson() {
        String info = AppPreferences.getInstance().getString("TP_key_baoku_account" + getMobile(), "");
        org.json.JSONObject obj = null;
        if (!StringUtils2.isEmpty(info)) {
            try {
                obj = new org.json.JSONObject(info);
            } catch (JSONException err) {
                if (obj == null) obj = new org.json.JSONObject();
            }
        } else {
            if (obj == null) obj = new org.json.JSONObject();
        }
        return obj;
    }

    public String getBaokuUsername() {
        String info = AppPreferences.getInstance().getString("TP_key_baoku_account" + getMobile(), "");
        String username = "";
        if (!StringUtils2.isEmpty(info)) {
            try {
                // getString throws when "username" is absent; the catch keeps the result as "".
                username = new org.json.JSONObject(info).getString("username");
            } catch (JSONException err) {
            }
        }
        return username;
    }

    public String getBaokuAccountRaw() {
        return AppPreferences.getInstance().getString("TP_key_baoku_account" + getMobile(), "");
    }

    public String get12306Key() {
        return AppPreferences.getInstance().getString("TP_key_12306" + getMobile(), "");
    }

    public void set12306Key(String key) {
        // Guarded like the other savers; only the key string is stored, without a sync.
        if (getMobile().length() > 0) {
            AppPreferences.getInstance().putString("TP_key_12306" + getMobile(), key);
        }
    }

    public void save12306Account(String username, String password) {
        if (getMobile().length() > 0) {
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("username", username);
                // The password goes through ThirdPartUtils.encrypt before storage. If that throws,
                // the catch runs and the object is stored with only the username.
                obj.put("password", ThirdPartUtils.encrypt(password));
            } catch (Exception err) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(err);
            }
            AppPreferences.getInstance().putString("TP_key_12306_account" + getMobile(), obj.toString());
            sessionService.saveUserThirdInfo(ThirdPartUtils.buildThirdPartAccountsJson(this));
        }
    }

    public String getAccountKey() {
        return AppPreferences.getInstance().getString("_account" + getMobile(), "");
    }

    public void setAccountKey(String key) {
        // No mobile check, so with no user this writes the bare "_account" key.
        AppPreferences.getInstance().putString("_account" + getMobile(), key);
    }

    public String get12306AccountRaw() {
        return AppPreferences.getInstance().getString("TP_key_12306_account" + getMobile(), "");
    }

    public void save12306Json(org.json.JSONObject obj, String json) {
        if (getMobile().length() > 0) {
            // Clears or replaces both 12306 entries; clearUserData passes null and "" here to
            // empty them.
            AppPreferences.getInstance().putString("TP_key_12306_account" + getMobile(), obj == null ? "" : obj.toString());
            AppPreferences.getInstance().putString("TP_key_12306" + getMobile(), json);
        }
    }

    public String get12306Username() {
        String info = AppPreferences.getInstance().getString("TP_key_12306_account" + getMobile(), "");
        String username = "";
        if (!StringUtils2.isEmpty(info)) {
            try {
                username = new org.json.JSONObject(info).getString("username");
            } catch (JSONException err) {
            }
        }
        return username;
    }

    public String get12306Password() {
        String info = AppPreferences.getInstance().getString("TP_key_12306_account" + getMobile(), "");
        String password = "";
        if (!StringUtils2.isEmpty(info)) {
            try {
                // Reverses the encrypt applied in save12306Account. Any failure, including missing
                // or undecryptable data, yields "".
                password = ThirdPartUtils.decrypt(new org.json.JSONObject(info).getString("password"));
            } catch (Exception err) {
            }
        }
        return password;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 保存费用报销单默认模板
     *
     * @param defaultTemplate
     */
    public void setDefaultTemplate(String defaultTemplate) {
        // The key joins user id, a fixed word and org id. Example: user "7" in org "3" gives
        // "7defaultTemplate3"; with no user it becomes "1defaultTemplate0".
        AppPreferences.getInstance().putString(getCurrentUserId() + "defaultTemplate" + getOrgId(), defaultTemplate);
    }

    /**
     * 获取保存的默认费用报销单模板
     */
    public String getDefaultTemplate() {
        return AppPreferences.getInstance().getString(getCurrentUserId() + "defaultTemplate" + getOrgId(), "");
    }

    /**
     * 保存借款默认模板
     *
     * @param defaultTemplate
     */
    public void setDefaultLoanTemplate(String defaultTemplate) {
        AppPreferences.getInstance().putString(getCurrentUserId() + "defaultLoanTemplate" + getOrgId(), defaultTemplate);
    }

    /**
     * 获取保存的默认借款模板
     */
    public String getDefaultLoanTemplate() {
        return AppPreferences.getInstance().getString(getCurrentUserId() + "defaultLoanTemplate" + getOrgId(), "");
    }

    /**
     * 设置缓存的Token
     *
     * @param token
     */
    public void setCachedToken(String token) {
        this.cachedToken = token;
    }

    /**
     * 获取缓存的Token
     *
     * @return
     */
    public String getCachedToken() {
        // The lazily loaded value is kept in the field, so later calls skip AppPreferences until
        // the token is set to empty again.
        if (StringUtils2.isEmpty(cachedToken)) {
            cachedToken = AppPreferences.getInstance().getPartnerId();
        }
        return cachedToken;
    }

    /**
     * 获取当前用户信息
     *
     * @return Users
     */
    public Users getCurrentUser() {
        return currentUser;
    }

    /**
     * 设置当前用户信息
     *
     * @param users
     */
    public void setCurrentUser(Users users) {
        this.currentUser = users;
        // The broadcast is sent on every call, including setCurrentUser(null) during logout, so
        // listeners must handle a null user.
        notifyUserInfoUpdate();
    }

    public void notifyUserInfoUpdate() {
        Intent intent = new Intent("com.belrerix.ekuaibao.ACTION_USERINFO_UPDATE");
        // LocalBroadcastManager delivers only to receivers registered inside this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 获取用户所属机构ID
     *
     * @return String 用户所属机构ID
     */
    public String getOrgId() {
        if (currentUser == null) {
            // "0" stands in for a missing user or org id in the template keys.
            return "0";
        }
        if(StringUtils2.isEmpty(currentUser.getOrgid())) {
            return "0";
        }
        return currentUser.getOrgid();
    }

    /************************LOADING加载窗口***************************/
    public void showLoading(Context context, int txtRes, String tag) {
        // Only one loading dialog exists at a time; a visible one is closed before the new one is
        // built.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingTag = tag;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert3);
        View view = View.inflate(context, R.layout.loading_layout, null);
        builder.setView(view);
        // A txtRes of 0 keeps the text from the layout.
        if (txtRes != 0) {
            TextView textView = (TextView) view.findViewById(R.id.loading_text);
            textView.setText(txtRes);
        }
        loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The top padding is half the screen width, which pushes the content below the middle of
        // the full-screen window. Example: a 1080-pixel-wide screen gives 540 pixels of top
        // padding.
        window.getDecorView().setPadding(0, screenWidth / 2, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        loadingDialog.show();
        // The no-argument Handler needs a looper on the calling thread, so call this from the main
        // thread. After 30 s the runnable checks the field rather than the dialog it was posted
        // for, so it closes whichever loading dialog is showing at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }, 30000);
    }

    public void showLoadingDialog(Context context, int txtRes, String tag) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingTag = tag;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert4);
        View view = View.inflate(context, R.layout.loading_dialog, null);
        builder.setView(view);
        // Unlike showLoading there is no zero check, so txtRes must name a real string resource
        // whenever the layout has loading_text.
        TextView textView = (TextView) view.findViewById(R.id.loading_text);
        if (textView != null) {
            textView.setText(txtRes);
        }
        loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }, 30000);
    }

    /**
     * Same flow as showLoadingDialog but with the loading_layout1 layout and its own dialog style,
     * wrapped to content size and also closed after 30 s.
     */
    public void showLoadingLayout(Context context, int txtRes, String tag) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingTag = tag;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert5);
        View view = View.inflate(context, R.layout.loading_layout1, null);
        builder.setView(view);
        TextView textView = (TextView) view.findViewById(R.id.loading_text);
        if (textView != null) {
            textView.setText(txtRes);
        }
        loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }, 30000);
    }


    public void dismissLoading(String tag) {
        // A tag from an older show call no longer matches once a newer call has replaced
        // loadingTag, so that caller cannot close the newer dialog. A null tag never matches.
        if (loadingTag.equals(tag)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    public String getExternalCachePath() {
        // Cached after the first successful lookup. When getExternalCacheDir returns null the
        // field stays "" and the lookup is tried again next time.
        if (externalCachePath.equals("")) {
            File file = getExternalCacheDir();
            externalCachePath = file != null ? file.getAbsolutePath() : "";
        }
        return externalCachePath;
    }

    //页面名称
    private String pageName;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        // Null or empty names are ignored, so the previous page name stays in place.
        if (pageName == null || "".equals(pageName)) {
        } else {
            this.pageName = pageName;
        }
    }

    /**
     * 登出操作
     */
    public void logout(int loginType) {
        // Notifications, stored user rows, the token and the cache are cleared before the current
        // user is dropped.
        PushNotifier.cancel();
        UserInfoOperator.clear(this);
        AppPreferences.getInstance().clearToken();
        StringUtils2.clearCache(this);
        if (ActivityStack.getInstance().getContext() != null && !(ActivityStack.getInstance().getContext() instanceof LoginActivity) && isDebuggable()) {
            // This runs before setCurrentUser(null), so getMobile still gives the user's suffix
            // for every save inside clearUserData.
            clearUserData();
        }
        setCurrentUser(null);
        // The same check as above, repeated after setCurrentUser(null). Navigation to
        // EkbProActivity and finishing the stack happen only in debuggable mode and only when the
        // top screen is not already the login screen.
        if (ActivityStack.getInstance().getContext() != null && !(ActivityStack.getInstance().getContext() instanceof LoginActivity) && isDebuggable()) {
            Intent intent = new Intent(ActivityStack.getInstance().getContext(), EkbProActivity.class);
            intent.putExtra("intent_data_push", loginType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ActivityStack.getInstance().finishAll();
        }
    }

    /**
     * Writes empty values through the ordinary savers, so nothing is cleared when getMobile() is
     * empty. The TP_key_RNLoginCtrip, jdType and _account entries are left as they are.
     */
    public void clearUserData() {
        saveJdCookie("", "");
        saveCtripAccount("", "","");
        save12306Json(null, "");
        saveBaokuJson(null, "");
        saveDidi("", "");
        saveUberAccount("", "","");
        saveElong("");
        saveRnCtrip("", "","");
        saveTcLocal("");
    }

    /******************系统操作***********************/

    public void notifyNewVersion(String msg, String url) {
        Intent intent = new Intent("com.belrerix.ekuaibao.ACTION_NEWVERSION");
        intent.putExtra("versionmsg", msg);
        intent.putExtra("versionurl", url);
        // A random long makes every new-version broadcast carry a different token value.
        intent.putExtra("vesiontoken", new Random().nextLong());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public boolean isDiDiImport() {
        // Each flag is true only when configMap maps the key to "1". A missing key gives null, and
        // "1".equals(null) is false.
        String val = configMap.get("IsDiDiImport");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isDiDiH5Import() {
        String val = configMap.get("IsDiDiH5Import");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isKaiPiao() {
        String val = configMap.get("IsKaiPiao");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isBudgetOpen() {
        String val = configMap.get("IsBudgetOpen");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isUber() {
        String val = configMap.get("IsUber");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isApplyBillOpen() {
        String val = configMap.get("IsApplyBillOpen");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isLoanBillOpen() {
        String val = configMap.get("IsLoanBillOpen");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isJD() {
        String val = configMap.get("IsJD");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isCtrip() {
        String val = configMap.get("IsCtrip");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isRNCtrip() {
        String val = configMap.get("IsRNCtrip");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isTC() {
        String val = configMap.get("IsTC");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isBaoKu() {
        String val = configMap.get("IsBaoKu");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean is12306() {
        String val = configMap.get("Is12306");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isElongImport() {
        String val = configMap.get("IsElongImport");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isEKBPurchase() {
        String val = configMap.get("IsEKBPurchase");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isQR() {
        String val = configMap.get("IsQR");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isReqMoneyOpen() {
        String val = configMap.get("IsReqMoneyOpen");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isFPImport() {
        String val = configMap.get("IsFPImport");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isEshuike() {
        String val = configMap.get("IsEshuike");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isFPT() {
        String val = configMap.get("IsFPT");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isYOY() {
        String val = configMap.get("IsYOY");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isInvQRCaptcha() {
        String val = configMap.get("IsInvQRCaptcha");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isInvTaxOrNameErr() {
        String val = configMap.get("IsInvTaxOrNameErr");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isApplyAndAuthOpen() {
        // This key starts with a lowercase "is", unlike the other flags, and map lookups are
        // case-sensitive.
        String val = configMap.get("isApplyAndAuthOpen");
        return val != "" && "1".equals(val) ? true : false;
    }

    /**
     * 当前用户是否需要脱敏，脱敏展示电话号码
     * sensitivephone=1 时脱敏
     */
    public boolean isSensitivePhone() {
        String val = configMap.get("sensitivephone");
        return val != "" && "1".equals(val) ? true : false;
    }

    public boolean isSupported() {
        // Returns true whatever the configuration.
        return true;
    }

    /**
     * 退出企业提示框
     */
    public void showExitOtherDialog() {
        // Shown on currentContext, which must be an Activity because the confirm handler casts it
        // in order to finish it.
        DialogHelper.showConfirmDialog(
                currentContext,
                getString(R.string.exit_other_title),
                getString(R.string.exit_other_msg),
                getString(R.string.sure), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(currentContext, NoCompanyActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                        // Application rather than on the activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((Activity) currentContext).finish();
                    }
                }
        );
    }

    /***
     * 另一种退出企业提示框
     */
    public void showExitOtherDialogAlt() {
        // Same flow as showExitOtherDialog, only with the alternate title and message strings.
        DialogHelper.showConfirmDialog(currentContext,
                getString(R.string.exit_other_title1),
                getString(R.string.exit_other_msg1),
                getString(R.string.sure), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(currentContext, NoCompanyActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((Activity) currentContext).finish();
                    }
                });

    }

    /**
     * 加入其他企业提示框
     *
     * @param orgName
     */
    public void showJoinOtherDialog(String orgName) {
        // The dialog uses currentContext, but the confirm action navigates from topActivity; when
        // topActivity is null the dialog closes and nothing else happens.
        DialogHelper.showConfirmDialog(
                currentContext,
                getString(R.string.join_other_title),
                getString(R.string.join_other_msg, orgName),
                getString(R.string.sure), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        if (topActivity != null) {
                            Intent intent = new Intent(topActivity, MainActivity2.class);
                            topActivity.startActivity(intent);
                            ((Activity) topActivity).finish();
                        }
                    }
                }
        );
    }

    /*****************费用报销单**********/
    public List<ReqConsume> getConsumeCache() {
        // Parses every stored JSON string into a new object, so callers get copies.
        List<ReqConsume> consumes = new ArrayList<ReqConsume>();
        for (String json : consumeCache) {
            ReqConsume consume = JSON.parseObject(json, ReqConsume.class);
            consumes.add(consume);
        }
        return consumes;
    }

    public void setConsumeCache(List<ReqConsume> consumes) {
        consumeCache.clear();
        // A null list throws on size(); an empty list simply leaves the cache cleared.
        if (consumes.size() > 0) {
            for (ReqConsume consume : consumes) {
                String json = JSON.toJSONString(consume);
                consumeCache.add(json);
            }
        }
    }

    public void clearConsumeCache() {
        consumeCache.clear();
    }

    /**
     * For each detail of the expense, removes at most one matching draft, the first found, then
     * moves on to the next detail.
     */
    public void removeDuplicateDetails(ReqExprpt expense) {
        if (expense != null && expense.getDetails() != null && expense.getDetails().size() > 0) {
            for (ReqConsume detail : expense.getDetails()) {
                for (int i = 0; consumeDraft.size() > i; i++) {
                    String json = consumeDraft.get(i);
                    try {
                        ReqConsume consume = JSON.parseObject(json, ReqConsume.class);
                        // Two records match when both ids are non-empty, not "0" and equal, or
                        // when both cids meet the same test. Example: detail id "15" against
                        // drafts with ids "0", "15", "15" removes only the draft at index 1.
                        if ((StringUtils2.isNotEmpty(detail.getId()) &&
                                StringUtils2.isNotEmpty(consume.getId()) &&
                                !detail.getId().equals("0") &&
                                !consume.getId().equals("0") &&
                                detail.getId().equals(consume.getId())) ||
                                (StringUtils2.isNotEmpty(detail.getCid()) &&
                                        StringUtils2.isNotEmpty(consume.getCid()) &&
                                        !detail.getCid().equals("0") &&
                                        !consume.getCid().equals("0") &&
                                        detail.getCid().equals(consume.getCid()))) {
                            // The break right after removing leaves the loop before the shifted
                            // indexes could skip an entry.
                            consumeDraft.remove(i);
                            break;
                        }
                    } catch (Exception e) {

                    }

                }
            }
        }
    }

    /**
     * Drafts that fail to parse are skipped silently, so the result may be shorter than the stored
     * list.
     */
    public List<ReqConsume> getConsumeDraft() {
        List<ReqConsume> consumes = new ArrayList<ReqConsume>();
        for (String json : consumeDraft) {
            try {
                ReqConsume consume = JSON.parseObject(json, ReqConsume.class);
                consumes.add(consume);
            } catch (Exception e) {

            }
        }
        return consumes;
    }

    public void clearConsumeDraft() {
        consumeDraft.clear();
    }

    public void addConsumeDraft(ReqConsume consume) {
        // A null draft is ignored; others are stored as their JSON text.
        if (consume != null) {
            consumeDraft.add(JSON.toJSONString(consume));
        }
    }

    public void forceUpdate(String versionMsg, String versionUrl) {
        // The exiting flag makes this run once; later calls return at once while the process is
        // already going down.
        if (!isExiting()) {
            if (isDebuggable()) {
                setExiting(true);
                // The intent is built from the activity held by ActivityStack, and it is started
                // from the Application with FLAG_ACTIVITY_NEW_TASK before the process is killed.
                Intent intent = new Intent(ActivityStack.getInstance().getContext(), UpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("versionmsg", versionMsg);
                intent.putExtra("versionurl", versionUrl);
                startActivity(intent);
                int myPid = android.os.Process.myPid();
                Logger.error("EKuaiBaoApplication", "handleException exit.myPid = " + myPid);
                try {
                    // Analytics gets its kill hook first, and a failure there is printed without
                    // stopping the kill.
                    MobclickAgent.onKillProcess(this);
                } catch (Exception err) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(err);
                }
                android.os.Process.killProcess(myPid);
            } else {
                // When not debuggable, the process ends without showing the update screen.
                int myPid = android.os.Process.myPid();
                Logger.error("EKuaiBaoApplication", "handleException exit.myPid = " + myPid);
                try {
                    MobclickAgent.onKillProcess(this);
                } catch (Exception err) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(err);
                }
                android.os.Process.killProcess(myPid);
            }
        }
    }

    public boolean isExiting() {
        return exiting;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /**
     * 获取当前活动Context
     *
     * @return Context
     */
    public Context getCurrentContext() {
        return currentContext;
    }

    /**
     * 设置当前活动Context
     *
     * @param currentContext
     */
    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    public ImageLoader getImageLoader() {
        // Lazily initializes the loader for callers that arrive before initFeedback has run.
        if (imageLoader == null) {
            initImageLoader();
        }
        return imageLoader;
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    public ReqExprpt getExprptRequest() {
        return exprptRequest;
    }

    public void setExprptRequest(ReqExprpt exprptRequest) {
        this.exprptRequest = exprptRequest;
    }

    /******************************活动堆栈*************************************/
    private static ArrayList<Activity> activityStack;

    public void pushActivity(Activity act) {
        // The static list is created on the first push, so finishActivity and finishActivitiesOf
        // need at least one pushActivity call before they are used.
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }

        activityStack.add(act);
    }

    public static void finishActivity(Activity act) {
        if (act != null) {
            // An activity that was never pushed is still finished; only the list removal is
            // skipped.
            if (activityStack.contains(act)) {
                activityStack.remove(act);
            }

            act.finish();
        }
    }

    /**
     * Compares exact classes, so subclasses do not match, and only the last matching entry is
     * finished. Example: with [A1, B, A2] and class A, A2 is finished and A1 stays; with no match,
     * finishActivity gets null and does nothing.
     */
    public static void finishActivitiesOf(Class<?> cls) {
        Activity destAct = null;

        for (Activity act : activityStack) {
            if (act.getClass().equals(cls)) {
                destAct = act;
            }
        }

        finishActivity(destAct);
    }
}
