/*
 * Stand-in for the kotlinx.android.synthetic view properties, whose compiler plugin does not run
 * here (README, stubs/): each property is a findViewById on its id.
 */
package kotlinx.android.synthetic.main.bottom_menu_settings_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import nl.lanteza.R

val View.textView7: TextView
    get() = findViewById(R.id.textView7)

val View.imageView11: ImageView
    get() = findViewById(R.id.imageView11)

val View.imageView12: ImageView
    get() = findViewById(R.id.imageView12)

val View.push_switch: SwitchCompat
    get() = findViewById(R.id.push_switch)

val View.imageView15: ImageView
    get() = findViewById(R.id.imageView15)
