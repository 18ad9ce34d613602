/*
 * Books a reservation for a facility in a fixed sequence: person count, then date, then time, then
 * personal details, then send. onCreateView takes the Facility from IntentHelper.dataToPass.
 * Choosing a person count fetches the available dates and attaches the date picker. Choosing a
 * date calls setupTimes, which fills a horizontal time list through TimeAdapter, which is handed
 * this fragment. The fields selectedPersonCount, selectedDate and selectedTime carry the choices
 * between these steps. A successful send swaps the form for a confirmation layout in the same
 * view.
 */
package nl.lanteza.controller.facility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.text.SimpleDateFormat
import java.util.Date
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.ApplicationFragment
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.INFO
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.delayAnimation
import nl.lanteza.helper.fromHtml
import nl.lanteza.helper.isNotEmpty
import nl.lanteza.helper.loadImage
import nl.lanteza.helper.navController
import nl.lanteza.helper.showSnackbar
import nl.lanteza.helper.toReadableDate
import nl.lanteza.model.Facility
import nl.lanteza.model.ReservationDate

class ReservationScreen : ApplicationFragment() {


    /**
     * Assigned in onCreateView and read from onViewCreated onward, so it must be set before the
     * view is built.
     */
    lateinit var facility: Facility
    /**
     * Set either by the today-preselection or by the date dialog, and required by setupTimes and
     * by the summary text.
     */
    var selectedDate: ReservationDate? = null
    /**
     * Nothing in this class assigns it, so the send button stays inert until it becomes non-null.
     */
    var selectedTime: ReservationDate? = null
    /**
     * Stays empty until a count is chosen, then goes as a string to every reservation API call and
     * into the summary.
     */
    var selectedPersonCount: String = ""

