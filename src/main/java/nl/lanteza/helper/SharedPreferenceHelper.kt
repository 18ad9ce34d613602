/*
 * Typed save and read wrappers over one SharedPreferences file, using the constants below and
 * ad-hoc keys. Most methods reach the file through the shared instance's context, so that context
 * has to be in place before they run. The overloads that take a Context do not need it. The
 * profile and the list of read notification ids are stored as Gson JSON strings. Accepted
 * condition ids are stored as one delimited string.
 */
package nl.lanteza.helper

import android.content.Context

import com.google.gson.Gson

import nl.lanteza.model.Profile

/**
 * Every value lives in one file opened in private mode. apply writes to disk later, but
 * reads in this process see the change at once.
 */
object SharedPreferenceHelper {
    val PREF_APP = "LANTEZA_PREF"
    val SESSION = "SESSION"
    val DOMAIN = "DOMAIN"
    val PUSH_ENABLED = "PUSH_ENABLED"
    val DEVICE_ID = "DEVICE_ID"
    val AGE_FILTER = "AGE_FILTER"
    val PUSH_PROFILE_ID = "PUSH_PROFILE_ID"
    val LANG = "LANG"

    /**
     * The fileType string itself is the boolean key, and hasUploaded returns false for it until
     * this has run.
     */
    fun fileUploaded(fileType: String) {
        SharedInstance.instance.getContext().getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putBoolean(fileType, true).apply()
    }

    fun hasUploaded(fileType: String) : Boolean {
        return SharedInstance.instance.getContext().getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getBoolean(fileType, false)
    }

    fun setLanguage(langCode: String) {
        SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putString(LANG,langCode).apply()
    }

    fun getLanguage(context: Context) : String {
        return context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString(LANG,"nl")!!
    }

    /**
     * This is only an in-memory copy, since setProfile does not persist it. After a restart,
     * getProfile falls back to the JSON written by saveProfile.
     */
    private var profile: Profile? = null

    fun setProfile(profile: Profile?) {
        this.profile = profile
    }

    /**
     * The profile set above, else the JSON written by saveProfile. An empty stored string makes
     * Gson return null.
     */
    fun getProfile(): Profile? {
        return profile ?: Gson().fromJson(getPreferenceString("logged_user", ""), Profile::class.java)
    }

    fun savePreferenceInteger(key: String, value: Int) {
        SharedInstance.instance.getContext().getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    fun getPreferenceInteger(key: String, defaultValue: Int): Int {
        return SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getInt(key, defaultValue)
    }

    fun savePreferenceString(key: String, value: String) {
        SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /**
     * When no session has been stored, callers get the literal default token string rather than an
     * empty one.
     */
    fun getSession(): String {
        return SharedPreferenceHelper.getPreferenceString(SESSION, "YOUR_DEFAULT_SESSION_TOKEN")
    }

    /**
     * The overloads that take a Context work without the shared instance's context being set.
     */
    fun savePreferenceString(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getPreferenceString(key: String, defaultValue: String): String {
        // With a non-null default, getString returns a value when the key is absent.
        return SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString(key, defaultValue)!!
    }

    fun getPreferenceString(context: Context, key: String, defaultValue: String): String? {
        return context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString(key, defaultValue)
    }

    fun savePreferenceBoolean(key: String, value: Boolean) {
        SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    fun getPreferenceBoolean(key: String, defaultValue: Boolean): Boolean {
        return SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getBoolean(key, defaultValue)
    }

    fun saveProfile(profile: Profile?) {
        SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putString("logged_user", Gson().toJson(profile)).apply()
    }

    fun checkConditions(id: String) {
        // This appends to the existing string without checking, so repeated ids are stored again.
        // Calls with a and then b leave AVG as "a , b , ".
        SharedInstance.instance.getContext().getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putString("AVG", SharedInstance.instance.getContext().getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString("AVG","") + id + " , ").apply()
    }

    /**
     * With AVG at "a , b , ", the split gives a, b and an empty piece, so a matches and ab does
     * not. An empty id always matches, because even an empty AVG splits into one empty piece.
     */
    fun hasChecked(id: String) : Boolean{
        // The check looks for the whole id among the accumulated ones.
        return SharedInstance.instance.getContext().getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString("AVG", "")!!.split(" , ").contains(id)
    }

    /**
     * This reads, appends and rewrites the whole list. The same id saved twice appears twice.
     */
    fun saveReadedNotification(toolboxId: String) {
        val savedNotifications: MutableList<String> = getReadedNotification()
        savedNotifications.add(toolboxId)

        SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit()
                .putString("read_notifications", Gson().toJson(savedNotifications)).apply()
    }

    fun getReadedNotification(): MutableList<String> {
        return try {
            // With nothing stored, the default of [] gives an empty list. Unparseable JSON, or a
            // stored null that makes toMutableList fail, is caught, and an empty list is returned.
            // The next save then replaces the stored value with a one-item list.
            Gson().fromJson(SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString("read_notifications", "[]"), Array<String>::class.java).toMutableList()
        } catch (ex: Exception) {
            return mutableListOf()
        }
    }

    /**
     * This count is stored on its own and is not derived from the read-notification list.
     */
    fun saveNotificationSize(notification: Int) {
        SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putInt("notifications", notification).apply()
    }

    fun getSavedNotificationSize(): Int {
        return SharedInstance.instance.context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getInt("notifications", 0)
    }

    /**
     * Returns an empty string until saveDeviceId has stored a value.
     */
    fun getDeviceId(): String {
        return getPreferenceString(DEVICE_ID, "")
    }

    fun saveDeviceId(deviceId: String) {
        savePreferenceString(DEVICE_ID, deviceId)
    }

}
