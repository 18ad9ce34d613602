/*
 * RecyclerView adapter for the horizontal program list on the home screen. It shows the programs
 * of DataStorage.homeAnimationPrograms followed by one extra button that opens the full program
 * screen. getItemViewType tells the two apart by position, and onCreateViewHolder picks the layout
 * from that type. Tapping a program passes it through IntentHelper to the program detail screen.
 */
package nl.lanteza.controller.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.R
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController
import nl.lanteza.model.Program

class HomeProgramAdapter :RecyclerView.Adapter<HomeProgramAdapter.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.title)
        var time: TextView = itemView.findViewById(R.id.time)
    }

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    var DEFAULT = 0
    var SPECIAL = 1

    lateinit var programs: List<Program>


    init {
        // programs holds the DataStorage list itself, not a copy, so later changes to it show up
        // here. When the stored list is empty, a separate empty list is used instead, so programs
        // added later appear only in a new adapter.
        programs = if (DataStorage.homeAnimationPrograms.isNotEmpty()) {
            if (DataStorage.homeAnimationPrograms.isNotEmpty()) {
                DataStorage.homeAnimationPrograms
            }
            else{
                emptyList()
            }
        }
        else{


            emptyList()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val context = SharedInstance.instance.context
        val inflater = context.layoutInflater

        val view : ViewHolder
        if(viewType == DEFAULT){
            val inflatedView = inflater.inflate(R.layout.home_activity_item, parent, false)
            view = ViewHolder(inflatedView)

        }else{
            val inflatedView = inflater.inflate(R.layout.home_activity_special_btn, parent, false)
            view = ViewHolder(inflatedView)
        }

        return view
    }

    override fun getItemCount(): Int {

        // One extra item for the "show all activities" button
        return programs.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if(getItemViewType(position) == DEFAULT){

            holder.title.text = programs[holder.adapterPosition].title.string
            holder.time.text = programs[holder.adapterPosition].start_time.string + " - " + programs[holder.adapterPosition].end_time.string
            holder.itemView.findViewById<TextView>(R.id.location).text = programs[holder.adapterPosition].location.string
            // The age badge is looked up by name: age 12 gives the drawable "age_12", and
            // getIdentifier returns 0 when no such drawable exists.
            loadImage(holder.itemView.findViewById(R.id.imageView), SharedInstance.instance.context.resources.getIdentifier("age_" + programs[holder.adapterPosition].age.int, "drawable", SharedInstance.instance.context.packageName))



            holder.itemView.setOnClickListener {

                AnalyticsHelper.trackScreen(AnalyticsHelper.homeProgram);
                IntentHelper.setDataToPass(programs[holder.adapterPosition])
                navController?.navigate(R.id.action_home_to_programDetail)
            }



        }else{



            // The SPECIAL row sets only its title, taken from general data, and opens the full
            // program screen.
            holder.itemView.findViewById<TextView>(R.id.title).text = DataStorage.generalData.show_all_activities.string

            holder.itemView.setOnClickListener {

                AnalyticsHelper.trackScreen(AnalyticsHelper.homeProgram);
                navController?.navigate(R.id.program)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        // With three programs, positions 0 to 2 are DEFAULT and position 3, the extra item counted
        // in getItemCount, is SPECIAL. With no programs the list holds only that button.
        return if(position < programs.count()){
            DEFAULT

        }else{

            SPECIAL
        }
    }
}
