/*
 * Holds a page's _id and four DefaultData fields. The data field can hold another GeneralPage and
 * starts as null.
 */
package nl.lanteza.model

class GeneralPage {
    var data: GeneralPage? = null
    var _id: String = ""
    var title: DefaultData = DefaultData()
    var dynamic_content: DefaultData = DefaultData()
    var attachment: DefaultData = DefaultData()
    var overview_image: DefaultData = DefaultData()

}
