/*
 * Multi-select screen for organisation users read from the local database through OrgUserOperator.
 * It picks companions, or trustees when "from" is "clientListFragment". findView loads all users,
 * builds the adapter with the preselected users from the "data" extra, and takes the
 * letter-to-position map from adapter.ensureItems for the side letter bar. Each edit runs a fresh
 * database query. Confirming either sends comma-joined user ids to the presenter, whose successful
 * SampleResponseModel broadcast closes the screen, or returns the selected users as the "TOGETHER"
 * extra.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.LoanListPresenter;
import com.belrerix.ekuaibao.view.adapter.SelectPersonAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.widget.ClearEditText;
import com.belrerix.ekuaibao.view.widget.QuicLocationBar;
import com.qiniu.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPersonActivity extends BaseFragmentActivity<LoanListPresenter> implements View.OnClickListener, TextWatcher {

    private ListView listView;
    private TextView dialogText;
    private ClearEditText searchBox;
    private QuicLocationBar locationBar;
    private SelectPersonAdapter adapter;
    private HashMap<String, Integer> letterPositions;
    private List<Orguser> persons;
    /**
     * Preselected users from the "data" extra. It is null when the extra or the intent is missing
     * and is handed to the adapter as is.
     */
    private List<BusinessTripBean.UserBean> selectedPersons;
    private String from;

    @Override
    public void findView(View view) {

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");

            if (from != null && from.equals("clientListFragment")) {
                mTitleBar.setTitle("选择受托人");
            } else {
                mTitleBar.setTitle("选择同行人");
            }

            // Only the List type is checked at runtime, because element types are erased. A list
            // of other elements would fail later, wherever its items are read as UserBean.
            selectedPersons = (List<BusinessTripBean.UserBean>) intent.getSerializableExtra("data");
        }

        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTextviewRightOnClick(this);


        // The full list comes from the local database, not from the presenter.
        persons = OrgUserOperator.loadOrgUsers(this);
        adapter = new SelectPersonAdapter(this, persons, selectedPersons);

        listView = (ListView) view.findViewById(R.id.city_list);
        listView.setAdapter(adapter);

        searchBox = (ClearEditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);

        // The letter map is taken once, from the first list; filterPersons does not rebuild it.
        letterPositions = adapter.ensureItems();

        dialogText = (TextView) findViewById(R.id.city_dialog);

        locationBar = (QuicLocationBar) findViewById(R.id.city_loactionbar);
        locationBar.setOnTouchLitterChangedListener(new LetterTouchListener());
        locationBar.setTextDialog(dialogText);

        // Sets the confirm label to the current count, for example "确定(2)" with two users
        // selected.
        updateConfirmTitle();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        filterPersons(searchBox.getText().toString().trim());
    }

    /**
     * Replaces the shown list with the database result for filterStr on every edit. Matching is
     * whatever findOrgUsersByParent does, and an empty string is passed through unchanged.
     */
    public void filterPersons(String filterStr) {
        persons = OrgUserOperator.findOrgUsersByParent(this, filterStr);
        adapter.setItems(persons);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    public LoanListPresenter createManager(EKuaiBaoRequest api) {
        return new LoanListPresenter(this, api);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            if (BaseManager.getStatus2(intent)) {
                Object obj = BaseManager.getData(intent);
                if (obj instanceof SampleResponseModel) {
                    SampleResponseModel response = (SampleResponseModel) obj;
                    String code = response.getCode();
                    // Only code "100" closes the screen; other codes and a failed status leave it
                    // open.
                    if (code.equals("100")) {
                        finish();
                    }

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
            // Letters with no entry in the map are ignored.
            if (letterPositions.get(letter) != null) {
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
                finish();
                break;
            // The right-hand title text acts as the confirm button.
            case R.id.textview_right:
                if (from != null && from.equals("clientListFragment")) {
                    List<Orguser> users = adapter.getSelectedUsers();
                    List<String> userIds = new ArrayList<>();

                    for (Orguser user : users) {
                        userIds.add(user.getUserid());
                    }
                    // Ids are joined with commas; for example, ids "12" and "34" give "12,34".
                    String filter = StringUtils.join((String[]) userIds.toArray(new String[userIds.size()]), ",");
                    mManager.filterLoans(filter);

                } else {
                    Intent data = new Intent();
                    // The selected list is cast to Serializable, so the adapter's list type has to
                    // implement it for the extra to be written.
                    data.putExtra("TOGETHER", (Serializable) adapter.getSelectedUsers());
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    public void updateConfirmTitle() {
        // adapter is null until findView builds it, so a count of zero is shown in that case.
        if (adapter == null) {
            mTitleBar.setRightText("确定(0)");
        } else {
            mTitleBar.setRightText("确定(" + adapter.getSelectedCount() + ")");
        }
    }
}
