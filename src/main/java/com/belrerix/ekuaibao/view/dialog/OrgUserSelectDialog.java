/*
 * Shows a centered dialog for picking an approver, either from a single-choice list or through a
 * bottom row handled by the subclass. It also has optional comment, loan, attachment and
 * invoice-confirmation sections. A list tap checks one list user and clears the bottom-row mark;
 * selectUser marks the bottom row and unchecks the list. Confirm takes the first checked list
 * user, otherwise the last user given to selectUser. The static loaders build candidate lists by
 * merging pending org users with quick contacts.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.QuickContactOperator;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.OrgUserFavAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class OrgUserSelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;

	private ListView listView;

	private OrgUserFavAdapter adapter;

	private List<Orguser> orgUsers;

	private TextView bottomButton;

	private TextView cancelButton;

	private TextView confirmButton;

	private TextView tipText;

	private boolean showComment;

	private LinearLayout commentLayout;

	private Orguser selectedUser = null;

	private RelativeLayout bottomLayout;

	private TextView bottomNameText;

	private CheckBox checkBox;

	private EditText commentInput;

	private View divider;

	private ImageView arrowImage;

	private InputMethodManager inputMethodManager;

	private RelativeLayout loanLayout;

	private TextView loanHintText;

	private String approverId = "";

	private boolean sendFlag;

	private LinearLayout annexLayout;

	private TextView annexCountText;

	private LinearLayout sureInvLayout;

	private CheckBox sureInvCheckBox;

	private boolean showSureInv;

	private String sureInvState;

	public String getSureInvState() {
		return sureInvState;
	}

	public void setSureInvState(String sureInvState) {
		this.sureInvState = sureInvState;
	}

	public void setShowSureInv(boolean showSureInv) {
		this.showSureInv = showSureInv;
	}

	public OrgUserSelectDialog(Activity context, List<Orguser> orgUsers, boolean showComment2, boolean sendFlag,
			String approverId, boolean showSureInv, String sureInvState) {

		super(context, R.style.AppTheme_Dialog_Alert_New);
		// These fields are read by createContentView inside initWindow, so they must be set before
		// it.
		this.context = context;
		this.showComment = showComment2;
		this.sendFlag = sendFlag;
		this.approverId = approverId;
		this.showSureInv = showSureInv;
		this.sureInvState = sureInvState;
		initWindow(context);
		// adapter is assigned by createContentView during initWindow. Non-empty list: the first
		// user starts checked, confirm is enabled and the bottom label is "其他". Empty list:
		// confirm is dimmed to 0.4 and unclickable, and the label stays as createContentView set
		// it. Null list: orgUsers stays null and the label becomes "选择审批人".
		if (adapter != null && orgUsers != null) {
			this.orgUsers = orgUsers;
			/************** 判断如果有人为审批人 默认选中第一位***************/
			if (orgUsers != null && orgUsers.size() > 0) {
				for (Orguser user : orgUsers) {
					user.setChecked(false);
				}
				orgUsers.get(0).setChecked(true);

				confirmButton.setAlpha(1);
				confirmButton.setClickable(true);
				bottomButton.setText("其他");
			} else {
				confirmButton.setAlpha(0.4f);
				confirmButton.setClickable(false);

			}
			adapter.setItems(orgUsers);
			adapter.notifyDataSetChanged();
		} else {
			bottomButton.setText("选择审批人");
		}

	}

	public OrgUserSelectDialog(Activity context, List<Orguser> orgUsers, boolean showComment, boolean sendFlag,
			String approverId) {
		this(context, orgUsers, showComment, sendFlag, approverId, false, null);
		this.context = context;
		this.showComment = showComment;
		this.orgUsers = orgUsers;
	}

	public void setTipText(String text) {
		tipText.setText(text);
	}

	/**
	 * Example: on a 1080-pixel-wide display the dialog is 1080 * 85 / 100 = 918 pixels wide,
	 * centered, and as tall as its content.
	 */
	private void initWindow(Activity context) {
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		View contentView = createContentView(context);
		setContentView(contentView);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = screenWidth * 85 / 100;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	protected View createContentView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_org_user_fav_layout, null);
		listView = (ListView) v.findViewById(R.id.list_view);
		adapter = new OrgUserFavAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		bottomLayout = (RelativeLayout) v.findViewById(R.id.rl_bottom);
		bottomLayout.setOnClickListener(this);

		bottomButton = (TextView) v.findViewById(R.id.bottom_button);
		cancelButton = (TextView) v.findViewById(R.id.tv_cancle);
		cancelButton.setOnClickListener(this);
		confirmButton = (TextView) v.findViewById(R.id.tv_confirm);
		confirmButton.setOnClickListener(this);
		tipText = (TextView) v.findViewById(R.id.sendtotip);
		bottomNameText = (TextView) v.findViewById(R.id.tv_bottomName);
		loanHintText = (TextView) v.findViewById(R.id.tv_bottomName1);

		commentLayout = (LinearLayout) v.findViewById(R.id.ll_comment);
		arrowImage = (ImageView) v.findViewById(R.id.iv_arrowe1);
		divider = v.findViewById(R.id.view11);
		if (showComment) {
			commentLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		} else {
			commentLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		loanLayout = (RelativeLayout) v.findViewById(R.id.rl_select_loan);
		loanLayout.setOnClickListener(this);
		// This label is overwritten later by the constructor when the list is null or non-empty.
		if (!StringUtils2.isEmpty(approverId)) {
			bottomButton.setText(context.getString(R.string.org_account_user_choose));
		} else {
			bottomButton.setText("选择审批人");
		}
		commentInput = (EditText) v.findViewById(R.id.et_comment_info);
		checkBox = (CheckBox) v.findViewById(R.id.cb_check);
		annexLayout = (LinearLayout) v.findViewById(R.id.add_annex_layout);
		annexLayout.setOnClickListener(this);
		annexCountText = (TextView) v.findViewById(R.id.annex_count_txt);
		sureInvLayout = (LinearLayout) v.findViewById(R.id.layout_sure_inv);

		String role2 = EKuaiBaoApplication.getInstance().getCurrentUser().getRole();// 当前人角色
		// The role string is parsed as a decimal bit mask; empty gives 0, and non-numeric text
		// makes Integer.parseInt throw.
		int hasRole2 = StringUtils2.isEmpty(role2) ? 0 : Integer.parseInt(role2);

		// The invoice section needs showSureInv plus bit 2048 or bit 16. Example: role "2064"
		// (2048 + 16) or "16" shows it when showSureInv is true; role "8" hides it.
		if (this.showSureInv
				&& (((Integer.parseInt("2048") & hasRole2) == Integer.parseInt("2048")) || ((hasRole2 & Integer
						.parseInt("16")) == Integer.parseInt("16")))) {// 权限集合中查看是否有确认发票权限
			sureInvLayout.setVisibility(View.VISIBLE);
		} else {
			sureInvLayout.setVisibility(View.GONE);
		}
		sureInvCheckBox = (CheckBox) v.findViewById(R.id.check_sure_inv);
		// Only "1" starts checked. The state is then normalized to "1" or "0", so a null
		// sureInvState becomes "0".
		sureInvCheckBox.setChecked(this.sureInvState != null && this.sureInvState.equals("1") ? true : false);
		setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
		sureInvCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Unchecking is not final until confirmed. The prompt's cancel button re-checks
				// the box and restores "1"; its confirm button keeps it unchecked and stores "0".
				// Checking stores "1" at once.
				if (!sureInvCheckBox.isChecked()) {
					DialogHelper.showConfirmWithCallbacks(context, "提示", "是否取消发票确认", "取消", "确定", new CommonDialogManager.OnCancelListener() {
						@Override
						public void onClick2(MessageDialog dialog) {
							dialog.dismiss();
							sureInvCheckBox.setChecked(true);
							setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
						}
					}, new CommonDialogManager.OnConfirmListener() {
						@Override
						public void onClick3(MessageDialog dialog) {
							dialog.dismiss();
							sureInvCheckBox.setChecked(false);
							setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
						}
					});
				} else {
					setSureInvState(sureInvCheckBox.isChecked() ? "1" : "0");
				}
			}
		});
		return v;
	}

	/**
	 * 设置借款状态
	 */
	public void setLoanState(boolean isJieKuan, String state) {
		// Both branches keep the loan row visible. Without a loan the row is unclickable and shows
		// a fixed hint in a lighter ARGB color. The arrow is made INVISIBLE rather than GONE, so
		// it still takes up its space.
		if (isJieKuan) {
			loanLayout.setClickable(true);
			loanHintText.setTextColor(0xff3c3d3d);
			loanHintText.setText(state);
			arrowImage.setVisibility(View.VISIBLE);
			loanLayout.setVisibility(View.VISIBLE);
		} else {
			loanLayout.setClickable(false);
			loanHintText.setText("无可核销的借款");
			loanHintText.setTextColor(0xffadbdc2);
			loanLayout.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.INVISIBLE);
			
		}
	}
	
	public void setAnnexVisible(boolean show) {
		if (show) {
			annexLayout.setVisibility(View.VISIBLE);
		} else {
			annexLayout.setVisibility(View.GONE);
		}
	}

	public void setAnnexCount(String s) {
		// Any value other than "0" is shown as the badge text; "0" hides the badge.
		if (!"0".equals(s)) {
			annexCountText.setText(s);
			annexCountText.setVisibility(View.VISIBLE);
		} else {
			annexCountText.setVisibility(View.GONE);
		}
	}
	/**
	 * 取消
	 */
	public abstract void onCancelClick();

	/**
	 * 点击选择借款
	 */
	public abstract void onLoanClick();

	/**
	 * 添加附件
	 */
	public abstract void onAnnexClick();

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.add_annex_layout:
			onAnnexClick();
			break;
		case R.id.rl_select_loan:
			onLoanClick();
			break;
		case R.id.tv_cancle:
			// onCancelClick runs after the dialog has been dismissed.
			hideKeyboard(commentInput);
			dismiss();
			onCancelClick();
			break;
		case R.id.tv_confirm:
			// A dialog built with a null list has no list users to check here.
			if (orgUsers != null) {
				for (Orguser user : orgUsers) {
					if (user.isChecked()) {
						selectedUser = user;
						break;
					}
				}
			}
			// selectedUser keeps the last user set by selectUser or by an earlier confirm, so when
			// no list user is checked the bottom-row choice is used. A found user goes to
			// onUserSelected first, is then saved as a quick contact with sendFlag, and only then
			// does the dialog close.
			if (selectedUser != null) {
				onUserSelected(selectedUser);
				QuickContactOperator.saveQuickContact(context, selectedUser, sendFlag);
				hideKeyboard(commentInput);
				dismiss();
			} else {
				Toast toast = Toast.makeText(context, R.string.select_submit_pep, Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
			}
			break;
		case R.id.rl_bottom:
			onBottomClick();
			break;
		default:
			break;
		}
	}

	public abstract void onBottomClick();

	/**
	 * Checks only the tapped position and unchecks the rest, so at most one list user is checked.
	 * clearSelection then hides the bottom-row name and marks its checkbox unselected.
	 * selectedUser itself is not cleared, but confirm finds the checked list user before falling
	 * back to it.
	 */
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		/* 只选中点击的条目，其余置为不选中状态 */
		for (int i = 0; i < orgUsers.size(); i++) {
			if (i == position) {
				orgUsers.get(position).setChecked(true);
			} else {
				orgUsers.get(i).setChecked(false);
			}
		}
		/* 更新条目显示 */
		adapter.notifyDataSetChanged();
		/* 恢复其他操作按钮为初始状态 */
		clearSelection();
	}

	public abstract void onUserSelected(Orguser user);

	public void showBottomBar() {
		bottomLayout.setVisibility(View.VISIBLE);
	}

	public void hideBottomBar() {
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * A null user leaves the selection and confirm state unchanged, yet still shows the checkbox
	 * and name row. A non-null user unchecks every list user, so confirm falls back to it.
	 */
	public void selectUser(Orguser user) {
		if (user != null) {
			confirmButton.setAlpha(1);
			confirmButton.setClickable(true);
			this.selectedUser = user;

			bottomNameText.setText(user.getFullname());
			if (orgUsers != null) {
				for (Orguser u : orgUsers) {
					u.setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setBackgroundResource(R.drawable.expense_list_item_select);
		bottomNameText.setVisibility(View.VISIBLE);
	}

	/**
	 * The checkbox drawable changes only while the checkbox is visible, which is after selectUser
	 * has shown it.
	 */
	public void clearSelection() {
		if (bottomNameText.getVisibility() == View.VISIBLE) {
			bottomNameText.setVisibility(View.GONE);
		}
		if (checkBox.getVisibility() == View.VISIBLE) {
			checkBox.setBackgroundResource(R.drawable.expense_list_item_unselect);
		}
	}

	public void setLoanHint(String text) {
		loanHintText.setText(text);
	}

	public String getComment() {
		return commentInput.getText().toString();
	}

	/**
	 * Quick contacts are resolved to org-user records by user id; contacts with no match are
	 * dropped before merging.
	 */
	public static List<Orguser> loadApprovers(Context context) {
		List<Orguser> pendingApprovers = OrgUserOperator.loadPendingOrgUsers(context);
		List<Orguser> quickContacts = QuickContactOperator.loadQuickContacts(context);
		List<Orguser> quickApprovers = new ArrayList<Orguser>();
		if (quickContacts != null) {
			for (Orguser orgUser : quickContacts) {
				Orguser pair = OrgUserOperator.findOrgUserByKey(context, orgUser.getUserid());
				if (pair != null) {
					quickApprovers.add(pair);
				}
			}
		}
		return mergeUsers(pendingApprovers, quickApprovers);
	}

	/**
	 * When search is false the key is empty, so all quick contacts of dept are fetched. Each is
	 * kept only if findOrgUserByPair finds it for that dept. usersByDept is passed as the first
	 * argument of mergeUsers, which may reorder and modify it.
	 */
	public static List<Orguser> loadApproversByDept(Context context, String dept, boolean search, String key,
			List<Orguser> usersByDept) {
		List<Orguser> usersByDept1 = new ArrayList<Orguser>();
		List<Orguser> quickUsers = null;
		if (search) {
			quickUsers = QuickContactOperator.searchQuickContacts(context, dept, key);
		} else {
			quickUsers = QuickContactOperator.searchQuickContacts(context, dept, "");// 查询某一个部门下的快捷联系人
		}
		if (quickUsers != null) {
			for (Orguser quickUser : quickUsers) {
				Orguser pair = OrgUserOperator.findOrgUserByPair(context, quickUser.getUserid(), dept);// 根据子公司查询该公司下的用户
				if (pair != null) {
					usersByDept1.add(pair);
				}
			}
		}
		return mergeUsers(usersByDept, usersByDept1);
	}

	/**
	 * 合并两组人员，两组共有的人员排在前面
	 **/
	public static List<Orguser> mergeUsers(List<Orguser> pending, List<Orguser> quick) {

		/** 取出第一组人员的id **/
		List<Orguser> allUsers = new ArrayList<Orguser>();
		List<String> allUserIds = new ArrayList<String>();
		if (pending != null && pending.size() > 0) {
			for (Orguser user : pending) {
				allUserIds.add(user.getUserid());
			}
		}
		// When pending has users, pending itself is modified. Shared users are removed from it and
		// collected in quick's order, quick-only users are appended to it, and the result is the
		// shared users followed by the rest of pending. Example: pending [A, B, C] and quick [C,
		// D] give C moved out and D appended, so the result is [C, A, B, D]. A repeated id in
		// quick adds nothing the second time, since pending no longer holds it.
		try {
			if (allUserIds.size() > 0) {
				for (Orguser user : quick) {
					if (allUserIds.contains(user.getUserid())) {
						for (Iterator<Orguser> iterator = pending.iterator(); iterator.hasNext();) {
							Orguser item = iterator.next();
							if (item.getUserid().equals(user.getUserid())) {
								iterator.remove();
								allUsers.add(item);
							}
						}
					} else {
						pending.add(user);
					}
				}
				allUsers.addAll(pending);
				quick = allUsers;
			} else if (quick.size() > 0) {
			} else {

				// With both lists empty a new empty list is returned; when only quick has users,
				// quick itself is returned unchanged.
				quick = new ArrayList<Orguser>();
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			// Any exception, such as a null quick list, yields an empty list after the stack trace
			// is printed.
			quick = new ArrayList<Orguser>();
		}

		return quick;
	}

	public void hideKeyboard(View view) {
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
