/*
 * Robolectric tests of the detail screens reached from MainActivity's navigation graph or from a
 * deeplink: news, contact, facilities, surroundings and location. Each test checks the toolbar
 * title, the texts of the blocks in the description list, and the state of buttons and images.
 * Screens that take their item from IntentHelper.dataToPass get it set just before the test
 * navigates to them.
 */
package nl.lanteza

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.controller.DeeplinkActivity
import nl.lanteza.controller.MainActivity
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.IntentHelper
import nl.lanteza.model.GeneralPage
import nl.lanteza.model.LocationPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {
    @Before
    fun setUp() {
        freshApp()
    }

    private fun navigate(main: MainActivity, destination: Int) {
        navController(main).navigate(destination)
        advance(100)
    }

    /**
     * Returns, for each item of the description list, its texts trimmed. A block is therefore a
     * list of strings, and an empty list is a block without any text.
     */
    private fun blocks(root: View) = (0 until root.findViewById<RecyclerView>(R.id.description)!!.adapter!!.itemCount)
        .map { texts(item(root, R.id.description, it)).map { text -> text.trim() } }

    @Test
    fun newsDetailShowsTheItemWithItsBlocksAndCta() {
        val main = launchMain()
        waitFor { DataStorage.news.isNotEmpty() }
        // The detail takes its item from dataToPass, so the item is set before the navigation.
        IntentHelper.dataToPass = DataStorage.news[0]
        navigate(main, R.id.newsDetail)
        val root = main.window.decorView
        assertEquals("Zwembad weer open", root.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertEquals("14-12-2026", text(root, R.id.date))
        // Two blocks are expected: the text, and one with no text at all.
        assertEquals(listOf(listOf("Na het onderhoud is het zwembad weer open."), listOf()), blocks(root))
        val cta = root.findViewById<TextView>(R.id.cta_btn)!!
        assertEquals(View.VISIBLE, cta.visibility)
        cta.performClick()
        // The call-to-action is expected to start an activity whose data is the gastenlijst_url
        // string resource.
        assertEquals(main.getString(R.string.gastenlijst_url), shadowOf(main).nextStartedActivity.dataString)
        waitFor { root.findViewById<ImageView>(R.id.img)!!.drawable != null }
        main.onBackPressed()
        advance(100)
        // The second news item has no call-to-action, so the button is expected to be gone.
        IntentHelper.dataToPass = DataStorage.news[1]
        navigate(main, R.id.newsDetail)
        assertEquals(View.GONE, main.findViewById<View>(R.id.cta_btn)!!.visibility)
    }

    @Test
    fun deeplinkLoadsOneNewsItemByIdAndKeepsItsLayoutForAnUnknownOne() {
        launchMain()
        // The deeplink carries the news id as the id extra. A known id is expected to load that
        // one item, fill its time and show its two blocks.
        val news = start(DeeplinkActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DeeplinkActivity::class.java).putExtra("id", "n-kerst"))
        waitFor { news.findViewById<TextView>(R.id.time)!!.text.isNotEmpty() }
        assertEquals("Kerstmarkt", news.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertEquals(listOf(listOf("Gezellig"), listOf("Zaterdag is de kerstmarkt op het plein.")), blocks(news.window.decorView))
        val unknown = start(DeeplinkActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DeeplinkActivity::class.java).putExtra("id", "n-onbekend"))
        advance(1000)
        // For an unknown id the layout stays as inflated: the time is empty and the description
        // list has no adapter.
        assertEquals("", unknown.findViewById<TextView>(R.id.time)!!.text.toString())
        assertNull(unknown.findViewById<RecyclerView>(R.id.description)!!.adapter)
    }

    @Test
    fun contactPageIsLoadedWhenNotCached() {
        val main = launchMain()
        // An empty GeneralPage stands for a contact page not yet cached, so the screen has to
        // fetch it.
        DataStorage.contact = GeneralPage()
        navigate(main, R.id.contactPagina)
        val root = main.window.decorView
        waitFor { root.findViewById<RecyclerView>(R.id.description)!!.adapter != null }
        assertEquals("Contact", root.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertEquals(listOf(listOf("Receptie"), listOf("Bel ons op 0123-456789 of kijk op http://127.0.0.1:18089/gastenlijst voor meer.")), blocks(root))
        waitFor { root.findViewById<ImageView>(R.id.img)!!.drawable != null }
    }

    @Test
    fun contactAndFacilitiesLeftBeforeTheirAnswerArrivesTakeItQuietly() {
        val main = launchMain()
        // The nav host's child fragment manager runs each navigation at once, so each screen is
        // left before its answer comes back.
        val pages = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager
        DataStorage.contact = GeneralPage()
        for (screen in listOf(R.id.contactPagina, R.id.facilityOverview)) {
            navController(main).navigate(screen)
            pages.executePendingTransactions()
            navController(main).navigate(R.id.home)
            pages.executePendingTransactions()
        }
        // Both requests are still answered and fill the storage; afterwards the app is expected to
        // still be on home.
        waitFor { DataStorage.contact._id != "" && DataStorage.facilities.isNotEmpty() }
        advance(500)
        assertEquals(R.id.home, navController(main).currentDestination!!.id)
    }

    @Test
    fun surroundingsListCategoriesWithTripsAndOpenATrip() {
        val main = launchMain()
        navigate(main, R.id.areaOverview)
        val root = main.window.decorView
        waitFor { root.findViewById<RecyclerView>(R.id.area_list)?.adapter != null }
        assertEquals("Omgeving", text(root, R.id.text_title))
        // Two category sections are expected; they are matched by title rather than by position.
        val sections = (0 until 2).map { item(root, R.id.area_list, it) }
        assertEquals(2, root.findViewById<RecyclerView>(R.id.area_list)!!.adapter!!.itemCount)
        val city = sections.first { text(it, R.id.title) == "Stad" }
        val museum = item(city, R.id.facility_detailed_list, 0)
        assertEquals("Museum", text(museum, R.id.name))
        // The museum is expected to show the bad-weather icon, and the first nature trip is
        // expected not to.
        assertEquals(View.VISIBLE, museum.findViewById<View>(R.id.bad_weather_ic)!!.visibility)
        val nature = sections.first { text(it, R.id.title) == "Natuur" }
        // Compared as a set, so the order of the nature trips does not matter.
        assertEquals(setOf("Boswandeling", "Strand"), (0 until 2).map { text(item(nature, R.id.facility_detailed_list, it), R.id.name) }.toSet())
        assertEquals(View.GONE, item(nature, R.id.facility_detailed_list, 0).findViewById<View>(R.id.bad_weather_ic)!!.visibility)
        // Tapping a trip is expected to open its detail with the trip's name as title.
        museum.performClick()
        advance(100)
        assertEquals("Museum", main.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertEquals(listOf(listOf("Ideaal bij slecht weer."), listOf()), blocks(main.window.decorView))
        waitFor { main.findViewById<ImageView>(R.id.img)!!.drawable != null }
    }

    @Test
    fun locationDetailShowsItsToolbar() {
        val main = launchMain()
        // A default LocationPage is enough, since only the toolbar is checked.
        val page = LocationPage()
        IntentHelper.dataToPass = page
        navigate(main, R.id.locationDetail)
        // The fragment's toolbar became the action bar, with its up button
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)!!
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertNotNull(toolbar.navigationIcon)
    }
}
