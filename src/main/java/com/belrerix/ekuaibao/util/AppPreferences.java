/*
 * Keeps app settings in one private SharedPreferences file behind a single shared instance, with
 * one typed put/get pair per stored value. Every getter passes through getString, getInt, getLong,
 * getLongValue or getBoolean, which return the caller's default when the file has been closed or
 * the read throws. Every setter passes through putString, putInt, putLong2 or putBoolean2, which
 * write synchronously with commit and do nothing once the file is closed. Some keys are built at
 * call time: the default apply template is keyed per user and org, and the welcome guide and mall
 * options per app version. The org tree is stored as JSON text.
 */
package com.belrerix.ekuaibao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.model.Orgtree;
import com.draralia.log.AppInfoHelper;

public class AppPreferences {

	/**
	 * Kept for later lookups of the application object and the app version, which build some keys.
	 */
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Created by the first getInstance(Context) call; later contexts passed in are ignored until
	 * clearInstance resets it.
	 */
	private static AppPreferences sInstance;

	private AppPreferences(Context context) {
		this.context = context;
		// MODE_PRIVATE limits the file to this app's user id.
		prefs = context.getSharedPreferences("app_properties",
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; the context from the winning
	 * call is the one kept.
	 */
	public static synchronized AppPreferences getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppPreferences(context);
		}

		return sInstance;
	}

	/**
	 * Returns null until getInstance(Context) has run, and again after clearInstance, so callers
	 * must initialise first.
	 */
	public static AppPreferences getInstance() {
		return sInstance;
	}

	/**
	 * Closing before dropping the reference means any code still holding the old instance gets
	 * defaults instead of stale writes.
	 */
	public static void clearInstance() {
		if (sInstance != null) {
			sInstance.closePrefs();
			sInstance = null;
		}
	}

