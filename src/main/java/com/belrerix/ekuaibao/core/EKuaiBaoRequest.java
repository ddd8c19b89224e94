/*
 * Builds and queues the HTTP requests for the expense server's actions, with one public method per
 * action. A typical method fills a new HashMap of form fields, usually the current org and user
 * ids from the application object. It then hands the map to a private sender: postRequest,
 * getRequest, postToUrl, postDidi, postFapiao, postFile, getMall or postThirdImport. The sender
 * picks the root URL, usually adds device and client fields, attaches headers and adds the request
 * to the inherited requestQueue. Most methods return that request's id so the caller can match the
 * callback, which receives the body as parsed into the model class passed with the fields; a few
 * return -1 or 0 without queuing anything. All URLs come from static fields set once at class
 * load, and the shared headers map carries the stored token as Authorization.
 */
package com.belrerix.ekuaibao.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.json.parser.ResponseParser;
import com.belrerix.ekuaibao.json.response.AddApproverResponseModel;
import com.belrerix.ekuaibao.json.response.AddBusinessTripResponseModel;
import com.belrerix.ekuaibao.json.response.AddConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.AddExprptResponseModel;
import com.belrerix.ekuaibao.json.response.AddLoanResponseModel;
import com.belrerix.ekuaibao.json.response.AndroidOptionsResponseModel;
import com.belrerix.ekuaibao.json.response.AppConfigResponseModel;
import com.belrerix.ekuaibao.json.response.ApplyReferenceListResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel1;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel2;
import com.belrerix.ekuaibao.json.response.ApprovalTypeByExpenseIdResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalTypeByTempIdResponseModel;
import com.belrerix.ekuaibao.json.response.ApproveListResponseModel;
import com.belrerix.ekuaibao.json.response.AuthTrialQueryResponseModel;
import com.belrerix.ekuaibao.json.response.AuthTrialResponseModel;
import com.belrerix.ekuaibao.json.response.AuthorizeResponseModel;
import com.belrerix.ekuaibao.json.response.BOPSUnBindResponseModel;
import com.belrerix.ekuaibao.json.response.BatchApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.BatchApprovalTypeByExpenseIdResponseModel;
import com.belrerix.ekuaibao.json.response.BatchApprovalTypeByExpenseIdResponseModel1;
import com.belrerix.ekuaibao.json.response.BatchDeleteConsumeModel;
import com.belrerix.ekuaibao.json.response.BatchPayApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.BatchSaveConsumeModel;
import com.belrerix.ekuaibao.json.response.BillRevokeResponseModel;
import com.belrerix.ekuaibao.json.response.BudgetAlertResponseModel;
import com.belrerix.ekuaibao.json.response.BudgetCollectionDetailResponseModel;
import com.belrerix.ekuaibao.json.response.BudgetMessageResponseModel;
import com.belrerix.ekuaibao.json.response.BusinessTripListResponseModel;
import com.belrerix.ekuaibao.json.response.ChangePwdResponseModel;
import com.belrerix.ekuaibao.json.response.CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.CloseApplyBillResponseModel;
import com.belrerix.ekuaibao.json.response.ConsumeTypeResponseModel;
import com.belrerix.ekuaibao.json.response.DefDocFieldResponseModel;
import com.belrerix.ekuaibao.json.response.DeleteBusinessTripResponseModel;
import com.belrerix.ekuaibao.json.response.DeleteConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.DeleteLoanResponseModel;
import com.belrerix.ekuaibao.json.response.DidiDetailResponseModel;
import com.belrerix.ekuaibao.json.response.DidiH5OrderListModel;
import com.belrerix.ekuaibao.json.response.DidiH5URLOptionsModel;
import com.belrerix.ekuaibao.json.response.DidiListResponseModel;
import com.belrerix.ekuaibao.json.response.DownLoadPDFResponseModel;
import com.belrerix.ekuaibao.json.response.EnumResionseModel;
import com.belrerix.ekuaibao.json.response.EnumTypeResponseModel;
import com.belrerix.ekuaibao.json.response.ExprptCountResponseModel;
import com.belrerix.ekuaibao.json.response.ExprptListResponseModel;
import com.belrerix.ekuaibao.json.response.ExprptStatusResponseModel;
import com.belrerix.ekuaibao.json.response.FP_CheckCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.FP_GetListResponseModel;
import com.belrerix.ekuaibao.json.response.FP_OpenInvoiceResponseModel;
import com.belrerix.ekuaibao.json.response.FP_QRCodeResponseModel;
import com.belrerix.ekuaibao.json.response.FP_QRResponseModel;
import com.belrerix.ekuaibao.json.response.FP_SelectInvoiceResponseModel;
import com.belrerix.ekuaibao.json.response.FP_SendCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.FinishApproveListResponseModel;
import com.belrerix.ekuaibao.json.response.GetBankBranchesResponseModel;
import com.belrerix.ekuaibao.json.response.GetBankCityResponseModel;
import com.belrerix.ekuaibao.json.response.GetBankListModel;
import com.belrerix.ekuaibao.json.response.GetBillInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetLoanInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetOrgPayInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetPartnerIdModel;
import com.belrerix.ekuaibao.json.response.GetPayMethodListResponseModel;
import com.belrerix.ekuaibao.json.response.GetPayStatusResponseModel;
import com.belrerix.ekuaibao.json.response.GetTripInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetUserThridInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetWeChatResponseModel;
import com.belrerix.ekuaibao.json.response.HomePageInfoResponseModel;
import com.belrerix.ekuaibao.json.response.ImgResponseModel;
import com.belrerix.ekuaibao.json.response.InvoiceDetailResponseModel;
import com.belrerix.ekuaibao.json.response.InvoiceTLoginUrlResponseModel;
import com.belrerix.ekuaibao.json.response.InvoiceYLoginUrlResponseModel;
import com.belrerix.ekuaibao.json.response.LoanApproveTypeResponse;
import com.belrerix.ekuaibao.json.response.LoanListResponseModel;
import com.belrerix.ekuaibao.json.response.LoanListWriteOffResponseModel;
import com.belrerix.ekuaibao.json.response.LogIdResponseModel;
import com.belrerix.ekuaibao.json.response.LoginResponseModel;
import com.belrerix.ekuaibao.json.response.LogoutResponseModel;
import com.belrerix.ekuaibao.json.response.MallCheckResponseModel;
import com.belrerix.ekuaibao.json.response.MallConfigResponseModel;
import com.belrerix.ekuaibao.json.response.MyBillCountResponseModel;
import com.belrerix.ekuaibao.json.response.OrgAuthResponseModel;
import com.belrerix.ekuaibao.json.response.OrgInfoResponseModel;
import com.belrerix.ekuaibao.json.response.OrgListResponseModel;
import com.belrerix.ekuaibao.json.response.OrgPayerResponseModel;
import com.belrerix.ekuaibao.json.response.OrgTreeResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUserInfoResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUsersFavResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUsersResponseModel;
import com.belrerix.ekuaibao.json.response.PayApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.QueryInviteResponseModel;
import com.belrerix.ekuaibao.json.response.RefBillListResponseModel;
import com.belrerix.ekuaibao.json.response.RemindPrintResponseModel;
import com.belrerix.ekuaibao.json.response.RepaymentResponseModel;
import com.belrerix.ekuaibao.json.response.ReportPersonResponseModel;
import com.belrerix.ekuaibao.json.response.ReportResponseModel;
import com.belrerix.ekuaibao.json.response.ReqMoneyBillListResponseModel;
import com.belrerix.ekuaibao.json.response.ResetPasswordResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.json.response.SaveUserThridInfoResponseModel;
import com.belrerix.ekuaibao.json.response.SelectConsumeResponseModel;
import com.belrerix.ekuaibao.json.response.SendCaptchaResponseModel;
import com.belrerix.ekuaibao.json.response.ShareBringResponseModel;
import com.belrerix.ekuaibao.json.response.ShareExprptResponseModel;
import com.belrerix.ekuaibao.json.response.ShareStopResponseModel;
import com.belrerix.ekuaibao.json.response.ShowQrCodeResponseModel;
import com.belrerix.ekuaibao.json.response.StringResponseModel;
import com.belrerix.ekuaibao.json.response.TCAuthCodeResonseModel;
import com.belrerix.ekuaibao.json.response.TemplateResponseModel;
import com.belrerix.ekuaibao.json.response.ThirdImportResultResponseModel;
import com.belrerix.ekuaibao.json.response.UpdateTokenResponseModel;
import com.belrerix.ekuaibao.json.response.UserDeleteBankResponseModel;
import com.belrerix.ekuaibao.json.response.UserDepartLinkResponseModel;
import com.belrerix.ekuaibao.json.response.UserGetBankInfoResponseModel;
import com.belrerix.ekuaibao.json.response.UserInfoExResponseModel;
import com.belrerix.ekuaibao.json.response.UserListResponseModel;
import com.belrerix.ekuaibao.json.response.UserSaveBankResponseModel;
import com.belrerix.ekuaibao.json.response.UserSaveBankResponseModel1;
import com.belrerix.ekuaibao.json.response.VersionResponseDialogModel;
import com.belrerix.ekuaibao.json.response.VersionResponseModel;
import com.belrerix.ekuaibao.json.response.VoiceCodeResponseModel;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.util.AppConstants;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.core.http.MultipartRequest;
import com.draralia.core.http.RequestFactory;
import com.draralia.core.http.RequestManager;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.interfaces.callback.NetworkResponseCallback;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.log.AppInfoHelper;
import com.draralia.log.Logger;
import com.draralia.log.MD5Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class EKuaiBaoRequest extends HttpStackWrapper {
    /**
     * Root address read from the ekb.server system property, with a built-in default. Every other
     * URL field below is derived from it once, in the static block. Assigning baseUrl later
     * therefore changes only the four paths that buildUrl joins to baseUrl directly, not apiUrl or
     * the other derived roots.
     */
    public static String baseUrl;
    /**
     * Reads the same system property and default as baseUrl, so the two hold the same value unless
     * one is reassigned. Of the derived roots, only mallV2Url is built from this field.
     */
    public static String backupBaseUrl;
    /**
     * Relative path that getMallConfig passes to getMall; mallUrl puts it under the v1 mall root.
     */
    public static String configPath;
    /**
     * Relative path that checkMall sends to getMall; mallUrl puts it under the v2 mall root
     * because checkMall passes the "mall/v2" version.
     */
    public static String checkRulePath;
    /**
     * Complete report address, query string included, which reportStat posts to through postToUrl
     * with no buildUrl step. It is final and built in the static block, so it keeps the baseUrl
     * value from class load.
     */
    private static final String statReportUrl;
    public static String regOrgUrl;
    public static String appBannerUrl;
    /**
     * Full address that getDidiBanner fetches with GET, as is and without any common parameters.
     */
    public static String didiBannerUrl;
    /**
     * Root for postThirdImport; buildCollectUrl simply joins the action path to it.
     */
    public static String collectUrl;
    /**
     * Default root in buildUrl: every action path except the four special cases is joined to it,
     * so most postRequest and getRequest calls end up here.
     */
    public static String apiUrl;
    /**
     * Root used by postFapiao and postFile. It is distinct from the "/fapiao/..." paths sent
     * through postRequest, which buildUrl places under apiUrl instead.
     */
    public static String fapiaoUrl;
    /**
     * Root used by postDidi through buildDidiUrl, with no special-case paths.
     */
    public static String didiUrl;
    /**
     * Action path under apiUrl that getPartnerId posts to through postRequest.
     */
    public static String partnerIdPath;
    /**
     * Action path under apiUrl that getDefDocField posts to through postRequest.
     */
    public static String defDocFieldPath;
    /**
     * Mall root that mallUrl uses for any version other than exactly "mall/v2", including null
     * from getWithoutSuffix.
     */
    public static String mallV1Url;
    /**
     * Mall root that mallUrl chooses only for the version string "mall/v2". It is built from
     * backupBaseUrl, not baseUrl.
     */
    public static String mallV2Url;
    /**
     * Header map shared by most senders and attached to each request they build. Its Authorization
     * entry is set from AppPreferences in the constructor and again by refreshAuthorization.
     * getMall sends a copy with one extra header, and postThirdImport uses a map of its own
     * instead.
     */
    private HashMap<String, String> headers;
    /**
     * Source of the org id, user id, mobile and current user for almost every request, and the
     * Context for package and device lookups.
     */
    private EKuaiBaoApplication app;
    /**
     * Computed once in the constructor and never changed afterwards. login sends it as UUID,
     * updatePushToken sends it as devid, and getDeviceKey returns it.
     */
    private final String deviceKey;

    static {
        // Runs once when the class loads, and every derived address is built here by plain
        // concatenation. For example, with a baseUrl of B, apiUrl becomes B + "/hose-api/api" and
        // fapiaoUrl becomes B + "/hose-fapiao/api".
        baseUrl = System.getProperty("ekb.server", "https://www.expense.example");
        backupBaseUrl = System.getProperty("ekb.server", "https://www.expense.example");
        statReportUrl = baseUrl + "/hose-rptsvr/api/v1/a/js.do?sign=&orgid=&userid=&cmd=&ts=";
        regOrgUrl = baseUrl + "/hose-web/regorg.html";
        appBannerUrl = baseUrl + "/mall/config/AppIndexBanner.json";
        didiBannerUrl = baseUrl + "/mall/config/DiDiErpImportBanner.json";
        collectUrl = baseUrl + "/hose-collect";
        apiUrl = baseUrl + "/hose-api/api";
        didiUrl = baseUrl + "/hose-didi/api";
        fapiaoUrl = baseUrl + "/hose-fapiao/api";
        partnerIdPath = "/getpartnerid.do";
        defDocFieldPath = "/getDefdocFieldDefault.do";
        mallV1Url = baseUrl + "/hose-mall/v1";
        mallV2Url = backupBaseUrl + "/hose-mall/v2";
        configPath = "/config";
        checkRulePath = "/check-rule/get";
    }

    /**
     * Each instance wraps one RequestManager, whose context must be the application object.
     * Requests go to the requestQueue inherited from HttpStackWrapper.
     */
    public EKuaiBaoRequest(RequestManager requestManager) {
        super(requestManager);
        headers = new HashMap<String, String>();
        // The cast throws ClassCastException unless the RequestManager's context is an
        // EKuaiBaoApplication, so construction fails for any other context.
        app = (EKuaiBaoApplication) requestManager.getContext();
        // Must come after the app assignment, because buildDeviceKey reads the app field for both
        // the device id and the MAC address.
        deviceKey = buildDeviceKey(app);

        // Copies whatever token AppPreferences holds at this moment. A token saved later reaches
        // the shared headers only through refreshAuthorization.
        headers.put("Authorization", AppPreferences.getInstance().getToken());
    }

    /**
     * Builds the key from the StringUtils2 device id, falling back to Settings.Secure ANDROID_ID
     * when that id is empty, then appends a hyphen and the MAC address. For example, id "abc" and
     * MAC "m1" give "abc-m1". String concatenation turns a null MAC into the text "null".
     */
    private String buildDeviceKey(Context context) {
        String deviceId;
        deviceId = StringUtils2.getDeviceId(app);
        if (StringUtils2.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String macAddress = StringUtils2.getMacAddress(app);
        deviceId += "-" + macAddress;

        return deviceId;
    }

    /**
     * Overwrites the Authorization entry in the shared headers map with the token currently
     * stored. Call it after the stored token changes, for example after login, so that requests
     * built afterwards carry the new value.
     */
    public void refreshAuthorization() {
        headers.put("Authorization", AppPreferences.getInstance().getToken());
    }

    /**
     * Posts to /gradeversion.do under apiUrl and parses the reply as VersionResponseModel. The
     * version field carries the StringUtils2 device id, versionnum carries the application machine
     * id, and appid is fixed to "1".
     */
    public int checkVersion(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("version", StringUtils2.getDeviceId(app));
        reqMap.put("appid", "1");
        reqMap.put("versionnum", app.getMachineId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/gradeversion.do", VersionResponseModel.class);
    }


    /**
     * Default sender for most actions. It first adds the common fields to the caller's map, so the
     * map passed in is changed. It then builds a POST through RequestFactory with the URL from
     * buildUrl and a ResponseParser for clazz, attaches the shared headers and queues it.
     */
    private int postRequest(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback,
                            HashMap<String, String> reqMap, String actionUrl,
                            Class<? extends IBaseModel> clazz) {
        addCommonParams(reqMap);
        MultipartRequest req = RequestFactory.createRequest(
                "POST_METHOD", buildUrl(actionUrl), reqMap, new ResponseParser(clazz),
                paramVoidModelResponseCallback);
        req.setCustomHeaders(headers);
        // The id is read before the request is queued and returned to the caller, who uses it to
        // tell callbacks apart.
        int requestId = req.getRequestId();
        requestQueue.add(req);
        return requestId;
    }

    /**
     * Adds device and client fields to every body sent through postRequest, postToUrl, postDidi,
     * postFapiao, postFile and getMall. It runs after callers fill the map, so these keys replace
     * any same-named entry a caller set. The platform value "2" is written under three key
     * spellings, and cliver comes from AppInfoHelper.
     */
    private void addCommonParams(HashMap<String, String> reqMap) {
        reqMap.put("platformId", "2");
        reqMap.put("platform", "2");
        reqMap.put("platformid", "2");
        reqMap.put("disId", EKuaiBaoApplication.channel);
        reqMap.put("dbversion", "1.0.0");
        reqMap.put("cliver", AppInfoHelper.getVersionName(app));
        reqMap.put("devid", StringUtils2.getDeviceId(app));
        reqMap.put("hw", Build.MODEL);
        reqMap.put("os", "android");
        reqMap.put("osver", AppConstants.OS_VERSION);
    }

    /**
     * Chooses the root for an action path. Only an action string that already begins with apiUrl
     * gets the query suffix from appendCommonParams. The four paths tested next are matched by
     * exact string equality and go to baseUrl; any other path is joined to apiUrl. For example,
     * "/user/login.do" becomes baseUrl + "/hose-api/api/user/login.do".
     */
    private String buildUrl(String actionUrl) {
        if (isApiUrl(actionUrl)) {
            actionUrl = appendCommonParams(actionUrl);
        }

        // These four are the only paths sent under baseUrl itself, used by getLogId,
        // getBillByLogId, getDetailPayStatus and unbindBops. For example, "/hose-3rd/getlogid.do"
        // becomes baseUrl + "/hose-3rd/getlogid.do".
        if (actionUrl.equals("/hose-3rd/getlogid.do") || actionUrl.equals("/hose-3rd/getbillbylogid.do")
                || actionUrl.equals("/hose-api/bill/getdetailpaystatus.do")
                || actionUrl.equals("/hose-3rd/unbind.do")) {
            return baseUrl + actionUrl;
        }
        return apiUrl + actionUrl;
    }

    /**
     * 追加一些经过处理的信息到 url 后面
     */
    private String appendCommonParams(String actionUrl) {
        StringBuilder action = new StringBuilder(actionUrl);
        // Picks the separator from whether a query already exists. For example, "/a.do" gets "?"
        // and "/a.do?x=1" gets "&". RequestFactory.appendParams then writes the parameter map
        // after it.
        int index = action.indexOf("?");
        if (index > -1) {
            action.append("&");
        } else {
            action.append("?");
        }

        // 从应用中获取一些公共参数
        PackageManager packageManager = app.getPackageManager();
        String packageVersionName = "";
        // A missing package entry is logged and leaves cliver as the empty string; the URL is
        // still built rather than failing.
        try {
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(app.getPackageName(), 0);
            packageVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("EKuaiBaoRequest", "Exception", e);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("osver", AppConstants.OS_VERSION);
        params.put("hw", Build.MODEL);
        params.put("cliver", packageVersionName);
        params.put("lat", "");// latitude
        params.put("lng", "");// longitude
        params.put("bid", app.getMobile());
        params.put("imei", StringUtils2.getDeviceId(app));
        params.put("mac", StringUtils2.getMacAddress(app));
        // devid is empty in this query, unlike the body field of the same name that
        // addCommonParams fills with the device id.
        params.put("devid", "");
        params.put("orgid", app.getOrgId());
        params.put("uid", app.getCurrentUserId());
        // The phone number from StringUtils2 gets a fixed "86#" prefix; for example, 12345 is sent
        // as "86#12345". bid comes from the application's mobile instead.
        params.put("mob", "86#" + StringUtils2.getPhoneNumber(app));
        RequestFactory.appendParams(action, params);
        return action.toString();
    }

    /**
     * Plain prefix test against the full apiUrl string, so a relative path such as "/a.do" does
     * not match.
     */
    private static boolean isApiUrl(String actionUrl) {
        return actionUrl.startsWith(apiUrl);
    }

    /**
     * Same fields and endpoint as checkVersion; only the parser differs, so the callback receives
     * a VersionResponseDialogModel.
     */
    public int checkVersionDialog(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("version", StringUtils2.getDeviceId(app));
        reqMap.put("appid", "1");
        reqMap.put("versionnum", app.getMachineId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/gradeversion.do", VersionResponseDialogModel.class);
    }

    /**
     * Thin wrapper over queryConsume for /selectconsume.do. A non-empty hadPeoples is sent under
     * the iscontainInvoice key.
     */
    public int selectConsume(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String systs, String hadPeoples, int size) {
        return queryConsume(paramVoidModelResponseCallback, systs, hadPeoples, size, "/selectconsume.do", SelectConsumeResponseModel.class);
    }

    /**
     * Shared by selectConsume and getOrgUsers. noexprpt is fixed to "false", and systs and
     * hadPeoples are added only when non-empty. The page number passed to putPaging is -1, so
     * pageno is never sent; only size goes out, and only when it is positive.
     */
    private int queryConsume(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String systs, String hadPeoples, int size, String actionUrl, Class<? extends IBaseModel> clazz) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("noexprpt", "false");
        if (!StringUtils2.isEmpty(systs)) {
            reqMap.put("systs", systs);
        }
        if (!StringUtils2.isEmpty(hadPeoples)) {
            reqMap.put("iscontainInvoice", hadPeoples);
        }
        putPaging(reqMap, -1, size);
        return postRequest(paramVoidModelResponseCallback, reqMap, actionUrl, clazz);
    }

    /**
     * Adds each paging field only when it is positive, so zero or negative values leave that field
     * out. For example, pageNum 2 with size 20 gives pageno "2" and size "20", while pageNum 0
     * with size 20 gives only size.
     */
    private void putPaging(HashMap<String, String> reqMap, int pageNum, int size) {
        if (pageNum > 0) {
            reqMap.put("pageno", String.valueOf(pageNum));
        }
        if (size > 0) {
            reqMap.put("size", String.valueOf(size));
        }
    }

    /**
     * Reuses queryConsume against /orgusers.do with a null hadPeoples. The body therefore has no
     * iscontainInvoice field but still carries noexprpt "false".
     */
    public int getOrgUsers(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String systs, int size) {
        return queryConsume(paramVoidModelResponseCallback, systs, null, size, "/orgusers.do", OrgUsersResponseModel.class);
    }


    /**
     * Sends only the current org and user ids and parses the department tree as
     * OrgTreeResponseModel.
     */
    public int getDepartUsers(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/orgtree/getDepartUser.do", OrgTreeResponseModel.class);
    }

    /**
     * One of the four baseUrl paths in buildUrl, so this request goes outside the apiUrl root.
     */
    public int getLogId(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/hose-3rd/getlogid.do", LogIdResponseModel.class);
    }

    /**
     * Posts logid to a baseUrl path. The reply is parsed as GetBillInfoResponseModel, the same
     * model getBillInfo uses for B001 bills.
     */
    public int getBillByLogId(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String logId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("logid", logId);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/hose-3rd/getbillbylogid.do", GetBillInfoResponseModel.class);
    }

    /**
     * detailIds goes out as one detailids string in whatever format the caller built. The path is
     * one of buildUrl's baseUrl special cases.
     */
    public int getDetailPayStatus(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String detailIds) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("detailids", detailIds);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/hose-api/bill/getdetailpaystatus.do", GetPayStatusResponseModel.class);
    }

    /**
     * isclosed is fixed to "0". billType is put without a check, so a null value goes into the map
     * as null.
     */
    public int getMyBillCount(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billType) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billtype", billType);
        reqMap.put("isclosed", "0");
        return postRequest(paramVoidModelResponseCallback, reqMap, "/bill/getcount.do", MyBillCountResponseModel.class);
    }

    /**
     * Fetches the Android client options.
     */
    public int getAndroidOptions(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        // Sends only the app version name under version, plus the common fields; no org or user
        // id.
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("version", AppInfoHelper.getVersionName(app));
        return postRequest(paramVoidModelResponseCallback, reqMap, "/appAndroidOptions.do", AndroidOptionsResponseModel.class);

    }

    /**
     * imgs is serialised by fastjson into a JSON string, or sent as the empty string when null.
     * zzfp goes out as isSureInv only when non-empty. approvesug is sent as apprsug and apprId as
     * apprid.
     */
    public int addApprover(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billType, String billId, String apprId, String approvesug
            , List<Img> imgs, String zzfp) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billtype", billType);
        reqMap.put("billid", billId);
        reqMap.put("apprid", apprId);
        reqMap.put("apprsug", approvesug);
        reqMap.put("imglist", imgs != null ? JSON.toJSONString(imgs) : "");
        if (!StringUtils2.isEmpty(zzfp)) {
            reqMap.put("isSureInv", zzfp);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/addApprover.do", AddApproverResponseModel.class);
    }

    /**
     * Fixed status "310" and the /exprptlistpage.do endpoint; the fields are built by queryExprpt.
     */
    public int getExprptList(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int pageNum, String search) {
        return queryExprpt(paramVoidModelResponseCallback, size, pageNum, "310", "/exprptlistpage.do", search, ExprptListResponseModel.class);
    }

    /**
     * An empty status falls back to "310". search is sent whenever it is non-null, even when
     * empty, unlike the isEmpty checks elsewhere. noexprpt is fixed to "true", and both paging
     * fields go through putPaging.
     */
    private int queryExprpt(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int pageNum, String status, String actionUrl, String search, Class<? extends IBaseModel> clazz) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("status", StringUtils2.isEmpty(status) ? "310" : status);
        reqMap.put("noexprpt", "true");
        if (search != null) {
            reqMap.put("search", search);
        }
        putPaging(reqMap, pageNum, size);
        return postRequest(paramVoidModelResponseCallback, reqMap, actionUrl, clazz);
    }

    /**
     * Converts a 1-based page number into an offset: page 3 with size 20 gives offset 40. A page
     * of 0 or below omits offset, but size is always sent, even 0. The status list is fixed to
     * 320, 350 and 399.
     */
    public int getApproveList(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int pageNum, int size) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("status", "320,350,399");
        if (pageNum > 0) {
            reqMap.put("offset", String.valueOf((pageNum - 1) * size));
        }
        reqMap.put("size", String.valueOf(size));
        return postRequest(paramVoidModelResponseCallback, reqMap, "/listapprovebills.do", ApproveListResponseModel.class);
    }

    /**
     * The offset argument is treated as a 1-based page: offset 2 with size 10 sends offset 10.
     * Arguments map to other keys: search goes to status, partnerId to billtype and allFlow to
     * search. A partnerId of "B009" routes to the authorization history endpoint, and any other
     * value, null included, to /listapprovalflowhis.do, both with the same parser.
     */
    public int getFinishApproveList(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int offset, String search, String partnerId, String allFlow) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("status", search);
        if (offset > 0) {
            reqMap.put("offset", String.valueOf((offset - 1) * size));
        }
        reqMap.put("size", String.valueOf(size));
        if (partnerId != null) {
            reqMap.put("billtype", partnerId);
        }
        if (allFlow != null) {
            reqMap.put("search", allFlow);
        }

        return "B009".equals(partnerId) ? postRequest(paramVoidModelResponseCallback, reqMap, "/applyAuth/approveAuthHisList.do", FinishApproveListResponseModel.class)
                : postRequest(paramVoidModelResponseCallback, reqMap, "/listapprovalflowhis.do", FinishApproveListResponseModel.class);
    }

    /**
     * Same page-to-offset arithmetic as getApproveList but with status "200". billType is added
     * only when non-empty.
     */
    public int getApproveListByStatus(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int pageNum, int size, String billType) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("status", "200");
        if (pageNum > 0) {
            reqMap.put("offset", String.valueOf((pageNum - 1) * size));
        }
        reqMap.put("size", String.valueOf(size));
        if (!StringUtils2.isEmpty(billType)) {
            reqMap.put("billtype", billType);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/listapprovebills.do", ApproveListResponseModel.class);
    }

    /**
     * Turns display labels into filters for /listapprovebills.do. statusId picks the status list.
     * The first literal gives "200", or "410,200" when partnerId is the label mapped to B009
     * below. The second literal gives "320,350,399". Any other value, null included, gives all
     * five codes. Paging follows getApproveList.
     */
    public int getApproveBills(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int pageNum, int size, String billName, String partnerId, String price, String statusId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        if ("待审批".equals(statusId)) {
            if ("授权".equals(partnerId)) {
                StringBuilder status = new StringBuilder();
                status.append("410").append(",");
                status.append("200");
                reqMap.put("status", status.toString());
            } else {
                reqMap.put("status", "200");
            }
        } else if ("待支付".equals(statusId)) {
            StringBuilder statusFirst = new StringBuilder();
            statusFirst.append("320").append(",")
                    .append("350").append(",")
                    .append("399");
            reqMap.put("status", statusFirst.toString());
        } else {
            StringBuilder status = new StringBuilder();
            status.append("200").append(",")
                    .append("320").append(",")
                    .append("350").append(",")
                    .append("410").append(",")
                    .append("399");
            reqMap.put("status", status.toString());
        }

        // filter by template when a positive template id is given
        if (!StringUtils2.isEmpty(price) && Long.valueOf(price) > 0L) {
            JSONObject fliterObj = new JSONObject();
            fliterObj.put("templateid", price);
            reqMap.put("fliter", fliterObj.toJSONString());
        }
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (pageNum > 0) {
            reqMap.put("offset", String.valueOf((pageNum - 1) * size));
        }
        reqMap.put("size", String.valueOf(size));
        if (!StringUtils2.isEmpty(billName)) {
            reqMap.put("search", billName);
        }
        if (!StringUtils2.isEmpty(partnerId)) {
            String billType = null;
            // The isEmpty check above keeps null out of this switch, because switching on a null
            // String throws NullPointerException. A label matching no case leaves billType null,
            // so no billtype field is sent.
            switch (partnerId) {
                case "报销":
                    billType = "B001";
                    break;
                case "借款":
                    billType = "B002";
                    break;
                case "申请":
                    billType = "B003";
                    break;
                case "请款":
                    billType = "B005";
                    break;
                case "授权":
                    billType = "B009";
                    break;
            }
            if (!StringUtils2.isEmpty(billType))
                reqMap.put("billtype", billType);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/listapprovebills.do", ApproveListResponseModel.class);
    }

    /**
     * Status is fixed to "200,410" and the endpoint is the applyAuth list. It uses the same
     * page-to-offset conversion and ApproveListResponseModel parser as getApproveList.
     */
    public int getAuthApplyBills(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int pageNum, int size, String billType) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("status", "200,410");
        if (pageNum > 0) {
            reqMap.put("offset", String.valueOf((pageNum - 1) * size));
        }
        reqMap.put("size", String.valueOf(size));
        if (!StringUtils2.isEmpty(billType)) {
            reqMap.put("billtype", billType);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/applyAuth/listbills.do", ApproveListResponseModel.class);
    }

    /**
     * A null target status defaults to "410". An empty string is sent as is, since only null is
     * checked. The reply is parsed as ApproveListResponseModel.
     */
    public int markAuthApplyReaded(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String changeVstatusTo) {
        if (changeVstatusTo == null) {
            changeVstatusTo = "410";
        }
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billid", billId);
        reqMap.put("vstatus", changeVstatusTo);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/applyAuth/authApplyReaded.do", ApproveListResponseModel.class);
    }

    /**
     * applyBillId goes out as billid, and the reply is parsed as AuthorizeResponseModel.
     */
    public int getApproveAuthHistory(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String applyBillId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billid", applyBillId);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/applyAuth/approveAuthHis.do", AuthorizeResponseModel.class);
    }

    /**
     * Asks the home page endpoint for nine status codes, joined with commas into one field.
     * Page-to-offset conversion is the same as in getApproveList.
     */
    public int getHomePageInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int pageNum, int size) {
        StringBuilder status = new StringBuilder();
        status.append("100").append(",")
                .append("200").append(",")
                .append("210").append(",")
                .append("300").append(",")
                .append("320").append(",")
                .append("366").append(",")
                .append("350").append(",")
                .append("399").append(",")
                .append("400");
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("status", status.toString());
        if (pageNum > 0) {
            reqMap.put("offset", String.valueOf((pageNum - 1) * size));
        }
        reqMap.put("size", String.valueOf(size));
        return postRequest(paramVoidModelResponseCallback, reqMap, "/exprpt/apphomepageinfo.do", HomePageInfoResponseModel.class);
    }

    /**
     * Bill type is fixed to B005. A non-empty billStatus replaces the default eight-code list
     * built above. billName is sent as search whenever it is non-null, even when empty.
     */
    public int getReqMoneyBills(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int pageNum, int size, String billStatus, String billName) {
        StringBuilder status = new StringBuilder();
        status.append("100").append(",")
                .append("200").append(",")
                .append("300").append(",")
                .append("320").append(",")
                .append("366").append(",")
                .append("350").append(",")
                .append("399").append(",")
                .append("400");
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billtype", "B005");
        if (!StringUtils2.isEmpty(billStatus)) {
            reqMap.put("status", billStatus);
        } else {
            reqMap.put("status", status.toString());
        }
        if (pageNum > 0) {
            reqMap.put("offset", String.valueOf((pageNum - 1) * size));
        }
        reqMap.put("size", String.valueOf(size));
        if (billName != null) {
            reqMap.put("search", billName);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/exprpt/listexpbills.do", ReqMoneyBillListResponseModel.class);
    }

    /**
     * billType is added only when non-empty, so an empty value asks for the count without a bill
     * type field.
     */
    public int getApproveCount(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billType) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(billType)) {
            reqMap.put("billtype", billType);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/listapprovecount.do", ExprptCountResponseModel.class);
    }

    /**
     * Copies a ReqConsume into form fields. Unlike most methods here, org and user ids come from
     * the object, not from the application. invamount and actlamount default to "0.00" and isjuhe
     * to "0", so these fields are always present; other optional fields are left out when empty. A
     * non-empty fileIds is sent as imgs.
     */
    public int saveConsume(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, ReqConsume reqConsume, String fileIds) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", reqConsume.getOrgid());
        reqMap.put("userid", reqConsume.getUserid());
        reqMap.put("docdate", reqConsume.getDocdate());
        reqMap.put("feetype", reqConsume.getFeetype());
        if (!StringUtils2.isEmpty(reqConsume.getInvamount())) {
            reqMap.put("invamount", reqConsume.getInvamount());
        } else {
            reqMap.put("invamount", "0.00");
        }
        reqMap.put("invcnt", reqConsume.getInvcnt());
        if (!StringUtils2.isEmpty(reqConsume.getIsjuhe())) {
            reqMap.put("isjuhe", reqConsume.getIsjuhe());
        } else {
            reqMap.put("isjuhe", "0");
        }
        if (!StringUtils2.isEmpty(reqConsume.getRemark())) {
            reqMap.put("remark", reqConsume.getRemark());
        }
        if (!StringUtils2.isEmpty(reqConsume.getFromplace())) {
            reqMap.put("fromPlace", reqConsume.getFromplace());
        }
        if (!StringUtils2.isEmpty(reqConsume.getToplace())) {
            reqMap.put("toplace", reqConsume.getToplace());
        }
        if (!StringUtils2.isEmpty(reqConsume.getCustomer())) {
            reqMap.put("customer", reqConsume.getCustomer());
        }
        if (!StringUtils2.isEmpty(reqConsume.getProject())) {
            reqMap.put("project", reqConsume.getProject());
        }
        if (!StringUtils2.isEmpty(fileIds)) {
            reqMap.put("imgs", fileIds);
        }

        if (!StringUtils2.isEmpty(reqConsume.getActlamount())) {
            reqMap.put("actlamount", reqConsume.getActlamount());
        } else {
            reqMap.put("actlamount", "0.00");
        }

        reqMap.put("systs", String.valueOf(reqConsume.getSysts()));
        // id is sent only when it parses as a long greater than zero, so "0" or an empty id leaves
        // the field out. A non-numeric id makes Long.parseLong throw NumberFormatException before
        // anything is queued.
        if (!StringUtils2.isEmpty(reqConsume.getId()) && Long.parseLong(reqConsume.getId()) > 0L) {
            reqMap.put("id", reqConsume.getId());
        }
        if (!StringUtils2.isEmpty(reqConsume.getCid())) {
            reqMap.put("cid", reqConsume.getCid());
        }
        if (!StringUtils2.isEmpty(reqConsume.getSdate())) {
            reqMap.put("sdate", reqConsume.getSdate());
        }
        if (!StringUtils2.isEmpty(reqConsume.getEdate())) {
            reqMap.put("edate", reqConsume.getEdate());
        }
        if (!StringUtils2.isEmpty(reqConsume.getOthercardmsg())) {
            reqMap.put("othercardmsg", reqConsume.getOthercardmsg());
        }
        if (!StringUtils2.isEmpty(reqConsume.getIsinvoice())) {
            reqMap.put("isinvoice", reqConsume.getIsinvoice());
        }
        if (!StringUtils2.isEmpty(reqConsume.getInvoiceid())) {
            reqMap.put("invoiceid", reqConsume.getInvoiceid());
        }
        if (!StringUtils2.isEmpty(reqConsume.getInvcode())) {
            reqMap.put("invcode", reqConsume.getInvcode());
        }
        if (!StringUtils2.isEmpty(reqConsume.getInvoiceno())) {
            reqMap.put("invoiceno", reqConsume.getInvoiceno());
        }
        if (!StringUtils2.isEmpty(reqConsume.getInvtype())) {
            reqMap.put("invtype", reqConsume.getInvtype());
        }
        if (!StringUtils2.isEmpty(reqConsume.getInvtaxamt())) {
            reqMap.put("invtaxamt", reqConsume.getInvtaxamt());
        }
        if (!StringUtils2.isEmpty(reqConsume.getFeetypeinfocode())) {
            reqMap.put("feetypeinfocode", reqConsume.getFeetypeinfocode());
        }

        // With no parent fee type, the fee type itself is sent as parentfeetypecode. For example,
        // feetype "F01" with no parent gives parentfeetypecode "F01".
        if (!StringUtils2.isEmpty(reqConsume.getParentfeetypecode())) {
            reqMap.put("parentfeetypecode", reqConsume.getParentfeetypecode());
        } else {
            reqMap.put("parentfeetypecode", reqConsume.getFeetype());
        }
        if (!StringUtils2.isEmpty(reqConsume.getCity())) {
            reqMap.put("city", reqConsume.getCity());
        }
        String attachContent = reqConsume.getAttachments();
        if (!StringUtils2.isEmpty(attachContent)) {
            reqMap.put("attachments", attachContent);
        }

        return postRequest(paramVoidModelResponseCallback, reqMap, "/saveconsume.do", AddConsumeResponseModel.class);
    }

    /**
     * Org and user ids come from the arguments. systs goes through String.valueOf(Object), so a
     * null Long is sent as the text "null". isBudgetForce is sent only as "true", never as
     * "false". A non-empty contentIndex goes out under writtenoff.
     */
    public int saveExprpt(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String orgId, String userId, Long systs, String data, String enableHad, boolean isBudgetForce, String contentIndex) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", orgId);
        reqMap.put("userid", userId);
        reqMap.put("systs", String.valueOf(systs));
        reqMap.put("data", data);
        reqMap.put("withDetails", enableHad);
        if (isBudgetForce) {
            reqMap.put("isBudgetForce", "true");
        }
        if (!StringUtils2.isEmpty(contentIndex)) {
            reqMap.put("writtenoff", contentIndex);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/exprpt/v16/exprpthsave.do", AddExprptResponseModel.class);
    }

    /**
     * The caller passes the parser class as a raw Class, so the result model depends on the call
     * site. Fields mirror saveExprpt with billtype added and no optional flags.
     */
    public int checkRule(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String orgId, String userId, Long systs, String data, String billtype, Class clazz) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", orgId);
        reqMap.put("userid", userId);
        reqMap.put("systs", String.valueOf(systs));
        reqMap.put("billtype", billtype);
        reqMap.put("data", data);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/rule/rulecheck.do", clazz);
    }

    /**
     * Sends the record id under id alongside the current user and org.
     */
    public int deleteConsume(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String consumeId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("id", consumeId);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/deleteconsume.do", DeleteConsumeResponseModel.class);
    }

    /**
     * isDelete is passed through unchecked as isdele; the reply is parsed as SampleResponseModel.
     */
    public int deleteExprpt(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String isDelete) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("id", billId);
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("isdele", isDelete);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/delexprpt.do", SampleResponseModel.class);
    }

    /**
     * writtenMoney is sent as a string under writtenoffmoney, and billUserId under billuserid next
     * to the current user id.
     */
    public int repayLoan(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String billUserId, String writtenMoney) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("billid", billId);
        reqMap.put("billuserid", billUserId);
        reqMap.put("writtenoffmoney", writtenMoney);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/repaymentapply.do", RepaymentResponseModel.class);
    }

    /**
     * One method covers both directions: isDelete true posts to /deluserfav.do and false to
     * /userfav.do, with the same fields and parser.
     */
    public int favoriteUser(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String targetUserId, boolean isDelete) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("favuserid", targetUserId);
        return postRequest(paramVoidModelResponseCallback, reqMap, isDelete ? "/deluserfav.do" : "/userfav.do", OrgUsersFavResponseModel.class);
    }


    /**
     * Sends the current org and user ids; the reply is parsed as OrgInfoResponseModel.
     */
    public int getOrgInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/getorginfo.do", OrgInfoResponseModel.class);
    }

    /**
     * Sends only the current user id, with no org id.
     */
    public int getOrgList(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/getOrgList.do", OrgListResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as UserInfoExResponseModel.
     */
    public int getUserInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/getuserinfo.do", UserInfoExResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as UserDepartLinkResponseModel.
     */
    public int getUserDepartLink(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/getuserdepartlink.do", UserDepartLinkResponseModel.class);
    }

    /**
     * objectId and userId are sent as given, while orgid comes from the application. Each profile
     * field is added only when non-empty, so an empty argument leaves that field out of the
     * request entirely.
     */
    public int updateOrgUserInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String objectId, String userId, String fullName, String nickName, String nameSpell, String department, String email, String needToInit, String extraInfo) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("id", objectId);
        reqMap.put("userid", userId);
        reqMap.put("orgid", app.getOrgId());
        if (!StringUtils2.isEmpty(fullName)) {
            reqMap.put("fullname", fullName);
        }
        if (!StringUtils2.isEmpty(nickName)) {
            reqMap.put("nickname", nickName);
        }
        if (!StringUtils2.isEmpty(nameSpell)) {
            reqMap.put("namespell", nameSpell);
        }
        if (!StringUtils2.isEmpty(department)) {
            reqMap.put("department", department);
        }
        if (!StringUtils2.isEmpty(email)) {
            reqMap.put("email", email);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/updaorguserinfo.do", OrgUserInfoResponseModel.class);
    }

    /**
     * Shares /updaorguserinfo.do and the parser with updateOrgUserInfo, but sends role and
     * targetuserid, with userid set to the current user.
     */
    public int updateOrgUserRole(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String objectId, String targetUserId, String role) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("id", objectId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("targetuserid", targetUserId);
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("role", role);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/updaorguserinfo.do", OrgUserInfoResponseModel.class);
    }

    /**
     * Posts an approval decision for bill type B001 to /loan/approve.do. nowapprid depends on the
     * target status: "200" always sends nowApprId, even null. "320" sends it only when non-empty.
     * "400" and "300" send "0", and any other status omits the field. imglist is JSON text, or
     * empty for a null list.
     */
    public int approveLoanWithPay(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String targetVStatus, String exprtBudget, String nowApprId, String lastApprSug, String payMethod, List<Img> fileIds, String isSureInv, String... extraArgs) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(billId)) {
            reqMap.put("id", billId);
        }

        reqMap.put("billtype", "B001");
        reqMap.put("vstatus", targetVStatus);

        if (!StringUtils2.isEmpty(exprtBudget)) {
            reqMap.put("exprtBuget", exprtBudget);
        }

        if ("200".equals(targetVStatus)) {
            reqMap.put("nowapprid", nowApprId);
        } else if ("320".equals(targetVStatus) && !StringUtils2.isEmpty(nowApprId)) {
            reqMap.put("nowapprid", nowApprId);
        } else if ("400".equals(targetVStatus)) {
            reqMap.put("nowapprid", "0");
        } else if ("300".equals(targetVStatus)) {
            reqMap.put("nowapprid", "0");
        }
        reqMap.put("imglist", fileIds != null ? JSON.toJSONString(fileIds) : "");
        reqMap.put("lastapprsug", lastApprSug);

        if (!StringUtils2.isEmpty(isSureInv)) {
            reqMap.put("isSureInv", isSureInv);
        }

        int requestId = -1;
        // Status "300" adds payment fields and switches the parser to PayApprovalResponseModel.
        // extraArgs[0] is read here, so callers must pass at least one extra argument for this
        // status, or ArrayIndexOutOfBoundsException is thrown. An empty first argument falls back
        // to the current time in milliseconds as decimal text.
        if ("300".equals(targetVStatus)) {
            if (!StringUtils2.isEmpty(payMethod)) {
                reqMap.put("paymethod", payMethod);
            }

            if (!StringUtils2.isEmpty(extraArgs[0])) {
                reqMap.put("paytime", extraArgs[0]);
            } else {
                reqMap.put("paytime", "" + System.currentTimeMillis());
            }


            requestId = postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", PayApprovalResponseModel.class);
        } else {
            requestId = postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", ApprovalResponseModel.class);
        }
        return requestId;
    }

    /**
     * Delegates with a null image list, so imglist goes out as the empty string.
     */
    public int approveBill(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String id, String vStatus, String nowApprId, String lastApprSug, String partnerId) {
        return approveBillWithImgs(paramVoidModelResponseCallback, id, vStatus, nowApprId, lastApprSug, partnerId, null);
    }

    /**
     * A null partnerId defaults the bill type to B003. nowapprid follows approveLoanWithPay except
     * that "340" also sends "0" and "320" omits the field. The parser is always
     * ApprovalResponseModel, with no payment branch.
     */
    public int approveBillWithImgs(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String id, String vStatus, String nowApprId, String lastApprSug, String partnerId, List<Img> fileIds) {
        if (partnerId == null) {
            partnerId = "B003";
        }
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(id)) {
            reqMap.put("id", id);
        }

        reqMap.put("billtype", partnerId);
        reqMap.put("vstatus", vStatus);

        if ("200".equals(vStatus)) {
            reqMap.put("nowapprid", nowApprId);
        } else if ("400".equals(vStatus)) {
            reqMap.put("nowapprid", "0");
        } else if ("300".equals(vStatus)) {
            reqMap.put("nowapprid", "0");
        } else if ("340".equals(vStatus)) {
            reqMap.put("nowapprid", "0");
        }
        reqMap.put("imglist", fileIds != null ? JSON.toJSONString(fileIds) : "");
        reqMap.put("lastapprsug", lastApprSug);


        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", ApprovalResponseModel.class);
    }

    /**
     * Always sends nowApprId as given, whatever the status, and carries no images. The reply is
     * parsed as ApprovalResponseModel1.
     */
    public int approveExprpt(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String vStatus, String exprtBudget, String nowApprId, String lastApprSug, String zzfp) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(billId)) {
            reqMap.put("id", billId);
        }

        reqMap.put("billtype", "B001");
        reqMap.put("vstatus", vStatus);

        if (!StringUtils2.isEmpty(exprtBudget)) {
            reqMap.put("exprtBuget", exprtBudget);
        }

        reqMap.put("nowapprid", nowApprId);
        reqMap.put("lastapprsug", lastApprSug);
        if (!StringUtils2.isEmpty(zzfp)) {
            reqMap.put("isSureInv", zzfp);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", ApprovalResponseModel1.class);
    }

    /**
     * Unlike approveLoanWithPay, paymethod is sent whenever non-empty regardless of status, and
     * nowapprid is always the given value. The parser stays ApprovalResponseModel2. Only status
     * "300" reads extraArgs[0] for paytime, with the same current-time fallback, so callers then
     * need at least one extra argument.
     */
    public int approveExprptWithPay(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String targetVStatus, String exprtBudget, String nowApprId, String lastApprSug, String payMethod, List<Img> fileId, String isSureInv, String... extraArgs) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(billId)) {
            reqMap.put("id", billId);
        }

        reqMap.put("billtype", "B001");
        reqMap.put("vstatus", targetVStatus);

        if (!StringUtils2.isEmpty(exprtBudget)) {
            reqMap.put("exprtBuget", exprtBudget);
        }
        reqMap.put("imglist", fileId != null ? JSON.toJSONString(fileId) : "");
        reqMap.put("nowapprid", nowApprId);
        reqMap.put("lastapprsug", lastApprSug);
        if (!StringUtils2.isEmpty(isSureInv)) {
            reqMap.put("isSureInv", isSureInv);
        }

        if (!StringUtils2.isEmpty(payMethod)) {
            reqMap.put("paymethod", payMethod);
        }

        if ("300".equals(targetVStatus)) {
            if (!StringUtils2.isEmpty(extraArgs[0])) {
                reqMap.put("paytime", extraArgs[0]);
            } else {
                reqMap.put("paytime", "" + System.currentTimeMillis());
            }
        }

        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", ApprovalResponseModel2.class);
    }

    /**
     * Sends several bills in one data string to /loan/batchapprove.do, with the nowapprid rules of
     * approveLoanWithPay. fileIds is already text here and is skipped when empty or equal to the
     * literal "null".
     */
    public int batchApprove(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String data, String vStatus, String nowApprId, String lastApprSug, String payMethod, String fileIds, String... extraArgs) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("data", data);
        reqMap.put("vstatus", vStatus);

        if ("200".equals(vStatus))
            reqMap.put("nowapprid", nowApprId);
        else if ("320".equals(vStatus) && !StringUtils2.isEmpty(nowApprId)) {
            reqMap.put("nowapprid", nowApprId);
        } else if ("400".equals(vStatus)) {
            reqMap.put("nowapprid", "0");
        } else if ("300".equals(vStatus)) {
            reqMap.put("nowapprid", "0");
        }
        if (!StringUtils2.isEmpty(fileIds) && !"null".equals(fileIds)) {
            reqMap.put("imglist", fileIds);
        }

        reqMap.put("lastapprsug", lastApprSug);

        int requestId = -1;
        // Status "300" adds paymethod and paytime and parses as BatchPayApprovalResponseModel.
        // extraArgs must then hold at least one element, and an empty first element becomes the
        // current time in milliseconds.
        if ("300".equals(vStatus)) {
            // paymethod
            if (!StringUtils2.isEmpty(payMethod)) {
                reqMap.put("paymethod", payMethod);
            }
            if (!StringUtils2.isEmpty(extraArgs[0])) {
                reqMap.put("paytime", extraArgs[0]);
            } else {
                reqMap.put("paytime", "" + System.currentTimeMillis());
            }

            requestId = postRequest(paramVoidModelResponseCallback, reqMap, "/loan/batchapprove.do", BatchPayApprovalResponseModel.class);
        } else {
            requestId = postRequest(paramVoidModelResponseCallback, reqMap, "/loan/batchapprove.do", BatchApprovalResponseModel.class);
        }
        return requestId;
    }

    /**
     * rid goes out as nowapprid, and action and the bill data string pass through unchanged.
     */
    public int saveApplyBill(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String rid, String action, String billData) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("nowapprid", rid);
        reqMap.put("data", billData);
        reqMap.put("action", action);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/apply/applybillsave.do", AddBusinessTripResponseModel.class);
    }

    /**
     * A null or empty nowApprId is sent as "0", so nowapprid is always present. systs goes through
     * String.valueOf as in saveExprpt.
     */
    public int saveLoanBill(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String orgId, String userId, Long systs, String data, String nowApprId, String action) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", orgId);
        reqMap.put("userid", userId);
        reqMap.put("systs", String.valueOf(systs));
        if (nowApprId != null && !nowApprId.equals("")) {
            reqMap.put("nowapprid", nowApprId);
        } else {
            reqMap.put("nowapprid", "0");
        }
        reqMap.put("action", action);
        reqMap.put("data", data);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/loanbillsave.do", AddLoanResponseModel.class);
    }

    /**
     * Sends the loan id under billid with the current user and org.
     */
    public int deleteLoan(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("billid", billId);
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("orgid", app.getOrgId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/delete.do", DeleteLoanResponseModel.class);
    }

    /**
     * Loan approval with bill type B002 and the nowapprid rules of approveLoanWithPay. For status
     * "300", partnerId is sent as paymethod and extraArgs[0] must exist for paytime. The parser is
     * then PayApprovalResponseModel instead of ApprovalResponseModel.
     */
    public int approveLoanWithImgs(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String id, String targetVStatus, String nowApprId, String lastApprSug, String partnerId, List<Img> fileIds, String... extraArgs) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(id)) {
            reqMap.put("id", id);
        }

        reqMap.put("billtype", "B002");
        reqMap.put("vstatus", targetVStatus);
        if ("200".equals(targetVStatus))
            reqMap.put("nowapprid", nowApprId);
        else if ("320".equals(targetVStatus) && !StringUtils2.isEmpty(nowApprId)) {
            reqMap.put("nowapprid", nowApprId);
        } else if ("400".equals(targetVStatus)) {
            reqMap.put("nowapprid", "0");
        } else if ("300".equals(targetVStatus)) {
            reqMap.put("nowapprid", "0");
        }

        reqMap.put("imglist", fileIds != null ? JSON.toJSONString(fileIds) : "");
        reqMap.put("lastapprsug", lastApprSug);

        int requestId = -1;
        if ("300".equals(targetVStatus)) {
            // paymethod
            if (!StringUtils2.isEmpty(partnerId)) {
                reqMap.put("paymethod", partnerId);
            }

            if (!StringUtils2.isEmpty(extraArgs[0])) {
                reqMap.put("paytime", extraArgs[0]);
            } else {
                reqMap.put("paytime", "" + System.currentTimeMillis());
            }

            requestId = postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", PayApprovalResponseModel.class);
        } else {
            requestId = postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", ApprovalResponseModel.class);
        }
        return requestId;
    }

    /**
     * Plain B002 approval with no images and no payment data. nowApprId is sent as given, and the
     * reply is parsed as ApprovalResponseModel1.
     */
    public int approveLoanSimple(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String id, String targetVStatus, String nowApprId, String lastApprSug) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(id)) {
            reqMap.put("id", id);
        }

        reqMap.put("billtype", "B002");
        reqMap.put("vstatus", targetVStatus);
        reqMap.put("nowapprid", nowApprId);
        reqMap.put("lastapprsug", lastApprSug);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", ApprovalResponseModel1.class);
    }

    /**
     * B002 counterpart of approveExprptWithPay: partnerId goes out as paymethod whenever
     * non-empty, and paytime is added only for status "300".
     */
    public int approveLoanPay(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String id, String targetVStatus, String nowApprId, String lastApprSug, String partnerId, String... extraArgs) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        if (!StringUtils2.isEmpty(id)) {
            reqMap.put("id", id);
        }

        reqMap.put("billtype", "B002");
        reqMap.put("vstatus", targetVStatus);
        reqMap.put("nowapprid", nowApprId);
        reqMap.put("lastapprsug", lastApprSug);

        if (!StringUtils2.isEmpty(partnerId)) {
            reqMap.put("paymethod", partnerId);
        }

        if ("300".equals(targetVStatus)) {

            if (!StringUtils2.isEmpty(extraArgs[0])) {
                reqMap.put("paytime", extraArgs[0]);
            } else {
                reqMap.put("paytime", "" + System.currentTimeMillis());
            }
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/approve.do", ApprovalResponseModel2.class);
    }


    /**
     * Delegates with a null search, so no search field is sent.
     */
    public int getLoanList(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int offset, boolean isWaitingPay) {
        return getLoanListBySearch(paramVoidModelResponseCallback, size, offset, isWaitingPay, null);
    }

    /**
     * offset is sent raw, with no page conversion, and size is always sent.
     */
    public int getLoanListBySearch(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int offset, boolean isWaitingPay, String userName) {
        StringBuilder status = new StringBuilder();
        status.append("100").append(",")
                .append("200").append(",")
                .append("210").append(",")
                .append("300").append(",")
                .append("320").append(",")
                .append("310").append(",")
                .append("366").append(",")
                .append("350").append(",")
                .append("399").append(",")
                .append("400");
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("offset", String.valueOf(offset));
        reqMap.put("size", String.valueOf(size));

        // isWaitingPay narrows status to "330"; otherwise the ten codes built above are sent.
        // userName goes out as search whenever it is non-null.
        reqMap.put("status", isWaitingPay ? "330" : status.toString());
        if (userName != null) {
            reqMap.put("search", userName);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/listbills.do", LoanListResponseModel.class);
    }

    /**
     * Delegates with a null userName, so no search field is sent.
     */
    public int getApplyRefList(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int offset, boolean isAll, String remark, String applyBillId) {
        return getApplyBills(paramVoidModelResponseCallback, size, offset, isAll, remark, applyBillId, null);
    }

    /**
     * offset and size are sent raw. remark only steers the status fields and the parser; the
     * remark text itself is never sent.
     */
    public int getApplyBills(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int offset, boolean isAll, String remark, String applyBillId, String userName) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("offset", String.valueOf(offset));
        reqMap.put("size", String.valueOf(size));

        if (userName != null) {
            reqMap.put("search", userName);
        }

        // Four cases. With remark present and isAll, status is "340,300,310" and isshowclosed is
        // "0". With remark present and not isAll, neither field is sent. With remark empty and
        // isAll, the same status is sent with isshowclosed "1". With remark empty and not isAll,
        // only isshowclosed "0" is sent.
        if (!StringUtils2.isEmpty(remark)) {
            if (isAll) {
                reqMap.put("status", "340,300,310");
                reqMap.put("isshowclosed", "0");
            }
        } else {
            if (isAll) {
                reqMap.put("status", "340,300,310");
                reqMap.put("isshowclosed", "1");
            } else {
                reqMap.put("isshowclosed", "0");
            }
        }

        if (!StringUtils2.isEmpty(applyBillId)) {
            reqMap.put("applybillid", applyBillId);
        }

        // Same endpoint and fields either way; a non-empty remark parses as
        // ApplyReferenceListResponseModel, otherwise as BusinessTripListResponseModel.
        if (!StringUtils2.isEmpty(remark)) {
            return postRequest(paramVoidModelResponseCallback, reqMap, "/apply/listbills.do", ApplyReferenceListResponseModel.class);
        } else {
            return postRequest(paramVoidModelResponseCallback, reqMap, "/apply/listbills.do", BusinessTripListResponseModel.class);
        }
    }

    /**
     * canwrittenoff is fixed to "true", and offset and size are sent raw.
     */
    public int getWrittenOffLoans(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, int size, int offset, boolean paid, String clientId) {
        StringBuilder type = new StringBuilder();
        type.append("300").append(",");
        type.append("310");
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("clientid", clientId);
        reqMap.put("offset", String.valueOf(offset));
        reqMap.put("size", String.valueOf(size));
        reqMap.put("canwrittenoff", "true");
        // paid narrows status to "300"; otherwise "300,310" is sent. clientId is sent as given.
        reqMap.put("status", paid ? "300" : type.toString());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/loan/listbills.do", LoanListWriteOffResponseModel.class);
    }

    /**
     * esc is the MD5 of "uuid#", the mobile and "#2" joined together; for example, mobile 12345
     * hashes the text "uuid#12345#2". UUID is the literal "uuid", not the device key. sendtype is
     * added only when non-empty.
     */
    public int sendCaptcha(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String mobile, String msgType, String areaCode, String sendType) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("UUID", "uuid");
        reqMap.put("esc", MD5Util.md5("uuid#" + mobile + "#2"));
        reqMap.put("mobile", mobile);
        reqMap.put("msgtype", msgType);
        if (!StringUtils2.isEmpty(sendType)) {
            reqMap.put("sendtype", sendType);
        }
        reqMap.put("areacode", areaCode);
        // A sendType of "voice" selects VoiceCodeResponseModel; anything else, none included,
        // selects SendCaptchaResponseModel. Both use the same endpoint.
        return !StringUtils2.isEmpty(sendType) && sendType.equals("voice") ? postRequest(paramVoidModelResponseCallback, reqMap, "/user/getCaptcha.do", VoiceCodeResponseModel.class) :
                postRequest(paramVoidModelResponseCallback, reqMap, "/user/getCaptcha.do", SendCaptchaResponseModel.class);
    }

    /**
     * regCode passes through StringUtils2.formatRegCode before sending, and the code typed by the
     * user goes out as capt.
     */
    public int checkCaptcha(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String mobile, String captcha, String msgType, String regCode) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("mobile", mobile);
        reqMap.put("msgtype", msgType);
        reqMap.put("regcode", StringUtils2.formatRegCode(regCode));
        reqMap.put("capt", captcha);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/checkCaptcha.do", CheckCaptchaResponseModel.class);
    }

    /**
     * Sends the new mobile, its captcha and a token together with the current user and org.
     */
    public int updateMobile(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String mobile, String captcha, String token) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("mobile", mobile);
        reqMap.put("capt", captcha);
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("token", token);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/updatel.do", CheckCaptchaResponseModel.class);
    }

    /**
     * The reply is parsed as StringResponseModel.
     */
    public int getCitys(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("orgid", app.getOrgId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/getcitys.do", StringResponseModel.class);
    }

    /**
     * UUID carries the device key built in the constructor; register and resetPassword send the
     * literal "uuid" instead.
     */
    public int login(Context paramContext, NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String username, String pwd) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("UUID", deviceKey);
        reqMap.put("mobile", username);
        reqMap.put("password", pwd);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/login.do", LoginResponseModel.class);
    }

    /**
     * userid is the argument, not the application's current user. The platform value "2" matches
     * the one addCommonParams writes over it.
     */
    public int logout(Context paramContext, NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String username, String userId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("mobile", username);
        reqMap.put("userid", userId);
        reqMap.put("platform", "2");
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/logout.do", LogoutResponseModel.class);
    }

    /**
     * Posts to one of the four baseUrl paths in buildUrl with the current org and user ids.
     */
    public int unbindBops(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/hose-3rd/unbind.do", BOPSUnBindResponseModel.class);
    }

    /**
     * areacode is sent only when non-empty; regcode goes through StringUtils2.formatRegCode as in
     * checkCaptcha.
     */
    public int register(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String areaCode, String fullName, String mobile, String password, String token, String regCode) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("UUID", "uuid");
        reqMap.put("mobile", mobile);
        reqMap.put("fullname", fullName);
        reqMap.put("password", password);
        reqMap.put("platform", "2");
        reqMap.put("token", token);
        if (!StringUtils2.isEmpty(areaCode)) {
            reqMap.put("areacode", areaCode);
        }
        reqMap.put("regcode", StringUtils2.formatRegCode(regCode));
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/register.do", LoginResponseModel.class);
    }


    /**
     * Sends the literal UUID "uuid" with the mobile, new password, captcha and token; no org or
     * user id.
     */
    public int resetPassword(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String mobile, String password, String captcha, String token) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("UUID", "uuid");
        reqMap.put("mobile", mobile);
        reqMap.put("password", password);
        reqMap.put("capt", captcha);
        reqMap.put("token", token);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/findpassword.do", ResetPasswordResponseModel.class);
    }

    /**
     * Sends the given userId with the old and new password; no org id.
     */
    public int changePassword(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String fname, String userId, String pwd, String newPwd) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", userId);
        reqMap.put("password", pwd);
        reqMap.put("newpassword", newPwd);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/setpassword.do", ChangePwdResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as ShareBringResponseModel.
     */
    public int createBringInvite(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/bringinvite.do", ShareBringResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as QueryInviteResponseModel.
     */
    public int queryInvite(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/queryinvite.do", QueryInviteResponseModel.class);
    }

    /**
     * invitecode is sent as given alongside the current org and user.
     */
    public int stopInvite(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String invitecode) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("invitecode", invitecode);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/stopinvite.do", ShareStopResponseModel.class);
    }

    /**
     * billuserid is added only when non-null; an empty string is still sent.
     */
    public int shareExprpt(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String exprptId, String billType, String billUserId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("exprptid", exprptId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billtype", billType);
        if (billUserId != null) {
            reqMap.put("billuserid", billUserId);
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/shareexprptinfo.do", ShareExprptResponseModel.class);
    }

    /**
     * partnerId goes out as billtype.
     */
    public int withdrawBill(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String partnerId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("billid", billId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billtype", partnerId);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/withdrawbill.do", BillRevokeResponseModel.class);
    }

    /**
     * Arguments are renamed on the wire: operatorId is sent as apprid, messageId as status and
     * partnerId as billtype.
     */
    public int returnEdit(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String partnerId, String billUserId, String operatorId, String messageId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("billid", billId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billtype", partnerId);
        reqMap.put("apprid", operatorId);
        reqMap.put("status", messageId);
        reqMap.put("billuserid", billUserId);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/returnEdit.do", SampleResponseModel.class);
    }

    /**
     * The Users record's own id is sent as both userid and id. Its org id is joined with "" so a
     * non-String value becomes text. Name fields and dept are always sent, while email, deptid and
     * deptcode are added only when non-empty.
     */
    public int saveUserInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, Users info) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", info.getId());
        reqMap.put("orgid", info.getOrgid() + "");
        reqMap.put("id", info.getId());
        reqMap.put("fullname", info.getFullname());
        reqMap.put("nickname", info.getNickname());
        reqMap.put("namespell", info.getNamespell());
        reqMap.put("dept", info.getDepartment());
        if (!StringUtils2.isEmpty(info.getEmail())) {
            reqMap.put("email", info.getEmail());
        }

        if (!StringUtils2.isEmpty(info.getDepartmentid())) {
            reqMap.put("deptid", info.getDepartmentid());
        }

        if (!StringUtils2.isEmpty(info.getDepartmentcode())) {
            reqMap.put("deptcode", info.getDepartmentcode());
        }
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/saveuserinfo.do", LoginResponseModel.class);
    }

    /**
     * Returns 0 and queues nothing when the token is empty or the application has no current user;
     * otherwise returns the id from postRequest.
     */
    public int updatePushToken(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String token) {
        Users user = app.getCurrentUser();
        int requestId = 0;
        if (!StringUtils2.isEmpty(token) && user != null) {
            HashMap<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("userid", app.getCurrentUserId());
            reqMap.put("orgid", app.getOrgId() + "");
            reqMap.put("devid", deviceKey);
            reqMap.put("pushtoken", token);
            requestId = postRequest(paramVoidModelResponseCallback, reqMap, "/user/updatepushtoken.do", UpdateTokenResponseModel.class);
        }

        return requestId;
    }

    /**
     * An empty targetUserId makes the current user the target; otherwise targetuserid carries the
     * given id. orgid comes from the argument rather than the application.
     */
    public int quitOrg(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String targetUserId, String orgId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        String userId = app.getCurrentUserId();
        reqMap.put("orgid", orgId);
        reqMap.put("userid", userId);
        reqMap.put("targetuserid", StringUtils2.isEmpty(targetUserId) ? userId : targetUserId);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/quitOrg.do", SampleResponseModel.class);
    }

    /**
     * One of the pay lookups sent as GET through getRequest, with the current org and user ids.
     */
    public int getPayMethods(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return getRequest(paramVoidModelResponseCallback, reqMap, "/pay/selectmethod.do", GetPayMethodListResponseModel.class);
    }

    /**
     * GET through getRequest; the reply is parsed as GetBankCityResponseModel, the same model
     * getCities uses.
     */
    public int getProvinces(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return getRequest(paramVoidModelResponseCallback, reqMap, "/pay/provQuery.do", GetBankCityResponseModel.class);
    }

    /**
     * p_name is sent under provid.
     */
    public int getCities(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String p_name) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("provid", p_name);
        return getRequest(paramVoidModelResponseCallback, reqMap, "/pay/cityQuery.do", GetBankCityResponseModel.class);
    }

    /**
     * The bank name is wrapped in a JSON data object: "ABC" becomes {"bankname":"ABC"}. Paging
     * uses pageStart and pageSize instead of offset and size: page 2 with size 15 gives pageStart
     * 15, and a page of 0 or below omits pageStart.
     */
    public int getBankList(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String bankName, int pageNum, int size) {

        JSONObject reqData = new JSONObject();
        reqData.put("bankname", bankName);

        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("data", reqData.toJSONString());
        if (pageNum > 0) {
            reqMap.put("pageStart", String.valueOf((pageNum - 1) * size));
        }
        reqMap.put("pageSize", String.valueOf(size));
        return postRequest(paramVoidModelResponseCallback, reqMap, "/pay/bankQuery.do", GetBankListModel.class);
    }

    /**
     * GET through getRequest with province, city and bank code passed unchecked.
     */
    public int getBankBranches(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String provId, String cityId, String bankCode) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());

        reqMap.put("provid", provId);
        reqMap.put("cityid", cityId);
        reqMap.put("bankcode", bankCode);
        return getRequest(paramVoidModelResponseCallback, reqMap, "/pay/bankDetailQuery.do", GetBankBranchesResponseModel.class);
    }

    /**
     * fullName is sent twice, as fullname and as name. The other fields go out as given with no
     * empty checks, and no orgid field is added.
     */
    public int updateOrgInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String objectId, String address, String bid, String fax, String fullName, String extraInfo, String tel) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("id", objectId);
        reqMap.put("bid", bid);
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("address", address);
        reqMap.put("fax", fax);
        reqMap.put("fullname", fullName);
        reqMap.put("name", fullName);
        reqMap.put("tel", tel);
        return postRequest(paramVoidModelResponseCallback, reqMap, "/updateorginfo.do", OrgUserInfoResponseModel.class);
    }

    /**
     * Sends the bill id under id; the reply is parsed as ExprptStatusResponseModel.
     */
    public int getExprptStatus(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("id", billId);
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("orgid", app.getOrgId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/exprptsetstatus.do", ExprptStatusResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as AppConfigResponseModel.
     */
    public int getPayAppOptions(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/appOptions.do", AppConfigResponseModel.class);
    }

    /**
     * partnerId must be non-null, since equals is called on it directly, and it is also sent as
     * billtype.
     */
    public int getBillInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId, String partnerId, String userId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("billtype", partnerId);
        reqMap.put("billid", billId);
        reqMap.put("billuserid", userId);

        // The parser is chosen by bill type: B002 gives GetLoanInfoResponseModel and B003 gives
        // GetTripInfoResponseModel. B001 and any other code give GetBillInfoResponseModel; the
        // endpoint is the same in every case.
        return partnerId.equals("B001") ? postRequest(paramVoidModelResponseCallback, reqMap, "/getbillinfo.do", GetBillInfoResponseModel.class) :
                partnerId.equals("B002") ? postRequest(paramVoidModelResponseCallback, reqMap, "/getbillinfo.do", GetLoanInfoResponseModel.class) :
                        partnerId.equals("B003") ? postRequest(paramVoidModelResponseCallback, reqMap, "/getbillinfo.do", GetTripInfoResponseModel.class) : postRequest(paramVoidModelResponseCallback, reqMap, "/getbillinfo.do", GetBillInfoResponseModel.class);

    }

    /**
     * havedelete is fixed to "1".
     */
    public int getConsumeTypes(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("havedelete", "1");
        return postRequest(paramVoidModelResponseCallback, reqMap, "/consrds/getfeetypelist.do", ConsumeTypeResponseModel.class);

    }

    /**
     * status is fixed to "100".
     */
    public int getBankInfo(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("status", "100");
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/querybanklist.do", UserGetBankInfoResponseModel.class);
    }

    /**
     * bankcode and brenchcode are always sent empty, with priority fixed to "1" and status to
     * "100". showZhuren selects UserSaveBankResponseModel1 over UserSaveBankResponseModel; the
     * endpoint and fields do not change.
     */
    public int saveBank(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String objectId, String bankAcctNo, String bankAcctName,
                        String bankName, String cid, String token, String branchName, String accountType, String province,
                        String city, String provinceName, String cityName, String isDefault, boolean showZhuren) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("id", objectId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("bankacctno", bankAcctNo);
        reqMap.put("bankacctname", bankAcctName);
        reqMap.put("bankname", bankName);
        reqMap.put("priority", "1");
        reqMap.put("status", "100");
        reqMap.put("cid", cid);
        reqMap.put("token", token);
        reqMap.put("branchname", branchName);
        reqMap.put("bankcode", "");
        reqMap.put("brenchcode", "");
        reqMap.put("province", province);
        reqMap.put("city", city);
        reqMap.put("provincename", provinceName);
        reqMap.put("cityname", cityName);
        reqMap.put("accounttype", accountType);
        reqMap.put("isdefault", isDefault);

        return showZhuren ? postRequest(paramVoidModelResponseCallback, reqMap, "/user/savebank.do", UserSaveBankResponseModel1.class) :
                postRequest(paramVoidModelResponseCallback, reqMap, "/user/savebank.do", UserSaveBankResponseModel.class);
    }

    /**
     * Sends the account id and the current user, with no org id.
     */
    public int deleteBank(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String objectId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("id", objectId);
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/user/deluserbank.do", UserDeleteBankResponseModel.class);
    }

    /**
     * Sends the bill id under billid; the reply is parsed as DeleteBusinessTripResponseModel.
     */
    public int deleteBusinessTrip(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("billid", billId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/apply/delete.do", DeleteBusinessTripResponseModel.class);
    }

    /**
     * closestate is fixed to "2".
     */
    public int closeApplyBill(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String billId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("billid", billId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("closestate", "2");
        return postRequest(paramVoidModelResponseCallback, reqMap, "/apply/setclosestate.do", CloseApplyBillResponseModel.class);
    }

    /**
     * applyBillId goes out as billid.
     */
    public int getRefBills(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String applyBillId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("billid", applyBillId);
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(paramVoidModelResponseCallback, reqMap, "/apply/queryRefBill.do", RefBillListResponseModel.class);
    }


    /**
     * Sends the current org and user ids; the reply is parsed as ImgResponseModel.
     */
    public int getImageToken(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/consrds/getimagetoken.do", ImgResponseModel.class);
    }

    /**
     * GET of the fixed banner address with no field map, no common fields and no buildUrl step;
     * the caller chooses the parser. The id is read after queuing rather than before, but it is
     * the same request's id.
     */
    public int getDidiBanner(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, Class<? extends IBaseModel> clazz) {
        MultipartRequest req = RequestFactory.createRequest(
                "GET_METHOD",
                didiBannerUrl,
                null,
                new ResponseParser(clazz),
                paramVoidModelResponseCallback);
        req.setCustomHeaders(headers);
        requestQueue.add(req);
        return req.getRequestId();
    }

    /**
     * Builds a nested JSON request: an outer object with org, user, client and timestamp fields,
     * and an inner data object with the date range and three numeric options. The whole object is
     * serialised into the request field. Inside that JSON, platformid is "1", while
     * addCommonParams adds "2" at the top level. systs is fixed to "0".
     */
    public int reportStat(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, String startDate, String endDate, int statDim, int statPeriodUnit, int rptType, boolean isPersonal) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("cmd", "A191001");
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("orgid", this.app.getOrgId());
            requestObj.put("userid", this.app.getCurrentUserId());
            requestObj.put("os", "android");
            requestObj.put("osver", AppConstants.OS_VERSION);
            requestObj.put("ts", String.valueOf(System.currentTimeMillis()));

            requestObj.put("source", "expenseapp");
            requestObj.put("platformid", "1");

            PackageInfo packageInfo = this.app.getPackageManager().getPackageInfo(this.app.getPackageName(), 0);
            requestObj.put("cliver", packageInfo.versionName);
            requestObj.put("mob", this.app.getCurrentUser().getMobile());

            JSONObject dataObj = new JSONObject();
            dataObj.put("sdate", startDate);
            dataObj.put("edate", endDate);
            dataObj.put("statdim", statDim);
            dataObj.put("statperiodunit", statPeriodUnit);
            dataObj.put("rpttype", rptType);

            requestObj.put("data", dataObj);
            reqMap.put("request", requestObj.toString());
            reqMap.put("systs", "0");
        } catch (Exception e) {
            // Any exception while building, such as a missing package entry or a null current
            // user, is logged and the request still goes out. If it happens before request is put,
            // the body holds only cmd plus the common fields.
            Logger.error("EKuaiBaoRequest", "Exception", e);
        }
        // isPersonal picks ReportPersonResponseModel over ReportResponseModel for the same address
        // and body.
        return isPersonal ? postToUrl(paramVoidModelResponseCallback, reqMap, statReportUrl, ReportPersonResponseModel.class) : postToUrl(paramVoidModelResponseCallback, reqMap, statReportUrl, ReportResponseModel.class);
    }

    /**
     * Like postRequest, but posts to the address exactly as given, skipping buildUrl; common
     * fields and shared headers are still added.
     */
    private int postToUrl(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, HashMap<String, String> reqMap, String url, Class<? extends IBaseModel> clazz) {
        addCommonParams(reqMap);
        MultipartRequest req = RequestFactory.createRequest(
                "POST_METHOD",
                url,
                reqMap,
                new ResponseParser(clazz),
                paramVoidModelResponseCallback);
        req.setCustomHeaders(headers);
        requestQueue.add(req);
        return req.getRequestId();
    }

    /**
     * Gets templates.
     */
    public int getTemplates(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String templates, String version, String subType) {
        // templates, version and subType are sent unchecked; subType goes out as billtype.
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("templates", templates);
        reqMap.put("version", version);
        reqMap.put("billtype", subType);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/template/gettemplates.do", TemplateResponseModel.class);
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * Returns -1 without queuing when id is empty; an empty systs becomes "0". id is sent as
     * enumtypes.
     */
    public int getEnumValues(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String id, String systs) {
        if (StringUtils2.isEmpty(id)) {
            return -1;
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("orgid", app.getOrgId());
        paramMap.put("userid", app.getCurrentUserId());
        paramMap.put("enumtypes", id);
        paramMap.put("systs", StringUtils2.isEmpty(systs) ? "0" : systs);
        return postRequest(iBaseModelNetworkResponseCallback, paramMap, "/enum/getvalues.do", EnumResionseModel.class);
    }

    /**
     * systs is sent as given, with no "0" default as in getEnumValues.
     */
    public int getEnumTypes(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String systs) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        reqMap.put("systs", systs);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/enum/gettypes.do", EnumTypeResponseModel.class);
    }

    /**
     * GET through getRequest; id is sent as billinfo.
     */
    public int printRemind(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String id) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("billinfo", id);
        return getRequest(iBaseModelNetworkResponseCallback, reqMap, "/print/printRemindByBillType.do", RemindPrintResponseModel.class);
    }

    /**
     * Gets app.
     *
     * @return the app
     */
    public EKuaiBaoApplication getApp() {
        return app;
    }

    /**
     * Sends a GET request; unlike postRequest it does not add the common parameters.
     */
    private int getRequest(NetworkResponseCallback<IBaseModel> paramVoidModelResponseCallback, HashMap<String, String> reqMap, String actionUrl, Class<? extends IBaseModel> clazz) {
        // Still routes through buildUrl, so the same root selection as postRequest applies, and
        // attaches the shared headers.
        MultipartRequest req = RequestFactory.createRequest(
                "GET_METHOD", buildUrl(actionUrl), reqMap, new ResponseParser(clazz),
                paramVoidModelResponseCallback);
        req.setCustomHeaders(headers);
        int requestId = req.getRequestId();
        requestQueue.add(req);
        return requestId;
    }

    /**
     * Uses the partnerIdPath field, so the address is apiUrl plus that path.
     */
    public int getPartnerId(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, partnerIdPath, GetPartnerIdModel.class);
    }

    /**
     * Uses the defDocFieldPath field under apiUrl.
     */
    public int getDefDocField(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, defDocFieldPath, DefDocFieldResponseModel.class);
    }


    /**
     * profile is sent with the current user only.
     */
    public int saveUserThirdInfo(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String profile) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("profile", profile);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/saveuserthirdinfo.do", SaveUserThridInfoResponseModel.class);
    }

    /**
     * templateId goes out as exprptTemplateId and companyCode as companycode.
     */
    public int decideProcessByTemplate(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String templateId, String companyCode) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("exprptTemplateId", templateId);
        reqMap.put("companycode", companyCode);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/exprptprocessref/decideCustomOrTraditionalProcess.do", ApprovalTypeByTempIdResponseModel.class);
    }

    /**
     * Decides custom or traditional process for a batch of templates.
     */
    public int decideTemplateProcess(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String tplIdsModel) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("data", tplIdsModel);
        // The batch description is sent as data, and the reply is parsed as
        // LoanApproveTypeResponse.
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/bill/decideCustomOrTraditionalProcessInBatch.do", LoanApproveTypeResponse.class);
    }

    /**
     * id goes out as formId; parsed as ApprovalTypeByExpenseIdResponseModel.
     */
    public int decideExpenseProcess(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String id, String billType) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("formId", id);
        reqMap.put("billtype", billType);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/exprptprocessref/decideCustomOrTraditionalProcess4Auditing.do", ApprovalTypeByExpenseIdResponseModel.class);
    }

    /**
     * Decides the process type for a batch of forms being audited.
     */
    public int decideBatchExpense(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String formIdList, boolean newVersion, String billType) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("formIdList", formIdList);
        reqMap.put("billtype", billType);
        // newVersion true parses with BatchApprovalTypeByExpenseIdResponseModel1 and false with
        // the model without the suffix; the endpoint and fields are the same.
        return newVersion ? postRequest(iBaseModelNetworkResponseCallback, reqMap, "/bill/decideCustomOrTraditionalProcess4AuditingInBatch.do",
                BatchApprovalTypeByExpenseIdResponseModel1.class) :
                postRequest(iBaseModelNetworkResponseCallback, reqMap, "/bill/decideCustomOrTraditionalProcess4AuditingInBatch.do",
                        BatchApprovalTypeByExpenseIdResponseModel.class);
    }

    /**
     * The flag reads the other way from decideBatchExpense: here isOldVersion true selects the
     * ...Model1 parser.
     */
    public int decideBatchLoan(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String formIdList, boolean isOldVersion) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("formIdList", formIdList);
        return isOldVersion ? postRequest(iBaseModelNetworkResponseCallback, reqMap, "/loan/decideCustomOrTraditionalProcess4AuditingInBatch.do",
                BatchApprovalTypeByExpenseIdResponseModel1.class) :
                postRequest(iBaseModelNetworkResponseCallback, reqMap, "/loan/decideCustomOrTraditionalProcess4AuditingInBatch.do",
                        BatchApprovalTypeByExpenseIdResponseModel.class);
    }

    /**
     * GET through getRequest with only the current user id.
     */
    public int getUserThirdInfo(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        return getRequest(iBaseModelNetworkResponseCallback, reqMap, "/getuserthirdinfo.do", GetUserThridInfoResponseModel.class);
    }

    /**
     * clienttype is fixed to "10000".
     */
    public int getAuthCode(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("clienttype", "10000");
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/3rd/getauthcode.do", TCAuthCodeResonseModel.class);
    }

    /**
     * offset is sent raw under offset, with no page conversion.
     */
    public int getDidiOrderList(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, int offset) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("offset", String.valueOf(offset));
        return postDidi(iBaseModelNetworkResponseCallback, reqMap, "/getOrderList.do", DidiListResponseModel.class);
    }

    /**
     * Same steps as postRequest, including common fields and shared headers, but the address is
     * didiUrl plus the path, with no special cases and no query suffix.
     */
    private int postDidi(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, HashMap<String, String> reqMap, String
            actionUrl, Class<? extends IBaseModel> clazz) {
        addCommonParams(reqMap);
        MultipartRequest req = RequestFactory.createRequest(
                "POST_METHOD", buildDidiUrl(actionUrl), reqMap, new ResponseParser(clazz),
                iBaseModelNetworkResponseCallback);
        req.setCustomHeaders(headers);
        int requestId = req.getRequestId();
        requestQueue.add(req);
        return requestId;
    }

    private String buildDidiUrl(String actionUrl) {
        return didiUrl + actionUrl;
    }

    /**
     * id goes out as orderid.
     */
    public int getDidiOrderDetail(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String id) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("orderid", id);
        return postDidi(iBaseModelNetworkResponseCallback, reqMap, "/getOrderDetail.do", DidiDetailResponseModel.class);
    }

    /**
     * renewCid goes out as renewcid.
     */
    public int getDidiUrlOptions(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String renewCid) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("renewcid", renewCid);
        return postDidi(iBaseModelNetworkResponseCallback, reqMap, "/getDidiUrlOptions.do", DidiH5URLOptionsModel.class);
    }

    /**
     * Sends only logid and the common fields, with no org or user id.
     */
    public int getDidiH5OrderList(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String logId) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("logid", logId);
        return postDidi(iBaseModelNetworkResponseCallback, reqMap, "/getdidiH5OrderList.do", DidiH5OrderListModel.class);
    }

    /**
     * data is the caller's batch string, sent unchanged.
     */
    public int batchSaveConsume(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String data) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("data", data);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/batchsaveconsume.do", BatchSaveConsumeModel.class);
    }

    /**
     * data is the caller's batch string, sent unchanged.
     */
    public int batchDeleteConsume(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String data) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("data", data);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/batchdeleteconsume.do", BatchDeleteConsumeModel.class);
    }


    /**
     * The only sender that builds its own header map instead of the shared one. It declares JSON
     * for Accept and Content-Type, and sets an Authorization value that wraps the token, read
     * fresh from AppPreferences on each call, in a fixed prefix and braces. No common fields are
     * added.
     */
    private int postThirdImport(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, HashMap<String, String> reqMap, String
            actionUrl, Class<? extends IBaseModel> clazz) {
        MultipartRequest req = RequestFactory.createRequest(
                "POST_METHOD", buildCollectUrl(actionUrl), reqMap, new ResponseParser(clazz),
                iBaseModelNetworkResponseCallback);

        HashMap<String, String> reqHeader = new HashMap<String, String>();
        reqHeader.put("Accept", "application/json;charset=UTF-8");
        reqHeader.put("Content-Type", "application/json; charset=utf-8");
        reqHeader.put(
                "Authorization",
                "YOUR_COLLECT_API_KEY{"
                        + AppPreferences.getInstance().getToken() + "}");
        req.setCustomHeaders(reqHeader);
        int requestId = req.getRequestId();
        requestQueue.add(req);
        return requestId;
    }

    private String buildCollectUrl(String actionUrl) {
        return collectUrl + actionUrl;
    }

    /**
     * body is the whole payload, stored as the map's only entry under an empty-string key; the
     * path is joined to collectUrl.
     */
    public int importThirdOrders(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String body) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("", body);
        return postThirdImport(iBaseModelNetworkResponseCallback, reqMap, "/orders", ThirdImportResultResponseModel.class);
    }

    /**
     * The path goes through postRequest, so it lands under apiUrl rather than fapiaoUrl. mobile is
     * sent as phone.
     */
    public int sendFapiaoCaptcha(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String mobile) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("phone", mobile);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/eshuike/sendvalidcode.do", FP_SendCaptchaResponseModel.class);
    }

    /**
     * The code is sent as code and the mobile as phone.
     */
    public int loginFapiao(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String mobile, String capt) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("phone", mobile);
        reqMap.put("code", capt);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/eshuike/login.do", FP_CheckCaptchaResponseModel.class);
    }

    /**
     * isMulti is sent as the text "true" or "false".
     */
    public int openFapiaoH5(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String mobile, boolean isMulti) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("phone", mobile);
        reqMap.put("ismulti", String.valueOf(isMulti));
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/eshuike/openH5.do", FP_OpenInvoiceResponseModel.class);
    }

    /**
     * isMulti is sent as the text "true" or "false", and the reply uses the same parser as
     * releaseInvoice.
     */
    public int selectInvoice(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String mobile, boolean isMulti) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("phone", mobile);
        reqMap.put("ismulti", String.valueOf(isMulti));
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/selectinvoice.do", FP_SelectInvoiceResponseModel.class);
    }

    /**
     * ids is sent as given; the reply reuses FP_SelectInvoiceResponseModel.
     */
    public int releaseInvoice(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String ids) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("ids", ids);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/releaseinvoice.do", FP_SelectInvoiceResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as OrgPayerResponseModel.
     */
    public int getPayer(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/org/getPayer.do", OrgPayerResponseModel.class);

    }

    /**
     * Same steps as postRequest, but the address is fapiaoUrl plus the path, with no buildUrl
     * special cases.
     */
    private int postFapiao(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, HashMap<String, String> reqMap, String
            actionUrl, Class<? extends IBaseModel> clazz) {
        addCommonParams(reqMap);
        MultipartRequest req = RequestFactory.createRequest(
                "POST_METHOD", buildFapiaoUrl(actionUrl), reqMap, new ResponseParser(clazz),
                iBaseModelNetworkResponseCallback);
        req.setCustomHeaders(headers);
        int requestId = req.getRequestId();
        requestQueue.add(req);
        return requestId;
    }

    private String buildFapiaoUrl(String actionUrl) {
        return fapiaoUrl + actionUrl;
    }

    /**
     * Wraps the arguments in a cmd JSON envelope. With type 1 and isQr true, cmd is
     * {"action":1,"data":{"qrcode":qr}}. With isQr false, qr is reused as fpdm next to fphm.
     */
    public int fapiaoQrLogin(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, int type, String qr, String fphm, boolean isQr) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        JSONObject cmd = new JSONObject();
        cmd.put("action", type);

        JSONObject data = new JSONObject();
        if (isQr) {
            data.put("qrcode", qr);
        } else {
            data.put("fpdm", qr);
            data.put("fphm", fphm);
        }
        cmd.put("data", data);
        reqMap.put("cmd", cmd.toJSONString());
        return postFapiao(iBaseModelNetworkResponseCallback, reqMap, "/qr/qr.do", FP_QRCodeResponseModel.class);
    }

    /**
     * Same envelope as fapiaoQrLogin, with the data holding the QR text, time, token and captcha
     * under the captach key.
     */
    public int fapiaoQrSubmit(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, int type, String qr, String time, String token, String capt) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());

        JSONObject cmd = new JSONObject();
        cmd.put("action", type);

        JSONObject data = new JSONObject();
        data.put("qrcode", qr);
        data.put("time", time);
        data.put("token", token);
        data.put("captach", capt);
        cmd.put("data", data);
        reqMap.put("cmd", cmd.toJSONString());
        return postFapiao(iBaseModelNetworkResponseCallback, reqMap, "/qr/qr.do", FP_QRResponseModel.class);
    }

    /**
     * CMD_CODE becomes the action, and seven invoice fields fill data. The endpoint and parser are
     * the same as fapiaoQrSubmit.
     */
    public int fapiaoQrCode(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, int CMD_CODE, String fpdm, String fphm, String kprq, String fpje, String time, String token, String captach) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        JSONObject cmd = new JSONObject();
        cmd.put("action", CMD_CODE);

        JSONObject data = new JSONObject();
        data.put("fpdm", fpdm);
        data.put("fphm", fphm);
        data.put("kprq", kprq);
        data.put("fpje", fpje);
        data.put("time", time);
        data.put("token", token);
        data.put("captach", captach);
        cmd.put("data", data);
        reqMap.put("cmd", cmd.toJSONString());
        return postFapiao(iBaseModelNetworkResponseCallback, reqMap, "/qr/qr.do", FP_QRResponseModel.class);
    }


    /**
     * The authorization code and redirect address are sent under underscore keys, unlike the other
     * fields here.
     */
    public int getFapiaoList(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String phone, String authorizeCode, String redirectUrl, String state) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("phone", phone);
        reqMap.put("authorize_code", authorizeCode);
        reqMap.put("redirect_url", redirectUrl);
        reqMap.put("state", state);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/fpt/getinvoicelist.do", FP_GetListResponseModel.class);
    }

    /**
     * The reply is parsed as InvoiceDetailResponseModel, like the detail calls.
     */
    public int getYongyouInvoiceList(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String authorizeCode, String redirectUrl) {

        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("authorize_code", authorizeCode);
        reqMap.put("redirect_url", redirectUrl);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/yongyou/getinvoicelist.do", InvoiceDetailResponseModel.class);
    }

    /**
     * isImport is sent unchecked as isimport.
     */
    public int getFptInvoiceDetail(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String phone, String data, String isImport) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("phone", phone);
        reqMap.put("data", data);
        reqMap.put("isimport", isImport);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/fpt/getinvoicedetail.do", InvoiceDetailResponseModel.class);
    }

    /**
     * The reply is parsed as SampleResponseModel, unlike the other invoice detail calls.
     */
    public int getYongyouInvoiceDetail(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String data) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("data", data);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/yongyou/getinvoicedetail.do", SampleResponseModel.class);
    }

    /**
     * fpCode goes out as fpcode.
     */
    public int downloadPdf(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String fpCode) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("fpcode", fpCode);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/downloadpdf.do", DownLoadPDFResponseModel.class);
    }

    /**
     * expId goes out as expid.
     */
    public int getBudgetMessage(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String expId) {

        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("expid", expId);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/budget/getBudgetMessage.do", BudgetMessageResponseModel.class);
    }

    /**
     * Three budget identifiers are sent unchecked.
     */
    public int getBudgetCollection(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String budgetCode, String expId, String budgetId) {

        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("budgetcode", budgetCode);
        reqMap.put("expid", expId);
        reqMap.put("budgetid", budgetId);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/budget/getCollectionDetail.do", BudgetCollectionDetailResponseModel.class);
    }

    /**
     * code is sent as given.
     */
    public int getBudgetAlert(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String code) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("code", code);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/budget/getBudgetAlert.do", BudgetAlertResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as InvoiceTLoginUrlResponseModel.
     */
    public int getFptLoginUrl(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/fpt/getloginurl.do", InvoiceTLoginUrlResponseModel.class);
    }

    /**
     * Sends the current org and user ids; the reply is parsed as InvoiceYLoginUrlResponseModel.
     */
    public int getYongyouLoginUrl(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/fapiao/yongyou/getloginurl.do", InvoiceYLoginUrlResponseModel.class);
    }

    /**
     * GET through getRequest; bid goes out as orgbid.
     */
    public int getOrgAuth(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String bid) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("orgbid", bid);
        return getRequest(iBaseModelNetworkResponseCallback, reqMap, "/get-auth-by-orgbid.do", OrgAuthResponseModel.class);
    }

    /**
     * data2 goes out as orgbid and id as moduleid; authTrial sends the same fields to another
     * endpoint.
     */
    public int authTrialQuery(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String data2, String id) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("orgbid", data2);
        reqMap.put("moduleid", id);
        return getRequest(iBaseModelNetworkResponseCallback, reqMap, "/authTrialQuery.do", AuthTrialQueryResponseModel.class);
    }

    /**
     * Same fields as authTrialQuery, sent to /authTrial.do with a different parser.
     */
    public int authTrial(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String data2, String id) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("orgbid", data2);
        reqMap.put("moduleid", id);
        return getRequest(iBaseModelNetworkResponseCallback, reqMap, "/authTrial.do", AuthTrialResponseModel.class);
    }

    /**
     * Uploads the file through postFile, so the address is fapiaoUrl + "/pdf/upload.do".
     */
    public int uploadPdf(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, File cachePath) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());

        return postFile(iBaseModelNetworkResponseCallback, reqMap, "/pdf/upload.do", InvoiceDetailResponseModel.class, cachePath);
    }

    /**
     * Uses RequestFactory.createUploadRequest with the file; otherwise mirrors postFapiao,
     * including common fields, the fapiaoUrl root and shared headers.
     */
    private int postFile(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, HashMap<String, String> reqMap, String
            actionUrl,
                         Class<? extends IBaseModel> clazz, File file) {
        addCommonParams(reqMap);
        MultipartRequest req = RequestFactory.createUploadRequest(buildFapiaoUrl(actionUrl), reqMap, new ResponseParser(clazz),
                iBaseModelNetworkResponseCallback, file);
        req.setCustomHeaders(headers);
        int requestId = req.getRequestId();
        requestQueue.add(req);
        return requestId;
    }

    /**
     * Passes a null version, so mallUrl uses the v1 mall root.
     */
    private int getWithoutSuffix(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, HashMap<String, String> reqMap, String actionUrl,
                                 Class<? extends IBaseModel> clazz) {
        return getMall(iBaseModelNetworkResponseCallback, reqMap, actionUrl, clazz, null);
    }

    /**
     * Common fields go into both the map and, through mallUrl, the query string of the address.
     */
    private int getMall(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, HashMap<String, String> reqMap, String actionUrl,
                        Class<? extends IBaseModel> clazz, String version) {
        addCommonParams(reqMap);
        MultipartRequest req = RequestFactory.createRequest(
                "GET_METHOD",
                this.mallUrl(actionUrl, version),
                reqMap,
                new ResponseParser(clazz),
                iBaseModelNetworkResponseCallback);
        // "Content-Type" is put into a copy of the shared map, so only this request carries it.
        HashMap<String, String> mallHeaders = new HashMap<String, String>(headers);
        mallHeaders.put("Content-Type", "application/json");
        req.setCustomHeaders(mallHeaders);
        int requestId = req.getRequestId();
        requestQueue.add(req);
        return requestId;
    }

    /**
     * Appends the query parameters first, then adds a root: exactly "mall/v2" picks mallV2Url, and
     * anything else, null included, picks mallV1Url. For example, "/config" becomes mallV1Url +
     * "/config?" plus the parameters.
     */
    private String mallUrl(String actionUrl, String version) {
        String url = appendCommonParams(actionUrl);
        if (version != null && version.equals("mall/v2")) {
            return mallV2Url + url;
        }
        return mallV1Url + url;
    }

    /**
     * Sends only userid, to the v1 root.
     */
    public int getMallConfig(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        return getWithoutSuffix(iBaseModelNetworkResponseCallback, reqMap, configPath, MallConfigResponseModel.class);
    }

    /**
     * An empty templateId returns -1 without a request.
     */
    public int getOrgPayPrice(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String templateId) {
        if (StringUtils2.isEmpty(templateId)) {
            return -1;
        }
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("orgid", getApp().getOrgId());
        // The id is wrapped in brackets and URL-encoded into the path: "12" becomes "[12]" and
        // then "%5B12%5D".
        String template = "[" + templateId + "]";
        try {
            return getWithoutSuffix(iBaseModelNetworkResponseCallback, reqMap, "/apply/orgPaymengt/price/" + URLEncoder.encode(template, "utf-8"),
                    GetOrgPayInfoResponseModel.class);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this handler is not expected
            // to run; if it did, the method returns -1.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return -1;
    }

    /**
     * Uses camelCase orgId and userId keys, unlike the lowercase keys elsewhere, and sends to the
     * v2 root.
     */
    public int checkMall(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgId", app.getOrgId());
        reqMap.put("userId", app.getCurrentUserId());
        return getMall(iBaseModelNetworkResponseCallback, reqMap, checkRulePath, MallCheckResponseModel.class, "mall/v2");
    }

    /**
     * payId goes out as id, and type is sent unchanged.
     */
    public int showPayerQrCode(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String payId, String type) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("id", payId);
        reqMap.put("type", type);
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/org/payerinfo/qrcode.do", ShowQrCodeResponseModel.class);
    }

    /**
     * Goes through postFapiao, so the address is under fapiaoUrl.
     */
    public int getWeChatCardParams(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postFapiao(iBaseModelNetworkResponseCallback, reqMap, "/wechat/getcardparams.do", GetWeChatResponseModel.class);
    }

    /**
     * cardInfo goes out as cardinfo under fapiaoUrl.
     */
    public int getWeChatInvoiceDetail(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String cardInfo) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("cardinfo", cardInfo);
        return postFapiao(iBaseModelNetworkResponseCallback, reqMap, "/wechat/getfpdetail.do", InvoiceDetailResponseModel.class);
    }

    /**
     * Same fields and parser as getClients, but a different endpoint.
     */
    public int getOperators(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/getoperator.do", UserListResponseModel.class);
    }

    /**
     * Same fields and parser as getOperators, but a different endpoint.
     */
    public int getClients(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", app.getOrgId());
        reqMap.put("userid", app.getCurrentUserId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/getclient.do", UserListResponseModel.class);
    }

    /**
     * The current user is sent as both userid and clientid, and id goes out as operatorid.
     */
    public int breakClient(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String id) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("operatorid", id);
        reqMap.put("clientid", getApp().getCurrentUserId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/breakclient.do", SampleResponseModel.class);
    }

    /**
     * The current user is sent as both userid and clientid, and id goes out under the plural key
     * operatorids.
     */
    public int saveClient(NetworkResponseCallback<IBaseModel> iBaseModelNetworkResponseCallback, String id) {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("orgid", getApp().getOrgId());
        reqMap.put("userid", getApp().getCurrentUserId());
        reqMap.put("operatorids", id);
        reqMap.put("clientid", getApp().getCurrentUserId());
        return postRequest(iBaseModelNetworkResponseCallback, reqMap, "/saveclient.do", SampleResponseModel.class);
    }
}
