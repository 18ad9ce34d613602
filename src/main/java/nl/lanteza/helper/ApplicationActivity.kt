/*
 * Base activity that registers itself as the shared context when created and again on every
 * resume, then creates a progress dialog on creation. setTitle writes only to the toolbar kept by
 * setupToolbar, so titles set before setupToolbar are lost. checkPermissions requests permissions
 * through Dexter and reduces the outcome to one granted or not granted answer for the caller.
 */
package nl.lanteza.helper

import android.os.Bundle
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import nl.lanteza.R

open class ApplicationActivity : AppCompatActivity() {
    var customToolbar : Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also done in onResume, so the shared context follows whichever activity came to the
        // front last.
        SharedInstance.getInstance().setContext(this)
        DialogHelper.createProgressDialog()
    }

    public fun setTitle(title: String) {
        customToolbar?.setTitle(title)
    }

    public fun setupToolbar(toolbar: Toolbar) {
        // Kept for setTitle, which does nothing before setupToolbar.
        customToolbar = toolbar
        setSupportActionBar(toolbar)
        // The cast selects the inherited setTitle(CharSequence) over this class's String overload,
        // blanking the title the action bar would otherwise show.
        setTitle("" as CharSequence)
    }

    public fun showBackButton() {
        val actionbar = supportActionBar
        actionbar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Does exactly what showBackButton does: both only enable the home-as-up button.
     */
    public fun showNavigationBtn() {
        val actionbar = supportActionBar
        actionbar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.navigation_top, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        SharedInstance.getInstance().setContext(this)
    }

    fun checkPermissions(permissions: Collection<String>,
                                completionHandler: (Boolean) -> Unit)
    {
        Dexter.withActivity(this).withPermissions(permissions).withListener(object:
            MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // Gives true only when every requested permission was granted; a single denial
                // gives false.
                completionHandler(report.areAllPermissionsGranted())
            }

            override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                // Goes straight on to the system prompt without showing any explanation first.
                token.continuePermissionRequest()
            }
        }).check()
    }
}
