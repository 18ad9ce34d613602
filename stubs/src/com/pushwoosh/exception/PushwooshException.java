/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 */
package com.pushwoosh.exception;

public class PushwooshException extends Exception {
}
