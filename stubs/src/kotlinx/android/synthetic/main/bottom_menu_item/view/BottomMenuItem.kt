/*
 * Stand-in for the kotlinx.android.synthetic view properties, whose compiler plugin does not run
 * here (README, stubs/): each property is a findViewById on its id.
 */
package kotlinx.android.synthetic.main.bottom_menu_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import nl.lanteza.R

val View.img: ImageView
    get() = findViewById(R.id.img)

val View.title: TextView
    get() = findViewById(R.id.title)
