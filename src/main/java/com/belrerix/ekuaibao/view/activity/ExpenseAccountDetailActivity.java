/*
 * Shows one reimbursement bill, or a request-money bill when bops mode is on, and drives the
 * actions a user can take on it: approve, reject, pay, transfer to a cashier, add an approver,
 * withdraw, copy, delete, share, and remind to print. loadFromIntent reads the "from" extra to
 * decide where the bill comes from: the local database, the Intent itself, or a server fetch
 * through getBillInfo. It then calls refreshDetails and refreshHeader, which build the title bar
 * icons, template fields, budget rows and status text. Clicks open dialogs whose confirm handlers
 * send requests through the application's VersionAndActionRequest or through Exprpt.updateData.
 * Replies arrive in onUpdateUi, which branches on the response model type, posts sticky EventBus
 * events so list screens reload, and often finishes the screen. Fields such as expenseData,
 * template, approverId, pendingStatus, annexImages, payChannelId, payDate and invoiceConfirmed
 * carry state between a dialog, its request and the reply handler.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.camera.PhotoUtils;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Exprpt;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.ExprptOperator;
import com.belrerix.ekuaibao.database.operator.ExprptSecondaryOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.PayMethodOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.json.response.AddApproverResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel1;
import com.belrerix.ekuaibao.json.response.ApprovalResponseModel2;
import com.belrerix.ekuaibao.json.response.ApprovalTypeByExpenseIdResponseModel;
import com.belrerix.ekuaibao.json.response.BillRevokeResponseModel;
import com.belrerix.ekuaibao.json.response.BudgetCollectionDetailResponseModel;
import com.belrerix.ekuaibao.json.response.BudgetMessageResponseModel;
import com.belrerix.ekuaibao.json.response.GetBillInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetOrgPayInfoResponseModel;
import com.belrerix.ekuaibao.json.response.GetPayStatusResponseModel;
import com.belrerix.ekuaibao.json.response.GetPayStatusResponseModel.Detail;
import com.belrerix.ekuaibao.json.response.LogIdResponseModel;
import com.belrerix.ekuaibao.json.response.PayApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.RemindPrintResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.json.response.ShareExprptResponseModel;
import com.belrerix.ekuaibao.json.response.VersionResponseModel;
import com.belrerix.ekuaibao.model.BafHis;
import com.belrerix.ekuaibao.model.BpmApprovalflow;
import com.belrerix.ekuaibao.model.BudgetInfo;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.RefBill;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.thirdpart.ThirdPartUtils;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.CommonDialogManager.OnCancelListener;
import com.belrerix.ekuaibao.util.CommonDialogManager.OnConfirmListener;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.ConsumptionListAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.ApprovalChoiceDialog;
import com.belrerix.ekuaibao.view.dialog.DeleteReimbursementDialog;
import com.belrerix.ekuaibao.view.dialog.DeleteReimbursementDialog.DeleteListener;
import com.belrerix.ekuaibao.view.dialog.ExportExpenseDialog;
import com.belrerix.ekuaibao.view.dialog.ExportExpenseDialog.ExportExpenseListener;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog.PhotoSourceListener;
import com.belrerix.ekuaibao.view.dialog.RejectDialog;
import com.belrerix.ekuaibao.view.fragment.ConsumerSubsidiesFragment;
import com.draralia.log.ScreenUtils;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * Screen class for the bill detail page; createManager returns the application-wide
 * VersionAndActionRequest, and the class implements OnClickListener itself only to handle taps on
 * the budget message text.
 */
@SuppressLint("ResourceAsColor")
public class ExpenseAccountDetailActivity extends BaseFragmentActivity<VersionAndActionRequest> implements OnClickListener {

    /**
     * Header line built in refreshHeader from the template name; reset to empty on every refresh
     * before it is rebuilt.
     */
    private String headerInfo = "";
    /**
     * Package URL taken from a VersionResponseModel reply; showUpdateDialog opens it in a browser
     * when the user picks update.
     */
    private String newVersionUrl = "";
    /**
     * Set in onPause and cleared in onResume; while true, onUpdateUi returns at once, so any reply
     * that arrives in the background is dropped rather than handled later.
     */
    private boolean isPaused = false;
    private TextView payText;
    /**
     * Status of the second-to-last flow history entry; updated only when the bill has two or more
     * flow entries, so with fewer it keeps its previous value (initially empty).
     */
    private String previousStatus = "";
    /**
     * Status of the last flow history entry, under the same update rule as previousStatus.
     */
    private String lastStatus = "";
    /**
     * The bill on screen. It is replaced by server replies (bill info, withdraw) and edited in
     * place by the copy flow before it is handed to the editor.
     */
    private ReqExprpt expenseData;
    private TextView doneText;
    /**
     * Template loaded in refreshDetails by the bill's template id and bill type, B005 in bops mode
     * and B001 otherwise; the pay, reject, approver and suggestion dialogs read its invoice-commit
     * flag.
     */
    private ReqTemplate template;
    /**
     * WeChat API handle created in onCreate and used by the share dialog to send a web page
     * message.
     */
    private IWXAPI wxApi;
    private TextView dialogCancelText;
    private ApprovalChoiceDialog approvalChoiceDialog;
    private TextView addApproverText;
    private MessageDialog editDialog;
    private MessageDialog payDialog;
    private OrgUserSelectDialog userSelectDialog;
    private TextView consumeListTitle;
    private TextView sumMoneyText, titleText, infoText;
    private TextView userInfoText;
    private TextView statusText, filterText;
    private ScrollView scrollView;
    private ExportExpenseDialog shareDialog;
    /**
     * The activity itself, kept as a Context for dialogs, resources and intents built inside
     * listeners.
     */
    private Context context = this;
    /**
     * Budget category chosen when a budget row is tapped; read later when the budget collection
     * reply arrives to pick the budget_type extra.
     */
    private String budgetType = "";
    /**
     * Unfiltered list of users for the requested role from the last cashier query;
     * showApproverDialog compares its size with the shown list to decide whether to hide the
     * dialog's bottom bar.
     */
    private List<Orguser> orgusers;

    /**
     * Fragment that lists the bill's consume records inside layout_consume_list; its adapter is
     * cast to ConsumptionListAdapter to reload rows and to receive pay status.
     */
    private ConsumerSubsidiesFragment consumeFragment;

    private InputMethodManager inputManager;
    /**
     * Popup for switching the consume list mode; built on first use in showReportPopup and reused
     * after that.
     */
    private PopupWindow popupWindow;

    private TextView corpReportText, personalReportText;
    /**
     * Background colours for the selected and unselected popup items, read from resources when the
     * popup is first built.
     */
    private int selectedColor, normalColor;

    /**
     * True when the report_corpration item is the active mode (the fragment's rows are
     * selectable), false for report_personal; showReportPopup uses it to highlight the current
     * item.
     */
    private boolean isCorpReport = true;

    private LinearLayout sureInvLayout;
    private CheckBox sureInvCheck;
    /**
     * Invoice-confirm choice taken from the checkbox in the pay or suggestion dialog and sent as
     * "1" or "0" with the save request.
     */
    boolean invoiceConfirmed = false;

