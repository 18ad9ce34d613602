/*
 * Robolectric tests of the watchlist overview: day tabs, rows, the two switches, deleting and
 * opening a programme. setUp launches the main screen so the app registers a push profile, then
 * writes three watchlist entries for that profile straight into the Backend's map and opens
 * MyWatchlistOverview. The Backend's watchlistOf groups entries by date in date order and keeps
 * insertion order within a day, which fixes the tab and row order the tests check. Switch and
 * delete clicks go to updateProgramWatchList and removeFromProgramWatchlist, and the tests read
 * the resulting flags or removals back from backend.watchlist.
 */
package nl.lanteza

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.controller.program.myprogram.MyWatchlistOverview
import nl.lanteza.controller.program.myprogram.WatchlistDetailActivity
import nl.lanteza.controller.program.myprogram.WatchlistProgramAdapter
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.model.DefaultData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WatchlistTest {
    private lateinit var backend: backend.Backend
    /**
     * The overview started in setUp; every test reads its lists afresh, because binding happens
     * after the Backend answers.
     */
    private lateinit var watchlist: MyWatchlistOverview

    @Before
    fun setUp() {
        backend = freshApp()
        launchMain()
        // watchlistOf keeps only entries whose profile equals the caller's push_profile, so the
        // entries must carry the id the app stored.
        val profile = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "")
        // Two entries share 14-12 and one is on 16-12, which gives two tabs. The TreeMap in
        // watchlistOf sorts by date, so 14-12 comes first even though its entries were added
        // later. Flags are stored as "1" or "0" strings and turned into booleans only when
        // answered, so each entry starts with change alerts on and the reminder off.
        for ((id, program, date) in listOf(Triple("w-1", "p-bingo", "16-12-2026"), Triple("w-2", "p-voetbal", "14-12-2026"), Triple("w-3", "p-knutselen", "14-12-2026"))) {
            backend.watchlist[id] = mutableMapOf("id" to id, "profile" to profile, "program_id" to program, "date" to date,
                "start_time" to "", "end_time" to "", "notify_changes" to "1", "remind_me" to "0")
        }
        watchlist = start(MyWatchlistOverview::class.java)
        // The adapter is set only once the watchlist answer has arrived.
        waitFor { list(R.id.program_list).adapter != null }
    }

    private fun list(id: Int) = watchlist.findViewById<RecyclerView>(id)!!
    /**
     * Lays the list out first, so every row up to itemCount has a holder to read the title from.
     */
    private fun titles() = (0 until list(R.id.program_list).adapter!!.itemCount).map { text(item(list(R.id.program_list), it), R.id.title) }

    @Test
    fun daysWithWatchlistedProgrammesAreTabsAndShowTheirProgrammes() {
        assertEquals("Mijn programma", text(watchlist.window.decorView, R.id.text_title))
        // The labels come from Backend.dayLabel, which gives Dutch day names for the stored
        // language "nl".
        assertEquals(listOf("ma 14-12", "wo 16-12"), (0 until 2).map { text(item(list(R.id.week_list), it), R.id.day) })
        assertEquals(2, list(R.id.week_list).adapter!!.itemCount)
        // Within 14-12 the rows follow insertion order in the Backend's LinkedHashMap: w-2
        // (Voetbal) before w-3 (Knutselen).
        assertEquals(listOf("Voetbal", "Knutselen"), titles())
        val football = item(list(R.id.program_list), 0)
        assertEquals(listOf("14:00 tot 15:30", " | Sportveld"), listOf(R.id.time, R.id.location).map { text(football, it) })
        // The picture is fetched from the Backend's media path and set later, so the test waits
        // for it.
        waitFor { football.findViewById<ImageView>(R.id.img)!!.drawable != null }
        // Bound again for a programme without pictures, the row drops the old one
        (list(R.id.program_list).adapter as WatchlistProgramAdapter).animationProgram[0].image = DefaultData()
        rebind(list(R.id.program_list), 0, 0)
        assertNull(football.findViewById<ImageView>(R.id.img)!!.drawable)
        // Choosing the second tab shows only the programme dated 16-12.
        item(list(R.id.week_list), 1).performClick()
        assertEquals(listOf("Bingo"), titles())
    }

    @Test
    fun eachSwitchStoresBothFlags() {
        // Row 1 of the first tab is Knutselen, entry w-3.
        val row = item(list(R.id.program_list), 1)
        row.findViewById<SwitchCompat>(R.id.alarm_switch)!!.performClick()
        waitFor { backend.watchlist["w-3"]!!["remind_me"] == "1" }
        // The Backend stores a missing flag as "0", so notify_changes staying "1" shows that the
        // app sent both flags, not only the one that changed.
        assertEquals("1", backend.watchlist["w-3"]!!["notify_changes"])
        row.findViewById<SwitchCompat>(R.id.notify_changes_switch)!!.performClick()
        waitFor { backend.watchlist["w-3"]!!["notify_changes"] == "0" }
        // The remind_me of "1" set by the first click must be sent again with this update.
        assertEquals("1", backend.watchlist["w-3"]!!["remind_me"])
    }

    @Test
    fun switchesFlippedWhileLoadingKeepTheirProgrammeAndLeaveNoSpinner() {
        // Counts dialogs shown before the clicks, so that only dialogs opened by this test are
        // checked.
        val shown = ShadowDialog.getShownDialogs().size
        // Keeps the program objects of the first day, because the tab change below may rebind the
        // list to other objects.
        val (football, knutselen) = (list(R.id.program_list).adapter as WatchlistProgramAdapter).animationProgram
        item(list(R.id.program_list), 0).findViewById<SwitchCompat>(R.id.notify_changes_switch)!!.performClick()
        item(list(R.id.program_list), 1).findViewById<SwitchCompat>(R.id.alarm_switch)!!.performClick()
        // Another day is chosen before the answers arrive
        item(list(R.id.week_list), 1).performClick()
        // Both updates must land on the programmes whose switches were flipped, even though
        // another day is shown by then.
        waitFor { !football.notify_changes && knutselen.remind_me }
        advance(500)
        // After delayed work has had 500 ms to run, none of the dialogs opened by the clicks may
        // still be showing.
        assertEquals(0, ShadowDialog.getShownDialogs().drop(shown).count { it.isShowing })
    }

    @Test
    fun deleteAsksFirstThenRemovesAndReloads() {
        // Row 0 is Voetbal, entry w-2.
        item(list(R.id.program_list), 0).findViewById<View>(R.id.delete_img)!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(watchlist.getString(R.string.watchlist_delete_dialog), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        advance(100)
        // Cancelling sends nothing, so all three entries stay in the Backend.
        assertEquals(3, backend.watchlist.size)
        item(list(R.id.program_list), 0).findViewById<View>(R.id.delete_img)!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The removal answer is the profile's remaining watchlist, and the 14-12 tab shrinks to
        // one row.
        waitFor { !backend.watchlist.containsKey("w-2") && list(R.id.program_list).adapter!!.itemCount == 1 }
        assertEquals(listOf("Knutselen"), titles())
    }

    @Test
    fun aTapOpensTheProgrammeInDetail() {
        item(list(R.id.program_list), 1).performClick()
        val detail = startNext(watchlist) as WatchlistDetailActivity
        assertEquals("Knutselen", detail.findViewById<Toolbar>(R.id.toolbar)!!.title)
        // The detail screen shows times as "from - to", unlike the "tot" format of the list rows.
        assertEquals(listOf("10:00 - 11:00", "Kidsclub"), listOf(R.id.time, R.id.location).map { text(detail.window.decorView, it) })
    }
}
