/*
 * Drives the screen for creating, editing, submitting and deleting a money-request bill (请款单)
 * built on "B005" templates. findView takes the bill from the intent, the local cache or a
 * getBillInfo request; bindExprpt clones it into the static currentExprpt, installs the
 * consumption-list and template fragments, and asks for the user's department links, whose reply
 * starts loadTemplates. The commit button runs a rule check, then an approval-type query, then
 * either the approver picker or a fixed-flow confirmation, and finally submitExprpt pushes the
 * bill. Every server reply comes back through onUpdateUi, which dispatches on the response model
 * type. Replies that arrive while paused are queued and replayed in onResume.
 */
package com.belrerix.ekuaibao.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.json.response.AddExprptResponseModel;
import com.belrerix.ekuaibao.json.response.ApprovalTypeByTempIdResponseModel;
import com.belrerix.ekuaibao.json.response.GetBillInfoResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.json.response.UserDepartLinkResponseModel;
import com.belrerix.ekuaibao.json.response.VersionResponseModel;
import com.belrerix.ekuaibao.model.CheckFeePeriod;
import com.belrerix.ekuaibao.model.HomeBills;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqExprpt;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.model.WriteOff;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.VersionAndActionRequest;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.BlinkAnimationUtil;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.CommonDialogManager.OnConfirmListener;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.ExprptUtils;
import com.belrerix.ekuaibao.util.FastClickGuard;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.view.adapter.ConsumeListAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.OrgUserSelectDialog;
import com.belrerix.ekuaibao.view.fragment.ReqMoneyBillConsumerRecordsFragment;
import com.belrerix.ekuaibao.view.fragment.ReqMoneyBillTemplateFragment;
import com.belrerix.ekuaibao.view.widget.ComputerGridView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class RequestMoneyBillActivity
        extends BaseFragmentActivity<VersionAndActionRequest>
        implements OnClickListener {
    /**
     * Working copy of the bill that submission fills in and sends. It is static, so every instance
     * of this activity shares it. bindExprpt, a template switch, a consumption reload and the
     * consumption-update event each replace it.
     */
    private static ReqExprpt currentExprpt;
    /**
     * Approver id from the last submission. After a successful save that is not in status "400",
     * it is compared with the current user's id to decide whether the approval count is reloaded.
     */
    private static String lastApproverId;
    /**
     * Preference key for the template guide. createManager builds it from the user's mobile
     * number, so the dismissed flag is kept per user.
     */
    private static String guildKey;
    /**
     * Name of the template that is applied now. The template dialog compares it with the tapped
     * row to decide whether anything changes, and showTemplateInfo displays it.
     */
    private static String templateName = "";
    public ScrollView scrollView;
    public ComputerGridView computerGridView;
    private ImageView arrowImage;
    private LinearLayout templateLayout;
    private LinearLayout topLayout;
    private TextView updateText;
    private TextView changeTemplateText;
    private TextView moneyText;
    private ViewGroup popupLayout;
    private String packageUrl;
    private TextView templateNameText;
    private LinearLayout versionInfoLayout;
    private TextView commitText;
    private InputMethodManager inputMethodManager;
    private TextView templateInfoText;
    /**
     * Bill as loaded from the intent, the cache or the server, or null for a new bill. Its id
     * decides edit mode and is the id that submission and deletion send.
     */
    private ReqExprpt exprpt;
    /**
     * Upload object built by the last submission. It is kept so that the "302" continue dialog can
     * resend it through pushDataExprpt.
     */
    private Exprpt pendingExprpt;
    private OrgUserSelectDialog approverDialog;
    /**
     * Set when a submission runs the rule check. The next successful AddExprptResponseModel reply
     * then starts the approval-type query instead of finishing the screen, and the flag is
     * cleared.
     */
    private boolean awaitingApproval;
    /**
     * Quantity reported by updateSummary. refreshConsumeCounts logs it as the invoice sum.
     */
    private int consumeCount;
    /**
     * Templates this user may pick, built by loadTemplates. It is null until the first load, and
     * the template-dialog clicks do nothing while it is null.
     */
    private List<ReqTemplate> templates;
    private MessageDialog templateDialog;
    /**
     * The "from" intent extra. "0" means the bill is loaded from a HomeBills entry.
     * "ExpenseAccountDetailActivity" changes the commit label and the back navigation.
     */
    private String fromSource;
    private LinearLayout guildLayout;
    private String exprptId;
    /**
     * Fallback template code used when the application has no stored default template.
     */
    private final String defaultTemplateCode = "BX000";
    /**
     * Bill total shown in the money text. It is read from docamt on bind and updated by
     * updateSummary, and it is sent as both docamt and actamt. A zero total blocks the commit
     * button.
     */
    private double totalAmount = 0;
    private TextView consumeListTitle;
    private TextView subsidizeText;
    /**
     * Picks the analytics event that updateConsumeList logs. It goes back to false after an "add
     * record" event is logged.
     */
    private boolean updateFlag = false;
    /**
     * Set by the commit button. It is passed to collectFormValues and chooses between the "保存成功"
     * and "提交成功" toasts.
     */
    private boolean commitFlag = false;
    // view模式或编辑模式
    private boolean editMode = false;
    /**
     * Only mode 0 copies the write-off result into the approver dialog's loan hint.
     */
    private int writeOffMode = 0;
    // 核销抵扣冲销抵扣的字段
    private String writtenOffMoney = "0.00";

    /**
     * Write-off entries from request code 888. Submission serializes them to JSON into the
     * upload's writtenoff field only when the list is non-empty.
     */
    private List<WriteOff> writeOffs;

    private FrameLayout listFrame;

    /**
     * Recreated by every bindExprpt. Its adapter is cast to ConsumeListAdapter throughout the
     * class.
     */
    private ReqMoneyBillConsumerRecordsFragment consumerRecordsFragment;

    /**
     * Recreated by every bindExprpt. It supplies form validation, the company code and template
     * application.
     */
    private ReqMoneyBillTemplateFragment templateFragment;

    /**
     * True between onPause and onResume. While it is set, onUpdateUi queues replies instead of
     * handling them.
     */
    private boolean paused = false;

    /**
     * Replies held back while paused, kept in arrival order and replayed by onResume.
     */
    private final List<Intent> pausedReplies = new ArrayList<>();

    /**
     * Department ids from the user-department link reply. loadTemplates intersects each template's
     * display departments with this list.
     */
    private List<String> departments = new ArrayList<>();
    /**
     * Dismisses the approver dialog before the activity goes away so its window is not left
     * attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        dismissDialog(approverDialog);
        approverDialog = null;
        popupLayout = null;
        super.onDestroy();
    }

    /**
     * Accepts null, so callers do not need to check whether the dialog was ever created.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds guildKey here, before any view work, and returns the application's shared
     * versionAndActionRequest instead of building a manager from the given request.
     */
    @Override
    public VersionAndActionRequest createManager(EKuaiBaoRequest request) {
        guildKey = "guild_template"
                + getEKuaiBaoApplication().getMobile();
        return getEKuaiBaoApplication().versionAndActionRequest;
    }

    /**
     * Adds no actions to the filter.
     */
    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onUpdateUi(Context mcontext, Intent intent)
    {
        // Replies that arrive while the screen is paused are queued and handled on resume, so a
        // save that finishes in the background still closes or updates this screen.
        if (intent != null && paused) {
            pausedReplies.add(intent);
            return;
        }
        // From here on the screen is active. A failed status goes to the timeout branch at the
        // bottom; otherwise the branch is chosen by the class of the DATA extra.
        if (intent != null && !paused) {
            if (BaseManager.getStatus2(intent)) {
                Object object = intent
                        .getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                // Version reply. With code "100" and a non-empty package URL the URL is opened
                // with ACTION_VIEW; with an empty URL a "no new version" toast is shown.
                if (object != null && object instanceof VersionResponseModel) {
                    VersionResponseModel versionMode = (VersionResponseModel) object;
                    getEKuaiBaoApplication().dismissLoading("version");
                    String code = versionMode.getCode();
                    if (code.equals("100")) {
                        VersionResponseModel.DataObj dataObj = versionMode.getObject();
                        if (dataObj != null) {
                            packageUrl = dataObj.getPackageurl();

                            if (!TextUtils.isEmpty(packageUrl)) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse(packageUrl)));
                            } else {
                                Toast toast = Toast.makeText(this, "未检测到新版本", Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast((Toast) toast);
                                }
                            }
                        }
                    }
                }else if (object != null && object instanceof UserDepartLinkResponseModel) {
                    UserDepartLinkResponseModel depaedtUserLink = (UserDepartLinkResponseModel) object;
                    String code = depaedtUserLink.getCode();
                    if (code.equals("100")) {
                        departments = depaedtUserLink.getObject();
                        loadTemplates();
                    }
                } else if (object != null
                        && object instanceof ApprovalTypeByTempIdResponseModel) {
                    ApprovalTypeByTempIdResponseModel response = (ApprovalTypeByTempIdResponseModel) object;
                    getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
                    String code = response.getCode();
                    if (code.equals("100")) {
                        if (response.getObject() != null) {
                            String customOrFirm = response.getObject().getCustomOrFirm();
                            //自选
                            if (customOrFirm.equals("true")) {
                                // 1234 is also the request code that startOrgUserList uses, so a
                                // user picked from the full list comes back to this dialog.
                                showApproverDialog(1234, null);
                            } else if (customOrFirm.equals("false")) {  //固定
                                DialogHelper.showConfirm(this, "送审请款单", "审批人将由固定审批流引擎自动匹配", "取消", "送审", new OnConfirmListener() {
                                    @Override
                                    public void onClick3(MessageDialog dialog) {
                                        dialog.dismiss();
                                        submitExprpt("200", "", "");
                                    }
                                });
                            }
                        } else {
                            String title = response.getTitle();
                            if (StringUtils2.isEmpty(title)) {
                                title = "提交失败";
                            }
                            DialogHelper.showDialogByType(this, response.getTips(), title, response.getMessage());
                        }
                    } else {
                        String title = response.getTitle();
                        if (StringUtils2.isEmpty(title)) {
                            title = "提交失败";
                        }
                        DialogHelper.showDialogByType(this, response.getTips(),title, response.getMessage());
                    }
                } else if (object != null
                        && object instanceof AddExprptResponseModel) {
                    final AddExprptResponseModel response = (AddExprptResponseModel) object;
                    String code = response.getCode();
                    if (code.equals("100")) {
                        // Trace: commit tap, then submitExprptWithFlag with flag true, then
                        // checkRule. A "100" reply lands here with awaitingApproval set, so
                        // decideProcessByTemplate is called and its reply comes back as
                        // ApprovalTypeByTempIdResponseModel.
                        if (awaitingApproval) {
                            awaitingApproval = false;
                            getEKuaiBaoApplication().showLoading(this,
                                    R.string.loading_approval_type,
                                    mLoadingWinToken);
                            // Sends the template id of currentExprpt as a string, made by
                            // concatenating it with "", together with the template fragment's
                            // company code.
                            getEKuaiBaoApplication().versionAndActionRequest
                                    .decideProcessByTemplate(currentExprpt
                                                    .getTemplateid()
                                                    + "",
                                            templateFragment
                                                    .getCompanyCode());

                        } else {
                            // Final save succeeded. currentExprpt still holds the status written
                            // by the submission, which the analytics and the status check below
                            // rely on.
                            refreshConsumeCounts();
                            if (!commitFlag) {
                                ToastManager.peekInstance().showToast("保存成功!", 0);
                            }else{
                                ToastManager.peekInstance().showToast("提交成功!", 0);
                            }
                            // Sticky posts let the bill list and report screens refresh even if
                            // they are not subscribed yet.
                            org.simple.eventbus.EventBus.getDefault().postSticky("ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH",new NULL());
                            org.simple.eventbus.EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH",new NULL());
                            getEKuaiBaoApplication().billCountPresenter.loadBillCount();

                            // A bill in status "400" opens the detail screen with the saved copy.
                            // Otherwise the approval count is reloaded when the chosen approver is
                            // the current user.
                            if (currentExprpt != null && currentExprpt.getStatus().equals("400")) {
                                Intent detailIntent = new Intent(this, ExpenseAccountDetailActivity.class);
                                detailIntent.putExtra("data", currentExprpt);
                                detailIntent.putExtra("from", "3");
                                startActivity(detailIntent);
                            }else {
                                if (lastApproverId.equals(getEKuaiBaoApplication().getCurrentUser().getId())) {

                                    getEKuaiBaoApplication().billCountPresenter.loadApproveCount();
                                }
                            }

                            finish();
                        }
                    } else if (code.equals("301")) {
                        // "301" is shown as an over-limit failure with a fixed title and no way to
                        // continue.
                        String title1 = "送审失败，费用超额";
                        String tips1 = response.getTips();
                        String message1 = response.getMessage();
                        DialogHelper.showDialogByType(this, tips1, title1, message1);
                    } else if (code.equals("302")) {
                        // "302" lets the user continue. The confirm button resends the
                        // already-built pendingExprpt instead of rebuilding it.
                        String title = "费用超额，是否继续";
                        String message = response.getMessage();
                        DialogHelper.showConfirm(this, title, message, "取消", "继续", new OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog dialog) {
                                pushPendingExprpt();
                                dialog.dismiss();
                            }
                        });
                    } else if (code.equals("600")) {
                        // "600" reloads default document fields, enum types and "B005" templates
                        // in the background. Only then does it show the message, whose confirm
                        // button reapplies the current template from the local store through
                        // refreshTemplateData.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                getEKuaiBaoApplication().appConfigPresenter.loadDefDocField();
                                getEKuaiBaoApplication().enumRequest.getEnumTypes();
                                getEKuaiBaoApplication().enumRequest.getTemplates("", "0", "B005");

                                return null;
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                String title = response.getTitle();

                                if (StringUtils2.isEmpty(title)) {
                                    title = "上传失败";
                                }
                                DialogHelper.showConfirmDialog(RequestMoneyBillActivity.this, title, response.getMessage(),
                                        "确定",new CommonDialogManager.OnConfirmListener() {
                                            @Override
                                            public void onClick3(MessageDialog dialog) {
                                                dialog.dismiss();
                                                refreshTemplateData();
                                            }
                                        });
                            }
                        }.execute();
                    } else if (code.equals("400")) {
                        // "400" carries a list of period checks. The object is re-serialized and
                        // parsed as CheckFeePeriod, and the messages are joined one per line; two
                        // entries "a" and "b" give "a\nb\n".
                        String tips = response.getTips();
                        List<CheckFeePeriod> list = JSON.parseArray(
                                JSON.toJSONString(response.getObject()),
                                CheckFeePeriod.class);
                        Logger.error("debug", String.valueOf(list));
                        StringBuffer bufferMsg = new StringBuffer();
                        for (CheckFeePeriod checkFeePeriod : list) {
                            bufferMsg = bufferMsg.append(checkFeePeriod
                                    .getMessage() + "\n");
                        }
                        String title = response.getTitle();
                        if (StringUtils2.isEmpty(title)) {
                            title = "提示";
                        }
                        DialogHelper.showDialogByType(this, tips, title, bufferMsg.toString());

                    } else if (code.equals("210")) {
                        // "210" uses the reply's title and message when present and the string
                        // resources otherwise. The right button dials a fixed number only when
                        // CALL_PHONE is already granted and does nothing otherwise.
                        String titile = "温馨提示";
                        String message = getResources().getString(R.string.connect_us_msg);

                        if (!StringUtils2.isEmpty(response.getTitle())) {
                            titile = response.getTitle();
                        }

                        if (!StringUtils2.isEmpty(response.getMessage())) {
                            message = response.getMessage();
                        }
                        DialogHelper.showConfirm(RequestMoneyBillActivity.this, titile, message, getResources().getString(R.string.close),
                                getResources().getString(R.string.dialog_customer_service_rightbutton),
                                new OnConfirmListener() {
                                    @Override
                                    public void onClick3(MessageDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                            startActivity(intent);
                                        }
                                    }
                                });
                    } else {
                        String title = response.getTitle();
                        if (StringUtils2.isEmpty(title)) {
                            title = "上传失败";
                        }
                        DialogHelper.showDialogByType(this, response.getTips(), title, response.getMessage());
                    }
                } else if (object instanceof GetBillInfoResponseModel) {
                    GetBillInfoResponseModel response = (GetBillInfoResponseModel) object;
                    String code = response.getCode();
                    if (code.equals("100")) {
                        //保留原来的id
                        Exprpt obj = response.getObject();
                        String originId = null;
                        if (exprpt != null) {
                            originId = exprpt.getId();
                        }
                        // Parses the stored JSON into the bill, but keeps the id the screen
                        // already had, so a refresh does not change which bill is edited.
                        exprpt = JSONObject.parseObject(obj.getJsonData(), ReqExprpt.class);
                        if (!StringUtils2.isEmpty(originId)) {
                            exprpt.setId(originId);
                        }
                        // An id of "0" is cleared to null. Submission copies exprpt's id into the
                        // upload, so that value is not sent as an id.
                        if (exprpt.getId() != null && exprpt.getId().equals("0")) {
                            exprpt.setId(null);
                        }
                        // Fills in each detail's fee type from the local fee-type table by code
                        // before binding, then caches the raw Exprpt so the next open can skip the
                        // request.
                        for (ReqConsume req : exprpt.getDetails()) {
                            req.setEkbFeeType(FeeTypeOperator.getFeeType(this, req.getFeetypeCode()));
                        }
                        bindExprpt();

                        List<Exprpt> exprpts = new ArrayList<Exprpt>();
                        exprpts.add(obj);
                        ExprptOperator.saveExprpts(this, exprpts);
                    } else {
                        DialogHelper.showDialogByType(this, response.getTips(), response.getTitle(), response.getMessage());
                    }
                    getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
                } else if (object != null
                        && object instanceof SampleResponseModel) {
                    SampleResponseModel base = (SampleResponseModel) object;
                    String code = base.getCode();
                    if (code.equals("100")) {
                        ToastManager.peekInstance().showToast("删除成功", 0);
                        org.simple.eventbus.EventBus.getDefault().postSticky("ReqMoneyBillListFragment.ACTION_UPDATE_REQMONEYBILL_FROMPUSH",new NULL());

                        if (exprpt.getStatus() != null && exprpt.getStatus().equals("400")) {
                            org.simple.eventbus.EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH",new NULL());
                        }
                        getEKuaiBaoApplication().billCountPresenter.loadBillCount();

                        finish();
                    } else {
                        String title = base.getTitle();
                        if (StringUtils2.isEmpty(title)) {
                            title = "删除失败";
                        }
                        DialogHelper.showDialogByType(this, base.getTips(), title, base.getMessage());
                    }

                }
            } else {
                // Any failed status dismisses the bill-detail loading window and shows the
                // network-timeout toast, whichever request it came from.
                getEKuaiBaoApplication().dismissLoading("update_exprpt_detial");
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, 0);
            }
        }
    }

    /**
     * Clears paused before replaying, otherwise each replayed reply would be queued again. The
     * list is copied and emptied first, so each queued reply is handled once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        List<Intent> replies = new ArrayList<>(pausedReplies);
        pausedReplies.clear();
        for (Intent reply : replies) {
            onUpdateUi(this, reply);
        }
    }

    /**
     * From here on, onUpdateUi queues replies instead of touching the UI.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Other broadcasts are ignored.
     */
    @Override
    public void onOtherBroadcast(Context mcontext, Intent intent) {
    }

    /**
     * Acts only for request code 1234. It loads the approver list and replaces any dialog already
     * showing. Picking a user submits with state "200" and that user's id; the bottom button opens
     * the full organisation list under the same code.
     */
    private void showApproverDialog(int from, String role) {
        if (from == 1234) {
            List<Orguser> users = OrgUserSelectDialog.loadApprovers(this);
            if (approverDialog != null && approverDialog.isShowing()) {
                approverDialog.dismiss();
            }
            approverDialog = new OrgUserSelectDialog(this, users, false, false, role) {

                @Override
                public void onLoanClick() {
                    // 不用实现

                }

                @Override
                public void onCancelClick() {
                    // do nothing
                }

                @Override
                public void onAnnexClick() {
                    // do nothing
                }

                @Override
                public void onBottomClick() {
                    startOrgUserList(from, role);
                }

                @Override
                public void onUserSelected(Orguser user) {
                    String userid = user.getUserid();
                    submitExprpt("200", userid, "");
                }

            };
            approverDialog.show();
            // The width is set after show() so the dialog window exists. Example: a 1080 px
            // display at density 3 gives 1080 − 90 = 990 px.
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lParams = approverDialog.getWindow()
                    .getAttributes();
            lParams.width = display.getWidth() - DensityUtils.dip2px(this, 30f);
            approverDialog.getWindow().setAttributes(lParams);
        }
    }

    /**
     * Direct save: no rule check, and the loading window is shown.
     */
    private void submitExprpt(final String state, final String approverId,
                              final String comment) {
        submitExprptWithFlag(state, approverId, comment,false);
    }

    /**
     * Runs only when collectFormValues returns false; the commit handler treats true as compulsory
     * fields still missing. With flag true it runs the rule check without showing its own loading
     * window; with flag false it uploads at once.
     */
    private void submitExprptWithFlag(final String state, final String approverId,
                              final String comment, final boolean flag) {
        if (!templateFragment.collectFormValues(commitFlag)) {
            ((ConsumeListAdapter) consumerRecordsFragment.adapter)
                    .saveExtendValues();
            if (!flag) {
                getEKuaiBaoApplication().showLoading(this,
                        R.string.loading_save_exprpt, mLoadingWinToken);
            }
            // The bill is assembled off the main thread, and the static currentExprpt is changed
            // there.
            new BackgroundExecutor().post(new Runnable() {

                @Override
                public void run() {
                    // newExprpt refers to currentExprpt itself, not a copy. The fields set below
                    // stay on currentExprpt, which the success handling later reads for status and
                    // details.
                    final ReqExprpt newExprpt = currentExprpt;
                    lastApproverId = approverId;
                    final Exprpt obj = new Exprpt();
                    // A new bill gets a timestamp and a client id. An edited one takes exprpt's id
                    // so the server updates it.
                    if (exprpt == null) {
                        newExprpt.setSysts(System.currentTimeMillis());
                        newExprpt.setCid(EKuaiBaoApplication.generateId(
                                RequestMoneyBillActivity.this));
                    } else {
                        newExprpt.setId(exprpt.getId());
                    }
                    // Both amounts come from totalAmount; for example 12.5 is formatted by
                    // StringUtils2.formatAmount into the string sent for docamt and actamt.
                    newExprpt.setDocamt(StringUtils2.formatAmount(totalAmount));
                    newExprpt.setActamt(StringUtils2.formatAmount(totalAmount));

                    String userId = getEKuaiBaoApplication().getCurrentUserId();
                    String orgUserId = getEKuaiBaoApplication().getOrgId();
                    newExprpt.setUserid(userId);
                    newExprpt.setOrgid(orgUserId);

                    if (!StringUtils2.isEmpty(writtenOffMoney)) {
                        newExprpt.setWrittenoffmoney(writtenOffMoney);
                    } else {
                        newExprpt.setWrittenoffmoney("0.00");
                    }

                    Users currentUser = getEKuaiBaoApplication()
                            .getCurrentUser();
                    if (currentUser != null) {
                        newExprpt.setDeptname(currentUser.getDepartment());
                    }

                    // 添加消费记录
                    if (consumerRecordsFragment != null
                            && consumerRecordsFragment instanceof ReqMoneyBillConsumerRecordsFragment) {
                        ReqMoneyBillConsumerRecordsFragment fragment = (ReqMoneyBillConsumerRecordsFragment) consumerRecordsFragment;
                        obj.setWithDetails("true");
                        List<ReqConsume> consumes = ((ConsumeListAdapter) fragment.adapter)
                                .getItems();
                        List<ReqConsume> details = new ArrayList<ReqConsume>();
                        for (ReqConsume reqConsume : consumes) {
                            if (StringUtils2.isEmpty(reqConsume.getActlamount())) {
                                getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
                                Toast toast = Toast.makeText(RequestMoneyBillActivity.this, "您还有未完善的消费明细", Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast((Toast) toast);
                                }
                                return;
                            }
                            if (Double.valueOf(reqConsume.getActlamount()) <= 0) {
                                getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
                                Toast toast = Toast.makeText(RequestMoneyBillActivity.this, "您还有未完善的消费明细", Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast((Toast) toast);
                                }
                                return;
                            }

                            if (StringUtils2.isEmpty(reqConsume.getFeetype())
                                    || reqConsume.getFeetype().equals("0")) {
                                getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
                                Toast toast = Toast.makeText(RequestMoneyBillActivity.this, "您还有未完善的消费明细", Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast((Toast) toast);
                                }
                                return;
                            } else {
                                // A detail without a server id ("" or "0") gets id "" and, if it
                                // has none, a generated client id. A detail with an id has its
                                // local consume flag set to false through ConsumeOperator.
                                if (StringUtils2.isEmpty(reqConsume.getId())
                                        || reqConsume.getId().equals("0")) {
                                    reqConsume.setId("");
                                    if (StringUtils2.isEmpty(reqConsume.getCid())
                                            || reqConsume.getCid().equals("0")) {
                                        reqConsume.setCid(getEKuaiBaoApplication().generateId(RequestMoneyBillActivity.this));
                                    }
                                } else {
                                    ConsumeOperator.setConsumeFlag(RequestMoneyBillActivity.this, reqConsume.getId(), false);
                                }
                                // The detail's own JSON is stored in it before cloning, and the
                                // clone, not the adapter's item, goes into the uploaded list.
                                reqConsume.setDetail(JSON.toJSONString(reqConsume));
                                ReqConsume clone = reqConsume.clone();
                                details.add(clone);
                            }
                        }

                        newExprpt.setDetails(details);
                    }

                    // 设置提交状态
                    if (!TextUtils.isEmpty(state)) {
                        obj.setStatus(state);
                        newExprpt.setStatus(state);
                        if (state.equals("100") || state.equals("400")) {
                            newExprpt.setAction("100");
                        } else {
                            newExprpt.setAction("200");
                        }
                    }

                    if (!TextUtils.isEmpty(approverId)) {
                        obj.setNowapprid(approverId);
                        newExprpt.setNextuserid(approverId);
                    }
                    if (!TextUtils.isEmpty(comment)) {
                        obj.setLastapprsug(comment);
                        newExprpt.setApprsug(comment);
                    }
                    obj.setData(newExprpt);

                    // Write-offs are attached only when the list has entries.
                    if (writeOffs != null && writeOffs.size() > 0) {
                        obj.setWrittenoff(JSONObject.toJSONString(writeOffs));
                    }

                    // Stored before sending so that a "302" reply can resend exactly this object.
                    pendingExprpt = obj;
                    // 数据保存
                    if (flag) {
                        //标识正在审批
                        awaitingApproval = true;
                        // Rule check for the "B005" bill type. The bill JSON is first passed
                        // through DailyReimbursementActivity.transformExprptJson, and the reply is
                        // parsed as AddExprptResponseModel, so it comes back through the branch
                        // above.
                        getEKuaiBaoApplication().versionAndActionRequest
                                .checkRule(obj.getOrgid(),
                                        obj.getUserid(),
                                        Long.valueOf(1),
                                        DailyReimbursementActivity
                                                .transformExprptJson(obj
                                                        .getJsonData()),
                                        "B005", AddExprptResponseModel.class);
                    } else {
                        obj.pushData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest);
                    }
                }

            });
        }
    }

    /**
     * Logs analytics only for status "200": the number of details, consumeCount, and the total
     * image count. Example: two details with 2 and 3 images each log 5.
     */
    private void refreshConsumeCounts() {
        int imageCount = 0;
        if (currentExprpt.getStatus().equals("200")) {
            if (currentExprpt.getDetails() != null) {
                AnalyticsEvents.logCreateExpenseRecordSum(this, Integer.toString(currentExprpt.getDetails().size()));
            }
            AnalyticsEvents.logCreateExpenseInvoiceSum(this, Integer.toString(consumeCount));
            if (currentExprpt.getDetails() != null && currentExprpt.getDetails().size() > 0) {
                imageCount = 0;
                for (int i = 0; i < currentExprpt.getDetails().size(); i++) {
                    if (currentExprpt.getDetails().get(i).getImgList() != null) {
                        imageCount += currentExprpt.getDetails().get(i).getImgList().size();
                    } else {
                        imageCount = 0;
                    }
                }
            }
            AnalyticsEvents.logCreateExpensePictureSum(this, Integer.toString(imageCount));
        }
    }

    /**
     * Does nothing if no submission has built an upload yet.
     */
    private void pushPendingExprpt() {
        if (pendingExprpt != null) {
            getEKuaiBaoApplication().showLoading(this, R.string.loading_save_exprpt, mLoadingWinToken);
            pendingExprpt.pushDataExprpt(getEKuaiBaoApplication()
                    .getApiService(), getEKuaiBaoApplication().versionAndActionRequest);
        }
    }


    /**
     * Passes the current user's id and, when non-empty, the role. The result returns to
     * onActivityResult under the same request code.
     */
    private void startOrgUserList(int from, String role) {
        Intent intent = new Intent(this, OrgUserListActivity.class);
        intent.putExtra("intent_data_userid", getEKuaiBaoApplication()
                .getCurrentUserId());
        if (!StringUtils2.isEmpty(role)) {
            intent.putExtra("intent_data_userrole", role);
        }
        startActivityForResult(intent, from);
    }

    /**
     * Binds views, then chooses where the bill comes from. The fragments and the template load
     * start only from bindExprpt, directly or after the getBillInfo reply.
     */
    @Override
    public void findView(View view) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);

        moneyText = (TextView) view.findViewById(R.id.tv_money);
        consumeListTitle = (TextView) view
                .findViewById(R.id.consume_list_title);

        templateLayout = (LinearLayout) view
                .findViewById(R.id.rl_change_templet);

        scrollView = (ScrollView) view.findViewById(R.id.myScrollView);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        templateNameText = (TextView) view
                .findViewById(R.id.tv_templateName);
        versionInfoLayout = (LinearLayout) view
                .findViewById(R.id.ll_version_info);
        templateInfoText = (TextView) view
                .findViewById(R.id.tv_templatNameinfo);
        updateText = (TextView) view.findViewById(R.id.tv_goUpdate);
        changeTemplateText = (TextView) view
                .findViewById(R.id.tv_changTemplate);
        computerGridView = (ComputerGridView) view
                .findViewById(R.id.computer);
        commitText = (TextView) view.findViewById(R.id.tv_commit_name);
        listFrame = (FrameLayout) view.findViewById(R.id.list_frame);
        guildLayout = (LinearLayout) view
                .findViewById(R.id.include_template_guild);
        commitText.setOnClickListener(this);
        arrowImage = (ImageView) view.findViewById(R.id.tv_template_arrow);
        LinearLayout footer = (LinearLayout) view.findViewById(R.id.rl_commit);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        // Measuring with UNSPECIFIED gives the footer's natural height before layout. That height
        // becomes bottom padding so the fixed commit bar does not cover the end of the form.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        footer.measure(w, h);
        ll.setPadding(0, 0, 0, footer.getMeasuredHeight());

        subsidizeText = (TextView) view.findViewById(R.id.tv_subsidize);
        subsidizeText.setVisibility(View.GONE);
        fromSource = getIntent().getStringExtra("from");
        // Coming from a HomeBills entry: the cached bill is used unless it is missing or the
        // entry's updated value is larger. For example, cached "1000" against listed "2000"
        // triggers a fetch.
        if (fromSource != null && fromSource.equals("0")) {
            // homepage 报销单据列表选项
            HomeBills data = (HomeBills) getIntent().getSerializableExtra(
                    "data");
            exprpt = ExprptOperator.loadExprptReqByCode(this,
                    data.getBillid());
            // 缓存中没有数据
            if (exprpt == null) {
                getEKuaiBaoApplication().showLoading(this,
                        R.string.update_exprpt_detial,
                        "update_exprpt_detial");
                getEKuaiBaoApplication().versionAndActionRequest
                        .getBillInfo(data.getBillid(), data.getBilltype(),
                                data.getUserid());

                // 缓存中有数据，但是可能不是最新数据
            } else {
                // 最新数据
                if (!StringUtils2.isEmpty(exprpt.getUpdated())
                        && data.getUpdated() != null
                        && Long.parseLong(data.getUpdated()) > Long.parseLong(exprpt.getUpdated())) {
                    getEKuaiBaoApplication().showLoading(this,
                            R.string.update_exprpt_detial,
                            "update_exprpt_detial");
                    getEKuaiBaoApplication().versionAndActionRequest
                            .getBillInfo(data.getBillid(), data.getBilltype(),
                                    data.getUserid());
                } else { // 缓存中的数据是最新的
                    bindExprpt();
                }
            }
        } else {
            // Any other source passes the bill in the "data" extra; null means a new bill.
            exprpt = (ReqExprpt) getIntent().getSerializableExtra("data");
            bindExprpt();
        }
    }

    // 绑定单据数据
    private void bindExprpt() {

        // If the bill's template is not stored locally, a template fetch starts; its loading
        // window is dismissed at once when the application reports isLoaded. currentExprpt becomes
        // a clone of exprpt, and submission changes that clone.
        if (exprpt != null && exprpt.getTemplateid() != null) {
            // 数据在数据库中不存在，需要去服务器加载
            if (TemplateOperator.loadTemplate(this, exprpt.getTemplateid(), "B005") == null) {
                getEKuaiBaoApplication().showLoading(this, R.string.loading, "TemplateList");
                getEKuaiBaoApplication().enumRequest.getTemplates("", "0", "B005");
                if (getEKuaiBaoApplication().isLoaded()) {
                    getEKuaiBaoApplication().dismissLoading("TemplateList");
                }
            }
            currentExprpt = exprpt.clone();
            if (StringUtils2.isEmpty(exprpt.getId())) { // 新增
                editMode = false;
            } else { // 编辑
                editMode = true;
                arrowImage.setVisibility(View.GONE);
                templateLayout.setEnabled(false);
            }
        } else { // 新增
            // New bill: it starts empty but takes any consumptions cached in the application.
            editMode = false;
            currentExprpt = new ReqExprpt();
            // 加载缓存的消费项
            List<ReqConsume> currentConsumes = getEKuaiBaoApplication()
                    .getConsumeCache();
            if (currentConsumes.size() > 0) {
                currentExprpt.setDetails(currentConsumes);
            }
        }

        // Both fragments are replaced on each bind. commitAllowingStateLoss avoids the exception a
        // commit after state saving would throw, at the cost of the transaction possibly being
        // lost on restore.
        initConsumerFragment();
        initTemplateFragment();

        // Only a status "400" bill opened from the detail screen is labelled "重新送审".
        if (exprpt != null && fromSource != null && fromSource.equals("ExpenseAccountDetailActivity")) {
            if (exprpt.getStatus().equals("400")) {
                commitText.setText("重新送审");
            }else {
                commitText.setText("提交送审");
            }
        }else {
            commitText.setText("提交送审");
        }

        // The department-link request is what later triggers loadTemplates through onUpdateUi.
        refreshAmount();
        getEKuaiBaoApplication().versionAndActionRequest.getUserDepartLink();

        if (editMode) { // 编辑
            mTitleBar.setTitle("编辑请款单");
            mTitleBar
                    .setImageviewRightLeftResource(R.drawable.title_bar_delete);
            mTitleBar.setImageviewRightLeftOnClick(this);
        } else { // 新增
            mTitleBar.setTitle("新建请款单");
        }
    }

    private void initConsumerFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        consumerRecordsFragment = new ReqMoneyBillConsumerRecordsFragment();

        trans.replace(R.id.list_frame, consumerRecordsFragment);
        trans.commitAllowingStateLoss();
    }

    private void initTemplateFragment() {
        FragmentTransaction templateTrans = getSupportFragmentManager().beginTransaction();
        templateFragment = new ReqMoneyBillTemplateFragment();

        templateTrans.replace(R.id.fl_template,
                templateFragment);
        templateTrans.commitAllowingStateLoss();

    }

    /**
     * With no bill, the current totalAmount is kept. For example, docamt "88.5" sets totalAmount
     * to 88.5 before formatting.
     */
    private void refreshAmount() {
        if (exprpt != null) {
            String amount = exprpt.getDocamt();
            if (!TextUtils.isEmpty(amount)) {
                totalAmount = Double.valueOf(amount);
            } else {
                totalAmount = 0;
            }
        }
        moneyText.setText(String.format("¥ %s", StringUtils2.formatAmount(totalAmount)));
    }

    /**
     * Reloads the current template from the local store. Name and fragment are updated only when
     * the template is found, but the list's extend fields are recomputed either way.
     */
    private void refreshTemplateData() {
        ReqTemplate template = TemplateOperator.loadTemplate(getBaseContext(), currentExprpt.getTemplateid(), "B005");
        if (template != null) {
            templateName = template.getName();
            templateFragment.applyTemplate(template);

        }
        ((ConsumeListAdapter) consumerRecordsFragment.adapter)
                .setExtendFields(TemplateUtils.getVisibleDetailFields(
                        template, currentExprpt));
        ((ConsumeListAdapter) consumerRecordsFragment.adapter)
                .notifyDataSetChanged();
        consumerRecordsFragment.updateListHeight();
    }

    /**
     * Reads "B005" templates off the main thread and then filters and applies them on the main
     * thread. The loading window is dismissed at every exit.
     */
    private void loadTemplates() {
        getEKuaiBaoApplication().showLoading(this, R.string.loading1, mLoadingWinToken);
        new AsyncTask<Void, Void, List<ReqTemplate>>() {

            @Override
            protected List<ReqTemplate> doInBackground(Void... params) {
                return TemplateOperator.loadTemplates(RequestMoneyBillActivity.this, "B005");
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(final List<ReqTemplate> templateList) {
                // A template with an empty visibleRange is public. Otherwise it is kept when one
                // of its display departments is in departments or its visible ids contain the
                // user's id; for example "[5,9]" with user "9" is kept.
                templates = new ArrayList<>();

                String templateCode = defaultTemplateCode;
                if (templateList != null && templateList.size() > 0) {
                    for (ReqTemplate template : templateList) {
                        //如果为空 没有设置可见度的值 则为公共模版
                        if (StringUtils2.isEmpty(template.getVisibleRange())) {
                            templates.add(template);
                        } else {
                            List<Long> list = JSON.parseArray(template.getVisibleRange(), Long.class);
                            List<String> depart = JSON.parseArray(template.getDisplayDepart(), String.class);
                            if (depart != null){
                                depart.retainAll(departments);
                            }
                            String userId = EKuaiBaoApplication.getInstance().getCurrentUserId();
                            if ((depart != null && depart.size() > 0) || list.contains(Long.parseLong(userId))) {
                                templates.add(template);
                            }
                            // 状态为400的单据，始终保留其自身的模板
                            if (exprpt != null && "400".equals(exprpt.getStatus())) {
                                if (template.getId().equals(exprpt.getTemplateid())) {
                                    if (!templates.contains(template)) {
                                        templates.add(template);
                                    }
                                }
                            }
                        }
                    }
                    // 只有一个模板，不能切换模板
                    if (templateList.size() == 1) {
                        templateLayout.setVisibility(View.GONE);
                    } else {
                        templateLayout.setVisibility(View.VISIBLE);
                    }
                    // For an existing bill without a template id, only the template info panel is
                    // shown. Otherwise the template's code is found; a template missing from the
                    // list is loaded from the store, marked old and put first.
                    if (exprpt != null) {
                        Long templateId = exprpt.getTemplateid();
                        // 当前请款单没有模板id
                        if (templateId == null) {
                            showTemplateInfo();
                            getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
                            return;
                        }
                        // 不是默认模板
                        Boolean oldtemplate = true;
                        for (ReqTemplate template : templateList) {
                            if (template.getId().equals(templateId)) {
                                templateCode = template.getCode();
                                oldtemplate = false;
                            }
                        }
                        // 查看当前单据的模板是否是旧模版
                        if (oldtemplate) {
                            ReqTemplate template = TemplateOperator
                                    .loadTemplate(RequestMoneyBillActivity.this,
                                            templateId, "B005");
                            if (template != null) {
                                template.setIsOldTem(true);
                                templateCode = template.getCode();
                                templates.add(0, template);
                            }
                        }
                    } else {
                        // New bill: the application's stored default code, or "BX000" when none is
                        // stored.
                        templateCode = StringUtils2.isEmpty(getEKuaiBaoApplication()
                                .getDefaultTemplate()) ? defaultTemplateCode
                                : getEKuaiBaoApplication()
                                .getDefaultTemplate();
                    }
                    // 展示选中的模板
                    boolean templateLoaded = false;
                    // Applies the first filtered template whose code matches: name text,
                    // templateName, the form fragment and the consumption extend fields.
                    for (int i = 0; i < templates.size(); i++) {
                        ReqTemplate template = templates.get(i);
                        if (template.getCode().equals(templateCode)) {
                            templateNameText.setText(template.getName());
                            templateName = template.getName();
                            templateFragment.applyTemplate(template);
                            ((ConsumeListAdapter) consumerRecordsFragment.adapter).setExtendFields(TemplateUtils
                                    .getVisibleDetailFields(template, currentExprpt));
                            ((ConsumeListAdapter) consumerRecordsFragment.adapter).notifyDataSetChanged();
                            consumerRecordsFragment.updateListHeight();
                            templateLoaded = true;
                            break;
                        }
                    }
                    //如果模版列表中不包括当前请款单单据对应的模板，但是模板列表中还有其他的模板，所以显示第一个模版
                    if (!templateLoaded) {
                        if (templates.size() > 0) {
                            ReqTemplate template = templates.get(0);
                            templateNameText.setText(template.getName());
                            templateName = template.getName();
                            templateFragment.applyTemplate(template);
                            ((ConsumeListAdapter) consumerRecordsFragment.adapter).setExtendFields(TemplateUtils
                                    .getVisibleDetailFields(template, currentExprpt));
                            ((ConsumeListAdapter) consumerRecordsFragment.adapter).notifyDataSetChanged();
                            consumerRecordsFragment.updateListHeight();
                            showGuildTip();
                        }
                    }
                } else {
                    // 没有模板
                    templateLayout.setVisibility(View.GONE);
                    showTemplateInfo();
                }

                getEKuaiBaoApplication().dismissLoading(mLoadingWinToken);
            }
        }.execute();
    }

    /**
     * Shows the version panel with its update and change-template buttons and clears the
     * right-left title icon, which also hides delete. resetTemplateBar restores it.
     */
    public void showTemplateInfo() {
        versionInfoLayout.setVisibility(View.VISIBLE);
        // 版本升级
        updateText.setOnClickListener(RequestMoneyBillActivity.this);
        // 切换模板
        changeTemplateText.setOnClickListener(RequestMoneyBillActivity.this);
        // titlebar
        if (mTitleBar != null) {
            mTitleBar.setImageviewRightLeftResource(0);
        }
        templateInfoText.setText(templateName);
    }

    /**
     * Shows the guide only while the preference is still true, which is its default, and more than
     * one template can be chosen. Tapping the text stores false so it stays hidden.
     */
    public void showGuildTip() {
        boolean showGuild = AppPreferences.getInstance(
                RequestMoneyBillActivity.this).getBoolean(guildKey, true);
        if (showGuild && templates != null && templates.size() > 1) {
            guildLayout.setVisibility(View.VISIBLE);
            guildLayout.findViewById(R.id.ll_guild_bottom).setVisibility(
                    View.GONE);
            LinearLayout guildTemplate = (LinearLayout) guildLayout
                    .findViewById(R.id.ll_guild);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams
                    .setMargins(DensityUtils.dip2px(this, 80f), 0, 0, 0);
            guildTemplate.setLayoutParams(layoutParams);

            TextView guildTemplateContent = (TextView) guildLayout
                    .findViewById(R.id.guild_content);
            View guildTemplateContentLayout = guildLayout
                    .findViewById(R.id.ll_guild_content);
            guildTemplateContent.setText(R.string.guild_template);
            guildTemplateContent.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AppPreferences.getInstance(
                            RequestMoneyBillActivity.this)
                            .putBoolean2(
                                    guildKey, false);
                    guildLayout.setVisibility(View.GONE);
                }
            });
            BlinkAnimationUtil.startBlink(guildTemplateContentLayout);
        } else {
            guildLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_reimbursement;
    }

    /**
     * Listeners are bound on focus changes, after the first layout has taken place.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        bindListeners();
    }


    private void bindListeners() {
        // 模板选择
        templateLayout.setOnClickListener(this);
        // 屏幕最上层
        topLayout.setOnClickListener(this);
        // 记录布局变化次数，返回时据此判断是否有修改
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Each layout pass adds one character. onBackPressed treats a length over
                        // 2 as unsaved changes; for example three passes give "111", which asks
                        // for confirmation.
                        backStack.append("1");
                    }
                });
    }

    /**
     * Sets the quantity and total from the consumption list and refreshes the money text and list
     * title; count fills the title's placeholder.
     */
    public void updateSummary(double amount, int quantity, int count,
                              int invoiceCount) {
        consumeCount = quantity;
        totalAmount = amount;
        moneyText.setText("¥ " + StringUtils2.formatAmount(totalAmount));
        consumeListTitle.setText(getResources().getString(
                R.string.export_consume_sum, count + ""));
        if (consumerRecordsFragment != null) {
            if (consumerRecordsFragment.adapter != null) {
                ((ConsumeListAdapter) consumerRecordsFragment.adapter)
                        .notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Approver chosen from the full list: it is selected in the open dialog, or the selection
        // is cleared when no user came back.
        if (requestCode == 1234) { // 选择审批人
            if (resultCode == Activity.RESULT_OK && data != null) {
                Orguser user = (Orguser) data
                        .getSerializableExtra("intent_data-orguser");
                if (user != null && approverDialog != null) {
                    approverDialog.selectUser(user);
                } else if (approverDialog != null) {
                    approverDialog.clearSelection();
                }
            }
        } else if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                writeOffs = (List<WriteOff>) data
                        .getSerializableExtra("WRITEOFFDATA");
                writtenOffMoney = data.getStringExtra("SELECTMONEY");
                // With a non-empty write-off list the hint shows the selected money, such as
                // "¥120.00"; otherwise it shows "¥0.00".
                if (writeOffMode == 0) {
                    if (writeOffs != null && writeOffs.size() != 0) {
                        if (approverDialog != null) {
                            approverDialog
                                    .setLoanHint("¥" + writtenOffMoney);
                        }
                    } else {
                        if (approverDialog != null) {
                            approverDialog
                                    .setLoanHint("¥0.00");
                        }
                    }
                }
            }
        } else if (requestCode == 12345) {
            // Reloads the stored bill, merges in the cached consumptions, clears that cache and
            // removes duplicate details. The list frame is shown only when the adapter has rows.
            if (resultCode == Activity.RESULT_OK) {
                ReqExprpt exprpt = ExprptUtils.getExprpt(RequestMoneyBillActivity.this);
                ExprptUtils.addDetails(exprpt, getEKuaiBaoApplication().getConsumeCache());
                getEKuaiBaoApplication().clearConsumeCache();
                getEKuaiBaoApplication().removeDuplicateDetails(exprpt);
                if (exprpt != null) {
                    currentExprpt = exprpt.clone();
                    ((ConsumeListAdapter) consumerRecordsFragment.adapter).setItems(exprpt.getDetails());
                }
                if (consumerRecordsFragment.adapter != null && ((ConsumeListAdapter) consumerRecordsFragment.adapter).getCount() > 0) {
                    listFrame.setVisibility(View.VISIBLE);
                } else {
                    listFrame.setVisibility(View.GONE);
                }

                ((ConsumeListAdapter) consumerRecordsFragment.adapter).refreshTotals();
                ((ConsumeListAdapter) consumerRecordsFragment.adapter).notifyDataSetChanged();
                consumerRecordsFragment.updateListHeight();
            }
        }
    }

    /**
     * Runs on the sticky UPDATECONSUME tag. The sticky event is removed at the end so it is not
     * delivered again the next time a subscriber registers.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity.UPDATECONSUME")
    private void updateConsumeList() {
        ReqExprpt exprpt = ExprptUtils.getExprpt(this);
        if (exprpt != null) {
            currentExprpt = exprpt.clone();
            ((ConsumeListAdapter) consumerRecordsFragment.adapter).setItems(exprpt.getDetails());
        }

        if (updateFlag) {
            AnalyticsEvents
                    .logRejectExpenseAddRecord(getApplicationContext());
            updateFlag = false;
        } else {
            AnalyticsEvents.logRejectExpenseEditRecord(getApplicationContext());
        }
        if (consumerRecordsFragment.adapter != null && ((ConsumeListAdapter) consumerRecordsFragment.adapter).getCount() > 0) {
            listFrame.setVisibility(View.VISIBLE);
        } else {
            listFrame.setVisibility(View.GONE);
        }
        ((ConsumeListAdapter) consumerRecordsFragment.adapter).refreshTotals();
        ((ConsumeListAdapter) consumerRecordsFragment.adapter).notifyDataSetChanged();
        consumerRecordsFragment.updateListHeight();
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.activity.RequestMoneyBillActivity.UPDATECONSUME", NULL.class);
    }

    /**
     * Grows with each layout pass; confirmLeave empties it so the next back press can leave.
     */
    private StringBuffer backStack = new StringBuffer();

    /**
     * Checked in this order: unsaved changes, then the calculator, then the approver dialog. Only
     * then are the caches, draft and stored bill cleared, and a status "400" bill opened from the
     * detail screen reopens it.
     */
    @Override
    public void onBackPressed() {
        if (backStack.length() > 2) {
            confirmLeave();
        } else {
            if (computerGridView.getVisibility() == View.VISIBLE) {
                computerGridView.setVisibility(View.GONE);
            } else if (approverDialog != null && approverDialog.isShowing()) {
                approverDialog.dismiss();
            } else {
                getEKuaiBaoApplication().clearConsumeCache();
                getEKuaiBaoApplication().clearConsumeDraft();

                ExprptUtils.clearExprpt(RequestMoneyBillActivity.this);

                // 当前页面为通过详情页面进入的请款单编辑页面
                if (exprpt != null && fromSource != null && fromSource.equals("ExpenseAccountDetailActivity")) {
                    if (exprpt.getStatus().equals("400")) {
                        Intent intent = new Intent(this, ExpenseAccountDetailActivity.class);
                        intent.putExtra("data", exprpt);
                        intent.putExtra("from", "DailyReimbursementActivity");
                        intent.putExtra("isbops", true);
                        startActivity(intent);
                    }
                }
                super.onBackPressed();
            }
        }
    }


    /**
     * Back hides popupLayout when it is visible and consumes the key; otherwise normal key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (popupLayout != null)
                && (popupLayout.getVisibility() == View.VISIBLE)) {
            popupLayout.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the static working copy, which any instance of this activity may have replaced.
     */
    public ReqExprpt getCurrentExprpt() {
        return currentExprpt;
    }

    public void hiddleInput(View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks are dispatched by view id. Template changes and commit are throttled by
        // FastClickGuard.
        switch (v.getId()) {
            case R.id.ll_top: {
                hiddleInput(v);
                break;
            }
            case R.id.tv_goUpdate: {
                // 版本更新
                getEKuaiBaoApplication().showLoading(this, R.string.loading, "version");
                mManager.checkVersion();
                break;
            }
            case R.id.tv_changTemplate: {
                if (templates != null) {
                    showTemplateDialog(templates);
                }
                break;
            }
            case R.id.rl_change_templet: {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                // Opening the selector also dismisses the guide for good by storing false.
                AppPreferences.getInstance(
                        RequestMoneyBillActivity.this).putBoolean2(
                        guildKey, false);
                guildLayout.setVisibility(View.GONE);
                if (templates != null) {
                    showTemplateDialog(templates);
                }
                break;
            }
            case R.id.tv_commit_name: {
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                // Focus moves to the money text first. collectFormValues(true) returning true
                // means required fields are missing; with none missing and a zero total, a toast
                // stops the commit.
                moneyText.requestFocus();
                commitFlag = true;
                boolean hasCompulsory = templateFragment.collectFormValues(true);
                if (!hasCompulsory && totalAmount == 0) {
                    Toast toast = Toast.makeText(this, "请款单金额必须大于0", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    return;
                }
                if (!hasCompulsory) {
                    // An empty state leaves status and action to the later submission with state
                    // "200".
                    submitExprptWithFlag("", "", "", true);
                }
                break;
            }
            case R.id.imageview_left: {
                // 返回键，判断现在是否填写了数据
                onBackPressed();
                break;
            }
            case R.id.imageview_right_left: {
                // 删除单据
                moneyText.requestFocus();
                // Deletion always passes false, so the server is asked with flag "1".
                DialogHelper.showConfirm(RequestMoneyBillActivity.this, "删除请款单", "请款单中的消费记录也会被一并删除。",
                        getString(R.string.cancel),
                        getString(R.string.sure),
                        new OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog dialog) {
                                getEKuaiBaoApplication().showLoading(RequestMoneyBillActivity.this,
                                        R.string.loading_delete_reqmoneybill, mLoadingWinToken);
                                deleteExprpt(false);
                                dialog.dismiss();
                            }
                        });
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Asks the manager for the bill by the given log id.
     */
    public void dismissWinToken(String token) {
        mManager.getBillByLogId(token);
    }

    private ListView templateListView;

    /**
     * Restores the delete icon that showTemplateInfo cleared, but only in edit mode, and hides the
     * version panel.
     */
    private void resetTemplateBar() {
        // 删除按钮
        if (editMode) {
            mTitleBar.setImageviewRightLeftResource(R.drawable.title_bar_delete);
            mTitleBar.setImageviewRightLeftOnClick(this);
        }
        versionInfoLayout.setVisibility(View.GONE);
    }

    private TemplateAdapter templateAdapter;

    /**
     * The list height is the sum of the row heights capped at 405 px; for example three 150 px
     * rows give 450, so 405 is used. Tapping the current name only closes the dialog.
     */
    private void showTemplateDialog(final List<ReqTemplate> templateList) {
        View menuView = View.inflate(this,
                R.layout.dialog_select_template_layout, null);
        templateListView = (ListView) menuView
                .findViewById(R.id.lv_template_type);
        ((TextView) menuView.findViewById(R.id.lv_template_title))
                .setText("选择请款单模板");
        templateAdapter = new TemplateAdapter(templateList);
        templateListView.setAdapter(templateAdapter);
        int height = measureDialogHeight();
        ViewGroup.LayoutParams paramsasd = templateListView.getLayoutParams();
        if (height > 405) {
            paramsasd.height = 405;
        } else {
            paramsasd.height = height;
        }
        templateListView.setLayoutParams(paramsasd);
        templateListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        templateAdapter.notifyDataSetChanged();
        templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                String name = templateList.get(position).getName();
                if (name.equals(templateName)) {
                    templateDialog.dismiss();
                } else {
                    // When consumptions exist, switching asks first. Both the working copy and the
                    // loaded bill become empty bills, so the form restarts under the new template,
                    // which is also stored as the default.
                    if (((ConsumeListAdapter) consumerRecordsFragment.adapter).getCount() > 0) {
                        templateDialog.dismiss();
                        DialogHelper.showConfirm(RequestMoneyBillActivity.this, "切换模板",
                                "修改单据模板会清空当前已经填写的内容，是否继续？", "取消", "继续清空",
                                new OnConfirmListener() {
                                    @Override
                                    public void onClick3(MessageDialog dialog) {
                                        dialog.dismiss();
                                        ReqTemplate template = TemplateOperator.loadTemplate(RequestMoneyBillActivity.this, templateList.get(position).getId(), "B005");
                                        String name1 = templateList.get(position).getName();
                                        templateName = name1;
                                        currentExprpt = null;
                                        currentExprpt = new ReqExprpt();
                                        exprpt = null;
                                        exprpt = new ReqExprpt();
                                        resetTemplateBar();
                                        templateNameText.setText(name1);
                                        getEKuaiBaoApplication().setDefaultTemplate(templateList.get(position).getCode());
                                        templateFragment.applyTemplate(template);
                                        consumerRecordsFragment.loadConsumeList();
                                        consumerRecordsFragment.updateListHeight();
                                    }
                                });
                    } else {
                        templateDialog.dismiss();
                        ReqTemplate template = TemplateOperator.loadTemplate(RequestMoneyBillActivity.this, templateList.get(position).getId(), "B005");

                        resetTemplateBar();
                        templateName = name;
                        templateNameText.setText(name);
                        getEKuaiBaoApplication().setDefaultTemplate(templateList.get(position).getCode());
                        templateFragment.applyTemplate(template);
                        consumerRecordsFragment.loadConsumeList();
                        consumerRecordsFragment.updateListHeight();
                    }
                }
            }
        });
        templateDialog = new MessageDialog.Builder(this).setView(menuView).create();
        templateDialog.setCancelable(true);
        templateDialog.setCanceledOnTouchOutside(true);
        if (!templateDialog.isShowing()) {
            templateDialog.show();
        }
    }

    public int getConsumeCount() {
        return ((ConsumeListAdapter) consumerRecordsFragment.adapter)
                .getCount();
    }

    /**
     * Rows for the template dialog. getItem returns the position, not the template.
     */
    class TemplateAdapter extends BaseAdapter {
        private List<ReqTemplate> templates;
        private ViewHolder holder;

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
                holder = new ViewHolder();
                convertView = View.inflate(RequestMoneyBillActivity.this,
                        R.layout.dialog_select_item, null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_template_name);
                holder.infoText = (TextView) convertView
                        .findViewById(R.id.tv_template_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ReqTemplate template = templates.get(position);
            // Templates marked old by loadTemplates get the "(旧)" suffix; an empty description
            // shows a placeholder.
            if (template.isOldTem()) {
                holder.nameText
                        .setText(template.getName() + "(旧)");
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

        public class ViewHolder {
            TextView nameText;
            TextView infoText;
        }
    }

    /**
     * 删除请款单
     *
     * @param isDraft
     */
    private void deleteExprpt(final boolean isDraft) {
        // Without a bill id, the screen closes and the server is not called. exprptId keeps its
        // earlier value when exprpt is null. Otherwise updateData is sent with "0" for a draft and
        // "1" otherwise.
        final Exprpt obj = new Exprpt();
        if (exprpt != null) {
            exprptId = exprpt.getId();
        }
        if (!TextUtils.isEmpty(exprptId)) {

            if (exprpt != null) {
                obj.setData(exprpt);
                if (isDraft) {
                    obj.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest, 0, "0");
                } else {
                    obj.updateData(getEKuaiBaoApplication().getApiService(), getEKuaiBaoApplication().versionAndActionRequest, 0, "1");
                }
            }
        } else {
            finish();
        }
    }


    /**
     * measure(0, 0) uses UNSPECIFIED for both dimensions, so each freshly built row reports its
     * natural height.
     */
    public int measureDialogHeight() {
        int totalHeight = 0;
        for (int i = 0; i < templateAdapter.getCount(); i++) {
            View listItem = templateAdapter
                    .getView(i, null, templateListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * On confirm, backStack is emptied before calling onBackPressed again, so the second pass
     * skips the unsaved-changes check and leaves.
     */
    public void confirmLeave() {
        DialogHelper.showConfirm(RequestMoneyBillActivity.this,
                "放弃修改",
                "请款单尚未保存，是否返回",
                "取消",
                getString(R.string.back),
                new OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog dialog) {
                        dialog.dismiss();
                        backStack.delete(0, backStack.length());
                        onBackPressed();
                    }
                });
    }
}
