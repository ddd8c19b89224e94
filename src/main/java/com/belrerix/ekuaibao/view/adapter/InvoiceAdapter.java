/*
 * Shows invoices in a plain list without the load-more footer. Each row has the payee, an optional
 * item detail line, the issue date, the total amount, and a checked or unchecked image driven by
 * the record's isChecked flag. Views are inflated once and reused through the InvoiceHolder kept
 * on the view tag.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.util.Calendar;

public class InvoiceAdapter extends ListDataAdapter<ReqInvoice> {

    public InvoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        InvoiceHolder holder = null;
        if (view == null) {
            holder = new InvoiceHolder();
            view = inflater.inflate(R.layout.invoice_list_item, parent, false);
            holder.checkedView = (ImageView) view.findViewById(R.id.iv_checked);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.detailView = (TextView) view.findViewById(R.id.tv_detail);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.moneyView = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);
        } else {
            holder = (InvoiceHolder) view.getTag();
        }

        ReqInvoice item = getItem(position);
        // title
        holder.titleView.setText(item.getPayee());
        // detail
        if(StringUtils2.isEmpty(item.getItemname())){
            // Hidden when there is no item name and made visible again otherwise, so a recycled
            // row never keeps a previous row's visibility.
            holder.detailView.setVisibility(View.GONE);
        }else{
            holder.detailView.setVisibility(View.VISIBLE);
            holder.detailView.setText("项目明细: " + item.getItemname());
        }

        // date
        Calendar date = Calendar.getInstance();
        // invdate is converted with Long.valueOf to epoch milliseconds, and the date is shown as
        // yyyy.MM.dd after a fixed label.
        date.setTimeInMillis(Long.valueOf(item.getInvdate()));
        String dateString = DateUtils.formatDate(date.getTime(), "yyyy.MM.dd");
        holder.dateView.setText("开票日期 " + dateString);
        // money
        holder.moneyView.setText("¥" + item.getInvsumamt());

        // The image is reset on every bind, so a recycled row shows this invoice's own checked
        // state.
        if (item.isChecked()) {
            holder.checkedView.setImageResource(R.drawable.payee_checked);
        } else {
            holder.checkedView.setImageResource(R.drawable.payee_unchecked);
        }
        return view;
    }

    /**
     * Fields are package-private and filled once, when getView inflates the row.
     */
    public static class InvoiceHolder {
        ImageView checkedView;
        TextView titleView;
        TextView detailView;
        TextView dateView;
        TextView moneyView;
    }
}
