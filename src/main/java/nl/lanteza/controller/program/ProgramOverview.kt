/*
 * Shows a week-by-week animation programme: a horizontal strip of days, the selected day's
 * programme list, and week and age filter buttons that open choice dialogs. The data lives in
 * DataStorage.animationPrograms. refreshData requests it through the API; its callback and
 * onResume both match the remembered selectedWeek and selectedWeekDay to the fresh objects by week
 * and date, then rebuild both lists. The age dialog saves its index in shared preferences and then
 * triggers a refresh. Most methods call requireView(), so they need the view to exist.
 */
package nl.lanteza.controller.program

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.lanteza.R
import nl.lanteza.controller.program.myprogram.MyWatchlistOverview
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.helper.navController
import nl.lanteza.model.Week
import nl.lanteza.model.WeekDay

class ProgramOverview : Fragment() {

    /**
     * Stays null until data first arrives. After that, refreshData, onResume and the week dialog
     * set it, and the setup methods dereference it with !!, so they rely on it being set first.
     */
    var selectedWeek: Week? = null
    /**
     * The day whose programme is shown. It must belong to selectedWeek, and it is matched by date
     * when the weeks are reloaded.
     */
    var selectedWeekDay: WeekDay? = null
    /**
     * Entry i pairs with imagesList[i] in the age dialog, and index 0 means no filter. Opening the
     * dialog replaces these labels with the DataStorage.ageFilters values, placed behind the
     * translated "all" label.
     */
    var ageList = mutableListOf("Alles", "1 t/m 3 jaar", "4 t/m 7 jaar", "8 t/m 11 jaar", "12 t/m 13 jaar", "Volwassenen")
    /**
     * Index 0 is 0 rather than a drawable because it belongs to the "all" entry; the rest follow
     * ageList's order.
     */
    val imagesList = listOf(0, R.drawable.age_0, R.drawable.age_4, R.drawable.age_8, R.drawable.age_12, R.drawable.age_18)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Returns the fragment's existing view instead of inflating the layout again, so the same
        // view tree is kept.
        if (view != null) {
            return view
        }
        return inflater.inflate(R.layout.program, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper.trackScreen(AnalyticsHelper.programOverview)
        requireView().findViewById<View>(R.id.fake_toolbar).findViewById<TextView>(R.id.text_title).text = DataStorage.generalData.program.string
        requireView().findViewById<TextView>(R.id.week).text = DataStorage.generalData.week.string
        requireView().findViewById<TextView>(R.id.age).text = DataStorage.generalData.age.string

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshData()
            // Stops the swipe spinner at once; the progress dialog opened by refreshData covers
            // the wait.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // The icon and the book button below both open MyWatchlistOverview, started from the
        // shared context rather than this fragment's activity.
        requireView().findViewById<ImageView>(R.id.program_icon).setOnClickListener {
            SharedInstance.instance.context.startActivity(Intent(SharedInstance.instance.context, MyWatchlistOverview::class.java))
        }
        requireView().findViewById<TextView>(R.id.program_book_btn).setOnClickListener {
            SharedInstance.instance.context.startActivity(Intent(SharedInstance.instance.context, MyWatchlistOverview::class.java))
        }

        // Requests data only when nothing is cached yet. With cached data, onResume draws the
        // lists.
        if (DataStorage.animationPrograms.isEmpty()) {
            refreshData()
        }

        setupAgeText()
        requireView().findViewById<RelativeLayout>(R.id.age_filter_layout).setOnClickListener {
            // Rebuilt on every click so the labels follow the latest ageFilters. The "all" entry
            // goes in front, so dialog index 0 means no filter and index n is the nth filter.
            ageList = DataStorage.ageFilters.map { it.value }.toMutableList()
            ageList.add(0, getString(R.string.alles))
            DialogHelper.showChoiceDialogWithImages(ageList, imagesList, DialogInterface.OnClickListener { dialog, selectedIndex ->
                SharedPreferenceHelper.savePreferenceInteger(SharedPreferenceHelper.AGE_FILTER, selectedIndex)
                // Runs after the index is saved, so setupAgeText reads the new choice; refreshData
                // then reloads the programme.
                setupAgeText()
                refreshData()
            })
        }
    }

