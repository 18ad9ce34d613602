/*
 * Robolectric tests of the programme screen. setUp resets the app, fixes the day to Wednesday 16
 * December 2026, launches the main screen, navigates to the programme list and waits for its
 * adapter. The tests pick days in the week list, switch weeks and age groups through dialogs, and
 * check the rows that result. The watchlist tests add and remove a programme from the detail
 * toolbar and read backend.watchlist directly. One test seeds a duplicate entry so that the
 * backend's error message appears in a snackbar.
 */
package nl.lanteza

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.controller.MainActivity
import com.google.gson.JsonParser
import nl.lanteza.controller.program.ProgramAdapter
import nl.lanteza.controller.program.myprogram.MyWatchlistOverview
import nl.lanteza.helper.DataStorage
import nl.lanteza.model.DefaultData
import nl.lanteza.helper.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ProgramTest {
    /**
     * Kept so tests can edit the seed before a reload and inspect the watchlist entries the
     * backend holds.
     */
    private lateinit var backend: backend.Backend
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        backend = freshApp()
        TestBackend.today = LocalDate.of(2026, 12, 16)
        main = launchMain()
        navController(main).navigate(R.id.program)
        waitFor { list(R.id.program_list).adapter != null }
    }

    /**
     * Looks the view up on every call, because the programme screen's views are built again after
     * navigating away and back.
     */
    private fun list(id: Int) = main.findViewById<RecyclerView>(id)!!
    /**
     * Reads the title of every row the programme list's adapter reports, scrolling item by item
     * through the helper.
     */
    private fun titles() = (0 until list(R.id.program_list).adapter!!.itemCount).map { text(item(list(R.id.program_list), it), R.id.title) }

    @Test
    fun theFirstWeekAndDayShowTheirProgrammes() {
        assertEquals("Programma", text(main.window.decorView, R.id.text_title))
        // Although today is Wednesday 16-12, the screen opens on Monday 14-12. Its three
        // programmes are the same ones the home screen lists for that Monday.
        assertEquals("Week 51", text(main.window.decorView, R.id.week))
        val days = list(R.id.week_list)
        assertEquals(7, days.adapter!!.itemCount)
        assertEquals("ma 14-12", text(item(days, 0), R.id.day))
        assertEquals(listOf("Knutselen", "Voetbal", "Bingo"), titles())
        val bingo = item(list(R.id.program_list), 2)
        assertEquals(listOf("19:00 - 20:30", "Theater"), listOf(R.id.date, R.id.location).map { text(bingo, it) })
        // Bingo needs no ticket, so its ticket icon is GONE. Tuesday's "Klimmen" below shows the
        // VISIBLE case.
        assertEquals(View.GONE, bingo.findViewById<View>(R.id.ticket_required_icon)!!.visibility)
        waitFor { listOf(R.id.img, R.id.imageView6).all { bingo.findViewById<ImageView>(it)!!.drawable != null } }
        // Bound again for a programme without pictures, the row drops the old one
        val programmes = list(R.id.program_list)
        (programmes.adapter as ProgramAdapter).programList[0].image = DefaultData()
        rebind(programmes, 2, 0)
        assertNull(bingo.findViewById<ImageView>(R.id.img)!!.drawable)

        // Tapping Tuesday, position 1, swaps the list to Tuesday's three programmes.
        item(days, 1).performClick()
        assertEquals(listOf("Knutselen", "Klimmen", "Wijnproeverij"), titles())
        val climbing = item(list(R.id.program_list), 1)
        assertEquals(View.VISIBLE, climbing.findViewById<View>(R.id.ticket_required_icon)!!.visibility)
        assertEquals(View.VISIBLE, climbing.findViewById<View>(R.id.ticket_required_text)!!.visibility)
    }

    @Test
    fun aSundayShowsItsPlaceholderAndTheFacilityButton() {
        // Position 6 is Sunday 20-12, which has no programmes. The placeholder then replaces the
        // programme list, and that list is set to GONE.
        item(list(R.id.week_list), 6).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.activity_placeholder_layout)!!.visibility)
        assertEquals("Op zondag is er geen programma. Bekijk onze faciliteiten!", text(main.window.decorView, R.id.text_home))
        assertEquals(View.GONE, list(R.id.program_list).visibility)
        main.findViewById<View>(R.id.facility_btn)!!.performClick()
        advance(100)
        assertEquals(R.id.facilityOverview, navController(main).currentDestination!!.id)
    }

    @Test
    fun theWeekDialogSwitchesWeek() {
        // Thursday is chosen first, and week 52 is then picked in the dialog. Afterwards the day
        // list starts at Monday 21-12.
        item(list(R.id.week_list), 3).performClick()
        main.findViewById<View>(R.id.week_filter_layout)!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("Week 51", "Week 52"), dialogItems(dialog))
        shadowOf(dialog).clickOnItem(1)
        assertEquals("Week 52", text(main.window.decorView, R.id.week))
        assertEquals("ma 21-12", text(item(list(R.id.week_list), 0), R.id.day))
        assertEquals(listOf("Knutselen", "Voetbal", "Bingo"), titles())
        // The week label turns colorPrimary for week 52. Choosing the first week again turns it
        // lightGrey.
        assertEquals(main.getColor(R.color.colorPrimary), main.findViewById<TextView>(R.id.week)!!.currentTextColor)
        main.findViewById<View>(R.id.week_filter_layout)!!.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals(main.getColor(R.color.lightGrey), main.findViewById<TextView>(R.id.week)!!.currentTextColor)
    }

    @Test
    fun theAgeFilterIsStoredAndShowsOnlyThatAge() {
        main.findViewById<View>(R.id.age_filter_layout)!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("Alles", "1 t/m 3 jaar", "4 t/m 7 jaar", "8 t/m 11 jaar", "12 t/m 17 jaar", "Volwassenen"), dialogItems(dialog))
        // Position 4 is "12 t/m 17 jaar", and that same position number 4 is what gets stored
        // under AGE_FILTER.
        shadowOf(dialog).clickOnItem(4)
        assertEquals(4, SharedPreferenceHelper.getPreferenceInteger(SharedPreferenceHelper.AGE_FILTER, 0))
        assertEquals("12 t/m 17 jaar", text(main.window.decorView, R.id.age))
        // Monday has no programme for this age, so the list is hidden. Tuesday has only "Klimmen".
        waitFor { list(R.id.program_list).visibility == View.GONE }
        item(list(R.id.week_list), 1).performClick()
        assertEquals(listOf("Klimmen"), titles())
        main.findViewById<View>(R.id.age_filter_layout)!!.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // Position 0, "Alles", clears the filter, and Tuesday's three programmes return.
        waitFor { list(R.id.program_list).adapter!!.itemCount == 3 }
    }

    @Test
    fun anAgeFromALongerListStillShowsWhenTheScreenOpensAgain() {
        // A sixth age group is added to the seed. Choosing any age reloads the filters, so
        // DataStorage.ageFilters grows to 6 and the dialog gains "Senioren" at position 6, after
        // "Alles".
        backend.seed.getAsJsonArray("age_filters").add(JsonParser.parseString("""{"key": "65", "value": {"nl": "Senioren", "de": "Senioren"}}"""))
        main.findViewById<View>(R.id.age_filter_layout)!!.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitFor { DataStorage.ageFilters.size == 6 }
        main.findViewById<View>(R.id.age_filter_layout)!!.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6)
        assertEquals("Senioren", text(main.window.decorView, R.id.age))
        // After leaving and reopening, the label is compared with
        // DataStorage.generalData.age.string rather than with a fixed text.
        navController(main).navigate(R.id.map)
        navController(main).navigate(R.id.program)
        advance(100)
        assertEquals(DataStorage.generalData.age.string, text(main.window.decorView, R.id.age))
    }

    @Test
    fun theWatchlistIconAndButtonOpenTheWatchlist() {
        // The icon and the book button must both start MyWatchlistOverview.
        for (id in listOf(R.id.program_icon, R.id.program_book_btn)) {
            main.findViewById<View>(id)!!.performClick()
            assertEquals(MyWatchlistOverview::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun theDetailPutsTheProgrammeOnTheWatchlistAndTakesItOff() {
        // Tuesday's second programme is "Klimmen" on 15-12-2026 from 13:00 to 14:00, and the
        // stored entry carries these values.
        item(list(R.id.week_list), 1).performClick()
        item(list(R.id.program_list), 1).performClick()
        advance(100)
        assertEquals(R.id.programDetail, navController(main).currentDestination!!.id)
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)!!
        assertEquals("Klimmen", toolbar.title)
        // The texts are trimmed because only their content is compared, not the surrounding
        // whitespace.
        assertEquals(listOf("13:00 - 14:00", "Klimwand", "Klimmen met begeleiding."), listOf(R.id.time, R.id.location, R.id.description).map { text(main.window.decorView, it).trim() })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ticket_required_icon)!!.visibility)
        waitFor { main.findViewById<ImageView>(R.id.img)!!.drawable != null }

        toolbar.menu.performIdentifierAction(R.id.favorite, 0)
        // The favorite action sends one entry to the backend. The toolbar then swaps the favorite
        // item for unfavorite.
        waitFor { backend.watchlist.size == 1 && toolbar.menu.findItem(R.id.unfavorite) != null }
        val item = backend.watchlist.values.single()
        assertEquals(listOf("p-klimmen", "15-12-2026", "13:00", "14:00", "1", "0"),
            listOf("program_id", "date", "start_time", "end_time", "notify_changes", "remind_me").map { item[it] })
        assertNull(toolbar.menu.findItem(R.id.favorite))

        toolbar.menu.performIdentifierAction(R.id.unfavorite, 0)
        waitFor { backend.watchlist.isEmpty() && toolbar.menu.findItem(R.id.favorite) != null }

        // Going back must keep Tuesday selected: its programmes are listed, and only day index 1
        // has white text.
        main.onBackPressedDispatcher.onBackPressed()
        advance(100)
        waitFor { main.findViewById<RecyclerView>(R.id.program_list)?.adapter != null }
        assertEquals(listOf("Knutselen", "Klimmen", "Wijnproeverij"), titles())
        val highlighted = (0 until 7).filter { item(list(R.id.week_list), it).findViewById<TextView>(R.id.day)!!.currentTextColor == Color.WHITE }
        assertEquals(listOf(1), highlighted)
    }

    @Test
    fun addingAProgrammeThatIsAlreadyOnTheWatchlistShowsTheBackendsError() {
        item(list(R.id.program_list), 0).performClick()
        advance(100)
        // The profile id is read from the same preference the app uses, so the seeded entry
        // belongs to this device.
        val profile = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "")
        // This entry has the same programme, date and times that tapping favorite on Monday's
        // "Knutselen" would send.
        backend.watchlist["w-1"] = mutableMapOf("id" to "w-1", "profile" to profile, "program_id" to "p-knutselen", "date" to "14-12-2026",
            "start_time" to "10:00", "end_time" to "11:00", "notify_changes" to "1", "remind_me" to "0")
        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.favorite, 0)
        waitFor { snackbarText(main) != null }
        assertEquals("Dit programma staat al op uw lijst", snackbarText(main))
        // The backend refuses the duplicate and keeps its single entry, and its message is shown
        // as the snackbar text.
        assertEquals(1, backend.watchlist.size)
    }

}
