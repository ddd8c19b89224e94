/*
 * Loads the company configuration and sends follow-up requests based on it, storing each reply.
 * When the org info arrives, onDataReceived stores it, asks for the org's module permissions by
 * bid, then requests the user info and the department links. Each later reply comes back through
 * the same onDataReceived, which branches on the response type. User info becomes the stored and
 * current user, department links are kept as JSON, an org list makes its first org the user's org,
 * and permissions set the is_charge_org and showGoogleAdmob preferences.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.OrgAuthResponseModel;
import com.belrerix.ekuaibao.json.response.OrgInfoResponseModel;
import com.belrerix.ekuaibao.json.response.OrgListResponseModel;
import com.belrerix.ekuaibao.json.response.UserDepartLinkResponseModel;
import com.belrerix.ekuaibao.json.response.UserInfoExResponseModel;
import com.belrerix.ekuaibao.model.OrgAuth;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * 加载企业配置项
 */
public class OrgInfoPresenter extends BaseManager<EKuaiBaoRequest> {
    public OrgInfoPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        return api.getOrgInfo(this);
    }

    @Override
    protected int requestPage(int requestType, String url) {
        return 0;
    }

    @Override
    protected boolean handleModel(int dataType, IBaseModel model) {
        return false;
    }

    @Override
    protected void putRequestType(int dataType, Intent intent) {

    }

    @Override
    protected void onRequestError(int requestType, VolleyError error) {
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object obj = getData(intent);
        if (obj instanceof OrgInfoResponseModel) {
            Orginfo orginfo = ((OrgInfoResponseModel) obj).getObject();
            // saveOrgInfo is called before the null check because it checks for null and an empty
            // bid itself.
            saveOrgInfo(orginfo);
            if (orginfo != null) {
                OrgInfoOperator.saveOrgInfo(context, orginfo);
            }
            // 获取用户id
            getUserInfo();
            // 获取用户部门关联
            getUserDepartLink();
        } else if (obj instanceof UserInfoExResponseModel) {
            UserInfoExResponseModel useinfo = (UserInfoExResponseModel) obj;
            // The user is saved to the database and then set as the application's current user;
            // the org-list branch reads that current user, so it needs this reply to have arrived
            // first.
            if (useinfo.getObject() != null) {
                UserInfoOperator.save(context, useinfo.getObject());
                ((EKuaiBaoApplication) context.getApplicationContext()).setCurrentUser(useinfo.getObject());
            }
        } else if (obj instanceof UserDepartLinkResponseModel) {
            UserDepartLinkResponseModel departlink = (UserDepartLinkResponseModel) obj;
            if (departlink.getObject() != null) {
                // The department link object is stored as a fastjson string in preferences.
                String json = JSON.toJSONString(departlink.getObject());
                AppPreferences.getInstance().setUserDepartLink(json);
            }
        } else if (obj instanceof OrgListResponseModel) {
            // A null or empty list (the user has no company) leaves the stored org as it is.
            List<Orginfo> orgInfos = ((OrgListResponseModel) obj).getObject();
            if (orgInfos != null && !orgInfos.isEmpty()) {
                // The first org in the list is set as the current user's org both in memory and in
                // the user table.
                OrgInfoOperator.saveOrgInfos(context, orgInfos);
                ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUser().setOrgid(orgInfos.get(0).getId());
                UserInfoOperator.updateById(context, Integer.valueOf(orgInfos.get(0).getId()), ((EKuaiBaoApplication) context.getApplicationContext()).getCurrentUserId());
            }
        } else if (obj instanceof OrgAuthResponseModel) {
            OrgAuthResponseModel model = (OrgAuthResponseModel) obj;
            // With no permissions the org is marked non-charging and showGoogleAdmob is turned
            // back on; the banner event is posted only if the flag was off.
            if (model.getObject() == null || model.getObject().size() == 0) {
                AppPreferences.getInstance().putBoolean2("is_charge_org", false);
                if (!AppPreferences.getInstance().getBoolean("showGoogleAdmob", true)) {
                    AppPreferences.getInstance().putBoolean2("showGoogleAdmob", true);
                    EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BANNER", new NULL());
                }
                return;
            }
            // From here on the org counts as charging, even if no entry below matches.
            AppPreferences.getInstance().putBoolean2("is_charge_org", true);
            for (OrgAuth orgAuth : model.getObject()) {
                // A module id matches when it appears anywhere in the comma-separated string and
                // the entry's code is "100". The first match turns showGoogleAdmob off, posting
                // only if it was on, and ends the loop. If nothing matches, the flag keeps its
                // value.
                if (StringUtils2.isNotEmpty(orgAuth.getModuleid()) && "210401,110202".contains(orgAuth.getModuleid()) && orgAuth.getCode().equals("100")) {//消费登记
                    if (AppPreferences.getInstance().getBoolean("showGoogleAdmob", true)) {
                        AppPreferences.getInstance().putBoolean2("showGoogleAdmob", false);
                        EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BANNER", new NULL());
                    }
                    break;
                } else if (StringUtils2.isNotEmpty(orgAuth.getModuleid()) && "210101,210102,210103,210201,210202,210301,211101,211201".contains(orgAuth.getModuleid()) && orgAuth.getCode().equals("100")) { //报销单
                    if (AppPreferences.getInstance().getBoolean("showGoogleAdmob", true)) {
                        AppPreferences.getInstance().putBoolean2("showGoogleAdmob", false);
                        EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReimbursementFragment.ACTION_UPDATE_BANNER", new NULL());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 根据企业信息获取
     * 支付方式、个人报销单、报告单、消费登记 的权限。
     **/
    public void saveOrgInfo(Orginfo orginfo) {
        // No request is sent when orginfo is null or its bid is empty.
        if (orginfo != null && StringUtils2.isNotEmpty(orginfo.getBid())) {
            api.getOrgAuth(this, orginfo.getBid());
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        api.getUserInfo(this);
    }

    /**
     * 获取部门列表
     */
    public void getUserDepartLink() {
        api.getUserDepartLink(this);
    }

    /**
     * 获取用户所在企业列表
     */
    public void getOrgList() {
        api.getOrgList(this);
    }

    /**
     * 获取收款和付款人信息
     */
    public void getPayer() {
        api.getPayer(this);
    }

    public void searchOrgUsers(String type, String sign, String mobie, String code) {
        // Both org searches use fapiaoQrSubmit with the same arguments and differ only in the
        // request code: 2001 here, 3001 for departments.
        api.fapiaoQrSubmit(this, 2001, type, sign, mobie, code);
    }

    public void searchOrgDepartments(String type, String sign, String mobie, String code) {
        api.fapiaoQrSubmit(this, 3001, type, sign, mobie, code);
    }
}
