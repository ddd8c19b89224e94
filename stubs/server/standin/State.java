package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's state: the seed data (seed.json beside this class) as mutable JSON
 * collections, plus what the session adds (tokens, captchas sent, ids).
 */
public class State {
    /** The seed's collections by name: users, orgs, templates, enumtypes, enums, feetypes, appconfig, … */
    public final JSONObject data;
    /** Session token → user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Mobile + "#" + msgtype → the captcha last "sent". */
    public final Map<String, String> captchas = new HashMap<>();
    /** Token answered by a right captcha (checkCaptcha) → mobile + "#" + msgtype it proves. */
    public final Map<String, String> captchaTokens = new HashMap<>();
    private long nextId = 1000;

    private State(JSONObject data) {
        this.data = data;
    }

    /** The seed files beside this class; their collections are joined into one state. */
    private static final String[] SEEDS = {"seed.json", "seed-bills.json"};

    static State seeded() throws IOException {
        JSONObject data = new JSONObject();
        for (String seed : SEEDS) {
            try (InputStream in = State.class.getResourceAsStream(seed)) {
                if (in != null) {
                    data.putAll(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
        }
        return new State(data);
    }

    /** A collection of the state, made empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first item of a collection whose field has this value, or null. */
    public JSONObject find(String name, String field, Object value) {
        for (Object item : list(name)) {
            JSONObject object = (JSONObject) item;
            if (value != null && String.valueOf(value).equals(object.getString(field))) {
                return object;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }
}
