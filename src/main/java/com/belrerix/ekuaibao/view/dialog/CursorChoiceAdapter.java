/*
 * Single-choice list adapter over a Cursor that shows each row's label beside a radio button.
 * checkedStates maps row positions to their checked flag, starting from
 * AlertParams.checkedItemPosition. checkedButton and checkedButtons track radio widgets that are
 * checked, and a CursorRadioListener shares these fields to uncheck the earlier choice when a new
 * one is picked.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

import java.util.HashSet;
import java.util.Set;

class CursorChoiceAdapter extends CursorAdapter {
    final MessageDialog.AlertParams params;
    final int layoutId;
    SparseBooleanArray checkedStates;
    /**
     * Holds the cursor index of params.labelColumn, which bindView reads as the row label.
     * getColumnIndexOrThrow throws IllegalArgumentException if that column is missing.
     */
    int valueColumnIndex;
    CompoundButton checkedButton;
    Set<CompoundButton> checkedButtons;

    CursorChoiceAdapter(MessageDialog.AlertParams alertParams, Context context, Cursor cursor,
                        boolean autoRequery, int resId) {
        super(context, cursor, autoRequery);

        params = alertParams;

        //Initialize
        layoutId = resId;
        checkedStates = new SparseBooleanArray(getCursor().getCount());
        // With the default checkedItemPosition of -1, the only key is -1, which matches no row, so
        // nothing starts checked.
        checkedStates.put(alertParams.checkedItemPosition, true);
        valueColumnIndex = getCursor().getColumnIndexOrThrow(alertParams.labelColumn);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return params.inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final TextView labelText = (TextView) view.findViewById(R.id.textview_item);
        final RadioButton itemRadio = (RadioButton) view.findViewById(R.id.radiobutton_item);
        final int position = cursor.getPosition();
        final CursorRadioListener radioListener = new CursorRadioListener(this);
        // This listener is installed before setChecked below, so binding a checked row fires it
        // too. That narrows checkedStates to this one position and lets the shared listener record
        // the radio.
        itemRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedStates.clear();
                    checkedStates.put(position, true);
                } else {
                    checkedStates.delete(position);
                }
                radioListener.onCheckedChanged(buttonView, isChecked);
            }
        });

        labelText.setText(cursor.getString(valueColumnIndex));

        final boolean checked = checkedStates.get(cursor.getPosition());
        // Radios bound as checked are gathered in checkedButtons because rebinding can show the
        // same position in more than one radio. The listener unchecks the whole set when another
        // row is picked.
        if (checked) {
            if (null == checkedButtons) {
                checkedButtons = new HashSet<>();
            }
            checkedButtons.add(itemRadio);
            checkedButton = null;
        }

        itemRadio.setChecked(checked);
    }
}
