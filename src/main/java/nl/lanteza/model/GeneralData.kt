/*
 * Groups general values as mutable properties with non-null defaults, except general_value. That
 * field holds another GeneralData and starts as null, so instances can nest. Most fields are
 * DefaultData values, while weather uses the nested Weather type.
 */
package nl.lanteza.model

class GeneralData {
    var general_value: GeneralData? = null
    /**
     * This is a Long that starts at 0, so an instance that was never assigned a value reports
     * version 0.
     */
    var last_map_version: Long = 0
    var _id: String = ""

    var dashboard_bg: DefaultData = DefaultData()
    var dashboard_main_title: DefaultData = DefaultData()
    var weather: Weather = Weather()
    var area: DefaultData = DefaultData()
    var show_all_activities: DefaultData = DefaultData()
    var facilities: DefaultData = DefaultData()

    var home: DefaultData = DefaultData()
    var language: DefaultData = DefaultData()
    var map: DefaultData = DefaultData()
    var contact: DefaultData = DefaultData()
    var menu_items_title: DefaultData = DefaultData()
    var menu_title: DefaultData = DefaultData()

    var next_program: DefaultData = DefaultData()
    var news_title: DefaultData = DefaultData()
    var next_week: DefaultData = DefaultData()

    var opening_times: DefaultData = DefaultData()
    var program: DefaultData = DefaultData()
    var push_notifications: DefaultData = DefaultData()
    var reserve: DefaultData = DefaultData()
    var restaurant_menu: DefaultData = DefaultData()
    var week: DefaultData = DefaultData()
    var this_week: DefaultData = DefaultData()
    var age: DefaultData = DefaultData()

    /**
     * The six program_watchlist_info fields each start as their own fresh DefaultData instance.
     */
    var program_watchlist_info_enabled: DefaultData = DefaultData()
    var program_watchlist_info_title: DefaultData = DefaultData()
    var program_watchlist_info_update_description: DefaultData = DefaultData()
    var program_watchlist_info_update_title: DefaultData = DefaultData()
    var program_watchlist_info_reminder_description: DefaultData = DefaultData()
    var program_watchlist_info_reminder_title: DefaultData = DefaultData()

    /**
     * Pairs a type string with one current Wheater in data and a forecast list of Wheater values
     * that starts empty.
     */
    class Weather {
        var type: String = ""
        var data: Wheater = Wheater()
        var forecast: List<Wheater> = listOf()
    }

}