     /**
      * Holds the labels shown in the person-count dialog, so dialog position pos maps to
      * personCountList[pos].
      */
     var personCountList: MutableList<String> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.reservation_screen, null)

        // The cast throws if the shared value is null or not a Facility.
        facility = IntentHelper.dataToPass as Facility


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsHelper.trackScreen("Faciliteiten_reservering")

        // Makes this fragment's toolbar the activity's action bar with an up button;
        // setupReservationCompleteLayout repeats this for the second toolbar.
        SharedInstance.instance.context.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        SharedInstance.instance.context.supportActionBar?.setDisplayHomeAsUpEnabled(true);
        SharedInstance.instance.context.supportActionBar?.setHomeButtonEnabled(true);

        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).collapsedTitleTypeface =
            ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold);
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar).expandedTitleTypeface =
            ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold);

        // Only the first image is used, and the header image is skipped when the list is empty.
        if (!facility.overview_image.stringarray.isEmpty()){
            val img = requireView().findViewById<ImageView>(R.id.img)
            loadImage(img, Router.getMediaUrl(facility.overview_image.stringarray[0]))
        }

        // The range 1..16 is inclusive, giving labels "1" to "16"; for example, dialog position 3
        // selects "4".
        for (i in 1..16)
            personCountList.add(i.toString())

        requireView().findViewById<Toolbar>(R.id.toolbar).title = facility.display_name.string

        // Each new count triggers a new availability fetch, since dates depend on the count.
        requireView().findViewById<EditText>(R.id.person_count).setOnClickListener {
            DialogHelper.showChoiceDialog(personCountList, {dialog, pos ->
                selectedPersonCount = personCountList[pos]
                requireView().findViewById<EditText>(R.id.person_count).setText("${selectedPersonCount} personen")
                DialogHelper.showProgressDialog()
                SharedInstance.api.getReservationAvailability(selectedPersonCount, completionHandler = {
                    // The screen may have been left while the request ran; requireView() would throw.
                    if (!isAdded) return@getReservationAvailability

                    val todaysDate = SimpleDateFormat("dd-MM-yyyy").format(Date())
                   if (it.isNotEmpty()){
                       // Preselect today when it is the first available date
                       if (it[0].date == todaysDate){
                           // This is a plain string comparison, so it only matches when the
                           // server's date uses the same dd-MM-yyyy pattern; the match then loads
                           // the times at once.
                           selectedDate = it[0]
                           requireView().findViewById<EditText>(R.id.date).setText(selectedDate?.date)

                           setupTimes()
                       }

                       // The listener is replaced on every fetch, so the dialog always lists the
                       // latest result; the lambda ignores its own argument so that `it` still
                       // refers to the fetched list.
                       requireView().findViewById<EditText>(R.id.date).setOnClickListener { _ ->
                           val availableDates: MutableList<String> = mutableListOf()

                           // Dates are added in list order, so a dialog position indexes straight
                           // back into the fetched list; a null date throws here.
                           it.forEach {
                               availableDates.add(it.date!!)
                           }

                           DialogHelper.showChoiceDialog(availableDates, {dialog, pos ->
                               selectedDate = it[pos]
                               requireView().findViewById<EditText>(R.id.date).setText(selectedDate?.date)

                               setupTimes()
                           })
                       }
                   } else{
                       // With no dates, no new listener is attached and the user only gets the
                       // snackbar.
                       showSnackbar(getString(R.string.no_reservation_dates), INFO)
                   }
                })
            })
        }

        requireView().findViewById<EditText>(R.id.birthdate).setOnClickListener{
            DialogHelper.showDatePickerView(requireView().findViewById(R.id.birthdate))
        }

        // The nested ifs act as one AND, so any empty field or a missing time makes the click do
        // nothing, with no message.
        requireView().findViewById<Button>(R.id.send_btn).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.person_count).isNotEmpty() && selectedTime != null)
            if (requireView().findViewById<TextView>(R.id.name).isNotEmpty())
            if (requireView().findViewById<TextView>(R.id.surname).isNotEmpty())
            if (requireView().findViewById<TextView>(R.id.birthdate).isNotEmpty())
            if (requireView().findViewById<TextView>(R.id.phone).isNotEmpty())
            if (requireView().findViewById<TextView>(R.id.email).isNotEmpty())
            if (requireView().findViewById<TextView>(R.id.comment).isNotEmpty()){
                DialogHelper.showProgressDialog()
                // The call takes email before phone, which is the reverse of the form's field
                // order.
                SharedInstance.api.sendReservation(selectedPersonCount, requireView().findViewById<EditText>(R.id.name).text.toString(),
                requireView().findViewById<EditText>(R.id.surname).text.toString(),requireView().findViewById<EditText>(R.id.birthdate).text.toString(),
                requireView().findViewById<EditText>(R.id.email).text.toString(),requireView().findViewById<EditText>(R.id.phone).text.toString(),
                requireView().findViewById<EditText>(R.id.comment).text.toString(), selectedTime!!, selectedDate!!, completionHandler = {
                    DialogHelper.hideProgressDialog()
                    if (isAdded) setupReservationCompleteLayout()
                })
            }
        }
    }

    /**
     * Requires selectedDate to be set; both callers assign it just before the call.
     */
    fun setupTimes(){
        DialogHelper.showProgressDialog()

        // The handler hides the progress dialog before the isAdded check, so the dialog closes
        // even if the screen was left.
        SharedInstance.api.getReservationTimeAvailability(
            selectedPersonCount,
            selectedDate!!,
            completionHandler = {
                DialogHelper.hideProgressDialog()
                if (!isAdded) return@getReservationTimeAvailability
                delayAnimation(requireView().findViewById(R.id.parent_view))
                requireView().findViewById<LinearLayout>(R.id.hours_layout).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.time_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.time_list).adapter =
                    TimeAdapter(
                        it,
                        this
                    )
            })
    }

    /**
     * Reuses the current view: it sets up a second toolbar and header, hides the form and shows
     * the finish layout.
     */
    fun setupReservationCompleteLayout(){
        delayAnimation(requireView().findViewById(R.id.parent_view))

        SharedInstance.instance.context.setSupportActionBar(requireView().findViewById(R.id.toolbar1))
        SharedInstance.instance.context.supportActionBar?.setDisplayHomeAsUpEnabled(true);
        SharedInstance.instance.context.supportActionBar?.setHomeButtonEnabled(true);

        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar1).collapsedTitleTypeface =
            ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold);
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsable_toolbar1).expandedTitleTypeface =
            ResourcesCompat.getFont(SharedInstance.instance.context, R.font.bold);

        requireView().findViewById<Toolbar>(R.id.toolbar1).title = facility.display_name.string

        if (!facility.overview_image.stringarray.isEmpty()){
            val img = requireView().findViewById<ImageView>(R.id.img1)
            loadImage(img, Router.getMediaUrl(facility.overview_image.stringarray[0]))
        }

        requireView().findViewById<CoordinatorLayout>(R.id.reservation_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.reservation_finish_layout).visibility = View.VISIBLE

        // For example, the heading reads the thank-you string followed by the facility's display
        // name.
        requireView().findViewById<TextView>(R.id.textView31).text = "${getString(R.string.bedankt_voor_reservering)} ${facility.display_name.string}"

        // The text is built from the now-hidden form fields, which still hold their input; the
        // <br/> tags become line breaks, for example "3 personen", then the readable date "om" the
        // time, then name, email and phone.
        requireView().findViewById<TextView>(R.id.reservation_details).text = fromHtml("${selectedPersonCount} personen<br/>" +
                "${selectedDate!!.date!!.toReadableDate()} om ${selectedTime!!.time}<br/>" +
                "${requireView().findViewById<EditText>(R.id.name).text} ${requireView().findViewById<EditText>(R.id.surname).text}<br/>" +
                "${requireView().findViewById<EditText>(R.id.email).text}<br/>" +
                "${requireView().findViewById<EditText>(R.id.phone).text}")

        requireView().findViewById<Button>(R.id.finish_btn).setOnClickListener {
            // Leaves the screen by popping the back stack; the call throws if navController is
            // null.
            navController!!.popBackStack()
        }
    }
}
