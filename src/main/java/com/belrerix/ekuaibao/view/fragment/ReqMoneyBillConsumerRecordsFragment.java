/*
 * Shows the expense details of the bill being edited as a fixed-height list that neither pulls to
 * refresh nor loads more pages. When the view is created, it takes the details from the host
 * activity's exprpt, or from the application's consume cache when there is none, then recomputes
 * totals and sizes the list to fit every row. A selected position set from outside drives removal:
 * when the matching EventBus event arrives, that item is saved as a draft, dropped from the
 * exprpt, and the list is resized. Enum, payee and date choices come back through onActivityResult
 * and are written into TextViews handed in beforehand.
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
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.ConsumeTypeManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ConsumeListAdapter;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity;
import com.belrerix.ekuaibao.view.activity.DateSelectActivity;
import com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.dialog.EditComputerDialog;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class ReqMoneyBillConsumerRecordsFragment extends BaseGetMoreListFragment {
    /**
     * Index of the item to remove when the update event arrives; at -1 the handler only clears the
     * sticky event.
     */
    private int selectedPosition = -1;
    /**
     * Set through setEnumTextView and filled on request codes 105 and 106; those results are not
     * shown while it is null.
     */
    private TextView enumTextView;
    /**
     * Set by selectDate and written when request code 111 returns.
     */
    private TextView dateTextView;
    private EditComputerDialog selectDialog;

    @Override
    public BaseManager createManager(HttpStackWrapper request) {
        return createBillModel((EKuaiBaoRequest) request);
    }

    @Override
    LoadMoreAdapter createAdapter(Context context, PullRefreshListener pullRefreshListener) {
        return createConsumeAdapter(context,pullRefreshListener);
    }
    @Override
    public void configFilter(IntentFilter intentFilter) {
        // Adds the update-consume action to the filter; onOtherBroadcast in this class is empty.
        intentFilter.addAction("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.ACTION_UPDATE_CONSUME");
    }

    @Override
    void setHasMore(boolean hasMore) {

    }

    @Override
    void onOtherData(int viewId, Object data) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * Subscribes to the sticky event with this tag; the sticky event is removed at the end whether
     * or not an item was removed, so it is not delivered again.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.DailyReimbursementFragment.ACTION_UPDATE_CONSUME")
    private void updateExprptConsume() {
        if (null != adapter) {
            // The item at selectedPosition is read and stored as a draft before the same index is
            // removed from the exprpt's details.
            if (selectedPosition >= 0) {
                ((EKuaiBaoApplication) getActivity().getApplicationContext()).addConsumeDraft((ReqConsume) ((ConsumeListAdapter) adapter).getItems().get(selectedPosition));
                ReqExprpt e;
                if(getActivity() instanceof DailyReimbursementActivity){
                    e = ((DailyReimbursementActivity)getActivity()).getEditingExprpt();
                }else{
                    e = ((RequestMoneyBillActivity)getActivity()).getCurrentExprpt();
                }
                if (e!=null){
                    e.getDetails().remove(selectedPosition);
                }
                ((ConsumeListAdapter) adapter).refreshTotals();
                // Totals and the list height are recomputed so the fixed-height list shrinks by
                // the removed row.
                updateListHeight();
            }
        }
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.DailyReimbursementFragment.ACTION_UPDATE_CONSUME", NULL.class);
    }

    public ConsumeTypeManager createBillModel(EKuaiBaoRequest ekuaibaoRequest) {
        return null;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Load-more is switched off in the adapter and pull gestures are disabled when the list
     * already exists; totals are computed before the adapter is returned.
     */
    ConsumeListAdapter createConsumeAdapter(Context context, PullRefreshListener<?> pullRefreshListener) {
        ConsumeListAdapter adapter = new ConsumeListAdapter(getActivity(), pullRefreshListener) {
            @Override
            public boolean isLoadMoreEnabled() {
                return false;
            }

        };
        if (pullListView != null)
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter.setFragment(this);
        adapter.refreshTotals();
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    protected int getTotalCount(List consumeFormItems) {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 105 returns an Enum under "enumData"; its label is shown and the object is kept as
        // the view's tag.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Enum item = (Enum) data.getSerializableExtra("enumData");
                if (enumTextView != null && item != null) {
                    enumTextView.setText(item.getLabel());
                    enumTextView.setTag(item);
                }
            }
        } else if(requestCode == 106){
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddPayeeInfo item = (AddPayeeInfo) data.getSerializableExtra("enumPayee");
                String account = item.getBankacctno();
                if(!StringUtils2.isEmpty(account))
                {
                    // long account numbers are shortened to their first and last four digits
                    if(account.length()>8)
                    {
                        // For a 16-digit account such as 6222000011112222 the text becomes
                        // (6222...2222); an account of 8 characters or fewer is shown unchanged.
                        account = "("+account.substring(0,4)+"..."+account.substring(account.length()-4,account.length())+")";
                    }
                }
                if (enumTextView != null && item != null) {
                    // The account name and the account text are joined by two spaces, and the
                    // payee object is stored as the tag.
                    enumTextView.setText(item.getBankacctname() + "  " + account);
                    enumTextView.setTag(item);
                }
            }
        }else if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // A missing extra defaults to 0 milliseconds, which is the epoch date; the result
                // is formatted as yyyy.MM.dd.
                long d = data.getLongExtra("date", 0);

                Date date = new Date(d);
                String time = DateUtils.formatDate(date, "yyyy.MM.dd");
                dateTextView.setText(time);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadConsumeList();
    }

    /**
     * Called from onViewCreated; the adapter takes the exprpt's details list, or the application's
     * consume cache when the activity has no exprpt.
     */
    public void loadConsumeList() {
        ReqExprpt reqExprpt;
        if(getActivity() instanceof DailyReimbursementActivity){
            reqExprpt = ((DailyReimbursementActivity)getActivity()).getEditingExprpt();
        }else{
            reqExprpt = ((RequestMoneyBillActivity)getActivity()).getCurrentExprpt();
        }
        if(null!=reqExprpt){
            ((ConsumeListAdapter) adapter).setItems(reqExprpt.getDetails());
        }else{
            ((ConsumeListAdapter) adapter).setItems(getApp().getConsumeCache());
        }
        ((ConsumeListAdapter) adapter).refreshTotals();
        updateListHeight();
    }

    /**
     * Builds each row with getView and measures it with unspecified constraints, then sets the sum
     * as the list's fixed height so every row shows without inner scrolling; over-scroll is turned
     * off to match.
     */
    public void updateListHeight() {
        int totalHeight = 0;
        for (int i = 0; i < ((ConsumeListAdapter) adapter).getCount(); i++) {
            View listItem = ((ConsumeListAdapter) adapter).getView(i, null, pullListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pullListView.getLayoutParams();
        params.height = totalHeight;
        pullListView.setLayoutParams(params);
        pullListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ConsumeListAdapter) adapter).notifyDataSetChanged();
    }

    public void setEnumTextView(TextView textView) {
        this.enumTextView = textView;
    }

    public void showSelectDialog(String resId, String text, String leftText, TextView textView) {
        // Each call creates a new dialog and replaces the one kept in selectDialog.
        selectDialog = new EditComputerDialog(getContext(), resId, text, leftText, textView);
        selectDialog.show();
    }

    /**
     * 选择日期
     */
    public void selectDate(TextView textView) {
        this.dateTextView = textView;
        Intent i_getvalue = new Intent();
        i_getvalue.setClass(getActivity(), DateSelectActivity.class);
        // DateSelectActivity receives flag false and today's time as selectDay; its result arrives
        // under request code 111 and fills dateTextView.
        i_getvalue.putExtra("flag", false);
        i_getvalue.putExtra("selectDay", System.currentTimeMillis());
        startActivityForResult(i_getvalue, 111);
    }
}
