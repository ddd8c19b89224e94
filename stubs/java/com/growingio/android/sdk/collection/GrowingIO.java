/*
 * Stand-in for the GrowingIO analytics SDK class GrowingIO (not the real library): the service
 * is not reached; the custom user attributes (CS1..CS5) are only kept in memory.
 */
package com.growingio.android.sdk.collection;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private final Map<String, Object> attributes = new HashMap<>();

    public static void startWithConfiguration(Application application, Configuration configuration) {
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    /**
     * All five setters write to one map keyed by the attribute name, so a key set through two of
     * them keeps only the later value.
     */
    public void setCS1(String key, Object value) {
        attributes.put(key, value);
    }

    public void setCS2(String key, Object value) {
        attributes.put(key, value);
    }

    public void setCS3(String key, Object value) {
        attributes.put(key, value);
    }

    public void setCS4(String key, Object value) {
        attributes.put(key, value);
    }

    public void setCS5(String key, Object value) {
        attributes.put(key, value);
    }
}
