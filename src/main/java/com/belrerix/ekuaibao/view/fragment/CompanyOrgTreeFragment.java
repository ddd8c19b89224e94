/*
 * Shows one level of the company organisation tree: a header with the parent department's label
 * and member count, then its sub-departments and members in one list. createView first draws the
 * tree cached in AppPreferences, then asks the shared presenter for a fresh tree on a background
 * executor. A successful OrgTreeResponseModel reaching onUpdateUi redraws the screen. Members come
 * from the local database, looked up by the parent's label. Tapping a sub-department opens the
 * sub-tree screen, and tapping a member opens the employee screen.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.OrgTreePresenter;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.json.response.OrgTreeResponseModel;
import com.belrerix.ekuaibao.model.Orgtree;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.adapter.OrgTreeAdapter;
import com.belrerix.ekuaibao.view.activity.CompanySubOrgTreeActivity;
import com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.draralia.log.Logger;

import java.io.Serializable;
import java.util.List;

public class CompanyOrgTreeFragment extends BaseFragment<OrgTreePresenter> implements AdapterView.OnItemClickListener {

    private LinearLayout orgTreeLayout;
    private TextView headerView;
    private OrgTreeAdapter treeAdapter;
    private View headerLayout;

    @Override
    public OrgTreePresenter createManager(EKuaiBaoRequest eKuaiBaoRequest) {
        return getApp().orgTreePresenter;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (BaseManager.getStatus2(intent)) {
            Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if ((data != null) && (data instanceof OrgTreeResponseModel)) {
                OrgTreeResponseModel model = (OrgTreeResponseModel) data;
                if (model.getObject() != null) {
                    if (model.getObject().getOrgtree() != null) {
                        // Code "100" redraws the tree; any other code shows the server's tips,
                        // title and message. A missing object or tree leaves the screen unchanged.
                        if (model.getCode().equals("100"))
                            showOrgTree(model.getObject().getOrgtree());
                        else
                            DialogHelper.showDialogByType(getActivity(), model.getTips(), model.getTitle(), model.getMessage());
                    }

                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    /**
     * A tree without a father hides the layout and clears the items. Members are loaded off the
     * main thread by the father's name (the department).
     */
    private void showOrgTree(final Orgtree orgTree) {
        if (orgTree != null && orgTree.getFather() != null) {
            orgTreeLayout.setVisibility(View.VISIBLE);
            com.belrerix.ekuaibao.database.dao.Enum father = orgTree.getFather();
            // The header is the label followed by the member count: label Sales with 5 members
            // gives Sales（5人）.
            headerView.setText(father.getLabel() + "（" + orgTree.getMember() + "人）");

            // Shown here and dismissed in applyMembers with the same sessionId.
            getApp().showLoading(getActivity(), R.string.loading, sessionId);
            new AsyncTask<Void, Void, List<Orguser>>() {

                @Override
                protected List<Orguser> doInBackground(Void... params) {
                    return OrgUserOperator.findOrgUsersWithKey(getActivity(), orgTree.getFather().getLabel());
                }

                @Override
                protected void onPostExecute(List<Orguser> list) {
                    applyMembers(list);
                }

                protected void applyMembers(List<Orguser> list) {
                    // Sub-departments and members go to the adapter together; a null member list
                    // is passed through as is.
                    treeAdapter.setData(orgTree.getSon(), list);

                    // The header is white only when both sons and members are non-empty. Otherwise
                    // it gets the bordered background, for example for a department that has
                    // members but no sons.
                    if (orgTree.getSon() != null && orgTree.getSon().size() != 0 && list != null && list.size() != 0) {
                        headerLayout.setBackgroundResource(R.color.white);
                    } else {
                        headerLayout.setBackgroundResource(R.drawable.rectangle_border);
                    }
                    getApp().dismissLoading(sessionId);
                }
            }.execute();
        } else {
            // INVISIBLE keeps the layout's space, and emptying the adapter removes stale rows so
            // they cannot be tapped.
            orgTreeLayout.setVisibility(View.INVISIBLE);
            headerView.setText("");
            treeAdapter.setItems(null);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.layout_orgtree, null);
        orgTreeLayout = (LinearLayout) root.findViewById(R.id.orgtreelayout);
        headerLayout = root.findViewById(R.id.header_layout);
        headerView = (TextView) root.findViewById(R.id.header);
        treeAdapter = new OrgTreeAdapter(getActivity());
        ListView listView = (ListView) root.findViewById(R.id.listview);
        listView.setAdapter(treeAdapter);
        listView.setOnItemClickListener(this);
        // Draws the cached tree first so the screen has content before the network reply. A null
        // cache goes to the hiding branch of showOrgTree.
        showOrgTree(AppPreferences.getInstance().getOrgTree());
        // loadOrgTree runs off the main thread; any exception is only logged, and the cached tree
        // stays on screen.
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                try {
                    presenter.loadOrgTree();
                } catch (Exception e) {
                    Logger.error("initData", e.getMessage(), e);
                }
            }
        });
        return root;
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // resolveItem maps a list position to an Orgtree son or an Orguser member. Any other
        // result, including null, is ignored.
        Object item = treeAdapter.resolveItem(position);
        if (item != null && item instanceof Orgtree) {
            Intent intent = new Intent(getActivity(), CompanySubOrgTreeActivity.class);
            intent.putExtra("intent_data", (Orgtree) item);
            startActivity(intent);
        } else if (item != null && item instanceof Orguser) {
            Intent intent = new Intent(getActivity(), CorprationEmployeeActivity.class);
            intent.putExtra("user", (Orguser) item);
            startActivity(intent);
        }
    }
}
