/*
 * Lets the user choose one value of an enum type from a pull-to-refresh list, with a search box
 * owned by the host EnumTypeActivity. createManager copies the selected id, enum type and field
 * name from the activity. loadEnumList builds the displayed list from EnumOperator plus label-only
 * header rows, and afterTextChanged switches between that list and search results. A tap returns
 * the chosen Enum under "enumData", closes the activity and bumps a per-type counter in
 * AppPreferences. That counter later decides how many leading entries appear in the recent block.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.presenter.EnumPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.EnumLabelAdapter;
import com.belrerix.ekuaibao.view.activity.EnumTypeActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;
import com.draralia.core.http.request.HttpStackWrapper;

public class EnumTypeFragment extends BaseGetMoreListFragment implements TextWatcher {
    private String enumType;
    private String fieldName;
    /**
     * Compared with 0 in loadEnumList, so auto-unboxing needs it non-null by then.
     */
    private Long selectedId;
    private String searchText = "";
    private List<Enum> enumList;
    /**
     * How many leading entries of the loaded list are repeated near the top; always 0 to 3 once
     * set.
     */
    private int maxRecent;

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    void onOtherData(int what, Object data) {

    }

    @Override
    void setHasMore(boolean b) {

    }

    /**
     * Returns no presenter. Its only work is copying selectedId, enumType and fieldName from the
     * host, which loadEnumList reads.
     */
    @Override
    public EnumPresenter createManager(HttpStackWrapper request) {
        selectedId = ((EnumTypeActivity) getActivity()).selectedId;
        enumType = ((EnumTypeActivity) getActivity()).enumType;
        fieldName = ((EnumTypeActivity) getActivity()).fieldName;
        return null;
    }

    @Override
    protected void configurePullView(PullToRefreshListView pullToReReshListView) {
        super.configurePullView(pullToReReshListView);
        pullToReReshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Enum enumData = (Enum) parent.getItemAtPosition(position);
                // Rows built in loadEnumList are given only a label, never an id, so a tap on one
                // of them does nothing here when that id is null.
                if (enumData != null && enumData.getId() != null) {
                    EnumOperator.deleteEnumsByType(getActivity(), String.valueOf(enumData.getId()));
                    Intent intent = new Intent();
                    intent.putExtra("enumData", enumData);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((EnumTypeActivity) getActivity()).searchBox.getWindowToken(), 0);
                    // The counter is keyed by the enum type string and rises by one on each pick.
                    int countRecent = AppPreferences.getInstance().getInt(enumType, 0);
                    AppPreferences.getInstance().putInt(enumType, ++countRecent);
                }
            }
        });
        // The scroll listener is attached only if the search box is visible at this point.
        // Starting a touch scroll while the search text is empty then hides the keyboard.
        if (((EnumTypeActivity) getActivity()).searchBox.getVisibility() == View.VISIBLE) {
            pullToReReshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL && StringUtils2.isEmpty(searchText)) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((EnumTypeActivity) getActivity()).searchBox.getWindowToken(), 0);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * Rebuilds the full list with header rows, skipping the call when no adapter exists yet.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            ((EnumLabelAdapter) adapter).setItems(loadEnumList());
        }
    }

    /**
     * Puts header rows in front of all stored enums of the type. When a selected id is set and its
     * field value has no matching enum, a name header and the raw value come first. When there are
     * more than 10 enums and the counter is positive, a blank row and the first min(counter, 3)
     * enums follow. A name header always comes last before the full list. Example: 12 enums,
     * counter 5 and selectedId 0 give blank, e0, e1, e2, header, then e0 to e11, for 17 rows.
     */
    private List<Enum> loadEnumList() {
        List<Enum> enums = EnumOperator.loadEnumsByType(getActivity(), enumType);
        enumList = new ArrayList<Enum>();
        if (selectedId != 0) {
            String fieldValue = TemplateUtils.getExprptFieldValue(getActivity(), selectedId, fieldName);
            if (!StringUtils2.isEmpty(fieldValue)) {
                List<Enum> enumsBytype = EnumOperator.loadEnumsByTypeAndName(getActivity(), fieldValue, enumType);
                if (enumsBytype == null || enumsBytype.size() <= 0) {
                    Enum enumData0 = new Enum();
                    enumData0.setLabel(((EnumTypeActivity) getActivity()).getEnumName() + "");
                    enumList.add(enumData0);
                    Enum enumData1 = new Enum();
                    enumData1.setLabel(fieldValue);
                    enumList.add(enumData1);
                }
            }
        }
        int countRecent = AppPreferences.getInstance().getInt(enumType, 0);
        // Lists of 10 entries or fewer never get the recent block, whatever the counter says.
        if (enums != null && enums.size() > 10 && countRecent > 0) {
            Enum space = new Enum();
            space.setLabel("");
            enumList.add(space);
            if (countRecent >= 3) {
                maxRecent = 3;
            } else {
                maxRecent = countRecent;
            }
            for (int i = 0; i < maxRecent; i++) {
                enumList.add(enums.get(i));
            }
        }
        Enum enumData = new Enum();
        enumData.setLabel(((EnumTypeActivity) getActivity()).getEnumName() + "");
        enumList.add(enumData);
        enums.addAll(0, enumList);
        return enums;
    }


    @Override
    EnumLabelAdapter createAdapter(Context context, PullRefreshListener pullRefreshListener) {
        EnumLabelAdapter handler = new EnumLabelAdapter(context, pullRefreshListener);
        handler.setPrefix(((EnumTypeActivity) (getActivity())).getEnumName());
        handler.setItems(loadEnumList());
        ((EnumTypeActivity) getActivity()).searchBox.addTextChangedListener(this);
        if (handler.getCount() > 20) {
            ((EnumTypeActivity) getActivity()).searchBox.requestFocus();
        } else {
            ((EnumTypeActivity) getActivity()).searchBox.requestFocus();
        }
        return handler;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (((EnumTypeActivity) getActivity()).searchBox.getVisibility() == View.VISIBLE) {
            searchText = ((EnumTypeActivity) getActivity()).searchBox.getText().toString().trim();
            if (StringUtils2.isNotEmpty(searchText)) {
                ((EnumLabelAdapter) adapter).setItems(searchEnums(searchText));
            } else {
                ((EnumLabelAdapter) adapter).setItems(loadEnumList());
            }
        }
    }

    /**
     * Looks up matches through loadEnumsByTypeAndParent with the text and the current type; these
     * results carry no header rows.
     */
    public List<Enum> searchEnums(String searchText) {
        return EnumOperator.loadEnumsByTypeAndParent(getActivity(), searchText, enumType);
    }
}
