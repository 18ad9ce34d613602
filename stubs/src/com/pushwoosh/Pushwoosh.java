/*
 * Stand-in for the Pushwoosh SDK, the push service's client, which is not served here (README, stubs/).
 * The device side of the service: registration hands out a push token, and an opened notification
 * reaches the extension class that the app's manifest names, as the service would deliver it.
 */
package com.pushwoosh;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import java.util.UUID;

public class Pushwoosh {
    private static final Pushwoosh INSTANCE = new Pushwoosh();
    private static final String EXTENSION_KEY = "com.pushwoosh.notification_service_extension";

    private String pushToken;

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    /** The outcome of a registration: the device's push token. */
    public static class Registration {
        private final String token;

        Registration(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    public void registerForPushNotifications(Callback<Registration, PushwooshException> callback) {
        if (pushToken == null) {
            pushToken = UUID.randomUUID().toString();
        }
        if (callback != null) {
            callback.process(Result.fromData(new Registration(pushToken)));
        }
    }

    public void unregisterForPushNotifications() {
        pushToken = null;
    }

    /** The token while registered, else null. */
    public String getPushToken() {
        return pushToken;
    }

    /** The user opens a notification whose custom data is customData (JSON). */
    public void openNotification(Context context, String customData) throws PackageManager.NameNotFoundException,
            ReflectiveOperationException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String extension = info.metaData.getString(EXTENSION_KEY);
        NotificationServiceExtension receiver = (NotificationServiceExtension) Class.forName(extension).getConstructor().newInstance();
        receiver.onMessageOpened(new PushMessage(customData));
    }
}
