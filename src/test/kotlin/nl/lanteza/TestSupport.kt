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
import nl.lanteza.controller.MainActivity
import nl.lanteza.controller.SplashScreen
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
    backend.reset()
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

/** Runs the main looper, drawing frames, until condition holds (answers from the backend arrive there). */
fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        advance(10)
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

/** Stores app preferences before any activity runs, as an earlier launch would have. */
fun storePreferences(language: String?, pushEnabled: Boolean = true) {
    val preferences = RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferenceHelper.PREF_APP, 0).edit()
    if (language != null) preferences.putString(SharedPreferenceHelper.LANG, language)
    preferences.putBoolean(SharedPreferenceHelper.PUSH_ENABLED, pushEnabled).commit()
}

/** A later launch with the language stored: the splash loads the app data and opens the main screen. */
fun launchMain(language: String = "nl", pushEnabled: Boolean = true): MainActivity {
    storePreferences(language, pushEnabled)
    val splash = start(SplashScreen::class.java)
    waitFor { advance(100); shadowOf(splash).peekNextStartedActivity() != null }
    val main = startNext(splash) as MainActivity
    advance(100)
    return main
}

/** The item view at position of the RecyclerView with id, after a layout pass. */
fun item(root: View, id: Int, position: Int): View = item(root.findViewById<androidx.recyclerview.widget.RecyclerView>(id)!!, position)

fun item(list: androidx.recyclerview.widget.RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Binds the holder shown at position from to position to, as scrolling does when it recycles a row. */
@Suppress("UNCHECKED_CAST")
fun rebind(list: androidx.recyclerview.widget.RecyclerView, from: Int, to: Int) =
    (list.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>)
        .bindViewHolder(list.findViewHolderForAdapterPosition(from)!!, to)

fun navController(main: MainActivity): androidx.navigation.NavController =
    androidx.navigation.fragment.NavHostFragment.findNavController(main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!)

fun text(root: View, id: Int) = root.findViewById<TextView>(id)!!.text.toString()

/** The text of the snackbar shown in activity, if any. */
fun snackbarText(activity: Activity): String? {
    fun find(view: View): com.google.android.material.snackbar.Snackbar.SnackbarLayout? = when (view) {
        is com.google.android.material.snackbar.Snackbar.SnackbarLayout -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    return find(activity.window.decorView)?.let { texts(it).firstOrNull() }
}

fun dialogItems(dialog: android.app.AlertDialog) = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
