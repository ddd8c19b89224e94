/*
 * Collects static helpers for the third-party order screens. They turn imported orders into
 * ThirdPart_dididache records, build the accounts JSON from values held on the application object,
 * and encrypt or decrypt strings with DESede/CBC under one fixed key and IV. Order messages
 * carried in ReqConsume or Consume are parsed as MallOrderDetailModel and passed to
 * ThirdPartOperator as NamedRecord lists. The remaining helpers open ConsumptionRecordActivity for
 * a mall order, route an expired login to the settings screen, and wire a WebView's back
 * navigation into a TitleBar.
 */
package com.belrerix.ekuaibao.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Consume;
import com.belrerix.ekuaibao.database.dao.NamedRecord;
import com.belrerix.ekuaibao.database.operator.ThirdPartOperator;
import com.belrerix.ekuaibao.json.response.MallOrderDetailModel;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ThirdPart_dididache;
import com.belrerix.ekuaibao.model.ThirdPart_where;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.Base64Codec;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.belrerix.ekuaibao.view.activity.MallActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartSettingActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.widget.TitleBar;
import com.draralia.log.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ThirdPartUtils {
    /**
     * Used both as the request code for ConsumptionRecordActivity and as its "thirdpart_type"
     * extra, so the started screen and the caller's result handling both see the same value.
     */
    public static int requestCode = 8888;

    /**
     * Shows a confirm dialog with an empty title. On confirm it dismisses the dialog, opens
     * ThirdPartSettingActivity and finishes the given activity, so back navigation does not return
     * to the expired screen.
     */
    public static void showTokenExpiredDialog(final FragmentActivity activity) {
        DialogHelper.showConfirm(activity, "", activity.getString(R.string.login_token_lose),
                "取消", activity.getString(R.string.sure), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog b1) {
                        b1.dismiss();
                        Intent intent = new Intent(activity, ThirdPartSettingActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
    }

    /**
     * Copies order fields and builds the template type from a fixed prefix plus platform and type
     * joined by dots. Sdate and Edate are stored as epoch milliseconds in string form. A non-empty
     * type is required before comparing it with "hotel", but a null platform type or time throws
     * before any catch.
     */
    public static ThirdPart_dididache convertToDididache(ThirdPart_where save) {
        ThirdPart_dididache dd = new ThirdPart_dididache();
        dd.setImport(save.isImport());
        dd.setOrderId(save.getOrderID());
        dd.setOrder(save.getOrder());
        dd.setCard(save.getCard());
        dd.setCost(save.getPrice());
        dd.setOrderTemplateType("com.ekuaibao.thirdaccount." + save.getPlatformType() + "."
                + save.getType());
        if (!StringUtils2.isEmpty(save.getType()) && save.getType().equals("hotel")) {
            // A hotel time holds start and end joined by "~": element 0 becomes the start, element
            // 1 the end. A value without "~" has no element 1, and that index error is not caught,
            // since only ParseException is handled.
            String[] times = save.getTime().split("~");
            try {
                // baoku hotel times are dates only, so " 00:00:00" is appended to match the
                // pattern. Edate is parsed first, so a bad end date leaves all three fields unset.
                if (save.getPlatformType().equals("baoku")) {
                    dd.setEdate(String.valueOf(DateUtils.parse(times[1] + " 00:00:00",
                            "yyyy-MM-dd HH:mm:ss").getTime()));
                    dd.setSdate(String.valueOf(DateUtils.parse(times[0] + " 00:00:00",
                            "yyyy-MM-dd HH:mm:ss").getTime()));
                    dd.setTime(times[0] + " 00:00:00");
                } else {
                    dd.setEdate(String.valueOf(DateUtils.parse(times[1], "yyyy-MM-dd HH:mm:ss")
                            .getTime()));
                    dd.setSdate(String.valueOf(DateUtils.parse(times[0], "yyyy-MM-dd HH:mm:ss")
                            .getTime()));
                    dd.setTime(times[0]);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (save.getPlatformType().equals("12306")) {
                    // 12306 times stop at minutes, so ":00" completes the seconds. Here Time is
                    // set before parsing, so it survives a ParseException while Sdate and Edate
                    // stay unset. Start and end are the same instant.
                    dd.setTime(save.getTime() + ":00");
                    dd.setEdate(String.valueOf(DateUtils.parse(save.getTime() + ":00",
                            "yyyy-MM-dd HH:mm:ss").getTime()));
                    dd.setSdate(String.valueOf(DateUtils.parse(save.getTime() + ":00",
                            "yyyy-MM-dd HH:mm:ss").getTime()));
                } else if (save.getPlatformType().equals("baoku")) {
                    // baoku non-hotel times are also dates only, padded to midnight the same way
                    // as hotels.
                    dd.setTime(save.getTime() + " 00:00:00");
                    dd.setEdate(String.valueOf(DateUtils.parse(save.getTime() + " 00:00:00",
                            "yyyy-MM-dd HH:mm:ss").getTime()));
                    dd.setSdate(String.valueOf(DateUtils.parse(save.getTime() + " 00:00:00",
                            "yyyy-MM-dd HH:mm:ss").getTime()));
                } else {
                    dd.setTime(save.getTime());
                    dd.setEdate(String.valueOf(DateUtils.parse(save.getTime(), "yyyy-MM-dd HH:mm:ss")
                            .getTime()));
                    dd.setSdate(String.valueOf(DateUtils.parse(save.getTime(), "yyyy-MM-dd HH:mm:ss")
                            .getTime()));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dd;
    }

    // 3DES needs a 24-byte key
    private final static byte[] key = "PLACEHOLDER_3DES_KEY_24B".getBytes();
    /**
     * The IV has eight bytes because CBC with DESede needs an IV equal to the 8-byte block size;
     * encrypt and decrypt must use the same IV.
     */
    private final static byte[] iv  = "01234567".getBytes();

    /**
     * Encodes the text as UTF-8, encrypts it with PKCS5 padding and returns Base64. Padding rounds
     * up to the next multiple of 8, always adding at least one byte: 5 bytes give 8 bytes (12
     * Base64 chars), and 8 bytes give 16 (24 chars). Key and Cipher are built on every call, so
     * callers never share cipher state.
     */
    public static String encrypt(String src) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ivp = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secKey, ivp);
        byte[] bytes = cipher.doFinal(src.getBytes("utf-8"));
        return Base64Codec.encode(bytes);
    }

    /**
     * Reverses encrypt by Base64-decoding, decrypting with the same key and IV, and decoding as
     * UTF-8. Input not produced by encrypt usually fails on padding, and the exception goes to the
     * caller.
     */
    public static String decrypt(String data) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ivp = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secKey, ivp);
        byte[] src = Base64Codec.decode(data);
        byte[] ret = cipher.doFinal(src);
        return new String(ret, "utf-8");
    }

    /**
     * Builds a JSON array of ten account objects in fixed order, each tagged by "name" and
     * carrying that platform's token, cookie, uuid or account values. tc, ctripRN, ctripLoginRN
     * and elong always send an empty account. 12306 sends its raw account as "userInfo" and has no
     * token.
     */
    public static String buildThirdPartAccountsJson(EKuaiBaoApplication application) {
        JSONArray ret = new JSONArray();
        {
            JSONObject object = new JSONObject();
            object.put("name", "didi");
            object.put("token", application.getDidiToken());
            object.put("account", application.getDidiAccount());
            ret.add(object);
        }

        {
            JSONObject object = new JSONObject();
            object.put("name", "uber");
            object.put("token", application.getUberKey());
            object.put("uuid", application.getUberAccount());
            object.put("account", application.getUberEmail());
            ret.add(object);
        }

        {
            JSONObject object = new JSONObject();
            object.put("name", "jd");
            object.put("token", application.getJingdongSid());
            object.put("cookie", application.getJdCookie());
            ret.add(object);
        }

        {
            JSONObject object = new JSONObject();
            object.put("name", "ctrip");
            object.put("uuid", application.getCtripAccountId());
            object.put("token", application.getCtripKey());
            object.put("account", application.getCtripAccountName());
            ret.add(object);
        }

        {
            JSONObject object = new JSONObject();
            object.put("name", "baoku");
            object.put("token", application.getBaokuKey());
            object.put("account", application.getBaokuUsername());
            object.put("uuid", application.getBaokuAccountRaw());
            ret.add(object);
        }

        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "12306");
            jsonObject.put("userInfo", application.get12306AccountRaw());
            jsonObject.put("account", application.get12306Username());
            ret.add(jsonObject);
        }

        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "tc");
            jsonObject.put("account", "");
            jsonObject.put("cookie", application.getTcKey());
            ret.add(jsonObject);
        }

        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "ctripRN");
            jsonObject.put("account", "");
            jsonObject.put("cookie", application.getRnCtripKey());
            jsonObject.put("cid", application.getRnCtripCid());
            jsonObject.put("auth", application.getRnCtripAuth());
            ret.add(jsonObject);
        }

        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "ctripLoginRN");
            jsonObject.put("account", "");
            jsonObject.put("cookie",application.getRnLoginCtripKey());
            jsonObject.put("cid", application.getRnLoginCtripCid());
            jsonObject.put("auth", application.getRnLoginCtripAuth());
            ret.add(jsonObject);
        }

        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "elong");
            jsonObject.put("account", "");
            jsonObject.put("cookie",application.getElongKey());
            ret.add(jsonObject);
        }
        return ret.toJSONString();
    }

    /**
     * Builds a record from a mall order and opens ConsumptionRecordActivity for a result. A null
     * model returns at once; a null Conrd or Order throws.
     */
    public static void openConsumptionRecord(final MallOrderDetailModel dataBean,
                                             final FragmentActivity activity) {
        if (dataBean == null) {
            return;
        }
        AppPreferences.getInstance().putString("dailFrom", "");
        ThirdPart_dididache dd = new ThirdPart_dididache();
        dd.setCost(dataBean.getConrd().getActlamount());

        // Parsing and re-serializing the card turns it into compact JSON; malformed card text
        // throws here.
        dd.setCard(JSON.toJSONString(JSON.parseObject(dataBean.getCard())));
        dd.setOrderId(dataBean.getOrder().getOrderNum());
        // The order is stored as a bare "order": fragment, not a full JSON object, matching how
        // the order field is consumed elsewhere.
        dd.setOrder("\"order\":" + JSON.toJSONString(dataBean.getOrder()));
        dd.setOrderTemplateType(dataBean.getOrder().getOrderType());

        String date = dataBean.getConrd().getEdate();
        String date1 = dataBean.getConrd().getSdate();
        // Empty end or start dates fall back to the document date, so both may hold the same
        // value.
        String edate = StringUtils2.isEmpty(date) ? dataBean.getConrd().getDocdate() : date;
        String sdate = StringUtils2.isEmpty(date1) ? dataBean.getConrd().getDocdate() : date1;
        dd.setEdate(edate);
        dd.setSdate(sdate);
        // The document date must be epoch milliseconds in decimal; non-numeric text throws
        // NumberFormatException. When it is empty, the current time is used and formatted as
        // yyyy-MM-dd HH:mm:ss.
        long docdate = StringUtils2.isEmpty(dataBean.getConrd().getDocdate()) ? System.currentTimeMillis() : Long.valueOf(dataBean.getConrd().getDocdate());
        dd.setTime(DateUtils.formatDate(docdate, "yyyy-MM-dd HH:mm:ss"));
        AppPreferences.getInstance().putString("dailFrom", "");
        Intent intent = new Intent(activity, ConsumptionRecordActivity.class);
        intent.putExtra("thirdpart_data", dd);
        intent.putExtra("thirdpart_type", ThirdPartUtils.requestCode);
        activity.startActivityForResult(intent, ThirdPartUtils.requestCode);
    }

    /**
     * Saves one NamedRecord for the order embedded in the request's othercardmsg. The record holds
     * the order number as name, the source as alias, the raw message as symbol, the org as group,
     * the owner as category, and icon "1". An empty message, an empty order number, or any parse
     * or null error ends the call without saving.
     */
    public static void saveOtherCardOrder(Context context, ReqConsume reqConsume) {
        List<NamedRecord> namedRecordList = new ArrayList<>();
        String othercardmsg = reqConsume.getOthercardmsg();
        if (StringUtils2.isEmpty(othercardmsg)) {
            return;
        }
        try {
            MallOrderDetailModel orderDetailModel = JSON
                    .parseObject(othercardmsg, MallOrderDetailModel.class);
            if (StringUtils2.isEmpty(orderDetailModel.getOrder().getOrderNum())) {
                return;
            }
            NamedRecord orderRecord = new NamedRecord();
            orderRecord.setName(orderDetailModel.getOrder().getOrderNum());
            orderRecord.setAlias(orderDetailModel.getOrder().getSource());
            orderRecord.setSymbol(othercardmsg);
            orderRecord.setGroup(reqConsume.getOrgid());
            orderRecord.setCategory(reqConsume.getOwer_id());
            orderRecord.setIcon("1");
            namedRecordList.add(orderRecord);
            // The save call takes a list, so a single record is wrapped in one.
            ThirdPartOperator.saveAsync(context, namedRecordList);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the order number from othercardmsg and passes it with "0" to saveIfValid. Empty
     * messages and models without an order are skipped, and failures are only logged.
     */
    public static void deleteOtherCardOrder(Context context, ReqConsume reqConsume) {
        String othercardmsg = reqConsume.getOthercardmsg();
        if (StringUtils2.isEmpty(othercardmsg)) {
            return;
        }
        try {
            MallOrderDetailModel dataBean = JSON
                    .parseObject(othercardmsg, MallOrderDetailModel.class);
            if (dataBean == null || dataBean.getOrder() == null) {
                return;
            }
            ThirdPartOperator.saveIfValid(context, dataBean.getOrder().getOrderNum(), "0");
        } catch (Exception e) {
            Logger.error("ThridPartUtils", e.getMessage());
        }
    }

    /**
     * Collects one record per consume whose embedded order has a number, then saves them all in
     * one call after the loop. That call runs even when the list is empty.
     */
    public static void saveConsumeOrders(Context context, List<Consume> consumeList) {

        if (consumeList == null) {
            return;
        }
        List<NamedRecord> namedRecordList = new ArrayList<>();
        for (Consume consume : consumeList) {
            // This parse sits outside the try, so a consume with unparsable JSON ends the method
            // before anything is saved.
            String othercardmsg = JSONObject.parseObject(consume.getJosnData(), ReqConsume.class)
                    .getOthercardmsg();
            if (StringUtils2.isEmpty(othercardmsg)) {
                continue;
            }
            // Failures on the embedded order skip only that consume, and the rest are still
            // collected.
            try {
                MallOrderDetailModel orderDetailModel = JSON
                        .parseObject(othercardmsg, MallOrderDetailModel.class);
                if (StringUtils2.isEmpty(orderDetailModel.getOrder().getOrderNum())) {
                    continue;
                }
                NamedRecord orderRecord = new NamedRecord();
                orderRecord.setName(orderDetailModel.getOrder().getOrderNum());
                orderRecord.setAlias(orderDetailModel.getOrder().getSource());
                orderRecord.setSymbol(othercardmsg);
                orderRecord.setGroup(consume.getOrgid());
                orderRecord.setCategory(consume.getOwer_id());
                orderRecord.setIcon("1");
                namedRecordList.add(orderRecord);
            } catch (Exception e) {
            }
        }
        ThirdPartOperator.saveAsync(context, namedRecordList);
    }

    /**
     * Passes the order number with "0" straight to ThirdPartOperator.update.
     */
    public static void resetOrderState(Context context, String orderNum) {
        ThirdPartOperator.update(context, orderNum, "0");
    }

    /**
     * The context must be a MallActivity, since both close paths cast it. Each tap re-registers
     * the second button's listener, replacing the previous one.
     */
    public static void setupWebViewBackButton(final WebView webView, final TitleBar titleBar,
                                              final Context context, boolean isHaveDefaultBt) {
        //设置默认backButton
        titleBar.setImageviewLeftResource(R.drawable.photo_album_back);
        titleBar.setImageviewLeftOnClick(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With history, the page goes back and a second left button appears. Its listener
                // returns the result and finishes, so the user can leave without walking back
                // through every page.
                if (webView.canGoBack()) {
                    webView.goBack();
                    titleBar.leftRightLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) titleBar.leftLayout.getLayoutParams();
                    // Zeroing the right margin keeps the left layout next to the newly shown
                    // second button.
                    layoutParams1.rightMargin = 0;
                    titleBar.leftLayout.setLayoutParams(layoutParams1);
                    titleBar.setImageviewLeftRightResource(R.drawable.webview_back);
                    titleBar.setLinearlayoutLeftRightOnClick(new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            ((MallActivity) context).returnResult();
                            ((android.app.Activity) context).finish();
                        }
                    });
                } else {
                    ((MallActivity) context).returnResult();
                    ((android.app.Activity) context).finish();
                    // The close button is hidden after finish is requested, so it is not left
                    // showing if the screen is reused.
                    titleBar.leftRightLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
