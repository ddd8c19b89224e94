/*
 * Lets the user create, edit, copy, save as a draft, submit or delete an expense bill. The bill
 * has a template form (DefinedTemplateFragment) and a list of consumption records
 * (DailyReimbursementFragment). findView picks where the bill comes from: a cached or fetched
 * home-list bill, or one passed in the intent. loadExprptAndTemplate then builds both fragments
 * and asks for the user's department links, and that reply runs loadTemplates to filter and bind a
 * template. Submitting is a chain of server replies handled in onUpdateUi: a rule check, then an
 * approval-type lookup, then a written-off-loan lookup, then an approver or loan dialog, then the
 * real push. That chain shares editingExprpt, originalExprpt, writeOffs, writtenOffMoney,
 * loanMode, isCustomTemplate, submitting and awaitingApprovalType across the steps.
 */
package com.belrerix.ekuaibao.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.ExprptOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.json.response.AddExprptResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalTypeByTempIdResponseModel;
import com.belrerix.ekuaibao.json.response.GetBillInfoResponseModel;
import com.belrerix.ekuaibao.json.response.LoanListWriteOffResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.json.response.UserDepartLinkResponseModel;
import com.belrerix.ekuaibao.json.response.VersionResponseModel;
import com.belrerix.ekuaibao.model.CheckFeePeriod;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.model.WriteOff;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.ConsumeListAdapter2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.ApproveModeDialog;
import com.belrerix.ekuaibao.view.dialog.DeleteReimbursementDialog;
import com.belrerix.ekuaibao.view.dialog.LoanBaseDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.fragment.DailyReimbursementFragment;
import com.belrerix.ekuaibao.view.fragment.DefinedTemplateFragment;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

/**
 * Every server reply reaches onUpdateUi as a broadcast intent, and onUpdateUi picks a branch by
 * the class of the serializable payload. So each request sent from here must be matched by one of
 * those branches to have any effect.
 */
public class DailyReimbursementActivity extends BaseFragmentActivity<VersionAndActionRequest> implements View.OnClickListener {

	private LinearLayout topLayout;
	/**
	 * Id of the bill to delete. deleteExprpt refreshes it from originalExprpt, and an empty value
	 * makes deleteExprpt only close the screen because there is nothing to delete on the server.
	 */
	private String exprptId;
	private InputMethodManager inputMethodManager;
	private TextView moneyText;
	private ListView templateListView;
	private TemplateAdapter templateAdapter;
	/**
	 * Public so the fragments can show it. onBackPressed hides it before doing anything else once
	 * unsaved changes have been confirmed.
	 */
	public ComputerGridView computerGrid;

	public String getExpenseType() {
		return expenseType;
	}

	public TextView getSubsidizeText() {
		return subsidizeText;
	}

