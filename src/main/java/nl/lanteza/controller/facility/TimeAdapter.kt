/*
 * Lists reservation times as tappable cells and writes the chosen one into the owning
 * ReservationScreen's selectedTime. The screen holds the selection, and each bind reads it back to
 * decide which cell gets the selected style.
 */
package nl.lanteza.controller.facility

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.lanteza.R
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.ReservationDate

class TimeAdapter (
    var timeList: List<ReservationDate>,
    var callback: ReservationScreen
) : RecyclerView.Adapter<TimeAdapter.ViewHolder>() {

    // View Holder for a single time cell
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    // Inflate cell layout from xml
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val view = SharedInstance.instance.context.layoutInflater
            .inflate(R.layout.reservation_time_item, parent, false)

        // Return View Holder
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return timeList.size
    }

    // Called each time a cell is drawn on screen
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Text color and background are reset to the unselected style on every bind, because
        // holders are reused and may still show an earlier selection.
        holder.itemView.findViewById<TextView>(R.id.time).text = timeList[position].time
        holder.itemView.findViewById<TextView>(R.id.time).setTextColor(Color.parseColor("#00A7C9"))
        holder.itemView.findViewById<TextView>(R.id.time).setBackgroundResource(R.drawable.time_item_unselected)
        // Compared with ==, which is equals, so the match depends on how ReservationDate defines
        // equality.
        if (callback.selectedTime == timeList[position]) {
            holder.itemView.findViewById<TextView>(R.id.time).setTextColor(Color.parseColor("#FFFFFF"))
            holder.itemView.findViewById<TextView>(R.id.time).setBackgroundResource(R.drawable.time_item_selected)
        }
        holder.itemView.setOnClickListener {
            callback.selectedTime = timeList[holder.adapterPosition]
            // Rebinds every cell so the previously selected time goes back to the unselected
            // style.
            notifyDataSetChanged()
        }

    }
}
