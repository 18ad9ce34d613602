/*
 * Top-level helpers and extension functions shared across the app: Glide image loading into
 * ImageViews or into a bitmap callback, string and date conversion between fixed patterns,
 * TextView link and input-validation helpers, and snackbars coloured by a type code. Glide calls
 * and snackbars read SharedInstance.instance.context, so that context must be available whenever
 * they run. A module-level navController holds one NavController for the whole process. Functions
 * marked with JvmName give Java callers plain static entry points to the extensions.
 */
package nl.lanteza.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar

import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor
import java.util.Date
import java.util.Locale

/**
 * Type codes read by showSnackbar and showDelayedSnackbar; any other value leaves the snackbar's
 * default background.
 */
val ERROR = 2
val INFO = 1
val SUCCESS = 0

/**
 * Process-wide holder, null until setNavController assigns one.
 */
var navController: NavController? = null
/**
 * JvmName avoids a JVM signature clash with the getNavController/setNavController accessors Kotlin
 * generates for the property above.
 */
@JvmName("navControllerOf") fun getNavController(): NavController? = navController
@JvmName("assignNavController") fun setNavController(controller: NavController?) { navController = controller }

// Get the bitmap version of the file path
fun getBitmapFromFile(url: String, completionHandler: (bitmap: Bitmap) -> Unit) {
    // submit() starts a request with no view bound, so the bitmap reaches the caller only through
    // onResourceReady.
    Glide.with(SharedInstance.instance.context)
            .asBitmap()
            .load(url)
            .addListener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {

                    // Returning false keeps Glide's default failure handling; completionHandler is
                    // not called when loading fails.
                    return false
                }

                override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Returning false lets the submitted target receive the resource as well.
                    completionHandler(resource)
                    return false
                }
            })
            .submit()
}

// Add beautiful animation to your layouts
fun ConstraintLayout.delayAnimation() {
    // Records the current layout so the next constraint or visibility changes animate; call it
    // before making those changes, not after.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        TransitionManager.beginDelayedTransition(this)
    }
}

@JvmName("delayAnimationOf") fun delayAnimation(layout: ConstraintLayout) = layout.delayAnimation()

// Glide: load external image and build in caching
fun ImageView.loadImage(url: String) {
    // Glide.with ties the request's lifetime to the shared context rather than to this view.
    Glide.with(SharedInstance.instance.context).load(url).into(this)
}

// Glide: load local image
fun ImageView.loadImage(url: Int) {
    Glide.with(SharedInstance.instance.context).load(url).into(this)
}

// Glide: load bitmap image
fun ImageView.loadImage(url: Bitmap) {
    Glide.with(SharedInstance.instance.context).load(url).into(this)
}

/**
 * Both wrappers share one JVM name and differ only by parameter type; the Bitmap overload has no
 * wrapper.
 */
@JvmName("loadImageInto") fun loadImage(view: ImageView, url: String) = view.loadImage(url)
@JvmName("loadImageInto") fun loadImage(view: ImageView, url: Int) = view.loadImage(url)

// Glide: load external image in round square form
fun ImageView.loadRoundedImage(url: String) {

    // CenterCrop runs first so the image fills the view, then RoundedCorners clips that cropped
    // result; swapping them would crop away the rounded corners.
    var options = RequestOptions().transforms(CenterCrop(), RoundedCorners(1000))

    Glide.with(SharedInstance.instance.context).load(url).apply(options).into(this)
}

// Glide: load bitmap image in round square form
fun ImageView.loadRoundedImage(url: Bitmap) {
    var options = RequestOptions().transforms(CenterCrop(), RoundedCorners(1000))

    Glide.with(SharedInstance.instance.context).load(url).apply(options).into(this)
}

// Glide: load local image in round square form
fun ImageView.loadRoundedImage(url: Int) {
    var options = RequestOptions().transforms(CenterCrop(), RoundedCorners(1000))

    Glide.with(SharedInstance.instance.context).load(url).apply(options).into(this)
}

// Upper-cased first letters of the first and the last word
fun String.getInitials() : String {
    // Splitting on a single space leaves empty entries for repeated or trailing spaces, which the
    // isNotEmpty check skips. Example: "jan de vries" gives "JV", a single word "anna" gives "A",
    // and "jan " gives "J" because its last entry is empty.
    val list = this.split(" ")
    var initials = ""

    list.forEachIndexed { index, name ->
        if(name.isNotEmpty() && (index == 0 || index + 1 == list.size)) {
            initials += name.first().toUpperCase()
        }

    }
    return initials
}

// Prefix "https://" when the string has no http(s) scheme
fun String.toUrl(): String {

    var url = this

    // Only a scheme at the start counts, and "http" also matches "https".
    if(!this.startsWith("https") && !this.startsWith("http")) {
        url = "https://" + this
    }

    return url
}

// Remove underlines in an TextView when contains link
fun TextView.stripUnderlines() {
    // The text is copied into a SpannableString so its spans can be swapped; the result is written
    // back at the end.
    val s = SpannableString(this.text)
    val spans = s.getSpans(0, s.length, URLSpan::class.java)
    for (span in spans) {
        // Start and end are read before removeSpan, since a removed span no longer reports its
        // range.
        val start = s.getSpanStart(span)
        val end = s.getSpanEnd(span)
        s.removeSpan(span)
        // Replacement keeps the same URL and range, so the link stays clickable.
        s.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
    }
    this.text = s
}

