/*
 * Shows Facility items as cells with a name and, when present, the first overview image resolved
 * through Router.getMediaUrl. A tap stores the Facility in the shared IntentHelper.dataToPass
 * first and only then navigates to the detail action, so the two steps share state through that
 * static field in that order.
 */
package nl.lanteza.controller.facility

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
import nl.lanteza.model.Facility

class FacilityDetailedAdapter (
    var facilities: List<Facility>
) : RecyclerView.Adapter<FacilityDetailedAdapter.ViewHolder>() {

    // View Holder for a single facility cell
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    // Inflate cell layout from xml
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val view = SharedInstance.instance.context.layoutInflater
            .inflate(R.layout.facility_detailed_item, parent, false)

        // Return View Holder
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return facilities.size
    }

    // Called each time a cell is drawn on screen
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Hidden on every bind, so a reused cell never keeps the icon.
        holder.itemView.findViewById<ImageView>(R.id.bad_weather_ic).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.name).text = facilities[position].display_name.string
        // Only the first image is used; with an empty list no load runs and the ImageView keeps
        // whatever it already showed.
        if (facilities[position].overview_image.stringarray.isNotEmpty()) {
            loadImage(holder.itemView.findViewById(R.id.img), Router.getMediaUrl(facilities[position].overview_image.stringarray[0]))
        }
        holder.itemView.setOnClickListener {
            // Read at tap time from adapterPosition, not the bound position, so the right item is
            // taken even if the list shifted after binding.
            IntentHelper.dataToPass = facilities[holder.adapterPosition]
            navController?.navigate(R.id.action_facilityOverview_to_facilityDetail)
        }
    }
}
