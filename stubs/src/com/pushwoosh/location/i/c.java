/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * The location provider: reports the device's last known location on the given executor.
 */
package com.pushwoosh.location.i;

import android.location.Location;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class c {
    private final Location lastLocation;

    public c(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void a(Executor executor, Consumer<Location> callback) {
        executor.execute(() -> callback.accept(lastLocation));
    }
}
