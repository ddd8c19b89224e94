package com.draralia.core.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draralia.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking calls to the ride service's client API, made from background tasks: log in with an
 * account, and read the account's trips.
 */
public class UberApi {
    private static final String BASE_URL = System.getProperty("ekb.uber", "https://cn-pek1.uber.com.cn") + "/";

    /**
     * Logs in; the answer carries "messageType" ("OK" on success) and "client" (token, uuid).
     * Null when the service can't be reached.
     */
    public static JSONObject login(String account, String password) {
        JSONObject body = new JSONObject();
        body.put("messageType", "Login");
        body.put("username", account);
        body.put("password", password);
        String answer = send("POST", BASE_URL, body.toJSONString(), null, null);
        return answer == null ? null : JSON.parseObject(answer);
    }

    /**
     * The trips of the account from the given offset, as the service's JSON text ("trips"), or
     * null when the service can't be reached.
     */
    public static String fetchTrips(String accessToken, String accessSecret, String offset) {
        try {
            return send("GET", BASE_URL + "trips?offset=" + URLEncoder.encode(offset == null ? "0" : offset, "UTF-8"),
                    null, accessToken, accessSecret);
        } catch (IOException e) {
            return null;
        }
    }

    private static String send(String method, String url, String body, String token, String secret) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("User-Agent", "client/android/2.91.3");
            if (token != null) {
                connection.setRequestProperty("x-uber-token", token);
                connection.setRequestProperty("x-uber-secret", secret == null ? "" : secret);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toString("UTF-8");
        } catch (Exception e) {
            Logger.warn("UberApi", method + " " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
