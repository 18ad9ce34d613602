/*
 * Shows the detail screen for one facility, taken from IntentHelper.dataToPass when the view is
 * created, with images, description blocks and buttons that appear only when the facility's data
 * enables them. onCreateView must run first so the facility field is filled before onViewCreated
 * reads it. onViewCreated sets up the toolbar on the shared activity, then fills the content and
 * wires each optional button to a custom browser tab, the reservation screen or a menu chooser.
 * showChoiceDialog and openMenu serve the menu button for one or several menus.
 */
package nl.lanteza.controller.facility

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.slidertypes.DefaultSliderView
import com.google.gson.Gson
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.controller.FullScreenImage
import nl.lanteza.controller.home.ContentAdapter
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.getNavController
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.toUrl
import nl.lanteza.model.Facility

class FacilityDetail : ApplicationFragment() {
  /**
   * Holds an empty Facility until onCreateView replaces it; the click listeners below read this
   * field when tapped, not when they are set up.
   */
  var facility: Facility = Facility()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The cast throws if dataToPass holds anything other than a Facility, so the caller must store
    // the facility there before navigating to this screen.
    facility = IntentHelper.dataToPass as Facility
    return inflater.inflate(R.layout.facility_detail, null)
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    AnalyticsHelper.trackScreen(AnalyticsHelper.facilityDetail)
    // The toolbar becomes the activity's action bar, so the up and home buttons enabled next act
    // on this screen's toolbar.
    SharedInstance.instance.context.setSupportActionBar(requireView().findViewById(R.id.toolbar))
    SharedInstance.instance.context.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    SharedInstance.instance.context.supportActionBar?.setHomeButtonEnabled(true)
    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).collapsedTitleTypeface = ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold)
    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).expandedTitleTypeface = ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold)

    requireView().findViewById<TextView>(R.id.reserve_btn).text = DataStorage.generalData.reserve.string
    requireView().findViewById<TextView>(R.id.menu_btn).text = DataStorage.generalData.restaurant_menu.string
    requireView().findViewById<Toolbar>(R.id.toolbar).title = facility.display_name.string
    requireView().findViewById<RecyclerView>(R.id.description).layoutManager = LinearLayoutManager(context)
    // With no content blocks the description list gets no adapter and stays empty.
    if(facility.dynamic_content.content.isNotEmpty()){
      requireView().findViewById<RecyclerView>(R.id.description).adapter = ContentAdapter(facility.dynamic_content.content)
    }
    // The call-to-action button keeps its layout visibility unless a label is set; its link is
    // passed through toUrl and opened in a custom tab.
    if (facility.cta_label.string != "") {
      requireView().findViewById<TextView>(R.id.cta_btn).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.cta_btn).text = facility.cta_label.string
      requireView().findViewById<TextView>(R.id.cta_btn).setOnClickListener {
        try {
          AnalyticsHelper.trackScreen(AnalyticsHelper.facilityDetailLink)
          val customTabsIntent = CustomTabsIntent.Builder().build()
          customTabsIntent.launchUrl(SharedInstance.instance.context, Uri.parse(facility.cta_link.string.toUrl()))
        }catch(e:Exception){

        }
      }
    }

    // Several images go to the slider and a single image goes to the plain ImageView; with none,
    // both views keep their layout visibility.
    if (facility.overview_image.stringarray.isNotEmpty()) {
      if (facility.overview_image.stringarray.size > 1) {
        requireView().findViewById<ImageView>(R.id.single_img).visibility = View.GONE
        requireView().findViewById<SliderLayout>(R.id.img).visibility = View.VISIBLE
        // One slide is added per image path; tapping any slide opens FullScreenImage with the
        // whole image list as JSON, not just the tapped slide.
        facility.overview_image.stringarray.forEach {
          requireView().findViewById<SliderLayout>(R.id.img).stopAutoCycle()
          requireView().findViewById<SliderLayout>(R.id.img).addSlider(DefaultSliderView(context)
            .image(Router.getMediaUrl(it)).setOnSliderClickListener {
              SharedInstance.instance.context.startActivity(Intent(SharedInstance.instance.context, FullScreenImage::class.java).putExtra("attachments", Gson().toJson(facility.overview_image.stringarray)))
            })
        }
      } else {
        requireView().findViewById<ImageView>(R.id.single_img).loadImage(Router.getMediaUrl(facility.overview_image.stringarray[0]))
        requireView().findViewById<ImageView>(R.id.single_img).setOnClickListener {
          SharedInstance.instance.context.startActivity(Intent(SharedInstance.instance.context, FullScreenImage::class.java).putExtra("attachments", Gson().toJson(facility.overview_image.stringarray)))
        }
      }
    }
    // Either flag can show the reserve button; when both are set, the listener from the later
    // block replaces this one, so the external link wins over the in-app reservation screen.
    if (facility.reservation_available.boolean) {
      requireView().findViewById<TextView>(R.id.reserve_btn).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.reserve_btn).setOnClickListener {
        getNavController()?.navigate(R.id.action_facilityDetail_to_reserverScreen)
      }
    }

    if(facility.resengo_use_cta.boolean){
      requireView().findViewById<TextView>(R.id.reserve_btn).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.reserve_btn).setOnClickListener {
        try{
          val customTabsIntent = CustomTabsIntent.Builder().build()
          customTabsIntent.launchUrl(SharedInstance.instance.context, Uri.parse(facility.resengo_cta_link.string.toUrl()))
        }catch(e:Exception){

        }
      }
    }

    // The menu button appears only when has_menu is set and at least one menu exists. With several
    // menus the user picks one by description and the tapped index selects the link, so tapping
    // the second entry opens menus[1].
    if(facility.has_menu.boolean){
      if(!facility.menus.isNullOrEmpty()) {
        requireView().findViewById<TextView>(R.id.menu_btn).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.menu_btn).setOnClickListener {
          if (facility.menus.size>1){
            showChoiceDialog(facility.menus.map { it.menu_description.string }, { d, pos ->
              openMenu(facility.menus[pos].menu_link.string.toUrl())
            })
          }else{
            openMenu(facility.menus[0].menu_link.string.toUrl())
          }

        }
      }
    }
  }


  /**
   * Builds a list dialog whose rows are the given options; the listener receives the tapped row's
   * index. An empty list shows no dialog.
   */
  fun showChoiceDialog(options: List<String>, listener: DialogInterface.OnClickListener, title:String? = null){
    if(options.isNotEmpty()){
      val alertDialog = AlertDialog.Builder(SharedInstance.instance.context)
      val dialog = alertDialog.setItems(options.toTypedArray(), listener).create()
      dialog.listView.divider = ColorDrawable(Color.parseColor("#b2b2b2"))
      dialog.listView.dividerHeight = 1

      dialog.setTitle(Html.fromHtml("<b>Maak een keuze</b>"))
      dialog.show()
    }
  }

  /**
   * Opens the given URL in a custom tab on the shared activity context.
   */
  fun openMenu(url:String){
    val customTabsIntent = CustomTabsIntent.Builder().build()
    customTabsIntent.launchUrl(SharedInstance.instance.context, Uri.parse(url))
  }

}
