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

/**
 * Thin wrapper that forwards many unrelated API calls with this instance as the callback; only
 * version-check responses are handled here.
 */
public class VersionAndActionRequest extends BaseManager<EKuaiBaoRequest> {
    /**
     * Set only through setContext; onDataReceived uses it to start the download view, so
     * setContext must run before a version response arrives.
     */
    private Context dialogContext;

    public VersionAndActionRequest(Context context, EKuaiBaoRequest api) {
        super(context, api);
    }

    @Override
    protected boolean isPersistent() {
        // Persistent, so the instance stays registered for responses after the request call
        // returns.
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
            // A null payload means no newer version; the user sees a "no new version" toast.
            if (model.getObject() == null) {
                ToastManager.peekInstance().showToast("没有检测到新版本", 0);
            } else {

                String packageurl = model.getObject().getPackageurl();
                // An empty package URL is treated the same as no update; otherwise the URL opens
                // in whatever app handles ACTION_VIEW.
                if (!StringUtils2.isEmpty(packageurl)) {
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

    /**
     * Stores the id so the base manager tracks this as the refresh request.
     */
    public void queryVersionInfo(String partyKey, String openId, String type) {
        refreshRequestId = api.shareExprpt(this, partyKey, openId, type);
    }

    public void containsValue(String openId, String oid) {
        api.decideProcessByTemplate(this, openId, oid);
    }

    public void updateProfile(String openId, String oid) {
        api.decideExpenseProcess(this, openId, oid);
    }

    public void sendComment(String openId, String oid) {
        api.withdrawBill(this, openId, oid);
    }

    public void saveAddress(String openId, String oid, String name, String phone, String address) {
        api.returnEdit(this, openId, oid, name, phone, address);
    }

    public void deleteItem(String type) {
        api.printRemind(this, type);
    }

    public void loadHome() {
        api.queryInvite(this);
    }

    public void refreshHome() {
        api.createBringInvite(this);
    }

    public void loadDetail(String oid) {
        api.stopInvite(this, oid);
    }

    public void registerListener() {
        api.checkVersion((NetworkResponseCallback) this);
    }

    /**
     * Stores the context first, then triggers the version-dialog check whose response is opened
     * with this context.
     */
    public void setContext(Context context) {
        this.dialogContext = context;
        api.checkVersionDialog(this);
    }

    @Override
    protected boolean isLocalBroadcast() {
        // Results are delivered by global broadcast, not a local one, for this manager.
        return false;
    }

    public void queryTrip(String openId, String oid) {
        refreshRequestId = api.logout(getContext(), this, openId, oid);
    }

    public void updateStatus(String code, String start, String end) {
        api.getBillInfo(this, code, start, end);
    }

    public void fetchList(String status) {
        // Fixed arguments 1, 0 and false are sent for every status.
        api.getWrittenOffLoans(this, 1, 0, false, status);
    }

    public void submitForm(String oid, String repay, String payType) {
        api.repayLoan(this, oid, repay, payType);
    }

    public void createOrder(String openId, String oid, String type, String template, String types) {
        api.approveLoanSimple(this, openId, oid, type, template);

    }

    public void uploadImages(String name, String allowance, String reason, String start, String end, List<Img> imgs) {
        api.approveBillWithImgs(this, name, allowance, reason, start, end, imgs);
    }

    public void deleteRecord(String oid) {
        api.getBudgetMessage(this, oid);
    }

    public void bindAccount(String username, String password, String account) {
        api.getBudgetCollection(this, username, password, account);
    }

    public void setEnabled(String state, boolean isToUntreated) {
        api.decideBatchLoan(this, state, isToUntreated);
    }

    public void saveOption(String state, boolean isToUntreated, String reject) {
        api.decideBatchExpense(this, state, isToUntreated, reject);
    }

    public void queryByKey(String approveId) {
        api.getBillByLogId(this, approveId);
    }

    public void submitWithImages(String approveId, String operator, String reject, String types, List<Img> imgs) {
        // Passes null as the user tag; use submitWithImagesAndTag to send one.
        api.addApprover(this, approveId, operator, reject, types, imgs, null);
    }

    public void submitWithImagesAndTag(String approveId, String operator, String reject, String types, List<Img> imgs, String userTag) {
        api.addApprover(this, approveId, operator, reject, types, imgs, userTag);
    }

    public void fetchByCode(String approved) {
        api.getOrgPayPrice(this, approved);
    }

    public void queryQuick(String approveId) {
        // The third argument is always null from this method.
        api.markAuthApplyReaded(this, approveId, null);
    }

    public void openPage(String keyWord, String begin, Long end, String org, String modelId, Class activity) {
        api.checkRule(this, keyWord, begin, end, org, modelId, activity);
    }

    public void loadAll() {
        api.getUserDepartLink(this);
    }

    public void clearCache() {
        api.getLogId(this);
    }

    public void removeItem(String modelId) {
        api.getDetailPayStatus(this, modelId);
    }

    public void fetchDetail(String modelId) {
        api.getApproveAuthHistory(this, modelId);
    }

    public void loadSummary(String modelId) {
        api.closeApplyBill(this, modelId);
    }
}
