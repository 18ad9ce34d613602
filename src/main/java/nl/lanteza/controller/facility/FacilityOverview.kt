/*
 * Shows the facility list in a pull-to-refresh screen and fetches from the server only when
 * needed. onViewCreated tracks the screen, sets the title from DataStorage.generalData and calls
 * refreshData. refreshData either calls SharedInstance.api.getFacilities and builds the list in
 * its callback, or builds it at once from DataStorage.facilities. setupFacilityList attaches a
 * FacilityAdapter only when that data is non-empty.
 */
package nl.lanteza.controller.facility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

/**
 * Facility Overview controller
 * presents an overview of all the facilities
 */
class FacilityOverview : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.facility_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // track screen in analytics
        AnalyticsHelper.trackScreen(AnalyticsHelper.facilityOverview)

        // Initiate title
        requireView().findViewById<View>(R.id.fake_toolbar).findViewById<TextView>(R.id.text_title).text = DataStorage.generalData.facilities.string

        // Set up listener for swipe pull
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            // A pull gesture has already set isRefreshing to true, so this call always takes the
            // server branch.
            refreshData()

            // stop spinner
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // Refresh data
        refreshData()

    }

    /**
     * Reload facility information from server
     */
    private fun refreshData() {
        // Example: a first open with empty DataStorage.facilities goes to the server, while
        // reopening with filled data skips the request and reuses what is stored.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing || DataStorage.facilities.isEmpty()) {
            DialogHelper.showProgressDialog()
            SharedInstance.api.getFacilities {
                setupFacilityList()
            }
        }  else {
            setupFacilityList()
        }
    }

    /**
     * Update facility list UI
     */
    private fun setupFacilityList() {
        if (DataStorage.facilities.isNotEmpty()) {
            // view can be null when the callback arrives after the view is gone, so both lines use
            // safe calls and then do nothing.
            view?.findViewById<RecyclerView>(R.id.facility_list)?.layoutManager = LinearLayoutManager(this.context)
            view?.findViewById<RecyclerView>(R.id.facility_list)?.adapter = FacilityAdapter()
        }
    }
}
