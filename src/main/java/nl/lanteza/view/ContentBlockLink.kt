package nl.lanteza.view

import android.text.method.LinkMovementMethod
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import nl.lanteza.R
import nl.lanteza.helper.fromHtml
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.DefaultData

class ContentBlockLink : LinearLayoutCompat(SharedInstance.getInstance().context) {

  init {
    // The same single text view as a text block
    inflate(SharedInstance.getInstance().context, R.layout.content_block_text, this)
  }

  fun setData(data: DefaultData) {
    val contentBlockLink = findViewById<TextView>(R.id.content_block_text)
    val externalLink = data.getExternalLink()
    // The alias is shown when there is one, else the address itself; a tap opens the address.
    contentBlockLink.text = fromHtml("<a href=\"${externalLink.link}\">${externalLink.alias.ifEmpty { externalLink.link }}</a>")
    contentBlockLink.movementMethod = LinkMovementMethod.getInstance()
  }
}
