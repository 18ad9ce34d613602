/*
 * Shows a list of opening-time sections as rows that each expand in place to show times per day. A
 * row's expanded state is the isActive flag on its OpeningTime, and a tap flips that flag and
 * rebinds the whole list, so onBindViewHolder rebuilds each row from scratch on every bind. An
 * expanded row is filled by inflating one child view per day into a LinearLayout. That child uses
 * a three-slot layout (morning, afternoon, evening) when swimming_pool_exception is set, and
 * otherwise a single-slot layout with an optional kitchen line. All inflation goes through the
 * layout inflater of the shared context held by SharedInstance.
 */
package nl.lanteza.controller.openingtime

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.R
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.OpeningTime

/**
 * The list is held by reference and its items are changed in place on tap, and getItemCount reads
 * its size on every call.
 */
class OpeningTimeSectionAdapter(var openingTimes:List<OpeningTime>): RecyclerView.Adapter<OpeningTimeSectionAdapter.ViewHolder>()
{

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The view is inflated against parent without being attached, so RecyclerView can add it
         * itself while the parent's layout params still apply.
         */
        val inflater = SharedInstance.instance.context.layoutInflater
        val view = inflater.inflate(R.layout.facility_time_section_item, parent, false)
        return OpeningTimeSectionAdapter.ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return openingTimes.count()
    }

    override fun onBindViewHolder(holderParam: ViewHolder, position: Int) {
        holderParam.apply {
            // Rows alternate between two backgrounds by position: positions 0, 2 and 4 get the
            // first colour, and 1, 3 and 5 get the second.
            if(position % 2 == 0)
            {
                itemView.findViewById<ConstraintLayout>(R.id.parentView).setBackgroundColor(Color.parseColor("#2000A7C9"))
            }else{
                itemView.findViewById<ConstraintLayout>(R.id.parentView).setBackgroundColor(Color.parseColor("#ffffff"))
            }
            itemView.findViewById<TextView>(R.id.title).text = openingTimes[adapterPosition].title
            // The collapsed state is reset first because holders are recycled; without this reset,
            // a holder reused from an expanded row would keep its rotated arrow and its visible
            // lists.
            itemView.findViewById<ImageView>(R.id.arrow).rotation = 0F
            itemView.findViewById<LinearLayout>(R.id.openingtime_detailed_list).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
            if(openingTimes[position].isActive)
            {
                // Expanded rows turn the arrow a quarter turn.
                itemView.findViewById<ImageView>(R.id.arrow).rotation = 90F
                // The header with the restaurant and kitchen labels appears only for sections that
                // have kitchen times; otherwise it stays hidden from the reset above.
                if(openingTimes[position].has_kitchen_opening_times) {
                    itemView.findViewById<ConstraintLayout>(R.id.constraintLayout).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.time1).text =
                        openingTimes[position].restaurant_label
                    itemView.findViewById<TextView>(R.id.time21).text =
                        openingTimes[position].kitchen_label
                }
                itemView.findViewById<LinearLayout>(R.id.openingtime_detailed_list).visibility = View.VISIBLE
                // Clearing before adding keeps a rebind from appending a second set of day rows to
                // the ones left from the previous bind.
                itemView.findViewById<LinearLayout>(R.id.openingtime_detailed_list).removeAllViews()
                for(day in openingTimes[position].days)
                {
                    // The flag belongs to the section and not to the day, so every day in a
                    // section uses the same layout.
                    if(openingTimes[adapterPosition].swimming_pool_exception){
                        val inflater = SharedInstance.instance.context.layoutInflater
                        val view = inflater.inflate(R.layout.facility_sectioned_time_item, null)
                        view.findViewById<TextView>(R.id.title_view).text = day.date
                        // unknown is checked before is_open, so a day that has both flags set
                        // shows the not-known text in all three slots.
                        if(day.unknown){
                            view.findViewById<TextView>(R.id.morning_time).text = SharedInstance.instance.context.getString(R.string.not_known)
                            view.findViewById<TextView>(R.id.afternoon).text = SharedInstance.instance.context.getString(R.string.not_known)
                            view.findViewById<TextView>(R.id.evening_time).text = SharedInstance.instance.context.getString(R.string.not_known)
                        }else if(day.is_open)
                        {
                            // Each slot joins its open and close strings with " - ", so "09:00"
                            // and "12:00" give "09:00 - 12:00".
                            view.findViewById<TextView>(R.id.morning_time).text = day.morning_open + " - " + day.morning_close
                            view.findViewById<TextView>(R.id.afternoon).text = day.afternoon_open + " - " + day.afternoon_close
                            view.findViewById<TextView>(R.id.evening_time).text = day.evening_open + " - " + day.evening_close
                        }else{
                            view.findViewById<TextView>(R.id.evening_time).text = SharedInstance.instance.context.getString(R.string.closed)
                            view.findViewById<TextView>(R.id.afternoon).text = SharedInstance.instance.context.getString(R.string.closed)
                            view.findViewById<TextView>(R.id.morning_time).text = SharedInstance.instance.context.getString(R.string.closed)
                        }
                        itemView.findViewById<LinearLayout>(R.id.openingtime_detailed_list).addView(view)
                    }else {
                        val inflater = SharedInstance.instance.context.layoutInflater
                        val view = inflater.inflate(R.layout.facility_time_item, null)
                        view.findViewById<TextView>(R.id.title_view).text = day.date
                        // The same precedence applies here: unknown first, then open, then closed.
                        if (day.unknown) {
                            view.findViewById<TextView>(R.id.time).text =
                                SharedInstance.instance.context.getString(R.string.not_known)
                        } else if (day.is_open) {
                            view.findViewById<TextView>(R.id.time).text = day.open + " - " + day.close
                        } else {
                            view.findViewById<TextView>(R.id.time).text =
                                SharedInstance.instance.context.getString(R.string.closed)
                        }
                        // The kitchen line is filled only when both kitchen times are present, and
                        // otherwise time2 keeps its layout default. Its text follows the day's own
                        // unknown and is_open flags, with no separate kitchen flag.
                        if (day.kitchen_open != null && day.kitchen_close != null) {
                            if (day.unknown) {
                                view.findViewById<TextView>(R.id.time2).text =
                                    SharedInstance.instance.context.getString(R.string.not_known)
                            } else if (day.is_open) {
                                view.findViewById<TextView>(R.id.time2).text =
                                    day.kitchen_open + " - " + day.kitchen_close
                            } else {
                                view.findViewById<TextView>(R.id.time2).text =
                                    SharedInstance.instance.context.getString(R.string.closed)
                            }
                        }
                        // For one specific facility id, days marked pickup_at_via_verde overwrite
                        // the main time text set above with the pickup notice.
                        if (openingTimes[adapterPosition].facility_id == "5d68e787ea21c10acf1de9f2") {
                            if (day.pickup_at_via_verde) {
                                view.findViewById<TextView>(R.id.time).text =
                                    SharedInstance.instance.context.getString(R.string.afhalen_bij_via_verde)
                            }
                        }
                        itemView.findViewById<LinearLayout>(R.id.openingtime_detailed_list).addView(view)
                    }
                }
            }
            // Expanded state lives in the data, not the holder, so it survives recycling.
            // notifyDataSetChanged rebinds every row, which also recomputes the backgrounds. The
            // row is the one laid out on screen, as the adapter position is unknown until then.
            holderParam.itemView.setOnClickListener {
                openingTimes[layoutPosition].isActive = !openingTimes[layoutPosition].isActive
                notifyDataSetChanged()
            }
        }
    }
}
