/*
 * Holds an _id string plus six DefaultData fields, each given its own fresh instance when a News
 * is created.
 */
package nl.lanteza.model

class News{
    /**
     * Nested News of the same type, null until assigned.
     */
    var data : News ? = null
    var _id : String = ""
    var title : DefaultData = DefaultData()
    var publish_date : DefaultData = DefaultData()
    var dynamic_content : DefaultData = DefaultData()
    var overview_image : DefaultData = DefaultData()
    var cta_label : DefaultData = DefaultData()
    var cta_link : DefaultData = DefaultData()
}
