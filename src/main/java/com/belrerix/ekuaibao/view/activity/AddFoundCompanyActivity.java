/*
 * Hosts the organization-registration web page in a WebView and links it to native code. The page
 * script can read a session JSON and ask for an invite dialog that shares a link by WeChat, SMS,
 * email or clipboard. Same-origin links stay in the WebView and other links open in external apps.
 * The restricted flag is set in findView and cleared in onBackPressed. Back, from the title bar or
 * the system, opens the main screen at once when the application's ready flag is set; otherwise it
 * requests the org list through the presenter, and onUpdateUi picks the next screen from the
 * reply.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.OrgInfoPresenter;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.json.response.OrgListResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.InviteDialog;
import com.draralia.log.DeviceUtils;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

@SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled"})
public class AddFoundCompanyActivity extends BaseActivity<OrgInfoPresenter> implements View.OnClickListener {
	// Created on the first showShareDialog call and reused after that, so it stays null until the
	// page first asks for an invite.
	InviteDialog shareDialog = null;
	private IWXAPI wxApi;
	// Kept from createManager so onBackPressed can call getOrgList; the reply comes back as a
	// broadcast handled by onUpdateUi.
	private OrgInfoPresenter presenter ;

	@Override
	public OrgInfoPresenter createManager(EKuaiBaoRequest ci) {
		presenter = new OrgInfoPresenter(this, ci);
		return presenter;
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {
	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {
		// Handles the reply to getOrgList from onBackPressed. If the user belongs to at least
		// one org, it goes to the main screen and clears ready. Otherwise it goes to
		// NoCompanyActivity. A failed status or a different payload type leaves this screen open.
		if(intent != null && BaseManager.getStatus2(intent)){
			Serializable o = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
	        if (o instanceof OrgListResponseModel) {
	            OrgListResponseModel responseModel = (OrgListResponseModel) o;
	            if (responseModel.getObject() != null && responseModel.getObject().size() != 0) {
	            	startActivity(new Intent(AddFoundCompanyActivity.this,MainActivity2.class));
	            	AddFoundCompanyActivity.this.finish();
	            	getApp().refreshData();
	            	// Clearing ready means a later back press on this screen asks the server again
	            	// instead of going straight to the main screen.
	            	getApp().ready=false;
	            } else {
	            	startActivity(new Intent(AddFoundCompanyActivity.this,NoCompanyActivity.class));
	            	AddFoundCompanyActivity.this.finish();
	            }
	        }
		}
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
	}

	// Exposed to page script as "ekb" in findView. JavascriptInterface methods run on a WebView
	// background thread, which is why showInvite hands the dialog work to the UI thread.
	class InJavaScriptObj {
		@JavascriptInterface
		public void showInvite(final String link) {
			// Links that StringUtils2.isEmpty rejects are dropped, so no dialog opens for them.
			if(!StringUtils2.isEmpty(link)){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShareDialog(link);
					}
				});
			}
		}
		@JavascriptInterface
		public String getSession() {
			// Returns an empty string when no user is signed in, so the page must handle that
			// case.
			return getSessionJson();
		}
		
	}

	@Override
	public void findView(View view) {
		// The API is created and registered here, before any invite, because the share callback
		// calls wxApi.sendReq.
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),"YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		EKuaiBaoApplication.setRestricted(true);
		titleBar.setImageviewLeftResource(R.drawable.webview_back);
		titleBar.setTitle(R.string.create_company);
		titleBar.setImageviewLeftOnClick(this);

		WebView webView = (WebView) view.findViewById(R.id.wv_addCompany);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page calls these methods by this name, for example ekb.getSession() or
		// ekb.showInvite(link).
		webView.addJavascriptInterface(new InJavaScriptObj(), "ekb");
        // 移除部分系统JavaScript接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.getSettings().setSupportZoom(true); // 可以支持缩放
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        // The ts query value is the current time in milliseconds, so each load asks for a distinct
        // URL.
        webView.loadUrl(EKuaiBaoRequest.regOrgUrl+"?ts="+System.currentTimeMillis());
		webView.setWebViewClient(new WebViewClient() {  
			
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// Only URLs with the same scheme, host and port as regOrgUrl stay in this WebView;
				// anything else goes to whatever app handles ACTION_VIEW.
				if (isRegOrgOrigin(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// If no installed app handles the URL, it is only logged and the page
						// stays as it is.
						Logger.info("AddFoundCompanyActivity", "no activity for url:" + url);
					}
				}
				// Returning true in both branches stops the WebView from loading on its own;
				// same-origin pages load only through the explicit loadUrl above.
				return true;  
			}  

			@Override  
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override  
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		}); 
		// Shows page alert() calls as native dialogs. Each exit path (OK, cancel button, or
		// dismissing by back or outside tap) calls confirm or cancel on the JsResult, which the
		// waiting page script needs before it can continue.
		WebChromeClient wmc = new WebChromeClient(){
	        @Override
	        public boolean onJsAlert(WebView view, String url, String message,
	                final JsResult result) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(view
	                    .getContext());
	            builder.setTitle("对话框").setMessage(message)
	                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                        @Override
	                        @Instrumented
	                        public void onClick(DialogInterface dialog, int which) {
	                            VdsAgent.onClick(this, dialog, which);
	                            result.confirm();
	                        }
	                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
	                        @Override
	                        @Instrumented
	                        public void onClick(DialogInterface dialog, int which) {
	                            VdsAgent.onClick(this, dialog, which);
	                            result.cancel();
	                        }
	                    });
	            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    result.cancel();
	                }
	            });

	            VdsAgent.showDialog(builder.create());
	            return true;
	        }
	    };
	    VdsAgent.setWebChromeClient(webView, wmc);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_add_found_company;
	}

	private static boolean isRegOrgOrigin(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(EKuaiBaoRequest.regOrgUrl);
		Uri target = Uri.parse(url);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

    // Builds the JSON by string concatenation in the form
    // {"deviceId":"…","auth":"<token>","user":{…}}, where the user object is serialized by
    // fastjson. The result is empty when getCurrentUser is null.
    public String getSessionJson() {
        String sessionStr = "";
        if (getApp().getCurrentUser() != null) {
            String ekbToken = AppPreferences.getInstance().getToken();
            sessionStr = "{\"deviceId\":" + "\"" + DeviceUtils.getDeviceId(getApp()) +"\"" + "," + "\"auth\":\"" + ekbToken + "\"" + "," + "\"user\":" + JSONObject.toJSONString(getApp().getCurrentUser()) + "}";
        }
        return sessionStr;
    }

	@Override
	@Instrumented
	public void onClick(View backbutton) {
		VdsAgent.onClick(this, backbutton);
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// If ready is set, the main screen opens right away. If not, this screen stays until
		// the user-info reply reaches onUpdateUi.
		if(getApp().ready){
			startActivity(new Intent(AddFoundCompanyActivity.this,MainActivity2.class));
        	AddFoundCompanyActivity.this.finish();
        	getApp().refreshData();
        	getApp().ready=false;
		}else {
			// The screen stays open here; onUpdateUi finishes it once the org-list reply arrives.
			presenter.getOrgList();
		}
		// Runs after either branch, undoing the setRestricted(true) from findView on every back
		// press.
		EKuaiBaoApplication.setRestricted(false);
	}
	// Builds the dialog and its listener once. A later call while the dialog is visible returns
	// without restarting the countdown. Otherwise each call restarts the countdown and shows the
	// dialog.
	public void showShareDialog(final String link) {
		if (shareDialog == null) {
			shareDialog = new InviteDialog(this);
			shareDialog
					.setListener(new InviteDialog.InviteListener() {

						@Override
						public void onGenerateInvite(InviteDialog dialog) {
						}

						@Override
						public void onCancel(InviteDialog dialog) {
							Users u = getApp().getCurrentUser();
							Orginfo or = OrgInfoOperator.loadOrgInfo(AddFoundCompanyActivity.this.getApplicationContext());

							Logger.info("AddFoundCompanyActivity", "userInfo:"+u+",orgInfo:"+or);

							// The WeChat share is sent only when WeChat is installed, the network
							// is available and both the user and the org info loaded. If any check
							// fails, nothing is sent and the dialog stays open.
							if (StringUtils2.isWxInstalled(getApplicationContext(),wxApi)) {
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = link;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								if(StringUtils2.isNetworkAvailable(getApplicationContext())){
                                if(msg!=null&&u!=null&&or!=null){
									// The title joins the user's full name and the org's full
									// name, so both objects must be non-null, which the check
									// above ensures.
									msg.title = u.getFullname()+"邀请你加入「"+or.getFullname()+"」";
									msg.description = "云账本\n 让报销成为快事一件";
									Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.invite_member);
									msg.thumbData = StringUtils2.bmpToByteArray(thumb, true);
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									// A transaction tag built from "webpage" labels this request
									// to the WeChat SDK.
									req.transaction = StringUtils2.buildTransaction("webpage");
									req.message = msg;
									req.scene = 0;// SendMessageToWX.Req.WXSceneSession
									wxApi.sendReq(req);
									shareDialog.dismiss();
								}
								}
							}
						}

						@Override
						public void onStop(InviteDialog dialog) {
						}

						@Override
						public void onSendSms(InviteDialog dialog) {
							// An smsto URI with no number opens the SMS app with an empty
							// recipient, so the user picks who receives the link.
							Uri smsToUri = Uri.parse("smsto:");
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
							sendIntent.putExtra("sms_body", "我公司使用云账本作为财务报销平台。请访问下面的链接来注册并加入企业\n"+link);//這裡是要發送的短信內容  
							startActivity(sendIntent);
						}

						@Override
						public void onSendEmail(InviteDialog dialog) {
							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							String emailReciver = "";
							String subject = "云账本";
							String content = "我公司使用云账本作为财务报销平台。请访问下面的链接来注册并加入企业\n"+link;
						 
							// The recipient is left empty, so the user fills it in within the
							// chosen mail app.
							emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
							emailIntent.putExtra(Intent.EXTRA_TEXT, content);
							emailIntent.setType("plain/text");
							// The chooser lets the user pick which app sends the mail.
							startActivity(Intent.createChooser(emailIntent, "发邮件"));
						}

						@Override
						public void onCopyLink(InviteDialog dialog) {
							ClipboardManager	cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the raw link as plain text under the label "link", then
                            // confirms with a short toast and closes the dialog.
                            cmb.setPrimaryClip(ClipData.newPlainText("link", link));
                            ToastManager.peekInstance().showToast("复制成功", 0);
							shareDialog.dismiss();
						}

					});
		} else {
			if (shareDialog.isShowing()) {
				return;
			}
		}
		shareDialog.startCountdown();
		shareDialog.show();
	}
}
