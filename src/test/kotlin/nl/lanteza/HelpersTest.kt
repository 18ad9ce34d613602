/*
 * Robolectric tests of the helper functions. They cover date and text formatting, field
 * validation, underline stripping of links, snackbar colours, shared-preference storage, link tap
 * handling and the Volley POST to the backend. The first test runs all of these in one
 * WeatherOverview activity under the Dutch locale, so month names and validation messages are
 * expected in Dutch.
 */
package nl.lanteza

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import nl.lanteza.api.Router
import nl.lanteza.controller.home.weather.WeatherOverview
import nl.lanteza.helper.ERROR
import nl.lanteza.helper.INFO
import nl.lanteza.helper.SUCCESS
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.helper.URLSpanNoUnderline
import nl.lanteza.helper.VolleyHelper
import nl.lanteza.helper.WMTextViewLinkHelper
import nl.lanteza.helper.formatDate
import nl.lanteza.helper.getHours
import nl.lanteza.helper.getInitials
import nl.lanteza.helper.isNotEmpty
import nl.lanteza.helper.isValidEmail
import nl.lanteza.helper.isValidPhone
import nl.lanteza.helper.showSnackbar
import nl.lanteza.helper.stripUnderlines
import nl.lanteza.helper.toDate
import nl.lanteza.helper.toReadableDate
import nl.lanteza.helper.toUrl
import nl.lanteza.helper.trim
import nl.lanteza.model.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun helpersBehaveAsTheirCommentsSay() {
        freshApp()
        Locale.setDefault(Locale("nl"))
        val activity = start(WeatherOverview::class.java)

        // A bare date and a time followed by a date read as the same day; text that is not a date
        // gives an empty string.
        assertEquals("14 december 2026", "14-12-2026".toReadableDate())
        assertEquals("14 december 2026", "10:30 14-12-2026".toReadableDate())
        assertEquals("", "morgen".toReadableDate())
        // formatDate reorders year-month-day into day-month-year.
        assertEquals("14-12-2026", "2026-12-14".formatDate())
        assertEquals("10:30", "10:30 14-12-2026".getHours())
        assertEquals("", "10:30".getHours())
        // Milliseconds are accepted in the input, and only hours, minutes and seconds are
        // compared.
        assertEquals("10:30:15", SimpleDateFormat("HH:mm:ss").format("2026-12-14 10:30:15.250".toDate()))
        // Initials are the upper-cased first letters of the first and the last word, e.g. "jan van
        // dijk" gives JD. A trailing space and an empty name are covered too.
        assertEquals(listOf("JD", "J", "J", ""), listOf("jan van dijk", "jan", "jan ", "").map { it.getInitials() })
        // An address without a scheme is expected to get https, and one that has a scheme keeps
        // it.
        assertEquals(listOf("https://lanteza.nl", "http://lanteza.nl"), listOf("lanteza.nl", "http://lanteza.nl").map { it.toUrl() })
        assertEquals(listOf("ab", ""), listOf("  ab \n", "   ").map { trim(it).toString() })

        val field = EditText(activity)
        field.setText("geen-adres")
        assertFalse(field.isValidEmail())
        // A failed check also sets the field's error text, which is compared here.
        assertEquals("E-mailadres niet correct", field.error)
        field.setText("gast@lanteza.nl")
        assertTrue(field.isValidEmail())
        assertFalse(field.isValidPhone())
        assertEquals("Telefoon nummer niet correct", field.error)
        field.setText("0612345678")
        assertTrue(field.isValidPhone())
        field.setText("  ")
        assertFalse(field.isNotEmpty())
        assertEquals("Zorg dat u dit veld heeft ingevuld", field.error)

        val text = TextView(activity)
        text.text = SpannableString("Kijk hier").apply { setSpan(URLSpan("https://lanteza.nl"), 5, 9, 0) }
        text.stripUnderlines()
        // stripUnderlines is expected to replace the URLSpan with a URLSpanNoUnderline that has
        // the same URL and start.
        val span = (text.text as Spanned).getSpans(0, 9, URLSpan::class.java).single()
        assertTrue(span is URLSpanNoUnderline)
        assertEquals("https://lanteza.nl", span.url)
        assertEquals(5, (text.text as Spanned).getSpanStart(span))
        // The replacement span is expected to clear the underline the paint had before.
        assertFalse(TextPaint().apply { isUnderlineText = true; span.updateDrawState(this) }.isUnderlineText)

        // Each snackbar type has its own background colour. After each check the bar is removed,
        // so the next lookup finds the new bar.
        val colours = listOf(SUCCESS to Color.parseColor("#00b300"), INFO to Color.parseColor("#ff9933"), ERROR to Color.RED)
        for ((type, colour) in colours) {
            showSnackbar("Bericht", type)
            advance(10)
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
            val bar = (0 until content.childCount).map { content.getChildAt(it) }.last { it is Snackbar.SnackbarLayout }
            assertEquals(colour, (bar.background as ColorDrawable).color)
            content.removeView(bar)
        }

        SharedPreferenceHelper.saveReadedNotification("n1")
        SharedPreferenceHelper.saveReadedNotification("n1")
        // Saving the same id twice is expected to store it twice; no duplicates are removed.
        assertEquals(listOf("n1", "n1"), SharedPreferenceHelper.getReadedNotification())
        // Broken JSON under the read_notifications key is expected to read as an empty list rather
        // than throw.
        SharedPreferenceHelper.savePreferenceString("read_notifications", "{kapot")
        assertEquals(emptyList<String>(), SharedPreferenceHelper.getReadedNotification())
        SharedPreferenceHelper.checkConditions("avg-1")
        assertTrue(SharedPreferenceHelper.hasChecked("avg-1"))
        assertFalse(SharedPreferenceHelper.hasChecked("avg-2"))
        // getProfile is expected to return null when no profile was saved and after null is saved.
        assertNull(SharedPreferenceHelper.getProfile())
        SharedPreferenceHelper.saveProfile(Profile())
        assertNotNull(SharedPreferenceHelper.getProfile())
        SharedPreferenceHelper.saveProfile(null)
        assertNull(SharedPreferenceHelper.getProfile())

        val clicked = mutableListOf<String>()
        val link = TextView(activity)
        link.text = SpannableString("https://lanteza.nl").apply { setSpan(URLSpan("https://lanteza.nl"), 0, 18, 0) }
        link.movementMethod = object : WMTextViewLinkHelper() {
            override fun onLinkClick(url: String) {
                clicked.add(url)
            }
        }
        activity.setContentView(link)
        // The view is given a size and a position before the touches, so a touch can land on the
        // link.
        link.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        link.layout(0, 0, 1080, 200)
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point near the start of the text are expected to count as
        // one tap on the link.
        link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertEquals(listOf("https://lanteza.nl"), clicked)
    }

    @Test
    fun postHandsTheBackendsAnswerOn() {
        freshApp()
        start(WeatherOverview::class.java)
        var answer: JSONObject? = null
        // Posts the contact page request to the router's URL and expects the reply's data object
        // to carry the contact id.
        VolleyHelper.post(Router.url, hashMapOf("module" to "GeneralPage", "action" to "getContactPage", "language" to "nl")) { answer = it }
        waitFor { answer != null }
        assertEquals("contact", answer!!.getJSONObject("data").getString("_id"))
    }
}
