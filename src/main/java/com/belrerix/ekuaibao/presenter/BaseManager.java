/*
 * Turns HTTP callbacks into broadcasts. Each reply or failure becomes an Intent whose action is
 * built from the concrete class name; it carries a STATUS flag, an optional DATA model and
 * whatever putRequestType adds. handleResponse runs handleModel first, then checks server codes
 * that force a logout or a dialog. broadcastResult then runs onDataReceived and notifies local
 * receivers in the order that isLocalBroadcast selects. Ids returned by buildRequest and
 * requestPage are kept so later replies can be matched, and release detaches the manager by
 * dropping api, context and broadcaster.
 */
package com.belrerix.ekuaibao.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.json.response.BaseResponseModel;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.core.http.AbstractHttpResponse;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.log.Logger;

public abstract class BaseManager<T extends HttpStackWrapper> extends AbstractRequestCallback {
    protected Context context;
    protected T api;

    protected LocalBroadcastManager localBroadcaster;

    private final String logTag = "BaseManager_" + getClass().getSimpleName();

    /**
     * Id of the last positive result of buildRequest, recorded by prepareRequest; it also replaces
     * any negative id in handleError and notifyFailure.
     */
    protected int refreshRequestId;
    /**
     * Id of the page request sent by loadNextPage; resetLoading cancels it.
     */
    protected int sRequestId;

    protected int nextPage;

    /**
     * True while a page request is pending; loadNextPage sends nothing while it is set.
     */
    protected boolean loading;

    protected String queryParam = "0";
    /**
     * queryArg is the value that loadNextPage hands to requestPage.
     */
    protected String queryArg = "0";

    @Override
    public void onComplete(int requestId, AbstractHttpResponse response, Object responseContent) {
        // Casts the parsed content to IBaseModel; content of any other type throws
        // ClassCastException here.
        handleResponse(requestId, response, (IBaseModel) responseContent);
    }

    @Override
    public void onFailureWithContent(int requestId, Object responseContent, VolleyError error) {
        handleError(requestId, (IBaseModel) responseContent, error);
    }

    public static boolean getStatus2(Intent intent) {
        // Returns false when the STATUS extra is absent.
        return intent.getBooleanExtra("com.belrerix.ekuaibao.manager.intent.STATUS", false);
    }

    public static Object getData(Intent intent) {
        return intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
    }

    public String getUpdateAction() {
        // Includes the concrete class name, so a receiver filtering on it hears only managers of
        // that class, and all instances of one class share the action.
        return "com.belrerix.ekuaibao.manager.action.UPDATE_UI_" + getClass().getName();
    }

