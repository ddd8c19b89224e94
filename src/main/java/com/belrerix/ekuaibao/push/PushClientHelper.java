/*
 * Turns each incoming push message into local reactions. onPushMsg compares the PushData action
 * with the ACTION_ constants of PushData in one if/else chain. Depending on the action, it posts
 * sticky EventBus strings for list screens, clears and reloads local database tables, logs the
 * user out, or queues a refresh on a BackgroundExecutor. One shared instance holds the application
 * and request helper set by init, and init has to run before onPushMsg or onCidChange because both
 * dereference app. The class is also its own HTTP callback for the push-token upload in
 * onCidChange.
 */
package com.belrerix.ekuaibao.push;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.Orginfo;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.ExprptOperator;
import com.belrerix.ekuaibao.database.operator.OrgInfoOperator;
import com.belrerix.ekuaibao.database.operator.OrgUserOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.NoCompanyActivity;
import com.draralia.util.LogUtil;
import com.draralia.core.http.AbstractHttpResponse;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

/**
 * Extends AbstractRequestCallback so that it can be passed as the listener to updatePushToken.
 */
public class PushClientHelper extends AbstractRequestCallback<IBaseModel> {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static PushClientHelper instance = null;

    private EKuaiBaoApplication app;

    /**
     * Used only to upload the push client id; while it is null, onCidChange does nothing.
     */
    private EKuaiBaoRequest callback = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private PushClientHelper() {

    }

