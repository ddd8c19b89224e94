/*
 * Issues upload tokens, accepts form uploads that name an issued token, and keeps and serves the
 * files by key.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import standin.StandInServer.Req;

/**
 * Part of the stand-in server (not the real server): the cloud storage the app uploads photos and
 * attachments to. The upload token comes from "/consrds/getimagetoken.do" (and with a
 * saved record); the Qiniu SDK's form upload posts multipart "file", "key", "token" to
 * "/qiniu/upload" (or "/"), answered 200 with {"key", "hash"}; the file is kept in the state's
 * "qiniufiles" and served back at "/qiniu/file?key=…".
 */
public class QiniuRoutes {

    public static void register(StandInServer server) {
        State state = server.state;
        server.api("/consrds/getimagetoken.do", req -> {
            JSONObject answer = StandInServer.ok(null);
            answer.put("token", uploadToken(state, BillRoutes.me(state, req)));
            return answer;
        });
        server.route("/qiniu/upload", req -> upload(state, req));
        // the same upload when the SDK's host is set to this server with no path
        server.route("/", req -> upload(state, req));
        server.route("/qiniu/file", req -> {
            JSONObject file = state.find("qiniufiles", "key", req.param("key"));
            if (file == null) {
                throw new IllegalArgumentException("no such file " + req.param("key"));
            }
            return Base64.getDecoder().decode(file.getString("data"));
        });
    }

    /** A new upload token in the SDK's form ("ak:sign:" + URL-safe Base64 of the put policy). */
    static String uploadToken(State state, String userId) {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", "ekb-standin");
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        // The middle part is a new id from the state, not Qiniu's HMAC-SHA1 signature of the
        // policy.
        String token = "standin:" + state.newId() + ":" + Base64.getUrlEncoder().encodeToString(
                policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        JSONObject issued = new JSONObject();
        issued.put("token", token);
        issued.put("userid", userId);
        state.list("qiniutokens").add(issued);
        return token;
    }

    private static Object upload(State state, Req req) throws Exception {
        // Unlike Qiniu, any token issued here passes; its deadline and scope are never checked.
        JSONObject issued = state.find("qiniutokens", "token", req.param("token"));
        if (issued == null) {
            throw new IllegalArgumentException("invalid upload token");
        }
        String text = req.param("file");
        if (text == null) {
            throw new IllegalArgumentException("no file part");
        }
        byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
        String key = req.param("key", null);
        String hash = etag(data);
        if (key == null) {
            key = hash;
        }
        JSONObject file = state.find("qiniufiles", "key", key);
        if (file == null) {
            file = new JSONObject(true);
            state.list("qiniufiles").add(file);
        }
        file.put("key", key);
        file.put("hash", hash);
        file.put("size", String.valueOf(data.length));
        file.put("userid", issued.getString("userid"));
        file.put("url", "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/qiniu/file?key=" + key);
        file.put("created", BillRoutes.now());
        file.put("data", Base64.getEncoder().encodeToString(data));
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        answer.put("hash", hash);
        return answer;
    }

    /** The storage's etag of a file up to 4 MB: 0x16 then the SHA-1, URL-safe Base64. */
    private static String etag(byte[] data) throws Exception {
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        byte[] tagged = new byte[sha1.length + 1];
        // Qiniu uses the 0x16 prefix only up to 4 MB and 0x96 with block hashes above that, but
        // this stub always uses 0x16.
        tagged[0] = 0x16;
        System.arraycopy(sha1, 0, tagged, 1, sha1.length);
        return Base64.getUrlEncoder().encodeToString(tagged);
    }
}
