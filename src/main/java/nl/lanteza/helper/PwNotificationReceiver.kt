/*
 * Pushwoosh notification extension. When a push is opened, its custom data JSON is parsed into a
 * CsPushMessage and stored on the shared instance for other code to read. Receiving a push keeps
 * the library's default handling.
 */
package nl.lanteza.helper

import com.google.gson.Gson
import com.pushwoosh.notification.NotificationServiceExtension
import com.pushwoosh.notification.PushMessage

import nl.lanteza.model.CsPushMessage

class PwNotificationReceiver : NotificationServiceExtension() {

    override fun onMessageReceived(message: PushMessage?): Boolean {
        return super.onMessageReceived(message)
    }

    override fun onMessageOpened(message: PushMessage?) {
        super.onMessageOpened(message)
        handlePush(message)
    }

    private fun handlePush(message: PushMessage?) {
        val gson = Gson()

        val pushMessage = gson.fromJson(message!!.customData, CsPushMessage::class.java)
        SharedInstance.instance.pushMessage = pushMessage
    }
}
