/*
 * Describes one day with its Program list and optional coming_soon and no_program flags.
 */
package nl.lanteza.model

class WeekDay(
    var date : String = "",
    var raw_date : String = "",
    var placeholder : String = "",
    var animation_program : List<Program> = emptyList(),
    var coming_soon: Boolean? = null,
    var no_program: Boolean? = null,
){
    /**
     * Declared outside the constructor, so it can't be passed in and always starts as false.
     */
    var selected : Boolean = false
}
