/*
 * Robolectric tests of the reservation form for the first facility. setUp resets the app, opens
 * the facility overview and waits for the facilities to load. It then puts the first facility in
 * IntentHelper.dataToPass, opens that facility's detail and taps reserve. Choosing a number of
 * persons leads to a date, which defaults to today, and to a list of time slots. The tests check
 * what the backend receives in reservations and booked, keyed "date/slotId", and how the form
 * reacts to an empty field, full slots, a refused booking and no free dates.
 */
package nl.lanteza

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import nl.lanteza.controller.MainActivity
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.IntentHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ReservationTest {
    private lateinit var backend: backend.Backend
    private lateinit var main: MainActivity
    /**
     * Built from the real clock, not TestBackend.today, because the form's dates are compared
     * against it. The pattern dd-MM-yyyy matches how the date field shows them.
     */
    private val today = DateTimeFormatter.ofPattern("dd-MM-yyyy").format(LocalDate.now())

    @Before
    fun setUp() {
        backend = freshApp()
        main = launchMain()
        navController(main).navigate(R.id.facilityOverview)
        waitFor { DataStorage.facilities.isNotEmpty() }
        // Set before navigating so the facility is in place when the detail screen opens.
        IntentHelper.dataToPass = DataStorage.facilities[0].facilities!![0]
        navController(main).navigate(R.id.facilityDetail)
        advance(100)
        main.findViewById<View>(R.id.reserve_btn)!!.performClick()
        advance(100)
    }

    private fun field(id: Int) = main.findViewById<EditText>(id)!!

    /**
     * Positions are zero-based, so position 1 means two persons and position 3 means four.
     */
    private fun choosePersons(position: Int) {
        field(R.id.person_count).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position)
    }

    /**
     * Every field is filled, including the comment, which the empty-field test shows is required.
     */
    private fun fillForm() {
        for ((id, value) in listOf(R.id.name to "Anna", R.id.surname to "de Vries", R.id.birthdate to "01-02-1990",
                R.id.phone to "0612345678", R.id.email to "anna@lanteza.nl", R.id.comment to "Bij het raam")) {
            field(id).setText(value)
        }
    }

    @Test
    fun aFullFormBooksTheChosenSlotAndShowsTheConfirmation() {
        field(R.id.person_count).performClick()
        // The persons dialog offers 1 to 16, and position 3 gives "4 personen".
        assertEquals((1..16).map { it.toString() }, dialogItems(ShadowAlertDialog.getLatestAlertDialog()))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        assertEquals("4 personen", field(R.id.person_count).text.toString())
        // Once persons are chosen, the date becomes today and a time list appears.
        waitFor { field(R.id.date).text.toString() == today && main.findViewById<RecyclerView>(R.id.time_list)!!.adapter != null }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.hours_layout)!!.visibility)

        field(R.id.date).performClick()
        val dates = dialogItems(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(today, dates.first())
        // The date dialog runs from today to the last day of the current month.
        val end = YearMonth.now().atEndOfMonth()
        assertEquals(DateTimeFormatter.ofPattern("dd-MM-yyyy").format(end), dates.last())
        val times = main.findViewById<RecyclerView>(R.id.time_list)!!
        // The adapter is cleared first so that waiting for one can only succeed once the new
        // date's times have loaded.
        times.adapter = null
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(dates.size - 1)
        assertEquals(dates.last(), field(R.id.date).text.toString())
        waitFor { times.adapter != null }
        assertEquals(listOf("17:30", "18:00", "19:30"), (0 until 3).map { (item(times, it).findViewById<TextView>(R.id.time)!!).text.toString() })
        // Picking 18:00 at position 1 turns its text white, while the others keep #00A7C9.
        item(times, 1).performClick()
        assertEquals(Color.WHITE, item(times, 1).findViewById<TextView>(R.id.time)!!.currentTextColor)
        assertEquals(Color.parseColor("#00A7C9"), item(times, 0).findViewById<TextView>(R.id.time)!!.currentTextColor)

        fillForm()
        main.findViewById<View>(R.id.send_btn)!!.performClick()
        waitFor { main.findViewById<View>(R.id.reservation_finish_layout)!!.visibility == View.VISIBLE }
        val booking = backend.reservations.single()
        // 18:00 is sent as timeslotID 2, and booked for that date and slot goes from nothing to 4.
        assertEquals(listOf("4", "Anna", "de Vries", "2", "18:00", dates.last()), listOf("NOPersons", "firstName", "lastName", "timeslotID", "arrivalTime", "arrivalDate").map { booking[it] })
        assertEquals(4, backend.booked["${dates.last()}/2"])
        assertEquals("Bedankt voor uw reservering bij Restaurant De Lantaarn", main.findViewById<TextView>(R.id.textView31)!!.text.toString())
        // The confirmation writes the date with the "d MMMM yyyy" pattern of the default locale.
        val readable = DateTimeFormatter.ofPattern("d MMMM yyyy").format(end)
        assertEquals("4 personen\n$readable om 18:00\nAnna de Vries\nanna@lanteza.nl\n0612345678", main.findViewById<TextView>(R.id.reservation_details)!!.text.toString())
        // Finishing returns to the facility's detail.
        main.findViewById<View>(R.id.finish_btn)!!.performClick()
        advance(100)
        assertEquals(R.id.facilityDetail, navController(main).currentDestination!!.id)
    }

    @Test
    fun anEmptyFieldIsMarkedAndNothingIsSent() {
        choosePersons(1)
        waitFor { main.findViewById<RecyclerView>(R.id.time_list)!!.adapter != null }
        item(main.findViewById(R.id.time_list)!!, 0).performClick()
        fillForm()
        // Only the comment is emptied, so the error it gets comes from the check of that single
        // field.
        field(R.id.comment).setText("")
        main.findViewById<View>(R.id.send_btn)!!.performClick()
        assertEquals("Zorg dat u dit veld heeft ingevuld", field(R.id.comment).error)
        // After 500 ms nothing has been sent and the confirmation is still hidden.
        advance(500)
        assertTrue(backend.reservations.isEmpty())
        assertEquals(View.GONE, main.findViewById<View>(R.id.reservation_finish_layout)!!.visibility)
    }

    @Test
    fun onlySlotsWithRoomAreOfferedAndARefusedBookingShowsTheBackendsError() {
        // With 5 already booked in slot 2 today, 18:00 is not offered for two persons, while 17:30
        // and 19:30 still are.
        backend.booked["$today/2"] = 5
        choosePersons(1)
        waitFor { main.findViewById<RecyclerView>(R.id.time_list)!!.adapter != null }
        val times = main.findViewById<RecyclerView>(R.id.time_list)!!
        assertEquals(listOf("17:30", "19:30"), (0 until times.adapter!!.itemCount).map { item(times, it).findViewById<TextView>(R.id.time)!!.text.toString() })
        item(times, 1).performClick()
        fillForm()
        // 19:30 is slot 3. Slot 3 is filled only after the list was shown, so the slot is refused
        // at send time and the backend's message appears.
        backend.booked["$today/3"] = 19
        main.findViewById<View>(R.id.send_btn)!!.performClick()
        waitFor { snackbarText(main) != null }
        assertEquals("Er is geen plek meer op dit tijdstip", snackbarText(main))
        assertTrue(backend.reservations.isEmpty())
    }

    @Test
    fun leavingBeforeTheDatesArriveTakesThemQuietly() {
        choosePersons(1)
        // Leaves right after choosing persons, before the dates arrive. Pending fragment
        // transactions are run so that the detail screen is current when checked.
        main.onBackPressedDispatcher.onBackPressed()
        main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!.childFragmentManager.executePendingTransactions()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(R.id.facilityDetail, navController(main).currentDestination!!.id)
    }

    @Test
    fun noDatesWithRoomShowsTheSnackbar() {
        // Every seeded slot is capped at 3, so four persons (position 3) fit on no date. The date
        // field stays empty and no time list is set.
        backend.seed.getAsJsonObject("reservation").getAsJsonArray("timeslots").forEach { it.asJsonObject.addProperty("capacity", 3) }
        choosePersons(3)
        waitFor { snackbarText(main) != null }
        assertEquals(main.getString(R.string.no_reservation_dates), snackbarText(main))
        assertEquals("", field(R.id.date).text.toString())
        assertNull(main.findViewById<RecyclerView>(R.id.time_list)!!.adapter)
    }
}
