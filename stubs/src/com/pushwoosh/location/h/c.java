/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * The geozone cache: null until a list is stored.
 */
package com.pushwoosh.location.h;

import java.util.ArrayList;
import java.util.List;

public class c {
    private List<com.pushwoosh.location.d.a> geozones;

    public List<com.pushwoosh.location.d.a> a() {
        return geozones;
    }

    public void a(List<com.pushwoosh.location.d.a> geozones) {
        this.geozones = geozones == null ? null : new ArrayList<>(geozones);
    }
}
