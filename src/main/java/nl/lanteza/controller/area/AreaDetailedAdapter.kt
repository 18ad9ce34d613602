/*
 * Binds each Area to a facility_detailed_item row, showing its title, a cloud icon when
 * show_cloud_icon is set, and its first overview image. Tapping a row stores that Area in
 * IntentHelper and navigates to AreaDetail, which reads the Area back when its view is created.
 */
package nl.lanteza.controller.area

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController
import nl.lanteza.model.Area

class AreaDetailedAdapter(var areas: List<Area>) : RecyclerView.Adapter<AreaDetailedAdapter.ViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaDetailedAdapter.ViewHolder {
		val view = SharedInstance.instance.context.layoutInflater.inflate(R.layout.facility_detailed_item, parent, false)

		return AreaDetailedAdapter.ViewHolder(view)
	}

	override fun getItemCount(): Int {
		return areas.size
	}

	override fun onBindViewHolder(holder: AreaDetailedAdapter.ViewHolder, position: Int) {
		holder.itemView.findViewById<TextView>(R.id.name).text = areas[position].title.string
		// Recycled rows keep their old state. Hiding the icon first stops a row that once showed a
		// cloud area from keeping the icon for an area without one.
		holder.itemView.findViewById<ImageView>(R.id.bad_weather_ic).visibility = View.GONE
		if (areas[position].show_cloud_icon.boolean) {
			holder.itemView.findViewById<ImageView>(R.id.bad_weather_ic).visibility = View.VISIBLE
		}

		if (!areas[position].overview_image.stringarray.isEmpty()) {
			loadImage(holder.itemView.findViewById(R.id.img), Router.getMediaUrl(areas[position].overview_image.stringarray[0]))
		}

		holder.itemView.setOnClickListener {
			// The position is read when the row is tapped rather than captured at bind time, so
			// the handler follows the holder's current place in the list.
			IntentHelper.setDataToPass(this.areas[holder.adapterPosition])
			navController?.navigate(R.id.action_areaOverview_to_areaDetail)
		}
	}

	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
