/*
 * Shows the consumption details of the expense report held by the hosting activity as a list that
 * is as tall as all its rows. The report comes from either DailyReimbursementActivity or
 * RequestMoneyBillActivity; when there is none, the application's consume cache is listed instead.
 * refreshView binds the rows and refreshListHeight resizes the list, and both can show a blinking
 * long-press-copy hint that stays on until the "guild_consume" preference is cleared. Callers pass
 * in TextViews through setTypeView, pickDate and pickCity, and onActivityResult later writes
 * picker results into those views. An EventBus subscriber moves the row at selectedIndex out of
 * the report and into the application's drafts.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ConsumeListAdapter2;
import com.belrerix.ekuaibao.view.activity.CityActivity;
import com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.DateSelectActivity;
import com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.dialog.EditComputerDialog;
import com.belrerix.ekuaibao.view.widget.GuildView;

import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;
import com.draralia.core.http.request.HttpStackWrapper;

public class DailyReimbursementFragment extends BaseGetMoreListFragment {

    /**
     * The same adapter as the inherited adapter field, kept with its concrete type so refreshView
     * can pass it the report status.
     */
    private ConsumeListAdapter2 adapter3;
    private GuildView guildView;
    /**
     * The row the next update event acts on; -1 means no row is chosen, and updateExprptConsume
     * then does nothing but clear the event.
     */
    private int selectedIndex = -1;
    /**
     * dateText, cityText and typeText are only filled when a caller passes a view in, so each
     * picker result needs its matching setter or pick call first.
     */
    private TextView dateText;
    private TextView cityText;
    private TextView typeText;
    private EditComputerDialog dialog;

    @Override
    public ConsumeTypeManager createManager(HttpStackWrapper request) {
        // No manager is created, so this fragment loads nothing through the base list-loading
        // path.
        return null;
    }

    @Override
    void setHasMore(boolean hasMore) {
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
        // Registers for the consume-update action on the broadcast filter that the base class
        // builds.
        intentFilter.addAction(ACTION_UPDATE_CONSUME);
    }

    @Override
    void onOtherData(int kind, Object t) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    private static final String ACTION_UPDATE_CONSUME = "com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.ACTION_UPDATE_CONSUME";

    /**
     * Copies the chosen row into the application's drafts, removes the same index from the
     * report's details, then recomputes totals and list height.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.DailyReimbursementFragment.ACTION_UPDATE_CONSUME")
    private void updateExprptConsume(){
        if(adapter != null && selectedIndex >=0){
            ((EKuaiBaoApplication) getActivity().getApplicationContext()).addConsumeDraft((ReqConsume) ((ConsumeListAdapter2)adapter).getItems().get(selectedIndex));
            ReqExprpt exprpt;
            // Any host other than DailyReimbursementActivity is cast to RequestMoneyBillActivity,
            // so a third kind of host would throw ClassCastException.
            if (getActivity() instanceof DailyReimbursementActivity) {
                exprpt = ((DailyReimbursementActivity) getActivity()).getEditingExprpt();
            } else {
                exprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
            }
            if (exprpt != null) {
                exprpt.getDetails().remove(selectedIndex);
            }
            ((ConsumeListAdapter2) adapter).updateTotals();
            refreshListHeight();
        }

        // The sticky event is removed whether or not a row was handled, so a later subscriber
        // registration does not deliver it again.
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.DailyReimbursementFragment.ACTION_UPDATE_CONSUME", NULL.class);
    }

    /**
     * Must be called before the update event is posted, because the subscriber reads this index.
     */
    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    ConsumeListAdapter2 createAdapter(Context context, PullRefreshListener pullRefreshListener) {
        // Load-more is switched off, so the adapter shows only the rows it is given.
        adapter3 = new ConsumeListAdapter2(getActivity(), pullRefreshListener) {
            @Override
            public boolean isLoadMoreEnabled() {
                return false;
            }
        };
        if(pullListView != null){
            // Pull-to-refresh is disabled whenever the list view already exists.
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Gives the adapter a reference back to this fragment.
        adapter3.setFragment(this);

        adapter3.updateTotals();
        adapter3.notifyDataSetChanged();
        return adapter3;
    }

    @Override
    protected int getTotalCount(List list) {
        return 0;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }


    /**
     * Request codes: 105 is a type pick and 106 a payee pick, both written to typeText; 111 is a
     * date for dateText and 112 a city for cityText.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 105){
            if(resultCode == Activity.RESULT_OK && data != null){
                Enum type = (Enum) data.getSerializableExtra("enumData");

                // The label goes into the text and the whole Enum into the tag, so later code can
                // read the selected value back from the view.
                if(typeText != null && type != null){
                    typeText.setText(type.getLabel());
                    typeText.setTag(type);
                }
            }
        }else if(requestCode == 106){
            if(resultCode == Activity.RESULT_OK && data != null){

                AddPayeeInfo payee = (AddPayeeInfo) data.getSerializableExtra("enumPayee");
                String bankNo = payee.getBankacctno();
                // Numbers longer than 8 characters are masked: "6222021234567890" becomes
                // "(6222...7890)"; shorter numbers are shown unchanged.
                if(!StringUtils2.isEmpty(bankNo) && bankNo.length() > 8){
                    bankNo = "(" + bankNo.substring(0, 4) + "..." + bankNo.substring(bankNo.length() - 4, bankNo.length()) + ")";
                }

                if(typeText != null && payee != null){
                    // Shows the account name, two spaces and the masked number, and keeps the
                    // payee object as the tag.
                    typeText.setText(payee.getBankacctname() + "  " + bankNo);
                    typeText.setTag(payee);
                }
            }
        }else if(requestCode == 111){
            if(resultCode == Activity.RESULT_OK && data != null){
                // A missing extra gives 0, which formats as the epoch date in yyyy.MM.dd.
                long date = data.getLongExtra("date", 0);
                String dateStr = DateUtils.formatDate(new Date(date), "yyyy.MM.dd");
                dateText.setText(dateStr);
            }
        }else if(requestCode == 112){
            if(resultCode == Activity.RESULT_OK && data != null){
                String cityname = data.getStringExtra("cityname");
                cityText.setText(cityname);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guildView = (GuildView) view.findViewById(R.id.invoice_list_guild_view);
        // Binds the rows as soon as the view exists, so the host activity must already hold its
        // report.
        refreshView();
    }

    /**
     * Rebinds the list from the host's report and sets the hint; a report with no details or with
     * status "210" hides the hint.
     */
    public void refreshView() {
        ReqExprpt exprpt;
        if(getActivity() instanceof DailyReimbursementActivity){
            exprpt = ((DailyReimbursementActivity) getActivity()).getEditingExprpt();
        }else{
            exprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
        }

        if (exprpt != null) {
            if(adapter3 != null){
                // Passes the report status to the adapter before the rows are set.
                adapter3.setSourceCode(exprpt.getStatus());
            }
            ((ConsumeListAdapter2) adapter).setItems(exprpt.getDetails());

            // The hint is shown only while the "guild_consume" preference is still true and the
            // template allows copying. The template is only read when hosted by
            // DailyReimbursementActivity.
            if (AppPreferences.getInstance().getBoolean("guild_consume", true) && getActivity() instanceof DailyReimbursementActivity && ((DailyReimbursementActivity) getActivity()).getCurrentTemplate() != null && ((DailyReimbursementActivity) getActivity()).getCurrentTemplate().isIsCanCopy()) {
                if (exprpt.getDetails() != null && exprpt.getDetails().size() > 0 && !"210".equals(exprpt.getStatus())) {
                    guildView.setVisibility(View.VISIBLE);
                    guildView.setGuildText(getString(R.string.press_long_copy_consume));
                    // Starts the blink with the preference key, which suggests the utility clears
                    // that key when the hint is dismissed.
                    BlinkAnimationUtil.startBlinkAndDismiss(guildView, "guild_consume");
                } else {
                    guildView.setVisibility(View.GONE);
                }
            } else {
                // Used when the preference is false, the host is not DailyReimbursementActivity,
                // or its template forbids copying.
                BlinkAnimationUtil.clearAndHide(guildView);
            }
        }else{
            ((ConsumeListAdapter2) adapter).setItems(getApp().getConsumeCache());
        }

        ((ConsumeListAdapter2) adapter).updateTotals();

        refreshListHeight();
    }

    /**
     * Inflates every row, sums their measured heights and sets that sum as the list height, so the
     * list never scrolls by itself; for example three rows of 120 px give 360 px. Divider heights
     * are not added.
     */
    public void refreshListHeight() {
        ReqExprpt exprpt;
        if(getActivity() instanceof DailyReimbursementActivity){
            exprpt = ((DailyReimbursementActivity) getActivity()).getEditingExprpt();
        }else{
            exprpt = ((RequestMoneyBillActivity) getActivity()).getCurrentExprpt();
        }

        int totalHeight = 0;
        for (int i = 0; i < ((ConsumeListAdapter2) adapter).getCount(); i++) {
            View listItem = ((ConsumeListAdapter2) adapter).getView(i, null, pullListView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = pullListView.getLayoutParams();
        params.height = totalHeight ;
        pullListView.setLayoutParams(params);
        pullListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (AppPreferences.getInstance().getBoolean("guild_consume", true) && getActivity() instanceof DailyReimbursementActivity && ((DailyReimbursementActivity) getActivity()).getCurrentTemplate() != null && ((DailyReimbursementActivity) getActivity()).getCurrentTemplate().isIsCanCopy()) {
            // Reads the adapter's rows, not the report's, and requires a report; when this fails
            // there is no else branch, so the hint keeps its current visibility.
            if (((ConsumeListAdapter2) adapter).getItems() != null && ((ConsumeListAdapter2) adapter).getItems().size() > 0 && exprpt != null && !"210".equals(exprpt.getStatus())) {
                guildView.setVisibility(View.VISIBLE);
                guildView.setGuildText(getString(R.string.press_long_copy_consume));
                BlinkAnimationUtil.startBlinkAndDismiss(guildView, "guild_consume");
            }
        } else {
            BlinkAnimationUtil.clearAndHide(guildView);
        }
       ((ConsumeListAdapter2) adapter).notifyDataSetChanged();
    }

    /**
     * Storing false makes every later refresh take the clearAndHide branch.
     */
    public void hideGuildTip() {
        guildView.setVisibility(View.GONE);
        AppPreferences.getInstance().putBoolean2("guild_consume", false);
    }

    public void setTypeView(TextView typeTextView){
        this.typeText = typeTextView;
    }

    /**
     * Builds a new dialog on each call; the field keeps only the latest one.
     */
    public void showDialog(String label, String hint, String key, TextView view){
        dialog = new EditComputerDialog(getContext(), label, hint, key, view);
        dialog.show();
    }

    /**
     * Opens DateSelectActivity with today preselected; the result comes back as request code 111.
     */
    public void pickDate(TextView view){
        this.dateText = view;
        Intent intent = new Intent();
        intent.setClass(getActivity(), DateSelectActivity.class);
        intent.putExtra("flag", false);
        intent.putExtra("selectDay", System.currentTimeMillis());
        startActivityForResult(intent, 111);
    }

    /**
     * The chosen city comes back as request code 112 under "cityname".
     */
    public void pickCity(TextView view){
        this.cityText = view;
        Intent intent = new Intent();
        intent.setClass(getActivity(), CityActivity.class);
        startActivityForResult( intent, 112);
    }
}
