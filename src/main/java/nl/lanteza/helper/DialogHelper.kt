/*
 * Builds and shows the app's Android dialogs, all against the Activity held in
 * SharedInstance.instance.context: an update prompt, a yes/no alert, a loading overlay, date and
 * date-time pickers, and option lists. The loading overlay is shared state in
 * SharedInstance.instance.progressDialog: createProgressDialog replaces it, showProgressDialog
 * shows it with a custom layout, and hideProgressDialog dismisses it 150 ms later. The pickers
 * write their formatted result into the EditText they are given. Both choice dialogs do nothing
 * when the option list is empty.
 */
package nl.lanteza.helper

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.core.view.ViewCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import nl.lanteza.R

object DialogHelper {

    fun showUpdateDialog() {

        val dialog = AlertDialog.Builder(SharedInstance.instance.context, R.style.Theme_AppCompat_Light_Dialog_Alert)
        dialog.setMessage("Er is een nieuwe versie van de app beschikbaar!")
        // The dialog cannot be cancelled and has only the update button, so it stays until that
        // button is pressed.
        dialog.setCancelable(false)

        dialog.setPositiveButton("Updaten") { _, _ ->
            val appStoreIntent = Intent(Intent.ACTION_VIEW)
            appStoreIntent.data = Uri.parse("market://details?id=nl.lanteza")
            SharedInstance.instance.context.startActivity(appStoreIntent)
        }

        val alertDialog = dialog.show()

        // Context.getColor exists only from API 23 (M); older devices take the color through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SharedInstance.instance.context.getColor(R.color.colorPrimary))
        }
        else {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SharedInstance.instance.context.resources.getColor(R.color.colorPrimary))
        }

    }

    fun showAlertDialog(title: String, onClickListener: DialogInterface.OnClickListener, onCancelClickListener: DialogInterface.OnClickListener?) {

        val dialog = AlertDialog.Builder(SharedInstance.instance.context)
        dialog.setMessage(title)
        dialog.setCancelable(true)

        dialog.setPositiveButton("Ja", onClickListener)

        // Without a listener, "Nee" just cancels the dialog, as a back press would.
        if (onCancelClickListener == null) {
            dialog.setNegativeButton("Nee") { cd, _ -> cd.cancel() }
        }
        else {
            dialog.setNegativeButton("Nee", onCancelClickListener)
        }

        dialog.create().show()
    }


    fun createProgressDialog() {

        if (SharedInstance.instance.progressDialog != null) {
            SharedInstance.instance.progressDialog = null
        }

        // Callers reach the overlay only through this shared field, so each call swaps in a new
        // dialog bound to the current context.
        SharedInstance.instance.progressDialog = ProgressDialog(SharedInstance.instance.context, R.style.CustomAlertDialogStyle)
        SharedInstance.instance.progressDialog!!.isIndeterminate = true
        SharedInstance.instance.progressDialog!!.setProgressStyle(android.R.style.Widget_ProgressBar_Small)
    }


    fun showProgressDialog() {

        // A fresh dialog takes the place of one that is not showing. One that still shows is
        // kept, so that the hide that follows dismisses it.
        if (SharedInstance.instance.progressDialog?.isShowing != true) createProgressDialog()

        // After the line above, a dialog that is already showing is not shown a second time.
        if (SharedInstance.instance.progressDialog != null && !SharedInstance.instance.progressDialog!!.isShowing) {

            try {
                // Setup progress dialog
                val dialogLayout: View = View.inflate(SharedInstance.instance.context, R.layout.custom_loading_dialog, null)
                // show runs the dialog's own onCreate, which installs its default layout, so the
                // custom layout is set afterwards to take its place.
                SharedInstance.instance.progressDialog!!.show()
                SharedInstance.instance.progressDialog!!.setContentView(dialogLayout)
            } catch (badParam: WindowManager.BadTokenException) {
                badParam.printStackTrace()
            }

        }

    }

    fun hideProgressDialog() {

        // The dismiss is scheduled only if the dialog shows at call time.
        if (SharedInstance.instance.progressDialog != null && SharedInstance.instance.progressDialog!!.isShowing) {

            // Dismiss after a short delay on the UI thread
            Handler().postDelayed({

                val context = SharedInstance.instance.context

                context.runOnUiThread {

                    // The field and Activity are read again after the delay, because either may
                    // have changed; isDestroyed exists only from API 17.
                    if (SharedInstance.instance.progressDialog != null &&
                            (SharedInstance.instance.context.isFinishing ||
                                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && SharedInstance.instance.context.isDestroyed)) == false) {

                        val window = SharedInstance.instance.progressDialog!!.window

                        // Dismiss runs only while the dialog's decor view is still attached to a
                        // window.
                        if (window != null && window.decorView != null && ViewCompat.isAttachedToWindow(window.decorView)) {
                            SharedInstance.instance.progressDialog!!.dismiss()
                        }

                    }

                }

            }, 150)


        }
    }

    fun showDatePickerView(textView: EditText) {

        // The picker opens at the current date.
        val myCalendar = Calendar.getInstance()

        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // dayOfMonth 5 and monthOfYear 2 give text starting "05-03-", then the four-digit
            // year.
            val myFormat = "dd-MM-yyyy"
            val sdf = SimpleDateFormat(myFormat)
            textView.setText(sdf.format(myCalendar.time))
        }

        DatePickerDialog(SharedInstance.instance.context, date, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH]).show()
    }

    fun showDateTimePickerView(textView: EditText) {

        val myCalendar = Calendar.getInstance()

        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            // The time picker opens at 0:00 in 24-hour mode with the default theme.
            TimePickerDialog(SharedInstance.instance.context, 0, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val min = if (minute < 10) "0$minute" else minute.toString()
                // Only the minute is padded and the month gets +1 because Calendar.MONTH starts at
                // 0: hour 9, minute 5, day 5, month index 2 give "9:05 5-3-" followed by the year.
                textView.setText("$hourOfDay:$min ${myCalendar.get(Calendar.DAY_OF_MONTH)}-${myCalendar.get(Calendar.MONTH)+1}-${myCalendar.get(Calendar.YEAR)}")

            }, 0, 0, true).show()

        }

        DatePickerDialog(SharedInstance.instance.context, date, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH]).show()
    }


    fun showChoiceDialog(options: List<String>, listener: DialogInterface.OnClickListener, title: String? = null) {

        if (options.isNotEmpty()) {

            // The listener's which argument is the index of the tapped entry in options.
            val dialog = AlertDialog.Builder(SharedInstance.instance.context)
                    .setItems(options.toTypedArray<CharSequence>(), listener).create()

            if (title != null) {
                dialog.setTitle(title)
            }

            dialog.show()
        }
    }

    fun showChoiceDialogWithImages(options: List<String>, images: List<Int>, listener: DialogInterface.OnClickListener, title: String? = null) {

        if (options.isNotEmpty()) {

            // Each option is paired with the image at the same position in images; the listener
            // again gets the tapped position.
            val dialog = AlertDialog.Builder(SharedInstance.instance.context).setAdapter(AgeFilterAdapter(options.toTypedArray(), images.toTypedArray()), listener).create()

            if (title != null) {
                dialog.setTitle(title)
            }

            dialog.show()
        }
    }

}
