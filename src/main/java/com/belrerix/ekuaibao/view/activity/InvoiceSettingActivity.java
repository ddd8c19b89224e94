/*
 * Lists invoice import sources and routes the results that come back from them. onResume rebuilds
 * the list through InvoiceUtils.buildThirdPartSets, and a tap on a non-title row passes its bind
 * state and type to InvoiceUtils.openInvoiceEntry. Results arrive as sticky "START_FOR_RESULT"
 * EventBus events in startForResult: 1001 opens InvoiceSelectActivity, while 1000, 1002 and 1003
 * either hand a non-empty invoice list to ConsumptionRecordThirdImportActivity or clear a stored
 * value and open the matching login screen. When a successful GetWeChatResponseModel with code
 * "100" arrives, onUpdateUi sends a WeChat card-package request. A guide view stays visible until
 * dismissed, tracked by the "guild_one" preference.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.database.dao.ThirdPartSet;
import com.belrerix.ekuaibao.json.response.GetWeChatResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.InvoiceUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ThirdSettingAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.widget.GuildView;
import com.draralia.log.Logger;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class InvoiceSettingActivity extends BaseActivity<ThirdPartLoginRequest> implements View.OnClickListener {
    private ListView listView;
    private GuildView guildView;
    private ThirdSettingAdapter adapter;
    private TextView infoView;

    /**
     * The same object createManager returns, kept in a field so getPresenter can return it.
     */
    public ThirdPartLoginRequest loginRequest;

    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest ekbRequest) {
        loginRequest = new ThirdPartLoginRequest(this, ekbRequest);
        return loginRequest;
    }

    public ThirdPartLoginRequest getPresenter() {
        return loginRequest;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    /**
     * Created and registered in findView; onUpdateUi uses it to send the card request.
     */
    private IWXAPI wxApi;

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            boolean success = BaseManager.getStatus2(intent);
            if (success) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                // Only a successful GetWeChatResponseModel is handled; failures and other types
                // are ignored and leave any loading shown.
                if (serializable != null && serializable instanceof GetWeChatResponseModel) {
                    // Dismissed before the code check, so a code other than "100" ends the loading
                    // with no message.
                    getApp().dismissLoading("loading_wechat_detail");
                    GetWeChatResponseModel responseModel = (GetWeChatResponseModel) serializable;
                    if (!StringUtils2.isEmpty(responseModel.getCode()) && responseModel.getCode().equals("100")) {
                        // 唤起微信
                        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                        // App id, nonce, timestamp and card sign come from the response object;
                        // sign type, card type and the multi-select flag are fixed.
                        req.appId = responseModel.getObject().getAppId();
                        req.nonceStr = responseModel.getObject().getNonceStr();
                        // Concatenating an empty string turns the timestamp into the String the
                        // request field holds.
                        req.timeStamp = responseModel.getObject().getTimestamp() + "";
                        req.signType = "SHA1";
                        req.cardSign = responseModel.getObject().getCardSign();
                        req.cardType = "INVOICE";
                        req.canMultiSelect = "1";//支持批量选发票
                        wxApi.sendReq(req);
                    }

                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void findView(View view) {
        // The API object must exist before onUpdateUi uses it in sendReq. A response arriving
        // before findView would hit a null wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        titleBar.setTitle(R.string.invoice_import);
        titleBar.setImageviewLeftResource(R.drawable.webview_back);
        titleBar.setImageviewLeftOnClick(this);
        listView = (ListView) view.findViewById(R.id.lv_third_set);
        guildView = (GuildView) view.findViewById(R.id.invoice_setting_guild_view);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        setupList(listView);
        guildView.setOnClickListener(this);
        guildView.setGuildText(getString(R.string.guild_one));
        // A missing "guild_one" key reads as true, so the guide shows until it is dismissed; this
        // only sets VISIBLE, so with false the view keeps its layout visibility.
        boolean val = AppPreferences.getInstance().getBoolean("guild_one", true);
        if (val) {
            guildView.setVisibility(View.VISIBLE);
        }
        // is_charge_org defaults to false, so the info text shows unless that flag is stored as
        // true.
        if (!AppPreferences.getInstance().getBoolean("is_charge_org", false)) {
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.third_part_settings;
    }

    /**
     * Sets only the click handler; the rows come from the adapter that onResume installs.
     */
    public void setupList(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ThirdPartSet set = (ThirdPartSet) parent.getItemAtPosition(position);
                // Rows with isTitle set ignore taps; others open the entry for their type with
                // their bind state.
                if (!set.isTitle()) {
                    // A type-1 tap while the guide is pending hides it and stores false, the same
                    // as tapping the guide itself in onClick.
                    if (set.getThirdType() == 1 && AppPreferences.getInstance().getBoolean("guild_one", true)) {
                        guildView.setVisibility(View.GONE);
                        AppPreferences.getInstance().putBoolean2("guild_one", false);
                    }
                    InvoiceUtils.openInvoiceEntry(InvoiceSettingActivity.this, set.isBindState(), set.getThirdType());
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.invoice_setting_guild_view:
                guildView.setVisibility(View.GONE);
                AppPreferences.getInstance().putBoolean2("guild_one", false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the list shows what InvoiceUtils.buildThirdPartSets returns
        // at that moment, such as after coming back from a login screen.
        adapter = new ThirdSettingAdapter(InvoiceSettingActivity.this, InvoiceUtils.buildThirdPartSets(getApplicationContext()));
        listView.setAdapter(adapter);
    }

    /**
     * Receives sticky events posted as (requestCode, resultCode, data), for example request 1000
     * from InvoiceSelectActivity.
     */
    @Subscriber(tag = "START_FOR_RESULT")
    public void startForResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 with RESULT_OK opens InvoiceSelectActivity with TYPE true, which that
        // screen passes to both of its presenter calls.
        if (1001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(InvoiceSettingActivity.this, InvoiceSelectActivity.class);
                intent.putExtra("TYPE", true);
                startActivity(intent);
            } else {
                return;
            }
        } else if (1000 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra gives null, which takes the empty branch below just like an
                // empty list.
                ArrayList selectList = (ArrayList) data.getSerializableExtra("invoice_data");
                Logger.debug("InvoiceSettingActivity", JSON.toJSONString(selectList));
                if (selectList != null && selectList.size() > 0) {
                    // finish runs before the import screen starts, so back from that screen does
                    // not return here.
                    finish();
                    Intent intent = new Intent(InvoiceSettingActivity.this, ConsumptionRecordThirdImportActivity.class);
                    intent.putExtra("invoice_data", selectList);
                    startActivity(intent);
                } else {
                    // 数据请求的是空的说明token失效了
                    AppPreferences.getInstance().setFapiaoEshuike("");
                    Intent intent = new Intent(InvoiceSettingActivity.this, InvoiceLoginActivity.class);
                    startActivity(intent);
                }
            } else {
                return;
            }
        } else if (1002 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList selectList = (ArrayList) data.getSerializableExtra("invoicet_data");
                if (selectList != null && selectList.size() > 0) {
                    finish();
                    Intent intent = new Intent(InvoiceSettingActivity.this, ConsumptionRecordThirdImportActivity.class);
                    // Forwarded under "invoice_data" whatever key it arrived under, so the import
                    // screen reads one name.
                    intent.putExtra("invoice_data", selectList);
                    startActivity(intent);
                } else {
                    // 数据请求的是空的说明token失效了
                    AppPreferences.getInstance().setFapiaoFpt("");
                    Intent intent = new Intent(InvoiceSettingActivity.this, InvoiceTLoginActiviy.class);
                    startActivity(intent);
                }
            } else {
                return;
            }
        } else if (1003 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList selectList = (ArrayList) data.getSerializableExtra("invoicey_data");
                if (selectList != null && selectList.size() > 0) {
                    finish();
                    Intent intent = new Intent(InvoiceSettingActivity.this, ConsumptionRecordThirdImportActivity.class);
                    intent.putExtra("invoice_data", selectList);
                    startActivity(intent);
                } else {
                    // 数据请求的是空的说明token失效了
                    AppPreferences.getInstance().setFapiaoYoy("");
                    Intent intent = new Intent(InvoiceSettingActivity.this, InvoiceYLoginActiviy.class);
                    startActivity(intent);
                }
            } else {
                return;
            }
        }
        // Reached only for OK results or an unmatched request code; a non-OK result returns first,
        // leaving its sticky event stored.
        EventBus.getDefault().removeStickyEvent("START_FOR_RESULT", Integer.class, Integer.class, Intent.class);
    }
}
