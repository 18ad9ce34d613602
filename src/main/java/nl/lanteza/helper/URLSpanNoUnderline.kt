package nl.lanteza.helper

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link span that keeps its URL and click behaviour but draws the text without underline.
 */
class URLSpanNoUnderline(url: String) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
