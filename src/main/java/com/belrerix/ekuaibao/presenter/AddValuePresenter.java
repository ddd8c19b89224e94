/*
 * Looks up the stored organisation record and uses its bid to ask the api for the organisation's
 * authorisations, or to query or start an authorisation trial. Each public method reloads the
 * record through OrgInfoOperator on every call, and all lifecycle hooks are empty or return
 * constants.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.util.StringUtils2;

/**
 * 企业增值信息 Manager
 */
public class AddValuePresenter extends BaseManager<EKuaiBaoRequest> {

    public AddValuePresenter(Context context, EKuaiBaoRequest eKuaiBaoRequest) {
        super(context, eKuaiBaoRequest);
    }

    @Override
    protected void onRequestError(int requestId, VolleyError error) {

    }

    @Override
    protected int requestPage(int requestId, String direction) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        // Returns 0 here, where AboutUsPresenter and AppConfigPresenter return -1.
        return 0;
    }

    @Override
    protected void putRequestType(int requestId, Intent intent) {

    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    @Override
    protected void onDataReceived(Intent intent) {

    }

    public void loadOrgAuth() {
        final Orginfo pOrgInfo = OrgInfoOperator.loadOrgInfo(context);
        if (pOrgInfo == null || !StringUtils2.isNotEmpty(pOrgInfo.getBid())) return;
        api.getOrgAuth(this, pOrgInfo.getBid());
    }

    /**
     * Returns -1 without a request when there is no stored record, its bid is empty or pAuthName
     * is empty; otherwise returns the api's request id.
     */
    public int queryAuthTrial(String pAuthName) {
        final Orginfo pOrgInfo = OrgInfoOperator.loadOrgInfo(context);
        if (pOrgInfo == null || !StringUtils2.isNotEmpty(pOrgInfo.getBid())) return -1;
        if (!StringUtils2.isNotEmpty(pAuthName)) return -1;
        return api.authTrialQuery(this, pOrgInfo.getBid(), pAuthName);
    }

    /**
     * Same guards as queryAuthTrial, but a failed check just returns, and the api's request id is
     * dropped.
     */
    public void authTrial(String pAuthName) {
        final Orginfo pOrgInfo = OrgInfoOperator.loadOrgInfo(context);
        if (pOrgInfo == null || !StringUtils2.isNotEmpty(pOrgInfo.getBid())) return;
        if (!StringUtils2.isNotEmpty(pAuthName)) return;
        api.authTrial(this, pOrgInfo.getBid(), pAuthName);
    }
}