    /**
     * One listener shared by title bar icons, bottom bar buttons and popup items; it branches on
     * the clicked view id.
     */
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.remind_print: {
                    // Builds a one-element JSON array such as [{"id":"<bill
                    // id>","billtype":"B001"}] and sends it as the print-remind request; the reply
                    // is handled as a RemindPrintResponseModel.
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("id", expenseData.getId());
                    object.put("billtype", "B001");
                    array.add(object);
                    getEKuaiBaoApplication().versionAndActionRequest.printRemind(array.toJSONString());
                    break;
                }
                case R.id.cancel:
                    // A bill in status 350 cannot be rejected, so an alert is shown and no dialog
                    // opens; otherwise showRevokeDialog opens the reject dialog, whose confirm
                    // saves status 400.
                    if (expenseData.getStatus().equals("350")) {
                        DialogHelper.showAlert(context, "无法驳回", "存在已完成支付的记录，无法驳回");
                        break;
                    }
                    showRevokeDialog();
                    break;
                case R.id.pay:
                    // When the bill has a visible warning message the user must confirm it first;
                    // both paths end in showPayDialog(false), which pays directly rather than
                    // handing the bill on.
                    if (expenseData.getMessageVisible()) {
                        DialogHelper.showConfirm(context, "",
                                expenseData.getMessageVisibleMsg() + "，是否继续支付？", "取消", "继续",
                                new OnConfirmListener() {
                                    @Override
                                    public void onClick3(MessageDialog dialog) {
                                        showPayDialog(false);
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    }
                    showPayDialog(false);
                    break;
                case R.id.sure:
                    // Shows a loading window keyed "loading_approval_type", which onUpdateUi
                    // dismisses when the approval-type reply or a failure arrives; the request
                    // asks which approval path applies, passing B005 in bops mode and B001
                    // otherwise.
                    getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type,
                            "loading_approval_type");
                    if (isBops()) {
                        getEKuaiBaoApplication().versionAndActionRequest.decideExpenseProcess(expenseData.getId(), "B005");
                        break;
                    }
                    getEKuaiBaoApplication().versionAndActionRequest.decideExpenseProcess(expenseData.getId(), "B001");
                    break;
                case R.id.revoke: {
                    String title = isBops() ? "撤回请款单" : "撤回报销单";
                    // Confirms, then asks the server to withdraw the bill with the matching bill
                    // type; the reply comes back as a BillRevokeResponseModel.
                    DialogHelper.showConfirm(context, title,
                            "撤回以重新编辑单据，该操作只能在单据为审批中状态下执行。",
                            "取消", "确定", new OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();
                                    getEKuaiBaoApplication().showLoading(ExpenseAccountDetailActivity.this,
                                            R.string.bill_revoke_loading, mLoadingWinToken);
                                    if (isBops()) {
                                        ((VersionAndActionRequest) mManager).withdrawBill(expenseData.getId(), "B005");
                                    } else {
                                        ((VersionAndActionRequest) mManager).withdrawBill(expenseData.getId(), "B001");
                                    }
                                }
                            });
                    break;
                }
                case R.id.add_approver:
                    // Request code 1237 marks the add-approver path in showApproverSelector,
                    // showApproverDialog and its selection handler.
                    showApproverSelector(1237, null, false);
                    break;
                case R.id.change_filter:
                    showReportPopup(view);
                    break;
                case R.id.transfer_pay:
                    // Hands payment to another cashier: role "8" with onlySelfDept true, so the
                    // candidate query is tied to the current user; a visible warning message must
                    // be confirmed first.
                    if (expenseData.getMessageVisible()) {
                        DialogHelper.showConfirm(context, "",
                                expenseData.getMessageVisibleMsg() + "，是否继续审批？", "取消", "继续",
                                new OnConfirmListener() {
                                    @Override
                                    public void onClick3(MessageDialog dialog) {
                                        showApproverSelector(CHOOSE_PAY_REQUEST_CODE, "8", true);
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    }
                    showApproverSelector(CHOOSE_PAY_REQUEST_CODE, "8", true);
                    break;
                case R.id.all_history: {
                    // Opens the full history screen with the whole bill object and the bops flag.
                    Intent intent = new Intent();
                    intent.putExtra("data", expenseData);
                    intent.putExtra("isbops", isBops());
                    intent.setClass(ExpenseAccountDetailActivity.this, ExpenseAccountRejectActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.imageview_left:
                    onBackPressed();
                    break;
                case R.id.imageview_right_left_left:
                    // This title icon serves two actions chosen by copyFlag, which refreshDetails
                    // sets: 0 sends a return-to-edit request, 1 copies the bill into a new draft.
                    if (copyFlag == 0) {
                        DialogHelper.showConfirm(context, "返回修改", getString(R.string.return_edit_txt),
                                "取消", "确定", new OnConfirmListener() {
                                    @Override
                                    public void onClick3(MessageDialog dialog) {
                                        dialog.dismiss();
                                        ((VersionAndActionRequest) mManager).returnEdit(expenseData.getId(),
                                                expenseData.getBilltype(), expenseData.getOperatorid(),
                                                expenseData.getOperatorid(), expenseData.getStatus());
                                    }
                                });
                        break;
                    }
                    DialogHelper.showConfirm(context, "复制单据",
                            "复制生成的新报销单，将不会携带原消费记录中的卡片信息，如:发票、滴滴，京东、携程等第三方卡片信息。如有疑问请找小助手咨询",
                            "取消", "确定", new OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();
                                    // Copying is skipped for status 100. Otherwise the bill loses
                                    // its id, status, apply-bill links and invoice data, each
                                    // consume loses its invoice, image and card data, and dates
                                    // are reset to the current time before the editor opens with
                                    // from "expenseCopyDate" and this screen finishes.
                                    if (!expenseData.getStatus().equals("100")) {
                                        expenseData.setCid("0");
                                        expenseData.setStatus(null);
                                        expenseData.setId(null);
                                        expenseData.setApplybillid(null);
                                        expenseData.setApplybilltitle(null);
                                        expenseData.setIsSureInv("0");
                                        // Each consume gets its own new Date, so docdate and
                                        // created can differ by a few milliseconds between
                                        // records.
                                        expenseData.setDocdate(String.valueOf(new Date().getTime()));
                                        for (ReqConsume consume : expenseData.getDetails()) {
                                            consume.setInvoice(null);
                                            consume.setIsjuhe(null);
                                            consume.setInvcnt("0");
                                            consume.setInvcode("");
                                            consume.setInvoiceno("");
                                            consume.setInvtype("");
                                            consume.setInvtaxamt("");
                                            consume.setImgList(null);
                                            consume.setSdate(null);
                                            consume.setEdate(null);
                                            consume.setOthercardmsg("");
                                            consume.setDocdate(String.valueOf(new Date().getTime()));
                                            consume.setCard("0");
                                            consume.setCreated(String.valueOf(new Date().getTime()));
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("data", expenseData);
                                        intent.putExtra("exptype", "1");
                                        intent.setClass(ExpenseAccountDetailActivity.this,
                                                DailyReimbursementActivity.class);
                                        intent.putExtra("from", "expenseCopyDate");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                    break;
                case R.id.imageview_right_left: {
                    // The display name comes from the local org user for the operator id and falls
                    // back to the bill's user name; ACTION_DIAL only opens the dialer with the
                    // submitter's phone, and the user places the call.
                    Orguser orguser = OrgUserOperator.findOrgUserByKey(ExpenseAccountDetailActivity.this,
                            expenseData.getOperatorid());
                    String name = orguser != null ? orguser.getFullname() : expenseData.getUserName();
                    DialogHelper.showConfirm(context, "拨打电话", "是否拨打‘" + name + "’的电话", "取消", "拨打",
                            new OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + expenseData.getSubmitterphone()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                    break;
                }
                case R.id.imageview_right_mid: {
                    // The middle title icon either shares (prints) or edits. It shares unless
                    // status is 400, or status is 210 and fromType is set and is neither "6" nor
                    // "LoanReturnFragment". Example: status 210 opened from "0" goes to the
                    // editor; status 210 opened from "6" shares.
                    if (!expenseData.getStatus().equals("400")
                            && (fromType == null || fromType.equals("6") || fromType.equals("LoanReturnFragment")
                            || !expenseData.getStatus().equals("210"))) {
                        submitRequest();
                        break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", expenseData);
                    // Request-money bills open in RequestMoneyBillActivity and reimbursement bills
                    // in DailyReimbursementActivity, both marked as coming from this screen; this
                    // screen then finishes.
                    if (isBops()) {
                        intent.setClass(ExpenseAccountDetailActivity.this, RequestMoneyBillActivity.class);
                    } else {
                        intent.setClass(ExpenseAccountDetailActivity.this, DailyReimbursementActivity.class);
                    }
                    intent.putExtra("from", "ExpenseAccountDetailActivity");
                    startActivity(intent);
                    finish();
                    break;
                }
                case R.id.imageview_right:
                    // In bops mode there is a single delete-all confirmation, which calls
                    // deleteConsumeData(false); if the bill is missing a toast is shown.
                    // Reimbursement bills go through showDeleteDialog, which offers two delete
                    // choices.
                    if (isBops()) {
                        if (expenseData != null) {
                            DialogHelper.showConfirm(context, "删除请款单", "请款单中的消费记录也会被一并删除。",
                                    getString(R.string.cancel), getString(R.string.sure),
                                    new OnConfirmListener() {
                                        @Override
                                        public void onClick3(MessageDialog dialog) {
                                            getEKuaiBaoApplication().showLoading(ExpenseAccountDetailActivity.this,
                                                    R.string.loading_delete_consume, mLoadingWinToken);
                                            deleteConsumeData(false);
                                            dialog.dismiss();
                                        }
                                    });
                            break;
                        }
                        ToastManager.peekInstance().showToast("单据不存在", Toast.LENGTH_SHORT);
                        break;
                    }
                    showDeleteDialog();
                    break;
                case R.id.report_personal:
                    // report_personal selects mode 0 and report_corpration mode 1 in
                    // switchReportMode.
                    switchReportMode(0);
                    break;
                case R.id.report_corpration:
                    switchReportMode(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes the popup if it is open, then sets isCorpReport and the fragment's selectable flag
     * for index 0 or 1; any other index only closes the popup.
     */
    private void switchReportMode(int filterIndex) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        switch (filterIndex) {
            case 0:
                isCorpReport = false;
                if (consumeFragment != null)
                    consumeFragment.setSelectable(false);
                break;
            case 1:
                isCorpReport = true;
                if (consumeFragment != null)
                    consumeFragment.setSelectable(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the input method service for hiddleInput.
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Creates the WeChat API object and registers the app id; the share dialog's WeChat option
        // uses this handle.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        initConsumeFragment();
    }

    /**
     * Puts a new consume list fragment into its container. replace is used rather than add, so any
     * fragment already in that container is swapped out; commit schedules the change rather than
     * running it at once.
     */
    private void initConsumeFragment() {
        consumeFragment = new ConsumerSubsidiesFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_consume_list, consumeFragment);
        transaction.commit();
    }

    private void showReportPopup(View anchor) {
        // Builds the popup only once: a 100 by 105 dp view whose two items both use
        // menuClickListener. A transparent background is set with outside-touchable so that
        // touches outside the popup close it.
        if (popupWindow == null) {
            Context context = this.context;
            Resources res = context.getResources();
            selectedColor = res.getColor(R.color.C_E7F5F7);
            normalColor = res.getColor(R.color.C_F9F9F9);
            View view = getLayoutInflater().inflate(R.layout.popup_report_layout, null);
            corpReportText = (TextView) view.findViewById(R.id.report_corpration);
            corpReportText.setText("明细");
            personalReportText = (TextView) view.findViewById(R.id.report_personal);
            personalReportText.setText("汇总");
            corpReportText.setOnClickListener(menuClickListener);
            personalReportText.setOnClickListener(menuClickListener);
            popupWindow = new PopupWindow(view,
                    DensityUtils.dip2px(context, 100), DensityUtils.dip2px(
                    context, 105));
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Highlights the active mode each time the popup opens, since the mode may have changed
        // since it was built.
        if (!isCorpReport) {
            personalReportText.setBackgroundColor(selectedColor);
            corpReportText.setBackgroundColor(normalColor);
        } else {
            personalReportText.setBackgroundColor(normalColor);
            corpReportText.setBackgroundColor(selectedColor);
        }

        // A second tap on the anchor while the popup is open closes it; otherwise the popup is
        // shown with NO_GRAVITY at the anchor's screen coordinates, so its top-left corner sits on
        // the anchor's top-left corner.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            VdsAgent.showAtLocation(popupWindow, anchor, Gravity.NO_GRAVITY,
                    location[0], location[1]);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hiddleInput(View view) {
        // Passing 0 as the flags hides the keyboard for the window that owns the given view.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the current bill, which is null until loadFromIntent or a bill-info reply provides
     * one.
     */
    public ReqExprpt getExpense() {
        return expenseData;
    }

    private TextView sureText;
    private TextView cancelText;
    private View bottomLayout;
    /**
     * Source tag from the "from" extra; loadFromIntent overwrites this default and then uses it to
     * choose the data source, buttons and title icons.
     */
    private String fromType = "0";
    /**
     * Request-money mode, set from the "isbops" extra or, for notifications, from the bill type.
     */
    private boolean bopsMode = false;

    private TextView statusHintText;
    /**
     * Approver id of the last save or add-approver request; reply handlers use it to decide
     * whether to add an "add_fav_user" extra.
     */
    private String approverId;
    /**
     * Status sent with the last save request; the approval reply checks it for 320 to also refresh
     * the pay list.
     */
    private String pendingStatus;

    /**
     * Returns the application-wide request object instead of building one from apiService, so
     * requests sent through mManager and through versionAndActionRequest go to the same object.
     */
    @Override
    public VersionAndActionRequest createManager(EKuaiBaoRequest apiService) {
        return getEKuaiBaoApplication().versionAndActionRequest;
    }

    /**
     * No extra broadcast actions are registered for this screen.
     */
    @Override
    public void configFilter(IntentFilter filter) {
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
     * Central reply handler. It skips null intents and all replies while paused. On success it
     * reads the DATA extra and branches on its model type, treating code "100" as success in every
     * branch; otherwise it dismisses both loading windows and shows a timeout toast.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent == null)
            return;

        if (isPaused) {
            return;
        }
        boolean success = BaseManager.getStatus2(intent);

        if (success) {
            Serializable serializable = intent
                    .getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable == null) {
                return;
            }

            if (serializable instanceof GetBillInfoResponseModel) {
                GetBillInfoResponseModel data = (GetBillInfoResponseModel) serializable;
                // Bill info reply: the JSON becomes a new ReqExprpt, the header is redrawn, fee
                // types are attached to each consume, the consume list is reloaded and resized,
                // and a budget message request follows. The loading window is closed whether or
                // not the code is "100".
                if (data.getCode().equals("100")) {
                    expenseData = JSONObject.parseObject(data.getObject().getJsonData(),
                            ReqExprpt.class);
                    refreshDetails();
                    for (ReqConsume consume : expenseData.getDetails()) {
                        consume.setEkbFeeType(FeeTypeOperator.getFeeType(this.context,
                                consume.getFeetypeCode()));
                    }
                    ((ConsumptionListAdapter) consumeFragment.adapter).loadConsumes();
                    consumeFragment.refreshHeight();

                    if (expenseData != null) {
                        getEKuaiBaoApplication().versionAndActionRequest.getBudgetMessage(expenseData.getId());
                    }
                } else {
                    DialogHelper.showDialogByType(this.context, data.getTips(), data.getTitle(),
                            data.getMessage());
                }
                getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
            } else if (serializable instanceof AddApproverResponseModel) {
                // 加签请求返回结果：成功后更新列表，关闭本页面
                AddApproverResponseModel result = (AddApproverResponseModel) serializable;
                // Add-approver success: "add_fav_user" is set only when the chosen approver is not
                // the current user and a non-null search finds no local match. A sticky event
                // refreshes the approval list, a second refreshes the user's own list when the
                // bill belongs to them, and the screen closes.
                if (result.getCode().equals("100")) {
                    ToastManager.peekInstance().showToast("加签成功", Toast.LENGTH_SHORT);
                    Intent dismissIntent = new Intent();
                    List<Orguser> userList = OrgUserOperator.searchOrgUsers(this, approverId);
                    if (userList != null && !approverId.equals(getEKuaiBaoApplication().getCurrentUser().getId())
                            && userList.size() == 0)
                        dismissIntent.putExtra("add_fav_user", approverId);
                    if (isBops()) {
                        EventBus.getDefault().postSticky(
                                "ReqMoneyBillApprovalFragment.ACTION_UPDATE_REQMONEYBILL_APPROVE",
                                dismissIntent);
                    } else {
                        EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                                dismissIntent);
                    }
                    if (expenseData.getUserid().equals(getEKuaiBaoApplication().getCurrentUser().getId()))
                        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",
                                new NULL());
                    finish();
                } else {
                    DialogHelper.showDialogByType(this.context, result.getTips(), result.getTitle(),
                            result.getMessage());
                }

            } else if (serializable instanceof RemindPrintResponseModel) {
                RemindPrintResponseModel result = (RemindPrintResponseModel) serializable;
                // The remind refreshes the approval list when the bill is in status 200 and the
                // pay list otherwise, then the screen closes.
                if (result.getCode().equals("100")) {
                    ToastManager.peekInstance().showToast("提醒成功", Toast.LENGTH_SHORT);
                    if (expenseData.getStatus().equals("200"))
                        EventBus.getDefault().postSticky(
                                "ReimbursementApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                    else
                        EventBus.getDefault().postSticky(
                                "PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                    finish();
                } else {
                    DialogHelper.showDialogByType(this.context, result.getTips(), result.getTitle(),
                            result.getMessage());
                }
            } else if (serializable instanceof ShareExprptResponseModel) {
                ShareExprptResponseModel result = (ShareExprptResponseModel) serializable;
                // Share reply: the token becomes the share link and the message field the access
                // password, both read by the share dialog; the owner's bill list is also
                // refreshed.
                if (result.getCode().equals("100")) {
                    shareUrl = result.getToken();
                    sharePassword = result.getMessage();
                    showShareDialog();
                    if (isBops()) {
                        EventBus.getDefault().postSticky("ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH",
                                new NULL());

                    } else {
                        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",
                                new NULL());
                    }
                } else {
                    DialogHelper.showDialogByType(this.context, result.getTips(), result.getTitle(),
                            result.getMessage());
                }
            } else if (serializable instanceof VersionResponseModel) {
                // 获取最新版本
                VersionResponseModel result = (VersionResponseModel) serializable;
                // A reply with no version object does nothing; otherwise the package URL is kept
                // and the update dialog opens.
                if (result.getObject() != null) {
                    newVersionUrl = result.getObject().getPackageurl();
                    showUpdateDialog();
                }
            } else if (serializable instanceof ApprovalTypeByExpenseIdResponseModel) {
                // 检查审批配置，不是选择审批人就是输入审批意见
                getEKuaiBaoApplication().dismissLoading("loading_approval_type");

                ApprovalTypeByExpenseIdResponseModel result = (ApprovalTypeByExpenseIdResponseModel) serializable;
                if (result.getCode().equals("100")) {
                    if (result.getObject() != null) {
                        if (result.getObject().getCustomOrFirm4Auditing().equals("0")) {
                            String rs = ((EKuaiBaoApplication) getApplication()).getCurrentUser().getRole();
                            int roleInt = StringUtils2.isEmpty(rs) ? 0 : Integer.parseInt(rs);
                            if ((roleInt & Integer.parseInt("32")) == Integer
                                    .parseInt("32")) {
                                showApprovalOptions();
                            } else if (expenseData.getMessageVisible()) {
                                DialogHelper.showConfirm(this.context, "",
                                        expenseData
                                                .getMessageVisibleMsg()
                                                + "，是否继续审批？",
                                        "取消",
                                        "继续",
                                        new CommonDialogManager.OnConfirmListener() {

                                            @Override
                                            public void onClick3(
                                                    MessageDialog dialog) {
                                                showApproverSelector(
                                                        CHOOSE_APPROVE_REQUEST_CODE,
                                                        null, false);
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                showApproverSelector(
                                        CHOOSE_APPROVE_REQUEST_CODE,
                                        null, false);
                            }
                        } else if (result.getObject().getCustomOrFirm4Auditing().equals("1")) {
                            // 填写审批建议并提交
                            if (expenseData.getMessageVisible()) {
                                DialogHelper.showConfirm(this.context, "",
                                        expenseData
                                                .getMessageVisibleMsg()
                                                + "，是否继续审批？",
                                        "取消",
                                        "继续",
                                        new CommonDialogManager.OnConfirmListener() {

                                            @Override
                                            public void onClick3(
                                                    MessageDialog dialog) {
                                                showSuggestionDialog();
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                showSuggestionDialog();
                            }
                        }
                    } else {
                        DialogHelper.showDialogByType(this.context, result.getTips(),
                                "审批失败", result.getMessage());
                    }
                } else {
                    DialogHelper.showDialogByType(this.context, result.getTips(),
                            "审批失败", result.getMessage());
                }
            } else if (serializable instanceof ApprovalResponseModel) {
                // Approval success: the server message, or a default text, is shown as a toast.
                // Events refresh the approval list, the pay list when the sent status was 320, and
                // the owner's list when the current user is the bill's user or operator; then the
                // screen closes.
                ApprovalResponseModel result = (ApprovalResponseModel) serializable;
                if (result.getCode().equals("100")) {
                    // 审批成功
                    String msg = result.getMessage();
                    if (StringUtils2.isEmpty(msg)) {
                        ToastManager.peekInstance().showToast("审批成功", Toast.LENGTH_SHORT);
                    } else {
                        ToastManager.peekInstance().showToast(msg, Toast.LENGTH_SHORT);
                    }


                    Intent dismissIntent = new Intent();
                    List<Orguser> userList = OrgUserOperator.searchOrgUsers(this, approverId);
                    if (userList != null && !approverId.equals(getEKuaiBaoApplication().getCurrentUser().getId())
                            && userList.size() == 0)
                        dismissIntent.putExtra("add_fav_user", approverId);
                    if (isBops()) {
                        EventBus.getDefault().postSticky(
                                "ReqMoneyBillApprovalFragment.ACTION_UPDATE_REQMONEYBILL_APPROVE",
                                dismissIntent);
                    } else {
                        EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                                dismissIntent);
                    }
                    if (pendingStatus.equals("320")) {
                        EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                                new Intent());
                    }
                    if (expenseData.getUserid().equals(getEKuaiBaoApplication().getCurrentUser().getId()) ||
                            expenseData.getOperatorid().equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",
                                new NULL());
                    }
                    finish();
                } else {
                    DialogHelper.showDialogByType(this.context, result.getTips(),
                            "审批失败", result.getMessage());
                }
            } else if (serializable instanceof ApprovalResponseModel1) {
                ApprovalResponseModel1 result = (ApprovalResponseModel1) serializable;
                if (result.getCode().equals("100")) {
                    // On success the bill is sent on as paid (status 300) through
                    // saveExprptStatus, with the chosen channel or 900 when none was chosen and
                    // the pay date as the notice argument.
                    if (payChannelId == 0) {
                        saveExprptStatus("300", "0", "", "900",
                                invoiceConfirmed ? "1" : "0", "" + payDate);
                    } else {
                        saveExprptStatus("300", "0", "", "" + payChannelId,
                                invoiceConfirmed ? "1" : "0", "" + payDate);
                    }
                } else {
                    DialogHelper.showDialogByType(this.context, result.getTips(),
                            "审批失败", result.getMessage());
                }
            } else if (serializable instanceof ApprovalResponseModel2) {
                ApprovalResponseModel2 result = (ApprovalResponseModel2) serializable;
                // Pay success refreshes the approval, report and pay lists plus the owner's list,
                // then closes; a failure opens the retry dialog instead of a plain error.
                if (result.getCode().equals("100")) {
                    // 支付成功
                    ToastManager.peekInstance().showToast("支付成功", Toast.LENGTH_SHORT);
                    if (isBops()) {
                        EventBus.getDefault().postSticky(
                                "ReqMoneyBillApprovalFragment.ACTION_UPDATE_PUSH_REQMONEYBILL_UI", new NULL());
                    } else {
                        EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                                new Intent());
                    }
                    EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH",
                            new NULL());
                    EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                            new Intent());
                    if (expenseData.getUserid().equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",
                                new NULL());
                    }
                    finish();
                } else {
                    showPayFailDialog();
                }
            } else if (serializable instanceof PayApprovalResponseModel) {
                PayApprovalResponseModel result = (PayApprovalResponseModel) serializable;
                // Direct pay success refreshes the pay list (with an "add_fav_user" extra under
                // the same rule as approval) and the report list, then closes; a failure uses the
                // server title, or a default, in the error dialog.
                if (result.getCode().equals("100")) {
                    ToastManager.peekInstance().showToast("支付成功", Toast.LENGTH_SHORT);

                    Intent dismissIntent = new Intent();
                    List<Orguser> userList = OrgUserOperator.searchOrgUsers(this, approverId);
                    if (userList != null && !approverId.equals(getEKuaiBaoApplication().getCurrentUser().getId())
                            && userList.size() == 0)
                        dismissIntent.putExtra("add_fav_user", approverId);


                    EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                            dismissIntent);
                    EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH",
                            new NULL());

                    if (expenseData.getUserid().equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",
                                new NULL());
                    }
                    finish();

                } else {
                    String title = StringUtils2.isEmpty(result.getTitle()) ? "支付失败" : result.getTitle();
                    DialogHelper.showDialogByType(this.context, result.getTips(),
                            title, result.getMessage());
                }
            } else if (serializable instanceof GetPayStatusResponseModel) {
                GetPayStatusResponseModel result = (GetPayStatusResponseModel) serializable;
                // Builds a map from detail id to pay status and hands it to the list adapter; an
                // empty or null list leaves any map the adapter already holds.
                if (result.getCode().equals("100")) {
                    List<Detail> details = result.getObject();
                    HashMap<String, String> payStatusMap = new HashMap<String, String>();
                    if (details != null && details.size() > 0) {
                        for (Detail detail : details) {
                            payStatusMap.put(detail.getDetailid(), detail.getStatus());
                        }
                        ((ConsumptionListAdapter) consumeFragment.adapter).setPayStatusMap(payStatusMap);
                    }
                } else {
                    DialogHelper.showAlert(this.context, result.getTitle(), result.getMessage());
                }
            } else if (serializable instanceof LogIdResponseModel) {
                LogIdResponseModel result = (LogIdResponseModel) serializable;
                // Opens the external bill web page with the returned log id, the bill's external
                // id and the id and code of the template loaded for B005.
                if (result.getCode().equals("100")) {
                    String uri = result.getObject();
                    Intent bopsIntent = new Intent();
                    bopsIntent.putExtra("action", "find");
                    bopsIntent.putExtra("logId", uri);
                    bopsIntent.putExtra("bopsId", expenseData.getThrbillid());
                    bopsIntent.putExtra("templateId", template.getId());
                    bopsIntent.putExtra("templateCode", template.getCode());
                    bopsIntent.setClass(this.context, BOPSWebActivity.class);
                    this.context.startActivity(bopsIntent);
                } else {
                    DialogHelper.showAlert(this.context, result.getTitle(), result.getMessage());
                }
            } else if (serializable instanceof BillRevokeResponseModel) {
                // 撤回成功
                BillRevokeResponseModel result = (BillRevokeResponseModel) serializable;
                // Withdraw success: the returned object is turned into a JSON string and parsed
                // back as a ReqExprpt, then fee types are attached again. Status 400 or 210 keeps
                // this screen and redraws it; any other status opens the matching editor and
                // closes this screen. The bill list is refreshed in every success case.
                if (result.getCode().equals("100")) {
                    String data = JSONObject.toJSONString(result.getObject());
                    expenseData = JSONObject.parseObject(data, ReqExprpt.class);


                    for (ReqConsume consume : expenseData.getDetails()) {
                        consume.setEkbFeeType(FeeTypeOperator.getFeeType(this.context, consume.getFeetypeCode()));
                    }
                    if (expenseData.getStatus().equals("400")
                            || expenseData.getStatus().equals("210"))
                        refreshDetails();
                    else {
                        Intent editIntent = new Intent();
                        editIntent.putExtra("data", expenseData);
                        if (isBops()) {
                            editIntent.setClass(this.context, RequestMoneyBillActivity.class);
                        } else {

                            editIntent.setClass(this.context, DailyReimbursementActivity.class);
                        }
                        startActivity(editIntent);
                        finish();
                    }
                    if (isBops()) {
                        EventBus.getDefault().postSticky("ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH",
                                new NULL());
                    } else {

                        EventBus.getDefault()
                                .postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                    }
                } else {
                    DialogHelper.showDialogByType(this.context, result.getTips(),
                            result.getTitle(), result.getMessage());
                }
            } else if (serializable instanceof BudgetMessageResponseModel) {
                // 额度信息
                BudgetMessageResponseModel result = (BudgetMessageResponseModel) serializable;
                // Only a non-empty budget list replaces the bill's budget info and redraws; an
                // empty list leaves the rows already shown.
                if ("100".equals(result.getCode())) {
                    List<BudgetInfo> budgetList = result.getObject();
                    if (budgetList != null && budgetList.size() > 0) {
                        expenseData.setBudgetInfoList(budgetList);
                        refreshDetails();
                    }
                } else {
                    String title = StringUtils2.isEmpty(result.getTitle()) ? "发生错误" : result.getTitle();
                    DialogHelper.showDialogByType(this.context, result.getTips(), title,
                            result.getMessage());
                }

            } else if (serializable instanceof BudgetCollectionDetailResponseModel) {
                // Budget detail reply: "buget_persion" is passed on as is, project and department
                // types both become "budget_project_dep", and any other value adds no type extra.
                // The bill date is copied into the detail before BudgetControlActivity opens with
                // the tapped budget, and the budget message is hidden.
                BudgetCollectionDetailResponseModel model = (BudgetCollectionDetailResponseModel) serializable;

                if ("100".equals(model.getCode())) {

                    if (model.getObject() != null) {
                        Intent budgetIntent = new Intent(this, BudgetControlActivity.class);
                        if (budgetType.equals("buget_persion")) {
                            budgetIntent.putExtra("budget_type", "buget_persion");
                        } else if (budgetType.equals("buget_project") || budgetType.equals("budget_dep")) {
                            budgetIntent.putExtra("budget_type", "budget_project_dep");
                        }
                        if (expenseData != null) {
                            model.getObject().setDodate(expenseData.getDocdate());
                        }

                        budgetIntent.putExtra("budget_data", model.getObject());
                        budgetIntent.putExtra("data", selectedBudget);
                        startActivity(budgetIntent);
                        budgetMsgText.setVisibility(View.GONE);
                    } else {
                        String title = StringUtils2.isEmpty(model.getTitle()) ? "发生错误" : model.getTitle();
                        DialogHelper.showDialogByType(this.context, model.getTips(), title,
                                model.getMessage());
                    }
                } else {
                    String title = StringUtils2.isEmpty(model.getTitle()) ? "发生错误" : model.getTitle();
                    DialogHelper.showDialogByType(this.context, model.getTips(), title,
                            model.getMessage());
                }
            } else if (serializable instanceof GetOrgPayInfoResponseModel) {
                // Org pay reply: a map from apply-bill id to paid amount. The apply rows are
                // rebuilt by pairing ids and titles by position. Example: ids "11,12,13" with
                // titles "A,B" give rows for 11 and 12, and 13 is skipped because it has no title.
                GetOrgPayInfoResponseModel result = (GetOrgPayInfoResponseModel) serializable;
                if ("100".equals(result.getCode())) {
                    payStatusMap = (HashMap<String, Integer>) result.getObject();
                    if (payStatusMap != null && payStatusMap.size() > 0 && expenseData.getApplybillid() != null
                            && expenseData.getApplybilltitle() != null) {
                        applyLayout.removeAllViews();
                        String id = expenseData.getApplybillid();
                        String title = expenseData.getApplybilltitle();
                        String[] ids = id.split(",");
                        String[] titles = title.split(",");
                        if (ids.length > 0 && titles.length > 0) {
                            for (int i = 0; i < ids.length; i++) {
                                if (i < titles.length) {
                                    Integer status = payStatusMap.get(ids[i]);
                                    // Uses the label saved from the template's type-13 field, or
                                    // the default label, and shows 0 when the map has no entry for
                                    // the id.
                                    addApplyItem(applyLayout, ids[i], applyLabelDefault, titles[i], 13, i,
                                            status != null ? status : 0);
                                }
                            }
                        }
                    }
                }
            } else if (serializable instanceof SampleResponseModel) {
                SampleResponseModel result = (SampleResponseModel) serializable;
                if (result.getCode().equals("100")) {
                    ToastManager.peekInstance().showToast("更新成功", Toast.LENGTH_SHORT);

                    // pendingAction is set only by deleteConsumeData, so this update reply is
                    // treated as a delete: the bill id is captured on the UI thread, then the
                    // local bill and each consume's third-party card order are removed off the
                    // main thread (reimbursement bills only), then list events are posted and the
                    // screen closes.
                    if (!StringUtils2.isEmpty(pendingAction)
                            && pendingAction
                            .equals("com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.ACTION_DELETE_CONSUME")) {
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected void onPreExecute() {
                                expenseId = expenseData.getId();
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                if (!isBops()) {
                                    ExprptOperator.deleteExprpt(getApplicationContext(),
                                            Long.valueOf(expenseId));
                                    if (expenseData != null && expenseData.getDetails() != null
                                            && expenseData.getDetails().size() > 0) {

                                        for (ReqConsume consume : expenseData.getDetails()) {
                                            ThirdPartUtils.deleteOtherCardOrder(getApplicationContext(),
                                                    consume);
                                        }
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                if (isBops()) {
                                    EventBus.getDefault().postSticky(
                                            "ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH",
                                            new NULL());
                                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPD_EXPRPT",
                                            new Intent());
                                } else {
                                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPD_EXPRPT",
                                            new Intent());
                                    EventBus.getDefault().postSticky(
                                            "com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_CONSUME_SAVE",
                                            new Intent());
                                }
                                finish();
                            }
                        }.execute();
                    } else {
                        // Any other update result refreshes the bill lists, and for reimbursement
                        // bills also the consume and pay lists, then closes the screen.
                        if (isBops()) {
                            EventBus.getDefault().postSticky("ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH",
                                    new NULL());
                        } else {

                            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPD_EXPRPT",
                                    new Intent());
                            EventBus.getDefault().postSticky(
                                    "com.belrerix.ekuaibao.view.fragment.ConsumerRecordsFragment.ACTION_UPDATE_CONSUME_SAVE",
                                    new Intent());
                            EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_APPROVE",
                                    new Intent());
                        }
                        finish();
                    }

                } else {
                    String title = StringUtils2.isEmpty(result.getTitle()) ? "更新失败" : result.getTitle();
                    DialogHelper.showDialogByType(this.context, result.getTips(), title,
                            result.getMessage());
                }
            }
        } else {
            // A failed call closes both loading windows, since either request may have been
            // waiting.
            getEKuaiBaoApplication().dismissLoading("loading_approval_type");
            getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
            ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);


        }
    }

    /**
     * Share link and access password from the share reply; buildShareText and the share dialog
     * read them.
     */
    private String shareUrl;
    private String sharePassword;

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    /**
     * The share dialog is created once and its listener reads shareUrl and sharePassword when
     * clicked, so later shares use the newest values. Each channel checks for a non-empty link
     * first.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ExportExpenseDialog(ExpenseAccountDetailActivity.this);
            shareDialog.setListener(new ExportExpenseListener() {

                @Override
                public void onCopyLink(ExportExpenseDialog dialog) {
                    if (StringUtils2.isNotEmpty(shareUrl)) {
                        // Copies the full share text, link plus password, as plain text, then
                        // closes the dialog.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("link", buildShareText());
                        cm.setPrimaryClip(clipData);
                        ToastManager.peekInstance().showToast("复制成功", Toast.LENGTH_SHORT);
                        shareDialog.dismiss();
                    } else {
                        ToastManager.peekInstance().showToast("获取链接失败", Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onSendEmail(ExportExpenseDialog dialog) {
                    if (StringUtils2.isNotEmpty(shareUrl)) {
                        // Sends the share text through a chooser; the recipient extra is empty, so
                        // the user fills in the address.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_EMAIL, "");
                        i.putExtra(Intent.EXTRA_SUBJECT, "费用助手");
                        i.putExtra(Intent.EXTRA_TEXT, buildShareText());
                        i.setType("plain/text");
                        startActivity(Intent.createChooser(i, "发邮件"));
                    } else {
                        ToastManager.peekInstance().showToast("获取链接失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSendSms(ExportExpenseDialog dialog) {
                    if (StringUtils2.isNotEmpty(shareUrl)) {
                        // A smsto URI with no number opens a message with only the body filled in.
                        Uri uri = Uri.parse("smsto:");
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", buildShareText());
                        startActivity(intent);
                    } else {
                        ToastManager.peekInstance().showToast("获取链接失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onCancel(ExportExpenseDialog dialog) {
                    // The dialog's cancel callback sends the link to a WeChat chat, titled with
                    // the user's full name and the bill title, with the password in the
                    // description and a thumbnail from the share_expense drawable. If WeChat is
                    // not installed nothing happens and the dialog stays open.
                    if (StringUtils2.isWxInstalled(getApplicationContext(), wxApi)) {
                        if (StringUtils2.isNotEmpty(shareUrl)) {
                            Users user = getEKuaiBaoApplication()
                                    .getCurrentUser();
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = shareUrl;

                            WXMediaMessage wxmsg = new WXMediaMessage(
                                    webpageObject);
                            wxmsg.title = user.getFullname() + "的报销单「"
                                    + expenseData.getTitle() + "」";
                            wxmsg.description = "请使用密码「" + sharePassword
                                    + "」来访问";

                            wxmsg.thumbData = StringUtils2.bmpToByteArray(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.share_expense), true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = StringUtils2
                                    .buildTransaction("webpage");
                            req.message = wxmsg;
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

        // 更新内容
        shareDialog.showExportInfo(shareUrl, sharePassword, "报销单");

        if (!shareDialog.isShowing())
            shareDialog.show();
    }

    private void showUpdateDialog() {
        // Confirm dialog for a newer version: the update button opens the package URL with
        // ACTION_VIEW, or shows a toast when no URL was received.
        DialogHelper.showConfirm(context, getString(R.string.old_version_title),
                getString(R.string.old_version_content),
                getString(R.string.ignore), getString(R.string.update), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        if (StringUtils2.isEmpty(newVersionUrl)) {
                            VdsAgent.showToast(Toast.makeText(
                                    ExpenseAccountDetailActivity.this,
                                    "未检测到新版本", Toast.LENGTH_SHORT));
                        } else {
                            if (!TextUtils.isEmpty(newVersionUrl)) {
                                Intent data = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(newVersionUrl));
                                startActivity(data);
                            }
                        }
                    }
                });

    }

    /**
     * Pay step after an approval reply: stores approver and status in the local secondary bill
     * store, copies them into an Exprpt wrapper and sends ACTION_PAY with the pay channel as
     * pcontent and the pay date as notices. Unlike saveExprptWithAnnex it shows no loading window.
     */
    private void saveExprptStatus(String pendingStatus, String approverId,
                                  String opinion, String pcontent, String isSureInv, String... notices) {
        this.approverId = approverId;
        this.pendingStatus = pendingStatus;

        Exprpt exprpt = new Exprpt();
        exprpt.setData(expenseData);

        ExprptSecondaryOperator.saveExprpt(getApplicationContext(),
                exprpt.getId(), pendingStatus, approverId, opinion);
        exprpt.setNowapprid(approverId);
        exprpt.setLastapprsug(opinion);
        exprpt.setStatus(pendingStatus);
        exprpt.setIsSureInv(isSureInv);
        exprpt.updateData(getEKuaiBaoApplication().getApiService(),
                getEKuaiBaoApplication().versionAndActionRequest, Exprpt.ACTION_PAY, pcontent, null, notices);
    }

    private void showPayFailDialog() {
        // Offers a retry after a failed payment, resending status 300 with the same channel (900
        // when none) and pay date through saveExprptWithAnnex.
        DialogHelper.showConfirm(context, getString(R.string.pay_fail_title),
                getString(R.string.pay_fail_content),
                "取消", getString(R.string.retry), new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        saveExprptWithAnnex("300", "0", "", payChannelId == 0 ? "900" : "" + payChannelId, null,
                                invoiceConfirmed ? "1" : "0", "" + payDate);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Example: a bill titled T with link L and password P gives the template text with T in the
     * title line, L on the second line and P after the password label.
     */
    private String buildShareText() {
        return "报销单 《" + expenseData.getTitle() + "》 的打印版链接为\n" + shareUrl + "\n"
                + "访问密码：" + sharePassword;
    }

    @Override
    public void findView(View contentView) {
        // Binds every view and listener and only then calls loadFromIntent, since loading writes
        // into these views; the budget message uses the activity as its listener.
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(menuClickListener);
        revokeText = (TextView) contentView.findViewById(R.id.revoke);
        revokeText.setOnClickListener(menuClickListener);
        revokeLayout = (LinearLayout) contentView.findViewById(R.id.revoke_parent);
        consumeListTitle = (TextView) contentView.findViewById(R.id.consume_list_title);
        sumMoneyText = (TextView) contentView.findViewById(R.id.sum_money);
        titleText = (TextView) contentView.findViewById(R.id.expense_account_name);
        userInfoText = (TextView) contentView.findViewById(R.id.exprpt_userinfo);
        infoText = (TextView) contentView.findViewById(R.id.expense_account_info);
        statusText = (TextView) contentView.findViewById(R.id.current_status);
        filterText = (TextView) contentView.findViewById(R.id.change_filter);
        filterText.setOnClickListener(menuClickListener);
        budgetLayout = (LinearLayout) contentView.findViewById(R.id.budget_info_layout);
        budgetTitleText = (TextView) contentView.findViewById(R.id.budget_info_title);
        remindPrintText = (TextView) contentView.findViewById(R.id.remind_print);
        remindPrintText.setOnClickListener(menuClickListener);
        statusHintText = (TextView) contentView.findViewById(R.id.current_status1);
        infoLayout = (LinearLayout) contentView.findViewById(R.id.info_layout);
        applyLayout = (LinearLayout) contentView.findViewById(R.id.apply_layout);
        dateValueText = (TextView) contentView.findViewById(R.id.date_value);
        timeValueText = (TextView) contentView.findViewById(R.id.time_value);
        historyText = (TextView) contentView.findViewById(R.id.all_history);
        statusImage = (ImageView) contentView.findViewById(R.id.current_status_imageview);
        infoTitleText = (TextView) contentView.findViewById(R.id.exprpt_info_title);
        historyText.setOnClickListener(menuClickListener);
        bottomLayout = contentView.findViewById(R.id.bottom_layout);
        sureText = (TextView) bottomLayout.findViewById(R.id.sure);
        sureText.setOnClickListener(menuClickListener);
        addApproverText = (TextView) bottomLayout.findViewById(R.id.add_approver);
        addApproverText.setOnClickListener(menuClickListener);
        cancelText = (TextView) bottomLayout.findViewById(R.id.cancel);
        cancelText.setOnClickListener(menuClickListener);
        payText = (TextView) bottomLayout.findViewById(R.id.pay);
        transferPayText = (TextView) bottomLayout.findViewById(R.id.transfer_pay);
        payText.setOnClickListener(menuClickListener);
        transferPayText.setOnClickListener(menuClickListener);
        budgetMsgText = (TextView) contentView.findViewById(R.id.budget_msg);
        budgetMsgText.setOnClickListener(this);
        scrollView = (ScrollView) contentView.findViewById(R.id.my_scrollview);
        loadFromIntent(getIntent());
    }

    /**
     * Formats the consume count into a string resource, using "0" when the bill or its detail list
     * is missing.
     */
    public String getConsumeSummary() {
        return getResources().getString(
                R.string.export_consume_sum,
                (expenseData != null ? (expenseData.getDetails() != null ? String
                        .valueOf(expenseData.getDetails().size()) : "0")
                        : "0"));
    }

    private void refreshDetails() {
        // Usable text width: screen width minus 40 dp. For example 1080 px at density 3 gives 1080
        // − 120 = 960 px, which refreshHeader applies to the info lines.
        maxWidth = ScreenUtils.getScreenWidth(this)
                - DensityUtils.dip2px(getApplicationContext(), 40);
        if (expenseData != null && context != null) {
            // Request-money bills ask for per-detail pay status with a comma list of detail ids
            // (ids 5 and 7 give ",5,7", and substring(1) gives "5,7") and load the B005 template;
            // reimbursement bills load the B001 template and ask for org pay amounts for their
            // apply bills.
            if (isBops()) {
                List<ReqConsume> consumes = expenseData.getDetails();
                if (consumes != null && consumes.size() > 0) {
                    StringBuilder itemList = new StringBuilder();
                    for (ReqConsume consume : consumes) {
                        itemList.append(",").append(consume.getId());
                    }
                    mManager.getDetailPayStatus(itemList.substring(1));
                }
                template = TemplateOperator.loadTemplate(context,
                        expenseData.getTemplateid(), "B005");
            } else {
                template = TemplateOperator.loadTemplate(context,
                        expenseData.getTemplateid(),
                        "B001");
                mManager.getOrgPayPrice(expenseData.getApplybillid());
            }
        }

        consumeListTitle.setText(getConsumeSummary());
        refreshHeader();
        if (expenseData != null) {
            String rs = EKuaiBaoApplication.getInstance().getCurrentUser().getRole();
            int roleInt = StringUtils2.isEmpty(rs) ? 0 : Integer.parseInt(rs);
            // Phone and return-edit icons appear only for bills opened from "5", "4" or a
            // notification in status 200, 320, 350 or 399. The phone icon needs role bit 1 or a
            // non-sensitive phone setting; the return-edit icon needs role bit 4096 and sets
            // copyFlag 0.
            if (fromType != null
                    && (fromType.equals("5") || fromType.equals("4")
                    || fromType.equals("EkuaiBaoNotificationManager"))
                    && ("200".equals(expenseData.getStatus())
                    || "320".equals(expenseData.getStatus())
                    || "350".equals(expenseData.getStatus())
                    || "399".equals(expenseData.getStatus()))
                    && !fromType
                    .equals("ReferenceBillListFragment")) {
                if ((Integer.parseInt("1") & roleInt) == Integer
                        .parseInt("1")) {
                    mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_phone);
                    mTitleBar.setImageviewRightLeftOnClick(menuClickListener);
                } else if (!EKuaiBaoApplication.getInstance()
                        .isSensitivePhone()) {
                    mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_phone);
                    mTitleBar.setImageviewRightLeftOnClick(menuClickListener);
                }
                // 添加返回编辑功能
                if ((roleInt & Integer
                        .parseInt("4096")) == Integer
                        .parseInt("4096")) {
                    mTitleBar.setImageviewRightLeftLeftResource(R.drawable.icon_return_edit);
                    mTitleBar.setImageviewRightLeftLeftOnClick(menuClickListener);
                    copyFlag = 0;
                }
            } else {
                mTitleBar.setImageviewRightLeftResource(0);
                mTitleBar.setImageviewRightLeftLeftResource(0);
            }

            // Copy icon for bills from "0", "7", "3" or the editor, or from a notification in
            // status 300 or 400, excluding status 100, 210 and bops mode. Its status set does not
            // overlap the return-edit block above, so copyFlag 1 and 0 are never set in one
            // refresh.
            if (fromType != null
                    && (fromType.equals("0") || fromType.equals("7")
                    || fromType.equals("3")
                    || fromType.equals("DailyReimbursementActivity") || (("300"
                    .equals(expenseData.getStatus()) || "400"
                    .equals(expenseData.getStatus())) && fromType
                    .equals("EkuaiBaoNotificationManager")))
                    && !expenseData.getStatus().equals(
                    "100") && !isBops() && !expenseData.getStatus().equals("210")) {
                if (!expenseData.isIsCanCopy()) {
                    mTitleBar.setImageviewRightLeftLeftResource(0);
                } else {
                    mTitleBar.setImageviewRightLeftLeftResource(R.drawable.copy_icon);
                    mTitleBar.setImageviewRightLeftLeftOnClick(menuClickListener);
                    copyFlag = 1;
                }
            }
            // The withdraw bar shows only for bills opened from "0" in status 200 whose server
            // flag allows withdrawing.
            if (fromType != null && fromType.equals("0") && expenseData.getStatus().equals("200") && expenseData.isIsRevoke()) {
                revokeLayout.setVisibility(View.VISIBLE);
            } else {
                revokeLayout.setVisibility(View.GONE);
            }

            // Status 400 or 210 (not from LoanReturnFragment): from "6" with status 400 the edit
            // icon is hidden; from "0", "3", the editor or a notification the edit and delete
            // icons are shown; status 400 also shows a red dot. Other states show the print icon
            // (reimbursement bills only, if the middle icon is visible) and hide delete.
            if (expenseData != null && (expenseData.getStatus().equals("400") || expenseData.getStatus().equals("210")) && fromType != null
                    && !fromType.equals("LoanReturnFragment")) {
                if (fromType != null && fromType.equals("6") && !expenseData.getStatus().equals("210")) {

                    mTitleBar.imageviewRightMid.setVisibility(View.GONE);
                } else if (fromType != null
                        && (fromType.equals("0") || fromType.equals("3")
                        || fromType.equals("DailyReimbursementActivity") || fromType
                        .equals("EkuaiBaoNotificationManager"))) {
                    mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_eidt);
                    mTitleBar.setImageviewRightMidOnClick(menuClickListener);
                    mTitleBar.setImageviewRightResource(R.drawable.title_bar_delete);
                    mTitleBar.setImageviewRightOnClick(menuClickListener);
                }
                if (expenseData.getStatus().equals("400"))
                    statusImage.setImageResource(R.drawable.history_red_point);
            } else {
                if (mTitleBar.imageviewRightMid.getVisibility() == View.VISIBLE && !isBops())
                    mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_print);
                mTitleBar.imageviewRight.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshHeader() {
        if (expenseData != null) {
            // The add-approver button shows only for flow type 1 in status 200 when the bill
            // allows it.
            if (expenseData.getFlowtype() == 1 && "200".equals(expenseData.getStatus()) && expenseData.isIsAddSign()) {
                addApproverText.setVisibility(View.VISIBLE);
            } else {
                addApproverText.setVisibility(View.GONE);
            }
            headerInfo = "";
            // Uses the local org user found by code when present, otherwise the name, nickname and
            // department stored on the bill.
            Orguser orguser = OrgUserOperator.findOrgUserByCode(this,
                    expenseData.getUserid());
            if (orguser == null) {
                userInfoText.setText(joinUserInfo(expenseData.getUserName(),
                        expenseData.getNickname(), expenseData.getDeptname()));
            } else {
                userInfoText.setText(formatUser(orguser));
            }
            userInfoText.setVisibility(View.VISIBLE);
            userInfoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap looks the user up again by key: a match opens the employee page, and
                    // no match shows a toast.
                    Orguser orguser = OrgUserOperator.findOrgUserByKey(
                            ExpenseAccountDetailActivity.this,
                            expenseData.getUserid());
                    if (orguser != null) {
                        Intent intent = new Intent(ExpenseAccountDetailActivity.this,
                                CorprationEmployeeActivity.class);
                        intent.putExtra("user", orguser);
                        startActivity(intent);
                    } else
                        ToastManager.peekInstance().showToast("该员工已离职！", Toast.LENGTH_SHORT);
                }
            });

            infoText.setMaxWidth(maxWidth);
            userInfoText.setMaxWidth(maxWidth);
            // The template name, or a default name for the bill type, becomes the header and is
            // saved in templateName for the expired-template dialog.
            if (!isBops()) {
                ReqTemplate tmp = TemplateOperator.loadTemplate(
                        getApplicationContext(), expenseData.getTemplateid(),
                        "B001");
                if (tmp != null) {
                    if (!StringUtils2.isEmpty(headerInfo))
                        headerInfo = headerInfo + " | " + tmp.getName();
                    else {
                        headerInfo = tmp.getName();
                        templateName = headerInfo;
                    }
                } else {
                    if (!StringUtils2.isEmpty(headerInfo))
                        headerInfo = headerInfo + " | 默认报销单";
                    else {
                        headerInfo = "默认报销单";
                        templateName = "默认报销单";
                    }
                }
            } else {
                ReqTemplate tmp = TemplateOperator.loadTemplate(
                        getApplicationContext(), expenseData.getTemplateid(),
                        "B005");
                if (tmp != null) {
                    if (!StringUtils2.isEmpty(headerInfo))
                        headerInfo = headerInfo + " | " + tmp.getName();
                    else {
                        headerInfo = tmp.getName();
                        templateName = headerInfo;
                    }
                } else {
                    if (!StringUtils2.isEmpty(headerInfo))
                        headerInfo = headerInfo + " | 默认请款单";
                    else {
                        headerInfo = "默认请款单";
                        templateName = "默认请款单";
                    }
                }


            }

            // The document code, when present, is appended after " # ".
            if (TextUtils.isEmpty(expenseData.getDoccode())) {
                infoText.setText(headerInfo);
            } else {
                infoText.setText(headerInfo + " # "
                        + expenseData.getDoccode());
            }
            if (infoLayout.getChildCount() > 0)
                infoLayout.removeAllViews();
            if (budgetLayout.getChildCount() > 0)
                budgetLayout.removeAllViews();
            // 如果核销有数据，则也填充进入
            if (!StringUtils2.isEmpty(expenseData.getWrittenoffmoney()) && Float.parseFloat(expenseData.getWrittenoffmoney()) > 0 && expenseData.getLoanbills().size() > 0) {
                // Written-off block, shown only when the written-off amount is above 0 and there
                // are loan bills; its detail link opens the loan pay screen with the bill.
                LinearLayout layout = (LinearLayout) View.inflate(this,
                        R.layout.template_item_loanwriteoff, null);
                TextView titleText = (TextView) layout.findViewById(R.id.value);
                TextView valueText = (TextView) layout.findViewById(R.id.detail);
                titleText.setText("¥ " + expenseData.getWrittenoffmoney());
                valueText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpenseAccountDetailActivity.this, LoanPayDetailActivity.class);
                        intent.putExtra("data", expenseData);
                        startActivity(intent);
                    }
                });
                infoLayout.addView(layout);
                // Net pay is actamt minus writtenoffmoney, formatted with formatAmount: for 500.00
                // and 120.00 the row shows ¥ followed by 380.00.
                addFieldItem(
                        infoLayout,
                        "支付金额",
                        "¥ "
                                + StringUtils2
                                .formatAmount(new BigDecimal(expenseData.getActamt()).doubleValue()
                                        - new BigDecimal(expenseData.getWrittenoffmoney()).doubleValue()), 2, 1);
            }
            // Walks the template fields, skipping deleted or disabled ones; fillFieldFromBill
            // copies the bill's value into each field before it is shown.
            if (template != null && template.getFields() != null
                    && template.getFields().size() > 0) {
                for (int i = 0; i < template.getFields().size(); i++) {
                    ReqTemplate.Fields f = (ReqTemplate.Fields) template.getFields().get(i);
                    if (f.getIsdelete() == 0 && f.getDisabled() == 0) {
                        TemplateUtils.fillFieldFromBill(f, expenseData);

                        if (f != null) {
                            // Input types 1, 3, 6, 10, 11, 15, 17 and 18 become plain value rows.
                            // Of the other types only 12 (payee name and account) and 13 (apply
                            // bills) produce rows; the rest are not shown.
                            if (f.getInputtype() != 1 && f.getInputtype() != 3
                                    && f.getInputtype() != 6
                                    && f.getInputtype() != 10
                                    && f.getInputtype() != 11
                                    && f.getInputtype() != 15 && f.getInputtype() != 17
                                    && f.getInputtype() != 18) {
                                if (f.getInputtype() == 12) {
                                    addPaymentItem(infoLayout, f.getLabel(),
                                            expenseData.getPayeeaccname(),
                                            expenseData.getPayeeaccno());
                                } else if (f.getInputtype() == 13) {// 关联申请单
                                    // The type-13 label is kept so the org pay reply can rebuild
                                    // the apply rows under the same label.
                                    applyLabelDefault = f.getLabel();
                                    if (expenseData.getApplybillid() != null && expenseData.getApplybilltitle() != null) {
                                        applyLayout.removeAllViews();
                                        String id = expenseData.getApplybillid();
                                        String title = expenseData.getApplybilltitle();
                                        String[] ids = id.split(",");
                                        String[] titles = title.split(",");
                                        if (ids.length > 0 && titles.length > 0) {
                                            for (int j = 0; j < ids.length; j++) {
                                                if (j < titles.length) {
                                                    Integer status = 0;
                                                    // Paid amount for this apply bill when the org pay
                                                    // map is filled; a missing entry becomes 0.
                                                    if (payStatusMap != null && payStatusMap.size() > 0)
                                                        status = payStatusMap.get(ids[j]);

                                                    addApplyItem(applyLayout, ids[j], f.getLabel(), titles[j],
                                                            f.getInputtype(), j, status != null ? status : 0);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (f.getInputtype() == 17) {
                                    // Type 17 shows the bill's user name rather than the field
                                    // value.
                                    addFieldItem(
                                            infoLayout,
                                            f.getLabel(),
                                            expenseData.getUserName(), 1,
                                            f.getInputtype());
                                } else {
                                    addFieldItem(infoLayout, f.getLabel(),
                                            f.getValue(), 1, f.getInputtype());
                                }
                            }
                        }
                    }
                }
            } else {
                // Without template fields only the remark row is shown.
                addFieldItem(infoLayout, "备注", expenseData.getRemark(), 2,
                        1);
            }

            if (isBops()) {
                addBopsItem(infoLayout);
            }

            // Hides the info title and container when no row was added.
            if (infoLayout.getChildCount() == 0) {
                infoTitleText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
            }
            addBudgetItems(budgetLayout, expenseData.getBudgetInfoList());
            String statusTxt = "";
            String currentStatus = expenseData.getStatus();
            String userName = "";
            String nextApproverName = "";
            String approverName = "";
            BafHis flow;
            long approverIdInt;
            long nextApprId;
            String lastApprDate;
            String hint;
            String apprDate;
            // Status inputs come from the last flow history entry when there is one; otherwise
            // from the bill's BpmApprovalflow; otherwise all stay empty or 0.
            if (expenseData.getFlows() != null
                    && expenseData.getFlows().size() > 0) {
                if (expenseData.getFlows().size() > 1) {
                    previousStatus = ((BafHis) expenseData.getFlows()
                            .get(expenseData.getFlows().size() - 2)).getStatus();
                    lastStatus = ((BafHis) expenseData.getFlows()
                            .get(expenseData.getFlows().size() - 1)).getStatus();
                }

                flow = (BafHis) expenseData.getFlows()
                        .get(expenseData.getFlows().size() - 1);
                hint = ((BafHis) expenseData.getFlows()
                        .get(expenseData.getFlows().size() - 1)).getApprsug();
                lastApprDate = StringUtils2.isEmpty(flow.getApprdate()) ? "" :
                        DateUtils.formatTimestamp(Long.valueOf(flow.getApprdate()));
                apprDate = flow.getApprdate();
                userName = flow.getUsername();
                nextApproverName = flow.getNextapprname();
                approverName = flow.getApprname();
                // Approver ids are parsed from strings, with empty strings becoming 0; the status
                // branches below test them against 0.
                nextApprId = !StringUtils2.isEmpty(flow.getNextapprid()) ? Integer
                        .valueOf(flow.getNextapprid()) : 0;
                approverIdInt = !StringUtils2.isEmpty(flow.getApprid()) ? Integer
                        .valueOf(flow.getApprid()) : 0;
                flow.getUserid();

            } else {
                BpmApprovalflow finalFlow = expenseData.getBpmApprovalflow();
                if (finalFlow != null) {
                    lastApprDate = StringUtils2.isEmpty(finalFlow.getLastapprdate()) ? "" :
                            DateUtils.formatTimestamp(Long.valueOf(finalFlow.getLastapprdate()));
                    userName = finalFlow.getUsername();
                    nextApproverName = finalFlow.getNowapprname();
                    approverName = finalFlow.getLastapprname();
                    // In this fallback, nextApprId takes the last approver id and approverIdInt
                    // the current approver id.
                    nextApprId = !StringUtils2.isEmpty(finalFlow.getLastapprid()) ? Integer
                            .valueOf(finalFlow.getLastapprid()) : 0;
                    approverIdInt = !StringUtils2.isEmpty(finalFlow.getNowapprid()) ? Integer
                            .valueOf(finalFlow.getNowapprid()) : 0;
                    finalFlow.getUserid();
                    apprDate = "";
                    hint = "";
                    flow = null;
                } else {
                    apprDate = "";
                    approverIdInt = 0;
                    nextApprId = 0;
                    lastApprDate = "";
                    hint = "";
                    flow = null;
                }
            }

            // The last flow's opinion is shown under the status, and its line is hidden when
            // empty.
            statusHintText.setText(hint);
            if (StringUtils2.isEmpty(hint))
                statusHintText.setVisibility(View.GONE);
            else
                statusHintText.setVisibility(View.VISIBLE);
            // Status 200 with an approver and either no next approver or a previous flow status of
            // empty, 450, 210 or 400. Example: flows ending in statuses 400 then 200 with next
            // approver 12 take this branch. When the submitter differs from the approver (and the
            // previous status is not 210) the name becomes userName followed by approverName in
            // parentheses and a suffix.
            if ("200".equals(currentStatus)
                    && approverIdInt != 0
                    && (nextApprId == 0 || (nextApprId != 0 && (previousStatus.equals("")
                    || previousStatus.equals("450")
                    || previousStatus.equals("210")
                    || previousStatus.equals("400"))))) {
                if (flow != null) {
                    if (!previousStatus.equals("210") && !flow.getUserid().equals(flow.getApprid()))
                        approverName = userName + "(" + approverName + "代提交)";
                } else { // 流程引擎特殊处理
                    approverName = "";
                }

                statusTxt = getResources().getString(
                        R.string.normal_exprpt_200_a, approverName,
                        nextApproverName);
                // Each branch prefixes the header line with a status label and " | ", keeping the
                // template text after it.
                infoText.setText(getResources().getString(R.string.exprpt_detail_tab_two_top2) + " | " + infoText.getText().toString());
            } else if ("210"
                    .equals(currentStatus)) {
                // 退回流程引擎处理
                if (flow == null)
                    approverName = "";
                statusTxt = getResources().getString(
                        R.string.normal_exprpt_210_a, approverName,
                        nextApproverName);
                infoText.setText(getResources().getString(R.string.exprpt_detail_return_edit) + " | " + infoText.getText().toString());
            } else if ("200".equals(currentStatus)
                    && approverIdInt != 0 && nextApprId != 0
                    && !StringUtils2.isEmpty(hint)) {
                if (flow != null && flow.getApprovetype() == 1) {
                    statusTxt = getResources().getString(
                            R.string.normal_exprpt_200_add_approver,
                            approverName, nextApproverName);
                } else {
                    if (flow != null && flow.getApprovetype() == 3) {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_210_a, approverName,
                                nextApproverName);
                    } else if (flow != null && flow.getApprovetype() == 4) {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_210_b, approverName,
                                nextApproverName);
                    } else {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_200_c, approverName,
                                nextApproverName);
                    }
                }
                if (flow != null && flow.getApprovetype() == 3) {
                    infoText.setText(getResources().getString(R.string.exprpt_detail_return_edit) + " | " + infoText.getText().toString());
                } else {
                    infoText.setText(getResources().getString(R.string.exprpt_detail_tab_two_top2) + " | " + infoText.getText().toString());
                }

            } else if ("200".equals(currentStatus)
                    && approverIdInt != 0 && nextApprId != 0
                    && StringUtils2.isEmpty(hint)) {
                if (flow != null && flow.getApprovetype() == 1) {
                    statusTxt = getResources().getString(
                            R.string.normal_exprpt_200_add_approver,
                            approverName, nextApproverName);
                } else {
                    if (flow != null && flow.getApprovetype() == 3) {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_210_a, approverName,
                                nextApproverName);
                    } else if (flow != null && flow.getApprovetype() == 4) {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_210_b, approverName,
                                nextApproverName);
                    } else {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_200_c, approverName,
                                nextApproverName);
                    }
                }
                if (flow != null && flow.getApprovetype() == 3) {
                    infoText.setText(getResources().getString(R.string.exprpt_detail_return_edit) + " | " + infoText.getText().toString());
                } else {
                    infoText.setText(getResources().getString(R.string.exprpt_detail_tab_two_top2) + " | " + infoText.getText().toString());
                }

            } else if ("200".equals(currentStatus)
                    && !expenseData.getOrgid().equals("0")) {
                statusTxt = getResources().getString(
                        R.string.normal_exprpt_200_c, approverName,
                        nextApproverName);
                infoText.setText(getResources().getString(R.string.exprpt_detail_tab_two_top2) + " | " + infoText.getText().toString());
            } else if ("400".equals(currentStatus)
                    && "400".equals(lastStatus)) {
                statusTxt = isBops() ? getResources().getString(
                        R.string.normal_reqmoneybill_400, approverName)
                        : getResources().getString(R.string.normal_exprpt_400,
                        approverName);
                infoText.setText(getResources().getString(R.string.exprpt_detail_tab_two_top) + " | " + infoText.getText().toString());
            } else if ("210"
                    .equals(currentStatus)
                    && "210".equals(lastStatus)) {
                statusTxt = getResources().getString(
                        R.string.normal_exprpt_210, approverName);
                infoText.setText(getResources().getString(R.string.exprpt_detail_tab_two_top) + " | " + infoText.getText().toString());
            } else if (!"300".equals(currentStatus)
                    && !"310".equals(currentStatus)) {
                if ("320".equals(currentStatus)) {
                    if (previousStatus.equals("320")) {
                        if (flow != null && flow.getApprovetype() == 1) {
                            statusTxt = getResources().getString(
                                    R.string.normal_exprpt_200_add_approver,
                                    approverName, nextApproverName);
                        } else if (flow != null && flow.getApprovetype() == 3) {
                            statusTxt = getResources().getString(
                                    R.string.normal_exprpt_210_a, approverName,
                                    nextApproverName);
                        } else if (flow != null && flow.getApprovetype() == 4) {
                            statusTxt = getResources().getString(
                                    R.string.normal_exprpt_210_b, approverName,
                                    nextApproverName);
                        } else {
                            statusTxt = getResources().getString(
                                    R.string.normal_exprpt_320_b, approverName,
                                    nextApproverName);
                        }
                    } else if (previousStatus.equals("200")) {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_320_a, approverName,
                                nextApproverName);
                    } else {
                        // Status 320 reached from anything but 320 or 200 shows no status text.
                        statusTxt = "";
                    }
                    infoText.setText(getResources().getString(R.string.transfer_pay) + " | " + infoText.getText().toString());
                } else if ("350".equals(currentStatus)) {
                    PayMethod mMethod = PayMethodOperator.loadPayMethod(
                            getBaseContext(), expenseData.getPaymethod());
                    if (mMethod != null
                            && !StringUtils2.isEmpty(mMethod.getName()))
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_350, approverName,
                                mMethod.getName());
                    infoText.setText(getResources().getString(R.string.pay_failed) + " | " + infoText.getText().toString());
                } else if ("399".equals(currentStatus)) {
                    PayMethod mMethod = PayMethodOperator.loadPayMethod(
                            getBaseContext(), expenseData.getPaymethod());
                    if (mMethod != null
                            && !StringUtils2.isEmpty(mMethod.getName())) {
                        if (flow != null && flow.getApprovetype() == 1) {
                            statusTxt = getResources().getString(
                                    R.string.normal_exprpt_200_add_approver,
                                    approverName, nextApproverName);
                        } else if (flow != null && flow.getApprovetype() == 3) {
                            statusTxt = getResources().getString(
                                    R.string.normal_exprpt_210_a, approverName,
                                    nextApproverName);
                        } else if (flow != null && flow.getApprovetype() == 4) {
                            statusTxt = getResources().getString(
                                    R.string.normal_exprpt_210_b, approverName,
                                    nextApproverName);
                        } else {
                            statusTxt = getResources()
                                    .getString(R.string.normal_exprpt_399,
                                            approverName, mMethod.getName());
                        }
                    }
                    infoText.setText(getResources().getString(R.string.pay_failed) + " | " + infoText.getText().toString());
                } else if ("366".equals(currentStatus)) {
                    PayMethod mMethod = PayMethodOperator.loadPayMethod(
                            getBaseContext(), expenseData.getPaymethod());
                    if (mMethod != null
                            && !StringUtils2.isEmpty(mMethod.getName()))
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_366, approverName,
                                mMethod.getName());
                    infoText.setText(getResources().getString(R.string.paying) + " | " + infoText.getText().toString());
                } else if (!"500".equals(currentStatus)) {
                    // A bill with orgid "0" gets a fixed text; otherwise only a last flow status
                    // of 450 produces text.
                    if (expenseData.getOrgid().equals("0")) {
                        statusTxt = "无审核进度";
                    } else if ("450".equals(lastStatus)) {
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_450, approverName);
                        infoText.setText(getResources().getString(R.string.exprpt_detail_tab_two_back) + " | " + infoText.getText().toString());
                    }
                }
            } else {
                // Status 300 or 310: with a pay method name the text uses the pay time, else the
                // approval date, else no date; without a method the plain paid text is used, with
                // a separate version for request-money bills.
                PayMethod mMethod = PayMethodOperator.loadPayMethod(
                        getBaseContext(), expenseData.getPaymethod());
                if (mMethod != null
                        && !StringUtils2.isEmpty(mMethod.getName())) {
                    if (!StringUtils2.isEmpty(expenseData.getPaytime()))
                        statusTxt = getResources()
                                .getString(
                                        R.string.normal_exprpt_300_b_2,
                                        approverName,
                                        DateUtils
                                                .formatDate(
                                                        new Date(
                                                                new Long(
                                                                        expenseData
                                                                                .getPaytime())),
                                                        "yyyy-MM-dd"),
                                        mMethod.getName());
                    else if (!StringUtils2.isEmpty(apprDate))
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_300_b_2,
                                approverName,
                                DateUtils.formatDate(
                                        new Date(new Long(apprDate)),
                                        "yyyy-MM-dd"), mMethod.getName());
                    else
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_300_b_1,
                                approverName, mMethod.getName());
                } else {
                    if (isBops())
                        statusTxt = getResources().getString(
                                R.string.normal_reqmoneybill_300_a,
                                approverName);
                    else
                        statusTxt = getResources().getString(
                                R.string.normal_exprpt_300_a,
                                approverName);
                }
                infoText.setText(getResources().getString(R.string.allredy_payed) + " | " + infoText.getText().toString());
            }
            // The chosen status string is interpreted as HTML, so any markup in it is rendered.
            statusText.setText(Html.fromHtml(statusTxt));
            titleText.setText(expenseData.getTitle());
            String docamt = expenseData.getDocamt();
            // An empty document amount shows as 0 before formatting with the unit suffix.
            double amt = StringUtils2.isEmpty(docamt) ? 0 : Double
                    .valueOf(docamt);
            sumMoneyText.setText(StringUtils2.formatAmount(amt) + "元");
            // The formatted last approval time is split on spaces: a value of the form "D T" fills
            // the date and time views, while an empty value gives one part and leaves both views
            // unchanged.
            String[] timeComps = lastApprDate.trim().split(" ");
            if (timeComps.length > 1) {
                dateValueText.setText(timeComps[0]);
                timeValueText.setText(timeComps[timeComps.length - 1]);
            }
        }
    }

    /**
     * Joins name, nickname and department with " | ", skipping null or empty nickname and
     * department: a name with no nickname and department X gives "name | X".
     */
    private String joinUserInfo(String name, String nickname, String department) {
        String info = name;
        if (nickname != null && !"".equals(nickname))
            info = info + " | " + nickname;
        if (department != null && !"".equals(department))
            info = info + " | " + department;
        return info;
    }

    /**
     * Returns an empty string for a null user.
     */
    private String formatUser(Orguser user) {
        String content = "";
        if (user != null) {
            content = joinUserInfo(user.getFullname(), user.getNickname(),
                    user.getDepartment());
        }
        return content;
    }

    /**
     * Adds a row whose link asks the server for a log id; the LogIdResponseModel reply opens the
     * external bill page.
     */
    public void addBopsItem(LinearLayout container) {
        LinearLayout child = (LinearLayout) View.inflate(this,
                R.layout.template_item_1, null);
        TextView titleView = (TextView) child.findViewById(R.id.title);
        TextView valueView = (TextView) child.findViewById(R.id.value);
        titleView.setText("外部单据");
        valueView.setText("查看BOPS单据");
        valueView
                .setTextColor(context.getResources().getColor(R.color.titlebar_bg));
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VersionAndActionRequest) mManager).getLogId();
            }
        });
        container.addView(child);
    }

    /**
     * Adds one apply-bill row; rows with an empty title or value are skipped. Only position 0
     * shows the label, so several apply bills line up under one heading.
     */
    public void addApplyItem(LinearLayout container, final String id,
                             String title, String value, int itemType, int position, int payStatus) {
        if (!StringUtils2.isEmpty(title) && !StringUtils2.isEmpty(value)) {
            LinearLayout child = (LinearLayout) View.inflate(this,
                    R.layout.template_item_1, null);
            TextView titleView = (TextView) child.findViewById(R.id.title);
            TextView valueView = (TextView) child.findViewById(R.id.value);
            TextView payStatusTxt = (TextView) child.findViewById(R.id.value1);
            if (position == 0)
                titleView.setText(title);
            else
                titleView.setText("");
            valueView.setText(value);
            // For type 13 the paid amount appears only when above 0, and tapping the title opens
            // the apply bill's detail with its id and the bill's user id.
            if (itemType == 13) {
                if (payStatus > 0) {
                    payStatusTxt.setVisibility(View.VISIBLE);
                    payStatusTxt.setText("企业支付￥" + payStatus);
                }
                valueView.setTextColor(ContextCompat.getColor(context, R.color.titlebar_bg));
                valueView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context,
                                BusinessTripDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("userid", expenseData.getUserid());
                        intent.putExtra("from",
                                "ExpenseAccountDetailActivity");
                        context.startActivity(intent);
                    }
                });
            }
            container.addView(child);
        }

    }

    @SuppressLint("SetTextI18n")
    public void addFieldItem(LinearLayout container, String title,
                             String value, int strategy, int itemType) {
        // Rows with an empty label or value are skipped, as is a field whose label equals the
        // literal 标题.
        if (!StringUtils2.isEmpty(title) && !StringUtils2.isEmpty(value) && !title.equals("标题")) {

            // Strategy 0 uses template_item_2 and adds a notice icon; any other strategy uses
            // template_item_1 without icons.
            if (strategy == 0) {
                LinearLayout child = (LinearLayout) View.inflate(this,
                        R.layout.template_item_2, null);
                TextView titleView = (TextView) child.findViewById(R.id.title);
                TextView valueView = (TextView) child.findViewById(R.id.value);
                titleView.setText(title);
                // Type 3 values are read as millisecond timestamps and formatted; a value that
                // does not parse is shown as it is.
                if (itemType == 3) {
                    try {
                        valueView.setText(DateUtils.formatDate(Long
                                .valueOf(value)));
                    } catch (Exception ex) {
                        valueView.setText(value);
                    }
                } else if (itemType == 11) {
                    // Type 11 is shown with two decimals. Values with more than two decimals are
                    // rounded half up.
                    valueView.setText(new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toString());
                } else {
                    valueView.setText(value);
                }
                // An incomplete bill gets a red notice icon whose tap triggers a version check,
                // which in turn can open the update dialog; a disabled template gets the plain
                // notice icon and the expired dialog; otherwise both icon and listener are
                // cleared.
                if (!TemplateUtils.isExprptComplete(this, expenseData)) {
                    Drawable drawable = ContextCompat.getDrawable(
                            context, R.drawable.expire_notice_red);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    valueView.setCompoundDrawables(null, null, drawable, null);
                    valueView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getEKuaiBaoApplication().versionAndActionRequest.checkVersion();
                        }

                    });
                } else if (TemplateUtils
                        .isTemplateDisabled(this,
                                expenseData.getTemplateid())) {
                    Drawable drawable = ContextCompat.getDrawable(
                            context, R.drawable.expire_notice);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    valueView.setCompoundDrawables(null, null, drawable, null);
                    valueView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showTemplateExpiredDialog();
                        }
                    });
                } else {
                    valueView.setCompoundDrawables(null, null, null, null);
                    valueView.setOnClickListener(null);
                }
                container.addView(child);
            } else {
                LinearLayout child = (LinearLayout) View.inflate(this,
                        R.layout.template_item_1, null);
                TextView titleView = (TextView) child.findViewById(R.id.title);
                TextView valueView = (TextView) child.findViewById(R.id.value);
                titleView.setText(title);
                if (itemType == 3) {
                    try {
                        valueView.setText(DateUtils.formatDate(Long
                                .valueOf(value)));
                    } catch (Exception ex) {
                        valueView.setText(value);
                    }
                } else if (itemType == 11) {
                    // Same two-decimal rounding as the other layout: "12.345" shows as 12.35 and
                    // "7" as 7.00.
                    valueView.setText(new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toString());
                } else {
                    valueView.setText(value);
                }
                container.addView(child);
            }
        }
    }

    /**
     * Prefixes the label with a coloured category tag chosen by budget code group; a code outside
     * the three groups returns an empty string, so that row's title is blank.
     */
    private String formatBudgetLabel(String code, String label) {
        String str = "";
        if (BudgetInfo.user1.equals(code) || BudgetInfo.user2.equals(code)) {
            str = "<font color=\"#32b5c5\">个人</font>     " + label;

        } else if (BudgetInfo.dep1.equals(code) || BudgetInfo.dep2.equals(code) || BudgetInfo.dep3.equals(code)) {
            str = "<font color=\"#32b5c5\">部门</font>     " + label;

        } else if (BudgetInfo.project1.equals(code) || BudgetInfo.project2.equals(code)) {

            str = "<font color=\"#32b5c5\">项目</font>     " + label;
        }

        return str;
    }

    /**
     * Adds one row per budget entry. Each row's tag holds its BudgetInfo, which the click handler
     * reads back, then the section's message and visibility are set from the bill's budget flag
     * and the count of flagged rows.
     */
    public void addBudgetItems(LinearLayout container,
                               List<BudgetInfo> budgetList) {
        if (budgetList != null && budgetList.size() > 0) {

            int redFlagCount = 0;
            for (int i = 0; i < budgetList.size(); i++) {

                final BudgetInfo budgetInfo = budgetList.get(i);
                final String code = budgetInfo.getCode();
                final RelativeLayout layout = (RelativeLayout) View.inflate(this,
                        R.layout.template_budget_layout_item, null);

                ImageView iv_arrow = (ImageView) layout.findViewById(R.id.iv_arrow);
                layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Old-version budgets do nothing on tap. For the others budgetType is
                        // saved for the reply, and budgetid is sent only for personal codes (empty
                        // otherwise) along with the budget code and bill id.
                        selectedBudget = (BudgetInfo) layout.getTag();
                        if (!selectedBudget.isOldVersion()) {

                            String budgetid = "";
                            if (BudgetInfo.user1.equals(code) || BudgetInfo.user2.equals(code)) {
                                budgetType = "buget_persion";
                                budgetid = selectedBudget.getBudgetid();

                            } else if (BudgetInfo.dep1.equals(code) || BudgetInfo.dep2.equals(code)
                                    || BudgetInfo.dep3.equals(code)) {
                                budgetType = "budget_dep";

                            } else if (BudgetInfo.project1.equals(code) || BudgetInfo.project2.equals(code)) {
                                budgetType = "buget_project";
                            }

                            getEKuaiBaoApplication().versionAndActionRequest
                                    .getBudgetCollection(selectedBudget.getBudgetcode(), expenseData.getId(), budgetid);
                        }
                    }
                });
                layout.setTag(budgetInfo);
                TextView titleView = (TextView) layout.findViewById(R.id.value);
                ImageView dotView = (ImageView) layout.findViewById(R.id.iv_overfulfilled);
                View line = layout.findViewById(R.id.line);

                // Type "1", type "2" and old-version entries get a red dot and are counted.
                // Example: three entries of types "1", "0" and "2" give a count of 2.
                if ("1".equals(budgetInfo.getType()) || "2".equals(budgetInfo.getType()) || budgetInfo.isOldVersion()) {
                    redFlagCount++;
                    dotView.setVisibility(View.VISIBLE);
                    container.addView(layout);
                } else {
                    dotView.setVisibility(View.GONE);
                    container.addView(layout);
                }

                if (budgetInfo.isOldVersion()) {
                    iv_arrow.setVisibility(View.INVISIBLE);
                    // Old-version entries always use the personal tag and hide the arrow, since
                    // they cannot be opened.
                    titleView.setText(Html.fromHtml("<font color=\"#32b5c5\">个人</font>     " + budgetInfo.getMsg()));
                } else {
                    iv_arrow.setVisibility(View.VISIBLE);
                    titleView.setText(Html.fromHtml(formatBudgetLabel(code, budgetInfo.getMsg())));
                }
                // The divider is hidden on the row whose addition makes the child count equal the
                // list size, which is the last row because refreshHeader empties the container
                // first.
                if (budgetList.size() == container.getChildCount()) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
            // When the bill's budget flag is set the rows are hidden and only a fixed message
            // shows; otherwise the list shows, with a count message when at least one row is
            // flagged.
            if (expenseData.isBudgetUse()) {

                budgetMsgText.setVisibility(View.VISIBLE);
                budgetMsgText.setText("报销单未受到任何费用控制");
                budgetTitleText.setVisibility(View.GONE);
                budgetLayout.setVisibility(View.GONE);
            } else {
                if (redFlagCount > 0) {
                    budgetMsgText.setVisibility(View.VISIBLE);
                    budgetMsgText.setText(Html.fromHtml("共有<font color=\"#f17b7b\">" + redFlagCount + "条</font>费用控制超额"));
                }
                budgetTitleText.setVisibility(View.VISIBLE);
                budgetLayout.setVisibility(View.VISIBLE);
            }
        } else {
            budgetTitleText.setVisibility(View.GONE);
            budgetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a payee row when the name or account is non-empty. The account is split into groups of
     * four: "1234567890" becomes "1234 5678 90", with no trailing space.
     */
    public void addPaymentItem(LinearLayout container, String title,
                               String value, String value1) {
        if (!StringUtils2.isEmpty(value) || !StringUtils2.isEmpty(value1)) {
            LinearLayout child = (LinearLayout) View.inflate(this,
                    R.layout.template_item_3, null);
            TextView titleText = (TextView) child.findViewById(R.id.title);
            TextView valueName = (TextView) child.findViewById(R.id.value);
            TextView valueAcc = (TextView) child.findViewById(R.id.value1);
            String newValue = "";
            for (int i = 0; value1 != null && i < value1.length(); i += 4) {
                if (i + 4 < value1.length())
                    newValue += value1.substring(i, i + 4) + " ";
                else
                    newValue += value1.substring(i, value1.length());
            }
            titleText.setText(title);
            valueName.setText(value);
            valueAcc.setText(newValue);
            // If name and account together are wider than the screen minus 150 dp, the account
            // goes below the name with a 5 dp top margin; otherwise it sits to the right with a 10
            // dp left margin.
            int maxWidth = StringUtils2.getScreenWidth(this)
                    - DensityUtils.dip2px(context, 150);
            int nameLen = StringUtils2.measureWidth(valueName);
            int accLen = StringUtils2.measureWidth(valueAcc);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (nameLen + accLen > maxWidth) {
                params.addRule(RelativeLayout.BELOW, valueName.getId());
                params.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, valueName.getId());
                params.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
            }
            valueAcc.setLayoutParams(params);
            container.addView(child);
        }
    }

    /**
     * Template name captured in refreshHeader for the expired-template message.
     */
    private String templateName;

    private void showTemplateExpiredDialog() {
        String context = getString(R.string.template_exprie_context, templateName);
        DialogHelper.showAlert(this.context,
                getString(R.string.template_exprie_title), context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expense_account;

    }

    /**
     * Asks the server for a share link, always with bill type B001; the reply opens the share
     * dialog.
     */
    private void submitRequest() {
        mManager.shareExprpt(expenseData.getId(), "B001",
                expenseData.getUserid());
    }

    private DeleteReimbursementDialog deleteDialog;
    private String expenseId;

    /**
     * Builds a new delete dialog on every call. "Delete only" confirms and calls
     * deleteConsumeData(true); "delete all" confirms and calls deleteConsumeData(false).
     */
    private void showDeleteDialog() {
        deleteDialog = new DeleteReimbursementDialog(this);
        deleteDialog.setListener(new DeleteListener() {

            @Override
            public void onDeleteOnly(DeleteReimbursementDialog dialog) {
                deleteDialog.dismiss();
                DialogHelper
                        .showConfirm(
                                ExpenseAccountDetailActivity.this.context,
                                getString(R.string.delete_expense_account),
                                "报销单中的消费记录将会恢复到未制单状态或被删除，您可以在主页的消费记录列表中查看。",
                                getString(R.string.cancel),
                                getString(R.string.sure),
                                new CommonDialogManager.OnConfirmListener() {
                                    @Override
                                    public void onClick3(
                                            MessageDialog dialog) {
                                        getEKuaiBaoApplication()
                                                .showLoading(
                                                        ExpenseAccountDetailActivity.this,
                                                        R.string.loading_delete_consume,
                                                        mLoadingWinToken);
                                        deleteConsumeData(true);
                                        dialog.dismiss();
                                    }
                                });
            }

            @Override
            public void onDeleteAll(DeleteReimbursementDialog dialog) {
                deleteDialog.dismiss();
                if (expenseData != null) {
                    DialogHelper
                            .showConfirm(
                                    ExpenseAccountDetailActivity.this.context,
                                    getString(R.string.delete_expense_account),
                                    "报销单中的消费记录也会被一并删除。",
                                    getString(R.string.cancel),
                                    getString(R.string.sure),
                                    new CommonDialogManager.OnConfirmListener() {
                                        @Override
                                        public void onClick3(
                                                MessageDialog dialog) {
                                            getEKuaiBaoApplication()
                                                    .showLoading(
                                                            ExpenseAccountDetailActivity.this,
                                                            R.string.loading_delete_consume,
                                                            mLoadingWinToken);
                                            deleteConsumeData(false);
                                            dialog.dismiss();
                                        }
                                    });
                }
            }
        });

        if (!deleteDialog.isShowing())
            deleteDialog.show();
    }

    private String pendingAction = "";

    /**
     * Marks the delete as pending so the update reply deletes local data, then sends ACTION_DELETE
     * with pcontent "0" for clear and "1" otherwise. A bill with no id sends nothing and closes
     * the screen.
     */
    private void deleteConsumeData(boolean clear) {
        pendingAction = "com.belrerix.ekuaibao.view.activity.DailyReimbursementActivity.ACTION_DELETE_CONSUME";
        Exprpt exprpt = new Exprpt();
        if (expenseData != null)
            expenseId = expenseData.getId();
        if (!TextUtils.isEmpty(expenseId)) {
            if (expenseData != null) {
                exprpt.setData(expenseData);
                if (clear) {
                    exprpt.updateData(getEKuaiBaoApplication().getApiService(),
                            getEKuaiBaoApplication().versionAndActionRequest, Exprpt.ACTION_DELETE, "0", null, (String[]) null);
                } else {
                    exprpt.updateData(getEKuaiBaoApplication().getApiService(),
                            getEKuaiBaoApplication().versionAndActionRequest, Exprpt.ACTION_DELETE, "1", null, (String[]) null);
                }
            }
        } else {
            finish();
        }
    }

    private RejectDialog revokeDialog;

    public void showRevokeDialog() {
        // Reject dialog with invoice options from the template and bill; confirm saves status 400
        // with no approver, the typed opinion, any attachments and the dialog's invoice state.
        revokeDialog = new RejectDialog(this, template.isIsInvoiceCommit(), expenseData.getIsSureInv());
        revokeDialog.setAnnexVisible(true);
        revokeDialog.setListener(new RejectDialog.Listener() {

            @Override
            public void onConfirm(String sug) {
                saveExprptWithAnnex("400", "", sug, null, annexImages, revokeDialog.getSureInvState(),
                        (String[]) null);
            }

            @Override
            public void onAnnexClick() {
                // With attachments already picked, the attachment editor opens with them;
                // otherwise the photo source chooser opens.
                if (annexImages != null && annexImages.size() > 0) {
                    Intent intent = new Intent(ExpenseAccountDetailActivity.this, AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable) annexImages);
                    startActivityForResult(intent, ADD_ANNEX_REQUEST_CODE);
                } else {
                    showAnnexChooser();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling clears the shared attachment list so the next dialog starts with
                // none.
                if (annexImages != null)
                    annexImages.clear();
            }
        });
        revokeDialog.show();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = revokeDialog.getWindow().getAttributes();
        // After show, the dialog window width is set to screen width minus 30 dp.
        p.width = display.getWidth() - DensityUtils.dip2px(context, 30);
        revokeDialog.getWindow().setAttributes(p);
    }

    /**
     * Thin wrappers over saveExprptWithAnnex with no attachments and a null invoice state.
     */
    private void submitExprpt(String status, String approveCode, String opinion, String pcontent, String... notices) {
        submitExprptWithAnnex(status, approveCode, opinion, pcontent, (List<Img>) null, notices);
    }

    private void submitExprptWithAnnex(String status, String approveCode, String opinion, String pcontent,
                                       List<Img> annexImages, String... notices) {
        saveExprptWithAnnex(status, approveCode, opinion, pcontent, annexImages, null, notices);
    }

    /**
     * Main approve-path save: records approverId and pendingStatus for the reply handler, shows
     * the loading window, writes status, approver and opinion to the local secondary store, then
     * sends ACTION_APPROVE with pcontent, images and notices through Exprpt.updateData.
     */
    private void saveExprptWithAnnex(String pendingStatus, String approverId,
                                     String opinion, String pcontent, List<Img> img, String isSureInv,
                                     String... notices) {
        this.approverId = approverId;
        this.pendingStatus = pendingStatus;
        getEKuaiBaoApplication().showLoading(this,
                R.string.exprpt_process, mLoadingWinToken);

        Exprpt exprpt = new Exprpt();
        exprpt.setData(expenseData);

        ExprptSecondaryOperator.saveExprpt(getApplicationContext(),
                exprpt.getId(), pendingStatus, approverId, opinion);
        exprpt.setNowapprid(approverId);
        exprpt.setLastapprsug(opinion);
        exprpt.setStatus(pendingStatus);
        exprpt.setIsSureInv(isSureInv);
        exprpt.updateData(getEKuaiBaoApplication().getApiService(),
                getEKuaiBaoApplication().versionAndActionRequest, Exprpt.ACTION_APPROVE, pcontent, img, notices);
    }

    /**
     * Three-way choice after approval: the first option pays through showPayDialog(true), the
     * second picks a cashier from all departments, the third picks the next approver; each first
     * confirms any warning message.
     */
    private void showApprovalOptions() {
        approvalChoiceDialog = new ApprovalChoiceDialog(this, true);
        approvalChoiceDialog.setListener(new ApprovalChoiceDialog.Listener() {

            @Override
            public void onApprovalOneClick(ApprovalChoiceDialog dialog) {
                dialog.dismiss();
                if (expenseData.getMessageVisible()) {
                    DialogHelper.showConfirm(context, "",
                            expenseData
                                    .getMessageVisibleMsg()
                                    + "，是否继续审批？", "取消", "继续",
                            new OnConfirmListener() {

                                @Override
                                public void onClick3(
                                        MessageDialog dialog) {
                                    showPayDialog(true);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showPayDialog(true);
                }
            }

            @Override
            public void onApprovalTwoClick(
                    ApprovalChoiceDialog dialog) {
                dialog.dismiss();
                if (expenseData.getMessageVisible()) {
                    DialogHelper.showConfirm(context, "",
                            expenseData
                                    .getMessageVisibleMsg()
                                    + "，是否继续审批？", "取消", "继续",
                            new OnConfirmListener() {

                                @Override
                                public void onClick3(
                                        MessageDialog dialog) {
                                    // 列出付款人列表
                                    showApproverSelector(
                                            CHOOSE_PAY_REQUEST_CODE,
                                            "8",
                                            false);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // 列出付款人列表
                    showApproverSelector(CHOOSE_PAY_REQUEST_CODE,
                            "8", false);
                }
            }

            @Override
            public void onApprovalThreeClick(
                    ApprovalChoiceDialog dialog) {
                dialog.dismiss();
                if (expenseData.getMessageVisible()) {
                    DialogHelper.showConfirm(context, "",
                            expenseData
                                    .getMessageVisibleMsg()
                                    + "，是否继续审批？", "取消", "继续",
                            new OnConfirmListener() {

                                @Override
                                public void onClick3(
                                        MessageDialog dialog) {
                                    showApproverSelector(
                                            CHOOSE_APPROVE_REQUEST_CODE,
                                            null,
                                            false);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showApproverSelector(
                            CHOOSE_APPROVE_REQUEST_CODE, null,
                            false);
                }
            }
        });
        approvalChoiceDialog.show();
    }

    private TextView dateValueText, timeValueText;

    /**
     * Opens the date picker with the current text parsed as yyyy-MM-dd as the start day; an
     * unparsable text is logged and the picker opens without a start day. The chosen date returns
     * under ADD_DATE_SELECT.
     */
    public void showDatePicker(TextView targetView) {
        Intent dateSelectActivity = new Intent();
        dateSelectActivity.setClass(context, DateSelectActivity.class);
        dateSelectActivity.putExtra("flag", false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (!targetView.getText().toString().equals("")) {
            try {
                dateSelectActivity.putExtra("selectDay", sdf.parse(
                        targetView.getText().toString()).getTime());
            } catch (ParseException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }
        startActivityForResult(dateSelectActivity, ADD_DATE_SELECT);
    }

    /**
     * Pay date in milliseconds: reset to now each time the pay dialog opens, changed by the date
     * picker, and sent as a string notice.
     */
    private long payDate;
    /**
     * Chosen pay channel, reset to 0 each time the pay dialog opens; 0 means none chosen and is
     * sent as 900.
     */
    private int payChannelId = 0;
    private TextView payMethodText;
    private TextView payDateText;
    private TextView historyText;
    private ImageView statusImage;
    private TextView transferPayText;
    private TextView revokeText;
    private LinearLayout revokeLayout;
    /**
     * File the camera writes to, set by createCameraIntent and checked when the camera returns.
     */
    protected File photoFile;

    /**
     * Builds the pay dialog. The title shows actamt minus the written-off amount, the pay date
     * starts at today, and the tip row is hidden when nothing is written off.
     */
    private void showPayDialog(final boolean isTransfer) {
        payChannelId = 0;
        // An empty written-off amount means nothing is written off, as the report form saves it.
        if (StringUtils2.isEmpty(expenseData.getWrittenoffmoney())) {
            expenseData.setWrittenoffmoney("0.00");
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_listview,
                null);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(StringUtils2.formatAmount(new BigDecimal(
                expenseData.getActamt()).doubleValue()
                - new BigDecimal(expenseData
                .getWrittenoffmoney()).doubleValue()));

        TextView totalMoneyText = (TextView) view.findViewById(R.id.totalmoney);
        TextView writeOffMoneyText = (TextView) view.findViewById(R.id.writeoffmoney);

        sureInvLayout = (LinearLayout) view.findViewById(R.id.layout_sure_inv);
        String rs = ((EKuaiBaoApplication) getApplication())
                .getCurrentUser().getRole();
        int roleInt = StringUtils2.isEmpty(rs) ? 0 : Integer
                .parseInt(rs);
        // The invoice-confirm row shows only when the template requires invoice commit and the
        // role has bit 2048 or bit 16.
        if (template.isIsInvoiceCommit()
                && (((Integer.parseInt("2048")) & roleInt) == Integer
                .parseInt("2048") ||
                (roleInt & Integer.parseInt("16")) == Integer
                        .parseInt("16"))) {
            sureInvLayout.setVisibility(View.VISIBLE);
        } else {
            sureInvLayout.setVisibility(View.GONE);
        }
        sureInvCheck = (CheckBox) view.findViewById(R.id.check_sure_inv);
        invoiceConfirmed = expenseData.getIsSureInv().equals("1");
        sureInvCheck.setChecked(expenseData.getIsSureInv().equals("1"));
        sureInvCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking asks for confirmation: cancelling re-ticks the box and confirming
                // leaves it unticked, and invoiceConfirmed follows either way; ticking updates it
                // directly.
                if (!sureInvCheck.isChecked()) {
                    DialogHelper.showConfirmWithCallbacks(
                            context, "提示",
                            "是否取消发票确认",
                            "取消", "确定", new OnCancelListener() {
                                @Override
                                public void onClick2(
                                        MessageDialog dialog) {
                                    dialog.dismiss();
                                    sureInvCheck.setChecked(true);
                                    invoiceConfirmed = sureInvCheck.isChecked();
                                }
                            }, new OnConfirmListener() {

                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    dialog.dismiss();
                                    sureInvCheck.setChecked(false);
                                    invoiceConfirmed = sureInvCheck.isChecked();
                                }
                            });
                } else {
                    invoiceConfirmed = sureInvCheck.isChecked();
                }
            }
        });
        payDateText = (TextView) view.findViewById(R.id.pay_date);
        payDate = System.currentTimeMillis();
        payDateText.setText(DateUtils.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd"));
        view.findViewById(R.id.select_pay_date).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(payDateText);
            }
        });
        writeOffMoneyText.setText(expenseData
                .getWrittenoffmoney());
        totalMoneyText.setText(expenseData.getActamt());
        if (Double.parseDouble(expenseData.getWrittenoffmoney()) == 0) {
            view.findViewById(R.id.ll_tipinfo).setVisibility(View.GONE);
        }

        LinearLayout selectPayMethodLayout = (LinearLayout) view
                .findViewById(R.id.select_pay_method);
        // Opens the pay method list with the current channel; the chosen id and name return under
        // SELECT_PAY_METHOD.
        selectPayMethodLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("channelId", payChannelId);
                intent.setClass(ExpenseAccountDetailActivity.this,
                        PayMethodActivity.class);
                startActivityForResult(intent, SELECT_PAY_METHOD);
            }
        });
        payMethodText = (TextView) view.findViewById(R.id.pay_method);

        TextView confirmText = (TextView) view.findViewById(R.id.done);
        confirmText.setText(R.string.sure);
        final LinearLayout payInfoLayout = (LinearLayout) view.findViewById(R.id.pay_info_layout);

        final boolean needsPay = needsPayment(expenseData);
        // When no money is due, method selection is disabled and the hint says no payment is
        // needed; the pay info section is hidden in both cases.
        if (!needsPay) {
            selectPayMethodLayout.setEnabled(false);
            payMethodText.setHint("无需支付，确定即完成");
            view.findViewById(R.id.right_button).setVisibility(View.GONE);
            payInfoLayout.setVisibility(View.GONE);
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        confirmText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A due payment with no channel is refused with a toast. With isTransfer the bill
                // moves to status 320 with the current user as approver; otherwise it is saved as
                // paid, status 300, with the channel or 900 when nothing is due.
                if (needsPay && payChannelId == 0) {
                    ToastManager.peekInstance().showToast("请选择支付方式", Toast.LENGTH_SHORT);
                } else {
                    if (isTransfer) {
                        saveExprptSimple("320",
                                getEKuaiBaoApplication().getCurrentUser()
                                        .getId(), "", invoiceConfirmed ? "1" : "0");
                    } else {
                        if (payChannelId == 0) {
                            saveExprptWithAnnex("300", "0", "", "900", null,
                                    invoiceConfirmed ? "1" : "0", "" + payDate);
                        } else {
                            saveExprptWithAnnex("300", "0", "", "" + payChannelId, null,
                                    invoiceConfirmed ? "1" : "0", "" + payDate);
                        }
                    }
                    payDialog.dismiss();
                }
            }
        });
        payDialog = new MessageDialog.Builder(this)
                .setView(view)
                .createNewStyle();
        payDialog.show();
    }

    /**
     * Net amount as doubles: actamt "100.00" with written-off "100.00" gives 0, so no payment is
     * needed; any non-zero difference requires one.
     */
    private boolean needsPayment(ReqExprpt exprpt) {
        double total = new BigDecimal(exprpt.getActamt()).doubleValue() -
                new BigDecimal(exprpt.getWrittenoffmoney()).doubleValue();
        return total != 0;
    }

    private void showApproverSelector(final int actionId, final String role,
                                      final boolean onlySelfDept) {
        // The approver and add-approver paths load the approver list in the background and show it
        // with isPay false.
        if (actionId == CHOOSE_APPROVE_REQUEST_CODE
                || actionId == 1237) {
            AsyncTask<Void, Void, List<Orguser>> task = new AsyncTask<Void, Void, List<Orguser>>() {
                @Override
                protected List<Orguser> doInBackground(Void... params) {
                    return OrgUserSelectDialog.loadApprovers(ExpenseAccountDetailActivity.this);
                }

                @Override
                protected void onPostExecute(List<Orguser> result) {
                    super.onPostExecute(result);
                    showApproverDialog(
                            actionId, role,
                            onlySelfDept, result, false, template.isIsInvoiceCommit(), expenseData.getIsSureInv());

                }
            };
            task.execute();
        } else if (actionId == CHOOSE_PAY_REQUEST_CODE) {
            // The cashier path runs only if at least one user exists for role "8"; otherwise the
            // no-account dialog opens. onlySelfDept limits the query to the current user's
            // pairing, else an empty user id queries all.
            if (OrgUserOperator.findOrgUsersByPair(this,
                    "8", null).size() > 0) {
                final String userId = getEKuaiBaoApplication()
                        .getCurrentUserId();
                AsyncTask<Void, Void, List<Orguser>> task = new AsyncTask<Void, Void, List<Orguser>>() {
                    @Override
                    protected List<Orguser> doInBackground(Void... params) {
                        List<Orguser> result;
                        if (onlySelfDept) {
                            orgusers = OrgUserOperator.findOrgUsersByPair(
                                    ExpenseAccountDetailActivity.this, role,
                                    userId);
                            result = OrgUserOperator
                                    .searchOrgUsersByPair(
                                            ExpenseAccountDetailActivity.this, role,
                                            userId);
                        } else {
                            orgusers = OrgUserOperator.findOrgUsersByPair(
                                    ExpenseAccountDetailActivity.this, role, "");
                            result = OrgUserOperator
                                    .searchOrgUsersByPair(
                                            ExpenseAccountDetailActivity.this, role, "");
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(
                            List<Orguser> result) {
                        super.onPostExecute(result);
                        // The search result is regrouped by department before display, with isPay
                        // true.
                        showApproverDialog(
                                actionId,
                                role,
                                onlySelfDept,
                                OrgUserSelectDialog
                                        .loadApproversByDept(
                                                ExpenseAccountDetailActivity.this,
                                                role, onlySelfDept,
                                                userId, result), true, template.isIsInvoiceCommit(), expenseData.getIsSureInv());
                    }

                };
                task.execute();
            } else {
                showNoAccountDialog();
            }
        }
    }

    /**
     * Transfer save: records approver and status locally and sends ACTION_INPAY with no opinion
     * text, attachments or loading window.
     */
    private void saveExprptSimple(String pendingStatus, String approverId,
                                  String opinion, String isSureInv) {
        this.approverId = approverId;
        this.pendingStatus = pendingStatus;

        Exprpt exprpt = new Exprpt();
        exprpt.setData(expenseData);

        ExprptSecondaryOperator.saveExprpt(getApplicationContext(),
                exprpt.getId(), pendingStatus, approverId, opinion);
        exprpt.setNowapprid(approverId);
        exprpt.setLastapprsug(opinion);
        exprpt.setStatus(pendingStatus);
        exprpt.setIsSureInv(isSureInv);
        exprpt.updateData(getEKuaiBaoApplication().getApiService(),
                getEKuaiBaoApplication().versionAndActionRequest, Exprpt.ACTION_INPAY);
    }

    /**
     * Builds the user picker as an anonymous subclass; its callbacks turn a selection into a
     * status 200 save, a status 320 save or an add-approver request, depending on actionId.
     */
    private void showApproverDialog(final int actionId, final String role, final boolean onlySelfDept,
                                    List<Orguser> users, boolean isPay, boolean invoiceCommit, String sureInv) {
        userSelectDialog = new OrgUserSelectDialog(this, users, true, isPay, role, invoiceCommit, sureInv) {
            @Override
            public void onBottomClick() {
                // The full user list opens with the approver request code for add-approver too, so
                // its result lands in the approver branch of onActivityResult.
                if (actionId == 1237) {
                    openUserSelector(CHOOSE_APPROVE_REQUEST_CODE, role, onlySelfDept);
                } else {
                    openUserSelector(actionId, role, onlySelfDept);
                }
            }

            @Override
            public void onUserSelected(Orguser orguser) {
                String userid = orguser.getUserid();
                String sug = userSelectDialog.getComment();
                if (actionId == CHOOSE_APPROVE_REQUEST_CODE) {
                    saveExprptWithAnnex("200", userid, sug, null, annexImages,
                            userSelectDialog.getSureInvState(), (String[]) null);
                } else if (actionId == CHOOSE_PAY_REQUEST_CODE) {
                    saveExprptWithAnnex("320", userid, sug, null, annexImages,
                            userSelectDialog.getSureInvState(), (String[]) null);
                } else if (actionId == 1237) {
                    getEKuaiBaoApplication().showLoading(ExpenseAccountDetailActivity.this,
                            R.string.exprpt_process, mLoadingWinToken);
                    // Add-approver does not pass through a save method, so approverId is set here
                    // for the reply handler.
                    ExpenseAccountDetailActivity.this.approverId = userid;
                    ((VersionAndActionRequest) mManager).addApprover(expenseData.getBilltype(),
                            expenseData.getId(), userid, sug, annexImages, userSelectDialog.getSureInvState());
                }
            }

            @Override
            public void onLoanClick() {
            }

            @Override
            public void onAnnexClick() {
                if (annexImages != null && annexImages.size() > 0) {
                    Intent intent = new Intent(ExpenseAccountDetailActivity.this, AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable) annexImages);
                    ExpenseAccountDetailActivity.this.startActivityForResult(intent, ADD_ANNEX_REQUEST_CODE);
                } else {
                    showAnnexChooser();
                }
            }

            @Override
            public void onCancelClick() {
                if (annexImages != null) {
                    annexImages.clear();
                }
            }
        };
        if (userSelectDialog != null) {
            userSelectDialog.setSureInvState(expenseData.getIsSureInv());
            userSelectDialog.setShowSureInv(template.isIsInvoiceCommit());
            userSelectDialog.setAnnexVisible(true);
            // For cashiers, the bottom bar is hidden when the dialog already lists every candidate
            // and there are at most three. Example: three cashiers, all listed, means no bar.
            if (actionId == CHOOSE_PAY_REQUEST_CODE && orgusers != null && orgusers.size() == users.size()
                    && orgusers.size() <= 3) {
                userSelectDialog.hideBottomBar();
            } else {
                userSelectDialog.showBottomBar();
            }
        }
        if (actionId == CHOOSE_PAY_REQUEST_CODE) {
            userSelectDialog.setTipText("选择出纳来支付该单据");
        } else if (actionId == CHOOSE_APPROVE_REQUEST_CODE) {
            userSelectDialog.setTipText("同意并发送给");
        } else if (actionId == 1237) {
            userSelectDialog.setTipText("单据加签给");
        }
        userSelectDialog.show();
        // Width is set after show to screen width minus 30 dp, as for the reject dialog.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = userSelectDialog.getWindow().getAttributes();
        p.width = display.getWidth() - DensityUtils.dip2px(context, 30);
        userSelectDialog.getWindow().setAttributes(p);
    }

    private void showNoAccountDialog() {
        String context = getString(R.string.dialog_account_message);
        DialogHelper.showAlert(this, getString(R.string.dialog_account_title),
                context);
    }

    /**
     * Request codes for the approver and cashier lists; 1237 is written directly where the
     * add-approver path is meant.
     */
    private final static int CHOOSE_APPROVE_REQUEST_CODE = 1235;
    private final static int CHOOSE_PAY_REQUEST_CODE = 1236;

    /**
     * Passes the current user id to the user list, except for the cashier list without the
     * department limit, which gets an empty id. Example: code 1236 with onlySelfDept false sends
     * "". The role extra is added only when non-empty.
     */
    private void openUserSelector(int requestCode, String role, boolean onlySelfDept) {
        Intent intent = new Intent(ExpenseAccountDetailActivity.this, OrgUserListActivity.class);
        String myId = getEKuaiBaoApplication().getCurrentUserId();
        if (requestCode == CHOOSE_PAY_REQUEST_CODE && onlySelfDept) {
            myId = getEKuaiBaoApplication().getCurrentUserId();
        } else if (requestCode == CHOOSE_PAY_REQUEST_CODE) {
            myId = "";
        }
        intent.putExtra("intent_data_userid", myId);
        if (!StringUtils2.isEmpty(role))
            intent.putExtra("intent_data_userrole", role);
        startActivityForResult(intent, requestCode);

    }

    private EditText suggestionEdit;
    private final static int ADD_ANNEX_REQUEST_CODE = 1119;
    private final static int ADD_DATE_SELECT = 112;
    private final static int SELECT_PAY_METHOD = 1000;
    private final static int PIC_SELECT_BY_CAMERA = 1116;
    private final static int PIC_SELECT_BY_SDCARD = 1117;
    private PhotoSourceDialog photoDialog;
    private LinearLayout annexLayout;
    private TextView annexCountText;
    /**
     * Attachments chosen through AddAnnexActivity; shared by the reject, suggestion and user
     * picker dialogs and cleared when those dialogs are cancelled; null until the first result.
     */
    private List<Img> annexImages;
    private LinearLayout applyLayout;
    private TextView budgetTitleText, budgetMsgText;
    private BudgetInfo selectedBudget;
    /**
     * Last user returned by the full user list; it is only ever assigned, and is pushed into the
     * user picker after every activity result.
     */
    private Orguser selectedUser;
    private TextView infoTitleText;
    private LinearLayout infoLayout, budgetLayout;
    /**
     * Label for apply rows until a type-13 template field supplies its own.
     */
    private String applyLabelDefault = "申请单";
    /**
     * Apply-bill id to paid amount, filled from the org pay reply and read when apply rows are
     * built.
     */
    private HashMap<String, Integer> payStatusMap;
    /**
     * 0 makes the shared title icon return the bill for editing, 1 makes it copy the bill; set by
     * refreshDetails.
     */
    private int copyFlag;
    private TextView remindPrintText;

    /**
     * Opinion dialog for fixed-flow approval, built once and reused. Input is capped at 140
     * characters, and confirm saves status 200 with approver "0", the opinion, any attachments and
     * the invoice choice.
     */
    private void showSuggestionDialog() {
        if (editDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_edittext,
                    null);

            suggestionEdit = (EditText) view.findViewById(R.id.sug);
            suggestionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});

            TextView headerText = (TextView) view.findViewById(R.id.title);
            headerText.setText(getResources().getString(
                    R.string.choose_dialog_title4));
            TextView tipText = (TextView) view.findViewById(R.id.tip);
            tipText.setText("审批人将由固定审批流引擎自动匹配");
            dialogCancelText = (TextView) view.findViewById(R.id.cancel);
            dialogCancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                    hiddleInput(suggestionEdit);
                }
            });
            doneText = (TextView) view.findViewById(R.id.done);
            doneText.setText(R.string.bottom_layout_button_sure);
            doneText.setAlpha(1f);
            doneText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                    hiddleInput(suggestionEdit);
                    String sug = suggestionEdit.getText().toString();
                    saveExprptWithAnnex("200", "0", sug, null, annexImages, invoiceConfirmed ? "1" : "0",
                            (String[]) null);
                }
            });
            annexLayout = (LinearLayout) view.findViewById(R.id.add_annex_layout);
            annexLayout.setVisibility(View.VISIBLE);
            sureInvLayout = (LinearLayout) view.findViewById(R.id.layout_sure_inv);
            String rs = ((EKuaiBaoApplication) getApplication())
                    .getCurrentUser().getRole();
            int roleInt = StringUtils2.isEmpty(rs) ? 0 : Integer
                    .parseInt(rs);
            if (template.isIsInvoiceCommit()
                    && (((Integer.parseInt("2048")) & roleInt) == Integer
                    .parseInt("2048") ||
                    (roleInt & Integer.parseInt("16")) == Integer
                            .parseInt("16"))) {
                sureInvLayout.setVisibility(View.VISIBLE);
            } else {
                sureInvLayout.setVisibility(View.GONE);
            }
            sureInvCheck = (CheckBox) view.findViewById(R.id.check_sure_inv);
            // The invoice state is read from the bill only when the dialog is first built; later
            // shows keep the checkbox's last state.
            invoiceConfirmed = expenseData.getIsSureInv().equals("1");
            sureInvCheck.setChecked(expenseData.getIsSureInv().equals("1"));
            sureInvCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!sureInvCheck.isChecked()) {
                        DialogHelper.showConfirmWithCallbacks(
                                context, "提示",
                                "是否取消发票确认",
                                "取消", "确定", new OnCancelListener() {
                                    @Override
                                    public void onClick2(
                                            MessageDialog dialog) {
                                        dialog.dismiss();
                                        sureInvCheck.setChecked(true);
                                        invoiceConfirmed = sureInvCheck.isChecked();
                                    }
                                }, new OnConfirmListener() {

                                    @Override
                                    public void onClick3(MessageDialog dialog) {
                                        dialog.dismiss();
                                        sureInvCheck.setChecked(false);
                                        invoiceConfirmed = sureInvCheck.isChecked();
                                    }
                                });
                    } else {
                        invoiceConfirmed = sureInvCheck.isChecked();
                    }
                }
            });
            annexCountText = (TextView) view.findViewById(R.id.annex_count_txt);
            annexLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (annexImages != null && annexImages.size() > 0) {
                        Intent intent = new Intent(ExpenseAccountDetailActivity.this, AddAnnexActivity.class);
                        intent.putExtra("imgList", (Serializable) annexImages);
                        startActivityForResult(intent, ADD_ANNEX_REQUEST_CODE);
                    } else {
                        showAnnexChooser();
                    }
                }
            });
            editDialog = new MessageDialog.Builder(this)
                    .setView(view)
                    .createNewStyleAlt();
        }
        // Each show clears the text and restores the hint, cancel label and confirm button.
        suggestionEdit
                .setHint(R.string.add_exprpt_sug);
        suggestionEdit
                .setText("");
        dialogCancelText.setText(R.string.cancel);
        doneText.setVisibility(View.VISIBLE);
        editDialog.show();
    }

    /**
     * Routes results by request code: user picks, pay method, pay date, camera and album photos
     * (both passed on to AddAnnexActivity), and edited attachments. Afterwards, for any code, the
     * open user picker is set to selectedUser or has its selection cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHOOSE_APPROVE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                selectedUser = (Orguser) data
                        .getSerializableExtra("intent_data-orguser");
            }
        } else if (requestCode == CHOOSE_PAY_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                selectedUser = (Orguser) data
                        .getSerializableExtra("intent_data-orguser");
            }
        } else if (requestCode == SELECT_PAY_METHOD) {
            if (resultCode == RESULT_OK && data != null) {
                payChannelId = data.getIntExtra("channelid", 0);
                payMethodText.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == ADD_DATE_SELECT) {
            if (resultCode == RESULT_OK && data != null) {
                payDate = data.getLongExtra("date", 0L);
                String date = DateUtils.formatDate(new Date(payDate),
                        "yyyy-MM-dd");
                payDateText.setText(date);
            }
        } else if (requestCode == PIC_SELECT_BY_CAMERA) {
            // A cancelled camera does nothing; a photo file that exists is sent to the attachment
            // editor as a single path.
            if (resultCode != RESULT_OK) {
                return;
            }
            if (photoFile != null && photoFile.exists()) {
                Intent annexIntent = new Intent(this, AddAnnexActivity.class);
                annexIntent.putExtra("imageList", photoFile.getAbsolutePath());
                startActivityForResult(annexIntent, ADD_ANNEX_REQUEST_CODE);
            }
        } else if (requestCode == PIC_SELECT_BY_SDCARD) {
            // The album returns result code 101, and the picked paths are read from PhotoManager's
            // shared list.
            if (resultCode == 101) {
                Intent annexIntent = new Intent(this, AddAnnexActivity.class);
                annexIntent.putExtra("imageLists", PhotoManager.selectedPaths.toArray(new String[0]));
                startActivityForResult(annexIntent, ADD_ANNEX_REQUEST_CODE);
            }
        } else if (requestCode == ADD_ANNEX_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Updates the attachment count in every dialog that shows it, using "0" for a null
                // list.
                annexImages = (List<Img>) data.getSerializableExtra("data");
                if (revokeDialog != null) {
                    revokeDialog.setAnnexCount(annexImages != null ? "" + annexImages.size() : "0");
                }
                if (annexCountText != null)
                    annexCountText.setText(annexImages != null ? "" + annexImages.size() : "0");
                if (userSelectDialog != null) {
                    userSelectDialog.setAnnexCount(annexImages != null ? "" + annexImages.size() : "0");
                }
            }
        }
        if (userSelectDialog != null) {
            if (selectedUser != null) {
                userSelectDialog.selectUser(selectedUser);
            } else {
                userSelectDialog.clearSelection();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the list title and the filter label for summary or detail mode; detail mode restores
     * the consume count title.
     */
    public void setSummaryTitle(boolean isReport) {
        if (!isReport) {
            consumeListTitle.setText("汇总");
            filterText.setText("汇总");
        } else {
            consumeListTitle.setText(getConsumeSummary());
            filterText.setText("明细");
        }
    }

    /**
     * Reloads the screen for the new bill and rebuilds the consume list and its height.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            loadFromIntent(intent);
            ((ConsumptionListAdapter) consumeFragment.adapter).loadConsumes();
            consumeFragment.refreshHeight();
        }
    }

    public boolean isBops() {
        return bopsMode;
    }

    /**
     * Reads the source tag and bops flag, sets buttons by source, loads the bill from the source,
     * then requests budget info when a bill is present and redraws.
     */
    private void loadFromIntent(Intent intent) {
        fromType = (String) intent.getSerializableExtra("from");
        bopsMode = intent.getBooleanExtra("isbops", false);
        if (!isBops()) {
            mTitleBar.setImageviewRightMidResource(R.drawable.title_bar_print);
            mTitleBar.setImageviewRightMidOnClick(menuClickListener);
        }
        // Bills opened from "4" show cancel and pay instead of approve, and show transfer only
        // when more than one user has key "8".
        if (fromType.equals("4")) {
            sureText.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            payText.setVisibility(View.VISIBLE);
            if (OrgUserOperator.countOrgUsersByKey(this, "8") > 1) {
                transferPayText.setVisibility(View.VISIBLE);
            } else {
                transferPayText.setVisibility(View.GONE);
            }
        } else {
            transferPayText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
        }
        if ((fromType.equals("4") || fromType.equals("5")) && !isBops()) {
            remindPrintText.setVisibility(View.VISIBLE);
        } else {
            remindPrintText.setVisibility(View.GONE);
        }
        // Sources that only view a bill hide the bottom action bar.
        if ("ReferenceBillListFragment".equals(fromType)
                || fromType.equals("0") || fromType.equals("LoanReturnFragment")
                || fromType.equals("6") || fromType.equals("7")
                || fromType.equals("3") || fromType.equals("DailyReimbursementActivity")
                ) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // From "0" the bill is read from the local table by bill id; it is fetched from the server
        // when missing, or when the list item's updated value is larger than the stored one (200
        // against 150 triggers a fetch).
        if (fromType != null && fromType.equals("0")) {
            HomeBills bill = (HomeBills) intent
                    .getSerializableExtra("data");
            expenseData = ExprptOperator.loadExprptReqByCode(context,
                    bill.getBillid());
            if (expenseData == null) {
                getEKuaiBaoApplication().showLoading(context,
                        R.string.update_exprpt_detial,
                        "update_exprpt_detial");
                getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(
                        bill.getBillid(), bill.getBilltype(),
                        bill.getUserid());
            } else {
                if (!StringUtils2.isEmpty(expenseData.getUpdated())) {
                    if (bill.getUpdated() != null
                            && Long.parseLong(bill.getUpdated())
                            > Long.parseLong(expenseData.getUpdated())) {
                        getEKuaiBaoApplication().showLoading(context,
                                R.string.update_exprpt_detial,
                                "update_exprpt_detial");
                        getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(
                                bill.getBillid(), bill.getBilltype(),
                                bill.getUserid());
                    }
                }
            }
        } else if (fromType != null && fromType.equals("7")) {
            // From "7" the bill comes from the Intent, and each consume gets the first fee type
            // matching its first info code, or its fee type when no info code is set.
            expenseData = (ReqExprpt) intent.getSerializableExtra("data");
            for (int i = 0; i < expenseData.getDetails().size(); i++) {

                List<EkbFeeType> feetypeList = FeeTypeOperator.queryFeeTypes(this,
                        StringUtils2.isEmpty(expenseData.getDetails().get(i).getFeetypeinfocode()) ? expenseData.getDetails().get(i).getFeetype() : expenseData.getDetails().get(i).getFeetypeinfocode().split(",")[0]);
                if (feetypeList != null) {
                    expenseData.getDetails().get(i).setEkbFeeType(feetypeList.size() >= 1 ? feetypeList.get(0) : null);
                }
            }
        } else if (fromType != null && (fromType.equals("5")
                || fromType.equals("4") || fromType.equals("6")) || fromType.equals("LoanReturnFragment")) {
            ReqApprove appObj1 = (ReqApprove) intent
                    .getSerializableExtra("data");

            // Approval sources read the local secondary store, with the same missing-or-newer
            // fetch rule as source "0".
            expenseData = ExprptSecondaryOperator.loadExprptReqSecondary(context, appObj1.getBillid());
            if (expenseData == null) {
                getEKuaiBaoApplication().showLoading(context,
                        R.string.update_exprpt_detial,
                        "update_exprpt_detial");
                getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(
                        appObj1.getBillid(), appObj1.getBilltype(),
                        appObj1.getUserid());
            } else {
                if (!StringUtils2.isEmpty(expenseData.getUpdated())) {
                    if (appObj1.getUpdated() != null
                            && Long.parseLong(appObj1.getUpdated())
                            > Long.parseLong(expenseData.getUpdated())) {
                        getEKuaiBaoApplication().showLoading(context,
                                R.string.update_exprpt_detial,
                                "update_exprpt_detial");
                        getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(
                                appObj1.getBillid(), appObj1.getBilltype(),
                                appObj1.getUserid());
                    }
                }
            }
        } else if ("ReferenceBillListFragment".equals(fromType)) {
            RefBill appObj2 = (RefBill) intent
                    .getSerializableExtra("data");
            if (appObj2 != null) {
                getEKuaiBaoApplication().showLoading(context,
                        R.string.update_exprpt_detial,
                        "update_exprpt_detial");
                getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(
                        appObj2.getId() + "", appObj2.getBilltype(),
                        getEKuaiBaoApplication().getCurrentUserId());
            }
        } else if ("3".equals(fromType)) {
            ReqExprpt appObj2 = (ReqExprpt) intent
                    .getSerializableExtra("data");
            if (appObj2 != null) {
                getEKuaiBaoApplication().showLoading(context,
                        R.string.update_exprpt_detial,
                        "update_exprpt_detial");
                getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(
                        appObj2.getId() + "", appObj2.getBilltype(),
                        getEKuaiBaoApplication().getCurrentUserId());
            }
        } else if ("EkuaiBaoNotificationManager".equals(fromType)) {
            // 推送授权信息
            String billId = intent.getStringExtra("billId");
            int userId = intent.getIntExtra("billUser", 0);
            String status = intent.getStringExtra("billStatus");
            String bill_type = intent.getStringExtra("billType");
            getEKuaiBaoApplication().showLoading(context,
                    R.string.update_exprpt_detial,
                    "update_exprpt_detial");
            getEKuaiBaoApplication().versionAndActionRequest.getBillInfo(billId,
                    "B001", userId + "");
            if ("view".equals(intent.getStringExtra("type"))) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                if ("300".equals(status) || "400".equals(status)
                        || "210".equals(status))
                    bottomLayout.setVisibility(View.GONE);
                else
                    bottomLayout.setVisibility(View.VISIBLE);
                if ("320".equals(status)) {
                    sureText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                    payText.setVisibility(View.VISIBLE);
                    if (OrgUserOperator.countOrgUsersByKey(this, "8") > 1) {
                        transferPayText.setVisibility(View.VISIBLE);
                    } else {
                        transferPayText.setVisibility(View.GONE);
                    }
                } else {
                    transferPayText.setVisibility(View.GONE);
                    payText.setVisibility(View.GONE);
                }
                if ("B005".equals(bill_type)) {
                    bopsMode = true;
                    remindPrintText.setVisibility(View.GONE);
                } else {
                    bopsMode = false;
                    remindPrintText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            expenseData = (ReqExprpt) intent
                    .getSerializableExtra("data");
        }
        if (expenseData != null) {
            getEKuaiBaoApplication().versionAndActionRequest.getBudgetMessage(expenseData.getId());
        }
        refreshDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Text width computed in refreshDetails and applied in refreshHeader.
     */
    private int maxWidth;

    /**
     * Tapping the budget message, when the bill's budget flag is not set, scrolls toward the
     * budget title and hides the message. Example: title at screen y 1800 in a 1500 px scroll view
     * scrolls to 300; negative values become 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.budget_msg:
                if (!expenseData.isBudgetUse()) {
                    int[] location = new int[2];
                    budgetTitleText.getLocationOnScreen(location);
                    int x = location[1] - scrollView.getMeasuredHeight();
                    if (x < 0) {
                        x = 0;
                    }
                    scrollView.smoothScrollTo(0, x);
                    budgetMsgText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // Every close posts a sticky event so the search result list reloads.
        EventBus.getDefault().postSticky("SearchApproveBillActivity.EVENTBASE.ACTION_UPDATE_SEARCHLIST", new NULL());
        super.onDestroy();
    }

    /**
     * Refuses when the shared selection already holds the maximum number of photos. Otherwise it
     * builds the source dialog once and opens it unless it is already showing: album goes to
     * PhotoAlbumActivity, camera needs mounted external storage and a non-null camera intent.
     */
    public void showAnnexChooser() {
        int maxCount = PhotoManager.getMaxCount();
        if (PhotoManager.selectedImages.size() >= maxCount) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(maxCount)), Toast.LENGTH_SHORT);
        } else {
            if (photoDialog == null) {
                photoDialog = PhotoUtils.createDialog(this, new PhotoSourceListener() {

                    @Override
                    public void onPic(PhotoSourceDialog dialog) {
                        PhotoAlbumActivity.startForResult(ExpenseAccountDetailActivity.this, PIC_SELECT_BY_SDCARD, new int[0]);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCamera(PhotoSourceDialog dialog) {
                        if (!StorageUtils.isExternalStorageMounted()) {
                            ToastManager.peekInstance().showToast(R.string.no_sdcard, Toast.LENGTH_LONG);
                            dialog.dismiss();
                            return;
                        }
                        Intent intent = createCameraIntent();
                        if (intent != null) {
                            startActivityForResult(intent, ExpenseAccountDetailActivity.PIC_SELECT_BY_CAMERA);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else if (photoDialog.isShowing()) {
                return;
            }
            photoDialog.show();
        }
    }

    /**
     * Sets photoFile before building the intent so onActivityResult can find the picture the
     * camera writes there.
     */
    public Intent createCameraIntent() {
        photoFile = PhotoUtils.getCacheDir(this);
        return PhotoUtils.createCameraIntent(this, photoFile);
    }

}
