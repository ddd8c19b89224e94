/*
 * Receives callbacks from the WeChat open SDK and the app's request broadcasts, showing only an
 * empty, transparent layout. onCreate builds the IWXAPI and hands it the launch intent, and
 * onNewIntent hands over each later intent the same way, so onReq and onResp run for both. onResp
 * either passes a chosen card list to JavaScript through the shared static reactContext, or shows
 * a result toast and closes. onUpdateUi handles broadcasts that carry an invoice detail reply and
 * opens the import screen when items came back.
 */
package com.belrerix.ekuaibao.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.json.response.InvoiceDetailResponseModel;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordThirdImportActivity;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class WXEntryActivity extends BaseActivity<SubmitPresenter> implements DefaultHardwareBackBtnHandler, IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Shared by all instances, and it must be assigned elsewhere before a card response arrives,
     * because sendWxCardEvent dereferences it directly.
     */
    public static ReactContext reactContext;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Sends the launch intent to onReq or onResp on this activity; wxApi must exist by now
        // because onNewIntent reuses it.
        wxApi.handleIntent(this.getIntent(), this);
        // On Lollipop and later the content is laid out behind fully transparent status and
        // navigation bars; the translucent flags are cleared because the bar colours set below
        // take effect only without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
            window.setNavigationBarColor(0x00000000);
        }
        setContentView(R.layout.empty_view);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before it is handed to the SDK.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = 0;
        // ERR_OK splits by response type, while cancel, denial and unknown codes each pick a
        // string resource and finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof ChooseCardFromWXCardPackage.Resp) {
                    EKuaiBaoApplication application = EKuaiBaoApplication.getInstance();
                    String card_id = ((ChooseCardFromWXCardPackage.Resp) baseResp).cardItemList;
                    // In test mode the card list is only logged and the activity stays open;
                    // otherwise it is sent to JavaScript and the activity finishes.
                    if (application.testMode) {
                        Logger.debug("WXEntryActivity", card_id);
                    } else {
                        application.testMode = false;
                        sendWxCardEvent(reactContext, card_id);
                        finish();
                    }
                } else {
                    result = R.string.errcode_success;
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                finish();
                break;
            default:
                result = R.string.errcode_unknown;
                finish();
                break;
            // Error code 19 is read as a mini program launch reply, and its extMsg goes into
            // extraData without closing the activity.
            case 19:
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extraData = launchMiniProgramResp.extMsg;
                break;
        }
        // Runs after every branch and passes whatever resource id the switch left in result.
        ToastManager.getInstance().showToast(result, 0);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {}

    /**
     * A null intent does nothing, and a failed status just finishes. For a successful
     * InvoiceDetailResponseModel with code "100" and an empty message,
     * ConsumptionRecordThirdImportActivity starts with the list if it has items, and the activity
     * finishes either way. If there is a message, a confirm dialog shows it first. Any other code
     * leaves the activity open.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            if (BaseManager.getStatus2(intent)) {
                Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (data != null && data instanceof InvoiceDetailResponseModel) {
                    final InvoiceDetailResponseModel invoice = (InvoiceDetailResponseModel) data;
                    if (invoice.getCode().equals("100")) {
                        if (StringUtils2.isEmpty(invoice.getMessage())) {
                            if (invoice != null && invoice.getObject() != null && invoice.getObject().size() > 0) {
                                Intent intent1 = new Intent(this, ConsumptionRecordThirdImportActivity.class);
                                intent1.putExtra("invoice_data", (ArrayList<? extends Serializable>) invoice.getObject());
                                startActivity(intent1);
                            }
                            finish();
                        } else {
                            DialogHelper.showConfirmDialog(WXEntryActivity.this, "提示", invoice.getMessage(), "知道了", new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();

                                    // Here the activity finishes only when there are items to
                                    // import, so confirming an empty reply leaves it open.
                                    if (invoice != null && invoice.getObject() != null && invoice.getObject().size() > 0) {
                                        Intent intent = new Intent(getApplicationContext(), ConsumptionRecordThirdImportActivity.class);
                                        intent.putExtra("invoice_data", (ArrayList<? extends Serializable>) invoice.getObject());
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                }
            }else{
                finish();
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View view) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * The back fallback that React Native calls does nothing here.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        return new SubmitPresenter(this, request);
    }

    /**
     * Emits the raw card list string as a "WXCard" device event, which JavaScript receives through
     * RCTDeviceEventEmitter.
     */
    public void sendWxCardEvent(ReactContext reactContext, String card_list) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WXCard", card_list);
    }
}
