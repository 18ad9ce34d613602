/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 */
package com.pushwoosh.function;

public interface Callback<T, E extends Exception> {
    void process(Result<T, E> result);
}
