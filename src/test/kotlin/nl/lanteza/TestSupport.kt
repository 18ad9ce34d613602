package nl.lanteza

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.Backend
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.helper.VolleyHelper
import nl.lanteza.model.GeneralData
import nl.lanteza.model.GeneralPage
import nl.lanteza.model.OpeningTimeResponse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.nio.file.Paths
import java.time.LocalDate
import java.util.Locale

/** The stand-in backend of stubs/, started once on the port of the app's iapp_url. */
object TestBackend {
    var today: LocalDate = LocalDate.now()
    val backend: Backend by lazy {
        val port = URI(RuntimeEnvironment.getApplication().getString(R.string.iapp_url)).port
        Backend(Paths.get("stubs"), port) { today }.start()
    }
}

/** A fresh app against a backend without profiles, watchlists or bookings; device language English. */
fun freshApp(): Backend {
    Locale.setDefault(Locale.ENGLISH)
    TestBackend.today = LocalDate.now()
    val backend = TestBackend.backend
    backend.profiles.clear()
    backend.watchlist.clear()
    backend.booked.clear()
    backend.reservations.clear()
    DataStorage.generalData = GeneralData()
    DataStorage.contact = GeneralPage()
    DataStorage.mapPoints = mutableListOf()
    DataStorage.allAnimationPrograms = listOf()
    DataStorage.homeAnimationPrograms = mutableListOf()
    DataStorage.animationPrograms = listOf()
    DataStorage.ageFilters = listOf()
    DataStorage.news = listOf()
    DataStorage.facilities = listOf()
    DataStorage.openingTimes = OpeningTimeResponse.Data()
    DataStorage.areas = listOf()
    SharedInstance.instance.pushMessage = null
    // The request queue belongs to the previous test's application
    VolleyHelper::class.java.getDeclaredField("requestQueue").apply { isAccessible = true }.set(VolleyHelper, null)
    return backend
}

/** Runs the main looper until condition holds (answers from the backend arrive there). */
fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}

/** Lets time pass on the main looper, running what was posted for it. */
fun advance(millis: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))
}

fun <T : Activity> start(activityClass: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(activityClass, intent).setup().get()

/** Starts the activity that activity started last, as the system would. */
@Suppress("UNCHECKED_CAST")
fun startNext(activity: Activity): Activity {
    val intent = shadowOf(activity).nextStartedActivity ?: error("no activity started")
    return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

fun storeLanguage(language: String) = SharedPreferenceHelper.setLanguage(language)

/** Every text shown under view, depth first. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
