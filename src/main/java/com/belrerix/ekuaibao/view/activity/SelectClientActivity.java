/*
 * Lets the user pick one submitter from a list of client users and returns that user to the
 * caller. findView builds the list adapter over the users field and asks the manager for clients.
 * When a successful UserListResponseModel broadcast arrives, onUpdateUi takes the response's users
 * (for code "100") and then appends the current user through addSelfUser. Typing filters the held
 * users by a literal substring of the full name. Picking a user returns it as the "CLIENT" extra
 * with RESULT_OK. The back icon also returns RESULT_OK, but with a null array under the same key.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.UserListResponseModel;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.UserModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.CommandManager;
import com.belrerix.ekuaibao.view.adapter.SelectClientAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;
import com.belrerix.ekuaibao.view.widget.QuicLocationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectClientActivity extends BaseFragmentActivity<CommandManager> implements View.OnClickListener, TextWatcher, SelectClientAdapter.OnUserSelectedListener {

    private ListView listView;
    private TextView dialogText;
    private ClearEditText searchBox;
    private QuicLocationBar locationBar;
    private SelectClientAdapter adapter;
    private HashMap<String, Integer> letterPositions;
    /**
     * Full client list that filtering reads from. onUpdateUi swaps in a new list object, so
     * addSelfUser points the adapter at it again.
     */
    private List<UserModel> users = new ArrayList<>();
    /**
     * Starts empty and is handed to the adapter; nothing else in this class changes it.
     */
    private List<BusinessTripBean.UserBean> selectedUsers = new ArrayList<>();

    @Override
    public void findView(View view) {

        mTitleBar.setTitle("选择提交人");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);

        // The adapter starts on the still-empty users list, so the list stays blank until the
        // client response arrives.
        adapter = new SelectClientAdapter(this, users, selectedUsers);
        adapter.setListener(this);

        listView = (ListView) view.findViewById(R.id.city_list);
        listView.setAdapter(adapter);

        searchBox = (ClearEditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);

        dialogText = (TextView) findViewById(R.id.city_dialog);
        locationBar = (QuicLocationBar) findViewById(R.id.city_loactionbar);
        locationBar.setOnTouchLitterChangedListener(new LetterTouchListener());
        locationBar.setTextDialog(dialogText);

        // Starts the client request; the answer comes back later as a broadcast handled in
        // onUpdateUi.
        mManager.getClients();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        filterUsers(searchBox.getText().toString().trim(), users);
    }

    /**
     * Builds a new list of users whose full name contains filterStr, keeping their order.
     * Pattern.quote makes the text literal, so "." or "(" match themselves, and matching is
     * case-sensitive. An empty filter matches every name. For example, "an" keeps "Zhang" and
     * "Wang" but drops "Li". The source list is left unchanged; only the adapter's items are
     * replaced.
     */
    public void filterUsers(String filterStr, List<UserModel> list) {
        List<UserModel> mSortArray = new ArrayList<>();
        // 匹配规则
        final Pattern pattern = Pattern.compile(Pattern.quote(filterStr));
        for (int i = 0; i < list.size(); i++) {
            final Matcher matcher = pattern.matcher(list.get(i).getFullname());
            if (matcher.find()) {
                mSortArray.add(list.get(i));
            }
        }
        adapter.setItems(mSortArray);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserSelected(UserModel user) {
        Intent intent = new Intent();
        // The model goes in as an extra, so UserModel has to be Parcelable or Serializable for
        // putExtra to accept it.
        intent.putExtra("CLIENT", user);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    public CommandManager createManager(EKuaiBaoRequest api) {
        return new CommandManager(this, api);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            if (BaseManager.getStatus2(intent)) {
                Object obj = BaseManager.getData(intent);
                if (obj instanceof UserListResponseModel) {
                    UserListResponseModel response = (UserListResponseModel) obj;
                    // Response users are taken only when the code is "100", but the current user
                    // is appended either way. A failing code still shows the current user added to
                    // whatever list is held, and a second such broadcast appends the current user
                    // again.
                    if (response.getCode().equals("100")) {
                        users = response.getObject();
                    }
                    addSelfUser();
                }

            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    private class LetterTouchListener implements QuicLocationBar.OnLetterChangedListener {

        @Override
        public void onLetterChanged(String letter) {
            if (letterPositions != null && letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                listView.setSelection(position);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                Intent result = new Intent();
                // The cast to Parcelable[] selects the array overload of putExtra so that null can
                // be passed. The caller sees RESULT_OK with a null "CLIENT" extra.
                result.putExtra("CLIENT", (Parcelable[]) null);
                setResult(RESULT_OK, result);
                this.finish();
                break;
        }
    }


    /**
     * Builds a UserModel from the application's current user and adds it at the end of users. The
     * user id and department id are parsed with Integer.valueOf, which throws
     * NumberFormatException on non-numeric text.
     */
    public void addSelfUser() {
        UserModel model = new UserModel();
        model.setUserid(Integer.valueOf(EKuaiBaoApplication.getInstance().getCurrentUserId()));
        model.setFullname(EKuaiBaoApplication.getInstance().getCurrentUser().getFullname());
        model.setDepartment(EKuaiBaoApplication.getInstance().getCurrentUser().getDepartment());
        model.setDepartmentcode(EKuaiBaoApplication.getInstance().getCurrentUser().getDepartmentcode());
        model.setDepartmentid(Integer.valueOf(EKuaiBaoApplication.getInstance().getCurrentUser().getDepartmentid()));
        users.add(model);

        adapter.setItems(users);
    }
}
