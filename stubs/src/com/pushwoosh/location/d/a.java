/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * A geozone: a named place.
 */
package com.pushwoosh.location.d;

public class a {
    public final String name;

    public a(String name) {
        this.name = name;
    }
}
