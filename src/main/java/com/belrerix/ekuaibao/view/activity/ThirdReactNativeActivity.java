/*
 * Hosts a React Native screen and bridges it to native broadcasts, dialogs and the presenter.
 * findView builds a ReactInstanceManager that loads index.js from the files directory when present
 * and the bundled asset otherwise. It then starts one of two root components depending on the
 * thirdType extra. Native code sends data to JS only as device events through emitEvent: a token
 * payload, import results, a chosen consume type and a refresh after deletion. Broadcasts
 * registered in configFilter arrive in onOtherBroadcast, where a batch-import result can open a
 * BatchImportDialog whose action calls presenter.batchDeleteConsume; onUpdateUi handles
 * BatchDeleteConsumeModel replies. The resume, pause and destroy callbacks are forwarded to the
 * instance manager.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.json.response.BatchDeleteConsumeModel;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.reactnative.EKBReactPackage;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.BatchImportDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.log.AppInfoHelper;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

public class ThirdReactNativeActivity extends BaseFragmentActivity<ThirdPartLoginRequest> implements DefaultHardwareBackBtnHandler {
    /**
     * Read from the launch intent. It picks the root component and is sent to JS as "didiOpen" in
     * the token payload.
     */
    private String thirdType;
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    /**
     * These four actions are registered in configFilter and dispatched by onOtherBroadcast.
     */
    public static String actionToken = "com.belrerix.ekuaibao.view.ThirdReactNativeActivity.ACTION_TOKEN";
    public static String actionImportSuccess = "com.belrerix.ekuaibao.view.ThirdReactNativeActivity.ACTION_IMPORT_SUCCESS";
    public static String actionBatchImportSuccess = "com.belrerix.ekuaibao.view.ThirdReactNativeActivity.ACTION_BATCHIMPORT_SUCCESS";
    public static String actionUnbind = "com.belrerix.ekuaibao.view.ThirdReactNativeActivity.ACTION_UNBIND";
    /**
     * Kept in a field so the dialog listener can later send the same list to batchDeleteConsume.
     */
    private String consumeListJson;
    /**
     * Set to null on pause, on touch-up, on a "fail" result and after the import click, so at most
     * one instance is referenced.
     */
    private BatchImportDialog resultDialog;
    /**
     * Kept so the dialog listener can call batchDeleteConsume.
     */
    private ThirdPartLoginRequest presenter;
    /**
     * Lets the "tc" credential be cleared at most once per activity instance.
     */
    private boolean shouldClearToken = true;

    @Override
    public void findView(View view) {
        thirdType = getIntent().getStringExtra("thirdType");
        mTitleBar.setVisibility(View.GONE);
        reactRootView = (ReactRootView) findViewById(R.id.rn_third_setting);

        // A downloaded bundle in the app's files directory takes precedence over the packaged
        // asset.
        File bundle = new File(getEKuaiBaoApplication().getFilesDir(), "index.js");
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(bundle.exists() ? bundle.getAbsolutePath() : "assets://index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new EKBReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    // Exceptions raised in native module calls reach this empty handler and go no
                    // further.
                    @Override
                    public void handleException(Exception e) {
                    }
                })
                .build();
        // The equals call is made on the literal, so a missing extra (null) selects the
        // import-manager component.
        if ("didih5".equals(thirdType)) {
            reactRootView.startReactApplication(reactInstanceManager, "DidiH5OrderList", null);
        } else {
            reactRootView.startReactApplication(reactInstanceManager, "ThirdPartImportManager", null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_didirn_layout;
    }


    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        presenter = new ThirdPartLoginRequest(this, eKuaiBaoRequest);
        return presenter;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        intentFilter.addAction(actionToken);
        intentFilter.addAction(actionImportSuccess);
        intentFilter.addAction(actionBatchImportSuccess);
        intentFilter.addAction(actionUnbind);
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            boolean isSuccess = BaseManager.getStatus2(intent);
            if (!isSuccess) {
            } else {
                Serializable r = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                // Replies of any other type are ignored.
                if (r == null || !(r instanceof BatchDeleteConsumeModel)) {
                    return;
                }
                BatchDeleteConsumeModel response = (BatchDeleteConsumeModel) r;
                // A code other than "100" shows the server-supplied tips, title and message.
                // Success reloads consume types, posts a sticky refresh and tells JS to refresh.
                if ("100".equals(response.getCode())) {
                    getEKuaiBaoApplication().consumeTypeManager.reloadAll();
                    ToastManager.peekInstance().showToast("撤销成功！", 0);//提示撤销成功，刷新界面
                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new Object[]{new NULL()});
                    emitEvent(reactInstanceManager.getCurrentReactContext(), "deleteSucRefeshUI", "");
                } else  {
                    DialogHelper.showDialogByType(this, response.getTips(), response.getTitle(), response.getMessage());
                }
            }
        }
    }


    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }
        if (actionToken.equals(action)) {
            // The JS side receives one JSON string whose "baseParams" value is itself a JSON
            // string, for example {"didiOpen":…,"baseParams":"{\"platformId\":\"2\",…}"}.
            JSONObject object = new JSONObject();
            object.put("Authorization", AppPreferences.getInstance().getToken());
            object.put("orgid", getEKuaiBaoApplication().getOrgId());
            object.put("userid", getEKuaiBaoApplication().getCurrentUserId());
            object.put("didiOpen", thirdType);
            JSONObject p = new JSONObject();
            p.put("platformId", "2");
            p.put("platform", "2");
            p.put("platformid", "2");
            p.put("disId", EKuaiBaoApplication.channel);
            p.put("dbversion", "1.0.0");
            p.put("cliver", AppInfoHelper.getVersionName(getEKuaiBaoApplication()));
            p.put("devid", StringUtils2.getDeviceId(getEKuaiBaoApplication()));
            p.put("hw", "x86_64");
            p.put("os", "Android");
            p.put("osver", Build.VERSION.RELEASE);
            object.put("baseParams", p.toJSONString());
            emitEvent(reactInstanceManager.getCurrentReactContext(), "tokenEvent", object.toJSONString());
        } else if (actionImportSuccess.equals(action)) {
            // The "index" extra is forwarded unchanged, even when it is absent.
            String index = intent.getStringExtra("index");
            emitEvent(reactInstanceManager.getCurrentReactContext(), "isSucessSaveCornrd", index);
        } else if (actionBatchImportSuccess.equals(action)) {
            String dialogJson = intent.getStringExtra("dialogJson");
            List consumeList = new ArrayList();
            // Empty or unparsable dialog JSON produces no dialog and no event.
            if (!StringUtils2.isEmpty(dialogJson)) {
                JSONObject jsonObject = JSON.parseObject(dialogJson);
                if (jsonObject != null) {
                    // The keys count, className, type, consumeList and content must all be
                    // present, because get(...).toString() is called on each value.
                    String count = jsonObject.get("count").toString();
                    String aClass = jsonObject.get("className").toString();
                    getEKuaiBaoApplication().consumeTypeManager.reloadAll();
                    String type = jsonObject.get("type").toString();
                    consumeListJson = jsonObject.get("consumeList").toString();
                    String content = jsonObject.get("content").toString();
                    // In debug mode the imported consumes receive fee types looked up by code and
                    // are appended to the current report. If there is no report, or its template
                    // id is 0, the method returns before any dialog.
                    if (EKuaiBaoApplication.isDebugOn()) {
                        ReqExprpt temp = ExprptUtils.getExprpt(this);
                        List<ReqConsume> tempConsumes = JSONArray.parseArray(consumeListJson, ReqConsume.class);
                        for (ReqConsume consume : tempConsumes) {
                            consume.setEkbFeeType(FeeTypeOperator.getFeeType(getBaseContext(), consume.getFeetypeCode()));
                        }
                        if (temp != null && temp.getTemplateid() != 0) {
                            ExprptUtils.addDetails(temp, tempConsumes);
                            ExprptUtils.saveExprpt(this, temp);
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME", new Object[]{new NULL()});
                        } else {
                            return;
                        }
                    }
                    // count must be integer text. With type "suc", "3" takes the multi-item path,
                    // "0" shows the dialog with a 3000L delay and visible actions, and "1" shows
                    // it with actions hidden and an import listener.
                    int passed = Integer.parseInt(count);
                    resultDialog = new BatchImportDialog(this, content);
                    // 6000L is the default delay; only the zero-count branch lowers it.
                    resultDialog.setDelay(6000L);
                    if ("suc".equals(type)) {
                        if (passed > 1) {
                            Intent dataIntent = new Intent();
                            dataIntent.putExtra("isFromThirdRN", true);
                            dataIntent.putExtra("batchCount", count);
                            dataIntent.putExtra("batchList", consumeListJson);
                            dataIntent.putExtra("batchContent", content);
                            // The batch data travels to the reimbursement fragment as a sticky
                            // event, so a subscriber registered later still receives it.
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_SHOW_THIRD_UI", new Object[]{dataIntent});
                            if (EKuaiBaoApplication.isDebugOn()) {
                                finish();
                            } else {
                                Intent intent1 = null;
                                try {
                                    // Instantiates the class named by className and uses its
                                    // runtime class, which requires an accessible no-argument
                                    // constructor. On failure the trace is printed and intent1
                                    // stays null.
                                    intent1 = new Intent(this, Class.forName(aClass).newInstance().getClass());
                                } catch (Exception e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                }
                                startActivity(intent1);
                            }
                        } else if (passed == 0) {
                            resultDialog.setDelay(3000L);
                            resultDialog.show();
                            resultDialog.setActionsHidden(false);
                        } else {
                            if (EKuaiBaoApplication.isDebugOn()) {
                                ToastManager.peekInstance().showToast("导入成功", 0);
                            } else {
                                resultDialog.show();//提示导入成功
                                resultDialog.setActionsHidden(true);
                                resultDialog.setListener(new BatchImportDialog.OnBatchImportListener() {
                                    @Override
                                    public void onImportClick(BatchImportDialog dialog) {
                                        if (!StringUtils2.isEmpty(consumeListJson)) {
                                            // Sends the remembered import list to
                                            // batchDeleteConsume; an empty list skips the request,
                                            // but the dialog is still dismissed.
                                            presenter.batchDeleteConsume(consumeListJson);
                                        }
                                        dialog.dismiss();
                                        resultDialog = null;

                                    }
                                });
                            }
                        }
                    } else if ("fail".equals(type)) {
                        // On "fail" the newly built dialog is never shown; it is dismissed and
                        // dropped.
                        resultDialog.dismiss();
                        resultDialog = null;
                    }
                }
            }
        } else if (actionUnbind.equals(action)) {
            // The "isunbindtype" extra decides which stored credentials the confirm button clears.
            showLoseTokenDialog(intent.getStringExtra("isunbindtype"));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // This activity is passed as the back-button handler, whose invokeDefaultOnBackPressed
            // does nothing.
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause();
        }
        // A visible result dialog is closed when the activity pauses, and the field is cleared
        // either way.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            // The root view is unmounted before the instance manager is destroyed.
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy();
            reactInstanceManager.destroy();
        }
        // After teardown a sticky refresh is posted and the application's session receivers are
        // unregistered.
        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new Object[]{new NULL()});
        ((EKuaiBaoApplication) getApplicationContext()).sessionService.unregisterReceivers();
    }

    /**
     * 发送消息给RN
     *
     * @param context   ReactContext
     * @param eventName 方法名
     * @param params    参数
     */
    private void emitEvent(ReactContext context, String eventName, String params) {
        // The context must be non-null, meaning the React context has finished initialising,
        // before getJSModule is called.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request code 1128 is forwarded, and only when the
        // consume JSON is non-empty.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1128) {
            String consumeJson = data.getStringExtra("consumeTypeInfo");
            if (reactInstanceManager != null && !StringUtils2.isEmpty(consumeJson)) {
                emitEvent(reactInstanceManager.getCurrentReactContext(), "selectConsumeType", consumeJson);
            }

        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-up anywhere on the activity dismisses the result dialog; the event still reaches
        // the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //点击导入成功弹窗任意处消失
                if (resultDialog != null) {
                    resultDialog.dismiss();
                    resultDialog = null;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * token失效对话框
     */
    private void showLoseTokenDialog(final String typeFlag) {
        DialogHelper.showConfirm(this,
                "", getString(R.string.login_token_lose),
                "取消",
                getString(R.string.sure),
                new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        Intent loseTokenIntent = new Intent(ThirdReactNativeActivity.this, ThirdPartSettingActivity.class);
                        startActivity(loseTokenIntent);
                        finish();
                        // Clearing runs after this screen has started finishing. The "tc" store
                        // runs only the first time, because shouldClearToken becomes false;
                        // unrecognised flags clear nothing.
                        if ("tc".equals(typeFlag)) {
                            if (shouldClearToken) {
                                shouldClearToken = false;
                                ((EKuaiBaoApplication) getApplicationContext()).saveTc("");

                            }
                        } else if ("ctrip".equals(typeFlag)) {
                            ((EKuaiBaoApplication) getApplicationContext()).saveRnLoginCtrip("", "", "");
                            ((EKuaiBaoApplication) getApplicationContext()).saveRnCtripAndSync("", "", "");
                        } else if ("elong".equals(typeFlag)) {
                            ((EKuaiBaoApplication) getApplicationContext()).saveElongAndSync("");
                        }
                    }
                });
    }
}
