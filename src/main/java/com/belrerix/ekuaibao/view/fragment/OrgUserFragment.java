/*
 * Shows organization users for selection, read from the local database and filtered by keyword
 * and, optionally, by org id. Tapping a row hands the user back to OrgUserListActivity.
 * setHasMore, invoked by the base class, builds the page from the database rather than from a
 * response. It puts copies of starred users at the top (only when no org id is set), followed by
 * all users grouped under their first spelling letter. getTotalCount reads stored keys and the
 * favourites count, and passes the query parameters to the presenter.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrguserFavOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.OrgUserListActivity;
import com.belrerix.ekuaibao.view.adapter.OrgUserAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.draralia.log.Logger;

import java.util.ArrayList;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class OrgUserFragment extends BaseGetMoreListFragment implements View.OnClickListener {

    private String keyword;
    private String orgId;

    /**
     * The keyword and org id are read in setHasMore, so they must be set before it runs to take
     * effect.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Override
	public OrgUsersPresenter createManager(HttpStackWrapper request) {
		return new OrgUsersPresenter(getActivity(), (EKuaiBaoRequest) request);
	}

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	protected void configurePullView(PullToRefreshListView pullView) {
		pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Orguser orguser = ((Orguser) parent.getItemAtPosition(position));
				((OrgUserListActivity) getActivity()).returnSelectedUser(orguser);
				AnalyticsEvents.logCreateExpenseChooseApprovalSuccess(getActivity());
			}
		});
	}

	@Override
	void setHasMore(boolean hasMore) {
		List<Orguser> items = null;
		if(StringUtils2.isEmpty(orgId)){
			items = OrgUserOperator.findOrgUsers(getActivity(), this.keyword);
		}else{
			items = OrgUserOperator.findOrgUsersByPair(getActivity(),orgId,this.keyword);
		}
		String sort = null;
		boolean star = false;
		List<Orguser> tmpItems1 = new ArrayList<Orguser>();
		for (Orguser item : items) {
			String uname = item.getNamespell();
			// A user with an empty name spelling gets the tag "", which groups them under an empty
			// section.
			String tag = "";
			if(!TextUtils.isEmpty(uname))
			tag = uname.substring(0,1);
			// Starred users are copied into a group at the top of the list
			if (item.isStarred() && StringUtils2.isEmpty(orgId)) {
				Orguser myFav = new Orguser();
				try {
					myFav = (Orguser) item.clone();
				} catch (CloneNotSupportedException e) {
					Logger.error("OrgUserFragment", "Exception", e);
				}
				// Only the first starred copy gets the "STAR" header; later copies get "". For
				// example, three starred users get "STAR", "", "".
				if (!star) {//这里设置标头的分类
					myFav.setSort("STAR");
					star = true;
				} else {
					myFav.setSort("");
				}
				tmpItems1.add(myFav);
			}

			// The section tag is set only on the first item of each run sharing a first letter.
			// For example, name spellings "li", "liu", "ma" get sorts "l", unchanged, "m". Items
			// that do not start a run keep whatever sort value they already had.
			if (!tag.equals(sort)) {
				item.setSort(tag);
				sort = tag;
			}
		}
		// All users are appended after the starred copies, so each starred user appears twice:
		// once at the top and once in its letter section.
		tmpItems1.addAll(tmpItems1.size(), items);
		addPage(tmpItems1, hasMore);
	}

	@Override
	void onOtherData(int requestType, Object response) {
    }

    @Override
    OrgUserAdapter createAdapter(Context context, PullRefreshListener pr) {
        return new OrgUserAdapter(getActivity(), pr) {
            @Override
            public boolean isLoadMoreEnabled() {
                // Load-more is disabled because the whole list comes from the database in one
                // pass.
                return false;
            }
        };
    }

	@Override
	protected int getTotalCount(List list) {
		int totalCount = 0;
		// Element 0 holds the user count, and elements 1 and 2 are passed to the presenter as
		// query parameters.
		String[] count1 = OrgUserOperator.loadOrgUserKeys(getActivity());
        String[] count = OrguserFavOperator.loadFavUserIds(getActivity());
        if (count1 != null) {
			if (presenter != null) {
				((OrgUsersPresenter) presenter).setQueryParams(count1[1], count1[2]);
            }
            totalCount = Integer.valueOf(count1[0]);
        }
        if (count != null) {
            // The favourites count is added on top of the user count, matching the starred copies
            // included in the list.
            totalCount += Integer.valueOf(count[0]);
        }
		return totalCount;
	}
}
