/*
 * Runs the approval screen: a pager of bill lists with authorization, request-for-funds,
 * application, reimbursement, loan and pay tabs, each shown only when enabled, plus a batch mode
 * where the user ticks bills and acts on them together. Fragment listeners fill the shared
 * selectedApproves map. The bottom buttons and title-bar icons turn that selection into dialogs,
 * and the dialogs end in approveBills, printRemind or a decideBatch request through the manager.
 * Replies arrive as broadcasts in onUpdateUi, which dispatches on the response model type, shows
 * the outcome, leaves batch mode and posts sticky EventBus tags so the lists reload. The fields
 * batchType, approvalMode, batchIds, approverUserId and approveAction carry choices across these
 * asynchronous steps, so each reply is read against what the last request stored.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.camera.PhotoUtils;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.operator.ApproveOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.json.response.BatchApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.BatchApprovalTypeByExpenseIdResponseModel;
import com.belrerix.ekuaibao.json.response.BatchApprovalTypeByExpenseIdResponseModel1;
import com.belrerix.ekuaibao.json.response.BatchPayApprovalResponseModel;
import com.belrerix.ekuaibao.json.response.OrgUsersFavResponseModel;
import com.belrerix.ekuaibao.json.response.RemindPrintResponseModel;
import com.belrerix.ekuaibao.model.BatchInfo;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqApprove;
import com.belrerix.ekuaibao.presenter.BatchDecisionPresenter;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.ApprovalChoiceDialog;
import com.belrerix.ekuaibao.view.dialog.BatchApprovalDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.belrerix.ekuaibao.view.dialog.RejectDialog;
import com.belrerix.ekuaibao.view.fragment.ApplyApprovalFragment;
import com.belrerix.ekuaibao.view.fragment.AuthorizeApprovalFragment;
import com.belrerix.ekuaibao.view.fragment.LoanApprovalFragment;
import com.belrerix.ekuaibao.view.fragment.PayReimbursementFragment;
import com.belrerix.ekuaibao.view.fragment.ReimbursementApprovalFragment;
import com.belrerix.ekuaibao.view.fragment.ReqMoneyBillApprovalFragment;
import com.belrerix.ekuaibao.view.widget.NumTextViewApprove;
import com.belrerix.ekuaibao.viewmodel.Code;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

/**
 * 审批页面的Activity
 */
@SuppressLint("ResourceAsColor")
public class ReimbursementApprovalAndPayActivity extends BaseTabPayActivity<BatchDecisionPresenter> implements OnClickListener {
    /**
     * Tab indicator under the tab bar. enterBatchMode hides it, and exitBatchMode shows it again
     * only when a request-for-funds, application or loan bill type is enabled or the user holds
     * the pay role bit.
     */
    private ImageView cursorImage;
    private View tabContainer;
    private RelativeLayout tabLayout;
    /**
     * Badge views for the pending count of each tab. onTabInflated finds them and starts them
     * hidden, and setUnCount fills them from the counts kept in AppPreferences.
     */
    public NumTextViewApprove authorizeCount;
    public NumTextViewApprove approvalCountView;
    public NumTextViewApprove loanCountView;
    public NumTextViewApprove applyCountView;
    public NumTextViewApprove payCountView;
    public NumTextViewApprove reqMoneyCountView;

    /**
     * Bottom action bar with the sure, cancel (reject), remind, transfer and pay buttons.
     * applyBatchMode shows it only in batch mode, and the batch dialog choices, the type-check
     * replies and onPageChanged decide which of its buttons are visible.
     */
    private View bottomLayout;
    private TextView sureButton;
    private TextView cancelButton;
    private TextView remindButton;
    private TextView transferButton;
    private TextView payButton;

    /**
     * The object createManager returns to the base class. It is also passed as the callback target
     * of the favorite-user and batch-approve API calls, so their replies come back through the
     * same broadcast path into onUpdateUi.
     */
    private BatchDecisionPresenter presenter;
    /**
     * Approve-with-comment dialog built by showCommentDialog. Its send and cancel handlers dismiss
     * it through this field.
     */
    private MessageDialog commentDialog;
    private EditText suggestionInput;


    /**
     * Used both for approving with a note (showApproveDialog) and for rejecting
     * (showRejectDialog). Each call replaces it, and onActivityResult updates its attachment count
     * when it is set.
     */
    private RejectDialog rejectDialog;
    /**
     * Four-choice dialog that sets batchType and the visible bottom buttons before batch mode
     * starts.
     */
    private BatchApprovalDialog batchApprovalDialog;

    /**
     * True from enterBatchMode until exitBatchMode or a send clears it. It keeps enterBatchMode
     * from running twice, makes the back icon leave batch mode instead of the screen, and stops
     * onPageChanged from resetting the buttons.
     */
    private boolean batchMode = false;
    /**
     * Current selection, keyed by the position or id string that each fragment listener passes in.
     * A second tap on the same key removes it. It is cleared on entering and leaving batch mode
     * and after every send, so a reply never sees the bills it acted on here.
     */
    private HashMap<String, ReqApprove> selectedApproves = new HashMap<String, ReqApprove>();
    /**
     * Bill ids of the most recent approveBills call. The batch approval and batch pay reply
     * handlers copy them to decide whether any bill went through.
     */
    private List<String> batchIds = new ArrayList<String>();
    /**
     * Bills whose id is in the customForFormId list of the last batchType 1 reply. applyBatchMode
     * hands it to the fragment's refresh call, and it stays null until that reply arrives.
     */
    private List<ReqApprove> filteredApproves;
    /**
     * Three-way choice shown by showApprovalChoice. Each call builds a new one.
     */
    private ApprovalChoiceDialog approvalChoiceDialog;

    /**
     * Target user of the last approveBills call, "0" for the comment and pay flows. The batch
     * approval reply uses it to decide whether to offer adding that user as a favorite.
     */
    private String approverUserId;
    private List<Orguser> orgUsers;
    /**
     * Action code of the last approveBills call. The batch approval reply checks it for "320" to
     * also refresh the pay list.
     */
    private String approveAction;
    /**
     * Role string read once in findView. exitBatchMode parses it as an integer and tests bit 8.
     */
    private String userRole;
    /**
     * Reset to false whenever the approver dialog opens, and set to true when the chosen user's
     * favtype is not 1. Only the batch approval success branch reads it.
     */
    private boolean needAddFav = false;
    /**
     * User id behind the pending favorite prompt. When the favorite reply succeeds, this id's
     * local flag is updated, so it must be set before that reply arrives.
     */
    private String selectedUserId;

    /**
     * Payment dialog built by showPayDialog. Its cancel and done handlers dismiss it through this
     * field.
     */
    private MessageDialog payDialog;
    /**
     * Attachments returned by AddAnnexActivity under request 1119. Approve, reject and forward
     * calls send them, and the dialogs' cancel handlers clear the list. It is null until the first
     * attachment result.
     */
    private List<Img> annexImages;
    /**
     * Attachment count label inside the comment dialog. It is null until that dialog has been
     * built, which is why onActivityResult checks it.
     */
    private TextView annexCountText;

    /**
     * Tappable attachment row in the comment dialog. With no attachments yet it opens the photo
     * source chooser, otherwise AddAnnexActivity with the current list.
     */
    private LinearLayout annexLayout;

    /**
     * Date label inside the pay dialog. The date picker result rewrites it.
     */
    private TextView payDateText;
    /**
     * Payment time in epoch milliseconds. showPayDialog sets it to the current time, the date
     * picker result (request 112) replaces it, and it is sent as a string with the pay call.
     */
    private long payDateMillis;
    private TextView payMethodText;
    /**
     * Last user returned by OrgUserListActivity for request 1235 or 1236. It keeps that value
     * across later results and is pushed into orgUserDialog at the end of every onActivityResult.
     */
    private Orguser selectedOrguser;
    /**
     * Approver or cashier picker built by showOrgUserDialog. onActivityResult reaches into it for
     * attachment counts and the selected user.
     */
    private OrgUserSelectDialog orgUserDialog;
    /**
     * File the camera intent writes to. onActivityResult for request 1116 continues only if this
     * file exists.
     */
    protected File cameraFile;
    /**
     * Photo source chooser, created once and reused. openImageChooser returns early while it is
     * showing.
     */
    private PhotoSourceDialog photoSourceDialog;
    /**
     * Used by hiddleInput to close the keyboard after the comment dialog closes.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Display width in pixels, cached in findView for placing the batch guide in
     * onWindowFocusChanged.
     */
    private int screenWidth;
    private TextView sendButton;

    /**
     * Authorization bills that can still be batch-approved: status not "410" and a non-negative
     * end time. It is rebuilt on each batch icon tap while the authorization tab is current.
     */
    private List<ReqApprove> authorizeApproves;
    /**
     * Preference key for the one-time batch guide, unique per mobile number. It is static and set
     * in createManager, so it is ready before findView and onResume read it.
     */
    public static String guildBatchKey;
    /**
     * 1 or 2, set by the first two batch dialog choices, and it starts at 1. It picks the branch
     * of the type-check reply and of the sure button, and decides whether exitBatchMode asks the
     * fragment to refresh. Neither exitBatchMode nor the other choices reset it.
     */
    private int batchType = 1;
    /**
     * 0, 1 or 2, set by the BatchApprovalTypeByExpenseIdResponseModel1 reply from which id lists
     * came back. It selects what the sure button does: 0 opens the comment dialog, 1 goes through
     * the approval choice or approver picker, 2 depends on batchType.
     */
    private int approvalMode = 0;
    /**
     * Chosen payment channel. 0 means none, and the pay dialog's done button refuses to send with
     * 0 unless nothing is left to pay.
     */
    private int payChannelId = 0;
    /**
     * The activity itself, used wherever a dialog or intent needs a Context.
     */
    private Context context = this;

    /**
     * Page indexes when every bill type is enabled. findView shifts them down for each disabled
     * type and sets the disabled one to a negative value that matches no page. Example with
     * authorization and request-for-funds both off: authorization -1, request-for-funds -2, apply
     * 0, reimbursement 1, loan 2, pay 3.
     */
    private int tabAuthorize = 0; // 授权
    private int tabReqMoney = 1; // 请款
    private int tabApply = 2;   // 申请
    private int tabApproval = 3; // 报销
    private int tabLoan = 4; // 借款
    private int tabPay = 5; // 支付

    /**
     * No extra broadcast actions are registered here.
     */
    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public BatchDecisionPresenter createManager(EKuaiBaoRequest requestContainer) {
        // Built here because the presenter is created before findView and onResume, and both read
        // guildBatchKey.
        guildBatchKey = "guild_batch" + getEKuaiBaoApplication().getMobile();
        // Kept in a field as well, because toggleFavUser and approveBills pass it to the API
        // service directly.
        presenter = new BatchDecisionPresenter(this, requestContainer);
        return presenter;
    }

