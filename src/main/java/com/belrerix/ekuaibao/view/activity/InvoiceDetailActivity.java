/*
 * Shows invoice details by placing an InvoiceDetailFragment into list_frame, and lets the user
 * share a fixed promotional link to QQ, a WeChat chat or WeChat Moments. findView must run first:
 * it sets shareImagePath, writes the share icon there and creates the QQ and WeChat API objects
 * that the share methods rely on. The title bar's right button opens a ShareDialog that is built
 * once and reused; each choice dismisses it and calls one share method. QQ results return through
 * onActivityResult to tencentApi, which reports them to QqShareListener as toasts.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.toast.ToastHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.ShareDialog;
import com.belrerix.ekuaibao.view.fragment.InvoiceDetailFragment;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 发票详情界面
 */
public class InvoiceDetailActivity extends BaseFragmentActivity<SubmitPresenter> implements View.OnClickListener{
    private Tencent tencentApi;
    private IWXAPI wxApi;
    /**
     * File on external storage written by saveShareIcon. QQ sharing reads its picture from this
     * path, while WeChat sharing decodes the drawable resource directly.
     */
    private String shareImagePath = "";
    /**
     * Created on the first showShareMenu call and kept for later taps.
     */
    private ShareDialog shareDialog;

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        return new SubmitPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    public void findView(View view) {
        shareImagePath = Environment.getExternalStorageDirectory() + "/ekuaibao_share_icon.png";
        //保存分享图标到本地
        saveShareIcon();
        //qq分享实例
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        //微信分享实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registers the same app id that was used to create wxApi, before any sendReq call.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("");
        showDetailFragment();
    }

    private void showDetailFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        InvoiceDetailFragment fragment = new InvoiceDetailFragment();
        transaction.replace(R.id.list_frame, fragment);
        transaction.commit();
    }

    /**
     * 分享到微信会话
     */
    private void shareToWeChatSession() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://connect.qq.com/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我用最快的速度验出了发票是不是开错了，不服来战！";
        msg.description = "国内首个纳税人识别号自动校验功能发布。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        msg.thumbData = StringUtils2.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtils2.buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a chat; shareToWeChatTimeline builds the same message and
        // differs only in using WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享到朋友圈
     */
    private void shareToWeChatTimeline() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://connect.qq.com/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我用最快的速度验出了发票是不是开错了，不服来战！";
        msg.description = "国内首个纳税人识别号自动校验功能发布。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        msg.thumbData = StringUtils2.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtils2.buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 分享到QQ
     */
    public void shareToQq() {
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://connect.qq.com/");
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "我用最快的速度验出了发票是不是开错了，不服来战！");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareImagePath);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "国内首个纳税人识别号自动校验功能发布。");
        // QqShareListener hears the outcome only because onActivityResult passes results back to
        // tencentApi.
        tencentApi.shareToQQ(InvoiceDetailActivity.this, params, new QqShareListener());
    }

    /**
     * 保存分享图标到本地
     */
    private void saveShareIcon() {
        File file = new File(shareImagePath);
        // Writes only when the file is missing, so any file already at that path is reused as is.
        // PNG is lossless, so the quality value 100 has no effect. A write error is only logged.
        if (!file.exists()) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.share_icon)).getBitmap();
            try {
                OutputStream stream = new FileOutputStream(shareImagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
            } catch (Exception e) {
                Log.e("TAG", "", e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result, whatever its request code, to the QQ SDK so it can call the share
        // listener.
        if (tencentApi != null) {
            tencentApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    /**
     * QQ回调函数
     */
    public class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The toast shows the SDK's raw response text.
            ToastHelper.showMessage(InvoiceDetailActivity.this, "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            ToastHelper.showLevelMessage(InvoiceDetailActivity.this, "onError: " + e.errorMessage, "e");
        }

        @Override
        public void onCancel() {
            ToastHelper.showMessage(InvoiceDetailActivity.this, "onCancel: ");
        }
    }

    private void showShareMenu() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(new ShareDialog.ShareListener() {
                @Override
                public void onQq(ShareDialog dialog) {
                    dialog.dismiss();
                    shareToQq();
                }

                @Override
                public void onWeixinFriend(ShareDialog dialog) {
                    dialog.dismiss();
                    shareToWeChatSession();
                }

                @Override
                public void onWeixin(ShareDialog dialog) {
                    dialog.dismiss();
                    shareToWeChatTimeline();
                }
            });
        }
        // Skips show() while the dialog is already visible, so repeated taps do not open it twice.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                // The back arrow goes through onBackPressed, so back-key handling applies to it
                // too.
                this.onBackPressed();
                break;
            case R.id.textview_right:
                showShareMenu();
                break;
            default:
                break;
        }
    }
}
