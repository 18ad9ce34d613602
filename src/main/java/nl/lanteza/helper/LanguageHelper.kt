/*
 * Keeps the chosen language code in shared preferences and applies it as the locale of the shared
 * activity's resources. Setting a language saves it, asks the shared Api to update the push
 * profile, and then rebuilds the resources. Every read goes back to preferences, which default to
 * nl.
 */
package nl.lanteza.helper

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics

import java.util.Locale

object LanguageHelper {
    val SELECTED_LANGUAGE: String = "NEW_CURRENT_USER_LANGUAGE"
    var LANG_NL: String = "nl"
    var LANG_DE: String = "de"

    fun setNewLocale(context: Context, language: String) {
        setNewLanguage(language)
        updateResources()
    }

    fun getCurrentLanguage(): String {
        return SharedPreferenceHelper.getLanguage(SharedInstance.instance.context)
    }

    fun setNewLanguage(language: String) {
        SharedPreferenceHelper.setLanguage(language)

        SharedInstance.api.updatePushProfile()
        updateResources()
    }

    fun updateResources() {
        // getLanguage falls back to nl, so this check skips the update only when an empty string
        // was stored explicitly.
        if(getCurrentLanguage() != "") {
            val locale = Locale(getCurrentLanguage())
            val res: Resources = SharedInstance.instance.context.resources
            val dm: DisplayMetrics = res.displayMetrics
            val config: Configuration = res.configuration
            config.locale = locale
            res.updateConfiguration(config, dm)
            // The new configuration is also handed straight to the activity's own change callback.
            SharedInstance.instance.context.onConfigurationChanged(config)
        }
    }
}