// Process HTML data
fun String.fromHtml(): Spanned {
    // FROM_HTML_MODE_LEGACY from API 24 on; older devices only have the single-argument overload.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

@JvmName("fromHtmlOf") fun fromHtml(html: String): Spanned = html.fromHtml()

/* Strip leading and trailing whitespace */
fun trim(s: CharSequence): CharSequence {
    // Example: "  ab \n" moves st to 2 and end to 4, giving "ab"; an all-whitespace input stops
    // with st equal to end and returns an empty sequence.
    var st = 0
    var end = s.length

    while (st < end && s[st].isWhitespace()) {
        st++
    }
    while (end > st && s[end - 1].isWhitespace()) {
        end--
    }
    return s.subSequence(st, end)
}

fun String.append(string: String): String {
    return this + string
}

fun showSnackbar(title: String, type: Int) {
    // Attaches to the content view of the shared context, so it appears over whatever layout that
    // screen shows.
    val snackbar = Snackbar.make(SharedInstance.instance.context.findViewById(android.R.id.content), title, Snackbar.LENGTH_SHORT)

    if (type == SUCCESS) {
        snackbar.view.setBackgroundColor(Color.parseColor("#00b300"))
    } else if (type == INFO) {
        snackbar.view.setBackgroundColor(Color.parseColor("#ff9933"))
    } else if (type == ERROR) {
        snackbar.view.setBackgroundColor(Color.RED)
    }

    snackbar.show()
}

fun showDelayedSnackbar(title: String, type: Int) {

    // Handler() binds to the calling thread's Looper, so this must be called from a thread that
    // has one; the snackbar shows 200 ms later.
    val handler = Handler()
    handler.postDelayed({

        val snackbar = Snackbar.make(SharedInstance.instance.context.findViewById(android.R.id.content), title, Snackbar.LENGTH_SHORT)

        if (type == SUCCESS) {
            snackbar.view.setBackgroundColor(Color.parseColor("#00b300"))
        } else if (type == INFO) {
            snackbar.view.setBackgroundColor(Color.parseColor("#ff9933"))
        } else if (type == ERROR) {
            snackbar.view.setBackgroundColor(Color.RED)
        }

        snackbar.show()
    }, 200)
}

/**
 * Tries "dd-MM-yyyy" first, then "HH:mm dd-MM-yyyy", and returns an empty string when both fail.
 * Output drops the day's leading zero and spells out the month name in the default locale.
 */
fun String.toReadableDate(): String {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val inFormat = DateTimeFormatter.ofPattern("dd-MM-yyyy")
            val outFormat = DateTimeFormatter.ofPattern("d MMMM yyyy")

            val date: TemporalAccessor = inFormat.parse(this)
            return outFormat.format(date)

        } else {

            val inFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val outFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
            val date: Date = inFormat.parse(this)
            return outFormat.format(date)
        }
    }catch(e:Exception) {

            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val inFormat = DateTimeFormatter.ofPattern("HH:mm dd-MM-yyyy")
                    val outFormat = DateTimeFormatter.ofPattern("d MMMM yyyy")

                    val date: TemporalAccessor = inFormat.parse(this)
                    return outFormat.format(date)

                } else {

                    val inFormat = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
                    val outFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
                    val date: Date = inFormat.parse(this)
                    return outFormat.format(date)
                }

            } catch (e: Exception) {
                return ""
            }
    }
}

// Format dateString to date
fun String.formatDate(): String {
    // Nothing is caught here, so input not in "yyyy-MM-dd" form throws to the caller.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val inFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val outFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")

        val date: TemporalAccessor = inFormatter.parse(this)
        return outFormatter.format(date)

    } else {

        val inFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val date: Date = inFormat.parse(this)
        return outFormat.format(date)
    }
}

fun String.getHours(): String {
    try {
        // Accepts only "HH:mm dd-MM-yyyy" input and returns just the time; unparseable input
        // yields an empty string.
        val inFormat = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
        val outFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val date: Date = inFormat.parse(this)
        return outFormat.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return ""
}

// Convert String to Date, current date when parsing fails
fun String.toDate(): Date {
    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        return format.parse(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // The current time is returned on failure, so callers cannot tell a parse failure apart from a
    // real timestamp equal to now.
    return Date()
}

// Simplify your AfterTextChangedListener
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            // Forwards the full text after every edit; a null Editable becomes the string "null".
            afterTextChanged.invoke(p0.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

    })
}

fun TextView.isValidEmail(): Boolean {
    // Sets the error text on the view as a side effect, so the field shows it until it is cleared
    // or replaced.
    return if (!this.text.toString().isBlank() && android.util.Patterns.EMAIL_ADDRESS.matcher(this.text.toString()).matches()) true else {
        this.error = "E-mailadres niet correct"
        false
    }
}

fun TextView.isValidPhone(): Boolean {
    return if (!this.text.toString().isBlank() && android.util.Patterns.PHONE.matcher(this.text.toString()).matches()) true else {
        this.error = "Telefoon nummer niet correct"
        false
    }
}

fun TextView.isNotEmpty(): Boolean {
    // Blank means empty or whitespace only, so "   " fails and sets the error.
    return if(!this.text.toString().isBlank()) true else {
        this.error = "Zorg dat u dit veld heeft ingevuld"
        false
    }
}
