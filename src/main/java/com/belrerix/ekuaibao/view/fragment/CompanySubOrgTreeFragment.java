/*
 * Shows one level of a company org tree: a header with the department label and member count, then
 * a list that mixes child departments with that department's users. Trees arrive as a sticky
 * EventBus event in setData, which keeps the full tree and binds a clone of it. Tapping a child
 * department rebinds the list to that department. Tapping a user either opens the employee screen
 * or hands the user back, depending on the host activity. User rows are loaded from the local
 * store on an AsyncTask, keyed by the department label.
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
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.model.Orgtree;
import com.belrerix.ekuaibao.presenter.OrgTreePresenter;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.CompanySubOrgTreeActivity;
import com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity;
import com.belrerix.ekuaibao.view.activity.OrgUserListActivity;
import com.belrerix.ekuaibao.view.adapter.OrgTreeAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CompanySubOrgTreeFragment extends BaseFragment<OrgTreePresenter>
        implements AdapterView.OnItemClickListener {

    private LinearLayout orgTreeLayout;
    private View headerLayout;
    private TextView headerText;
    private OrgTreeAdapter orgTreeAdapter;
    /**
     * updatedCode holds the root code from the last event; currentCode holds the code of the
     * department on screen.
     */
    private String updatedCode, currentCode;

    /**
     * Full tree from the last event; refreshTree searches it.
     */
    private Orgtree orgTree;

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public OrgTreePresenter createManager(EKuaiBaoRequest ekbRequest) {
        // No presenter is created; users are loaded through OrgUserOperator directly.
        return null;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_orgtree, null);
        orgTreeLayout = (LinearLayout) view.findViewById(R.id.orgtreelayout);
        headerLayout = view.findViewById(R.id.header_layout);
        headerText = (TextView) view.findViewById(R.id.header);
        ListView orgtreeView = (ListView) view.findViewById(R.id.listview);
        orgTreeAdapter = new OrgTreeAdapter(getActivity());
        orgtreeView.setAdapter(orgTreeAdapter);
        orgtreeView.setOnItemClickListener(this);

        headerLayout.setVisibility(View.GONE);

        return view;
    }

    /**
     * A node without a father clears the header, the title and the list. Any other node fills the
     * header and title at once, and its users are added to the list when the background query
     * returns.
     */
    private void bindOrgTree(final Orgtree orgtree) {
        if (orgtree != null && orgtree.getFather() != null) {
            orgTreeLayout.setVisibility(View.VISIBLE);
            Enum father = orgtree.getFather();
            // The department being shown; back and isSameCode compare it.
            currentCode = father.getCode();
            headerText.setText(father.getLabel() + "（"+orgtree.getMember()+"人）");
            if (getActivity() != null && getActivity() instanceof CompanySubOrgTreeActivity) {
                ((CompanySubOrgTreeActivity) getActivity()).setTitle(father.getLabel());
            }
            // The query runs off the main thread, and onPostExecute hands the result back on the
            // UI thread, where the adapter and header may be changed.
            AsyncTask<Void, Void, List<Orguser>> asyncTask = new AsyncTask<Void, Void, List<Orguser>>() {

                @Override
                protected List<Orguser> doInBackground(Void... params) {
                    return loadUsers(params);
                }

                @Override
                protected void onPostExecute(List<Orguser> orgusers) {
                    showUsers(orgusers);
                }

                protected List<Orguser> loadUsers(Void... params) {
                    return OrgUserOperator.findOrgUsersWithKey(getActivity(), orgtree.getFather().getLabel());
                }

                protected void showUsers(List<Orguser> orgusers) {
                    orgTreeAdapter.setData(orgtree.getSon(), orgusers);
                    // The border is used when either children or users are null or empty. For
                    // example, 3 child departments and 0 users give the border, while 3 and 2 give
                    // a white background.
                    if (orgtree.getSon()==null || orgtree.getSon().size()==0 || orgusers==null || orgusers.size()==0) {
                        headerLayout.setBackgroundResource(R.drawable.rectangle_border);
                    } else {
                        headerLayout.setBackgroundResource(R.color.white);
                    }

                }

            };
            asyncTask.execute();
        } else {
            orgTreeLayout.setVisibility(View.INVISIBLE);
            headerText.setText("");
            if (getActivity() != null && getActivity() instanceof CompanySubOrgTreeActivity) {
                ((CompanySubOrgTreeActivity) getActivity()).setTitle("");
            }
            orgTreeAdapter.setItems(null);
        }

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // resolveItem maps a row to an Orgtree or an Orguser; null and other types are ignored.
        Object item = orgTreeAdapter.resolveItem(position);
        if (item != null && item instanceof Orgtree) {
            Orgtree orgtree = (Orgtree) item;
            bindOrgTree(orgtree);
        } else if (item != null && item instanceof Orguser) {
            // The host decides the action: the org tree screen opens the employee detail, and the
            // user-list screen returns the chosen user.
            if (getActivity() != null && getActivity() instanceof CompanySubOrgTreeActivity) {
                Intent intent = new Intent(getActivity(), CorprationEmployeeActivity.class);
                intent.putExtra("user", (Orguser) item);
                startActivity(intent);
            } else if (getActivity() != null && getActivity() instanceof OrgUserListActivity) {
                ((OrgUserListActivity) getActivity()).returnSelectedUser((Orguser) item);
            }
        }

    }

    /**
     * As a sticky subscriber, this also receives a tree posted before registration; the event is
     * removed after handling so it is not delivered again.
     */
    @Subscriber(tag = "CompanySubOrgTreeFragment.ACTION_UPDATE_ORGTREE")
    public void setData(Orgtree orgtree) {

        // Only a tree with a father replaces the stored root and updatedCode; otherwise the
        // earlier values stay.
        if (orgtree != null && orgtree.getFather() != null) {
            updatedCode = orgtree.getFather().getCode();
            this.orgTree = orgtree;
        }
        // orgTreeLayout is null until createView has run, so an early event only stores the tree.
        if (orgTreeLayout != null) {

            bindOrgTree(orgtree.clone());

        }
        EventBus.getDefault().removeStickyEvent("CompanySubOrgTreeFragment.ACTION_UPDATE_ORGTREE", Orgtree.class);
    }

    /**
     * Returns true when either code is empty, and otherwise compares exactly. For example, "A01"
     * against "A0101" gives false, while "A01" against "A01" gives true.
     */
    public boolean isSameCode() {
        if (StringUtils2.isEmpty(updatedCode) || StringUtils2.isEmpty(currentCode)) {
            return true;
        } else {
            return updatedCode.equals(currentCode);
        }

    }

    /**
     * Nothing happens until a tree with a father has arrived.
     */
    public void refreshTree() {
        if (orgTree != null && orgTree.getFather() != null) {
            orgTreeAdapter.setItems(null);
            bindOrgTree(findOrgTreeByCode(orgTree,currentCode));
        }
    }

    /**
     * Depth-first search that compares only the codes of children and returns the node holding the
     * matching child, not the child itself. The root's own code is never compared. An empty code
     * or no match returns null. Example: root R with child D whose code is "d1"; searching for
     * "d1" returns R.
     */
    private Orgtree findOrgTreeByCode(Orgtree orgtree, String code) {
        if (orgtree != null && orgtree.getFather() != null && !StringUtils2.isEmpty(code)) {

            if (orgtree.getSon() != null) {
                for (Orgtree son : orgtree.getSon()) {
                    if (son.getFather().getCode().equals(code)) {
                        return orgtree;
                    } else {
                        Orgtree temp = findOrgTreeByCode(son,code);
                        if (temp != null) {
                            return temp;
                        }
                    }
                }
            }

        }
        return null;
    }

}
