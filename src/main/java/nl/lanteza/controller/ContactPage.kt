/*
 * Fragment that shows the contact held in DataStorage: a header image, the title in a collapsing
 * toolbar and the dynamic content blocks in a list. onViewCreated makes the toolbar the action bar
 * of the activity held by SharedInstance. It then either fetches the contact through
 * SharedInstance.api or renders the cached copy at once, and finally sets the bold typeface for
 * both toolbar title states. setupDetail needs the view to exist, because it looks up each widget
 * with a non-null assertion.
 */
package nl.lanteza.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.controller.home.ContentAdapter
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage

class ContactPage : ApplicationFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.contact_page, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is installed on the activity from SharedInstance, not on this fragment, so
        // it replaces that activity's action bar each time this view is created.
        SharedInstance.getInstance().context.setSupportActionBar(
            requireView().findViewById<Toolbar>(
                R.id.toolbar
            )
        )
        SharedInstance.getInstance().context.supportActionBar?.setDisplayHomeAsUpEnabled(
            true
        )
        SharedInstance.getInstance().context.supportActionBar?.setHomeButtonEnabled(true)
        // An empty _id means the contact was never loaded. The details are filled in only after
        // getContact calls back, if the view still exists then; otherwise the cached copy is used
        // at once.
        if (DataStorage.contact._id == "") {
            SharedInstance.api.getContact {
                if (getView() != null) setupDetail()
            }
        } else {
            setupDetail()
        }

        // This runs right after the fetch starts, before its callback, so the fonts are set
        // whether the contact is cached or still loading.
        getView()?.findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar)!!
            .setCollapsedTitleTypeface(
                ResourcesCompat.getFont(
                    SharedInstance.getInstance().context,
                    R.font.bold
                )
            )
        getView()?.findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar)!!
            .setExpandedTitleTypeface(
                ResourcesCompat.getFont(
                    SharedInstance.getInstance().context,
                    R.font.bold
                )
            )
    }

    private fun setupDetail() {
        // Only the first attachment is shown; with none, the image view keeps what the layout
        // gives it.
        if (DataStorage.contact.attachment.stringarray.isNotEmpty()) {
            val imgView = getView()?.findViewById<ImageView>(R.id.img)!!
            imgView.loadImage(Router.getMediaUrl(DataStorage.contact.attachment.stringarray[0]))
        }

        getView()?.findViewById<Toolbar>(R.id.toolbar)!!.title =
            DataStorage.contact.title.string
        getView()?.findViewById<RecyclerView>(R.id.description)!!.layoutManager =
            LinearLayoutManager(SharedInstance.getInstance().context)
        getView()?.findViewById<RecyclerView>(R.id.description)!!.adapter =
            ContentAdapter(DataStorage.contact.dynamic_content.content)
    }
}
