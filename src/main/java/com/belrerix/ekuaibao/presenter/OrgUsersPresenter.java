/*
 * Downloads all company members in one request and replaces the local copy, and also saves
 * recent-contact lists when that reply type arrives. buildRequest asks for up to 9999 users from
 * "0", and requestPage returns -1, so there is no paging. onDataReceived branches on the response
 * type.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;

import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.OrguserFavOperator;
import com.belrerix.ekuaibao.json.response.OrgUsersFavResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUsersResponseModel;
import com.belrerix.ekuaibao.model.BaseList;
import com.draralia.interfaces.model.IBaseModel;

/**
 * 加载企业下所有成员
 */
public class OrgUsersPresenter extends PagedManager {

    public OrgUsersPresenter(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }
    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected int buildRequest() {
        // A page size of 9999 fetches everyone at once, which is why requestPage sends nothing.
        return api.getOrgUsers(this, "0", 9999);
    }

    @Override
    protected int requestPage(int requestType, String url) {
        return -1;
    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object obj = getData(intent);
        if (obj instanceof OrgUsersResponseModel) { //组织全部成员
            BaseList<Orguser> orgusers = ((OrgUsersResponseModel) obj).getObject();
            // Stored users are cleared before the null check, so a reply with no object leaves the
            // table empty.
            OrgUserOperator.clearOrgUsers(context);
            if (orgusers != null) {
                OrgUserOperator.saveOrgUsers(context, orgusers);
            }
        } else if (obj instanceof OrgUsersFavResponseModel) {//近期历史成员
            BaseList<Orguser> orgusers = ((OrgUsersFavResponseModel) obj).getObject();
            if (orgusers != null) {
                // Recent members are saved without clearing the earlier ones first.
                OrguserFavOperator.saveFavUsers(context, orgusers);
            }
        }
    }
    
    @Override
    protected void onRefreshResult(int requestType, IBaseModel baseModel) {

    }

    @Override
    protected void onLoadMoreResult(int requestType, IBaseModel baseModel) {

    }
}
