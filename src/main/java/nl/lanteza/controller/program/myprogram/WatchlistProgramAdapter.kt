/*
 * Binds each watchlist program to a list row showing its first image, title, location, time span,
 * HTML description and an age icon, plus two switches and a delete icon. Toggling either switch
 * shows a progress dialog, sends the program id with both switch states to the watchlist update
 * API, and stores the new flag on the model in the API callback. Delete asks for confirmation,
 * calls the remove API and then has the overview refresh its data. Tapping a row passes the
 * program and raw_date through IntentHelper's static fields to WatchlistDetailActivity.
 */
package nl.lanteza.controller.program.myprogram

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import nl.lanteza.R
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.fromHtml
import nl.lanteza.helper.loadImage
import nl.lanteza.model.Program

class WatchlistProgramAdapter(
    var animationProgram: List<Program>,
    var raw_date: String,
    var callback: MyWatchlistOverview
) :
    RecyclerView.Adapter<WatchlistProgramAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are inflated with the shared context's layout inflater rather than the parent's,
        // with attachToRoot false so RecyclerView can add the view itself.
        val itemView: View = SharedInstance.instance.context.layoutInflater
            .inflate(R.layout.program_my_program_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return animationProgram.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (animationProgram[holder.adapterPosition].image.stringarray.isNotEmpty()) {
            // Only the first image is shown. With an empty list, the row's picture is cleared.
            loadImage(holder.itemView.findViewById(R.id.img), animationProgram[holder.adapterPosition].image.stringarray[0])
        } else {
            Glide.with(SharedInstance.instance.context).clear(holder.itemView.findViewById<ImageView>(R.id.img))
        }
        holder.itemView.findViewById<TextView>(R.id.title).text = animationProgram[holder.adapterPosition].title.string
        // The separator is part of the text, so an empty location still shows " | ".
        holder.itemView.findViewById<TextView>(R.id.location).text =
            " | " + animationProgram[holder.adapterPosition].location.string
        // The time reads start_time, then the R.string.tot text, then end_time. No spaces are
        // added here, so any spacing must come from the string resource.
        holder.itemView.findViewById<TextView>(R.id.time).text =
            animationProgram[holder.adapterPosition].start_time.string + SharedInstance.instance.context.getString(
                R.string.tot
            ) +
                    animationProgram[holder.adapterPosition].end_time.string
        holder.itemView.findViewById<TextView>(R.id.description).text =
            animationProgram[holder.adapterPosition].description.string.fromHtml()

        // The drawable is looked up by name from the age value, so age 12 looks up "age_12".
        // getIdentifier returns 0 when no drawable has that name, and that 0 is passed to
        // loadImage as is.
        loadImage(holder.itemView.findViewById(R.id.age), SharedInstance.instance.context.resources.getIdentifier(
            "age_${animationProgram[holder.adapterPosition].age.int}",
            "drawable",
            SharedInstance.instance.context.packageName
        ))

        // Recycled views keep the previous item's listeners and switch states
        holder.itemView.findViewById<SwitchCompat>(R.id.alarm_switch).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<SwitchCompat>(R.id.notify_changes_switch).setOnCheckedChangeListener(null)
        // The switches are set while no listener is attached, so binding a row never sends an
        // update request.
        holder.itemView.findViewById<SwitchCompat>(R.id.alarm_switch).isChecked = animationProgram[position].remind_me
        holder.itemView.findViewById<SwitchCompat>(R.id.notify_changes_switch).isChecked =
            animationProgram[position].notify_changes

        holder.itemView.findViewById<SwitchCompat>(R.id.notify_changes_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                DialogHelper.showProgressDialog()
                // Each request carries the full pair of flags: this switch's new value and the
                // alarm switch's current state. The server therefore gets both settings on every
                // change.
                SharedInstance.api.updateProgramWatchlist(
                    animationProgram[holder.adapterPosition]._id,
                    isChecked,
                    holder.itemView.findViewById<SwitchCompat>(R.id.alarm_switch).isChecked
                ) {
                    // The progress dialog is hidden only inside this callback.
                    DialogHelper.hideProgressDialog()
                    // The model changes only when the request's callback runs. A rebind before
                    // then shows the previous value again. The flag goes to the program this
                    // listener was bound for, whatever the holder shows by then.
                    animationProgram[position].notify_changes = isChecked
                }
            }

        holder.itemView.findViewById<SwitchCompat>(R.id.alarm_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                DialogHelper.showProgressDialog()
                // This mirrors the notify-changes listener with the roles swapped: the other
                // switch's current state is sent together with the new alarm value.
                SharedInstance.api.updateProgramWatchlist(
                    animationProgram[holder.adapterPosition]._id,
                    holder.itemView.findViewById<SwitchCompat>(R.id.notify_changes_switch).isChecked,
                    isChecked
                ) {
                    DialogHelper.hideProgressDialog()
                    animationProgram[position].remind_me = isChecked
                }
            }

        holder.itemView.findViewById<ImageView>(R.id.delete_img).setOnClickListener {

            val string: String = SharedInstance.instance.context.getString(R.string.watchlist_delete_dialog)
            DialogHelper.showAlertDialog(string, { _, _ ->
                DialogHelper.showProgressDialog()
                // The removal callback only calls refreshData. It does not hide the progress
                // dialog shown above.
                SharedInstance.api.removeProgramFromWatchlist(
                    animationProgram[holder.adapterPosition]._id
                ) {
                    callback.refreshData()
                }
            }, null)
        }
        holder.itemView.setOnClickListener {
            // The data travels in static fields rather than intent extras, so both must be set
            // before startActivity. Each later tap overwrites them.
            IntentHelper.extraStringToPass = raw_date
            IntentHelper.dataToPass = animationProgram[holder.adapterPosition]
            SharedInstance.instance.context.startActivity(Intent(SharedInstance.instance.context, WatchlistDetailActivity::class.java))
        }
    }


    /**
     * The holder keeps no view references, so every bind looks its views up again with
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
