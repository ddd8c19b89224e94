/*
 * Adapts Volley's HttpStack contract to an OkHttp client: performRequest copies the shared client,
 * tunes it for one Volley request, sends it synchronously and converts the OkHttp response into an
 * Apache HttpResponse that Volley can read. The request's integer tag picks the TLS trust setup,
 * either the platform default or one of two single-certificate socket factories built by the
 * static helpers. applyRequestBody and createOkHttpBody translate the Volley method code and
 * MultipartRequest body into OkHttp builder calls. Every request passed in is cast to
 * MultipartRequest, so callers must only queue that type.
 */
package com.draralia.core.http.stack;

import android.content.Context;
import android.content.res.AssetManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.draralia.core.http.MultipartRequest;
import com.draralia.log.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okio.Buffer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * This class provides a {@link HttpStack} implementation with {@link OkHttpClient}
 */
public class OkHttpStack implements HttpStack {
    /**
     * Shared base client; it is never modified, since each request works on its own copy.
     */
    private final OkHttpClient httpClient;
    /**
     * Used only to reach the assets when building the custom trust factories.
     */
    private final Context context;

    public OkHttpStack(OkHttpClient client, Context context) {
        this.httpClient = client;
        this.context = context;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {

        // Copying keeps the per-request timeouts, redirect flags and socket factory below off the
        // shared client, so concurrent requests with different tags don't affect each other.
        OkHttpClient client = httpClient.clone();

        // One value drives connect, read and write timeouts, so a 2500 ms Volley timeout allows up
        // to 2500 ms for each phase separately.
        int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        // With redirects off, 3xx responses come back to Volley unchanged instead of being
        // followed by OkHttp.
        client.setFollowRedirects(false);
        client.setFollowSslRedirects(false);

        // A missing or non-Integer tag fails the cast or unboxing inside this try, so it is caught
        // here and the copy keeps whatever socket factory it already had.
        try {
            // The request tag selects which certificates are trusted.
            switch ((Integer) request.getTag()) {
            case 0:
                client.setSslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                break;
            case 1:
                client.setSslSocketFactory(buildAssetSocketFactory(context));
                break;
            case 2:
                client.setSslSocketFactory(buildPemSocketFactory(context));
                break;
            // Tags other than 0, 1 and 2 leave the copied client's socket factory as it was.
            default:
                break;
            }
        } catch (Exception e1) {
            // Any failure building a factory is only printed; the request still proceeds with the
            // copy's existing factory.
            e1.printStackTrace();
        }

        // Get request builder.
        com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
        requestBuilder.url(request.getUrl());

        // Add headers.
        Map<String, String> headers = ((MultipartRequest) request).getCustomHeaders();
        // The request's own headers are added first, then Volley's additional headers, using
        // addHeader so a repeated name produces two header lines rather than a replacement.
        Set<String> headersKeys = headers.keySet();
        for (String headerKey : headersKeys) {
            requestBuilder.addHeader(headerKey, headers.get(headerKey));
        }
        headersKeys = additionalHeaders.keySet();
        for (String headerKey : headersKeys) {
            requestBuilder.addHeader(headerKey, additionalHeaders.get(headerKey));
        }

        // Add method and body if applicable.
        applyRequestBody(requestBuilder, (MultipartRequest) request);

        // Construct ok-http request.
        Response okHttpResponse = client.newCall(requestBuilder.build()).execute();

        // The execute call above blocks this thread until the response headers arrive, which
        // matches Volley's network-dispatcher model.
        BasicStatusLine responseStatus = new BasicStatusLine(
                toProtocolVersion(okHttpResponse.protocol()),
                okHttpResponse.code(),
                okHttpResponse.message());

        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        // The entity wraps the live body stream, so the response body is read later by Volley
        // rather than here.
        response.setEntity(toHttpEntity(okHttpResponse));
        Headers responseHeaders = okHttpResponse.headers();

        // All Set-Cookie values are merged into one header because a single name/value view would
        // keep only one of them.
        StringBuilder cookieBuilder = new StringBuilder();

        int responseHeadersSize = responseHeaders.size();
        for (int i = 0; i < responseHeadersSize; i++) {
            String name = responseHeaders.name(i);
            String value = responseHeaders.value(i);
            if (name != null) {
                if (name.equals("Set-Cookie")) {
                    cookieBuilder.append(value);

                    // Example: values "a=1" and "b=2; Path=/;" become "a=1;b=2; Path=/;", as only
                    // the first lacks a trailing semicolon.
                    if (!value.endsWith(";")) {
                        cookieBuilder.append(";");
                    }
                } else {
                    response.addHeader(new BasicHeader(name, value));
                }
            }

        }

        // The merged header is added only when at least one Set-Cookie line was seen.
        if (cookieBuilder.length() > 0)
            response.addHeader(new BasicHeader("Set-Cookie", cookieBuilder.toString()));

        return response;
    }

    /**
     * Init SSLFactory trusting the spesified cert.
     * 
     * @param ctx
     * @return
     * @throws Exception 
     */
    private static SSLSocketFactory buildPemSocketFactory(Context ctx) throws Exception {
        // Embedded PEM text, parsed as one X.509 certificate below.
        String cert = "-----BEGIN CERTIFICATE-----\nMIICmjCCAgOgAwIBAgIIbyZr5/jKH6QwDQYJKoZIhvcNAQEFBQAwRzELMAkGA1UEBhMCQ04xKTAn\nBgNVBAoTIFNpbm9yYWlsIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MQ0wCwYDVQQDEwRTUkNBMB4X\nDTA5MDUyNTA2NTYwMFoXDTI5MDUyMDA2NTYwMFowRzELMAkGA1UEBhMCQ04xKTAnBgNVBAoTIFNp\nbm9yYWlsIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MQ0wCwYDVQQDEwRTUkNBMIGfMA0GCSqGSIb3\nDQEBAQUAA4GNADCBiQKBgQDMpbNeb34p0GvLkZ6t72/OOba4mX2K/eZRWFfnuk8e5jKDH+9BgCb2\n9bSotqPqTbxXWPxIOz8EjyUO3bfR5pQ8ovNTOlks2rS5BdMhoi4sUjCKi5ELiqtyww/XgY5iFqv6\nD4Pw9QvOUcdRVSbPWo1DwMmH75It6pk/rARIFHEjWwIDAQABo4GOMIGLMB8GA1UdIwQYMBaAFHle\ntne34lKDQ+3HUYhMY4UsAENYMAwGA1UdEwQFMAMBAf8wLgYDVR0fBCcwJTAjoCGgH4YdaHR0cDov\nLzE5Mi4xNjguOS4xNDkvY3JsMS5jcmwwCwYDVR0PBAQDAgH+MB0GA1UdDgQWBBR5XrZ3t+JSg0Pt\nx1GITGOFLABDWDANBgkqhkiG9w0BAQUFAAOBgQDGrAm2U/of1LbOnG2bnnQtgcVaBXiVJF8LKPaV\n23XQ96HU8xfgSZMJS6U00WHAI7zp0q208RSUft9wDq9ee///VOhzR6Tebg9QfyPSohkBrhXQenvQ\nog555S+C3eJAAVeNCTeMS3N/M5hzBRJAoffn3qoYdAO1Q8bTguOi+2849A==\n-----END CERTIFICATE-----";
        SSLSocketFactory factory = null;
        ctx.getAssets();
        InputStream certStream = null;
        try {
            // The PEM string is exposed as a UTF-8 byte stream so CertificateFactory can read it.
            certStream = new Buffer().writeUtf8(cert).inputStream();
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            java.security.cert.Certificate certificate = certificateFactory
                    .generateCertificate(certStream);

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null arguments creates an empty in-memory store; entries can't be set
            // before a load call.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("12306", certificate);

            SSLContext sslContext = SSLContext.getInstance("TLS");

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust manager sees only the single certificate added above, so the resulting
            // factory accepts just servers whose chain leads to it.
            tmf.init(keyStore);

            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            factory = sslContext.getSocketFactory();
        } finally {
            // The stream is closed even when parsing or key store setup throws, and the exception
            // then reaches performRequest.
            if (certStream != null) {
                certStream.close();
            }
        }
        return factory;
    }

    /**
     * Init SSLFactory trusting the cert from the assets.
     * 
     * @param ctx
     * @return
     * @throws Exception
     */
    private static SSLSocketFactory buildAssetSocketFactory(Context ctx) throws Exception {
        SSLSocketFactory factory = null;
        AssetManager assetManager = ctx.getAssets();
        InputStream certStream = null;
        try {
            // The certificate file is read from the app's assets, and a missing file throws from
            // open.
            certStream = assetManager.open("passport.diditaxi.com.cn.crt");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(certStream);
            // Asks for a PKCS12 store from the provider named "BC"; if that provider isn't
            // registered this throws and no factory is set.
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);
            SSLContext sslContext = SSLContext.getInstance("TLS");

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            factory = sslContext.getSocketFactory();
        } finally {
            if (certStream != null) {
                certStream.close();
            }
        }
        return factory;
    }

