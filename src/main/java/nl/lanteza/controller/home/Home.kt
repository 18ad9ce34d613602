/*
 * Shows the home dashboard. Weather, a background image and three titles come from the cached
 * DataStorage.generalData, followed by a horizontal program list and a vertical news list.
 * refreshData runs once when the view is created and again on pull-to-refresh. It either builds
 * both lists from what DataStorage already holds, or opens a progress dialog and asks
 * SharedInstance.api for programs and news, whose callbacks store the results and then build the
 * lists. Both adapters read DataStorage themselves, so data must be stored before
 * setupActivityList or setupNews creates them.
 */
package nl.lanteza.controller.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.controller.home.weather.WeatherOverview
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController
import nl.lanteza.model.WeekDay

class Home : Fragment() {

    /**
     * Set only in the program callback, when the first animation program has at least one week
     * day; setupActivityList reads its placeholder text and no_program flag when there are no
     * programs.
     */
    var weekDay: WeekDay? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsHelper.trackScreen(AnalyticsHelper.home);
        requireView().findViewById<TextView>(R.id.textView).setOnClickListener {
            // Tapping this text or the card below both start WeatherOverview as a separate
            // activity.
            startActivity(Intent(context, WeatherOverview::class.java))
        }

        requireView().findViewById<CardView>(R.id.cardView).setOnClickListener {
            startActivity(Intent(context, WeatherOverview::class.java))
        }


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            // The layout has already set isRefreshing to true when this listener runs, so
            // refreshData takes its reload branch. The flag is cleared only afterwards, which is
            // why these two steps keep this order.
            refreshData()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                false
        }

        refreshData()
    }

    private fun refreshData() {

        setupWeather()


        // Only the first entry of the background array is used; an empty array leaves whatever
        // image the view already shows.
        if (DataStorage.generalData.dashboard_bg.stringarray.isNotEmpty()) {

            loadImage(
                requireView().findViewById(R.id.dashboard_bg),
                Router.getMediaUrl(DataStorage.generalData.dashboard_bg.stringarray[0])
            )

        }

        requireView().findViewById<TextView>(R.id.textView).text =
            DataStorage.generalData.dashboard_main_title.string



        requireView().findViewById<TextView>(R.id.textView2).text =
            DataStorage.generalData.next_program.string


        requireView().findViewById<TextView>(R.id.textView4).text =
            DataStorage.generalData.news_title.string


        // Reload from the api on pull-to-refresh or when nothing is cached yet
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing
            && DataStorage.homeAnimationPrograms.isNotEmpty() && DataStorage.news.isNotEmpty()) {

            // Cached path: this is not a pull-to-refresh and both lists are non-empty, so no
            // request is made and weekDay keeps its current value.
            setupActivityList()
            setupNews()
        } else {

            DialogHelper.showProgressDialog()


            SharedInstance.api.getHomeAnimationProgram{

                // Both guards are needed because index 0 is read twice; if either list is empty,
                // homeAnimationPrograms keeps its old contents and weekDay is unchanged.
                if (DataStorage.allAnimationPrograms.isNotEmpty() &&  DataStorage.allAnimationPrograms[0].weekDays.isNotEmpty()) {

                    weekDay = DataStorage.allAnimationPrograms[0].weekDays[0]

                    // Clearing first keeps a repeated load from appending: three cached programs
                    // followed by a fetch of three leave three, not six.
                    DataStorage.homeAnimationPrograms.clear()

                    DataStorage.allAnimationPrograms[0].weekDays[0].animation_program.forEach { program ->
                        DataStorage.homeAnimationPrograms.add(program)
                    }
                }

                setupActivityList()
            }

            // Issued right after the program request without waiting for it; its callback rebuilds
            // only the news list.
            SharedInstance.api.getNews{


                setupNews()
            }
        }

    }

    private fun setupWeather() {
        val weather = DataStorage.generalData.weather
        // A temp of 21 is shown as "21°C"; the value is inserted as is, with no rounding.
        requireView().findViewById<TextView>(R.id.celsius).text = "${weather.data.temp}°C"
        requireView().findViewById<TextView>(R.id.weather_desc).text = weather.data.state

        loadImage(requireView().findViewById(R.id.imageView18), Router.getMediaUrl(weather.data.icon))
    }

    private fun setupActivityList() {

        // The api callbacks can arrive after the fragment has been removed; without this check
        // requireView would throw.
        if (!isAdded) {
            return
        }

        if (DataStorage.homeAnimationPrograms.isNotEmpty()) {

            // Shown again after an earlier load that had no programs.
            requireView().findViewById<RecyclerView>(R.id.dashboard_activity_list).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.activity_placeholder_layout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.dashboard_activity_list).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.dashboard_activity_list).adapter =
                HomeProgramAdapter()
        }
        else{

            requireView().findViewById<RecyclerView>(R.id.dashboard_activity_list).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.activity_placeholder_layout).visibility = View.VISIBLE


            // A non-empty placeholder text replaces the message and hides the facility button,
            // after which no_program == true shows the button again; a null or false no_program
            // leaves the button as set before.
            if (weekDay != null) {


                if (weekDay!!.placeholder.count() > 0) {

                    requireView().findViewById<ConstraintLayout>(R.id.activity_placeholder_layout).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.facility_btn).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.text_home).text = weekDay!!.placeholder
                }

                if (weekDay!!.no_program != null) {


                    if (weekDay!!.no_program == true) {
                        requireView().findViewById<TextView>(R.id.facility_btn).visibility = View.VISIBLE

                        requireView().findViewById<TextView>(R.id.facility_btn).setOnClickListener {

                            navController!!.navigate(R.id.facilityOverview)

                        }
                    }
                }
            }
        }


    }

    private fun setupNews() {

        if (!isAdded) {
            return
        }

        if (DataStorage.news.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.textView4).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.dashboard_news_list).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.dashboard_news_list).adapter =
                HomeNewsAdapter()

        } else {
            requireView().findViewById<TextView>(R.id.textView4).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
