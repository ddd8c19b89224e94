/*
 * Bottom sheet shown after an image failed to upload, offering to retry or remove it. It reuses
 * the two-choice layout dialog_exit_login_layout and replaces its title, labels and icons. Taps go
 * through onClick to the overridable onSureClick and onCancelClick hooks, which call a
 * RetryListener if one is set. imageName is plain state that the caller stores so the listener can
 * tell which image the dialog concerns.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class RetryImageDialog extends BottomDialog implements View.OnClickListener {
    private RetryListener listener;
    /**
     * This class only stores and returns the value and never reads it itself.
     */
    private String imageName;

    public RetryImageDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void release() {
        // After release, taps do nothing because both hooks check the listener for null.
        listener = null;
        super.release();
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    protected View createContentView(Context context) {
        // The layout's sure row serves as retry and its cancel row as remove; the text and icons
        // are replaced below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_login_layout, null);
        view.findViewById(R.id.layout_sure).setOnClickListener(this);
        view.findViewById(R.id.layout_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.upload_image_failed_dialog_title);
        ((TextView) view.findViewById(R.id.choice1_txt)).setText(R.string.retry_image_txt);
        ((TextView) view.findViewById(R.id.choice2_txt)).setText(R.string.remove_image_txt);
        ((ImageView) view.findViewById(R.id.choice1_img)).setImageResource(R.drawable.retry_image_icon);
        ((ImageView) view.findViewById(R.id.choice2_img)).setImageResource(R.drawable.remove_image_icon);
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_sure:
                onSureClick();
                break;
            case R.id.layout_cancel:
                onCancelClick();
                break;
        }
    }

    /**
     * Protected so subclasses can change the retry action. The dialog is not dismissed here; that
     * is left to the listener.
     */
    protected void onSureClick() {
        if (listener != null) {
            listener.onRetry(this);
        }
    }

    protected void onCancelClick() {
        if (listener != null) {
            listener.onRemove(this);
        }
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public interface RetryListener {
        void onRetry(RetryImageDialog dialog);

        void onRemove(RetryImageDialog dialog);
    }
}
