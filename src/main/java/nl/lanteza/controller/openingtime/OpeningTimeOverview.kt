/*
 * Shows this week's and next week's opening times in two lists, switched by radio buttons, with
 * pull-to-refresh. refreshData either reuses the times already in DataStorage.openingTimes or
 * fetches them through SharedInstance.api.getOpeningTimes, and setupOpeningTimeLists then builds
 * both adapters from that storage. Switching weeks only changes which list is visible. Labels for
 * the title and both buttons come from DataStorage.generalData.
 */
package nl.lanteza.controller.openingtime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.lanteza.R
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.SharedInstance

class OpeningTimeOverview: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.opening_time_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.fake_toolbar).findViewById<TextView>(R.id.text_title).setText(DataStorage.generalData.opening_times.string)

        view.findViewById<RadioButton>(R.id.this_week).setText(DataStorage.generalData.this_week.string)
        view.findViewById<RadioButton>(R.id.next_week).setText(DataStorage.generalData.next_week.string)

        // refreshData runs while isRefreshing is still true, so it takes the branch that always
        // fetches; the spinner is then cleared at once and the progress dialog shows the load
        // instead.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {

            refreshData()
            view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // On first display isRefreshing is false, so stored times are reused when this week's list
        // is not empty.
        refreshData()

        // Both lists are already filled, so a switch fetches nothing; it only swaps visibility and
        // logs a screen event.
        requireView().findViewById<RadioButton>(R.id.next_week).setOnClickListener {

            AnalyticsHelper.trackScreen(AnalyticsHelper.openingTimeOverview_next_week)
            requireView().findViewById<RecyclerView>(R.id.next_week_list).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.openingtime_list).visibility = View.GONE
        }

        requireView().findViewById<RadioButton>(R.id.this_week).setOnClickListener {

            AnalyticsHelper.trackScreen(AnalyticsHelper.openingTimeOverview_this_week)
            requireView().findViewById<RecyclerView>(R.id.openingtime_list).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.next_week_list).visibility = View.GONE

        }
    }

    /**
     * Not refreshing with no stored times fetches, not refreshing with stored times reuses them,
     * and a pull-to-refresh always fetches.
     */
    private fun refreshData() {
        if(!requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing) {
            if(DataStorage.openingTimes.this_week.isEmpty()) {
                DialogHelper.showProgressDialog()
                SharedInstance.api.getOpeningTimes {
                    setupOpeningTimeLists()
                }
            }else {
                setupOpeningTimeLists()
            }
        }else {
            DialogHelper.showProgressDialog()
            SharedInstance.api.getOpeningTimes {
                setupOpeningTimeLists()
            }
        }
    }

    private fun setupOpeningTimeLists() {
        // The fetch callback can arrive after the fragment has left its activity, when requireView
        // and requireContext would throw IllegalStateException.
        if(!isAdded) return

        // Next week's list is only set up when this week has entries; if this week is empty,
        // neither list gets an adapter.
        if(DataStorage.openingTimes.this_week.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.openingtime_list).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.openingtime_list).adapter = OpeningTimeSectionAdapter(DataStorage.openingTimes.this_week)


            requireView().findViewById<RecyclerView>(R.id.next_week_list).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.next_week_list).adapter = OpeningTimeSectionAdapter(DataStorage.openingTimes.next_week)

        }
    }
}
