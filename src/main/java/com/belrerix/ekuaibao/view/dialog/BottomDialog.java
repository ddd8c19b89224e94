/*
 * Base for dialogs that span the screen width, sit at the bottom edge and close on a touch
 * outside. The constructor calls the subclass's createContentView and installs its result, so
 * subclass views are built before the subclass constructor body runs.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrerix.ekuaibao.R;

public abstract class BottomDialog extends Dialog {

    public BottomDialog(Activity activity) {
        // Uses the Animation_Dialog style as the default dialog theme.
        this(activity, R.style.Animation_Dialog);
    }

    public BottomDialog(Activity activity, int theme) {
        super(activity, theme);
        init(activity);
    }

    protected abstract View createContentView(Context context);

    public void setPosition(int gravity, int xOffset, int yOffset) {
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width always matches the parent and height wraps the content; only the gravity and the
        // x/y offsets vary between calls.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = xOffset;
        lp.y = yOffset;
        window.setAttributes(lp);
    }

    public void positionAtBottom() {
        setPosition(Gravity.BOTTOM, 0, 0);
    }

    private void init(Context context) {
        setContentView(createContentView(context));
        positionAtBottom();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Empty hook; subclasses override it to drop their listener references and then call super.
     */
    public void release() {
    }
}
