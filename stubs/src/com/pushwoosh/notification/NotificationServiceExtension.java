/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * The app's hook for delivered pushes; the class named in the manifest gets each one.
 */
package com.pushwoosh.notification;

public class NotificationServiceExtension {
    /** Returns whether the app handled the message itself; the service then shows no notification. */
    public boolean onMessageReceived(PushMessage message) {
        return false;
    }

    public void onMessageOpened(PushMessage message) {
    }
}
