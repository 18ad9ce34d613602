package nl.lanteza.helper

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.util.HashMap

import nl.lanteza.R

/**
 * Make a request and return a parsed object from JSON.
 *
 * @param T JSON type of response expected
 */

class GsonRequest<T>(method: Int, url: String, private val clazz: Class<T>, private val params: Map<String, String>?, private val listener: Response.Listener<T>, errorListener: Response.ErrorListener = Response.ErrorListener {  if (it != null) {
    // This is the default error handling: it hides the progress dialog and shows a generic INFO
    // snackbar. Callers that pass their own errorListener must do this themselves.
    DialogHelper.hideProgressDialog()
    showSnackbar("Er is iets fout gegaan", INFO)
    if (it.message != null) Log.e("GsonRequest", "" + it.message)

}})
    : Request<T>(method, url, errorListener) {
    private val gson = Gson()
    private val headers = HashMap<String, String>()
    init {
        // A 3000 ms timeout with zero retries means exactly one attempt, so the backoff multiplier
        // has no effect.
        setRetryPolicy(DefaultRetryPolicy(
                3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
    }

    /* Headers & Params */
    override fun getHeaders(): Map<String, String> {
        // Both tokens are read from resources on every call, and put overwrites the same keys in
        // the reused map.
        headers.put("X-App-Token", SharedInstance.instance.context.getString(R.string.app_token))
        headers.put("X-App-Session-Token", SharedInstance.instance.context.getString(R.string.session_token))
        return headers
    }

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String>? {
        // When params is null, Volley sends no request body.
        return params
    }

    /**
     * Define content type
     * Defaults to "application/x-www-form-urlencoded; charset=UTF-8"
     */
    override fun getBodyContentType(): String {
        // This must match the form encoding Volley applies to getParams when it builds the body.
        return "application/x-www-form-urlencoded; charset=UTF-8"
    }


    /* Here you parse the data into your own types. */
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> { // try to parse the response to a string
        return try { // Convert the data of the response to a string
            // The body is always decoded as UTF-8, whatever charset the response header declares.
            val s = String(response.data, Charsets.UTF_8)
            // The full response body is logged at error level.
            Log.e("parseNetworkResponse", s)
            // Convert from the data of the response to the request type that was given which is expected as result
            Response.success(gson.fromJson<T>(s, clazz), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            Response.error(ParseError(e))
        } catch (e: OutOfMemoryError) {
            // Running out of memory while parsing a large body is reported as a ParseError instead
            // of crashing the request thread.
            Response.error(ParseError(e))
        }
    }

    /* Here you get a dispatching of the parsed listener */
    override fun deliverResponse(response: T) {
        // Dispatch the response to the listener given.
        listener.onResponse(response)
    }

}
