/*
 * Shows each area that has at least one trip as a titled row holding its own horizontal list of
 * trips, with both the areas and the trips in random order. The area list is read from DataStorage
 * and shuffled once when the adapter is built. Each bind fills the row title and gives the row's
 * inner RecyclerView a new layout manager and a new AreaDetailedAdapter.
 */
package nl.lanteza.controller.area

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.R
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.Category

class AreaSectionAdapter: RecyclerView.Adapter<AreaSectionAdapter.ViewHolder>() {
  /**
   * Areas with a null or empty trip list are dropped, and the shuffle runs only at construction,
   * so the area order stays fixed while this adapter lives.
   */
  var areas: List<Category> = DataStorage.areas.filter { it.trips.isNullOrEmpty()==false }.shuffled()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val v= SharedInstance.instance.context.layoutInflater.inflate(R.layout.facility_section_item, parent, false)
    return ViewHolder(v)
  }

  override fun getItemCount(): Int {
    return areas.count()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.itemView.findViewById<TextView>(R.id.title).text = areas[holder.adapterPosition].name.string
    holder.itemView.findViewById<RecyclerView>(R.id.facility_detailed_list).layoutManager = LinearLayoutManager(SharedInstance.instance.context, LinearLayoutManager.HORIZONTAL, false)
    // The !! on trips holds because the filter kept only areas with trips; shuffling here reorders
    // that area's trips again every time its row is rebound.
    holder.itemView.findViewById<RecyclerView>(R.id.facility_detailed_list).adapter =  AreaDetailedAdapter(areas[holder.adapterPosition].trips!!.shuffled())
  }

  class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView)
}
