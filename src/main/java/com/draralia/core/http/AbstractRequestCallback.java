package com.draralia.core.http;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.draralia.interfaces.callback.NetworkResponseCallback;

/**
 * Callback of a {@link MultipartRequest}: the request hands it the parsed model
 * ({@link #onComplete(int, AbstractHttpResponse, Object)}), the raw answer when the body is no
 * model ({@link #onComplete(AbstractHttpResponse)}), or the failure.
 */
public abstract class AbstractRequestCallback<T> implements NetworkResponseCallback<T> {

    public void onComplete(AbstractHttpResponse response) {
    }

    public void onComplete(int requestId, AbstractHttpResponse response, T responseContent) {
    }

    public void onFailure(int requestId, String errorMsg, VolleyError error) {
    }

    public void onFailureWithContent(int requestId, T responseContent, VolleyError error) {
    }

    @Override
    public void onResponse(NetworkResponse response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
