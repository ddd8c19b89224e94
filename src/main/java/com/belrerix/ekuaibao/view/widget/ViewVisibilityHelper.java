/*
 * Switches a View between shown and hidden, and hides with INVISIBLE so the view keeps its layout
 * space.
 */
package com.belrerix.ekuaibao.view.widget;

import android.view.View;

public class ViewVisibilityHelper {
    public static void setVisible(View view, boolean visible) {
        applyVisibility(view, visible, true);
    }

    private static void applyVisibility(View view, boolean visible, boolean useInvisible) {
        int invisibility = useInvisible ? View.INVISIBLE : View.GONE;
        // Writes only when the shown state actually changes, so a GONE view asked to hide stays
        // GONE.
        if ((view.getVisibility() == View.VISIBLE) != visible) {
            view.setVisibility(visible ? View.VISIBLE : invisibility);
        }
    }
}
