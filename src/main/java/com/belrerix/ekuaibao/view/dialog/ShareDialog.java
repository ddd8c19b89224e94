/*
 * Bottom sheet with three share targets and a cancel row. createContentView wires the targets to
 * this dialog's onClick and gives cancel its own listener, which only dismisses. onClick maps each
 * target's view id to a notify method. Each notify method forwards to the ShareListener and does
 * nothing when none is set. The dialog does not dismiss itself after a share choice, and release
 * clears the listener before the base release.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class ShareDialog extends BottomDialog implements View.OnClickListener {

    private ShareListener listener;
    private Context context;

    public ShareDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        this.context = context;
        view.findViewById(R.id.layout_share_to_qq).setOnClickListener(this);
        view.findViewById(R.id.layout_share_to_weixin_friend).setOnClickListener(this);
        view.findViewById(R.id.layout_share_to_weixin).setOnClickListener(this);
        // Cancel has its own listener instead of going through onClick, so the switch below has no
        // cancel case.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ShareDialog.this.dismiss();

            }
        });
        return view;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // View ids without a case are ignored.
        switch (v.getId()) {
            case R.id.layout_share_to_weixin:
                notifyWeixin();
                break;
            case R.id.layout_share_to_weixin_friend:
                notifyWeixinFriend();
                break;

            case R.id.layout_share_to_qq:
                notifyQq();
                break;
        }

    }

    protected void notifyQq() {
        if (listener != null) {
            listener.onQq(this);
        }
    }

    protected void notifyWeixinFriend() {
        if (listener != null) {
            listener.onWeixinFriend(this);
        }
    }

    protected void notifyWeixin() {
        if (listener != null) {
            listener.onWeixin(this);
        }
    }

    @Override
    public void release() {
        listener = null;
        super.release();
    }

    /**
     * Replaces any earlier listener; null turns all three share callbacks into no-ops.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onQq(ShareDialog dialog);

        void onWeixinFriend(ShareDialog dialog);

        void onWeixin(ShareDialog dialog);
    }

}
