/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). A JavaScript callback handed to a native module method; the host (a caller in
 * Java) supplies it.
 */
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
