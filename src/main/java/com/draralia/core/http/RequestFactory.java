package com.draralia.core.http;

import com.android.volley.Request;
import com.draralia.core.http.parser.ResponseParser;
import com.draralia.interfaces.callback.NetworkResponseCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the {@link MultipartRequest}s of the app: "GET_METHOD" sends the parameters in the query
 * string, any other method posts them as a form.
 */
public class RequestFactory {

    public static <T> MultipartRequest<T> createRequest(String method, String url, HashMap<String, String> params,
                                                        ResponseParser parser, NetworkResponseCallback<T> callback) {
        if ("GET_METHOD".equals(method)) {
            StringBuilder builder = new StringBuilder(url);
            appendParams(builder, params);
            return new MultipartRequest<T>(Request.Method.GET, builder.toString(), null, parser, callback);
        }
        return new MultipartRequest<T>(Request.Method.POST, url, params, parser, callback);
    }

    public static <T> MultipartRequest<T> createUploadRequest(String url, HashMap<String, String> params, ResponseParser parser,
                                                              NetworkResponseCallback<T> callback, File file) {
        MultipartRequest<T> request = new MultipartRequest<T>(Request.Method.POST, url, params, parser, callback);
        request.setFile(file);
        return request;
    }

    /**
     * Appends the parameters to the URL as an encoded query string.
     */
    public static void appendParams(StringBuilder url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (url.charAt(url.length() - 1) != '?' && url.charAt(url.length() - 1) != '&') {
                url.append(separator);
            }
            separator = '&';
            url.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
