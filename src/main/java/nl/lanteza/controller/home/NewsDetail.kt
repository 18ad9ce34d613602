/*
 * Shows one news item on a collapsing-toolbar screen: onCreateView picks up the News to show, and
 * onViewCreated fills in the title, date, header image, content blocks and an optional
 * call-to-action button. The item is either assigned to news before the fragment is shown or taken
 * from IntentHelper.dataToPass, and one of the two must have happened before onViewCreated reads
 * it. Content blocks are drawn by ContentAdapter in a vertical RecyclerView. The button opens
 * cta_link in a Custom Tab.
 */
package nl.lanteza.controller.home

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.model.News

class NewsDetail: ApplicationFragment() {

    /**
     * Reading this in onViewCreated while it is still unset throws
     * UninitializedPropertyAccessException, so a caller must assign it or put a News in
     * IntentHelper.dataToPass.
     */
    lateinit var news: News
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The isInitialized check lets an item assigned directly take priority over the shared
        // handoff value, and the type check skips the cast when the handoff holds something other
        // than a News.
        if(!this::news.isInitialized && IntentHelper.dataToPass is News) {
            news = IntentHelper.dataToPass as News
        }

        return inflater.inflate(R.layout.news_detail, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar becomes the hosting activity's action bar, so the up arrow enabled on the
        // next lines appears on this screen.
        SharedInstance.instance.context.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))

        SharedInstance.instance.context.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        SharedInstance.instance.context.supportActionBar?.setHomeButtonEnabled(true)

        view.findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).collapsedTitleTypeface = ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold)
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).expandedTitleTypeface = ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold)

        view.findViewById<TextView>(R.id.date).text = news.publish_date.string
        view.findViewById<Toolbar>(R.id.toolbar).title = news.title.string

        // Only the first overview image is loaded; with none, the image view keeps whatever the
        // layout gives it.
        if(news.overview_image.stringarray.isNotEmpty()) {
            view.findViewById<ImageView>(R.id.img).loadImage(Router.getMediaUrl(news.overview_image.stringarray[0]))
        }

        view.findViewById<RecyclerView>(R.id.description).layoutManager = LinearLayoutManager(context)
        // With no content blocks no adapter is set and the list stays blank.
        if(news.dynamic_content.content.isNotEmpty())
            view.findViewById<RecyclerView>(R.id.description).adapter = ContentAdapter(news.dynamic_content.content)

        // The button only becomes visible and clickable when the label has text.
        if(news.cta_label.string != "") {
            view.findViewById<TextView>(R.id.cta_btn).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.cta_btn).text = news.cta_label.string

            // If parsing the link or launching the tab throws, the exception is caught and the tap
            // has no effect.
            view.findViewById<TextView>(R.id.cta_btn).setOnClickListener {
                try {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(SharedInstance.instance.context, Uri.parse(news.cta_link.string))
                } catch (_: Exception) {

                }
            }
        }

    }
}
