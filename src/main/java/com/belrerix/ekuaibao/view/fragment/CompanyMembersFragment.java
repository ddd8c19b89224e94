/*
 * Lists every stored company member on one page: starred members are repeated in a section at the
 * top, the rest get letter headers, and a closing row counts the members. setHasMore always
 * rebuilds the list from the local member table on a background task, whatever the paging base
 * class asks for, and hands it back through addPage. Employee-edit broadcasts either trigger that
 * full rebuild or patch a single row in the adapter. Tapping a real member opens its detail
 * screen, while the count row is skipped because its id is negative.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.json.response.OrgUsersFavResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUsersResponseModel;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.adapter.OrgUserAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class CompanyMembersFragment extends BaseGetMoreListFragment {

    @Override
    public BaseManager createManager(HttpStackWrapper eKuaiBaoRequest) {
        // The request is cast to EKuaiBaoRequest and then ignored; the shared application
        // presenter is returned.
        return createPresenter((EKuaiBaoRequest) eKuaiBaoRequest);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener pullRefreshListener) {
        return createMemberAdapter(context, pullRefreshListener);
    }

    public OrgUsersPresenter createPresenter(EKuaiBaoRequest eKuaiBaoRequest) {
        return getApp().orgUsersPresenter;
    }

    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity.ACTION_UPDATE_EMPLOYEE");
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    /**
     * Reloads everything from the database instead of fetching another page; hasMore is only
     * passed on to addPage.
     */
    @Override
    void setHasMore(final boolean hasMore) {
        new AsyncTask<Void, Void, List<Orguser>>() {

            @Override
            protected List<Orguser> doInBackground(Void... params) {
                return OrgUserOperator.loadAllOrgUsers(getActivity());
            }

            @Override
            protected void onPostExecute(List<Orguser> list) {
                sortMembers(list);
            }

            // Runs on the main thread from onPostExecute. list.size() is read before the count row
            // is appended, so three members produce a count of 3.
            protected void sortMembers(List<Orguser> list) {
                String standard = null;
                boolean starOk = true;
                List<Orguser> result = new ArrayList<>();
                int size = list.size();
                for (int i = 0; i < size; ++i) {
                    Orguser user = list.get(i);
                    String namespell = user.getNamespell();

                    String firstLetter = "";
                    if(!TextUtils.isEmpty(namespell))
                        firstLetter = namespell.substring(0, 1);

                    // A starred member appears twice: a clone in the top section and the original
                    // in its letter group. Because the clone is separate, the STAR header never
                    // lands on the original's sort field.
                    if (user.isStarred()) {
                        Orguser clone = new Orguser();
                        try {
                            clone = user.clone();
                        } catch (CloneNotSupportedException e) {
                            Logger.error("CompanyMembersFragment", "Exception", e);
                        }
                        // Only the first starred clone carries the STAR header; the rest get an
                        // empty sort, so they render under that same header.
                        if (starOk) {
                            clone.setSort("STAR");
                            starOk = false;
                        } else {
                            clone.setSort("");
                        }
                        result.add(clone);
                    }
                    // Each letter is compared only with the previous row. For namespells an, ao,
                    // bo, the first gets sort a, the third gets b, and the second is left
                    // untouched, so a letter gets a single header only if its members are
                    // adjacent.
                    if (!firstLetter.equals(standard)) {
                        standard = firstLetter;
                        user.setSort(firstLetter);
                    }

                    //是当前登录用户时，同步其部门、拼音、昵称、角色和全名
                    if(getApp() != null && user.getUserid().equals(getApp().getCurrentUserId())) {
                        getApp().getCurrentUser().setDepartment(user.getDepartment());
                        getApp().getCurrentUser().setNamespell(user.getNamespell());
                        getApp().getCurrentUser().setNickname(user.getNickname());
                        getApp().getCurrentUser().setRole(user.getRole());
                        getApp().getCurrentUser().setFullname(user.getFullname());
                    }
                }

                //末尾的员工总数行，_id 为负数，点击时不打开详情
                Orguser accountUser = new Orguser();
                accountUser.set_id(-1111L);
                accountUser.setFullname("共" + list.size() + "名员工");
                list.add(accountUser);
                // Appending at result.size() gives the order: starred clones, then all members,
                // then the count row.
                result.addAll(result.size(), list);
                addPage(result, hasMore);
            }
        }.execute();
    }

    /**
     * Load-more is switched off because setHasMore always delivers the whole list at once.
     */
    OrgUserAdapter createMemberAdapter(Context context, PullRefreshListener<?> pullRefreshListener) {
        return new OrgUserAdapter(getActivity(), pullRefreshListener) {
            @Override
            public boolean isLoadMoreEnabled() {
                return false;
            }
        };
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

        if ("com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity.ACTION_UPDATE_EMPLOYEE".equals(intent.getAction())) {
            Orguser recepter = (Orguser) intent.getSerializableExtra("user");

            boolean starred = intent.getBooleanExtra("isStarred", false);
            boolean username = intent.getBooleanExtra("username", false);

            //当修改员工名称或 数据是已在星标中时，刷新此页面数据
            if(starred || username) {
                // Rebuilds from the database rather than patching, since a rename or a starred
                // change can move the member to another group.
                setHasMore(false);
            }
            else if (recepter != null) {
                // Patches the adapter's own list in place, matching rows by getId rather than _id.
                List<Orguser> items = ((OrgUserAdapter) adapter).getItems();
                int size = items.size();
                String _id = recepter.getId();
                for (int i = 0; i < size; ++i) {
                    if (items.get(i).getId().equals(_id)) {
                        // Status "300" removes the row; any other status replaces it with the
                        // received copy.
                        if("300".equals(recepter.getStatus())){
                            items.remove(i);
                        }else{
                            items.set(i, recepter);
                        }
                        ((OrgUserAdapter)adapter).notifyDataSetChanged();
                        // Stops at the first match. After a remove the indexes shift and size is
                        // stale, so continuing could skip a row or run past the end.
                        break;
                    }
                }
            }
        }
    }

    @Override
    void onOtherData(int requestCode, Object otherData) {

    }

    @Override
    protected void onUnknownData(Object data) {
        if(data instanceof OrgUsersResponseModel) {
            OrgUsersResponseModel orgUsersResponseModel = (OrgUsersResponseModel) data;
            // A code other than "100" on either member reply shows the server message as a toast;
            // every reply then also goes to the base handler.
            if(!"100".equals(orgUsersResponseModel.getCode()))
                ToastManager.peekInstance().showToast(orgUsersResponseModel.getMessage(), Toast.LENGTH_SHORT);
        }
        else if(data instanceof OrgUsersFavResponseModel) {
            OrgUsersFavResponseModel usersFavResponseModel = (OrgUsersFavResponseModel) data;
            if(!"100".equals(usersFavResponseModel.getCode()))
                ToastManager.peekInstance().showToast(usersFavResponseModel.getMessage(), Toast.LENGTH_SHORT);
        }
        super.onUnknownData(data);
    }

    @Override
    protected void configurePullView(PullToRefreshListView mRefreshList) {
        mRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                Orguser orguser = (Orguser) adapterView.getItemAtPosition(position);
                // Rows with a negative _id, such as the count row, open nothing.
                if (orguser.get_id() >= 0) {
                    Intent intent = new Intent(getActivity(), CorprationEmployeeActivity.class);
                    intent.putExtra("user", orguser);
                    startActivity(intent);
                }
            }
        });
    }
}
