/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * A geozone: a named place with its position and radius in metres.
 */
package com.pushwoosh.location.d;

public class a {
    public final String name;
    public final double latitude;
    public final double longitude;
    public final int range;

    public a(String name, double latitude, double longitude, int range) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.range = range;
    }
}
