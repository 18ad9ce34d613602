/*
 * Hosts the app's navigation fragment, a bottom navigation bar and an overlay menu that the
 * dashboard button opens and closes. onCreate registers for push if the preference allows it,
 * builds the fade animations and empty ConstraintSets, relabels the bottom tabs, fills the
 * overlay's three lists and then wires the NavController to the bottom bar. Opening and closing
 * the menu swaps the parent layout between two ConstraintSets; the shared `open` flag decides
 * which way a tap or back press goes. onStart clears notifications, and onResume forwards a
 * pending "news" push message to DeeplinkActivity.
 */
package nl.lanteza.controller

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pushwoosh.Pushwoosh

import nl.lanteza.R
import nl.lanteza.helper.ApplicationActivity
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.LanguageHelper
import nl.lanteza.helper.OnFragmentInteractionListener
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController
import nl.lanteza.model.MenuItem

class MainActivity : ApplicationActivity(), NavController.OnDestinationChangedListener, OnFragmentInteractionListener {

    /**
     * True while the overlay menu is shown; openMenu and hideMenu flip it, and the click listener
     * and onBackPressed read it.
     */
    private var open = false

    /**
     * Closed is a snapshot of parent_view as first inflated and opened comes from the
     * bottom_menu_open layout; both are filled in setupBottomMenu before any toggle can run.
     */
    private lateinit var constraintsClosed: ConstraintSet
    private lateinit var constraintsOpened: ConstraintSet

    private lateinit var fadeIn: Animation
    private lateinit var fadeOut: Animation