	/**
	 * After this every put is skipped and every get returns its default argument.
	 */
	public void closePrefs() {
		prefs = null;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * commit writes before returning; its success flag is ignored.
	 */
	public void putLong2(String key, long data) {
		if (prefs != null) {
			prefs.edit().putLong(key, data).commit();
		}
	}

	/**
	 * The catch also covers a key stored under another type (Android throws ClassCastException),
	 * which then yields defaultValue.
	 */
	public long getLong(String key, long defaultValue) {
		long ret = defaultValue;
		try {
			if (prefs != null) {
				ret = prefs.getLong(key, defaultValue);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Same lookup as getLong; getDefaultApplyTemplate reads through this one.
	 */
	public long getLongValue(String key, long defaultValue) {
		long ret = defaultValue;
		try {
			if (prefs != null) {
				ret = prefs.getLong(key, defaultValue);
			}
		} catch (Exception e) {

		}
		return ret;

	}

	public void resetPermissionChange() {
		putBoolean2("permission_change", false);
	}

	public void putBoolean2(String key, boolean data) {
		if (prefs != null) {
			prefs.edit().putBoolean(key, data).commit();
		}
	}

	/**
	 * Defaults to true, so a device that never stored the flag reports a change until
	 * resetPermissionChange writes false; a closed file reports false.
	 */
	public boolean isPermissionChanged() {
		boolean ret = false;
		try {
			if (prefs != null) {
				ret = prefs.getBoolean("permission_change", true);
			}
		} catch (Exception e) {

		}
		return ret;
	}

	public void putString(String key, String data) {
		if (prefs != null) {
			prefs.edit().putString(key, data).commit();
		}
	}

	public void setSaveInsertJs(String saveInsertJs) {
		putString("save_insert_js", saveInsertJs);
	}

	public String getSaveInsertJs() {
		return getString("save_insert_js", "");
	}

	/**
	 * Central string read; getOrgTree relies on it returning "" for a missing key to detect
	 * absence.
	 */
	public String getString(String key, String defaultValue) {
		String ret = defaultValue;
		try {
			if (prefs != null) {
				ret = prefs.getString(key, defaultValue);
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Reads false until markAppStarted has stored true under the same key.
	 */
	public boolean isFirstStart() {
		return getBoolean("start_app_first", false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean ret = defaultValue;
		try {
			if (prefs != null) {
				ret = prefs.getBoolean(key, defaultValue);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 用于标识程序启动过
	 */
	public void markAppStarted() {
		putBoolean2("start_app_first", true);
	}

	public void setPayUnCount(int count) {
		putInt("payUnCount", count);
	}

	public int getPayUnCountAll() {
		return getInt("payUnCountAll", 0);
	}

	public void setPayUnCountAll(int count) {
		putInt("payUnCountAll", count);
	}

	public int getPayUnCount() {
		return getInt("payUnCount", 0);
	}

	public void putInt(String key, int data) {
		if (prefs != null) {
			prefs.edit().putInt(key, data).commit();
		}
	}

	public int getInt(String key, int defaultValue) {
		int ret = defaultValue;
		try {
			if (prefs != null) {
				ret = prefs.getInt(key, defaultValue);
			}
		} catch (Exception e) {

		}
		return ret;
	}

	public void setReqMoneyPayUnCount(int count) {
		putInt("ReqMoneypayUnCount", count);
	}

	public int getReqMoneyPayUnCount() {
		return getInt("ReqMoneypayUnCount", 0);
	}

	public void setLoginUserRole(String role) {
		putString("loginUserRole", role);
	}

	public String getLoginUserRole() {
		// Falls back to the text "0" when no role has been stored.
		return getString("loginUserRole", "0");
	}

	public void setMallCheckDay(int day) {
		putInt("mall_check_day", day);
	}

	public int getMallCheckDay() {
		return getInt("mall_check_day", 0);
	}

	public boolean isMallCheckSwitchOn() {
		return getBoolean("mall_check_switch", false);
	}

	public void setLoanPayUnCount(int count) {
		putInt("LoanpayUnCount", count);
	}

	public int getLoanPayUnCount() {
		return getInt("LoanpayUnCount", 0);
	}

	public void setApplyPayUnCount(int count) {
		putInt("ApplypayUnCount", count);
	}

	public int getApplyPayUnCount() {
		return getInt("ApplypayUnCount", 0);
	}

	public void setUserDepartLink(String link) {
		putString("user_depart_link", link);
	}

	public String getUserDepartLink() {
		return getString("user_depart_link", "");
	}

	public int getUnCountReqMoney() {
		return getInt("unCountReqMoney", 0);
	}

	public void setUnCountReqMoney(int unDoneReqMoneyCount) {
		putInt("unCountReqMoney", unDoneReqMoneyCount);
	}

	public int getUnCountApprove() {
		return getInt("unCountApprove", 0);
	}

	public void setUnCountApprove(int unDoneApproveCount) {
		putInt("unCountApprove", unDoneApproveCount);
	}

	public void setTripCount(int count) {
		putInt("tripCount", count);
	}

	public int getBadgeNumber() {
		return getInt("BadgeNumber", 0);
	}

	public void setBadgeNumber(int number) {
		putInt("BadgeNumber", number);
	}

	public int getMyReqMoneyBillCount() {
		return getInt("myReqMoneyBillCount", 0);
	}

	public void setMyReqMoneyBillCount(int Mycount) {
		putInt("myReqMoneyBillCount", Mycount);
	}


	public int getMyApplyBillCount() {
		return getInt("myApplyBillCount", 0);
	}

	public void setMyApplyBillCount(int Mycount) {
		putInt("myApplyBillCount", Mycount);
	}

	public int getHomepageNumber() {
		return getInt("homepageNumber", 0);
	}

	public void setHomepageNumber(int homepageNumber) {
		putInt("homepageNumber", homepageNumber);
	}


	public int getApproveLoanCount() {
		return getInt("approveloanCount", 0);
	}

	public void setApproveLoanCount(int approveloanCount) {
		putInt("approveloanCount", approveloanCount);
	}

	public int getApproveApplyCount() { return getInt("approveApplyCount", 0); }

	public void setApproveApplyCount(int approveApplyCount){
		putInt("approveApplyCount", approveApplyCount);
	}

	public int getAuthorizeCount() {
		return getInt("authorizeCount", 0);
	}

	public void setAuthorizeCount(int authorizeCount) {
		putInt("authorizeCount", authorizeCount);
	}

	public String getToken() {
		return getString("token", "");
	}

	public void setToken(String token) {
		putString("token", token);
	}

	public String getPartnerId(){
		return getString("PartnerId","");
	}

	public void setPartnerId(String partnerId){
		putString("PartnerId",partnerId);
	}

	public void clearToken() {
		putString("token", "");
	}

	/** The headers latest etag value. */
	public String getLatestEtagValue() {
		return getString("latest_etag_value", "");
	}

	public void setLatestEtagValue(String latestEtagValue) {
		putString("latest_etag_value", latestEtagValue);
	}

	/**
	 * Key is userId + "default_applytemplate" + orgId, so each user and org pair keeps its own
	 * value; e.g. user 7 in org 3 reads "7default_applytemplate3". Yields 0 when absent. The
	 * application context must be an EKuaiBaoApplication or the cast throws.
	 */
	public Long getDefaultApplyTemplate(){
			return getLongValue(((EKuaiBaoApplication)context.getApplicationContext()).getCurrentUserId() + "default_applytemplate"
					+ ((EKuaiBaoApplication)context.getApplicationContext()).getOrgId(), 0);
	}

	public void setDefaultApplyTemplate(Long defaultApplyTemplate){

			// Builds the same per-user, per-org key as the getter; the Long is unboxed, so a null
			// argument throws.
			putLong2(((EKuaiBaoApplication)context.getApplicationContext()).getCurrentUserId() + "default_applytemplate"
					+ ((EKuaiBaoApplication)context.getApplicationContext()).getOrgId(), defaultApplyTemplate);

	}

	public String getBannerEtagValue(){
		return getString("banner_etag_value","");
	}
	public void setBannerEtagValue(String value){
		putString("banner_etag_value",value);
	}

	public String getServiceIpAddress() {
		// The second argument is returned when no address has been stored.
		return getString("service_ip_address", "https://www.expense-service.example");
	}

	public void setServiceIpAddress(String ipAddress) {
		putString("service_ip_address", ipAddress);
	}

	public String getFapiaoEshuike(){
		return getString("fapiao_eshuike","");
	}

	public void setFapiaoEshuike(String fapiaoEshuike){
		putString("fapiao_eshuike",fapiaoEshuike);
	}

	public String getFapiaoFpt(){
		return getString("fapiao_fpt","");
	}

	public void setFapiaoFpt(String fapiaoFpt){
		putString("fapiao_fpt",fapiaoFpt);
	}

	public String getFapiaoYoy(){
		return getString("fapiao_yoy","");
	}

	public void setFapiaoYoy(String fapiaoYoy){
		putString("fapiao_yoy",fapiaoYoy);
	}
	
	public int getJumpCount(){
		return getInt("jump_count",0);
	}

	public void setJumpCount(int jump_count){
		putInt("jump_count",jump_count);
	}
	
	public int getSaveCount(){
		return getInt("save_count",0);
	}

	public void setSaveCount(int save_count){
		putInt("save_count",save_count);
	}

	public String getJumpIds(){
		return getString("jump_ids","");
	}

	public void setJumpIds(String jump_ids){
		putString("jump_ids",jump_ids);
	}
	public String getMyUserInfoXml() {
		return getString("MyUserInfoXml","");
	}

	public void setMyUserInfoXml(String myUserInfoXml) {
		putString("MyUserInfoXml",myUserInfoXml);
	}
	/**
	 * An empty or missing value returns null; otherwise the JSON is parsed back into an Orgtree
	 * with fastjson.
	 */
	public Orgtree getOrgTree(){
		String value = getString("org_tree","");
		if(value.equals("")){
			return null;
		}else{
			return JSON.parseObject(value,Orgtree.class);
		}
	}
	public void setOrgTree(Orgtree orgtree){
		// Serialises the whole tree to JSON text, which getOrgTree later parses back.
		putString("org_tree", JSON.toJSONString(orgtree));
	}
	public String getShareFile(){
		return getString("share_file","");
	}
	public void setShareFile(String path){
		putString("share_file",path);
	}
	public void setMallBaiduOptions(String options) {
		// Appending the app version to the key gives each release its own entry, so values from
		// older versions are not read.
		putString("mall_baidu_options"+AppInfoHelper.getAppVersion(context),options);
	}

	public boolean isWelcomeGuideShown(){
		// Keyed per app version like the mall options; reads true when nothing has been stored for
		// the running version.
		return getBoolean("welcome_guide_key"+AppInfoHelper.getAppVersion(context),true);
	}

	public void setWelcomeGuideShown(boolean value){
		putBoolean2("welcome_guide_key"+AppInfoHelper.getAppVersion(context),value);
	}

	public void setDefDocField(String defDocField) { putString("def_doc_field",defDocField); }

	public String getDefDocField() {
		return getString("def_doc_field","");
	}
}
