package nl.lanteza.view

import android.text.method.LinkMovementMethod
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import nl.lanteza.R
import nl.lanteza.helper.fromHtml
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.DefaultData

class ContentBlockText : LinearLayoutCompat(SharedInstance.getInstance().context) {

  init {
    inflate(SharedInstance.getInstance().context, R.layout.content_block_text, this)
  }

  fun setData(data: DefaultData) {
    val contentBlockText = findViewById<TextView>(R.id.content_block_text)
    if (data.string.startsWith("http")) {
      // A link at the very start has no leading whitespace, so it is optional here
      val regex = Regex("(\\s?https://(.*?)\\s|\\s?http://(.*?)\\s)")
      // The appended space gives a URL at the end of the text the trailing whitespace the pattern
      // needs to match.
      contentBlockText.text = fromHtml(regex.replace(data.string + " ") { "<a href=\"${it.value.trim()}\">${it.value}</a>" })
    } else {
      val regex = Regex("(\\shttps://(.*?)\\s|\\shttp://(.*?)\\s)")
      contentBlockText.text = fromHtml(regex.replace(data.string + " ") { "<a href=\"${it.value.trim()}\">${it.value}</a>" })
    }
    // The link's address leaves out the whitespace around it, which stays in the text.
    // Without this movement method, the generated anchors render but do not respond to taps.
    contentBlockText.movementMethod = LinkMovementMethod.getInstance()
  }
}
