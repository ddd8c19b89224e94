/*
 * Bottom sheet with camera, picture and cancel rows. createContentView wires all three rows to
 * onClick. onClick forwards camera and picture taps to the PhotoSourceListener, if one is set, and
 * dismisses on cancel. With no listener, camera and picture taps do nothing. release clears the
 * listener before the base release.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class PhotoSourceDialog extends BottomDialog implements View.OnClickListener{

	private PhotoSourceListener listener;

	public PhotoSourceDialog(Activity context) {
		super(context);
	}
	@Override
	protected View createContentView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_pic_layout, null);
		view.findViewById(R.id.layout_camera).setOnClickListener(this);
		view.findViewById(R.id.layout_pic).setOnClickListener(this);
		view.findViewById(R.id.layout_cancel).setOnClickListener(this);
		return view;
	}


	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.layout_camera:
				notifyCamera();
				break;
			case R.id.layout_pic:
				notifyPic();
				break;
			case R.id.layout_cancel:
				this.dismiss();
				break;
		}
	}

	/**
	 * Passes the dialog itself, so the listener can dismiss or release it; the dialog does not
	 * close on its own after a camera or picture choice.
	 */
	protected void notifyCamera() {
		if(listener != null) {
			listener.onCamera(this);
		}
	}

	protected void notifyPic() {
		if(listener != null) {
			listener.onPic(this);
		}
	}
	

	@Override
	public void release() {
		listener = null;
		super.release();
	}
	public void setListener(PhotoSourceListener listener) {
		this.listener = listener;
	}
	
	public interface PhotoSourceListener {
		
		void onCamera(PhotoSourceDialog dialog);
		
		void onPic(PhotoSourceDialog dialog);

	}
}
