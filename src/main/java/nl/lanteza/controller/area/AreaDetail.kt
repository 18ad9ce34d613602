/*
 * Shows a single Area that was handed over through IntentHelper; AreaDetailedAdapter stores that
 * Area just before it navigates here. This fragment's toolbar becomes the host activity's action
 * bar with up navigation, and bold fonts are set for both states of the collapsing title. The view
 * then shows the area's title, its first overview image and its dynamic content blocks through
 * ContentAdapter.
 */
package nl.lanteza.controller.area

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.controller.home.ContentAdapter
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.model.Area

class AreaDetail: ApplicationFragment() {
	var area = Area()
	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		// The handed-over data must be an Area. Anything else makes this cast throw a
		// ClassCastException before any view is inflated.
		area = IntentHelper.getDataToPass() as Area
		return inflater.inflate(R.layout.area_detail, null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		AnalyticsHelper.trackScreen(AnalyticsHelper.areaDetail)
		// This replaces the host activity's action bar, so the toolbar shown belongs to this
		// fragment's layout.
		SharedInstance.instance.context.setSupportActionBar(requireView().findViewById(R.id.toolbar))
		SharedInstance.instance.context.supportActionBar?.setDisplayHomeAsUpEnabled(true)
		SharedInstance.instance.context.supportActionBar?.setHomeButtonEnabled(true)

		requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).collapsedTitleTypeface = ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold)
		requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).expandedTitleTypeface = ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold)
		// Only the first image in the array is used, and an empty array means no image is loaded.
		if (!area.overview_image.stringarray.isEmpty()) {
			loadImage(requireView().findViewById(R.id.img), Router.getMediaUrl(area.overview_image.stringarray[0]))
		}

		requireView().findViewById<Toolbar>(R.id.toolbar).title = area.title.getString()

		requireView().findViewById<RecyclerView>(R.id.description).layoutManager = LinearLayoutManager(context)
		// When there is no dynamic content, no adapter is attached and the description list stays
		// blank.
		if (area.dynamic_content.content.isNotEmpty()) {
			requireView().findViewById<RecyclerView>(R.id.description).adapter = ContentAdapter(area.dynamic_content.content)
		}
	}
}
