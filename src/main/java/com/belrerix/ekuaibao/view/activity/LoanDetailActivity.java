/*
 * Shows a single loan bill of bill type "B002" and carries out the actions a viewer can take on
 * it: repay, approve, reject, pay, transfer payment, add an approver, revoke, return for edit,
 * delete, share and remind to print. The "from" intent extra, held in fromPage, decides where
 * findView gets the loan and which buttons refreshView shows. Requests go out through the
 * application's VersionAndActionRequest or the Loan DAO's updateData. Replies come back as
 * broadcasts that onUpdateUi handles by response class. Pickers, camera and attachment screens
 * report through onActivityResult by numeric request code, filling fields that later submit calls
 * read.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.camera.PhotoUtils;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Loan;
import com.belrerix.ekuaibao.database.dao.Loan_return;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.ExprptSecondaryOperator;
import com.belrerix.ekuaibao.database.operator.LoanOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.json.response.AddApproverResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel1;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel2;
import com.belrerix.ekuaibao.json.response.BatchApprovalTypeByExpenseIdResponseModel;
import com.belrerix.ekuaibao.json.response.BillRevokeResponseModel;
import com.belrerix.ekuaibao.json.response.DeleteLoanResponseModel;
import com.belrerix.ekuaibao.json.response.GetLoanInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetOrgPayInfoResponseModel;
import com.belrerix.ekuaibao.json.response.PayApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.RemindPrintResponseModel;
import com.belrerix.ekuaibao.json.response.RepaymentResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.json.response.ShareExprptResponseModel;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.RefBill;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.model.ReqLoan;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.CommonDialogManager.OnConfirmListener;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.ThumbnailAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.ApprovalChoiceDialog;
import com.belrerix.ekuaibao.view.dialog.ExportExpenseDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.belrerix.ekuaibao.view.dialog.RejectDialog;
import com.belrerix.ekuaibao.view.dialog.RepaymentEditDialog;
import com.belrerix.ekuaibao.view.fragment.ExpenseAccountRejectFragment;
import com.belrerix.ekuaibao.view.fragment.LoanDetailFragment;
import com.belrerix.ekuaibao.view.widget.NoneScrollGridView;
import com.draralia.toast.ToastManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * One onClick serves both the title bar icons and the bottom bar buttons, which findView and
 * refreshView register with this activity as listener; the view id picks the action.
 */
public class LoanDetailActivity extends BaseFragmentActivity<VersionAndActionRequest> implements OnClickListener {
    private InputMethodManager inputMethodManager;
    private String fromPage = "";
    /**
     * Set in onPause and cleared in onResume. While it is true, onUpdateUi drops every incoming
     * broadcast, loading dismissals included, so a reply that arrives while the screen is in the
     * background has no effect here.
     */
    private boolean paused = false;
    /**
     * The loan on screen. It is null until findView or a GetLoanInfo reply fills it, and repayment
     * and revoke replies replace it. Most methods dereference it without a check, so they rely on
     * one of those steps having run first.
     */
    private ReqLoan loan;
    /**
     * Status read by the notification branch of refreshView. It starts as the "billStatus" intent
     * extra and is overwritten with the fetched loan's status when the bill info reply arrives.
     */
    private String loanStatus;
    private LinearLayout imageLayout;
    private ThumbnailAdapter photoAdapter;
    private NoneScrollGridView photoGridView;
    private MessageDialog payDialog;
    private OrgUserSelectDialog approverDialog;
    private ApprovalChoiceDialog choiceDialog;

    private View bottomLayout;
    private TextView sureView;
    private TextView cancelView;
    private TextView payView;
    private TextView transferPayView;
    private TextView moneyView;
    private TextView loanCodeText;
    private TextView statusView;
    private TextView remindPrintView;
    private LoanDetailFragment detailFragment;
    private LinearLayout infoLayout;
    /**
     * Channel picked in PayMethodActivity under request code 1000. showPayDialog resets it to 0,
     * and that dialog's pay button refuses to go on while it is still 0.
     */
    private int payChannelId = 0;
    /**
     * Full candidate list from the last role query in loadApproverCandidates. showApproverChooser
     * compares its size with the shown list to decide whether to hide the bottom bar.
     */
    private List<Orguser> candidateUsers;
    /**
     * User returned by OrgUserListActivity under request code 1235 or 1236. After any activity
     * result it is pushed into approverDialog, and a null value clears that dialog's selection.
     */
    private Orguser selectedUser;
    /**
     * approverId and approvalStatus are recorded by each submit helper, so the success branches of
     * onUpdateUi know which approver and status the request carried.
     */
    private String approverId;
    private String approvalStatus;
    /**
     * sharePassword and shareToken are filled by a share reply and read by the share dialog
     * callbacks at click time, not when the dialog is built.
     */
    private String sharePassword;
    private String shareToken;
    private ExportExpenseDialog shareDialog;
    private Context context = this;
    private ReqTemplate template;
    private String templateName;
    private RepaymentEditDialog repayDialog;
    private TextView addApproverView;
    private RejectDialog rejectDialog;
    private PhotoSourceDialog photoChooserDialog;
    protected File photoFile;
    /**
     * Images returned by AddAnnexActivity under request code 1119. They are sent with approve,
     * reject, pick-approver and add-approver submissions, and cancelling the reject or approver
     * dialog clears them.
     */
    private List<Img> attachments;
    private TextView annexCountView;
    private TextView repaymentTipView;
    private LinearLayout revokeLayout;
    private TextView revokeView;
    /**
     * Pay date in epoch millis. showPayDialog sets it to now, the date picker result (code 112)
     * replaces it, and the pay submissions send it as the trailing reference value.
     */
    private long payDateMillis;
    private TextView payDateView;
    private TextView payMethodView;
    private LinearLayout addAnnexLayout;
    private EditText suggestEdit;
    private TextView doneView;
    private MessageDialog approveInputDialog;

    private IWXAPI wxApi;
    /**
     * Label used when the org pay reply redraws the apply-bill rows. buildInfoFields replaces it
     * with the label of a template field of input type 13.
     */
    private String applyLabel = "申请单";
    private LinearLayout applyLayout;
    /**
     * Map from apply-bill id to the amount shown after "企业支付￥" in each apply-bill row. The
     * GetOrgPayInfo reply fills it, and buildInfoFields reads it when the rows are drawn.
     */
    private HashMap<String, Integer> applyBillCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The input method manager is kept to hide the soft keyboard when the approve dialog
        // closes. The WeChat API object is created and registered here so that the share dialog's
        // WeChat option can send through it later.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 将appId换成微信开放平台申请到的
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public ReqLoan getLoan() {
        return loan;
    }

