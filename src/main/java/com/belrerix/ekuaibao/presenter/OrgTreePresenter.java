/*
 * Fetches the department tree and its users on demand and stores them. buildRequest and
 * requestPage send nothing and return -1, so data is loaded only by calling loadOrgTree. Its reply
 * reaches onDataReceived, which saves the tree in AppPreferences and the user list through
 * OrgUserOperator.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.json.response.OrgTreeResponseModel;
import com.belrerix.ekuaibao.util.AppPreferences;

import java.util.List;

/**
 * 获取企业部门结构
 */
public class OrgTreePresenter extends BaseManager<EKuaiBaoRequest> {

    public OrgTreePresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        // Returns -1 and sends nothing; loading happens only in loadOrgTree.
        return -1;
    }

    @Override
    protected int requestPage(int requestType, String url) {
        return -1;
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
        if (obj instanceof OrgTreeResponseModel) {
            OrgTreeResponseModel resonse = (OrgTreeResponseModel) obj;
            // A reply with no object changes nothing. The tree is saved even when the user list is
            // null, and no clear call is made before the users are saved.
            if (resonse.getObject() != null) {
                AppPreferences.getInstance().setOrgTree(resonse.getObject().getOrgtree());
                List<Orguser> orgusers = resonse.getObject().getUsers();
                if (orgusers != null) {
                    OrgUserOperator.saveOrgUsers(context, orgusers);
                }
            }
        }
    }

    public void loadOrgTree() {
        api.getDepartUsers(this);
    }
}
