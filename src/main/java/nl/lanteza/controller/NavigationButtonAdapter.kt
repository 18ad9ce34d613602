/*
 * Binds the bottom-menu entries to rows and highlights the entry whose action matches the current
 * navigation destination. A click hides the menu through the MainActivity callback and moves the
 * single selected flag to the clicked item. It then navigates to the item's action or, when the
 * item has none, opens its url in a Custom Tab.
 */
package nl.lanteza.controller

import android.graphics.PorterDuff
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.bottom_menu_item.view.*

import nl.lanteza.R
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.getNavController
import nl.lanteza.helper.loadImage
import nl.lanteza.model.MenuItem

class NavigationButtonAdapter(val menuItems: List<MenuItem>,var callback: MainActivity) : RecyclerView.Adapter<NavigationButtonAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = SharedInstance.instance.context.layoutInflater.inflate(R.layout.bottom_menu_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val img = holder.itemView.img
        img.loadImage(menuItems[position].img)
        val title = holder.itemView.title
        title.text = menuItems[position].title
        val navController = getNavController()
        // This needs a navigation controller at bind time, and the highlight only changes when
        // rows are bound again.
        if (navController!!.currentDestination?.id == menuItems[position].action) {
            holder.itemView.img.setColorFilter(ContextCompat.getColor(SharedInstance.instance.context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            holder.itemView.title.setTextColor(ContextCompat.getColor(SharedInstance.instance.context, R.color.colorPrimary))
        } else {
            holder.itemView.img.setColorFilter(ContextCompat.getColor(SharedInstance.instance.context, R.color.lightGrey), PorterDuff.Mode.SRC_IN)
            holder.itemView.title.setTextColor(ContextCompat.getColor(SharedInstance.instance.context, R.color.lightGrey))
        }
        holder.itemView.setOnClickListener {
            callback.hideMenu()
            // Only one item stays selected, because the previous selection is cleared before the
            // clicked one is marked.
            val sel = menuItems.firstOrNull { it.selected }
            sel?.selected = false
            menuItems[position].selected = true
            // Rows at index 5 and beyond switch the bottom navigation bar to its dashboard item:
            // index 6 does, index 4 does not.
            if (holder.adapterPosition > 4) {
                if (SharedInstance.instance.context is MainActivity)
                    (SharedInstance.instance.context as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.dashboard_menu
            }
            // Items without a navigation action are treated as links and opened by url.
            if (menuItems[holder.adapterPosition].action != null) {
                getNavController()?.navigate(menuItems[position].action!!)
            } else {
                // A failure to launch the Custom Tab is caught and ignored, so the click then does
                // nothing beyond hiding the menu and moving the selection.
                try {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(SharedInstance.instance.context, Uri.parse(menuItems[holder.adapterPosition].url))
                } catch (e: Exception) { }

            }
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

}
