/*
 * Forwards bill, loan, approval, budget, invite and version calls to the API with itself as the
 * callback, and handles only one response type itself. A version response with no object or an
 * empty package URL shows a no-new-version toast. Otherwise the URL is opened with ACTION_VIEW
 * from the context saved by checkVersionDialog. Broadcasts are not local, and only shareExprpt and
 * logout record their request id in refreshRequestId.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.VersionResponseDialogModel;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.callback.NetworkResponseCallback;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.toast.ToastManager;

import java.util.List;

public class VersionAndActionRequest extends BaseManager<EKuaiBaoRequest> {
    /**
     * Set only through checkVersionDialog; onDataReceived uses it to start the download view, so
     * checkVersionDialog must run before a version response arrives.
     */
    private Context dialogContext;

    public VersionAndActionRequest(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void putRequestType(int type, Intent intent) {

    }

    @Override
    protected void onDataReceived(Intent intent) {
        Object obj = getData(intent);
        if (obj != null && obj instanceof VersionResponseDialogModel) {
            VersionResponseDialogModel model = (VersionResponseDialogModel) obj;
            if (model.getObject() == null) {
                // The same toast appears in both no-update cases, so the user cannot tell a
                // missing object from an empty URL.
                ToastManager.peekInstance().showToast("没有检测到新版本", 0);
            } else {

                String packageurl = model.getObject().getPackageurl();
                if (!StringUtils2.isEmpty(packageurl)) {
                    // ACTION_VIEW on the parsed URL lets the system pick a handler. No
                    // FLAG_ACTIVITY_NEW_TASK is added, and Android needs that flag when the
                    // starting context is not an Activity.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(packageurl));
                    dialogContext.startActivity(intent1);
                } else {
                    ToastManager.peekInstance().showToast("没有检测到新版本", 0);
                }

            }
        }
    }

    @Override
    protected int requestPage(int pageToLoad, String lastAdapterId) {
        return 0;
    }

    @Override
    protected int buildRequest() {
        return -1;
    }

    @Override
    protected boolean handleModel(int type, IBaseModel model) {
        return false;
    }

    @Override
    protected void onRequestError(int type, VolleyError error) {

    }

    public void shareExprpt(String exprptId, String billType, String billUserId) {
        // The id is stored in refreshRequestId, as logout also does; the other forwarding methods
        // discard theirs.
        refreshRequestId = api.shareExprpt(this, exprptId, billType, billUserId);
    }

    public void decideProcessByTemplate(String templateId, String companyCode) {
        api.decideProcessByTemplate(this, templateId, companyCode);
    }

    public void decideExpenseProcess(String id, String billType) {
        api.decideExpenseProcess(this, id, billType);
    }

    public void withdrawBill(String billId, String partnerId) {
        api.withdrawBill(this, billId, partnerId);
    }

    public void returnEdit(String billId, String partnerId, String billUserId, String operatorId, String messageId) {
        api.returnEdit(this, billId, partnerId, billUserId, operatorId, messageId);
    }

    public void printRemind(String id) {
        api.printRemind(this, id);
    }

    public void queryInvite() {
        api.queryInvite(this);
    }

    public void createBringInvite() {
        api.createBringInvite(this);
    }

    public void stopInvite(String invitecode) {
        api.stopInvite(this, invitecode);
    }

    public void checkVersion() {
        // This does not set dialogContext, unlike checkVersionDialog, and it uses a different API
        // call.
        api.checkVersion((NetworkResponseCallback) this);
    }

    public void checkVersionDialog(Context context) {
        this.dialogContext = context;
        // The context has to be stored before the request is sent, because the response may arrive
        // at any time after the call.
        api.checkVersionDialog(this);
    }

    @Override
    protected boolean isLocalBroadcast() {
        // Returning false makes this manager's broadcasts go out as global broadcasts instead of
        // local ones.
        return false;
    }

    public void logout(String username, String userId) {
        refreshRequestId = api.logout(getContext(), this, username, userId);
    }

    public void getBillInfo(String billId, String partnerId, String userId) {
        api.getBillInfo(this, billId, partnerId, userId);
    }

    public void getWrittenOffLoans(String clientId) {
        // Fixed arguments 1, 0 and false are sent for every clientId.
        api.getWrittenOffLoans(this, 1, 0, false, clientId);
    }

    public void repayLoan(String billId, String billUserId, String writtenMoney) {
        api.repayLoan(this, billId, billUserId, writtenMoney);
    }

    public void approveLoanSimple(String id, String targetVStatus, String nowApprId, String lastApprSug, String types) {
        // The types argument is accepted but not passed to the API.
        api.approveLoanSimple(this, id, targetVStatus, nowApprId, lastApprSug);

    }

    public void approveBillWithImgs(String id, String vStatus, String nowApprId, String lastApprSug, String partnerId, List<Img> fileIds) {
        api.approveBillWithImgs(this, id, vStatus, nowApprId, lastApprSug, partnerId, fileIds);
    }

    public void getBudgetMessage(String expId) {
        api.getBudgetMessage(this, expId);
    }

    public void getBudgetCollection(String budgetCode, String expId, String budgetId) {
        api.getBudgetCollection(this, budgetCode, expId, budgetId);
    }

    public void decideBatchLoan(String formIdList, boolean forBatchMode) {
        api.decideBatchLoan(this, formIdList, forBatchMode);
    }

    public void decideBatchExpense(String formIdList, boolean forBatchMode, String billType) {
        api.decideBatchExpense(this, formIdList, forBatchMode, billType);
    }

    public void getBillByLogId(String logId) {
        api.getBillByLogId(this, logId);
    }

    public void addApprover(String billType, String billId, String apprId, String approvesug, List<Img> imgs) {
        // Passes null as zzfp; use the overload that takes zzfp to send one.
        api.addApprover(this, billType, billId, apprId, approvesug, imgs, null);
    }

    public void addApprover(String billType, String billId, String apprId, String approvesug, List<Img> imgs, String zzfp) {
        api.addApprover(this, billType, billId, apprId, approvesug, imgs, zzfp);
    }

    public void getOrgPayPrice(String templateId) {
        api.getOrgPayPrice(this, templateId);
    }

    public void markAuthApplyReaded(String billId) {
        // A null is always passed as the third argument.
        api.markAuthApplyReaded(this, billId, null);
    }

    public void checkRule(String orgId, String userId, Long systs, String data, String billtype, Class clazz) {
        api.checkRule(this, orgId, userId, systs, data, billtype, clazz);
    }

    public void getUserDepartLink() {
        api.getUserDepartLink(this);
    }

    public void getLogId() {
        api.getLogId(this);
    }

    public void getDetailPayStatus(String detailIds) {
        api.getDetailPayStatus(this, detailIds);
    }

    public void getApproveAuthHistory(String applyBillId) {
        api.getApproveAuthHistory(this, applyBillId);
    }

    public void closeApplyBill(String billId) {
        api.closeApplyBill(this, billId);
    }
}
