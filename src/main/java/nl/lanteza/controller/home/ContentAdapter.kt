/*
 * Shows content blocks, choosing each cell's view class from the block's type string.
 * getItemViewType turns the type into its index in ALL_TYPES. onCreateViewHolder creates the class
 * at that same index in TYPE_CLASSES through reflection, and onBindViewHolder casts the holder
 * back to that class to pass it the data. The two lists must stay aligned by position.
 */
package nl.lanteza.controller.home

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import nl.lanteza.helper.SharedInstance
import nl.lanteza.model.DefaultData
import nl.lanteza.view.ContentBlockImage
import nl.lanteza.view.ContentBlockLink
import nl.lanteza.view.ContentBlockText
import nl.lanteza.view.ContentBlockTitle

class ContentAdapter (
    var contentBlocks: List<DefaultData>
) : RecyclerView.Adapter<ContentAdapter.ContentBlockViewHolder>() {

    /**
     * Takes Any because the view comes from reflection; it is cast to View for the base class and
     * kept untyped for the later casts.
     */
    class ContentBlockViewHolder(v: Any) : RecyclerView.ViewHolder(v as View) {
        var contentBlock: Any = v
    }

    val TYPE_CLASS_PREFIX = "nl.lanteza.view."
    val ALL_TYPES: List<String> = listOf("text", "media", "wysiwyg", "external_link", "title")
    // View class name per entry of ALL_TYPES
    val TYPE_CLASSES: List<String> = listOf(
        "ContentBlockText",
        "ContentBlockImage",
        "ContentBlockText",
        "ContentBlockLink",
        "ContentBlockTitle")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentBlockViewHolder {
        try {
            // Example: type "wysiwyg" gives index 2 and loads nl.lanteza.view.ContentBlockText,
            // while an unknown type gives -1, whose lookup throws and lands in the catch.
            val viewClass = Class.forName(TYPE_CLASS_PREFIX+TYPE_CLASSES[viewType])

            // Needs a public no-argument constructor on each listed view class.
            val view = viewClass.getConstructor().newInstance()

            return ContentBlockViewHolder(view);
        }
        catch (e: Exception) {
            e.printStackTrace()
            // Any failure here, including index -1, yields a blank View so the row still exists.
            return ContentBlockViewHolder(View(SharedInstance.instance.context))
        }

    }

    override fun getItemCount(): Int {
        return contentBlocks.size
    }

    // Called each time a cell is drawn on screen
    override fun onBindViewHolder(holder: ContentBlockViewHolder, position: Int) {
        val typeIndex = ALL_TYPES.indexOf(contentBlocks[position].type)
        // Index -1 has no branch, so that cell is created but never given data.
        when(typeIndex) {
            0 -> { (holder.contentBlock as ContentBlockText).setData(contentBlocks[holder.adapterPosition])}
            1 -> { (holder.contentBlock as ContentBlockImage).setData(contentBlocks[holder.adapterPosition])}
            2 -> { (holder.contentBlock as ContentBlockText).setData(contentBlocks[holder.adapterPosition])}
            3 -> { (holder.contentBlock as ContentBlockLink).setData(contentBlocks[holder.adapterPosition])}
            4 -> { (holder.contentBlock as ContentBlockTitle).setData(contentBlocks[holder.adapterPosition])}
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ALL_TYPES.indexOf(contentBlocks[position].type)
    }
}
