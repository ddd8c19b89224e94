/*
 * Sends real requests through RequestManager's queue to a JDK HttpServer on a free local port,
 * then checks what reached the server and what came back to the callbacks. setUp registers two
 * contexts: one echoes the method, the Authorization header and the decoded form fields as JSON,
 * and the other always answers 500. send builds a request with RequestFactory, adds a fixed
 * Authorization header, queues it, and polls until the Recorder sees a callback. tearDown stops
 * the manager and then the server after each test.
 */
package com.draralia.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.draralia.core.http.parser.ResponseParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

/** Requests sent through RequestManager's queue and OkHttpStack to a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    private String base;
    private RequestManager manager;

    /**
     * Parses each answer body into a fastjson JSONObject, which is why the tests cast
     * recorder.content to one.
     */
    private final ResponseParser parser = new ResponseParser() {
        @Override
        public Object parseContent(String content) {
            return JSON.parseObject(content);
        }
    };

    /**
     * Records whichever callback fires; requestId starts at -1, so send's id check fails when no
     * callback carrying an id arrived.
     */
    static class Recorder extends AbstractRequestCallback<Object> {
        int requestId = -1;
        Object content;
        AbstractHttpResponse raw;
        VolleyError error;

        @Override
        public void onComplete(int requestId, AbstractHttpResponse response, Object responseContent) {
            this.requestId = requestId;
            this.content = responseContent;
        }

        @Override
        public void onComplete(AbstractHttpResponse response) {
            // This callback sets no requestId, so a request that finishes only here fails send's
            // id assertion.
            raw = response;
        }

        @Override
        public void onFailure(int requestId, String errorMsg, VolleyError error) {
            this.requestId = requestId;
            this.error = error;
        }

        boolean done() {
            // Any of the three callbacks ends the poll in send.
            return content != null || raw != null || error != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the method, the form fields and the Authorization header back as JSON
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            JSONObject answer = new JSONObject();
            answer.put("method", exchange.getRequestMethod());
            answer.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
            // GET fields come from the raw query string, all others from the body; both are
            // form-encoded.
            String form = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery() : body.toString("UTF-8");
            // Fields are split on & and then on the first =, and each side is URL-decoded, so "午餐
            // & 打车" arrives intact only if the client percent-encoded the &; a raw & would cut it
            // into two fields.
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                answer.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] data = answer.toJSONString().getBytes("UTF-8");
            // The content length is the byte count of the UTF-8 answer, which for Chinese text is
            // larger than its character count.
            exchange.sendResponseHeaders(200, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        });
        server.createContext("/broken", exchange -> {
            byte[] data = "oops".getBytes("UTF-8");
            // Always answers 500 with a short body, so the client gets an error that carries a
            // network response.
            exchange.sendResponseHeaders(500, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        manager = new RequestManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        manager.stop();
        server.stop(0);
    }

    private Recorder send(String method, String path, HashMap<String, String> params) throws InterruptedException {
        Recorder recorder = new Recorder();
        MultipartRequest<Object> request = RequestFactory.createRequest(method, base + path, params, parser, recorder);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "token-1");
        request.setCustomHeaders(headers);
        manager.getRequestQueue().add(request);
        // Polls at most 200 times at 25 ms, about 5 seconds; each pass idles the main looper so
        // that callbacks posted to it are delivered.
        for (int i = 0; i < 200 && !recorder.done(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirms that the callback belongs to this request.
        assertEquals(request.getRequestId(), recorder.requestId);
        return recorder;
    }

    @Test
    public void postSendsFormAndHeadersAndDeliversParsedAnswer() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        params.put("remark", "午餐 & 打车");
        Recorder recorder = send("POST_METHOD", "/echo", params);
        assertNull(recorder.error);
        JSONObject answer = (JSONObject) recorder.content;
        assertEquals("POST", answer.getString("method"));
        assertEquals("token-1", answer.getString("auth"));
        assertEquals("午餐 & 打车", answer.getString("remark"));
    }

    @Test
    public void getSendsParamsInTheQueryString() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "2");
        Recorder recorder = send("GET_METHOD", "/echo", params);
        JSONObject answer = (JSONObject) recorder.content;
        assertEquals("GET", answer.getString("method"));
        assertEquals("2", answer.getString("page"));
    }

    @Test
    public void serverErrorAndRefusedConnectionReachTheFailureCallback() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("os", "android");
        Recorder recorder = send("POST_METHOD", "/broken", params);
        assertNotNull(recorder.error);
        // The 500 reply arrives as a VolleyError whose networkResponse keeps the status; the
        // error's text is the failure message.
        assertNotNull(String.valueOf(recorder.error), recorder.error.networkResponse);
        assertEquals(500, recorder.error.networkResponse.statusCode);

        // With the server stopped, the connection is refused, so the error has no network response
        // and no content arrives.
        server.stop(0);
        recorder = send("POST_METHOD", "/echo", params);
        assertNotNull(recorder.error);
        assertNull(recorder.content);
        assertTrue(recorder.error.networkResponse == null);
    }
}
