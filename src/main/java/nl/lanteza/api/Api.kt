/*
 * Wraps the app's server calls as Volley POST requests, each of which reports its result through a
 * callback. Every method builds a string map of form parameters, usually a module, an action and
 * the current language, and hands it to a GsonRequest together with the model class the reply is
 * parsed into. The request is then queued, and the method returns before any reply arrives. Most
 * listeners copy the parsed data into DataStorage, call the completion handler only when that data
 * is present, and hide the progress dialog in every case. The push calls and the watchlist edits
 * run further requests from inside their listeners, which fixes the order in which they run.
 */
package nl.lanteza.api

import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import java.util.Calendar
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.GsonRequest
import nl.lanteza.helper.INFO
import nl.lanteza.helper.LanguageHelper
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.helper.VolleyHelper
import nl.lanteza.helper.showSnackbar
import nl.lanteza.model.Category
import nl.lanteza.model.DefaultModel
import nl.lanteza.model.GeneralData
import nl.lanteza.model.GeneralPage
import nl.lanteza.model.InsertedResponse
import nl.lanteza.model.News
import nl.lanteza.model.OpeningTimeResponse
import nl.lanteza.model.PlayStoreStatus
import nl.lanteza.model.ProgramResponse
import nl.lanteza.model.ProgramWatchlistResponse
import nl.lanteza.model.PushProfile
import nl.lanteza.model.PushResponse
import nl.lanteza.model.ReservationDate
import nl.lanteza.model.WeekDay
import nl.lanteza.model.Wheater

/**
 * The server target is chosen per method: Router.url for content, Router.pushUrl for push
 * profiles, Router.settingsUrl for the store version, and a fixed external address for the
 * weather.
 */
class Api {

    /**
     * Only clearParams and getWheater use this field. Every other method declares a local map also
     * named params, and that local map hides this field inside the method.
     */
    private var params: HashMap<String, String> = HashMap()

    /**
     * Replaces the map with a new empty one instead of emptying it, so a map that has already been
     * handed to a request keeps its entries.
     */
    fun clearParams() {
        params = HashMap()
    }

    /**
     * registerPushProfile: Register initial push profile
     */
    fun registerPushProfile(completionHandler: (PushResponse) -> Unit) {
        // The profile id is not sent here. The caller receives the PushResponse and has to store
        // the id under PUSH_PROFILE_ID before appendPushToken or any watchlist call can use it.
        val params = HashMap<String, String>()
        params["action"] = "registerPushProfile"

        val request = GsonRequest(
            Request.Method.POST,
            Router.pushUrl,
            PushResponse::class.java,
            params,
            Response.Listener { response ->
                if(response != null) {
                    // Runs only for a non-null response. A null parse result leaves the caller's
                    // handler uncalled.
                    completionHandler(response)
                    Log.e("PUSH", "CREATED")
                }
            })

        // Enqueueing is asynchronous, so this method returns at once and the handler runs later on
        // the listener.
        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * appendPushToken: After registerPushProfile, an push token should be added to profile
     */
    fun appendPushToken(pushwooshId: String) {
        val params = HashMap<String, String>()
        params["action"] = "appendPushToken"
        // Falls back to an empty string when no profile id has been stored yet. In that case an
        // empty push_profile_id is sent and the server decides what happens.
        params["push_profile_id"] = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "")
        params["push_token"] = pushwooshId

        val request = GsonRequest(
            Request.Method.POST,
            Router.pushUrl,
            PushResponse::class.java,
            params,
            Response.Listener { response ->
                Log.e("PUSH", "UPDATED")
                // Chains the profile update straight after the token is attached, whatever the
                // response holds. The profile therefore always gets its language after a token
                // change without the caller doing anything.
                updatePushProfile()
            })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * updatePushProfile: After an Push token is added the profile has to be mutated to the correct values
     */
    fun updatePushProfile() {
        val params = HashMap<String, String>()
        params["action"] = "updatePushProfile"
        params["push_profile_id"] = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "")
        // The profile is sent as one JSON string inside a form field. It is built from the current
        // language, so changing the language and calling this again updates what the server
        // stores.
        params["push_profile"] = Gson().toJson(PushProfile(LanguageHelper.getCurrentLanguage()))

        val request = GsonRequest(
            Request.Method.POST,
            Router.pushUrl,
            PushResponse::class.java,
            params,
            Response.Listener { response ->
                Log.e("PUSH", "UPDATED")
            })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getContact: Fetch contact data
     */
    fun getContact(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "GeneralPage"
        params["action"] = "getContactPage"
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                GeneralPage::class.java,
                params, Response.Listener { page ->

                    if (page?.data != null) {
                        // Overwrites the stored contact page on every successful call. Screens
                        // read it from DataStorage after the handler fires.
                        DataStorage.contact = page.data!!
                        completionHandler()
                    }

                    // Runs whether or not data arrived, so the dialog closes even when the
                    // completion handler is skipped.
                    DialogHelper.hideProgressDialog()
                })

        VolleyHelper.addToRequestQueue(request)
    }


