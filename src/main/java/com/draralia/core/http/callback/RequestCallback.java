package com.draralia.core.http.callback;

import com.draralia.core.http.AbstractRequestCallback;

/**
 * Plain request callback.
 */
public abstract class RequestCallback<T> extends AbstractRequestCallback<T> {
}
