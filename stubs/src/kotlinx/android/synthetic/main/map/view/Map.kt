/*
 * Stand-in for the kotlinx.android.synthetic view properties, whose compiler plugin does not run
 * here (README, stubs/): each property is a findViewById on its id.
 */
package kotlinx.android.synthetic.main.map.view

import android.view.View
import nl.lanteza.R
import nl.lanteza.view.PinView

val View.map: PinView
    get() = findViewById(R.id.map)

val View.toolbar: View
    get() = findViewById(R.id.toolbar)
