/*
 * Bottom-sheet dialog offering two QR display rows, wx and other, that forwards a tap on either
 * row to a QrChannelListener. The dialog is passed along so the receiver can close it.
 * createContentView inflates the layout, keeps the rows and their text views, and registers the
 * dialog as click listener on the two rows. setListener must be called before a row is tapped, and
 * release clears the listener before the base class runs.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class QrChannelDialog extends BottomDialog implements View.OnClickListener{

    private View wxQrItem, otherQrItem;

    private TextView wxText, otherText;

    private QrChannelListener listener;

    public QrChannelDialog(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_qr_show_layout, null);
        wxQrItem = contentView.findViewById(R.id.wx_qr_show_item);
        otherQrItem = contentView.findViewById(R.id.other_qr_show_item);
        wxText = (TextView) contentView.findViewById(R.id.wx_text);
        otherText = (TextView) contentView.findViewById(R.id.other_text);

        wxQrItem.setOnClickListener(this);
        otherQrItem.setOnClickListener(this);

        return contentView;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // After the GrowingIO agent records the click, the view id selects the listener method;
        // any other id does nothing.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.wx_qr_show_item:
                listener.onWxQrSelected(this);
                break;

            case R.id.other_qr_show_item:
                listener.onOtherQrSelected(this);
                break;
        }
    }

    @Override
    public void release() {
        listener = null;
        super.release();
    }

    public void setListener(QrChannelListener listener) {
        this.listener = listener;
    }

    public static interface QrChannelListener{
        void onWxQrSelected(QrChannelDialog dialog);

        void onOtherQrSelected(QrChannelDialog dialog);
    }
}
