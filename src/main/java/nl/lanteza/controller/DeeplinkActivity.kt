/*
 * Activity that opens one news item by the id in the "id" intent extra, using the news_detail
 * layout. onCreate makes the toolbar the action bar of the activity held by SharedInstance and
 * applies the bold font to both collapsing toolbar title states. It then shows a progress dialog
 * and asks SharedInstance.api for the item. The callback stores the item in news and fills in the
 * date, the title, the first overview image and the content list. Selecting any menu item,
 * including the home arrow, closes the activity.
 */
package nl.lanteza.controller

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.controller.home.ContentAdapter
import nl.lanteza.helper.ApplicationActivity
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.model.News

class DeeplinkActivity : ApplicationActivity() {

    /**
     * Starts as an empty News and is replaced only when getNewsItem calls back.
     */
    var news: News = News()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_detail)
        SharedInstance.getInstance().context.setSupportActionBar(
            findViewById<Toolbar>(
                R.id.toolbar
            )
        )
        SharedInstance.getInstance().context.supportActionBar?.setDisplayHomeAsUpEnabled(
            true
        )
        SharedInstance.getInstance().context.supportActionBar?.setHomeButtonEnabled(true)
        findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar)!!
            .setCollapsedTitleTypeface(
                ResourcesCompat.getFont(
                    SharedInstance.getInstance().context,
                    R.font.bold
                )
            )
        findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar)!!
            .setExpandedTitleTypeface(
                ResourcesCompat.getFont(
                    SharedInstance.getInstance().context,
                    R.font.bold
                )
            )

        // Without an id extra nothing is fetched, and the widgets keep what the layout gives them.
        if (getIntent().getStringExtra("id") != null) {
            DialogHelper.showProgressDialog()
            SharedInstance.api.getNewsItem(
                getIntent().getStringExtra("id")!!
            ) { item: News ->
                news = item
                findViewById<TextView>(R.id.time).text =
                    news.publish_date.string
                findViewById<Toolbar>(R.id.toolbar).title = news.title.string
                // The activity title is set to the same text as the toolbar title.
                setTitle(news.title.string)
                if (news.overview_image.stringarray.isNotEmpty()) {
                    val imgView = findViewById<ImageView>(R.id.img)
                    imgView.loadImage(Router.getMediaUrl(news.overview_image.stringarray[0]))
                }
                findViewById<RecyclerView>(R.id.description).layoutManager =
                    LinearLayoutManager(this@DeeplinkActivity)
                findViewById<RecyclerView>(R.id.description).adapter =
                    ContentAdapter(news.dynamic_content.content)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // finish is called before super, so every item selection ends the activity whatever super
        // returns.
        finish()
        return super.onOptionsItemSelected(item)
    }
}
