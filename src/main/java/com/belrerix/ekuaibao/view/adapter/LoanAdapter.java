/*
 * Binds loan records into the shared load-more list, reusing the row layout of the home bills
 * list: title, formatted loan amount in a fixed color, and the document date. Rows are created
 * only for data positions and reuse the LoanHolder stored on the view tag.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;

public class LoanAdapter extends LoadMoreAdapter<ReqLoan> {

    public LoanAdapter(Context context, PullRefreshListener<?> listener) {
        super(context, listener);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (position < items.size()) {
            ReqLoan loan = getItem(position);

            LoanHolder holder = null;
            if (view == null) {
                holder = new LoanHolder();
                view = inflater.inflate(R.layout.finshed_exprpt_item, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.tv_exprpt_name);
                holder.infoView = (TextView) view.findViewById(R.id.tv_exprpt_info);
                holder.moneyView = (TextView) view.findViewById(R.id.tv_exprpt_money);
                view.setTag(holder);
            } else {
                holder = (LoanHolder) view.getTag();
            }

            holder.titleView.setText(loan.getTitle());

            // Set on every bind, so a recycled row always gets this color.
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.C_3B4D5B));

            // An empty loan amount shows ¥0.00; any other value goes through
            // StringUtils2.formatAmount before the ¥ prefix.
            if(!StringUtils2.isEmpty(loan.getLoanmoney())){
                holder.moneyView.setText("¥" + StringUtils2.formatAmount(loan.getLoanmoney()));
            }else{
                holder.moneyView.setText("¥" + "0.00");
            }

            // The date is formatted only when docdate is numeric, since it is converted with
            // Long.valueOf; otherwise the info text is not set on this bind.
            if (StringUtils2.isNumeric(loan.getDocdate())
                    && StringUtils2.isNumeric(loan.getDocdate())) {
                holder.infoView.setText(DateUtils.formatDate(Long.valueOf(loan.getDocdate())));
            }

        }
        return view;
    }

    public static class LoanHolder {
        public TextView titleView;
        public TextView infoView;
        public TextView moneyView;
    }

}
