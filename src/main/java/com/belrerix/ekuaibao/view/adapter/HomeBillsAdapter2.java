/*
 * Binds home bill records into rows of the shared load-more list: title, amount prefixed with ¥,
 * and an info line built from the last approver's name and the bill's payment method. The payment
 * method is looked up through PayMethodOperator by the bill's paymethod value each time a row is
 * bound. The info text comes from one of two string resources, chosen by whether a method with a
 * name was found.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public class HomeBillsAdapter2 extends LoadMoreAdapter<HomeBills> {

    public HomeBillsAdapter2(Context context, PullRefreshListener<?> listener) {
        super(context, listener);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are inflated and bound only for positions inside items; the holder is created along
        // with the view and kept on its tag.
        if (position < items.size()) {
            HomeBills exprpt = getItem(position);

            HomeBillsHolder holder = null;
            if (view == null) {
                holder = new HomeBillsHolder();
                view = inflater.inflate(R.layout.finshed_exprpt_item, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.tv_exprpt_name);
                holder.infoView = (TextView) view.findViewById(R.id.tv_exprpt_info);
                holder.moneyView = (TextView) view.findViewById(R.id.tv_exprpt_money);
                view.setTag(holder);
            } else {
                holder = (HomeBillsHolder) view.getTag();
            }

            String lastapprname = "";
            if (exprpt.getBpmApprovalflow() != null) {
                // This can be null even when the flow object exists; an empty name is used then.
                lastapprname = exprpt.getBpmApprovalflow().getLastapprname();
                if (lastapprname == null) {
                    lastapprname = "";
                }
            }

            // Runs once per bound row, so scrolling repeats the lookup; a null result selects the
            // one-argument string.
            PayMethod payMethod = PayMethodOperator.loadPayMethod(context, exprpt.getPaymethod());

            // With a method name, the two-argument resource receives the approver name and the
            // method name; otherwise only the approver name is passed, and it may be empty.
            String payName = (payMethod != null && !StringUtils2.isEmpty(payMethod.getName()))
                                    ? context.getString(R.string.normal_exprpt_300_b_1, lastapprname, payMethod.getName())
                                    : context.getString(R.string.normal_exprpt_300_a, lastapprname);

            holder.titleView.setText(exprpt.getTitle());
            holder.moneyView.setText("¥" + exprpt.getAmount());
            holder.infoView.setText(payName.trim());
        }
        return view;
    }

    public static class HomeBillsHolder {
        public TextView titleView;
        public TextView infoView;
        public TextView moneyView;
    }

}
