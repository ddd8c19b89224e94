package com.draralia.core.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draralia.core.http.stack.OkHttpStack;
import com.squareup.okhttp.OkHttpClient;

/**
 * Holds the app's Volley queue, which sends its requests through {@link OkHttpStack}.
 */
public class RequestManager {
    private final Context context;
    private final RequestQueue requestQueue;

    public RequestManager(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context, new OkHttpStack(new OkHttpClient(), context));
    }

    public Context getContext() {
        return context;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Cancels the request with this id.
     */
    public void cancel(final int requestId) {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request instanceof MultipartRequest && ((MultipartRequest<?>) request).getRequestId() == requestId;
            }
        });
    }

    public void stop() {
        requestQueue.stop();
    }
}
