/*
 * Describes one week of opening times for a facility_id, with Boolean flags, week, year and label
 * strings, and a list of Day entries, all empty or false by default.
 */
package nl.lanteza.model

class OpeningTime{
    var has_kitchen_opening_times: Boolean = false
    var isActive : Boolean = false
    var swimming_pool_exception : Boolean = false
    var week : String = ""
    var year : String = ""
    var title : String = ""
    var facility_id : String = ""
    var kitchen_label : String = ""
    var restaurant_label : String = ""
    var currentWeek : Boolean = false
    var days : List<Day> = emptyList()
}
