/*
 * Inflates the title layout into this view and shows the data's string, converted from HTML, in
 * its text view with surrounding whitespace removed.
 */
package nl.lanteza.view

import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import nl.lanteza.R
import nl.lanteza.helper.fromHtml
import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.DefaultData

class ContentBlockTitle : LinearLayoutCompat(SharedInstance.getInstance().context) {

  init {
    inflate(SharedInstance.getInstance().context, R.layout.content_block_title, this)
  }

  fun setData(data: DefaultData) {
    val contentBlockTitle = findViewById<TextView>(R.id.content_block_title)
    // Trimming runs after HTML conversion, so whitespace at either end of the converted text is
    // dropped, not only that of the raw markup.
    contentBlockTitle.text = fromHtml(data.string).trim { Character.isWhitespace(it) }
  }
}