    @Override
    public VersionAndActionRequest createManager(EKuaiBaoRequest request) {
        // Returns the application-wide instance rather than building a new manager from the given
        // request.
        return getEKuaiBaoApplication().versionAndActionRequest;
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null) {
            // Replies are ignored entirely while paused, so no loading dialog is dismissed either.
            if (paused) {
                return;
            }
            // getStatus2 tells whether a reply arrived. When it is false, the final else clears
            // all three loading keys and shows a network timeout toast. In every reply, code "100"
            // marks success; any other code shows the server's tips, title and message.
            if (BaseManager.getStatus2(intent)) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null) {
                    if (serializable instanceof GetLoanInfoResponseModel) {
                        GetLoanInfoResponseModel response = (GetLoanInfoResponseModel) serializable;
                        // On success the Loan row's JSON text is parsed into a ReqLoan, the screen
                        // is rebuilt, and the row is written back to the local loan table. That
                        // way a later open from an approval list finds it cached with the new
                        // updated value.
                        if (response.getCode().equals("100")) {
                            Loan l = response.getObject();
                            loan = JSONObject.parseObject(l.getJsonData(), ReqLoan.class);
                            loanStatus = loan.getStatus();
                            refreshView();
                            List<Loan> parties = new ArrayList<>();
                            parties.add(l);
                            LoanOperator.updateLoans(LoanDetailActivity.this, parties);
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(), response.getTitle(), response
                                    .getMessage());
                        }
                        // Dismissed on both success and failure. The key matches the one findView
                        // shows before fetching.
                        getEKuaiBaoApplication().dismissLoading("update_loan_detial");
                    } else if (serializable instanceof AddApproverResponseModel) {
                        AddApproverResponseModel response = (AddApproverResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            ToastManager.peekInstance().showToast("加签成功", Toast.LENGTH_SHORT);
                            // Adding an approver removes the bill from this user's queue: the
                            // approval list is told to refresh, and the screen closes.
                            EventBus.getDefault().postSticky("LoanApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                            this.finish();
                        } else {
                            DialogHelper.showDialogByType(LoanDetailActivity.this.context, response.getTips(),
                                    response.getTitle(), response.getMessage());
                        }
                    } else if (serializable instanceof RemindPrintResponseModel) {
                        RemindPrintResponseModel response = (RemindPrintResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            ToastManager.peekInstance().showToast("提醒成功", Toast.LENGTH_SHORT);
                            // The list that is told to refresh depends on the loan's status: "200"
                            // goes to the approval list, anything else to the payment list.
                            if (loan.getStatus().equals("200")) {
                                EventBus.getDefault().postSticky("LoanApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                            } else {
                                EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                            }
                            this.finish();
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(), response.getTitle(), response
                                    .getMessage());
                        }
                    } else if (serializable instanceof ShareExprptResponseModel) {
                        ShareExprptResponseModel response = (ShareExprptResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            // The token is the share link itself. The share dialog copies it,
                            // mails it, texts it, or sends it to WeChat as the page URL, always
                            // with the password taken from the reply's message field.
                            shareToken = response.getToken();
                            sharePassword = response.getMessage();
                            showShareDialog();
                            EventBus.getDefault().postSticky("LoanListFragment.ACTION_UPDATE_LOAN_FROMPUSH", new NULL());
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(), response.getTitle(),
                                    response.getMessage());
                        }
                    } else if (serializable instanceof RepaymentResponseModel) {
                        RepaymentResponseModel response = (RepaymentResponseModel) serializable;
                        // Dismisses the "commit" loading shown by the repay dialog's confirm,
                        // before the result code is checked.
                        getEKuaiBaoApplication().dismissLoading("commit");
                        if (response.getCode().equals("100")) {
                            // Order matters on success. The loan is replaced by the returned
                            // object and refreshView runs; then disableRepayButton switches the
                            // repay button off, overriding any enabled state refreshView set.
                            // Finally the new JSON is stored locally and the loan list is told to
                            // reload.
                            DialogHelper.showDialogByType(this, response.getTips(), "还款申请已递交", "请准备好还款交给公司出纳以完成还款。");
                            loan = response.getObject();
                            refreshView();
                            disableRepayButton();
                            LoanOperator.updateLoanJson(this, loan.getId(), JSONObject.toJSONString(loan));
                            EventBus.getDefault().postSticky("LoanListFragment.ACTION_SERVER_UPD_LOAN", new NULL());
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(),
                                    StringUtils2.isEmpty(response.getTitle()) ? "还款申请失败" : response.getTitle(),
                                    response.getMessage());
                        }
                    } else if (serializable instanceof BatchApprovalTypeByExpenseIdResponseModel) {
                        getEKuaiBaoApplication().dismissLoading("loading_approval_type");
                        BatchApprovalTypeByExpenseIdResponseModel response =
                                (BatchApprovalTypeByExpenseIdResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            if (response.getObject() != null) {
                                // A non-empty custom form id leads to choosing how to continue.
                                // Without one, the plain approve dialog opens; it submits status
                                // "200" with approver "0".
                                if (!StringUtils2.isEmpty(response.getObject().getCustomForFormId())) {
                                    String approvalPermission = "32";
                                    String permission = ((EKuaiBaoApplication) getApplication()).getCurrentUser().getRole();
                                    // The role is a bit mask stored as a string, and an empty role
                                    // counts as 0. For role "36", 36 & 32 = 32, so the
                                    // three-option choice dialog opens. For role "4", 4 & 32 = 0,
                                    // so the approver picker for request 1235 opens directly.
                                    if (((StringUtils2.isEmpty(permission) ?
                                            0 :
                                            Integer.parseInt(permission)) & Integer.parseInt
                                            (approvalPermission)) == Integer.parseInt(approvalPermission)) {
                                        showApproverDialog();
                                    } else {
                                        loadApproverCandidates(1235, null, false);
                                    }
                                } else {
                                    showApproveDialog();
                                }
                            } else {
                                DialogHelper.showDialogByType(this, response.getTips(),
                                        "审批失败", response.getMessage());
                            }
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(),
                                    "审批失败", response.getMessage());
                        }
                    } else if (serializable instanceof ApprovalResponseModel) {
                        ApprovalResponseModel response = (ApprovalResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            String message = response.getMessage();
                            // Shows the server's message when it has one, and a generic success
                            // text otherwise.
                            ToastManager.peekInstance().showToast(StringUtils2.isEmpty(message) ? "审批成功" : message, Toast.LENGTH_SHORT);
                            Intent intent1 = new Intent();
                            List<Orguser> user = OrgUserOperator.searchOrgUsers(this, approverId);
                            // The approver id becomes an "add_fav_user" extra only when it is not
                            // the current user and the local org-user search for it returns an
                            // empty list. A null search result adds nothing.
                            if (user != null && !approverId.equals(getEKuaiBaoApplication().getCurrentUser().getId
                                    ()) && user.size() == 0) {
                                intent1.putExtra("add_fav_user", approverId);
                            }
                            EventBus.getDefault().postSticky("LoanApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", intent1);

                            // approvalStatus holds the status the submit helper sent. For "320",
                            // the payment list is refreshed as well as the approval list.
                            if (approvalStatus.equals("320")) {
                                EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE", new Intent());
                            }

                            // The loan list presenter is refreshed only when the viewer owns the
                            // loan, since only the owner's list shows it.
                            if (loan.getUserid().equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                                getEKuaiBaoApplication().loanListPresenter.prepareRequest();
                            }
                            finish();
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(),
                                    "审批失败", response.getMessage());
                        }
                    } else if (serializable instanceof ApprovalResponseModel1) {
                        ApprovalResponseModel1 response = (ApprovalResponseModel1) serializable;
                        if (response.getCode().equals("100")) {
                            // Continues with a second update: status "300" with Loan.ACTION_PAY,
                            // carrying the channel id and date that showPayDialog collected.
                            recordApprovalAndUpdate("300", "0", "", "" + payChannelId, payDateMillis + "");
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(),
                                    "审批失败", response.getMessage());
                        }
                    } else if (serializable instanceof ApprovalResponseModel2) {
                        ApprovalResponseModel2 response = (ApprovalResponseModel2) serializable;
                        if (response.getCode().equals("100")) {
                            ToastManager.peekInstance().showToast("支付成功", Toast.LENGTH_SHORT);
                            EventBus.getDefault().postSticky("LoanApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", new
                                    Intent());
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH",
                                    new NULL());
                            EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE", new Intent());

                            if (loan.getUserid().equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                                getEKuaiBaoApplication().loanListPresenter.prepareRequest();
                            }
                            finish();
                        } else {
                            // A failed payment shows a dialog whose retry resends status "300"
                            // through submitWithoutAttachments.
                            showPayFailDialog();
                        }
                    } else if (serializable instanceof GetOrgPayInfoResponseModel) {
                        GetOrgPayInfoResponseModel response = (GetOrgPayInfoResponseModel) serializable;
                        if ("100".equals(response.getCode())) {
                            // Unchecked cast: the reply's object is used as a map from apply-bill
                            // id to count.
                            applyBillCounts = (HashMap<String, Integer>) response.getObject();
                            // Redraws the apply rows now that counts are known. buildInfoFields
                            // may already have drawn them with a count of 0, and removeAllViews
                            // keeps the rows from doubling. Nothing is redrawn when the map is
                            // empty or the loan has no apply bills.
                            if (applyBillCounts != null && applyBillCounts.size() > 0 && loan.getApplybillid() !=
                                    null && loan.getApplybilltitle() != null) {
                                applyLayout.removeAllViews();
                                String[] applyBillIds = loan.getApplybillid().split(",");
                                String[] applyBillTitles = loan.getApplybilltitle().split(",");

                                if (applyBillIds.length > 0 && applyBillTitles.length > 0) {
                                    // Ids and titles are split on commas and paired by index, and
                                    // ids beyond the title count are skipped. For ids "11,12,13"
                                    // and titles "A,B", only rows 11/A and 12/B are drawn. An id
                                    // missing from the map gets a count of 0.
                                    for (int i = 0; i < applyBillIds.length; i++) {
                                        if (i < applyBillTitles.length) {
                                            Integer payCount = applyBillCounts.get(applyBillIds[i]);
                                            addApplyBillItem(applyLayout, applyBillIds[i], applyLabel,
                                                    applyBillTitles[i], 13, i, payCount != null ? payCount : 0);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (serializable instanceof PayApprovalResponseModel) {
                        PayApprovalResponseModel response = (PayApprovalResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            ToastManager.peekInstance().showToast("支付成功", Toast.LENGTH_SHORT);
                            Intent intent1 = new Intent();
                            List<Orguser> user = OrgUserOperator.searchOrgUsers(this, approverId);
                            if (user != null && !approverId.equals(getEKuaiBaoApplication().getCurrentUser().getId
                                    ()) && user.size() == 0) {
                                intent1.putExtra("add_fav_user", approverId);
                            }
                            EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE", intent1);
                            if (loan.getUserid().equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                                getEKuaiBaoApplication().loanListPresenter.prepareRequest();
                            }
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH",
                                    new NULL());
                            finish();
                        } else {
                            String errorTitle = StringUtils2.isEmpty(response.getTitle()) ? "支付失败" : response.getTitle();
                            DialogHelper.showDialogByType(this, response.getTips(), errorTitle,
                                    response.getMessage());
                        }
                    } else if (serializable instanceof DeleteLoanResponseModel) {
                        DeleteLoanResponseModel response = (DeleteLoanResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            // The local row is removed before the list screens are told to reload,
                            // so they no longer show the deleted loan.
                            LoanOperator.deleteLoan(getApplicationContext(), loan.getId());
                            ToastManager.peekInstance().showToast("删除成功", Toast.LENGTH_SHORT);
                            EventBus.getDefault().postSticky("LoanListFragment.ACTION_SERVER_UPD_LOAN", new NULL());
                            // A loan in status "400" or "210" also refreshes the reimbursement
                            // list.
                            if ((loan != null) && (loan.getStatus().equals("400") || loan.getStatus().equals("210"))) {
                                EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                            }
                            finish();
                        } else {
                            String errorTitle = StringUtils2.isEmpty(response.getTitle()) ? "删除失败" : response.getTitle();
                            DialogHelper.showDialogByType(this, response.getTips(), errorTitle, response.getMessage());
                        }
                    } else if (serializable instanceof BillRevokeResponseModel) {
                        BillRevokeResponseModel response = (BillRevokeResponseModel) serializable;
                        if (response.getCode().equals("100")) {
                            // The reply object goes through a JSON string to become a ReqLoan,
                            // which is then saved locally. A loan whose new status is neither
                            // "400" nor "210" goes to LoanActivity for editing, and this screen
                            // closes. Otherwise the current screen is redrawn.
                            loan = JSONObject.parseObject(JSONObject.toJSONString(response.getObject()), ReqLoan.class);
                            LoanOperator.updateLoanJson(this, loan.getId(), JSONObject.toJSONString(loan));

                            EventBus.getDefault().postSticky("LoanListFragment.ACTION_SERVER_UPD_LOAN", new NULL());

                            if (!loan.getStatus().equals("400") && !loan.getStatus().equals("210")) {
                                Intent intent1 = new Intent();
                                intent1.setClass(this, LoanActivity.class);
                                intent1.putExtra("data", loan);
                                startActivity(intent1);
                                finish();
                            } else {
                                refreshView();
                            }
                        } else {
                            DialogHelper.showDialogByType(this, response.getTips(),
                                    response.getTitle(), response.getMessage());
                        }
                    } else if (serializable instanceof SampleResponseModel) {
                        SampleResponseModel response = (SampleResponseModel) serializable;
                        // Only the success code is handled. It refreshes both approval-side lists
                        // and the loan list, then closes.
                        if (response.getCode().equals("100")) {
                            ToastManager.peekInstance().showToast("更新成功", Toast.LENGTH_SHORT);
                            EventBus.getDefault().postSticky("LoanApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", new
                                    Intent());
                            EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                                    new Intent());
                            getEKuaiBaoApplication().loanListPresenter.prepareRequest();
                            finish();
                        }
                    }
                }
            } else {
                // No reply arrived. Any of the keyed loading dialogs this class opens could be up,
                // so all three are dismissed.
                getEKuaiBaoApplication().dismissLoading("update_loan_detial");
                getEKuaiBaoApplication().dismissLoading("commit");
                getEKuaiBaoApplication().dismissLoading("loading_approval_type");
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }


    /**
     * Walks the repayment records. It returns false at the first record of type "3" whose isactive
     * is "0", and true when there is none. When it returns false it also paints the status view
     * with the disabled background and shows the repayment tip, and refreshView relies on that
     * side effect.
     */
    private boolean allRepaymentsActive() {
        for (Loan_return dbLoanReturn : loan.getRecords()) {
            if (dbLoanReturn.getType() != null && dbLoanReturn.getType().equals("3") && dbLoanReturn.getIsactive()
                    .equals("0")) {
                statusView.setBackgroundResource(R.drawable.loan_status_disable);
                repaymentTipView.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    /**
     * Called after a successful repayment reply. Because refreshView runs just before it, the
     * disabled state set here is what stays on screen.
     */
    public void disableRepayButton() {
        statusView.setEnabled(false);
        statusView.setBackgroundResource(R.drawable.loan_status_disable);
        repaymentTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the local pay method by the loan's paymethod id. Returns null when there is no loan
     * or no matching record.
     */
    public String getPayMethodName() {
        if (loan != null) {
            PayMethod method = PayMethodOperator.loadPayMethod(getBaseContext(), loan.getPaymethod());
            if (method != null) {
                return method.getName();
            }
        }
        return null;
    }

    /**
     * paytime holds epoch millis as text and is shown as "yyyy-MM-dd". A missing loan or paytime
     * gives an empty string.
     */
    public String getPayDateText() {
        if (loan != null) {
            if (loan.getPaytime() != null) {
                return DateUtils.formatDate(new Date(new Long(loan.getPaytime())), "yyyy-MM-dd");
            }
        }
        return "";
    }

    /**
     * The dialog and its listener are created once and reused. The callbacks read shareToken and
     * sharePassword when clicked, so a newer share reply takes effect without rebuilding. Each
     * call refreshes the shown link and password and shows the dialog if it is hidden.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ExportExpenseDialog(this);
            shareDialog.setListener(new ExportExpenseDialog.ExportExpenseListener() {
                @Override
                public void onCopyLink(ExportExpenseDialog dialog) {
                    // Copy, email and SMS all need a token. Without one they show the "获取链接失败"
                    // toast and leave the dialog open.
                    if (StringUtils2.isNotEmpty(shareToken)) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData c = ClipData.newPlainText("link", buildShareText());
                        clipboard.setPrimaryClip(c);
                        ToastManager.peekInstance().showToast("复制成功", Toast.LENGTH_SHORT);
                        shareDialog.dismiss();
                    } else {
                        ToastManager.peekInstance().showToast("获取链接失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSendEmail(ExportExpenseDialog dialog) {
                    if (StringUtils2.isNotEmpty(shareToken)) {
                        Intent data = new Intent(Intent.ACTION_SEND);
                        data.putExtra(Intent.EXTRA_EMAIL, "");
                        data.putExtra(Intent.EXTRA_SUBJECT, "单据分享");
                        data.putExtra(Intent.EXTRA_TEXT, buildShareText());
                        data.setType("plain/text");
                        // Wrapped in a chooser so the user picks the mail app; the body is the
                        // same text that copy and SMS use.
                        data = Intent.createChooser(data, "发邮件");
                        startActivity(data);
                    } else {
                        ToastManager.peekInstance().showToast("获取链接失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSendSms(ExportExpenseDialog dialog) {
                    if (StringUtils2.isNotEmpty(shareToken)) {
                        // An "smsto:" URI with no number opens the messaging app with the body
                        // filled and the recipient left for the user.
                        Uri uri = Uri.parse("smsto:");
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", buildShareText());
                        startActivity(it);
                    } else {
                        ToastManager.peekInstance().showToast("获取链接失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onCancel(ExportExpenseDialog dialog) {
                    // Despite its name, this callback sends the link to WeChat as a webpage
                    // message to a chat session, and it does nothing when WeChat is not installed.
                    // The message title joins the current user's full name with the loan title,
                    // and the description carries the password.
                    if (StringUtils2.isWxInstalled(getApplicationContext(), wxApi)) {
                        if (StringUtils2.isNotEmpty(shareToken)) {
                            Users users = getEKuaiBaoApplication().getCurrentUser();
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareToken;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = users.getFullname() + "的借款单「" + loan.getTitle() + "」";
                            msg.description = "请使用密码「" + sharePassword + "」来访问";
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_expense);
                            msg.thumbData = StringUtils2.bmpToByteArray(thumb, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = StringUtils2.buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            wxApi.sendReq(req);
                            shareDialog.dismiss();
                        } else {
                            ToastManager.peekInstance().showToast("获取链接失败", Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
        shareDialog.showExportInfo(shareToken, sharePassword, "借款单");
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Text shared by copy, email and SMS: the loan title, the link on its own line, then the
     * password.
     */
    private String buildShareText() {
        return "借款单 《" + loan.getTitle() + "》 的打印版链接为\n" + shareToken + "\n访问密码：" + sharePassword;
    }

    /**
     * Pay-to-self step. It records approver and status for the reply handler, saves them in the
     * secondary local table, then sends Loan.ACTION_INPAY with no channel, images or references.
     * It is called only from showPayDialog, with status "320" and the current user.
     */
    private void saveApprovalState(String status, String approver, String sug) {
        this.approverId = approver;
        this.approvalStatus = status;
        Loan dbLoan = new Loan();
        dbLoan.setData(loan);
        ExprptSecondaryOperator.saveExprpt(getApplicationContext(), dbLoan.getId(), status, approver, sug);
        dbLoan.setApprid(approver);
        dbLoan.setApprsug(sug);
        dbLoan.setStatus(status);
        dbLoan.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest, Loan.ACTION_INPAY);
    }

    private void showPayFailDialog() {
        DialogHelper.showConfirm(this, getString(R.string.pay_fail_title),
                getString(R.string.pay_fail_content), "取消", getString(R.string.retry),
                new OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog b1) {
                        // The retry reads payChannelId and payDateMillis as they are now, which
                        // are the values from the failed attempt.
                        submitWithoutAttachments("300", "0", "", "" + payChannelId, payDateMillis + "");
                        b1.dismiss();
                    }
                });
    }

    @Override
    public void findView(View view) {
        // May be null. The same value picks both the loading path here and the buttons in
        // refreshView.
        fromPage = (String) getIntent().getSerializableExtra("from");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        moneyView = (TextView) view.findViewById(R.id.loan_money);
        loanCodeText = (TextView) view.findViewById(R.id.loan_id);
        statusView = (TextView) view.findViewById(R.id.loan_status);
        repaymentTipView = (TextView) view.findViewById(R.id.repayment_tip);
        infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
        applyLayout = (LinearLayout) view.findViewById(R.id.apply_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        sureView = (TextView) view.findViewById(R.id.sure);
        sureView.setOnClickListener(this);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        payView = (TextView) view.findViewById(R.id.pay);
        payView.setOnClickListener(this);
        transferPayView = (TextView) view.findViewById(R.id.transfer_pay);
        transferPayView.setOnClickListener(this);
        remindPrintView = (TextView) view.findViewById(R.id.remind_print);
        remindPrintView.setOnClickListener(this);
        revokeView = (TextView) view.findViewById(R.id.revoke);
        revokeView.setOnClickListener(this);
        revokeLayout = (LinearLayout) view.findViewById(R.id.revoke_parent);
        addApproverView = (TextView) view.findViewById(R.id.add_approver);
        addApproverView.setOnClickListener(this);

        // Approval, pay and finished-list sources pass a ReqApprove. The loan is read from the
        // local table and fetched again only when it is missing or the request's updated value is
        // newer. For example, cached "1000" against request "2000" triggers a fetch, while equal
        // values reuse the cache. A cached loan with an empty updated value is used as it is.
        if ((!StringUtils2.isEmpty(fromPage)) && (fromPage.equals("ReimbursementApprovalFragment") || fromPage
                .equals("PayReimbursementFragment") || fromPage.equals("FinshedReimbursementFragment") || fromPage
                .equals("FinshedPayReimbursementFragment"))) {
            ReqApprove reqApprove = (ReqApprove) getIntent().getSerializableExtra("data");
            loan = LoanOperator.loadLoan(this, reqApprove.getBillid());
            if (loan == null) {
                getEKuaiBaoApplication().showLoading(this, R.string.update_loan_detail, "update_loan_detial");
                getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(reqApprove.getBillid(), reqApprove.getBilltype(),
                        reqApprove.getUserid());
            } else if (!StringUtils2.isEmpty(loan.getUpdated()) && (Long.parseLong(reqApprove.getUpdated()) > Long
                    .parseLong(loan.getUpdated()))) {
                getEKuaiBaoApplication().showLoading(this, R.string.update_loan_detail, "update_loan_detial");
                getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(reqApprove.getBillid(), reqApprove.getBilltype(),
                        reqApprove.getUserid());
            } else {
                refreshView();
            }
        } else if ("EkuaiBaoNotificationManager".equals(fromPage)) {

            // Notification path: it always fetches, with bill type "B002", and loan stays null
            // until the reply arrives and calls refreshView.
            String billId = getIntent().getStringExtra("billId");
            int billUser = getIntent().getIntExtra("billUser", 0);
            loanStatus = getIntent().getStringExtra("billStatus");

            getEKuaiBaoApplication().showLoading(this, R.string.update_loan_detail, "update_loan_detial");
            getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(billId, "B002", billUser + "");

        } else if ("ReferenceBillListFragment".equals(fromPage)) {
            // The reference-list path fetches only when a RefBill was passed. Without one, nothing
            // is drawn.
            RefBill report = (RefBill) getIntent().getSerializableExtra("data");
            if (report != null) {
                getEKuaiBaoApplication().showLoading(context, R.string.update_exprpt_detial, "update_loan_detial");
                getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(report.getId() + "", report.getBilltype(),
                        getEKuaiBaoApplication().getCurrentUserId());
            }
        } else {
            // Any other source hands over the ReqLoan itself, which is drawn at once with no
            // fetch.
            loan = (ReqLoan) getIntent().getSerializableExtra("data");
            refreshView();
        }
    }

    private void showRepayDialog() {
        // A previous repay dialog that is still showing is dismissed, and a fresh one is built
        // every time.
        if (repayDialog != null) {
            if (repayDialog.isShowing()) {
                repayDialog.dismiss();
            }
        }
        repayDialog = new RepaymentEditDialog(this);
        repayDialog.setListener(new RepaymentEditDialog.ConfirmListener() {
            @Override
            public void onConfirm(String text, RepaymentEditDialog dialog) {
                // The amount must be above 0 and not above the loan balance. With balance "100",
                // "100" passes, while "0" or "150" gets a toast and the dialog stays open. Both
                // sides are converted from BigDecimal to double before comparing.
                if (StringUtils2.isEmpty(text) || new BigDecimal(text).doubleValue() <= 0) {
                    ToastManager.peekInstance().showToast("还款金额必须大于0", Toast.LENGTH_SHORT);
                    return;
                }
                if (new BigDecimal(text).doubleValue() > new BigDecimal(loan.getLoanbalance()).doubleValue()) {
                    ToastManager.peekInstance().showToast("还款金额不能大于借款单剩余金额", Toast.LENGTH_SHORT);
                    return;
                }
                // The "commit" key is dismissed by the repayment reply branch or by the no-reply
                // branch of onUpdateUi.
                getEKuaiBaoApplication().showLoading(context, R.string.loading_commit, "commit");
                mManager.repayLoan(loan.getId(), loan.getUserid(), text);
                dialog.dismiss();
            }
        });
        repayDialog.show();
    }

    /**
     * Rebuilds the screen from loan and fromPage, and runs again after several replies, so most
     * branches set visibility both ways. The org pay request goes out first. Its reply later
     * redraws the apply-bill rows with their counts. The button layout after the loan block also
     * runs when loan is still null.
     */
    private void refreshView() {
        if (loan != null) {
            mManager.getOrgPayPrice(loan.getApplybillid());

            // The add-approver button shows only when the flow type is 1, the status is "200" and
            // the loan's isAddSign flag is set.
            if (1 == loan.getFlowtype()) {
                if ("200".equals(loan.getStatus())) {
                    boolean isAddSign = loan.isIsAddSign();
                    if (isAddSign) {
                        addApproverView.setVisibility(View.VISIBLE);
                    }else {
                        addApproverView.setVisibility(View.GONE);
                    }
                }else {
                    addApproverView.setVisibility(View.GONE);
                }
            } else {
                addApproverView.setVisibility(View.GONE);
            }
            if (context != null) {
                template = TemplateOperator.loadTemplate(context, loan.getTemplateid(), "B002");
                // When the template or its name is missing, the name falls back to "默认借款单", which
                // is then shown before the document code.
                templateName = template != null ? template.getName() : null;
            }
            if (templateName == null) {
                templateName = "默认借款单";
            }
            // Revoke is offered only when opened from the loan list, for status "200", and only if
            // the loan allows revoking.
            if (!StringUtils2.isEmpty(fromPage) && fromPage.equals("LoanListFragment") && loan.getStatus().equals
                    ("200") && loan.isIsRevoke()) {
                revokeLayout.setVisibility(View.VISIBLE);
            } else {
                revokeLayout.setVisibility(View.GONE);
            }
            // Any status other than "400" gets the print icon; in onClick that icon leads to the
            // share request or the editor.
            if (!loan.getStatus().equals("400")) {
                mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_print);
                mTitleBar.setImageviewRightMidOnClick(this);
                String permission = EKuaiBaoApplication.getInstance().getCurrentUser().getRole();
                int currentPermission = StringUtils2.isEmpty(permission) ? 0 : Integer.parseInt(permission);
                if (fromPage != null && (fromPage.equals("ReimbursementApprovalFragment") || fromPage.equals
                        ("PayReimbursementFragment") || fromPage.equals("EkuaiBaoNotificationManager")) && ("200"
                        .equals(loan.getStatus()) || "320".equals(loan.getStatus()) || "350".equals(loan.getStatus())
                        || "399".equals(loan.getStatus()))) {
                    // On approval, pay and notification screens for statuses "200", "320", "350"
                    // and "399", role bits add title icons. Bit 1 shows the phone icon; without it
                    // the phone icon appears only when isSensitivePhone is false. Bit 4096 shows
                    // return-for-edit. Role "4097" has both bits.
                    if ((currentPermission & Integer.parseInt("1")) == Integer.parseInt("1")) {
                        mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_phone);
                        mTitleBar.setImageviewRightLeftOnClick(this);
                    } else {
                        if (!EKuaiBaoApplication.getInstance().isSensitivePhone()) {
                            mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_phone);
                            mTitleBar.setImageviewRightLeftOnClick(this);
                        }
                    }

                    if ((currentPermission & Integer.parseInt("4096")) == Integer.parseInt("4096")) {
                        mTitleBar.setImageviewRightLeftLeftResource(R.drawable.icon_return_edit);
                        mTitleBar.setImageviewRightLeftLeftOnClick(this);
                    }
                }
            } else {
                mTitleBar.setImageviewRightMidResource(0);
            }

            // The amount is shown with "¥" through formatAmount, and an empty amount shows
            // "¥0.00".
            if (!StringUtils2.isEmpty(loan.getLoanmoney())) {
                moneyView.setText("¥" + StringUtils2.formatAmount(loan.getLoanmoney()));
            } else {
                moneyView.setText("¥0.00");
            }

            loanCodeText.setText(templateName + " # " + loan.getDoccode());
            statusView.setText(loan.getStatusname());
            // The status badge is red for "400" and blue otherwise; the repay branches below may
            // then restyle or hide it.
            statusView.setBackgroundResource(loan.getStatus().equals("400") ? R.drawable.loan_status_red : R.drawable.loan_status_blue);
            // Repay button for status "300": hidden unless fromPage is "LoanListFragment", and
            // also hidden when the balance is at most 0 and allRepaymentsActive holds. Otherwise
            // it turns green at 78 by 32 dp and opens the repay dialog, enabled only if all
            // records are active. Example: balance "0" with one inactive type "3" record stays
            // visible, but the enabling call repaints it disabled and shows the tip.
            if (loan.getStatus().equals("300")) {
                if ((Double.parseDouble(loan.getLoanbalance()) <= 0.0 && allRepaymentsActive()) || (
                        StringUtils2.isNotEmpty(fromPage) && !fromPage.equals("LoanListFragment")) ||
                        StringUtils2.isEmpty(fromPage)) {
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setBackgroundResource(R.drawable.loan_status_green);
                    statusView.setText("发起还款");
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusView.getLayoutParams();
                    lp.width = DensityUtils.dip2px(this, 78);
                    lp.height = DensityUtils.dip2px(this, 32);
                    statusView.setLayoutParams(lp);
                    statusView.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            showRepayDialog();
                        }
                    });
                    statusView.setEnabled(allRepaymentsActive());
                }
            } else if (loan.getStatus().equals("310")) {
                if ((Double.parseDouble(loan.getLoanbalance()) <= 0.0 && allRepaymentsActive()) || (
                        StringUtils2.isNotEmpty(fromPage) && !fromPage.equals("LoanListFragment")) ||
                        StringUtils2.isEmpty(fromPage)) {
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setBackgroundResource(R.drawable.loan_status_green);
                    statusView.setText("发起还款");
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusView.getLayoutParams();
                    lp.width = DensityUtils.dip2px(this, 78);
                    lp.height = DensityUtils.dip2px(this, 32);
                    statusView.setLayoutParams(lp);
                    statusView.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            showRepayDialog();
                        }
                    });
                    statusView.setEnabled(allRepaymentsActive());
                }
            }
        }
        // Loan list: no bottom bar; edit and delete icons for status "400" or "210". Approval
        // list: approve and reject buttons. Pay list: reject and pay buttons, plus transfer pay
        // when more than one org user matches key "8".
        if (StringUtils2.isNotEmpty(fromPage) && fromPage.equals("LoanListFragment")) {
            bottomLayout.setVisibility(View.GONE);
            if (loan != null && ((loan.getStatus().equals("400") || loan.getStatus().equals("210")))) {
                mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_eidt);
                mTitleBar.setImageviewRightMidOnClick(this);

                mTitleBar.setImageviewRightResource(R.drawable.title_bar_delete);
                mTitleBar.setImageviewRightOnClick(this);
            }
        } else if (StringUtils2.isNotEmpty(fromPage) && fromPage.equals("ReimbursementApprovalFragment")) {
            bottomLayout.setVisibility(View.VISIBLE);
            sureView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            payView.setVisibility(View.GONE);
            transferPayView.setVisibility(View.GONE);
        } else if (StringUtils2.isNotEmpty(fromPage) && fromPage.equals("PayReimbursementFragment")) {
            bottomLayout.setVisibility(View.VISIBLE);
            sureView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            payView.setVisibility(View.VISIBLE);
            if (OrgUserOperator.countOrgUsersByKey(this, "8") > 1) {
                transferPayView.setVisibility(View.VISIBLE);
            } else {
                transferPayView.setVisibility(View.GONE);
            }
        } else if (StringUtils2.isNotEmpty(fromPage) && fromPage.equals("FinshedLoanFragment")) {
            // Finished loans replace the amount with "已清还" in grey and hide the status badge.
            moneyView.setText("已清还");
            moneyView.setTextColor(Color.parseColor("#C5C5C7"));
            statusView.setVisibility(View.GONE);
        } else if ("EkuaiBaoNotificationManager".equals(fromPage)) {
            // Notifications opened with type "view" are read-only. Otherwise the status chooses
            // the layout: no bar for "300", "400" or "210" (with edit and delete for the last
            // two), pay buttons for "320", and approve and reject for any other status.
            if ("view".equals(getIntent().getStringExtra("type"))) {
                bottomLayout.setVisibility(View.GONE);
            } else if ("300".equals(loanStatus) || "400".equals(loanStatus) || loan.getStatus().equals("210")) {
                if ("400".equals(loanStatus) || loanStatus.equals("210")) {
                    mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_eidt);
                    mTitleBar.setImageviewRightMidOnClick(this);

                    mTitleBar.setImageviewRightResource(R.drawable.title_bar_delete);
                    mTitleBar.setImageviewRightOnClick(this);
                }
                bottomLayout.setVisibility(View.GONE);
            } else if ("320".equals(loanStatus)) {
                bottomLayout.setVisibility(View.VISIBLE);
                sureView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                payView.setVisibility(View.VISIBLE);
                if (OrgUserOperator.countOrgUsersByKey(this, "8") > 1) {
                    transferPayView.setVisibility(View.VISIBLE);
                } else {
                    transferPayView.setVisibility(View.GONE);
                }
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                sureView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                payView.setVisibility(View.GONE);
                transferPayView.setVisibility(View.GONE);
            }
        } else if ("ReferenceBillListFragment".equals(fromPage)) {
            bottomLayout.setVisibility(View.GONE);
            revokeLayout.setVisibility(View.GONE);
            // From the reference list only status "330" is marked as cleared; any other status
            // keeps the amount.
            if (loan != null && "330".equals(loan.getStatus())) {
                moneyView.setText("已清还");
                moneyView.setTextColor(Color.parseColor("#C5C5C7"));
                statusView.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // The info rows and the lower fragment need a loan, so before a fetch completes only the
        // bar layout above applies.
        if (loan != null) {
            buildInfoFields();
        }

        // Status "300" or "330" shows LoanDetailFragment in list_frame; any other status shows the
        // reject fragment. Each refresh replaces the old fragment with a new instance.
        if (loan != null && (loan.getStatus().equals("300") || loan.getStatus().equals("330"))) {
            showDetailFragment();
        } else {
            if (loan != null) {
                showRejectFragment();
            }
        }
    }

    private void showDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detailFragment = new LoanDetailFragment();
        transaction.replace(R.id.list_frame, detailFragment);
        transaction.commit();
    }

    private void showRejectFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ExpenseAccountRejectFragment rejectFragment = new ExpenseAccountRejectFragment();
        transaction.replace(R.id.list_frame, rejectFragment);
        transaction.commit();
    }

    /**
     * Clears and refills the info list. With a template, each field whose isdelete and disabled
     * flags are both 0 is filled from the loan and drawn by input type. Without one, four fixed
     * rows are drawn. Attachments come last, and the list is hidden when nothing was added.
     */
    private void buildInfoFields() {
        if (infoLayout.getChildCount() > 0) {
            infoLayout.removeAllViews();
        }
        OrgUserOperator.findOrgUserByCode(this, loan.getUserid());
        if (template != null && template.getFields() != null) {
            for (int i = 0; i < template.getFields().size(); i++) {
                ReqTemplate.Fields filed = template.getFields().get(i);
                if (filed.getIsdelete() == 0 && filed.getDisabled() == 0) {
                    // Copies the loan's value for this field into the field object before it is
                    // drawn.
                    TemplateUtils.fillFieldFromBill(filed, loan);
                    if (filed != null) {
                        // Input types 1, 3, 6, 10, 11, 15 and 18 become label-value rows, 12
                        // becomes the payee account row, and 13 fills the separate apply-bill list
                        // and sets applyLabel. Other types are not drawn.
                        if (filed.getInputtype() == 1 || filed.getInputtype() == 3 || filed.getInputtype() == 6
                                || filed.getInputtype() == 10 || filed.getInputtype() == 11
                                || filed.getInputtype() == 15 || filed.getInputtype() == 18) {
                            addInfoItem(infoLayout, filed.getLabel(), filed.getValue(), filed.getInputtype());
                        } else if (filed.getInputtype() == 12) {
                            addAccountItem(infoLayout, filed.getLabel(), loan.getPayeeaccname(), loan.getPayeeaccno());
                        } else if (filed.getInputtype() == 13) {
                            applyLabel = filed.getLabel();

                            if (loan.getApplybillid() != null && loan.getApplybilltitle() != null) {
                                applyLayout.removeAllViews();
                                String[] applyBillIds = loan.getApplybillid().split(",");
                                String[] applyBillTitles = loan.getApplybilltitle().split(",");

                                if (applyBillIds.length > 0 && applyBillTitles.length > 0) {
                                    // Uses the counts received so far, else 0. The org pay reply
                                    // redraws this list when counts arrive later.
                                    for (int j = 0; j < applyBillIds.length && j < applyBillTitles.length; j++) {
                                        Integer payCount = 0;
                                        if (applyBillCounts != null && applyBillCounts.size() > 0
                                                && applyBillCounts.get(applyBillIds[j]) != null) {
                                            payCount = applyBillCounts.get(applyBillIds[j]);
                                        }
                                        addApplyBillItem(applyLayout, applyBillIds[j], filed.getLabel(),
                                                applyBillTitles[j], filed.getInputtype(), j, payCount);
                                    }
                                }
                            }
                        }
                        // The borrower row goes right after the first template field, and only
                        // when that field is active, so an inactive first field leaves the
                        // borrower out.
                        if (i == 0) {
                            addInfoItem(infoLayout, "借款人", loan.getUsername(), 1);
                        }
                    }
                }
            }
        } else {
            // No template: date, borrower, payee and reason rows are drawn, and any empty one is
            // skipped by its helper.
            addInfoItem(infoLayout, "借款日期", loan.getDocdate(), 3);
            addInfoItem(infoLayout, "借款人", loan.getUsername(), 1);
            addAccountItem(infoLayout, "收款人", loan.getPayeeaccname(), loan.getPayeeaccno());
            addInfoItem(infoLayout, "借款事由", loan.getRemark(), 1);
        }
        addAttachmentItem(infoLayout, "附件", loan.getAttachmentList());

        // The layout is hidden when no row was added; nothing in this class makes it visible
        // again.
        if (infoLayout.getChildCount() == 0) {
            infoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one apply-bill row, or nothing if the label or title is empty. Only the first row (pos
     * 0) shows the label, so the rows read as one group. For input type 13, a count above 0 adds
     * an "企业支付￥" line, and tapping the title opens BusinessTripDetailActivity with the bill id and
     * the loan owner.
     */
    private void addApplyBillItem(LinearLayout container, final String id, String labelText, String valueText, int
            inputType, int pos, int payCount) {
        if (StringUtils2.isEmpty(labelText) || StringUtils2.isEmpty(valueText)) {
            return;
        }
        LinearLayout item = (LinearLayout) View.inflate(this, R.layout.template_item_1, null);
        TextView label = (TextView) item.findViewById(R.id.title);
        TextView value = (TextView) item.findViewById(R.id.value);
        TextView payCountText = (TextView) item.findViewById(R.id.value1);
        if (pos == 0) {
            label.setText(labelText);
            label.setTextColor(Color.parseColor("#B5B7BD"));
        } else {
            label.setText("");
        }
        if (inputType == 13) {
            if (payCount > 0) {
                payCountText.setVisibility(View.VISIBLE);
                payCountText.setText("企业支付￥" + payCount);
            }
            value.setText(valueText);
            value.setTextColor(context.getResources().getColor(R.color.titlebar_bg));
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Intent intent = new Intent();
                    intent.setClass(context, BusinessTripDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("userid", loan.getUserid());
                    intent.putExtra("from", "LoanDetailActivity");
                    context.startActivity(intent);
                }
            });
        }
        container.addView(item);
    }

    /**
     * Adds a row only when both label and value are non-empty. Type 3 values are epoch millis as
     * text, formatted by DateUtils; a value that does not parse as a number is shown as it is.
     */
    private void addInfoItem(LinearLayout container, String labelText, String valueText, int inputType) {
        if (StringUtils2.isEmpty(labelText) || StringUtils2.isEmpty(valueText)) {
            return;
        }
        LinearLayout item = (LinearLayout) View.inflate(this, R.layout.template_item_1, null);
        TextView label = (TextView) item.findViewById(R.id.title);
        TextView value = (TextView) item.findViewById(R.id.value);
        label.setText(labelText);
        label.setTextColor(Color.parseColor("#B5B7BD"));
        value.setTextColor(Color.parseColor("#444A59"));

        if (inputType == 3) {
            try {
                value.setText(DateUtils.formatDate(Long.valueOf(valueText)));
            } catch (Exception e) {
                value.setText(valueText);
            }
        } else if (inputType == 11) {
            // Type 11 is an amount shown with two decimals, for example "5" becomes "5.00" and
            // "1.235" becomes "1.24". A value that does not parse is shown as it is.
            try {
                value.setText(new BigDecimal(valueText).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            } catch (Exception e) {
                value.setText(valueText);
            }
        } else {
            value.setText(valueText);
        }

        container.addView(item);
    }

    /**
     * Builds the attachment row and assigns photoGridView, imageLayout and photoAdapter, which
     * updateAttachmentGrid and onResume use later. It does nothing for an empty label or a null or
     * empty list. Deleting is turned off in the adapter, so thumbnails can only be opened here.
     */
    private void addAttachmentItem(LinearLayout container, String labelText, final List<Img> images) {
        if (StringUtils2.isEmpty(labelText) || images == null || images.size() <= 0) {
            return;
        }
        View item = View.inflate(this, R.layout.template_item_attachment, null);
        TextView titleText = (TextView) item.findViewById(R.id.tv_title);
        TextView markTitle = (TextView) item.findViewById(R.id.tv_mtitle);
        ImageView selectPic = (ImageView) item.findViewById(R.id.select_pic);
        photoGridView = (NoneScrollGridView) item.findViewById(R.id.photo_grid_view);
        imageLayout = (LinearLayout) item.findViewById(R.id.image_layout);

        selectPic.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        markTitle.setVisibility(View.VISIBLE);
        markTitle.setText(labelText);

        photoAdapter = new ThumbnailAdapter(this, images) {
            @Override
            public void onPhotoClick(View v, List<Img> imgList, int pos) {
                if (imgList != null) {
                    // Tapping an image opens the preview under request code 1114 at the tapped
                    // position; tapping a file attachment opens FilePreviewActivity with that
                    // item.
                    ImagePreviewActivity.startSelectDone(v, LoanDetailActivity.this, 1114, pos);
                }
            }

            @Override
            public void onAttachmentClick(View v, List<Img> imgList, int pos) {
                Intent intent = new Intent(LoanDetailActivity.this, FilePreviewActivity.class);
                intent.putExtra(FilePreviewActivity.fileInfoKey, imgList.get(pos));
                intent.putExtra("from", "LoanDetail");
                LoanDetailActivity.this.startActivity(intent);
            }

            @Override
            public void onFileClick(View v, String filePath) {

            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        };
        photoAdapter.disableDelete();
        updateAttachmentGrid(true);

        container.addView(item);
    }

    /**
     * Sizes the grid so every thumbnail fits in one row: 60 dp per item plus 10 dp between items,
     * with one column per item. Three items take 3×60 + 2×10 = 200 dp, converted to pixels. The
     * adapter is attached only when b is true.
     */
    public void updateAttachmentGrid(boolean b) {
        ViewGroup.LayoutParams lp = photoGridView.getLayoutParams();
        int width = DensityUtils.dip2px(getApplicationContext(), 60) * photoAdapter.getCount() + DensityUtils.dip2px
                (getApplicationContext(), 10) * (photoAdapter.getCount() - 1);
        lp.width = width;
        photoGridView.setLayoutParams(lp);
        photoGridView.setNumColumns(photoAdapter.getCount());
        if (photoAdapter.getCount() > 0) {
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
        if (b) {
            photoGridView.setAdapter(photoAdapter);
        }
    }

    /**
     * Payee row with name and account number. It is skipped only when both are empty.
     */
    private void addAccountItem(LinearLayout container, String labelText, String nameText, String accountText) {
        if (StringUtils2.isEmpty(nameText) && StringUtils2.isEmpty(accountText)) {
            return;
        }
        LinearLayout item = (LinearLayout) View.inflate(this, R.layout.template_item_3, null);
        TextView label = (TextView) item.findViewById(R.id.title);
        TextView value = (TextView) item.findViewById(R.id.value);
        TextView value1 = (TextView) item.findViewById(R.id.value1);
        label.setTextColor(Color.parseColor("#B5B7BD"));
        value.setTextColor(Color.parseColor("#444A59"));

        // account number grouped in blocks of four digits
        String val = "";
        if (accountText != null) {
            // "1234567890123" becomes "1234 5678 9012 3". An eight-character value becomes "1234
            // 5678" with no trailing space, because its last block takes the else branch.
            for (int i = 0; i < accountText.length(); i += 4) {
                if (i + 4 < accountText.length()) {
                    val = val + accountText.substring(i, i + 4) + " ";
                } else {
                    val = val + accountText.substring(i, accountText.length());
                }
            }
        }
        label.setText(labelText);

        value.setText(nameText);
        value1.setText(val);

        // If name and account together are wider than the screen minus 150 dp, the account goes
        // below the name with a 5 dp top margin. Otherwise it sits to the right with a 10 dp left
        // margin.
        int wScreen = StringUtils2.getScreenWidth(this) - DensityUtils.dip2px(this, 150);
        int wName = StringUtils2.measureWidth(value);
        int wAccount = StringUtils2.measureWidth(value1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (wName + wAccount > wScreen) {
            lp.addRule(RelativeLayout.BELOW, value.getId());
            lp.setMargins(0, DensityUtils.dip2px(this, 5), 0, 0);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, value.getId());
            lp.setMargins(DensityUtils.dip2px(this, 10), 0, 0, 0);
        }
        value1.setLayoutParams(lp);

        container.addView(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loan_detail;
    }

    private TextView dialogTitleView;

    /**
     * Three-way choice. Option one opens the pay dialog in pay-to-self mode. Option two picks a
     * role "8" user to pay under request 1236. Option three picks the next approver under request
     * 1235.
     */
    private void showApproverDialog() {
        choiceDialog = new ApprovalChoiceDialog(this, true);
        choiceDialog.setListener(new ApprovalChoiceDialog.Listener() {
            @Override
            public void onApprovalOneClick(ApprovalChoiceDialog t) {
                t.dismiss();
                showPayDialog(true);
            }

            @Override
            public void onApprovalTwoClick(ApprovalChoiceDialog t) {
                t.dismiss();
                loadApproverCandidates(1236, "8", false);
            }

            @Override
            public void onApprovalThreeClick(ApprovalChoiceDialog t) {
                t.dismiss();
                loadApproverCandidates(1235, null, false);
            }
        });
        choiceDialog.show();
    }

    /**
     * The dialog view is built once and reused, and this rebinds the cancelView field to the
     * dialog's own cancel button. The suggestion is capped at 140 characters. Done submits status
     * "200" with approver "0", the typed suggestion and the current attachments.
     */
    private void showApproveDialog() {
        if (approveInputDialog == null) {
            View approveView = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
            dialogTitleView = (TextView) approveView.findViewById(R.id.title);
            suggestEdit = (EditText) approveView.findViewById(R.id.sug);
            suggestEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
            TextView tipsView = (TextView) approveView.findViewById(R.id.tip);
            tipsView.setText("审批人将由固定审批流引擎自动匹配");
            dialogTitleView.setText(getResources().getString(R.string.choose_dialog_title4));
            cancelView = (TextView) approveView.findViewById(R.id.cancel);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    approveInputDialog.dismiss();
                    inputMethodManager.hideSoftInputFromWindow(suggestEdit.getWindowToken(), 0);
                }
            });
            doneView = (TextView) approveView.findViewById(R.id.done);
            doneView.setText(R.string.bottom_layout_button_sure);
            doneView.setAlpha(1);
            doneView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    approveInputDialog.dismiss();
                    inputMethodManager.hideSoftInputFromWindow(suggestEdit.getWindowToken(), 0);
                    String sug = suggestEdit.getText().toString();
                    submitLoanAction("200", "0", sug, null, attachments, new String[0]);
                }
            });
            addAnnexLayout = (LinearLayout) approveView.findViewById(R.id.add_annex_layout);
            addAnnexLayout.setVisibility(View.VISIBLE);
            annexCountView = (TextView) approveView.findViewById(R.id.annex_count_txt);
            addAnnexLayout.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // An existing attachment list goes to AddAnnexActivity for editing under code
                    // 1119; with none, the photo source chooser opens first.
                    if (attachments != null && attachments.size() > 0) {
                        Intent intent = new Intent(LoanDetailActivity.this, AddAnnexActivity.class);
                        intent.putExtra("imgList", (Serializable) attachments);
                        startActivityForResult(intent, 1119);
                    } else {
                        showPhotoChooser();
                    }
                }
            });

            approveInputDialog = new MessageDialog.Builder(this).setView(approveView).createNewStyleAlt();
        }
        // Each time the dialog opens, the hint and button texts are reset and the suggestion is
        // cleared, so text from an earlier approval is not carried over.
        suggestEdit.setHint(R.string.add_exprpt_sug);
        suggestEdit.setText("");
        cancelView.setText(R.string.cancel);
        doneView.setVisibility(View.VISIBLE);
        approveInputDialog.show();
    }

    /**
     * Routes results by request code. 1235 and 1236 bring the picked org user, 1000 the pay
     * channel, 112 the pay date, 1112 a camera photo, 1113 album picks (result code 101), and 1119
     * the edited attachment list. After any result, an existing approver dialog is synced with
     * selectedUser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1235) {
            if (resultCode == RESULT_OK && data != null) {
                Orguser user = (Orguser) data.getSerializableExtra("intent_data-orguser");
                selectedUser = user;
            }
        } else if (requestCode == 1236) {
            if (resultCode == RESULT_OK && data != null) {
                Orguser user = (Orguser) data.getSerializableExtra("intent_data-orguser");
                selectedUser = user;
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK && data != null) {
                // The channel id and name land in the fields of the pay dialog that showPayDialog
                // built last.
                payChannelId = data.getIntExtra("channelid", 0);
                payMethodView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 112) {
            if (resultCode == RESULT_OK && data != null) {
                payDateMillis = data.getLongExtra("date", 0);
                String selectDate = DateUtils.formatDate(new Date(payDateMillis), "yyyy-MM-dd");
                payDateView.setText(selectDate);
            }
        } else if (requestCode == 1112) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // The camera writes to the photoFile picked in createCameraIntent. Its path goes on to
            // AddAnnexActivity, whose result returns under 1119.
            if (photoFile != null && photoFile.exists()) {
                Intent intent = new Intent(LoanDetailActivity.this, AddAnnexActivity.class);
                intent.putExtra("imageList", photoFile.getAbsolutePath());
                startActivityForResult(intent, 1119);
            }
        } else if (requestCode == 1113) {
            if (resultCode == 101) {
                Intent intent = new Intent(LoanDetailActivity.this, AddAnnexActivity.class);
                // Album picks are read from PhotoManager.selectedPaths, not from the result
                // intent.
                intent.putExtra("imageLists", PhotoManager.selectedPaths.toArray(new String[0]));
                startActivityForResult(intent, 1119);
            }
        } else if (requestCode == 1119) {
            if (resultCode == RESULT_OK) {
                // Replaces the whole list and updates the count in whichever of the reject,
                // approve and approver dialogs exist.
                attachments = (List<Img>) data.getSerializableExtra("data");
                if (rejectDialog != null) {
                    rejectDialog.setAnnexCount(attachments != null ? "" + attachments.size() : "0");
                }

                if (annexCountView != null) {
                    annexCountView.setText(attachments != null ? attachments.size() + "" : "0");
                }

                if (approverDialog != null) {
                    approverDialog.setAnnexCount(attachments != null ? "" + attachments.size() : "0");
                }
            }
        }
        // Runs for every request code, so any result, even a cancelled one, re-applies
        // selectedUser or clears the selection when it is null.
        if (approverDialog != null) {
            if (selectedUser != null) {
                approverDialog.selectUser(selectedUser);
            } else {
                approverDialog.clearSelection();
            }
        }
    }

    /**
     * Opens DateSelectActivity under code 112 and preselects the day already shown in text when it
     * parses as "yyyy-MM-dd". Empty text sends no preselection, and text that fails to parse is
     * only logged.
     */
    public void showDatePicker(TextView text) {
        Intent intent = new Intent();
        intent.setClass(context, DateSelectActivity.class);
        intent.putExtra("flag", false);
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        if (!text.getText().toString().equals("")) {
            Date date = null;
            try {
                date = simple.parse(text.getText().toString());
                long day = date.getTime();
                intent.putExtra("selectDay", day);
            } catch (ParseException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        startActivityForResult(intent, 112);
    }

    /**
     * Builds a new pay dialog on every call. The method and date views are stored in fields so
     * that onActivityResult writes into this dialog. Pay needs a channel. In pay-to-self mode it
     * saves status "320" for the current user; otherwise it submits status "300" with the channel
     * and the date in millis.
     */
    private void showPayDialog(final boolean toSelfPay) {
        payChannelId = 0;
        LayoutInflater l = getLayoutInflater();
        View view = l.inflate(R.layout.dialog_listview, null);
        TextView amount = (TextView) view.findViewById(R.id.title);
        amount.setText(loan.getLoanmoney());
        LinearLayout payMethodLayout = (LinearLayout) view.findViewById(R.id.select_pay_method);
        payMethodLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.putExtra("channelId", payChannelId);
                intent.setClass(LoanDetailActivity.this, PayMethodActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        payMethodView = (TextView) view.findViewById(R.id.pay_method);
        payDateView = (TextView) view.findViewById(R.id.pay_date);
        // The date defaults to now, so a user who never opens the picker pays with today's date.
        payDateMillis = System.currentTimeMillis();
        payDateView.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        view.findViewById(R.id.select_pay_date).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showDatePicker(payDateView);
            }
        });
        view.findViewById(R.id.ll_tipinfo).setVisibility(View.GONE);
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                payDialog.dismiss();
            }
        });
        TextView doneText = (TextView) view.findViewById(R.id.done);
        doneText.setText(R.string.dialog_pay_title);
        doneText.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (payChannelId == 0) {
                    ToastManager.peekInstance().showToast("请选择支付方式", Toast.LENGTH_SHORT);
                    return;
                }
                if (toSelfPay) {
                    saveApprovalState("320", getEKuaiBaoApplication().getCurrentUser().getId(), "");
                } else {
                    submitWithoutAttachments("300", "0", "", "" + payChannelId, payDateMillis + "");
                }
                payDialog.dismiss();
            }
        });
        payDialog = new MessageDialog.Builder(this).setView(view).createNewStyle();
        payDialog.show();
    }

    /**
     * Codes 1235 and 1237 load the general approver list in the background. Code 1236 loads users
     * with the given role, but shows the account alert when no role "8" user exists. Any other
     * code does nothing. Results reach showApproverChooser on the main thread through
     * onPostExecute.
     */
    private void loadApproverCandidates(final int requestCode, final String role, final boolean self) {
        if (requestCode != 1235 && requestCode != 1237) {
            if (requestCode == 1236) {
                if (OrgUserOperator.findOrgUsersByPair(this, "8", null).size() > 0) {
                    final String userId = getEKuaiBaoApplication().getCurrentUserId();
                    new AsyncTask<Void, List<Orguser>, List<Orguser>>() {
                        @Override
                        protected List<Orguser> doInBackground(Void... params) {
                            return queryUsers(params);
                        }

                        @Override
                        protected void onPostExecute(List<Orguser> result) {
                            onUsersLoaded(result);
                        }

                        protected List<Orguser> queryUsers(Void... params) {
                            List<Orguser> users;
                            if (self) {
                                // With self true the current user id is the second key of both
                                // queries, otherwise an empty string. candidateUsers keeps the
                                // full list for the bottom-bar check.
                                candidateUsers = OrgUserOperator.findOrgUsersByPair(LoanDetailActivity.this, role, userId);
                                users = OrgUserOperator.searchOrgUsersByPair(LoanDetailActivity.this, role, userId);
                            } else {
                                candidateUsers = OrgUserOperator.findOrgUsersByPair(LoanDetailActivity.this, role, "");
                                users = OrgUserOperator.searchOrgUsersByPair(LoanDetailActivity.this, role, "");
                            }
                            return users;
                        }

                        protected void onUsersLoaded(List<Orguser> result) {
                            super.onPostExecute(result);
                            // The query result goes through
                            // OrgUserSelectDialog.loadApproversByDept before display, and the
                            // picker is built with isLoan true.
                            List<Orguser> users = OrgUserSelectDialog.loadApproversByDept(LoanDetailActivity.this, role,
                                    self, userId, result);
                            showApproverChooser(requestCode, role, self, users,true);
                        }
                    }.execute();
                } else {
                    showAccountDialog();
                }
            }
        } else {
            new AsyncTask<Void, List<Orguser>, List<Orguser>>() {
                @Override
                protected List<Orguser> doInBackground(Void... params) {
                    return queryUsers(params);
                }

                @Override
                protected void onPostExecute(List<Orguser> result) {
                    onUsersLoaded(result);
                }

                protected List<Orguser> queryUsers(Void... params) {
                    return OrgUserSelectDialog.loadApprovers(LoanDetailActivity.this);
                }

                protected void onUsersLoaded(List<Orguser> result) {
                    super.onPostExecute(result);
                    showApproverChooser(requestCode, role, self, result,false);
                }
            }.execute();
        }
    }

    /**
     * Builds a new picker on every call. The captured request code decides what a pick does: 1235
     * submits status "200", 1236 submits "320", and 1237 sends an add-approver request. For 1237
     * the full list opens under 1235, so the returned user still fills this dialog while the pick
     * still goes to addApprover.
     */
    private void showApproverChooser(final int requestCode, final String role, final boolean self, final List<Orguser>
            users, final boolean isLoan) {
        approverDialog = new OrgUserSelectDialog(LoanDetailActivity.this, users, true, isLoan, role) {
            @Override
            public void onBottomClick() {
                if (requestCode == 1237) {
                    startOrgUserList(1235, role, self);
                } else {
                    startOrgUserList(requestCode, role, self);
                }
            }

            @Override
            public void onUserSelected(Orguser user) {
                String userId = user.getUserid();
                String suggestion = approverDialog.getComment();
                if (requestCode == 1235) {
                    submitLoanAction("200", userId, suggestion, null, attachments, new String[0]);
                } else if (requestCode == 1236) {
                    submitLoanAction("320", userId, suggestion, null, attachments, new String[0]);
                } else if (requestCode == 1237) {
                    getEKuaiBaoApplication().showLoading(LoanDetailActivity.this, R.string.exprpt_process, mLoadingWinToken);
                    mManager.addApprover(loan.getBilltype(), loan.getId(), userId, suggestion, attachments);
                }
            }

            @Override
            public void onLoanClick() {
            }

            @Override
            public void onAnnexClick() {
                if (attachments != null && attachments.size() > 0) {
                    Intent intent = new Intent(LoanDetailActivity.this, AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable) attachments);
                    startActivityForResult(intent, 1119);
                } else {
                    showPhotoChooser();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancelling clears the shared attachment list so the next action does not send
                // these images.
                if (attachments != null) {
                    attachments.clear();
                }
            }
        };
        if (approverDialog != null) {
            approverDialog.setAnnexVisible(true);
            // For 1236 the bar to the full list is hidden when the shown list already holds every
            // candidate and there are at most three. For example, 3 candidates all shown hides it,
            // while 4 keep it.
            if (requestCode == 1236 && (candidateUsers != null && candidateUsers.size() == users.size() &&
                    candidateUsers.size() <= 3)) {
                approverDialog.hideBottomBar();
            } else {
                approverDialog.showBottomBar();
            }
        }

        if (requestCode == 1236) {
            approverDialog.setTipText("选择出纳来支付该单据");
        } else if (requestCode == 1235) {
            approverDialog.setTipText("同意并发送给");
        } else if (requestCode == 1237) {
            approverDialog.setTipText("单据加签给");
        }
        approverDialog.show();
        // The width is set after show, when the dialog's window attributes exist: screen width
        // minus 30 dp.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = approverDialog.getWindow().getAttributes();
        p.width = d.getWidth() - DensityUtils.dip2px(this, 30);
        approverDialog.getWindow().setAttributes(p);
    }

    private void showAccountDialog() {
        DialogHelper.showAlert(this, getString(R.string.dialog_account_title),
                getString(R.string.dialog_account_message));
    }

    /**
     * For 1236 the current user id is sent only when self is true, else an empty string; other
     * codes always send it. The role extra is added only when it is non-empty.
     */
    private void startOrgUserList(int requestCode, String role, boolean self) {
        Intent intent = new Intent(LoanDetailActivity.this, OrgUserListActivity.class);
        String userid = getEKuaiBaoApplication().getCurrentUserId();
        if (requestCode == 1236) {
            userid = self ? getEKuaiBaoApplication().getCurrentUserId() : "";
        }
        intent.putExtra("intent_data_userid", userid);
        if (!StringUtils2.isEmpty(role)) {
            intent.putExtra("intent_data_userrole", role);
        }
        startActivityForResult(intent, requestCode);
    }

    private void requestLoanDetail() {
        // Asks for a share link; the ShareExprptResponseModel branch then opens the share dialog.
        mManager.shareExprpt(loan.getId(), "B002", loan.getUserid());
    }

    private void showDeleteDialog() {
        DialogHelper.showConfirm(this, getString(R.string.delete_loan), "是否删除借款单？", "取消", "确定",
                new OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog b1) {
                        getEKuaiBaoApplication().showLoading(LoanDetailActivity.this, R.string.loading_delete_loan,
                                mLoadingWinToken);
                        deleteLoan();
                        b1.dismiss();
                    }
                });
    }

    /**
     * Without a loan id nothing is sent and the screen closes. Otherwise the loan is copied into
     * the DAO and the delete goes out with Loan.ACTION_DELETE.
     */
    private void deleteLoan() {
        Loan dbLoan = new Loan();
        if (loan == null || StringUtils2.isEmpty(loan.getId())) {
            finish();
        } else {
            dbLoan.setData(loan);
            dbLoan.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest, Loan.ACTION_DELETE,
                    "0", null, (String[]) null);
        }
    }

    /**
     * Reject sends status "400" with an empty approver, the typed message and the attachments. The
     * dialog is built anew each time and widened after showing.
     */
    private void showRejectDialog() {
        rejectDialog = new RejectDialog(this);
        rejectDialog.setAnnexVisible(true);
        rejectDialog.setListener(new RejectDialog.Listener() {
            @Override
            public void onConfirm(String message) {
                submitLoanAction("400", "", message, null, attachments, new String[0]);
            }

            @Override
            public void onAnnexClick() {
                if (attachments != null && attachments.size() > 0) {
                    Intent intent = new Intent(LoanDetailActivity.this, AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable) attachments);
                    startActivityForResult(intent, 1119);
                } else {
                    showPhotoChooser();
                }
            }

            @Override
            public void onCancel() {
                if (attachments != null) {
                    attachments.clear();
                }
            }
        });
        rejectDialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = rejectDialog.getWindow().getAttributes();
        p.width = d.getWidth() - DensityUtils.dip2px(this, 30);
        rejectDialog.getWindow().setAttributes(p);
    }

    /**
     * Same as submitLoanAction but with no images. The pay paths use it and pass the pay date as a
     * reference value.
     */
    private void submitWithoutAttachments(String status, String approver, String content, String
            payChannelId, String... referenceIds) {
        submitLoanAction(status, approver, content, payChannelId, null, referenceIds);
    }

    /**
     * Second pay step. It does the same local bookkeeping as saveApprovalState, then sends
     * Loan.ACTION_PAY with the channel and reference values, and opens no loading dialog of its
     * own.
     */
    private void recordApprovalAndUpdate(String status, String approver, String sug, String
            payChannelId, String... referenceIds) {
        this.approverId = approver;
        this.approvalStatus = status;
        Loan dbLoan = new Loan();
        dbLoan.setData(loan);
        ExprptSecondaryOperator.saveExprpt(getApplicationContext(), dbLoan.getId(), status, approver, sug);
        dbLoan.setApprid(approver);
        dbLoan.setApprsug(sug);
        dbLoan.setStatus(status);
        dbLoan.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest, Loan.ACTION_PAY,
                payChannelId, null, referenceIds);
    }

    /**
     * Main submit. It records approver and status for onUpdateUi, shows the loading dialog, saves
     * the fields to the local loan table, then sends Loan.ACTION_APPROVE with channel, images and
     * references. The local fields are written before the request goes out.
     */
    private void submitLoanAction(String status, String approver, String content, String
            payChannelId, List<Img> imgList, String... referenceIds) {
        this.approverId = approver;
        this.approvalStatus = status;
        getEKuaiBaoApplication().showLoading(this, R.string.exprpt_process, mLoadingWinToken);
        Loan dbLoan = new Loan();
        dbLoan.setData(loan);
        LoanOperator.saveLoanFields(this, dbLoan.getId(), status, approver, content);
        dbLoan.setApprid(approver);
        dbLoan.setApprsug(content);
        dbLoan.setStatus(status);
        dbLoan.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest, Loan.ACTION_APPROVE,
                payChannelId, imgList, referenceIds);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.remind_print:
                // The print reminder payload is a JSON array holding one object with the loan id
                // and billtype "B002".
                JSONArray ja = new JSONArray();
                JSONObject json = new JSONObject();
                json.put("id", loan.getId());
                json.put("billtype", "B002");
                ja.add(json);
                getEKuaiBaoApplication().versionAndActionRequest.printRemind(ja.toJSONString());
                break;
            case R.id.cancel:
                showRejectDialog();
                break;
            case R.id.pay:
                showPayDialog(false);
                break;
            case R.id.sure:
                // Approve first asks which approval path applies. The BatchApproval reply then
                // chooses between the choice dialog, the approver picker and the plain approve
                // dialog.
                getEKuaiBaoApplication().showLoading(this, R.string.loading_approval_type, "loading_approval_type");
                mManager.decideBatchLoan(loan.getId(), false);
                break;
            case R.id.revoke:
                DialogHelper.showConfirm(this, "撤回借款单", "撤回以重新编辑单据,该操作只能在单据为审批中状态下执行。", "取消", "确定", new OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog b1) {
                        b1.dismiss();
                        getEKuaiBaoApplication().showLoading(LoanDetailActivity.this, R.string.bill_revoke_loading,
                                mLoadingWinToken);
                        // The confirm dialog closes before the loading dialog opens; the reply is
                        // handled by the BillRevokeResponseModel branch.
                        mManager.withdrawBill(loan.getId(), "B002");
                    }
                });
                break;
            case R.id.add_approver:
                loadApproverCandidates(1237, null, false);
                break;
            case R.id.transfer_pay:
                // Transfer pay lists role "8" users with the current user id as the key (self
                // true). The choice dialog's second option uses the same code with self false.
                loadApproverCandidates(1236, "8", true);
                break;
            case R.id.imageview_left:
                onBackPressed();
                break;
            case R.id.imageview_right_left_left:
                DialogHelper.showConfirm(context, "返回修改",
                        getString(R.string.return_edit_txt), "取消", "确定",
                        new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog b1) {
                                b1.dismiss();
                                // The operator id is passed in two argument positions, along with
                                // the bill type and current status.
                                mManager.returnEdit(loan.getId(), loan.getBilltype(), loan.getOperatorid(),
                                        loan.getOperatorid(), loan.getStatus());
                            }
                        });
                break;
            case R.id.imageview_right_left:
                Orguser user = OrgUserOperator.findOrgUserByKey(this, loan.getOperatorid());
                DialogHelper.showConfirm(this, "拨打电话", "是否拨打‘" + (user != null ? user.getFullname() : loan
                        .getUsername()) + "’的电话", "取消", "拨打", new OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog b1) {
                        b1.dismiss();
                        // ACTION_DIAL only opens the dialer with the submitter's number filled in.
                        // The name in the prompt is the operator's org user name, or the loan's
                        // user name when none is found.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + loan.getSubmitterphone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.imageview_right_mid:
                // Shares when the status is not "400" and either fromPage is null, it comes from a
                // finished list, or the status is not "210". Otherwise it opens the editor and
                // closes. So "200" shares, "400" always edits, "210" from the loan list edits, and
                // "210" from a finished list shares.
                if (!loan.getStatus().equals("400") && (fromPage == null || fromPage.equals
                        ("FinshedPayReimbursementFragment") || fromPage.equals("FinshedReimbursementFragment") ||
                        !loan.getStatus().equals("210"))) {
                    requestLoanDetail();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", loan);
                    intent.putExtra("from", "LoanDetailActivity");
                    intent.setClass(this, LoanActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.imageview_right:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-enables reply handling and reloads the thumbnails from the loan's current
        // attachment list.
        paused = false;
        if (photoAdapter != null && loan != null) {
            photoAdapter.setImages(loan.getAttachmentList());
        }
    }

    @Override
    protected void onDestroy() {
        // Posted as a sticky event on every destroy, so a search screen created later still
        // receives it and refreshes.
        EventBus.getDefault().postSticky("SearchApproveBillActivity.EVENTBASE.ACTION_UPDATE_SEARCHLIST", new NULL());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Refuses with a toast when PhotoManager already holds the maximum number of images. The
     * chooser is built once, and a call while it is showing does nothing. Camera needs mounted
     * external storage and a camera intent; album picks return under 1113.
     */
    public void showPhotoChooser() {
        int maxCount = PhotoManager.getMaxCount();
        int selectCount = PhotoManager.selectedImages.size();
        if (selectCount >= maxCount) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(maxCount)), Toast
                    .LENGTH_SHORT);
            return;
        }
        if (photoChooserDialog == null) {
            photoChooserDialog = PhotoUtils.createDialog(this, new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCamera(PhotoSourceDialog d) {
                    if (!StorageUtils.isExternalStorageMounted()) {
                        ToastManager.peekInstance().showToast(R.string.no_sdcard, Toast.LENGTH_LONG);
                        d.dismiss();
                        return;
                    }

                    Intent intent = createCameraIntent();
                    if (intent == null) {
                        d.dismiss();
                        return;
                    }
                    startActivityForResult(intent, 1112);
                    d.dismiss();
                }

                @Override
                public void onPic(PhotoSourceDialog d) {
                    PhotoAlbumActivity.startForResult(LoanDetailActivity.this, 1113);
                    d.dismiss();
                }
            });
        } else if (photoChooserDialog.isShowing()) {
            return;
        }
        photoChooserDialog.show();
    }

    public Intent createCameraIntent() {
        // The cache file is chosen first and kept in photoFile, so the 1112 result knows where the
        // photo was written.
        photoFile = PhotoUtils.getCacheDir(this);
        return PhotoUtils.createCameraIntent(this, photoFile);
    }
}
