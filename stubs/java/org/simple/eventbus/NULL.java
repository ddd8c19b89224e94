/*
 * Replacement of the EventBus library (org.simple.eventbus) as this app uses it, not the real
 * library: NULL is the event of a tag that carries no values; it is delivered to subscriber
 * methods without parameters.
 */
package org.simple.eventbus;

public final class NULL {
}
