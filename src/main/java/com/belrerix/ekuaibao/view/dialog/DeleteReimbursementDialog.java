/*
 * Bottom sheet with three choices: delete all, delete only this expense, or cancel.
 * createContentView inflates the layout and routes all three buttons to onClick. The two delete
 * choices are passed to the DeleteListener the caller sets; cancel is handled here by dismissing
 * the sheet.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class DeleteReimbursementDialog extends BottomDialog implements View.OnClickListener{
	
	private View allButton;		//全部删除
	private View onlyButton;	//仅删除此费用
	private View cancelButton;	//取消
	
	private DeleteListener listener;

	public DeleteReimbursementDialog(Activity context) {
		super(context);
	}

	@Override
	protected View createContentView(Context context) {
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_delete_reimbursement_layout,null);
		allButton = content.findViewById(R.id.modify_delete_all);
		onlyButton = content.findViewById(R.id.modify_delete_only);
		cancelButton = content.findViewById(R.id.modify_to_cancel_item);
		
		allButton.setOnClickListener(this);
		onlyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		return content;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The delete branches call the listener without a null check, so setListener must run
		// before the user can tap. Neither delete branch dismisses the sheet, which is left to the
		// listener.
		switch (v.getId()) {
			case R.id.modify_delete_all:
				listener.onDeleteAll(this);
				break;
			case R.id.modify_delete_only:
				listener.onDeleteOnly(this);
				break;
			case R.id.modify_to_cancel_item:
				dismiss();
				break;
		}
	}

	@Override
	public void release() {
		this.listener = null;
		super.release();
	}

	public void setListener(DeleteListener listener) {
		this.listener = listener;
	}
	
	public interface DeleteListener {
		void onDeleteAll(DeleteReimbursementDialog dialog);
		void onDeleteOnly(DeleteReimbursementDialog dialog);
	}
}
