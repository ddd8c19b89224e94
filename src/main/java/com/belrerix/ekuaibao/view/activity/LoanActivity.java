/*
 * Hosts the form for creating a new loan, or editing an existing one passed in the "data" extra,
 * around a LoanTemplateFragment that holds the form fields. findView sets up the form and asks for
 * the user's department links. The reply arrives through onUpdateUi, which triggers loadTemplates
 * to filter the "B002" templates and hand one to the fragment. Commit, save, delete and approver
 * selection build requests from the shared currentLoan and send them to the server. Their replies
 * come back to onUpdateUi, which shows toasts or error dialogs, posts sticky EventBus events and
 * finishes the activity.
 */
package com.belrerix.ekuaibao.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Loan;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.LoanOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.json.response.AddLoanResponseModel;
import com.belrerix.ekuaibao.json.response.DeleteLoanResponseModel;
import com.belrerix.ekuaibao.json.response.UserDepartLinkResponseModel;
import com.belrerix.ekuaibao.model.CheckFeePeriod;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.fragment.LoanTemplateFragment;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

public class LoanActivity extends BaseFragmentActivity<VersionAndActionRequest>
		implements OnClickListener {

	private LinearLayout topLayout;
	private TextView templateNameText;
	private LinearLayout changeTemplateLayout;
	private LinearLayout versionInfoLayout;
	private TextView versionInfoText;
	private TextView goUpdateText;
	private TextView changeTemplateText;

	public ScrollView scrollView;
	public ComputerGridView computerGridView;

	/**
	 * Static, so the name outlives this activity. It is set on every template selection and is the
	 * text that showVersionInfo displays.
	 */
	private static String lastTemplateName = "";

	private InputMethodManager mInputMethodManager;

	/**
	 * Supplies the rows of the template selection dialog: a name (suffixed "(旧)" for templates
	 * flagged as old) and a description, with fixed fallback text when the description is empty.
	 */
	class TemplateAdapter extends BaseAdapter {
		private List<ReqTemplate> templates;

		public TemplateAdapter(List<ReqTemplate> templates) {
			this.templates = templates;
		}

		@Override
		public int getCount() {
			return templates.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Recycles convertView through the ViewHolder kept in its tag. getListHeight also calls
		 * this with a null convertView, so each of those calls inflates a fresh row only for
		 * measuring.
		 */
		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(LoanActivity.this,
						R.layout.dialog_select_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_template_name);
				holder.infoText = (TextView) convertView
						.findViewById(R.id.tv_template_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReqTemplate template = templates.get(arg0);
			// The old flag is set in applyTemplates, on a loan's original template when it had to
			// be loaded on its own.
			if (template.isOldTem()) {
				holder.nameText.setText(template.getName() + "(旧)");
			} else {
				holder.nameText.setText(template.getName());
			}
			if (StringUtils2.isNotEmpty(template.getDescription())) {
				holder.infoText.setText(template.getDescription());
			} else {
				holder.infoText.setText("该模板暂无具体补充说明");
			}
			return convertView;
		}

		private ViewHolder holder;

		public class ViewHolder {
			TextView nameText;
			TextView infoText;
		}

	}

	private ListView templateListView;
	private TemplateAdapter templateAdapter;

	private com.belrerix.ekuaibao.view.dialog.MessageDialog templateDialog;

	/**
	 * True only when an existing loan arrived in the "data" extra. hideVersionInfo restores the
	 * delete icon only in this mode.
	 */
	private boolean editMode = false;

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Each layout pass of topLayout, seen by each listener registered in bindListeners, appends
	 * one "1". onBackPressed asks for confirmation once the length exceeds 2. For example, three
	 * passes give "111" (length 3), and the confirmation dialog appears.
	 */
	private StringBuffer dirtyMarks = new StringBuffer();

	private ReqTemplate selectedTemplate;
	private LoanTemplateFragment templateFragment;

	/**
	 * Builds a new fragment and replaces whatever sits in fl_template. findView calls it once, and
	 * templateFragment is then used by the loading, submit, save and restore paths.
	 */
	private void showTemplateFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		templateFragment = new LoanTemplateFragment();

		ft.replace(R.id.fl_template, templateFragment);
		ft.commit();
	}

	/**
	 * Stays null until applyTemplates runs, so until then the change-template clicks do nothing.
	 */
	private ArrayList<ReqTemplate> availableTemplates;

	@Override
	public int getLayoutId() {
		return R.layout.activity_loan;
	}

	/**
	 * The "data" extra decides the mode. Edit mode works on a clone, so originalLoan keeps the
	 * status and template id that loadTemplates and the commit button read.
	 */
	@Override
	public void findView(View view) {
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		originalLoan = (ReqLoan) getIntent()
				.getSerializableExtra("data");
		changeTemplateLayout = (LinearLayout) view
				.findViewById(R.id.rl_change_templet);
		if (originalLoan != null) {
			mTitleBar.setTitle("编辑借款单");
			currentLoan = originalLoan.clone();
			status = currentLoan.getStatus();
			mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_delete);
			mTitleBar.setImageviewRightLeftOnClick(this);
			editMode = true;
			// An original loan in status "210" may not switch templates.
			if ("210".equals(originalLoan.getStatus())) {
				changeTemplateLayout.setEnabled(false);
			} else {
				changeTemplateLayout.setEnabled(true);
			}
		} else {
			mTitleBar.setTitle("新建借款单");
			editMode = false;
			currentLoan = new ReqLoan();
		}

		topLayout = (LinearLayout) view.findViewById(R.id.ll_top);

		templateNameText = (TextView) view.findViewById(R.id.tv_templateName);
		versionInfoLayout = (LinearLayout) view
				.findViewById(R.id.ll_version_info);
		versionInfoText = (TextView) view.findViewById(R.id.tv_templatNameinfo);
		goUpdateText = (TextView) view.findViewById(R.id.tv_goUpdate);
		changeTemplateText = (TextView) view
				.findViewById(R.id.tv_changTemplate);

		mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
		mTitleBar.setImageviewLeftOnClick(this);

		computerGridView = (ComputerGridView) view
				.findViewById(R.id.computer);
		scrollView = (ScrollView) view.findViewById(R.id.myScrollView);

		LinearLayout tijiao = (LinearLayout) view.findViewById(R.id.rl_commit);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		// Measures the commit bar with unspecified specs and pads the bottom of ll by that height,
		// so the bar's natural height is reserved below the content.
		tijiao.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int measuredHeight = tijiao.getMeasuredHeight();
		ll.setPadding(0, 0, 0, measuredHeight);
		TextView commit_btn = (TextView) view.findViewById(R.id.tv_commit_name);
		commit_btn.setText("提交送审");
		commit_btn.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_save))
				.setOnClickListener(this);

		// The fragment must exist before the department-link reply arrives, because that reply
		// leads to loadTemplates and templateFragment.loadTemplate.
		showTemplateFragment();
		getEKuaiBaoApplication().versionAndActionRequest.getUserDepartLink();
	}

	/**
	 * Runs on every focus change. Each call sets the click listeners again and registers one more
	 * layout listener, so dirtyMarks can grow by several marks per layout pass.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		bindListeners();
	}

	private void bindListeners() {
		changeTemplateLayout.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		topLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						dirtyMarks.append("1");
					}
				});
	}

	private ReqLoan currentLoan;
	private ReqLoan originalLoan;

	/**
	 * Hands back the application-wide versionAndActionRequest rather than building a manager from
	 * req.
	 */
	@Override
	public VersionAndActionRequest createManager(EKuaiBaoRequest req) {
		return getEKuaiBaoApplication().versionAndActionRequest;
	}

	@Override
	public void configFilter(IntentFilter filter) {
	}

	/**
	 * Set by the approver picker when the chosen user's favtype is not 1. The success reply then
	 * adds the "add_fav_user" extra.
	 */
	private boolean favUserSelected;
	/**
	 * Written on the background thread in submitLoanRequest and by the picker result, then read
	 * when the submit reply arrives.
	 */
	private String approverId;

	/**
	 * Dispatches a broadcast reply by the type of its payload: add/submit, department links or
	 * delete. When getStatus2 is false, the request is treated as having timed out.
	 */
	@Override
	public void onUpdateUi(Context context, Intent intent) {
		if (intent != null) {
			// 网络获取数据的处理（数据请求返回了）
			if (BaseManager.getStatus2(intent)) {
				Serializable si = null;
				if ((si = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA")) != null) {
					if (si instanceof AddLoanResponseModel) {
						getEKuaiBaoApplication().dismissLoading(
								mLoadingWinToken);
						AddLoanResponseModel model = (AddLoanResponseModel) si;
						// A "100" reply from the commit path (reloadPending was set by checkRule)
						// clears the flag and has the fragment collect the form again with true.
						// Any other "100" reply toasts, notifies the lists and finishes.
						if (model.getCode().equals("100")) {
							if (reloadPending) {
								reloadPending = false;
								templateFragment.collectFormData(true);
							} else {
								// The toast reads saved when the status just sent is "100" or
								// "400" or the save button started the flow. Otherwise it reads
								// submitted.
								if (currentLoan.getStatus().equals("100")
										|| currentLoan.getStatus()
												.equals("400")
										|| isSaving) {
									ToastManager.peekInstance().showToast(
											"保存成功!", 0);
								} else {
									ToastManager.peekInstance().showToast(
											"提交成功!", 0);
								}
								// The extra is added only when the lookup returned a list and the
								// picked user had favtype other than 1.
								List<Orguser> matches = OrgUserOperator
										.searchOrgUsers(this, approverId);
								Intent data = new Intent();
								if (matches != null && favUserSelected) {
									// 最近联系人加了一个
									data.putExtra("add_fav_user", approverId);
								}
								// The loan list receives the edited currentLoan inside the sticky
								// event's intent.
								data.putExtra("com.belrerix.ekuaibao.manager.intent.DATA", currentLoan);
								EventBus.getDefault().postSticky(
										"LoanListFragment.ACTION_UPD_LOAN",
										new Object[] { data });
								EventBus.getDefault().postSticky(
										"com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH",
										new Object[] { new NULL() });
								// 审批人是当前用户时更新待办事项
								if (approverId.equals(getEKuaiBaoApplication()
										.getCurrentUser().getId()))
									getEKuaiBaoApplication().approveListPresenter
											.loadApproveCount();
								finish();
							}
						} else if (model.getCode().equals("400")) {
							List<CheckFeePeriod> cfp = JSON.parseArray(
									JSON.toJSONString(model.getObject()),
									CheckFeePeriod.class);
							Logger.error("hcc", String.valueOf(cfp));
							StringBuffer sb = new StringBuffer();
							for (CheckFeePeriod checkFeePeriod : cfp) {
								sb = sb.append(checkFeePeriod.getMessage())
										.append("\n");
							}
							String msg2 = StringUtils2.isEmpty(model.getTitle()) ? "提示"
									: model.getTitle();
							DialogHelper.showDialogByType(this, model.getTips(),
									msg2, sb.toString());
						} else if (model.getCode().equals("210")) {
							String title = StringUtils2.isEmpty(model.getTitle()) ? "温馨提示"
									: model.getTitle();
							String message = StringUtils2.isEmpty(model
									.getMessage()) ? getString(R.string.connect_us_msg)
									: model.getMessage();
							DialogHelper.showConfirm(this, title, message,
									getString(R.string.close),
									getString(R.string.dialog_customer_service_rightbutton),
									new CommonDialogManager.OnConfirmListener() {
										@Override
										public void onClick3(MessageDialog d) {
											d.dismiss();
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:4000000000"));
											if (ActivityCompat
													.checkSelfPermission(LoanActivity.this.getBaseContext(),
															Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
												startActivity(intent);
											}
										}
									});
						} else {
							String msg2 = StringUtils2.isEmpty(model.getTitle()) ? "上传失败"
									: model.getTitle();
							DialogHelper
									.showDialogByType(this, model.getTips(),
											msg2, model.getMessage());
						}
					} else if (si instanceof UserDepartLinkResponseModel) {
						UserDepartLinkResponseModel model = (UserDepartLinkResponseModel) si;
						if (model.getCode().equals("100")) {
							userDeparts = model.getObject();
							loadTemplates();
						}
					} else if (si instanceof DeleteLoanResponseModel) {
						DeleteLoanResponseModel model = ((DeleteLoanResponseModel) si);
						if (model.getCode().equals("100")) {
							LoanOperator.deleteLoan(getApplicationContext(),
									currentLoan.getId());
							ToastManager.peekInstance().showToast("删除成功", 0);
							EventBus.getDefault().postSticky(
									"LoanListFragment.ACTION_SERVER_UPD_LOAN",
									new Object[] { new NULL() });
							if (currentLoan.getStatus() != null) {
								if (currentLoan.getStatus().equals("400")) {
									EventBus.getDefault().postSticky(
											"ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",
											new Object[] { new NULL() });
								}
							}
							finish();
						} else {
							getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
							String msg2 = StringUtils2.isEmpty(model.getTitle()) ? "删除失败"
									: model.getTitle();
							DialogHelper
									.showDialogByType(this, model.getTips(),
											msg2, model.getMessage());
						}
					}
				}
			} else {
				getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
				// 网络超时处理(数据请求没有返回)
				ToastManager.peekInstance().showToast(
						R.string.alert_networkovertime, 0);
			}
		}
	}

	@Override
	public void onOtherBroadcast(Context arg0, Intent arg1) {
	}

	private OrgUserSelectDialog selectDialog;

	/**
	 * Acts only for type 1234, the same request code that openOrgUserList starts the full user
	 * list with and that onActivityResult checks. An open picker is dismissed before a new one is
	 * built.
	 */
	public void showOrgUserDialog(final int type, final String role) {
		favUserSelected = false;
		if (type == 1234) {
			List<Orguser> users = OrgUserSelectDialog.loadApprovers(this);
			if (selectDialog != null && selectDialog.isShowing()) {
				selectDialog.dismiss();
			}
			selectDialog = new OrgUserSelectDialog(this, users, false, false,
					role) {

				@Override
				public void onUserSelected(Orguser orgUser) {
					String id = orgUser.getUserid();
					// A null or non-1 favtype marks the choice for the recent-contacts extra.
					// Picking a user submits at once with action "200".
					if (orgUser.getFavtype() == null || orgUser.getFavtype() != 1) {
						favUserSelected = true;
					}
					submitLoan("200", id, "");
				}

				@Override
				public void onBottomClick() {
					openOrgUserList(type, role);
				}

				@Override
				public void onLoanClick() {
				}

				@Override
				public void onAnnexClick() {
				}

				@Override
				public void onCancelClick() {
				}
			};
			selectDialog.setAnnexVisible(false);
			selectDialog.show();
		}
	}

	/**
	 * Goes through submitLoanWithMode with resubmit false and then submitLoanRequest with
	 * reloadAfter false. This path is pushed straight through Loan.pushData.
	 */
	public void submitLoan(String action, String id, String text) {
		submitLoanWithMode(action, id, text, false);
	}

	public void submitLoanWithMode(String action, String id, String text,
			boolean resubmit) {
		submitLoanRequest(action, id, text, false, resubmit);
	}

	private boolean reloadPending;

	private boolean isSaving;

	/**
	 * Shows the save text for actions "100" and "400" and the submit text otherwise. It then fills
	 * currentLoan and builds the Loan on a BackgroundExecutor, so currentLoan and approverId
	 * change off the main thread before the reply reads them.
	 */
	public void submitLoanRequest(final String action, final String id,
			final String text, final boolean reloadAfter, final boolean resubmit) {
		if ("100".equals(action) || "400".equals(action)) {
			getEKuaiBaoApplication().showLoading(this, R.string.save_loan,
					mLoadingWinToken);
		} else {
			getEKuaiBaoApplication().showLoading(this, R.string.submit_loan,
					mLoadingWinToken);
		}
		BackgroundExecutor executor = new BackgroundExecutor();
		executor.post(new Runnable() {

			@Override
			public void run() {
				approverId = id;
				Loan loan = new Loan();

				currentLoan.setUserid(getEKuaiBaoApplication().getCurrentUserId());
				currentLoan.setOrgid(getEKuaiBaoApplication().getOrgId());

				// The trip bill is linked only when the fragment flags a trip and a bill exists.
				// Every other case stores id "0" and an empty title.
				ReqBusinessTrip tripBillInfo = templateFragment
						.getBusinessTrip();
				boolean hasTripFlag = templateFragment.hasTripFlag();
				if (hasTripFlag) {
					if (tripBillInfo != null) {
						currentLoan.setApplybillid(tripBillInfo.getId());
						currentLoan.setApplybilltitle(tripBillInfo.getTitle());
					} else {
						// 关联的行程单为空值
						currentLoan.setApplybillid("0");
						currentLoan.setApplybilltitle("");
					}
				} else {
					// 关联的行程单所对应的标识为false
					currentLoan.setApplybillid("0");
					currentLoan.setApplybilltitle("");
				}

				// The action becomes the status of both objects. For example, committing an
				// original loan in status "210" sends status "210" with loan action "200".
				loan.setStatus(action);
				currentLoan.setStatus(action);

				if (currentLoan.getStatus().equals("210")) {
					loan.setAction("200");
				}

				if (!TextUtils.isEmpty(id)) {
					loan.setApprid(id);
				}

				if (!TextUtils.isEmpty(text)) {
					loan.setApprsug(text);
				}

				// Runs after the "210" check above, so a resubmit sends loan status "400" while
				// currentLoan ends up "210". A resubmit with action "" therefore gets no "200"
				// action.
				if (resubmit) {
					currentLoan.setStatus("210");
					loan.setStatus("400");
				}

				// Attached only after every field above is set, so the payload carries the final
				// status, ids and trip link.
				loan.setData(currentLoan);

				// When reloadAfter is true, the loan is posted through versionAndActionRequest with
				// reloadPending set. The code "100" reply in onUpdateUi then calls
				// collectFormData(true) instead of showing a toast and finishing. When it is
				// false, the loan is pushed through Loan.pushData and the reply goes straight to
				// the finishing branch.
				if (reloadAfter) {
					reloadPending = true;
					getEKuaiBaoApplication().versionAndActionRequest.checkRule(
							loan.getOrgid(), loan.getUserid(), 1L,
							loan.getJsonData(), "B002",
							AddLoanResponseModel.class);
				} else {
					loan.pushData(getEKuaiBaoApplication().getApiService(), mManager);
				}

			}
		});
	}

	/**
	 * Passes the current user id, and the role only when it is non-empty. The result returns to
	 * onActivityResult under requestCode.
	 */
	private void openOrgUserList(int requestCode, String role) {
		Intent intent = new Intent(this, OrgUserListActivity.class);
		intent.putExtra("intent_data_userid",
				getEKuaiBaoApplication().getCurrentUserId());
		if (!StringUtils2.isEmpty(role)) {
			intent.putExtra("intent_data_userrole", role);
		}
		startActivityForResult(intent, requestCode);
	}

	private List<String> userDeparts = new ArrayList<String>();

	/**
	 * The VdsAgent call runs first for every click. The change-template row, commit and save
	 * ignore clicks that FastClickGuard flags as too fast.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.ll_top:
			hiddleInput(v);
			break;
		case R.id.tv_goUpdate:
			getEKuaiBaoApplication().showLoading(this, R.string.loading,
					"version");
			mManager.checkVersion();
			break;
		case R.id.tv_changTemplate:
			if (availableTemplates != null) {
				showTemplateSelectDialog(availableTemplates);
			}
			break;
		case R.id.rl_change_templet:
			if (FastClickGuard.isFastClick()) {
				break;// 防重复请求
			}
			if (availableTemplates != null) {
				showTemplateSelectDialog(availableTemplates);
			}
			break;
		// isSaving is reset before the guard, so the success toast follows the last button
		// pressed. Both branches go through checkRule (reloadAfter true); only an original loan in
		// status "210" sends action "210", and everything else sends an empty action.
		case R.id.tv_commit_name:// 提交送审
			isSaving = false;
			if (FastClickGuard.isFastClick()) {
				break;
			}
			if (originalLoan != null) {
				if (originalLoan.getStatus().equals("210")) {
					submitLoanRequest("210", "", "", true, false);
					break;
				}
			}
			submitLoanRequest("", "", "", true, false);
			break;
		// A false result from collectFormData(false) leads to saveImages.
		case R.id.tv_save:// 保存
			isSaving = true;
			if (FastClickGuard.isFastClick()) {
				break;
			}
			if (!templateFragment.collectFormData(false)) {
				templateFragment.saveImages();
			}
			break;
		case R.id.imageview_left:
			onBackPressed();
			break;
		// The delete icon is set only in edit mode, by findView and hideVersionInfo.
		case R.id.imageview_right_left:
			confirmDelete();
			break;

		default:
			break;
		}
	}

	/**
	 * The loading overlay is shown before deleteLoan, and the reply handler dismisses it on
	 * failure.
	 */
	private void confirmDelete() {
		DialogHelper.showConfirm(this, getString(R.string.delete_loan),"是否删除借款单？", "取消", "确定",
				new CommonDialogManager.OnConfirmListener() {
					@Override
					public void onClick3(MessageDialog d) {
						getEKuaiBaoApplication().showLoading(
								LoanActivity.this,
								R.string.loading_delete_loan, mLoadingWinToken);
						deleteLoan();
						d.dismiss();
					}
				});
	}

	/**
	 * A loan without a server id just closes the screen. Otherwise a delete request is sent, and
	 * its DeleteLoanResponseModel reply is handled in onUpdateUi.
	 */
	private void deleteLoan() {
		Loan loan = new Loan();
		if (currentLoan != null
				&& !StringUtils2.isEmpty(currentLoan.getId())) {
			loan.setData(currentLoan);
			loan.updateData(getEKuaiBaoApplication().getApiService(),
					getEKuaiBaoApplication().versionAndActionRequest, Loan.ACTION_DELETE, "0",
					null, (String[]) null);
		} else {
			finish();
		}
	}

	public void hiddleInput(View v) {
		mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Every result goes to the fragment first. For request code 1234 with RESULT_OK and data, a
	 * returned user becomes the approver and is selected in the open picker. A missing user clears
	 * the picker's selection, and other result codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		templateFragment.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1234) {
			if (resultCode == RESULT_OK && data != null) {
				Orguser user = (Orguser) data
						.getSerializableExtra("intent_data-orguser");
				if (user != null && selectDialog != null) {
					approverId = user.getId();
					selectDialog.selectUser(user);
				} else if (selectDialog != null) {
					selectDialog.clearSelection();
				}
			}
		}
	}

	/**
	 * Back closes one layer at a time: the calculator grid (visibility 0 is VISIBLE), then the
	 * approver picker, then the unsaved-changes prompt, and only then the activity.
	 */
	@Override
	public void onBackPressed() {
		if (computerGridView.getVisibility() == 0) {
			computerGridView.setVisibility(View.GONE);
		} else if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
			selectDialog = null;
		} else if (dirtyMarks.length() > 2) {
			DialogHelper.showConfirm(LoanActivity.this, "放弃修改",
					"借款单尚未保存，是否返回", "取消",
					getString(R.string.back),
					new CommonDialogManager.OnConfirmListener() {
						@Override
						public void onClick3(MessageDialog d) {
							d.dismiss();
							// Clears the marks and re-enters, so the earlier checks run again
							// before the screen closes.
							dirtyMarks.delete(0, dirtyMarks.length());
							LoanActivity.this.onBackPressed();
						}
					});
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Hides the calculator grid or the picker, like back does, but never asks about unsaved
	 * changes.
	 */
	@Override
	protected void onDestroy() {
		if (computerGridView.getVisibility() == 0) {
			computerGridView.setVisibility(View.GONE);
		} else if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
			selectDialog = null;
		}
		super.onDestroy();
	}

	public ReqLoan getCurrentLoan() {
		return currentLoan;
	}

	/**
	 * Used when no cached default template code exists for a new loan.
	 */
	private final String defaultTemplateCode = "JK000";
	/**
	 * Replaced by the original loan's status in edit mode.
	 */
	private String status = "100";// 新建状态为100

	/**
	 * Relies on templateFragment, which findView sets.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 恢复模板表单状态
		templateFragment.restoreState(savedInstanceState);
	}

	/**
	 * Shows the loading overlay, reads the "B002" templates off the main thread, then filters and
	 * applies them on the main thread. Every path through applyTemplates dismisses the overlay.
	 */
	@SuppressLint("StaticFieldLeak")
	private void loadTemplates() {
		getEKuaiBaoApplication().showLoading(this, R.string.loading1,
				mLoadingWinToken);
		new AsyncTask<Void, Void, List<ReqTemplate>>() {

			@Override
			protected List<ReqTemplate> doInBackground(Void... voids) {
				return loadTemplatesInBackground(voids);
			}

			@Override
			protected void onPostExecute(List<ReqTemplate> reqTemplates) {
				applyTemplates(reqTemplates);
			}

			@Override
			protected void onPreExecute() {

			}

			protected List<ReqTemplate> loadTemplatesInBackground(
					Void... voids) {
				return TemplateOperator.loadTemplates(LoanActivity.this,
						"B002");
			}

			// A template with an empty visible range is offered to everyone. Otherwise it is
			// offered when its display departments intersect userDeparts or its user list holds
			// the current user. For example, departments ["d1","d2"] with userDeparts ["d2"] keep
			// ["d2"], so the template is offered.
			protected void applyTemplates(List<ReqTemplate> reqTemplates) {

				availableTemplates = new ArrayList<ReqTemplate>();
				String reqCode = defaultTemplateCode;
				if (reqTemplates != null && reqTemplates.size() > 0) {
					for (ReqTemplate tp : reqTemplates) {

						if (!StringUtils2.isEmpty(tp.getVisibleRange())) {
							List<Long> visibleUserID = JSON.parseArray(
									tp.getVisibleRange(), Long.class);
							List<String> departments = JSON.parseArray(
									tp.getDisplayDepart(), String.class);

							if (departments != null) {
								departments.retainAll(userDeparts);
							}
							String userid = EKuaiBaoApplication.getInstance()
									.getCurrentUserId();
							if ((departments != null && departments.size() > 0)
									|| visibleUserID.contains(Long
											.parseLong(userid))) {
								availableTemplates.add(tp);
							}
							/**
							 * 提交失败修改原单据时模板需要显示出来
							 */
							if (originalLoan != null) {
								if ("400".equals(originalLoan.getStatus())) {
									if (tp.getId().equals(
											originalLoan.getTemplateid())) {
										if (!availableTemplates.contains(tp)) {
											availableTemplates.add(tp);
										}
									}
								}
							}

						} else {
							availableTemplates.add(tp);
						}
					}
					// Counts every loaded template, not just the offered ones, so one loaded
					// template always hides the switch row.
					if (reqTemplates.size() == 1) {// 当只有一个模板的时候不显示模板切换的功能
						changeTemplateLayout.setVisibility(View.GONE);// 影藏掉切换模板的那一行
					} else {// 有多个模板
						changeTemplateLayout.setVisibility(View.VISIBLE);// 显示切换模板的那一行
					}
					if (originalLoan != null) {
						Long templateid = originalLoan.getTemplateid();

						// With no template id on the original loan, only the version row is shown
						// and no template is selected.
						if (templateid == null) { // 原单据没有模板id

							showVersionInfo();
							getEKuaiBaoApplication().dismissLoading(
									mLoadingWinToken);
							return;
						}
						// 原模板是否不在当前模板列表中，默认为不在，需要单独加载
						boolean needLoadTemplate = true;
						// The search covers every loaded template. If the original template was
						// loaded but not offered, reqCode still matches nothing in
						// availableTemplates, and the first offered template is chosen below.
						for (ReqTemplate tp : reqTemplates) {
							if (tp.getId().equals(templateid)) {
								// 当前模板可用
								reqCode = tp.getCode();
								needLoadTemplate = false;
							}
						}
						// A template missing from the list is loaded by id, flagged old and put
						// first, so its code matches below.
						if (needLoadTemplate) { // 原模板不在列表中，单独加载
							ReqTemplate template = TemplateOperator
									.loadTemplate(LoanActivity.this,
											templateid, "B002");
							if (template != null) {
								template.setIsOldTem(true);// 设置这个模板为旧版本
								reqCode = template.getCode();
								availableTemplates.add(0, template);
							}
						}
					} else {
						// 获取缓存的默认模板
						reqCode = StringUtils2.isEmpty(getEKuaiBaoApplication()
								.getDefaultLoanTemplate()) ? defaultTemplateCode
								: getEKuaiBaoApplication()
										.getDefaultLoanTemplate();
					}
					// The first offered template whose code equals reqCode is shown, named with
					// "(旧版)" if old, and loaded into the fragment.
					for (int i = 0; i < availableTemplates.size(); i++) {
						ReqTemplate template = availableTemplates.get(i);
						if (template.getCode().equals(reqCode)) {
							selectedTemplate = template;
							if (selectedTemplate.isOldTem()) {
								templateNameText.setText(selectedTemplate
										.getName() + "(旧版)");
							} else {
								templateNameText.setText(selectedTemplate
										.getName());
							}
							lastTemplateName = template.getName();

							templateFragment.loadTemplate(template);
							getEKuaiBaoApplication().dismissLoading(
									mLoadingWinToken);
							return;
						}
					}
					// Fallback when no code matched. With no offered templates, nothing is
					// selected.
					if (availableTemplates.size() > 0) {
						ReqTemplate template = availableTemplates.get(0);
						selectedTemplate = template;
						templateNameText.setText(template.getName());
						lastTemplateName = template.getName();
						templateFragment.loadTemplate(template);
					}
				} else {
					changeTemplateLayout.setVisibility(View.GONE);// 影藏掉切换模板的那一行
					showVersionInfo();
				}
				getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
			}
		}.execute();
	}

	/**
	 * Shows the version row, wires its update and change links, and clears both right title-bar
	 * icons; hideVersionInfo restores the delete icon only in edit mode.
	 */
	public void showVersionInfo() {
		versionInfoLayout.setVisibility(View.VISIBLE);
		goUpdateText.setOnClickListener(LoanActivity.this);
		changeTemplateText.setOnClickListener(LoanActivity.this);
		if (mTitleBar != null) {
			mTitleBar.setImageviewRightMidResource(0);
			mTitleBar.setImageviewRightLeftResource(0);
		}
		versionInfoText.setText(lastTemplateName);
	}

	/**
	 * Builds a new adapter and dialog on each call. The list height is the summed row heights,
	 * capped at 405 px in the layout params.
	 */
	private void showTemplateSelectDialog(final List<ReqTemplate> templates) {
		View view = View.inflate(this, R.layout.dialog_select_template_layout,
				null);
		TextView lineTitle = (TextView) view
				.findViewById(R.id.lv_template_title);
		lineTitle.setText("选择借款单模板");
		templateListView = (ListView) view.findViewById(R.id.lv_template_type);
		templateAdapter = new TemplateAdapter(templates);
		templateListView.setAdapter(templateAdapter);

		int listHeight = getListHeight();
		ViewGroup.LayoutParams listParam = templateListView.getLayoutParams();
		if (listHeight > 405) {
			listParam.height = 405;
		} else {
			listParam.height = listHeight;
		}
		templateListView.setLayoutParams(listParam);
		templateListView.setOverScrollMode(view.OVER_SCROLL_NEVER);
		templateAdapter.notifyDataSetChanged();
		templateListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				hideVersionInfo();
				// Collects the current form before the fragment loads the new template. The choice
				// is stored as the default code for the next new loan and written into
				// currentLoan's template id.
				templateFragment.collectFormData(false);
				selectedTemplate = templates.get(position);
				String tempName = templates.get(position).getName();
				lastTemplateName = tempName;
				templateNameText.setText(tempName);
				// 用户选择模板
				getEKuaiBaoApplication().setDefaultLoanTemplate(
						templates.get(position).getCode());
				// 加载另一个模板数据
				templateFragment.loadTemplate(templates.get(position));
				currentLoan.setTemplateid(templates.get(position).getId());
				templateDialog.dismiss();
			}
		});
		templateDialog = new MessageDialog.Builder(this)
				.setView(view)
				.create();
		templateDialog.setCancelable(true);
		templateDialog.setCanceledOnTouchOutside(true);
		if (!templateDialog.isShowing()) {
			templateDialog.show();
		}
	}

	private void hideVersionInfo() {
		if (editMode) {
			mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_delete);
			mTitleBar.setImageviewRightLeftOnClick(this);
		}
		versionInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Measures each row with size 0 specs, which are UNSPECIFIED, so rows take their natural
	 * height. For example, five 90 px rows give 450, which the dialog caps at 405.
	 */
	public int getListHeight() {
		int totalHeight = 0;
		for (int i = 0; i < templateAdapter.getCount(); i++) {
			View listItem = templateAdapter.getView(i, null, templateListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}

	public String getStatus() {
		return status;
	}

}
