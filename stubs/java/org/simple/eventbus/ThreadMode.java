/*
 * Replacement of the EventBus library (org.simple.eventbus) as this app uses it, not the real
 * library: the thread a subscriber method is called on.
 */
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main thread: at once when posted there, otherwise through the main looper. */
    MAIN,
    /** On the posting thread. */
    POST,
    /** On a background thread. */
    ASYNC
}
