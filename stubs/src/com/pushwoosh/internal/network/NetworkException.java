/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 */
package com.pushwoosh.internal.network;

import com.pushwoosh.exception.PushwooshException;

public class NetworkException extends PushwooshException {
}
