/*
 * Unchecks the earlier choice for CursorChoiceAdapter by reading and writing the adapter's
 * checkedButton and checkedButtons fields. When a radio turns on, the radios bound as checked, or
 * else the previous checkedButton, are turned off, and the new radio is stored as checkedButton.
 * Turning a radio off changes nothing here.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.widget.CompoundButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CursorRadioListener implements CompoundButton.OnCheckedChangeListener {
    final CursorChoiceAdapter adapter;

    CursorRadioListener(CursorChoiceAdapter cursorChoiceAdapter) {
        adapter = cursorChoiceAdapter;
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        VdsAgent.onCheckedChanged(this, compoundButton, checked);
        if (checked) {
            if (adapter.checkedButton != null && adapter.checkedButtons != null && adapter.checkedButtons.size() > 0) {
                for (CompoundButton button : adapter.checkedButtons) {
                    button.setChecked(false);
                }

                adapter.checkedButtons.clear();
                // Nulling the set makes the adapter create a new one on its next checked bind.
                // Each setChecked(false) above also fires that radio's bindView listener, which
                // deletes its position from checkedStates.
                adapter.checkedButtons = null;
            } else if (adapter.checkedButton != null) {
                adapter.checkedButton.setChecked(false);
            }

            adapter.checkedButton = compoundButton;
        }
    }
}
