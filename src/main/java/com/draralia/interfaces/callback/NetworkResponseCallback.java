package com.draralia.interfaces.callback;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Callback interface receiving {@link NetworkResponse} results.
 */
public interface NetworkResponseCallback<T> extends Response.ErrorListener, Response.Listener<NetworkResponse> {

}
