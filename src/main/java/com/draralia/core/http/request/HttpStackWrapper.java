package com.draralia.core.http.request;

import com.android.volley.RequestQueue;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.core.http.RequestManager;
import com.draralia.interfaces.model.IBaseModel;

import java.util.List;

/**
 * Base class that forwards cancel and stop calls to a {@link RequestManager}.
 */
public abstract class HttpStackWrapper {
    
    /**
     * All cancel and stop calls go to this manager; it is never null-checked, so a null delegate
     * fails on first use.
     */
    protected RequestManager delegate;

    /**
     * The delegate's queue, which subclasses add their requests to.
     */
    protected RequestQueue requestQueue;

    /**
     * @param delegate request manager
     */
    public HttpStackWrapper(RequestManager delegate) {
        this.delegate = delegate;
        this.requestQueue = delegate.getRequestQueue();
    }

    /**
     * Cancels a single request with a specific tag
     * @param tag
     */
    public void cancel(int tag) {
        delegate.cancel(tag);
    }

    /**
     * Stops the request manager.
     */
    public void stop() {
        delegate.stop();
    }

    /**
     * Cancels the requests pending for the given callback. No pending list
     * is kept, so nothing is cancelled.
     * @param abstractRequestCallback
     */
    public void cancelPending(AbstractRequestCallback<IBaseModel> abstractRequestCallback) {
        // The list is a local set to null, so the loop never runs and this method never cancels
        // anything, whatever callback is passed.
        List<Integer> queues = null;
        if (queues != null && queues.size() > 0) {
            for (Integer queue : queues) {
                delegate.cancel(queue);
            }
            queues.clear();
        }
    }
}
