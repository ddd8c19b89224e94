/*
 * Exposes native calls to JavaScript under the name "Sharemodule": a share board, login
 * bookkeeping, a WeChat invoice-card picker and mini program launch, runtime permission requests,
 * plus the app badge, locale and settings helpers. Most calls act on the static mActivity set
 * through initActivity, so that must run first; goToSetting and showSettingDialog use the bridge's
 * current activity instead. A share goes from shareMenu through a board-click handler that copies,
 * shares an image or shares a web link, and ShareResultListener turns the outcome into a toast and
 * a JS callback. Both login calls parse a JSON login response, write token, user and partner id
 * into AppPreferences and refresh the application session.
 */
package com.belrerix.ekuaibao.react;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.LoginResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.AppSettingsUtils;
import com.belrerix.ekuaibao.util.GrowingIOUtils;
import com.belrerix.ekuaibao.view.activity.EkbProActivity;
import com.belrerix.ekuaibao.view.activity.MainActivity2;
import com.belrerix.ekuaibao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ShareModule extends ReactContextBaseJavaModule implements ActivityEventListener {

  private Context context;
  /**
   * Recreated on every getWxCard or WXLaunchMiniProgram call, so it only ever holds the instance
   * from the latest call.
   */
  private IWXAPI api;

  /**
   * Stores the activity in a static field shared by every module instance; methods that
   * dereference it, such as loginModule and PasteMethod, throw NullPointerException until this has
   * been called.
   */
  public static void initActivity(Activity activity) {
    mActivity = activity;
  }

  public ShareModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Registering as listener is what routes onActivityResult below to the share SDK; the context
    // is also handed to WXEntryActivity's static field so that class can reach the React context.
    reactContext.addActivityEventListener(this);
    WXEntryActivity.reactContext = reactContext;
  }

  /**
   * The stored activity is cast to EkbProActivity, so this throws ClassCastException if
   * initActivity was given any other activity; the int is passed through unchanged.
   */
  @ReactMethod
  public void checkVersion(int aa) {
    ((EkbProActivity) mActivity).setManualCheck(aa);
  }

  @ReactMethod
  public void goToSetting() {
    AppSettingsUtils.openAppSettings(getCurrentActivity());
  }


  /**
   * 获取客服地址
   */
  @ReactMethod
  public void getKefuUrl(String kefuUrl) {
    // Only stores the url in preferences under "kefu_url"; nothing is returned to JavaScript.
    AppPreferences.getInstance().putString("kefu_url", kefuUrl);
  }


  /**
   * 设置桌面角标
   */
  @ReactMethod
  public void setBadge(int count) {
    // The count is applied with the application context, so it does not depend on mActivity.
    me.leolin.shortcutbadger.ShortcutBadger.applyCount(this.getReactApplicationContext(), count);
  }

  @ReactMethod
  public void getLocalLangue(Callback callback) {
    // Reports the default locale's language code, for example "en" for an English locale or "zh"
    // for a Chinese one.
    callback.invoke(Locale.getDefault().getLanguage());
  }

  private ShareAction mShareAction;
  private UMShareListener mShareListener;
  private static Activity mActivity;

  /**
   * Reports share outcomes; the activity is held weakly so a pending share does not keep it alive,
   * and each path invokes the React callback at most once, as a bridge callback allows.
   */
  private static class ShareResultListener implements UMShareListener {

    private WeakReference<Activity> activityRef;
    private Callback callback;

    private ShareResultListener(Activity activity, Callback callback) {
      this.activityRef = new WeakReference<>(activity);
      this.callback = callback;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
      // A favorite save only shows a toast; the JS callback is not invoked on this path.
      if (platform.name().equals("WEIXIN_FAVORITE")) {
        Toast toast = Toast.makeText(activityRef.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT);
        // The instanceof test holds for any non-null Toast, so the toast is always handed to
        // VdsAgent.showToast.
        if (!(toast instanceof Toast)) {
          toast.show();
        } else {
          VdsAgent.showToast((Toast) toast);
        }
      } else {
        // For the twelve platforms listed here a result produces neither toast nor callback.
        if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
          && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
          && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
          && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
          && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
          && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
          callback.invoke("分享成功啦");
          Toast toast = Toast.makeText(activityRef.get(), " 分享成功啦", Toast.LENGTH_SHORT);
          if (!(toast instanceof Toast)) {
            toast.show();
          } else {
            VdsAgent.showToast((Toast) toast);
          }
        }
      }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      // Same twelve-platform exclusion as onResult; the callback only fires when a throwable is
      // present, so a null one leaves the JS side without an answer.
      if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
        && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
        && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
        && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
        && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
        && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
        Toast toast = Toast.makeText(activityRef.get(), " 分享失败啦", Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
          toast.show();
        } else {
          VdsAgent.showToast((Toast) toast);
        }
        if (t != null) {
          callback.invoke("分享失败：" + t.getMessage());
          Log.d("throw", "throw:" + t.getMessage());
        }
      }
    }

    @Override
    public void onCancel(SHARE_MEDIA arg0) {
      // Cancellation is reported for every platform, with no exclusion list.
      callback.invoke("取消分享");
    }
  }

  /**
   * 分享 菜单
   *
   * @param title
   * @param description
   * @param url
   * @param sharePic
   */
  @ReactMethod
  public void shareMenu(final String title, final String description, final String url, final String sharePic, final Callback callback) {
    // A fresh listener per call binds this call's callback; board clicks read the field when
    // clicked, so they use the listener of the latest shareMenu call.
    mShareListener = new ShareResultListener(mActivity, callback);
    // Five platforms appear on the board; the click callback replaces default sharing, so each
    // click builds and sends its own ShareAction.
    mShareAction = new ShareAction(mActivity)
      .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
      .setShareboardclickCallback(new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {

          // An entry labeled exactly 复制链接 copies the url to the clipboard instead of sharing
          // anything.
          if (snsPlatform.mShowWord.equals("复制链接")) {

            PasteMethod(url);

          } else if (!sharePic.isEmpty() && !"".equals(sharePic) && title.isEmpty() && "".equals(title)) {

            final byte[] bytes = Base64.decode(sharePic, Base64.DEFAULT);
            final UMImage image = new UMImage(mActivity, bytes);
            new ShareAction(mActivity).withMedia(image)
              .setPlatform(share_media).setCallback(mShareListener).share();
          } else {

            // In this branch sharePic is passed as the thumbnail string, not decoded.
            final UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(description);//描述
            web.setThumb(new UMImage(mActivity, sharePic));  //缩略图
            new ShareAction(mActivity).withMedia(web)
              .setPlatform(share_media)
              .setCallback(mShareListener)
              .share();
          }
        }
      });
    // Only shows the board; nothing is shared until the user picks an entry.
    mShareAction.open();
  }

  /**
   * 登录成功
   * @param loginResult
   */
  @ReactMethod
  public void loginModule(String loginResult) {

    // A response whose object is missing makes the getObject() calls below throw
    // NullPointerException before anything is saved past the token.
    LoginResponseModel response = JSON.parseObject(loginResult, LoginResponseModel.class);

    AppPreferences.getInstance().setToken(response.getToken());
    AppPreferences.getInstance().putString("loginuserid", response.getObject().getId());
    AppPreferences.getInstance().putString("loginuserMobile", response.getObject().getMobile());
    AppPreferences.getInstance().setLoginUserRole(response.getObject().getRole());

    UserInfoOperator.save(mActivity, response.getObject());

    // The response message is used as the partner id; it becomes the application's cached token
    // before loadUserSession runs and is then saved to preferences.
    String partnerId = response.getMessage();
    ((EKuaiBaoApplication) mActivity.getApplication()).setCachedToken(partnerId);
    ((EKuaiBaoApplication) mActivity.getApplication()).loadUserSession();
    AppPreferences.getInstance().setPartnerId(partnerId);

    ((EKuaiBaoApplication) mActivity.getApplication()).refreshData();

    //GrowingIO
    GrowingIOUtils.setUserInfo(mActivity);
    // Starting the main screen and then finishing every EkbProActivity leaves none of them on the
    // back stack.
    Intent intent = new Intent(mActivity, MainActivity2.class);
    mActivity.startActivity(intent);
    EKuaiBaoApplication.finishActivitiesOf(EkbProActivity.class);
  }

  /**
   * 原生微信获取发票
   * @param appId
   * @param nonceStr
   * @param timestamp
   * @param signature
   */
  @ReactMethod
  public void getWxCard(String appId, String nonceStr, String timestamp, String signature) {

    // The api is created and registered anew on each call; signType is fixed to SHA1 and cardType
    // to INVOICE, and canMultiSelect "1" lets the user pick several cards.
    api = WXAPIFactory.createWXAPI(getReactApplicationContext(), "YOUR_WECHAT_APP_ID", false);
    // 将该app注册到微信
    api.registerApp("YOUR_WECHAT_APP_ID");

    ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();

    req.appId = appId;
    req.nonceStr = nonceStr;
    req.timeStamp = timestamp;
    req.signType = "SHA1";
    req.cardSign = signature;
    req.cardType = "INVOICE";
    req.canMultiSelect = "1";
    api.sendReq(req);
  }


  @ReactMethod
  public void WXLaunchMiniProgram(String userName, String path) {
    api = WXAPIFactory.createWXAPI(getReactApplicationContext(), "YOUR_WECHAT_APP_ID", false);

    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = userName; // 小程序原始id
    req.path = path;         // 拉起小程序页面的可带参路径
    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }

  /**
   * 管理员登录成功
   * @param loginResult
   */
  @ReactMethod
  public void loginManagerSuccess(String loginResult) {

    // Same bookkeeping as loginModule, but without the analytics user update, navigation or
    // finishing of activities, so the current screen stays.
    LoginResponseModel response = JSON.parseObject(loginResult, LoginResponseModel.class);

    AppPreferences.getInstance().setToken(response.getToken());
    AppPreferences.getInstance().putString("loginuserid", response.getObject().getId());
    AppPreferences.getInstance().putString("loginuserMobile", response.getObject().getMobile());
    AppPreferences.getInstance().setLoginUserRole(response.getObject().getRole());

    UserInfoOperator.save(mActivity, response.getObject());

    String partnerId = response.getMessage();
    ((EKuaiBaoApplication) mActivity.getApplication()).setCachedToken(partnerId);
    ((EKuaiBaoApplication) mActivity.getApplication()).loadUserSession();
    AppPreferences.getInstance().setPartnerId(partnerId);

    ((EKuaiBaoApplication) mActivity.getApplication()).refreshData();
  }

  /**
   * 获取权限
   */
  @SuppressLint("CheckResult")
  @ReactMethod
  public void getPermission(String permission, final Callback callback) {
    // RxPermissions is built on the stored activity cast to EkbProActivity; requestEach emits one
    // Permission per requested name, here exactly one.
    com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions((EkbProActivity) mActivity);
    rxPermissions.requestEach(permission).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object permission) throws Exception {
          com.tbruyelle.rxpermissions2.Permission pmsResult = (com.tbruyelle.rxpermissions2.Permission) permission;
          if (pmsResult.granted) {
              // 用户同意使用权限
              callback.invoke("success");
          } else if (pmsResult.shouldShowRequestPermissionRationale) {
              // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
              callback.invoke("fail");
          } else {
              // 用户拒绝了该权限，并且选中『不再询问』
              callback.invoke("goSetting");
              // The permanently denied path both answers "goSetting" and shows the settings
              // dialog, so JavaScript need not call showSettingDialog itself.
              showSettingDialog();
          }
      }
    });
  }

  /**
   * 跳转设置提示框
   */
  @ReactMethod
  public void showSettingDialog() {
    // Uses the bridge's current activity rather than mActivity; the positive button opens the app
    // settings, the negative one only records the click.
    AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
    builder.setTitle(R.string.setting_permissions).setMessage(R.string.permission_msg).setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        //跳转设置界面
        AppSettingsUtils.openAppSettings(getCurrentActivity());
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
      }
    });
    // The builder always passes the instanceof test, so it is shown through
    // VdsAgent.showAlertDialogBuilder.
    if (!(builder instanceof AlertDialog.Builder)) {
      builder.show();
    } else {
      VdsAgent.showAlertDialogBuilder((AlertDialog.Builder) builder);
    }
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Forwards every activity result to the share SDK, using the stored activity rather than the
    // one passed in, so shares that return through an activity result can complete.
    UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  @Instrumented
  public void onNewIntent(Intent intent) {
    // New intents are only reported to VdsAgent; the module does nothing else with them.
    VdsAgent.onNewIntent(this, intent);
  }

  @Override
  public String getName() {
    // JavaScript reaches this module as NativeModules.Sharemodule; the name is case-sensitive.
    return "Sharemodule";
  }

  /**
   * Copies the link as plain text under the clip label "Label" and confirms with a toast; the
   * stored activity must be set.
   */
  private void PasteMethod(String link) {
    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    cmb.setPrimaryClip(ClipData.newPlainText("Label", link));
    Toast toast = Toast.makeText(mActivity, "已复制到粘贴板", Toast.LENGTH_SHORT);
    if (!(toast instanceof Toast)) {
      toast.show();
    } else {
      VdsAgent.showToast((Toast) toast);
    }
  }

}