    /**
     * Sets the method and body of the request on the builder.
     * 
     * @param builder
     * @param request
     * @throws IOException
     * @throws com.android.volley.AuthFailureError
     */
    private static void applyRequestBody(com.squareup.okhttp.Request.Builder builder, MultipartRequest<?> request)
            throws IOException, com.android.volley.AuthFailureError {
        // Codes follow Volley's Request.Method values: -1 is the legacy get-or-post, 0 GET, 1
        // POST, 2 PUT.
        switch (request.getMethod()) {
        case -1:
            // Legacy method type: a body is attached only when one is present.
            byte[] body = request.getPostBody();
            if (body != null) {
                builder.post(RequestBody.create(MediaType.parse(
                        request.getPostBodyContentType()), body));
            }
            break;
        // GET sends no body, so createOkHttpBody is not consulted.
        case 0:
            builder.get();
            break;
        case 1:
            builder.post(createOkHttpBody(request));
            break;
        case 2:
            builder.put(createOkHttpBody(request));
            break;
        // Other method codes, such as Volley's DELETE, end the request with this exception.
        default:
            throw new IllegalStateException("Unknown method type.");
        }
    }

    private static ProtocolVersion toProtocolVersion(Protocol protocol) {
        ProtocolVersion protocolVersion;

        // Maps OkHttp's protocol enum onto Apache's ProtocolVersion for the status line.
        switch (protocol) {
        case HTTP_1_0:
            protocolVersion = new ProtocolVersion("HTTP", 1, 0);
            break;
        case HTTP_1_1:
            protocolVersion = new ProtocolVersion("HTTP", 1, 1);
            break;
        // SPDY is reported with the name "SPDY" and version 3.1.
        case SPDY_3:
            protocolVersion = new ProtocolVersion("SPDY", 3, 1);
            break;
        case HTTP_2:
            protocolVersion = new ProtocolVersion("HTTP", 2, 0);
            break;
        default:
            throw new IllegalAccessError("Unkwown protocol");
        }

        return protocolVersion;
    }