    public BaseManager(Context context, T api) {
        this.context = context;
        this.api = api;

        localBroadcaster = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Raw-response path: with the default handleRawResponse returning false, each non-null
     * response is broadcast as a success without a model; a null response is dropped.
     */
    @Override
    public void onComplete(AbstractHttpResponse response) {
        Logger.debug(logTag, "onComplete response = " + response);
        if (response != null) {
            if (!handleRawResponse(response)) {
                broadcastResult(response.getRequestId(), true, null);
            } else {
                notifyFailure(response.getRequestId(), null);
            }
        }
    }

    public void handleResponse(int requestId, AbstractHttpResponse response, IBaseModel model) {
        Logger.debug(logTag, "onComplete IBaseModel = " + model);
        // A true return from handleModel turns the reply into a failure broadcast; the
        // session-code checks run only on the false path.
        if (!handleModel(requestId, model)) {
            if (model instanceof BaseResponseModel) {
                // containsValue matches whole entries, so code "503" triggers logout while "50" or
                // "5031" does not; the success broadcast still goes out after either action.
                if ((!StringUtils2.isEmpty(((BaseResponseModel) model).getCode()))
                        && containsValue("501,502,503,504", ((BaseResponseModel) model).getCode())) {
                    ((EKuaiBaoApplication) context.getApplicationContext()).logout(2);
                } else if ((!StringUtils2.isEmpty(((BaseResponseModel) model).getCode())) && containsValue("505", ((BaseResponseModel) model).getCode())) {
                    ((EKuaiBaoApplication) context.getApplicationContext()).showExitOtherDialogAlt();
                }

            }

            broadcastResult(requestId, true, model);
        } else {
            notifyFailure(requestId, null);
        }
    }

    @Override
    public void onFailure(int requestId, String errorMsg, VolleyError error) {
        Logger.warn(logTag, "onFailure VolleyError = " + error);
        notifyFailure(requestId, error);
    }

    /**
     * Failures from notifyFailure also pass through here, so onDataReceived sees intents without
     * DATA and must handle getData returning null.
     */
    protected void broadcastResult(int requestId, boolean status, IBaseModel model) {
        Intent intent = new Intent(getUpdateAction());

        intent.putExtra("com.belrerix.ekuaibao.manager.intent.STATUS", status);

        if (model != null) {
            intent.putExtra("com.belrerix.ekuaibao.manager.intent.DATA", model);
        }

        putRequestType(requestId, intent);
        dispatchIntent(intent, isLocalBroadcast());
    }

    protected void dispatchIntent(Intent intent, boolean local) {
        // Local mode notifies receivers before onDataReceived runs; the other mode runs
        // onDataReceived first, so receivers see its effects.
        if (local) {
            if (localBroadcaster != null) {
                localBroadcaster.sendBroadcast(intent);
            }
            onDataReceived(intent);
        } else {
            onDataReceived(intent);
            if (localBroadcaster != null) {
                localBroadcaster.sendBroadcast(intent);
            }
        }
    }

    /**
     * Unlike notifyFailure, this skips onDataReceived and only broadcasts; a negative id is
     * treated as the refresh request.
     */
    public void handleError(int requestId, IBaseModel model, VolleyError error) {
        if (requestId < 0) {
            requestId = refreshRequestId;
        }

        onRequestError(requestId, error);

        Intent intent = new Intent(getUpdateAction());

        intent.putExtra("com.belrerix.ekuaibao.manager.intent.STATUS", false);

        if (model != null) {
            intent.putExtra("com.belrerix.ekuaibao.manager.intent.DATA", model);
        }

        putRequestType(requestId, intent);

        if (localBroadcaster != null) {
            localBroadcaster.sendBroadcast(intent);
        }
    }

    protected boolean isLocalBroadcast() {
        return true;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (localBroadcaster != null) {
            localBroadcaster.registerReceiver(receiver, intentFilter);
        }
    }
    protected abstract void onRequestError(int requestId, VolleyError error);

    protected abstract int requestPage(int page, String queryParams);

    protected abstract int buildRequest();
    protected abstract void putRequestType(int requestId, Intent intent);

    protected abstract boolean isPersistent();

    /**
     * Receivers are always unregistered; only when persistInMemory is false are pending requests
     * cancelled and api, broadcaster and context dropped, after which isDetached returns true.
     */
    public void release(boolean persistInMemory, BroadcastReceiver... receivers) {
        if (receivers != null && localBroadcaster != null) {
            for (BroadcastReceiver r : receivers) {
                if (r != null) {
                    localBroadcaster.unregisterReceiver(r);
                }
            }
        }

        if (!persistInMemory) {
            if (api != null) {
                api.cancelPending(this);
                api = null;
            }

            localBroadcaster = null;

            context = null;

        }
    }

    public void unregisterReceivers(BroadcastReceiver... receivers) {
        // Persistent managers keep their api and context here and lose only the receivers.
        release(isPersistent(), receivers);
    }

    public boolean isDetached() {
        return api == null;
    }

    public boolean isDone() {
        return isDetached() || loading;
    }

    protected abstract void onDataReceived(Intent data);

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean loadNextPage() {
        // While a request is pending, nothing is sent and true is returned; a non-positive id from
        // requestPage clears loading and returns false.
        if (!loading) {
            setLoading(true);
            int requestId = requestPage(nextPage, queryArg);
            if (requestId > 0) {
                sRequestId = requestId;
            }
            else {
                setLoading(false);
                return false;
            }
        }

        return true;
    }

    public void prepareRequest() {
        int requestId = buildRequest();

        // A non-positive id leaves the previous refreshRequestId in place.
        if (requestId > 0) {
            refreshRequestId = requestId;
        }

        Logger.debug(logTag, "uiBuildRequest == refreshRequestId = " + refreshRequestId);
    }

    private void notifyFailure(int requestId, VolleyError error) {
        if (requestId < 0) {
            requestId = refreshRequestId;
        }

        onRequestError(requestId, error);

        broadcastResult(requestId, false, null);
    }

    protected boolean handleModel(int requestId, IBaseModel model) {
        return false;
    }

    protected boolean handleRawResponse(AbstractHttpResponse response) {
        return false;
    }

    protected void resetLoading() {
        // Cancels only the page request in sRequestId, and only when one is pending.
        if (loading) {
            api.cancel(sRequestId);
            setLoading(false);
        }
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Splits the comma list and looks for an exact match; for example, "505" is not in
     * "501,502,503,504".
     */
    private boolean containsValue(String spliceStr, String value) {
        boolean flag = false;
        String[] array = spliceStr.split(",");
        for (int i = 0; i < array.length; ++i) {
            if (array[i].equals(value)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
