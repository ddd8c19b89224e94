/*
 * Shows one organisation member's details and admin badges. It lets the logged-in user act on that
 * member according to the logged-in user's own role bits: change the member's role, remove the
 * member, star or unstar them, or open the profile editor when the member is the user. Each action
 * shows a loading indicator and sends a request through the application's shared
 * orgUsersPresenter. onUpdateUi tells the replies apart by response type, then updates the local
 * database and the views. Snapshots taken in findView let finish broadcast which parts changed.
 */
package com.belrerix.ekuaibao.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.OrgUsersPresenter;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUserInfoResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUsersFavResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.UnitUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.PermissionDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.Serializable;

/**
 * 企业成员详情页面
 */
public class CorprationEmployeeActivity extends BaseFragmentActivity<OrgUsersPresenter> implements
		View.OnClickListener {

	/**
	 * Badge rows, one per role bit; updateRoleVisibility shows each row only when its bit is set
	 * in the member's role.
	 */
	private View personAdminLayout, systemAdminLayout, financialAdminLayout,
	accountAdminLayout, finalPersonLayout, didiAdminLayout,
	budgetAdminLayout, bookTicketAdminLayout, projectAdminLayout,reportAdminLayout
			, sureInvAdminLayout,returnEditAdminLayout;

	@Override
	public int getLayoutId() {
		return R.layout.activity_company_employee;
	}

	private TextView nameView, nickNameView, departmentView, phoneView, emailView, modifyPermissionView, removePersonView;
	private LinearLayout contentLayout;

	private ImageView editButton;
	private Context context = CorprationEmployeeActivity.this;
	/**
	 * True when the shown member is the logged-in user. It picks the edit icon over the star and
	 * hides removal.
	 */
	private boolean isSelf = false;

	/**
	 * currentUserRole is the logged-in user's role as a decimal bitmask string and drives the
	 * action links. originalRole and originalStatus are the member's values when the screen opened
	 * and are compared in finish.
	 */
	private String currentUserRole = "",originalRole = "",originalStatus="";
	private PermissionDialog roleDialog;
	private Orguser employee;
	/**
	 * wasStarred is the starred state at open, used by finish. profileUpdated is set when the
	 * profile editor returns result code 500.
	 */
	private boolean wasStarred = false, profileUpdated = false;
	/**
	 * Role sent by the last role-change request; the member keeps its old role until a successful
	 * reply lets saveRoleChange apply this one.
	 */
	private String pendingRole = "";
	/**
	 * True from toggleStarred until its reply, so a reply that fails getStatus2 can undo the local
	 * flip.
	 */
	private boolean starPending = false;
	
	/**
	 * Each role is one bit of the role value, so a member can hold several; a role of "18" is 16 +
	 * 2, which means financial and person admin.
	 */
	private static final int ROLE_SYSTEM_ADMIN = Integer.valueOf("1"); // 系统管理员
	private static final int ROLE_PERSON_ADMIN = Integer.valueOf("2"); // 人事管理员
	private static final int ROLE_FINANCIAL_ADMIN = Integer.valueOf("16"); // 财务管理员
	private static final int ROLE_ACCOUNT_ADMIN = Integer.valueOf("8");// 账号管理员
	private static final int ROLE_FINAL_PERSON = Integer.valueOf("32"); // 终审人员
	private static final int ROLE_DIDI_ADMIN = Integer.valueOf("64"); // 滴滴管理员
	private static final int ROLE_BUDGET_ADMIN = Integer.valueOf("128");// 预算管理员
	private static final int ROLE_BOOK_TICKET_ADMIN = 256; // 订票管理员
	private static final int ROLE_PROJECT_ADMIN = Integer.valueOf("512");// 项目管理员
	private static final int ROLE_REPORT_ADMIN = Integer.valueOf("1024");// 报表管理员
	private static final int ROLE_SURE_INVOICE_ADMIN = Integer.valueOf("2048");// 确认付款管理员
	private static final int ROLE_RETURN_EDIT_ADMIN = Integer.valueOf("4096");// 驳回再编辑管理员

	@Override
	public OrgUsersPresenter createManager(EKuaiBaoRequest eKuaiBaoRequest) {
		// The presenter is the shared orgUsersPresenter from the application, not a fresh instance, so
		// replies for other screens may reach this one.
		return getEKuaiBaoApplication().orgUsersPresenter;
	}

	@Override
	public void configFilter(IntentFilter filter) {
		// Besides presenter replies, this action asks the screen to reload the member from the
		// database, which onOtherBroadcast handles.
		filter.addAction("com.belrerix.ekuaibao.CorprationEmployeeActivity.ACTION_UPDATE_PHONE");
	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {
		if (intent != null) {
			// Replies are told apart by the type of the DATA extra: favourite replies, role edits
			// (OrgUserInfoResponseModel) and removals (SampleResponseModel). A reply that fails
			// getStatus2 shows the timeout toast and first undoes a pending star toggle.
			if(BaseManager.getStatus2(intent)){
				Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
				if (data != null) {
					if (data instanceof OrgUsersFavResponseModel) {  //收藏操作
						BaseResponseModel model = (BaseResponseModel)data;
						if(model.getCode().equals("100")){
							// The favourite flag was already flipped locally in toggleStarred.
							// Success only confirms it and saves it to the database. On failure
							// the local flag is flipped back.
							starPending = false;
							if (employee.isStarred()) {
								ToastManager.peekInstance().showToast("收藏成功", Toast.LENGTH_SHORT);
							} else {
								ToastManager.peekInstance().showToast("取消收藏", Toast.LENGTH_SHORT);
							}
							updateStarIcon();
							OrgUserOperator.setOrgUserFlag(
									CorprationEmployeeActivity.this.getApplicationContext(), employee.getUserid(), employee.isStarred());
							return;							
						}else{
							revertStar();
							DialogHelper.showDialogByType(this.context,model.getTips(),model.getTitle(),model.getMessage());
						}
					} else if (data instanceof OrgUserInfoResponseModel) { //修改权限的操作
						OrgUserInfoResponseModel userResponseModel = (OrgUserInfoResponseModel) data;
						if (userResponseModel.getCode().equals("100")) {
							// Only now does the member object take the new role; the request
							// itself was sent from a copy.
							saveRoleChange();
						} else {
							DialogHelper.showDialogByType(this.context,userResponseModel.getTips(),userResponseModel.getTitle(),userResponseModel.getMessage());
						}
					}else
						if (data instanceof  SampleResponseModel){
							BaseResponseModel responseModel = (SampleResponseModel) data;
							if(responseModel.getCode().equals("100")){
								// The removed status is saved before finish, so finish sees a
								// changed status and attaches the member to its broadcast.
								markRemoved();
								finish();
							} else {
								DialogHelper.showDialogByType(this.context,responseModel.getTips(),responseModel.getTitle(),responseModel.getMessage());
							}
						}
				}
			}else {
				if (starPending) {
					revertStar();
				}
				ToastManager.peekInstance().showToast(R.string.alert_networkovertime,
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.belrerix.ekuaibao.CorprationEmployeeActivity.ACTION_UPDATE_PHONE".equals(action)) {
			// Reloads by local database id, so the screen shows whatever the database now holds.
			// isSelf, wasStarred and the other snapshots from findView are not recomputed.
			employee = OrgUserOperator.getOrgUserById(this, employee.get_id());
			bindData();
		}
	}

	@Override
	public void findView(View v) {
		contentLayout = (LinearLayout) v.findViewById(R.id.my_layout);
		employee  = (Orguser) getIntent().getSerializableExtra("user");
		EKuaiBaoApplication app = getEKuaiBaoApplication();
		if (app != null && employee != null) {
			isSelf = app.getCurrentUserId().equals(employee.getUserid());
			wasStarred = employee.isStarred();
			originalStatus = employee.getStatus() +"";
			originalRole = employee.getRole();
		}
		if(app.getCurrentUser() ==null){
			// With no current user the role counts as 0, which has no bits set, so both action
			// links get hidden.
			currentUserRole = "0";
		}else{ //当前登录用户的角色
			currentUserRole = app.getCurrentUser().getRole() +"";
		}

		mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		mTitleBar.setImageviewLeftOnClick(this);
		nameView = (TextView) v.findViewById(R.id.name);
		nickNameView = (TextView) v.findViewById(R.id.nick_name);
		departmentView = (TextView) v.findViewById(R.id.department);
		phoneView = (TextView) v.findViewById(R.id.user_phone);
		phoneView.setTextColor(getResources().getColor(R.color.titlebar_bg));
		phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// These checks run on the displayed text, and a '*' in it means the number is
				// masked. The dialled number is built from the member's fields, with +86 when no
				// area code is stored: area code "1" and mobile "12345" give tel:+112345, and no
				// area code gives tel:+8612345.
				if(StringUtils2.isEmpty(phoneView.getText().toString())){
					ToastManager.peekInstance().showToast("电话号码为空", Toast.LENGTH_SHORT);
				}else if(phoneView.getText().toString().contains("*")){
					ToastManager.peekInstance().showToast("电话号码被企业管理员隐藏", Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + 
							(StringUtils2.isEmpty(employee.getAreacode()) ? "+86": "+"+employee.getAreacode()) + employee.getMobile()));
					// CALL_PHONE is only checked here, not requested; without it a toast is shown
					// instead of the call.
					int hasPer = ActivityCompat.checkSelfPermission(CorprationEmployeeActivity.this, Manifest.permission.CALL_PHONE);
					if (hasPer != PackageManager.PERMISSION_GRANTED) {
						ToastManager.peekInstance().showToast("电话权限被禁止", Toast.LENGTH_SHORT);
					}else{
						startActivity(intent);
					}
				}
			}
		});
		emailView = (TextView) v.findViewById(R.id.user_mail);
		personAdminLayout = v.findViewById(R.id.person_admin_layout);
		systemAdminLayout = v.findViewById(R.id.system_admin_layout);
		financialAdminLayout = v.findViewById(R.id.financial_admin_layout);
		accountAdminLayout = v.findViewById(R.id.account_admin_layout);
		finalPersonLayout = v.findViewById(R.id.final_persion_layout);
		didiAdminLayout = v.findViewById(R.id.didi_admin_layout);
		budgetAdminLayout = v.findViewById(R.id.budget_admin_layout);
		bookTicketAdminLayout = v.findViewById(R.id.bookticket_admin_layout);
		projectAdminLayout = v.findViewById(R.id.project_admin_layout);
		reportAdminLayout = v.findViewById(R.id.report_admin_layout);
		sureInvAdminLayout = v.findViewById(R.id.sure_inv_admin_layout);
		returnEditAdminLayout = v.findViewById(R.id.return_edit_admin_layout);

		editButton = (ImageView) v.findViewById(R.id.first_or_edit);
		modifyPermissionView = (TextView) v.findViewById(R.id.modify_permission);
		removePersonView = (TextView) v.findViewById(R.id.remove_person);

		editButton.setOnClickListener(this);
		modifyPermissionView.setOnClickListener(this);
		removePersonView.setOnClickListener(this);
		bindData();
	}


	/* 让内容区域至少填满标题栏下方的可见高度 */

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DisplayMetrics outMetrics = new DisplayMetrics ();

		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		final Rect frame = new Rect();    
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		int titleHeight = mTitleBar.getHeight();
		// Example: a 1920px screen whose visible frame starts at 72px, a 144px title bar and 120dp
		// converting to 360px give 1920 - 72 - 144 - 360 = 1344px. This runs on every focus
		// change, gained or lost.
		int minHeight = outMetrics.heightPixels - frame.top -titleHeight - DensityUtils.dip2px(getApplicationContext(),120);
		contentLayout.setMinimumHeight(minHeight);
	}

	private void bindData() {
		Logger.debug("CorprationEmployeeActivity"," setData null ?"+(employee ==null));
		if (employee != null) {
			Logger.debug("CorprationEmployeeActivity",employee.toString());
			nameView.setText(employee.getFullname());
			nickNameView.setText(employee.getNickname());
			departmentView.setText(employee.getDepartment());
			// Shown as area code, a space, then the mobile, e.g. "+86 12345"; the click handler
			// reads this text back.
			phoneView.setText((StringUtils2.isEmpty(employee.getAreacode())? "+86":"+"+employee.getAreacode()) +" "+ employee.getMobile());
			emailView.setText(employee.getEmail());

			if(isSelf) {
				editButton.setImageResource(R.drawable.corporation_employee_edit);
				removePersonView.setVisibility(View.GONE);
			} else {
				updateStarIcon();
			}
			// 显示管理员标签
			updateRoleVisibility(employee.getRole());
			// Badges follow the member's role, while the action links follow the logged-in user's
			// role.
			updateActionVisibility(currentUserRole);
			
			// Places the edit/star button so its centre sits 120dp down. A 360px offset and a 96px
			// star drawable give a top margin of 360 - 48 = 312px.
			int totalHeight = UnitUtils.dip2px(this, 120);
			int decorHeight = getResources().getDrawable(R.drawable.corporation_employee_star).getIntrinsicHeight();

			ViewGroup.MarginLayoutParams edit_done_size = (ViewGroup.MarginLayoutParams) editButton.getLayoutParams();
			if(edit_done_size!=null){
				((ViewGroup.MarginLayoutParams) edit_done_size).topMargin = totalHeight - decorHeight/2;
				editButton.setLayoutParams(edit_done_size);
			}
		}
	}

	/**
	 * 显示用户角色
	 */
	private void updateRoleVisibility(String role) {
		// An empty role returns before anything is hidden, leaving the badges as they were. Any
		// other role must be a decimal integer string, or Integer.valueOf throws; "0" returns
		// after the reset with every badge hidden.
		if (TextUtils.isEmpty(role)) {
			return;
		}
		personAdminLayout.setVisibility(View.GONE);
		systemAdminLayout.setVisibility(View.GONE);
		financialAdminLayout.setVisibility(View.GONE);
		accountAdminLayout.setVisibility(View.GONE);
		finalPersonLayout.setVisibility(View.GONE);
		didiAdminLayout.setVisibility(View.GONE);
		budgetAdminLayout.setVisibility(View.GONE);
		bookTicketAdminLayout.setVisibility(View.GONE);
		projectAdminLayout.setVisibility(View.GONE);
		reportAdminLayout.setVisibility(View.GONE);
		sureInvAdminLayout.setVisibility(View.GONE);
		returnEditAdminLayout.setVisibility(View.GONE);

		int roleInt = Integer.valueOf(role);
		if ("0".equals(role)) {
			return;
		}
		// Each check tests one bit; e.g. role "1040" = 1024 + 16 shows the report and financial
		// badges.
		if ((ROLE_SYSTEM_ADMIN & roleInt) == ROLE_SYSTEM_ADMIN) {
			systemAdminLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_PERSON_ADMIN & roleInt) == ROLE_PERSON_ADMIN) {
			personAdminLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_FINANCIAL_ADMIN & roleInt) == ROLE_FINANCIAL_ADMIN) {
			financialAdminLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_ACCOUNT_ADMIN & roleInt) == ROLE_ACCOUNT_ADMIN) {
			accountAdminLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_FINAL_PERSON & roleInt) == ROLE_FINAL_PERSON) {
			finalPersonLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_DIDI_ADMIN & roleInt) == ROLE_DIDI_ADMIN) {
			// The didi badge shows only when the application's isKaiPiao() is also true.
			if(getEKuaiBaoApplication().isKaiPiao()){
				didiAdminLayout.setVisibility(View.VISIBLE);
			}
		}
		if ((ROLE_BUDGET_ADMIN & roleInt) == ROLE_BUDGET_ADMIN) {
			if(getEKuaiBaoApplication().isBudgetOpen()){                  //如果预算没有打开的话，将预算管理员隐藏
				budgetAdminLayout.setVisibility(View.VISIBLE);
			}
		}
		if ((ROLE_BOOK_TICKET_ADMIN & roleInt) == ROLE_BOOK_TICKET_ADMIN) {
			bookTicketAdminLayout.setVisibility(View.VISIBLE);
		}

		if ((ROLE_PROJECT_ADMIN & roleInt) == ROLE_PROJECT_ADMIN) {
			projectAdminLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_REPORT_ADMIN & roleInt) == ROLE_REPORT_ADMIN) {
			reportAdminLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_SURE_INVOICE_ADMIN & roleInt) == ROLE_SURE_INVOICE_ADMIN) {
			sureInvAdminLayout.setVisibility(View.VISIBLE);
		}
		if ((ROLE_RETURN_EDIT_ADMIN & roleInt) == ROLE_RETURN_EDIT_ADMIN) {
			returnEditAdminLayout.setVisibility(View.VISIBLE);
		}
	}

	/*
	 *显示持有相应权限的动作
	 */
	
	private void updateActionVisibility(String role){
		// Called with the logged-in user's role. Bit 1 shows the role-change link and bit 2 the
		// remove link, so "3" shows both. An empty role leaves both as they were, and removal is
		// hidden on the user's own page whatever the role.
		if (TextUtils.isEmpty(role)) {
			return;
		}
		int roleInt = Integer.valueOf(role);
		if ((ROLE_SYSTEM_ADMIN & roleInt) == ROLE_SYSTEM_ADMIN) {
			modifyPermissionView.setVisibility(View.VISIBLE);
		}else {
			modifyPermissionView.setVisibility(View.GONE);
		}
		
		if ((ROLE_PERSON_ADMIN & roleInt) == ROLE_PERSON_ADMIN){
			removePersonView.setVisibility(View.VISIBLE);
		}else {
			removePersonView.setVisibility(View.GONE);
		}
		
		if(isSelf){
			removePersonView.setVisibility(View.GONE);
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.modify_permission:                   //更改权限
			showRoleDialog();
			break;
		case R.id.remove_person:                       //移出成员
			// Removal needs confirmation. The request goes out before the dialog is dismissed, and
			// the result arrives as a SampleResponseModel in onUpdateUi.
			DialogHelper.showConfirm(context, getString(R.string.remove_employee),getString(R.string.dialog_remove_employee_tip, employee.getFullname()),
					"取消",getString(R.string.remove), new CommonDialogManager.OnConfirmListener() {
						@Override
						public void onClick3(MessageDialog messageDialog) {
							removeEmployee();
							messageDialog.dismiss();
						}
					});
			break;
		case R.id.first_or_edit:                       //本人则编辑资料，否则切换收藏
			if (isSelf) {
				openEditPage();
			} else {
				toggleStarred();
			}
			break;
		case R.id.imageview_left:
			finish();
			break;
		}
	}

	private void openEditPage() {
		Intent intent = new Intent(this, PersonInfoActivity.class);
		intent.putExtra("dbid", employee.get_id());
		startActivityForResult(intent,500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts to result code 500 whatever the request code, and fills the views from the
		// current user. That is the same person, because the editor is only opened when isSelf.
		// The phone is shown without the area code prefix.
		if(resultCode == 500){
			Users users = getEKuaiBaoApplication().getCurrentUser();
			String name = users.getFullname();
			String department = users.getDepartment();
			String nickName = users.getNickname();
			String mail = users.getEmail();
			String phone = users.getMobile();
			nameView.setText(name);
			nickNameView.setText(nickName);
			departmentView.setText(department);
			phoneView.setText(phone);
			emailView.setText(mail);
			profileUpdated = true;
		}
	}

	/**
	 * Flips favtype locally before the request so the reply can confirm or undo the flip, and
	 * starPending marks it unconfirmed. The icon is redrawn only after the reply, not here.
	 */
	private void toggleStarred() {
		boolean isStarred = employee.isStarred();
		int newStatus = (isStarred) ? 0 : 1;
		employee.setFavtype(newStatus);
		starPending = true;
		getEKuaiBaoApplication().showLoading(this, R.string.loading_save_common, mLoadingWinToken);
		getEKuaiBaoApplication().getApiService().favoriteUser(getEKuaiBaoApplication().orgUsersPresenter,employee.getUserid(), !employee.isStarred());
	}

	/**
	 * Sends the member with ACTION_REMOVE_MEMBER; the local record is only marked removed after a
	 * "100" reply.
	 */
	private void removeEmployee() {
		getEKuaiBaoApplication().showLoading(this, R.string.loading_save_common, mLoadingWinToken);
		employee.updateData(getEKuaiBaoApplication().getApiService(),getEKuaiBaoApplication().orgUsersPresenter,Orguser.ACTION_REMOVE_MEMBER);
	}

	private void showRoleDialog() {
		roleDialog = new PermissionDialog(this);
		roleDialog.setListener(new PermissionDialog.PermissionListener2() {

			@Override
			public void onPermissionChanged(int perm) {
				// An unchanged role sends nothing. A changed one is sent on a clone so the member
				// keeps its old role until the reply. If clone throws, the error is logged and the
				// blank Orguser made above is sent with only its role set.
				if (!employee.getRole().equals(String.valueOf(perm))) {
					Orguser useracopy = new Orguser();
					try {
						useracopy = employee.clone();
					} catch (CloneNotSupportedException e) {
						Logger.error("CorprationEmployeeActivity", "Exception",e);
					}
					useracopy.setRole(String.valueOf(perm));
					pendingRole = String.valueOf(perm);
					getEKuaiBaoApplication().showLoading(CorprationEmployeeActivity.this, R.string.loading_save_common,mLoadingWinToken);
					useracopy.updateData(getEKuaiBaoApplication().getApiService(),getEKuaiBaoApplication().orgUsersPresenter,Orguser.ACTION_EDITROLE);
				}
			}
		});
		if (!TextUtils.isEmpty(employee.getRole())) {
			int roleInt = Integer.valueOf(employee.getRole());
			roleDialog.setPermissions(roleInt);
		}
		roleDialog.show();
	}

	/**
	 * Saves the member under its local id; the toast shows only when the save reports at least one
	 * row.
	 */
	private void saveRoleChange() {
		long localDBID = employee.get_id();
		employee.setRole(pendingRole);
		long count =OrgUserOperator.saveOrgUserWithId(this,localDBID, employee);
		if (count > 0) {
			ToastManager.peekInstance().showToast("修改成功", Toast.LENGTH_SHORT);
		}
		EKuaiBaoApplication app = (EKuaiBaoApplication) getApplication();
		Users me = app.getCurrentUser();
		// The logged-in user's own role follows only when the employee is that user.
		if (isSelf) {
			me.setRole(pendingRole);
		}

		// Rebinding redraws the badges for the new role. currentUserRole is not refreshed, so the
		// action links still follow the role read in findView.
		bindData();
	}

	private void markRemoved() {
		// Status "300" is written locally after a successful removal reply; finish compares it
		// with originalStatus.
		employee.setStatus("300");
		long count = OrgUserOperator.saveOrgUserWithId(this,employee.get_id(), employee);
		if (count > 0) {
			ToastManager.peekInstance().showToast("移除成功", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Every close broadcasts what changed. The member itself is attached only when its status
	 * differs from the snapshot. "isStarred" is true when either the star state or the role
	 * changed, and "username" carries profileUpdated.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent(
				"com.belrerix.ekuaibao.view.activity.CorprationEmployeeActivity.ACTION_UPDATE_EMPLOYEE");
		

		if(!originalStatus.equals(employee.getStatus())){
			intent.putExtra("user", employee);
		}
		intent.putExtra("isStarred", wasStarred != employee.isStarred() || !originalRole.equals(employee.getRole()));
		intent.putExtra("username", profileUpdated);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		super.finish();
	}

	private void updateStarIcon() {
		editButton.setImageResource(employee.isStarred() ? R.drawable.corporation_employee_star :R.drawable.corporation_employee_star_gray);
	}

	/**
	 * Undoes toggleStarred's local flip by inverting the current state, then redraws the icon.
	 */
	private void revertStar() {
		starPending = false;
		employee.setFavtype(employee.isStarred() ? 0 : 1);
		updateStarIcon();
	}
}
