package nl.lanteza.view

import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.LinearLayoutCompat

import nl.lanteza.api.Router
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.loadImage
import nl.lanteza.model.DefaultData

/**
 * Media content block: shows the block's first image from the media URL.
 */
class ContentBlockImage : LinearLayoutCompat(SharedInstance.getInstance().context) {

  private val image = ImageView(SharedInstance.getInstance().context)

  init {
    // As wide as the list, so the image has a width to be loaded at
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    image.adjustViewBounds = true
    addView(image, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
  }

  fun setData(data: DefaultData) {
    if (data.stringarray.isNotEmpty()) {
      image.loadImage(Router.getMediaUrl(data.stringarray[0]))
    }
  }
}
