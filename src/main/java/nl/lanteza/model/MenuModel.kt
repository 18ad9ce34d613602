/*
 * Holds a menu entry's _id together with its description and link as DefaultData values.
 */
package nl.lanteza.model

class MenuModel {
    var _id: String = ""
    var menu_description: DefaultData = DefaultData()
    var menu_link: DefaultData = DefaultData()
}
