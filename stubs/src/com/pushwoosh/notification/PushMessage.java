/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * A delivered push message with its custom data (JSON text).
 */
package com.pushwoosh.notification;

public class PushMessage {
    private final String customData;

    public PushMessage(String customData) {
        this.customData = customData;
    }

    public String getCustomData() {
        return customData;
    }
}
