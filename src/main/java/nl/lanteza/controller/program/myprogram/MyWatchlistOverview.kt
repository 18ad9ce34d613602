package nl.lanteza.controller.program.myprogram

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nl.lanteza.R
import nl.lanteza.helper.ApplicationActivity
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.WeekDay

/**
 * The user's watchlist: the days that hold watchlisted programmes as tabs, and the programmes of
 * the selected day.
 */
class MyWatchlistOverview : ApplicationActivity() {

    var selectedWeekDay: WeekDay? = null

    /**
     * The days from getProgramWatchlist; the day tabs show the same list, so positions match.
     */
    var myWatchlist: List<WeekDay> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.watchlist_overview)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        showBackButton()
        findViewById<View>(R.id.fake_toolbar).findViewById<TextView>(R.id.text_title).text = getString(R.string.program_watchlist)
        findViewById<RecyclerView>(R.id.week_list).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.program_list).layoutManager = LinearLayoutManager(this)

        refreshData()
    }

    fun refreshData() {
        DialogHelper.showProgressDialog()
        SharedInstance.api.getProgramWatchlist { days ->
            myWatchlist = days
            // The selected day stays selected while it still holds programmes, else the first day
            val day = days.firstOrNull { it.raw_date == selectedWeekDay?.raw_date } ?: days.firstOrNull()
            days.forEach { it.selected = it == day }
            selectedWeekDay = day
            findViewById<RecyclerView>(R.id.week_list).adapter = WatchlistWeekAdapter(days, this)
            if (day != null) {
                setupProgramList(day)
            } else {
                findViewById<RecyclerView>(R.id.program_list).adapter = null
            }
        }
    }

    fun setupProgramList(day: WeekDay) {
        findViewById<RecyclerView>(R.id.program_list).adapter = WatchlistProgramAdapter(day.animation_program, day.raw_date, this)
    }

    /**
     * Every menu item closes the screen, which is how the back arrow works.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
}
