/*
 * RecyclerView adapter for the home news list that reads every row straight from DataStorage.news,
 * so its rows follow that shared list. Each row shows title, publish date and the first overview
 * image, and a tap hands the item to IntentHelper before navigating to the news detail screen.
 */
package nl.lanteza.controller.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController

class HomeNewsAdapter : RecyclerView.Adapter<HomeNewsAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.title)
        var img: ImageView = itemView.findViewById(R.id.img)
        var date: TextView = itemView.findViewById(R.id.date)




    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Rows are inflated with the layoutInflater of SharedInstance.instance.context rather than
        // the parent's context.
        val context = SharedInstance.instance.context

        val inflater = context.layoutInflater
        val view = inflater.inflate(R.layout.home_news_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return DataStorage.news.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


            holder.title.text = DataStorage.news[holder.adapterPosition].title.string
            holder.date.text = DataStorage.news[holder.adapterPosition].publish_date.string

        if (DataStorage.news[holder.adapterPosition].overview_image.stringarray.isNotEmpty()){


            loadImage(holder.img, Router.getMediaUrl(DataStorage.news[holder.adapterPosition].overview_image.stringarray[0]))

        } else {
            // A recycled row drops the previous item's picture.
            Glide.with(SharedInstance.instance.context).clear(holder.img)
        }

        holder.itemView.setOnClickListener {

            AnalyticsHelper.trackScreen(AnalyticsHelper.homeNews);
            // adapterPosition is read when the row is tapped, so the item passed is the one the
            // row shows at that moment, not at bind time.
            IntentHelper.setDataToPass(DataStorage.news[holder.adapterPosition])
            navController?.navigate(R.id.action_home_to_newsDetail)
        }
    }
}
