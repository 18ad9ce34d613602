/*
 * Stand-in for Firebase Analytics, a measurement service whose served package does not resolve here
 * (README, stubs/). It records the logged events in memory instead of sending them.
 */
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics {
    /** Every logged event, oldest first, as its name and parameters. */
    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(name to params)
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }
}
