/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). Receives exceptions thrown by native module calls.
 */
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
