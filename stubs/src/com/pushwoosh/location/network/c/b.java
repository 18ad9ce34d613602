/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * A request that sends nothing and has no result: the stand-in for work that was not needed.
 */
package com.pushwoosh.location.network.c;

public class b<T> extends c<T> {
    @Override
    public T b() {
        return null;
    }
}
