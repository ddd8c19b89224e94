/*
 * Binds a list of EkbFeeType entries to recycled feetype_item rows, each showing the type's icon
 * on a colored circle and its name, and sends every row tap to the OnItemClickListener given at
 * construction. The code passed to the constructor marks a preselected type. Whenever the row
 * whose code matches it is bound, getView reports it to the same listener as if it had been
 * tapped, so the listener sees real taps and this automatic selection through one callback.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.view.widget.CircleView;

import java.util.List;

public class FeeTypeAdapter extends BaseAdapter {

    /**
     * Backing list, kept by reference from the constructor and read on every getCount and getView
     * call.
     */
    private List<EkbFeeType> feeTypes;
    /**
     * Code of the type to report automatically when its row is bound; it is compared with equals
     * against each type's code.
     */
    private String code;
    private OnItemClickListener listener;

    protected LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getFeeType(position);
    }

    public FeeTypeAdapter(Context context, List<EkbFeeType> feeTypes, String code, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.feeTypes = feeTypes;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return feeTypes.size();
    }

    public EkbFeeType getFeeType(int position) {
        return feeTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        // A fresh row is inflated and its child views looked up once; a recycled row carries its
        // ViewHolder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.feetype_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.consumption_type);
            holder.nameView = (TextView) convertView.findViewById(R.id.consume_name);
            holder.circleBgView = (CircleView) convertView.findViewById(R.id.image_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EkbFeeType feeType = feeTypes.get(position);
        if (feeType != null) {
            // This fires on every bind, not once, so scrolling the matching row out and back in
            // calls the listener again.
            if (feeType.getCode().equals(code)) {
                listener.onItemClick(position, parent, convertView);
            }
            feeType.setImageAndBGColor(holder.icon, holder.circleBgView);
            holder.nameView.setText(feeType.getName());
        }

        // A new listener is set on every bind, so a recycled view reports its current position and
        // not the one it was built for; rows with a null entry still get it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onItemClick(position, parent, v);
            }
        });

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ViewGroup parent, View view);
    }

    public static class ViewHolder {
        ImageView icon;
        TextView nameView;
        CircleView circleBgView;
    }
}
