/*
 * Fragment that shows a location page in the area_detail layout. The LocationPage is taken from
 * IntentHelper's passed data while the view is being created, so the caller must store it there
 * before the fragment is shown. onViewCreated then installs the toolbar as the action bar with the
 * home button enabled.
 */
package nl.lanteza.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import nl.lanteza.R
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.LocationPage

class LocationDetail : ApplicationFragment() {

    var locationPage: LocationPage = LocationPage()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the passed data is not a LocationPage.
        locationPage = IntentHelper.getDataToPass() as LocationPage
        return inflater.inflate(R.layout.area_detail, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SharedInstance.getInstance().context.setSupportActionBar(
            requireView().findViewById<Toolbar>(
                R.id.toolbar
            )
        )
        SharedInstance.getInstance().context.supportActionBar?.setDisplayHomeAsUpEnabled(
            true
        )
        SharedInstance.getInstance().context.supportActionBar?.setHomeButtonEnabled(true)
    }
}
