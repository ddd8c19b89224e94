/*
 * Builds a bottom sheet with three approval options and reports the tapped option to a Listener.
 * After the superclass constructor returns, init shows or hides the first option based on the
 * current user's role bit mask. When asked to, it also shows the second option, but only if more
 * than one user is counted for key "8". showSecondApprover and hideFirstApprover let callers
 * change visibility later. release drops the listener before the superclass release.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.util.StringUtils2;

public class ApprovalChoiceDialog extends BottomDialog implements
		View.OnClickListener {

	private static final String TAG = ApprovalChoiceDialog.class
			.getSimpleName();
	private View oneLayout, twoLayout, threeLayout;

	private Listener listener;

	private boolean showSecondLevel = false;

	public interface Listener {
		void onApprovalOneClick(ApprovalChoiceDialog dialog);

		void onApprovalTwoClick(ApprovalChoiceDialog dialog);
		void onApprovalThreeClick(ApprovalChoiceDialog dialog);
	}

	public ApprovalChoiceDialog(Activity activity, boolean showSecondLevel) {
		super(activity);
		this.showSecondLevel = showSecondLevel;
		init(activity);
	}

	@Override
	protected View createContentView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_approval_reimbursement, null);
		// The three layouts are kept in fields because init and the show/hide methods change their
		// visibility after inflation.
		oneLayout = view.findViewById(R.id.approval_one_layout);
		twoLayout = view.findViewById(R.id.approval_two_layout);
		threeLayout = view.findViewById(R.id.approval_three_layout);
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		return view;
	}

	/**
	 * Reads oneLayout and twoLayout, so createContentView must already have run when the
	 * constructor reaches this call. The role string is parsed as a decimal bit mask: an empty
	 * role gives 0, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
	 */
	public void init(Context context) {
		EKuaiBaoApplication application = (EKuaiBaoApplication) context
				.getApplicationContext();
		String role = application.getCurrentUser().getRole();
		// Example: role "12" gives 12 & 8 = 8, so the first option is shown; role "4" gives 4 & 8
		// = 0 and hides it.
		int hasRole = StringUtils2.isEmpty(role) ? 0 : Integer.parseInt(role);
		// 权限集合中查看是否有报账审批权限
		if ((hasRole & Integer.parseInt("8")) == Integer.parseInt("8")) {
			oneLayout.setVisibility(View.VISIBLE);
			// A count of 2 or more shows the second option and a count of 1 hides it. When
			// showSecondLevel is false, or the role check fails, twoLayout keeps the visibility
			// the layout file gives it.
			if (showSecondLevel) {
				int oneApproverCount = OrgUserOperator.countOrgUsersByKey(context, "8");
				if (oneApproverCount > 1) {
					twoLayout.setVisibility(View.VISIBLE);
				} else {
					twoLayout.setVisibility(View.GONE);
				}
			}
		} else {
			oneLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 隐藏一级审批，展示二级审批
	 */
	public void showSecondApprover() {
		oneLayout.setVisibility(View.GONE);
		twoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏一级审批
	 */
	public void hideFirstApprover() {
		oneLayout.setVisibility(View.GONE);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// listener is used without a null check, so setListener must be called before the dialog
		// can be tapped.
		switch (view.getId()) {
		case R.id.approval_one_layout:
			listener.onApprovalOneClick(this);
			break;
		case R.id.approval_two_layout:
			listener.onApprovalTwoClick(this);
			break;
		case R.id.approval_three_layout:
			listener.onApprovalThreeClick(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void release() {
		this.listener = null;
		super.release();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
