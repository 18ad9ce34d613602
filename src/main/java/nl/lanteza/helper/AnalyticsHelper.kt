/*
 * Holds the screen names the app reports to Firebase Analytics and logs a screen view for a given
 * name.
 */
package nl.lanteza.helper

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.ktx.Firebase

object AnalyticsHelper {
    /**
     * Fetched once, when the object is first accessed, and shared by every trackScreen call.
     */
    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    /**
     * These constants are meant to be passed as screenName to trackScreen.
     */
    val facilityOverview = "Faciliteiten"
    val facilityDetail = "Faciliteiten_detail"
    val facilityDetailLink = "Faciliteiten_detail_url"
    val FacilityReservation = "Faciliteiten_detail_reserveren"

    val areaOverview = "Omgeving"
    val areaDetail = "Omgeving_detail"

    val openingTimeOverview_this_week = "Openingstijden_deze_week"
    val openingTimeOverview_next_week = "Openingstijden_volgende_week"

    val programOverview = "Programma"
    val programDetail = "Programma_detail"

    val home = "Home"
    val homeNews = "Home_nieuws"
    val homeProgram = "Home_programma"

    val WeatherOverview = "Weer"
    val WeatherDetail = "Weer_detail"

    fun trackScreen(screenName: String)
    {
        // The name is sent as the only parameter, SCREEN_NAME, of a SCREEN_VIEW event.
        val builder = ParametersBuilder()
        builder.param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, builder.bundle)
    }
}
