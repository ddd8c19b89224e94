/*
 * Single-choice adapter over AlertParams.items that renders each entry with a label and a radio
 * button. The position given by checkedItemPosition starts checked. Every row gets a
 * RadioCheckListener that shares checkedButton and checkedButtons with this adapter to uncheck
 * other radios when one is picked.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

import java.util.HashSet;
import java.util.Set;

class RadioChoiceAdapter extends BaseAdapter {
    final MessageDialog.AlertParams params;
    final int layoutId;
    SparseBooleanArray checkedStates;
    CompoundButton checkedButton;
    Set<CompoundButton> checkedButtons;

    RadioChoiceAdapter(MessageDialog.AlertParams alertParams, int resId) {
        super();

        params = alertParams;
        layoutId = resId;

        // params.items must be non-null; its length sizes the map and is also the row count that
        // getCount returns.
        checkedStates = new SparseBooleanArray(params.items.length);
        checkedStates.put(alertParams.checkedItemPosition, true);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is ignored, so each call yields
        // a fresh radio with its own listener.
        final View listView = params.inflater.inflate(layoutId, parent, false);
        final TextView labelText = (TextView) listView.findViewById(R.id.textview_item);
        final RadioButton itemRadio = (RadioButton) listView.findViewById(R.id.radiobutton_item);
        itemRadio.setOnCheckedChangeListener(new RadioCheckListener(this));

        labelText.setText(params.items[position]);

        final boolean checked = checkedStates.get(position);
        // getView can run repeatedly for the checked position, so checkedButtons may collect
        // several radios for it. All of them are unchecked together when another row is picked.
        if (checked) {
            if (null == checkedButtons) {
                checkedButtons = new HashSet<>();
            }
            checkedButtons.add(itemRadio);
            checkedButton = null;
        }
        itemRadio.setChecked(checked);

        return listView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return params.items[position];
    }

    @Override
    public int getCount() {
        return params.items.length;
    }
}
