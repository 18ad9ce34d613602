/*
 * Supplies a list widget with one row per string in values, showing that string next to the image
 * at the same position in images.
 */
package nl.lanteza.helper

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import nl.lanteza.R

/**
 * images must hold at least as many entries as values, because getCount counts only values while
 * getView indexes both arrays by position.
 */
class AgeFilterAdapter(private val values: Array<String>, private val images: Array<Int>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater =
            SharedInstance.getInstance().getContext().getLayoutInflater()
        // convertView is never reused, so every call inflates a new row from the context most
        // recently stored by ApplicationActivity.
        val view: View = inflater.inflate(R.layout.age_filter_item, parent, false)
        val textView: TextView = view.findViewById(R.id.name)
        textView.setText(getItem(position))

        val imageView: ImageView = view.findViewById(R.id.img)
        imageView.loadImage(images[position])
        return view
    }

    override fun getItem(position: Int): String {
        return values[position]
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return values.size
    }

}
