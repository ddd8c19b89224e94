/*
 * Groups stateless static helpers: text checks and cleaning, version and invoice-code rules,
 * amount and colour formatting, device and view queries, WeChat share helpers, file scans, cache
 * clearing and the launcher badge. Shared state lives in the AppPreferences singleton.
 * prepareSwitch writes the session there, loadCities writes the hot cities and the CityEtag mark,
 * and refreshBadge reads pending counters that must already be stored. The regex patterns are
 * compiled once and reused.
 */
package com.belrerix.ekuaibao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.draralia.log.DeviceUtils;
import com.draralia.log.ScreenUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.ChinaCity;
import com.belrerix.ekuaibao.database.operator.ChinaCityOperator;
import com.belrerix.ekuaibao.json.response.StringResponseModel;
import com.draralia.core.http.AbstractHttpResponse;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 常用的字符串、数字、设备、界面与角标工具
 */
public class StringUtils2 {

    /**
     * Keeps the session (token, mobile, user id) where the new version opened by EkbV2Launcher
     * reads it, so that it starts logged in.
     */
    public static void prepareSwitch(Context context) {
        // Assumes the application object is an EKuaiBaoApplication; any other type fails with a
        // ClassCastException.
        EKuaiBaoApplication app = (EKuaiBaoApplication) context.getApplicationContext();
        JSONObject session = new JSONObject();
        session.put("token", AppPreferences.getInstance().getToken());
        session.put("mobile", app.getMobile());
        session.put("userid", app.getCurrentUserId());
        // The token, mobile and user id are stored together as one JSON string under
        // "ekb_v2_session", replacing any earlier value.
        AppPreferences.getInstance().putString("ekb_v2_session", session.toJSONString());
    }

    /**
     * Fetches the city list in the background and keeps it as the city picker does (cities in
     * the database, hot cities in preferences); "CityEtag" marks it loaded.
     */
    public static void loadCities(final Context context) {
        EKuaiBaoApplication app = (EKuaiBaoApplication) context.getApplicationContext();
        app.getApiService().getCitys(new AbstractRequestCallback<IBaseModel>() {
            @Override
            public void onComplete(int requestId, AbstractHttpResponse response, IBaseModel model) {
                // Data is kept only when the model is a StringResponseModel with code "100" and a
                // non-empty object. Any other response leaves the stored cities and CityEtag as
                // they were.
                if (model instanceof StringResponseModel && "100".equals(((StringResponseModel) model).getCode())
                        && !isEmpty(((StringResponseModel) model).getObject())) {
                    JSONObject obj = JSON.parseObject(((StringResponseModel) model).getObject());
                    // The "citys" value is turned back into JSON text and parsed again into
                    // ChinaCity objects before ChinaCityOperator saves them.
                    ChinaCityOperator.saveChinaCities(context, JSONArray.parseArray(JSONArray.toJSONString(obj.get("citys")), ChinaCity.class));
                    AppPreferences.getInstance().putString("HotCitys", JSONArray.toJSONString(obj.get("hotCitys")));
                    // CityEtag is set last, to the current millisecond clock, so it is written
                    // only after both the cities and the hot cities.
                    AppPreferences.getInstance().putString("CityEtag", String.valueOf(System.currentTimeMillis()));
                }
            }
        });
    }

    /**
     * Exactly 11 digits with a leading 1; spaces, dashes or a country prefix make it fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An optional minus, digits and an optional fraction: "1.", ".5" and "+1" do not match.
     */
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    // ---------------- 字符串 ----------------

    /**
     * null或长度为0(数组为null或没有元素)时为空
     */
    public static boolean isEmpty(Object s) {
        // Goes by toString, so an empty StringBuilder also counts as empty. An array typed as
        // Object lands here rather than in the array overload and never counts as empty.
        return s == null || s.toString().length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }

    /**
     * null或只有空白字符时为空
     */
    public static boolean isBlank(Object s) {
        // trim drops every character up to the space character, so tabs and line breaks alone
        // count as blank.
        return s == null || s.toString().trim().length() == 0;
    }

    public static String nullToEmpty(Object s) {
        return s == null ? "" : s.toString();
    }

