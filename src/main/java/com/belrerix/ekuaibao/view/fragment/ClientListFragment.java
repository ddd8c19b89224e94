/*
 * Shows the current user's clients as rows in a LinearLayout, backed by clientList, which holds
 * one UserBean per row. Each onResume clears the rows and asks CommandManager for operators. The
 * reply comes back as a broadcast to onUpdateUi, which rebuilds clientList and adds a row for each
 * user. A row's remove button asks for confirmation, records that row and user, and calls
 * breakClient; a successful reply removes both the row and the list entry. The add button opens
 * SelectPersonActivity with the current clientList.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.json.response.UserListResponseModel;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.UserModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.CommandManager;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.activity.SelectPersonActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClientListFragment extends BaseFragment<CommandManager> implements View.OnClickListener {
    private TitleBar titleBar;
    private RelativeLayout addClientLayout;
    private LinearLayout clientItemLayout;
    /**
     * Parallel to the rows in clientItemLayout; passed to SelectPersonActivity and searched when a
     * removal succeeds.
     */
    private List<BusinessTripBean.UserBean> clientList = new ArrayList<>();
    private boolean hasChanges = false;
    /**
     * Row waiting for the server to confirm its removal. Only one is tracked, so a second
     * confirmation overwrites it.
     */
    private View removedItemView;
    /**
     * User whose removal is pending. onUpdateUi replaces it with the matching clientList entry
     * before removing that entry.
     */
    private BusinessTripBean.UserBean selectedUser;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        this.titleBar.reset();
        this.titleBar.setTitle(R.string.my_client);
        titleBar.leftView.setTag("ClientFragment");
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_clientlist, null);
        addClientLayout = (RelativeLayout) view.findViewById(R.id.add_client);
        addClientLayout.setOnClickListener(this);
        clientItemLayout = (LinearLayout) view.findViewById(R.id.client_item_layout);

        return view;
    }

    /**
     * Inflates one row showing name and department and appends it to layout; the remove handler
     * captures this user and this row view.
     */
    public void addClientItem(LinearLayout layout, final UserModel user) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.client_item, null);
        TextView nameTV = (TextView) view.findViewById(R.id.full_name);
        TextView deptTV = (TextView) view.findViewById(R.id.dept_name);
        TextView removeTV = (TextView) view.findViewById(R.id.remove_client);
        final View itemView = view;
        removeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogHelper.showConfirmWithCallbacks(getContext(),
                        getResources().getString(R.string.no_company_title),
                        "确定解除您对" + user.getFullname() + "的委托关系？",
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.sure),
                        new CommonDialogManager.OnCancelListener(){

                            @Override
                            public void onClick2(MessageDialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        new CommonDialogManager.OnConfirmListener(){

                            @Override
                            public void onClick3(MessageDialog dialog) {
                                dialog.dismiss();
                                // Row and user are recorded before the request so the later
                                // success reply knows what to remove. The id becomes a string by
                                // appending "".
                                setRemovedView(itemView);
                                selectedUser = new BusinessTripBean.UserBean();
                                selectedUser.setUserid(user.getUserid() + "");
                                selectedUser.setName(user.getFullname());
                                // The result comes back later through onUpdateUi as a
                                // SampleResponseModel.
                                presenter.breakClient(user.getUserid() + "");
                            }
                        }
                );
            }
        });
        nameTV.setText(user.getFullname());
        deptTV.setText(user.getDepartment());
        layout.addView(view);
    }

    public void setRemovedView(View view) {
        removedItemView = view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.add_client:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SelectPersonActivity.class);
                intent.putExtra("from", "clientListFragment");
                // clientList is an ArrayList, so the Serializable cast holds and the extra carries
                // the current clients.
                intent.putExtra("data", (Serializable) clientList);
                startActivity(intent);
                break;
        }
    }

    @Override
    public CommandManager createManager(EKuaiBaoRequest request) {
        return new CommandManager(getActivity(), request);
    }

    @Override
    public void configFilter(IntentFilter filter) {
        filter.addAction("com.belrerix.ekuaibao.ACTION_USERINFO_UPDATE");
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only broadcasts whose status is successful are handled. Both presenter replies arrive
        // here and are told apart by model type.
        if (intent != null && BaseManager.getStatus2(intent)) {

            Object obj = BaseManager.getData(intent);

            if (obj instanceof UserListResponseModel) {
                UserListResponseModel model = ((UserListResponseModel) obj);
                // Code "100" counts as success; any other code leaves both the list and the rows
                // unchanged.
                if (model.getCode().equals("100")) {
                    List<UserModel> members = model.getObject();
                    if (members != null && members.size() > 0) {
                        // clientList is rebuilt, while rows are only appended, on the basis that
                        // onResume cleared the layout before the request.
                        clientList.clear();
                        for (UserModel user : members) {
                            BusinessTripBean.UserBean entity = new BusinessTripBean.UserBean();
                            entity.setName(user.getFullname());
                            entity.setUserid(user.getUserid() + "");
                            clientList.add(entity);

                            addClientItem(clientItemLayout, user);
                        }
                    } else {
                        // An empty member list empties clientList, and no rows are added.
                        clientList.clear();
                    }
                }
            } else if (obj instanceof SampleResponseModel) {
                if (((SampleResponseModel) obj).getCode().equals("100")) {
                    // selectedUser is a freshly built object, so the loop swaps in the list's own
                    // instance with the same user id. For example, removing id "42" finds
                    // clientList's "42" entry, and remove(Object) then drops it even if UserBean
                    // relies on identity equality.
                    clientItemLayout.removeView(removedItemView);
                    for (BusinessTripBean.UserBean user : clientList) {
                        if (user.getUserid().equals(selectedUser.getUserid())) {
                            selectedUser = user;
                        }
                    }
                    clientList.remove(selectedUser);
                }
            }
        }


    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (clientItemLayout != null) {
            // Rows are cleared before the reload so that onUpdateUi rebuilds them without
            // duplicates.
            clientItemLayout.removeAllViews();
        }
        // Reloads on every resume, so the list picks up changes made while the fragment was
        // paused.
        presenter.getOperators();
    }

}
