/*
 * Shows the list of third-party entries in a ListView and saves account data sent back by the
 * presenter. When onUpdateUi receives a successful broadcast carrying a
 * GetUserThridInfoResponseModel with code "100", it parses the profile text as a JSON array. For
 * each element, the "name" field chooses which application save method receives the token and
 * related fields. The list is then rebuilt from ThirdPartManager.buildThirdPartList and set on a
 * new adapter; onResume rebuilds it the same way. Tapping a row that is not a title stores its
 * type and hands the row's bind state and type to ThirdPartManager.openThirdPart.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.ThirdPartSet;
import com.belrerix.ekuaibao.json.response.GetUserThridInfoResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ThirdPartLoginRequest;
import com.belrerix.ekuaibao.thirdpart.ThirdPartManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ThirdSettingAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * Description ：第三方设置页面
 */
public class ThirdPartSettingActivity extends BaseFragmentActivity<ThirdPartLoginRequest> implements View.OnClickListener {
    @Override
    public ThirdPartLoginRequest createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        // The presenter is bound to this activity and to the request object passed into
        // createManager.
        return new ThirdPartLoginRequest(this, eKuaiBaoRequest);
    }

    /**
     * Replaced with a new adapter on every rebuild in onUpdateUi and onResume rather than
     * refreshed in place.
     */
    private ThirdSettingAdapter thirdPartAdapter;//第三方Adapter
    /**
     * Only onUpdateUi stores the list here. onResume passes a freshly built list straight to the
     * adapter and leaves this field unchanged.
     */
    private List<ThirdPartSet> thirdPartSets;//第三方数据
    private ListView listView;

    @Override
    public void configFilter(IntentFilter localIntentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // When the status is a failure nothing is saved, but execution still falls through to the
        // list rebuild at the end.
        boolean isSuccess = BaseManager.getStatus2(intent);
        if (!isSuccess) {
        } else {
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            // The extra must be non-null, of the response type, and have code "100". If the object
            // it carries is null, the method returns early and also skips the list rebuild.
            if (serializable != null && (serializable instanceof GetUserThridInfoResponseModel) && ((GetUserThridInfoResponseModel) serializable).getCode().equals("100")) {
                GetUserThridInfoResponseModel.ThirdPartTokens thirdPartTokens = ((GetUserThridInfoResponseModel) serializable).getObject();
                if (thirdPartTokens == null) {
                    return;
                }
                Object parsedProfile = JSON.parse(thirdPartTokens.getProfile());
                // Any profile that does not parse to a JSON array is replaced by an empty array,
                // so the loop runs zero times.
                JSONArray thirdJson = parsedProfile instanceof JSONArray ? (JSONArray) parsedProfile : new JSONArray();

                for (int i = 0; i < thirdJson.size(); i++) {
                    // Each element is handled in its own try block. An element that is not an
                    // object, has no name, or holds invalid nested JSON is logged and skipped
                    // while the rest are still saved.
                    try {
                        JSONObject object = thirdJson.getJSONObject(i);
                        String name = object.getString("name");
                        String token = object.getString("token");
                        // Names are matched exactly. Unknown names, and the two names whose
                        // branches are empty, store nothing.
                        if (name.equals("didi")) {
                            getEKuaiBaoApplication().saveDidi(token, object.getString("account"));
                        } else if (name.equals("dida")) {

                        } else if (name.equals("uber")) {
                            getEKuaiBaoApplication().saveUberAccount(token, object.getString("uuid"), object.getString("account"));
                        } else if (name.equals("jd")) {
                            getEKuaiBaoApplication().saveJdCookie(token, object.getString("cookie"));

                        } else if (name.equals("ctrip")) {
                            // Unlike the other branches, which pass the token first, this one
                            // passes account, uuid, then token.
                            getEKuaiBaoApplication().saveCtripAccount(object.getString("account"), object.getString("uuid"), token);

                        } else if (name.equals("baoku")) {
                            String uuidJson = object.getString("uuid");

                            // The uuid field carries nested JSON text. Empty text passes null, and
                            // invalid text throws before saveBaokuJson runs, so the element is
                            // skipped.
                            getEKuaiBaoApplication().saveBaokuJson(StringUtils2.isEmpty(uuidJson) ? null : new org.json.JSONObject(uuidJson), token);
                        } else if (name.equals("12306")) {
                            String cookie12306 = object.getString("cookie");
                            String userInfo12306 = object.getString("userInfo");
                            // setAccountKey runs only if the userInfo text parsed and
                            // save12306Json returned normally.
                            getEKuaiBaoApplication().save12306Json(StringUtils2.isEmpty(userInfo12306) ? null : new org.json.JSONObject(userInfo12306), cookie12306);
                            getEKuaiBaoApplication().setAccountKey(object.getString("account"));
                        } else if (name.equals("bops")) {
                        }
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);

                    }
                }
            }
        }
        // This rebuild runs after any saving above, and also when the status was a failure.
        thirdPartSets = ThirdPartManager.buildThirdPartList(getApplicationContext());
        thirdPartAdapter = new ThirdSettingAdapter(ThirdPartSettingActivity.this, thirdPartSets);
        // listView is assigned in findView, so this path assumes the view was set up before the
        // broadcast arrived.
        listView.setAdapter(thirdPartAdapter);
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void findView(View view) {
        mTitleBar.setTitle(R.string.thirdpart_settings_title);
        mTitleBar.setImageviewLeftResource(R.drawable.webview_back);
        mTitleBar.setImageviewLeftOnClick(this);
        listView = (ListView) view.findViewById(R.id.lv_third_set);
        setupItemClick(listView);//item的点击事件
        // Overwrites the "dailFrom" preference with an empty string each time the view is set up.
        AppPreferences.getInstance().putString("dailFrom", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.third_part_settings;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt each time the screen comes back to the foreground, so entries
        // reflect whatever buildThirdPartList returns at that moment.
        thirdPartAdapter = new ThirdSettingAdapter(ThirdPartSettingActivity.this, ThirdPartManager.buildThirdPartList(getApplicationContext()));
        listView.setAdapter(thirdPartAdapter);
    }

    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when the debug flag is set: a sticky consume-update event is posted, the flag is
        // turned off, and both stored requests are set to null.
        if (EKuaiBaoApplication.isDebugOn()) {
            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME", new Object[]{new NULL()});
            EKuaiBaoApplication.setDebugOn(false);
            EKuaiBaoApplication.getInstance().setConsumeRequest(null);
            EKuaiBaoApplication.getInstance().setTemplateRequest(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Item点击事件处理
     */
    public void setupItemClick(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ThirdPartSet item = (ThirdPartSet) parent.getItemAtPosition(position);
                // Title rows act as headers and ignore taps.
                if (!item.isTitle()) {
                    boolean bindState = item.isBindState();
                    int type = item.getThirdType();
                    // The type is stored as a decimal string, for example 3 becomes "3", for every
                    // row type before the open call.
                    getEKuaiBaoApplication().setJdType(type + "");
                    ThirdPartManager.openThirdPart(ThirdPartSettingActivity.this, bindState, type);
                }
            }
        });
    }

}
