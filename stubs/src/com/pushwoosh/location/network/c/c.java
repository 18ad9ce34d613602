/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * A request to the push service; b() runs it on the calling thread and gives its result.
 */
package com.pushwoosh.location.network.c;

public abstract class c<T> {
    public abstract T b();
}
