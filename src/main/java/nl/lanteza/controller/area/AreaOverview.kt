/*
 * Lists the areas under a title taken from generalData.area. On first display it reuses
 * DataStorage.areas if that list is non-empty; otherwise it shows a progress dialog and calls
 * getArea, then builds the list. A swipe refresh always goes through getArea.
 */
package nl.lanteza.controller.area

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.lanteza.R
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.SharedInstance

class AreaOverview : ApplicationFragment() {
	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.area_overview, null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		AnalyticsHelper.trackScreen(AnalyticsHelper.areaOverview)
		requireView().findViewById<View>(R.id.fake_toolbar).findViewById<TextView>(R.id.text_title).text = DataStorage.generalData.area.getString()
		// SwipeRefreshLayout is still marked as refreshing when refreshData runs, which forces a
		// fetch. The spinner is then switched off at once, before the fetch has returned.
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
			refreshData()
			requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
		}
		refreshData()
	}

	private fun refreshData() {
		// Without a refresh and with areas already stored, reuse them; otherwise load them first
		if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing && DataStorage.areas.isNotEmpty()) {
			setupList()
		} else {
			DialogHelper.showProgressDialog()
			SharedInstance.api.getArea {
				setupList()
			}
		}
	}

	private fun setupList() {
		// The getArea callback can arrive after the fragment has been detached, and requireView
		// would throw an IllegalStateException if the view were gone.
		if (!isAdded) return
		requireView().findViewById<RecyclerView>(R.id.area_list).layoutManager = LinearLayoutManager(context)
		// A new AreaSectionAdapter is built on every refresh, and no data is passed to it here.
		requireView().findViewById<RecyclerView>(R.id.area_list).adapter = AreaSectionAdapter()
	}
}
