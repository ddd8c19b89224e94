/*
 * Unchecks earlier radios for RadioChoiceAdapter using the same logic as the cursor variant. When
 * a radio is checked, the radios bound as checked, or else the prior checkedButton, are unchecked,
 * and the new radio is stored. The adapter's checkedStates is never updated here, so the initially
 * checked position stays recorded there.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.widget.CompoundButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RadioChoiceAdapter adapter;

    RadioCheckListener(RadioChoiceAdapter radioChoiceAdapter) {
        adapter = radioChoiceAdapter;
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
                // Unchecking these radios re-enters this method with checked false, which returns
                // without changes, so the set is not modified while the loop runs.
                adapter.checkedButtons = null;
            } else if (adapter.checkedButton != null) {
                adapter.checkedButton.setChecked(false);
            }

            adapter.checkedButton = compoundButton;
        }
    }
}