	private String expenseType;
	private TextView subsidizeText;
	private ApproveModeDialog feeTypeDialog;
	/**
	 * The values compared against it are "0" (opened from the home list), "expenseCopyDate" (a
	 * copy that must get new ids and may not keep an old template) and
	 * "ExpenseAccountDetailActivity" (changes the commit text and the back navigation).
	 */
	private String  fromPage; //标记其他页面进入此页面
	public ScrollView scrollView;
	/**
	 * The bill as loaded, or null for a new bill. It is never edited directly: its status and
	 * actual amount are read to decide the "210" and "400" paths and the amount cap, while the
	 * edits go to editingExprpt.
	 */
	private ReqExprpt originalExprpt;
	private TextView consumeListTitle;
	private LinearLayout changeTemplateLayout;
	/**
	 * Static, so it is shared by all instances of this screen. showVersionInfo shows whichever
	 * name was bound last, which can come from an earlier instance.
	 */
	private static String currentTemplateName = "";
	private TextView templateNameText;
	private LinearLayout versionInfoLayout;
	private TextView templateInfoText;
	private TextView goUpdateText;
	private TextView changeTemplateText;
	private MessageDialog templateDialog;
	private ImageView templateArrow;
	private ArrayList<ReqTemplate> templates;
	/**
	 * Static and written on the background thread in saveAndSubmit. The success branch of
	 * onUpdateUi reads it to look up the chosen user and to compare it with the current user's id.
	 */
	private static String nextApproverId;
	private DailyReimbursementFragment dailyFragment;
	/**
	 * The last bill built by saveAndSubmit. It is kept so that a "302" reply can send the same
	 * bill again through pushPendingExprpt after the user confirms.
	 */
	private Exprpt pendingExprpt;
	private TextView commitText;
	private FrameLayout listFrame; //记录列表
	/**
	 * Template code used when the bill has no template of its own and the application has no
	 * stored default.
	 */
	private final String defaultTemplateCode = "BX000";
	/**
	 * Bill total. updateSummary and refreshAmountText set it, and saveAndSubmit writes it as both
	 * the document amount and the actual amount. A value of 0 blocks commit.
	 */
	private double exprptAmount=0d;
	private LinearLayout guildLayout;
	/**
	 * Reset on every opening of the approver dialog. It is set when the chosen user's favtype is
	 * not 1, which makes the success branch add an "add_fav_user" extra.
	 */
	private boolean hasFavUser = false;
	private RelativeLayout titleLayout;
	private DefinedTemplateFragment templateFragment;
	/**
	 * Acts as a counter of layout passes: each global layout of topLayout appends one "1".
	 * onBackPressed treats a length above 2 as unsaved changes. bindClickListeners adds a listener
	 * on every window focus change, so one layout pass can append several marks.
	 */
	private StringBuffer changeMarks = new StringBuffer();
	/**
	 * Set just before an add-record screen opens. updateConsumeList reads it to pick between the
	 * add-record and edit-record analytics events, then clears it.
	 */
	private boolean pendingConsumeUpdate = false;
	/**
	 * True after the commit button, false after a draft save. It is passed to collectFormValues,
	 * lets drafts skip extend-field validation, and picks the success toast text.
	 */
	private boolean submitting = false;
	/**
	 * True only for an existing bill that is not a copy. It controls the "edit" title and the
	 * delete button, including when resetTitleBarButtons restores them.
	 */
	private boolean isEditMode = false;
	private DeleteReimbursementDialog deleteDialog;
	/**
	 * Taken from the approval-type reply: "true" or "false" sets it, and any other value keeps the
	 * previous value. It chooses between the approver dialog and the loan-only dialog.
	 */
	private boolean isCustomTemplate = true;
	private LoanBaseDialog loanDialog;
	private OrgUserSelectDialog approverDialog;
	private ViewGroup overlayView;
	/**
	 * Set only in the written-off-loan branch of onUpdateUi, and read by showApproverDialog,
	 * showLoanDialog and the 888 result.
	 */
	private int loanMode = 0; // 0/1: loan bills present/absent with custom approval, 2/3: the same with firm approval
	/**
	 * Text amount sent as the written-off money. Both dialogs reset it to "0.00" when they open,
	 * and it is replaced by the "SELECTMONEY" result of the loan picker.
	 */
	private String writtenOffMoney = "0.00";
	/**
	 * Record count passed to updateSummary. saveDetailCounts logs it as the invoice sum.
	 */
	private int consumeTotal;
	/**
	 * Broadcasts that arrive while this is true are dropped by onUpdateUi and are not replayed.
	 */
	private boolean isPaused = false;
	/**
	 * Department ids from the department-link reply. loadTemplates intersects them with each
	 * template's display departments.
	 */
	private List<String> visibleDepartIds = new ArrayList<String>();
	/**
	 * The bound template. The fee-type check uses it, the record screens receive it, and a pick
	 * from the template dialog replaces it.
	 */
	private ReqTemplate currentTemplate;
	private List<WriteOff> writeOffs;
	private ReqExprpt editingExprpt;
	/**
	 * Preference key for the template guide tip. It is built per user in createManager, so that
	 * method must run before showGuildTip or the template-row click uses it.
	 */
	private static String guildTemplateKey;

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
		// Clearing the fields then drops the references.
		dismissDialog(approverDialog);
		approverDialog = null;
		overlayView = null;
		super.onDestroy();
	}

	private void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public VersionAndActionRequest createManager(EKuaiBaoRequest eKuaiBaoRequest) {
		// The key gets the current user id appended, so each user who signs in on the device sees
		// the guide tip once.
		guildTemplateKey = "guild_template"+getEKuaiBaoApplication().getCurrentUserId();
		// Returns the application's shared request object and does not use the eKuaiBaoRequest
		// passed in.
		return getEKuaiBaoApplication().versionAndActionRequest;
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {}

	@SuppressLint("StaticFieldLeak")
	@Override
	public void onUpdateUi(Context context, Intent intent) {
		if(intent!=null && !isPaused){
			// When getStatus2 is false, the outer else branch runs: it clears the bill-detail and
			// approval-type loading indicators and shows a network timeout toast.
			if(BaseManager.getStatus2(intent)){
				Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
				if(serializable!=null && serializable instanceof VersionResponseModel){
					VersionResponseModel response=(VersionResponseModel)serializable;
					getEKuaiBaoApplication().dismissLoading("version");
					// Version-check reply: a non-empty package URL opens in a viewer through
					// ACTION_VIEW; otherwise the user is told no new version was found.
					if(response.getCode().equals("100")){
						VersionResponseModel.DataObj dataObj = response.getObject();
						if(dataObj!=null){
							packageUrl = dataObj.getPackageurl();
							if(!TextUtils.isEmpty(packageUrl)){
								startActivity(new Intent("android.intent.action.VIEW", Uri.parse(packageUrl)));
							}else{
								Toast toast = Toast.makeText(this,"未检测到新版本",Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
							}
						}
					}
				}else if(serializable!=null && serializable instanceof UserDepartLinkResponseModel){
					UserDepartLinkResponseModel responseModel= (UserDepartLinkResponseModel) serializable;
					if(responseModel.getCode().equals("100")){
						// Template filtering depends on these department ids, so loadTemplates
						// runs only after this reply. loadExprptAndTemplate sends the request.
						visibleDepartIds = responseModel.getObject();
						loadTemplates();
					}
				}else if(serializable!=null && serializable instanceof LoanListWriteOffResponseModel){
					LoanListWriteOffResponseModel loanListWriteOffResponseModel= (LoanListWriteOffResponseModel) serializable;
					getEKuaiBaoApplication().dismissLoading("loading_approval_type");
					if(loanListWriteOffResponseModel.getCode().equals("100")){
						// Example: a custom-approval template with two loan bills gives loanMode
						// 0. A "210" bill then goes to the loan dialog, and any other bill goes to
						// the approver dialog under request code 1234.
						if(isCustomTemplate){
							if (loanListWriteOffResponseModel.getObject() != null
									&& loanListWriteOffResponseModel.getObject().getLoanbills().size() > 0) {
								loanMode = 0;
							} else {
								loanMode = 1;
							}
							if (originalExprpt!= null&&"210".equals(originalExprpt.getStatus())){
								showLoanDialog();
							}else{
								showApproverDialog(1234,null);
							}
						}else{
							// Firm approval never asks for an approver: with loan bills present
							// loanMode is 2, otherwise 3, and the loan dialog is shown.
							if (loanListWriteOffResponseModel.getObject() != null
									&& loanListWriteOffResponseModel.getObject().getLoanbills().size() > 0) {
								loanMode = 2;
							} else {
								loanMode = 3;
							}
							showLoanDialog();
						}
					}else{
						// Non-"100" replies use the server's title when present, with the fallback
						// only for an empty one.
						String title = loanListWriteOffResponseModel.getTitle();
						if (StringUtils2.isEmpty(title)) title = "提交失败";
						DialogHelper.showDialogByType(this, loanListWriteOffResponseModel.getTips(), title, loanListWriteOffResponseModel.getMessage());
					}

				}else if(serializable!=null && serializable instanceof ApprovalTypeByTempIdResponseModel){
					ApprovalTypeByTempIdResponseModel approvalTypeByTempIdResponseModel= (ApprovalTypeByTempIdResponseModel) serializable;
					if(approvalTypeByTempIdResponseModel.getCode().equals("100")){
						if(approvalTypeByTempIdResponseModel.getObject()!=null){
							// Reply to decideProcessByTemplate, the second step of a commit.
							String cf = approvalTypeByTempIdResponseModel.getObject().getCustomOrFirm();
							if (cf.equals("true")){
								isCustomTemplate=true;
							}else if(cf.equals("false")){
								isCustomTemplate=false;
							}
							// In BOPS mode the loan lookup is skipped. Custom approval submits a
							// "210" bill directly or opens the approver dialog; firm approval
							// opens the loan dialog.
							boolean flag = templateFragment.isBopsMode();
							if (flag){
								if (isCustomTemplate) {
									if (originalExprpt != null && originalExprpt.getStatus().equals("210")) {
										submitExprpt("210", "", "");
									} else {
										showApproverDialog(1234, null);
									}
								}else{
									showLoanDialog();
								}
							}else{
								// Loans are looked up for the user chosen in the template form, or
								// for the signed-in user when none is chosen. The reply comes back
								// in the written-off-loan branch above.
								String userId;
								if (templateFragment.getUser()!=null){
									userId = templateFragment.getUser().getUserid();
								}else{
									userId = EKuaiBaoApplication.getInstance().getCurrentUserId();
								}
								getEKuaiBaoApplication().versionAndActionRequest.getWrittenOffLoans(userId);
							}
						}else{
							String title = approvalTypeByTempIdResponseModel.getTitle();
							if (StringUtils2.isEmpty(title)) title = "提交失败";
							DialogHelper.showDialogByType(this, approvalTypeByTempIdResponseModel.getTips(), title, approvalTypeByTempIdResponseModel.getMessage());
						}

					}else{
						String title = approvalTypeByTempIdResponseModel.getTitle();
						if (StringUtils2.isEmpty(title)) title = "提交失败";
						DialogHelper.showDialogByType(this, approvalTypeByTempIdResponseModel.getTips(), title, approvalTypeByTempIdResponseModel.getMessage());
					}

				}else if(serializable!=null && serializable instanceof AddExprptResponseModel){
					final AddExprptResponseModel response=(AddExprptResponseModel)serializable;
					if(response.getCode().equals("100")){
						// The rule check and the final push share this reply type. The flag set in
						// saveAndSubmit marks the first reply as the rule check, so it is cleared
						// and the approval type is requested instead of finishing.
						if (awaitingApprovalType){
							awaitingApprovalType=false;
							getEKuaiBaoApplication().showLoading(this, R.string.loading_approval_type, "loading_approval_type");
							getEKuaiBaoApplication().versionAndActionRequest.decideProcessByTemplate(
									"" + editingExprpt.getTemplateid(), templateFragment.getCompanyCode());
						}else {
							// From here on the bill has really been saved or submitted.
							saveDetailCounts();

							if (!submitting) {
								ToastManager.peekInstance().showToast("保存成功!", Toast.LENGTH_SHORT);
							} else {
								ToastManager.peekInstance().showToast("提交成功!", Toast.LENGTH_SHORT);
							}

							Intent updateIntent = new Intent();

							// The approver lookup runs before clearExprpt, and the extra is added
							// only when the lookup returned a list and the chosen user set
							// hasFavUser.
							List<Orguser> orgusrlist = OrgUserOperator.searchOrgUsers(this, nextApproverId);
							ExprptUtils.clearExprpt(this);
							if (orgusrlist != null && hasFavUser) {
								updateIntent.putExtra("add_fav_user", nextApproverId);
							}

							updateIntent.putExtra("com.belrerix.ekuaibao.manager.intent.DATA", editingExprpt);
							// Posted as sticky so that list screens that subscribe later still
							// receive the updated bill.
							EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPD_EXPRPT", new Object[]{updateIntent});
							Intent intent1 = new Intent();
							intent1.putExtra("com.belrerix.ekuaibao.manager.intent.DATA", editingExprpt);
							EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_CONSUME_SAVE", new Object[]{intent1});
							EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH", new Object[]{new NULL()});
							getEKuaiBaoApplication().loanListPresenter.prepareRequest();
							// A "400" bill goes to its detail screen with "from" set to "3". Every
							// other status returns to the main screen.
							if (editingExprpt!=null && editingExprpt.getStatus().equals("400")){
								Intent resultIntent = new Intent(this, ExpenseAccountDetailActivity.class);
								resultIntent.putExtra("data", editingExprpt);
								resultIntent.putExtra("from", "3");
								startActivity(resultIntent);
							}else{
								startActivity(new Intent(this, MainActivity2.class));

								// When the bill was sent to the current user, that user's approval
								// count is reloaded.
								if(nextApproverId.equals(getEKuaiBaoApplication().getCurrentUser().getId())){
									getEKuaiBaoApplication().approveCountPresenter.loadCount();
								}
							}

							finish();
						}
					}else if(response.getCode().equals("301")){
						DialogHelper.showDialogByType(this, response.getTips(), response.getTitle(), response.getMessage());
					}else if(response.getCode().equals("302")){
						// On "302" the user can continue, which sends the same pending bill again
						// through pushDataExprpt.
						DialogHelper.showConfirm(this, response.getTitle(), response.getMessage(), "取消", "继续", new CommonDialogManager.OnConfirmListener() {
							@Override
							public void onClick3(MessageDialog dialog) {
								pushPendingExprpt();
								dialog.dismiss();
							}
						});
					}else if(response.getCode().equals("600")) {
						// On "600" the field, enum and template reloads run in doInBackground. The
						// dialog appears in onPostExecute, and its button rebinds the template
						// from the local store.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... voids) {

								getEKuaiBaoApplication().appConfigPresenter.loadDefDocField();
								getEKuaiBaoApplication().enumRequest.getEnumTypes();
								getEKuaiBaoApplication().enumRequest.getTemplates("", "0", "B001");
								return null;
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);
								String title = response.getTitle();
								if (StringUtils2.isEmpty(title)) title = "上传失败";
								DialogHelper.showConfirmDialog(DailyReimbursementActivity.this, title, response.getMessage(), "确定", new CommonDialogManager.OnConfirmListener() {
									@Override
									public void onClick3(MessageDialog dialog) {
										dialog.dismiss();
										reloadTemplate();
									}
								});
							}
						}.execute();
					}else if(response.getCode().equals("400")){
						// The reply object is turned back into JSON and parsed as a CheckFeePeriod
						// list. For example, two entries with messages A and B give the body
						// "A\nB\n".
						List<CheckFeePeriod> list = JSON.parseArray(JSON.toJSONString(response.getObject()),CheckFeePeriod.class);
						StringBuffer message = new StringBuffer();
						for (CheckFeePeriod feePeriod :list) {
							message=message.append(feePeriod.getMessage()+"\n");
						}
						String title = response.getTitle();
						if (StringUtils2.isEmpty(title)) title = "提示";
						DialogHelper.showDialogByType(this, response.getTips(), title, message.toString());
					}else if(response.getCode().equals("210")){
						String dialogTitle = response.getTitle();
						if (StringUtils2.isEmpty(dialogTitle)) dialogTitle = "温馨提示";
						String dialogMessage = response.getMessage();
						if (StringUtils2.isEmpty(dialogMessage)) dialogMessage = getString(R.string.connect_us_msg);
						// The right button places a call only when CALL_PHONE is already granted;
						// otherwise the dialog just closes.
						DialogHelper.showConfirm(this,dialogTitle,dialogMessage,getString(R.string.close), getString(R.string.dialog_customer_service_rightbutton), new CommonDialogManager.OnConfirmListener() {
							@Override
							public void onClick3(MessageDialog dialog) {
								dialog.dismiss();
								Uri uri = Uri.parse("tel:"+"4000000000");
								Intent intent = new Intent(Intent.ACTION_CALL,uri);
								if (ActivityCompat.checkSelfPermission(DailyReimbursementActivity.this.getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
									DailyReimbursementActivity.this.startActivity(intent);
								}
							}
						});
					}else{
						String title = response.getTitle();
						if (StringUtils2.isEmpty(title)) title = "上传失败";
						DialogHelper.showDialogByType(this, response.getTips(), title, response.getMessage());
					}
				}else if(serializable instanceof GetBillInfoResponseModel){
					GetBillInfoResponseModel getBillInfoResponseModel=(GetBillInfoResponseModel)serializable;
					if(getBillInfoResponseModel.getCode().equals("100")){
						Exprpt e = getBillInfoResponseModel.getObject();
						// The fetched bill's JSON becomes originalExprpt. Each detail gets its fee
						// type object again from the local fee-type table by code before the UI is
						// built.
						originalExprpt = JSONObject.parseObject(e.getJsonData(), ReqExprpt.class);
						for (ReqConsume consume:originalExprpt.getDetails()){
							consume.setEkbFeeType(FeeTypeOperator.getFeeType(this,consume.getFeetypeCode()));
						}
						loadExprptAndTemplate();
						List<Exprpt> elist = new ArrayList<Exprpt>();
						elist.add(e);
						// The fetched bill is stored locally, so the next open from the home list
						// can use the local copy unless the server copy is newer.
						ExprptOperator.saveExprpts(this, elist);
					}else{
						DialogHelper.showDialogByType(this,getBillInfoResponseModel.getTips(),getBillInfoResponseModel.getTitle(),getBillInfoResponseModel.getMessage());
					}
					// Runs after both outcomes, so the loading indicator started in findView
					// always ends here.
					getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
				} else if (serializable!=null && serializable instanceof SampleResponseModel){
					// A plain reply is treated as the result of a delete, the only request from
					// this screen expected to reply with this type.
					SampleResponseModel deleteResponseModel = (SampleResponseModel)serializable;
					if(deleteResponseModel.getCode().equals("100")){
						ToastManager.peekInstance().showToast("删除成功",Toast.LENGTH_SHORT);
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... voids) {
								// Third-party card orders are removed for each record of the
								// deleted bill off the main thread. A bill with no details skips
								// this step.
								if (originalExprpt != null) {
									if (originalExprpt.getDetails() != null
											&& originalExprpt.getDetails().size() > 0) {
										for (ReqConsume consume : originalExprpt.getDetails()) {
											ThirdPartUtils.deleteOtherCardOrder(getApplicationContext(), consume);
										}
									}
								}
								return null;
							}

							@Override
							protected void onPreExecute() {
								// onPreExecute runs on the main thread before doInBackground, so
								// the id is captured before the background work.
								exprptId = originalExprpt.getId();
								super.onPreExecute();
							}

							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);
								// Tells the bill list to refresh, queues a reload of consumption
								// types, then closes the screen.
								EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new Object[]{new NULL()});
								new BackgroundExecutor().post(new Runnable() {
									@Override
									public void run() {
										getEKuaiBaoApplication().consumeTypeManager.prepareRequest();
									}
								});
								finish();
							}
						}.execute();
					}else{
						String title = deleteResponseModel.getTitle();
						if (StringUtils2.isEmpty(title)) title = "删除失败";
						DialogHelper.showDialogByType(this, deleteResponseModel.getTips(), title, deleteResponseModel.getMessage());
					}
				}
			}else{
				// Failed requests of any kind end both loading indicators this screen may have
				// started.
				getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
				getEKuaiBaoApplication().dismissLoading("loading_approval_type");
				ToastManager.peekInstance().showToast(R.string.alert_networkovertime,Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	/**
	 * Fields count as locked exactly when the template fragment is in BOPS mode.
	 */
	public boolean isFieldsLocked() {
		return templateFragment.isBopsMode();
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {}

	/**
	 * Requests a bill by the given log id through the manager and shows no loading indicator
	 * itself.
	 */
	public void showLoadingTag(String tag){
		mManager.getBillByLogId(tag);
	}

	/**
	 * Does anything only for request code 1234, the code that onActivityResult matches for
	 * approver picks. The role is passed to the dialog and to OrgUserListActivity.
	 */
	private void showApproverDialog(final int requestCode,final String role) {
		hasFavUser = false;
		if (requestCode == 1234){
			List<Orguser> approveList = OrgUserSelectDialog.loadApprovers(this);
			if (approverDialog!=null&&approverDialog.isShowing()){
				approverDialog.dismiss();
			}
			// Each opening starts with no loans written off, so an earlier loan pick does not
			// carry over into a new attempt.
			writtenOffMoney = "0.00";
			writeOffs= new ArrayList<WriteOff>();
			approverDialog = new OrgUserSelectDialog(this, approveList, false, false,role) {
				@Override
				public void onBottomClick() {
					startOrgUserList(requestCode, role);
				}

				@Override
				public void onUserSelected(Orguser user) {

					// Picking a user submits at once with action "200" and that user as next
					// approver.
					String approverId = user.getUserid();
					if (user.getFavtype() == null || user.getFavtype().intValue()!=1){
						hasFavUser = true;
					}
					submitExprpt("200", approverId, "");
				}

				@Override
				public void onLoanClick() {
					Intent intent = new Intent();
					intent.setClass(DailyReimbursementActivity.this, LoanSelectActivity.class);
					Bundle bundle = new Bundle();
					// The current write-offs go to the loan picker so it can show them as
					// selected. Its result returns under 888.
					bundle.putSerializable("WRITEOFF", (Serializable) writeOffs);
					bundle.putString("EXPRPTMONEY", "" + StringUtils2.formatAmount(exprptAmount));
					bundle.putString("CLIENTUSERID",
							templateFragment.getUser() != null ? templateFragment.getUser().getUserid() : EKuaiBaoApplication.getInstance().getCurrentUserId());
					intent.putExtras(bundle);
					startActivityForResult(intent, 888);
				}

				@Override
				public void onAnnexClick() {
				}

				@Override
				public void onCancelClick() {

				}
			};
			// The loan row is set up only when loan bills are enabled and the template is not
			// BOPS. For loanMode 2 and 3 the dialog keeps its default loan state.
			if (getEKuaiBaoApplication().isLoanBillOpen() && !templateFragment.isBopsMode()) {
				if (loanMode == 0) {
					approverDialog.setLoanState(true, "¥" + writtenOffMoney);
				} else if (loanMode == 1) {
					approverDialog.setLoanState(false, "");
				}

			}
			approverDialog.setAnnexVisible(false);
			approverDialog.show();

			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = approverDialog.getWindow().getAttributes();
			// Width is the screen width minus 30dp converted to pixels. For example, on a
			// 1080-pixel display where 30dp is 90 pixels, the dialog is 990 pixels wide.
			params.width = display.getWidth() - DensityUtils.dip2px(DailyReimbursementActivity.this, 30.0F);
			approverDialog.getWindow().setAttributes(params);
		}
	}

	/**
	 * Saves and pushes straight away, without the server rule check.
	 */
	private void submitExprpt(String actionCode, String approverId, String comment) {
		saveAndSubmit(actionCode, approverId, comment, false);
	}

	private void saveAndSubmit(String actionCode, String approverId, String comment, boolean checkApprovalTypes) {

		// Continues only when collectFormValues returns false. Submits also need valid extend
		// fields; drafts skip that validation.
		if(!templateFragment.collectFormValues(submitting) && (((ConsumeListAdapter2) dailyFragment.adapter).validateExtendFields() || !submitting)){

			((ConsumeListAdapter2) dailyFragment.adapter).saveExtendFields();
			// The rule-check path shows no loading indicator here, because the indicator comes
			// later in onUpdateUi.
			if (!checkApprovalTypes) {
				getEKuaiBaoApplication().showLoading(this, R.string.loading_save_exprpt, mLoadingWinToken);
			}
			final String action = actionCode;
			final String nextApprover = approverId;
			final String lastApprsug = comment;
			new BackgroundExecutor().post(new Runnable() {
				@Override
				public void run() {
					// reqExprpt is the same object as editingExprpt, so every setter below changes
					// the bill being edited, even when validation later aborts.
					ReqExprpt reqExprpt = editingExprpt;
					nextApproverId = nextApprover;
					Exprpt exprpt = new Exprpt();

					// A new bill gets a client timestamp and a generated client id. An existing
					// one keeps the server id of the loaded bill.
					if (originalExprpt == null) {
						// Assign new ID to exprpt
						reqExprpt.setSysts(System.currentTimeMillis());
						reqExprpt.setCid(EKuaiBaoApplication.generateId(DailyReimbursementActivity.this));
					} else {
						reqExprpt.setId(originalExprpt.getId());
					}

					ReqBusinessTrip businessTrip = templateFragment.getBusinessTrip();
					// A bill with no linked business trip, or with none chosen, sends apply-bill
					// id "0" and an empty title.
					if (templateFragment.hasBusinessTrip()) {
						if (businessTrip != null) {
							reqExprpt.setApplybillid(businessTrip.getId());
							reqExprpt.setApplybilltitle(businessTrip.getTitle());
						} else {
							reqExprpt.setApplybillid("0");
							reqExprpt.setApplybilltitle("");
						}
					} else {
						reqExprpt.setApplybillid("0");
						reqExprpt.setApplybilltitle("");
					}

					reqExprpt.setDocamt( StringUtils2.formatAmount(exprptAmount));
					reqExprpt.setActamt( StringUtils2.formatAmount(exprptAmount));
					String userId = getEKuaiBaoApplication().getCurrentUserId();
					String orgId = getEKuaiBaoApplication().getOrgId();
					reqExprpt.setUserid(userId);
					reqExprpt.setOrgid(orgId);
                    // An empty written-off amount is sent as "0.00".
                    if (!StringUtils2.isEmpty(writtenOffMoney)){
                        reqExprpt.setWrittenoffmoney(writtenOffMoney);
                    }else{
                        reqExprpt.setWrittenoffmoney("0.00");
                    }
                   Users user= getEKuaiBaoApplication().getCurrentUser();
					if (user!=null){
						reqExprpt.setDeptname(user.getDepartment());
					}


					// Assign Details to exprpt
					if (dailyFragment != null && dailyFragment instanceof DailyReimbursementFragment) {
						// Every record must have an amount above 0 and a fee type other than empty
						// or "0". The first record that fails clears the loading indicator, shows
						// a toast and aborts the whole save.
						DailyReimbursementFragment eaf = (DailyReimbursementFragment) dailyFragment;
						exprpt.setWithDetails("true");
						List<ReqConsume> list = ((ConsumeListAdapter2) eaf.adapter).getItems();
						List<ReqConsume> detailList = new ArrayList<ReqConsume>();
						if (list != null) {
							for (ReqConsume consume : list) {

								if (fromPage != null && fromPage.equals("expenseCopyDate")){ //复制的报销单生成新的id
									consume.setId(null);
								}
								if (StringUtils2.isEmpty(consume.getActlamount())) {
									getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
									Toast toast = Toast.makeText(DailyReimbursementActivity.this, "您还有未完善的消费明细", Toast.LENGTH_SHORT);
									if (!(toast instanceof Toast)) {
										toast.show();
									} else {
										VdsAgent.showToast(toast);
									}
									return;
								}
								if (Double.valueOf(consume.getActlamount()) <= 0) {
									getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
									Toast toast = Toast.makeText(DailyReimbursementActivity.this, "您还有未完善的消费明细", Toast.LENGTH_SHORT);
									if (!(toast instanceof Toast)) {
										toast.show();
									} else {
										VdsAgent.showToast(toast);
									}
									return;
								}
								if (StringUtils2.isEmpty(consume.getFeetype()) || consume.getFeetype().equals("0")) {
									getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
									Toast toast = Toast.makeText(DailyReimbursementActivity.this, "您还有未完善的消费明细", Toast.LENGTH_SHORT);
									if (!(toast instanceof Toast)) {
										toast.show();
									} else {
										VdsAgent.showToast(toast);
									}
									return;
								}
								// A record without a server id gets an empty id and, if needed, a
								// new client id. For example, id "0" and cid "" become id "" and a
								// generated cid. Records that already have an id are flagged in
								// the local consumption table.
								if (StringUtils2.isEmpty(consume.getId()) || consume.getId().equals("0")) {
									consume.setId("");
									if (StringUtils2.isEmpty(consume.getCid()) || consume.getCid().equals("0")) {
										consume.setCid(EKuaiBaoApplication.generateId(DailyReimbursementActivity.this));
									}
								} else {
									ConsumeOperator.setConsumeFlag(DailyReimbursementActivity.this, consume.getId(), false);

								}
								// Each record's own JSON is stored in its detail field before it
								// is added to the list sent.
								consume.setDetail(JSON.toJSONString(consume));
								detailList.add(consume.clone());
							}
						}
						reqExprpt.setDetails(detailList);
					}
					// An empty action, as sent by the commit button, leaves the status unset.
					// Actions "100" and "400" map to action "100", and any other non-empty action
					// maps to "200"; for example, a draft of a "400" bill sends status "400" with
					// action "100".
					if (!TextUtils.isEmpty(action)) {
						exprpt.setStatus(action);
						reqExprpt.setStatus(action);
						Log.e("hcc","status-->>"+action);
						if (action.equals("100")||action.equals("400")){
							reqExprpt.setAction("100");
						}
						else
							reqExprpt.setAction("200");

					}
					if (!TextUtils.isEmpty(nextApprover)) {
						exprpt.setNowapprid(nextApprover);
						reqExprpt.setNextuserid(nextApprover);
					}
					if (!TextUtils.isEmpty(lastApprsug)) {
						exprpt.setLastapprsug(lastApprsug);
						reqExprpt.setApprsug(lastApprsug);
					}
					reqExprpt.setExpType(expenseType);

					exprpt.setData(reqExprpt);
					// Write-offs are attached as a JSON string only when at least one was picked.
					if (writeOffs != null && writeOffs.size() > 0) {
						String str = JSONObject.toJSONString(writeOffs);
						exprpt.setWrittenoff(str);
					}

					// Stored before any request goes out, so a "302" reply can send exactly this
					// bill again.
					pendingExprpt = exprpt;

					// The rule check's reply is typed as AddExprptResponseModel, so it arrives in
					// the same branch as the push. The flag is set before the call so that branch
					// can tell the two apart.
					if (checkApprovalTypes) {
						awaitingApprovalType = true;
						getEKuaiBaoApplication().versionAndActionRequest.checkRule(exprpt.getOrgid(), exprpt.getUserid(), 1L, transformExprptJson(
								exprpt.getJsonData()), "B001", AddExprptResponseModel.class);
					} else {
						exprpt.pushData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest);
					}

				}
			});
		}
	}

	/**
	 * True only while the reply to checkRule is awaited.
	 */
	private boolean awaitingApprovalType;

	/**
	 * Rewrites a bill's JSON for the rule check. It drops the bank, expense-sub, user and
	 * per-record fee-type and detail keys, and rebuilds each record's attachments and images. Any
	 * failure, including a JSON without a "details" array, is logged and gives "".
	 */
	public static String transformExprptJson(String jsonString) {
		try {
			JSONObject jsonObject = JSON.parseObject(jsonString);
			jsonObject.remove("aasUserBanks");
			jsonObject.remove("ekbExprptb2");
			jsonObject.remove("ekbExprptbs");
			jsonObject.remove("user");
			for (Object o : jsonObject.getJSONArray("details")) {
				((JSONObject) o).remove("ekbFeeType");
				((JSONObject) o).remove("detail");
				// Each record is parsed back into ReqConsume so its own getters build the
				// attachment and image lists. The raw attmentListReq key is then removed.
				ReqConsume reqConsume = JSON.parseObject(((JSONObject) o).toJSONString(), ReqConsume.class);
				((JSONObject) o).put("attachments", reqConsume.getAttmentListReq());
				((JSONObject) o).put("imgs", reqConsume.getImgs(null, false));
				((JSONObject) o).remove("attmentListReq");
			}
			return jsonObject.toString();
		} catch (Exception e) {
			Logger.warn("Exprpt-transform", "格式变换失败", e);
			return "";
		}
	}

	/**
	 * Logs record, invoice and picture counts only for status "200". A record with no image list
	 * resets the running picture sum: images 2, none, 3 log 3.
	 */
	private void saveDetailCounts() {
		if (editingExprpt.getStatus().equals("200")) {
			int exprptRecordSumCount = 0;
			int exprptInvoiceSumCount = 0;
			int exprptPictureSumCount = 0;
			if (editingExprpt.getDetails() != null) {
				exprptRecordSumCount = editingExprpt.getDetails().size();
				AnalyticsEvents.logCreateExpenseRecordSum(this, Integer.toString(exprptRecordSumCount));
			}

			exprptInvoiceSumCount = consumeTotal;
			AnalyticsEvents.logCreateExpenseInvoiceSum(this, Integer.toString(exprptInvoiceSumCount));

			if (editingExprpt.getDetails() != null && editingExprpt.getDetails().size() > 0){
				for (int i=0; i<editingExprpt.getDetails().size();i++){
					if (editingExprpt.getDetails().get(i).getImgList()!=null){
						exprptPictureSumCount += editingExprpt.getDetails().get(i).getImgList().size();
					}else{
						exprptPictureSumCount=0;
					}
				}
			}
			AnalyticsEvents.logCreateExpensePictureSum(this, Integer.toString(exprptPictureSumCount));
		}
	}

	/**
	 * Sends the bill again through pushDataExprpt after the user accepts the "302" warning.
	 * Nothing happens if no bill was built yet.
	 */
	private void pushPendingExprpt() {
		if (pendingExprpt != null) {
			getEKuaiBaoApplication().showLoading(this, R.string.loading_save_exprpt, mLoadingWinToken);

			pendingExprpt.pushDataExprpt(
					getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest);
		}
	}

    /**
     * The result comes back to onActivityResult under the same request code, where 1234 updates
     * the approver dialog.
     */
    private void startOrgUserList(int requestCode, String role) {
        Intent intent = new Intent(this, OrgUserListActivity.class);
        intent.putExtra("intent_data_userid", getEKuaiBaoApplication().getCurrentUserId());
        if (!StringUtils2.isEmpty(role)){
            intent.putExtra("intent_data_userrole", role);
        }
        startActivityForResult(intent, requestCode);
    }

    public void updateTitleBarButtons() {
		// The draft-save icon and its click exist only outside BOPS mode.
		if (!templateFragment.isBopsMode()) {
			mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_save);
			mTitleBar.setImageviewRightLeftOnClick(DailyReimbursementActivity.this);
		} else {
			mTitleBar.setImageviewRightLeftResource(0);
			mTitleBar.setImageviewRightLeftOnClick(null);
		}
	}

	@Override
	public void findView(View view) {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


		mTitleBar.setImageviewLeftResource((R.drawable.title_bar_back));
		mTitleBar.setImageviewLeftOnClick(this);


		moneyText= (TextView) view.findViewById(R.id.tv_money);
		consumeListTitle = (TextView) view.findViewById(R.id.consume_list_title);
		changeTemplateLayout = (LinearLayout) view.findViewById(R.id.rl_change_templet);
		titleLayout = (RelativeLayout)view.findViewById(R.id.rl_title_layout);
		scrollView = (ScrollView) view.findViewById(R.id.myScrollView);
		topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
		templateNameText = (TextView) view.findViewById(R.id.tv_templateName);
		versionInfoLayout = (LinearLayout) view.findViewById(R.id.ll_version_info);
		templateInfoText = (TextView) view.findViewById(R.id.tv_templatNameinfo);
		goUpdateText = (TextView) view.findViewById(R.id.tv_goUpdate);
		changeTemplateText = (TextView) view.findViewById(R.id.tv_changTemplate);
		computerGrid = (ComputerGridView) view.findViewById(R.id.computer);
		commitText = (TextView) view.findViewById(R.id.tv_commit_name);
		listFrame = (FrameLayout) view.findViewById(R.id.list_frame);
		guildLayout = (LinearLayout) view.findViewById(R.id.include_template_guild);
		commitText.setOnClickListener(this);
		subsidizeText = (TextView) view.findViewById(R.id.tv_subsidize);
		templateArrow = (ImageView) view.findViewById(R.id.tv_template_arrow);

		LinearLayout commitLayout = (LinearLayout) view.findViewById(R.id.rl_commit);
		LinearLayout scrollContent = (LinearLayout) view.findViewById(R.id.ll);
		// The commit bar is measured without limits, and the scroll content is padded by that
		// height so the last records are not hidden behind the bar.
		commitLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		scrollContent.setPadding(0, 0, 0, commitLayout.getMeasuredHeight());

		fromPage = getIntent().getStringExtra("from");
		expenseType = getIntent().getStringExtra("exptype");
		// For a bill opened from the home list, the local copy is used unless it is missing or
		// older. For example, a home-list time of 1700 against a local 1600 fetches the bill
		// again.
		if (fromPage !=null && fromPage.equals("0")) {
			HomeBills homeBills = (HomeBills)getIntent().getSerializableExtra("data");
			originalExprpt = ExprptOperator.loadExprptReqByCode(this,homeBills.getBillid());
			if (originalExprpt==null){
				getEKuaiBaoApplication().showLoading(this,R.string.update_exprpt_detial,"update_exprpt_detial");
				getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(homeBills.getBillid(), homeBills.getBilltype(), homeBills.getUserid());
			}else{
				if (!StringUtils2.isEmpty(originalExprpt.getUpdated())) {
					if (homeBills!=null && homeBills.getUpdated()!=null){
						long updated = Long.parseLong(homeBills.getUpdated());
						long lastUpdated = Long.parseLong(originalExprpt.getUpdated());
						if(updated>lastUpdated){
							getEKuaiBaoApplication().showLoading(this, R.string.update_exprpt_detial, "update_exprpt_detial");
							getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(homeBills.getBillid(), homeBills.getBilltype(), homeBills.getUserid());
							// The screen is built later, in the bill-info branch of onUpdateUi,
							// once the fresh bill arrives.
							return;
						}
					}
				}
				loadExprptAndTemplate();
			}
		} else {
			// Any other caller passes the bill itself. A missing extra leaves originalExprpt null,
			// which makes a new bill.
			originalExprpt = (ReqExprpt)getIntent().getSerializableExtra("data");
			loadExprptAndTemplate();
		}
	}

	private void loadExprptAndTemplate() {
		// Both fragments are replaced on every call, so a second call after a bill-info reply
		// starts with fresh fragments.
		showTemplateFragment();
		showDailyFragment();
		if (originalExprpt != null && originalExprpt.getTemplateid() != null) {
			ReqTemplate template = TemplateOperator.loadTemplate(this, originalExprpt.getTemplateid(), "B001");

			// Load the template list when the template is not stored locally
			if (template == null) {
				getEKuaiBaoApplication().showLoading(this, R.string.loading, "TemplateList");
				getEKuaiBaoApplication().enumRequest.getTemplates("", "0", "B001");

				// If the application is already loaded, the template-list indicator is cleared at
				// once and not left on screen.
				if (getEKuaiBaoApplication().isLoaded()) {
					getEKuaiBaoApplication().dismissLoading("TemplateList");
				}
			}

			// A "210" bill cannot change template.
			if ("210".equals(originalExprpt.getStatus())){
				changeTemplateLayout.setEnabled(false);
			}else{
				changeTemplateLayout.setEnabled(true);
			}

			// Edits go to the clone, so originalExprpt keeps the loaded status and actual amount
			// that the amount cap and dialogs check.
			editingExprpt = originalExprpt.clone();//Copy current object

			if (fromPage!=null && fromPage.equals("expenseCopyDate")){ //复制报销单
				templateFragment.setCopyTitle(true);
				isEditMode = false;
			}else{
				isEditMode = true;
			}
			// A BOPS template also hides the arrow and locks the template row.
			if (template!=null && template.isBOPS()){
				templateArrow.setVisibility(View.GONE);
				changeTemplateLayout.setEnabled(false);
			}

		} else {
			isEditMode = false;
			editingExprpt = new ReqExprpt();
			// A new bill starts from the records cached in the application, when there are any.
			List<ReqConsume> consumeCache = getEKuaiBaoApplication().getConsumeCache();
			if (consumeCache.size() > 0) {
				editingExprpt.setDetails(consumeCache);
			}

		}
		// "Re-submit" is shown only for a "400" bill opened from its detail screen. Every other
		// case shows the normal submit text.
		if (originalExprpt!=null&&fromPage !=null && fromPage.equals("ExpenseAccountDetailActivity")){
			if (originalExprpt.getStatus().equals("400")) {
				commitText.setText("重新送审");
			} else {
				commitText.setText("提交送审");
			}
		}else{
			commitText.setText("提交送审");
		}
		refreshAmountText();
		// The reply to this request runs loadTemplates, so the template is bound some time after
		// this method returns.
		getEKuaiBaoApplication().versionAndActionRequest.getUserDepartLink();
		if (isEditMode) {
			mTitleBar.setTitle("编辑报销单");
			mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_delete);
			mTitleBar.setImageviewRightMidOnClick(this);
		} else {
			mTitleBar.setTitle("新建报销单");
		}
	}


	private void showDailyFragment() {
		// The fragment replaces whatever is in list_frame.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		dailyFragment = new DailyReimbursementFragment();
		ft.replace(R.id.list_frame, dailyFragment);
		// The fragment manager runs the transaction later, so the fragment is not set up when this
		// returns. State loss is allowed so a call after the state is saved does not throw.
		ft.commitAllowingStateLoss();
	}

	public int getConsumeCount() {
		// Assumes the fragment's adapter exists, so it must not be called before the fragment has
		// set it.
		return ((ConsumeListAdapter2) dailyFragment.adapter).getCount();
	}

	public ReqTemplate getCurrentTemplate() {
		return currentTemplate;
	}

	private void showTemplateFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		templateFragment = new DefinedTemplateFragment();
		ft.replace(R.id.fl_template, templateFragment);
		ft.commitAllowingStateLoss();
	}

	private void refreshAmountText() {
		if (originalExprpt != null) {
			String docamt = originalExprpt.getDocamt();
			// An empty document amount counts as 0. Otherwise the text is parsed, for example
			// "12.50" gives 12.5, and shown through formatAmount.
			exprptAmount = TextUtils.isEmpty(docamt) ? 0 : Double.valueOf(docamt);
		}
		moneyText.setText("¥ " + StringUtils2.formatAmount(exprptAmount));
	}

	/**
	 * Rebinds the current template from the local store. A template that is missing locally gives
	 * null here, and nothing is rebound.
	 */
	private void reloadTemplate() {
		ReqTemplate template = TemplateOperator.loadTemplate(getBaseContext(), editingExprpt.getTemplateid(), "B001");
		if (template == null) {
			return;
		}
		currentTemplateName=template.getName();
		templateFragment.bindTemplate(template);
		((ConsumeListAdapter2) dailyFragment.adapter).setFields(TemplateUtils.getVisibleDetailFields(template, editingExprpt));
		((ConsumeListAdapter2) dailyFragment.adapter).notifyDataSetChanged();
		// The list height is refreshed after the field set changes, since the rows may change
		// size.
		dailyFragment.refreshListHeight();
	}

	@SuppressLint("StaticFieldLeak")
	private void loadTemplates() {
		getEKuaiBaoApplication()
				.showLoading(this, R.string.loading1, mLoadingWinToken);

		new AsyncTask<Void, Void, List<ReqTemplate>>(){

			@Override
			protected List<ReqTemplate> doInBackground(Void... voids) {
				return TemplateOperator.loadTemplates(DailyReimbursementActivity.this, "B001");
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(List<ReqTemplate> reqTemplates) {
				String templateToLoad = defaultTemplateCode;
				templates = new ArrayList<>();
				if (reqTemplates != null && reqTemplates.size() > 0) {
					for (ReqTemplate template : reqTemplates) {
						// A template with neither a visible range nor display departments is open
						// to everyone.
						if (StringUtils2.isEmpty(template.getVisibleRange()) && StringUtils2.isEmpty(template.getDisplayDepart())) {
							templates.add(template);
						} else {
							List<Long> visibleRangIds;
							List<String> departIds;
                    /*判断登录人员的id是否在visibleRangs中
						或者 登陆人员的部门id是否在departmentIds中
					*/
							visibleRangIds = JSON.parseArray(template.getVisibleRange(), Long.class);
							departIds = JSON.parseArray(template.getDisplayDepart(), String.class);
							if (departIds != null) {
								// Example: display departments ["7","9"] and user departments
								// ["9"] leave ["9"], so the template is added. Listing the user's
								// id in the visible range also adds it.
								departIds.retainAll(visibleDepartIds);//求交集
							}
							String currentUserId = EKuaiBaoApplication.getInstance().getCurrentUserId();
							if ((departIds != null && departIds.size() > 0) || (visibleRangIds != null && visibleRangIds.contains(Long.parseLong(currentUserId)))) {
								templates.add(template);
							}
							// A "400" bill keeps its own template in the list even when this user
							// could not otherwise see it.
							if (originalExprpt != null && "400".equals(originalExprpt.getStatus()) && template.getId().equals(originalExprpt.getTemplateid()) && !templates.contains(template)) {
								templates.add(template);
							}
						}
					}
					//多个模板才显示修改
					if (reqTemplates.size()==1){
						changeTemplateLayout.setVisibility(View.GONE);
					}else{
						changeTemplateLayout.setVisibility(View.VISIBLE);
					}
					if (originalExprpt != null) {
						Long templateId = originalExprpt.getTemplateid();
						// An existing bill without a template id cannot be bound, so the
						// version-update prompt is shown instead.
						if (templateId == null) {
							showVersionInfo();
							getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
							return;
						}
						boolean notFound = true;
						// The bill's template is searched among all local templates by id. If it
						// is missing, it is loaded by id, marked as old and put first in the list.
						for (ReqTemplate tmp : reqTemplates) {
							if (tmp.getId().equals(templateId)) {
								notFound = false;
								templateToLoad = tmp.getCode();
							}
						}
						if (notFound) {
							ReqTemplate temp = TemplateOperator.loadTemplate(DailyReimbursementActivity.this, templateId, "B001");
							if (temp != null) {
								temp.setIsOldTem(true);
								templateToLoad = temp.getCode();
								templates.add(0, temp);
							}
						}

					} else {
						// A new bill uses the application's stored default template code, or
						// "BX000" when none is stored.
						if (StringUtils2.isEmpty(getEKuaiBaoApplication().getDefaultTemplate())) {
							templateToLoad = defaultTemplateCode;
						} else {
							templateToLoad = getEKuaiBaoApplication().getDefaultTemplate();
						}
					}

					for (int position = 0; position < templates.size(); position++) {
						ReqTemplate reqTemplate = templates.get(position);
						if (reqTemplate.getCode().equals(templateToLoad)) {
							ReqTemplate template;
							// A copy may not keep an old template: the old entry is removed and
							// replaced by another entry with the same code, or by the first one
							// left.
							if (fromPage != null && fromPage.equals("expenseCopyDate")) {// 复制报销单
								if (reqTemplate.isOldTem()) {
									//不显示过期的模版
									templates.remove(reqTemplate);
									ReqTemplate temp = null;
									for (ReqTemplate reqTemplate1 : templates) {
										if (reqTemplate.getCode().equals(reqTemplate1.getCode())) {
											temp = reqTemplate1;
										}
									}
									if (temp != null) {
										template = temp;
									} else {
										template = templates.get(0);
									}
								} else {
									template = reqTemplate;
								}
							} else {
								template = reqTemplate;
							}

							//模版为过期模版
							if (template.isOldTem()) {
								templateNameText.setText(template.getName() + "(旧版)");
							} else {
								templateNameText.setText(template.getName());
							}
							currentTemplate = template;
							currentTemplateName=template.getName();
							templateFragment.bindTemplate(template);
							((ConsumeListAdapter2) dailyFragment.adapter).setFields(TemplateUtils.getVisibleDetailFields(template, editingExprpt));
							((ConsumeListAdapter2) dailyFragment.adapter).notifyDataSetChanged();
							dailyFragment.refreshListHeight();
							getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
							return;
						}
					}
					//如果当前拿不到模版信息默认显示第一个
					if (templates.size() > 0) {
						ReqTemplate template;
						if (fromPage !=null && fromPage.equals("expenseCopyDate")){// 复制报销单
							if (templates.get(0).isOldTem()){
								template=templates.get(1);
							}else{
								template=templates.get(0);
							}
						}else{
							template=templates.get(0);
						}
						currentTemplate = template;
						templateNameText.setText(template.getName());
						currentTemplateName=template.getName();
						templateFragment.bindTemplate(template);
						((ConsumeListAdapter2) dailyFragment.adapter).setFields(TemplateUtils.getVisibleDetailFields(template, editingExprpt));
						((ConsumeListAdapter2) dailyFragment.adapter).notifyDataSetChanged();
						dailyFragment.refreshListHeight();
						showGuildTip();
					}
				} else {
					// With no local templates at all, template switching is hidden and the update
					// prompt is shown.
					changeTemplateLayout.setVisibility(View.GONE);
					showVersionInfo();
				}
				getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
			}
		}.execute();
	}

	public void showVersionInfo() {
		versionInfoLayout.setVisibility(View.VISIBLE);
		goUpdateText.setOnClickListener(this);
		changeTemplateText.setOnClickListener(this);
		if (mTitleBar != null) {
			// Clearing both icons leaves only the update and change-template actions while no
			// template can be used.
			mTitleBar.setImageviewRightMidResource(0);
			mTitleBar.setImageviewRightLeftResource(0);
		}
    	templateInfoText.setText(currentTemplateName);
	}

	public void showGuildTip() {
		// The flag defaults to true, and the tip appears only when there is more than one template
		// to choose from.
		boolean isShow = AppPreferences.getInstance(this).getBoolean(guildTemplateKey,true);
		if (isShow && templates!=null && templates.size()>1){
			guildLayout.setVisibility(View.VISIBLE);
			guildLayout.findViewById(R.id.ll_guild_bottom).setVisibility(View.GONE);

			LinearLayout contentLayout = (LinearLayout) guildLayout.findViewById(R.id.ll_guild);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The tip's content is shifted 80dp from the left edge.
			layoutParams.setMargins(DensityUtils.dip2px(this,80.0F),0,0,0);
			contentLayout.setLayoutParams(layoutParams);

			TextView guildContent = (TextView) guildLayout.findViewById(R.id.guild_content);
			View guildView = guildLayout.findViewById(R.id.ll_guild_content);
			guildContent.setText(R.string.guild_template);

			guildContent.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Tapping the tip stores false under the per-user key, so it does not appear
					// again for this user.
					AppPreferences.getInstance(DailyReimbursementActivity.this).putBoolean2(guildTemplateKey,false);
					guildLayout.setVisibility(View.GONE);
				}
			});
			BlinkAnimationUtil.startBlink(guildView);
		}else{
			guildLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_daily_reimbursement;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Listeners are bound again on every focus change, gained or lost.
		bindClickListeners();
	}

	private void bindClickListeners() {
		titleLayout.setOnClickListener(this);
		changeTemplateLayout.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				changeMarks.append("1");
			}
		});
	}

	@SuppressLint("StringFormatMatches")
	public void updateSummary(double totalAmount, int consumeCount, int displayCount, int progressVisibility) {
		// Keeps the counts for submission and analytics, then refreshes the amount, the header
		// text with displayCount, and the list.
		consumeTotal = consumeCount;
		exprptAmount = totalAmount;
		moneyText.setText("¥ " + StringUtils2.formatAmount(totalAmount));
		String infoString = getResources().getString(
				R.string.export_consume_sum, displayCount);
		consumeListTitle.setText(infoString);
		if (dailyFragment != null && dailyFragment.adapter != null) {
			((ConsumeListAdapter2)dailyFragment.adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 1234 ){//选择审批人
			if(resultCode == RESULT_OK && data != null ){
				Orguser orguser = (Orguser)data.getSerializableExtra("intent_data-orguser");
				// A returned user is selected in the open approver dialog; otherwise any selection
				// is cleared.
				if (orguser!=null && approverDialog !=null){
					approverDialog.selectUser(orguser);
				}else{
					if (approverDialog !=null)
					approverDialog.clearSelection();
				}
			}
		}else if (requestCode == 888) {//选择借款单申请
			if (resultCode == RESULT_OK && data != null) {
				// The picked write-offs and amount are stored for the next save. The loan hints
				// then show "¥0.00" for an empty pick and the returned amount otherwise; mode 0
				// updates both dialogs and mode 2 only the loan dialog.
				writeOffs = (List<WriteOff>) data.getSerializableExtra("WRITEOFFDATA");
				writtenOffMoney = data.getStringExtra("SELECTMONEY");
				if (loanMode == 0) {
                    if (writeOffs==null || writeOffs.size() == 0) {
						if (approverDialog!=null) {
							approverDialog.setLoanHint("¥" + "0.00");
						}
                    }else{
						if (approverDialog!=null) {
							approverDialog.setLoanHint("¥" + writtenOffMoney);
						}
                    }
					if (writeOffs==null || writeOffs.size() == 0) {
						if (loanDialog!=null) {
							loanDialog.setBottomName("¥" + "0.00");
						}
					}else{
						if (loanDialog!=null) {
							loanDialog.setBottomName("¥" + writtenOffMoney);
						}
					}

				} else if (loanMode == 2) {
					if (writeOffs==null || writeOffs.size() == 0) {
						if (loanDialog!=null) {
							loanDialog.setBottomName("¥" + "0.00");
						}
					}else{
						if (loanDialog!=null) {
							loanDialog.setBottomName("¥" + writtenOffMoney);
						}
					}
				}
			}
		}else if (requestCode == 12345) {
			if (resultCode == RESULT_OK) {
			    // The stored bill gets the cached records added before the cache is cleared, since
			    // the cache is where those records come from. Duplicates are then removed and the
			    // list is rebound.
			    ReqExprpt exprpt = ExprptUtils.getExprpt(this);

				ExprptUtils.addDetails(exprpt, getEKuaiBaoApplication().getConsumeCache());
				getEKuaiBaoApplication().clearConsumeCache();
				getEKuaiBaoApplication().removeDuplicateDetails(exprpt);

				if(exprpt!=null){
					editingExprpt = exprpt.clone();
					((ConsumeListAdapter2) dailyFragment.adapter)
							.setItems(exprpt.getDetails());
				}
				if (dailyFragment.adapter != null
						&& ((ConsumeListAdapter2) dailyFragment.adapter).getCount() > 0) {
					listFrame.setVisibility(View.VISIBLE);
				} else {
					listFrame.setVisibility(View.GONE);
				}
				((ConsumeListAdapter2) dailyFragment.adapter).updateTotals();
				((ConsumeListAdapter2) dailyFragment.adapter).notifyDataSetChanged();
				dailyFragment.refreshListHeight();
			}
		}
	}

	/**
	 * Runs on this EventBus tag after a record screen changes the stored bill. The sticky event is
	 * removed at the end so it is not delivered again.
	 */
	@Subscriber(tag = "com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME")
	private void updateConsumeList(){
		ReqExprpt exprpt = ExprptUtils.getExprpt(this);
		if(exprpt!=null){
			editingExprpt = exprpt.clone();
			((ConsumeListAdapter2) dailyFragment.adapter)
					.setItems(exprpt.getDetails());
		}
		if (pendingConsumeUpdate) {
			AnalyticsEvents.logRejectExpenseAddRecord(getApplicationContext());
			pendingConsumeUpdate = false;
		} else {
			AnalyticsEvents.logRejectExpenseEditRecord(getApplicationContext());
		}
		if (dailyFragment.adapter != null
				&& ((ConsumeListAdapter2) dailyFragment.adapter).getCount() > 0) {
			listFrame.setVisibility(View.VISIBLE);
		} else {
			listFrame.setVisibility(View.GONE);
		}
		((ConsumeListAdapter2) dailyFragment.adapter).updateTotals();
		((ConsumeListAdapter2) dailyFragment.adapter).notifyDataSetChanged();
		dailyFragment.refreshListHeight();
		EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.UPDATECONSUME", NULL.class);
	}

	@Override
	public void onBackPressed() {
		// Back is handled in order: the unsaved-changes prompt, then the calculator grid, then the
		// approver dialog. Only then are the caches and the stored bill cleared and the screen
		// closed.
		if (changeMarks.length()>2) {
			confirmDiscard();
		} else if (computerGrid.getVisibility() == View.VISIBLE) {
			computerGrid.setVisibility(View.GONE);
		} else if (approverDialog!=null&&approverDialog.isShowing()){
			approverDialog.dismiss();
		}else {
	        getEKuaiBaoApplication().clearConsumeCache();
            getEKuaiBaoApplication().clearConsumeDraft();
            ExprptUtils.clearExprpt(this);
            // Going back from a "400" bill opened by its detail screen opens that detail screen
            // again with the unchanged bill.
            if (originalExprpt != null && fromPage != null && fromPage.equals("ExpenseAccountDetailActivity") && originalExprpt.getStatus().equals("400")) {
                Intent intent = new Intent(this, ExpenseAccountDetailActivity.class);
                intent.putExtra("data", originalExprpt);
                intent.putExtra("from", "DailyReimbursementActivity");
                startActivity(intent);
            }
			super.onBackPressed();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A visible overlay consumes the back key and is only hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
			overlayView.setVisibility(View.GONE);
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public ReqExprpt getEditingExprpt() {
		return editingExprpt;
	}

	/**
	 * Offers deleting the bill with its records, sent as flag false, or deleting only the bill and
	 * freeing its records, sent as flag true. The first option needs a loaded bill.
	 */
	private void showDeleteDialog() {
		deleteDialog = new DeleteReimbursementDialog(this);
		deleteDialog.setListener(new DeleteReimbursementDialog.DeleteListener() {
			@Override
			public void onDeleteAll(DeleteReimbursementDialog dialog) {
				deleteDialog.dismiss();
				if (originalExprpt != null){
					DialogHelper.showConfirm(
							DailyReimbursementActivity.this,
							getString(R.string.delete_expense_account),
							"报销单中的消费记录也会被一并删除。",
							getString(R.string.cancel),
							getString(R.string.sure),
							new CommonDialogManager.OnConfirmListener() {
								@Override
								public void onClick3(MessageDialog dialog) {
									getEKuaiBaoApplication().showLoading(
											DailyReimbursementActivity.this,
											R.string.loading_delete_consume, mLoadingWinToken);
									deleteExprpt(false);
									dialog.dismiss();
								}
							});
				}

			}

			@Override
			public void onDeleteOnly(DeleteReimbursementDialog dialog) {
				deleteDialog.dismiss();
				DialogHelper.showConfirm(
						DailyReimbursementActivity.this,
						getString(R.string.delete_expense_account),
						"报销单中的消费记录将会恢复到未制单状态，您可以在主页的消费记录列表中找到他们。",
						getString(R.string.cancel),
						getString(R.string.sure),
						new CommonDialogManager.OnConfirmListener() {
							@Override
							public void onClick3(MessageDialog dialog) {
								getEKuaiBaoApplication().showLoading(
										DailyReimbursementActivity.this,
										R.string.loading_delete_consume, mLoadingWinToken);
								deleteExprpt(true);
								dialog.dismiss();
							}
						});
			}
		});
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	public void hiddleInput(View v) {
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.ll_top:// 隐藏键盘
				hiddleInput(v);
				break;
			case R.id.tv_goUpdate:    //检查更新
				getEKuaiBaoApplication().showLoading(this, R.string.loading, "version");
				mManager.checkVersion();
				break;
			case R.id.tv_changTemplate:
				if (templates != null) {
					showTemplateDialog(templates);
				}
				break;
			case R.id.rl_change_templet:
				// Repeated fast taps are ignored. Opening the template picker also turns the guide
				// tip off for good.
				if (!FastClickGuard.isFastClick()) {
					AppPreferences.getInstance(this).putBoolean2(guildTemplateKey,false);
					guildLayout.setVisibility(View.GONE);
					if (templates != null) {
						showTemplateDialog(templates);
					}
				}
				break;
			case R.id.rl_title_layout:
				// Templates still loading, which leaves the list null, ignore the tap. An empty
				// list shows a toast, and BOPS mode blocks adding records.
				if (templates != null && templates.size() > 0) {
					if (!templateFragment.isBopsMode()){
						moneyText.requestFocus();
						showFeeTypeDialog();
						AnalyticsEvents.logAddRecordOrSupply(this);
					}
				} else if (templates != null) {
					ToastManager.peekInstance().showToast("没有可以使用的模板", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.tv_commit_name:
				if (!FastClickGuard.isFastClick()) {
					moneyText.requestFocus();
					// Commit checks in order: amount above 0, allowed fee types, required remarks,
					// and the "210" cap. Example: an original actual amount of 100.00 against a
					// current 120 shows the cap toast. When collectFormValues reports true, no
					// request is sent.
					submitting = true;
					boolean exist = templateFragment.collectFormValues(submitting);
					if (!exist &&exprptAmount==0){
						Toast toast = Toast.makeText(this,"报销单金额必须大于0",Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast)) {
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}
					}else if (!checkOptionalFeeTypes(((ConsumeListAdapter2) dailyFragment.adapter).getItems())
							&&!checkRemarksRequired(((ConsumeListAdapter2) dailyFragment.adapter).getItems())) {
						ToastManager.peekInstance().showToast("该模板不支持所选费用类型，且有消费记录描述是必填的", Toast.LENGTH_SHORT);
					}else if (!checkOptionalFeeTypes(((ConsumeListAdapter2) dailyFragment.adapter).getItems())) {
						ToastManager.peekInstance().showToast("该模板不支持所选费用类型", Toast.LENGTH_SHORT);
					}else if (!checkRemarksRequired(((ConsumeListAdapter2) dailyFragment.adapter).getItems())) {
						ToastManager.peekInstance().showToast("有消费记录描述是必填的",Toast.LENGTH_SHORT);
					}else if (originalExprpt != null && "210".equals(originalExprpt.getStatus())&&Double.valueOf(originalExprpt.getActamt())<Double.valueOf(StringUtils2.formatAmount(exprptAmount))){
						ToastManager.peekInstance().showToast("金额不能大于返回修改前的金额",Toast.LENGTH_SHORT);
					}else if (!exist){
						saveAndSubmit("", "", "",true);
					}
				}
				break;
			case R.id.imageview_left: {//返回
				onBackPressed();
				break;
			}

			case R.id.imageview_right_left : {//保存草稿
				// Draft save keeps status "400" for a "400" bill and uses "100" otherwise, with
				// the same "210" amount cap as commit.
				submitting = false;
				moneyText.requestFocus();
				if (originalExprpt != null && "210".equals(originalExprpt.getStatus())&&Double.valueOf(originalExprpt.getActamt())<Double.valueOf(StringUtils2.formatAmount(exprptAmount))){
					ToastManager.peekInstance().showToast("金额不能大于返回修改前的金额",Toast.LENGTH_SHORT);
				}else if (originalExprpt!=null && "400".equals(originalExprpt.getStatus())){
					submitExprpt("400","","");
				}else{
					submitExprpt("100","", "");
				}

				break;
			}
			case R.id.imageview_right_mid : {//删除

				// When fields are locked, only deleting the bill together with its records is
				// offered.
				if (isFieldsLocked()) {
					if (originalExprpt != null) {
						DialogHelper.showConfirm(
								DailyReimbursementActivity.this,
								getString(R.string.delete_expense_account),
								"报销单中的消费记录也会被一并删除。",
								getString(R.string.cancel),
								getString(R.string.sure),
								new CommonDialogManager.OnConfirmListener() {
									@Override
									public void onClick3(MessageDialog dialog) {
										getEKuaiBaoApplication().showLoading(
												DailyReimbursementActivity.this,
												R.string.loading_delete_consume, mLoadingWinToken);
										deleteExprpt(false);
										dialog.dismiss();
									}
								});
					} else {
						ToastManager.peekInstance().showToast("报销单不存在", Toast.LENGTH_SHORT);
					}
				} else {
					showDeleteDialog();
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Restores the title icons that showVersionInfo removed and hides the update prompt.
	 */
	private void resetTitleBarButtons() {
		if (!templateFragment.isBopsMode()) {
			mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_save);
		} else {
			mTitleBar.setImageviewRightLeftResource(0);
		}
		if (isEditMode) {
			mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_delete);
			mTitleBar.setImageviewRightMidOnClick(this);
		}
		versionInfoLayout.setVisibility(View.GONE);
	}

	private void showTemplateDialog(final List<ReqTemplate> reqTemplates) {
		View view = View.inflate(this, R.layout.dialog_select_template_layout, null);
		templateListView = (ListView) view.findViewById(R.id.lv_template_type);
		templateAdapter = new TemplateAdapter(reqTemplates);
		templateListView.setAdapter(templateAdapter);
		int listViewHeight = measureTemplateListHeight();


		ViewGroup.LayoutParams params = templateListView.getLayoutParams();
		// The list is as tall as its rows, capped at 405 pixels, after which it scrolls.
		if (listViewHeight > 405) {
			params.height = 405;
		} else {
			params.height = listViewHeight;
		}
		templateListView.setLayoutParams(params);
		templateListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		templateAdapter.notifyDataSetChanged();
		templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Instrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The picked template is stored before any confirm, so cancelling a confirm still
				// leaves currentTemplate set to the pick.
				currentTemplate = reqTemplates.get(position);
				// Leaving BOPS mode with records, or switching into a BOPS template, asks first
				// and then starts a blank bill. Switching into BOPS also clears the application's
				// request and record caches.
				if (templateFragment.isBopsMode()
						&& ((ConsumeListAdapter2) dailyFragment.adapter).getCount() > 0) {
					DialogHelper.showConfirm(
							DailyReimbursementActivity.this,
							"切换模板",
							"修改单据模板会清空当前已经填写的内容，是否继续？",
							"取消",
							"继续清空",
							new CommonDialogManager.OnConfirmListener() {
								@Override
								public void onClick3(MessageDialog dialog) {
									dialog.dismiss();
									editingExprpt = null;
									editingExprpt = new ReqExprpt();
									resetTitleBarButtons();
									currentTemplateName = currentTemplate.getName();
									templateNameText.setText(currentTemplateName);
									getEKuaiBaoApplication().setDefaultTemplate(currentTemplate.getCode());
									templateFragment.bindTemplate(currentTemplate);
									editingExprpt.setTemplateid(currentTemplate.getId());
									dailyFragment.refreshView();
									dailyFragment.refreshListHeight();
								}
							});
				} else if (!templateFragment.isBopsMode() && currentTemplate.isBOPS() ) {
					DialogHelper.showConfirm(
							DailyReimbursementActivity.this,
							"切换模板",
							"修改单据模板会清空当前已经填写的内容，是否继续？",
							"取消",
							"继续清空",
							new CommonDialogManager.OnConfirmListener() {
								@Override
								public void onClick3(MessageDialog dialog) {
									dialog.dismiss();
									editingExprpt = null;
									editingExprpt = new ReqExprpt();
									getEKuaiBaoApplication().setExprptRequest((ReqExprpt) null);
									getEKuaiBaoApplication().clearConsumeCache();
									getEKuaiBaoApplication().clearConsumeDraft();
									resetTitleBarButtons();
									currentTemplateName = currentTemplate.getName();
									templateNameText.setText(currentTemplateName);
									getEKuaiBaoApplication().setDefaultTemplate(currentTemplate.getCode());
									templateFragment.bindTemplate(currentTemplate);
									editingExprpt.setTemplateid(currentTemplate.getId());
									dailyFragment.refreshView();
									dailyFragment.refreshListHeight();
								}
							});


				} else {
					resetTitleBarButtons();
					// Other switches keep the content: current form values are saved first, then
					// the fields are rebound for the new template.
					templateFragment.collectFormValues(false);

					if (currentTemplate.isOldTem()) {
						currentTemplateName = currentTemplate.getName() + "(旧版)";
					}else {
						currentTemplateName = currentTemplate.getName();
					}
					templateNameText.setText(currentTemplateName);
					getEKuaiBaoApplication().setDefaultTemplate(currentTemplate.getCode());
					templateFragment.bindTemplate(currentTemplate);
					editingExprpt.setTemplateid(currentTemplate.getId());
					((ConsumeListAdapter2) dailyFragment.adapter).setFields(TemplateUtils.getVisibleDetailFields(currentTemplate, editingExprpt));
					((ConsumeListAdapter2) dailyFragment.adapter).notifyDataSetChanged();
					dailyFragment.refreshListHeight();
				}

				// The picker closes right after the pick, even while a confirm is still open.
				templateDialog.dismiss();
			}
		});
		templateDialog = new MessageDialog.Builder(this).setView(view).create();
		templateDialog.setCancelable(true);
		templateDialog.setCanceledOnTouchOutside(true);
		if (!templateDialog.isShowing()) {
			templateDialog.show();
		}
	}

	/**
	 * Submits without choosing an approver: status "210" for a "210" bill, "200" otherwise. Like
	 * the approver dialog, it starts with no write-offs.
	 */
	private void showLoanDialog(){
			if (loanDialog!=null &&loanDialog.isShowing()){
				loanDialog.dismiss();
			}
			writtenOffMoney = "0.00";
			writeOffs = new ArrayList<WriteOff>();
			loanDialog = new LoanBaseDialog(this) {
				@Override
				public void onSelectLoan() {
					Intent intent = new Intent();
					intent.setClass(DailyReimbursementActivity.this, LoanSelectActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("WRITEOFF", (Serializable) writeOffs);
					bundle.putString("EXPRPTMONEY", StringUtils2.formatAmount(exprptAmount));
					bundle.putString("CLIENTUSERID",
							templateFragment.getUser() != null ? templateFragment.getUser().getUserid() : EKuaiBaoApplication.getInstance().getCurrentUserId());
					intent.putExtras(bundle);
					startActivityForResult(intent, 888);
				}

				@Override
				public void onConfirm() {
					if (originalExprpt != null && "210".equals(originalExprpt.getStatus())) {
						submitExprpt("210", "", "");
					} else {
						submitExprpt("200", "", "");
					}
					loanDialog.dismiss();
				}
			};
			if (originalExprpt != null && "210".equals(originalExprpt.getStatus())) {
				loanDialog.setSubMessage("单据将送审给操作返回修改的审批人");
			}

			// Same gating as the approver dialog: modes 0 and 2 show the loan row with the amount,
			// and modes 1 and 3 hide it.
			if (getEKuaiBaoApplication().isLoanBillOpen() && !templateFragment.isBopsMode()) {
				if (loanMode == 2 || loanMode == 0) {
					loanDialog.updateLoanItem(true, "¥" + writtenOffMoney);
				} else {
					if (loanMode == 3 || loanMode == 1)
						loanDialog.updateLoanItem(false, "");
				}
			}
			loanDialog.show();

	}

	/**
	 * Each option first saves the form and the extend fields and stores the editing bill through
	 * ExprptUtils. The updateConsumeList or 12345 result can then read it back.
	 */
	private void showFeeTypeDialog() {
		feeTypeDialog = new ApproveModeDialog(this);
		EKuaiBaoApplication.getInstance().setTemplateRequest((ReqTemplate) null);
		feeTypeDialog.setListener(new ApproveModeDialog.ApproveModeListener() {

			@Override
			public void onModifyToApprove(ApproveModeDialog dialog) {
				// 手工录入
				EKuaiBaoApplication.setDebugOn(false);
				Intent intent = new Intent(
						DailyReimbursementActivity.this,								FeeTypeSelectActivity.class);
				templateFragment.collectFormValues(false);
				((ConsumeListAdapter2) dailyFragment.adapter).saveExtendFields();
				// A new record copies the extend JSON of the first existing record, so shared
				// extend values carry over. A null detail list is replaced by an empty one first.
				ReqConsume consume = new ReqConsume();
				consume.setCid(EKuaiBaoApplication.generateId(DailyReimbursementActivity.this));
				if (getEditingExprpt().getDetails()!=null && getEditingExprpt().getDetails().size()>0){
					ReqConsume reqConsume = getEditingExprpt().getDetails().get(0);
					if (reqConsume.getExtend()!=null){
						consume.setExtend((JSONObject) reqConsume.getExtend().clone());
					}
				}else if (getEditingExprpt().getDetails()==null){
					getEditingExprpt().setDetails(new ArrayList<ReqConsume>());
				}
				ExprptUtils.saveExprpt(DailyReimbursementActivity.this, getEditingExprpt());
				intent.putExtra("intent_data", consume);
				intent.putExtra("from", "DailyReimBursementActivity");
				intent.putExtra("reqTemplate",currentTemplate);
				pendingConsumeUpdate = true;
				AppPreferences.getInstance().putString("dailFrom", "DailyReimBursementActivity");
				startActivity(intent);
				feeTypeDialog.dismiss();
				AnalyticsEvents.logActionSheetCreateRecord(getApplicationContext());
			}

			@Override
			public void onModifyToPersonApprove(ApproveModeDialog dialog) {
				templateFragment.collectFormValues(false);
				EKuaiBaoApplication.setDebugOn(false);
				((ConsumeListAdapter2) dailyFragment.adapter).saveExtendFields();
				if (editingExprpt.getDetails()!=null){
					// The existing records go into the application cache, which the 12345 result
					// merges back and clears.
					getEKuaiBaoApplication().setConsumeCache(editingExprpt.getDetails());
				}
				ExprptUtils.saveExprpt(DailyReimbursementActivity.this, getEditingExprpt());
				Intent intent = new Intent(DailyReimbursementActivity.this, CreateExpenseActivity.class);
				intent.putExtra("From", "addSubsidies");
				intent.putExtra("reqTemplate", currentTemplate);

				startActivityForResult(intent, 12345);
				feeTypeDialog.dismiss();
				AnalyticsEvents.logActionSheetAddRecord(getApplicationContext());
			}

			@Override
			public void onScanCodeApprove(ApproveModeDialog dialog) {
				//扫一扫
			if (EKuaiBaoApplication.getInstance().isQR()) {
				Intent intent = new Intent(DailyReimbursementActivity.this, InvoiceQRActivity.class);
				templateFragment.collectFormValues(false);
				((ConsumeListAdapter2) dailyFragment.adapter).saveExtendFields();
				ReqConsume consume = new ReqConsume();
				consume.setCid(EKuaiBaoApplication.generateId(DailyReimbursementActivity.this));
				consume.setOrgid(EKuaiBaoApplication.getInstance().getOrgId());
				consume.setUserid(EKuaiBaoApplication.getInstance().getCurrentUserId());
				if (getEditingExprpt().getDetails()!=null && getEditingExprpt().getDetails().size()>0){
					ReqConsume reqConsume = getEditingExprpt().getDetails().get(0);
					if (reqConsume.getExtend()!=null){
						consume.setExtend((JSONObject) reqConsume.getExtend().clone());
					}
				}else if (getEditingExprpt().getDetails()==null){
					getEditingExprpt().setDetails(new ArrayList<ReqConsume>());
				}
				ExprptUtils.saveExprpt(DailyReimbursementActivity.this, getEditingExprpt());
				pendingConsumeUpdate = true;
				intent.putExtra("intent_data", consume);
				intent.putExtra("from", "DailyReimBursementActivity");
				AppPreferences.getInstance().putString("dailFrom", "DailyReimBursementActivity");
				EKuaiBaoApplication.getInstance().setConsumeRequest(consume);
				EKuaiBaoApplication.setDebugOn(true);
				EKuaiBaoApplication.getInstance().setTemplateRequest(currentTemplate);
				intent.putExtra("isImport",true);
				startActivity(intent);
				AnalyticsEvents.logActionSheetQrRecord(getApplicationContext());
			}else{
				ToastManager.peekInstance().showToast(R.string.is_charge_function, Toast.LENGTH_SHORT);
			}
			feeTypeDialog.dismiss();
			}

			@Override
			public void onThirdInputApprove(ApproveModeDialog dialog) {
			//第三方导入
				Intent intent = new Intent(DailyReimbursementActivity.this, ThirdPartSettingActivity.class);
				templateFragment.collectFormValues(false);
				((ConsumeListAdapter2) dailyFragment.adapter).saveExtendFields();
				ReqConsume consume = new ReqConsume();
				consume.setCid(EKuaiBaoApplication.generateId(DailyReimbursementActivity.this));
				consume.setOrgid(EKuaiBaoApplication.getInstance().getOrgId());
				consume.setUserid(EKuaiBaoApplication.getInstance().getCurrentUserId());
				if (getEditingExprpt().getDetails()!=null && getEditingExprpt().getDetails().size()>0){
					ReqConsume reqConsume = getEditingExprpt().getDetails().get(0);
					if (reqConsume.getExtend()!=null){
						consume.setExtend((JSONObject) reqConsume.getExtend().clone());
					}
				}else if (getEditingExprpt().getDetails()==null){
					getEditingExprpt().setDetails(new ArrayList<ReqConsume>());
				}
				ExprptUtils.saveExprpt(DailyReimbursementActivity.this, getEditingExprpt());
				pendingConsumeUpdate = true;
				intent.putExtra("from", "DailyReimBursementActivity");
				AppPreferences.getInstance().putString("dailFrom", "DailyReimBursementActivity");
				EKuaiBaoApplication.getInstance().setConsumeRequest(consume);
				EKuaiBaoApplication.getInstance().setTemplateRequest(currentTemplate);
				EKuaiBaoApplication.setDebugOn(true);
				startActivity(intent);
				feeTypeDialog.dismiss();
				AnalyticsEvents.logHomeThirdPartyClick(DailyReimbursementActivity.this);
			}
		});
		feeTypeDialog.show();

	}

	private String packageUrl;

	/**
	 * flag true sends "0" and false sends "1" to the delete action. A bill with no id closes the
	 * screen without any request.
	 */
	private void deleteExprpt(boolean delete) {
		Exprpt exprpt = new Exprpt();
		if (originalExprpt != null) {
			exprptId = originalExprpt.getId();
		}
		if (!TextUtils.isEmpty(exprptId)) {
			if (originalExprpt != null) {
				exprpt.setData(originalExprpt);
				if (delete) {
					exprpt.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest,
							Exprpt.ACTION_DELETE, "0", null, (String[]) null);
				} else {
					exprpt.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest,
							Exprpt.ACTION_DELETE, "1", null, (String[]) null);
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * Each row is measured without limits and the heights are added up. For example, three rows of
	 * 135 pixels give 405, exactly the cap in showTemplateDialog.
	 */
	public int measureTemplateListHeight() {
		int totalHeight = 0;
		for (int i = 0; i < templateAdapter.getCount(); i++) {
			View listItem = templateAdapter.getView(i, null, templateListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}

	/**
	 * getItem returns the position and getItemId returns 0, so clicks are handled by index into
	 * the list given to the adapter.
	 */
	class TemplateAdapter extends BaseAdapter {


		/**
		 * One holder field is shared by all rows and only holds the row bound last.
		 */
		private TemplateViewHolder viewHolder;
		private List<ReqTemplate> templates;

		public TemplateAdapter(List<ReqTemplate> templates) {
			this.templates = templates;
		}

		@Override
		public int getCount() {
			return templates.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new TemplateViewHolder();
				convertView = View.inflate(DailyReimbursementActivity.this, R.layout.dialog_select_item, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_template_name);
				viewHolder.infoText = (TextView) convertView.findViewById(R.id.tv_template_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TemplateViewHolder) convertView.getTag();
			}
			ReqTemplate template = templates.get(position);
			if (template.isOldTem()) {
				viewHolder.nameText.setText(template.getName() + "(旧版)");
			} else {
				viewHolder.nameText.setText(template.getName());
			}
			if (StringUtils2.isNotEmpty(template.getDescription())) {
				viewHolder.infoText.setText(template.getDescription());
			} else {
				// Templates without a description show a fixed placeholder text.
				viewHolder.infoText.setText("该模板暂无具体补充说明");
			}
			return convertView;
		}

		public class TemplateViewHolder {
			TextView nameText;
			TextView infoText;
		}
	}

	/**
	 * Confirming empties the change marks and calls onBackPressed again, so that second pass goes
	 * past the unsaved-changes check.
	 */
	public void confirmDiscard() {
		DialogHelper.showConfirm(this,"放弃修改","报销单尚未保存，是否返回"
        ,"取消",getString(R.string.back),new CommonDialogManager.OnConfirmListener() {
            @Override
            public void onClick3(MessageDialog dialog) {
                dialog.dismiss();
                changeMarks.delete(0,changeMarks.length());
                onBackPressed();
            }
        });
	}

	public boolean checkOptionalFeeTypes(List<ReqConsume> consumeList){
		List<ReqConsume> illegalConsume = new ArrayList<>();
		// No template, or no optional fee-type list, allows everything.
		if (currentTemplate==null || StringUtils2.isEmpty(currentTemplate.getOptionalFeeType()))return true;
		List<String> optionalFeeTypes = JSON.parseArray(currentTemplate.getOptionalFeeType(),String.class);
		if (consumeList !=null) {
			for (ReqConsume reqConsume : consumeList) {
				if (reqConsume!=null) {
					// A record is out of range when any of its comma-separated fee-type codes is
					// not in the template's optional list. One such record makes the result false.
					List<String> feetypes = JSON.parseArray(Arrays.toString(reqConsume.getFeetypeinfocode().split(",")), String.class);
					if (feetypes!=null && optionalFeeTypes!=null && !optionalFeeTypes.containsAll(feetypes)) {
						illegalConsume.add(reqConsume);
					}
				}
			}
		}
		if (illegalConsume.size()>0){
			return false;
		}
		return true;
	}

	public boolean checkRemarksRequired(List<ReqConsume> consumeList){
		List<ReqConsume> illegalConsume = new ArrayList<>();
		if (consumeList !=null) {
			for (ReqConsume reqConsume:consumeList){
				// A record whose parent fee type has remarkoptional 1 must have a remark. One
				// record without it makes the result false.
				if (FeeTypeOperator.getFeeType(this,reqConsume.getParentfeetypecode()).getRemarkoptional()==1 && StringUtils2.isEmpty(reqConsume.getRemark())){
					illegalConsume.add(reqConsume);
				}
			}
		}
		if (illegalConsume.size()>0){
			return false;
		}
		return true;
	}
}