    /**
     * Creates an {@link HttpEntity} from a {@link Response}.
     *
     * @param response The response from which to create an entity.
     */
    private static HttpEntity toHttpEntity(Response response) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();
        
        // Content stays a stream; nothing is buffered here.
        entity.setContent(body.byteStream());
        // OkHttp reports -1 when the length is unknown, for example with chunked transfer.
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header("Content-Encoding"));

        // Content-Type is set only when the server sent one.
        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        return entity;
    }

    private static RequestBody createOkHttpBody(MultipartRequest request)
            throws com.android.volley.AuthFailureError {

        // Three paths follow: no body and no custom params, a raw string stored under the
        // empty-string param key, or the serialized body bytes.
        byte[] postBody = request.getBody();

        if (postBody == null && request.getCustomParams() == null) {
            Logger.warn("OkHttpStack", "POST params is null. url:"
                    + request.getUrl() + ",requestId:"
                    + request.getRequestId());
            return null;
        } else if (request.getCustomParams() != null
                && request.getCustomParams().containsKey("")) {
            // When the empty key is present its string value becomes the whole body, typed by the
            // request's custom Content-Type header.
            Logger.debug("OkHttpStack", "POST params length:" + (postBody != null ? postBody.length : 0)
                    + ",url:" + request.getUrl());
            return RequestBody.create(MediaType.parse((String) request.getCustomHeaders().get("Content-Type"))
                    , (String) request.getCustomParams().get(""));
        } else {
            Logger.debug("OkHttpStack", "POST params length:" + postBody.length
                    + ",url:" + request.getUrl());
            // Otherwise the bytes from getBody are sent with the request's declared body content
            // type.
            return RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody);
        }
    }
}
