/*
 * Robolectric tests of the home screen that MainActivity shows, driven by a test backend. Each
 * test resets the app through freshApp and sets TestBackend.today before launching, because the
 * programmes listed are the ones for that day. The tests then check the weather card, titles,
 * programme rows and news rows against the seeded data. Taps are checked through the
 * NavController's current destination, read after the clock is advanced, or through the activity
 * Robolectric records as next started. The refresh test changes both the day and the seed between
 * two loads, so only a real reload can pass it.
 */
package nl.lanteza

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.lanteza.controller.MainActivity
import nl.lanteza.controller.home.weather.WeatherOverview
import nl.lanteza.helper.DataStorage
import nl.lanteza.model.DefaultData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Kept from setUp so a test can edit backend.seed, the data that any later load reads.
     */
    private lateinit var backend: backend.Backend

    @Before
    fun setUp() {
        backend = freshApp()
    }

    /**
     * The day is set before launching because it picks which programmes load. The method returns
     * once the news list has an adapter, and every caller's assertions on the lists depend on
     * that.
     */
    private fun home(day: LocalDate): MainActivity {
        TestBackend.today = day
        val main = launchMain()
        waitFor { main.findViewById<RecyclerView>(R.id.dashboard_news_list)!!.adapter != null }
        return main
    }

    /**
     * The clock is advanced 100 ms first so that a navigation started by a click has run before
     * the destination is read.
     */
    private fun destination(main: MainActivity): Int {
        advance(100)
        return navController(main).currentDestination!!.id
    }

    @Test
    fun homeShowsWeatherTitlesTodaysProgrammesAndNews() {
        // 14 December 2026 is the Monday "ma 14-12" of the programme tests, a day that has
        // programmes in the seed.
        val main = home(LocalDate.of(2026, 12, 14))
        assertEquals("21°C", text(main.window.decorView, R.id.celsius))
        assertEquals("Zonnig", text(main.window.decorView, R.id.weather_desc))
        assertEquals("Welkom op Lanteza", text(main.window.decorView, R.id.textView))
        assertEquals("Programma van vandaag", text(main.window.decorView, R.id.textView2))
        assertEquals("Nieuws", text(main.window.decorView, R.id.textView4))
        val programmes = main.findViewById<RecyclerView>(R.id.dashboard_activity_list)!!
        // The four rows are Monday's three programmes plus a last "Toon alles" row, which sits at
        // position 3.
        assertEquals(4, programmes.adapter!!.itemCount)
        val first = item(main.window.decorView, R.id.dashboard_activity_list, 0)
        assertEquals(listOf("Knutselen", "10:00 - 11:00", "Kidsclub"), listOf(R.id.title, R.id.time, R.id.location).map { text(first, it) })
        assertEquals("Toon alles", text(item(main.window.decorView, R.id.dashboard_activity_list, 3), R.id.title))
        val news = item(main.window.decorView, R.id.dashboard_news_list, 1)
        assertEquals(listOf("Kerstmarkt", "10-12-2026"), listOf(R.id.title, R.id.date).map { text(news, it) })
        // Unlike the texts, the pictures are asserted only inside waitFor. This covers both
        // background images, the first programme row's picture and the second news row's picture.
        waitFor { listOf(R.id.imageView18, R.id.dashboard_bg).all { main.findViewById<ImageView>(it)!!.drawable != null } &&
            first.findViewById<ImageView>(R.id.imageView)!!.drawable != null && news.findViewById<ImageView>(R.id.img)!!.drawable != null }

        // Bound again for news without a picture, the row drops the old one
        DataStorage.news[1].overview_image = DefaultData()
        // The row view kept in news is the one that gets bound again, so a null drawable shows the
        // rebind cleared the picture it held before.
        rebind(main.findViewById(R.id.dashboard_news_list)!!, 1, 1)
        assertNull(news.findViewById<ImageView>(R.id.img)!!.drawable)
    }

    @Test
    fun tapsOpenTheProgrammeTheProgrammeListTheNewsAndTheWeather() {
        val main = home(LocalDate.of(2026, 12, 14))
        // Position 1 is Monday's second programme, so the detail toolbar must read "Voetbal".
        item(main.window.decorView, R.id.dashboard_activity_list, 1).performClick()
        assertEquals(R.id.programDetail, destination(main))
        assertEquals("Voetbal", main.findViewById<Toolbar>(R.id.toolbar)!!.title)
        main.onBackPressed()
        assertEquals(R.id.home, destination(main))
        // After going back the home views are built again, so each list is looked up anew, with ?.
        // so that it tolerates the view not yet being there.
        waitFor { main.findViewById<RecyclerView>(R.id.dashboard_news_list)?.adapter != null }
        item(main.window.decorView, R.id.dashboard_news_list, 0).performClick()
        assertEquals(R.id.newsDetail, destination(main))
        main.onBackPressed()
        assertEquals(R.id.home, destination(main))
        waitFor { main.findViewById<RecyclerView>(R.id.dashboard_activity_list)?.adapter != null }
        // Position 3 is the "Toon alles" row, which opens the full programme list rather than a
        // detail.
        item(main.window.decorView, R.id.dashboard_activity_list, 3).performClick()
        assertEquals(R.id.program, destination(main))
        main.onBackPressed()
        assertEquals(R.id.home, destination(main))
        main.findViewById<View>(R.id.cardView)!!.performClick()
        // The weather card starts a separate activity instead of a navigation destination, so the
        // class of the recorded intent is compared.
        assertEquals(WeatherOverview::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDayWithoutProgrammesShowsItsPlaceholderAndTheFacilityButton() {
        // 20 December 2026 is a Sunday, and the seed has no programmes for it, which is why the
        // placeholder names "zondag".
        val main = home(LocalDate.of(2026, 12, 20))
        waitFor { main.findViewById<View>(R.id.activity_placeholder_layout)!!.visibility == View.VISIBLE }
        assertEquals("Op zondag is er geen programma. Bekijk onze faciliteiten!", text(main.window.decorView, R.id.text_home))
        val button = main.findViewById<View>(R.id.facility_btn)!!
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        assertEquals(R.id.facilityOverview, destination(main))
    }

    @Test
    fun pullToRefreshLoadsAgain() {
        val main = home(LocalDate.of(2026, 12, 20))
        waitFor { main.findViewById<View>(R.id.activity_placeholder_layout)!!.visibility == View.VISIBLE }
        // The screen first loads the empty Sunday. The day is then moved to Monday and the second
        // news title is renamed in the seed, so the refreshed screen must show both changes.
        TestBackend.today = LocalDate.of(2026, 12, 14)
        backend.seed.getAsJsonArray("news")[1].asJsonObject.getAsJsonObject("title").getAsJsonObject("data").addProperty("nl", "Nieuwjaarsduik")
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
        // The refreshing flag is set first, so the later check proves that the reload turned it
        // off.
        swipe.isRefreshing = true
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // reads it and onRefresh is called directly, in place of a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        // Waits for both the renamed news title and the programme list's adapter, because the
        // assertions below cover both lists.
        waitFor { text(item(main.window.decorView, R.id.dashboard_news_list, 1), R.id.title) == "Nieuwjaarsduik" &&
            main.findViewById<RecyclerView>(R.id.dashboard_activity_list)!!.adapter != null }
        assertTrue(!swipe.isRefreshing)
        // The day now has programmes, so they show in place of the placeholder
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.dashboard_activity_list)!!.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.activity_placeholder_layout)!!.visibility)
    }

    @Test
    fun weatherOverviewListsTheForecast() {
        // The main screen is launched first and its result is not used. The weather screen is then
        // started as its own activity.
        launchMain()
        val weather = start(WeatherOverview::class.java)
        assertEquals("Vooruitzicht", text(weather.window.decorView, R.id.text_title))
        // Three forecast rows. The first is "Morgen" with 24°C and 15°C, and the third shows
        // "Regen".
        val rows = (0 until 3).map { item(weather.window.decorView, R.id.weather_list, it) }
        assertEquals(listOf("Morgen", "24°C", "15°C", "Zonnig"), listOf(R.id.date, R.id.temp1, R.id.temp2, R.id.date3).map { text(rows[0], it) })
        assertEquals("Regen", text(rows[2], R.id.date3))
        assertNotNull(weather.findViewById<RecyclerView>(R.id.weather_list)!!.adapter)
        assertEquals(3, weather.findViewById<RecyclerView>(R.id.weather_list)!!.adapter!!.itemCount)
        // The title set on the activity must reach its customToolbar.
        weather.setTitle("Het weer")
        assertEquals("Het weer", weather.customToolbar!!.title)
    }
}
