/*
 * Adapter for a paged list of approval requests, built on LoadMoreAdapter with a pull-refresh
 * listener. Each row shows the remaining or expired approval time, the title, the amount rounded
 * to whole yuan, the applicant and department, and a violation icon. In check mode, positions in
 * checkedPositions show a checked icon and the others appear greyed. setClearPending with
 * setPendingCount forces the unchecked icon on that many following row binds and also clears the
 * selection set.
 */
package com.belrerix.ekuaibao.view.approve;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.util.TimeFormatUtils;
import com.belrerix.ekuaibao.view.adapter.LoadMoreAdapter;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

import java.math.BigDecimal;
import java.util.HashSet;

public class ApproveListAdapter extends LoadMoreAdapter<ReqApprove> {
    /**
     * When false, check icons are hidden and every row uses the normal text color.
     */
    private boolean checkMode = false;

    private boolean clearPending = false;
    /**
     * Number of row binds still to force unchecked while clearPending is true.
     */
    private int pendingCount = 0;

    /**
     * Adapter positions of checked rows, as tested in bindCheckState.
     */
    private HashSet<Integer> checkedPositions = new HashSet();

    public ApproveListAdapter(Context context, PullRefreshListener pullRefreshListener) {
        super(context, pullRefreshListener);
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.authorize_list_item, parent, false);
            convertView.setTag(holder);

            holder.infoText = convertView.findViewById(R.id.remind_authorize_info);
            holder.timeText = convertView.findViewById(R.id.remind_authorize_time);
            holder.nameDeptText = convertView.findViewById(R.id.name_and_department);
            holder.strokeTimeText = convertView.findViewById(R.id.stroke_and_time);
            holder.moneyText = convertView.findViewById(R.id.stroke_money);
            holder.violationIcon = convertView.findViewById(R.id.isViolation);

            holder.checkIcon = convertView.findViewById(R.id.checkstatus);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions at or beyond items.size() are returned without binding any data.
        if (position < items.size()) {
            bindCheckState(holder, position);
            ReqApprove model = getItem(position);
            //已过期,不显示剩余审批时间。
            if (!model.getStatus().equals("410") && model.getEnd_time() > 0) {
                // Only status "200" shows the remaining time; any other live status clears the
                // info text and hides the time view.
                if (model.getStatus().equals("200")) {
                    holder.infoText.setText("剩余审批时间");
                    holder.infoText.setTextColor(ContextCompat.getColor(context, R.color.C_FFA11F));
                    holder.timeText.setText(TimeFormatUtils.formatDuration(model.getEnd_time()));
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.C_FFA11F));
                } else {
                    holder.infoText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                }
            } else {
                holder.infoText.setText("已过期" + TimeFormatUtils.formatElapsedTime(model.getEnd_time()) + ",自动驳回");
                holder.infoText.setTextColor(ContextCompat.getColor(context, R.color.C_C5C5C5));
                holder.timeText.setVisibility(View.GONE);
            }

            holder.strokeTimeText.setText(model.getTitle());
            // The amount is rounded half-up to whole yuan, so 12.5 is shown as "￥13" and 12.4 as
            // "￥12".
            holder.moneyText.setText("￥" + new BigDecimal(model.getApplymoney()).setScale(0, BigDecimal.ROUND_HALF_UP));
            holder.nameDeptText.setText(model.getUsername() + " | " + model.getDeptname());
            holder.violationIcon.setVisibility(model.isIsviolated() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    private void bindCheckState(final ViewHolder holder, int position) {
        Resources res = context.getResources();
        // Outside check mode every row shows normal text with a hidden unchecked icon, so recycled
        // views do not keep a check from earlier.
        if (!checkMode) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
            holder.strokeTimeText.setTextColor(res.getColor(R.color.C_54595b));
            holder.moneyText.setTextColor(res.getColor(R.color.C_54595b));
        } else {
            if (checkedPositions.contains(position)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkIcon.setImageResource(R.drawable.list_item_checked);
                holder.strokeTimeText.setTextColor(res.getColor(R.color.C_54595b));
                holder.moneyText.setTextColor(res.getColor(R.color.C_54595b));
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
                holder.strokeTimeText.setTextColor(res.getColor(R.color.C_b1b9bd));
                holder.moneyText.setTextColor(res.getColor(R.color.C_b1b9bd));
            }
        }
        // While clearing, each bind forces the unchecked icon and counts down. For example,
        // setPendingCount(3) then setClearPending(true) forces the next 3 binds, after which
        // clearPending resets to false.
        if (clearPending) {
            holder.checkIcon.setImageResource(R.drawable.list_item_uncheck);
            pendingCount--;
            if (pendingCount <= 0) {
                clearPending = false;
            }
        }
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * Setting the flag also empties the checked positions, so the cleared rows redraw as
     * unchecked.
     */
    public void setClearPending(boolean clearPending) {
        this.clearPending = clearPending;
        checkedPositions.clear();
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public class ViewHolder {
        public TextView infoText;
        public TextView timeText;
        public TextView nameDeptText;
        public TextView strokeTimeText;
        public ImageView checkIcon;
        public TextView moneyText;
        public ImageView violationIcon;

    }

    /**
     * Stores position minus one: toggleSelection(4) checks the row drawn at adapter position 3,
     * and calling it again unchecks it.
     */
    public void toggleSelection(int position) {
        if (!checkedPositions.contains(position - 1)) {
            checkedPositions.add(position - 1);
        } else {
            checkedPositions.remove(position - 1);
        }
    }

    /**
     * Uses the same minus-one offset as toggleSelection, so both must be given the same kind of
     * position.
     */
    public boolean isSelected(int position) {
        return checkedPositions.contains(position - 1);
    }

}
