/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * Loads the geozones near a location. The push service has no geozones set up here, so a
 * successful load gives the location with an empty list.
 */
package com.pushwoosh.location.network.c;

import android.location.Location;

import androidx.core.util.Pair;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Result;

import java.util.ArrayList;
import java.util.List;

public class d extends c<Result<Pair<Location, List<com.pushwoosh.location.d.a>>, PushwooshException>> {
    private final Location location;

    public d(Location location) {
        this.location = location;
    }

    @Override
    public Result<Pair<Location, List<com.pushwoosh.location.d.a>>, PushwooshException> b() {
        return Result.fromData(new Pair<>(location, new ArrayList<>()));
    }
}
