/*
 * Offers a two-row status filter inside SearchApproveBillActivity. It highlights the row whose
 * text equals the activity's selected order. A tapped row is stored, redrawn and sent to
 * applyOrderFilter; the clear button sends an empty string instead. Every access casts context to
 * SearchApproveBillActivity, so the fragment must be attached to that activity or given it through
 * setContext. There is no manager or broadcast handling.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.view.activity.SearchApproveBillActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.draralia.core.http.request.HttpStackWrapper;

import java.util.ArrayList;
import java.util.List;

public class BillStatusFilterFragment extends BaseFragment implements View.OnClickListener {

    private TextView clearButton;			//清除按钮
    private ListView statusList;
    private StatusAdapter adapter;
    private Context context;
    /**
     * Compared with each row's text to pick the highlight colour; read from the activity when the
     * adapter is built and in refreshSelection.
     */
    private String selectedStatus = "";
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_bill_status_filter, null);
        clearButton = (TextView) view.findViewById(R.id.clear1);
        statusList = (ListView) view.findViewById(R.id.status_list);
        adapter = new StatusAdapter();
        statusList.setAdapter(adapter);
        clearButton.setOnClickListener(this);
        return view;
    }

    public void refreshSelection(){
        // Called from outside to re-read the activity's choice; the redraw is skipped before
        // createView builds the adapter.
        selectedStatus = ((SearchApproveBillActivity)context).getSelectedOrder();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class StatusAdapter extends BaseAdapter {
        private List<String> statuses;
        /**
         * One holder field shared by all getView calls and reassigned on each, never kept per row.
         */
        private ViewHolder holder;

        public class ViewHolder {
            TextView nameText;
        }

        public StatusAdapter() {
            statuses = new ArrayList<String>();
            statuses.add("待审批");
            statuses.add("待支付");
            // Runs during createView, which comes after onAttach has set context, so the cast has
            // an activity to read.
            selectedStatus = ((SearchApproveBillActivity)context).getSelectedOrder();
        }

        @Override
        public int getCount() {
            return statuses.size();
        }

        @Override
        public Object getItem(int position) {
            return getStatus(position);
        }

        public String getStatus(int position) {
            return statuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row reuses the holder stored in its tag, and only a new row is inflated.
            if(view == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.filter_listview_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(getStatus(position));
            // A fresh listener is set on each bind, so it always carries the row's current
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The local selection is updated and redrawn before the activity is told, so
                    // the highlight moves even if the activity never calls refreshSelection.
                    selectedStatus = getStatus(position);
                    notifyDataSetChanged();
                    ((SearchApproveBillActivity)context).applyOrderFilter(selectedStatus);
                }
            });
            // The selected row gets the title bar colour and the other row the grey colour.
            if(getStatus(position).equals(selectedStatus)) {
                holder.nameText.setTextColor(getResources().getColor(R.color.titlebar_bg));
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.C_b1b9bd));
            }

            return view;
        }
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching replaces any context given earlier through setContext.
        this.context = activity;
    }

    @Override
    public BaseManager createManager(HttpStackWrapper httpStack) {
        return null;//单一View
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context context, Intent data) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch(v.getId()) {
            // Clearing only tells the activity; the local highlight stays until refreshSelection
            // reads the new value.
            case R.id.clear1:
                ((SearchApproveBillActivity)context).applyOrderFilter("");
                break;
            default:
                break;
        }
    }
}
