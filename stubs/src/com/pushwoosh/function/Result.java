/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * The outcome of a call with its data. The stand-in's calls reach no network and do not fail.
 */
package com.pushwoosh.function;

public class Result<T, E extends Exception> {
    private final T data;

    private Result(T data) {
        this.data = data;
    }

    public static <T, E extends Exception> Result<T, E> fromData(T data) {
        return new Result<>(data);
    }

    public boolean isSuccess() {
        return true;
    }

    public T getData() {
        return data;
    }
}