    /**
     * 去掉文本中的空白字符
     */
    public static String formatText(String s) {
        // For example, "a b\n" becomes "ab"; null becomes "" instead of failing.
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    public static String formatRegCode(String regCode) {
        return regCode == null ? "" : regCode.trim();
    }

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    /**
     * 毫秒时间戳: 10位以上的数字
     */
    public static boolean isTimestamp(String s) {
        // Only digits are allowed, and a 10-digit seconds value passes too, since only the length
        // is checked.
        return s != null && s.length() >= 10 && s.matches("\\d+");
    }

    /**
     * 图片路径是否为assets或content(而非本地文件)
     */
    public static boolean isAssetOrContent(String path) {
        return path != null && (path.startsWith("assets://") || path.startsWith("content://"));
    }

    /**
     * 版本号比较: "1.2.10" 与 "1.2.9" 比较返回1; 相等返回0; 较小返回-1
     */
    public static int compareVersion(String version1, String version2) {
        String[] v1 = nullToEmpty(version1).split("\\.");
        String[] v2 = nullToEmpty(version2).split("\\.");
        // Missing parts count as 0, so "1.2" and "1.2.0" compare equal; the first differing part
        // decides.
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            int n1 = i < v1.length ? parseInt(v1[i]) : 0;
            int n2 = i < v2.length ? parseInt(v2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            // Non-digits are stripped first, so "2b3" reads as 23. "beta" becomes "" and then 0,
            // and a digit run too long for an int also falls back to 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 发票代码对应的发票类型: "01"增值税专用发票, "04"增值税普通发票, "10"电子普通发票,
     * "11"卷式发票, "14"通行费发票
     */
    public static String getInvoiceType(String code) {
        if (code == null) {
            return "";
        }
        // A 12-character code is typed by its last two characters; any other ending gives "04".
        if (code.length() == 12) {
            String end = code.substring(10);
            if ("11".equals(end)) {
                return "10";
            } else if ("06".equals(end) || "07".equals(end)) {
                return "11";
            } else if ("12".equals(end)) {
                return "14";
            }
            return "04";
        } else if (code.length() == 10) {
            // A 10-character code is typed by its character at index 7: '1' or '5' gives "01",
            // anything else "04". Other lengths give "".
            char c = code.charAt(7);
            return (c == '1' || c == '5') ? "01" : "04";
        }
        return "";
    }

    // ---------------- 金额与颜色 ----------------

    /**
     * 金额保留两位小数(四舍五入), 不带千分位; 空值或非数字为"0.00"
     */
    public static String formatAmount(Object amount) {
        try {
            // HALF_UP rounds "12.345" to "12.35". BigDecimal also takes exponents, so "1e3" gives
            // "1000.00", but "1,000" fails and gives "0.00", so formatted input should pass
            // through normalizeAmount first.
            return new BigDecimal(nullToEmpty(amount).trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * 去掉金额中的千分位、货币符号与空白
     */
    public static String normalizeAmount(String amount) {
        // Removes commas, both yen sign forms and whitespace: "¥1,234.50" becomes "1234.50".
        return nullToEmpty(amount).replaceAll("[,¥￥\\s]", "");
    }

    /**
     * 颜色文本补上"#"前缀, 如"FF546979"变为"#FF546979"
     */
    public static String normalizeHex(String color) {
        String s = nullToEmpty(color).trim();
        return s.startsWith("#") ? s : "#" + s;
    }

    public static int parseColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, and null turns
        // into "#", which it rejects as well.
        return Color.parseColor(normalizeHex(color));
    }

    // ---------------- 设备与界面 ----------------

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // A missing Wi-Fi service, missing connection info or any exception all give ""
            // instead of failing.
            return info == null ? "" : nullToEmpty(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException when the phone permission is missing,
            // gives "".
            return tm == null ? "" : nullToEmpty(tm.getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Activity activity) {
        return ScreenUtils.getScreenWidth(activity);
    }

    /**
     * 控件的宽度(按内容测量)
     */
    public static int measureWidth(View view) {
        // UNSPECIFIED on both axes lets the view take its natural content size, unbounded by any
        // parent, and it replaces the view's measured size until the next layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 控件的高度(按内容测量)
     */
    public static int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 控件在屏幕上的横坐标
     */
    public static int getScreenX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static void toggleSoftInput(boolean show, Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Focus is requested first because the input method is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes through the view's window token, so the view must be attached to a
            // window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, boolean isLong, String message) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    // ---------------- 微信分享 ----------------

    public static boolean isWxInstalled(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. The bitmap is compressed before it
        // may be recycled, and after recycling the caller must not use it again.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static String buildTransaction(String type) {
        // The type followed by the millisecond clock, or the clock alone for null. Two calls in
        // the same millisecond give the same value.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // ---------------- 文件 ----------------

    /**
     * 通知媒体库扫描目录下的文件
     */
    public static void scanFiles(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Walks depth-first, and a directory whose listing returns null is skipped.
            // Directories themselves are never broadcast, only their files.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    scanFiles(context, f);
                }
            }
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * 清空应用的缓存目录
     */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Each subdirectory is emptied before its own delete, because a non-empty
                // directory cannot be deleted. The cache directory itself stays, and failed
                // deletes are ignored.
                if (f.isDirectory()) {
                    deleteChildren(f);
                }
                f.delete();
            }
        }
    }

    // ---------------- 待办数量与角标 ----------------

    /**
     * 待审批与待支付的单据总数(报销单、请款单、借款单、申请单、授权)
     */
    public static int getUnreadCount() {
        AppPreferences ap = AppPreferences.getInstance();
        // Sums nine counters kept in AppPreferences. They are only read here, so they must have
        // been stored beforehand.
        return ap.getUnCountApprove() + ap.getPayUnCount()
                + ap.getUnCountReqMoney() + ap.getReqMoneyPayUnCount()
                + ap.getApproveLoanCount() + ap.getLoanPayUnCount()
                + ap.getApproveApplyCount() + ap.getApplyPayUnCount()
                + ap.getAuthorizeCount();
    }

    /**
     * 待办数量变化后重算应用角标(首页数量 + 待办数量)并显示
     */
    public static void refreshBadge() {
        AppPreferences ap = AppPreferences.getInstance();
        // The badge is the homepage number plus the pending total; it is stored back first and
        // then read again for the launcher.
        ap.setBadgeNumber(ap.getHomepageNumber() + getUnreadCount());
        updateBadge(ap.getContext(), ap.getBadgeNumber());
    }

    public static void updateBadge(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
