/*
 * Stand-in for the GrowingIO analytics SDK class Configuration (not the real library): keeps the
 * two switches the app sets; nothing reads them.
 */
package com.growingio.android.sdk.collection;

public class Configuration {

    boolean useId;
    boolean trackAllFragments;

    public Configuration useID() {
        useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }
}
