/*
 * Robolectric tests of the push switch, the language choice in the settings list and the handling
 * of an opened push message. Each test begins with freshApp, which resets the Backend's profiles
 * and the app's cached data, and then clears the Pushwoosh token. launchMain stores the language
 * and push preferences and walks from SplashScreen to MainActivity. Answers from the Backend
 * arrive on the main looper, so waitFor drives that looper until the profile map or the screen
 * shows the expected state. Assertions read SharedPreferences, the Pushwoosh token and the
 * Backend's profiles map.
 */
package nl.lanteza

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pushwoosh.Pushwoosh
import nl.lanteza.controller.DeeplinkActivity
import nl.lanteza.controller.MainActivity
import nl.lanteza.controller.SplashScreen
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import androidx.test.platform.app.InstrumentationRegistry

@RunWith(RobolectricTestRunner::class)
class SettingsAndPushTest {
    /**
     * The Backend that freshApp returns; its profiles map holds what the app sent through /push,
     * keyed by the id the Backend handed out.
     */
    private lateinit var backend: backend.Backend

    @Before
    fun setUp() {
        backend = freshApp()
        // The Pushwoosh instance is shared across tests, so clearing it first keeps a token from
        // an earlier test out of the null and non-null checks below.
        Pushwoosh.getInstance().unregisterForPushNotifications()
    }

    /**
     * Each call clicks the dashboard icon again to open the settings list, then lays the list out
     * at 1080 by 4000 pixels so the row exists. In these tests row 0 holds the push switch and row
     * 1 the language.
     */
    private fun settingsRow(main: MainActivity, position: Int): View {
        main.findViewById<View>(R.id.dashboard_ic_layout)!!.performClick()
        return item(main.window.decorView, R.id.settings_list, position)
    }

    @Test
    fun pushSwitchShowsTheChoiceAndOffUnregisters() {
        val main = launchMain(pushEnabled = true)
        assertNotNull(Pushwoosh.getInstance().pushToken)
        val switch = settingsRow(main, 0).findViewById<SwitchCompat>(R.id.push_switch)!!
        assertEquals(View.VISIBLE, switch.visibility)
        assertTrue(switch.isChecked)
        // The switch starts checked, so this click turns push off.
        switch.performClick()
        // The default of true means this passes only if false was actually written.
        assertFalse(SharedPreferenceHelper.getPreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED, true))
        assertNull(Pushwoosh.getInstance().pushToken)
    }

    @Test
    fun choosingDeutschStoresItUpdatesTheProfileAndRestarts() {
        val main = launchMain()
        // Registration creates the profile with an empty token, and appendPushToken fills it in.
        // Waiting for a filled token means the profile is complete before the language change has
        // to update it.
        waitFor { backend.profiles.values.any { it["token"] != "" } }
        val row = settingsRow(main, 1)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageView12)!!.visibility)
        row.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val names = dialogItems(dialog)
        // Index 1 in this order is Deutsch, which the click below relies on.
        assertEquals(listOf("Nederlands", "Deutsch"), names)
        shadowOf(dialog).clickOnItem(1)
        assertEquals("de", SharedPreferenceHelper.getLanguage(main))
        // single() also fails if the change registered a second profile instead of updating the
        // first.
        waitFor { backend.profiles.values.single()["language"] == "de" }
        // The language change restarts through SplashScreen rather than staying in MainActivity.
        assertEquals(SplashScreen::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun withPushOnTheTokenReachesTheProfile() {
        launchMain(pushEnabled = true)
        // The profile is registered with an empty token, so the test waits until the app's
        // appendPushToken call has stored the current Pushwoosh token.
        waitFor { backend.profiles.values.single()["token"] == Pushwoosh.getInstance().pushToken }
        // The language is "nl" because launchMain stores it by default.
        assertEquals("nl", backend.profiles.values.single()["language"])
    }

    @Test
    fun withPushOffNothingRegisters() {
        launchMain(pushEnabled = false)
        assertNull(Pushwoosh.getInstance().pushToken)
    }

    @Test
    fun anOpenedNewsPushOpensThatNewsItem() {
        val main = launchMain()
        Pushwoosh.getInstance().openNotification(RuntimeEnvironment.getApplication(), """{"type":"news","id":"n-zwembad"}""")
        // The pending message is acted on when the activity resumes. Pause and resume make that
        // happen without leaving the activity.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        // A news message is consumed: it is cleared and a DeeplinkActivity is started with its id.
        assertNull(SharedInstance.instance.pushMessage)
        val news = startNext(main) as DeeplinkActivity
        assertEquals("n-zwembad", news.intent.getStringExtra("id"))
        // The date text appears only after the News/getForApp answer has arrived and been bound.
        waitFor { news.findViewById<TextView>(R.id.time)!!.text == "14-12-2026" }
        assertEquals("Zwembad weer open", news.news.title.string)
    }

    @Test
    fun anOpenedPushOfAnotherTypeIsLeftAlone() {
        val main = launchMain()
        Pushwoosh.getInstance().openNotification(RuntimeEnvironment.getApplication(), """{"type":"program","id":"p-bingo"}""")
        // The message is stored as soon as it is opened, before any resume.
        assertEquals("p-bingo", SharedInstance.instance.pushMessage!!.id)
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        // A message of another type starts nothing on resume and stays stored, type and all.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("program", SharedInstance.instance.pushMessage!!.type)
    }
}
