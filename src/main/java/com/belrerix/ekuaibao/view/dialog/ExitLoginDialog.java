/*
 * Bottom sheet that asks the user to confirm logging out. It fills a generic two-choice layout
 * with the log-out title, texts and icons, and forwards the confirm and cancel taps to an
 * ExitLoginListener. It does not dismiss itself on either tap.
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

public class ExitLoginDialog extends BottomDialog implements View.OnClickListener {
	
	private ExitLoginListener listener;
	
	public ExitLoginDialog(Activity context) {
		super(context);
	}
	
	@Override
	protected View createContentView(Context context) {
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_exit_login_layout, null);
		// The layout is generic, with slots named choice1 and choice2, so the title, texts and
		// images for each choice are assigned below rather than coming from the layout.
		content.findViewById(R.id.layout_sure).setOnClickListener(this);
		content.findViewById(R.id.layout_cancel).setOnClickListener(this);

		((TextView)content.findViewById(R.id.title)).setText(R.string.exit_login_title);
		((TextView)content.findViewById(R.id.choice1_txt)).setText(R.string.exit_login);
		((TextView)content.findViewById(R.id.choice2_txt)).setText(R.string.cancel);
		
		((ImageView)content.findViewById(R.id.choice1_img)).setImageResource(R.drawable.icon_exit);
		((ImageView)content.findViewById(R.id.choice2_img)).setImageResource(R.drawable.icon_cancel);
		return content;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.layout_sure:
				confirm();
				break;
			case R.id.layout_cancel:
				onCancel();
				break;
		}
	}

	private void confirm() {
		// With no listener set, taps on either choice do nothing. release clears the listener, so
		// taps after release are ignored as well.
		if (listener != null) {
			listener.onConfirm(this);
		}
	}
	
	private void onCancel() {
		if (listener != null) {
			listener.onCancel(this);
		}
	}

	@Override
	public void release() {
		this.listener = null;
		super.release();
	}

	public void setListener(ExitLoginListener listener) {
		this.listener = listener;
	}
	
	public interface ExitLoginListener{
		void onConfirm(ExitLoginDialog dialog);
		void onCancel(ExitLoginDialog dialog);
	}
}
