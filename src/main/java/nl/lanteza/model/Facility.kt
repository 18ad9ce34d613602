/*
 * Holds one facility's data as mutable properties that all have defaults, so a no-argument
 * instance is complete before any field is assigned. Most fields are DefaultData values. The menus
 * list holds MenuModel entries and the openingTimes list holds OpeningTime entries, and both start
 * empty.
 */
package nl.lanteza.model

class Facility {
    /**
     * This is the only nullable property here. It starts as null, unlike every other DefaultData
     * field, so readers must null-check it before use.
     */
    var reservation_id: DefaultData? = null
    var _id: String = ""
    var display_name: DefaultData = DefaultData()
    var dynamic_content: DefaultData =
        DefaultData()
    var phone: DefaultData =
        DefaultData()
    var has_opening_times: DefaultData = DefaultData()
    var extra_info_has_costs: DefaultData = DefaultData()
    var overview_image: DefaultData = DefaultData()
    var slider: DefaultData = DefaultData()
    var show_sales_btn: DefaultData = DefaultData()
    var max_persons: DefaultData = DefaultData()
    var sale_btn_text: DefaultData = DefaultData()
    var content_nl: DefaultData = DefaultData()
    var content_de: DefaultData = DefaultData()
    var cta_label: DefaultData = DefaultData()
    var cta_link: DefaultData = DefaultData()
    var has_menu: DefaultData = DefaultData()
    var map_x: DefaultData = DefaultData()
    var map_y: DefaultData = DefaultData()

    var menus: List<MenuModel> = listOf()
    var openingTimes: List<OpeningTime> = listOf()

    var reservation_available: DefaultData = DefaultData()
    var resengo_use_cta: DefaultData = DefaultData()
    var resengo_cta_link: DefaultData = DefaultData()

}
