/*
 * Robolectric tests of the launch path through SplashScreen: the first-launch language choice, a
 * German device that skips the choice, and the store-version check. freshApp sets the device to
 * English and resets the Backend, so only the German test sees the other branch. A test that calls
 * launchMain or storePreferences begins as a later launch with a stored language. Backend answers
 * arrive on the main looper, so waitFor and advance drive it until the expected activity or dialog
 * appears.
 */
package nl.lanteza

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.VideoView
import nl.lanteza.controller.MainActivity
import nl.lanteza.controller.SplashScreen
import nl.lanteza.helper.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Read for the registered profiles and edited through seed to change what /settings answers.
     */
    private lateinit var backend: backend.Backend

    @Before
    fun setUp() {
        backend = freshApp()
    }

    @Test
    fun firstLaunchChoosesDutchAndReachesTheHomeScreen() {
        val context = RuntimeEnvironment.getApplication()
        // Starting from the manifest's launcher intent also checks that SplashScreen is the
        // activity the system would open.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = start(Class.forName(launch.component!!.className) as Class<SplashScreen>, launch)
        assertNotNull(splash.findViewById<VideoView>(R.id.videoView))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.nl_btn)!!.visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.de_btn)!!.visibility)
        // On an English device both language buttons show, and the push profile is registered
        // before any choice is made. Its id reaches the preferences only after the Backend's
        // answer.
        waitFor { SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "") != "" }
        // single() fails if the launch registered more than one profile.
        val profileId = backend.profiles.keys.single()
        assertEquals(profileId, SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, ""))

        splash.findViewById<View>(R.id.nl_btn)!!.performClick()
        assertEquals("nl", SharedPreferenceHelper.getLanguage(splash))
        // The click starts a restart activity; after some looper time that activity starts the
        // main screen.
        val restart = startNext(splash)
        // The extra advance of 100 ms moves looper time faster than waitFor's own 10 ms steps, so
        // delayed posts run sooner.
        waitFor { advance(100); shadowOf(restart).peekNextStartedActivity() != null }
        val main = startNext(restart)
        assertTrue(main is MainActivity)
        // The second launch updated the profile instead of registering another
        assertEquals(setOf(profileId), backend.profiles.keys)
        // The language reaches the Backend through updatePushProfile on the existing profile.
        assertEquals("nl", backend.profiles[profileId]!!["language"])
        // texts only collects TextViews that are shown, so this waits until the home sections are
        // visible.
        waitFor { texts(main.window.decorView).containsAll(listOf("Welkom op Lanteza", "Programma van vandaag", "Nieuws")) }
    }

    @Test
    fun germanDeviceGoesStraightOnInGerman() {
        // Set after freshApp, which chose English, so this test alone runs as a German device.
        Locale.setDefault(Locale.GERMAN)
        val splash = start(SplashScreen::class.java)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.nl_btn)!!.visibility)
        assertEquals("de", SharedPreferenceHelper.getLanguage(splash))
        // The German choice is stored at once and SplashScreen restarts without the test moving
        // the looper.
        assertEquals(SplashScreen::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun newerStoreVersionShowsTheUpdateDialogInsteadOfTheMainScreen() {
        // settings() reads seed on every request, so this edit after reset changes the value the
        // app gets for play_store_version.
        backend.seed.getAsJsonObject("settings").addProperty("play_store_version", "84")
        // A stored language skips the language buttons, so the splash goes straight to the version
        // check.
        storePreferences("nl")
        val splash = start(SplashScreen::class.java)
        waitFor { advance(100); updateDialog() != null }
        // The main screen is not started while the update dialog is up.
        assertNull(shadowOf(splash).nextStartedActivity)
        updateDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // advance(0) runs the tasks posted by the click without moving the clock.
        advance(0)
        val market = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=nl.lanteza", market.dataString)
    }

    @Test
    fun storeVersionThatIsNotANumberCountsAsUnknown() {
        // A value that cannot be read as a number gives no dialog, and the launch goes on to
        // MainActivity.
        backend.seed.getAsJsonObject("settings").addProperty("play_store_version", "nieuw")
        assertTrue(launchMain() is MainActivity)
        assertNull(updateDialog())
    }

    /**
     * Finds the dialog by its Dutch message, since the stored language is "nl". It gives null when
     * no such dialog has been shown.
     */
    private fun updateDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .firstOrNull { shadowOf(it).message == "Er is een nieuwe versie van de app beschikbaar!" }
}
