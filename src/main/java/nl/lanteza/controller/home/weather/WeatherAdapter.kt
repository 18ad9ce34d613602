/*
 * Fills the weather forecast list, one row per entry in DataStorage.generalData.weather.forecast.
 * The adapter keeps no copy of the data: both the row count and every bind read that shared list
 * directly. Rows alternate between a grey and a white background.
 */
package nl.lanteza.controller.home.weather

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage

class WeatherAdapter : RecyclerView.Adapter<WeatherAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = SharedInstance.instance.context.layoutInflater.inflate(R.layout.weather_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions are grey and odd ones white: rows 0 and 2 are grey and row 1 is white.
        // Both branches set a colour because a recycled row would otherwise keep the background
        // from its previous position.
        if(position % 2 == 0) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.parent_view).setBackgroundColor(Color.parseColor("#EEEEEE"))
        }else{
            holder.itemView.findViewById<ConstraintLayout>(R.id.parent_view).setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // The forecast's icon value is turned into a full image URL by Router.getMediaUrl before
        // loading.
        holder.itemView.findViewById<ImageView>(R.id.icon).loadImage(Router.getMediaUrl(DataStorage.generalData.weather.forecast[holder.adapterPosition].icon))
        holder.itemView.findViewById<TextView>(R.id.date).text = DataStorage.generalData.weather.forecast[holder.adapterPosition].date_label
        // Temperatures are whole numbers, so 21 shows as "21°C".
        holder.itemView.findViewById<TextView>(R.id.temp1).text = DataStorage.generalData.weather.forecast[holder.adapterPosition].max_temp.toString() + "°C"
        // temp1 shows the maximum and temp2 the minimum for the same day.
        holder.itemView.findViewById<TextView>(R.id.temp2).text = DataStorage.generalData.weather.forecast[holder.adapterPosition].min_temp.toString() + "°C"
        // The forecast state text is shown in the view with id date3.
        holder.itemView.findViewById<TextView>(R.id.date3).text = DataStorage.generalData.weather.forecast[holder.adapterPosition].state



    }

    override fun getItemCount(): Int {
        return DataStorage.generalData.weather.forecast.size
    }

    /**
     * The holder stores no view references, so each bind looks its views up again with
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
