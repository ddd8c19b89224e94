/*
 * Draws each ReqExprpt bill as a finshed_exprpt_item row with its title, its docamt after a ¥
 * sign, and a one-line summary of when and by whom it was last handled and the pay method used.
 * The summary reads the last entry of the bill's flows list and looks up the pay method through
 * PayMethodOperator on every bind.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.model.BafHis;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public class FinishedExprptAdapter extends LoadMoreAdapter<ReqExprpt> {

    public FinishedExprptAdapter(Context context, PullRefreshListener<?> listView) {
        super(context, listView);
    }

    @Override
    protected View createItemView(final int position, View view, ViewGroup parent) {

        // For positions at or past the end of items, the given view is returned unchanged, and it
        // may be null.
        if (position < items.size()) {
            ViewHolder vh;
            ReqExprpt bill = getItem(position);
            if (view == null) {
                vh = new ViewHolder();

                view = inflater.inflate(R.layout.finshed_exprpt_item, parent, false);
                vh.nameView = (TextView) view.findViewById(R.id.tv_exprpt_name);
                vh.infoView = (TextView) view.findViewById(R.id.tv_exprpt_info);
                vh.moneyView = (TextView) view.findViewById(R.id.tv_exprpt_money);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            String time = "";
            String name = "";
            if (bill.getFlows() != null && bill.getFlows().size() > 0) {
                // Only the last flow entry is used; a null or empty list leaves both time and name
                // empty.
                BafHis bafHis = (BafHis) bill.getFlows().get(bill.getFlows().size() - 1);
                // A non-empty apprdate must be a decimal number, since Long.valueOf throws
                // otherwise; an empty date gives no time.
                time = StringUtils2.isEmpty(bafHis.getApprdate()) ? "" : DateUtils.formatDate(Long.valueOf(bafHis.getApprdate()).longValue());
                name = bafHis.getApprname();
            }
            PayMethod pm = PayMethodOperator.loadPayMethod(context, bill.getPaymethod());
            String payStatus;
            // With a named pay method, the summary uses the string that takes both approver and
            // method; otherwise it uses the form with just the approver.
            if (pm != null && !StringUtils2.isEmpty(pm.getName())) {
                payStatus = context.getString(R.string.normal_exprpt_300_b_1, name, pm.getName());
            } else {
                payStatus = context.getString(R.string.normal_exprpt_300_a, name);
            }

            // The trim on display removes the leading space when time is empty, so "" + " " +
            // status shows just status.
            String month = time + " " + payStatus;

            vh.nameView.setText(bill.getTitle());
            vh.moneyView.setText("¥" + bill.getDocamt());
            vh.infoView.setText(month.trim());
        }
        return view;
    }


    public static class ViewHolder {
        public TextView nameView;
        public TextView infoView;
        public TextView moneyView;
    }
}