    /**
     * The first null check avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two threads that both saw null from each creating one.
     */
    public static PushClientHelper getInstance() {
        if (instance == null) {
            synchronized (PushClientHelper.class) {
                if (instance == null) {
                    instance = new PushClientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call overwrites both fields.
     */
    public void init(EKuaiBaoApplication app, EKuaiBaoRequest callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * Exactly one branch runs for each message; an action that matches no branch is only logged.
     */
    public void onPushMsg(final PushData data) {
        String action = data.getAction();
        LogUtil.log("PushClientHelper", "onPushMsg||action:" + data.getAction());
        if (PushData.ACTION_1001.equals(action)) {
            String status = data.getStatus();
            // A null next approver becomes "" so that equals can be called on it.
            String nextapprid = data.getNextapprid() == null ? "" : data.getNextapprid();
            // userid arrives as an int and is turned into text to compare with the string id of
            // the current user; for example, 42 becomes "42".
            String proposer = Integer.toString(data.getUserid());
            // With no current user, userId is "", which matches only an approver or next approver
            // id that is null or empty.
            String userId = app.getCurrentUser() == null ? "" : app.getCurrentUser().getId();
            String apprid = StringUtils2.nullToEmpty(data.getApprid());
            // Each status branch picks which screens to refresh from the current user's role on
            // the report: proposer, approver or next approver. One user can match several roles
            // and so get several events.
            if ("200".equals(status)) {
                if (nextapprid.equals(userId) || apprid.equals(userId)) {
                    // postSticky keeps the event, so a subscriber that registers later still
                    // receives it.
                    EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                }
                if (userId.equals(String.valueOf(proposer))) {
                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                }
            } else if ("300".equals(status) || "310".equals(status)) {
                if (userId.equals(String.valueOf(proposer)) && "300".equals(status)) {
                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                }
                if (apprid.equals(userId) && "300".equals(status)) {
                    EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                }
                if (apprid.equals(userId) && "310".equals(status)) {
                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                }
                EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH", new NULL());
            } else if ("400".equals(status)) {
                // The analytics event is logged for every such message, before any role check.
                AnalyticsEvents.logRejectExpenseSum(app);
                if (proposer.equals(userId)) {
                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                }
                if (apprid.equals(userId)) {
                    EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                    EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                }
            } else if ("320".equals(status)) {
                if (proposer.equals(userId)) {
                    EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                }
                // Unlike the other statuses, here the pay screen is refreshed for the next
                // approver.
                if (userId.equals(nextapprid)) {
                    EventBus.getDefault().postSticky("PayReimbursementFragment.ACTION_UPDATE_EXPRPT_PUSH_UI", new NULL());
                }
                if (apprid.equals(userId)) {
                    EventBus.getDefault().postSticky("ReimbursementApprovalFragment.ACTION_UPDATE_PUSH_EXPRPT_UI", new NULL());
                }

            }

        } else if (PushData.ACTION_2001.equals(action)) {
            // Cached reports, consumption records and organization users are cleared before the
            // current user's orgid is switched to the pushed one.
            ExprptOperator.clearExprpts(app);
            ConsumeOperator.clearConsumes(app);
            OrgUserOperator.clearOrgUsers(app);
            // orgid is a long and is stored on the user as text; for example, 1005 becomes "1005".
            app.getCurrentUser().setOrgid(String.valueOf(data.getOrgid()));
            UserInfoOperator.updateById(app, data.getOrgid(), data.getId());

            if (!EKuaiBaoApplication.isRestrictedMode()) {
                // The organization is read from the local database before refreshData; if none is
                // stored, the dialog gets "" as the name.
                Orginfo org = OrgInfoOperator.loadOrgInfo(app);
                String newOrgName = org != null ? org.getName() : "";

                app.refreshData();
                app.orgInfoPresenter.prepareRequest();

                app.showJoinOtherDialog(newOrgName);
            } else {
                // In restricted mode no dialog is shown: the org request is prepared and app.ready
                // is set directly.
                app.orgInfoPresenter.prepareRequest();
                app.ready = true;
            }
        } else if (PushData.ACTION_3001.equals(action)) {
            // User id "1" is exempt from the forced logout; the two actions differ only in the
            // code passed to logout.
            if (!app.getCurrentUserId().equals("1"))
                app.logout(1);
        } else if (PushData.ACTION_3002.equals(action)) {
            if (!app.getCurrentUserId().equals("1"))
                app.logout(3);
        } else if (PushData.ACTION_4001.equals(action)) {
            // Same clearing as joining, but the orgid becomes "0", 0 is written through
            // updateById, and the org row for the pushed orgid is deleted.
            ExprptOperator.clearExprpts(app);
            ConsumeOperator.clearConsumes(app);
            OrgUserOperator.clearOrgUsers(app);
            app.getCurrentUser().setOrgid("0");
            UserInfoOperator.updateById(app, 0, data.getId());
            OrgInfoOperator.deleteOrgInfo(app, data.getOrgid());
            app.notifyUserInfoUpdate();

            AppConfigOperator.clear(app);
            app.loadAppConfigs();

            // When the force-logout flag is set, it is reset and NoCompanyActivity is started
            // instead of the dialog; the current context, if any, is cast to Activity and
            // finished.
            if (!EKuaiBaoApplication.isForceLogout()) {
                app.showExitOtherDialog();
            } else {
                EKuaiBaoApplication.setForceLogout(false);
                Intent intent = new Intent(app, NoCompanyActivity.class);
                app.startActivity(intent);
                if (app.getCurrentContext() != null) {
                    ((Activity) app.getCurrentContext()).finish();
                }
            }

        } else if (PushData.ACTION_5001.equals(action)) {
            // Queued on a new BackgroundExecutor; the logged-in check runs when the task runs, not
            // when the message arrives.
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    if (app.getCurrentUser() != null) {
                        app.enumRequest.getTemplates("", "0", "B001");
                        app.enumRequest.getEnumTypes();
                    }
                }
            });


        } else if (PushData.ACTION_5002.equals(action)) {
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    if (app.getCurrentUser() != null) {
                        app.consumeTypeManager.prepareRequest();
                    }
                }
            });

        } else if (PushData.ACTION_6001.equals(action)) {
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    // Only type SYS003 has its stored children deleted before the reload; other
                    // type codes are reloaded without deleting first.
                    if (data.getTypecode().equals("SYS003")) {
                        EnumOperator.deleteEnumsByParent(app, data.getTypecode());
                    }
                    app.enumRequest.loadEnumsByType(data.getTypecode());
                }
            });

        } else if (PushData.ACTION_7001.equals(action)) {
            // The same clear-and-reload steps as leaving an organization, without changing the
            // orgid, followed by a full refreshData.
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    ExprptOperator.clearExprpts(app);
                    ConsumeOperator.clearConsumes(app);
                    OrgUserOperator.clearOrgUsers(app);
                    app.notifyUserInfoUpdate();

                    AppConfigOperator.clear(app);
                    app.loadAppConfigs();

                    app.refreshData();
                }
            });

        } else if (PushData.ACTION_5003.equals(action)) {
            // billtypestr is comma-separated, and each known code posts its list's event once per
            // occurrence; for example, "B001,B003" posts the ReimbursementFragment event and then
            // the BusinessTripList event. Unknown codes are skipped.
            String[] billtypes = data.getBilltypestr().split(",");
            if (billtypes.length > 0) {
                for (int i = 0; i < billtypes.length; i++) {
                    if ("B003".equals(billtypes[i])) {
                        EventBus.getDefault().postSticky("BusinessTripList.ACTION_UPD_BUSINESSTRIP", new NULL());
                    } else if ("B001".equals(billtypes[i])) {
                        EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                    } else if ("B002".equals(billtypes[i])) {
                        EventBus.getDefault().postSticky("LoanListFragment.ACTION_UPDATE_LOAN_FROMPUSH", new NULL());
                    }
                }
            }

        } else if (PushData.ACTION_5004.equals(action)) {
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    app.bankAccountRequest.queryBankInfo();
                }
            });
        } else if (PushData.ACTION_5005.equals(action)) {
            new BackgroundExecutor().post(new Runnable() {
                @Override
                public void run() {
                    app.loanListPresenter.prepareRequest();
                }
            });
            // Posted right away on this thread, without waiting for the queued loan reload.
            EventBus.getDefault().postSticky("LoanListFragment.ACTION_SERVER_UPD_LOAN", new NULL());
        } else if (PushData.ACTION_5007.equals(data.getAction())) {
            LogUtil.print("PushClientHelper", data.getData());
            // The raw data string is stored as the default document field setting.
            AppPreferences.getInstance().setDefDocField(data.getData());
        }
    }

    /**
     * The client id is uploaded only if it is non-empty, init supplied a request helper and a user
     * is logged in; otherwise it is dropped, with no retry here.
     */
    public void onCidChange(String clientId) {
        if (!StringUtils2.isEmpty(clientId) && callback != null) {
            if (app.getCurrentUser() != null) {
                // Passing this sends the result back to the onComplete and onFailure methods
                // below.
                callback.updatePushToken(this, clientId);
            }
        }
    }

    /**
     * Success results are ignored.
     */
    @Override
    public void onComplete(AbstractHttpResponse resp) {
    }

    @Override
    public void onComplete(int taskId, AbstractHttpResponse resp, IBaseModel model) {
    }

    @Override
    public void onFailureWithContent(int taskId, IBaseModel baseModel, VolleyError error) {
    }

    /**
     * Failures are only logged, with no retry.
     */
    @Override
    public void onFailure(int taskId, String requestUrl, VolleyError error) {
        LogUtil.log("PushClientHelper", "onFailure -- " + " requestId = " + taskId + " --- e = " + error);
    }
}
