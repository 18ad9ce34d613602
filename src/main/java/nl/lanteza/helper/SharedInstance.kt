/*
 * Process-wide singleton that holds the current activity, a pending push message, a progress
 * dialog and a flag, plus one Api. Both the instance and the Api come from a private Holder object
 * and are created on first access.
 */
package nl.lanteza.helper

import android.app.ProgressDialog

import nl.lanteza.api.Api
import nl.lanteza.model.CsPushMessage

class SharedInstance {
    var pushMessage: CsPushMessage? = null

    var context = ApplicationActivity()

    var progressDialog: ProgressDialog? = null

    var openOpeningTimes: Boolean = false

    internal fun setContext(context: ApplicationActivity) {
        this.context = context
    }

    internal fun getContext(): ApplicationActivity {
        return this.context
    }


    companion object {
        val instance: SharedInstance by lazy {
            Holder.sharedInstance
        }
        /**
         * JvmName is needed because the instance property already produces a getInstance getter.
         * Java callers use sharedInstance() instead.
         */
        @JvmName("sharedInstance") fun getInstance(): SharedInstance = instance
        val api: Api by lazy {
            Holder.api
        }
    }

    private object Holder {
        val sharedInstance = SharedInstance()
        val api = Api()
    }
}
