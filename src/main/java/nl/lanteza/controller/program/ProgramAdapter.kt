/*
 * Binds a list of Program entries to overview rows that show the title, time range, location,
 * pictures and a ticket notice, and opens the detail screen on tap. The tap hands the chosen
 * program and raw_date to the detail screen through static fields on IntentHelper rather than
 * navigation arguments, so those fields must be set before navigate is called.
 */
package nl.lanteza.controller.program

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import nl.lanteza.R
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController
import nl.lanteza.model.Program

/**
 * raw_date is never shown in a row; it is only forwarded on tap.
 */
class ProgramAdapter(var programList:List<Program>, var raw_date:String): RecyclerView.Adapter<ProgramAdapter.ViewHolder>()
{

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = SharedInstance.instance.context.layoutInflater
        val view = inflater.inflate(R.layout.program_overview_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return programList.count()
    }

    override fun onBindViewHolder(holderParam: ViewHolder, position: Int) {
        holderParam.apply {
            itemView.findViewById<TextView>(R.id.title).text = programList[position].title.string
            // The time is shown as start and end joined by " - ", so "10:00" and "11:30" give
            // "10:00 - 11:30".
            itemView.findViewById<TextView>(R.id.date).text = programList[position].start_time.string + " - " + programList[position].end_time.string
            itemView.findViewById<TextView>(R.id.location).text = programList[adapterPosition].location.string
            // Only the first image is loaded, and an empty array clears the row's picture.
            if(programList[position].image.stringarray.count() > 0)
            {
                val img = itemView.findViewById<ImageView>(R.id.img)
                loadImage(img, programList[position].image.stringarray[0])
            }
            else
            {
                Glide.with(SharedInstance.instance.context).clear(itemView.findViewById<ImageView>(R.id.img))
            }
            // The age badge is found by a resource name built from the age, so an age of 12 looks
            // up the drawable named age_12 in this package.
            loadImage(itemView.findViewById(R.id.imageView6), SharedInstance.instance.context.resources.getIdentifier("age_" + programList[adapterPosition].age.int, "drawable", SharedInstance.instance.context.packageName))
            // The ticket views are hidden first and shown only for paid programs, so a recycled
            // row never carries the notice over.
            itemView.findViewById<ImageView>(R.id.ticket_required_icon).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.ticket_required_text).visibility = View.GONE
            if(programList[position].requires_payment.boolean)
            {
                itemView.findViewById<ImageView>(R.id.ticket_required_icon).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.ticket_required_text).visibility = View.VISIBLE
            }
            itemView.setOnClickListener {
                // Both fields are written before navigating because ProgramDetail reads them while
                // it is being created.
                IntentHelper.extraStringToPass = raw_date
                IntentHelper.dataToPass = programList[adapterPosition]
                navController?.navigate(R.id.action_program_to_programDetail)
            }
        }
    }
}
