/*
 * Lists every facility category that has facilities as a titled row containing a horizontal list
 * of those facilities, in the order DataStorage holds them. Each bind sets the row title and
 * attaches a new FacilityDetailedAdapter to the row's inner RecyclerView.
 */
package nl.lanteza.controller.facility

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.R
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.Category

class FacilityAdapter: RecyclerView.Adapter<FacilityAdapter.ViewHolder>() {
 /**
  * Categories whose facilities list is null or empty are dropped, so every row has at least one
  * facility to show.
  */
 var facilities: List<Category> = DataStorage.facilities.filter { it.facilities.isNullOrEmpty()==false }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val v= SharedInstance.instance.context.layoutInflater.inflate(R.layout.facility_section_item, parent, false)
    return ViewHolder(v)
  }

  override fun getItemCount(): Int {
    return facilities.count()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.itemView.findViewById<TextView>(R.id.title).text = facilities[position].name.string
    // Given the filter above, this check passes for every row; the inner list gets a fresh
    // horizontal layout manager on each bind.
    if(facilities[holder.adapterPosition].facilities!=null) {
      holder.itemView.findViewById<RecyclerView>(R.id.facility_detailed_list).layoutManager = LinearLayoutManager(SharedInstance.instance.context, LinearLayoutManager.HORIZONTAL, false)
      holder.itemView.findViewById<RecyclerView>(R.id.facility_detailed_list).adapter = FacilityDetailedAdapter(facilities[holder.adapterPosition].facilities!!)
    }
  }

  class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView)
}
