/*
 * Lets the user pick a payment method from a list of PayMethod records and returns the choice to
 * the hosting activity. The constructor drops the first method whose channel id is 900 and keeps
 * the list, which then drives getCount, getItem and getView. Only channels 100 and 200 can be
 * selected. Other channels are drawn in another colour with a suffix pointing to the web page, and
 * tapping them only shows a toast. The row whose pay id matches selectedPayId is highlighted and
 * checked.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.draralia.toast.ToastManager;

import java.util.List;

public class PayMethodAdapter extends ListDataAdapter {

    private List<PayMethod> payMethods;

    private int selectedPayId = 0;

    public PayMethodAdapter(Context context, List<PayMethod> payMethods, int selectedPayId) {
        super(context, payMethods);
        // Removes from the caller's own list object. The break ends the loop right after the
        // removal, since continuing a for-each over a structurally changed list such as an
        // ArrayList throws ConcurrentModificationException. Only the first channel 900 entry is
        // removed.
        for (PayMethod payMethod : payMethods) {
            if (payMethod.getChannelid() == 900) {
                payMethods.remove(payMethod);
                break;
            }
        }
        // The same list was handed to the superclass, and the overrides below read this field, so
        // counts and items reflect the removal.
        this.payMethods = payMethods;
        this.selectedPayId = selectedPayId;
    }

    @Override
    public int getCount() {

        return payMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return payMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayMethodViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_paymethod_item, null);
            holder = new PayMethodViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.pay_method_name);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
            convertView.setTag(holder);
        } else {
            holder = (PayMethodViewHolder) convertView.getTag();
        }
        final PayMethod payMethod = payMethods.get(position);
        holder.nameView.setText(payMethod.getName());

        // A new listener per bind captures this row's payMethod, so a recycled row never acts on
        // the method it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // For a selectable channel, the activity's result is set to -1 (RESULT_OK) with
                // the payid under "channelid" and the name, then the activity is closed; context
                // has to be an Activity.
                if (payMethod.getChannelid() == 100 || payMethod.getChannelid() == 200) {
                    Intent i = new Intent();
                    i.putExtra("channelid", payMethod.getPayid());
                    i.putExtra("name", payMethod.getName());
                    ((Activity) context).setResult(Activity.RESULT_OK, i);
                    ((Activity) context).finish();
                } else {
                    ToastManager.peekInstance().showToast("请到到网页端操作", Toast.LENGTH_SHORT);
                }
            }
        });
        // The selection check below runs after this colour choice, so a selected row gets the
        // highlight colour even when its channel is not selectable, though it keeps the web-page
        // suffix.
        if ((payMethod.getChannelid() == 100 || payMethod.getChannelid() == 200)) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.C_54595b));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.C_a2abaf));
            holder.nameView.setText(payMethod.getName() + "（支付需到网页端操作）");
        }

        // Example: with selectedPayId 3, only the row whose payid is 3 shows the check image; if
        // no payid matches, no row is checked.
        if (selectedPayId == payMethod.getPayid().intValue()) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.titlebar_bg));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class PayMethodViewHolder {
        TextView nameView;
        ImageView checkImage;
    }

}
