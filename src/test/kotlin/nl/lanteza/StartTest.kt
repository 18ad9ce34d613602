package nl.lanteza

import android.content.Intent
import android.view.View
import android.widget.VideoView
import org.robolectric.RuntimeEnvironment
import nl.lanteza.controller.MainActivity
import nl.lanteza.controller.SplashScreen
import nl.lanteza.helper.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var backend: backend.Backend

    @Before
    fun setUp() {
        backend = freshApp()
    }

    @Test
    fun firstLaunchChoosesDutchAndReachesTheHomeScreen() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = start(Class.forName(launch.component!!.className) as Class<SplashScreen>, launch)
        assertNotNull(splash.findViewById<VideoView>(R.id.videoView))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.nl_btn).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.de_btn).visibility)
        waitFor { backend.profiles.size == 1 }

        splash.findViewById<View>(R.id.nl_btn).performClick()
        assertEquals("nl", SharedPreferenceHelper.getLanguage(splash))
        val restart = startNext(splash)
        waitFor { advance(100); shadowOf(restart).peekNextStartedActivity() != null }
        val main = startNext(restart)
        assertTrue(main is MainActivity)
        assertEquals("nl", backend.profiles.values.single()["language"])
        waitFor { texts(main.window.decorView).containsAll(listOf("Welkom op Lanteza", "Programma van vandaag", "Nieuws")) }
    }
}
