/*
 * Binds the settings rows: the first row is a push-notification switch, the second opens a
 * language choice, and the others show only a title, icon and trailing image. Each bind resets a
 * row to that plain layout and then adds the extra controls by position. Choosing a language
 * stores it through LanguageHelper and relaunches the app so the language takes effect.
 */
package nl.lanteza.controller

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pushwoosh.Pushwoosh

import kotlinx.android.synthetic.main.bottom_menu_settings_item.view.*

import nl.lanteza.R
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.LanguageHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.helper.loadImage
import nl.lanteza.model.MenuItem

class SettingsButtonAdapter(var listOfButtons:List<MenuItem>) : RecyclerView.Adapter<SettingsButtonAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(SharedInstance.instance.context.layoutInflater.inflate(R.layout.bottom_menu_settings_item, parent, false))
    }

    override fun getItemCount(): Int {
        return listOfButtons.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.textView7.text = listOfButtons[position].title
        holder.itemView.imageView11.loadImage(listOfButtons[position].img)
        // Reset on every bind, because recycled holders may still show the flag icon from the
        // language row, or the push switch from the first row.
        holder.itemView.imageView12.visibility = View.GONE
        holder.itemView.push_switch.visibility = View.GONE
        holder.itemView.imageView15.visibility = View.VISIBLE
        // The flag shows Dutch only when that is the current language; any other value shows
        // German.
        if(position == 1){
            holder.itemView.imageView12.visibility = View.VISIBLE
            if(LanguageHelper.getCurrentLanguage() == LanguageHelper.LANG_NL){
                holder.itemView.imageView12.loadImage(R.drawable.nl)
            } else {
                holder.itemView.imageView12.loadImage(R.drawable.de)
            }
        }
        if (position == 0){
            holder.itemView.push_switch.visibility = View.VISIBLE
            // The trailing image is hidden on the switch row, so only the switch shows there.
            holder.itemView.imageView15.visibility = View.GONE
            // The switch starts from the saved preference, which is false when none has been
            // saved.
            holder.itemView.push_switch.isChecked = SharedPreferenceHelper.getPreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED, false)
            holder.itemView.push_switch.setOnCheckedChangeListener { _, isChecked ->
                SharedPreferenceHelper.savePreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED,isChecked)
                // Turning the switch off saves false and unregisters from Pushwoosh; turning it on
                // only saves true here.
                if (!isChecked) {
                    Pushwoosh.getInstance().unregisterForPushNotifications()
                }
            }
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time, so the check follows the row's current
            // position; clicks on any other row do nothing.
            if (holder.adapterPosition ==1){
                val items = listOf(
                    SharedInstance.instance.context.getString(R.string.netherlands),
                    SharedInstance.instance.context.getString(R.string.german)
                )
                val icons = listOf(
                    R.drawable.nl,
                    R.drawable.de
                )
                // Indexes 0 and 1 follow the order of items and icons; any other index sets no
                // language but still relaunches the app.
                DialogHelper.showChoiceDialogWithImages(items, icons, { _, which ->
                    when (which) {
                        0 -> {
                            LanguageHelper.setNewLanguage("nl")
                        }
                        1 -> {
                            LanguageHelper.setNewLanguage("de")
                        }
                    }
                    // Restart the app so the new language is applied
                    SharedInstance.instance.context.startActivity(SharedInstance.instance.context.baseContext.packageManager.getLaunchIntentForPackage(SharedInstance.instance.context.baseContext.packageName)?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                })

            }
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
