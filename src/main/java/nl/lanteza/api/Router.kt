/*
 * Builds server URLs from the iapp_url and app_id string resources, read through SharedInstance's
 * context on every call, so nothing is cached. The push, settings and media URLs are derived from
 * getUrl by replacing the text "/api".
 */
package nl.lanteza.api

import nl.lanteza.R
import nl.lanteza.helper.SharedInstance

object Router {
    @get:JvmName("url") val url: String get() = getUrl()
    @get:JvmName("pushUrl") val pushUrl: String get() = getPushUrl()
    @get:JvmName("settingsUrl") val settingsUrl: String get() = getSettingsUrl()

    fun getUrl(): String {
        return SharedInstance.getInstance().context.getString(R.string.iapp_url) + "api"
    }

    fun getUploadUrl(): String {
        return SharedInstance.getInstance().context.getString(R.string.iapp_url) + "media"
    }

    fun getPushUrl(): String {
        // Every "/api" in the string is replaced, so a base "B/" gives "B/api" and then "B/push";
        // getSettingsUrl works the same way.
        return getUrl().replace("/api", "/push")
    }

    fun getMediaUrl(image: String): String {
        // With base "B/", "B/api" loses "/api" and becomes "B", so the result is
        // "B/v3/apps/<app_id>/media/<image>".
        return getUrl().replace("/api", "") + "/v3/apps/" + SharedInstance.getInstance().context.getString(R.string.app_id) + "/media/" + image
    }

    fun getLoginUrl(): String {
        return SharedInstance.getInstance().context.getString(R.string.iapp_url) + "security"
    }

    fun getSettingsUrl(): String {
        return getUrl().replace("/api", "/settings")
    }
}