    /**
     * Debounce flag: each toggle sets it false for 500 ms, the same length as the fades, so taps
     * during an animation are ignored.
     */
    private var enabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        // The preference defaults to false, so the app registers only once it has been stored as
        // true.
        if (SharedPreferenceHelper.getPreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED, false))
        {
            Pushwoosh.getInstance().registerForPushNotifications {
                //handle registration result
                if(it.data != null)
                {
                    // The token is sent only when the registration result carries data.
                    SharedInstance.api.appendPushToken(it.data!!.token)
                }
            }
        }

        findViewById<TextView>(R.id.textView5).text = DataStorage.generalData.menu_title.string

        // These must exist before setupBottomMenu clones into them; calling it first would throw
        // on the uninitialized lateinit fields.
        constraintsClosed = ConstraintSet()
        constraintsOpened = ConstraintSet()

        fadeIn = AlphaAnimation(0f, 1f)
        fadeOut = AlphaAnimation(1f, 0f)

        fadeIn.interpolator = DecelerateInterpolator()
        fadeIn.duration = 500

        fadeOut.interpolator = AccelerateInterpolator()
        fadeOut.duration = 500

        changeTranslatableBottomMenu()
        setupBottomMenu()
        setupNavigation()

    }

    private fun changeTranslatableBottomMenu()
    {
        val bottomNavigationView: BottomNavigationView = findViewById(R.id.bottom_navigation)
        // The casts assume the bar's first child is the menu view and that indexes 0 to 4 are item
        // views; any other structure throws ClassCastException.
        val menuView: BottomNavigationMenuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val homeTab: BottomNavigationItemView = menuView.getChildAt(0) as BottomNavigationItemView
        homeTab.itemData.title = DataStorage.generalData.home.string
        val scheduleTab: BottomNavigationItemView = menuView.getChildAt(1) as BottomNavigationItemView
        scheduleTab.itemData.title = DataStorage.generalData.program.string

        // Index 2 is skipped and keeps the title from the menu resource. The embedded newline
        // shows on two lines only because the loop below turns off single-line labels.
        val openingTimesTab: BottomNavigationItemView = menuView.getChildAt(3) as BottomNavigationItemView
        if(LanguageHelper.getCurrentLanguage() == "de") {
            openingTimesTab.itemData.title = "Öffnungs-\nzeiten"
        }
        else
        {
            openingTimesTab.itemData.title = "Openings-\ntijden"
        }

        val areaTab: BottomNavigationItemView = menuView.getChildAt(4) as BottomNavigationItemView
        areaTab.itemData.title = DataStorage.generalData.map.string


        // Every item, including index 2, gets multi-line, centered labels; only the large label
        // gets the 15 px bottom padding.
        for (i in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(i) as BottomNavigationItemView

            val largeLabel = itemView.findViewById(com.google.android.material.R.id.largeLabel) as TextView
            val smallLabel = itemView.findViewById(com.google.android.material.R.id.smallLabel) as TextView

            smallLabel.isSingleLine = false
            largeLabel.isSingleLine = false

            largeLabel.setPadding(0, 0, 0, 15)
            smallLabel.gravity = Gravity.CENTER
            largeLabel.gravity = Gravity.CENTER
        }
    }

    private fun setupNavigation() {

        // The !! throws if main_fragment is not in main_activity.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        // Stores into the shared navController property, which onOptionsItemSelected reads later.
        navController = NavHostFragment.findNavController(navHostFragment)
        navController?.addOnDestinationChangedListener(this)


        val bottomNavigationView: BottomNavigationView = findViewById(R.id.bottom_navigation)
        // Links tab taps to destinations whose ids match the menu item ids.
        NavigationUI.setupWithNavController(bottomNavigationView, navController!!)
    }

    private fun setupBottomMenu() {
        this.constraintsClosed.clone(findViewById<ConstraintLayout>(R.id.parent_view))
        // Because closed is taken from the live view here, hideMenu restores exactly the startup
        // layout.
        this.constraintsOpened.clone(this, R.layout.bottom_menu_open)

        // Kept in a variable and placed as the last entry of arrangeForYourself.
        val contactPage = MenuItem(image = R.drawable.contact, deeplink = R.id.contactPagina, title = DataStorage.generalData.contact.string, disabled = false)

        // Unlike the navigation list, these entries carry a url; the first two have a null
        // deeplink.
        val arrangeForYourself = listOf(
                MenuItem(image = R.drawable.order_food_icon, title = getString(R.string.eten_bestellen), deeplink = null, disabled = false, url = getString(R.string.eten_bestellen_url)),
                MenuItem(image = R.drawable.info_gastenservice, title = getString(R.string.gastenlijst), deeplink = null, disabled = false, url = getString(R.string.gastenlijst_url)),
                contactPage
        )

        // Home is the only entry created with disabled = true.
        val navigation = listOf(
                MenuItem(image = R.drawable.home, deeplink = R.id.home, title = DataStorage.generalData.home.string, disabled = true),
                MenuItem(image = R.drawable.program, deeplink = R.id.program, title = DataStorage.generalData.program.string, disabled = false),
                MenuItem(image = R.drawable.facility, deeplink = R.id.opening_times, title = getString(R.string.openings_ntijden), disabled = false),
                MenuItem(image = R.drawable.map_ic, deeplink = R.id.map, title = DataStorage.generalData.map.string, disabled = false),
                MenuItem(image = R.drawable.facility_icon,deeplink = R.id.facilityOverview, title = DataStorage.generalData.facilities.string, disabled = false),
                MenuItem(image = R.drawable.area, deeplink = R.id.areaOverview, title = DataStorage.generalData.area.string, disabled = false),
                MenuItem(image = R.drawable.weather_icon, deeplink = R.id.weatherOverview, title = getString(R.string.het_weer), disabled = false),
                MenuItem(image = R.drawable.program_watchlist_icon, deeplink = R.id.myWatchlistOverview, title = getString(R.string.program_watchlist), disabled = false)
        )

        // Both settings entries use deeplink 0 instead of a destination id.
        val settings = listOf(
                MenuItem(image = R.drawable.push_settings, title = DataStorage.generalData.push_notifications.string, deeplink = 0, disabled = false),
                MenuItem(image = R.drawable.language_settings, title = DataStorage.generalData.language.string, deeplink = 0, disabled = false)

        )

        findViewById<RecyclerView>(R.id.settings_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.settings_list).adapter = SettingsButtonAdapter(settings)

        // Four columns: the eight navigation items fill two rows and the three arrangeForYourself
        // items fill one.
        findViewById<RecyclerView>(R.id.navigation_button_list).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.navigation_button_list).adapter = NavigationButtonAdapter(navigation, this)

        findViewById<RecyclerView>(R.id.arrang_self_list).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.arrang_self_list).adapter = NavigationButtonAdapter(arrangeForYourself, this)

        findViewById<RelativeLayout>(R.id.dashboard_ic_layout).setOnClickListener {

            // A tap that arrives while the button is locked is dropped, not queued.
            if(!enabled)
            {
                return@setOnClickListener
            }

            if (open) {
                hideMenu()
            } else {
                openMenu()
            }

            enabled = false
            // Handler() binds to the current thread's looper, here the main thread, which
            // re-enables the button after 500 ms.
            Handler().postDelayed({ enabled = true }, 500)
        }
    }

    private fun openMenu() {

        // Made visible before the fade-in starts so the animation can be seen.
        findViewById<View>(R.id.menu_overlay).visibility = View.VISIBLE
        findViewById<View>(R.id.menu_overlay).startAnimation(fadeIn)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // beginDelayedTransition must come before applyTo so the constraint change animates
            // instead of jumping.
            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.parent_view))
        }

        loadImage(findViewById<ImageView>(R.id.dashboard_ic), R.drawable.menu_close)

        this.constraintsOpened.applyTo(findViewById<ConstraintLayout>(R.id.parent_view))

        // Rebinds the navigation grid each time the menu opens.
        findViewById<RecyclerView>(R.id.navigation_button_list).adapter?.notifyDataSetChanged()

        // Flips rather than sets; the listener only calls this when open is false, so it becomes
        // true.
        open = !open
    }

    internal fun hideMenu() {

        // The view is set GONE right after the fade-out starts, not when it ends.
        findViewById<View>(R.id.menu_overlay).startAnimation(fadeOut)
        findViewById<View>(R.id.menu_overlay).visibility = View.GONE

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.parent_view))
        }

        loadImage(findViewById<ImageView>(R.id.dashboard_ic), R.drawable.menu_open)

        this.constraintsClosed.applyTo(findViewById<ConstraintLayout>(R.id.parent_view))

        open = !open
    }

    override fun onSupportNavigateUp(): Boolean {
        // This local shadows the shared navController and looks the controller up again from the
        // fragment.
        val navController = NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.main_fragment)!!)
        return navController.navigateUp()
    }

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {

        // For these four destinations group 0 of the bottom bar becomes checkable; elsewhere it is
        // not checkable. The bar is found through SharedInstance's context cast to MainActivity,
        // which throws if that context is another type.
        if (destination.id == R.id.home || destination.id == R.id.program || destination.id == R.id.opening_times || destination.id == R.id.map) {
            (SharedInstance.instance.context as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.setGroupCheckable(0, true, true)
        } else {
            (SharedInstance.instance.context as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.setGroupCheckable(0, false, true)
        }
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // On programDetail the up button triggers nothing here.
                if (navController?.currentDestination?.id != R.id.programDetail) {
                    onBackPressed()
                }
            }
        }
        // Always returns false, even after handling the home button.
        return false
    }

    override fun onBackPressed() {
        // Back closes an open overlay first and leaves the current destination.
        if (open) {
            hideMenu()
        } else {
            super.onBackPressed()
        }
    }

    override fun onFragmentInteraction(uri: Uri) {

    }

    override fun onResume() {
        super.onResume()
        // Only "news" messages are forwarded and cleared; a message of any other type stays
        // pending.
        if(SharedInstance.instance.pushMessage != null)
        {
            if(SharedInstance.instance.pushMessage?.type == "news") {
                // The id extra comes from the pending message, which is cleared right after the
                // activity starts.
                startActivity(Intent(SharedInstance.instance.context, DeeplinkActivity::class.java)
                        .putExtra("id", SharedInstance.instance.pushMessage?.id))
                SharedInstance.instance.pushMessage = null
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs each time the activity becomes visible, not only on first launch.
        resetBadgeCounterOfPushMessages()
    }

    private fun resetBadgeCounterOfPushMessages() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API levels below 23, notifications are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager.cancelAll()
        }
    }
}
