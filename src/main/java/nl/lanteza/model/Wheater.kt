/*
 * Holds icon, state and date_label strings plus three Int temperatures that default to zero.
 */
package nl.lanteza.model

class Wheater{
    var icon : String = ""
    var state : String = ""
    var temp : Int = 0
    var min_temp : Int = 0
    var max_temp : Int = 0
    var date_label : String = ""
}
