package nl.lanteza.helper

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.ktx.Firebase

object AnalyticsHelper {
    /**
     * Fetched once, when this object is first used.
     */
    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    /**
     * These strings are sent as screen names in Firebase Analytics, so renaming one splits that
     * screen's figures under a new name.
     */
    val FacilityOverview = "Faciliteiten"
    val FacilityDetail = "Faciliteiten_detail"
    val FacilityDetailLink = "Faciliteiten_detail_url"
    val FacilityReservation = "Faciliteiten_detail_reserveren"

    val AreaOverview = "Omgeving"
    val AreaDetail = "Omgeving_detail"

    val OpeningTimeOverview_this_week = "Openingstijden_deze_week"
    val OpeningTimeOverview_next_week = "Openingstijden_volgende_week"

    val ProgramOverview = "Programma"
    val ProgramDetail = "Programma_detail"

    val Home = "Home"
    val HomeNews = "Home_nieuws"
    val HomeProgram = "Home_programma"

    val WeatherOverview = "Weer"
    val WeatherDetail = "Weer_detail"

    /**
     * Logs a screen_view event carrying screenName as its screen_name parameter.
     */
    fun trackScreeen(screenName: String)
    {
        val builder = ParametersBuilder()
        builder.param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, builder.bundle)
    }
}
