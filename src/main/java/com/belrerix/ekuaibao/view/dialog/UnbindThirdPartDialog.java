/*
 * Bottom-sheet confirmation with a sure row and a cancel row; the layout's two icons are swapped
 * in code for the unbind and cancel images. A tap goes through onClick to onSure or onCancel.
 * These call the UnbindListener only when one is set, passing the dialog so the receiver can close
 * it. release clears the listener before the base class runs.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class UnbindThirdPartDialog extends BottomDialog
        implements View.OnClickListener {

    private UnbindListener listener;

    public UnbindThirdPartDialog(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_unbind_thirdpart, null);

        // Only these two rows take clicks, and the dialog itself is their listener.
        view.findViewById(R.id.layout_sure).setOnClickListener(this);
        view.findViewById(R.id.layout_cancel).setOnClickListener(this);
        // 改变图标
        ((ImageView) view.findViewById(R.id.choice1_img))
                .setImageResource(R.drawable.unbind);
        ((ImageView) view.findViewById(R.id.choice2_img))
                .setImageResource(R.drawable.icon_cancel);

        return view;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.layout_sure:
                onSure();
                break;

            case R.id.layout_cancel:
                onCancel();
                break;
        }
    }

    /**
     * The listener is null-checked, so a tap before setListener or after release does nothing.
     */
    private void onSure() {
        if (listener != null) {
            listener.onSure(this);
        }
    }

    private void onCancel() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void release() {
        listener = null;
        super.release();
    }

    public void setListener(UnbindListener listener) {
        this.listener = listener;
    }

    // 解绑的监听
    public static interface UnbindListener {
        // 确认的监听
        void onSure(UnbindThirdPartDialog dialog);

        // 取消的监听
        void onCancel(UnbindThirdPartDialog dialog);
    }
}
