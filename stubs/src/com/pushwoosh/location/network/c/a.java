/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * Sends the device's location events to the push service; here there is none to take them, and
 * the send succeeds with no data.
 */
package com.pushwoosh.location.network.c;

import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkException;

public class a extends c<Result<Void, NetworkException>> {
    @Override
    public Result<Void, NetworkException> b() {
        return Result.fromData(null);
    }
}
