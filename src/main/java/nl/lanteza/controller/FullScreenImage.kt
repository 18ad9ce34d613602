/*
 * Activity that shows one or more media images full screen. It reads them from a JSON string array
 * passed in the "attachments" extra. Each entry becomes a media URL through Router.getMediaUrl. A
 * single entry goes into a plain image view, several go into a slider that is made visible, and an
 * empty array shows neither. The close button finishes the activity.
 */
package nl.lanteza.controller

import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.slidertypes.DefaultSliderView
import com.google.gson.Gson
import nl.lanteza.R
import nl.lanteza.api.Router
import nl.lanteza.helper.ApplicationActivity
import nl.lanteza.helper.loadImage

class FullScreenImage : ApplicationActivity() {
    var mScaleGestureDetector: ScaleGestureDetector? = null
    var mScaleFactor = 1.0f

    var image: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fullscreen_image_screen)
        val gson = Gson()
        image = gson.fromJson(
            getIntent().getStringExtra("attachments"),
            Array<String>::class.java
        )
        // For example, ["a"] loads a into single_img, while ["a","b"] adds two slides and leaves
        // single_img untouched.
        if (image.size == 1) {
            val imgView = findViewById<ImageView>(R.id.single_img)
            imgView.loadImage(Router.getMediaUrl(image[0]))
        } else if (image.size > 1) {
            findViewById<SliderLayout>(R.id.slider).visibility = View.VISIBLE
            for (url in image) {
                findViewById<SliderLayout>(R.id.slider).addSlider(
                    DefaultSliderView(this).image(
                        Router.getMediaUrl(url)
                    )
                )
            }
        }

        findViewById<ImageView>(R.id.close_btn).setOnClickListener { finish() }
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // Delegate the touch event to the gesture detector.
        mScaleGestureDetector?.onTouchEvent(motionEvent)
        // Returning true marks every touch that reaches the activity as handled.
        return true
    }
}
