package com.draralia.interfaces.callback;

import com.android.volley.NetworkResponse;
import com.android.volley.i;

/**
 * Callback interface receiving {@link NetworkResponse} results.
 */
public interface NetworkResponseCallback<T> extends i.a, i.b<NetworkResponse> {

}
