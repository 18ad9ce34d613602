/*
 * Binds the selected week's days as tappable tabs. Each row shows the day's date, drawn with
 * week_bg and white text when the day is selected, and with week_selected_bg and the primary
 * colour otherwise. A tap clears selected on every day and marks the tapped one. It then hands
 * that day to the ProgramOverview as selectedWeekDay, asks it to rebuild its programme list and
 * redraws all tabs, so afterwards exactly one tab shows as selected.
 */
package nl.lanteza.controller.program

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.lanteza.R
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.WeekDay

/**
 * The day tabs of the selected week; a tap selects that day and shows its programmes.
 */
class WeekAdapter(
    var weekDays: List<WeekDay>,
    var callback: ProgramOverview
) : RecyclerView.Adapter<WeekAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = SharedInstance.instance.context.layoutInflater.inflate(R.layout.week_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return weekDays.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.day).text = weekDays[position].date
        if (weekDays[position].selected) {
            holder.itemView.findViewById<TextView>(R.id.day).setBackgroundResource(R.drawable.week_bg)
            holder.itemView.findViewById<TextView>(R.id.day).setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.day).setBackgroundResource(R.drawable.week_selected_bg)
            holder.itemView.findViewById<TextView>(R.id.day).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.colorPrimary))
        }
        holder.itemView.setOnClickListener {
            for (day in weekDays) {
                day.selected = false
            }
            // adapterPosition is read when the tap happens rather than captured at bind time, so
            // it matches the row's current place in weekDays.
            weekDays[holder.adapterPosition].selected = true
            callback.selectedWeekDay = weekDays[holder.adapterPosition]
            callback.setupProgramList()
            // A full refresh is needed because the tab that was selected before, wherever it sits,
            // must lose its highlight too.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
