package com.draralia.core.http;

import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * A raw HTTP answer of a request: its id, status, headers and body.
 */
public class AbstractHttpResponse {
    public final int statusCode;
    public final Map<String, String> headers;
    public final byte[] data;
    private final int requestId;

    public AbstractHttpResponse(int requestId, NetworkResponse response) {
        this.requestId = requestId;
        this.statusCode = response.statusCode;
        this.headers = response.headers;
        this.data = response.data;
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "AbstractHttpResponse{requestId=" + requestId + ", statusCode=" + statusCode + "}";
    }
}
