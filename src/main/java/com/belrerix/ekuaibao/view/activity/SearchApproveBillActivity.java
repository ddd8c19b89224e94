/*
 * Provides a bill search screen: a search box plus two filter tabs that open a paged filter panel,
 * page 0 for bill type and status and page 1 for order. The fields keyword, selectedBillType,
 * selectedBillStatus and selectedOrder hold the shared query state. Every text edit, apply call or
 * tagged EventBus event ends in searchFragment.searchApprovals with those four values. Both filter
 * fragments receive this activity through setContext, and the public apply methods and getters
 * read and change that state. Templates for each enabled bill type load in background tasks into
 * templateMap, keyed by the type's display name.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.PagedFilterPresenter;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.FragmentListPagerAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.BillStatusFilterFragment;
import com.belrerix.ekuaibao.view.fragment.BillTypeFilterFragment;
import com.belrerix.ekuaibao.view.fragment.SearchApprovalFragment;
import com.belrerix.ekuaibao.view.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class SearchApproveBillActivity extends BaseFragmentActivity<PagedFilterPresenter>
        implements TextWatcher, View.OnClickListener {

    private ClearEditText searchBox;
    private SearchApprovalFragment searchFragment;

    /**
     * The two tab labels also carry the arrow icons that updateFirstArrow and updateSecondArrow
     * redraw. The first shows type/status state and the second shows order state.
     */
    private TextView firstTabText;
    private TextView secondTabText;
    private LinearLayout firstTabLayout;
    private LinearLayout secondTabLayout;

    /**
     * The visibility of this container is the open or closed state of the filter panel. onClick
     * reads it to decide whether a tab click opens the panel or closes it.
     */
    private LinearLayout filterPanel;
    private BillTypeFilterFragment typeFilterFragment;
    private BillStatusFilterFragment statusFilterFragment;
    private ViewPager filterPager;
    private FragmentListPagerAdapter filterAdapter;

    /**
     * Holds the trimmed search text, refreshed on every edit. It starts empty, so searches made
     * before any typing use no keyword.
     */
    private String keyword = "";

    /**
     * An empty string means nothing is selected. Each arrow method and each apply method picks the
     * grey, unselected look when its field is empty.
     */
    private String selectedOrder = "";
    private String selectedBillType = "";
    private String selectedBillStatus = "";
    /**
     * This flag is set whenever the panel closes or a filter is applied. While it is true, the
     * next tab click draws that tab's arrow pointing up and then clears the flag. Later clicks
     * made while the panel stays open skip that redraw.
     */
    private boolean needsReset = true;

    //选取全部模板时，用负数作为模板id
    private HashMap<String, List<ReqTemplate>> templateMap;
    private LinearLayout selectFilterLayout;

    //search result
    @Subscriber(tag = "SearchApproveBillActivity.EVENTBASE.ACTION_UPDATE_SEARCHLIST")
    private void updateList() {
        // Reruns the search with the current state when an event with this tag arrives. The sticky
        // copy is then removed, so the same event is not handed over again.
        searchFragment.searchApprovals(keyword, selectedBillType, selectedBillStatus, selectedOrder);
        EventBus.getDefault().removeStickyEvent("SearchApproveBillActivity.EVENTBASE.ACTION_UPDATE_SEARCHLIST",NULL.class);
    }

    /**
     * Stores the order and recolours the second tab: grey with the unselected down arrow for an
     * empty order, the title-bar colour with the selected down arrow otherwise. The arrow is drawn
     * pointing down because the panel closes right after. needsReset is set so the next tab click
     * draws its arrow pointing up again.
     */
    public void applyOrderFilter(String order) {
        needsReset = true;
        if (order.equals("")) {
            secondTabText.setTextColor(getResources().getColor(R.color.C_bac0c1));
            Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_unselect);
            filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
            secondTabText.setCompoundDrawables(null, null, filterImg, null);
        } else {
            secondTabText.setTextColor(getResources().getColor(R.color.titlebar_bg));
            Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_select);
            filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
            secondTabText.setCompoundDrawables(null, null, filterImg, null);
        }
        selectedOrder = order;
        filterPanel.setVisibility(View.GONE);
        // The order argument is passed directly. It equals selectedOrder at this point, so the
        // search uses the same four values that the getters now return.
        searchFragment.searchApprovals(keyword, selectedBillType, selectedBillStatus, order);
    }

    /**
     * Stores both values, closes the panel and searches again, styling the first tab the same way
     * applyOrderFilter styles the second.
     */
    public void applyTypeFilter(String billType, String billStatus) {
        needsReset = true;
        selectedBillType = billType;
        selectedBillStatus = billStatus;
        // Only both values empty counts as no filter. For example, type "" with status "x" still
        // gives the first tab the selected colour and arrow.
        if (billType.equals("") && billStatus.equals("")) {
            firstTabText.setTextColor(getResources().getColor(R.color.C_bac0c1));
            Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_unselect);
            filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
            firstTabText.setCompoundDrawables(null, null, filterImg, null);
        } else {
            firstTabText.setTextColor(getResources().getColor(R.color.titlebar_bg));
            Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_select);
            filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
            firstTabText.setCompoundDrawables(null, null, filterImg, null);
        }
        filterPanel.setVisibility(View.GONE);
        searchFragment.searchApprovals(keyword, billType, billStatus, selectedOrder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sticky event is removed before the fragments are set up, so an event with this tag
        // posted earlier is dropped rather than replayed into this screen.
        EventBus.getDefault().removeStickyEvent("SearchApproveBillActivity.EVENTBASE.ACTION_UPDATE_SEARCHLIST",NULL.class);
        setupFragments();
    }

    private void setupFragments() {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        searchFragment = new SearchApprovalFragment();
        searchFragment.setKeyword(selectedBillType);
        // commit is asynchronous, so searchFragment exists as an object at once, but its view
        // attaches later, after this method returns.
        fragmentTransaction.replace(R.id.list_frame, searchFragment);
        fragmentTransaction.commit();
    }

    @Override
    public PagedFilterPresenter createManager(EKuaiBaoRequest request) {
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

    /**
     * Returns the live map that loadTemplates fills in as each background task finishes. A caller
     * may therefore find only some keys, or none at all, early on.
     */
    public HashMap<String, List<ReqTemplate>> getTemplateMap() {
        return templateMap;
    }

    /**
     * Replaces templateMap with an empty map, then starts one AsyncTask per enabled bill type.
     * Each task loads the templates for the code from toBillTypeCode on a background thread and
     * puts a "全部模板" entry first. That entry gets a distinct negative id per type: -1000 for 请款,
     * -2000 for 申请, -3000 for 报销, -4000 for 借款 and -5000 for 授权. The tasks run independently, so
     * the order in which keys appear is not fixed.
     */
    private void loadTemplates() {
        templateMap = new HashMap<>();
        if (getEKuaiBaoApplication().isReqMoneyOpen()) {
            new AsyncTask<Void, Void, List<ReqTemplate>>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected List<ReqTemplate> doInBackground(Void... params) {
                    List<ReqTemplate> templates = TemplateOperator.loadTemplates(getBaseContext(), toBillTypeCode("请款"));
                    ReqTemplate allTemplate = new ReqTemplate();
                    allTemplate.setName("全部模板");
                    allTemplate.setId(-1000L);
                    // The entry goes in at index 0, so it is always first in that type's list. The
                    // list returned by TemplateOperator is changed in place, so it has to accept
                    // add.
                    templates.add(0, allTemplate);
                    return templates;
                }

                @Override
                protected void onPostExecute(List<ReqTemplate> reqTemplates) {
                    // onPostExecute runs on the main thread, so templateMap is only written there.
                    // The key is the Chinese type name, not the code.
                    templateMap.put("请款", reqTemplates);
                }
            }.execute();
        }

        if (getEKuaiBaoApplication().isApplyBillOpen()) {
            new AsyncTask<Void,Void,List<ReqTemplate>>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected List<ReqTemplate> doInBackground(Void... params) {
                    List<ReqTemplate> templates = TemplateOperator.loadTemplates(getBaseContext(),toBillTypeCode("申请"));
                    ReqTemplate allTemplate = new ReqTemplate();
                    allTemplate.setName("全部模板");
                    allTemplate.setId(-2000L);
                    templates.add(0,allTemplate);
                    return templates;
                }

                @Override
                protected void onPostExecute(List<ReqTemplate> reqTemplates) {
                    templateMap.put("申请",reqTemplates);
                }
            }.execute();
        }

        // The 報销 list is loaded with no application flag check, unlike the other four types.
        new AsyncTask<Void,Void,List<ReqTemplate>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected List<ReqTemplate> doInBackground(Void... params) {
                List<ReqTemplate> templates = TemplateOperator.loadTemplates(getBaseContext(),toBillTypeCode("报销"));
                ReqTemplate allTemplate = new ReqTemplate();
                allTemplate.setName("全部模板");
                allTemplate.setId(-3000L);
                templates.add(0,allTemplate);
                return templates;
            }

            @Override
            protected void onPostExecute(List<ReqTemplate> reqTemplates) {
                templateMap.put("报销",reqTemplates);
            }
        }.execute();

        if(getEKuaiBaoApplication().isLoanBillOpen()) {
            new AsyncTask<Void,Void,List<ReqTemplate>>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected List<ReqTemplate> doInBackground(Void... params) {
                    List<ReqTemplate> templates = TemplateOperator.loadTemplates(getBaseContext(),toBillTypeCode("借款"));
                    ReqTemplate allTemplate = new ReqTemplate();
                    allTemplate.setName("全部模板");
                    allTemplate.setId(-4000L);
                    templates.add(0,allTemplate);
                    return templates;
                }

                @Override
                protected void onPostExecute(List<ReqTemplate> reqTemplates) {
                    templateMap.put("借款",reqTemplates);
                }
            }.execute();
        }

        if(getEKuaiBaoApplication().isApplyAndAuthOpen()) {
            new AsyncTask<Void,Void,List<ReqTemplate>>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected List<ReqTemplate> doInBackground(Void... params) {
                    List<ReqTemplate> templates = TemplateOperator.loadTemplates(getBaseContext(),toBillTypeCode("授权"));
                    ReqTemplate allTemplate = new ReqTemplate();
                    allTemplate.setName("全部模板");
                    allTemplate.setId(-5000L);
                    templates.add(0,allTemplate);
                    return templates;
                }

                @Override
                protected void onPostExecute(List<ReqTemplate> reqTemplates) {
                    templateMap.put("授权",reqTemplates);
                }
            }.execute();
        }
    }

    /**
     * Maps a bill type name to its code. For example, "借款" gives "B002", and a null, empty or
     * unlisted name such as "其他" gives "". The isEmpty check comes first because a switch on a
     * null String throws.
     */
    public String toBillTypeCode(String billTypeName) {
        String code = "";
        if(!StringUtils2.isEmpty(billTypeName)) {
            switch(billTypeName) {
                case  "报销":
                    code = "B001";
                    break;
                case "借款":
                    code = "B002";
                    break;
                case "申请":
                    code = "B003";
                    break;
                case  "授权":
                    code = "B009";
                    break;
                case "请款":
                    code = "B005";
                    break;
            }
        }
        return code;
    }

    /**
     * Picks one of four icons for the first tab. Up or down comes from the argument; selected or
     * unselected depends on whether type or status is set. setBounds is required because
     * setCompoundDrawables draws each drawable with the bounds it already has.
     */
    private void updateFirstArrow(boolean up) {
        if (up) {
            if (selectedBillType.equals("") && selectedBillStatus.equals("")) {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_up_unselect);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                firstTabText.setCompoundDrawables(null, null, filterImg, null);

            } else {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_up_select);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                firstTabText.setCompoundDrawables(null, null, filterImg, null);
            }
        } else {
            if (selectedBillType.equals("") && selectedBillStatus.equals("")) {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_unselect);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                firstTabText.setCompoundDrawables(null, null, filterImg, null);
            } else {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_select);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                firstTabText.setCompoundDrawables(null, null, filterImg, null);
            }
        }
    }

    /**
     * Same four-way choice as updateFirstArrow, but for the second tab, with only selectedOrder
     * deciding between the selected and unselected icons.
     */
    private void updateSecondArrow(boolean up) {
        if (up) {
            if (selectedOrder.equals("")) {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_up_unselect);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                secondTabText.setCompoundDrawables(null, null, filterImg, null);

            } else {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_up_select);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                secondTabText.setCompoundDrawables(null, null, filterImg, null);
            }
        } else {
            if (selectedOrder.equals("")) {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_unselect);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                secondTabText.setCompoundDrawables(null, null, filterImg, null);
            } else {
                Drawable filterImg = getResources().getDrawable(R.drawable.arrow_down_select);
                filterImg.setBounds(0, 0, filterImg.getMinimumWidth(), filterImg.getMinimumHeight());
                secondTabText.setCompoundDrawables(null, null, filterImg, null);
            }
        }
    }

    @Override
    public void findView(View view) {
        mTitleBar.setVisibility(View.GONE);
        // load templates in other thread
        loadTemplates();

        selectFilterLayout = (LinearLayout) findViewById(R.id.select_filter_layout);

        typeFilterFragment = new BillTypeFilterFragment();
        typeFilterFragment.setContext(this);
        statusFilterFragment = new BillStatusFilterFragment();
        statusFilterFragment.setContext(this);

        // The pager order fixes the indexes: 0 is the type filter and 1 is the status filter.
        // onClick and the page listener both rely on these positions.
        List<Fragment> filterFragments = new ArrayList<>();
        filterFragments.add(typeFilterFragment);
        filterFragments.add(statusFilterFragment);
        view.findViewById(R.id.search_box_parent).setVisibility(View.VISIBLE);
        searchBox = (ClearEditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);
        searchBox.requestFocus();

        // A click on the background area closes the panel in the bg case of onClick.
        findViewById(R.id.bg).setOnClickListener(this);
        filterPanel = (LinearLayout) findViewById(R.id.filter_parent);

        firstTabText = (TextView) view.findViewById(R.id.pager1);
        firstTabLayout = (LinearLayout) view.findViewById(R.id.pager1_layout);

        secondTabLayout = (LinearLayout) view.findViewById(R.id.pager2_layout);

        firstTabLayout.setOnClickListener(this);
        secondTabText = (TextView) view.findViewById(R.id.pager2);
        secondTabLayout.setOnClickListener(this);

        filterPager = (ViewPager) view.findViewById(R.id.search_viewpager);
        filterPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Arrows update when a page change starts settling, before the page is fully
                // shown. Page 0 points the first arrow up and the second down; page 1 does the
                // reverse.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    if (filterPager.getCurrentItem() == 0) {
                        updateFirstArrow(true);
                        updateSecondArrow(false);
                    } else if (filterPager.getCurrentItem() == 1) {
                        updateFirstArrow(false);
                        updateSecondArrow(true);
                    }
                }
            }
        });
        filterAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), filterFragments);
        filterPager.setAdapter(filterAdapter);

        findViewById(R.id.cancel_text).setOnClickListener(this);

        View lineMiddle = view.findViewById(R.id.line_middle);
        String roleStr = ((EKuaiBaoApplication) getApplication()).getCurrentUser().getRole();
        // the second filter tab and its divider show only when the role has bit 8 set
        if (roleStr != null && (Integer.valueOf(roleStr) & 8) == 8) {
            // For example, a role of "12" gives 12 & 8 = 8 and shows the tab. A role of "4" gives
            // 0 and hides it, and a null role hides it as well.
            secondTabLayout.setVisibility(View.VISIBLE);
            lineMiddle.setVisibility(View.VISIBLE);
        } else {
            secondTabLayout.setVisibility(View.GONE);
            lineMiddle.setVisibility(View.GONE);
        }
    }

    /**
     * Expose the current selections, with an empty string meaning none. These are the same values
     * every search call passes.
     */
    public String getSelectedOrder() {
        return selectedOrder;
    }

    public String getSelectedBillType() {
        return selectedBillType;
    }

    public String getSelectedBillStatus() {
        return selectedBillStatus;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_bills;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cancel_text:
                finish();
                // The exit animation is set right after finish, so the screen fades and slides
                // down as it closes.
                overridePendingTransition(android.R.anim.fade_in, R.anim.view_up_to_down_translate);
                break;
            case R.id.pager1_layout:
                // Clicking the tab whose page is already open closes the panel, points both arrows
                // down and sets needsReset. Any other click opens the panel, or switches it, to
                // page 0.
                if (filterPanel.getVisibility() == View.VISIBLE && filterPager.getCurrentItem() == 0) {
                    filterPanel.setVisibility(View.GONE);
                    updateFirstArrow(false);
                    updateSecondArrow(false);
                    needsReset = true;
                } else {
                    // The arrow is drawn pointing up here only on the first open after a close or
                    // apply. Otherwise it is left as it is.
                    if (needsReset) {
                        updateFirstArrow(true);
                        needsReset = false;
                    }
                    filterPanel.setVisibility(View.VISIBLE);
                    typeFilterFragment.refreshData();
                    filterPager.setCurrentItem(0);
                }
                break;
            case R.id.pager2_layout:
                // Mirrors the pager1 case for page 1. It refreshes the status filter's selection
                // before switching to that page.
                if (filterPanel.getVisibility() == View.VISIBLE && filterPager.getCurrentItem() == 1) {
                    filterPanel.setVisibility(View.GONE);
                    updateFirstArrow(false);
                    updateSecondArrow(false);
                    needsReset = true;
                } else {
                    if (needsReset) {
                        updateSecondArrow(true);
                        needsReset = false;
                    }
                    filterPanel.setVisibility(View.VISIBLE);
                    statusFilterFragment.refreshSelection();
                    filterPager.setCurrentItem(1);
                }
                break;
            case R.id.bg:
                // Closing through the background does not change any selection. It only hides the
                // panel, resets both arrows and sets needsReset.
                filterPanel.setVisibility(View.GONE);
                updateFirstArrow(false);
                updateSecondArrow(false);
                needsReset = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including clearing the box, reruns the search at once. The text is trimmed,
        // so "  abc " searches for "abc", and a box holding only spaces searches with an empty
        // keyword.
        keyword = searchBox.getText().toString().trim();
        searchFragment.searchApprovals(keyword, selectedBillType, selectedBillStatus, selectedOrder);
    }
}