    /**
     * Handles each manager reply. The result extra is matched against the response model classes
     * in turn. A failed status takes the final branch, which dismisses both loading tokens and
     * shows a timeout toast.
     */
    @Override
    public void onUpdateUi(Context ctx, Intent intent) {
        if (intent != null) {
            // Any other status skips all model handling and goes to the timeout branch at the end.
            if (BaseManager.getStatus2(intent)) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                if (serializable != null) {
                    // Reply to printRemind from the remind button.
                    if (serializable instanceof RemindPrintResponseModel) {
                        RemindPrintResponseModel model = (RemindPrintResponseModel) serializable;
                        // "100" is the success code throughout this handler. Any other code leaves
                        // batch mode on and only shows the server's tips, title and message.
                        if (model.getCode().equals("100")) {
                            ToastManager.peekInstance().showToast("提醒成功", Toast.LENGTH_SHORT);
                            // Leaves batch mode first so the fragment is back in list mode before
                            // it reloads. The tag posted next is chosen by the current fragment's
                            // class.
                            exitBatchMode();
                            // 推送UI 更新
                            if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                // Posted as a sticky event, which the library keeps so a
                                // subscriber registering later still receives it.
                                EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                            } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                EventBus.getDefault().postSticky("ApplyApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                            } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                EventBus.getDefault().postSticky("LoanApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                            } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                EventBus.getDefault().postSticky("ReqMoneyBillApprovalFragment.ACTION_UPDATE_PUSH_REQMONEYBILL_UI", new NULL());
                            } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                EventBus.getDefault().postSticky("ReqMoneyBillApprovalFragment.ACTION_UPDATE_PUSH_REQMONEYBILL_UI", new NULL());
                            } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
                                EventBus.getDefault().postSticky("AuthorizeApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                            }
                            else {
                                // Every fragment not matched above, which leaves the pay fragment.
                                EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                            }
                        } else {
                            // The reply's tips value is passed through to pick the dialog style.
                            DialogHelper.showDialogByType(context, model.getTips(), model.getTitle(), model.getMessage());
                        }
                    } else if (serializable instanceof BatchApprovalResponseModel) {
                        BatchApprovalResponseModel model = (BatchApprovalResponseModel) serializable;
                        // Starts as every id that was sent. Ids in the error list are removed, and
                        // a reply with no BatchInfo empties it. Example: sent [A, B, C] with
                        // errors for B gives [A, C], so the lists are refreshed. An all-failed
                        // reply gives an empty list, and nothing is refreshed.
                        List<String> failedList = new ArrayList<String>();
                        failedList.addAll(batchIds);
                        // Full success: no ids are removed, so the refresh below always runs.
                        if (model.getCode().equals("100")) {
                            getEKuaiBaoApplication().dismissLoading("batch_approval");
                            ToastManager.peekInstance().showToast("审批成功", Toast.LENGTH_SHORT);

                            // 添加常用审批人
                            List<Orguser> userlist = OrgUserOperator.searchOrgUsers(this, approverUserId);
                            // Offers the favorite prompt only when the approver was picked from
                            // the dialog as a non-favorite, is not found by the local search, is a
                            // real user (not "0") and is not the signed-in user.
                            if (userlist != null && needAddFav && userlist.size() == 0 && !approverUserId.equals("0") && !approverUserId.equals(getEKuaiBaoApplication().getCurrentUserId())) {
                                selectedUserId = approverUserId;
                                askAddFavUser(selectedUserId);
                            }
                        }
                        else {
                            // 批量审批反馈
                            BatchInfo object = model.getObject();
                            StringBuilder title = new StringBuilder();
                            StringBuilder msg = new StringBuilder();
                            // Partial failure. The title counts failed bills, and the message
                            // lists each as "n.<<label>> ... reason", where the label is what
                            // loadRaw returns for the bill id and an empty reason becomes a
                            // placeholder.
                            if (object != null) {
                                title.append("失败").append(object.getErrorSum()).append("条");
                                // Example: two errors give lines "1.<<…>> …" and "2.<<…>> …", each
                                // ending in a newline.
                                for (int i = 0; i < object.getErrids().size(); i++) {
                                    String errmsg = object.getErrids().get(i).getErrmsg();
                                    if (StringUtils2.isEmpty(errmsg)) {
                                        errmsg = "未知";
                                    }
                                    msg.append(i + 1).append(".<<").append(ApproveOperator.loadRaw(context, object.getErrids().get(i).getErrid())).
                                            append(">> " + "失败，原因：").append(errmsg).append("\n");
                                }
                                // Records the failure count with the analytics helper before the
                                // dialog opens.
                                AnalyticsEvents.logBatchApproveFailedNum(context, object.getErrorSum());
                                getEKuaiBaoApplication().dismissLoading("batch_approval");
                                DialogHelper.showDialogByType(context, model.getTips(), title.toString(), msg.toString());
                                // 批量审批时移除掉审批失败的单据
                                for (BatchInfo.ErrorInfo info : object.getErrids()) {
                                    // List.remove(Object) removes the first equal id string, so
                                    // each error takes out one copy of that bill id.
                                    failedList.remove(info.getErrid());
                                }
                            } else {
                                // No BatchInfo: the whole batch is treated as failed and no
                                // refresh follows.
                                getEKuaiBaoApplication().dismissLoading("batch_approval");
                                DialogHelper.showDialogByType(context, model.getTips(), "审批失败", model.getMessage());
                                failedList.clear();
                            }
                        }
                        // Runs for success and failure alike, so the screen always leaves batch
                        // mode after an approve reply.
                        exitBatchMode();
                        // Refreshes the lists only when at least one bill went through.
                        if (failedList.size() != 0) {
                            Intent intent1 = new Intent();
                            // The intent passed to the fragments may carry add_fav_user, so the
                            // fragment can offer to add the approver as a favorite.
                            List<Orguser> userlist = OrgUserOperator.searchOrgUsers(this, approverUserId);
                            if (userlist != null && !approverUserId.equals(getEKuaiBaoApplication().getCurrentUser().getId()) && userlist.size() == 0) {
                                intent1.putExtra("add_fav_user", approverUserId);
                            }
                            // Only the current tab's list is told to reload. The pay list is added
                            // below only for action "320".
                            if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", intent1);
                            } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                EventBus.getDefault().postSticky("ApplyApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", intent1);
                            } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                EventBus.getDefault().postSticky("LoanApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", intent1);
                            } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                EventBus.getDefault().postSticky("ReqMoneyBillApprovalFragment.ACTION_UPDATE_REQMONEYBILL_APPROVE", intent1);
                            } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
                                EventBus.getDefault().postSticky("AuthorizeApprovalFragment.ACTION_UPDATE_EXPRPT_APPROVE", intent1);
                            }
                            if (approveAction.equals("320")) {
                                EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                            }
                            // The reimbursement list and the loan list held by the application are
                            // reloaded on every successful batch, whatever the current tab.
                            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                            getEKuaiBaoApplication().loanListPresenter.prepareRequest();
                        }
                    }
                    else if (serializable instanceof BatchApprovalTypeByExpenseIdResponseModel) {
                        // Reply to a decideBatch request made after the sure button (batchType 2)
                        // or after the first batch dialog choice (batchType 1). The loading token
                        // opened before that request is dismissed first.
                        BatchApprovalTypeByExpenseIdResponseModel model = (BatchApprovalTypeByExpenseIdResponseModel) serializable;
                        getEKuaiBaoApplication().dismissLoading("loading_approval_type");
                        if (model.getCode().equals("100")) {
                            BatchApprovalTypeByExpenseIdResponseModel.TypeBatch object = model.getObject();
                            if (object != null) {
                                // batchType 1: customForFormId is a comma list of bill ids. Only
                                // checked bills whose id is in it go into filteredApproves, then
                                // batch mode starts with a refresh.
                                if (batchType == 1) {
                                    if (!StringUtils2.isEmpty(object.getCustomForFormId())) {
                                        // The list is rebuilt on every reply, so it never carries
                                        // bills from an earlier batch.
                                        filteredApproves = new ArrayList<ReqApprove>();
                                        if (!StringUtils2.isEmpty(object.getCustomForFormId())) {
                                            // Each fragment type exposes its checked bills through
                                            // a differently named getter. Any other fragment
                                            // leaves this null, so no bill is added.
                                            List<ReqApprove> approves = null;
                                            if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                                approves = ((ReimbursementApprovalFragment) getCurrentFragment()).getCheckedItems();
                                            } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                                approves = ((LoanApprovalFragment) getCurrentFragment()).getCheckedApproves();
                                            } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                                approves = ((ApplyApprovalFragment) getCurrentFragment()).getSelectedApproves();
                                            } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                                approves = ((ReqMoneyBillApprovalFragment) getCurrentFragment()).getSelectedApproves();
                                            } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
                                                approves = ((AuthorizeApprovalFragment) getCurrentFragment()).getAdapterApproves();
                                            }
                                            if (approves != null) {
                                                for (int i = 0; i < approves.size(); i++) {
                                                    // Example: "11,12" splits to [11, 12]. Checked bills
                                                    // with ids 11 and 13 leave only bill 11 in
                                                    // filteredApproves.
                                                    String[] a = object.getCustomForFormId() != null ? object.getCustomForFormId().split(",") : null;
                                                    if (a != null && a.length > 0 && Arrays.asList(a).contains(approves.get(i).getBillid())) {
                                                        filteredApproves.add(approves.get(i));
                                                    }
                                                }
                                            }
                                        }

                                        // Pull-to-refresh is turned off so a reload cannot change
                                        // the list while bills are being picked. exitBatchMode
                                        // turns it back on.
                                        if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                            ((ReimbursementApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                            ((LoanApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                            ((ApplyApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                            ((ReqMoneyBillApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        }
                                        // true asks the fragment to refresh its list with
                                        // filteredApproves.
                                        enterBatchMode(true);
                                    } else {
                                        // No bill ids came back, so there is nothing to batch.
                                        DialogHelper.showDialogByType(context, model.getTips(), "无自由流",
                                                "没有自由流报销单，不能进行此操作");
                                    }
                                } else if (batchType == 2) {
                                    // batchType 2: both values are comma lists of bill ids. Which
                                    // of them is empty picks the next step. If both are empty, no
                                    // branch runs.
                                    String firstName = object.getCustomForFormId();
                                    String deptName = object.getFirmForFormId();
                                    // The return value is not used.
                                    object.getFirmForFormIdFinished();
                                    // Only the second list is filled: all selected bills go to the
                                    // comment dialog, which sends them with approver "0".
                                    if (StringUtils2.isEmpty(firstName) && !StringUtils2.isEmpty(deptName)) {
                                        showCommentDialog(new ArrayList<ReqApprove>(selectedApproves.values()));
                                    } else if (StringUtils2.isEmpty(deptName) && !StringUtils2.isEmpty(firstName)) {
                                        // Only the first list is filled: the user must pick an
                                        // approver through the general picker.
                                        selectApprover(1235, null, false);
                                    } else if (!StringUtils2.isEmpty(deptName) && !StringUtils2.isEmpty(firstName)) {
                                        // Both lists are filled: selected bills are split by which
                                        // list holds their id, checking the first list before the
                                        // second. Bills in neither list go into neither group.
                                        List<ReqApprove> lists = new ArrayList<>();
                                        List<ReqApprove> lists1 = new ArrayList<>();
                                        String[] a = firstName != null ? firstName.split(",") : null;
                                        String[] ab = deptName.split(",");
                                        for (Map.Entry<String, ReqApprove> entry : selectedApproves.entrySet()) {
                                            if (a != null && a.length > 0 && Arrays.asList(a).contains(entry.getValue().getBillid())) {
                                                lists.add(entry.getValue());
                                            } else if (Arrays.asList(ab).contains(entry.getValue().getBillid())) {
                                                lists1.add(entry.getValue());
                                            }
                                        }
                                        // Asks the user to pick an approver for the first group or
                                        // to skip and comment-approve the second.
                                        showMissingApprover(lists, lists1);
                                    }
                                }
                            } else {
                                DialogHelper.showDialogByType(context, model.getTips(), "审批失败", model.getMessage());
                            }
                        } else {
                            DialogHelper.showDialogByType(context, model.getTips(), "审批失败", model.getMessage());
                        }
                    } else if (serializable instanceof BatchApprovalTypeByExpenseIdResponseModel1) {
                        // Reply to a decideBatch request from the batch icon. It sets approvalMode
                        // and configures the bottom bar. If both lists are empty, nothing changes.
                        BatchApprovalTypeByExpenseIdResponseModel1 model = (BatchApprovalTypeByExpenseIdResponseModel1) serializable;
                        getEKuaiBaoApplication().dismissLoading("loading_approval_type");
                        if (model.getCode().equals("100")) {
                            BatchApprovalTypeByExpenseIdResponseModel1.TypeBatch object = model.getObject();
                            if (object != null) {
                                String firstName = object.getCustomForFormId();
                                String deptName = object.getFirmForFormId();
                                object.getFirmForFormIdFinished();
                                // Only the second list is filled: approvalMode 0, so sure opens
                                // the comment dialog, with cancel, sure and remind all shown.
                                if (StringUtils2.isEmpty(firstName) && !StringUtils2.isEmpty(deptName)) {
                                    if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                        ((ReimbursementApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                        ((LoanApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                        ((ApplyApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                        ((ReqMoneyBillApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                    // Set before entering batch mode, because the sure button
                                    // reads it on every tap.
                                    approvalMode = 0;
                                    cancelButton.setVisibility(View.VISIBLE);
                                    sureButton.setVisibility(View.VISIBLE);
                                    remindButton.setVisibility(View.VISIBLE);
                                    cancelButton.setText(getResources().getString(R.string.bottom_layout_button_cancel));
                                    sureButton.setText(getResources().getString(R.string.bottom_layout_button_sure));
                                    remindButton.setText(getResources().getString(R.string.batch_approval_dialog_item_remind));
                                    // Remind is hidden on the request-for-funds tab, matching the
                                    // remind choice that showBatchApprovalDialog hides there.
                                    if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                        remindButton.setVisibility(View.GONE);
                                    }
                                    // false: the fragment enters batch mode without a refresh, so
                                    // filteredApproves is not applied here.
                                    enterBatchMode(false);

                                } else if (StringUtils2.isEmpty(deptName) && !StringUtils2.isEmpty(firstName)) {
                                    if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                        ((ReimbursementApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                        ((LoanApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                        ((ApplyApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                        ((ReqMoneyBillApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                    // Only the first list is filled: approvalMode 1, so sure goes
                                    // through the approval choice or approver picker.
                                    approvalMode = 1;
                                    cancelButton.setVisibility(View.VISIBLE);
                                    sureButton.setVisibility(View.VISIBLE);
                                    remindButton.setVisibility(View.VISIBLE);
                                    cancelButton.setText(getResources().getString(R.string.bottom_layout_button_cancel));
                                    remindButton.setText(getResources().getString(R.string.batch_approval_dialog_item_remind));
                                    sureButton.setText(getResources().getString(R.string.bottom_layout_button_sure));
                                    if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                        remindButton.setVisibility(View.GONE);
                                    }
                                    enterBatchMode(false);

                                } else if (!StringUtils2.isEmpty(deptName) && !StringUtils2.isEmpty(firstName)) {
                                    // Both lists are filled: approvalMode 2. Batch mode is not
                                    // entered yet; the batch dialog decides batchType and which
                                    // buttons to show first.
                                    approvalMode = 2;
                                    showBatchApprovalDialog();
                                }
                            } else {
                                DialogHelper.showDialogByType(context, model.getTips(), "审批失败", model.getMessage());
                            }
                        } else {
                            DialogHelper.showDialogByType(context, model.getTips(), "审批失败", model.getMessage());
                        }
                    }
                    // 批量支付结果
                    else if (serializable instanceof BatchPayApprovalResponseModel) {
                        // Reply to the pay dialog's approveBills call. The partial-failure report
                        // is built as in the approval branch, with failedList again ending as the
                        // ids that did not fail.
                        BatchPayApprovalResponseModel model = (BatchPayApprovalResponseModel) serializable;
                        List<String> failedList = new ArrayList<String>();
                        failedList.addAll(batchIds);
                        // Success dismisses the loading token here. Failure paths dismiss it
                        // below.
                        if (model.getCode().equals("100")) {
                            getEKuaiBaoApplication().dismissLoading("batch_approval");
                             ToastManager.peekInstance().showToast("支付成功", Toast.LENGTH_SHORT);
                        }
                        else {
                            // 批量审批反馈
                            BatchInfo object = model.getObject();
                            StringBuilder title = new StringBuilder();
                            StringBuilder msg = new StringBuilder();
                            // Same report as for approvals: failed count in the title and one
                            // numbered line per bill.
                            if (object != null) {
                                title.append("失败").append(object.getErrorSum()).append("条");
                                for (int i = 0; i < object.getErrids().size(); i++) {
                                    String errmsg = object.getErrids().get(i).getErrmsg();
                                    if (StringUtils2.isEmpty(errmsg)) {
                                        errmsg = "未知";
                                    }
                                    msg.append(i + 1).append(".<<").append(ApproveOperator.loadRaw(context, object.getErrids().get(i).getErrid())).
                                            append(">> " + "失败，原因：").append(errmsg).append("\n");
                                }
                                AnalyticsEvents.logBatchApproveFailedNum(context, object.getErrorSum());
                                getEKuaiBaoApplication().dismissLoading("batch_approval");
                                DialogHelper.showDialogByType(context, model.getTips(), title.toString(), msg.toString());
                                // 批量审批时移除掉审批失败的单据
                                for (BatchInfo.ErrorInfo info : object.getErrids()) {
                                    // Takes each failed id out so only paid bills remain.
                                    failedList.remove(info.getErrid());
                                }
                            } else {
                                getEKuaiBaoApplication().dismissLoading("batch_approval");
                                DialogHelper.showDialogByType(context, model.getTips(), "支付失败", model.getMessage());
                                failedList.clear();
                            }
                        }
                        // Unlike the approval branch, batch mode is left only when at least one
                        // bill went through. An all-failed reply keeps the selection screen open.
                        if (failedList.size() != 0) {
                            // 回归初始状态
                            exitBatchMode();
                            // 刷新
                            EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                            // Besides the pay list, the reimbursement list, the report fragment
                            // and the loan list are refreshed because a payment changes them too.
                            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                            EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH", new NULL());
                            getEKuaiBaoApplication().loanListPresenter.prepareRequest();
                        }
                    }
                    else if (serializable instanceof OrgUsersFavResponseModel) {
                        // Reply to toggleFavUser.
                        BaseResponseModel model = (OrgUsersFavResponseModel) serializable;
                        if (model.getCode().equals("100")) {
                            ToastManager.peekInstance().showToast("收藏成功", Toast.LENGTH_SHORT);
                            // Marks selectedUserId as a favorite in the local table, so later
                            // searchOrgUsers checks find that user.
                            OrgUserOperator.updateOrgUserFlag(getApplicationContext(), selectedUserId, true);
                        } else {
                            // Falls back to a fixed title when the server sends none.
                            String title = StringUtils2.isEmpty(model.getTitle()) ? "收藏失败" : model.getTitle();
                            DialogHelper.showDialogByType(context, model.getTips(), title, model.getMessage());
                        }
                    }
                }
            } else {
                // Both tokens are dismissed because the failed reply could belong to either a type
                // check or a batch call.
                getEKuaiBaoApplication().dismissLoading("loading_approval_type");
                getEKuaiBaoApplication().dismissLoading("batch_approval");
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * No other broadcasts are handled.
     */
    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
            // Places the batch guide horizontally under the right title icon once the window has
            // focus and sizes are known. Example: screen 1080, measureWidth 90 and icon width 90
            // give 1080 - 90 - 45 - 10 = 935.
            setViewsetLocation(include_batch, screenWidth - StringUtils2.measureWidth(mTitleBar.imageviewRight) - mTitleBar.imageviewRight.getWidth() / 2 - 10);
    }

    /**
     * Refreshes all six badges from the counts stored in AppPreferences. onResume also calls it
     * directly.
     */
    @Subscriber(tag = "ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER")
    public void setUnCount() {
        // Each count is read from preferences, not from the fragments, so badges can update while
        // a tab is not loaded.
        int payCount = AppPreferences.getInstance().getPayUnCountAll(); // 支付单
        int approvalCount = AppPreferences.getInstance().getUnCountApprove();  // 报销单
        int applyCount = AppPreferences.getInstance().getApproveApplyCount();   // 申请单
        int reqMoneyCount = AppPreferences.getInstance().getUnCountReqMoney(); // 请款单
        int loanCount = AppPreferences.getInstance().getApproveLoanCount(); // 借款单
        int authorizeCount = AppPreferences.getInstance().getAuthorizeCount(); // 授权单

        approvalCountView.setCount(approvalCount);
        applyCountView.setCount(applyCount);
        reqMoneyCountView.setCount(reqMoneyCount);
        loanCountView.setCount(loanCount);
        // this. is needed because the local int shadows the badge field of the same name.
        this.authorizeCount.setCount(authorizeCount);
        payCountView.setCount(payCount);

        // Removes the sticky event so the same update is not delivered again when a subscriber
        // registers.
        EventBus.getDefault().removeStickyEvent("ReimbursementApprovalAndPayActivity.ACTION_UPDATE_APPROVE_NUMBER", NULL.class);
    }

    /**
     * Undoes enterBatchMode: finished-bill rows and pull-to-refresh come back on the current
     * fragment, the tab bar may come back, the selection is cleared and the title bar returns to
     * normal.
     */
    private void exitBatchMode() {
        // Each fragment type names its finished-bill view differently, so each is handled in its
        // own branch.
        if (getCurrentFragment() instanceof PayReimbursementFragment) {
            ((PayReimbursementFragment) getCurrentFragment()).finishedLayout.setVisibility(View.VISIBLE);
            ((PayReimbursementFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
            ((LoanApprovalFragment) getCurrentFragment()).finishedExprptLayout.setVisibility(View.VISIBLE);
            ((LoanApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
            ((ApplyApprovalFragment) getCurrentFragment()).finishedLayout.setVisibility(View.VISIBLE);
            ((ApplyApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
            ((ReimbursementApprovalFragment) getCurrentFragment()).finishedLayout.setVisibility(View.VISIBLE);
            ((ReimbursementApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
            ((ReqMoneyBillApprovalFragment) getCurrentFragment()).finishedBar.setVisibility(View.VISIBLE);
            ((ReqMoneyBillApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
            ((AuthorizeApprovalFragment) getCurrentFragment()).finshedExprptLayout.setVisibility(View.VISIBLE);
            ((AuthorizeApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // The tab bar is shown only when a tab besides reimbursement can exist. userRole is parsed
        // as an integer, so a non-numeric role would throw here.
        if (getEKuaiBaoApplication().isReqMoneyOpen() || getEKuaiBaoApplication().isApplyBillOpen() || getEKuaiBaoApplication().isLoanBillOpen() || (!StringUtils2.isEmpty(userRole) && (Integer.valueOf(userRole) & 8) == 8)) {
            tabContainer.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            cursorImage.setVisibility(View.VISIBLE);
        }
        // Cleared before applyBatchMode so the fragment and title bar see the non-batch state.
        batchMode = false;
        selectedApproves.clear();
        // Only batchType 1 filtered the list through filteredApproves, so only then is the
        // fragment asked to refresh on leaving. batchType is not reset here.
        if (batchType == 1) {
            applyBatchMode(batchMode, true);
        } else {
            applyBatchMode(batchMode, false);
        }
    }

    @Override
    protected void onResume() {
        // Badges are refreshed on every return to the screen.
        setUnCount();
        // These two counts decide whether the batch guide appears.
        int payCount = AppPreferences.getInstance().getPayUnCountAll(); // 支付单
        int approvalCount = AppPreferences.getInstance().getUnCountApprove();  // 报销单
        // The batch guide appears until the title-bar batch icon is tapped, which stores false
        // under guildBatchKey. It also needs more than 2 pending pay or reimbursement bills, because
        // batching fewer is of little use.
        if (AppPreferences.getInstance(this).getBoolean(guildBatchKey, true) && (payCount > 2 || approvalCount > 2)) {
            // Starts the blink on the guide content so it catches attention.
            include_batch.setVisibility(View.VISIBLE);
            BlinkAnimationUtil.startBlink(ll_guild_content_batch);
        } else {
            // Hidden once the batch icon has been tapped or when too few bills are pending.
            include_batch.setVisibility(View.GONE);
        }
        // Called after the guide is set up; the base class resumes last.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden when leaving, so onResume decides afresh whether to show it.
        include_batch.setVisibility(View.GONE);
    }

    /**
     * Wires the shared bottom buttons and title bar, adjusts tab indexes to the enabled bill types
     * and, when launched from a notification, opens the matching tab.
     */
    @Override
    public void findView(View parent) {
        super.findView(parent);
        // 按已开通的单据类型调整各标签的下标
        if (!getEKuaiBaoApplication().isApplyAndAuthOpen()) {
            // Each disabled type shifts every later tab down by one. The blocks run in tab order,
            // so the shifts add up correctly.
            tabAuthorize -= 1;
            tabReqMoney -= 1;
            tabApply -= 1;
            tabApproval -= 1;
            tabLoan -= 1;
            tabPay -= 1;
        }

        // Request-for-funds off: its index becomes a value that matches no page.
        if (!getEKuaiBaoApplication().isReqMoneyOpen()) {
            tabReqMoney = -2;
            tabApply -= 1;
            tabApproval -= 1;
            tabLoan -= 1;
            tabPay -= 1;
        }

        // Application bills off.
        if (!getEKuaiBaoApplication().isApplyBillOpen()) {
            tabApply = -8;
            tabApproval -= 1;
            tabLoan -= 1;
            tabPay -= 1;
        }

        // Loan bills off. The pay tab is always last.
        if (!getEKuaiBaoApplication().isLoanBillOpen()) {
            tabLoan = -9;
            tabPay -= 1;
        }

        // Display width in pixels, saved for onWindowFocusChanged.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bottomLayout = parent.findViewById(R.id.bottom_layout);
        sureButton = (TextView) bottomLayout.findViewById(R.id.sure);
        remindButton = (TextView) bottomLayout.findViewById(R.id.remind_print);
        cancelButton = (TextView) bottomLayout.findViewById(R.id.cancel);
        transferButton = (TextView) bottomLayout.findViewById(R.id.transfer);
        payButton = (TextView) bottomLayout.findViewById(R.id.pay);
        cursorImage = (ImageView) parent.findViewById(R.id.cursor);
        tabLayout = (RelativeLayout) parent.findViewById(R.id.rl_tab);

        // Read once here. exitBatchMode parses it later, while hasPayPermission reads the role
        // again on every call.
        userRole = ((EKuaiBaoApplication) getApplication()).getCurrentUser().getRole();
        // Shows the indicator when pay, application or loan tabs can exist. && binds tighter than
        // ||, so the role test applies only to its own operand.
        if (!StringUtils2.isEmpty(userRole) && ((Integer.valueOf(userRole) & 8) == 8) || getEKuaiBaoApplication().isApplyBillOpen() || getEKuaiBaoApplication().isLoanBillOpen()) {
            cursorImage.setVisibility(View.VISIBLE);
        } else {
            cursorImage.setVisibility(View.GONE);
        }
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        // Starts in normal mode without asking the fragment to refresh.
        applyBatchMode(batchMode, false);
        // Measures the bottom bar with unspecified constraints before the guide view is added.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bottomLayout.measure(w, h);
        // The guide is aligned to the right edge with a 10 px right margin, and
        // onWindowFocusChanged then moves it under the icon.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, 10, 0);
        // guildBatchView and getGuildContainer come from the base class.
        getGuildContainer().addView(guildBatchView(), params);
        // Extras set by whoever starts this screen. Only the notification path reads them.
        final String from = getIntent().getStringExtra("from");
        final String billStatus = getIntent().getStringExtra("billStatus");
        final String billType = getIntent().getStringExtra("billtype");
        // billStatus "320" (pay) is checked before the bill type, so a payable reimbursement opens
        // the pay tab. An unknown type leaves the default tab.
        if ("EkuaiBaoNotificationManager".equals(from)) {
            // tabPay is used even when the pay tab was not added, in which case the index matches
            // no tab.
            if ("320".equals(billStatus)) { // 支付
                setCurrentTab(tabPay);
            } else if ("B005".equals(billType)) { // 请款单
                setCurrentTab(tabReqMoney);
            } else if ("B001".equals(billType)) { // 报销单
                setCurrentTab(tabApproval);
            } else if ("B002".equals(billType)) { // 借款单
                setCurrentTab(tabLoan);
            } else if ("B003".equals(billType)) { // 申请单
                setCurrentTab(tabApply);
            }else if ("B009".equals(billType)) { // 授权单
                setCurrentTab(tabAuthorize);
            }
        }
    }

    /**
     * Switches the title bar and bottom bar between normal and batch mode and tells the current
     * fragment. Paging by swipe is turned off while in batch mode so the selection stays on one
     * tab.
     */
    private void applyBatchMode(boolean isBatch, boolean refresh) {
        setScrollEnabled(!isBatch);
        // In batch mode the right icons are cleared and the back icon is swapped, so only back
        // remains active.
        if (isBatch) {
            mTitleBar.setImageviewLeftResource(R.drawable.webview_back);
            mTitleBar.setImageviewRightResource(0);
            mTitleBar.setImageviewLeftOnClick(this);
            mTitleBar.setTextviewRightOnClick(this);
            mTitleBar.setImageviewRightLeftResource(0);
            mTitleBar.imageviewRight.setVisibility(View.GONE);
            mTitleBar.textviewRight.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            // Normal mode restores search, batch and back icons with this activity as their click
            // handler, resets the title and clears the right text button.
            mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
            mTitleBar.setImageviewRightResource(R.drawable.title_bar_piliang);
            mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_search);
            mTitleBar.setImageviewRightLeftOnClick(this);

            mTitleBar.setImageviewLeftOnClick(this);
            mTitleBar.setImageviewRightOnClick(this);
            mTitleBar.setTitle("审批");
            mTitleBar.titleView.setTextColor(getResources().getColor(R.color.white));
            mTitleBar.imageviewRight.setVisibility(View.VISIBLE);
            mTitleBar.textviewRight.setText("");
            mTitleBar.textviewRight.setTextColor(getResources().getColor(R.color.white));
            mTitleBar.textviewRight.setVisibility(View.GONE);
            mTitleBar.textviewRight.setBackgroundResource(0);
            mTitleBar.textviewRight.setOnClickListener(null);
            bottomLayout.setVisibility(View.GONE);
        }

        // The right text button is hidden in both modes.
        mTitleBar.textviewRight.setVisibility(View.GONE);
        // filteredApproves may be null here when no batchType 1 reply has arrived.
        if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
            ((ReimbursementApprovalFragment) getCurrentFragment()).refreshList(isBatch, refresh, filteredApproves);
        } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
            ((ApplyApprovalFragment) getCurrentFragment()).refreshList(isBatch, refresh, filteredApproves);
        } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
            ((LoanApprovalFragment) getCurrentFragment()).refreshList(isBatch, refresh, filteredApproves);
        } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
            ((ReqMoneyBillApprovalFragment) getCurrentFragment()).showApproves(isBatch, refresh, filteredApproves);
        } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
            ((AuthorizeApprovalFragment) getCurrentFragment()).updateListState(isBatch, refresh, filteredApproves);
        }
        else {
            // The pay fragment is updated through a sticky EventBus tag carrying isBatch instead
            // of a direct call.
            Intent intent = new Intent();
            intent.putExtra("isBatch", isBatch);
            EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PILIANG", intent);
        }
    }

    /**
     * Only calls the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Single click handler for the bottom buttons, the title-bar icons and the tab headers.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // View ids are compared with a switch, so each id must be a compile-time constant.
        switch (v.getId()) {
            // Sure (approve) button. Its action depends on approvalMode and batchType.
            case R.id.sure:
                // Nothing selected falls through to a tip that names the operation.
                if (selectedApproves != null && selectedApproves.size() > 0) {
                    // Decides whether to warn about over-limit bills. The scan stops at the first
                    // authorization bill (no warning) or the first bill with the message flag
                    // (warning). HashMap values come in no set order, so with both kinds selected,
                    // either one can be met first.
                    boolean isPresonCustomize = false;
                    for (ReqApprove req : new ArrayList<ReqApprove>(selectedApproves.values())) {
                        if (req.getBilltype().equals("B009")) {
                            isPresonCustomize = false;
                            break;
                        }
                        if (req.getMessageVisible()) {
                            isPresonCustomize = true;
                            break;
                        }
                    }
                    // The confirm branch and the direct branch below run the same dispatch; only
                    // the confirm step differs.
                    if (isPresonCustomize) {
                        // 包含费用超额的单据时先确认
                        DialogHelper.showConfirm(context, "", "包含费用超额的报销单，是否继续审批？","取消", "继续", new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog b) {
                                // Mode 0 approves with a comment and approver "0".
                                if (approvalMode == 0) {
                                    showCommentDialog(new ArrayList<ReqApprove>(selectedApproves.values()));
                                } else if (approvalMode == 1) {
                                    // Role is read fresh from the current user, not from userRole.
                                    String role = ((EKuaiBaoApplication) getApplication()).getCurrentUser().getRole();
                                    // An empty role counts as 0. Example: role "40" gives 40 & 32
                                    // = 32, so finishedPay is true; role "8" gives 0, so false.
                                    boolean finishedPay = ((StringUtils2.isEmpty(role) ? 0 : Integer.parseInt(role)) & Integer.parseInt("32")) == Integer.parseInt("32");
                                    if (finishedPay || getCurrentFragment() instanceof ApplyApprovalFragment) {
                                        showApprovalChoice();
                                    } else {
                                        selectApprover(1235, null, false);
                                    }
                                } else if (approvalMode == 2) {
                                    // batchType 1: any reimbursement or loan bill routes to the
                                    // cashier picker (key "8"). Otherwise the approve-with-note
                                    // dialog opens.
                                    if (batchType == 1) {
                                        boolean isLoanBill = false;
                                        for (Map.Entry<String, ReqApprove> entry : selectedApproves.entrySet()) {
                                            if (entry.getValue().getBilltype().equals("B002") || entry.getValue().getBilltype().equals("B001")) {
                                                isLoanBill = true;
                                                break;
                                            }
                                        }
                                        if (isLoanBill) {
                                            selectApprover(1236, "8", false);
                                        } else {
                                            showApproveDialog();
                                        }
                                    } else if (batchType == 2) {
                                        // batchType 2: bill ids joined as "|A|B", and substring(1)
                                        // drops the leading bar to send "A|B".
                                        StringBuilder ids = new StringBuilder();
                                        for (Iterator<Map.Entry<String, ReqApprove>> iterator = selectedApproves.entrySet().iterator(); iterator.hasNext(); ) {
                                            Map.Entry<String, ReqApprove> entry = iterator.next();
                                            ReqApprove approve = entry.getValue();
                                            ids.append("|").append(approve.getBillid());
                                        }
                                        // Length 1 or less means no id was added, so the general
                                        // approver picker opens instead of the type check.
                                        if (StringUtils2.isEmpty(ids.toString())
                                                || ids.toString().length() <= 1) {
                                            selectApprover(1235, null, false);
                                        } else {
                                            // The loading token is dismissed by the type-check
                                            // reply or by the timeout branch.
                                            getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type, "loading_approval_type");
                                            // The authorization and pay tabs send nothing here.
                                            if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                                mManager.decideBatchExpense(ids.substring(1), false, "B001");
                                            } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                                mManager.decideBatchLoan(ids.substring(1), false);
                                            } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                                mManager.decideBatchExpense(ids.substring(1), false, "B003");
                                            } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                                mManager.decideBatchExpense(ids.substring(1), false, "B005");
                                            }
                                        }
                                    }
                                }
                                // Dismissed after the chosen step has started.
                                b.dismiss();
                            }
                        });
                    } else {
                        // Same dispatch as in the confirm callback, without the warning.
                        if (approvalMode == 0) {
                            showCommentDialog(new ArrayList<ReqApprove>(selectedApproves.values()));
                        } else if (approvalMode == 1) {
                            String role = ((EKuaiBaoApplication) getApplication()).getCurrentUser().getRole();
                            // Example: role "32" passes (32 & 32 = 32), role "16" does not.
                            boolean finishedPay = ((StringUtils2.isEmpty(role) ? 0 : Integer.parseInt(role)) & Integer.parseInt("32")) == Integer.parseInt("32");
                            if (finishedPay || getCurrentFragment() instanceof ApplyApprovalFragment) {
                                showApprovalChoice();
                            } else {
                                selectApprover(1235, null, false);
                            }
                        } else if (approvalMode == 2) {
                            // batchType 1 checks bill types as in the confirm path.
                            if (batchType == 1) {
                                boolean isLoanBill = false;
                                for (Map.Entry<String, ReqApprove> entry : selectedApproves.entrySet()) {
                                    if (entry.getValue().getBilltype().equals("B002") || entry.getValue().getBilltype().equals("B001")) {
                                        isLoanBill = true;
                                        break;
                                    }
                                }
                                if (isLoanBill) {
                                    selectApprover(1236, "8", false);
                                } else {
                                    showApproveDialog();
                                }
                            } else if (batchType == 2) {
                                // batchType 2 builds "|"-joined ids and sends "A|B" after dropping
                                // the first bar.
                                StringBuilder ids = new StringBuilder();
                                for (Iterator<Map.Entry<String, ReqApprove>> iterator = selectedApproves.entrySet().iterator(); iterator.hasNext(); ) {
                                    Map.Entry<String, ReqApprove> entry = iterator.next();
                                    ReqApprove approve = entry.getValue();
                                    ids.append("|").append(approve.getBillid());
                                }
                                // Length 1 or less means no id was added.
                                if (StringUtils2.isEmpty(ids.toString())
                                        || ids.toString().length() <= 1) {
                                    selectApprover(1235, null, false);
                                } else {
                                    // Each tab sends its own bill type code with the same id list.
                                    getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type, "loading_approval_type");
                                    if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                                        mManager.decideBatchExpense(ids.substring(1), false, "B001");
                                    } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                                        mManager.decideBatchLoan(ids.substring(1), false);
                                    } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                                        mManager.decideBatchExpense(ids.substring(1), false, "B003");
                                    } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                                        mManager.decideBatchExpense(ids.substring(1), false, "B005");
                                    }
                                }
                            }
                        }
                    }
                } else {
                   // The tip names forwarding when batchType 1 has already made sure a forward
                   // step, otherwise approval.
                   if (approvalMode == 2 && batchType == 1) {
                       showSelectBillTip("转发");
                   }
                   else {
                        showSelectBillTip("审批");
                   }
                }
                break;
            // Print reminder for the selected bills.
            case R.id.remind_print:
                if (selectedApproves != null && selectedApproves.size() > 0) {
                    List<ReqApprove> approves = new ArrayList<ReqApprove>(selectedApproves.values());
                    // Payload for printRemind: an array of {id, billtype} objects, sent as a JSON
                    // string.
                    final JSONArray jsonArray = new JSONArray();
                    boolean hasLoan = false;
                    // Request-for-funds bills (B005) are left out and only flagged, so the user
                    // can be told.
                    for (int i = 0; i < approves.size(); i++) {
                        ReqApprove approve = approves.get(i);
                        if (approve.getBilltype().equals("B005")) {
                            hasLoan = true;
                        } else {
                            JSONObject jo = new JSONObject();
                            jo.put("id", approve.getBillid());
                            jo.put("billtype", approve.getBilltype());
                            jsonArray.add(jo);
                        }
                    }
                    // When bills were left out, the user confirms first, and nothing is sent if
                    // every selected bill was left out.
                    if (hasLoan) {
                        DialogHelper.showConfirm(context, "打印提醒", "请款单不能打印，该功能自动过滤掉。", "取消", "继续", new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog b) {
                                b.dismiss();
                                if (jsonArray.size() > 0) {
                                    mManager.printRemind(jsonArray.toJSONString());
                                }
                            }
                        });
                    } else {
                        // All bills are printable, so the array is sent at once.
                        mManager.printRemind(jsonArray.toJSONString());
                    }
                } else {
                    showSelectBillTip("提醒打印");
                }
                break;
            // Cancel is the reject action in approval modes.
            case R.id.cancel:
                if (selectedApproves != null && selectedApproves.size() > 0) {
                    // One bill with status "350" blocks the whole reject, and the alert reports a
                    // completed payment.
                    boolean isPass = true;
                    for (ReqApprove approve : selectedApproves.values()) {
                        if (approve.getStatus().equals("350")) {
                            isPass = false;
                            break;
                        }
                    }
                    if (isPass) {
                        showRejectDialog();
                    } else {
                        DialogHelper.showAlert(context, "无法驳回", "存在已完成支付的记录，无法驳回");
                    }
                } else {
                    showSelectBillTip("驳回");
                }
                break;
            // Forward to another cashier: picker for key "8" limited to the current user's scope.
            case R.id.transfer:
                if (selectedApproves != null && selectedApproves.size() > 0) {
                    // Same over-limit warning as for sure, without the authorization-bill
                    // exception.
                    boolean  isPersonFlow = false;
                    for (ReqApprove req : new ArrayList<ReqApprove>(selectedApproves.values())) {
                        if (req.getMessageVisible()) {
                            isPersonFlow = true;
                            break;
                        }
                    }
                    if (isPersonFlow) {
                        DialogHelper.showConfirm(context, "", "包含费用超额的报销单，是否继续审批？","取消", "继续", new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog b) {
                                selectApprover(1236, "8", true);
                                b.dismiss();
                            }
                        });
                    } else {
                        // true makes selectApprover look users up by the current user id.
                        selectApprover(1236, "8", true);
                    }
                } else {
                    showSelectBillTip("转发");
                }
                break;
            // Pay button, shown on the pay tab.
            case R.id.pay:
                if (selectedApproves != null && selectedApproves.size() > 0) {
                    boolean isPersonFlow = false;
                    for (ReqApprove req : new ArrayList<ReqApprove>(selectedApproves.values())) {
                        if (req.getMessageVisible()) {
                            isPersonFlow = true;
                            break;
                        }
                    }
                    // Asks for confirmation first when any selected bill has the message flag.
                    if (isPersonFlow) {
                        DialogHelper.showConfirm(context, "", "包含费用超额的报销单，是否继续支付？","取消", "继续", new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog b) {
                                showPayDialog();
                                b.dismiss();
                            }
                        });
                    } else {
                        // No flagged bills, so the dialog opens at once.
                        showPayDialog();
                    }
                } else {
                    showSelectBillTip("支付");
                }
                break;

            // Back arrow.
            case R.id.imageview_left:
                // In batch mode back leaves batch mode and stays on this screen.
                if(batchMode){
                    exitBatchMode();
                }else
                onBackPressed();
                break;
            // Search icon.
            case R.id.imageview_right_left:
                intent = new Intent();
                intent.setClass(context, SearchApproveBillActivity.class);
                startActivity(intent);
                break;
            // Batch icon: stores false under guildBatchKey so the guide never shows again, then
            // starts the batch flow for the current tab.
            case R.id.imageview_right:
                AppPreferences.getInstance(this).putBoolean2(guildBatchKey, false);
                include_batch.setVisibility(View.GONE);
                // Loan tab: every checked bill is sent for a type check without filtering by bill
                // type. The Model1 reply then decides the mode.
                if (getCurrentFragment() instanceof LoanApprovalFragment) {
                    List<ReqApprove> approves = ((LoanApprovalFragment) getCurrentFragment()).getCheckedApproves();
                    // An empty list only shows a toast, and no request is made.
                    if (approves.size() > 0) {
                        StringBuilder ids = new StringBuilder();
                        for (int i = 0; i < approves.size(); i++) {
                            ids.append("|").append(approves.get(i).getBillid());
                        }
                        // Guards against an id list with only the leading bar.
                        if (!StringUtils2.isEmpty(ids.toString())
                                && ids.toString().length() > 1) {
                            getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type, "loading_approval_type");
                            mManager.decideBatchLoan(ids.substring(1), true);
                        }
                    } else {
                        ToastManager.peekInstance().showToast("待审批列表为空,不能进行此操作", Toast.LENGTH_SHORT);
                    }
                } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                    // Application tab: only B003 bills go into the type check.
                    List<ReqApprove> approves = ((ApplyApprovalFragment) getCurrentFragment()).getSelectedApproves();
                    if (approves.size() > 0) {
                        StringBuilder ids = new StringBuilder();
                        for (int i = 0; i < approves.size(); i++) {
                            if (approves.get(i).getBilltype().equals("B003")) {
                                ids.append("|").append(approves.get(i).getBillid());
                            }
                        }
                        if (!StringUtils2.isEmpty(ids.toString())
                                && ids.toString().length() > 1) {
                            getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type, "loading_approval_type");
                            // true is passed on every request from the batch icon.
                            mManager.decideBatchExpense(ids.substring(1), true, "B003");
                        }
                    } else {
                        ToastManager.peekInstance().showToast("待审批列表为空,不能进行此操作", Toast.LENGTH_SHORT);
                    }
                } else if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                    // Reimbursement tab: only B001 bills are checked.
                    List<ReqApprove> approves = ((ReimbursementApprovalFragment) getCurrentFragment()).getCheckedItems();
                    if (approves.size() > 0) {
                        StringBuilder ids = new StringBuilder();
                        for (int i = 0; i < approves.size(); i++) {
                            if (approves.get(i).getBilltype().equals("B001")) {
                                ids.append("|").append(approves.get(i).getBillid());
                            }
                        }
                        if (!StringUtils2.isEmpty(ids.toString())
                                && ids.toString().length() > 1) {
                            getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type, "loading_approval_type");
                            mManager.decideBatchExpense(ids.substring(1), true, "B001");
                        }
                    } else {
                        ToastManager.peekInstance().showToast("待审批列表为空,不能进行此操作", Toast.LENGTH_SHORT);
                    }
                } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                    // Request-for-funds tab: only B005 bills are checked.
                    List<ReqApprove> approves = ((ReqMoneyBillApprovalFragment) getCurrentFragment()).getSelectedApproves();
                    if (approves.size() > 0) {
                        StringBuilder ids = new StringBuilder();
                        for (int i = 0; i < approves.size(); i++) {
                            if (approves.get(i).getBilltype().equals("B005")) {
                                ids.append("|").append(approves.get(i).getBillid());
                            }
                        }
                        if (!StringUtils2.isEmpty(ids.toString())
                                && ids.toString().length() > 1) {
                            getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type, "loading_approval_type");
                            mManager.decideBatchExpense(ids.substring(1), true, "B005");
                        }
                    } else {
                        ToastManager.peekInstance().showToast("待审批列表为空,不能进行此操作", Toast.LENGTH_SHORT);
                    }
                } else if (getCurrentFragment() instanceof PayReimbursementFragment) {
                    // Pay tab: no type check; batch mode starts directly if the list has items.
                    if (((PayReimbursementFragment) getCurrentFragment()).getCheckedItems().size() > 0) {
                        ((PayReimbursementFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        enterBatchMode(false);
                    } else {
                        ToastManager.peekInstance().showToast("待支付列表为空,不能进行此操作", Toast.LENGTH_SHORT);
                    }
                } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
                    // Authorization tab: rebuilt on each tap, so earlier contents never carry
                    // over.
                    authorizeApproves = new ArrayList<ReqApprove>();
                    List<ReqApprove> approves = ((AuthorizeApprovalFragment) getCurrentFragment()).getAdapterApproves();
                    if (approves != null && approves.size() > 0) {
                        for (ReqApprove approve : approves) {
                            // A bill qualifies only when its status is not "410" and its end time
                            // is zero or later.
                            if (!approve.getStatus().equals("410") && approve.getEnd_time() >= 0L) {
                                authorizeApproves.add(approve);
                            }
                        }
                        // Enters batch mode without a type check. approvalMode keeps the value it
                        // already had.
                        if (authorizeApproves.size() > 0) {
                            ((AuthorizeApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            enterBatchMode(false);
                        } else {
                            ToastManager.peekInstance().showToast("没有可审批的授权单,不能进行此操作", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastManager.peekInstance().showToast("没有可审批的授权单,不能进行此操作", Toast.LENGTH_SHORT);
                    }
                }
                break;

            // Tab headers move the pager to the index computed in findView.
            case R.id.rl_tab_authorize: // 授权标签
                setCurrentTab(tabAuthorize);
                break;
            case R.id.rl_tab_reqmoney: // 请款标签
                setCurrentTab(tabReqMoney);
                break;
            case R.id.rl_tab_approval_apply: //申请标签
                setCurrentTab(tabApply);
                break;
            case R.id.rl_tab_approval://报销标签
                setCurrentTab(tabApproval);
                break;
            case R.id.rl_tab_approval_loan://借款标签
                setCurrentTab(tabLoan);
                break;
            case R.id.tab_pay:
                setCurrentTab(tabPay);
                break;
        }
    }

    /**
     * Title-bar clicks are handled in onClick, so these base hooks are empty.
     */
    @Override
    protected void onLeftClick() {
    }

    @Override
    protected void onRightLeftClick() {
    }

    @Override
    protected void onRightMidClick() {
    }

    @Override
    protected void onRightClick(int currentTab) {
    }

    /**
     * Maps a page index to a new fragment by comparing it with the shifted tab indexes. An index
     * that matches none returns null.
     */
    @Override
    protected BaseFragment<?> createFragment(int i) {
        BaseFragment<?> fragment = null;
        // Disabled types hold negative indexes, so a page index of zero or more can never select
        // them.
        if (i == tabAuthorize) {
            fragment = createAuthorizeFragment(); // 授权
        }
        else if (i == tabReqMoney) {
            fragment = createReqMoneyFragment(); // 请款
        } else if (i == tabApply) {
            fragment = createApplyFragment(); // 申请
        } else if (i == tabApproval) {
            fragment = createReimbursementFragment(); // 报销
        } else if (i == tabLoan) {
            fragment = createLoanFragment(); // 借款
        } else if (i == tabPay) {
            fragment = createPayFragment(); // 支付
        }
        return fragment;
    }

    /**
     * The authorization fragment's selection listener totals applymoney instead of amount.
     */
    private BaseFragment<?> createAuthorizeFragment() {
        final AuthorizeApprovalFragment fragment = new AuthorizeApprovalFragment();
        // Each tap toggles the key in the shared selection and rewrites the title with count and
        // total.
        fragment.setItemSelectListener(new AuthorizeApprovalFragment.ItemSelectListener() {
            @Override
            public void onItemSelected(final int item, ReqApprove approve) {
                // The key is the item number as a string, so the same item tapped twice cancels
                // itself.
                String key = String.valueOf(item);
                if (selectedApproves.containsKey(key)) {
                    selectedApproves.remove(key);
                } else {
                    selectedApproves.put(key, approve);
                }
                // Example: two bills with applymoney 100.5 and 20 make the title count 2 with
                // total 120.5, as formatted by formatAmount.
                mTitleBar.setTitle("已选择" + selectedApproves.size() + "条，"
                        + StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "authorize")) + "元");
            }
        });
        return fragment;
    }

    /**
     * The reimbursement fragment feeds the same shared selection and can ask for a favorite
     * prompt.
     */
    private BaseFragment<?> createReimbursementFragment() {
        final ReimbursementApprovalFragment fragment = new ReimbursementApprovalFragment();
        fragment.setItemCheckListener(new ReimbursementApprovalFragment.ItemCheckListener() {
            @Override
            public void onItemChecked(int id, ReqApprove approve) {
                String key = String.valueOf(id);
                if (selectedApproves.containsKey(key)) {
                    selectedApproves.remove(key);
                } else {
                    selectedApproves.put(key, approve);
                }
                mTitleBar.setTitle("已选择" + selectedApproves.size() + "条，"
                        + StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "total")) + "元");
            }
        });

        // Requests from the list itself to offer a favorite. "0" and the signed-in user are
        // ignored.
        fragment.setFavUserListener(new ReimbursementApprovalFragment.FavUserListener() {
            @Override
            public void onFavUserAdded(String userId) {
                // selectedUserId is set after the prompt opens but before it can be confirmed, so
                // the favorite reply updates the right user.
                if (!userId.equals("0") && !userId.equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                    askAddFavUser(userId);
                    selectedUserId = userId;
                }
            }
        });
        return fragment;
    }


    /**
     * Same selection and favorite wiring for request-for-funds bills, with totals from amount.
     */
    private BaseFragment<?> createReqMoneyFragment() {
        final ReqMoneyBillApprovalFragment fragment = new ReqMoneyBillApprovalFragment();
        fragment.setItemCheckListener(new ReqMoneyBillApprovalFragment.ItemCheckListener() {
            @Override
            public void onItemChecked(int position, ReqApprove reqApprove) {
                String key = String.valueOf(position);
                if (selectedApproves.containsKey(key)) {
                    selectedApproves.remove(key);
                } else {
                    selectedApproves.put(key, reqApprove);
                }
                mTitleBar.setTitle("已选择" + selectedApproves.size() + "条，"
                        + StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "total")) + "元");
            }
        });

        fragment.setFavUserListener(new ReqMoneyBillApprovalFragment.FavUserListener() {
            @Override
            public void onFavUserAdded(String favuser) {
                if (!favuser.equals("0") && !favuser.equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                    askAddFavUser(favuser);
                    selectedUserId = favuser;
                }
            }
        });
        return fragment;
    }

    /**
     * Same wiring for loan bills.
     */
    private BaseFragment<?> createLoanFragment() {
        final LoanApprovalFragment fragment = new LoanApprovalFragment();
        fragment.setItemCheckListener(new LoanApprovalFragment.ItemCheckListener() {
            @Override
            public void onItemChecked(int id, ReqApprove approve) {
                String key = String.valueOf(id);
                if (selectedApproves.containsKey(key)) {
                    selectedApproves.remove(key);
                } else {
                    selectedApproves.put(key, approve);
                }
                mTitleBar.setTitle("已选择" + selectedApproves.size() + "条，"
                        + StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "total")) + "元");
            }
        });
        fragment.setFavUserListener(new LoanApprovalFragment.FavUserListener() {
            @Override
            public void onFavUserAdded(String userId) {
                if (!userId.equals("0") && !userId.equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                    askAddFavUser(userId);
                    selectedUserId = userId;
                }
            }
        });
        return fragment;
    }

    /**
     * Same wiring for application bills. The favorite callback has a different method name on this
     * fragment.
     */
    private BaseFragment<?> createApplyFragment() {
        final ApplyApprovalFragment fragment = new ApplyApprovalFragment();
        fragment.setItemCheckListener(new ApplyApprovalFragment.ItemCheckListener() {
            @Override
            public void onItemChecked(int id, ReqApprove approve) {
                String key = String.valueOf(id);
                if (selectedApproves.containsKey(key)) {
                    selectedApproves.remove(key);
                } else {
                    selectedApproves.put(key, approve);
                }
                mTitleBar.setTitle("已选择" + selectedApproves.size() + "条，"
                        + StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "total")) + "元");
            }
        });
        fragment.setFavUserListener(new ApplyApprovalFragment.FavUserListener() {
            @Override
            public void onFavUserSelected(String userId) {
                if (!userId.equals("0") && !userId.equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                    askAddFavUser(userId);
                    selectedUserId = userId;
                }
            }
        });
        return fragment;
    }

    /**
     * Same wiring for the pay list. Its favorite callback opens the prompt without setting
     * selectedUserId.
     */
    private BaseFragment<?> createPayFragment() {
        final PayReimbursementFragment fragment = new PayReimbursementFragment();
        fragment.setItemSelectListener(new PayReimbursementFragment.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, ReqApprove approve) {
                String key = String.valueOf(position);
                if (selectedApproves.containsKey(key)) {
                    selectedApproves.remove(key);
                } else {
                    selectedApproves.put(key, approve);
                }
                mTitleBar.setTitle("已选择" + selectedApproves.size() + "条，"
                        + StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "total")) + "元");
            }
        });
        // Ignores "0" and the signed-in user like the others.
        fragment.setFavUserListener(new PayReimbursementFragment.FavUserListener() {
            @Override
            public void onFavUserAdded(String userId) {
                if (!userId.equals("0") && !userId.equals(getEKuaiBaoApplication().getCurrentUser().getId())) {
                    askAddFavUser(userId);
                }
            }
        });
        return fragment;
    }


    /**
     * Layout that holds every tab header. onTabInflated hides the disabled ones.
     */
    @Override
    protected int getTabLayoutId() {
        return R.layout.layout_tab_approval_pay;
    }

    /**
     * Adds tab headers in the same fixed order the index fields assume: authorization,
     * request-for-funds, application, reimbursement, loan, pay. Changing this order without
     * changing findView would open the wrong fragment.
     */
    @Override
    protected void onTabInflated(View parent) {
        tabContainer = parent.findViewById(R.id.rl_tab);
        authorizeCount = (NumTextViewApprove) parent.findViewById(R.id.unread_count_authorize);
        approvalCountView = (NumTextViewApprove) parent.findViewById(R.id.unread_count_approval);   // 报销
        applyCountView = (NumTextViewApprove) parent.findViewById(R.id.unread_count_approval_apply); // 申请
        reqMoneyCountView = (NumTextViewApprove) parent.findViewById(R.id.unread_count_reqmoney); // 请款
        loanCountView = (NumTextViewApprove) parent.findViewById(R.id.unread_count_approval_loan);  // 借款
        payCountView = (NumTextViewApprove) parent.findViewById(R.id.unread_count_pay); // 支付
        // All badges start hidden. setUnCount later sets their counts.
        approvalCountView.setVisibility(View.GONE);
        applyCountView.setVisibility(View.GONE);
        loanCountView.setVisibility(View.GONE);
        authorizeCount.setVisibility(View.GONE);
        payCountView.setVisibility(View.GONE);
        reqMoneyCountView.setVisibility(View.GONE);
        View v1 = parent.findViewById(R.id.rl_tab_approval);
        View v2 = parent.findViewById(R.id.rl_tab_approval_apply);
        View v3 = parent.findViewById(R.id.rl_tab_approval_loan);
        View v4 = parent.findViewById(R.id.rl_tab_authorize);
        View v5 = parent.findViewById(R.id.tab_pay);
        View v6 = parent.findViewById(R.id.rl_tab_reqmoney);
        // Each optional header is shown, wired and added only when its type is enabled. Otherwise
        // it is hidden and never counts as a page.
        if (getEKuaiBaoApplication().isApplyAndAuthOpen()) {
            v4.setVisibility(View.VISIBLE);
            v4.setOnClickListener(this);
            addTab(v4);
        } else {
            v4.setVisibility(View.GONE);
        }
        if (getEKuaiBaoApplication().isReqMoneyOpen()) {
            v6.setVisibility(View.VISIBLE);
            v6.setOnClickListener(this);
            addTab(v6);
        } else {
            v6.setVisibility(View.GONE);
        }
        if (getEKuaiBaoApplication().isApplyBillOpen()) {
            v2.setVisibility(View.VISIBLE);
            v2.setOnClickListener(this);
            addTab(v2);
        } else {
            v2.setVisibility(View.GONE);
        }
        // The reimbursement tab has no switch and is always added.
        v1.setOnClickListener(this);
        addTab(v1);
        if (getEKuaiBaoApplication().isLoanBillOpen()) {
            v3.setVisibility(View.VISIBLE);
            v3.setOnClickListener(this);
            addTab(v3);
        } else {
            v3.setVisibility(View.GONE);
        }
        // The pay tab depends on the role bit, not on an enabled bill type, so it can be missing
        // while tabPay still holds a value.
        if (hasPayPermission()) {
            v5.setVisibility(View.VISIBLE);
            v5.setOnClickListener(this);
            addTab(v5);
        } else {
            v5.setVisibility(View.GONE);
        }
        // With only the reimbursement tab left, the tab bar is hidden.
        if (!hasPayPermission() && !getEKuaiBaoApplication().isApplyBillOpen() && !getEKuaiBaoApplication().isLoanBillOpen() && !getEKuaiBaoApplication().isReqMoneyOpen()) {
            tabContainer.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reimbursement approval tab is always shown.
     */
    public boolean isApproveTabVisible() {
        return true;
    }

    /**
     * Public form of the role check, for callers outside this class.
     */
    public boolean isPayTabVisible() {
        return hasPayPermission();
    }

    /**
     * The pay role is bit 8 of the user's numeric role string. Example: role "12" gives 12 & 8 =
     * 8, so true; role "4" gives false. No current user gives false.
     */
    private boolean hasPayPermission() {
        if (getEKuaiBaoApplication().getCurrentUser() != null) {
            String role = getEKuaiBaoApplication().getCurrentUser().getRole();
            // Integer.valueOf throws on a non-numeric role.
            if (!StringUtils2.isEmpty(role) && ((Integer.valueOf(role) & 8) == 8)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sets up the bottom buttons for the new page, outside batch mode only.
     */
    @Override
    protected void onPageChanged(int position) {
        if (!batchMode) {
            // The pay tab is always added last, so the last page with the pay role is the pay tab.
            if (position == (tabCount - 1) && hasPayPermission()) {
                // Transfer is shown only when more than one user is stored under key "8". It is
                // never hidden here, so it stays as it was if the count is 1 or less.
                if (OrgUserOperator.countOrgUsersByKey(this, "8") > 1) {
                    transferButton.setVisibility(View.VISIBLE);
                }
                sureButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
                remindButton.setVisibility(View.VISIBLE);
            } else {
                // Any other page: approval buttons only.
                payButton.setVisibility(View.GONE);
                sureButton.setVisibility(View.VISIBLE);
                remindButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                transferButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds the chosen amount field of every bill with BigDecimal, then converts once to double.
     * "total" reads amount, "writeoff" reads the written-off money, "authorize" reads applymoney,
     * and any other mode counts each bill as 0. A null or empty collection returns 0.0.
     */
    private double sumAmount(Collection<ReqApprove> approves, String mode) {
        double result = 0.0;
        if (approves != null && approves.size() != 0) {
            // BigDecimal keeps the sum exact until the final conversion. Example: "0.1" + "0.2"
            // gives exactly 0.3 before doubleValue.
            BigDecimal r = new BigDecimal(0);
            for (ReqApprove approve : approves) {
                String amount = "";
                // The if chain has no braces, so each assignment belongs to the condition right
                // before it.
                if ("total".equals(mode))
                    amount = approve.getAmount();
                else if ("writeoff".equals(mode))
                    amount = approve.getWrittenoffmoney();
                else if ("authorize".equals(mode))
                    amount = String.valueOf(approve.getApplymoney());
                // A null or empty amount counts as 0. Non-numeric text makes the constructor
                // throw.
                BigDecimal decimal = (amount != null && amount.length() > 0) ? new BigDecimal(amount) : new BigDecimal(0);
                r = r.add(decimal);
            }
            // The double is what formatAmount and the pay dialog use.
            result = r.doubleValue();
        }
        return result;
    }

    /**
     * Counts bills whose amount equals their write-off, meaning nothing is left to pay. All of
     * them gives the marker "0000", some of them gives the pay_information text with the count,
     * and none gives null. Example: three bills, two fully written off, give the text with "2".
     */
    private String formatPayInfo(Collection<ReqApprove> approves) {
        int payCount = 0;
        String result = null;
        if (approves != null && approves.size() > 0) {
            for (ReqApprove approve : approves) {
                // The amount must be numeric, since it is parsed without a check.
                BigDecimal decimal1 = new BigDecimal(approve.getAmount());
                // An empty write-off counts as 0, as in sumAmount.
                BigDecimal decimal2 = StringUtils2.isEmpty(approve.getWrittenoffmoney()) ? new BigDecimal(0) : new BigDecimal(approve.getWrittenoffmoney());
                // Compares as doubles after parsing, so two equal decimal strings give exactly
                // 0.0. An empty write-off counts as 0, as in sumAmount; a null amount makes the
                // BigDecimal constructor throw.
                double pay = decimal1.doubleValue() - decimal2.doubleValue();
                if (pay == 0.0) {
                    payCount++;
                }
            }
        }
        // "0000" is the marker showPayDialog tests to skip choosing a payment method.
        if (payCount == approves.size())
            result = "0000";
        else if (payCount > 0)
            result = getResources().getString(R.string.pay_information, "" + payCount);
        return result;
    }

    /**
     * Offers to add a user as a favorite approver. Confirming calls toggleFavUser, whose reply is
     * handled in onUpdateUi.
     */
    private void askAddFavUser(String userId) {
        // "0" is the placeholder approver id used by the comment and pay flows, so it never gets a
        // prompt.
        if (!userId.equals("0")) {
            // The user is looked up locally by code, and its full name fills both the title and
            // the message.
            final Orguser user = OrgUserOperator.findOrgUserByCode(this, userId);
            DialogHelper.showConfirm(context,
                    getString(R.string.dialog_add_fav_title, user.getFullname()),
                    getString(R.string.dialog_add_fav_message, user.getFullname()),
                    "取消", getString(R.string.addfav),
                    new CommonDialogManager.OnConfirmListener() {
                        @Override
                        public void onClick3(MessageDialog b) {
                            b.dismiss();
                            toggleFavUser(user);
                        }
                    });
        }
    }

    /**
     * Flips the favtype locally and sends the request. favtype is set before the request, and the
     * flag sent is read after that change.
     */
    private void toggleFavUser(Orguser orguser) {
        orguser.setFavtype(orguser.isStarred() ? 0 : 1);
        // Uses the base class loading token. The favorite reply branch does not dismiss it.
        getEKuaiBaoApplication().showLoading(this, R.string.loading_save_common, mLoadingWinToken);
        getEKuaiBaoApplication().getApiService().favoriteUser(presenter, orguser.getUserid(), !orguser.isStarred());
    }

    /**
     * Three-way choice used by approvalMode 1 when the user holds the bit-32 role or is on the
     * application tab.
     */
    private void showApprovalChoice() {
        approvalChoiceDialog = new ApprovalChoiceDialog(this, false);
        approvalChoiceDialog.setListener(new ApprovalChoiceDialog.Listener() {
            @Override
            public void onApprovalOneClick(ApprovalChoiceDialog d) {
                // Choice one opens the payment dialog.
                showPayDialog();
                d.dismiss();
            }

            @Override
            public void onApprovalTwoClick(ApprovalChoiceDialog d) {
                // Choice two: reimbursement, loan or request-for-funds bills need a cashier, so
                // the key "8" picker opens. Otherwise the approve-with-note dialog opens.
                boolean isLoanBill = false;
                for (Map.Entry<String, ReqApprove> entry : selectedApproves.entrySet()) {
                    if (entry.getValue().getBilltype().equals("B002") || entry.getValue().getBilltype().equals("B001") || entry.getValue().getBilltype().equals("B005")) {
                        isLoanBill = true;
                        break;
                    }
                }
                if (isLoanBill) {
                    selectApprover(1236, "8", false);
                } else {
                    showApproveDialog();
                }
                d.dismiss();
            }

            @Override
            public void onApprovalThreeClick(ApprovalChoiceDialog d) {
                // Choice three opens the general approver picker.
                selectApprover(1235, null, false);
                d.dismiss();
            }
        });
        // Called before show so the dialog opens with that option already hidden.
        approvalChoiceDialog.hideFirstApprover();
        approvalChoiceDialog.show();
    }

    /**
     * Starts adding an attachment. The camera returns under 1116 and the album under 1117, and
     * both go on to AddAnnexActivity under 1119.
     */
    public void openImageChooser() {
        int maxCount = PhotoManager.getMaxCount();
        // Stops with a toast once the shared PhotoManager selection reaches its maximum.
        if (PhotoManager.selectedImages.size() >= maxCount) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf
                    (maxCount)), Toast.LENGTH_SHORT);
        } else {
            // The chooser is built once and reused, which keeps its listener tied to this
            // activity.
            if (photoSourceDialog == null) {
                photoSourceDialog = PhotoUtils.createDialog(this, new PhotoSourceDialog
                        .PhotoSourceListener() {
                    @Override
                    public void onCamera(PhotoSourceDialog d) {
                        // The camera needs mounted external storage for its output file.
                        if (!StorageUtils.isExternalStorageMounted()) {
                            ToastManager.peekInstance().showToast(R.string.no_sdcard, Toast.LENGTH_LONG);
                            d.dismiss();
                        } else {
                            // A null intent (no camera file or camera app) just closes the
                            // chooser.
                            Intent intent = buildCameraIntent();
                            if (intent == null) {
                                d.dismiss();
                            } else {
                                // The result comes back to onActivityResult with cameraFile set.
                                startActivityForResult(intent, 1116);
                                d.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onPic(PhotoSourceDialog d) {
                        // The album reports success with result code 101, which onActivityResult
                        // checks.
                        PhotoAlbumActivity.startForResult(ReimbursementApprovalAndPayActivity.this, 1117);
                        d.dismiss();
                    }
                });
            } else {
                // Returns while the dialog is up, so a second tap does not open it twice.
                if (photoSourceDialog.isShowing())
                    return;
            }
            photoSourceDialog.show();
        }
    }


    /**
     * Records the target file first, because onActivityResult checks it after the camera returns.
     */
    public Intent buildCameraIntent() {
        cameraFile = PhotoUtils.getCacheDir(this);
        return PhotoUtils.createCameraIntent(this, cameraFile);
    }


    /**
     * Approve with a note and attachments, action "340" and approver "0", using the reject dialog
     * in its approved state.
     */
    public void showApproveDialog() {
        rejectDialog = new RejectDialog(this);
        rejectDialog.setListener(new RejectDialog.Listener() {
            @Override
            public void onConfirm(String msg) {
                // The casted null passes a null payTime array, not an empty one, into the
                // seven-argument overload.
                approveBills("340", "0", msg, new ArrayList<ReqApprove>(selectedApproves.values()), null, annexImages, (String[]) null);
                // Shows the attachment count after sending. The dialog itself is not dismissed
                // here.
                rejectDialog.setAnnexCount(annexImages != null ? "" + annexImages.size() : "0");
            }

            @Override
            public void onAnnexClick() {
                // With attachments, the editor opens with the current list. Without them, the
                // photo source chooser opens.
                if(annexImages != null && annexImages.size() > 0){
                    Intent intent = new Intent(ReimbursementApprovalAndPayActivity.this,AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable)annexImages);
                    startActivityForResult(intent, 1119);
                }else{
                    openImageChooser();
                }
            }

            @Override
            public void onCancel() {
                // Cancel drops the chosen attachments so the next dialog starts empty.
                if (annexImages != null) annexImages.clear();
            }
        });
        // The approved state is set before show, and the window width after show, when the window
        // exists.
        rejectDialog.showApprovedState();
        rejectDialog.show();
        rejectDialog.setAnnexVisible(true);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = rejectDialog.getWindow().getAttributes();
        // Width is the display width less dip2px(30).
        lp.width = display.getWidth() - DensityUtils.dip2px(context, 30.0F);
        rejectDialog.getWindow().setAttributes(lp);
    }

    /**
     * Tells the user to select bills for the named operation. It also dismisses the type-check
     * token in case one is still open.
     */
    private void showSelectBillTip(String operation) {
        getEKuaiBaoApplication().dismissLoading("loading_approval_type");
        DialogHelper.showAlert(context, getString(R.string.no_company_title), "请选择要" + operation + "的单据");
    }

    /**
     * Starts batch mode once: clears the selection, hides finished-bill rows and the tab bar, sets
     * the batch title, then hands over to applyBatchMode.
     */
    private void enterBatchMode(boolean refresh) {
        // A second call while already in batch mode does nothing.
        if (!batchMode) {
            // The pay tab resets the button labels, because the batch dialog may have changed them
            // on another tab.
            if (getCurrentFragment() instanceof PayReimbursementFragment) {
                cancelButton.setText(getResources().getString(R.string.bottom_layout_button_cancel));
                sureButton.setText(getResources().getString(R.string.bottom_layout_button_sure));
            }
            // Reminders are not offered for authorization bills.
            if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
                remindButton.setVisibility(View.GONE);
            }
            batchMode = true;
            // Cleared so bills ticked before batch mode are not sent.
            selectedApproves.clear();
            // Each fragment type names its finished-bill row differently.
            if (getCurrentFragment() instanceof PayReimbursementFragment) {
                ((PayReimbursementFragment) getCurrentFragment()).finishedLayout.setVisibility(View.GONE);
            } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                ((LoanApprovalFragment) getCurrentFragment()).finishedExprptLayout.setVisibility(View.GONE);
            } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                ((ApplyApprovalFragment) getCurrentFragment()).finishedLayout.setVisibility(View.GONE);
            } else if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                ((ReimbursementApprovalFragment) getCurrentFragment()).finishedLayout.setVisibility(View.GONE);
            } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                ((ReqMoneyBillApprovalFragment) getCurrentFragment()).finishedBar.setVisibility(View.GONE);
            } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
                ((AuthorizeApprovalFragment) getCurrentFragment()).finshedExprptLayout.setVisibility(View.GONE);
            }
            // Set before applyBatchMode, which does not change the title in batch mode.
            mTitleBar.setTitle(R.string.reimbursement_approval_batch1);
            tabContainer.setVisibility(View.GONE);
            cursorImage.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

            // refresh comes from the caller. Only the batchType 1 reply passes true.
            applyBatchMode(batchMode, refresh);
        }
    }

    /**
     * Lets the user pick the batch action when the type check found bills in both lists. Each
     * choice sets up the bottom bar and either starts batch mode or requests another type check.
     */
    private void showBatchApprovalDialog() {
        batchApprovalDialog = new BatchApprovalDialog(this);
        // The remind choice is hidden on the request-for-funds tab.
        if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
            batchApprovalDialog.setRemindVisibility(false);
        } else {
            batchApprovalDialog.setRemindVisibility(true);
        }
        // Every choice first dismisses the dialog, then reads the checked bills from the current
        // fragment.
        batchApprovalDialog.setListener(new BatchApprovalDialog.OnApprovalClickListener() {
            @Override
            public void onOneClick(BatchApprovalDialog d) {
                // Choice one: batchType 1 and a single sure button. A type check is sent for all
                // checked bills, and the reply filters them and starts batch mode.
                d.dismiss();
                List<ReqApprove> approves = null;
                if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                    approves = ((ReimbursementApprovalFragment) getCurrentFragment()).getCheckedItems();
                } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                    approves = ((LoanApprovalFragment) getCurrentFragment()).getCheckedApproves();
                } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                    approves = ((ApplyApprovalFragment) getCurrentFragment()).getSelectedApproves();
                } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                    approves = ((ReqMoneyBillApprovalFragment) getCurrentFragment()).getSelectedApproves();
                } else if (getCurrentFragment() instanceof AuthorizeApprovalFragment) {
                    approves = ((AuthorizeApprovalFragment) getCurrentFragment()).getAdapterApproves();
                }
                // Nothing checked: only a toast, and batchType stays as it was.
                if (approves != null && approves.size() > 0) {
                    // Set before the request, because the reply branches on it.
                    batchType = 1;
                    cancelButton.setVisibility(View.GONE);
                    sureButton.setVisibility(View.VISIBLE);
                    remindButton.setVisibility(View.GONE);
                    // Only the sure button shows, with the relabelled text.
                    sureButton.setText(getResources().getString(R.string.bottom_layout_button_text));
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < approves.size(); i++) {
                        ids.append("|").append(approves.get(i).getBillid());
                    }
                    // Length 1 or less means no id was added, so the general picker opens instead.
                    if (StringUtils2.isEmpty(ids.toString())
                            || ids.toString().length() <= 1) {
                        selectApprover(1235, null, false);
                    } else {
                        // The authorization tab is included in the list above but has no request
                        // branch below, so it sends nothing after the loading token opens.
                        getEKuaiBaoApplication().showLoading(context, R.string.loading_approval_type, "loading_approval_type");
                        if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                            mManager.decideBatchExpense(ids.substring(1), false, "B001");
                        } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                            mManager.decideBatchLoan(ids.substring(1), false);
                        } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                            mManager.decideBatchExpense(ids.substring(1), false, "B003");
                        } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                            mManager.decideBatchExpense(ids.substring(1), false, "B005");
                        }
                    }
                } else {
                    ToastManager.peekInstance().showToast("待审批列表为空", Toast.LENGTH_SHORT);
                }
            }

            // Choice two: batchType 2. Batch mode starts at once, and sure then sends the type
            // check for the picked bills.
            @Override
            public void onTwoClick(BatchApprovalDialog d) {
                d.dismiss();
                List<ReqApprove> approves = null;
                if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                    approves = ((ReimbursementApprovalFragment) getCurrentFragment()).getCheckedItems();
                } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                    approves = ((LoanApprovalFragment) getCurrentFragment()).getCheckedApproves();
                } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                    approves = ((ApplyApprovalFragment) getCurrentFragment()).getSelectedApproves();
                } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                    approves = ((ReqMoneyBillApprovalFragment) getCurrentFragment()).getSelectedApproves();
                }
                // Only proceeds when the fragment has checked bills. The authorization tab is not
                // read in this choice.
                if (approves != null && approves.size() > 0) {
                    if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                        ((ReimbursementApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                        ((LoanApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                        ((ApplyApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                        ((ReqMoneyBillApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // Read by the sure button and by the type-check reply.
                    batchType = 2;
                    cancelButton.setVisibility(View.GONE);
                    sureButton.setVisibility(View.VISIBLE);
                    remindButton.setVisibility(View.GONE);
                    sureButton.setText(getResources().getString(R.string.bottom_layout_button_text));
                    // false: no refresh, so the full list stays visible for picking.
                    enterBatchMode(false);
                } else {
                    ToastManager.peekInstance().showToast("待审批列表为空", Toast.LENGTH_SHORT);
                }
            }

            // Choice three: reject only. Cancel is relabelled and is the only button shown.
            // batchType is not changed.
            @Override
            public void onThreeClick(BatchApprovalDialog d) {
                d.dismiss();
                List<ReqApprove> approves = null;
                if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                    approves = ((ReimbursementApprovalFragment) getCurrentFragment()).getCheckedItems();
                } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                    approves = ((LoanApprovalFragment) getCurrentFragment()).getCheckedApproves();
                } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                    approves = ((ApplyApprovalFragment) getCurrentFragment()).getSelectedApproves();
                } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                    approves = ((ReqMoneyBillApprovalFragment) getCurrentFragment()).getSelectedApproves();
                }
                if (approves != null && approves.size() > 0) {
                    if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                        ((ReimbursementApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                        ((LoanApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                        ((ApplyApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                        ((ReqMoneyBillApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // Cancel stays wired to the reject flow in onClick.
                    cancelButton.setVisibility(View.VISIBLE);
                    remindButton.setVisibility(View.GONE);
                    cancelButton.setText(getResources().getString(R.string.bottom_layout_button_text));
                    sureButton.setVisibility(View.GONE);
                    enterBatchMode(false);
                } else {
                    ToastManager.peekInstance().showToast("待审批列表为空", Toast.LENGTH_SHORT);
                }
            }

            // Choice four: print reminder only, with just the remind button shown.
            @Override
            public void onRemindClick(BatchApprovalDialog d) {
                d.dismiss();
                List<ReqApprove> approves = null;
                if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                    approves = ((ReimbursementApprovalFragment) getCurrentFragment()).getCheckedItems();
                } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                    approves = ((LoanApprovalFragment) getCurrentFragment()).getCheckedApproves();
                } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                    approves = ((ApplyApprovalFragment) getCurrentFragment()).getSelectedApproves();
                } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                    approves = ((ReqMoneyBillApprovalFragment) getCurrentFragment()).getSelectedApproves();
                }
                if (approves != null && approves.size() > 0) {
                    if (getCurrentFragment() instanceof ReimbursementApprovalFragment) {
                        ((ReimbursementApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof LoanApprovalFragment) {
                        ((LoanApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof ApplyApprovalFragment) {
                        ((ApplyApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (getCurrentFragment() instanceof ReqMoneyBillApprovalFragment) {
                        ((ReqMoneyBillApprovalFragment) getCurrentFragment()).pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // Sure and cancel are hidden so only the reminder action is available.
                    sureButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    remindButton.setVisibility(View.VISIBLE);
                    remindButton.setText(getResources().getString(R.string.bottom_layout_button_text));
                    enterBatchMode(false);
                } else {
                    ToastManager.peekInstance().showToast("待审批列表为空", Toast.LENGTH_SHORT);
                }
            }
        });
        batchApprovalDialog.show();
    }

    /**
     * Opens the date picker for the pay date. The picker returns under 112 with a "date" extra.
     */
    public void showDatePicker(TextView view) {
        Intent intent = new Intent();
        intent.setClass(context, DateSelectActivity.class);
        intent.putExtra("flag", false);
        // Same pattern as the label text, so a date shown there parses back.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // An empty label opens the picker with no preselected day.
        if (!((TextView) view).getText().toString().equals("")) {
            try {
                Date date = simpleDateFormat.parse(((TextView) view).getText().toString());
                intent.putExtra("selectDay", date.getTime());
            } catch (ParseException e) {
                // A text that does not parse is only logged, and the picker still opens without a
                // preselected day.
                ThrowableExtension.printStackTrace(e);
            }
        }
        // The result is handled in onActivityResult, which writes back both the label and
        // payDateMillis.
        startActivityForResult(intent, 112);
    }

    /**
     * Builds and shows the payment dialog for the current selection. The header shows what is left
     * to pay, and the done button sends action "300" with the channel and date.
     */
    private void showPayDialog() {
        // Reset on every open so a channel from an earlier dialog is not reused.
        payChannelId = 0;
        View view = getLayoutInflater().inflate(R.layout.dialog_listview, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        // Amount left to pay. Example: total 500, write-off 200 gives a header of 300.
        double v1 = sumAmount(selectedApproves.values(), "total") - sumAmount(selectedApproves.values(), "writeoff");
        title.setText(StringUtils2.formatAmount(v1));
        LinearLayout payMethod1 = (LinearLayout) view.findViewById(R.id.select_pay_method);
        payMethod1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("channelId", payChannelId);
                intent.setClass(context, PayMethodActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        payDateText = (TextView) view.findViewById(R.id.pay_date);
        // Defaults to now, and the date picker result replaces it.
        payDateMillis = System.currentTimeMillis();
        payDateText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        view.findViewById(R.id.select_pay_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(payDateText);
            }
        });
        payMethodText = (TextView) view.findViewById(R.id.pay_method);
        TextView done1 = (TextView) view.findViewById(R.id.done);
        done1.setText(R.string.sure);

        LinearLayout payInfoLayout = (LinearLayout) view.findViewById(R.id.pay_info_layout);
        TextView payInfo = (TextView) view.findViewById(R.id.pay_information);
        // Final so the done handler sees the same result that configured the dialog.
        final String info = formatPayInfo(selectedApproves.values());
        if (info != null) {
            // Nothing is owed on any bill, so the method picker is disabled and its arrow and info
            // row are hidden.
            if (info.equals("0000")) {
                payMethod1.setEnabled(false);
                payMethodText.setHint("无需支付，确定即完成");
                view.findViewById(R.id.right_button).setVisibility(View.GONE);
                payInfoLayout.setVisibility(View.GONE);
            } else {
                payInfo.setText(info);
                payInfoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.totalmoney)).setText(StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "total")));
        ((TextView) view.findViewById(R.id.writeoffmoney)).setText(StringUtils2.formatAmount(sumAmount(selectedApproves.values(), "writeoff")));
        // The write-off tip is hidden when nothing was written off.
        if (sumAmount(selectedApproves.values(), "writeoff") == 0)
            view.findViewById(R.id.ll_tipinfo).setVisibility(View.GONE);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        // Done sends the payment. The selection is cleared only after a send.
        done1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to pay: method "900" is sent and no channel is needed.
                if (info != null && info.equals("0000")) {
                    approveBills("300", "0", "", new ArrayList<ReqApprove>(selectedApproves.values()), "900", "" + payDateMillis);
                } else {
                    // Otherwise a channel must have come back from PayMethodActivity, and the
                    // dialog stays open until one is chosen.
                    if (payChannelId == 0) {
                        ToastManager.peekInstance().showToast("请选择支付方式", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The channel id and pay time go as strings. With no image list, this takes
                    // the six-argument overload.
                    approveBills("300", "0", "", new ArrayList<ReqApprove>(selectedApproves.values()), "" + payChannelId, "" + payDateMillis);
                }
                // The reply reads batchIds, not this map, so clearing it here is harmless.
                selectedApproves.clear();
                payDialog.dismiss();
            }
        });
        // The new style dialog wraps the inflated view.
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setView(view);
        payDialog = builder.createNewStyle();
        payDialog.show();
    }

    /**
     * Closes the soft keyboard for the given view's window.
     */
    public void hiddleInput(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reject dialog: sends action "400" with no approver, the note and attachments, then leaves
     * batch mode at once.
     */
    private void showRejectDialog() {
        rejectDialog = new RejectDialog(this);
        rejectDialog.setListener(new RejectDialog.Listener() {
            @Override
            public void onConfirm(String msg) {
                // Uses the base class token. approveBills opens its own "batch_approval" token as
                // well.
                getEKuaiBaoApplication().showLoading(ReimbursementApprovalAndPayActivity.this, R.string.exprpt_process, mLoadingWinToken);
                approveBills("400", "", msg, new ArrayList<ReqApprove>(selectedApproves.values()), null, annexImages, (String[]) null);
                // Cleared after the bills are copied into the request list.
                selectedApproves.clear();
                // Batch mode ends locally without waiting for the reply. The reply's exitBatchMode
                // then runs again on the normal state.
                if (batchMode) {
                    batchMode = false;
                    selectedApproves.clear();
                    applyBatchMode(batchMode, false);
                }
                // Shows the attachment count after sending. The dialog itself is not dismissed
                // here.
                rejectDialog.setAnnexCount(annexImages != null ? "" + annexImages.size() : "0");
            }

            @Override
            public void onAnnexClick() {
                if(annexImages != null && annexImages.size() > 0){
                    Intent intent = new Intent(ReimbursementApprovalAndPayActivity.this,AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable)annexImages);
                    startActivityForResult(intent, 1119);
                }else{
                    openImageChooser();
                }
            }

            @Override
            public void onCancel() {
                if (annexImages != null) annexImages.clear();
            }
        });
        // Attachments are shown before show. The width is set afterwards, once the window exists.
        rejectDialog.setAnnexVisible(true);
        rejectDialog.show();
        // Width is the display width less dip2px(30), as in the approve dialog.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = rejectDialog.getWindow().getAttributes();
        lp.width = display.getWidth() - DensityUtils.dip2px(context, 30.0F);
        rejectDialog.getWindow().setAttributes(lp);
    }

    /**
     * Routes every child activity result. The last block always pushes the selected user into the
     * approver dialog, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1235 and 1236 both come from OrgUserListActivity. The chosen user is stored and applied
        // below.
        if (requestCode == 1235) {
            if (resultCode == RESULT_OK && data != null) {
                selectedOrguser = (Orguser) data.getSerializableExtra("intent_data-orguser");
            }
        } else if (requestCode == 1236) {
            if (resultCode == RESULT_OK && data != null) {
                selectedOrguser = (Orguser) data.getSerializableExtra("intent_data-orguser");
            }
        }
        else if (requestCode == 1000) {
            // 1000 is PayMethodActivity: a missing channel id becomes 0, which blocks sending.
            if (resultCode == RESULT_OK && data != null) {
                payChannelId = data.getIntExtra("channelid", 0);
                payMethodText.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 112) {
            // 112 is the date picker. A missing date becomes 0 milliseconds.
            if (resultCode == RESULT_OK && data != null) {
                payDateMillis = data.getLongExtra("date", 0);
                String fmt_date = DateUtils.formatDate(new Date(payDateMillis), "yyyy-MM-dd");
                payDateText.setText(fmt_date);
            }
        }
        // 1116 is the camera. Only an existing output file goes on to the attachment editor.
        if (requestCode == 1116) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // cameraFile comes from buildCameraIntent.
            if (cameraFile != null && cameraFile.exists()) {
                Intent intent = new Intent(this,AddAnnexActivity.class);
                intent.putExtra("imageList", cameraFile.getAbsolutePath());
                startActivityForResult(intent, 1119);
            }
        } else if (requestCode == 1117) {
            // 1117 is the album, which reports success with 101. The chosen paths come from
            // PhotoManager, not from the result intent.
            if (resultCode == 101) {
                Intent intent = new Intent(this,AddAnnexActivity.class);
                intent.putExtra("imageLists", PhotoManager.selectedPaths.toArray(new String[0]));
                startActivityForResult(intent, 1119);
            }
        }  else if (requestCode == 1119) {
            // 1119 is the attachment editor. Its list replaces annexImages, and every open
            // dialog's count is updated.
            if (resultCode == RESULT_OK) {
                // Unchecked cast of the "data" extra. A missing extra leaves the list null and the
                // counts at "0".
                annexImages = (List<Img>) data.getSerializableExtra("data");
                if (annexCountText != null) {
                    annexCountText.setText(annexImages != null ? "" + annexImages.size() : "0");
                }
                // No braces: each if covers only the statement right after it.
                if (orgUserDialog != null)
                    orgUserDialog.setAnnexCount(annexImages != null ? "" + annexImages.size() : "0");
                if (rejectDialog != null)
                    rejectDialog.setAnnexCount(annexImages != null ? "" + annexImages.size() : "0");
            }
        }
        // Runs after every result. selectedOrguser keeps its last value, so an unrelated result
        // still reapplies the same user.
        if (orgUserDialog != null) {
            if (selectedOrguser != null)
                orgUserDialog.selectUser(selectedOrguser);
            else
                orgUserDialog.clearSelection();
        }
    }


    /**
     * Overload without attachments. The payTime varargs pass through unchanged.
     */
    private void approveBills(String criteria, String userId,
                              String memo, List<ReqApprove> approves,
                              String payMethod, String... payTime) {
        // Passes null as the image list, which the main overload serializes with fastjson.
        approveBills(criteria, userId, memo, approves, payMethod, null, payTime);
    }

    /**
     * Sends one batchApprove call for all bills. The payload is a JSON array of {billid,
     * billtype} codes. The bill ids are recorded in batchIds, and the approver and action are
     * stored for the response handler. An empty list shows the loading token but sends nothing.
     */
    private void approveBills(String criteria, String userId,
                              String memo, List<ReqApprove> approves,
                              String payMethod, List<Img> imgList, String... payTime) {
        // The token opens before the emptiness check, so an empty list leaves it showing until a
        // reply or timeout dismisses it.
        getEKuaiBaoApplication().showLoading(this, R.string.exprpt_process, "batch_approval");
        // A null or empty list sends nothing and leaves the stored approver, action and ids as
        // they were.
        if (approves != null && approves.size() != 0) {
            List<Code> codes = new ArrayList<Code>();
            // Stored before the request, because onUpdateUi reads them when the reply arrives.
            approverUserId = userId;
            approveAction = criteria;
            // Cleared first so the reply compares only against this batch.
            batchIds.clear();
            for (ReqApprove approve : approves) {
                batchIds.add(approve.getBillid());
                codes.add(new Code(approve.getBillid(), approve.getBilltype()));
            }
            // The image list is serialized even when null. payTime is passed through as given:
            // empty, one value, or a null array.
            getEKuaiBaoApplication().getApiService().batchApprove(presenter, JSON.toJSONString(codes), criteria, userId, memo, payMethod, JSON.toJSONString(imgList), payTime);
        }
    }

    /**
     * Opens an approver picker. 1235 loads the general approver list. 1236 loads users under the
     * given role key and shows the pay variant of the dialog. needExchangeNumber limits the 1236
     * search to the current user's scope.
     */
    private void selectApprover(final int requestCode, final String key, final boolean needExchangeNumber) {
        // 1235 loads on a background thread, then shows the dialog on the main thread.
        if (requestCode == 1235) {
            // The list is loaded in doInBackground and the dialog shown in onPostExecute, so the
            // database read stays off the main thread.
            new AsyncTask<Void, Void, List<Orguser>>() {
                @Override
                protected List<Orguser> doInBackground(Void... params) {
                    return loadOrgUsers(params);
                }

                @Override
                protected void onPostExecute(List<Orguser> approvers) {
                    super.onPostExecute(approvers);
                    onLoaded(approvers);
                }

                protected List<Orguser> loadOrgUsers(Void... params) {
                    return OrgUserSelectDialog.loadApprovers(ReimbursementApprovalAndPayActivity.this);
                }

                protected void onLoaded(List<Orguser> approvers) {
                    showOrgUserDialog(requestCode, key, needExchangeNumber, approvers, false, false);
                }
            }.execute();
        } else if (requestCode == 1236) {
            // If nothing is stored under the key, the no-account alert opens instead of an empty
            // picker.
            int size = OrgUserOperator.findOrgUsersByPair(this, "8", null).size();
            // Counted on the main thread, before the background load.
            if (size > 0) {
                // Despite the local name, this is the current user id and is used to scope the
                // forward search.
                final String dept = getEKuaiBaoApplication().getCurrentUserId();
                new AsyncTask<Void, Void, List<Orguser>>() {
                    @Override
                    protected List<Orguser> doInBackground(Void... params) {
                        return loadOrgUsers(params);
                    }

                    @Override
                    protected void onPostExecute(List<Orguser> approvers) {
                        super.onPostExecute(approvers);
                        onLoaded(approvers);
                    }

                    protected List<Orguser> loadOrgUsers(Void... params) {
                        List<Orguser> users;
                        // Forwarding scopes both lookups to the current user. Paying leaves the
                        // scope empty.
                        if (needExchangeNumber) {
                            // 移交他人办理
                            orgUsers = OrgUserOperator.findOrgUsersByPair(ReimbursementApprovalAndPayActivity.this, key, dept);
                            // orgUsers is the full stored set, and users is the search result.
                            // showOrgUserDialog compares their sizes.
                            users = OrgUserOperator.searchOrgUsersByPair(ReimbursementApprovalAndPayActivity.this, key, dept);
                        } else {
                            orgUsers = OrgUserOperator.findOrgUsersByPair(ReimbursementApprovalAndPayActivity.this, key, "");
                            users = OrgUserOperator.searchOrgUsersByPair(ReimbursementApprovalAndPayActivity.this, key, "");
                        }
                        return users;
                    }

                    protected void onLoaded(List<Orguser> users) {
                        // The final list is built on the main thread from the search result.
                        List<Orguser> approvers = OrgUserSelectDialog.loadApproversByDept(ReimbursementApprovalAndPayActivity.this, key, needExchangeNumber, dept, users);
                        showOrgUserDialog(requestCode, key, needExchangeNumber, approvers, true, true);
                    }
                }.execute();
            } else {
                // No user holds the key, so nothing can be picked.
                showNoAccountDialog();
            }
        }
    }

    /**
     * Builds the approver or cashier picker. Picking a user sends action "200" (pay false) or
     * "320" (pay true) for the whole selection, then leaves batch mode.
     */
    private void showOrgUserDialog(final int requestCode, final String key, final boolean needExchangeNumber, List<Orguser> approvers, final boolean pay, boolean needHint) {
        // Reset here so only a pick from this dialog can turn it on.
        needAddFav = false;
        orgUserDialog = new OrgUserSelectDialog(this, approvers, true, needHint, key) {
            @Override
            public void onBottomClick() {
                openOrgUserList(requestCode, key, needExchangeNumber);
            }

            @Override
            public void onUserSelected(Orguser orguser) {
                // The comment typed in the dialog becomes the memo.
                String sug = orgUserDialog.getComment();
                String userId = orguser.getUserid();
                // A missing favtype counts as not a favorite.
                if (orguser.getFavtype() == null || orguser.getFavtype() != 1)
                    needAddFav = true;
                // Approver path: the favorite prompt may open right after sending.
                if (!pay) {
                    getEKuaiBaoApplication().showLoading(ReimbursementApprovalAndPayActivity.this, R.string.exprpt_process, mLoadingWinToken);
                    // No payTime is given, so the array is empty.
                    approveBills("200", userId, sug, new ArrayList<ReqApprove>(selectedApproves.values()), null, annexImages);
                    selectedApproves.clear();
                    if (batchMode) {
                        batchMode = false;
                        selectedApproves.clear();
                        applyBatchMode(batchMode, false);
                    }
                    // Offers the favorite prompt when the chosen user is not found by the local
                    // search and is not the signed-in user.
                    List<Orguser> userlist = OrgUserOperator.searchOrgUsers(ReimbursementApprovalAndPayActivity.this, userId);
                    if (userlist != null && !userId.equals(getEKuaiBaoApplication().getCurrentUser().getId()) && userlist.size() == 0) {
                        askAddFavUser(userId);
                    }
                } else {
                    getEKuaiBaoApplication().showLoading(ReimbursementApprovalAndPayActivity.this, R.string.exprpt_process, mLoadingWinToken);
                    // Pay path (cashier): action "320". The reply also refreshes the pay list, and
                    // no favorite prompt opens here.
                    approveBills("320", userId, sug, new ArrayList<ReqApprove>(selectedApproves.values()), null, annexImages);
                    selectedApproves.clear();
                    if (batchMode) {
                        batchMode = false;
                        selectedApproves.clear();
                        applyBatchMode(batchMode, false);
                    }
                }
            }

            // No loan action is wired here.
            @Override
            public void onLoanClick() {
            }

            @Override
            public void onAnnexClick() {
                if(annexImages != null && annexImages.size() > 0){
                    Intent intent = new Intent(ReimbursementApprovalAndPayActivity.this,AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable)annexImages);
                    startActivityForResult(intent, 1119);
                }else{
                    openImageChooser();
                }
            }

            // Cancel drops the chosen attachments.
            @Override
            public void onCancelClick() {
                if (annexImages != null) annexImages.clear();
            }
        };
        // Always true here, since the dialog was just created.
        if (orgUserDialog != null) {
            // The bottom bar (full user list) shows only for the cashier picker, when the search
            // returned every stored user and there are at most three. Example: 3 stored and 3
            // found shows it; 4 and 4 hides it.
            if (requestCode == 1236 &&
                    orgUsers != null && orgUsers.size() == approvers.size() && orgUsers.size() <= 3)
                orgUserDialog.showBottomBar();
            else
                orgUserDialog.hideBottomBar();
        }

        // The tip text tells the user which kind of user to pick.
        if (requestCode == 1236) {
            orgUserDialog.setTipText("有单据需要支付，请选择出纳");
        } else {
            orgUserDialog.setTipText("同意并发送给");
        }
        orgUserDialog.setAnnexVisible(true);
        // Width is set after show, when the window exists, to the display width less dip2px(30).
        orgUserDialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = orgUserDialog.getWindow().getAttributes();
        lp.width = display.getWidth() - DensityUtils.dip2px(context, 30.0F);
        orgUserDialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens the full user list. The result returns to onActivityResult under the same request
     * code.
     */
    private void openOrgUserList(int requestCode, String key, boolean needExchangeNumber) {
        Intent intent = new Intent(this, OrgUserListActivity.class);
        String userId = getEKuaiBaoApplication().getCurrentUserId();
        // For 1236 the search is scoped to the current user only when forwarding. Otherwise the id
        // is empty.
        if (requestCode == 1236) {
            if (needExchangeNumber) {
                userId = getEKuaiBaoApplication().getCurrentUserId();
            } else {
                userId = "";
            }
        }
        // 1235 always passes the current user id.
        intent.putExtra("intent_data_userid", userId);
        // The role key is passed only when set. 1235 passes none.
        if (!StringUtils2.isEmpty(key))
            intent.putExtra("intent_data_userrole", key);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Comment dialog for approving with approver "0". The varargs hold the bill lists, and a list
     * is sent only when exactly one is given, as every call here does.
     */
    private void showCommentDialog(final List<ReqApprove>... approves) {
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.choose_dialog_title4));
        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText("审批人将由固定审批流引擎自动匹配");
        // Kept in a field so the cancel and send handlers can read it and hide the keyboard.
        suggestionInput = (EditText) view.findViewById(R.id.sug);
        // Caps the comment at 140 characters.
        suggestionInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(140)
        });
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
                hiddleInput(suggestionInput);
            }
        });
        sendButton = (TextView) view.findViewById(R.id.done);
        sendButton.setText(R.string.send);
        sendButton.setAlpha(1f);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reading the text. The EditText still holds its content.
                commentDialog.dismiss();
                hiddleInput(suggestionInput);
                String comment = suggestionInput.getText().toString();
                getEKuaiBaoApplication().showLoading(ReimbursementApprovalAndPayActivity.this, R.string.exprpt_process, mLoadingWinToken);
                // Zero or several lists send nothing but still leave batch mode below.
                if (approves.length == 1) {
                    approveBills("200", "0", comment, approves[0], null, annexImages);
                    selectedApproves.clear();
                }
                // Leaves batch mode at once instead of waiting for the reply.
                if (batchMode) {
                    batchMode = false;
                    selectedApproves.clear();
                    applyBatchMode(batchMode, false);
                }
            }
        });
        // The attachment row is always visible in this dialog.
        annexLayout = (LinearLayout) view.findViewById(R.id.add_annex_layout);
        annexLayout.setVisibility(View.VISIBLE);
        annexCountText = (TextView) view.findViewById(R.id.annex_count_txt);
        annexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(annexImages != null && annexImages.size() > 0){
                    Intent intent = new Intent(ReimbursementApprovalAndPayActivity.this,AddAnnexActivity.class);
                    intent.putExtra("imgList", (Serializable)annexImages);
                    startActivityForResult(intent, 1119);
                }else{
                    openImageChooser();
                }
            }
        });
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setView(view);
        // Hint and text are set after the dialog is built, and the text is cleared each time it
        // opens.
        commentDialog = builder.createNewStyleAlt();
        suggestionInput.setHint(R.string.add_exprpt_sug);
        suggestionInput.setText("");
        commentDialog.show();
    }

    /**
     * Shown when no user is stored under the requested role key.
     */
    private void showNoAccountDialog() {
        DialogHelper.showAlert(context,
                getString(R.string.dialog_account_title),
                getString(R.string.dialog_account_message));
    }


    /**
     * Screen layout that the base class inflates.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_approval_pay;
    }

    /**
     * Lists the titles of the bills that need a manual approver. "Choose approver" opens the
     * general picker, which then sends every selected bill; "Skip" comment-approves only lists1.
     */
    private void showMissingApprover(final List<ReqApprove> lists, final List<ReqApprove> lists1) { // 缺少审批人
        StringBuilder message = new StringBuilder();
        // Example: two bills give a header counting 2, then "1. 《title》;" and "2. 《title》;" on
        // their own lines.
        message.append("以下").append(lists.size()).append("张单据需要指定审批人").append(":").append("\n");
        for (int i = 0; i < lists.size(); i++) {
            String title = "《" + lists.get(i).getTitle() + "》";
            message.append(i + 1).append(". ").append(title).append(";").append("\n");
        }
        // The first listener is the negative button, here labelled to choose an approver. The
        // second, labelled skip, is the confirm path.
        DialogHelper.showConfirmWithCallbacks(context, "缺少审批人",
                message.toString(), "选择审批人", "跳过", new CommonDialogManager.OnCancelListener() {
                    @Override
                    public void onClick2(MessageDialog b) {
                        b.dismiss();
                        // The picker sends the whole selection, not only lists.
                        selectApprover(1235, null, false);
                    }
                }, new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog b) {
                        b.dismiss();
                        // Bills in lists are left out of this send.
                        showCommentDialog(lists1);
                    }
                });
    }
}
