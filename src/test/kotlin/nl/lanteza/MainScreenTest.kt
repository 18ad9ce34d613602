/*
 * Robolectric tests of the frame around MainActivity's screens: the bottom bar's titles, the
 * dashboard menu overlay, back handling, the menu's navigation tiles and the arrange-yourself
 * tiles. A last test checks that notifications are cleared on launch. Every test starts from
 * freshApp. The menu is opened by tapping the dashboard icon and advancing the clock, and each
 * tile is tapped only after a further 500 ms. A tile's result is read either as the NavController
 * destination or as the intent Robolectric records for the activity it started.
 */
package nl.lanteza

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.lanteza.controller.MainActivity
import nl.lanteza.controller.home.weather.WeatherOverview
import nl.lanteza.controller.program.myprogram.MyWatchlistOverview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() {
        freshApp()
    }

    /**
     * The menu counts as open only while its overlay view is VISIBLE.
     */
    private fun menuOpen(main: MainActivity) = main.findViewById<View>(R.id.menu_overlay)!!.visibility == View.VISIBLE

    /**
     * The 100 ms advance lets the work posted by the tap run before the caller checks or taps the
     * menu.
     */
    private fun tapDashboard(main: MainActivity) {
        main.findViewById<View>(R.id.dashboard_ic_layout)!!.performClick()
        advance(100)
    }

    private fun destination(main: MainActivity): Int {
        advance(100)
        return navController(main).currentDestination!!.id
    }

    @Test
    fun bottomBarTitlesComeFromTheAppData() {
        val menu = launchMain().findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu
        // The titles come from the app data, and "Openings-\ntijden" shows that a title keeps its
        // line break.
        assertEquals(listOf("Home", "Programma", "Menu", "Openings-\ntijden", "Kaart"), (0 until 5).map { menu.getItem(it).title.toString() })
        // The app is reset before relaunching with "de", so the German titles cannot come from the
        // earlier Dutch load.
        freshApp()
        val german = launchMain("de").findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu
        // Position 2 is skipped, so only four of the five German titles are compared.
        assertEquals(listOf("Start", "Programm", "Öffnungs-\nzeiten", "Karte"), listOf(0, 1, 3, 4).map { german.getItem(it).title.toString() })
    }

    @Test
    fun dashboardOpensAndClosesTheMenuIgnoringQuickSecondTaps() {
        val main = launchMain()
        val dashboard = main.findViewById<View>(R.id.dashboard_ic_layout)!!
        assertFalse(menuOpen(main))
        // Two taps in a row leave the menu open, so the second, quick tap is ignored rather than
        // closing it again.
        dashboard.performClick()
        dashboard.performClick()
        assertTrue(menuOpen(main))
        // After 500 ms a tap is handled again and closes the menu.
        advance(500)
        dashboard.performClick()
        assertFalse(menuOpen(main))
        assertEquals("Menu", texts(main.findViewById(R.id.textView5)!!).single())
    }

    @Test
    fun backClosesTheOpenMenuFirst() {
        val main = launchMain()
        tapDashboard(main)
        // The first back press only closes the menu, leaving the activity running. The second one
        // finishes it.
        main.onBackPressed()
        assertFalse(menuOpen(main))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun navigationTilesOpenTheirDestinations() {
        val main = launchMain()
        // Home is listed last because the activity starts on home, so tapping it first would show
        // no change. mapOf keeps this insertion order for the loop.
        val fragments = mapOf(1 to R.id.program, 2 to R.id.opening_times, 3 to R.id.map, 4 to R.id.facilityOverview, 5 to R.id.areaOverview, 0 to R.id.home)
        for ((position, destination) in fragments) {
            tapDashboard(main)
            // Together with tapDashboard's 100 ms, this waits 600 ms after opening the menu before
            // a tile is tapped.
            advance(500)
            item(main.window.decorView, R.id.navigation_button_list, position).performClick()
            assertEquals(destination, destination(main))
            assertFalse(menuOpen(main))
        }
        // Positions 6 and 7 start activities instead of navigating, so they are checked through
        // the recorded started intent.
        for ((position, activity) in mapOf(6 to WeatherOverview::class.java, 7 to MyWatchlistOverview::class.java)) {
            tapDashboard(main)
            advance(500)
            item(main.window.decorView, R.id.navigation_button_list, position).performClick()
            assertEquals(activity.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun arrangeYourselfTilesOpenTheirUrlsAndTheContactPage() {
        val main = launchMain()
        // Arrange-yourself tiles 0 and 1 send an ACTION_VIEW intent whose data is the URL from the
        // matching string resource. Tile 2 navigates to the contact page instead.
        for ((position, url) in listOf(0 to R.string.eten_bestellen_url, 1 to R.string.gastenlijst_url)) {
            tapDashboard(main)
            advance(500)
            item(main.window.decorView, R.id.arrang_self_list, position).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(main.getString(url), intent.dataString)
        }
        tapDashboard(main)
        advance(500)
        item(main.window.decorView, R.id.arrang_self_list, 2).performClick()
        assertEquals(R.id.contactPagina, destination(main))
    }

    @Test
    fun notificationsAreClearedWhenTheMainScreenShows() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // One notification is posted before launch, so the drop from 1 to 0 can only come from
        // showing the main screen.
        manager.notify(1, Notification())
        assertEquals(1, shadowOf(manager).size())
        launchMain()
        assertEquals(0, shadowOf(manager).size())
    }
}