    private fun setupAgeText() {
        // 0 is both the default and the "all" choice, so an unset preference shows the unselected
        // grey button with the generic age label.
        val selectedID = SharedPreferenceHelper.getPreferenceInteger(SharedPreferenceHelper.AGE_FILTER, 0)
        if (selectedID == 0) {
            requireView().findViewById<RelativeLayout>(R.id.age_filter_layout).background = resources.getDrawable(R.drawable.btn_unselection_bg)
            requireView().findViewById<TextView>(R.id.age).text = DataStorage.generalData.age.string
            requireView().findViewById<TextView>(R.id.age).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.lightGrey))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.age_filter_layout).background = resources.getDrawable(R.drawable.btn_selection_bg)
            // The saved preference is an index into ageList. Until the dialog has been opened in
            // this instance, ageList still holds the hardcoded labels; an index past them shows
            // the plain age label.
            requireView().findViewById<TextView>(R.id.age).text = ageList.getOrElse(SharedPreferenceHelper.getPreferenceInteger(SharedPreferenceHelper.AGE_FILTER, 0)) { DataStorage.generalData.age.string }
            requireView().findViewById<TextView>(R.id.age).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.colorPrimary))
        }
    }

    /**
     * Opens the progress dialog and requests the programme. When the callback returns an empty
     * list, nothing on screen changes; otherwise the selection is restored and the lists are
     * rebuilt.
     */
    private fun refreshData() {
        DialogHelper.showProgressDialog()
        SharedInstance.api.getAnimationProgram {
            // The fragment may have been detached while the request was running
            if (!isAdded) return@getAnimationProgram
            if (DataStorage.animationPrograms.isNotEmpty()) {
                // The reload replaces the Week objects, so the old selection is matched by week
                // number. For example, with week 12 selected, the reloaded week 12 becomes
                // selectedWeek; if no week matches, the old object stays. With no selection, the
                // first week is taken.
                if (selectedWeek != null) {
                    DataStorage.animationPrograms.firstOrNull { it.week == selectedWeek!!.week }?.let { selectedWeek = it }
                } else {
                    selectedWeek = DataStorage.animationPrograms[0]
                }
                // The label is the generic week text plus the number; if that text is "Week" and
                // the number is 12, it reads "Week 12".
                requireView().findViewById<TextView>(R.id.week).text = DataStorage.generalData.week.string + " " + selectedWeek!!.week
                if (selectedWeekDay != null) {
                    selectedWeek!!.weekDays.firstOrNull { it.date == selectedWeekDay!!.date }?.let { selectedWeekDay = it }
                } else {
                    // Assumes the week has at least one day, because [0] is read without a check.
                    selectedWeekDay = selectedWeek!!.weekDays[0]
                }
                setupWeekList()
                setupProgramList()
                // The week listener is attached only here and in onResume, once data exists,
                // because its dialog indexes DataStorage.animationPrograms.
                setupWeekFilterListener()
            }
        }
    }

    private fun setupWeekList() {
        // The highlight goes to selectedWeekDay, the day whose programmes are shown.
        selectedWeek!!.weekDays.forEach { it.selected = false }
        selectedWeekDay!!.selected = true
        requireView().findViewById<RecyclerView>(R.id.week_list).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // WeekAdapter receives the same WeekDay objects whose selected flags were just set, plus
        // this fragment.
        requireView().findViewById<RecyclerView>(R.id.week_list).adapter = WeekAdapter(selectedWeek!!.weekDays, this)
    }

    /**
     * Unlike the other setup methods, this one is public. Its three blocks run in order, and the
     * last one decides the list's visibility. For a day with placeholder text and no programmes,
     * the placeholder layout shows and the list is hidden, while the generic placeholder keeps its
     * earlier visibility. For a day with placeholder text and programmes, the list is shown again
     * next to the placeholder layout.
     */
    fun setupProgramList() {
        requireView().findViewById<RecyclerView>(R.id.program_list).layoutManager = LinearLayoutManager(context)
        // The day's raw_date is passed along with its programmes.
        requireView().findViewById<RecyclerView>(R.id.program_list).adapter = ProgramAdapter(selectedWeekDay!!.animation_program, selectedWeekDay!!.raw_date)

        // Check for placeholder
        if (selectedWeekDay!!.placeholder.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.activity_placeholder_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_home).text = selectedWeekDay!!.placeholder
            requireView().findViewById<RecyclerView>(R.id.program_list).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.activity_placeholder_layout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.program_list).visibility = View.VISIBLE
        }

        // Hidden first, so a day without the flag clears a button shown for an earlier day.
        // no_program is compared with true, so null counts as false.
        requireView().findViewById<TextView>(R.id.facility_btn).visibility = View.GONE
        if (selectedWeekDay!!.no_program == true) {
            requireView().findViewById<TextView>(R.id.facility_btn).visibility = View.VISIBLE
            // Each call sets a new listener in place of the old one, and navController must be
            // non-null when the button is tapped.
            requireView().findViewById<TextView>(R.id.facility_btn).setOnClickListener {
                navController!!.navigate(R.id.facilityOverview)
            }
        }

        if (selectedWeekDay!!.animation_program.isEmpty()) {
            // The generic placeholder appears only when no day-specific placeholder text is shown.
            if (requireView().findViewById<ConstraintLayout>(R.id.activity_placeholder_layout).visibility == View.GONE) {
                requireView().findViewById<TextView>(R.id.placeholder).visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.program_list).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.program_list).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.placeholder).visibility = View.GONE
        }
    }

    private fun setupWeekFilterListener() {
        requireView().findViewById<RelativeLayout>(R.id.week_filter_layout).setOnClickListener {
            // Built at click time from the same list the callback then indexes, so dialog index i
            // names DataStorage.animationPrograms[i].
            val weeks = DataStorage.animationPrograms.map { DataStorage.generalData.week.string + " " + it.week }
            DialogHelper.showChoiceDialog(weeks, DialogInterface.OnClickListener { dialog, selectedIndex ->
                requireView().findViewById<TextView>(R.id.week).text = DataStorage.generalData.week.string + " " + DataStorage.animationPrograms[selectedIndex].week
                requireView().findViewById<TextView>(R.id.week).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.colorPrimary))

                // The first week counts as the unfiltered state: it gets the unselected background
                // and grey text, overriding the primary colour just set. Any other week gets the
                // selected background.
                if (selectedIndex == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.week_filter_layout).background = resources.getDrawable(R.drawable.btn_unselection_bg)
                    requireView().findViewById<TextView>(R.id.week).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.lightGrey))
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.week_filter_layout).background = resources.getDrawable(R.drawable.btn_selection_bg)
                }
                selectedWeek = DataStorage.animationPrograms[selectedIndex]
                // A week change always starts at its first day, unlike refreshData, which keeps
                // the chosen date.
                selectedWeekDay = selectedWeek!!.weekDays[0]
                setupWeekList()
                setupProgramList()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats refreshData's matching without a network call, so returning to the fragment
        // redraws from cached data and picks up objects replaced in the meantime.
        if (DataStorage.animationPrograms.isNotEmpty()) {
            if (selectedWeek != null) {
                DataStorage.animationPrograms.firstOrNull { it.week == selectedWeek!!.week }?.let { selectedWeek = it }
            } else {
                selectedWeek = DataStorage.animationPrograms[0]
            }
            requireView().findViewById<TextView>(R.id.week).text = DataStorage.generalData.week.string + " " + selectedWeek!!.week
            if (selectedWeekDay != null) {
                selectedWeek!!.weekDays.firstOrNull { it.date == selectedWeekDay!!.date }?.let { selectedWeekDay = it }
            } else {
                selectedWeekDay = selectedWeek!!.weekDays[0]
            }
            setupWeekList()
            setupProgramList()
            setupWeekFilterListener()
        }
        // Applies the selected styling when a later week is set; the first week keeps the unset
        // styling, as in the week dialog.
        if (selectedWeek != null && selectedWeek != DataStorage.animationPrograms.firstOrNull()) {
            requireView().findViewById<TextView>(R.id.week).text = DataStorage.generalData.week.string + " " + selectedWeek!!.week
            requireView().findViewById<TextView>(R.id.week).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.colorPrimary))
            requireView().findViewById<RelativeLayout>(R.id.week_filter_layout).background = resources.getDrawable(R.drawable.btn_selection_bg)
        }
    }
}
