package com.draralia.core.http;

/**
 * Request callback of the models that send themselves through ApiRequest.
 */
public abstract class AbstractRequestCallback4Is<T> extends AbstractRequestCallback<T> {
}