    /**
     * getHomeAnimationProgram: Fetch program data for home screen
     */
    fun getHomeAnimationProgram(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "AnimationProgram"
        params["action"] = "getAllForHome"
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                ProgramResponse::class.java,
                params, Response.Listener { response ->
                    if (response?.data != null) {
                        // Only the weeks go into allAnimationPrograms. This is kept apart from
                        // animationPrograms, which getAnimationProgram fills using the age filter.
                        DataStorage.allAnimationPrograms = response.data!!.weeks
                        completionHandler()
                    }

                    DialogHelper.hideProgressDialog()
                })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getProgramWatchlist: Get (personalized) program watchlist
     */
    fun getProgramWatchlist(completionHandler: (List<WeekDay>) -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "AnimationProgram"
        params["action"] = "getProgramWatchlist"
        params["language"] = LanguageHelper.getCurrentLanguage()
        // Ties the watchlist to the stored push profile, so an empty id asks for a watchlist with
        // no profile.
        params["push_profile"]= SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "")

        val request = GsonRequest(
            Request.Method.POST,
            Router.url,
            ProgramWatchlistResponse::class.java,
            params,
            Response.Listener { response ->
                if (response?.data != null) {
                    // Passes the fresh list straight to the caller instead of storing it in
                    // DataStorage.
                    completionHandler(response.data!!.items!!)
                }
                DialogHelper.hideProgressDialog()
            })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * updateProgramWatchlist: Update the notification settings of a watchlist item
     */
    fun updateProgramWatchlist(id: String, notifyChanges: Boolean, remindMe: Boolean, completionHandler: (List<WeekDay>) -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "AnimationProgram"
        params["action"] = "updateProgramWatchList"
        params["language"] = LanguageHelper.getCurrentLanguage()
        params["id"] = id
        // The server expects flags as "1" or "0". For example, notifyChanges=true and
        // remindMe=false send notify_changes "1" and remind_me "0".
        params["notify_changes"] = if(notifyChanges) "1" else "0"
        params["remind_me"] = if(remindMe) "1" else "0"

        val request = GsonRequest(
            Request.Method.POST,
            Router.url,
            ProgramWatchlistResponse::class.java,
            params,
            Response.Listener { response ->
                if (response?.data != null) {
                    // The reply holds the whole updated watchlist, not only the changed item, so
                    // the caller can replace its list.
                    completionHandler(response.data!!.items!!)
                }
                DialogHelper.hideProgressDialog()
            })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * removeProgramFromWatchlist: Remove a watchlist item, then reload program and watchlist
     */
    fun removeProgramFromWatchlist(watchlistId: String, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "AnimationProgram"
        params["action"] = "removeFromProgramWatchlist"
        params["id"] = watchlistId

        val request = GsonRequest(
            Request.Method.POST,
            Router.url,
            ProgramWatchlistResponse::class.java,
            params,
            Response.Listener { response ->
                if (response?.data != null) {
                    // Reloads the program and then the watchlist one after the other, and calls
                    // the handler only after both have finished. If either reload returns no data,
                    // completionHandler is never called. Each nested call also hides the progress
                    // dialog on its own.
                    getAnimationProgram {
                        getProgramWatchlist {
                            completionHandler()
                        }
                    }
                }
                DialogHelper.hideProgressDialog()
            })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * addProgramToWatchlist: Add a program to the watchlist of the stored push profile
     */
    fun addProgramToWatchlist(program_id: String, date: String, start_time: String, end_time: String, completionHandler: (String) -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "AnimationProgram"
        params["action"] = "addToProgramWatchList"
        params["language"] = LanguageHelper.getCurrentLanguage()
        params["program_id"] = program_id
        params["date"] = date
        params["start_time"] = start_time
        params["end_time"] = end_time
        // New entries start with change notifications on and reminders off. updateProgramWatchlist
        // can change both flags later.
        params["notify_changes"] = "1"
        params["remind_me"] = "0"
        params["push_profile"]= SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "")

        val request = GsonRequest(
            Request.Method.POST,
            Router.url,
            InsertedResponse::class.java,
            params,
            Response.Listener { response ->
                if (response?.data != null && response.error == null) {
                    // On success the program and the watchlist are reloaded first. The handler
                    // then receives the server's insertID, so the caller gets the new entry's id
                    // only once both lists are current.
                    getAnimationProgram {
                        getProgramWatchlist {
                            completionHandler(response.data!!.insertID)
                        }
                    }
                }else{
                    // Reached when data is null or an error is set. The server's error text is
                    // shown to the user as an info snackbar.
                    showSnackbar(response!!.error!!, INFO)
                }
                DialogHelper.hideProgressDialog()
            })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getAppData: App config
     */
    fun getAppData(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "GeneralValue"
        params["action"] = "getForApp"
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                GeneralData::class.java,
                params, Response.Listener { data ->
                    if (data?.general_value != null) {
                        // Stores general_value as the app-wide configuration, which other code
                        // reads from DataStorage.generalData.
                        DataStorage.generalData = data.general_value!!
                        completionHandler()
                    }

                    DialogHelper.hideProgressDialog()
                })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getAnimationProgram: Fetch program data
     */
    fun getAnimationProgram(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "AnimationProgram"
        params["action"] = "getAllForApp"
        params["language"] = LanguageHelper.getCurrentLanguage()
        params["push_profile"]= SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "")

        // The stored filter is a choice index, not an age. A missing value defaults to 0, and 0 or
        // any value above 5 adds no age_filter, so the full program is requested.
        val filter = SharedPreferenceHelper.getPreferenceInteger(SharedPreferenceHelper.AGE_FILTER, 0)
        // Turns the index into the lower age bound sent to the server. For example, an index of 3
        // sends age_filter "8" and an index of 5 sends "18".
        when (filter){
            1 -> params["age_filter"] = "0"
            2 -> params["age_filter"] = "4"
            3 -> params["age_filter"] = "8"
            4 -> params["age_filter"] = "12"
            5 -> params["age_filter"] = "18"
        }

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                ProgramResponse::class.java,
                params, Response.Listener { response ->
                    if (response?.data != null) {
                        // Stores the filtered weeks and the server's list of available age filters
                        // together. Both then come from the same reply.
                        DataStorage.animationPrograms = response.data!!.weeks
                        DataStorage.ageFilters = response.data!!.ageFilter
                        completionHandler()
                    }

                    DialogHelper.hideProgressDialog()
                })

        // Volley's DefaultRetryPolicy takes an initial timeout in milliseconds and a retry count.
        // Here the request waits up to 10,000,000 ms, about 2.8 hours, and is never retried.
        request.retryPolicy = DefaultRetryPolicy(10000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getFacilities: Fetch facilities and collect the ones with map coordinates
     */
    fun getFacilities(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "Facility"
        params["action"] = "getAllForApp"
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                DefaultModel::class.java,
                params, Response.Listener { model ->
                    if (model?.data != null) {
                        // The facilities arrive as a category array, and each category holds its
                        // own facility list.
                        DataStorage.facilities = model.data!!.getItems(Array<Category>::class.java).toList()

                        // Only facilities with both map_x and map_y are added as map points. The
                        // points are appended to whatever DataStorage.mapPoints already holds, so
                        // each successful call adds its matches again.
                        DataStorage.facilities.forEach { category ->
                            category.facilities?.forEach { facility ->
                                if(facility.map_x != null && facility.map_y != null) {
                                    DataStorage.mapPoints.add(facility)
                                }
                            }
                        }

                        completionHandler()
                    }

                    DialogHelper.hideProgressDialog()
                })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getOpeningTimes
     */
    fun getOpeningTimes(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "Facility"
        params["action"] = "getOpeningTimes"
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
            Router.url,
            OpeningTimeResponse::class.java,
            params, Response.Listener { response ->
                if (response?.data != null) {
                    // The opening times are stored as parsed, and the handler is called only when
                    // data is present.
                    DataStorage.openingTimes = response.data!!
                    completionHandler()
                }

                DialogHelper.hideProgressDialog()
            })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getArea: Trip
     */
    fun getArea(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "Trip"
        params["action"] = "getAllForApp"
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                DefaultModel::class.java,
                params, Response.Listener { model ->
                    if (model?.data != null) {
                        // Trips share the Category shape used by facilities, so the same array
                        // parsing is used.
                        DataStorage.areas = model.data!!.getItems(Array<Category>::class.java).toList()

                        completionHandler()
                    }

                    DialogHelper.hideProgressDialog()
                })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getNews
     */
    fun getNews(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "News"
        params["action"] = "getAllForApp"
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                DefaultModel::class.java,
                params, Response.Listener { model ->
                    if (model != null) {
                        // The check here is on model, not on model.data, so the news list is
                        // replaced whenever any reply is parsed.
                        DataStorage.news = model.data!!.getItems(Array<News>::class.java).toList()
                        completionHandler()
                    }

                    DialogHelper.hideProgressDialog()
                })

        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getNewsItem: Fetch a single news item
     */
    fun getNewsItem(id: String, completionHandler: (News) -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "News"
        params["action"] = "getForApp"
        params["id"] = id
        params["language"] = LanguageHelper.getCurrentLanguage()

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                News::class.java,
                params, Response.Listener { news ->
                    if (news?.data != null) {
                        // The reply wraps the item, so the handler gets the inner News from
                        // news.data.
                        completionHandler(news.data!!)
                    }

                    DialogHelper.hideProgressDialog()
                })


        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getReservationAvailability : Get reservation date, based on party count
     */
    fun getReservationAvailability(person_count: String, completionHandler: (List<ReservationDate>) -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "Facility"
        params["action"] = "getAvailability"
        params["year"] = Calendar.getInstance().get(Calendar.YEAR).toString()
        // Calendar.MONTH is zero-based, so adding 1 requests the current month: in March MONTH is
        // 2 and "3" is sent.
        params["month"] = (Calendar.getInstance().get(Calendar.MONTH) + 1).toString()
        // The available dates are requested for the current month and year only, for the given
        // party size.
        params["NOPersons"] = person_count

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                DefaultModel::class.java,
                params, Response.Listener { model ->
                    if (model != null) {
                        // The handler receives the parsed dates directly, and nothing is stored in
                        // DataStorage.
                        completionHandler(model.data!!.getItems(Array<ReservationDate>::class.java).toList())
                    }

                    DialogHelper.hideProgressDialog()
                })


        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getReservationTimeAvailability : Get reservation time, based on date
     */
    fun getReservationTimeAvailability(person_count: String, date: ReservationDate, completionHandler: (List<ReservationDate>) -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "Facility"
        params["action"] = "getAvailableTimeslots"
        params["NOPersons"] = person_count
        // Only the date string of the chosen ReservationDate is sent. Its other fields are ignored
        // here.
        params["date"] = date.date!!

        val request = GsonRequest(Request.Method.POST,
            Router.url,
            DefaultModel::class.java,
            params, Response.Listener { model ->
                if (model != null) {
                    completionHandler(model.data!!.getItems(Array<ReservationDate>::class.java).toList())
                }

                DialogHelper.hideProgressDialog()
            })


        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * sendReservation : Post a reservation
     */
    fun sendReservation(person_count: String, first_name: String, last_name: String, birth_date: String, email: String, phone: String, comment: String, time: ReservationDate, date: ReservationDate, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()

        params["module"] = "Facility"
        params["action"] = "placeReservation"
        params["NOPersons"] = person_count
        params["firstName"] = first_name
        params["lastName"] = last_name
        params["dateOfBirth"] = birth_date
        params["email"] = email
        // The country code is a fixed value and does not depend on any argument, so phone is sent
        // separately as phoneNumber.
        params["phoneCountry"] = "+31"
        params["phoneNumber"] = phone
        params["comment"] = comment
        // The slot id and arrival time come from the time entry, while eventID and arrivalDate
        // come from the date entry. Both entries must come from the two availability calls above.
        params["timeslotID"] = time.timeslotID.toString()
        params["arrivalTime"] = time.time!!
        params["eventID"] = date.eventID.toString()
        params["arrivalDate"] = date.date!!

        val request = GsonRequest(Request.Method.POST,
                Router.url,
                DefaultModel::class.java,
                params, Response.Listener { model ->
                    if (model?.error == null) {
                        // A null model also has a null error, so in that case the handler runs as
                        // if the reservation succeeded. A non-null error is shown in a snackbar
                        // instead.
                        completionHandler()
                    }else if(model != null){
                        showSnackbar(model.error!!, INFO)
                    }

                    DialogHelper.hideProgressDialog()
                })


        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * getWheater : Get weather
     */
    fun getWheater(completionHandler: () -> Unit) {
        // Empties the shared field so that no entries left over from elsewhere are sent. All the
        // query values are already in the URL.
        params.clear()

        val request = GsonRequest(Request.Method.POST,
                "https://api.openweathermap.org/data/2.5/weather?id=2756136&lang=nl&units=metric&APPID=YOUR_OPENWEATHERMAP_APP_ID",
                Wheater::class.java,
                params, Response.Listener { wheater ->
            DataStorage.wheater = wheater
            // The response is assigned without a null check, and the handler always runs. This
            // method does not hide the progress dialog.
            completionHandler()
        })


        VolleyHelper.addToRequestQueue(request)
    }

    /**
     * checkPlaystoreVersion: Fetch the Play Store version setting
     */
    fun checkPlaystoreVersion(completionHandler: (playStoreStatus: PlayStoreStatus) -> Unit) {
        val params = HashMap<String, String>()
        params["action"] = "getSettingObject"
        params["settingKey"] = "play_store_version"

        val request = GsonRequest(Request.Method.POST,
            Router.settingsUrl,
            PlayStoreStatus::class.java,
            params, Response.Listener { status ->
                completionHandler(status)
            })

        // The parsed status goes to the handler exactly as received, with no check and no dialog
        // handling. It is up to the caller to compare it with the installed version.
        VolleyHelper.addToRequestQueue(request)
    }
}
