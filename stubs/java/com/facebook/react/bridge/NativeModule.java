/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). A Java module that JavaScript could call, found by its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
