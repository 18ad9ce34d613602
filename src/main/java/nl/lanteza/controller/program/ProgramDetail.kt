/*
 * Shows the full details of one Program and lets the user add it to or remove it from a watchlist
 * through the options menu. The program arrives through IntentHelper.dataToPass, which the list
 * adapter sets before navigating, and the date sent when adding comes from
 * IntentHelper.extraStringToPass. The fragment installs its own toolbar as the activity's action
 * bar. The menu holds a favorite or unfavorite item depending on in_watchlist. After each
 * watchlist call completes, the flag is updated and the menu invalidated, so it is rebuilt with
 * the other item.
 */
package nl.lanteza.controller.program

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.CollapsingToolbarLayout
import nl.lanteza.R
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.fromHtml
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController
import nl.lanteza.model.Program

class ProgramDetail: ApplicationFragment() {

    /**
     * This is assigned in onCreateView, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var program: Program

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // It is read here because onViewCreated and the menu callbacks all use program after this
        // point. The cast throws ClassCastException if dataToPass holds any other type.
        program = IntentHelper.dataToPass as Program
        return inflater.inflate(R.layout.program_detail, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper.trackScreen(AnalyticsHelper.programDetail)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called on this
        // fragment.
        setHasOptionsMenu(true)
        SharedInstance.instance.context.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        SharedInstance.instance.context.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        SharedInstance.instance.context.supportActionBar?.setHomeButtonEnabled(true);
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).setCollapsedTitleTypeface(ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold))
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).setExpandedTitleTypeface(ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold))

        if(program.image.stringarray.count() > 0)
        {
            val img = requireView().findViewById<ImageView>(R.id.img)
            loadImage(img, program.image.stringarray[0])
        }
        requireView().findViewById<TextView>(R.id.time).text = program.start_time.string + " - " + program.end_time.string
        requireView().findViewById<Toolbar>(R.id.toolbar).title = program.title.string
        // Location and description are parsed as HTML, and the link movement method on the
        // description makes its links tappable.
        requireView().findViewById<TextView>(R.id.location).text = program.location.string.fromHtml()
        requireView().findViewById<TextView>(R.id.description).text = program.description.string.fromHtml()
        requireView().findViewById<TextView>(R.id.description).movementMethod = LinkMovementMethod.getInstance()

        // The badge is looked up by the same name scheme as in the list, so an age of 12 resolves
        // the drawable age_12.
        loadImage(requireView().findViewById(R.id.age), SharedInstance.instance.context.resources.getIdentifier("age_" + program.age.int, "drawable", SharedInstance.instance.context.packageName))

        if(program.requires_payment.boolean)
        {
            requireView().findViewById<ImageView>(R.id.ticket_required_icon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ticket_required_text).visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so that items from the activity or from an earlier inflate are
        // not kept next to the new one.
        menu.clear()
        if(program.in_watchlist) {
            inflater.inflate(R.menu.navigation_program_favorite, menu)
        }else{
            inflater.inflate(R.menu.navigation_program_unfavorite, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) arrow pops this fragment off the navigation stack.
        if(item.itemId == android.R.id.home)
        {
            navController?.popBackStack()
            return true
        }
        if(item.itemId == R.id.favorite)
        {
            DialogHelper.showProgressDialog()
            // The watchlist id returned by the call is stored so that the unfavorite action can
            // later remove this entry.
            SharedInstance.api.addProgramToWatchlist(program.id, IntentHelper.extraStringToPass, program.start_time.string, program.end_time.string, completionHandler = { watchlistId ->
                DialogHelper.hideProgressDialog()
                program.in_watchlist = true
                program.watchlist_id = watchlistId
                SharedInstance.instance.context.invalidateOptionsMenu()
            })
        }
        // Removal needs the stored watchlist_id, so unfavorite does nothing while it is null.
        if(item.itemId == R.id.unfavorite && program.watchlist_id != null)
        {
            DialogHelper.showProgressDialog()
            SharedInstance.api.removeProgramFromWatchlist(program.watchlist_id!!, completionHandler = {
                DialogHelper.hideProgressDialog()
                program.in_watchlist = false
                SharedInstance.instance.context.invalidateOptionsMenu()
            })
        }
        return false
    }
}
