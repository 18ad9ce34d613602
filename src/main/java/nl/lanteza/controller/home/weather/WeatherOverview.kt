/*
 * Shows the weather forecast as a vertical list driven by WeatherAdapter, under a toolbar with a
 * back button. The screen title is set on the separate fake_toolbar view, not on the Toolbar.
 */
package nl.lanteza.controller.home.weather

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.R
import nl.lanteza.helper.ApplicationActivity

class WeatherOverview: ApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_overview)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        showBackButton()
        findViewById<View>(R.id.fake_toolbar).findViewById<TextView>(R.id.text_title).setText(getString(R.string.vooruitzicht))

        findViewById<RecyclerView>(R.id.weather_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.weather_list).adapter = WeatherAdapter()
    }

    /**
     * Any selected menu item finishes the activity, so the toolbar's back arrow closes this
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
}
