/*
 * Stand-in for React Native (com.facebook.react), not the real library: there is no JavaScript
 * engine or renderer here (they need native libraries). A JavaScript module that Java calls into; see ReactContext.getJSModule.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
