/*
 * Groups WeekDay entries under week and year strings, and every constructor argument has a
 * default.
 */
package nl.lanteza.model

class Week(
    var week : String = "",
    var year : String = "",
    var weekDays : List<WeekDay> = emptyList(),
)
