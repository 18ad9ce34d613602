/*
 * Fills the programme detail layout from the Program left in IntentHelper.dataToPass: header
 * image, title, time range, location, linked description, age icon and a ticket notice. That field
 * must hold a Program before the activity starts, because onCreate casts it straight away. Any
 * menu item closes the screen.
 */
package nl.lanteza.controller.program.myprogram

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

import nl.lanteza.R
import nl.lanteza.helper.ApplicationActivity
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.fromHtml
import nl.lanteza.helper.loadImage
import nl.lanteza.model.Program

/**
 * Shows the watchlist programme handed over through IntentHelper.dataToPass, as the programme
 * detail shows one.
 */
class WatchlistDetailActivity : ApplicationActivity() {

    lateinit var program: Program

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.program_detail)
        // The cast throws if dataToPass holds anything other than a Program, null included.
        program = IntentHelper.dataToPass as Program

        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        showBackButton()
        findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.bold))
        findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.bold))

        // Only the first image is shown. With an empty list, the image view keeps whatever the
        // layout gives it.
        if (program.image.stringarray.isNotEmpty()) {
            loadImage(findViewById<ImageView>(R.id.img), program.image.stringarray[0])
        }
        // The activity's title, which the action bar's toolbar shows
        setTitle(program.title.string as CharSequence)
        // Start and end are joined by a dash, e.g. 10:00 and 11:30 give "10:00 - 11:30".
        findViewById<TextView>(R.id.time).text = program.start_time.string + " - " + program.end_time.string
        findViewById<TextView>(R.id.location).text = program.location.string.fromHtml()
        findViewById<TextView>(R.id.description).text = program.description.string.fromHtml()
        // LinkMovementMethod makes the links in the HTML description respond to taps.
        findViewById<TextView>(R.id.description).movementMethod = LinkMovementMethod.getInstance()
        // The age icon is looked up by name, e.g. age 12 gives the drawable age_12. getIdentifier
        // returns 0 when no drawable has that name.
        loadImage(findViewById<ImageView>(R.id.age), resources.getIdentifier("age_" + program.age.int, "drawable", packageName))

        // The ticket notice is only ever made visible here, never hidden, so its hidden state
        // comes from the layout.
        if (program.requires_payment.boolean) {
            findViewById<View>(R.id.ticket_required_icon).visibility = View.VISIBLE
            findViewById<View>(R.id.ticket_required_text).visibility = View.VISIBLE
        }
    }

    /**
     * Every menu item closes the screen, which is how the back arrow works.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
}
