/*
 * Shows one row per WeekDay and highlights the days flagged as selected. Tapping a day clears the
 * flag on every day and sets it on the tapped one. It then stores that day on the overview and
 * passes the myWatchlist entry at the same index to setupProgramList, so weekDays and
 * callback.myWatchlist must line up by index.
 */
package nl.lanteza.controller.program.myprogram

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.lanteza.R
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.WeekDay

class WatchlistWeekAdapter(
    var weekDays: List<WeekDay>,
    var callback: MyWatchlistOverview
) : RecyclerView.Adapter<WatchlistWeekAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = SharedInstance.instance.context.layoutInflater.inflate(R.layout.week_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return weekDays.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.day).text = weekDays[position].date
        // Selected days get week_bg with white text, and all other days get week_selected_bg with
        // colorPrimary text. Both branches set the background and the color, so a recycled row
        // never keeps the previous day's look.
        if (weekDays[position].selected){
            holder.itemView.findViewById<TextView>(R.id.day).setBackgroundResource(R.drawable.week_bg)
            holder.itemView.findViewById<TextView>(R.id.day).setTextColor(Color.parseColor("#FFFFFF"))
        }else{
            holder.itemView.findViewById<TextView>(R.id.day).setBackgroundResource(R.drawable.week_selected_bg)
            holder.itemView.findViewById<TextView>(R.id.day).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.colorPrimary))
        }
        holder.itemView.setOnClickListener {
            for (day in weekDays) {
                day.selected = false
            }
            weekDays[holder.adapterPosition].selected = true
            callback.selectedWeekDay = weekDays[holder.adapterPosition]
            callback.setupProgramList(callback.myWatchlist[holder.adapterPosition])
            // The whole list is redrawn because the previously selected row must lose its
            // highlight too, not only the tapped row.
            notifyDataSetChanged()
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
