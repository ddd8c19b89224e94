/*
 * Lists organisation members that match a search by filtering users already stored on the device,
 * without a network presenter. searchMembers marks which rows start a section: a starred user
 * starts one whenever the favourite type changes, and any other user whenever the first letter of
 * the name spelling changes. Tapping a row either hands the user back to the calling activity or
 * opens that employee's page.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity;
import com.belrerix.ekuaibao.view.adapter.OrguserSearchAdapter;

import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class SearchMembersFragment extends BaseListFragment {

    /**
     * Passed as the third argument of filterOrgUsers, beside the keyword given to searchMembers.
     */
    private String keyword = "";

    @Override
    OrguserSearchAdapter createAdapter(Context context) {
        return new OrguserSearchAdapter(getActivity());
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    protected int getFragmentType() {
        return 1;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public OrgUsersPresenter createManager(HttpStackWrapper request) {
        return null;
    }

    public void searchMembers(String mKeyword) {
        // Each user's name spelling must have at least one character, or substring below throws.
        List<Orguser> filterOrgUsers = OrgUserOperator.filterOrgUsers(getActivity(), mKeyword, keyword);

        String sort = null;
        int sort2 = 0;

        // Starred users track favtype and other users track the first letter, each on its own.
        // With unstarred spellings "li", "liu", "wang", only "li" gets sort "l" and "wang" gets
        // "w". Because sort2 starts at 0, the first starred group gets a header only if its
        // favtype is non-zero.
        for (int i = 0, len = filterOrgUsers.size(); i < len; i++) {
            Orguser orguser = filterOrgUsers.get(i);
            String theSort = orguser.getNamespell().substring(0, 1);
            boolean starred = orguser.isStarred();
            if (starred) {
                if (orguser.getFavtype() != sort2) {
                    orguser.setSort(theSort);
                    sort2 = orguser.getFavtype();
                }
            } else if (!theSort.equals(sort)) {
                orguser.setSort(theSort);
                sort = theSort;
            }
        }
        // The rows are handed to the list, then the adapter is told to redraw.
        addItems(filterOrgUsers);
        ((OrguserSearchAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    protected void onListViewCreated(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                VdsAgent.onItemClick(this, parent, arg1, position, arg3);
                Orguser orguser = (Orguser) parent.getItemAtPosition(position);
                Intent intent = getActivity().getIntent();
                if (intent != null) {
                    String param = intent.getStringExtra("SearchUsersActivity.Orguser.param");
                    // When the launching intent carries this exact param, the tapped user is
                    // returned under the same key with result code 12345, and the screen closes.
                    if ((null != param) & "SearchUsersActivity.Orguser".equals(param)) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("SearchUsersActivity.Orguser", orguser);
                        getActivity().setResult(12345, intent1);
                        getActivity().finish();
                        return;
                    }
                }

                // Otherwise the tapped user's employee page is opened.
                Intent i = new Intent(getActivity(), CorprationEmployeeActivity.class);
                i.putExtra("user", orguser);
                startActivity(i);
            }
        });
    }
}
