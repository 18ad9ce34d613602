/*
 * Robolectric tests of the opening-times screen and the map screen. setUp resets the app, fixes
 * the day to Wednesday 16 December 2026, whose week starts on Monday 14-12, and launches the main
 * screen. The opening-times test expands each section in turn and reads its day rows as lists of
 * texts, then switches between this week's list and next week's list. The map test taps the map in
 * image coordinates, converted to view coordinates, so that a tap lands at the same spot in the
 * picture whatever the zoom is.
 */
package nl.lanteza

import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.controller.MainActivity
import nl.lanteza.controller.Map
import nl.lanteza.view.PinView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class OpeningTimeAndMapTest {
    /**
     * Set anew in setUp, so each test starts with its own freshly launched activity.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        freshApp()
        TestBackend.today = LocalDate.of(2026, 12, 16)
        main = launchMain()
    }

    /** The day rows of an expanded section, each as its texts. */
    private fun days(section: View): List<List<String>> {
        // Each child of the detailed list is one day row. Its texts are the day label followed by
        // one entry per time column.
        val list = section.findViewById<LinearLayout>(R.id.openingtime_detailed_list)!!
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    @Test
    fun sectionsExpandIntoTheirDaysForThisAndNextWeek() {
        // The screen is reached by navigating directly, so the test does not depend on the menu.
        navController(main).navigate(R.id.opening_times)
        advance(100)
        val list = main.findViewById<RecyclerView>(R.id.openingtime_list)!!
        waitFor { list.adapter != null }
        assertEquals("Openingstijden", text(main.window.decorView, R.id.text_title))
        // The four sections appear in this order, and positions 0 to 3 are used for them below.
        assertEquals(listOf("Restaurant", "Zwembad", "Via Verde", "Receptie"), (0 until 4).map { text(item(list, it), R.id.title) })

        item(list, 0).performClick()
        val restaurant = item(list, 0)
        assertEquals(View.VISIBLE, restaurant.findViewById<View>(R.id.constraintLayout)!!.visibility)
        // The restaurant has two time columns, headed "Restaurant" and "Keuken". On Monday it
        // shows "Gesloten" in the first column and an empty second one.
        assertEquals(listOf("Restaurant", "Keuken"), listOf(R.id.time1, R.id.time21).map { text(restaurant, it) })
        assertEquals(listOf("ma 14-12", "Gesloten", ""), days(restaurant)[0])
        assertEquals(listOf("di 15-12", "11:00 - 22:00", "12:00 - 21:00"), days(restaurant)[1])

        item(list, 1).performClick()
        val pool = item(list, 1)
        // The pool hides the header block even though each of its days has three time slots. Day
        // index 5 is Saturday 19-12 and index 6 is Sunday 20-12, which reads "Onbekend".
        assertEquals(View.GONE, pool.findViewById<View>(R.id.constraintLayout)!!.visibility)
        assertEquals(listOf("ma 14-12", "09:00 - 12:00", "13:00 - 17:00", "19:00 - 21:00"), days(pool)[0])
        assertEquals(listOf("za 19-12", "Gesloten", "Gesloten", "Gesloten"), days(pool)[5])
        assertEquals(listOf("zo 20-12", "Onbekend", "Onbekend", "Onbekend"), days(pool)[6])

        item(list, 2).performClick()
        val pickup = days(item(list, 2))
        // Index 3 is Thursday 17-12 with normal hours. Friday and Saturday, indexes 4 and 5, show
        // the pickup text instead of hours.
        assertEquals("16:00 - 21:00", pickup[3][1])
        assertEquals(listOf("Afhalen bij Via Verde", "Afhalen bij Via Verde"), listOf(pickup[4][1], pickup[5][1]))

        item(list, 3).performClick()
        assertEquals(listOf("za 19-12", "Onbekend"), days(item(list, 3))[5].take(2))
        // A second tap on an open section collapses its day list.
        item(list, 3).performClick()
        assertEquals(View.GONE, item(list, 3).findViewById<View>(R.id.openingtime_detailed_list)!!.visibility)
        // A quick second tap, before the list is laid out again, closes the section again
        item(list, 3).apply { performClick(); performClick() }
        assertEquals(View.GONE, item(list, 3).findViewById<View>(R.id.openingtime_detailed_list)!!.visibility)

        // The week buttons swap which of the two lists is visible. Next week's first day is Monday
        // 21-12.
        main.findViewById<View>(R.id.next_week)!!.performClick()
        val next = main.findViewById<RecyclerView>(R.id.next_week_list)!!
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(list.visibility, next.visibility))
        item(next, 0).performClick()
        assertEquals("ma 21-12", days(item(next, 0))[0][0])
        main.findViewById<View>(R.id.this_week)!!.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list.visibility, next.visibility))
    }

    /**
     * The point is converted from image coordinates with sourceToViewCoord. Down and up are sent
     * 50 ms apart at the same spot, and the clock then moves 400 ms so that handling of the tap
     * has run before the caller checks the destination.
     */
    private fun tap(map: PinView, source: PointF) {
        val at = map.sourceToViewCoord(source)!!
        val now = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
        advance(400)
    }

    @Test
    fun theMapShowsPinsAndATapNearOneOpensThatFacility() {
        navController(main).navigate(R.id.map)
        advance(100)
        // The Map fragment is the only child fragment of main_fragment, and its pointList holds
        // the pins as loaded.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager.fragments.single() as Map
        val map = main.findViewById<PinView>(R.id.map)!!
        waitFor { map.isReady }
        assertEquals("Kaart", text(main.window.decorView, R.id.text_title))
        // The pins are in image coordinates, and the image is 800 wide (sWidth).
        val pins = listOf(PointF(200f, 150f), PointF(600f, 400f), PointF(420f, 90f))
        assertEquals(pins, fragment.pointList.map { it.point })
        assertEquals(800, map.sWidth)

        // (300, 300) lies about 180 px from the nearest pin at (200, 150), so the map stays open.
        // (630, 380) lies about 36 px from the pin at (600, 400), and that tap opens the Via Verde
        // detail.
        tap(map, PointF(300f, 300f))
        assertEquals(R.id.map, navController(main).currentDestination!!.id)
        tap(map, PointF(630f, 380f))
        assertEquals(R.id.facilityDetail, navController(main).currentDestination!!.id)
        assertEquals("Via Verde", main.findViewById<Toolbar>(R.id.toolbar)!!.title)

        // Again, from the facilities already loaded
        main.onBackPressed()
        advance(100)
        // The fragment is looked up again after going back rather than reusing the earlier
        // reference, and it must show the same three pins.
        val again = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager.fragments.single() as Map
        assertEquals(pins, again.pointList.map { it.point })
    }
}
