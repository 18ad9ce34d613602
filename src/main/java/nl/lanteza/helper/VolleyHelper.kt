/*
 * Sends form-encoded POST requests through one shared Volley queue and passes the parsed JSON
 * reply, or null on failure, to a callback. post builds a StringRequest that takes its body and
 * headers from overrides, then hands it to addToRequestQueue, which tags it so
 * cancelPendingRequests can cancel it by tag.
 */
package nl.lanteza.helper

import android.text.TextUtils
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

object VolleyHelper {
    var requestQueue: RequestQueue? = null
        get() {
            if (field == null) {
                // Created once and reused by every request
                field = Volley.newRequestQueue(SharedInstance.getInstance().context)
            }
            return field
        }
        private set
    /**
     * Simple class name, used both as the log tag and as the default request tag.
     */
    val TAG = VolleyHelper::class.java.simpleName

    fun post(
        path: String,
        params: HashMap<String, String>,
        completionHandler: (JSONObject?) -> Unit
    ) {
        val stringRequest =
            object : StringRequest(Request.Method.POST, path, Response.Listener<String> { response ->
                Log.d(TAG, "/post request OK! Response: $response")
                // The body must be a JSON object; any other body makes JSONObject throw here,
                // before the callback runs.
                completionHandler(JSONObject(response))
            }, Response.ErrorListener { error ->
                VolleyLog.e(TAG, "/post request fail! Error: ${error.message}")
                // Errors reach the caller as null.
                completionHandler(null)
            }) {
                // Volley form-encodes this map into the POST body.
                protected override fun getParams(): Map<String, String> {
                    return params
                }

                /**
                 * Passing some request headers
                 */
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    // bodyContentType is Volley's form-encoded type by default, so this header
                    // matches how the params are encoded.
                    headers["Content-Type"] = bodyContentType
                    return headers
                }
            }

        // Tagging with TAG lets cancelPendingRequests(TAG) cancel every request sent by post.
        addToRequestQueue(stringRequest, TAG)
    }

    fun <T> addToRequestQueue(request: Request<T>, tag: String) {
        // An empty tag falls back to TAG, so passing "" behaves like the one-argument overload.
        request.tag = if (TextUtils.isEmpty(tag)) TAG else tag
        this.requestQueue?.add(request)
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        request.tag = TAG
        requestQueue?.add(request)
    }

    /**
     * Cancels each queued request whose tag matches, e.g. TAG for requests made by post.
     */
    fun cancelPendingRequests(tag: Any) {
        if (requestQueue != null) {
            requestQueue!!.cancelAll(tag)
        }
    }
}
