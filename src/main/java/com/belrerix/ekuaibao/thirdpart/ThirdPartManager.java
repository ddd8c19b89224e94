/*
 * Tracks the linkable third-party accounts, each identified by an integer type, and picks which
 * screen to open for each. initMaps fills two static maps from feature flags and stored
 * credentials on EKuaiBaoApplication, and getTypeId and isLoggedIn only read those maps, so
 * initMaps must run first. buildThirdPartList creates a row for each enabled account, regroups the
 * rows into a bound and an unbound section, each headed by a title row, and returns a shared
 * static list. openThirdPart takes a login state and a type and starts the matching activity: list
 * screens when logged in, binding or login screens otherwise.
 */
package com.belrerix.ekuaibao.thirdpart;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.ThirdPartSet;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.view.activity.ThirdCtripLoginActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartInputActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartJingDongLoginActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartList12306Activity;
import com.belrerix.ekuaibao.view.activity.ThirdPartListBaoKuActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartListCtripActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartListDiDiAndJDActivity;
import com.belrerix.ekuaibao.view.activity.ThirdPartListUberActivity;
import com.belrerix.ekuaibao.view.activity.ThirdReactNativeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPartManager {

    /**
     * A new list object is assigned on every buildThirdPartList call, so a list returned by an
     * earlier call is not updated by later ones.
     */
    private static List<ThirdPartSet> resultList; //总列表
    private static List<ThirdPartSet> boundList; //已绑定列表
    private static List<ThirdPartSet> unboundList; //未绑定列表
    /**
     * Keys exist only for features enabled when initMaps last ran, except type 1, which is
     * registered in both branches.
     */
    private static Map<String, Integer> typeIdByName;// 第三方的名字和type映射
    private static Map<Integer, Boolean> loginStateByType; // 第三方的登陆状态

    /**
     * Precondition: initMaps has run and typeName was registered. Otherwise the map is null, or
     * get returns null and auto-unboxing it throws NullPointerException.
     */
    public static int getTypeId(String typeName) {
        return typeIdByName.get(typeName);
    }

    /**
     * Same precondition as getTypeId. Types 11 and 16 are never put in this map, so asking for
     * them unboxes null and throws.
     */
    public static boolean isLoggedIn(int type) {
        return loginStateByType.get(type);
    }

    /**
     * Both maps are replaced on every call, so a type whose flag has turned off disappears. A
     * registered type counts as logged in when its stored credential is non-blank.
     */
    public static void initMaps(Context context) {
        typeIdByName = new HashMap<String, Integer>();
        loginStateByType = new HashMap<Integer, Boolean>();
        // All credentials are read once up front; each put below only tests one of them with
        // isNotBlank.
        String dididStr = ((EKuaiBaoApplication) context.getApplicationContext()).getDidiToken();
        String uberStr = ((EKuaiBaoApplication) context.getApplicationContext()).getUberKey();
        String jingdongStr = ((EKuaiBaoApplication) context.getApplicationContext()).getJingdongSid();
        String ctripStr = ((EKuaiBaoApplication) context.getApplicationContext()).getCtripKey();
        String baokuStr = ((EKuaiBaoApplication) context.getApplicationContext()).getBaokuKey();
        String ctripStrRN = ((EKuaiBaoApplication) context.getApplicationContext()).getRnCtripKey();
        String tcStr = ((EKuaiBaoApplication) context.getApplicationContext()).getTcKey();
        String elongStr = ((EKuaiBaoApplication) context.getApplicationContext()).getElongKey();
        String hengtongStr = ((EKuaiBaoApplication) context.getApplicationContext()).getElongKey();

        if (((EKuaiBaoApplication) context.getApplicationContext()).isTC()) {
            typeIdByName.put("tc", 13);
            loginStateByType.put(13, ThirdPartManager.isNotBlank(tcStr));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isRNCtrip()) {
            typeIdByName.put("ctripRN", 14);
            loginStateByType.put(14, ThirdPartManager.isNotBlank(ctripStrRN));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isElongImport()) {
            typeIdByName.put("elong", 15);
            loginStateByType.put(15, ThirdPartManager.isNotBlank(elongStr));
        }


        // With the import flag on, the argument is a non-blank literal, so type 1 is always logged
        // in. With it off, the state follows the stored token.
        if (((EKuaiBaoApplication) context.getApplicationContext()).isDiDiImport()) { // 滴滴
            typeIdByName.put("didi", 1);
            loginStateByType.put(1, ThirdPartManager.isNotBlank("didi"));
        } else {
            typeIdByName.put("didi", 1);
            loginStateByType.put(1, ThirdPartManager.isNotBlank(dididStr));
        }
        // The literal argument is non-blank, so type 17 is always logged in whenever its flag is
        // on.
        if (((EKuaiBaoApplication) context.getApplicationContext()).isEKBPurchase()) { // 易快报自营
            typeIdByName.put("EKBPurchase", 17);
            loginStateByType.put(17, ThirdPartManager.isNotBlank("ekb"));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isUber()) { // uber
            typeIdByName.put("uber", 3);
            loginStateByType.put(3, ThirdPartManager.isNotBlank(uberStr));
        }
        if (((EKuaiBaoApplication) context.getApplicationContext()).isJD()) { // 京东
            typeIdByName.put("jd", 4);
            loginStateByType.put(4, ThirdPartManager.isNotBlank(jingdongStr));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isCtrip()) { // 携程
            typeIdByName.put("ctrip", 7);
            loginStateByType.put(7, ThirdPartManager.isNotBlank(ctripStr));
        }
        if (((EKuaiBaoApplication) context.getApplicationContext()).isBaoKu()) { // 宝库
            typeIdByName.put("baoku", 8);
            loginStateByType.put(8, ThirdPartManager.isNotBlank(baokuStr));
        }
    }

    /**
     * Returns false for null, "" and whitespace-only input such as "  ", because trim removes the
     * spaces before the length check.
     */
    public static boolean isNotBlank(String str) {
        return (str != null && str.trim().length() > 0);
    }

    /**
     * state chooses between the logged-in and the not-logged-in branch, and type chooses the
     * target inside it. A type with no case falls to default.
     */
    public static void openThirdPart(Context context, boolean state, int type) {
        if (state) { //已登陆
            Intent thirdIntent;
            switch (type) {
                // Handles type 1 and every unlisted type. The thirdType extra differs with the
                // import flag, so ThirdReactNativeActivity can tell which flow to load.
                default: //滴滴
                    AnalyticsEvents.logDidiList(context);
                    thirdIntent = new Intent(context,
                            ThirdReactNativeActivity.class);
                    if (((EKuaiBaoApplication) context.getApplicationContext()).isDiDiImport()) {
                        thirdIntent.putExtra("thirdType", "didi");
                    } else {
                        thirdIntent.putExtra("thirdType", "didih5");
                    }
                    context.startActivity(thirdIntent);
                    break;
                case 3: // UBER
                    AnalyticsEvents.logUberList(context);
                    Intent intent = new Intent(context, ThirdPartListUberActivity.class);
                    intent.putExtra("type", 3);
                    context.startActivity(intent);
                    break;
                case 4: //京东
                    AnalyticsEvents.logJdList(context);
                    thirdIntent = new Intent(context, ThirdPartListDiDiAndJDActivity.class);
                    thirdIntent.putExtra("type", 4);
                    context.startActivity(thirdIntent);
                    break;
                case 7: //携程
                    AnalyticsEvents.logCtripList(context);
                    thirdIntent = new Intent(context, ThirdPartListCtripActivity.class);
                    thirdIntent.putExtra("type", 7);
                    context.startActivity(thirdIntent);
                    break;
                case 8: // 宝库
                    AnalyticsEvents.logBaokuList(context);
                    thirdIntent = new Intent(context, ThirdPartListBaoKuActivity.class);
                    thirdIntent.putExtra("type", 8);
                    context.startActivity(thirdIntent);
                    break;
                // Types 11 and 16 open the same list activity and are told apart only by the
                // "type" extra.
                case 11:
                    AnalyticsEvents.log12306List(context);
                    thirdIntent = new Intent(context, ThirdPartList12306Activity.class);
                    thirdIntent.putExtra("type", 11);
                    context.startActivity(thirdIntent);
                    break;
                case 13: //同程
                    // Types 13, 14, 15 and 17 all go to ThirdReactNativeActivity and differ only
                    // in the thirdType string, so that string must match what the activity
                    // expects.
                    thirdIntent = new Intent(context, ThirdReactNativeActivity.class);
                    thirdIntent.putExtra("thirdType", "tc");
                    context.startActivity(thirdIntent);
                    break;

                case 14: //携程
                    thirdIntent = new Intent(context, ThirdReactNativeActivity.class);
                    thirdIntent.putExtra("thirdType", "ctripRN");
                    context.startActivity(thirdIntent);
                    break;

                case 15: //艺龙
                    thirdIntent = new Intent(context, ThirdReactNativeActivity.class);
                    thirdIntent.putExtra("thirdType", "elong");
                    context.startActivity(thirdIntent);
                    break;

                case 16:
                    thirdIntent = new Intent(context, ThirdPartList12306Activity.class);
                    thirdIntent.putExtra("type", 16);
                    context.startActivity(thirdIntent);
                    break;
                case 17: //易快报
                    thirdIntent = new Intent(context, ThirdReactNativeActivity.class);
                    thirdIntent.putExtra("thirdType", "EKBPurchase");
                    context.startActivity(thirdIntent);
                    break;
            }

        } else { //未登录登陆
            // Built before the switch but started only for types 3, 7, 8 and 11, each with its own
            // "TYPE" extra. The other cases create their own intents.
            Intent loginIntent = new Intent(context,
                    ThirdPartInputActivity.class);
            switch (type) {
                // Covers type 1, type 17 (which has no case in this branch) and any unknown type.
                // It always sends the thirdType value that the logged-in branch uses when the
                // import flag is off.
                default: //滴滴
                    AnalyticsEvents.logDidiBindPage(context);
                    Intent thirdIntent = new Intent(context, ThirdReactNativeActivity.class);
                    thirdIntent.putExtra("thirdType", "didih5");
                    context.startActivity(thirdIntent);
                    break;

                case 3: // UBER
                    AnalyticsEvents.logUberBindPage(context);
                    loginIntent.putExtra("TYPE", "uber");
                    context.startActivity(loginIntent);
                    break;
                // Type 4 binds through its own login activity and passes "FROM" = "activity"
                // rather than using the shared input screen.
                case 4: // 京东
                    AnalyticsEvents.logJdBind(context);
                    Intent intent = new Intent(context, ThirdPartJingDongLoginActivity.class);
                    intent.putExtra("FROM", "activity");
                    context.startActivity(intent);
                    break;
                case 7: //携程
                    AnalyticsEvents.logCtripBindPage(context);
                    loginIntent.putExtra("TYPE", "ctrip");
                    context.startActivity(loginIntent);
                    break;
                case 8:  //宝库
                    AnalyticsEvents.logBaokuBindPage(context);
                    loginIntent.putExtra("TYPE", "baoku");
                    context.startActivity(loginIntent);
                    break;

                case 11:  //12306
                    AnalyticsEvents.log12306BindPage(context);
                    loginIntent.putExtra("TYPE", "12306");
                    context.startActivity(loginIntent);
                    break;
                case 13: //同程
                    Intent thirdIntentTc = new Intent(context, ThirdReactNativeActivity.class);
                    thirdIntentTc.putExtra("thirdType", "tcUnLogin");
                    context.startActivity(thirdIntentTc);
                    break;
                case 14:
                    AnalyticsEvents.logDidiList(context);
                    Intent ctripIntent = new Intent(context, ThirdCtripLoginActivity.class);
                    context.startActivity(ctripIntent);
                    break;
                case 15: //艺龙
                    Intent elongIntent = new Intent(context, ThirdReactNativeActivity.class);
                    elongIntent.putExtra("thirdType", "elongLogin");
                    context.startActivity(elongIntent);
                    break;
                // Type 16 opens the same list screen with the same extra whether or not it is
                // logged in.
                case 16:
                    Intent thirdIntentCheYiDa = new Intent(context, ThirdPartList12306Activity.class);
                    thirdIntentCheYiDa.putExtra("type", 16);
                    context.startActivity(thirdIntentCheYiDa);
                    break;
            }
        }
    }

    /**
     * Rows are created for enabled features in the fixed order 1, 17, 13, 15, 3, 4, 7, 14, 8, 11,
     * then regrouped. For example, with only types 1 and 3 enabled, 1 bound and 3 not, the result
     * is [title type 0, row 1, title type -1, row 3], and rows 1 and 3 have line state true.
     */
    public static List<ThirdPartSet> buildThirdPartList(Context context) {
        String uberStr = ((EKuaiBaoApplication) context.getApplicationContext()).getUberKey();
        String jingdongStr = ((EKuaiBaoApplication) context.getApplicationContext()).getJingdongSid();
        String ctripStr = ((EKuaiBaoApplication) context.getApplicationContext()).getCtripKey();
        String ctripStrRN = ((EKuaiBaoApplication) context.getApplicationContext()).getRnCtripKey();
        String baokuStr = ((EKuaiBaoApplication) context.getApplicationContext()).getBaokuKey();
        String _12306Str = ((EKuaiBaoApplication) context.getApplicationContext()).get12306Key();
        String tcStr = ((EKuaiBaoApplication) context.getApplicationContext()).getTcKey();
        String elongStr = ((EKuaiBaoApplication) context.getApplicationContext()).getElongKey();
        String hengtongStr = ((EKuaiBaoApplication) context.getApplicationContext()).getElongKey();

        boundList = new ArrayList<ThirdPartSet>();
        unboundList = new ArrayList<ThirdPartSet>();
        resultList = new ArrayList<ThirdPartSet>();


        // The literal name always passes the non-blank check. The real bound state of type 1 is
        // decided inside createThirdPartSet from the import flag and the stored token.
        if (((EKuaiBaoApplication) context.getApplicationContext()).isDiDiImport() || ((EKuaiBaoApplication) context.getApplicationContext()).isDiDiH5Import()) { // 滴滴
            resultList.add(createThirdPartSet(context, "滴滴出行", 1, "didi"));
        }
        // The literal "ekb" makes type 17 always land in the bound group when enabled.
        if (((EKuaiBaoApplication) context.getApplicationContext()).isEKBPurchase()) { // 易快报自营
            resultList.add(createThirdPartSet(context, "易快报自营", 17, "ekb"));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isTC()) { // 同程
            resultList.add(createThirdPartSet(context, "同程", 13, tcStr));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isElongImport()) { // 艺龙
            resultList.add(createThirdPartSet(context, "艺龙", 15, elongStr));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isUber()) { // 优步
            resultList.add(createThirdPartSet(context, "Uber", 3, uberStr));
        }
        if (((EKuaiBaoApplication) context.getApplicationContext()).isJD()) { // 京东
            resultList.add(createThirdPartSet(context, "京东商城", 4, jingdongStr));
        }
        if (((EKuaiBaoApplication) context.getApplicationContext()).isCtrip()) { // 携程
            resultList.add(createThirdPartSet(context, "携程", 7, ctripStr));
        }

        if (((EKuaiBaoApplication) context.getApplicationContext()).isRNCtrip()) { // 携程rn
            resultList.add(createThirdPartSet(context, "携程", 14, ctripStrRN));
        }
        if (((EKuaiBaoApplication) context.getApplicationContext()).isBaoKu()) { // 宝库
            resultList.add(createThirdPartSet(context, "宝库", 8, baokuStr));
        }
        if (((EKuaiBaoApplication) context.getApplicationContext()).is12306()) { // 12306
            resultList.add(createThirdPartSet(context, "12306", 11, _12306Str));
        }

        // The partition keeps the insertion order inside each group.
        for (ThirdPartSet sset : resultList) {
            if (sset.isBindState()) {
                boundList.add(sset);
            } else {
                unboundList.add(sset);
            }
        }
        // The list is emptied and refilled, so the same object returned below holds the grouped
        // layout instead of the raw rows.
        resultList.clear();
        if (boundList != null && boundList.size() > 0) {
            // Index 0 is the start because the list was just cleared. setLineState(true) marks the
            // last row of the group, and a group with no rows gets no title, so an all-unbound
            // list starts directly with the unbound title.
            resultList.add(0, createThirdPartSet(context, "已绑定", 0, "title"));
            boundList.get(boundList.size() - 1).setLineState(true);
            resultList.addAll(boundList);
        } else if (boundList.size() > 0) {
            boundList.get(boundList.size() - 1).setLineState(true);
            resultList.addAll(boundList);
        }

        if (unboundList != null && unboundList.size() > 0) {
            // The unbound title uses type -1. With no enabled features at all, both groups are
            // empty and an empty list is returned.
            resultList.add(createThirdPartSet(context, "未绑定", -1, "title"));
            unboundList.get(unboundList.size() - 1).setLineState(true);
            resultList.addAll(unboundList);
        } else if (unboundList.size() > 0) {
            unboundList.get(unboundList.size() - 1).setLineState(true);
            resultList.addAll(unboundList);
        }
        return resultList;
    }

    /**
     * name is the stored credential, and non-blank means bound. Title rows pass "title", which is
     * non-blank, so they are marked bound and also flagged as titles. Types 0 and -1 reach the
     * last else and get thirdAccountName "已绑定", and they get image 0 because they have no entry in
     * the image map.
     */
    public static ThirdPartSet createThirdPartSet(Context context, String title, int type, String name) {
        ThirdPartSet sset = new ThirdPartSet();
        sset.setThirdName(title);
        sset.setThirdType(type);
        if (name != null && name.trim().length() > 0) {
            sset.setIsBindState(true);
            // Type 1 re-derives its state whatever name was given: bound if the import flag is on
            // or the stored token is non-blank, unbound otherwise.
            if (type == 1) {
                sset.setThirdAccountName("");
                String didiStr = ((EKuaiBaoApplication) context.getApplicationContext()).getDidiToken();
                if (((EKuaiBaoApplication) context.getApplicationContext()).isDiDiImport()) {
                    sset.setIsBindState(true);
                } else if (didiStr != null && didiStr.trim().length() > 0) {
                    sset.setIsBindState(true);
                } else {
                    sset.setIsBindState(false);
                }
            } else if (type == 3) {
                // Types 3, 7, 8 and 11 show an account name read from the application.
                sset.setThirdAccountName(((EKuaiBaoApplication) context.getApplicationContext()).getUberEmail());
            } else if (type == 7) {
                sset.setThirdAccountName(((EKuaiBaoApplication) context.getApplicationContext()).getCtripAccountName());
            } else if (type == 8) {
                sset.setThirdAccountName(((EKuaiBaoApplication) context.getApplicationContext()).getBaokuUsername());
            } else if (type == 11) {
                sset.setThirdAccountName(((EKuaiBaoApplication) context.getApplicationContext()).get12306Username());
            } else {
                // These types show an empty account name instead of the generic bound label used
                // for any other type.
                if (type == 4 || type == 13 || type == 14 || type == 15||type == 17) {
                    sset.setThirdAccountName("");
                } else {
                    sset.setThirdAccountName("已绑定");
                }
            }

        } else {
            // Unbound rows get no account name set here, so they keep whatever ThirdPartSet holds
            // by default.
            sset.setIsBindState(false);
        }
        // The title check is separate from the bound check. The literal "title" is the only
        // marker, so a credential equal to "title" would also be flagged as a title.
        if (name != null && name.equals("title")) {
            sset.setIsTitle(true);
        } else {
            sset.setIsTitle(false);
        }
        // The map is rebuilt on every call. Types 7 and 14 share one drawable, and types with no
        // entry (the titles, 16) get image 0.
        Map<Integer, Integer> images = new HashMap<Integer, Integer>();
        images.put(1, R.drawable.third_list_didi);
        images.put(4, R.drawable.third_list_jd);
        images.put(3, R.drawable.third_list_uber);
        images.put(7, R.drawable.third_list_ctrip);
        images.put(14, R.drawable.third_list_ctrip);
        images.put(8, R.drawable.third_list_baoku);
        images.put(11, R.drawable.third_list_12306);
        images.put(13, R.drawable.third_mall_tc);
        images.put(15, R.drawable.third_elong);
        images.put(17, R.drawable.ekb_import);


        if (images.containsKey(type)) {
            sset.setImage(images.get(type));
        } else {
            sset.setImage(0);
        }
        return sset;
    }
}
